/*
 * List row for a user in a circle. initView inflates the common user-item layout and caches its
 * views. bindData fills the avatar, name, title, organization and certification badge from a
 * UserInfo. initListener wires the add control to open AddFriendsActivity. The bound UserInfo is
 * kept in a field, so the add click sends whichever user was bound last.
 */
package com.telvizo.client.ym.view.localCommonView;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltetor.client.ym.R;
import com.telvizo.client.beans.param.UserInfo;
import com.telvizo.client.libs.RoundedImageView;
import com.telvizo.client.util.CommonMatcher;
import com.telvizo.client.util.ImageSize;
import com.telvizo.client.util.ImageUtils;
import com.telvizo.client.util.LogUtil;
import com.telvizo.client.ym.view.circle.activity.AddFriendsActivity;

public class CircleItem extends LinearLayout {
	private LayoutInflater inflater;
	private RoundedImageView iv_user_avatar;
	private TextView user_name, user_recommended,user_desc;
	private View action_add;
	private RelativeLayout frameLayout;
	private ImageView iv_lda_rating; //身份是否认证标记键
	private ImageView certification_V;
	private UserInfo userInfo;

	public CircleItem(Context context) {
		super(context);
		initView(context);
	}

	public CircleItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public CircleItem(Context context, AttributeSet attrs,
					  int defStyle) {
		super(context, attrs, defStyle);
		initView(context);

	}

	private void initView(Context context) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View parent = inflater.inflate(R.layout.ym_common_list_item_user, this, true);
		frameLayout = (RelativeLayout) parent.findViewById(R.id.common_user_container);
		action_add = parent.findViewById(R.id.action_add);
		iv_user_avatar = (RoundedImageView) parent.findViewById(R.id.iv_user_avatar);
		iv_lda_rating = (ImageView) parent.findViewById(R.id.iv_lda_rating);
		user_name = (TextView) parent.findViewById(R.id.user_name);
		user_recommended = (TextView) parent.findViewById(R.id.user_recommended);
		user_desc = (TextView) parent.findViewById(R.id.user_desc);

	}

	public void bindData(final UserInfo rs) {
		// The add control is hidden on every bind, including a bind with null.
		action_add.setVisibility(View.GONE);
		userInfo = rs;

		// A null user changes nothing else, and each null text field below keeps whatever text an
		// earlier bind set.
		if(null != rs) {
			if (null != rs.getAvatar()) {
				// Without an avatar URL nothing is loaded, so the image view keeps its previous
				// picture.
				ImageUtils.display(iv_user_avatar, rs.getAvatar(),
						ImageSize.S40x40, R.drawable.default_avatar, 16384);
			}

			boolean isCertificated = rs.is_certificated();
			// This visibility is provisional: the certificate-type lookup below sets the badge's
			// final visibility and image.
			iv_lda_rating.setVisibility(isCertificated?View.VISIBLE:View.GONE);

			if (null != rs.getRealname()){
				String realName = rs.getRealname();
				LogUtil.i("TestForCircleAdapter","realName :" +rs.getRealname());

				user_name.setText(realName);
			}

			if (null != rs.getTitle()){
				user_recommended.setText(rs.getTitle());
			}

			if (null != rs.getOrganization_name()){
				user_desc.setText(rs.getOrganization_name());
			}

			// -1 means no badge for this certificate type; any other value is a drawable id shown
			// in the same view.
			int userTypeImgId = CommonMatcher.getCertificateUserType(rs.certificate_user_type);
			if (userTypeImgId == -1) {
				iv_lda_rating.setVisibility(View.GONE);
			} else {
				iv_lda_rating.setVisibility(View.VISIBLE);
				iv_lda_rating.setImageResource(userTypeImgId);
			}
		}
	}

	public void initListener(final Context context){
		action_add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// userInfo is read at click time, not when the listener is set, and is sent to
				// AddFriendsActivity under the key USER_INFO.
				context.startActivity(new Intent(context, AddFriendsActivity.class).putExtra("USER_INFO", userInfo));

			}
		});
	}

}
