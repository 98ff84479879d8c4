/*
 * Shows the user's card (avatar, name, gender, birthday, sideline, achievement) from the cached
 * UserInfo. Each row opens an editor. onResume re-reads the cache so values saved by those editors
 * appear, and onActivityResult patches single rows from the returned data. A picked avatar is
 * uploaded through FileHelper, which stores the new avatar in the cache. onStop sets
 * is_card_complete once the avatar, name, gender, birthday, achievement and academic tags are all
 * filled.
 */
package com.telvizo.client.ym.view.my.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beltetor.client.ym.R;
import com.telvizo.client.beans.home.MFile;
import com.telvizo.client.beans.param.TagInfo;
import com.telvizo.client.beans.param.UserInfo;
import com.telvizo.client.beans.rpc.RPCMessage;
import com.telvizo.client.config.UrlConfig;
import com.telvizo.client.libs.RoundedImageView;
import com.telvizo.client.service.RemotingFeedService;
import com.telvizo.client.util.BaseUtils;
import com.telvizo.client.util.ClickHelperUtils;
import com.telvizo.client.util.FileHelper;
import com.telvizo.client.util.ImageSize;
import com.telvizo.client.util.ImageUtils;
import com.telvizo.client.util.ResSelectUtils;
import com.telvizo.client.util.SharedPreferencesUtil;
import com.telvizo.client.ym.ActivityHolder;
import com.telvizo.client.ym.YMApplication;
import com.telvizo.client.ym.view.home.activity.BaseSelectImageActivity;

import java.io.File;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * 我的名片内容编辑页
 */
public class EditCardInformationActivity extends BaseSelectImageActivity {
    /**
     * Request codes matched in onActivityResult: 1 for gender, 2 for birthday and 3
     * (EDIT_REQUEST_CODE) for the name editor.
     */
    public static final int REQUEST_CODE_1 = 1;
    public static final int REQUEST_CODE_2 = 2;
    public static final int EDIT_REQUEST_CODE = 3;


    @InjectView(R.id.iv_avatar)
    RoundedImageView iv_avatar;

    /**
     * Looked up by hand in initView rather than injected, so it stays null until initView runs.
     */
    private LinearLayout ll_card_info_realname;

    @InjectView(R.id.ll_card_info_sex)
    LinearLayout ll_card_info_sex;
    @InjectView(R.id.ll_card_info_date)
    LinearLayout ll_card_info_date;
    @InjectView(R.id.ll_card_info_office)
    LinearLayout ll_card_info_office;
    @InjectView(R.id.ll_card_info_achievement)
    LinearLayout ll_card_info_achievement;
    private TextView tv_name;
    @InjectView(R.id.ll_card_info_academic_label)
    LinearLayout ll_card_info_academic_label;
    @InjectView(R.id.tv_ylmbi_sex)
    TextView tv_ylmbi_sex;
    @InjectView(R.id.tv_ylmbi_date)
    TextView tv_ylmbi_date;
    @InjectView(R.id.tv_amyeci_sideline)
    TextView tv_amyeci_sideline;
    @InjectView(R.id.tv_amyeci_achievement)
    TextView tv_amyeci_achievement;
    @InjectView(R.id.tv_amyeci_sideline_flag)
    TextView tv_amyeci_sideline_flag;
    @InjectView(R.id.tv_amyeci_achievement_flag)
    TextView tv_amyeci_achievement_flag;
    private UserInfo userInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityHolder.getInstance().add(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ym_activity_my_edit_card_info);

        // Must run before the listeners are set; otherwise ll_card_info_realname is still null
        // when its listener is attached.
        initView();

