/*
 * Shows the UserInfo saved in SharedPreferences for editing and opens an editor screen for each
 * section. On every resume it reloads that UserInfo, and bindDateToView fills the header, the work
 * and education summaries, the interests and the academic tags. onPause clears the tag layout so
 * that the next resume binds it again. Row clicks registered in onActivityCreated start the card,
 * experience or hobby editors, handing them the UserInfo as a serialized extra or just its
 * interest string.
 */
package com.telvizo.client.ym.view.my.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.beltetor.client.ym.R;
import com.telvizo.client.app.BaseFragment;
import com.telvizo.client.beans.param.UserInfo;
import com.telvizo.client.libs.RoundedImageView;
import com.telvizo.client.util.BaseUtils;
import com.telvizo.client.util.ClickHelperUtils;
import com.telvizo.client.util.ImageSize;
import com.telvizo.client.util.ImageUtils;
import com.telvizo.client.util.ResSelectUtils;
import com.telvizo.client.util.ResponseStatePage;
import com.telvizo.client.util.SharedPreferencesUtil;
import com.telvizo.client.ym.YMApplication;
import com.telvizo.client.ym.view.my.activity.EditCardInformationActivity;
import com.telvizo.client.ym.view.my.activity.EditHobbyActivity;
import com.telvizo.client.ym.view.my.activity.EditPersonalInformationActivity;
import com.telvizo.client.ym.view.my.activity.MyExperienceActivity;
import com.telvizo.client.ym.view.my.widget.TagLayout;

import roboguice.inject.InjectView;

public class EditPersonalInformationFragment extends BaseFragment implements View.OnClickListener{
    /**
     * RoboGuice fills these fields from the inflated layout by id, so they can only be used after
     * onCreateView has returned the view.
     */
    @InjectView(R.id.root_id)                                   LinearLayout root_id;
    @InjectView(R.id.iv_user_avatar)                          RoundedImageView iv_user_avatar;
    @InjectView(R.id.name)                                   TextView name;
    @InjectView(R.id.sex)                                   ImageView sex;
    @InjectView(R.id.organization)                          TextView organization;
    @InjectView(R.id.achievement)                           TextView achievement;
    @InjectView(R.id.ll_edit)                               LinearLayout ll_edit;

    @InjectView(R.id.ll_work_experience)                    LinearLayout ll_work_experience;
    @InjectView(R.id.line_work)                             View line_work;
    @InjectView(R.id.tv_ylmdi_work_experience_summary)      TextView tv_ylmdi_work_experience_summary;
    @InjectView(R.id.tv_ylmdi_work_experience_summary_flag) TextView tv_ylmdi_work_experience_summary_flag;
    @InjectView(R.id.ll_edu_experience)                     LinearLayout ll_edu_experience;
    @InjectView(R.id.line_education)                        View line_education;
    @InjectView(R.id.tv_ylmdi_edu_experience_summary)       TextView tv_ylmdi_edu_experience_summary;
    @InjectView(R.id.tv_ylmdi_edu_experience_summary_flag)  TextView tv_ylmdi_edu_experience_summary_flag;

    @InjectView(R.id.ll_hobby)                              LinearLayout ll_hobby;
    @InjectView(R.id.tv_ylmdi_hobby_summary)                TextView tv_ylmdi_hobby_summary;
    @InjectView(R.id.tv_ylmdi_hobby_summary_flag)           TextView tv_ylmdi_hobby_summary_flag;
    @InjectView(R.id.ll_not_perfect)                        LinearLayout ll_not_perfect;
    @InjectView(R.id.tv_ylms_telvizo)                       TextView tv_ylms_telvizo;
    @InjectView(R.id.tv_ylms_data)                                              TextView tv_ylms_data;
    @InjectView(R.id.user_academic_label_tag_layout)        TagLayout   user_academic_label_taglayout;
    @InjectView(R.id.iv_lda_rating)                                     ImageView iv_lda_rating;

    /**
     * Set in onAttach; the cast there throws ClassCastException if the host is any other activity
     * type.
     */
    EditPersonalInformationActivity activity;

    private HttpUtils http;
    private ResponseStatePage responseStatePage;
    /**
     * Extra key and values added to the MyExperienceActivity intent to choose the work list (0) or
     * the education list (1).
     */
    public static final String EXPERIENCE_TYPE = "experience_type";
    public static final int WORK_EXPERIENCE = 0;
    public static final int EDUCATION_EXPERIENCE = 1;
    /**
     * Reloaded on each onResume, so data saved to preferences while another screen was on top
     * shows on return. The click handlers pass this same object on.
     */
    private UserInfo userInfo;

