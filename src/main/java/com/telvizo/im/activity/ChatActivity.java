/*
 * Runs a one-to-one chat screen. onCreate builds the session, the sender and the recipient from
 * the launching intent, loads cached messages through a MessageRepository, and registers a
 * receiver whose IM broadcasts onReceived routes to paging, acknowledgement and status handlers.
 * The adapter reads its count and items straight from the repository, so every change goes through
 * the repository and then notifies the adapter. Outgoing text, image and voice messages are added
 * as pending and handed to the IM context, and a handler marks any message still pending after
 * three seconds as failed. onPause clears the unread count and saves the session with its newest
 * message.
 */
package com.telvizo.im.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.ImageView;

import com.beltetor.client.ym.R;
import com.telvizo.client.beans.home.MFile;
import com.telvizo.client.beans.param.UserInfo;
import com.telvizo.client.util.AppUtils;
import com.telvizo.client.util.ClickHelperUtils;
import com.telvizo.client.util.FileUtils;
import com.telvizo.client.util.ImageSize;
import com.telvizo.client.util.ImageUtils;
import com.telvizo.client.util.JSON;
import com.telvizo.client.util.LogUtil;
import com.telvizo.client.util.RemotingFileService;
import com.telvizo.client.util.SharedPreferencesUtil;
import com.telvizo.client.ym.view.my.activity.PersonalInformationActivity;
import com.telvizo.im.IMContext;
import com.telvizo.im.adapter.MessageAdapter;
import com.telvizo.im.adapter.MessageBaseAdapter;
import com.telvizo.im.app.IMContextProvider;
import com.telvizo.im.app.IMReceiver;
import com.telvizo.im.db.dao.Session;
import com.telvizo.im.db.dao.User;
import com.telvizo.im.repository.MessageRepository;
import com.telvizo.im.util.VoicePlayer;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class ChatActivity extends ChatBaseActivity implements IMContextProvider {
	public static final String EXTRA_KEY_CHAT_TO_USER_NAME = "ChatToUserName";
	public static final String EXTRA_KEY_CHAT_MSG_TEXT = "ChatMsgText";
	/**
	 * Passed as the message type to every create*Message call in this class.
	 */
	public static final int MESSAGE_TYPE_SESSION = 2;
	/**
	 * Request modes passed both to mRepository.find and to IMContext.pullMessage to pick newer,
	 * older or pointed lookups.
	 */
	public static final int PULL_OLD_MSG_REQUEST_NEW = 1;
	public static final int PULL_OLD_MSG_REQUEST_OLD = 2;
	public static final int PULL_OLD_MSG_REQUEST_POINTED = 3;
	/**
	 * Read from the launching intent and required, since onCreate dereferences it at once; onPause
	 * rewrites its last_msg and update_time.
	 */
	private Session mSession;
	private MessageRepository mRepository;
	private VoicePlayer mPlayer;
	/**
	 * Profile of the other party from the intent, used for the title, the received-side avatar
	 * and, as a fallback, to build mChatFrom.
	 */
	private UserInfo userInfo;
	/**
	 * Own profile from shared preferences, used only for the avatar of sent messages.
	 */
	private UserInfo oneSelf;
	private User mChatTo;
	/**
	 * Its chatId decides message direction in the adapter's getDirect.
	 */
	private User mChatFrom;
	private String mChatToUserName;

	@Override
	protected void setPaged() {
		// Clears the outstanding-pull flag so that onPaging may page again.
		mPaging = false;
		super.setPaged();
	}

	/**
	 * Dispatches each IM broadcast action to its handler; actions with no branch here are ignored.
	 */
	protected void onReceived(Context context, Intent intent, String action) {
		if(action.equals("com.telvizo.im.intent.action.connected")) {
			LogUtil.i("demo_user","chatActivity : received :ACTION_CONNECTED");
			onConnectChanged(intent.getBooleanExtra("IM_CONNECTED", false));
		}else if(action.equals("com.telvizo.im.intent.action.kick")) {
			LogUtil.i("demo_user","chatActivity : received :ACTION_KICK");
			onFinish();
		}
		else if(action.equals("com.telvizo.im.intent.action.message.pull.old")) {
			LogUtil.i("demo_user","chatActivity : received :ACTION_MESSAGE_PULL_OLD");
			setPaged();
			// Stays 0 when the repository holds no messages, so the lookup has no lower time bound
			// from local data.
			long create_time = 0;
			com.telvizo.im.db.dao.Message first = mRepository.first();
			if(first != null) {
				create_time = first.create_time;
			}
			List<com.telvizo.im.db.dao.Message> messages = mRepository.find(
					mSession.last_msg.message_id, create_time,PULL_OLD_MSG_REQUEST_OLD);
			if(messages!=null&&!messages.isEmpty()) {
				// append=false, so the older page is not appended after the current messages.
				onMessagesReceived(context,messages,false);
			}

		}else if(action.equals("com.telvizo.im.intent.action.message.pull.new")) {
			LogUtil.i("demo_user","chatActivity : received : ACTION_MESSAGE_PULL_NEW");
			//加载全新数据
			setPaged();
			// Keyed by the last message's remote_id and the newest local create_time, and added
			// with append=true.
			long create_time = 0;
			com.telvizo.im.db.dao.Message last = mRepository.last();
			if(last!=null) {
				create_time = last.create_time;
			}
			List<com.telvizo.im.db.dao.Message> messages = mRepository.find(
					mSession.last_msg.remote_id,create_time,PULL_OLD_MSG_REQUEST_NEW);
			onMessagesReceived(context,messages,true);
		}else if(action.equals("com.telvizo.im.intent.action.message.push")) {
			LogUtil.i("demo_user","chatActivity : received : ACTION_MESSAGE_PUSH");
			// Missing extras default to 0 and are passed on unchanged.
			long request_id =
					intent.getLongExtra("IM_REQUEST_ID", 0);
			long message_id =
					intent.getLongExtra("IM_MSG_ID", 0);
			long update_time =
					intent.getLongExtra("IM_UPDATE_TIME", 0);
			onMessageUpdated(context, request_id, message_id, update_time);
		}else if(action.equals("com.telvizo.im.intent.action.message.status")) {
			LogUtil.i("demo_user","chatActivity : received : ACTION_SEND_MESSAGE_RESPONSE");

			// The whole updated message comes as a parcelable and is matched by the repository.
			com.telvizo.im.db.dao.Message status = intent.getParcelableExtra("IM_MESSAGE_STATUS");
			onMessageUpdated(status);
		}
	}

	public void onMessagesReceived(
			Context context, List<com.telvizo.im.db.dao.Message> messages, boolean append) {
		LogUtil.i("demo_user","ChatActivity : onMessagesReceived ");

		// Reverses the caller's list in place, so a list [c, b, a] is added as [a, b, c] and the
		// caller sees it flipped.
		Collections.reverse(messages);


		addMessage(messages, append);
	}

	public void onMessageUpdated(
			Context context, long request_id, long msg_id, long update_time) {
		// 更新消息
		if(mRepository.update(request_id, msg_id, update_time)) {
			getAdapter().notifyDataSetChanged();
			String text = String.format("send msg: %s / %s / %s", request_id, msg_id, update_time);
			LogUtil.d("onMessageUpdated", text);
		}
	}
		public void onMessageUpdated(com.telvizo.im.db.dao.Message status) {
			// 更新消息
			if(mRepository.update(status)) {
				getAdapter().notifyDataSetChanged();
			}
		}
	

	/**
	 * True while a server request for older messages is outstanding; it blocks further requests
	 * until setPaged runs on the pull.old broadcast.
	 */
	private boolean mPaging = false;
	/**
	 * 分页
	 * @param pull true to show the soft input instead of loading older messages
	 */
	@Override
	protected void onPaging(boolean pull) {
		 if(pull) {
			 AppUtils.setSoftInputVisibility(this, true);
		 } else if(!mPaging) {
			long min_msg_id = mRepository.
					firstId();
			
			if(min_msg_id == 1) {
				setPaged();
			} else {
				List<com.telvizo.im.db.dao.Message> messages =mRepository.find(getIMContext().selectMaxRemoteID(mSession.session_id), mRepository.
						firstCreatTime(),MessageRepository.PULL_MESSAGES_TRY_PULL_OLD);


					LogUtil.i("IMContext", "try messages :" +(messages.size() == 0 ? " message empty!":
						messages.get(0).content + "Size :"+messages.size()));

				LogUtil.i("IMContext", "try messages : JSON :" +JSON.convertObjectToJson(messages));


				if(messages.isEmpty()) {
					mPaging = true;
					LogUtil.i("","");
					// The reply arrives as the pull.old broadcast, whose handler calls setPaged
					// and adds the messages.
					getIMContext().pullMessage(mSession, min_msg_id, PULL_OLD_MSG_REQUEST_OLD);
				} else {

					setPaged();
					onMessagesReceived(this, messages, false);
					setSelection(messages.size()-1);
				}
			}
		}
	}
	
	@Override
	public IMContext getIMContext() {
		// The Application must implement IMContextProvider, or this cast throws
		// ClassCastException.
		return ((IMContextProvider)getApplication()).getIMContext();
	}
	
	private final IMReceiver mIMReceiver = new IMReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			onReceived(context, intent, intent.getAction());
		}
	};
	
	/**
	 * Empty hook, called from onStart with the current online state and on each connected
	 * broadcast.
	 */
	public void onConnectChanged(boolean connected) {}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogUtil.i("demo_user","Chat ACT : onCreate");
		Intent data = getIntent();

		String msg_text = data.getStringExtra(EXTRA_KEY_CHAT_MSG_TEXT);

		mChatToUserName = data.getStringExtra(EXTRA_KEY_CHAT_TO_USER_NAME);


		mSession = data.getParcelableExtra("intent_session_from_message_view");

		userInfo = (UserInfo) data.getSerializableExtra("intent_user_info");
		oneSelf = SharedPreferencesUtil.getUserInfo(this);


		// The recipient comes from the session's remote ids, not from userInfo.
		mChatTo = User.build(
				mSession.remote_user_id,
				mSession.remote_chat_id);
		LogUtil.i("DEV",mSession.remote_user_id + "    " +mSession.remote_chat_id);
		
		User user = getIMContext().getUser();
		// Falls back to ids built from userInfo when the IM context user lacks either id; an id of
		// 42 becomes the string "42", and getId must return an integer type for %d.
		if(user.userId == null || user.chatId == null) {
			user = User.build(
					String.format("%d%s", userInfo.getId(), ""),
					userInfo.getChat_id());
		}
		
		mChatFrom = user;

		// mRepository and mChatFrom are set before super.onCreate, so they already exist if the
		// base class builds the adapter during its own setup.
		mRepository = new MessageRepository(this, mSession);
		
		super.onCreate(savedInstanceState);

		setChatTitleName(userInfo.getRealname());

		// A missing draft becomes an empty string before it reaches setSendMsg.
		if(msg_text==null) msg_text = "";
		setSendMsg(msg_text);

		IntentFilter filter =
				new IntentFilter("com.telvizo.im.intent.action.message.new");

		filter.addAction("com.telvizo.im.intent.action.message.pull.new");
		filter.addAction("com.telvizo.im.intent.action.message.pull.old");
		filter.addAction("com.telvizo.im.intent.action.message.push");
		filter.addAction("com.telvizo.im.intent.action.connected");
		filter.addAction("com.telvizo.im.intent.action.kick");
		filter.addAction("com.telvizo.im.intent.action.message.status");

		// Priority 6 ranks this receiver among receivers of the same ordered broadcasts; it is
		// registered here and unregistered in onDestroy.
		filter.setPriority(6);
		registerReceiver(mIMReceiver, filter);
		
		// Initial load happens only when the session has a last message. The newer-messages server
		// pull runs only if the local lookup found something, with -1 as the message id.
		if(mSession.last_msg != null) {
			List<com.telvizo.im.db.dao.Message> messages = mRepository.find(
					mSession.last_msg.message_id,
					mSession.update_time,
					PULL_OLD_MSG_REQUEST_POINTED);

			if(!messages.isEmpty()) {
				onMessagesReceived(this, messages, false);
				// Scrolls to the newest message after the first page is shown.
				setSelection(mRepository.getCount()-1);
				getIMContext().pullMessage(mSession, -1, PULL_OLD_MSG_REQUEST_NEW);
			}
		}
		
		// The player must exist before the adapter asks to play voice or the base class calls
		// tryStopPlayVoice.
		mPlayer = new VoicePlayer(this);
		AppUtils.setSoftInputVisibility(this, false);
	}
	
	@Override
	protected void onPause() {
		super.onPause();


		LogUtil.i(getClass().getName(), "ChatActivity onPause");
		LogUtil.i("demo_user","unread_count clear");
		// Clear unread count
		mSession.unread_count = 0;
		getIMContext().clearUnreadCount(mSession.session_id);

		// With at least one message, the session takes the newest one as last_msg and its
		// update_time, then a read ack is sent and the session saved and updated.
		if(mRepository.last() != null) {
			mSession.last_msg = mRepository.last();
			mSession.update_time = mRepository.last().update_time;

			getIMContext().sendReadAck(mSession);

			// 保存以最新消息作为 更新时间

			getIMContext().save(mSession);
			getIMContext().updateSessionAfterChat(mSession);
		}



	}
	
	@Override
	protected void onStop() {
		super.onStop();

		LogUtil.i(getClass().getName(), "ChatActivity : send Read ACK!");
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// Reports the current connection state each time the screen starts.
		onConnectChanged(getIMContext().isOnline());
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The list is refreshed on every resume.
		refresh();
	}
	
	@Override
	public void onBackClick(View v) {
		super.onBackClick(v);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtil.i(getClass().getName(), "Chat ACT : onDestroy");

		unregisterReceiver(mIMReceiver);
	}
	
	/**
	 * Used by the kick broadcast to close the screen.
	 */
	protected void onFinish() {
		finish();
	}
	
	protected void addMessage(List<com.telvizo.im.db.dao.Message> messages, boolean append) {
		// The repository changes its list and updates the given adapter itself.
		mRepository.addTo(messages, append, getAdapter());
	}
	
	protected void addMessage(com.telvizo.im.db.dao.Message message) {
		mRepository.addTo(message, getAdapter());
	}
		
	@Override
	protected void tryStopPlayVoice() {
		if(mPlayer.isPlaying()) {
			mPlayer.stop();
		}
	}
	
	/**
	 * Toggle: while any voice is playing, a tap only stops it, and a second tap is needed to start
	 * the chosen voice.
	 */
	private void playVoice(ImageView imageView, int position, int direct, String voice_id) {
		if(mPlayer.isPlaying()) {
			mPlayer.stop();
		} else {
			mPlayer.play(this,imageView, position, voice_id, direct);
		}
	}

	/**
	 * Builds the adapter that reads its messages from the repository.
	 */
	@Override
	protected MessageAdapter createMessageAdapter(ClipboardManager clipBoard) {
		// Count and items come straight from mRepository, so the adapter keeps no copy of the
		// messages.
		return new MessageAdapter(this, clipBoard) {

			@Override
			public int getCount() {
				return mRepository.
						getCount();
			}

			@Override
			public com.telvizo.im.db.dao.Message getItem(int position) {
				return mRepository.
						getItem(position);
			}

			@Override
			protected int getDirect(com.telvizo.im.db.dao.Message m) {
				// A message counts as sent when its from_chat_id equals our own chatId, and as
				// received otherwise.
				return mChatFrom.chatId.equals(
						m.from_chat_id)?DIRECT_SENT:DIRECT_RECV;
			}
			
			protected void onDeleteMessage(View view, final int type, final int position) {
				deleteMessage(type, position);
			}
			
			protected void onForwardMessage(View view, final int type, final int position) {
				forwardMessage(type, position);
			}
			
			protected void onBindImage(ImageView imageView, String media, int direct) {
				bindImage(imageView, media, direct, this);
			}
			
			protected void onPlayVoice(ImageView imageView, int position, int direct, String voice_id) {
				playVoice(imageView, position, direct, voice_id);
			}
			
			@Override
			protected void onResendMessage(int position) {
				sendMessage(position);
			}
			
		};
	}
	
	@Override
	protected String getChatToUserId() {
		return mChatTo.userId;
	}
	
	@Override
	protected String getChatToUserName() {
		return mChatToUserName;
	}

	@Override
	protected void bindImage(ImageView imageView, String media, int direct, MessageAdapter adapter) {
		// The sent direction shows our avatar and opens our own profile; the received direction
		// shows the other party's avatar and opens their profile by user id. Case 2 shows the
		// media image and opens it in ViewerActivity. Both profile clicks are skipped while
		// ClickHelperUtils.isFastClick() returns true.
		switch(direct) {
		case MessageBaseAdapter.DIRECT_SENT:{
			ImageUtils.display(
					imageView,
					oneSelf.getAvatar(),
					ImageSize.Avatar,
					R.drawable.default_avatar, 16384);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!ClickHelperUtils.isFastClick()) {
						Intent intent = new Intent(ChatActivity.this,PersonalInformationActivity.class);
						intent.putExtra("FROM","one_self");
						startActivity(intent);
					}
				}
			});

			break;
		}

		case MessageBaseAdapter.DIRECT_RECV:
		{

			LogUtil.i("demo_user","Type one : " + userInfo.getAccount_id() + userInfo.getRealname());
			ImageUtils.display(
					imageView,
					userInfo.getAvatar(),
					ImageSize.S200x200,
					R.drawable.default_image, 16384);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!ClickHelperUtils.isFastClick()) {
						Intent intent = new Intent(ChatActivity.this,PersonalInformationActivity.class);
						intent.putExtra("FROM","mi_push");
						intent.putExtra("user_id",userInfo.getId());
						startActivity(intent);
					}
				}
			});

		break;}
		case 2:{
			ImageUtils.display(
					imageView,
					media,
					ImageSize.S200x200,
					R.drawable.default_image, 16384);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(ChatActivity.this, ViewerActivity.class).
							putExtra("MEDIA",media));
				}
			});
			break;
		}
		}
	}

	@Override
	protected void sendText(String text) {
		LogUtil.i("IMContext","send Text TAG 3");

		// The message is created, marked pending, shown, and then sent, so the three-second
		// timeout sees it as pending.
		com.telvizo.im.db.dao.Message message =
				getIMContext().createTextMessage(
					mSession, mChatTo, MESSAGE_TYPE_SESSION, text);

		message.status = com.telvizo.im.db.dao.Message.MessagePending;
		addMessage(message);
		sendMessage(message);

		// The base class runs its own handling after the message is already queued.
		super.sendText(text);
	}

	@Override
	protected void sendPicture(String path) {
		final File imageFile = new File(path);
		// The upload runs on a background thread and the result is handled on the UI thread; a
		// null response and a null file id both end in the same failure toast.
		new AsyncTask<Void, Void, MFile>() {
			@Override
			protected MFile doInBackground(Void... params) {
				return RemotingFileService.uploadImage(imageFile);
			}
			
			@Override
			protected void onPostExecute(MFile response) {
				if(response == null) {
					showToast("图片发送失败");
				} else {
					String file_id = response.getFileID();
					if(file_id == null) {
						showToast("图片发送失败");
					} else {
						sendPicture(imageFile, file_id, path);
					}
				}
			}
		}.execute();
	}
	
	private void sendPicture(File file, String file_id, String path) {
		// Width and height are always sent as 0.
		int width = 0;
		int height = 0;
		String ext = FileUtils.getExtension(path);
		// A missing extension becomes "*", and any other is lower-cased, so a returned "JPG"
		// becomes "jpg".
		if(ext == null || ext.length() == 0) {
			ext = "*"; 
		} else {
			ext = ext.toLowerCase();
		}

		com.telvizo.im.db.dao.Message message =
				getIMContext().createImageMessage(
					mSession, mChatTo, MESSAGE_TYPE_SESSION,
					file_id, width, height, ext);

		message.status = com.telvizo.im.db.dao.Message.MessagePending;
		addMessage(message);
		sendMessage(message);
		
		// Scrolls to the new message, which is the last in the repository.
		setSelection(mRepository.getCount()-1);
	}
	
	private void sendVoice(String file_id, int length) {
		// Built from the uploaded file id and the recorded length, then queued like a text
		// message.
		com.telvizo.im.db.dao.Message message =
				getIMContext().createVoiceMessage(
					mSession, mChatTo, MESSAGE_TYPE_SESSION,
					file_id, length);
		
		message.status = com.telvizo.im.db.dao.Message.MessagePending;
		addMessage(message);
		sendMessage(message);
		
		setSelection(mRepository.getCount()-1);
	}
	
	@Override
	protected void sendVoice(String path, String fileName, final int length, boolean isResend) {
		// Only the file at path is uploaded; the voice message is created after the upload returns
		// a file id.
		final File voiceFile = new File(path);
		new AsyncTask<Void, Void, MFile>() {
			@Override
			protected MFile doInBackground(Void... params) {
				return RemotingFileService.uploadFile(voiceFile);
			}
			
			@Override
			protected void onPostExecute(MFile response) {
				String file_id = response == null ? null : response.getFileID();
				if(file_id == null) {
					showToast("语音发送失败");
				} else {
					sendVoice(file_id, length);
				}
			}
		}.execute();
	}
	
	private void sendMessage(com.telvizo.im.db.dao.Message message) {
		getIMContext().sendMessage(message);
		// Schedules a check 3000 ms later that fails the message if it is still pending.
		Message msg = mHandler.obtainMessage(0);
		msg.obj = message;
		mHandler.sendMessageDelayed(msg, 3000L);
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.obj != null) {
				com.telvizo.im.db.dao.Message message = (com.telvizo.im.db.dao.Message)msg.obj;
				// Only a message still pending when the delay ends is marked failed, in the IM
				// store and on screen.
				if(message.status == com.telvizo.im.db.dao.Message.MessagePending) {
					message.status = com.telvizo.im.db.dao.Message.MessageFail;
					getIMContext().markMessageStatus(message.message_id, message.status);
					getAdapter().notifyDataSetChanged();
				}
			}
		}
	};
	
	private void sendMessage(int position) {
		LogUtil.i("IMContext","re send MSG");
		// Resend marks the stored message pending again, persists the status and refreshes before
		// sending, which starts a fresh three-second timeout.
		com.telvizo.im.db.dao.Message message = mRepository.getItem(position);
		message.status = com.telvizo.im.db.dao.Message.MessagePending;
		getIMContext().markMessageStatus(message.message_id, message.status);
		refresh();
		sendMessage(message);
	}

	private void deleteMessage(int type, int position) {
		// The message is deleted from the IM store first, then removed from the repository, which
		// updates the adapter.
		getIMContext().deleteMessage(mRepository.getItem(position));
		mRepository.removeFrom(position, getAdapter());
	}

	private void forwardMessage(int type, int position) {
		
	}
}
