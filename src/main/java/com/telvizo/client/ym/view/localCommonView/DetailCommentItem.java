/*
 * One comment in a detail feed. A header shows the author, a body shows text, images and time, and
 * a lower block shows a likes line and a nested list of replies. All constructors reach the
 * three-argument one, which stores the context and inflates the layout. bindData finds the author
 * in a user list and sets each section's visibility from whether the feed has comments and a like
 * summary.
 */
package com.telvizo.client.ym.view.localCommonView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltetor.client.ym.R;
import com.telvizo.client.beans.home.FeedDto;
import com.telvizo.client.beans.param.UserInfo;
import com.telvizo.client.libs.MListView;
import com.telvizo.client.libs.RoundedImageView;
import com.telvizo.client.util.Clock;
import com.telvizo.client.util.CommonMatcher;
import com.telvizo.client.util.ImageSize;
import com.telvizo.client.util.ImageUtils;
import com.telvizo.client.ym.view.common.widget.NineImageView;

import java.util.List;

public class DetailCommentItem extends LinearLayout {

	public static final int LONG_CLICK = 132;//长按
	public static final int CLICK_NAME = 246;//点击名字
	public static final int LEVEL_TWO_COMMENT = 134;//二级评论
	public static final int LEVEL_THREE_COMMENT = 357;//三级评论
	public static final int PRAISE = 145;//赞
	

	private Context mContext;
	private LinearLayout ll_support_and_comment;
	private LayoutInflater inflater;
	private RoundedImageView iv_user_avatar; // 用户头像
	private TextView tv_user_name, // 用户姓名
			tv_user_org, // 用户所属机构
			tv_user_content, // 用户发表的内容
			tv_user_time, // 评论时间

			tv_support_name; // 赞
	private LinearLayout ll_user_content, // 用户评论的内容
			ll_support;
	private NineImageView nine_imageview;
	private MListView lv_comments_listview; // 二级评论listview
	private View view_divider;
	private ImageView certification_V,iv_comment;// 身份认证标记, 评论小图标

	public DetailCommentItem(Context context) {
		this(context, null);

	}

	public DetailCommentItem(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public DetailCommentItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		initView(context);
	}

	private void initView(Context context) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.ym_detail_comment_item, this, true);
		iv_user_avatar = (RoundedImageView) findViewById(R.id.iv_user_avatar);
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		tv_user_org = (TextView) findViewById(R.id.tv_user_org);
		ll_user_content = (LinearLayout) findViewById(R.id.ll_user_content);
		tv_user_content = (TextView) findViewById(R.id.tv_user_content);
		nine_imageview = (NineImageView) findViewById(R.id.nine_imageview);
		tv_user_time = (TextView) findViewById(R.id.tv_user_time);
		ll_support = (LinearLayout) findViewById(R.id.ll_support);
		tv_support_name = (TextView) findViewById(R.id.tv_support_name);
		ll_support_and_comment = (LinearLayout) findViewById(R.id.ll_support_and_comment);
		lv_comments_listview = (MListView) findViewById(R.id.lv_comments_listview);
		view_divider = findViewById(R.id.view_divider);
		certification_V = (ImageView) findViewById(R.id.iv_lda_rating);
	}

	public void bindData(List<UserInfo> userInfoList,final FeedDto feed) {
		// Every user whose id equals feed.user_id fills the header, so with duplicates the last
		// match wins. With no match, the header keeps its earlier values. userInfoList must not be
		// null.
		for (final UserInfo userItem : userInfoList) {
			if(userItem.getId() == feed.user_id){
				//设置用户名
				tv_user_name.setText(userItem.getRealname());
				//设置机构名
				tv_user_org.setText( userItem.getOrganization_name());
				//设置头像
				ImageUtils.display(iv_user_avatar,
						userItem.getAvatar(),
						ImageSize.Avatar, 16384);

				int userTypeImgId = CommonMatcher.getCertificateUserType(userItem.certificate_user_type);
				if(userTypeImgId == -1){
					certification_V.setVisibility(View.GONE);
				}else{
					certification_V.setVisibility(View.VISIBLE);
					certification_V.setImageResource(userTypeImgId);
				}
			}
		}
		//有内容，显示内容控件
		if(null != feed.content && !"".equals(feed.content)){
			tv_user_content.setVisibility(View.VISIBLE);
		}else{
			tv_user_content.setVisibility(View.GONE);
		}


		// Comments and likes decide the lower sections, and the three checks run in order, with
		// later ones overriding the divider. Both present shows the divider, replies and likes.
		// Comments only hides the divider and the likes row. Likes only hides the divider and the
		// replies. Neither hides the whole block and leaves the divider as it was.
		if(( null != feed.comments && feed.comments.size() != 0)
				||(null != feed.like_summary  && !"".equals(feed.like_summary ))){
			view_divider.setVisibility(View.VISIBLE);
			ll_support_and_comment.setVisibility(View.VISIBLE);
		}else{
			ll_support_and_comment.setVisibility(View.GONE);
		}
		
		// Here a missing like summary satisfies the test, so the replies list stays visible
		// whenever there are comments or no likes.
		if(( null != feed.comments && feed.comments.size() != 0)
				||(null == feed.like_summary  || "".equals(feed.like_summary ))){
			lv_comments_listview.setVisibility(View.VISIBLE);
		}else{
			view_divider.setVisibility(View.GONE);
			lv_comments_listview.setVisibility(View.GONE);
		}
		
		//有评论但没有赞时，不显示点赞布局，否则显示点赞布局
		if((null != feed.comments && feed.comments.size() != 0)
				&&(null == feed.like_summary  || "".equals(feed.like_summary ))){
			view_divider.setVisibility(View.GONE);
			ll_support.setVisibility(View.GONE);
		}else{
			ll_support.setVisibility(View.VISIBLE);
		}
		

		// The text is set even when its view was just hidden, so a null or empty content still
		// replaces earlier text.
		tv_user_content.setText(feed.content);// 文字内容
		nine_imageview.setViewOnClick(true);
		// Images are clickable and get -1 as the placeholder resource.
		nine_imageview.setImages(null, -1, feed.images); // 图片集
		tv_user_time.setText(Clock.getExistTime(feed.create_time));// 设置时间
		bindSupportText(feed.like_summary);// 赞
	}

	// 赞
	public void bindSupportText(String supportText) {
			// Only sets the likes text; the likes row's visibility stays as bindData left it, so
			// calling this alone neither shows nor hides it.
			tv_support_name.setText(supportText);
	}
}
