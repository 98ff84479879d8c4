/*
 * Shows one discussion post as a list row. Each constructor stores the context and calls initView,
 * which inflates ym_common_discussion_item into this LinearLayout, looks up its child views and
 * attaches a click handler to the comment icon. bindData fills the author name, organization and
 * avatar from the profile whose id equals the reference's ref_user_id, then sets the title,
 * content and time. The comment icon opens a LeftTextPopupWindow to its left, and the popup's
 * comment action asks the hosting DynamicListActivity to show its edit box.
 */
package com.telvizo.client.ym.view.localCommonView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltetor.client.ym.R;
import com.telvizo.client.beans.dto.PostInfo;
import com.telvizo.client.beans.dto.ProfileInfo;
import com.telvizo.client.libs.RoundedImageView;
import com.telvizo.client.util.ClickHelperUtils;
import com.telvizo.client.util.Clock;
import com.telvizo.client.util.ImageSize;
import com.telvizo.client.util.ImageUtils;
import com.telvizo.client.util.ViewUtils;
import com.telvizo.client.ym.view.common.activity.DynamicListActivity;
import com.telvizo.client.ym.view.common.widget.LeftTextPopupWindow;

import java.util.List;

/**
 * 讨论区Item
 */
public class DynamicDiscussionItem extends LinearLayout {

    private Context mContext;

    private LayoutInflater inflater;

    /**
     * Filled by bindData through ImageUtils.display only when a profile matches the author id.
     */
    private RoundedImageView iv_lda_avatar;

    private ImageView iv_lda_rating;

    private TextView tv_discussion_name;

    private TextView tv_discussion_org;

    private TextView tv_disscussion_channel;

    private TextView tv_discussion_content;

    private ImageView iv_discussion_imageview;

    private TextView tv_discussion_content_info;

    private TextView tv_discussion_time;

    private ImageView iv_discussion_comment;

    private CommentAndSupportItem comment_and_support;

    /**
     * Set by casting the context in initView; used when the popup's comment action runs.
     */
    private DynamicListActivity activity;

    /**
     * All three constructors assign mContext before initView, since initView casts mContext to
     * DynamicListActivity.
     */
    public DynamicDiscussionItem(Context context) {
        super(context);
        mContext = context;
        initView(context);
    }

    public DynamicDiscussionItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(context);
    }

    public DynamicDiscussionItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView(context);
    }


    private void initView(Context context){
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true the inflated views become children of this item, which is why
        // findViewById on this view finds them below.
        inflater.inflate(R.layout.ym_common_discussion_item, this, true);
        iv_lda_avatar = (RoundedImageView) findViewById(R.id.iv_user_avatar);
        iv_lda_rating = (ImageView) findViewById(R.id.iv_lda_rating);
        tv_discussion_name = (TextView) findViewById(R.id.tv_discussion_name);
        tv_discussion_org = (TextView) findViewById(R.id.tv_discussion_org);
        tv_disscussion_channel = (TextView) findViewById(R.id.tv_disscussion_channel);
        tv_discussion_content = (TextView) findViewById(R.id.tv_discussion_content);
        iv_discussion_imageview = (ImageView) findViewById(R.id.iv_discussion_imageview);
        tv_discussion_content_info = (TextView) findViewById(R.id.tv_discussion_content_info);
        tv_discussion_time = (TextView) findViewById(R.id.tv_discussion_time);
        iv_discussion_comment = (ImageView) findViewById(R.id.iv_discussion_comment);
        comment_and_support = new CommentAndSupportItem(context);
        // Throws ClassCastException if the item was not created with a DynamicListActivity
        // context.
        activity = (DynamicListActivity)mContext;
        // Called after the views and activity are set, because the handler is attached to
        // iv_discussion_comment and later calls activity.
        setOnClickListeners();
    }

    /**
     * 显示一条讨论动态：作者（profiles 里 id 为 ref_user_id 的那位）、标题、内容和时间
     */
    public void bindData(PostInfo post, List<ProfileInfo> profiles){
        // post, its reference and profiles must all be non-null; an empty profiles list only skips
        // the author fields.
        PostInfo.Reference ref = post.reference;
        // Every profile is checked with no break, so when ids repeat the last match wins; when
        // none match, name, organization and avatar keep whatever they showed before.
        for (ProfileInfo user : profiles) {
            if (user.getId() == ref.ref_user_id) {
                tv_discussion_name.setText(user.getRealname());
                tv_discussion_org.setText(user.getOrganization_name());
                ImageUtils.display(iv_lda_avatar, user.getAvatar(), ImageSize.Avatar, 16384);
            }
        }
        // Title goes to tv_discussion_content and the body text to tv_discussion_content_info.
        tv_discussion_content.setText(ref.title);
        tv_discussion_content_info.setText(ref.content);
        // The created value of the reference is turned into display text by Clock.getExistTime.
        tv_discussion_time.setText(Clock.getExistTime(ref.created));
    }

    private void setOnClickListeners(){

        /**
         * 点赞，评论  PopupWindow
         */
        iv_discussion_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                // Only a tap for which isFastClick returns false builds the popup; other taps are
                // ignored.
                if (!ClickHelperUtils.isFastClick()){
                    // Each accepted tap makes a fresh popup with its own comment and like
                    // callbacks.
                    LeftTextPopupWindow leftTextPopupWindow_dynamic = new LeftTextPopupWindow(mContext){

                        @Override
                        protected void comment(View v) {

                            // Opens the activity's input box, then closes this popup.
                            activity.ShowEditBox();

                            closeView();
                        }

                        @Override
                        protected void like(View v, ImageView imageView) {

                            //TODO   请求接口  并更改状态

                            closeView();

                        }
                    };

                    // Offset example: the icon at screen (300, 600) with 130 dp and 15 dp
                    // converting to 390 and 45 px gives a popup at (-90, 555), so near the left
                    // edge the x value can go below zero.
                    int[] location = new int[2];
                    v.getLocationOnScreen(location); //获取在屏幕上的绝对坐标

                    // 在评论按钮左侧显示弹窗
                    leftTextPopupWindow_dynamic.showView(v, Gravity.NO_GRAVITY, location[0] - (int)(ViewUtils.dip2px(mContext, 130)), location[1] - (int)(ViewUtils.dip2px(mContext, 15)));


                }
            }
        });

    }

}
