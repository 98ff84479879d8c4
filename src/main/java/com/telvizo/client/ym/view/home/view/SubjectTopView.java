/*
 * Header of a subject row showing the creator's avatar, name, organization, relation text,
 * certification badge and a channel-and-type label. initView inflates the header layout and caches
 * each child view. bindData fills them from a UserInfo plus the Subject being shown, and
 * SubjectItem calls it on every bind. A null text field from UserInfo is shown as an empty string.
 */
package com.telvizo.client.ym.view.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltetor.client.ym.R;
import com.telvizo.client.beans.home.Subject;
import com.telvizo.client.beans.param.UserInfo;
import com.telvizo.client.libs.RoundedImageView;
import com.telvizo.client.util.CommonMatcher;
import com.telvizo.client.util.ImageSize;
import com.telvizo.client.util.ImageUtils;

public class SubjectTopView extends LinearLayout {

    private TextView name, org, subjectType, relation;
    private RoundedImageView avatar;
    private LayoutInflater inflater;
    private ImageView iv_certification_v;

    public SubjectTopView(Context context) {
        super(context);
        initView(context);
    }

    public SubjectTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SubjectTopView(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ym_home_info_article_item_one, this, true);
        avatar = (RoundedImageView) this.findViewById(R.id.iv_user_avatar);
        name = (TextView) findViewById(R.id.tv_yipd_name);
        org = (TextView) findViewById(R.id.tv_yipd_org);
        subjectType = (TextView) findViewById(R.id.subject_type);
        relation = (TextView) findViewById(R.id.relation);
        iv_certification_v = (ImageView) findViewById(R.id.iv_certification_v);
    }

    /**
     * A null userInfo clears the creator's name, organization, relation, avatar and badge, so a
     * reused view keeps none of an earlier row's creator. Otherwise subject must not be null.
     */
    public void bindData(final UserInfo userInfo, final Subject subject) {
        if (userInfo != null) {
            name.setText(null == userInfo.getRealname() ? "" : userInfo
                    .getRealname());
            org.setText(null == userInfo.getOrganization_name() ? "" : userInfo
                    .getOrganization_name());

            // CommonMatcher maps the numeric subject type to a label. The line reads channel name,
            // a dot, then that label, so channel "Cardio" with label "Article" gives
            // "Cardio.Article". A null channel_name formats as "null".
            String typeText = CommonMatcher.getSubjectType(subject.type);
            String channelName = subject.channel_name;
            subjectType.setText(String.format("%s.%s", channelName, typeText));

            relation.setText(null == userInfo.getRelation_summary() ? ""
                    : userInfo.getRelation_summary());
            // The avatar is loaded at avatar size without a placeholder drawable argument.
            ImageUtils.display(avatar,userInfo.getAvatar(),ImageSize.Avatar,16384);
            // CommonMatcher returns -1 when the certificate type has no badge image; the badge is
            // then hidden, otherwise it is shown with the returned drawable id.
            int userTypeImgId = CommonMatcher.getCertificateUserType(userInfo.certificate_user_type);
            if (userTypeImgId == -1) {
                iv_certification_v.setVisibility(View.GONE);
            } else {
                iv_certification_v.setVisibility(View.VISIBLE);
                iv_certification_v.setImageResource(userTypeImgId);
            }
        } else {
            // Setting the avatar drawable to null leaves the image view empty until the next bind
            // with a user.
            name.setText("");
            org.setText("");
            relation.setText("");
            avatar.setImageDrawable(null);
            iv_certification_v.setVisibility(View.GONE);
        }
    }
}
