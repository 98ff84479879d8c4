/*
 * Shows the user's identity certifications as a list whose rows follow the certificate_identities
 * string array, each row carrying an authentication status. onCreate sets up the views, fills the
 * list with unauthenticated default rows, then asks MyManager for the user's identities. The reply
 * is a map from identity code to status code; it is sorted numerically, mapped onto row indexes
 * and pushed into the adapter. Tapping a row opens ChooseWayToCertificationActivity for that row's
 * index with request code 10000, and an OK result for that code runs the same request again so the
 * statuses refresh.
 */
package com.telvizo.client.ym.view.my.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.beltetor.client.ym.R;
import com.telvizo.client.api.manager.impl.HomeManager;
import com.telvizo.client.api.manager.impl.MyManager;
import com.telvizo.client.api.my.bean.CertificateAuth;
import com.telvizo.client.app.BaseActivity;
import com.telvizo.client.app.Initialized;
import com.telvizo.client.beans.bean.Home;
import com.telvizo.client.beans.param.Identities;
import com.telvizo.client.service.RequestCallback;
import com.telvizo.client.util.ClickHelperUtils;
import com.telvizo.client.util.LogUtil;
import com.telvizo.client.util.network.ErrorMsg;
import com.telvizo.client.ym.ActivityHolder;
import com.telvizo.client.ym.view.my.adapter.CertificateAuthAdapter;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class CertificateIndexActivity extends BaseActivity implements Initialized{

	private static final String TAG = CertificateIndexActivity.class.getSimpleName();
	/**
	 * Must equal the request code that ChooseWayToCertificationActivity.showActivity(Activity,
	 * int) passes to startActivityForResult, which is 10000, or onActivityResult never reloads the
	 * list.
	 */
	private static final int CHOOSE_WAY_SUCCESS = 10000;
	
	private ListView mAuthListView;
	private CertificateAuthAdapter mAuthAdapter;
	private ImageButton mBackBtn;
	
	/**
	 * Identity labels from certificate_identities; the row index, the adapter position and the
	 * identity position passed to the next screens all index into this array.
	 */
	private String[] mIdentities; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Added to ActivityHolder before setup and removed in onDestroy, so the holder keeps this
		// activity for its whole lifetime.
		ActivityHolder.getInstance().add(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ym_activity_my_authenticate_index);
		
		// Order matters: initData needs the ListView from initView to attach the adapter, and
		// initEvent sets listeners on those same views.
		initView();
		initData();
		initEvent();
	}

	private void test(){
		HomeManager manager = new HomeManager();
		manager.getChannelContents(this, Home.class, new RequestCallback<Home>() {
			
			@Override
			public void success(Home home) {
				
			}
			
			@Override
			public void failed(ErrorMsg error) {
				
			}
		});
	}
	@Override
	public void initView() {
		mAuthListView = (ListView) findView(R.id.lv_ylaic_list_view);
		mBackBtn = (ImageButton) findView(R.id.btn_ylaic_back);
	}

	@Override
	public void initData() {
		// Loaded before configDefaultData, because defaultRows iterates this array and would hit a
		// null array if the order were swapped.
		mIdentities = getResources().getStringArray(R.array.certificate_identities);
		// Placeholder rows show at once, before the network reply arrives.
		configDefaultData();
		request4Data();
	}

	@Override
	public void initEvent() {
		handleBackBtnEvent();
		handleAuthListItemEvent();
	}

	private void request4Data() {
		MyManager manager = new MyManager();
		manager.getUserIdentities(this, Identities.class,
				new RequestCallback<Identities>() {
					
					@Override
					public void success(Identities identities) {
						// A null reply leaves the current rows as they are; failed only logs the
						// error.
						if (identities != null) {
							LogUtil.d(TAG, "identities = " + identities.toString());
							Map<String, String> result = identities.getResult();
							// Numeric ordering, so key "10" sorts after "8" rather than between
							// "1" and "2" as plain string order would place it.
							result = sortMap(result);
							// Builds a fresh row list each time, so a reload after
							// onActivityResult does not keep statuses from the previous reply.
							List<CertificateAuth> adapterList = prepareAdapterData(result);
							updateListView(adapterList);
						}
					}
					
					@Override
					public void failed(ErrorMsg error) {
						logError("error = " + error.toString());
					}
				});
	}
	
	private void updateListView(List<CertificateAuth> adapterList) {
		// mAuthAdapter exists once initData has run; a null list leaves the current rows shown.
		if (mAuthAdapter != null && adapterList != null) {
			mAuthAdapter.notifyData(adapterList);
		}
	}
	
	private List<CertificateAuth> prepareAdapterData(Map<String, String> result) {
		// Starts from the default rows, so an identity the reply leaves out keeps its row and the
		// rows stay in certificate_identities order.
		List<CertificateAuth> list = defaultRows();
		
		Set<Map.Entry<String, String>> entries = result.entrySet();
		for (Map.Entry<String, String> entry : entries) {
			// Keys and values must be decimal integer strings, or Integer.valueOf throws
			// NumberFormatException. Example: the entry "6" → "1" becomes key 6 and value 1, which
			// mapIdentities writes to row 2.
			Integer key = Integer.valueOf(entry.getKey());
			Integer value = Integer.valueOf(entry.getValue());
			
			mapIdentities(list, key, value);
			
		}
		
		return list;
	}

	/**
	 * Maps a server identity code to its index in certificate_identities: 2→0, 3→1, 6→2, 7→3, 8→4,
	 * 10→5, and sets that row's status. This is the inverse of CodeCertificationActivity.getUserType.
	 * Unknown codes change no row.
	 */
	private void mapIdentities(List<CertificateAuth> list, Integer key,
			Integer value) {
		switch (key) {
		
			case 2:
				list.set(0, new CertificateAuth(mIdentities[0],CertificateAuth.AuthStatus.getValue(value)));
				break;
			case 3:
				list.set(1, new CertificateAuth(mIdentities[1],CertificateAuth.AuthStatus.getValue(value)));
				break;
			case 10:
				list.set(5, new CertificateAuth(mIdentities[5],CertificateAuth.AuthStatus.getValue(value)));
				break;
			case 7:
				list.set(3, new CertificateAuth(mIdentities[3],CertificateAuth.AuthStatus.getValue(value)));
				break;
			case 6:
				list.set(2, new CertificateAuth(mIdentities[2],CertificateAuth.AuthStatus.getValue(value)));
				break;
			case 8:
				list.set(4, new CertificateAuth(mIdentities[4],CertificateAuth.AuthStatus.getValue(value)));
				break;
		
			default:
				break;
		}
	}
	
	private Map<String, String> sortMap(Map<String, String> result) {
		
		// The comparator parses both keys on every comparison, so a non-numeric key makes putAll
		// throw, and keys equal as numbers, such as "2" and "02", merge into one entry.
		TreeMap<String, String> treeMap = new TreeMap<String, String>(new Comparator<String>() {

			@Override
			public int compare(String lhs, String rhs) {
				return Integer.valueOf(lhs).compareTo(Integer.valueOf(rhs));
			}
		});
		
		treeMap.putAll(result);
		
		return treeMap;
	}

	private void configDefaultData() {
		mAuthAdapter = new CertificateAuthAdapter(this, defaultRows());
		mAuthListView.setAdapter(mAuthAdapter);
	}

	/** One unauthenticated row per identity, in certificate_identities order. */
	private List<CertificateAuth> defaultRows() {
		List<CertificateAuth> certificateAuth = new ArrayList<CertificateAuth>();
		for (String identity : mIdentities) {
			// Every row starts as UNAUTHENTICATION; mapIdentities replaces only the rows the
			// server reports.
			certificateAuth.add(new CertificateAuth(identity, CertificateAuth.AuthStatus.UNAUTHENTICATION));
		}
		return certificateAuth;
	}

	private void handleBackBtnEvent() {
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The click is dropped when isFastClick returns true.
				if (!ClickHelperUtils.isFastClick()) {
					CertificateIndexActivity.this.finish();
				}
			}
		});
	}
	
	private void handleAuthListItemEvent(){
		mAuthListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (!ClickHelperUtils.isFastClick()) {
					// position equals the certificate_identities index because rows never change
					// order. The next screens use it as IDENTITY_TYPE, and
					// CodeCertificationActivity turns it back into a server code, for example
					// position 2 → 6.
					ChooseWayToCertificationActivity.showActivity(CertificateIndexActivity.this, position);
				}
			}
		});
	}
	
	public static void showActivity(Context context){
		Intent intent = new Intent(context, CertificateIndexActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both checks are needed: any other request code or a cancelled result leaves the list
		// unchanged.
		if (resultCode == RESULT_OK
				&& requestCode == CHOOSE_WAY_SUCCESS) {
			LogUtil.d(TAG, "CHOOSE_WAY_SUCCESS");
			request4Data();
		}
	}

	
	
	@Override
	protected void onDestroy() {
		ActivityHolder.getInstance().remove(this);
		super.onDestroy();
	}
	
	
}
