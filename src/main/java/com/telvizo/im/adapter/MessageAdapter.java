/*
 * Binds chat messages to list rows. Each message's MIME string picks a content type, and together
 * with the direction this gives a view type; the base adapter's bindView then calls the matching
 * bind hook and finally onBindMessage. onBindMessage handles what every row shares: send status
 * for sent rows, a timestamp shown only when a message is not close in time to the one before, and
 * the sender's head image. Text, image and voice views carry their type and position as view tags,
 * which the long-press handler reads to open a per-type context menu. Voice icons also carry a
 * file path for the click handler that plays it, and deletion passes through a confirm dialog
 * before reaching the abstract onDeleteMessage hook.
 */
package com.telvizo.im.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltetor.client.ym.R;
import com.telvizo.im.db.dao.Message;
import com.telvizo.im.dialog.AlertDialog;
import com.telvizo.im.dialog.ContextMenu;
import com.telvizo.im.util.IMHelper;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MessageAdapter extends MessageBaseAdapter<Message>
		implements View.OnClickListener, View.OnLongClickListener {
	public final static Map<String, Integer> MINE_TYPE = new HashMap<String, Integer>() {
		{
			put("text/plain", MESSAGE_TYPE_TEXT);
			put("image/*", MESSAGE_TYPE_IMAGE);
			put("image/jpeg", MESSAGE_TYPE_IMAGE);
			put("image/jpg", MESSAGE_TYPE_IMAGE);
			put("image/png", MESSAGE_TYPE_IMAGE);
			put("image/gif", MESSAGE_TYPE_IMAGE);
			put("image/bmp", MESSAGE_TYPE_IMAGE);
			put("audio/x-wav", MESSAGE_TYPE_VOICE);
			put("audio/amr", MESSAGE_TYPE_VOICE);
			put("audio/mp3", MESSAGE_TYPE_VOICE);
			put("video/mp4", MESSAGE_TYPE_VIDEO);
			put("location/geo", MESSAGE_TYPE_LOCATION);
		}
	};

	/**
	 * Written only by onCopyMessage.
	 */
	private final ClipboardManager clipboard;

	public MessageAdapter(Context context, ClipboardManager clipboard) {
		super(context);
		this.clipboard = clipboard;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Example: a sent message with mine_type "audio/amr" maps to MESSAGE_TYPE_VOICE (30), and with
	 * DIRECT_SENT that becomes view type MESSAGE_TYPE_SENT_VOICE (5).
	 */
	@Override
	public int getItemViewType(int position) {
		Message message = getItem(position);
		int type = getType(message.mine_type);
		int direct = getDirect(message);
		return getItemViewTypeByMessage(type, direct);
	}

	private int getType(String mine_type) {
		// A null mine_type is not a key in the map, so it also yields MESSAGE_TYPE_UNKNOWN.
		return MINE_TYPE.containsKey(mine_type) ? MINE_TYPE.get(mine_type) : MESSAGE_TYPE_UNKNOWN;
	}

	@Override
	protected void onBindMessage(int position, Message message, int direct,
			int viewType, ViewHolder viewHolder) {
		// Sent layouts are expected to contain msg_status and pb_processing, because both are set
		// here without a null check.
		if (getDirect(message) == DIRECT_SENT) {
			if (viewHolder.tv_ack != null) {

			}
			// Both views are set in every branch because rows are recycled and would otherwise
			// keep the previous message's state.
			switch (message.status) {
				// in progress
				case Message.MessagePending :
				case Message.MessageUploading :
					viewHolder.msg_status.setVisibility(View.GONE);
					viewHolder.pb_processing.setVisibility(View.VISIBLE);
					break;
				// failed
				case Message.MessageFail :
				case Message.MessageUploadFail :
					viewHolder.msg_status.setVisibility(View.VISIBLE);
					viewHolder.pb_processing.setVisibility(View.GONE);
					break;
				default :
					viewHolder.msg_status.setVisibility(View.GONE);
					viewHolder.pb_processing.setVisibility(View.GONE);
			}

		}

		// Visibility is set in every case so a recycled row never keeps the previous row's
		// timestamp state.
		TextView tv_timestamp = viewHolder.tv_timestamp;
		switch (position) {
			case 0 :
				tv_timestamp.setText(IMHelper
						.getTimestampString(new Date(message.create_time)));
				tv_timestamp.setVisibility(View.VISIBLE);
				break;
			default :
				// Safe because position is greater than 0 here; the timestamp is hidden when
				// IMHelper.isCloseEnough returns true for the two creation times.
				Message prevMessage = getItem(position - 1);
				if (IMHelper.isCloseEnough(message.create_time,
						prevMessage.create_time)) {
					tv_timestamp.setVisibility(View.GONE);
				} else {
					tv_timestamp.setText(IMHelper
							.getTimestampString(new Date(message.create_time)));
					tv_timestamp.setVisibility(View.VISIBLE);
				}
		}

		// The sender id, not the direction, chooses the head image, and this runs for every bound
		// row type.
		ImageView iv_userhead = viewHolder.iv_userhead;
		String userID = message.from_user_id;
		onBindImage(iv_userhead, userID, direct);
	}

	/**
	 * 绑定头像
	 * 
	 * @param iv_userhead
	 * @param userID
	 * @param direct
	 */
	protected abstract void onBindImage(ImageView iv_userhead, String userID,
			int direct);

	@Override
	public void onClick(View v) {
		// Only voice icons register this listener, and onBindVoiceMessage sets all three tags read
		// below before it does so.
		if (v instanceof ImageView) {
			ImageView iv_voice = (ImageView) v;
			int position = (Integer) (v.getTag(R.id.tag_msg_position));
			int direct = (Integer) (v.getTag(R.id.tag_msg_direct));
			String voice_id = (String) (v.getTag(R.id.tag_msg_message));
			onPlayVoice(iv_voice, position, direct, voice_id);
		}
	}

	protected abstract void onPlayVoice(ImageView iv_voice, int position,
			int direct, String voice_id);

	@Override
	public boolean onLongClick(View v) {
		// onBindTextMessage, onBindImageMessage and onBindVoiceMessage each set these two tags
		// before registering this listener.
		int type = (Integer) v.getTag(R.id.tag_msg_type);
		final int position = (Integer) v.getTag(R.id.tag_msg_position);
		showContextMenu(v, type, position);
		// Returning true consumes the long press, so the view's normal click handling does not
		// run afterwards.
		return true;
	}

	@Override
	protected void onBindTextMessage(int position, Message message, int direct,
			int viewType, final ViewHolder viewHolder) {
		TextView tv_chatcontent = viewHolder.tv_chatcontent;

		tv_chatcontent.setText(message.content);

		// The position tag is rewritten on each bind, so a recycled view always reports its
		// current row.
		tv_chatcontent.setOnLongClickListener(this);
		tv_chatcontent.setTag(R.id.tag_msg_type, MESSAGE_TYPE_TEXT);
		tv_chatcontent.setTag(R.id.tag_msg_position, position);     
	}

	@Override
	protected void onBindImageMessage(int position, Message message,
			int direct, int viewType, ViewHolder viewHolder) {
		ImageView iv_picture = viewHolder.iv_picture;

		iv_picture.setOnLongClickListener(this);
		iv_picture.setTag(R.id.tag_msg_type, MESSAGE_TYPE_IMAGE);
		iv_picture.setTag(R.id.tag_msg_position, position);

		try {
			// Expects content shaped as an object holding an "image" object with a string "path".
			JSONObject image = new JSONObject(message.content).getJSONObject("image");
			// The head-image hook is reused for the picture, with direct set to 2, a value
			// different from DIRECT_SENT (0) and DIRECT_RECV (1).
			onBindImage(iv_picture, image.getString("path"), 2);
		} catch (JSONException e) {
			e.printStackTrace();
			// Clearing the drawable stops a recycled row from showing the previous message's
			// picture when parsing fails.
			iv_picture.setImageDrawable(null);
		}
	}

	@Override
	protected void onBindVoiceMessage(int position, Message message,
			int direct, int viewType, ViewHolder viewHolder) {
		// The content must hold a "voice" object with "path" and an integer "duration". If any
		// field is missing, the exception is logged, playback is disabled and the length text is
		// cleared.
		// Voice layouts reuse the iv_picture id for the play icon.
		ImageView iv_voice = viewHolder.iv_picture;
		iv_voice.setTag(R.id.tag_msg_type, MESSAGE_TYPE_VOICE);
		iv_voice.setTag(R.id.tag_msg_position, position);
		iv_voice.setTag(R.id.tag_msg_direct, direct);
		iv_voice.setOnLongClickListener(this);
		try {

			JSONObject voice = new JSONObject(message.content).getJSONObject("voice");
			String path = voice.getString("path");
			int duration = voice.getInt("duration");
			// The click listener is attached only after parsing succeeds, so onClick never runs
			// without a path tag.
			iv_voice.setTag(R.id.tag_msg_message, path);
			iv_voice.setOnClickListener(this);
			// A duration of 12 is shown as 12".
			viewHolder.tv_length.setText(duration + "\"");

		} catch (JSONException e) {
			e.printStackTrace();
			iv_voice.setTag(R.id.tag_msg_message, null);
			iv_voice.setOnClickListener(null);
			viewHolder.tv_length.setText("");
		}
	}

	@Override
	protected void onBindVideoMessage(int position, Message message,
			int direct, int viewType, ViewHolder viewHolder) {

	}

	@Override
	protected void onBindLocationMessage(int position, Message message,
			int direct, int viewType, ViewHolder viewHolder) {

	}

	@Override
	protected void onBindFileMessage(int position, Message message,
			int direct, int viewType, ViewHolder viewHolder) {

	}

	/**
	 * Types other than text, image and voice open no menu.
	 */
	private void showContextMenu(View v, final int type, final int position) {
		DialogInterface.OnClickListener listener;
		switch (type) {
			case MESSAGE_TYPE_TEXT :
				// Copied into a final local so the anonymous listener can capture it.
				final View view = v;
				listener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Menu index 0 copies, 1 deletes and 2 forwards; an index outside these
						// only closes the dialog.
						switch (which) {
							case 0 : // 复制粘贴
								onCopyMessage(view, type, position);
								break;
							case 1 :
								deleteMessage(view, type, position);
								break;
							case 2 : // 转发
								onForwardMessage(view, type, position);
								break;
						}
						dialog.dismiss();
					}
				};
				ContextMenu.showTextContextMenu(getContext(), listener);
				break;
			case MESSAGE_TYPE_IMAGE :
				final View view1 = v;
				listener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							// Image and voice menus have a single action, delete, at index 0.
							case 0 :
								deleteMessage(view1, type, position);
								break;
						}
						dialog.dismiss();
					}
				};
				ContextMenu.showImageContextMenu(getContext(), listener);
				break;
			case MESSAGE_TYPE_VOICE :
				final View view2 = v;
				listener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case 0 :
								deleteMessage(view2, type, position);
								break;
						}
						dialog.dismiss();
					}
				};
				ContextMenu.showVoiceContextMenu(getContext(), listener);
				break;
		}

	}

	/**
	 * 复制消息
	 * 
	 * @param view
	 * @param type
	 * @param position
	 */
	protected void onCopyMessage(View view, int type, int position) {
		Message message = getItem(position);
		// Types other than text and image copy nothing.
		switch (type) {
			case MESSAGE_TYPE_TEXT :
				clipboard.setText(message.content);
				break;
			case MESSAGE_TYPE_IMAGE :
				// The image case copies the raw JSON content behind a fixed prefix, not the
				// picture itself.
				clipboard.setText("TELVIZO_IM_IMG" + message.content);
				break;
		}
	}

	/**
	 * 转发消息
	 * 
	 * @param view
	 * @param type
	 * @param position
	 */
	protected abstract void onForwardMessage(View view, int type, int position);

	/**
	 * 删除消息
	 * 
	 * @param view
	 * @param type
	 * @param position
	 */
	private void deleteMessage(final View view, final int type,
			final int position) {
		// The delete hook runs only when the dialog reports button 0.
		AlertDialog.showConfirm(getContext(), "删除", "确定删除选择的信息？",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The confirm dialog closes before the subclass removes the message; 1 is cancel.
						dialog.dismiss();
						if (which == 0)
							onDeleteMessage(view, type, position);
					}
				});
	}

	protected abstract void onDeleteMessage(View view, int type, int position);
}
