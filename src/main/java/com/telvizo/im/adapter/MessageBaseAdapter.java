/*
 * Supplies list-adapter machinery for chat rows of any message type T. getView creates or reuses a
 * row, bindView dispatches by view type to abstract bind hooks, and a ViewHolder caches the row's
 * child views. Two integer code sets are kept apart: content types spaced by tens, and twelve view
 * types numbered 1 to 12, joined by getItemViewTypeByMessage using the direction. Each view type
 * maps to its own layout in createView, so sent and received rows never share a layout. For sent
 * rows, bindView also wires the status icon to a resend confirmation before calling onBindMessage
 * last.
 */
package com.telvizo.im.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beltetor.client.ym.R;
import com.telvizo.im.dialog.AlertDialog;

public abstract class MessageBaseAdapter<T> extends BaseAdapter {
	/**
	 * Content-type codes describe what a message holds and feed only getItemViewTypeByMessage;
	 * they overlap the view-type codes (10 is both MESSAGE_TYPE_TEXT and
	 * MESSAGE_TYPE_RECV_LOCATION), so the two sets must never be compared with each other.
	 */
	public final static int MESSAGE_TYPE_UNKNOWN = 0;
	public final static int MESSAGE_TYPE_TEXT = 10;
	public final static int MESSAGE_TYPE_IMAGE = 20;
	public final static int MESSAGE_TYPE_VOICE = 30;
	public final static int MESSAGE_TYPE_VIDEO = 40;
	public final static int MESSAGE_TYPE_LOCATION = 50;
	public final static int MESSAGE_TYPE_FILE = 60;

	/**
	 * View types run from 1 to 12 with no gaps and must stay below getViewTypeCount; sent types
	 * are odd and received types even.
	 */
	public final static int MESSAGE_TYPE_SENT_TEXT = 1;
	public final static int MESSAGE_TYPE_RECV_TEXT = 2;
	public final static int MESSAGE_TYPE_SENT_IMAGE = 3;
	public final static int MESSAGE_TYPE_RECV_IMAGE = 4;
	public final static int MESSAGE_TYPE_SENT_VOICE = 5;
	public final static int MESSAGE_TYPE_RECV_VOICE = 6;
	public final static int MESSAGE_TYPE_SENT_VIDEO = 7;
	public final static int MESSAGE_TYPE_RECV_VIDEO = 8;
	public final static int MESSAGE_TYPE_SENT_LOCATION = 9;
	public final static int MESSAGE_TYPE_RECV_LOCATION = 10;
	public final static int MESSAGE_TYPE_SENT_FILE = 11;
	public final static int MESSAGE_TYPE_RECV_FILE = 12;

	/**
	 * Only DIRECT_SENT is tested explicitly; every other value is treated as received.
	 */
	public static final int DIRECT_SENT = 0;
	public static final int DIRECT_RECV = 1;

	/**
	 * Also the source of getContext, so the adapter keeps the context it was constructed with.
	 */
	private final LayoutInflater mInflater;

	public MessageBaseAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public Context getContext() {
		return mInflater.getContext();
	}

	@Override
	public abstract T getItem(int position);

	@Override
	public int getViewTypeCount() {
		// Android's BaseAdapter returns 1 here, giving 13, so the highest view type, 12, stays
		// within the range ListView accepts; adding a view type means raising 12.
		return super.getViewTypeCount() + 12;
	}

	/**
	 * Example: MESSAGE_TYPE_IMAGE with DIRECT_RECV returns MESSAGE_TYPE_RECV_IMAGE (4). An unknown
	 * content type returns -1, which equals Adapter.IGNORE_ITEM_VIEW_TYPE, so the list does not
	 * recycle those rows.
	 */
	protected int getItemViewTypeByMessage(int type, int direct) {
		switch (type) {
			case MESSAGE_TYPE_TEXT :
				return getItemViewTypeByDirect(direct, MESSAGE_TYPE_SENT_TEXT,
						MESSAGE_TYPE_RECV_TEXT);
			case MESSAGE_TYPE_IMAGE :
				return getItemViewTypeByDirect(direct,
						MESSAGE_TYPE_SENT_IMAGE, MESSAGE_TYPE_RECV_IMAGE);
			case MESSAGE_TYPE_VOICE :
				return getItemViewTypeByDirect(direct,
						MESSAGE_TYPE_SENT_VOICE, MESSAGE_TYPE_RECV_VOICE);
			case MESSAGE_TYPE_VIDEO :
				return getItemViewTypeByDirect(direct,
						MESSAGE_TYPE_SENT_VIDEO, MESSAGE_TYPE_RECV_VIDEO);
			case MESSAGE_TYPE_LOCATION :
				return getItemViewTypeByDirect(direct,
						MESSAGE_TYPE_SENT_LOCATION, MESSAGE_TYPE_RECV_LOCATION);
			case MESSAGE_TYPE_FILE :
				return getItemViewTypeByDirect(direct,
						MESSAGE_TYPE_SENT_FILE, MESSAGE_TYPE_RECV_FILE);
			default :
				return -1;
		}

	}

