/*
 * Shows one article post as a list row. Each constructor stores the context and calls initView,
 * which inflates ym_common_article_item into this LinearLayout, caches the child views and
 * attaches the comment-icon click handler. bindData then fills the author fields from the matching
 * profile, and fills the title, summary and time from the post's reference. Tapping the comment
 * icon opens a LeftTextPopupWindow beside it, and that popup's comment action calls ShowEditBox on
 * the hosting DynamicListActivity.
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

public class DynamicArticleItem extends LinearLayout {

    private Context mContext;

    private LayoutInflater inflater;

    /**
     * Avatar view, filled by bindData through ImageUtils.display only when a profile in the list
     * matches the post's author id.
     */
    private RoundedImageView iv_lda_avatar;

    private ImageView iv_lda_rating;

    private TextView tv_article_name;

    private TextView tv_article_org;

    private TextView tv_article_channel;

    private TextView tv_article_content;

    private ImageView iv_article_imageview;

    private TextView tv_article_topic_content;

    private TextView tv_article_time;

    private ImageView iv_article_comment;

    private CommentAndSupportItem comment_and_support;

    /**
     * The hosting screen, taken by casting the context; the popup's comment action calls its
     * ShowEditBox.
     */
    private DynamicListActivity activity;

    /**
     * Every constructor sets mContext before calling initView, because initView casts mContext to
     * DynamicListActivity and would otherwise get null.
     */
    public DynamicArticleItem(Context context) {
        super(context);
        mContext = context;
        initView(context);
    }

    public DynamicArticleItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(context);
    }

    public DynamicArticleItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView(context);
    }

    private void initView(Context context) {
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this with attachToRoot true makes the layout's views children of this item, so
        // the findViewById calls below can find them.
        inflater.inflate(R.layout.ym_common_article_item, this, true);
        iv_lda_avatar = (RoundedImageView) findViewById(R.id.iv_user_avatar);
        iv_lda_rating = (ImageView) findViewById(R.id.iv_lda_rating);
        tv_article_name = (TextView) findViewById(R.id.tv_article_name);
        tv_article_org = (TextView) findViewById(R.id.tv_article_org);
        tv_article_channel  = (TextView) findViewById(R.id.tv_article_channel);
        tv_article_content = (TextView) findViewById(R.id.tv_article_content);
        iv_article_imageview = (ImageView) findViewById(R.id.iv_article_imageview);
        tv_article_topic_content =  (TextView) findViewById(R.id.tv_article_topic_content);
        tv_article_time = (TextView) findViewById(R.id.tv_article_time);
        iv_article_comment = (ImageView) findViewById(R.id.iv_article_comment);
        comment_and_support = new CommentAndSupportItem(context);
        // Throws ClassCastException unless the item is created with a DynamicListActivity as its
        // context.
        activity = (DynamicListActivity)mContext;
        // Runs last because the handler is attached to iv_article_comment, which must already be
        // found, and it later uses activity.
        setOnClickListeners();
    }

    /**
     * 显示一条文章动态：作者（profiles 里 id 为 ref_user_id 的那位）、标题、摘要和时间
     */
    public void bindData(PostInfo post, List<ProfileInfo> profiles){
        // post, post.reference and profiles must not be null, or this throws NullPointerException;
        // an empty profiles list leaves the author views unchanged.
        PostInfo.Reference ref = post.reference;
        // The loop does not stop at the first match, so if two profiles share ref_user_id the last
        // one's name, organization and avatar stay shown; with no match the author views keep
        // their previous content.
        for (ProfileInfo user : profiles) {
            if (user.getId() == ref.ref_user_id) {
                tv_article_name.setText(user.getRealname());
                tv_article_org.setText(user.getOrganization_name());
                ImageUtils.display(iv_lda_avatar, user.getAvatar(), ImageSize.Avatar, 16384);
            }
        }
        // The reference title goes into the content view and its summary into the topic view.
        tv_article_content.setText(ref.title);
        tv_article_topic_content.setText(ref.summary);
        tv_article_time.setText(Clock.getExistTime(ref.created));
    }

    private void setOnClickListeners(){

        /**
         * 点赞，评论  PopupWindow
         */
        iv_article_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is built and shown only when isFastClick returns false, so a tap that
                // ClickHelperUtils treats as too fast does nothing.
                if (!ClickHelperUtils.isFastClick()){
                    // A new popup is created on each accepted tap, with its comment and like
                    // callbacks overridden here.
                    LeftTextPopupWindow leftTextPopupWindow_dynamic = new LeftTextPopupWindow(mContext){

                        @Override
                        protected void comment(View v) {

                            // Lets the hosting activity show its input box, then closes the popup.
                            activity.ShowEditBox();

                            closeView();
                        }

                        @Override
                        protected void like(View v, ImageView imageView) {

                            //TODO   请求接口  并更改状态

                            closeView();

                        }
                    };

                    // The popup is placed from the icon's screen position, shifted left by 130 dp
                    // and up by 15 dp; e.g. with the icon at (500, 800) and the conversions giving
                    // 260 and 30 px, it opens at (240, 770).
                    int[] location = new int[2];
                    v.getLocationOnScreen(location); //获取在屏幕上的绝对坐标

                    // 在评论按钮左侧显示弹窗
                    leftTextPopupWindow_dynamic.showView(v, Gravity.NO_GRAVITY, location[0] - (int)(ViewUtils.dip2px(mContext, 130)), location[1] - (int)(ViewUtils.dip2px(mContext, 15)));

                }
            }
        });

    }

}
