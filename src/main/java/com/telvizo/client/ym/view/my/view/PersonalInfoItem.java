/*
 * A custom row view that inflates its own layout and keeps references to the name, relation,
 * title/organization, badge, avatar and gender views. After construction, bindPersonalInfo copies
 * one UserInfo into those views. modifyRelation can later replace just the relation text.
 */
package com.telvizo.client.ym.view.my.view;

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
import com.telvizo.client.util.ResSelectUtils;

public class PersonalInfoItem extends LinearLayout {
	private TextView userName;
	private TextView relation;
	private TextView titleAndOrg;
	private ImageView iv_certification_v;
	private RoundedImageView avatar;
	private ImageView gender;
	
	public PersonalInfoItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public PersonalInfoItem(Context context) {
		super(context);
		initView(context);
	}
	
	public PersonalInfoItem(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing attachToRoot true adds the inflated views as children of this layout, so the
		// findViewById calls below, made on this view, can find them.
		inflater.inflate(R.layout.ym_personal_info_item, this, true);
		userName = (TextView) findViewById(R.id.tv_user_name);
		relation = (TextView) findViewById(R.id.tv_user_relation);
		titleAndOrg = (TextView) findViewById(R.id.tv_user_title_and_org);
		iv_certification_v = (ImageView) findViewById(R.id.iv_certification_v);
		avatar = (RoundedImageView) findViewById(R.id.iv_user_avatar);
		gender = (ImageView) findViewById(R.id.iv_user_sex);
		
	}
	public void bindPersonalInfo(UserInfo user) {
		userName.setText(user.getRealname());
		int relatioNum = user.getRelation();
		relation.setText(CommonMatcher.getRelationship(relatioNum));
		// Title and organization share one line, separated by two spaces.
		titleAndOrg.setText(String.format("%s  %s", user.getTitle(), user.getOrganization_name()));
		
		// With no avatar URL the image view is left untouched, so the item keeps whatever image it
		// already showed.
		if (user.getAvatar() != null) {
			ImageUtils.display(avatar, user.getAvatar(), ImageSize.Avatar,
					R.drawable.default_avatar, 16384);
		}
		
		int certificate = CommonMatcher.getCertificateUserType(user.certificate_user_type);
		// The matcher returns -1 when there is no badge for this user type, and the badge is
		// hidden. Any other value is used directly as the drawable resource for the badge.
		if(certificate == -1){
			iv_certification_v.setVisibility(View.GONE);
		}else{
			iv_certification_v.setVisibility(View.VISIBLE);
			iv_certification_v.setImageResource(certificate);
		}
		gender.setImageResource(ResSelectUtils.getGenderRes(user.getGender()));
		
	}
	
	public void modifyRelation(){
		// Overwrites only the relation text with a fixed label and leaves all other bound fields
		// as they are.
		relation.setText("好友");
	}
}
