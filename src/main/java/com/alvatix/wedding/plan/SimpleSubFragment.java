/*
 * Loads bridal plans page by page through GetBridalPlan, a GET to AppConfig.URL carrying op, the
 * stored userid, type and page. onResume restarts at page 1 with a fresh SimplePlanAdapter over
 * dataList1. Pull-down restarts after a one-second delay, and pull-up asks for page + 1 only when
 * the last response set hasNext to "1". Each status-0 response is parsed into dataList and
 * appended to dataList1, which both the adapter and item clicks read, so dataList1 grows with
 * every page until the next clear.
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

/**
 * Lists bridal plans of type 1 for the stored user, one page per request, with pull-down reload
 * and pull-up paging.
 */
public class SimpleSubFragment extends BaseFragment {

	@ViewInject(R.id.listview_simData)
	ListView simData;
	/**
	 * Recreated on every onResume; the response handler notifies whichever adapter is current.
	 */
	SimplePlanAdapter mAdapter;

	@ViewInject(R.id.main_pull_refresh_view)
	private PullToRefreshView mPullToRefreshView;

	/**
	 * Null until the first response arrives; pull-up loads more only when it equals "1".
	 */
	private String hasNext;
	String state = "lay_jianan";
	private String totalcount;

	/**
	 * 1-based page sent with each request: reset by onResume and pull-down, raised by one on a
	 * pull-up that finds more pages.
	 */
	private int page = 1;

	boolean isEdit = false;

	String from = "";
	private int type = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater
				.inflate(R.layout.activity_plan, null);
		// Must run before initView, which dereferences the injected mPullToRefreshView.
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
								// Without a network the old rows stay, and any rows a later
								// response returns are appended after them.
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
		page = 1;
		if (Tools.isNetworkAvailable(getActivity())) {
			dataList1.clear();
		}
		// The adapter wraps dataList1 itself, so appended rows show after notifyDataSetChanged
		// without rebinding.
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
		intent.setClass(getActivity(), SimplePlanDetailsActivity.class);
		intent.putExtra("state", state);
		startActivity(intent);

	}

	/**
	 * Sends one asynchronous request for the current page and type, with userid falling back to
	 * "-1" when none is stored; the handlers set hasNext, fill dataList1, adjust the footer and
	 * dismiss the progress dialog.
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
				// A detached fragment has no activity, so both the toast and the dialog dismissal
				// are skipped.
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
					// All three fields are read before status is checked, so a non-zero status
					// still updates hasNext; a missing key throws JSONException into the catch,
					// leaving the lists untouched.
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
						// dataList is replaced by this page alone; the loop copies its rows onto
						// the end of dataList1.
						dataList = gson.fromJson(result, listType);
						for (BridalPlanModel model : dataList) {
							dataList1.add(model);
						}
						System.out.println("--dataList-->"
								+ String.valueOf(dataList));
						mAdapter.notifyDataSetChanged();
						// On page 1, 4 rows hide the load-more footer and 8 rows show it; any
						// later page always shows it.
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
	 * dataList holds only the latest page; dataList1 keeps every page since the last clear and
	 * backs the adapter.
	 */
	private List<BridalPlanModel> dataList = new ArrayList<BridalPlanModel>();
	private List<BridalPlanModel> dataList1 = new ArrayList<BridalPlanModel>();
}
