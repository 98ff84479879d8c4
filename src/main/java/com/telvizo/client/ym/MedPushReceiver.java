/*
 * Receives Xiaomi push callbacks and mostly logs their contents. When the register command
 * succeeds, the registration id is sent to the server through RemotingFeedService. Notification
 * payloads are parsed from JSON content into ResponsePushMsg. A click on a friend-type
 * notification opens the personal information screen for the user id in the push.
 */
package com.telvizo.client.ym;

import android.content.Context;
import android.content.Intent;

import com.telvizo.client.service.RemotingCallback;
import com.telvizo.client.service.RemotingFeedService;
import com.telvizo.client.service.RemotingOpenHelper;
import com.telvizo.client.service.push.ResponsePushMsg;
import com.telvizo.client.util.JSON;
import com.telvizo.client.util.LogUtil;
import com.telvizo.client.ym.view.home.activity.MainActivity;
import com.telvizo.client.ym.view.my.activity.PersonalInformationActivity;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;
import java.util.Map;

/**
 * 小米推送接收器
 *
 */
public class MedPushReceiver extends PushMessageReceiver {

	/* debug flag */
	private static final boolean DEBUG = true;
	/**
	 * Used by the static log helper, so static methods can log too.
	 */
	private static final String TAG = MedPushReceiver.class.getSimpleName();
	
	/* 服务器推送类型 */
	private static final int PUSH_FRIEND = 10;
	/**
	 * Matched against ResponsePushMsg.getType() in both notification callbacks; any other value
	 * falls to default and does nothing.
	 */
	private static final int PUSH_IM = 20;
	private static final int PUSH_NOTIFY_MSG = 30;
	private static final int PUSH_ACTIVITY = 40;
	private static final int PUSH_ARTICLE = 50;
	private static final int PUSH_DISCUSS = 60;
	private static final int PUSH_WEB = 70;
	
	private boolean mMiPushRegister = false;
	
	/**
	 * Casts the serializable extra stored under "key_message". If the extra is absent the result
	 * is null; an extra of another type throws ClassCastException.
	 */
	public static MiPushMessage getMiPushMessage(Intent intent) {
		return (MiPushMessage) intent.getSerializableExtra("key_message");
	}
	
	/**
	 * Builds an intent URI for MainActivity and only logs it; nothing is returned or started.
	 */
	public static void getIntent(Context context) {
		Intent intent = new Intent(context, MainActivity.class);
		String uri = intent.toUri(Intent.URI_INTENT_SCHEME);
		log("intent uri = " + uri);
	}
	
	@Override
	public void onReceiveMessage(Context context, MiPushMessage message) {
		// The superclass callback runs first, then this method only logs the message fields.
		super.onReceiveMessage(context, message);
		
		log("Receive Message..");
		printMiPushMessage(message);
	}

	private void printMiPushMessage(MiPushMessage message) {
		
		// A null message is skipped without logging anything.
		if (message != null) {

			int messageType = message.getMessageType();
			String messageId = message.getMessageId();
			String content = message.getContent();				//消息内容

			
			String alias = message.getAlias();					// 通过alias发送
			String topic = message.getTopic();					// 通过topic发送
			int passThrough = message.getPassThrough();			// 消息使用透传传输
			boolean notified = message.isNotified();
			int notifyType = message.getNotifyType();
			
			int notifyId = message.getNotifyId();
			
			String description = message.getDescription();		// 消息描述
			String title = message.getTitle();					// 消息标题
			Map<String, String> extra = message.getExtra();
			
			log("messageType = " + messageType + ", messageId = " + messageId + ", content = " + content);
			log("alias = " + alias + ", topic = " + topic + ", passThrough = " + passThrough);
			log("notified = " + notified + ", notifyType = " + notifyType + ", notifyId = " + notifyId);
			log("description = " + description + ", title = " + title + ", extra = " + extra);
		}
	}

	@Override
	public void onCommandResult(Context context, MiPushCommandMessage message) {
		super.onCommandResult(context, message);
		
		log(">>>>>> onCommandResult");
		
		if (message != null) { 
			
			String command = message.getCommand();
			log("command = " + command);
			
			List<String> arguments = message.getCommandArguments();
			if (arguments != null && arguments.size() > 0) {
				// Only the first command argument is used. It is final so the anonymous callback
				// below can capture it.
				final String arg = arguments.get(0);
				log("result code = " + message.getResultCode());
				
				// result code 0: success
				if (0L == message.getResultCode()) {
					// For a successful "register" command the first argument is the registration
					// id, which is handed to the server. The other commands below only log their
					// argument.
					if ("register".equals(command)) {
						
						log("regId = " + arg);
						
						// 把这个regId发送给服务器
						new RemotingOpenHelper<Boolean>().open(new RemotingCallback<Boolean>() {

							@Override
							public Boolean onBackground() {
								// The Boolean returned here is the registration result that
								// onPostExecute logs.
								return RemotingFeedService.registerDevice(arg);
							}

							@Override
							public void onPostExecute(Boolean isSuccess) {
								log("mi push register to server success = " + isSuccess);
							}});
						
						
					} else if("set-alias".equals(command)){
						
						log("alias = " + arg);
						
					} else if("set-account".equals(command)){
						
						log("account = " + arg);
						
					} else if("subscribe-topic".equals(command)){
						
						log("topic = " + arg);
					}
				}
			}
		}
	}

