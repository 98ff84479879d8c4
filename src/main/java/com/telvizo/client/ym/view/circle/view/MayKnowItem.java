/*
 * A compound row view for a person card: it inflates its layout into itself, looks up its child
 * views once at construction, and fills them from a UserInfo in bindData. All three constructors
 * go through initView, so the child fields are set before any bindData call. A tap on the
 * add-friend text is passed on to the OnAddClickListener set by the owning screen.
 * setOnAddClickListener must be called before the row can be tapped, because the click handler
 * calls the listener without a null check.
 */
package com.telvizo.client.ym.view.circle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltetor.client.ym.R;
import com.telvizo.client.beans.param.UserInfo;
import com.telvizo.client.libs.RoundedImageView;
import com.telvizo.client.util.CommonMatcher;
import com.telvizo.client.util.ImageSize;
import com.telvizo.client.util.ImageUtils;

/**
 * 可能认识的医生item
 */
public class MayKnowItem extends LinearLayout {
    private OnAddClickListener onAddClickListener;
    private LayoutInflater inflater;
    private RoundedImageView iv_user_avatar;
    private ImageView iv_lda_rating;// 是否权威
    private TextView tv_maykonw_name;
    private TextView tv_circle_org;
    private TextView tv_commonfriends;
    private TextView tv_department;
    private TextView tv_title;
    private TextView tv_circle_addfriend;
    private UserInfo userInfo;
    private ImageView certification_V;// 此人的头部加V

    public MayKnowItem(Context context) {
        super(context);
        initView(context);
    }

    public MayKnowItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MayKnowItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated root becomes a child of this LinearLayout and the
        // findViewById calls below can find its views straight away.
        inflater.inflate(R.layout.ym_circle_person_maykonw_item, this, true);

        iv_user_avatar = (RoundedImageView) findViewById(R.id.iv_user_avatar);
        iv_lda_rating = (ImageView) findViewById(R.id.iv_lda_rating);
        tv_maykonw_name = (TextView) findViewById(R.id.tv_maykonw_name);
        tv_circle_org = (TextView) findViewById(R.id.tv_circle_org);
        tv_commonfriends = (TextView) findViewById(R.id.tv_commonfriends);
        tv_department = (TextView) findViewById(R.id.tv_department);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_circle_addfriend = (TextView) findViewById(R.id.tv_circle_addfriend);
        certification_V = (ImageView) findViewById(R.id.iv_lda_rating);
    }

    /**
     * Every text field is overwritten on each call, so a recycled row shows no data left over from
     * an earlier item.
     */
    public void bindData(UserInfo item) {
        String avatar = item.getAvatar();
        ImageUtils.display(iv_user_avatar, avatar, ImageSize.Avatar, R.drawable.default_avatar, 16384);
        iv_lda_rating.setVisibility(item.is_certificated() ? View.VISIBLE : View.GONE);
        tv_maykonw_name.setText(item.getRealname());
        tv_circle_org.setText(item.getOrganization_name());
        tv_commonfriends.setText(item.getCommon_friends_summary());
        tv_department.setText(item.getDepartment_name());
        tv_title.setText(item.getTitle());
        // A new listener replaces the previous one on each bind, so a reused row keeps only one
        // handler. The callback takes no arguments, so the owner has to know which item the row
        // was bound to.
        tv_circle_addfriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddClickListener.onAddClicked();
            }
        });
        // CommonMatcher returns either -1, which hides the badge, or a value that is passed
        // straight to setImageResource as a drawable id.
        int certificateUserType = CommonMatcher.getCertificateUserType(item.certificate_user_type);
        if (certificateUserType == -1) {
            certification_V.setVisibility(GONE);
        } else {
            certification_V.setVisibility(VISIBLE);
            certification_V.setImageResource(certificateUserType);
        }
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setOnAddClickListener(OnAddClickListener onAddClickListener) {
        this.onAddClickListener = onAddClickListener;
    }

    /**
     * Callback with no parameters for the add-friend tap. There is one listener per row.
     */
    public interface OnAddClickListener {
        public void onAddClicked();
    }

}
