/*
 * Shows Subject entries as SubjectItem rows, each paired with the UserInfo of its creator. getView
 * finds that profile by comparing the subject's creator with each profile id. setData replaces
 * both lists from a Home result, taking the profiles from its Meta, and then refreshes the list.
 */
package com.telvizo.client.ym.view.my.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.telvizo.client.beans.bean.Home;
import com.telvizo.client.beans.bean.Meta;
import com.telvizo.client.beans.home.Subject;
import com.telvizo.client.beans.param.UserInfo;
import com.telvizo.client.ym.view.home.view.SubjectItem;
import com.telvizo.im.adapter.BaseAdapter;

import java.util.List;

public class SubjectAdapter extends BaseAdapter {

    private List<Subject> subjects;
    private List<UserInfo> profiles;
    private final Context context;
    private UserInfo currentUserInfo;

    public SubjectAdapter(Context context, List<Subject> subjects, List<UserInfo> profiles) {
        this.context = context;
        this.subjects = subjects;
        this.profiles = profiles;
    }

    @Override
    public int getCount() {
        return subjects.size();
    }

    @Override
    public Subject getItem(int position) {
        return subjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SubjectItem itemView = null;
        if (convertView == null) {
            itemView = new SubjectItem(context);
        } else {
            itemView = (SubjectItem) convertView;
        }
        Subject subject = subjects.get(position);

        // Reset for every row, so a profile found for an earlier row is never carried over. When
        // no profile matches, bindData gets null; when several match, the last one in the list
        // wins.
        currentUserInfo = null;
        for(UserInfo userInfo : profiles){
            if (userInfo.getId() == subject.creator) {
                currentUserInfo = userInfo;
            }
        }
        itemView.bindData(currentUserInfo, subject);
        return itemView;
    }

    public void setData(Home home){
        subjects = home.getResult();
        // The meta object must be a Meta, or this cast throws.
        profiles = ((Meta)home.getMeta()).getProfiles();
        notifyDataSetChanged();
    }
}
