/*
 * Shows one row per CertificateAuth, with its identity text and a status badge. getView reuses
 * rows through a ViewHolder kept in the view tag. It maps the item's AuthStatus to one index into
 * two parallel tables built in the constructor: status texts from a string-array resource and
 * badge backgrounds. notifyData swaps in a new list and asks the list view to redraw.
 */
package com.telvizo.client.ym.view.my.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltetor.client.ym.R;
import com.telvizo.client.api.my.bean.CertificateAuth;
import com.telvizo.im.adapter.BaseAdapter;

import java.util.List;

/**
 * 身份认证
 */

public class CertificateAuthAdapter extends BaseAdapter {
	private List<CertificateAuth> mItems;
	private Context mContext;
	private String[] mStatusTexts;
	private int[] mStatusIcons;
	
	public CertificateAuthAdapter(Context context, List<CertificateAuth> item) {
		mContext = context;
		mItems = item;
		// This array is indexed 0 to 3 alongside mStatusIcons, so the resource must hold at least
		// four entries, in the same order as the four status cases in getView.
		mStatusTexts = context.getResources().getStringArray(R.array.certificate_auth_status);
		mStatusIcons = new int[] {
				R.drawable.bg_authenticationing, 
				R.drawable.bg_authenticationed, 
				R.drawable.bg_not_authentication, 
				R.drawable.bg_unauthentication
		};
	}
	
	
	@Override
	public int getCount() {
		// A null list gives zero rows, for example until notifyData supplies data.
		return mItems != null ? mItems.size() : 0;
	}

	@Override
	public CertificateAuth getItem(int position) {
		return mItems.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder = null;
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.ym_item_authentication, null);
            holder.identity = (TextView) convertView.findViewById(R.id.tv_yia_name);
            holder.status = (TextView) convertView.findViewById(R.id.tv_yia_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		CertificateAuth co = getItem(position);
		if (co != null) {
			String identity = co.getIdentity();
			holder.identity.setText(identity);
			CertificateAuth.AuthStatus status = co.getStatus();
			// Each status picks one index, and the text and background both come from it:
			// AUTHENTICATIONING 0, AUTHENTICATIONED 1, NOT_AUTHENTICATIONED 2, UNAUTHENTICATION 3.
			switch (status) {
			case AUTHENTICATIONING:
				holder.status.setBackgroundResource(mStatusIcons[0]);
				holder.status.setText(mStatusTexts[0]);
				break;
			case AUTHENTICATIONED:
				holder.status.setBackgroundResource(mStatusIcons[1]);
				holder.status.setText(mStatusTexts[1]);
				break;
			case NOT_AUTHENTICATIONED:
				holder.status.setBackgroundResource(mStatusIcons[2]);
				holder.status.setText(mStatusTexts[2]);
				break;
			case UNAUTHENTICATION:
				holder.status.setBackgroundResource(mStatusIcons[3]);
				holder.status.setText(mStatusTexts[3]);
				break;
			}
		}
		
		return convertView;
	}
	
	
	static class ViewHolder {
		TextView identity;
        TextView status;
	}


	/**
	 * 更新数据并通知数据刷新
	 */
	public void notifyData(List<CertificateAuth> items) {
		// Only the list reference is replaced; notifyDataSetChanged makes the list view call
		// getCount and getView again against it.
		mItems = items;
		notifyDataSetChanged();
	}
}