	/**
	 * 获取消息的方向
	 * 
	 * @param message
	 * @return
	 */
	protected abstract int getDirect(T message);

	private int getItemViewTypeByDirect(int direct, int layout_sent,
			int layout_recv) {
		// Any direct other than 0, for example 1 or 2, selects layout_recv.
		return direct == DIRECT_SENT ? layout_sent : layout_recv;
	}

	/**
	 * The default branch returns a bare View with no tag, so getView finds a null holder and
	 * bindView returns without binding.
	 */
	protected View createView(int viewType, ViewGroup viewGroup) {
		View view;
		switch (viewType) {
			case MESSAGE_TYPE_SENT_TEXT :
				view = inflateView(R.layout.im_item_message_sent_text,
						viewGroup);
				break;
			case MESSAGE_TYPE_RECV_TEXT :
				view = inflateView(R.layout.im_item_message_recv_text,
						viewGroup);
				break;
			case MESSAGE_TYPE_SENT_IMAGE :
				view = inflateView(R.layout.im_item_message_sent_image,
						viewGroup);
				break;
			case MESSAGE_TYPE_RECV_IMAGE :
				view = inflateView(R.layout.im_item_message_recv_image,
						viewGroup);
				break;
			case MESSAGE_TYPE_SENT_VOICE :
				view = inflateView(R.layout.im_item_message_sent_voice,
						viewGroup);
				break;
			case MESSAGE_TYPE_RECV_VOICE :
				view = inflateView(R.layout.im_item_message_recv_voice,
						viewGroup);
				break;
			case MESSAGE_TYPE_SENT_VIDEO :
				view = inflateView(R.layout.im_item_message_sent_video,
						viewGroup);
				break;
			case MESSAGE_TYPE_RECV_VIDEO :
				view = inflateView(R.layout.im_item_message_recv_video,
						viewGroup);
				break;
			case MESSAGE_TYPE_SENT_LOCATION :
				view = inflateView(R.layout.im_item_message_sent_location,
						viewGroup);
				break;
			case MESSAGE_TYPE_RECV_LOCATION :
				view = inflateView(R.layout.im_item_message_recv_location,
						viewGroup);
				break;
			case MESSAGE_TYPE_SENT_FILE :
				view = inflateView(R.layout.im_item_message_sent_file,
						viewGroup);
				break;
			case MESSAGE_TYPE_RECV_FILE :
				view = inflateView(R.layout.im_item_message_recv_file,
						viewGroup);
				break;
			default :
				view = new View(getContext());
				break;
		}
		return view;
	}

	protected View inflateView(int resource, ViewGroup viewGroup) {
		// With a null root the view is not attached to viewGroup and gets no layout params from
		// it; the list adds the row itself.
		View view = mInflater.inflate(resource, null);
		// getView reads this holder back from the tag, which avoids repeating the child lookups on
		// every bind.
		view.setTag(new ViewHolder(view));
		return view;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// ListView passes back only a convertView of the same view type, so a reused view's holder
		// matches the layout this row needs.
		int viewType = getItemViewType(position);
		View view = null;
		if (convertView == null) {
			view = createView(viewType, parent);
		} else {
			view = convertView;
		}
		ViewHolder viewHolder = (ViewHolder) view.getTag();
		bindView(position, viewType, viewHolder);
		return view;
	}

