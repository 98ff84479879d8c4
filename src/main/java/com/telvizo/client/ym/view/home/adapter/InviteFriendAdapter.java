/*
 * Lists friends who can be invited, showing each one's avatar, real name, organization and a
 * certification mark. notifyList swaps in a new list by reference and refreshes the view. Tapping
 * an avatar opens PersonalInformationActivity for that user, with FROM set to other_person, the
 * UserInfo and the friend flag passed in a Bundle.
 */
package com.telvizo.client.ym.view.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltetor.client.ym.R;
import com.telvizo.client.app.BaseArrayAdapter;
import com.telvizo.client.beans.param.UserInfo;
import com.telvizo.client.libs.RoundedImageView;
import com.telvizo.client.util.ClickHelperUtils;
import com.telvizo.client.util.ImageSize;
import com.telvizo.client.util.ImageUtils;
import com.telvizo.client.ym.view.my.activity.PersonalInformationActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @类名： InviteFriendAdapter
 * @描述： 邀请加入专栏，选择好友类
 */

public class InviteFriendAdapter extends BaseArrayAdapter<InviteFriendAdapter.ViewHolder> {

    public Context mContext;
    /**
     * This starts empty, so the count is 0 until notifyList is called. A null passed later is
     * handled by the null checks in getCount and onBinding.
     */
    private List<UserInfo> mList = new ArrayList<UserInfo>();

    public InviteFriendAdapter(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * 设置列表
     *
     * @param list
     */
    public void notifyList(List<UserInfo> list) {
        mList = list;
        notifyDataSetChanged();
    }

    /**
     * 获取viewItem
     *
     * @return
     */
    @Override
    protected int getItemLayout() {
        return R.layout.ym_item_invite_friend_help;
    }

    /**
     * 适配数据
     *
     * @param position
     * @param holder
     */
    @Override
    protected void onBinding(final int position, ViewHolder holder) {
        // A null list binds nothing, and getCount reports zero rows in that case.
        if (mList != null) {
            holder.user_name.setText(mList.get(position).getRealname());
            holder.user_organization.setText(mList.get(position).getOrganization_name());
            // The avatar is loaded through ImageUtils, with default_avatar as the fallback image.
            ImageUtils.display(holder.iv_user_avatar, mList.get(position).getAvatar(), ImageSize.Avatar, R.drawable.default_avatar, 16384);
            // The listener is reattached on each bind so it captures the current position.
            holder.iv_user_avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickHelperUtils.isFastClick()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("FROM", "other_person");
                        // The cast succeeds at runtime only if the UserInfo object implements
                        // Serializable.
                        bundle.putSerializable("other_person_info", (Serializable) mList.get(position));
                        bundle.putBoolean("is_friend", mList.get(position).is_friend());
                        Intent intent = new Intent(mContext, PersonalInformationActivity.class);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                }
            });

            // Both branches set visibility, so a recycled row never keeps another user's
            // certification mark.
            if (mList.get(position).is_certificated()) {
                holder.iv_lda_rating.setVisibility(View.VISIBLE);
            } else {
                holder.iv_lda_rating.setVisibility(View.GONE);
            }

        }
    }

    @Override
    protected Class<ViewHolder> getViewHolder() {
        return ViewHolder.class;
    }

    @Override
    public int getCount() {
        return (mList != null) ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {

        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public static class ViewHolder extends com.telvizo.client.app.ViewHolder {
        RoundedImageView iv_user_avatar;
        ImageView iv_lda_rating;
        TextView user_name;
        TextView user_organization;
        RelativeLayout rl_invite;
        ImageView iv_select_state;

        /**
         * ViewHolder构造方法
         *
         * @param context
         * @param contentView
         */
        public ViewHolder(Context context, View contentView) {
            super(context, contentView);
            // The views are looked up directly with contentView.findViewById, not with the base
            // holder's findView.
            iv_user_avatar = (RoundedImageView) contentView.findViewById(R.id.iv_user_avatar);
            iv_lda_rating = (ImageView) contentView.findViewById(R.id.iv_lda_rating);
            user_name = (TextView) contentView.findViewById(R.id.user_name);
            user_organization = (TextView) contentView.findViewById(R.id.user_organization);
            iv_select_state = (ImageView) contentView.findViewById(R.id.iv_select_state);
            rl_invite = (RelativeLayout) contentView.findViewById(R.id.rl_invite);
        }
    }
}
