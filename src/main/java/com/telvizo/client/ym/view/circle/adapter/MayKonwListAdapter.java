/*
 * Lists suggested users with avatar, name, common-friend summary, organization and an optional
 * certification badge. Each row is inflated once, its views are cached in a ViewHolder stored as
 * the row's tag, and it is rebound on every getView. The add button and a long press are passed to
 * the LongClickListener given through setLongClickListener, which must be set before either is
 * used. A plain tap opens PersonalInformationActivity directly with the row's user.
 */
package com.telvizo.client.ym.view.circle.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltetor.client.ym.R;
import com.telvizo.client.beans.param.UserInfo;
import com.telvizo.client.libs.RoundedImageView;
import com.telvizo.client.util.CommonMatcher;
import com.telvizo.client.util.ImageSize;
import com.telvizo.client.util.ImageUtils;
import com.telvizo.client.ym.view.my.activity.PersonalInformationActivity;
import com.telvizo.im.adapter.BaseAdapter;

import java.io.Serializable;
import java.util.List;

public class MayKonwListAdapter extends BaseAdapter {
    private LongClickListener longClickListener;
    private Context mContext;

    private List<UserInfo> mList;

    public boolean isHide = false;
    public int mHidePosition;

    public MayKonwListAdapter(Context context, List<UserInfo> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list is shown as empty, but getItem and the click handlers still expect a
        // non-null list.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public UserInfo getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Only a fresh row is inflated and searched for its views; a recycled row gets its holder
        // back from the tag set below.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.ym_circle_may_know_listview_item,
                    null);
            holder.rl_may_know = (RelativeLayout) convertView.findViewById(R.id.rl_may_know);
            holder.iv_may_know_add = (ImageView) convertView.findViewById(R.id.iv_may_know_add);
            holder.iv_user_avatar = (RoundedImageView) convertView.findViewById(R.id.iv_user_avatar);
            holder.user_name = (TextView) convertView.findViewById(R.id.user_name);
            holder.tv_common_friends = (TextView) convertView.findViewById(R.id.tv_common_friends);
            holder.tv_org_name = (TextView) convertView.findViewById(R.id.tv_org_name);
            holder.certification_V = (ImageView) convertView.findViewById(R.id.iv_lda_rating);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Listeners are replaced on every bind because they capture position. Old ones left on a
        // recycled row would act on the user it showed before.
        holder.iv_may_know_add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                longClickListener.addBtnClick(position, getItem(position));
            }
        });

        ImageUtils.display(holder.iv_user_avatar, getItem(position).getAvatar(), ImageSize.Avatar,
                R.drawable.default_avatar, 16384);
        holder.user_name.setText(getItem(position).getRealname());
        holder.tv_common_friends.setText(getItem(position).getCommon_friends_summary());
        holder.tv_org_name.setText(getItem(position).getOrganization_name());

        // CommonMatcher returns -1 when there is no badge, and otherwise a value used directly as
        // the image resource.
        int type = CommonMatcher.getCertificateUserType(getItem(position).certificate_user_type);

        // Both branches set visibility, because a recycled row may still show the badge of a user
        // it displayed earlier.
        if (type == -1) {

            holder.certification_V.setVisibility(View.GONE);

        } else {

            holder.certification_V.setVisibility(View.VISIBLE);
            holder.certification_V.setImageResource(type);
        }


        holder.rl_may_know.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0) {
                // Returning true consumes the long press, so the click listener below does not
                // also fire.
                longClickListener.longClikc(position);
                return true;
            }
        });
        holder.rl_may_know.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(mContext,
                        PersonalInformationActivity.class);
                // Sends the same extras that SchoolmateActivity builds for this screen: FROM set
                // to other_person, is_friend, and the user as other_person_info.
                intent.putExtra("FROM", "other_person");
                intent.putExtra("is_friend",
                        mList.get(position).is_friend());
                intent.putExtra("other_person_info", (Serializable) mList
                        .get(position));
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    public static class ViewHolder {
        RelativeLayout rl_may_know;
        ImageView iv_may_know_add;
        RoundedImageView iv_user_avatar;
        TextView user_name;
        TextView tv_common_friends;
        TextView tv_org_name;
        ImageView certification_V;

    }

    /**
     * Callbacks for a row's long press and its add button. longClikc gets only the position, while
     * addBtnClick also gets that row's user.
     */
    public interface LongClickListener {
        public void longClikc(int position);

        public void addBtnClick(int position, UserInfo userInfo);
    }

    public void setLongClickListener(LongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }
}
