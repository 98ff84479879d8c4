/*
 * Collects registration details for the identity code it was launched with, requests a
 * verification code, registers the account and then logs it in. The identity extra picks the
 * layout, and organization, department, title and date come from child screens started for result.
 * onActivityResult stores their replies in fields that the RegisterView getters hand to
 * RegisterPresenter. On success, onRegister keeps the TokenResponse and doLogin sets the HTTP
 * token and fetches the profile on a background task. Only when that profile comes back does
 * LoginPresenter.login run, leading to onLogin, which opens MainActivity, starts the IM service,
 * stores an access token and registers for push.
 */
package com.telvizo.client.ym.view.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.inject.Inject;
import com.beltetor.client.ym.R;
import com.telvizo.client.api.account.model.LoginModel;
import com.telvizo.client.api.account.model.RegisterModel;
import com.telvizo.client.api.account.presenter.LoginPresenter;
import com.telvizo.client.api.account.presenter.RegisterPresenter;
import com.telvizo.client.api.account.view.LoginView;
import com.telvizo.client.api.account.view.RegisterView;
import com.telvizo.client.api.response.TokenResponse;
import com.telvizo.client.app.BaseActivity;
import com.telvizo.client.beans.bean.AccessToken;
import com.telvizo.client.beans.bean.UserInfoObject;
import com.telvizo.client.exception.ValidateException;
import com.telvizo.client.service.RemotingFeedService;
import com.telvizo.client.util.ButtonLock;
import com.telvizo.client.util.ClickHelperUtils;
import com.telvizo.client.util.HttpUtils;
import com.telvizo.client.util.SaveActivityList;
import com.telvizo.client.util.SharedPreferencesUtil;
import com.telvizo.client.ym.ActivityHolder;
import com.telvizo.client.ym.YMApplication;
import com.telvizo.client.ym.view.common.activity.AddDepartmentActivity;
import com.telvizo.client.ym.view.common.activity.AddTitleActivity;
import com.telvizo.client.ym.view.common.activity.SelectDateActivity;
import com.telvizo.client.ym.view.common.activity.SelectDepartmentActivity;
import com.telvizo.client.ym.view.common.activity.SelectRegionActivity;
import com.telvizo.client.ym.view.common.activity.SelectTitleActivity;
import com.telvizo.client.ym.view.home.activity.MainActivity;
import com.telvizo.im.IMService;
import com.xiaomi.mipush.sdk.MiPushClient;

import roboguice.inject.InjectView;

/**
 * Serves as both the RegisterView and the LoginView, so both presenters read form values from, and
 * report results to, this same instance.
 */
public class RegisterActivity extends BaseActivity implements RegisterView, LoginView {
    /**
     * Intent extra key for the integer identity code; setContentView reads it with -1 as the
     * default when it is absent.
     */
    public static final String TAG_IDENTITY = "IDENTITY";
    /**
     * Each REQUEST_CODE value tags one child screen in onActivityResult, so the values must stay
     * distinct; SelectIdentityActivity also matches REQUEST_CODE_ORIZATION.
     */
    public static final int REQUEST_CODE_ORIZATION = 1234;
    public static final int REQUEST_CODE_DEPARTMENT = 2345;
    public static final int REQUEST_CODE_TITLE = 3456;
    public static final int REQUEST_CODE_DATE = 4567;
    public static final int REQUEST_CODE_DEPARTMENT_ADD = 5678;
    public static final int REQUEST_CODE_TITLE_ADD = 6789;
    public static final String PHONE_NUMBER = "PHONE_NUMBER";
    /**
     * Identity code from the launching intent, or -1; it chooses both the layout and the toast in
     * showMessage.
     */
    private int mIdentity;
    /**
     * Disables the send-code button after a successful send call; onError releases it for request
     * code 1 and onDestroy cancels it.
     */
    private ButtonLock mLock;
    @Inject
    private RegisterModel mModel;
    private RegisterPresenter mPresenter;
    @Inject
    private LoginModel mLoginModel;
    private LoginPresenter mLoginPresenter;
    /**
     * Set only in onRegister and read by doLogin and the profile task, so it is null until
     * registration succeeds.
     */
    private TokenResponse mTokenResponse;
    /**
     * Bound from whichever layout setContentView chose; getters read these views directly, so that
     * layout needs every id a getter reaches.
     */
    @InjectView(R.id.et_account_register_name)
    EditText et_account_register_name;
    @InjectView(R.id.tv_account_register_organization)
    TextView tv_account_register_organization;
    @InjectView(R.id.tv_account_register_department)
    TextView tv_account_register_department;
    @InjectView(R.id.tv_account_register_title)
    TextView tv_account_register_title;
    @InjectView(R.id.tv_account_register_date)
    TextView tv_account_register_date;
    @InjectView(R.id.et_account_register_mobile)
    EditText et_account_register_mobile;
    @InjectView(R.id.et_account_register_code)
    EditText et_account_register_code;
    @InjectView(R.id.et_account_register_password)
    EditText et_account_register_password;
    @InjectView(R.id.et_account_register_inviter)
    EditText et_account_register_inviter;
    @InjectView(R.id.cb_account_register_accepted)
    CheckBox cb_account_register_accepted;
    @InjectView(R.id.btn_account_register_send)
    Button btn_account_register_send;

