/*
 * Adapts a list of Experience entries into BaseInfoItem rows, each filled through bindWorkInfo.
 */
package com.telvizo.client.ym.view.my.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telvizo.client.beans.param.Experience;
import com.telvizo.client.ym.YMApplication;
import com.telvizo.client.ym.view.my.view.BaseInfoItem;

import java.util.List;

public class InfoAdapter extends BaseAdapter {
    private final List<Experience> experience;
    public InfoAdapter(  List<Experience> experience) {
      this.experience=experience;
    }
    @Override
    public int getCount() {
        
        return experience.size();
    }
    @Override
    public Object getItem(int position) {
        
        return experience.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseInfoItem itemView=null;
        if(convertView==null){
            // New rows are built on the application instance from YMApplication, not on an
            // activity context.
            itemView=new BaseInfoItem(YMApplication.getInstance());
        }else{
            // The cast holds because this adapter only ever returns BaseInfoItem views, so any
            // recycled view handed back to it is one.
            itemView=(BaseInfoItem) convertView;
        }
        itemView.bindWorkInfo(experience.get(position));
        return itemView;
    }
}
