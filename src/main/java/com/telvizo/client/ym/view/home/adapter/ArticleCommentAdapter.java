/*
 * Shows the top-level comments of an article, one row per FeedDto. Each row is a DetailCommentItem
 * holding a nested reply list, which a new CommentMListAdapter drives on every bind. The row's
 * comment button opens a popup. The popup's comment and like actions, and the nested adapter's
 * name, reply and long-press callbacks, are all passed on to the one ClickListener given to
 * setClickListener. That listener must be set before any of these is tapped, because each forward
 * calls it directly. The user list passed in is shared with every nested adapter and resolves user
 * ids to names and profile data.
 */
package com.telvizo.client.ym.view.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltetor.client.ym.R;
import com.telvizo.client.beans.home.FeedDto;
import com.telvizo.client.beans.param.UserInfo;
import com.telvizo.client.libs.MListView;
import com.telvizo.client.libs.RoundedImageView;
import com.telvizo.client.util.ClickHelperUtils;
import com.telvizo.client.util.SharedPreferencesUtil;
import com.telvizo.client.util.ViewUtils;
import com.telvizo.client.ym.view.common.widget.LeftTextPopupWindow;
import com.telvizo.client.ym.view.localCommonView.DetailCommentItem;
import com.telvizo.client.ym.view.my.activity.PersonalInformationActivity;
import com.telvizo.im.adapter.BaseAdapter;

import java.util.List;

/**
 * @类名： ArticleCommentAdapter
 * @描述： 文章评论类
 */
