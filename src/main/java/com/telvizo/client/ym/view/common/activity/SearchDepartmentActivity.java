/*
 * Searches departments by keyword and returns the chosen one to the caller as an activity result.
 * Text typed into edt_query toggles the clear, search and cancel controls and is copied into
 * tv_search_content. Tapping search asks DepartmentListPresenter for a fresh first page, and
 * pulling up at the end of the list asks for the next page of the same query. The presenter
 * answers through onBinding, which feeds PageHelper, or through onError. Picking a row sets
 * RESULT_OK with the department id and name and closes the screen.
 */
package com.telvizo.client.ym.view.common.activity;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.beltetor.client.ym.R;
import com.telvizo.client.api.common.model.DepartmentListModel;
import com.telvizo.client.api.common.presenter.DepartmentListPresenter;
import com.telvizo.client.api.common.view.DepartmentListView;
import com.telvizo.client.beans.dto.DepartmentDto;
import com.telvizo.client.beans.dto.OrganizationDto;
import com.telvizo.client.libs.PageView;
import com.telvizo.client.mvp.Paging;
import com.telvizo.client.util.ClickHelperUtils;
import com.telvizo.client.util.PageHelper;
import com.telvizo.client.ym.ActivityHolder;
import com.telvizo.client.ym.YMApplication;
import com.telvizo.client.ym.view.common.adapter.OrizationListAdapter;

import java.util.List;

import roboguice.inject.InjectView;

public class SearchDepartmentActivity extends SearchActivity implements DepartmentListView{

	@InjectView(R.id.edt_query)
	EditText edt_query;

	@InjectView(R.id.search_clear)
	ImageButton search_clear;

	@InjectView(R.id.tv_cancel)
	TextView tv_cancel;

	@InjectView(R.id.tv_search)
	TextView tv_search;

	@InjectView(R.id.rl_top_search)
	RelativeLayout rl_top_search;

	@InjectView(R.id.ll_add)
	LinearLayout ll_add;

	/**
	 * Request code used when opening AddDepartmentActivity from ll_add.
	 */
	public static final int DEPARTMENT_ADD = 1111;

	@Inject
	private DepartmentListModel departmentListModel;

	@InjectView(R.id.tv_search_content)
	TextView tv_search_content;

	private DepartmentListPresenter departmentListPresenter;
	private PageHelper<DepartmentDto> mPageHelper;

	private String department;
	/**
	 * Query of the last refresh; next-page requests reuse it so paging stays on the search that
	 * loaded the list.
	 */
	private String mQuery = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityHolder.getInstance().add(this);
		super.onCreate(savedInstanceState);

		// This runs after super.onCreate has set the layout, so the injected views are already in
		// place.
		registerEditTextEvent(edt_query,search_clear,tv_cancel,tv_search);
		departmentListPresenter = new DepartmentListPresenter(this, departmentListModel);

		mPageHelper = new PageHelper<DepartmentDto>(this, lv_query_org) {
			@Override
			protected BaseAdapter createAdapter(Context context, PageHelper helper) {
				return new OrizationListAdapter(context,helper);
			}

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!ClickHelperUtils.isFastClick()) {
					// List positions are one ahead of PageHelper items, so position 1 maps to the
					// first loaded department.
					DepartmentDto departmentDto = mPageHelper.get(position - 1);
					String department_id = departmentDto.id;
					String department_name = departmentDto.name;
					Intent data = new Intent();
					data.putExtra("DEPARTMENT_ID", department_id);
					data.putExtra("DEPARTMENT_NAME", department_name);
					setResult(RESULT_OK, data);
					finish();
				}
			}

			@Override
			protected void onPullUp(PageView pageView) {
				onSearch(Paging.Next,false);
			}

			// Pull-down does nothing, and the mode set below allows pulling only from the end of
			// the list, so new pages load only through pull-up.
			@Override
			protected void onPullDown(PageView pageView) { }
		}.mode(PullToRefreshBase.Mode.PULL_FROM_END);
	}

	@Override
	public void onClick(View v) {
		if (! ClickHelperUtils.isFastClick()) {
			switch (v.getId()) {
				case R.id.tv_cancel:
					finish();
					break;
				case R.id.tv_search:
					onSearch(Paging.Refresh,true);
					break;
				case R.id.search_clear:
					edt_query.setText("");
					break;
				// Back reports RESULT_CANCELED explicitly; tv_cancel only finishes, which leaves
				// the default canceled result.
				case R.id.iv_back:
					setResult(RESULT_CANCELED);
					finish();
					break;
				case R.id.ll_add:
					goToNext(YMApplication.getInstance(), AddDepartmentActivity.class, DEPARTMENT_ADD);
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onError(int requestCode,int errorCode, String message) {
		// complete(false) ends the list's loading state for the failed request before the message
		// is shown.
		this.mPageHelper.complete(false);
		showToast(message);
	}

	public static void showActivity(Context context) {
		Intent intent = new Intent(context, SearchDepartmentActivity.class);
		context.startActivity(intent);
	}

	private void onSearch(Paging paging,boolean isClear){
		// Only a refresh reads the text box. For example, after searching 'sales' and then typing
		// 'hr' without tapping search, pulling up still loads the next page of 'sales'.
		if (paging != Paging.Next) {
			mQuery = edt_query.getText().toString();
		}
		departmentListPresenter.queryDepartment(mQuery, paging, isClear);
	}

	@Override
	protected void onDestroy() {
		ActivityHolder.getInstance().remove(this);
		super.onDestroy();
		// The presenter's pending request is cancelled and its reference dropped once the screen
		// is destroyed.
		departmentListPresenter.cancelRequest(true);
		departmentListPresenter=null;
	}
	private void registerEditTextEvent(final EditText edt_query, final ImageButton search_clear, final TextView tv_cancel, final TextView tv_search){
		edt_query.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// All three callbacks recompute the controls. beforeTextChanged still sees the old
				// text, so afterTextChanged is the call that settles them from the final text.
				seImageBtnAndTextView(s.toString(), search_clear, tv_cancel, tv_search);
				tv_search_content.setText(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
				seImageBtnAndTextView(s.toString(), search_clear, tv_cancel, tv_search);
			}

			@Override
			public void afterTextChanged(Editable s) {
				seImageBtnAndTextView(s.toString(), search_clear, tv_cancel, tv_search);
			}

		});
	}

	private void seImageBtnAndTextView(String s, final ImageButton search_clear, final TextView tv_cancel, final TextView tv_search) {
		// Empty text hides clear and search and shows cancel; any text does the reverse. INVISIBLE
		// keeps the space of the hidden views, so the bar layout does not shift.
		if(s.isEmpty()){
			search_clear.setVisibility(View.INVISIBLE);
			tv_search.setVisibility(View.INVISIBLE);
			tv_cancel.setVisibility(View.VISIBLE);
		}else {
			search_clear.setVisibility(View.VISIBLE);
			tv_cancel.setVisibility(View.INVISIBLE);
			tv_search.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onBinding(List<DepartmentDto> response, boolean more) {

	}

	@Override
	public void onBinding(int requestId, List<DepartmentDto> result, boolean more,boolean isClear) {
		// isClear is true for the search button, so results replace the list, and false for
		// pull-up, so results are appended; more tells PageHelper whether another page exists.
		mPageHelper.complete(true).more(more).addAll(result, isClear);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
