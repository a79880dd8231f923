/*
 * Fragment that lists one bridal schedule and marks an item as finished when it is tapped. Each
 * onResume reloads the items from the server using the hosting WeddingMandActivity's "bridalid"
 * extra and shows them with isEdit false. A tap stores the item's scheduledid in shared
 * preferences under "scheduledid" (later read by ProgressEditAct for new rows) and sends a
 * "BridalScheduled" request; a status of 0 then reloads the list. Callbacks return early when the
 * fragment is no longer attached to an activity.
 */
package com.alvatix.wedding.newer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvatix.projectname.utils.AppConfig;
import com.alvatix.projectname.utils.MySharedPreference;
import com.alvatix.wedding.BaseFragment;
import com.alvatix.wedding.R;
import com.alvatix.wedding.adapter.ProgressAdapter;
import com.alvatix.wedding.adapter.TeamWorkAdapter;
import com.alvatix.wedding.model.ScheduledModel;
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

public class ProgressFragment2 extends BaseFragment {

	WeddingMandActivity activity;

	String reslut;
	String reslut1;
	TeamWorkAdapter mAdapter;
	@ViewInject(R.id.listview_date)
	ListView listview;
	private List<ScheduledModel> dataList2 = new ArrayList<ScheduledModel>();
	String stateManage = "lay_team";

	private String hasNext;

	private String totalcount;

	private int page = 1;

	boolean isEdit = false;

	String scheduledid;

	ProgressAdapter pAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_progress, null);
		ViewUtils.inject(this, view);
		// The host must be a WeddingMandActivity; its intent supplies the bridalid for every load.
		activity = (WeddingMandActivity) getActivity();
		initView();
		return view;
	}

	public void initView() {

	}

	@Override
	public void onResume() {
		// Reloading on every resume means the list shows changes made on another screen once this
		// fragment becomes visible again.
		super.onResume();
		showProgressDialog();
		GetBridalScheduled();
	}

	@OnItemClick(R.id.listview_date)
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// arg2 is the tapped row's position, read from dataList2 as last replaced by a load.
		scheduledid = dataList2.get(arg2).getScheduledid();

		MySharedPreference.save("scheduledid", scheduledid, getActivity());

		System.out.println("-----click--" + dataList2.get(arg2).getScheduledid());
		showProgressDialog();
		FinishBridalScheduled();
	}

	private void GetBridalScheduled() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("op", "GetBridalScheduled");
		String userid = MySharedPreference.get("userid", "-1", getActivity());
		params.add("userid", userid);
		params.add("bridalid",
				activity.getIntent().getExtras().getString("bridalid"));
		System.out.println("--GetBridalScheduled-->" + params);
		client.get(AppConfig.URL, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				// Without an activity, getResources and the toast cannot be used, so the callback
				// stops here.
				if (getActivity() == null) {
					return;
				}
				Toast.makeText(getActivity(),
						getResources().getString(R.string.time_out),
						Toast.LENGTH_SHORT).show();
				dismissProgressDialog();
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] responseBody) {
				if (getActivity() == null) {
					return;
				}
				String resultText = new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject(resultText);
					int status = jsonObject.getInt("status");
					switch (status) {
					case 0:
						reslut = jsonObject.getString("result");
						reslut1 = jsonObject.getString("result");
						System.out.println("--GetBridalScheduled-->" + reslut);
						Gson gson = new Gson();
						Type type = new TypeToken<List<ScheduledModel>>() {
						}.getType();
						// The new list replaces the old one, so item taps index into what is
						// currently shown.
						dataList2 = gson.fromJson(reslut, type);
						pAdapter = new ProgressAdapter(getActivity(), dataList2,
								isEdit);
						listview.setAdapter(pAdapter);
						pAdapter.notifyDataSetChanged();
						break;
					default:
						Toast.makeText(getActivity(),
								jsonObject.getString("result"),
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

	private void FinishBridalScheduled() {
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("op", "BridalScheduled");
		params.add("userid",
				MySharedPreference.get("userid", "-1", getActivity()));
		params.add("scheduledid", scheduledid);
		System.out.println("--FinishBridalScheduled-->" + params);
		asyncHttpClient.get(AppConfig.URL, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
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
						if (getActivity() == null) {
							return;
						}
						String resultText = new String(arg2);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(resultText);
							System.out.println("resultText--->" + resultText);
							// Here status is read as a string and parsed, whereas the load reads
							// it with getInt.
							int status = Integer.parseInt(jsonObject
									.getString("status"));
							switch (status) {
							case 0:
								Toast.makeText(getActivity(),
										jsonObject.getString("result"),
										Toast.LENGTH_SHORT).show();
								dismissProgressDialog();
								// Reloads the list so the finished item's new state is shown; the
								// dialog is not shown again for this request.
								GetBridalScheduled();
								break;
							default:
								Toast.makeText(getActivity(),
										jsonObject.getString("result"),
										Toast.LENGTH_SHORT).show();
								dismissProgressDialog();
								break;
							}
						} catch (JSONException e) {
							dismissProgressDialog();
							e.printStackTrace();
						}
					}
				});
	}

}