	/**
	 * 绑定控件显示
	 * 
	 * @param position
	 * @param viewType
	 * @param viewHolder
	 */
	private void bindView(final int position, int viewType,
			final ViewHolder viewHolder) {
		// Catches view type -1 and the untagged placeholder view from createView.
		if (viewType < 0 || viewHolder == null) {
			return;
		}
		// The direction is computed once here and passed to every bind hook.
		T message = getItem(position);
		int direct = getDirect(message);
		switch (viewType) {
			case MESSAGE_TYPE_SENT_TEXT :
			case MESSAGE_TYPE_RECV_TEXT :
				onBindTextMessage(position, message, direct, viewType,
						viewHolder);
				break;
			case MESSAGE_TYPE_RECV_IMAGE :
			case MESSAGE_TYPE_SENT_IMAGE :
				onBindImageMessage(position, message, direct, viewType,
						viewHolder);
				break;
			case MESSAGE_TYPE_SENT_VOICE :
			case MESSAGE_TYPE_RECV_VOICE :
				onBindVoiceMessage(position, message, direct, viewType,
						viewHolder);
				break;
			case MESSAGE_TYPE_SENT_VIDEO :
			case MESSAGE_TYPE_RECV_VIDEO :
				onBindVideoMessage(position, message, direct, viewType,
						viewHolder);
				break;
			case MESSAGE_TYPE_SENT_LOCATION :
			case MESSAGE_TYPE_RECV_LOCATION :
				onBindLocationMessage(position, message, direct, viewType,
						viewHolder);
				break;
			case MESSAGE_TYPE_SENT_FILE :
			case MESSAGE_TYPE_RECV_FILE :
				onBindFileMessage(position, message, direct, viewType,
						viewHolder);
				break;
		}
		// The listener is replaced on every bind so its captured position always matches the row
		// now shown.
		if (direct == MessageBaseAdapter.DIRECT_SENT) {
			ImageView msg_status = viewHolder.msg_status;
			msg_status.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog.showConfirm(getContext(),
							R.string.resend, R.string.confirm_resend, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// Only a which of 0 or below reaches onResendMessage.
									if (which > 0)
										return;
									onResendMessage(position);
								}
							});
				}
			});
		}
		// Runs after the type-specific hook, so common binding such as the status views can
		// override what that hook set.
		onBindMessage(position, message, direct, viewType, viewHolder);
	}

	/**
	 * 绑定所有消息类型都有的内容
	 * 
	 * @param position
	 * @param message
	 * @param direct
	 * @param viewType
	 * @param viewHolder
	 */
	protected abstract void onBindMessage(int position, T message, int direct,
			int viewType, ViewHolder viewHolder);

	/**
	 * 绑定文本消息
	 * 
	 * @param position
	 * @param message
	 * @param direct
	 * @param viewType
	 * @param viewHolder
	 */
	protected abstract void onBindTextMessage(int position, T message,
			int direct, int viewType, ViewHolder viewHolder);

	/**
	 * 绑定图片消息
	 * 
	 * @param position
	 * @param message
	 * @param direct
	 * @param viewType
	 * @param viewHolder
	 */
	protected abstract void onBindImageMessage(int position, T message,
			int direct, int viewType, ViewHolder viewHolder);

	/**
	 * 绑定语音消息
	 * 
	 * @param position
	 * @param message
	 * @param direct
	 * @param viewType
	 * @param viewHolder
	 */
	protected abstract void onBindVoiceMessage(int position, T message,
			int direct, int viewType, ViewHolder viewHolder);

	/**
	 * 绑定视频消息
	 * 
	 * @param position
	 * @param message
	 * @param direct
	 * @param viewType
	 * @param viewHolder
	 */
	protected abstract void onBindVideoMessage(int position, T message,
			int direct, int viewType, ViewHolder viewHolder);

	/**
	 * 绑定地理位置消息
	 * 
	 * @param position
	 * @param message
	 * @param direct
	 * @param viewType
	 * @param viewHolder
	 */
	protected abstract void onBindLocationMessage(int position, T message,
			int direct, int viewType, ViewHolder viewHolder);

	/**
	 * 绑定文件消息
	 * 
	 * @param position
	 * @param message
	 * @param direct
	 * @param viewType
	 * @param viewHolder
	 */
	protected abstract void onBindFileMessage(int position, T message,
			int direct, int viewType, ViewHolder viewHolder);

	/**
	 * 重发消息
	 * 
	 * @param position
	 */
	protected abstract void onResendMessage(int position);

	/**
	 * 使用默认的ViewHolder，用于优化容器中<strong>Item中的View<strong>
	 * 
	 */
	public static class ViewHolder {
		TextView tv_timestamp;
		TextView tv_userid;
		ImageView iv_userhead;

		TextView tv_ack;

		/**
		 * 消息状态图标
		 */
		ImageView msg_status;

		/**
		 * 加载框
		 */
		ProgressBar pb_processing;

		TextView tv_chatcontent;

		ImageView iv_picture;

		/**
		 * 图片加载百分比
		 */
		TextView tv_percentage;

		TextView tv_length;
		ImageView iv_unread_voice;

		/**
		 * Each lookup returns null when the layout lacks that id, for example tv_length in a text
		 * layout, so bind code must touch only fields its layout defines; voice layouts put their
		 * play icon under iv_picture.
		 */
		public ViewHolder(View view) {
			tv_timestamp = findViewById(view, R.id.tv_timestamp);
			tv_userid = findViewById(view, R.id.tv_userid);
			iv_userhead = findViewById(view, R.id.iv_userhead);
			tv_ack = findViewById(view, R.id.tv_ack);
			msg_status = findViewById(view, R.id.msg_status);
			pb_processing = findViewById(view, R.id.pb_processing);
			tv_chatcontent = findViewById(view, R.id.tv_chatcontent);
			iv_picture = findViewById(view, R.id.iv_picture);
			tv_percentage = findViewById(view, R.id.tv_percentage);
			tv_length = findViewById(view, R.id.tv_length);
			iv_unread_voice = findViewById(view, R.id.iv_unread_voice);

		}

		/**
		 * The cast is unchecked, so an id bound to the wrong widget class fails with
		 * ClassCastException at the assignment in the constructor, not here.
		 */
		@SuppressWarnings("unchecked")
		private <T extends View> T findViewById(View view, int id) {
			View ret = view.findViewById(id);
			if (ret == null) {
				ret = null;
			}
			return (T) ret;
		}
	}

}
