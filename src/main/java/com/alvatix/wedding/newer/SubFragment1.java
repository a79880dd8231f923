/*
 * Shows a paged list of BridalModel rows fetched from AppConfig.URL with op GetBridal and type 0,
 * and opens NewersDetailsActivity with state "no_order" when a row is tapped. onResume and a
 * pulled header reset page to 1 and call GetBridal, while a pulled footer moves to the next page
 * only if the server's hasNext allows it. The success handler decodes the response's result array
 * and merges it into dataList1. It then rebuilds the list adapter over dataList1, so the list and
 * the click handler share that one source of rows. The footer is hidden when page 1 returns six or
 * fewer rows.
 */
package com.alvatix.wedding.newer;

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
import com.alvatix.wedding.BaseFragment;
import com.alvatix.wedding.R;
import com.alvatix.wedding.adapter.NewersAdapter;
import com.alvatix.wedding.model.BridalModel;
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

public class SubFragment1 extends BaseFragment {

	@ViewInject(R.id.listview_date)
	ListView listview;

	@ViewInject(R.id.main_pull_refresh_view)
	private PullToRefreshView mPullToRefreshView;
	NewersAdapter mAapter;

	/**
	 * Holds only the rows decoded from the latest response. It decides footer visibility on page 1
	 * and is otherwise only logged.
	 */
	private List<BridalModel> dataList = new ArrayList<BridalModel>();
	/**
	 * Accumulates rows across pages. It is what the adapter shows and what the click handler
	 * indexes.
	 */
	private List<BridalModel> dataList1 = new ArrayList<BridalModel>();
	/**
	 * Both are overwritten as strings by every response that parses. totalcount is only logged.
	 */
	private String hasNext, totalcount;
	/**
	 * One-based page number sent with each request. It is reset to 1 on resume and on header
	 * refresh, and incremented by the footer.
	 */
	private int page = 1;
	/**
	 * Sent as the type request parameter; SubFragment2 sends 1 to the same endpoint.
	 */
	private int type = 0;
	boolean isEdit = false;
	/**
	 * Passed to NewersDetailsActivity as the state extra.
	 */
	String state = "no_order";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.activity_home, null);
		// Injection has to come before initView, which dereferences the injected
		// mPullToRefreshView. It also binds the @OnItemClick handler to the list.
		ViewUtils.inject(this, view);

		initView();

		return view;
	}

	public void initView() {
		mPullToRefreshView
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						// Runs one second after the pull. The header spinner is closed first, then
						// page 1 is requested with the progress dialog showing.
						mPullToRefreshView.postDelayed(new Runnable() {
							@Override
							public void run() {
								mPullToRefreshView.onHeaderRefreshComplete();
								page = 1;
								showProgressDialog();
								GetBridal();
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
								// hasNext holds the string from the most recent response. The page
								// only moves forward when that string was "1"; before any response
								// it is null and nothing is asked for.
								if ("1".equals(hasNext)) {
									page++;
									showProgressDialog();
									GetBridal();
								}
							}
						}, 1000);
					}
				});

	}

	/**
	 * Bound to the list by ViewUtils.inject in onCreateView.
	 */
	@OnItemClick(R.id.listview_date)
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), NewersDetailsActivity.class);
		intent.putExtra("state", state);
		// The adapter shows dataList1, the rows of every page loaded, so the clicked position
		// indexes it.
		intent.putExtra("bridalid", dataList1.get(position).getBridalid());
		startActivity(intent);
		// The tapped bridalid is also stored in shared preferences under the key "bridalid".
		MySharedPreference.save("bridalid", dataList1.get(position)
				.getBridalid(), getActivity());
	}


	@Override
	public void onResume() {
		super.onResume();
		// Every resume refetches page 1. No progress dialog is shown for this fetch.
		page = 1;
		GetBridal();
	}
	/**
	 * 新人列表
	 */
	private void GetBridal() {

		// Each call builds its own client and params. The handler reads the page field when the
		// response arrives, not the value that was sent.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();

		params.add("op", "GetBridal");
		// Falls back to "-1" when no userid is stored in preferences.
		String userid = MySharedPreference
				.get("userid", "-1", getActivity());
		params.add("userid", userid);
		params.add("type",String.valueOf(type));
		params.add("page", String.valueOf(page));

		System.out.println("--GetBridal-->" + params);

		client.get(AppConfig.URL, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {
				// Once the fragment is detached, this returns before getResources, which needs an
				// attached fragment, and leaves the dialog alone.
				if (getActivity() == null) {
					return;
				}
				// 响应失败
				Toast.makeText(
								getActivity(),
								getResources()
										.getString(R.string.time_out), Toast.LENGTH_SHORT)
						.show();
				dismissProgressDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] header,
								  byte[] responseBody) {
				if (getActivity() == null) {
					return;
				}

				// Decodes the body with the platform default charset.
				String resultText = new String(responseBody);

				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(resultText);
					// status, totalcount and hasNext are read before the switch. If any of them is
					// missing, a JSONException jumps to the catch and the list is left as it was.
					int status = jsonObject.getInt("status");
					totalcount = jsonObject.getString("totalcount");
					System.out.println("--totalcount-->" + totalcount);
					hasNext = jsonObject.getString("hasNext");
					System.out.println("--hasNext-->" + hasNext);
					// Status 0 means the rows are in result. Any other status shows result as a
					// toast.
					switch (status) {
						case 0:
							String result = jsonObject.getString("result");
							System.out.println("--GetBridal-->" + result);
							Gson gson = new Gson();
							Type type = new TypeToken<List<BridalModel>>() {
							}.getType();
							// Each success builds a fresh adapter. Page 1 starts dataList1 afresh, and
							// a later page's rows are added to it.
							dataList = new ArrayList<BridalModel>();
							if (page == 1) {
								dataList1 = new ArrayList<BridalModel>();
							}
							// An empty result array leaves dataList empty, and on page 1 dataList1
							// stays empty as well.
							dataList = gson.fromJson(result, type);
							for (BridalModel announcementBean : dataList) {
								dataList1.add(announcementBean);
							}
							System.out.println("--dataList-->"
									+ String.valueOf(dataList));
							mAapter = new NewersAdapter(getActivity(), dataList1,isEdit);
							listview.setAdapter(mAapter);
							mAapter.notifyDataSetChanged();
							// On page 1, for example, 5 rows hide the footer and 7 rows show it.
							// Any later page keeps the footer visible whatever its size.
							if (page==1){
								if (dataList.size() <= 6) {
									mPullToRefreshView.setfooterhidden();
								} else {
									mPullToRefreshView.setfootervisible();
								}
							}else {
								mPullToRefreshView.setfootervisible();
							}


							break;
						default:
							Toast.makeText(getActivity(),
									jsonObject.getString("result"),
									Toast.LENGTH_SHORT).show();
							break;
					}

					// Reached after either switch branch; the catch covers parse errors.
					dismissProgressDialog();
				} catch (JSONException e) {
					dismissProgressDialog();
					e.printStackTrace();
				}
			}
		});
	}
}
