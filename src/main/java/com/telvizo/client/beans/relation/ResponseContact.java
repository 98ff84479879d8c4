/*
 * Represents one RPC reply that extends RPCMessage, reusing its success field, and adds a list of
 * ResponseContactResult entries along with total, offset and timestamp numbers. Each entry links
 * an id, a name and a list of encrypted phone strings to the UserInfo profiles in matched_users,
 * so a reply nests full user profiles inside its entries. Both classes are plain holders:
 * accessors read or replace one field, and constructors only copy their arguments.
 */
package com.telvizo.client.beans.relation;

import com.telvizo.client.beans.param.UserInfo;
import com.telvizo.client.beans.rpc.RPCMessage;

import java.io.Serializable;
import java.util.List;

public class ResponseContact extends RPCMessage implements Serializable {
	/**
	 * The field is named result while its accessors say ResponseContactResult; anything that maps
	 * fields by name sees result.
	 */
	private List<ResponseContactResult> result;
	private long total;
	private long offset;
	/**
	 * Neither constructor sets it, and toString leaves it out.
	 */
	private long timestamp;

	public List<ResponseContactResult> getResponseContactResult() {
		return result;
	}

	public void setResponseContactResult(List<ResponseContactResult> responseContactResult) {
		this.result = responseContactResult;
	}

	public long getTotal() {
		return total;
	}

	public void setTotal(long total) {
		this.total = total;
	}

	/**
	 * success is declared in RPCMessage; this getter exposes it under a get prefix.
	 */
	public boolean getSuccess() {
		return success;
	}

	/**
	 * Overrides the RPCMessage setter with a plain assignment to the inherited field.
	 */
	@Override
	public void setSuccess(boolean success) {
		this.success = success;
	}

	public long getOffset() {
		return offset;
	}

	public void setOffset(long offset) {
		this.offset = offset;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public ResponseContact() {
		super();
	}

	/**
	 * The argument order is list, total, success, offset, so the boolean sits between the two
	 * longs; timestamp stays 0.
	 */
	public ResponseContact(List<ResponseContactResult> responseContactResult, long total,
			boolean success, long offset) {
		super();
		this.result = responseContactResult;
		this.total = total;
		this.success = success;
		this.offset = offset;
	}

	/**
	 * Omits timestamp, and prints each entry through its own toString, so the output includes
	 * every matched user's full UserInfo text.
	 */
	@Override
	public String toString() {
		return "ResponseContact [responseContactResult = " + result + ", total = " + total
				+ ", success = " + success + ", offset = " + offset + "]";
	}

	/**
	 * An inner, non-static class, so each entry holds a hidden reference to an enclosing
	 * ResponseContact and can only be created through one; serializing an entry also serializes
	 * that enclosing reply.
	 */
	public class ResponseContactResult implements Serializable {
		/**
		 * Pins the stream version so that later member changes do not alter the computed value.
		 */
		private static final long serialVersionUID = 2145745878L;
		private long match_type;
		private long status;
		private long id;
		/**
		 * Stores the strings exactly as given; nothing here decrypts or checks them.
		 */
		private List<String> phones_encrypted;
		/**
		 * Filled only by the caller; it may be null or empty.
		 */
		private List<UserInfo> matched_users;
		private String create_time;
		private String marked_user_id;
		private String name;
		private long relation;
		private long same_name_count;

		public long getMatch_type() {
			return match_type;
		}

		public void setMatch_type(long match_type) {
			this.match_type = match_type;
		}

		public long getStatus() {
			return status;
		}

		public void setStatus(long status) {
			this.status = status;
		}

		public long getId() {
			return id;
		}

		public void setId(long id) {
			this.id = id;
		}

		public List<String> getPhones_encrypted() {
			return phones_encrypted;
		}

		public void setPhones_encrypted(List<String> phones_encrypted) {
			this.phones_encrypted = phones_encrypted;
		}

		public List<UserInfo> getMatched_users() {
			return matched_users;
		}

		public void setMatched_users(List<UserInfo> matched_users) {
			this.matched_users = matched_users;
		}

		public String getCreate_time() {
			return create_time;
		}

		public void setCreate_time(String create_time) {
			this.create_time = create_time;
		}

		public String getMarked_user_id() {
			return marked_user_id;
		}

		public void setMarked_user_id(String marked_user_id) {
			this.marked_user_id = marked_user_id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public long getRelation() {
			return relation;
		}

		public void setRelation(long relation) {
			this.relation = relation;
		}

		public long getSame_name_count() {
			return same_name_count;
		}

		public void setSame_name_count(long same_name_count) {
			this.same_name_count = same_name_count;
		}

		public ResponseContactResult() {
			super();
		}

		/**
		 * Arguments map one to one onto the fields in declaration order, and both lists are stored
		 * as given, without copying.
		 */
		public ResponseContactResult(long match_type, long status, long id,
				List<String> phones_encrypted, List<UserInfo> matched_users,
				String create_time, String marked_user_id, String name, long relation,
				long same_name_count) {
			super();
			this.match_type = match_type;
			this.status = status;
			this.id = id;
			this.phones_encrypted = phones_encrypted;
			this.matched_users = matched_users;
			this.create_time = create_time;
			this.marked_user_id = marked_user_id;
			this.name = name;
			this.relation = relation;
			this.same_name_count = same_name_count;
		}

		@Override
		public String toString() {
			return "ResponseContactResult [match_type = " + match_type + ", status = " + status
					+ ", id = " + id + ", phones_encrypted = " + phones_encrypted
					+ ", matched_users = " + matched_users + ", create_time = " + create_time
					+ ", marked_user_id = " + marked_user_id + ", name = " + name + ", relation = "
					+ relation + ", same_name_count = " + same_name_count + "]";
		}
	}
}
