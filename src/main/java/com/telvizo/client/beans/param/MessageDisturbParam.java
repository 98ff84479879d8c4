/*
 * Carries one boolean state, set by the constructor and read or replaced through the public field
 * or its accessor pair.
 */
package com.telvizo.client.beans.param;

public class MessageDisturbParam {
  public boolean disturb_state;

  public MessageDisturbParam(boolean disturb_state) {
    this.disturb_state = disturb_state;
  }

  public boolean isDisturb_state() {
    return disturb_state;
  }

  public void setDisturb_state(boolean disturb_state) {
    this.disturb_state = disturb_state;
  }
}
