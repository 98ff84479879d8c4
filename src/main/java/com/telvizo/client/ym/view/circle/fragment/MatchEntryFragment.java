/*
 * Inflates the entry page of friend matching and wires its one button to open
 * MatchFriendsActivity.
 */
package com.telvizo.client.ym.view.circle.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beltetor.client.ym.R;
import com.telvizo.client.app.BaseFragment;
import com.telvizo.client.util.ClickHelperUtils;
import com.telvizo.client.ym.view.circle.activity.MatchFriendsActivity;

/**
 * 匹配医学好友的第一页：说明和开始匹配的按钮，按钮进入通讯录上传（MatchFriendsActivity）。
 */
public class MatchEntryFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ym_fragment_circle_match_entry, container, false);
		view.findViewById(R.id.bt_match_invite_friends).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The activity opens only when ClickHelperUtils.isFastClick returns false for this
				// tap.
				if (!ClickHelperUtils.isFastClick()) {
					MatchFriendsActivity.showActivity(getActivity());
				}
			}
		});
		return view;
	}
}
