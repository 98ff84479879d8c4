/*
 * Builds the result page of contact matching. onCreateView connects a pinned-header list to three
 * shared lists and starts MatchTask. On a background thread, the task reads local contacts, pages
 * through the server's matches and turns them into PinYinItem rows. onPostExecute passes the rows
 * to UtilActivity.setSections, which fills the lists the adapter already holds, then refreshes the
 * list and shows the empty text when there are no rows.
 */
package com.telvizo.client.ym.view.circle.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltetor.client.ym.R;
import com.telvizo.client.app.BaseFragment;
import com.telvizo.client.beans.db.ContactInfo;
import com.telvizo.client.beans.param.UserInfo;
import com.telvizo.client.beans.relation.ResponseContact;
import com.telvizo.client.db.ContactsProvider;
import com.telvizo.client.service.RemotingFeedService;
import com.telvizo.client.ym.view.circle.bean.PinYinItem;
import com.telvizo.client.ym.view.pinned.listviewfilter.PinnedHeaderAdapter;
import com.telvizo.client.ym.view.pinned.listviewfilter.PinnedHeaderListView;
import com.telvizo.client.ym.view.pinned.listviewfilter.UtilActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通讯录匹配结果：按拼音分组列出通讯录联系人。已注册的可加好友或查看资料，未注册的可短信邀请。
 */
public class MatchResultFragment extends BaseFragment {

	private static final int PAGE_SIZE = 100;

	private PinnedHeaderListView mListView;
	private TextView mEmptyView;
	private PinnedHeaderAdapter mAdapter;
	/**
	 * These lists are handed to the adapter by reference and refilled in place, so replacing them
	 * with new objects would cut them off from the adapter.
	 */
	private ArrayList<String> mListItems = new ArrayList<String>();
	private ArrayList<Integer> mListSectionPos = new ArrayList<Integer>();
	private ArrayList<PinYinItem> mPinYinItemList = new ArrayList<PinYinItem>();
	private MatchTask mTask;

	public MatchResultFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_match_result, container, false);
		mListView = (PinnedHeaderListView) view.findViewById(R.id.lv_match_result);
		mEmptyView = (TextView) view.findViewById(R.id.empty_view);

		mAdapter = new PinnedHeaderAdapter(getActivity(), mListItems, mListSectionPos);
		mAdapter.setPinYinItemList(mPinYinItemList);
		mListView.setAdapter(mAdapter);
		mListView.setOnScrollListener(mAdapter);
		mListView.setPinnedHeaderView(inflater.inflate(R.layout.section_row_view, mListView, false));

		ContactsProvider.setContext(getActivity().getApplicationContext());
		mTask = new MatchTask();
		mTask.execute();
		return view;
	}

	@Override
	public void onDestroyView() {
		if (mTask != null) {
			// A cancelled AsyncTask skips onPostExecute; the loop checks isCancelled only between
			// pages.
			mTask.cancel(true);
			mTask = null;
		}
		super.onDestroyView();
	}

	private class MatchTask extends AsyncTask<Void, Void, List<PinYinItem>> {

		@Override
		protected List<PinYinItem> doInBackground(Void... params) {
			// 服务器只给出加密的号码，邀请短信用本机通讯录里同名联系人的号码
			Map<String, List<String>> localPhones = new HashMap<String, List<String>>();
			List<ContactInfo> contacts = ContactsProvider.getContactInfo();
			if (contacts != null) {
				for (ContactInfo info : contacts) {
					if (info.getPhones() != null && info.getPhones().size() > 0) {
						localPhones.put(info.getName(), info.getPhones());
					}
				}
			}

			List<PinYinItem> items = new ArrayList<PinYinItem>();
			int from = 0;
			// Paging example with PAGE_SIZE 100 and a total of 250: requests start at 0, 100 and
			// 200, and then from is 250, which stops the loop. A null or empty page also stops it,
			// keeping the rows built so far.
			while (!isCancelled()) {
				ResponseContact result = RemotingFeedService.getMatchContacts(from, PAGE_SIZE, 0);
				if (result == null || result.getResponseContactResult() == null
						|| result.getResponseContactResult().size() == 0) {
					break;
				}
				for (ResponseContact.ResponseContactResult contact : result.getResponseContactResult()) {
					addItems(items, contact, localPhones);
				}
				from += result.getResponseContactResult().size();
				if (from >= result.getTotal()) {
					break;
				}
			}
			return items;
		}

		@Override
		protected void onPostExecute(List<PinYinItem> items) {
			// Results are dropped when the fragment is no longer added, so views are not touched
			// after it has left its activity.
			if (!isAdded()) {
				return;
			}
			UtilActivity.setSections(items, mListItems, mListSectionPos, mPinYinItemList);
			mAdapter.notifyDataSetChanged();
			mEmptyView.setVisibility(items.size() == 0 ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * 匹配到的每个用户一行（0 加好友，已是好友 1 查看资料）；没有匹配到的联系人一行短信邀请（2）。
	 */
	private static void addItems(List<PinYinItem> items, ResponseContact.ResponseContactResult contact,
			Map<String, List<String>> localPhones) {
		List<UserInfo> users = contact.getMatched_users();
		if (users != null && users.size() > 0) {
			for (UserInfo user : users) {
				// The row is titled with the contact's name when present, otherwise with the
				// user's real name.
				String name = contact.getName() != null ? contact.getName() : user.getRealname();
				items.add(new PinYinItem(name, user.getOrganization_name(), user.getAvatar(),
						user.is_friend() ? 1 : 0, null, user));
			}
		} else {
			// Invite rows look up local phones by contact name, so a name missing from the map
			// gives null phones.
			items.add(new PinYinItem(contact.getName(), null, null, 2,
					localPhones.get(contact.getName()), null));
		}
	}
}
