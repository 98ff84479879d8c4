package com.telvizo.im.view;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltetor.client.ym.R;
import com.telvizo.client.beans.bean.UserInfoObject;
import com.telvizo.client.beans.param.UserInfo;
import com.telvizo.client.libs.RoundedImageView;
import com.telvizo.client.service.RemotingFeedService;
import com.telvizo.client.util.Clock;
import com.telvizo.client.util.CommonMatcher;
import com.telvizo.client.util.ImageSize;
import com.telvizo.client.util.ImageUtils;
import com.telvizo.client.util.SharedPreferencesUtil;
import com.telvizo.client.ym.YMApplication;
import com.telvizo.im.db.dao.Message;
import com.telvizo.im.db.dao.Session;

import java.util.Collections;

/**
 * One row of the session list: last message preview, time, unread badge, and the remote user's
 * name, avatar and certificate icon.
 */
public class SessionItemView extends RelativeLayout {

	/**
	 * 会话的布局初始化
	 */
	private LayoutInflater inflater;
	/**
	 * 消息的内容
	 */
	private TextView message;
	/**
	 * 会话对方的名字
	 */
	private TextView name;
	/**
	 * 最后一条消息的时间
	 */
	private TextView time;

	/**
	 * 未读消息的条数
	 */
	private TextView count;
	
	private RoundedImageView iv_user_avatar;
	
	private ImageView iv_lda_rating;

	public SessionItemView(Context context) {
		super(context);
		initView(context);
	}

	public SessionItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public SessionItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.chat_item_view, this, true);
		message = (TextView) findViewById(R.id.session_message);
		name = (TextView) findViewById(R.id.session_name);
		time = (TextView) findViewById(R.id.session_time);
		count = (TextView) findViewById(R.id.session_count);
		iv_user_avatar=(RoundedImageView)findViewById(R.id.iv_user_avatar);
		iv_lda_rating=(ImageView)findViewById(R.id.iv_lda_rating);
	}

	/**
	 * 绑定会话中的数据，显示到会话条目中
	 * 
	 * @param session
	 *            会话实体类
	 */
	public void bindData(Session session) {
		// Hidden before the early returns, so a reused row never keeps a stale badge when session
		// or message data is missing.
		count.setVisibility(View.GONE);
		if (session == null)
			return;
		Message msg = session.last_msg;
		if (msg == null)
			return;
		String content = msg.content;
		String type = msg.mine_type;

		if (type == null || content == null)
			return;

		// Every image type (the chat sends image/png, image/jpeg, ...) maps to the image hint, and
		// any other type gets the default text.
		if (type.equals("audio/amr")) {
			// 如果是语音信息，则显示语音提示
			message.setText(getContext().getString(R.string.message_voice));
		} else if (type.startsWith("image/")) {
			// 如果是图片信息，则显示图片提示
			message.setText(getContext().getString(R.string.message_image));
		} else if (type.equals("image/jpg")) {
			// 如果是图片信息，则显示图片提示
			message.setText(getContext().getString(R.string.message_image));
		} else if (type.equals("text/plain")) {
			message.setText(content);
		} else {
			message.setText(getContext().getString(R.string.message_default));
		}
		String format = Clock.getExistTime(session.update_time);

		time.setText(String.format(format, ""));

		if (session.getUnreads() == 0) {
			count.setVisibility(View.GONE);
		} else {
			count.setVisibility(View.VISIBLE);
			int numUnreads = session.unread_count;
			
			// Counts above 99 show the capped string, e.g. 150 shows red_point_max and 7 shows
			// "7".
			if (numUnreads > 99) {
				count.setText(R.string.red_point_max);
			} else {
				count.setText(String.format("%d%s", numUnreads, ""));
			}
		}
		String user_id=session.remote_user_id;
		UserInfo userInfo=SharedPreferencesUtil.getUserInfoByUserId(YMApplication.getInstance(), user_id);
		if(userInfo!=null){
			name.setText(userInfo.getRealname());
			ImageUtils.display(iv_user_avatar, userInfo.getAvatar(),
					ImageSize.Orig, R.drawable.default_avatar,16384);
			iv_lda_rating.setVisibility(userInfo.is_certificated()?View.VISIBLE:View.GONE);
			
			// This decides the final icon state, replacing the visibility just set: -1 hides it,
			// any other value is used as the drawable.
			int rid=CommonMatcher.getCertificateUserType(userInfo.certificate_user_type);
			if(rid==-1){
				iv_lda_rating.setVisibility(View.GONE);
			}else{
				iv_lda_rating.setVisibility(View.VISIBLE);
				iv_lda_rating.setImageResource(rid);
			}
		}else{
			// Cache miss, so fetch from the network. remote_user_id must be decimal, or parseLong
			// throws NumberFormatException.
			getUserProfile(Long.parseLong(session.remote_user_id));
		}
	}
	
	/**
	 * The request runs off the UI thread; views are updated in onPostExecute on the UI thread.
	 */
	private void getUserProfile(long user_id) {
			
		AsyncTask<Long, Void, UserInfoObject> task = new AsyncTask<Long, Void, UserInfoObject>() {

			@Override
			protected UserInfoObject doInBackground(Long... params) {
				return RemotingFeedService.getUserProfile_v2(params[0] + "");
			}

			@Override
			protected void onPostExecute(UserInfoObject result) {
				super.onPostExecute(result);
				if (result!=null && result.getResult()!= null) {

					UserInfo userInfo = result.getResult();
					// Caching lets the next bind for this user take the local path without another
					// request.
					SharedPreferencesUtil.saveUserInfoList(YMApplication.getInstance(), Collections.singletonList(userInfo));
					
					name.setText(userInfo.getRealname());
					ImageUtils.display(iv_user_avatar, userInfo.getAvatar(),
							ImageSize.Orig, R.drawable.default_avatar,16384);
					iv_lda_rating.setVisibility(userInfo.is_certificated()?View.VISIBLE:View.GONE);
				}
			}
		};

		task.execute(user_id);
	}

}
