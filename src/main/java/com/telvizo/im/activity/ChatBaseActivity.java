/*
 * The base for chat screens: a pull-to-refresh message list and an input bar with text,
 * press-to-talk voice, camera and album. Subclasses supply the adapter, the peer, image binding,
 * and the actual sending of text, pictures and voice. This class collects the input and hands it
 * on. A voice clip is recorded with MediaRecorder into the cache folder while the button is held,
 * then either deleted or passed to sendVoice. The camera output file survives activity recreation
 * through the saved instance state.
 */
package com.telvizo.im.activity;

import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.beltetor.client.ym.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telvizo.client.util.AppUtils;
import com.telvizo.client.util.LogUtil;
import com.telvizo.client.ym.view.home.activity.BaseSelectImageActivity;
import com.telvizo.im.adapter.MessageAdapter;

import java.io.File;

/**
 * 聊天界面的基类：消息列表（下拉加载更早的消息）和输入栏（文字、按住说话、拍照、相册）。
 * 消息的创建和发送由子类完成。
 */
public abstract class ChatBaseActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request codes that onActivityResult uses to tell a camera result from an album pick.
	 */
	private static final int REQUEST_CODE_CAMERA = 1;
	private static final int REQUEST_CODE_ALBUM = 2;
	private static final String KEY_CAMERA_FILE = "camera_file";

	private PullToRefreshListView mListView;
	private MessageAdapter mAdapter;
	private TextView mTitleName;
	private EditText mEditText;
	private View mEditTextLayout;
	private View mModeVoice;
	private View mModeKeyboard;
	private View mPressToSpeak;
	private View mMoreContainer;
	private View mRecordingContainer;
	private TextView mRecordingHint;

	/**
	 * This path is written in onSaveInstanceState and read back in onCreate, because the activity
	 * may be recreated while the camera app is open. Without it, the camera result would have no
	 * file to send.
	 */
	private File mCameraFile;
	private MediaRecorder mRecorder;
	private File mVoiceFile;
	/**
	 * The start time is set only after the recorder has started, and stopRecording uses it to work
	 * out the clip length.
	 */
	private long mRecordStartTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			String cameraPath = savedInstanceState.getString(KEY_CAMERA_FILE);
			if (cameraPath != null) {
				mCameraFile = new File(cameraPath);
			}
		}
		setContentView(R.layout.im_activity_chat);

		mTitleName = (TextView) findViewById(R.id.chat_title_name);
		mEditText = (EditText) findViewById(R.id.et_sendmessage);
		mEditTextLayout = findViewById(R.id.edittext_layout);
		mModeVoice = findViewById(R.id.btn_set_mode_voice);
		mModeKeyboard = findViewById(R.id.btn_set_mode_keyboard);
		mPressToSpeak = findViewById(R.id.btn_press_to_speak);
		mMoreContainer = findViewById(R.id.more_container);
		mRecordingContainer = findViewById(R.id.recording_container);
		mRecordingHint = (TextView) findViewById(R.id.recording_hint);

		mModeVoice.setOnClickListener(this);
		mModeKeyboard.setOnClickListener(this);
		findViewById(R.id.btn_more).setOnClickListener(this);
		findViewById(R.id.btn_send).setOnClickListener(this);
		findViewById(R.id.btn_take_picture).setOnClickListener(this);
		findViewById(R.id.btn_picture).setOnClickListener(this);
		mPressToSpeak.setOnTouchListener(mPressToSpeakListener);

		mAdapter = createMessageAdapter((ClipboardManager) getSystemService(CLIPBOARD_SERVICE));
		mListView = (PullToRefreshListView) findViewById(R.id.list);
		// The list listens in both directions. Each direction is finished differently: pull-down
		// waits for setPaged, while pull-up finishes at once.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setAdapter(mAdapter);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 下拉加载更早的消息，加载结束时子类调用 setPaged()
				onPaging(false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The refresh indicator is closed right away for a pull-up, since nothing is
				// loaded in that direction.
				onPaging(true);
				mListView.onRefreshComplete();
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen stops playback and throws away any recording in progress, so the
		// recorder is released and no half-finished clip is sent.
		tryStopPlayVoice();
		stopRecording(true);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mCameraFile != null) {
			outState.putString(KEY_CAMERA_FILE, mCameraFile.getAbsolutePath());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_set_mode_voice:
				// Voice mode hides the keyboard, the text field and the "more" panel, and shows
				// the hold-to-talk button along with the switch back to the keyboard.
				AppUtils.setSoftInputVisibility(this, false);
				mEditTextLayout.setVisibility(View.GONE);
				mModeVoice.setVisibility(View.GONE);
				mMoreContainer.setVisibility(View.GONE);
				mModeKeyboard.setVisibility(View.VISIBLE);
				mPressToSpeak.setVisibility(View.VISIBLE);
				break;
			case R.id.btn_set_mode_keyboard:
				mPressToSpeak.setVisibility(View.GONE);
				mModeKeyboard.setVisibility(View.GONE);
				mModeVoice.setVisibility(View.VISIBLE);
				mEditTextLayout.setVisibility(View.VISIBLE);
				break;
			case R.id.btn_more:
				mMoreContainer.setVisibility(mMoreContainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
				break;
			case R.id.btn_send:
				String text = mEditText.getText().toString();
				// Input that is empty or only spaces is ignored. Otherwise the text is passed on
				// untrimmed.
				if (text.trim().length() > 0) {
					sendText(text);
				}
				break;
			case R.id.btn_take_picture:
				mMoreContainer.setVisibility(View.GONE);
				// Each photo gets a new file named by timestamp, and the camera writes the full
				// image there through EXTRA_OUTPUT.
				mCameraFile = new File(getExternalCacheDir(), System.currentTimeMillis() + ".jpg");
				Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCameraFile));
				startActivityForResult(camera, REQUEST_CODE_CAMERA);
				break;
			case R.id.btn_picture:
				mMoreContainer.setVisibility(View.GONE);
				startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_CODE_ALBUM);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed pick sends nothing. This also means data is never read from a
		// cancelled album result.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
			case REQUEST_CODE_CAMERA:
				// This uses the file chosen before the camera opened. After a recreation, that
				// file was restored in onCreate.
				sendPicture(mCameraFile.getAbsolutePath());
				break;
			case REQUEST_CODE_ALBUM:
				// The picked content URI is turned into a file path. A null result shows a toast
				// instead of sending.
				String path = BaseSelectImageActivity.getLocalImagePath(this, data.getData());
				if (path == null) {
					showToast("无法打开选择的图片");
				} else {
					sendPicture(path);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 按住说话：按下开始录音，上滑到按钮外松开取消，松开发送
	 */
	private final View.OnTouchListener mPressToSpeakListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startRecording();
					return true;
				case MotionEvent.ACTION_MOVE:
					// A negative y means the finger has moved above the top of the button, so the
					// hint switches to "release to cancel".
					mRecordingHint.setText(event.getY() < 0 ? R.string.release_to_cancel : R.string.move_up_to_cancel);
					return true;
				case MotionEvent.ACTION_UP:
					// Releasing above the button cancels the clip. Releasing on it or below it
					// sends.
					stopRecording(event.getY() < 0);
					return true;
				case MotionEvent.ACTION_CANCEL:
					// When the system takes the gesture away, the clip is discarded.
					stopRecording(true);
					return true;
				default:
					return false;
			}
		}
	};

	private void startRecording() {
		// Any playing voice stops first, so playback does not overlap with the new recording.
		tryStopPlayVoice();
		// The file name is the peer's user id followed by a timestamp, and the file lives in the
		// internal cache folder.
		mVoiceFile = new File(getCacheDir(), getChatToUserId() + System.currentTimeMillis() + ".amr");
		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mRecorder.setOutputFile(mVoiceFile.getAbsolutePath());
		try {
			mRecorder.prepare();
			mRecorder.start();
		} catch (Exception e) {
			LogUtil.e("ChatBaseActivity", "start recording failed", e);
			mRecorder.release();
			mRecorder = null;
			return;
		}
		mRecordStartTime = System.currentTimeMillis();
		mRecordingHint.setText(R.string.move_up_to_cancel);
		mRecordingContainer.setVisibility(View.VISIBLE);
	}

	private void stopRecording(boolean cancel) {
		// The overlay is hidden even when no recorder is running, so the onPause and ACTION_CANCEL
		// calls are harmless.
		mRecordingContainer.setVisibility(View.GONE);
		if (mRecorder == null) {
			return;
		}
		try {
			mRecorder.stop();
		} catch (RuntimeException e) {
			// 录音太短时没有数据，stop() 会抛出异常
			cancel = true;
		}
		mRecorder.release();
		mRecorder = null;

		// The length is in whole seconds, truncated. For example, 1900 ms counts as 1 and is sent,
		// while 900 ms counts as 0, so the file is deleted and a "too short" toast appears.
		int length = (int) ((System.currentTimeMillis() - mRecordStartTime) / 1000);
		if (cancel || length < 1) {
			mVoiceFile.delete();
			// The toast appears only for clips that were too short and not cancelled. A failed
			// stop has already set cancel, so it ends silently.
			if (!cancel) {
				showToast("录音时间太短");
			}
			return;
		}
		// A new recording is passed with isResend false. The subclass does the upload and adds the
		// message.
		sendVoice(mVoiceFile.getAbsolutePath(), mVoiceFile.getName(), length, false);
	}

	protected MessageAdapter getAdapter() {
		return mAdapter;
	}

	protected void setChatTitleName(String name) {
		mTitleName.setText(name);
	}

	protected void setSendMsg(String text) {
		mEditText.setText(text);
		// The cursor is placed at the end of the new text.
		mEditText.setSelection(text.length());
	}

	protected void setSelection(int position) {
		mListView.getRefreshableView().setSelection(position);
	}

	protected void refresh() {
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 分页加载结束
	 */
	protected void setPaged() {
		// Subclasses call this when a pull-down load finishes, to close the refresh indicator left
		// open by onPullDownToRefresh.
		mListView.onRefreshComplete();
	}

	/**
	 * 子类已把文字消息加入列表：清空输入框并滚动到最后
	 */
	protected void sendText(String text) {
		mEditText.setText("");
		// This scrolls to the last row, so it should run after the subclass has added the new
		// message to the adapter.
		setSelection(mAdapter.getCount() - 1);
	}

	/**
	 * @param pull true 为上拉（弹出软键盘），false 为下拉（加载更早的消息）
	 */
	protected abstract void onPaging(boolean pull);

	protected abstract MessageAdapter createMessageAdapter(ClipboardManager clipBoard);

	protected abstract String getChatToUserId();

	protected abstract String getChatToUserName();

	protected abstract void bindImage(ImageView imageView, String media, int direct, MessageAdapter adapter);

	protected abstract void sendPicture(String path);

	protected abstract void sendVoice(String path, String fileName, int length, boolean isResend);

	protected abstract void tryStopPlayVoice();
}
