/*
 * Lists one row per work or education entry of a UserInfo profile. The constructor picks the list
 * from the ex string. getView inflates or reuses a row with a ViewHolder stored in its tag, and
 * initItemView looks up the row's views once. setItemData then fills in the organization, the
 * department with the title, a certification icon and the date period.
 */
package com.telvizo.client.ym.view.my.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltetor.client.ym.R;
import com.telvizo.client.beans.param.Experience;
import com.telvizo.client.beans.param.UserInfo;
import com.telvizo.client.util.BaseUtils;
import com.telvizo.client.util.ResSelectUtils;

import java.util.List;

/**
 * 工作经历、教育经历
 */
public class ExperienceAdapter extends BaseAdapter {
	private Context mContext;
	private List<Experience>mList;
	/**
	 * Only "work" and "education" pick a list; any other value leaves mList null, which getCount
	 * reports as zero rows.
	 */
	public ExperienceAdapter(Context ctx,UserInfo profile,String ex){
		this.mContext=ctx;
		if("work".equals(ex)){
			this.mList=profile.getExperience();
		}else if("education".equals(ex)){
			this.mList=profile.getEducation();
		}
	}
	@Override
	public int getCount() {
		
		return mList!=null?mList.size():0;
	}

	@Override
	public Experience getItem(int position) {
		
		return this.mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder=null;
		if(convertView==null){
			viewHolder=new ViewHolder();
			convertView=View.inflate(mContext, R.layout.ym_listview_work_experience_item, null);
			// Runs only for newly inflated rows; the found views stay in the holder, so recycled
			// rows skip findViewById.
			initItemView(convertView,viewHolder);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		
		// Runs for fresh and recycled rows alike, so a reused row always shows the data of the
		// current position.
		setItemData(position,viewHolder);
		return convertView;
	}
	private void setItemData(int position, ViewHolder viewHolder) {
		Experience item=getItem(position);
		if(item!=null){
			viewHolder.hospital.setText(item.getOrganization());
			// Department and title are joined by two spaces, so "Surgery" and "Chief" become
			// "Surgery  Chief".
			viewHolder.department.setText(item.getDepartment()+"  "+item.getTitle());
			// 认证状态
			int status = item.getCertification_status();
			setCertificateStatus(viewHolder, status);
			// BaseUtils turns the start and end times into the single period text shown in the
			// row.
			viewHolder.startTime.setText(BaseUtils.getDatePeriodShow(item.getStart_time(), item.getEnd_time()));
			
		}
		
	}
	private void initItemView(View convertView, ViewHolder viewHolder) {
		viewHolder.hospital=(TextView) convertView.findViewById(R.id.hospital);
		viewHolder.department=(TextView) convertView.findViewById(R.id.department);
		viewHolder.certified=(ImageView) convertView.findViewById(R.id.certified);
		viewHolder.startTime=(TextView) convertView.findViewById(R.id.start_time);
		
	}
	/**
	 * 设置认证状态
	 */
	private void setCertificateStatus(ViewHolder holder, int status) {
        // ResSelectUtils maps the numeric certification status to the drawable resource shown in
        // the certified icon.
        holder.certified.setImageResource(ResSelectUtils.getCertificatedStateRes(status));
	}
	private void setCertificateStatus(ViewHolder holder, String startTime) {
		if("".equals(startTime)){
			holder.certified.setImageResource(R.drawable.img_certify_nocertify);
			holder.startTime.setVisibility(View.GONE);
		}else{
			holder.certified.setImageResource(R.drawable.img_certify_doing);
			holder.startTime.setVisibility(View.VISIBLE);
		}
	}
	private List<Experience> parseProfileData(UserInfo profile){
		List<Experience> experienceList=null;
		if(profile!=null){
			experienceList=profile.getExperience();
		}
		return experienceList;
	}
	
	private String parseStartTime(String start){
		if(start==null){
			start="";
		}
		if(start!=null){
			if(start.length()>10){
				start = start.substring(0, 10);
			}else{
				start="";
			}
		}
		
		return start;
	}
	static class ViewHolder{
		TextView hospital;
		TextView department;
		ImageView certified;
		TextView startTime;
	}

}