    public Context context;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity=(EditPersonalInformationActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept as the context for building the intents in onClick.
        context = getActivity();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with setDate and bindAcademicLabel in onResume, so the tags are rebuilt from
        // freshly loaded data each time the fragment comes back.
        user_academic_label_taglayout.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        userInfo= SharedPreferencesUtil.getUserInfo(YMApplication.getInstance());
        bindDateToView(userInfo);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.ym_activity_my_edit_personal_info, container, false);
        return view;
    }

    public void bindDateToView(UserInfo userProfile) {
        if(null != userProfile){
            // Only hides the incomplete-card notice; when the card is incomplete, the view keeps
            // whatever visibility it already has.
            if(userProfile.is_card_complete)
                 ll_not_perfect.setVisibility(View.GONE);
            // ic_default_portrait is passed as the default image for the avatar.
            ImageUtils.display(iv_user_avatar, userProfile.getAvatar(), ImageSize.PostMult, R.drawable.ic_default_portrait, 16384);
            name.setText(userProfile.getRealname());
            sex.setImageResource(ResSelectUtils.getGenderRes(userProfile.getGender()));
            organization.setText(userProfile.getOrganization_name());
            // Appending an empty string turns the numeric id into text for setText.
            tv_ylms_telvizo.setText(userProfile.getId()+"");
            // Keeps the first ten characters of the registration time; a shorter string throws
            // StringIndexOutOfBoundsException.
            tv_ylms_data.setText(userProfile.getRegtime().substring(0, 10));
            achievement.setText(userProfile.getAchievement());
            //此处做一下判断(判断是否有值)
            if (userProfile.getEducation()!= null && userProfile.getEducation().size()>0) {
                tv_ylmdi_edu_experience_summary.setVisibility(View.VISIBLE);
                tv_ylmdi_edu_experience_summary_flag.setVisibility(View.GONE);
                tv_ylmdi_edu_experience_summary.setText(userProfile.getEducation_summary());
            }else{
                tv_ylmdi_edu_experience_summary.setVisibility(View.GONE);
                tv_ylmdi_edu_experience_summary_flag.setVisibility(View.VISIBLE);
            }

            // Same rule for work experience, using the experience list and its summary.
            if (userProfile.getExperience()!= null && userProfile.getExperience().size()>0) {
                tv_ylmdi_work_experience_summary.setVisibility(View.VISIBLE);
                tv_ylmdi_work_experience_summary_flag.setVisibility(View.GONE);
                tv_ylmdi_work_experience_summary.setText(userProfile.getExperience_summary());
            }else{
                tv_ylmdi_work_experience_summary.setVisibility(View.GONE);
                tv_ylmdi_work_experience_summary_flag.setVisibility(View.VISIBLE);
            }
            // BaseUtils.isEmpty decides between showing the interest text and showing the
            // placeholder flag.
            if(BaseUtils.isEmpty(userProfile.getInterest())){
                tv_ylmdi_hobby_summary.setVisibility(View.GONE);
                tv_ylmdi_hobby_summary_flag.setVisibility(View.VISIBLE);
            }else{
                tv_ylmdi_hobby_summary.setVisibility(View.VISIBLE);
                tv_ylmdi_hobby_summary_flag.setVisibility(View.GONE);
                tv_ylmdi_hobby_summary.setText(userProfile.getInterest());
            }
            //绑定tag
            user_academic_label_taglayout.setDate(userProfile.getAcademic_tags(),null);
            // setDate hands the profile's academic tags to the layout before bindAcademicLabel is
            // called with false and null.
            user_academic_label_taglayout.bindAcademicLabel(false,null);
        }else{
            // A null profile leaves every view as it was and only shows a toast.
            showToast("用户信息为空！");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listeners are attached here, once the layout and the injected views exist; all four rows
        // share this fragment's onClick.
        ll_edit.setOnClickListener(this);
        ll_work_experience.setOnClickListener(this);
        ll_edu_experience.setOnClickListener(this);
        ll_hobby.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // When isFastClick returns true the tap is dropped, so a quick double tap does not open
        // the same screen twice.
        if (!ClickHelperUtils.isFastClick()) {
            switch (view.getId()) {
                case R.id.ll_edit:
                    Bundle mBundle=new Bundle();
                    // The whole UserInfo goes to the card editor as a Serializable extra under
                    // profileBean.
                    mBundle.putSerializable("profileBean", userInfo);
                    startActivity(new Intent(context, EditCardInformationActivity.class).putExtras(mBundle));
                    break;
                case R.id.ll_work_experience:
                    // Both experience rows open the same activity and differ only in the
                    // EXPERIENCE_TYPE value.
                    startActivity(getExperienceIntent().putExtra(EXPERIENCE_TYPE, WORK_EXPERIENCE));
                    break;
                case R.id.ll_edu_experience:
                    startActivity(getExperienceIntent().putExtra(EXPERIENCE_TYPE, EDUCATION_EXPERIENCE));
                    break;
                case R.id.ll_hobby:
                    // The hobby editor gets only the interest string, under the Interest key.
                    startActivity(new Intent(context, EditHobbyActivity.class).putExtra("Interest",userInfo.getInterest()));
                    break;
            }
        }
    }

    /**
     * Builds a MyExperienceActivity intent that carries the UserInfo under profileBean; callers
     * add EXPERIENCE_TYPE to it.
     */
    private Intent getExperienceIntent() {
        Intent mIntent=new Intent(context, MyExperienceActivity.class);
        Bundle mBundle=new Bundle();
        mBundle.putSerializable("profileBean", userInfo);
        mIntent.putExtras(mBundle);
        return mIntent;
    }

}
