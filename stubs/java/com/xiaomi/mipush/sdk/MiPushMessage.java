// Replacement for the Xiaomi push SDK's MiPushMessage, written for this project (not the SDK
// maker's code): one pushed message, carried in an intent under "key_message".
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MiPushMessage implements Serializable {

	private int messageType;
	private String messageId;
	private String content;
	private String alias;
	private String topic;
	private int passThrough;
	private boolean notified;
	private int notifyType;
	private int notifyId;
	private String description;
	private String title;
	private HashMap<String, String> extra = new HashMap<String, String>();

	public int getMessageType() {
		return messageType;
	}

	public String getMessageId() {
		return messageId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAlias() {
		return alias;
	}

	public String getTopic() {
		return topic;
	}

	public int getPassThrough() {
		return passThrough;
	}

	public boolean isNotified() {
		return notified;
	}

	public int getNotifyType() {
		return notifyType;
	}

	public int getNotifyId() {
		return notifyId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Map<String, String> getExtra() {
		return extra;
	}

	@Override
	public String toString() {
		return "MiPushMessage{title=" + title + ", description=" + description + ", content=" + content + "}";
	}
}
