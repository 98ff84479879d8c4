/*
 * Shows one friend post as a list row, with its images in a NineImageView and a
 * CommentAndSupportItem appended below the inflated layout. Each constructor stores the context
 * and calls initView; the list-taking constructor also stores the comment list first, so initView
 * can hand it to CommentAndSupportItem. bindData sets the author fields from the matching profile,
 * the content and time from the post's reference, and the image grid from its image links. Tapping
 * the comment icon opens a LeftTextPopupWindow whose comment action calls ShowEditBox on the
 * hosting DynamicListActivity.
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
import com.telvizo.client.beans.home.CommentContent;
import com.telvizo.client.libs.RoundedImageView;
import com.telvizo.client.util.ClickHelperUtils;
import com.telvizo.client.util.Clock;
import com.telvizo.client.util.ImageSize;
import com.telvizo.client.util.ImageUtils;
import com.telvizo.client.util.ViewUtils;
import com.telvizo.client.ym.view.common.activity.DynamicListActivity;
import com.telvizo.client.ym.view.common.widget.LeftTextPopupWindow;
import com.telvizo.client.ym.view.common.widget.NineImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态Item项
 */
public class DynamicItem extends LinearLayout {

    /**
     * 上下文
     */
    private Context mContext;

    private LayoutInflater inflater;

    /**
     * Filled only when bindData finds a profile whose id equals the author id.
     */
    private RoundedImageView iv_lda_avatar;

    private ImageView iv_lda_rating;

    private TextView tv_name;

    private TextView tv_org;

    private TextView tv_channel;

    private TextView tv_content;

    /**
     * Grid that receives the post's image links in bindData.
     */
    private NineImageView iv_imageview;

    private TextView tv_time;

    private ImageView iv_comment;

    private CommentAndSupportItem comment_and_support;

    /**
     * Cast from the context in initView; used as the popup's comment target and passed to
     * setImages.
     */
    private DynamicListActivity activity;

    /**
     * Starts empty, so the three view-style constructors give CommentAndSupportItem an empty list;
     * the list-taking constructor replaces it.
     */
    private List<CommentContent.Comments> mList = new ArrayList<CommentContent.Comments>();

    /**
     * Each constructor assigns mContext before initView, because initView casts it to
     * DynamicListActivity.
     */
    public DynamicItem(Context context) {
        super(context);
        mContext = context;
        initView(context);
    }

    public DynamicItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(context);
    }

    public DynamicItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView(context);
    }


    /**
     * mList is assigned before initView runs, since initView passes mList to the new
     * CommentAndSupportItem; the same list object is handed over.
     */
    public DynamicItem(Context context, List<CommentContent.Comments> comment){
        super(context);
        mContext = context;
        mList = comment;  //所有评论集合
        initView(context);
    }


    private void initView(Context context){
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot true makes the layout's views children of this item, so findViewById below
        // finds them.
        inflater.inflate(R.layout.ym_common_dynamic_item, this, true);
        iv_lda_avatar = (RoundedImageView) findViewById(R.id.iv_user_avatar);
        iv_lda_rating = (ImageView) findViewById(R.id.iv_lda_rating);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_org = (TextView) findViewById(R.id.tv_org);
        tv_channel = (TextView) findViewById(R.id.tv_channel);
        tv_content = (TextView) findViewById(R.id.tv_content);
        iv_imageview = (NineImageView) findViewById(R.id.iv_imageview);
        tv_time = (TextView) findViewById(R.id.tv_time);
        iv_comment = (ImageView) findViewById(R.id.iv_comment);
        comment_and_support = new CommentAndSupportItem(context, mList);
        // Appended after the inflated children, so the comment and like block is this item's last
        // child.
        addView(comment_and_support);
        // Throws ClassCastException unless the context is a DynamicListActivity.
        activity = (DynamicListActivity)mContext;

        // Runs last because the handler is set on iv_comment, which must already be found.
        setOnClickListeners();
    }

    /**
     * 显示一条好友动态：作者（profiles 里 id 为 ref_user_id 的那位）、内容、时间和图片
     */
    public void bindData(PostInfo post, List<ProfileInfo> profiles){
        // post, post.reference and profiles must be non-null; an empty profiles list leaves the
        // author fields unchanged.
        PostInfo.Reference ref = post.reference;
        // The loop has no break: with repeated ids the last match stays shown, and with no match
        // the author views keep their previous content.
        for (ProfileInfo user : profiles) {
            if (user.getId() == ref.ref_user_id) {
                tv_name.setText(user.getRealname());
                tv_org.setText(user.getOrganization_name());
                ImageUtils.display(iv_lda_avatar, user.getAvatar(), ImageSize.Avatar, 16384);
            }
        }
        tv_content.setText(ref.content);
        tv_time.setText(Clock.getExistTime(ref.created));

        //多图所有链接地址
        final List<String> imgList = ref.images == null ? new ArrayList<String>() : ref.images;


        // imgList is an empty list when ref.images is null, so setImages always receives a list,
        // along with the activity and R.drawable.ic_launcher.
        iv_imageview.setViewOnClick(true);     //是否开启图片点击
        iv_imageview.setImages(activity, R.drawable.ic_launcher, imgList);


    }

    private void setOnClickListeners(){

        /**
         * 点赞，评论  PopupWindow
         */
        iv_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The popup is created only when isFastClick returns false; any other tap does
                // nothing.
                if (!ClickHelperUtils.isFastClick()){
                    // A new popup per accepted tap, with its comment and like callbacks overridden
                    // here.
                    LeftTextPopupWindow leftTextPopupWindow_dynamic = new LeftTextPopupWindow(mContext){

                        @Override
                        protected void comment(View v) {

                            // Asks the hosting activity to show its input box, then closes the
                            // popup.
                            activity.ShowEditBox();

                            closeView();

                        }

                        @Override
                        protected void like(View v, ImageView imageView) {

                            //TODO   请求接口  并更改状态

                            closeView();

                        }
                    };

                    // The popup sits 130 dp left of and 15 dp above the icon's screen position;
                    // e.g. an icon at (620, 900) with conversions of 390 and 45 px puts it at
                    // (230, 855).
                    int[] location = new int[2];
                    v.getLocationOnScreen(location); //获取在屏幕上的绝对坐标

                    // 在评论按钮左侧显示弹窗
                    leftTextPopupWindow_dynamic.showView(v, Gravity.NO_GRAVITY, location[0] - (int)(ViewUtils.dip2px(mContext, 130)), location[1] - (int)(ViewUtils.dip2px(mContext, 15)));

                }
            }
        });
    }

}
