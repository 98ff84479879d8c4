/*
 * Provides a four-row form for adding or editing one work or education experience. The rows are
 * organization, department, title and time. result_data holds each row's display text at the index
 * of its position constant, and the QuickAdapter appends that text under each row label. Tapping a
 * row opens a picker for result, but only once the rows before it are filled. onActivityResult
 * stores the returned values in fields and updates result_data through setList, which enables
 * saving when all four rows are present. Saving builds an Experience from those fields and sends
 * it as an add (FROM 55) or an update (FROM 66). The returned experience is then merged into the
 * cached UserInfo before the screen finishes.
 */
package com.telvizo.client.ym.view.my.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beltetor.client.ym.R;
import com.telvizo.client.app.BaseActivity;
import com.telvizo.client.beans.param.Departments;
import com.telvizo.client.beans.param.Experience;
import com.telvizo.client.beans.param.UserInfo;
import com.telvizo.client.beans.param.UserProfile;
import com.telvizo.client.service.RemotingAccountService;
import com.telvizo.client.util.BaseUtils;
import com.telvizo.client.util.ClickHelperUtils;
import com.telvizo.client.util.MessageUtil;
import com.telvizo.client.util.ProgressBarHelper;
import com.telvizo.client.util.ResSelectUtils;
import com.telvizo.client.util.SharedPreferencesUtil;
import com.telvizo.client.util.SpannableStringUtils;
import com.telvizo.client.util.adapter.BaseAdapterHelper;
import com.telvizo.client.util.adapter.QuickAdapter;
import com.telvizo.client.ym.ActivityHolder;
import com.telvizo.client.ym.YMApplication;
import com.telvizo.client.ym.view.common.activity.AddDepartmentActivity;
import com.telvizo.client.ym.view.common.activity.AddTitleActivity;
import com.telvizo.client.ym.view.common.activity.SelectDateActivity;
import com.telvizo.client.ym.view.common.activity.SelectDepartmentActivity;
import com.telvizo.client.ym.view.common.activity.SelectRegionActivity;
import com.telvizo.client.ym.view.common.activity.SelectTitleActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * @Description: 添加/编辑 工作/教育经历  的activity
 * 
 */
