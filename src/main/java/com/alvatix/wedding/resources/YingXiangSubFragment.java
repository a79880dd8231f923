/*
 * Shows a paged, letter-grouped list of team resources and lets the user open a resource's details
 * or phone its contact. On view creation it clears the rows, shows a progress dialog and requests
 * the job types, keeping the first type's id. Each resume, pull-down and pull-up then requests
 * team resources with a page number. Each successful response is flattened into dataList3, which
 * the fragment's click handler also reads, and a new adapter is set on the list. The adapter
 * indexes sections by each row's letter field, so only the first row of a letter shows a heading.
 */
package com.alvatix.wedding.resources;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvatix.common.PullToRefreshView;
import com.alvatix.projectname.utils.AppConfig;
import com.alvatix.projectname.utils.MySharedPreference;
import com.alvatix.projectname.utils.imageloader.MyImageLoader;
import com.alvatix.wedding.BaseFragment;
import com.alvatix.wedding.R;
import com.alvatix.wedding.model.JobTypeModel;
import com.alvatix.wedding.model.TeamResoureModel;
import com.alvatix.wedding.model.TeamreSourceListModel;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YingXiangSubFragment extends BaseFragment{

	@ViewInject(R.id.listview_date)
	ListView listview_date;
	@ViewInject(R.id.main_pull_refresh_view)
	private PullToRefreshView mPullToRefreshView;
	private PopupWindow popCk;
	RescourcesAdapter mAdapter;
	/**
	 * 1-based page number sent with each team resource request. Pull-down and resume reset it to 1
	 * and pull-up adds 1. A response replaces the rows only when page is 1 at the time the
	 * response arrives.
	 */
	private int page=1;
	/**
	 * Set from the first job type GetJobType returns and handed to each new adapter. The team
	 * resource request sends its own fixed value instead.
	 */
	String jobtypeid = "2";
	String state = "lay_yingxiang";
	private List<JobTypeModel> dataList = new ArrayList<JobTypeModel>();
	private List<TeamResoureModel> dataList2 = new ArrayList<TeamResoureModel>();
	private List<TeamreSourceListModel> dataList3 = new ArrayList<TeamreSourceListModel>();// 全部内容
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_resources, null);
		ViewUtils.inject(this, view);
		initView();
		return view;
	}
	public void initView() {
	
		// Emptied before the first request so rows held by this fragment instance from an earlier
		// view are not shown.
		dataList3.clear();
		// The dialog opened here is closed by GetJobType's success or failure handler.
		showProgressDialog();
		GetJobType();
		mPullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// Both pull handlers wait one second, end the pull animation, then request. The
				// header path resets to page 1 so that the response replaces the rows.
				mPullToRefreshView.postDelayed(new Runnable() {
					@Override
					public void run() {
						mPullToRefreshView.onHeaderRefreshComplete();
						page=1;
						showProgressDialog();
						GetTeamResoure();
					}
				}, 1000);
			}
		});
		 mPullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
				@Override
				public void onFooterRefresh(PullToRefreshView view) {
					mPullToRefreshView.postDelayed(new Runnable() {
						@Override
						public void run() {
							mPullToRefreshView.onFooterRefreshComplete();
							// The rows are kept while the next page is asked for. A successful
							// response then appends that page's rows.
							page++;
							showProgressDialog();
							GetTeamResoure();
						}
					}, 1000);
				}
			});
		
	}
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume from page 1, so returning to this screen reloads the list.
		page=1;
		GetTeamResoure();
	}
	
	@OnItemClick(R.id.listview_date)
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), RescoucesDetailsAct.class);
		// The id is read from the fragment's dataList3, the same list the current adapter was
		// built with, so a position maps straight to a row. The adapter's getItem returns null and
		// is not used here.
		intent.putExtra("teamresoureid", dataList3.get(position).getTeamresourceid());
		System.out.println("teamresoureid" + dataList3.get(position).getTeamresourceid());
		this.startActivity(intent);
	}

	/** 获得分类 */
	private void GetJobType() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("op", "GetJobType");
		System.out.println("--GetJobType-->" + params);
		// Status 0 means success, with the job types as a JSON array under result. Any other
		// status carries a message under result, which is shown as a toast. Replies that arrive
		// after the fragment is detached are dropped.
		client.get(AppConfig.URL, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (getActivity() == null) {
					return;
				}
				Toast.makeText(getActivity(),getResources().getString(R.string.time_out), Toast.LENGTH_SHORT).show();
				dismissProgressDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (getActivity() == null) {
					return;
				}
				String resultText = new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject(resultText);
					int status = jsonObject.getInt("status");
					switch (status) {
					case 0:
						String reslut = jsonObject.getString("result");
						System.out.println("--GetJobType-->" + reslut);
						Gson gson = new Gson();
						Type type = new TypeToken<List<JobTypeModel>>() {}.getType();
						dataList = gson.fromJson(reslut, type);
						if (dataList != null && !dataList.isEmpty()) {
							System.out.println("-11---"+dataList.get(0).getJobtypename());
							// Only the first job type is kept. A null or empty list leaves
							// jobtypeid at its earlier value.
							jobtypeid = dataList.get(0).getJobtypeid();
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
	
	/** 获得团队资源 */
	private void GetTeamResoure() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("op", "GetTeamResource");
		params.add("userid", MySharedPreference.get("userid", "-1",getActivity()));
		// The job type sent here is fixed and does not follow the jobtypeid field.
		params.add("jobtypeid", "2");
		params.add("page", String.valueOf(page));
		System.out.println("--GetTeamResoure-->" + params);
		client.get(AppConfig.URL, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (getActivity() == null) {
					return;
				}
				Toast.makeText(getActivity(),getResources().getString(R.string.time_out), Toast.LENGTH_SHORT).show();
				dismissProgressDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (getActivity() == null) {
					return;
				}
				String resultText = new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject(resultText);
					int status = jsonObject.getInt("status");
					switch (status) {
					case 0:
						String reslut = jsonObject.getString("result");
						// result is a JSON array of groups, each holding a teamresourcelist array.
						// The nested loops flatten every group's entries, in order, into one row
						// list.
						JSONArray jsonArray=jsonObject.getJSONArray("result");
						// Page 1 replaces the list; a later page is appended to the rows of the
						// earlier pages.
						if(page==1){
							dataList3=new ArrayList<TeamreSourceListModel>();
						}
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject2=jsonArray.getJSONObject(i);
							JSONArray jsonArray2=jsonObject2.getJSONArray("teamresourcelist");
							for (int j = 0; j < jsonArray2.length(); j++) {
								JSONObject jsonObject3=jsonArray2.getJSONObject(j);
								String zm=jsonObject3.getString("zm");
								String teamresourceid=jsonObject3.getString("teamresourceid");
								String linkman=jsonObject3.getString("linkman");
								String phone=jsonObject3.getString("phone");
								String logo=jsonObject3.getString("logo");
								// An empty letter becomes "#", so the adapter's charAt(0) calls
								// always find a first character.
								if(zm.equals("")){
									zm="#";
								}
								dataList3.add(new TeamreSourceListModel(teamresourceid, zm, linkman, phone, logo));
							}
						}
						System.out.println("--GetTeamResoure-->" +  reslut);
						// A fresh adapter wraps dataList3 on each success. It therefore sees the
						// list as it now stands, including a list newly made for page 1.
						mAdapter=new RescourcesAdapter(getActivity(), dataList3,jobtypeid);
						listview_date.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged();
						// On page 1, at most 8 rows hides the load-more footer and more rows shows
						// it: 5 rows hides it, 12 shows it. Any later page leaves the footer
						// visible.
						if(page==1){
							if(dataList3.size() <= 8){
								mPullToRefreshView.setfooterhidden();
							}else{
								mPullToRefreshView.setfootervisible();
							}
						}else{
							mPullToRefreshView.setfootervisible();
						}
						break;
					default:
						Toast.makeText(getActivity(), jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
						break;
					}
					// Reached for every status. A JSONException, such as one from a missing status
					// or result key, also closes the dialog but sets no new adapter.
					dismissProgressDialog();
				} catch (JSONException e) {
					dismissProgressDialog();
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Binds each row's contact name, phone, logo and letter heading. It reports sections as
	 * character codes of each row's letter field, so getView can tell where a letter group starts.
	 * It reads the list it was given at construction, not later replacements of the fragment's
	 * field.
	 */
	class RescourcesAdapter extends BaseAdapter implements SectionIndexer {
		private Context context;
		private List<TeamreSourceListModel> dataList3;
		boolean isclick;
		String jobtypeid;
		public RescourcesAdapter(Context context,
				List<TeamreSourceListModel> dataList3,String jobtypeid) {
			this.context = context;
			this.dataList3 = dataList3;
			this.jobtypeid=jobtypeid;
		}
		@Override
		public int getCount() {
			if (dataList3 == null) {
				return 0;
			}else {
				Log.i("TAG", "getCount()" + dataList3.size());
				return dataList3.size();
			}
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Holder caches the row's child views in the view tag, so recycled rows skip
			// findViewById.
			final Holder holder ;
			if (convertView == null) {
				holder = new Holder();
				convertView = View.inflate(context, R.layout.item_resources, null);
				holder.catalog = (TextView) convertView.findViewById(R.id.catalog);//字母
				holder.name_job = (TextView) convertView.findViewById(R.id.name_job);//名字
				holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);//号码
				holder.img_head = (ImageView) convertView.findViewById(R.id.img_head);//头像
				holder.call = (ImageView) convertView.findViewById(R.id.call);//打电话
				
				convertView.setTag(holder);
			}else {
				holder = (Holder) convertView.getTag();
			}
			holder.name_job.setText(dataList3.get(position).getLinkman());
			holder.tv_num.setText(dataList3.get(position).getPhone());
			final String phone=dataList3.get(position).getPhone();
			// The listener is set again on every bind because a recycled row must call the phone
			// number of its new position.
			holder.call.setOnClickListener(new View.OnClickListener() {
				
				
				@Override
				public void onClick(View v) {
					// An empty phone shows a toast instead of dialing. Otherwise ACTION_CALL
					// starts a call to a tel: URI built from the number.
					if("".equals(phone)||phone==null){
						Toast.makeText(getActivity(), "没有获取到电话，无法拨打", Toast.LENGTH_SHORT).show();
					}else{
					System.out.println("phone==="+phone);
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));  
					startActivity(intent);}
				}
			});
			// ImageLoader is configured on each bind before the row's logo is shown with the
			// head-image options.
			ImageLoader.getInstance().init(MyImageLoader.getConfig(getActivity()));
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.displayImage(dataList3.get(position).getLogo(), holder.img_head,
					MyImageLoader.getOptionHead());

			// 按字母划分；
			int section = getSectionForPosition(position);
			// A heading shows only on the first row with its letter. For letters A, A, B, rows 0
			// and 2 get headings A and B, while row 1 hides its heading.
			if (position == getPositionForSection(section)) {
				holder.catalog.setVisibility(View.VISIBLE);
				holder.catalog.setText(dataList3.get(position).getZm());
			} else {
				holder.catalog.setVisibility(View.GONE);
			}
			return convertView;
		}
		

		@Override
		public int getPositionForSection(int section) {
			// Linear scan for the first row whose upper-cased first letter equals the section
			// code. It returns -1 when no row matches, which no valid position equals, so getView
			// then hides the heading.
			for (int i = 0; i < getCount(); i++) {
				String sortStr = dataList3.get(i).getZm();
				char firstChar = sortStr.toUpperCase().charAt(0);
				if (firstChar == section) {
					return i;
				}
			}
			return -1;
		}
		@Override
		public int getSectionForPosition(int position) {
			// The section is the char code of the first character of the row's letter, for example
			// 65 for A or 35 for #.
			return dataList3.get(position).getZm().charAt(0);
		}

		@Override
		public Object[] getSections() {
			// No section objects are supplied. Only the two position lookups are used, both by
			// getView.
			return null;
		}
		class Holder {
			public ImageView call;
			public TextView catalog;
			public TextView num_bride;
			public ImageView img_head;
			public TextView tv_num;
			public TextView name_job;
		}
	}
	
}
