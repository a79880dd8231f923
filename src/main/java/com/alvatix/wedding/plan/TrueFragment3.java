/*
 * Lists bridal plans of type 3 for the user id kept in shared preferences and opens
 * XiangAnPlanDetailsActivity for a tapped row. GetBridalPlan fetches one page from AppConfig.URL
 * per call, and its success handler appends the parsed rows to dataList1, the list behind both the
 * adapter and item clicks. onResume and pull-down restart from page 1, pull-down after a
 * one-second delay, while pull-up advances page only when the previous response reported hasNext
 * as "1".
 */
package com.alvatix.wedding.plan;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvatix.common.PullToRefreshView;
import com.alvatix.projectname.utils.AppConfig;
import com.alvatix.projectname.utils.MySharedPreference;
import com.alvatix.projectname.utils.Tools;
import com.alvatix.wedding.BaseFragment;
import com.alvatix.wedding.R;
import com.alvatix.wedding.adapter.SimplePlanAdapter;
import com.alvatix.wedding.model.BridalPlanModel;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class TrueFragment3 extends BaseFragment {

	@ViewInject(R.id.listview_simData)
	ListView simData;
	SimplePlanAdapter mAdapter;

	@ViewInject(R.id.main_pull_refresh_view)
	private PullToRefreshView mPullToRefreshView;

	/**
	 * Holds the string from the last response and is null before the first one, in which case
	 * pull-up sends nothing.
	 */
	private String hasNext;
	String state = "lay_demo";
	private String totalcount;

	/**
	 * Page number for the next request; only onResume, pull-down and a passing hasNext check
	 * change it.
	 */
	private int page = 1;

	boolean isEdit = false;

	String from = "";
	private int type = 3;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.activity_plan, null);
		ViewUtils.inject(this, contentView);
		initView();
		return contentView;
	}

	public void initView() {
		mPullToRefreshView
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						mPullToRefreshView.postDelayed(new Runnable() {

							@Override
							public void run() {
								// Clearing happens only with a network; offline, a later response
								// appends to the rows already shown.
								if (Tools.isNetworkAvailable(getActivity())) {
									dataList1.clear();
								}
								mPullToRefreshView.onHeaderRefreshComplete();
								page = 1;
								showProgressDialog();
								GetBridalPlan();
							}
						}, 1000);
					}
				});

		mPullToRefreshView
				.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						mPullToRefreshView.postDelayed(new Runnable() {

							@Override
							public void run() {
								mPullToRefreshView.onFooterRefreshComplete();
								if ("1".equals(hasNext)) {
									// The next page's rows are appended to the shown ones.
									page += 1;
									showProgressDialog();
									GetBridalPlan();
								}
							}
						}, 1000);

					}
				});

	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume restarts at page 1 and requests it, so returning from the detail screen
		// reloads the first page.
		page = 1;
		if (Tools.isNetworkAvailable(getActivity())) {
			dataList1.clear();
		}
		// A new adapter over the same dataList1 object; appends made by the response handler
		// become visible on notifyDataSetChanged.
		mAdapter = new SimplePlanAdapter(getActivity(), dataList1, isEdit);
		simData.setAdapter(mAdapter);
		GetBridalPlan();
	}

	@OnItemClick(R.id.listview_simData)
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Intent intent = new Intent();
		String planid = dataList1.get(position).getPlanid();
		intent.putExtra("planid", planid);
		intent.putExtra("state", state);
		intent.setClass(getActivity(), XiangAnPlanDetailsActivity.class);
		startActivity(intent);

	}

	/**
	 * Reads userid from shared preferences, defaulting to "-1", and issues one asynchronous GET
	 * for type and page; results only take effect in the handlers below.
	 */
	private void GetBridalPlan() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("op", "GetBridalPlan");
		String userid = MySharedPreference.get("userid", "-1",
				getActivity());
		params.add("userid", userid);
		params.add("type", String.valueOf(type));
		params.add("page", String.valueOf(page));
		System.out.println("--GetBridal-->" + params);
		client.get(AppConfig.URL, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				// No activity means the fragment is detached, so return before using getResources
				// or the dialog.
				if (getActivity() == null) {
					return;
				}
				Toast.makeText(getActivity(),
						getResources().getString(R.string.time_out),
						Toast.LENGTH_SHORT).show();
				dismissProgressDialog();
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String content = new String(arg2);
				JSONObject jObject;
				try {
					jObject = new JSONObject(content);
					// A missing status, totalcount or hasNext key throws JSONException, skipping
					// the switch so nothing is appended.
					int status = jObject.getInt("status");
					totalcount = jObject.getString("totalcount");
					System.out.println("--totalcount-->" + totalcount);
					hasNext = jObject.getString("hasNext");
					switch (status) {
					case 0:
						String result = jObject.getString("result");
						System.out.println("--GetBridalPlan-->" + result);
						Gson gson = new Gson();
						Type listType = new TypeToken<List<BridalPlanModel>>() {
						}.getType();
						// Gson needs the TypeToken to build List<BridalPlanModel>; dataList then
						// holds only this page before its rows are copied onto dataList1.
						dataList = gson.fromJson(result, listType);
						for (BridalPlanModel model : dataList) {
							dataList1.add(model);
						}
						System.out.println("--dataList-->"
								+ String.valueOf(dataList));
						mAdapter.notifyDataSetChanged();
						// Trace: a first page of 6 rows hides the footer, one of 7 shows it, and
						// pages after the first always show it.
						if (page == 1) {
							if (dataList.size() <= 6) {
								mPullToRefreshView.setfooterhidden();
							} else {
								mPullToRefreshView.setfootervisible();
							}
						} else {
							mPullToRefreshView.setfootervisible();
						}
						break;
					default:
						// For any non-zero status the server's result text is shown as a toast and
						// the list stays as it was.
						Toast.makeText(getActivity(),
								jObject.getString("result"),
								Toast.LENGTH_SHORT).show();
						break;
					}
					dismissProgressDialog();
				} catch (JSONException e) {
					dismissProgressDialog();
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * dataList is replaced on every success; dataList1 accumulates across pages and is cleared
	 * only by onResume or pull-down when a network is available.
	 */
	private List<BridalPlanModel> dataList = new ArrayList<BridalPlanModel>();
	private List<BridalPlanModel> dataList1 = new ArrayList<BridalPlanModel>();
}