public class AddExperienceActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /** 添加经历  保存*/
    @InjectView(R.id.btn_add_work_experience)Button btn_add_work_experience;
    /** 所有填写的条目的集合 */
    @InjectView(R.id.experience_listview)ListView experience_listview;
    /** 头部标题 */
    @InjectView(R.id.tv_experience_navi_close)TextView tv_experience_navi_close;
    /**
     * Shows the screen heading, chosen by ResSelectUtils from the experience type.
     */
    @InjectView(R.id.tv_add_experience_title)TextView tv_add_experience_title;
    
    /**
     * The container that ProgressBarHelper uses to show the progress indicator during saves.
     */
    @InjectView(R.id.root_id)LinearLayout root_id;
    
    /**进度*/
    private ProgressBarHelper progressBarHelper;
    
    /**
     * The adapter items are string resource ids for the row labels, taken from
     * ResSelectUtils.getAddExperience for the current type.
     */
    QuickAdapter<Integer> adapter = null;
    
    /** 经历类型 0=工作经历,1=教育经历 */
    private int experience_type;
    
    /** 获取上一页面传递过来的经历内容数据*/
    private List<String> result_data= new ArrayList<String>();
    
    /** 传递到下一页面选择医院标识*/
    private int org_type_int;
    
    /** 进入到医院，职称，科室，时间页面的标示和返回标识*/
    public final static int REQUEST_CODE_DEPARTMENT_ADD = 5678;
    public final static int REQUEST_CODE_TITLE_ADD = 6789;
    /**
     * These codes are passed to startActivityForResult and matched again in onActivityResult to
     * tell which picker returned.
     */
    public final static int ORGANIZATION_RESULT_CODE = 11;
    public final static int DEPARTMENT_RESULT_CODE = 12;
    public final static int TITLE_RESULT_CODE = 13;
    public final static int ITME_RESULT_CODE = 14;
    
    /** 进入到页面标识*/
    private int user_type;
    
    /** 添加不同经历下标*/
    public final static int ORGANIZATION_POSITION = 0;
    public final static int DEPARTMENT_POSITION = 1;
    public final static int TITLE__POSITION = 2;
    public final static int TIME_POSITION = 3;
    
    
    //---------从第一个activity传递来的数据---------//
    //学校名称或执业机构
    private String organization_name;
    //学校或执业机构id
    private String organization_id;
    //科室名称
    private String departmentname;
    /**
     * Both department pairs are always sent with the experience, even when null. The department
     * row shows name2.
     */
    private String department_id1;
    private String department_name1;
    private String department_id2;
    private String department_name2;
    /**
     * In edit mode this refers to the department list of the experience being edited. It is
     * rewritten when a new department is picked.
     */
    private List<Departments> list;
    //职称类型
    private String title_type;
    //职称名称
    private String title_name;
    /**
     * Null start or end times are allowed. A null end time is shown as "至今".
     */
    private Date start_time,end_time;
    //id
    private long id;
    /** 从哪个页面过来*/
    private int from;
    
    private UserProfile userProfile;
    private Experience experience;
    /**
     * The index of the edited experience in the cached list. updateExpList replaces the entry
     * there, or appends when the index is out of range.
     */
    private int position;
    
    @Override 
    public void onCreate(Bundle savedInstanceState) {
        ActivityHolder.getInstance().add(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_add_experience);
        
        // The title resource uses a default type of 1 when the extra is missing, while the
        // experience_type field defaults to -1.
        tv_add_experience_title.setText(getResources().getString(ResSelectUtils.getExperience(getIntent().getIntExtra("experience_type", 1))));
        experience_type = getIntent().getIntExtra("experience_type", -1);
        // 55 means add and 66 means edit. onClick calls the matching save method only for these
        // two values.
        from = getIntent().getIntExtra("FROM", -1);
        if(from == 55){
            
        }
        // Edit mode fills all four rows in index order. Each add(index, …) needs the list size to
        // reach that index first, so the order matters.
        if(from == 66){
            experience = (Experience) getIntent().getSerializableExtra("experience_info");
            result_data.add(ORGANIZATION_POSITION,experience.getOrganization());
            result_data.add(DEPARTMENT_POSITION,experience.getDepartment());
            result_data.add(TITLE__POSITION,experience.getTitle());
            // The time row shows start year, a dash, then the end year. For example, a 2010 start
            // with a null end gives "2010-至今". A null start is shown as the current year.
            Calendar c = Calendar.getInstance();
            String end_time_str;
            if(experience.getEnd_time() == null){
                end_time_str = "至今";
            }else{
                c.setTime(experience.getEnd_time());
                end_time_str = c.get(Calendar.YEAR)+"";
            }
            String start_time_str;
            c.setTime(experience.getStart_time() == null ? new Date():experience.getStart_time());
            start_time_str =  c.get(Calendar.YEAR)+"";

            result_data.add(TIME_POSITION,start_time_str +"-"+ end_time_str);
            
            id = experience.getId();
            organization_name = experience.getOrganization();
            org_type_int = (experience.getOrg_type());
            organization_id = (experience.getOrganization_id());
            // Only the first two departments are copied into the id and name pairs. Any later ones
            // are ignored, and missing ones stay null.
            list = experience.getDepartments();
            if(list != null && list.size() > 0){
                department_id1 = (list.get(0).getDepartment_id());
                department_name1 = list.get(0).getDepartment();
            }
            if(list != null && list.size() >1 ){
                department_id2 = (list.get(1).getDepartment_id());
                department_name2 = list.get(1).getDepartment();
            }
            title_name = (experience.getTitle());
            // Kept as a string because the add-title callback sets "0" directly and getExperience
            // parses it back.
            title_type = (experience.getTitle_type()+"");
            start_time = (experience.getStart_time());
            end_time = (experience.getEnd_time());
            
            if(end_time != null){
                if("".equals(end_time.toString())){
                    
                }
            }
           
            departmentname = experience.getDepartment(); 
            position = getIntent().getIntExtra("position", -1);
            // All four rows are already filled here, so saving is allowed right away.
            btn_add_work_experience.setEnabled(true);
        }
        adapter = getAdapter(experience_type);
        experience_listview.setAdapter(adapter);
        tv_experience_navi_close.setOnClickListener(this);
        experience_listview.setOnItemClickListener(this);
        btn_add_work_experience.setOnClickListener(this);
        progressBarHelper = new ProgressBarHelper(this, root_id);
    }
    
    /**
     * convert sets the label from the resource id. When result_data has an entry at the row's
     * position, it appends a newline and that text, sized by SpannableStringUtils.
     */
    private QuickAdapter<Integer> getAdapter(int Type) {
        return new QuickAdapter<Integer>(this, R.layout.item_title_image, Arrays
                .asList(ResSelectUtils.getAddExperience(Type))) {
            @Override
            protected void convert(BaseAdapterHelper helper, Integer item) {
              helper.setText(R.id.tv_organization_name,getResources().getString(item));
              helper.setTextAppend(R.id.tv_organization_name,result_data.size()>helper.getPosition()?"\n"+SpannableStringUtils.getStringAbsoluteSize(result_data.get(helper.getPosition()),5,false):"");
            }
        };
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Any result other than RESULT_OK is ignored. Every handled branch ends with one
        // notifyDataSetChanged after the switch.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            case ORGANIZATION_RESULT_CODE:
                // A new organization clears every display row, because the department and title
                // pickers depend on the organization's type and id. The later rows must be picked
                // again before saving is enabled.
                result_data.clear();
                adapter.notifyDataSetChanged();
                setList(ORGANIZATION_POSITION,"ORGANIZATION_NAME",data);
                organization_name =  data.getStringExtra("ORGANIZATION_NAME");
                org_type_int  =  data.getIntExtra("ORG_TYPE", -1);
                organization_id = data.getStringExtra("ORGANIZATION_ID");
                break;
            case DEPARTMENT_RESULT_CODE:
                // The department row shows the second department name. Both id and name pairs are
                // kept for getExperience.
                setList(DEPARTMENT_POSITION,"RESPONSE_DEPARTMENT_NAME2",data);
                department_id1 = data.getStringExtra("RESPONSE_DEPARTMENT_ID1");
                department_name1 = data.getStringExtra("RESPONSE_DEPARTMENT_NAME1");
                department_id2 = data.getStringExtra("RESPONSE_DEPARTMENT_ID2");
                department_name2 = data.getStringExtra("RESPONSE_DEPARTMENT_NAME2");
                // In edit mode the department list kept from the original experience is refilled
                // with the two picked departments. This happens only if that list existed.
                if(from == 66){
                    if(list!= null){ 
                        list.clear();
                        list.add(new Departments(department_id1, department_name1));
                        list.add( new Departments(department_id2, department_name2));
                    }
                }
                break;
            case TITLE_RESULT_CODE:
                setList(TITLE__POSITION,"TITLE_NAME",data);
                title_name = data.getStringExtra("TITLE_NAME");
                title_type = data.getStringExtra("TITLE_TYPE");
                break;
            case ITME_RESULT_CODE:
                int start_year = data.getIntExtra("START_YEAR", -1);
                int end_year = data.getIntExtra("END_YEAR", -1);
                // Years are turned into whole-year dates: start on January 1, end on December 31.
                // A year of zero or less, including the -1 default when the extra is missing,
                // gives null. For example, START_YEAR 2012 with no END_YEAR gives 2012-01-01 and a
                // null end.
                if(start_year > 0){
                    start_time = BaseUtils.getDate(start_year, 1, 1); 
                }else{
                    start_time = null;
                }
                if(end_year > 0){
                    end_time = BaseUtils.getDate(end_year, 12, 31); 
                }else{
                    end_time = null;
                }
                // The period text is written back into the result intent as "TIME" so setList can
                // read it the same way as the other rows.
                data.putExtra("TIME", BaseUtils.getDatePeriodShow(start_time, end_time));
                setList(TIME_POSITION,"TIME",data);
                break;
                
                //科室的新增回调
            case REQUEST_CODE_DEPARTMENT_ADD:
                // A typed-in department has no ids. Its name is stored as the second department,
                // so getExperience sends (null, null) and (null, name).
                setList(DEPARTMENT_POSITION,"DEPARTMENT_NAME",data);
                departmentname = data.getStringExtra("DEPARTMENT_NAME");
                department_id1 = null;
                department_name1 = null;
                department_id2 = null;
                department_name2 = departmentname;
                break;
                //职称的新增回调
            case REQUEST_CODE_TITLE_ADD:
                setList(TITLE__POSITION,"TITLE",data);
                title_name = data.getStringExtra("TITLE");
                // A typed-in title gets type "0", which getExperience parses as the integer 0.
                title_type = "0";
                break;
            default:
                break;
            }
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * The method replaces an existing row or inserts a new one at position. The insert only works
     * while position is at most the current size, which onItemClick ensures by opening a row only
     * when result_data.size() >= position. Saving is enabled exactly when all four rows exist.
     */
    private void setList(int position,String string_extra,Intent intent){
        if(result_data.size() > position){
            result_data.set(position,intent.getStringExtra(string_extra));
        }else{
            result_data.add(position, intent.getStringExtra(string_extra));
        }
        if(result_data.size() == 4){
            btn_add_work_experience.setEnabled(true);
        }else{
            btn_add_work_experience.setEnabled(false);
        }
    }
    
    @Override public void onClick(View view) {
        // Clicks are ignored while ClickHelperUtils.isFastClick() returns true. A FROM value other
        // than 55 or 66 makes the save button do nothing.
        if (!ClickHelperUtils.isFastClick()) {
            switch (view.getId()) {
            case R.id.tv_experience_navi_close:
                finish();
                break;
            case R.id.btn_add_work_experience:
                if (from == 55) {
                    addProfileExperience();
                }
                if (from == 66) {
                    editProfileExperience();
                }
                break;
            default:
                break;
            }
        }
    }
    /**
     * The Experience is built only from the fields set by onCreate and onActivityResult.
     * result_data holds display text only and is not read here.
     */
    private Experience getExperience(){
        Experience experience = new Experience();
        //这里取到了组织ID，跟组织名称
        experience.setId(id);
        experience.setOrganization_id(organization_id);
        experience.setOrganization(organization_name);
        experience.setOrg_type(org_type_int);//医院标签
        
        List<Departments> departments = new ArrayList<Departments>();
        // Both department entries are always added, even when their ids or names are null, so the
        // server always receives two.
        departments.add(new Departments(department_id1, department_name1));
        departments.add(new Departments(department_id2, department_name2));
        experience.setDepartments(departments);
        // title_type holds a decimal integer: the picked title's type, or 0 for a typed-in title.
        experience.setTitle_type(Integer.parseInt(title_type));//职称类型
        experience.setTitle(title_name);
        experience.setStart_time(start_time);
        experience.setEnd_time(end_time);
        // updateExperience later chooses the cached education or work list by this same code. For
        // example, experience_type 0 gives 2, the work list.
        experience.setExperience_type(experience_type==0?2:1);//经历类型 1=教育经历,2=工作经历
        experience.setExperience_code(null);
        return experience;
    }
    /**
     * @methodsName: addProfileExperience
     * @description: 添加经历
     * @return void
     */
    private void addProfileExperience(){
        progressBarHelper.showProgress();
        final Experience experience = getExperience();
        // The built experience is passed as the task parameter. A null return from the service is
        // treated as failure, and the screen stays open.
        new AsyncTask<Experience, Void, Experience>() {
            @Override
            protected Experience doInBackground(Experience... experiences) {
                return RemotingAccountService.addExperience(experiences[0]);
            }

            @Override
            protected void onPostExecute(Experience experience) {
                super.onPostExecute(experience);
                progressBarHelper.hideProgress();
                if (experience == null) {
                    showToast("添加经历失败，请稍后重试！");
                } else {

                    // The server's returned experience is cached, not the one that was sent, and
                    // it is appended (isAdd true).
                    updateExperience(experience, true);
                    MessageUtil.showMessage("添加经历成功");
                    finish();
                }
            }
        }.execute(experience);

    }
    /**
     * @methodsName: editProfileExperience
     * @description: 编辑经历
     * @return void
     */
    private void editProfileExperience() {
        progressBarHelper.showProgress();
        final Experience experience = getExperience();
        new AsyncTask<Experience, Void, Experience>() {
            @Override
            protected Experience doInBackground(Experience... experiences) {
                // updateExperience on the service sends the edited experience with the id taken
                // from the original, so the server knows which record to change.
                return RemotingAccountService.updateExperience(experiences[0]);
            }
            @Override
            protected void onPostExecute(Experience experience) {
                progressBarHelper.hideProgress();
                if(experience == null){
                    MessageUtil.showMessage("编辑经历失败，请稍后重试！");
                }else{
                    // isAdd false makes updateExpList replace the entry at the stored position.
                    updateExperience(experience, false);
                    MessageUtil.showMessage("编辑经历成功");
                    finish();
                };
            }
        }.execute(experience);
    }
    
    /**
     * The method reads the cached UserInfo, creates the matching list if it is null, and inserts
     * or replaces the experience. It then rebuilds the summary from the first entry's organization
     * and the list size, and saves the UserInfo back. Any other experience type returns without
     * saving.
     */
    private void updateExperience(Experience experience,boolean isAdd){
        if (experience == null) { return; }
        List<Experience> list;
        UserInfo userInfo = SharedPreferencesUtil.getUserInfo(YMApplication.getInstance());
        switch (experience.getExperience_type()) {
            case 1:
                if (userInfo.getEducation() == null) {
                    userInfo.setEducation(new ArrayList<Experience>());
                }
                list = userInfo.getEducation();
                updateExpList(list, experience, isAdd ? -1 : position);
                // updateExpList has just added or replaced an entry, so get(0) exists. For
                // example, with entries A and B plus a new C, the summary reads "A等3个教育经历".
                userInfo.setEducation_summary(list.get(0).getOrganization() + "等" + list.size() + "个教育经历");
                break;
            case 2:
                if (userInfo.getExperience() == null) {
                    userInfo.setExperience(new ArrayList<Experience>());
                }
                list = userInfo.getExperience();
                updateExpList(list, experience, isAdd ? -1 : position);
                userInfo.setExperience_summary(list.get(0).getOrganization() + "等" + list.size() + "个工作经历");
                break;
            default:
                return;
        }
        SharedPreferencesUtil.saveUserInfo(YMApplication.getInstance(), userInfo);
    };
    /**
     * A position inside the list replaces that entry in place. Any other value, such as -1 for
     * adds or an index past the end, appends. For example, position 5 in a list of 3 appends.
     */
    private void updateExpList(List<Experience> list,Experience experience ,int position){
       
        if(list == null || experience == null) return;
        //修改
        if(position >=0 && position < list.size()){
            list.remove(position);
            list.add(position, experience);
        }else{
            //新增
            list.add(experience);
        }
    };
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!ClickHelperUtils.isFastClick()) {
            // Education experiences always use 8. Work experiences use the cached user's type, and
            // the organization, title and time pickers below then send 10 in place of 8.
            user_type = (experience_type == 1)?8:SharedPreferencesUtil.getUserInfo(YMApplication.getInstance()).getUser_type();
            // Rows open only in order: a row can be tapped when every earlier row has a value. For
            // example, with two rows filled, the title row (2) opens but the time row (3) does
            // not.
            if(result_data.size() >= position){
                view.setEnabled(true); 
                switch (position) {
                    //跳转到选择医院页面
                    case ORGANIZATION_POSITION:
                        if(experience_type == 0){
                            if(user_type == 8){
                                startActivityForResult(
                                        new Intent(this, SelectRegionActivity.class).putExtra(
                                                "IDENTITY", 10), ORGANIZATION_RESULT_CODE);
                            }else{
                                startActivityForResult(
                                        new Intent(this, SelectRegionActivity.class).putExtra(
                                                "IDENTITY", user_type), ORGANIZATION_RESULT_CODE);
                            }
                        }else{
                            startActivityForResult(
                                    new Intent(this, SelectRegionActivity.class).putExtra(
                                            "IDENTITY", user_type), ORGANIZATION_RESULT_CODE);
                        }
                        break;
                    //跳转到选择科室页面
                    case DEPARTMENT_POSITION:
                        // Organization type 30 opens a free-form add screen instead of the
                        // department picker. The result comes back under
                        // REQUEST_CODE_DEPARTMENT_ADD.
                        if (org_type_int == 30) {
                            startActivityForResult(
                                    new Intent(this, AddDepartmentActivity.class),
                                    REQUEST_CODE_DEPARTMENT_ADD);
                        } else {
                            // The department picker receives the organization's type and id, which
                            // is why choosing a new organization resets the later rows.
                            startActivityForResult(new Intent(this, SelectDepartmentActivity.class).putExtra(
                                            "IDENTITY", user_type).putExtra(
                                            "ORG_TYPE", org_type_int).putExtra(
                                            "ORG_ID", organization_id),
                                    DEPARTMENT_RESULT_CODE);
                            
                        }
                        break;
                    //跳转到选择职称页面
                    case TITLE__POSITION:
                        // The same org type 30 check opens a free-form title screen, whose result
                        // is stored with title type "0".
                        if (org_type_int == 30) {
                            startActivityForResult(
                                    new Intent(
                                            this,
                                            AddTitleActivity.class).putExtra("ISTITLE", "true"),
                                            REQUEST_CODE_TITLE_ADD);
                        } else {
                            if(experience_type == 0){
                                if(user_type == 8){
                                    startActivityForResult(
                                            new Intent(this, SelectTitleActivity.class).putExtra(
                                                    "IDENTITY", 10).putExtra(
                                                            "ORG_TYPE", org_type_int),TITLE_RESULT_CODE);
                                }else{
                                    startActivityForResult(
                                            new Intent(this, SelectTitleActivity.class).putExtra(
                                                    "IDENTITY", user_type).putExtra(
                                                            "ORG_TYPE", org_type_int), TITLE_RESULT_CODE);
                                }
                            }else{
                                startActivityForResult(
                                        new Intent(this, SelectTitleActivity.class).putExtra(
                                                "IDENTITY", user_type).putExtra(
                                                "ORG_TYPE", org_type_int), TITLE_RESULT_CODE);
                            }
                        }
                        break;
                    case TIME_POSITION:
                        if(experience_type == 0){
                            if(user_type == 8){
                                startActivityForResult(
                                        new Intent(this, SelectDateActivity.class).putExtra(
                                                "IDENTITY", 10), ITME_RESULT_CODE);
                            }else{
                                startActivityForResult(
                                        new Intent(this, SelectDateActivity.class).putExtra(
                                                "IDENTITY", user_type), ITME_RESULT_CODE);
                            }
                        }else{
                            startActivityForResult(
                                    new Intent(this, SelectDateActivity.class).putExtra(
                                            "IDENTITY", user_type), ITME_RESULT_CODE);
                        }
                        break;    
                    default:
                        break;
                }
            }else{
                // When an earlier row is still empty, the row is disabled, and the message is
                // chosen from the filled-row count and the experience type.
                view.setEnabled(false);
  
                MessageUtil.showMessage(getString(ResSelectUtils.getAddWorkExperienceError(result_data.size(),experience_type)));
            }
            
        }
    }
    
    @Override protected void  onDestroy() {
        ActivityHolder.getInstance().remove(this);
        super.onDestroy();
    }
}
