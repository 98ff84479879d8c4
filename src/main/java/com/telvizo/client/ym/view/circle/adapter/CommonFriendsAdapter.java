/*
 * Shows users in rows of ym_circle_common_friends_item through BaseArrayAdapter's hooks.
 * getItemLayout names the row layout, getViewHolder names the holder class, and onBinding fills a
 * holder from the user at the given position.
 */
package com.telvizo.client.ym.view.circle.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltetor.client.ym.R;
import com.telvizo.client.app.BaseArrayAdapter;
import com.telvizo.client.beans.param.UserInfo;
import com.telvizo.client.util.ImageSize;
import com.telvizo.client.util.ImageUtils;

import java.util.List;

public class CommonFriendsAdapter extends BaseArrayAdapter<CommonFriendsAdapter.ViewHolder> {

    private List<UserInfo> mList;
    private Context mContext;

    public CommonFriendsAdapter(Context context, List<UserInfo> list) {
        super(context);
        this.mList = list;
        this.mContext = context;
    }

    @Override
    protected int getItemLayout() {
        return R.layout.ym_circle_common_friends_item;
    }

    @Override
    protected void onBinding(int position, final ViewHolder vh) {

        // The list must be non-null here, and it is also read without a check in getCount and
        // getItem.
        final UserInfo mUserInfo = mList.get(position);

        String user_header = mUserInfo.getAvatar();

        // Loads the avatar string into the portrait at avatar size, passing default_avatar as the
        // drawable argument.
        ImageUtils.display(vh.portrait, user_header, ImageSize.Avatar,
                R.drawable.default_avatar, 16384);

        vh.user_name.setText(mUserInfo.getRealname());
        // The user's title goes into the user_recommended view, and the department name goes into
        // user_hospital.
        vh.user_recommended.setText(mUserInfo.getTitle());
        vh.user_hospital.setText(mUserInfo.getDepartment_name());

    }

    @Override
    protected Class<ViewHolder> getViewHolder() {
        return ViewHolder.class;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Field initializers run after the superclass constructor returns, so each findView lookup
     * happens only once super(context, view) has completed.
     */
    public static class ViewHolder extends com.telvizo.client.app.ViewHolder {

        private ImageView portrait = (ImageView) findView(R.id.iv_user_avatar);
        private TextView user_name = (TextView) findView(R.id.user_name);
        private TextView user_recommended = (TextView) findView(R.id.user_recommended);
        private TextView user_hospital = (TextView) findView(R.id.user_hospital);

        public ViewHolder(Context context, View view) {
            super(context, view);
        }

    }

}
