/*
 * Lets the user search organizations by text and pick one, returning its id, name and type to the
 * screen that started it. onCreate maps the caller's identity extra to an organization type,
 * builds a PageHelper over the result list, and sets up the query box so the clear, search and
 * cancel controls swap visibility as text appears or disappears. Tapping search starts a fresh
 * query and pulling up at the list end loads the next page. Both go through onSearch to the
 * presenter, which reports back through onBinding or onError. A successful result from the add
 * screen is passed straight through to this screen's caller.
 */
package com.telvizo.client.ym.view.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.inject.Inject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.beltetor.client.ym.R;
import com.telvizo.client.api.common.model.OrizationListModel;
import com.telvizo.client.api.common.presenter.OrizationListPresenter;
import com.telvizo.client.api.common.view.OrizationListView;
import com.telvizo.client.beans.dto.OrganizationDto;
import com.telvizo.client.libs.PageView;
import com.telvizo.client.mvp.Paging;
import com.telvizo.client.util.ClickHelperUtils;
import com.telvizo.client.util.PageHelper;
import com.telvizo.client.ym.ActivityHolder;
import com.telvizo.client.ym.view.common.adapter.OrizationListAdapter;

import java.util.List;

import roboguice.inject.InjectView;

/**
 * Search screen for picking an organization; the caller receives ORGANIZATION_ID,
 * ORGANIZATION_NAME and ORG_TYPE, or whatever result the add screen returns.
 */
public class SearchOrizationActivity extends SearchActivity  implements OrizationListView {

	/**
	 * Identity code from the "mIdentity" extra, -1 when absent; it picks mOrgType and is forwarded
	 * to the add screen.
	 */
	private int mIndentity;
	private OrizationListPresenter mPresenter;
	private @Inject OrizationListModel mModel;