        iv_avatar.setOnClickListener(this);
        ll_card_info_sex.setOnClickListener(this);
        ll_card_info_date.setOnClickListener(this);
        ll_card_info_achievement.setOnClickListener(this);
        ll_card_info_academic_label.setOnClickListener(this);
        ll_card_info_office.setOnClickListener(this);
        ll_card_info_realname.setOnClickListener(this);
    }

    private void initView() {
        ll_card_info_realname = (LinearLayout) findViewById(R.id.ll_card_info_realname);
        tv_name = (TextView) findViewById(R.id.tv_name);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume, because the office, achievement and tag editors are started
        // without a result and only save to the cache.
        userInfo = SharedPreferencesUtil.getUserInfo(YMApplication.getInstance());
        if (userInfo != null) {
            // With no cached user, the views keep whatever they showed before.
            bindDateToView();
        }
    }

    private void bindDateToView() {
        // Shows the default portrait drawable when the avatar cannot be shown.
        ImageUtils.display(iv_avatar, userInfo.getAvatar(), ImageSize.PostMult
                 , R.drawable.ic_default_portrait,
                16384);

        tv_name.setText(userInfo.getRealname());
        tv_ylmbi_sex.setText(getResources().getString(ResSelectUtils.getGenderStringRes(userInfo.getGender())));
        // Drops a trailing time part, so "1990-05-01 00:00:00" shows as "1990-05-01"; a null
        // birthday shows as empty text.
        tv_ylmbi_date.setText(userInfo.getBirthday() != null ? userInfo.getBirthday().replace(" 00:00:00", "") : "");

        // An empty sideline hides the value view and shows the flag view in its place; the
        // achievement block below does the same.
        if (BaseUtils.isEmpty(userInfo.getSideline())) {
            tv_amyeci_sideline.setVisibility(View.GONE);
            tv_amyeci_sideline_flag.setVisibility(View.VISIBLE);
        } else {
            tv_amyeci_sideline.setVisibility(View.VISIBLE);
            tv_amyeci_sideline_flag.setVisibility(View.GONE);
            tv_amyeci_sideline.setText(userInfo.getSideline());
        }

        if (BaseUtils.isEmpty(userInfo.getAchievement())) {
            tv_amyeci_achievement.setVisibility(View.GONE);
            tv_amyeci_achievement_flag.setVisibility(View.VISIBLE);
        } else {
            tv_amyeci_achievement.setVisibility(View.VISIBLE);
            tv_amyeci_achievement_flag.setVisibility(View.GONE);
            tv_amyeci_achievement.setText(userInfo.getAchievement());
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are ignored entirely, whatever the result code.
        if (data != null) {
            switch (requestCode) {
                case REQUEST_CODE_1://编辑性别
                    // Defaults to 0 when the editor returns no gender_code extra.
                    int genderCode = data.getIntExtra("gender_code", 0);
                    tv_ylmbi_sex.setText(getResources().getString(ResSelectUtils.getGenderStringRes(genderCode)));
                    break;
                case REQUEST_CODE_2://编辑生日
                    String birthday = data.getStringExtra("birthday");
                    tv_ylmbi_date.setText(birthday);

                    break;
                case EDIT_REQUEST_CODE://编辑姓名
                    // The name is only refreshed on RESULT_OK; it is read from the cache, not from
                    // the returned intent.
                    if (resultCode != RESULT_OK) {
                        break;
                    }
                    UserInfo userInfo = SharedPreferencesUtil.getUserInfo(this);
                    tv_name.setText(userInfo.getRealname());
                    break;
            }
        }
    }

    @Override
    public void onError(int code, int type, String message) {

    }

    @Override
    public void onClick(View v) {
        // Taps that isFastClick reports as too quick are ignored, so an editor is not opened
        // twice.
        if (!ClickHelperUtils.isFastClick()) {
            switch (v.getId()) {
                case R.id.ib_edit_card_back:
                    finish();
                    break;
                case R.id.iv_avatar:
                    uploadDialog();
                    break;
                case R.id.ll_card_info_realname:
                    startActivityForResult(new Intent(this, EditNameActivity.class),EDIT_REQUEST_CODE);
                    break;
                case R.id.ll_card_info_sex:
                    // Passes the current gender under "gender_code", the same key that
                    // onActivityResult reads back.
                    startActivityForResult(
                            new Intent(this, EditGenderActivity.class).putExtra("gender_code", userInfo.getGender()),
                            REQUEST_CODE_1);
                    break;
                case R.id.ll_card_info_date:
                    startActivityForResult(
                            new Intent(this, EditBirthdayActivity.class),
                            REQUEST_CODE_2);
                    break;
                case R.id.ll_card_info_office:
                    // Started without a result; the new sideline shows up through the cache read
                    // in onResume.
                    startActivity(
                            new Intent(this, EditOfficeActivity.class).putExtra("sideline", userInfo.getSideline()));
                    break;
                case R.id.ll_card_info_achievement:
                    // Prefills the achievement editor through its EXTRA_ACHIEVEMENT key; the saved
                    // value returns through the cache on resume.
                    startActivity(
                            new Intent(this, EditAchievementActivity.class)
                                    .putExtra(EditAchievementActivity.EXTRA_ACHIEVEMENT, userInfo.getAchievement()));
                    break;
                case R.id.ll_card_info_academic_label:
                    startActivity(new Intent(this, ManageAcademicLabelActivity.class));
                    break;
            }
        }
    }

    @Override
    protected void onSelectedPic(File file) {
        // onSave writes the returned avatar into the cached UserInfo; onPost reports the upload
        // result. The request goes to the avatar upload URL.
        FileHelper.upload(file, new FileHelper.SaveAvaterCallback() {
            @Override
            public void onSave(String avater) {
                UserInfo userInfo = SharedPreferencesUtil.getUserInfo(YMApplication.getInstance());
                userInfo.setAvatar(avater);//修改头像
                SharedPreferencesUtil.saveUserInfo(EditCardInformationActivity.this, userInfo);
            }
        }, new FileHelper.Callback() {
            @Override
            public void onPost(MFile file) {
                // A null MFile means the upload failed, and the avatar view is left unchanged.
                if (file == null) {
                    Toast.makeText(EditCardInformationActivity.this, "头像上传失败", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(EditCardInformationActivity.this, "头像上传成功", Toast.LENGTH_LONG).show();
                    // The parameter here is the returned MFile, which hides the selected File of
                    // the outer method; that MFile is what gets displayed.
                    iv_avatar.setImageURI(Uri.fromFile(file));
                }

            }
        }, this, UrlConfig.URL_V1_UPLOAD_AVATAR);
    }

    @Override
    protected void onStop() {
        super.onStop();
        //修改名片编辑是否完整判断
        userInfo = SharedPreferencesUtil.getUserInfo(YMApplication.getInstance());
        // Checked only while the flag is false; nothing here ever resets it to false.
        if (userInfo != null && userInfo.is_card_complete == false) {
            String avatar = userInfo.getAvatar();//头像
            String realName = userInfo.getRealname();//名字
            int gender = userInfo.getGender();//性别
            String birthdayString = userInfo.getBirthday();//生日
            String achievementString = userInfo.getAchievement();//个人成就
            List<TagInfo> tag_infoList = userInfo.getAcademic_tags();//个人标签
            // Each failed check returns early and leaves the flag false; the sideline is not
            // checked.
            if (avatar == null || "".equals(avatar)) {
                return;
            }

            if (realName == null || "".equals(realName)) {
                return;
            }

            // Only the gender values 1 and 2 count as filled.
            if (gender != 1 && gender != 2) {
                return;
            }

            if (birthdayString == null || "".equals(birthdayString)) {
                return;
            }

            if (achievementString == null || "".equals(achievementString)) {
                return;
            }

            // At least one academic tag is required.
            if (tag_infoList == null || tag_infoList.size() <= 0) {
                return;
            }
            // Reached only when every check above passed, and the flag is then stored in the
            // cache.
            userInfo.is_card_complete = true;//名片编辑完整
            SharedPreferencesUtil.saveUserInfo(EditCardInformationActivity.this, userInfo);//保存个人信息
        }
    }

    /**
     * Reads the cached user in the background and sends six fields to
     * RemotingFeedService.modifyCardInfo; academic tags are not included.
     */
    private class SaveCardAsyncTask extends AsyncTask<Void, Void, RPCMessage> {
        @Override
        protected RPCMessage doInBackground(Void... params) {
            UserInfo userInfo = SharedPreferencesUtil.getUserInfo(EditCardInformationActivity.this);
            return RemotingFeedService.modifyCardInfo(userInfo.getAvatar(), userInfo.getRealname(), userInfo.getGender(), userInfo.getBirthday()
                    , userInfo.getSideline(), userInfo.getAchievement());
        }

        @Override
        protected void onPostExecute(RPCMessage res) {
            super.onPostExecute(res);
            // A non-null result is treated as success; a null result shows no message.
            if (res != null) {
                showToast("修改名片信息成功");
            }
        }
    }

    @Override
    protected void onDestroy() {
        ActivityHolder.getInstance().remove(this);
        super.onDestroy();
    }
}
