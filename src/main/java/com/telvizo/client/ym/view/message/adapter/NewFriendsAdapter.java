/*
 * Binds the "new friends" list rows to FilteredNewFriend entries. Each row shows the other user's
 * name, organization, avatar and certification badge, plus a status line chosen from the friend
 * request result. The adapter keeps the caller's list as its data, and addData appends later pages
 * to that same list. Row views and their ViewHolder come from BaseArrayAdapter through
 * getItemLayout and getViewHolder, and onBinding fills them for each position.
 */
package com.telvizo.client.ym.view.message.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltetor.client.ym.R;
import com.telvizo.client.app.BaseArrayAdapter;
import com.telvizo.client.beans.bean.FilteredNewFriend;
import com.telvizo.client.beans.param.UserInfo;
import com.telvizo.client.libs.RoundedImageView;
import com.telvizo.client.util.CommonMatcher;
import com.telvizo.client.util.ImageSize;
import com.telvizo.client.util.ImageUtils;

import java.util.ArrayList;

/**
 * 新的朋友列表：头像、姓名、单位和好友请求的状态。
 */
public class NewFriendsAdapter extends BaseArrayAdapter<NewFriendsAdapter.ViewHolder> {

    /**
     * Status codes compared against the request result. Any other code hides the status line.
     */
    private static final int STATUS_REQUEST = 201;      // 对方请求添加我为好友
    private static final int STATUS_FRIEND = 203;       // 已是好友
    private static final int STATUS_DENIED = 204;       // 对方拒绝了我的请求
    private static final int STATUS_DENY = 205;         // 我拒绝了对方的请求

    /**
     * This is the list passed to the constructor, not a copy, so the caller's list and this
     * adapter see the same entries.
     */
    private final ArrayList<FilteredNewFriend> mList;

    public NewFriendsAdapter(Context context, ArrayList<FilteredNewFriend> list) {
        super(context);
        mList = list;
    }

    /**
     * 追加下一页数据
     */
    public void addData(ArrayList<FilteredNewFriend> list) {
        // This appends in place and then notifies the list, so a new page shows up below the rows
        // already on screen.
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public FilteredNewFriend getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    protected int getItemLayout() {
        return R.layout.act_new_friends_item;
    }

    @Override
    protected Class<ViewHolder> getViewHolder() {
        return ViewHolder.class;
    }

    @Override
    protected void onBinding(int position, ViewHolder holder) {
        // The item is read straight from mList, so getCount, getItem and the bound row always
        // refer to the same entry.
        FilteredNewFriend item = mList.get(position);
        UserInfo userInfo = item.getUserInfo();

        holder.user_name.setText(userInfo.getRealname());
        holder.user_organization.setText(userInfo.getOrganization_name());
        ImageUtils.display(holder.iv_user_avatar, userInfo.getAvatar(), ImageSize.Avatar, R.drawable.default_avatar, 16384);

        // A result of -1 means the user's certificate type has no badge image, so the badge view
        // is hidden. Otherwise the result is used directly as a drawable resource.
        int rid = CommonMatcher.getCertificateUserType(userInfo.certificate_user_type);
        if (rid == -1) {
            holder.iv_lda_rating.setVisibility(View.GONE);
        } else {
            holder.iv_lda_rating.setVisibility(View.VISIBLE);
            holder.iv_lda_rating.setImageResource(rid);
        }

        int text;
        // The status is cast to int so it can be matched against the int constants above. For
        // example, 203 shows the "accept" text, while 204 and 205 share the "deny" text.
        switch ((int) item.getFriendsResult().getStatus()) {
            case STATUS_REQUEST:
                text = R.string.new_friends_sent;
                break;
            case STATUS_FRIEND:
                text = R.string.new_friends_accept;
                break;
            case STATUS_DENIED:
            case STATUS_DENY:
                text = R.string.new_friends_deny;
                break;
            default:
                // A value of 0 marks "no status text", so an unknown code such as 202 hides the
                // status view. It never reaches setText.
                text = 0;
                break;
        }
        if (text == 0) {
            holder.tv_new_friend_status.setVisibility(View.GONE);
        } else {
            holder.tv_new_friend_status.setVisibility(View.VISIBLE);
            holder.tv_new_friend_status.setText(text);
        }
    }

    /**
     * Holds the row's child views, each looked up once with findViewById when the row view is
     * created, so binding a recycled row does not search the view tree again.
     */
    public static class ViewHolder extends com.telvizo.client.app.ViewHolder {
        RoundedImageView iv_user_avatar;
        ImageView iv_lda_rating;
        TextView user_name;
        TextView user_organization;
        TextView tv_new_friend_status;

        public ViewHolder(Context context, View contentView) {
            super(context, contentView);
            iv_user_avatar = (RoundedImageView) contentView.findViewById(R.id.iv_user_avatar);
            iv_lda_rating = (ImageView) contentView.findViewById(R.id.iv_lda_rating);
            user_name = (TextView) contentView.findViewById(R.id.user_name);
            user_organization = (TextView) contentView.findViewById(R.id.user_organization);
            tv_new_friend_status = (TextView) contentView.findViewById(R.id.tv_new_friend_status);
        }
    }
}
