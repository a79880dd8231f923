/*
 * Lists the user's bridal plans of type 2 page by page inside a pull-to-refresh view and opens the
 * detail screen for a tapped plan. dataList1 is the list the adapter shows and the only one that
 * grows: GetBridalPlan parses each page into dataList and appends it to dataList1. onResume and a
 * header pull reset page to 1 and clear the shown rows. A footer pull asks for page + 1 only when
 * the last reply said hasNext was "1".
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

public class XiangAnSubFragment extends BaseFragment {

	@ViewInject(R.id.listview_simData)
	ListView simData;
	/**
	 * type and page are sent with each request; page is 1 after onResume or a header pull and
	 * rises by one with each footer pull that finds hasNext set.
	 */
	private int type= 2;
	private int page = 1;
	/**
	 * hasNext and totalcount are overwritten by every reply; only hasNext is read, by the footer
	 * refresh.
	 */
	private String hasNext;
	private String totalcount;
	@ViewInject(R.id.main_pull_refresh_view)
	private PullToRefreshView mPullToRefreshView;
	SimplePlanAdapter mAdapter;
	private List<BridalPlanModel> dataList = new ArrayList<BridalPlanModel>();
	private List<BridalPlanModel> dataList1 = new ArrayList<BridalPlanModel>();
	String state="lay_xiangan";
	boolean isEdit=false;
	String from="";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_plan, null);
		ViewUtils.inject(this, view);
		initView();
		return view;
	}


	public void initView() {
		mPullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(final PullToRefreshView view) {
				// The work runs after a 1000 ms delay; rows are cleared only when the network is
				// up, so offline the old rows stay on screen while the request is still sent.
				mPullToRefreshView.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (Tools.isNetworkAvailable(getActivity())) {
							dataList1.clear();
							mAdapter.notifyDataSetChanged();
						}
						mPullToRefreshView.onHeaderRefreshComplete();
						page = 1;
						showProgressDialog();
						GetBridalPlan();
					}
				}, 1000);
			}
		});
		mPullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

			@Override
			public void onFooterRefresh(final PullToRefreshView view) {
				mPullToRefreshView.postDelayed(new Runnable() {

					@Override
					public void run() {
						mPullToRefreshView.onFooterRefreshComplete();
						if ("1".equals(hasNext)) {
							// The next page's rows are appended to the shown ones.
							page = page + 1;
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
		// Returning to this screen reloads from page 1.
		super.onResume();
		page = 1;
		// Clearing only when online keeps the old rows visible without a network; a new adapter is
		// set each time over the same dataList1 instance.
		if (Tools.isNetworkAvailable(getActivity())) {
			dataList1.clear();
		}
		mAdapter = new SimplePlanAdapter(getActivity(),dataList1,isEdit);
		simData.setAdapter(mAdapter);
		GetBridalPlan();
	}
	
	
	@OnItemClick(R.id.listview_simData)
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent intent = new Intent();
		// arg2 is used directly as an index into dataList1, the list the adapter was built on.
		intent.putExtra("planid",dataList1.get(arg2).getPlanid());
		// state is passed through so the detail screen can forward it to the edit screen.
		intent.putExtra("state",state);
		intent.setClass(getActivity(), XiangAnPlanDetailsActivity.class);
		startActivity(intent);
	}
	/**
	 * 婚礼策划
	 */
	private void GetBridalPlan() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("op", "GetBridalPlan");
		String userid = MySharedPreference.get("userid", "-1", getActivity());
		params.add("userid", userid);
		params.add("type", String.valueOf(type));
		params.add("page", String.valueOf(page));
		System.out.println("--GetBridal-->" + params);
		client.get(AppConfig.URL, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// The reply can arrive after the fragment has left its activity, leaving no
				// context for the toast, so the handler returns early.
				if (getActivity() == null) {
					return;
				}
				Toast.makeText(getActivity(), getResources().getString(R.string.time_out), Toast.LENGTH_SHORT).show();
				dismissProgressDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String resultText = new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject(resultText);
					int status = jsonObject.getInt("status");
					 // totalcount and hasNext are read before status is checked, so a reply
					 // lacking either throws JSONException and goes straight to the catch without
					 // showing the error toast.
					 totalcount = jsonObject.getString("totalcount");
					 System.out.println("--totalcount-->" + totalcount);
					 hasNext= jsonObject.getString("hasNext");
					switch (status) {
					case 0:
						String result = jsonObject.getString("result");
						System.out.println("--GetBridalPlan-->" + result);
						Gson gson = new Gson();
						Type type = new TypeToken<List<BridalPlanModel>>() {
						}.getType();
						dataList = gson.fromJson(result, type);
						for (BridalPlanModel announcementBean : dataList) {
							dataList1.add(announcementBean);
						}
						System.out.println("--dataList-->" + dataList);
						mAdapter.notifyDataSetChanged();
						// On the first page, 6 or fewer rows hide the footer so no further page
						// can be pulled; for example, 6 rows hide it and 7 show it, and every
						// later page keeps it visible.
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
						
						Toast.makeText(getActivity(), jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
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

}