public class ArticleCommentAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * Shared by reference with every CommentMListAdapter this adapter builds, and it also holds
     * the logged-in user appended by the constructor.
     */
    private List<UserInfo> userInfoList;
    private CommentMListAdapter adapter;
    private List<FeedDto> feedDtoList;
    private int index;
    private ClickListener mListener;
    /**
     * A new popup is built on each press of a row's comment button, so this holds only the latest
     * one.
     */
    private LeftTextPopupWindow leftTextPopupWindow_dynamic;

    /**
     * 评论构造方法
     * @param context   用户上下文
     * @param userInfoList 评论人头像等信息
     * @param commentArrlist   评论内容
     */
    public ArticleCommentAdapter(Context context, List<UserInfo> userInfoList, List<FeedDto> commentArrlist) {
        mContext = context;
        this.userInfoList = userInfoList;
        // Appends the logged-in user to the caller's own list, not a copy, so the current user's
        // name resolves through the same lookup as other users. Each adapter built on the same
        // list adds one more entry.
        userInfoList.add(SharedPreferencesUtil.getUserInfo(mContext));
        this.feedDtoList = commentArrlist;
        index = 0;
    }

    /**
     * 获取数据长度
     */
    @Override
    public int getCount() {
        // A null comment list yields zero rows instead of failing.
        return feedDtoList == null ? 0 : feedDtoList.size();
    }

    @Override
    /**
     * 根据position获取数据
     */
	public FeedDto getItem(int position) {
        // There is no bounds check, so position must be below getCount().
        return feedDtoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 初始化视图组件以及组件内容
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // The cast assumes any recycled view is a DetailCommentItem built by this method.
        DetailCommentItem detailCommentItem = (DetailCommentItem) convertView;//从父级适配器里面加载进来的视图
        if (convertView == null) {
            holder = new ViewHolder();
            detailCommentItem = new DetailCommentItem(mContext);
            holder.iv_comment = (ImageView) detailCommentItem.findViewById(R.id.iv_comment);
            holder.lv_comments_listview = (MListView) detailCommentItem.findViewById(R.id.lv_comments_listview);
            holder.iv_avatar = (RoundedImageView) detailCommentItem.findViewById(R.id.iv_user_avatar);
            // Keeping the holder as the tag lets recycled rows skip the findViewById lookups.
            detailCommentItem.setTag(holder);
        } else {
            holder = (ViewHolder) detailCommentItem.getTag();

        }
        final DetailCommentItem finalDetailCommentItem = detailCommentItem;

        // Listeners are reattached on every bind so they capture this binding's position,
        // replacing those from the row's earlier use.
        holder.iv_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ClickHelperUtils.isFastClick() drops taps that come too soon after the last one,
                // so one tap cannot open two popups.
                if (!ClickHelperUtils.isFastClick()) {
                    initPopMenu(v, finalDetailCommentItem, position);
                }
            }
        });

        //点击评论头像，进入个人信息界面
        holder.iv_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickHelperUtils.isFastClick()) {
                    long user_id_comment = getItem(position).user_id; //被点击用户的对应的评论、回复的user_id
                    Intent intent = new Intent(mContext, PersonalInformationActivity.class);
                    // If the commenter is the logged-in user, the profile screen opens with FROM
                    // set to one_self and no user data.
                    if (user_id_comment == SharedPreferencesUtil.getUserInfo(mContext).getId()) {
                        //是自己
                        intent.putExtra("FROM", "one_self");
                        mContext.startActivity(intent);
                    } else {
                        //不是自己
                        intent.putExtra("FROM", "other_person");
                        // The whole list is scanned, so if an id appears more than once the last
                        // match's extras win. If nothing matches, only FROM is set before the
                        // screen starts.
                        for (UserInfo userInfo : userInfoList) {
                            if (user_id_comment == userInfo.getId()) {
                                intent.putExtra("other_person_info", userInfo);
                                intent.putExtra("is_friend", userInfo.is_friend());
                            }
                        }
                        mContext.startActivity(intent);

                    }
                }

            }
        });
        //显示文章评论
        detailCommentItem.bindData(userInfoList, feedDtoList.get(position));
        // This field is replaced on every bind, so it holds the reply adapter of the row bound
        // most recently. The reply callbacks read the field when they are clicked.
        adapter = new CommentMListAdapter(mContext, feedDtoList.get(position), userInfoList);
        // The holder keeps this row's own reply adapter, so initPopMenu passes the adapter of the
        // row that was pressed and not whatever the shared field holds by then.
        holder.adapter = adapter;
        // This must run after the field is assigned, because setListener registers on the field's
        // current value.
        setListener(position, detailCommentItem);
        holder.lv_comments_listview.setAdapter(adapter);
        return detailCommentItem;
    }

    /**
     * 初始化popmenu
     * @param v
     * @param detailCommentItem
     * @param position
     */
    private void initPopMenu(View v, final DetailCommentItem detailCommentItem, final int position) {
        // The adapter is read from the row's tag at press time, so it belongs to the row's latest
        // binding.
        final CommentMListAdapter rowAdapter = ((ViewHolder) detailCommentItem.getTag()).adapter;
        // Both overrides pass on the row, the position and that row's adapter with a type
        // constant, then close the popup.
        leftTextPopupWindow_dynamic = new LeftTextPopupWindow(mContext) {

            @Override
            protected void comment(View v) {
                mListener.click(v, detailCommentItem, DetailCommentItem.LEVEL_TWO_COMMENT, position, rowAdapter);
                closeView();
            }

            @Override
            protected void like(View v, ImageView imageView) {
                mListener.click(v, detailCommentItem, DetailCommentItem.PRAISE, position, rowAdapter);
                closeView();
            }
        };
        int[] location = new int[2];
        // The like icon is set from the current item's is_liked before the popup is shown.
        leftTextPopupWindow_dynamic.setLikeDrawable(feedDtoList.get(position).is_liked);
        v.getLocationOnScreen(location);
        // The popup is placed ViewUtils.dip2px(130) left of and dip2px(15) above the button's
        // screen position. For example, if those calls give 260 and 30, a button at (700, 900)
        // puts the popup at (440, 870).
        leftTextPopupWindow_dynamic.showView(v, 0x00, location[0] - (int) ViewUtils.dip2px(mContext, 130), location[1] - (int) ViewUtils.dip2px(mContext, 15));
    }

    /**
     * 设置CommentMListAdapter监听
     * @param position
     * @param detailCommentItem
     */
    private void setListener(final int position, final DetailCommentItem detailCommentItem) {
        // The callbacks keep this binding's position, but they read the adapter field when
        // clicked.
        adapter.setArticleCommentMListListner(new CommentMListAdapter.ArticleCommentMListListner() {

            @Override
            public void comment(int type, long user_id, int position_mlist, long reply_user_id, TextView comment_view) {
                // Only CLICK_NAME and LEVEL_THREE_COMMENT are passed on, each with its type
                // unchanged; any other type is ignored.
                switch (type) {
                    case DetailCommentItem.CLICK_NAME:
                        mListener.sublistclick(DetailCommentItem.CLICK_NAME, adapter, user_id, position, position_mlist, reply_user_id, comment_view);
                        break;
                    case DetailCommentItem.LEVEL_THREE_COMMENT:
                        mListener.sublistclick(DetailCommentItem.LEVEL_THREE_COMMENT, adapter, user_id, position, position_mlist, reply_user_id, comment_view);
                        break;
                }
            }

            @Override
            public void longClick(View v, String content, long user_id, long click_item_id) {
                // The outer row position is added so the listener knows which top-level comment
                // holds the long-pressed reply.
                mListener.longClick(v, content, position, user_id, click_item_id);
            }
        });
    }

    public void setClickListener(ClickListener listener) {
        mListener = listener;
    }

    class ViewHolder {

        ImageView iv_comment;
        MListView lv_comments_listview;
        RoundedImageView iv_avatar;
        CommentMListAdapter adapter;
    }


    /**
     * Across these methods, position and position_List are the index of the top-level comment, and
     * position_mlist is the index within its reply list.
     */
    public interface ClickListener {
        void click(View v, DetailCommentItem detailCommentItem, int type, int position, CommentMListAdapter adapter);

        void longClick(View v, String content, int position, long user_id, long click_item_id);

        void sublistclick(int type_sub, CommentMListAdapter adapter, long user_id, int position_List, int position_mlist, long reply_user_id, TextView comment_view);
    }

}
