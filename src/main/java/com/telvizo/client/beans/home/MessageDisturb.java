/*
 * Holds a do-not-disturb response: a success value and a nested result whose flag gives the
 * disturb state.
 */
package com.telvizo.client.beans.home;

public class MessageDisturb {
	String success;
	DisturbResult result;

	/**
	 * Named like a boolean getter, but it returns the success string exactly as stored, possibly
	 * null.
	 */
	public String isSuccess() {
		return success;
	}

	public void setSuccess(String success) {
		this.success = success;
	}

	public DisturbResult getResult() {
		return result;
	}

	public void setResult(DisturbResult result) {
		this.result = result;
	}

	/**
	 * Non-static inner class, so creating a DisturbResult requires a MessageDisturb instance.
	 */
	public class DisturbResult {
		boolean disturb_state;

		public boolean isDisturb_state() {
			return disturb_state;
		}

		public void setDisturb_state(boolean disturb_state) {
			this.disturb_state = disturb_state;
		}
	}
}