	@InjectView(R.id.tv_cancel)TextView tv_cancel;
	@InjectView(R.id.tv_search)TextView tv_search;
	@InjectView(R.id.edt_query)EditText edt_query;
	@InjectView(R.id.search_clear)ImageButton search_clear;
	@InjectView(R.id.tv_search_content)TextView tv_search_content;
	private String mRegion;
	private PageHelper<OrganizationDto> mPageHelper;
	/**
	 * Organization type sent with every query; it stays 0 when the identity matches no case in
	 * onCreate.
	 */
	private int mOrgType;
	/**
	 * Text of the search whose results are listed; it is kept apart from the edit box so later
	 * pages use the same text after the user edits the box.
	 */
	private String mQuery = "";
	/**
	 * Request code for the add screen; onActivityResult forwards only results that carry it.
	 */
	public static final int REQUEST_ADD_ORIZATION = 12345;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registered before super.onCreate and removed in onDestroy, so the holder tracks this
		// screen for its whole life.
		ActivityHolder.getInstance().add(this);
		super.onCreate(savedInstanceState);
		tv_search.setVisibility(View.INVISIBLE);
		tv_cancel.setVisibility(View.VISIBLE);
		registerEditTextEvent(edt_query, search_clear,tv_cancel,tv_search);
		mIndentity = getIntent().getIntExtra("mIdentity", -1);
		mRegion = getIntent().getStringExtra("region");
		mPresenter = new OrizationListPresenter(this, mModel);
		// Example: identity 2, 3 or 6 gives type 20, 8 gives 10, and 7 or 10 gives 200; -1 or any
		// other value leaves the type at 0.
		switch (mIndentity) {
		case 2:	
		case 3:
		case 6:
			mOrgType = 20;
			break;
		case 8:
			mOrgType = 10;
			break;
		case 7:
		case 10:
			mOrgType = 200;
			break;
		default:
			break;
		}
		// Only the end of the list can be pulled, as set by mode PULL_FROM_END, and each pull-up
		// asks for the next page.
		mPageHelper = new PageHelper<OrganizationDto>(this, lv_query_org) {
			@Override
			protected BaseAdapter createAdapter(Context context,PageHelper helper) {
				return new OrizationListAdapter(context,helper);
			}
			
			@Override
			protected void onPullDown(PageView view) {
			}

			@Override
			protected void onPullUp(PageView view) {
				onSearch(Paging.Next);
			}
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap that follows another too quickly is ignored.
				if (ClickHelperUtils.isFastClick()) {
					return;
				}
				// The helper is indexed at position - 1, so list row 1 maps to the first loaded
				// organization.
				OrganizationDto organizationDto = mPageHelper.get(position - 1);
				String orization_id = organizationDto.id;
				String orization_name = organizationDto.name;
				Intent data = new Intent();
				data.putExtra("ORGANIZATION_ID", orization_id);
				data.putExtra("ORGANIZATION_NAME", orization_name);
				data.putExtra("ORG_TYPE", organizationDto.type);
				setResult(RESULT_OK, data);
				finish();
			};
		}.mode(PullToRefreshBase.Mode.PULL_FROM_END);
	}
	
	/**
	 * A new search takes the text currently in the box; a Next page reuses the text of the search
	 * whose results are shown.
	 */
	private void onSearch(Paging paging) {
		// Example: search for "abc", then type "abd" and pull up; the next page is still fetched
		// for "abc".
		if (paging != Paging.Next) {
			mQuery = edt_query.getText().toString();
		}
		// Results arrive later through onBinding or onError; region is null when the extra was not
		// given.
		mPresenter.queryOrganization(mOrgType, mRegion, mQuery,paging);
	}

	@Override
	protected void onDestroy() {
		ActivityHolder.getInstance().remove(this);
		super.onDestroy();
		// Cancels any request still in flight before the presenter reference is dropped.
		mPresenter.cancelRequest(true);
		mPresenter = null;
	}

	@Override
	public void onClick(View view) {
		if (ClickHelperUtils.isFastClick()) {
			return;
		}
		switch (view.getId()) {
		// Cancel finishes without setting a result, so the caller gets RESULT_CANCELED and no
		// data.
		case R.id.tv_cancel:
			finish();
			break;
		case R.id.tv_search:
			onSearch(Paging.Refresh);
			break;
		case R.id.search_clear:
			// Clearing the box fires the text watcher, which hides clear and search and shows
			// cancel again.
			edt_query.setText("");
			break;
		case R.id.iv_back:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.ll_add:
			// The typed text goes to the add screen, and its result comes back through
			// onActivityResult under REQUEST_ADD_ORIZATION.
			AddOrganizationActivity.showActivity(this, mIndentity,mRegion, REQUEST_ADD_ORIZATION,edt_query.getText().toString());
			break;
		}
	}

	@Override
	public void onBinding(int requestId, List<OrganizationDto> result,boolean more, boolean clear) {
		// Ends the pending load, records whether more pages exist, and appends the page, or
		// replaces the list with it when clear is set.
		mPageHelper.complete(true).more(more).addAll(result,clear);
	}

	@Override
	public void onError(int requestId, int errorCode, String description) {
		// Ends the pending load with false and adds no data, then shows the presenter's message.
		mPageHelper.complete(false);
		showToast(description);
	}
	
	public static void showActivity(Activity activity, int indentity,String region,int requestCode) {
		activity.startActivityForResult(new Intent(activity, SearchOrizationActivity.class)
		.putExtra("mIdentity", indentity).putExtra("region", region), requestCode);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful add is forwarded: its data goes back unchanged to this screen's caller
		// and both screens close. Any other result leaves the search open.
		if (requestCode == REQUEST_ADD_ORIZATION && resultCode == RESULT_OK){
			setResult(RESULT_OK, data);
			finish();
		}
	}
	
	/**
	 * 监听编辑框
	 * @param edt_query
	 * @param search_clear
	 * @param tv_cancel
	 * @param tv_search
	 */
	private void registerEditTextEvent(final EditText edt_query,	final ImageButton search_clear, final TextView tv_cancel, final TextView tv_search) {
		// All three callbacks update the controls. beforeTextChanged sees the old text, so the
		// final state comes from the later callbacks, which see the new text.
		edt_query.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				seImageBtnAndTextView(s.toString(),search_clear,tv_cancel,tv_search);
				tv_search_content.setText(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after){
				seImageBtnAndTextView(s.toString(),search_clear,tv_cancel,tv_search);
			}

			@Override
			public void afterTextChanged(Editable s) {
				seImageBtnAndTextView(s.toString(),search_clear,tv_cancel,tv_search);
			}
		});
	}
	
	/**
	 * 设置取消搜索按钮的显示
	 * @param text
	 * @param search_clear
	 * @param tv_cancel
	 * @param tv_search
	 */
	private void seImageBtnAndTextView(String text,ImageButton search_clear,TextView tv_cancel,TextView tv_search){
		// With empty text there is nothing to clear or search, so only cancel is offered;
		// otherwise clear and search replace cancel.
		if (text.isEmpty()) {
			search_clear.setVisibility(View.INVISIBLE);
			tv_search.setVisibility(View.INVISIBLE);
			tv_cancel.setVisibility(View.VISIBLE);
		} else {
			search_clear.setVisibility(View.VISIBLE);
			tv_cancel.setVisibility(View.INVISIBLE);
			tv_search.setVisibility(View.VISIBLE);
		}
	}
}