    /**
     * Department typed on AddDepartmentActivity; the same text is copied into department_name1.
     */
    private String departmentname;
    /**
     * Two-level department pick from SelectDepartmentActivity; only the second-level name is shown
     * in the department view.
     */
    private String department_id1;
    private String department_name1;
    private String department_id2;
    private String department_name2;
    private String title_name;
    /**
     * Title type from SelectTitleActivity; a title typed on AddTitleActivity leaves it unchanged.
     */
    private String title_type;
    private String start_time;
    private String end_time;
    private String organization_id;
    private String province;
    /**
     * String form of org_type_int, written only when submit is clicked and just before doRegister,
     * so getOrgtype returns the latest organization type.
     */
    private String org_type;
    /**
     * Starts empty so the isEmpty checks in onClick block the department, title and date screens
     * until an organization is chosen.
     */
    private String organization_name = "";

    /**
     * Organization type from the organization reply, -1 when absent; the value 30 sends department
     * and title to the free-entry add screens instead of the pick lists.
     */
    private int org_type_int;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered with ActivityHolder before super.onCreate and removed again in onDestroy.
        ActivityHolder.getInstance().add(this);
        super.onCreate(savedInstanceState);
        // The layout must be set before the mobile field is written inside this call, because the
        // injected view fields belong to that layout.
        setContentView(getIntent());
        mLock = new ButtonLock();
        mPresenter = new RegisterPresenter(this, mModel);
        mLoginPresenter = new LoginPresenter(this, mLoginModel);
    }

    /**
     * Identity 8 gets the student form, 2, 3 and 6 the doctor form, and 7 and 10 the other form;
     * any other code, including the -1 default, sets no layout. The mobile field is then prefilled
     * from PHONE_NUMBER, and a missing extra gives null text.
     */
    private void setContentView(Intent intent) {
        mIdentity = intent.getIntExtra(TAG_IDENTITY, -1);
        switch (mIdentity) {
            case 8:
                setContentView(R.layout.ym_activity_account_student_register);
                break;
            case 2:
                setContentView(R.layout.ym_activity_account_doctor_register);
                break;
            case 3:
                setContentView(R.layout.ym_activity_account_doctor_register);
                break;
            case 6:
                setContentView(R.layout.ym_activity_account_doctor_register);
                break;
            case 10:
                setContentView(R.layout.ym_activity_account_other_register);
                break;
            case 7:
                setContentView(R.layout.ym_activity_account_other_register);
                break;
            default:
                break;
        }
        String photo_number = intent.getStringExtra(PHONE_NUMBER);
        et_account_register_mobile.setText(photo_number);
    }

    @Override
    protected void onDestroy() {
        // Leaves ActivityHolder, cancels the button lock and any pending register requests, then
        // drops the presenter.
        ActivityHolder.getInstance().remove(this);
        super.onDestroy();
        mLock.cancel();
        mPresenter.cancelRequest(true);
        mPresenter = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK replies are handled; a cancelled child screen leaves every field as it
        // was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_DEPARTMENT:
                    department_id1 = data.getStringExtra("RESPONSE_DEPARTMENT_ID1");
                    department_name1 = data.getStringExtra("RESPONSE_DEPARTMENT_NAME1");
                    department_id2 = data.getStringExtra("RESPONSE_DEPARTMENT_ID2");
                    department_name2 = data.getStringExtra("RESPONSE_DEPARTMENT_NAME2");
                    tv_account_register_department.setText(department_name2);
                    break;
                case REQUEST_CODE_TITLE:
                    tv_account_register_title.setText(data.getStringExtra("TITLE_NAME"));
                    title_type = data.getStringExtra("TITLE_TYPE");
                    break;
                case REQUEST_CODE_DATE:
                    start_time = data.getStringExtra("START_DATE_STR");
                    end_time = data.getStringExtra("END_DATE_STR");
                    // Start and end are joined by six dashes, so S and E become "S------E";
                    // getDate returns this shown text.
                    tv_account_register_date.setText(start_time + "------" + end_time);
                    break;
                // A new organization clears every dependent choice (department ids and names,
                // title, type and dates) along with their views, so picks made under the old
                // organization are not sent with the new one.
                case REQUEST_CODE_ORIZATION:
                    departmentname = "";
                    department_name1 = "";
                    department_id1 = "";
                    department_name2 = "";
                    department_id2 = "";
                    org_type = "";
                    organization_name = "";
                    organization_id = "";
                    title_name = "";
                    title_type = "";

                    tv_account_register_department.setText("");
                    tv_account_register_title.setText("");
                    tv_account_register_date.setText("");

                    start_time = "";
                    end_time = "";

                    organization_name = data.getStringExtra("ORGANIZATION_NAME");
                    tv_account_register_organization.setText(organization_name);
                    organization_id = data.getStringExtra("ORGANIZATION_ID");
                    // This type decides, on the next department or title click, whether a list or
                    // a free-entry screen opens.
                    org_type_int = data.getIntExtra("ORG_TYPE", -1);

                    province = data.getStringExtra("REGION");
                    break;
                // Free-text department: the name fills departmentname and department_name1, while
                // the id fields keep their current values.
                case REQUEST_CODE_DEPARTMENT_ADD:
                    department_name1 = departmentname = data.getStringExtra("DEPARTMENT_NAME");
                    tv_account_register_department.setText(departmentname);
                    break;
                // Sets title_name only; getTitleName reads the title view, so both picked and
                // typed titles reach the presenter the same way.
                case REQUEST_CODE_TITLE_ADD:
                    title_name = data.getStringExtra("TITLE");
                    tv_account_register_title.setText(title_name);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks that ClickHelperUtils reports as too fast are dropped, so a double tap does not
        // open two child screens or send two requests.
        if (!ClickHelperUtils.isFastClick()) {
            switch (v.getId()) {
                case R.id.iv_back:
                    setResult(RESULT_CANCELED);
                    finish();
                    break;
                case R.id.ll_account_register_organization:
                    // Starts the organization pick at SelectRegionActivity with the identity; its
                    // reply comes back under REQUEST_CODE_ORIZATION.
                    startActivityForResult(new Intent(this, SelectRegionActivity.class).putExtra(TAG_IDENTITY, getIdentity()), REQUEST_CODE_ORIZATION);
                    break;
                case R.id.ll_account_register_department:
                    // Department, title and date each need an organization first; without one an
                    // identity-specific toast is shown and no screen opens.
                    if (organization_name.isEmpty()) {
                        showMessage(mIdentity);
                        return;
                    }

                    // Type 30 opens the free-entry AddDepartmentActivity; other types pick from a
                    // list that receives the identity, type and organization id.
                    if (org_type_int == 30) {
                        startActivityForResult(new Intent(this, AddDepartmentActivity.class), REQUEST_CODE_DEPARTMENT_ADD);
                    } else {
                        startActivityForResult(new Intent(this, SelectDepartmentActivity.class)
                                .putExtra(TAG_IDENTITY, getIdentity())
                                .putExtra("ORG_TYPE", org_type_int)
                                .putExtra("ORG_ID", organization_id), REQUEST_CODE_DEPARTMENT);
                    }

                    break;
                case R.id.ll_account_register_title:
                    if (organization_name.isEmpty()) {
                        showMessage(mIdentity);
                        return;
                    }

                    if (org_type_int == 30) {
                        // ISTITLE is passed as the string "true", not as a boolean.
                        startActivityForResult(new Intent(this, AddTitleActivity.class).putExtra("ISTITLE", "true"), REQUEST_CODE_TITLE_ADD);
                    } else {
                        startActivityForResult(new Intent(this, SelectTitleActivity.class)
                                .putExtra(TAG_IDENTITY, getIdentity())
                                .putExtra("ORG_TYPE", org_type_int), REQUEST_CODE_TITLE);
                    }
                    break;
                case R.id.ll_account_register_date:
                    if (organization_name.isEmpty()) {
                        showMessage(mIdentity);
                        return;
                    }

                    startActivityForResult(new Intent(this, SelectDateActivity.class).putExtra(TAG_IDENTITY, getIdentity()), REQUEST_CODE_DATE);
                    break;
                case R.id.btn_account_register_send:
                    doSend();
                    break;
                case R.id.btn_account_register_submit:
                    // Refreshed from org_type_int right before registering, so an unset type of -1
                    // is sent as "-1".
                    org_type = String.valueOf(org_type_int);
                    doRegister();
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public int getIdentity() {
        return mIdentity;
    }

    @Override
    public String getName() {
        return et_account_register_name.getText().toString().trim();
    }

    @Override
    public String getOrganizationName() {
        // Returns the trimmed text shown in the view, not the organization_name field.
        return tv_account_register_organization.getText().toString().trim();
    }

    @Override
    public String getOrganizationId() {
        return organization_id;
    }

    @Override
    public String getDepartmentName1() {
        return department_name1;
    }

    @Override
    public String getDepartmentId1() {
        return department_id1;
    }

    @Override
    public String getDepartmentName2() {
        return department_name2;
    }

    @Override
    public String getDepartmentId2() {
        return department_id2;
    }

    @Override
    public String getTitleName() {
        // Reads the view, so it returns either a picked title or one typed on AddTitleActivity.
        return tv_account_register_title.getText().toString().trim();
    }

    @Override
    public String getTitleType() {
        return title_type;
    }

    @Override
    public String getStartDate() {
        return start_time;
    }

    @Override
    public String getEndDate() {
        return end_time;
    }

    @Override
    public String getDate() {
        return tv_account_register_date.getText().toString().trim();
    }

    @Override
    public String getMobile() {
        return et_account_register_mobile.getText().toString().trim();
    }

    @Override
    public String getCode() {
        return et_account_register_code.getText().toString().trim();
    }

    @Override
    public String getAccount() {
        // Always null, because the form has no account field.
        return null;
    }

    @Override
    public String getPassword() {
        return et_account_register_password.getText().toString().trim();
    }

    @Override
    public void onProfile(int from) {

    }

    @Override
    public void onLogin(int from, int user_id, String chat_id, String token, int status) {
        showMainActivity(from);
        SaveActivityList.getInstance().add(this);

        IMService.start(this, "onCreate");
        IMService.startIM(this, "" + user_id, chat_id, token);

        getToken();

        //小米推送初始化
        MiPushClient.registerPush(this, "YOUR_MI_PUSH_APP_ID", "YOUR_MI_PUSH_APP_KEY");
    }

    /**
     * Fetches the access token off the main thread; only a non-null result stores the token and
     * the current time in preferences, and a failure stores nothing.
     */
    private void getToken() {
        new AsyncTask<Void, Void, RemotingFeedService.AccessTokenResult>() {
            @Override
            protected RemotingFeedService.AccessTokenResult doInBackground(Void... params) {
                return RemotingFeedService.getAccessToken();
            }

            @Override
            protected void onPostExecute(RemotingFeedService.AccessTokenResult rpcMessage) {
                super.onPostExecute(rpcMessage);
                if (rpcMessage != null && rpcMessage.getResult() != null) {
                    AccessToken accessToken = rpcMessage.getResult();
                    SharedPreferencesUtil.saveAccessToken(YMApplication.getInstance(), accessToken.access_token);
                    SharedPreferencesUtil.saveTime(YMApplication.getInstance(), System.currentTimeMillis());
                }
            }
        }.execute();
    }

    /**
     * Needs mTokenResponse from onRegister; the token is set on HttpUtils before the profile
     * request that follows.
     */
    @Override
    public void doLogin() {
        HttpUtils.setToken(mTokenResponse.token);
        getUserProfile(mTokenResponse.id);
    }

    @Override
    public void doForget() {

    }

    @Override
    public String getInviter() {
        return et_account_register_inviter.getText().toString().trim();
    }

    @Override
    public boolean isAccepted() {
        return cb_account_register_accepted.isChecked();
    }

    @Override
    public String getProvince() {
        return province;
    }

    @Override
    public String getOrgtype() {
        return org_type;
    }

    @Override
    public String getDepartment() {
        return tv_account_register_department.getText().toString().trim();
    }

    /**
     * The button is locked only when send returns without a ValidateException, so invalid input
     * shows the validation message and leaves the button usable.
     */
    @Override
    public void doSend() {
        try {
            mPresenter.send(this);
            mLock.lock(btn_account_register_send);
        } catch (ValidateException e) {
            showToast(e.getMessage());
        }
    }

    @Override
    public void onSend() {
        showToast(R.string.on_send_code);
    }

    @Override
    public void doRegister() {
        // Validation failures are shown as a toast and no request is made.
        try {
            mPresenter.register(this);
        } catch (ValidateException e) {
            showToast(e.getMessage());
        }
    }

    @Override
    public void onRegister(TokenResponse response) {
        showToast(R.string.on_register);
        mTokenResponse = response;
        doLogin();
    }

    /**
     * For any request code other than 1, only the message is shown and the send button stays as it
     * is.
     */
    @Override
    public void onError(int request_code, int error, String message) {
        // request code 1 is the verification code request
        if (request_code == 1) {
            mLock.unlock();
        }
        showToast(message);
    }


    /**
     * Starts the form without waiting for a result; identity picks the layout and photo_number
     * prefills the mobile field.
     */
    public static void showActivity(Activity activity, int identity, String photo_number) {
        activity.startActivity(new Intent(activity, RegisterActivity.class)
                .putExtra(TAG_IDENTITY, identity).putExtra(PHONE_NUMBER, photo_number)
        );
    }

    /**
     * Identity 8 shows please_select_school, 2, 3 and 6 show please_selsect_hospital, and 7 and 10
     * show pleas_select_organization; any other code shows nothing.
     */
    private void showMessage(int identity) {
        switch (identity) {
            case 8:
                showToast(getString(R.string.please_select_school));
                break;
            case 2:
                showToast(getString(R.string.please_selsect_hospital));
                break;
            case 3:
                showToast(getString(R.string.please_selsect_hospital));
                break;
            case 6:
                showToast(getString(R.string.please_selsect_hospital));
                break;
            case 10:
                showToast(getString(R.string.pleas_select_organization));
                break;
            case 7:
                showToast(getString(R.string.pleas_select_organization));
                break;
        }
    }

    /**
     * Finishes this screen after starting MainActivity, so back does not return to the form.
     */
    protected void showMainActivity(int from) {
        startActivity(new Intent(this, MainActivity.class).putExtra("FROM", from));
        finish();
    }

    /**
     * Loads the profile in the background using the id as text, so id 42 is sent as "42". Only a
     * non-null result saves the user name and info and then calls LoginPresenter.login; a failed
     * fetch stops the chain without a message.
     */
    private void getUserProfile(final long user_id) {
        new AsyncTask<Long, Void, UserInfoObject>() {
            @Override
            protected UserInfoObject doInBackground(Long... params) {
                return RemotingFeedService.getUserProfile_v2(params[0] + "");
            }

            @Override
            protected void onPostExecute(UserInfoObject userInfoObject) {
                super.onPostExecute(userInfoObject);
                if (userInfoObject != null && userInfoObject.getResult() != null) {
                    SharedPreferencesUtil.saveLoginUserName(YMApplication.getInstance(), mTokenResponse.id + "");
                    SharedPreferencesUtil.saveUserInfo(YMApplication.getInstance(), userInfoObject.getResult());
                    mLoginPresenter.login(mTokenResponse);
                }
            }
        }.execute(user_id);
    }
}