	@Override
	public void onNotificationMessageArrived(Context context, MiPushMessage message) {
		super.onNotificationMessageArrived(context, message);
		
		log("Notification Message Arrived..");
		
		if (message != null) {
			// Only the message content is parsed; title and description stay in the MiPushMessage.
			ResponsePushMsg pushMsg = getResponsePushMsg(message);
			if (pushMsg != null) {
				log("pushMsg = " + pushMsg.toString());
				
				int action = pushMsg.getAction();
				int type = pushMsg.getType();
				long id = pushMsg.getId();
				long badge = pushMsg.getBadge();
				
				log("action = " + action + ", type = " + type + ", id = " + id + ", badge = " + badge);
				
				String serverMessage = pushMsg.getMessage();
				String title = pushMsg.getTitle();
				String description = pushMsg.getDescription();
				
				log("message = " + serverMessage + ", title = " + title + " = , description = " + description);
				
				// Every known type is only logged on arrival; no action is taken here.
				switch (type) {
				case PUSH_FRIEND:
					log("push >> friend");
					break;
				case PUSH_IM:
					log("push >> im");
					break;
				case PUSH_NOTIFY_MSG:
					log("push >> notify msg");
					break;
				case PUSH_ACTIVITY:
					log("push >> activity");
					break;
				case PUSH_ARTICLE:
					log("push >> article");
					break;
				case PUSH_DISCUSS:
					log("push >> discuss");
					break;
				case PUSH_WEB:
					log("push >> web");
					break;
				default:
					break;
				}
			}
		}
	}

	@Override
	public void onNotificationMessageClicked(Context context, MiPushMessage message) {
		super.onNotificationMessageClicked(context, message);
		
		log("Notification Message Clicked..");

		if (message != null) {
			
			// On a click, only the friend type starts a screen; the other types are only logged.
			ResponsePushMsg pushMsg = getResponsePushMsg(message);
			if (pushMsg != null) {
				int type = pushMsg.getType();
				
				switch (type) {
				case PUSH_FRIEND:
					log("push >> friend");
					startFriend(context, pushMsg);
					break;
				case PUSH_IM:
					log("push >> im");
					break;
				case PUSH_NOTIFY_MSG:
					log("push >> notify msg");
					break;
				case PUSH_ACTIVITY:
					log("push >> activity");
					break;
				case PUSH_ARTICLE:
					log("push >> article");
					break;
				case PUSH_DISCUSS:
					log("push >> discuss");
					break;
				case PUSH_WEB:
					log("push >> web");
					break;
				default:
					break;
				}
			}
		}
	}

	@Override
	public void onReceiveRegisterResult(Context context,
			MiPushCommandMessage message) {
		super.onReceiveRegisterResult(context, message);
		
		log("Receive Register Result..");
		// Logs the result code and reason only when arguments are present. The id itself is sent
		// to the server from onCommandResult.
		if (message != null) {
			String command = message.getCommand();
			log("command = " + command);
			
			List<String> arguments = message.getCommandArguments();
			if (arguments != null && arguments.size() > 0) {
				long resultCode = message.getResultCode();
				String reason = message.getReason();
				log("result code = " + resultCode + ", reason = " + reason);
			}
		}
	}
	
	@Override
	public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
		super.onReceivePassThroughMessage(context, message);
		
		// Pass-through messages are logged but their content is not read.
		log("PassThrough Message Received ..");
	}
	
	/**
	 * start friend activity
	 */
	private void startFriend(Context context, ResponsePushMsg pushMsg) {

		// The push id is passed to the screen as the long extra "user_id". "FROM" set to "mi_push"
		// tells the screen how it was opened.
		long id = pushMsg.getId();
		
		log("startFriend");
		
		Intent intent = new Intent(context, PersonalInformationActivity.class);
		intent.putExtra("user_id", id);
		intent.putExtra("FROM", "mi_push");
		// A receiver has no task of its own to start the screen in.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * get server push msg
	 */
	private ResponsePushMsg getResponsePushMsg(MiPushMessage miPushMessage) {
		
		// Title and description are read only for logging; the result depends on the content
		// string alone.
		String miContent = miPushMessage.getContent();
		String miTitle = miPushMessage.getTitle();
		String miDescription = miPushMessage.getDescription();
		
		log("\nmiContent = " + miContent + "\nmiTitle = " + miTitle + "\nmiDescription = " + miDescription);
		
		return JSON.fromJson(miContent,ResponsePushMsg.class);
	}
	
	/**
	 * Static so that static methods such as getIntent can call it too.
	 */
	private static void log(String log) {
		LogUtil.d(TAG, log);
	}
}
