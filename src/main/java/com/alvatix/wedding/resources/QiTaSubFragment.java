/*
 * Shows a paged list of team resources for job type 7, grouped under letter headers, and opens a
 * detail screen when a row is tapped. onResume and the pull-down header set page to 1 and call
 * GetTeamResoure, while the pull-up footer increments page and calls it again. GetTeamResoure
 * fetches that page and flattens every group's teamresourcelist into dataList3. On page 1 the list
 * is replaced, and on later pages rows are appended. It then wraps dataList3 in a new
 * RescourcesAdapter and sets footer visibility. The adapter uses the first character of each row's
 * zm as its section, so only the first row of a letter shows the catalog header.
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

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QiTaSubFragment extends BaseFragment{
	RescourcesAdapter mAdapter;
	@ViewInject(R.id.main_pull_refresh_view)
	private PullToRefreshView mPullToRefreshView;
	/**
	 * Page number sent to the server; 1 means the list is rebuilt, higher values append.
	 */
	private int page = 1;
	/**
	 * Handed to each new adapter; the request itself sends the literal "7", not this field.
	 */
	String jobtypeid = "7";
	String state = "lay_others";
	@ViewInject(R.id.listview_date)
	ListView listview_date;
	private PopupWindow popCk;

	private List<JobTypeModel> dataList = new ArrayList<JobTypeModel>();
	private List<TeamResoureModel> dataList2 = new ArrayList<TeamResoureModel>();
	/**
	 * Rows currently shown. A page-1 response swaps in a fresh list, later pages append to it, and
	 * onItemClick indexes into it by list position.
	 */
	private List<TeamreSourceListModel> dataList3 = new ArrayList<TeamreSourceListModel>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_resources, null);
		// Must run before initView, because it fills mPullToRefreshView and listview_date from the
		// inflated view; the listeners below would otherwise hit null fields.
		ViewUtils.inject(this, view);
		initView();
		return view;
	}
	
	public void initView(){
		mPullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// After a one-second delay the header animation is closed first, then the list is
				// reloaded from page 1.
				mPullToRefreshView.postDelayed(new Runnable() {
					@Override
					public void run() {
						mPullToRefreshView.onHeaderRefreshComplete();
						page = 1;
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
						// Advances before the request, so the response is treated as a later page
						// and appended to dataList3.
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
		// Reloads from the first page each time the fragment resumes, for example after returning
		// from the detail screen; unlike the pull gestures, no progress dialog is shown.
		page = 1;
		GetTeamResoure();
	}
	
	@OnItemClick(R.id.listview_date)
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), RescoucesDetailsAct.class);
		// Passes the tapped row's id under the key that RescoucesDetailsAct reads in HY_init.
		intent.putExtra("teamresoureid", dataList3.get(position).getTeamresourceid());
		System.out.println("teamresoureid"+dataList3.get(position).getTeamresourceid());
		startActivity(intent);
	}
	
	
	/**
	 * 团队资源列表--查询接口
	 */
	private void GetTeamResoure() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();

		params.add("op", "GetTeamResource");
		// Falls back to "-1" when no userid has been stored.
		params.add("userid",MySharedPreference.get("userid", "-1", getActivity()));
			params.add("jobtypeid", "7");
		params.add("page", String.valueOf(page));

		System.out.println("--GetTeamResoure-->" + params);

		client.get(AppConfig.URL, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// The fragment may have been detached before the response arrives; with no
				// activity, the toast and resources calls cannot run, so the callback returns
				// early.
				if (getActivity() == null) {
					return;
				}
				Toast.makeText(getActivity(),
						getResources().getString(R.string.time_out), Toast.LENGTH_SHORT).show();
				dismissProgressDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if (getActivity() == null) {
					return;
				}
				String resultText = new String(responseBody);

				try {
					JSONObject jsonObject = new JSONObject(resultText);
					// Status 0 means success; any other status shows the server's result text as a
					// toast.
					switch (jsonObject.getInt("status")) {
					case 0:
						String reslut = jsonObject.getString("result");
						String phone,zm,teamresourceid,linkman,logo;
						// The result is an array of groups, each holding a teamresourcelist; the
						// nested loops flatten them in order, e.g. groups of 2 and 1 entries yield
						// 3 rows.
						JSONArray jsonArray = jsonObject.getJSONArray("result");
						// Page 1 rebuilds the list from scratch; a later page is added to the old
						// one.
						if (page == 1) {
							dataList3 = new ArrayList<TeamreSourceListModel>();
						}
						for (int i = 0; i < jsonArray.length(); i++) {
							
						JSONArray jsonArray2 = jsonArray.getJSONObject(i).getJSONArray("teamresourcelist");
						for (int j = 0; j < jsonArray2.length(); j++) {
							JSONObject jsonObject3 = jsonArray2.getJSONObject(j);
							zm = jsonObject3.getString("zm");
							teamresourceid = jsonObject3.getString("teamresourceid");
							linkman = jsonObject3.getString("linkman");
							phone = jsonObject3.getString("phone");
							logo = jsonObject3.getString("logo");
							
							// An empty zm becomes "#", so the charAt(0) calls in the section
							// methods always have a first character.
							if (zm.equals("")) {
								zm = "#";
							}
							dataList3.add(new TeamreSourceListModel(teamresourceid, zm, linkman, phone,logo));
						}
						}
						System.out.println("--GetTeamResoure-->" + reslut);
						
						// A new adapter is built on every response over the current dataList3, so
						// a replaced page-1 list is picked up.
						mAdapter = new RescourcesAdapter(getActivity(), dataList3,jobtypeid);
						listview_date.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged();
						// On page 1 the footer is hidden when 8 or fewer rows arrived (8 hides it,
						// 9 shows it); after a later page it is always shown.
						if (page == 1) {
							if (dataList3.size() <= 8) {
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
								jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
						break;
					}
					// Reached after either status branch; the JSONException path dismisses the
					// dialog separately.
					dismissProgressDialog();
				} catch (JSONException e) {
					dismissProgressDialog();
					e.printStackTrace();
				}

			}
		});
	}
	
	
	/**
	 * Lists the rows with name, phone, logo and a call button, and implements SectionIndexer so
	 * that getView can detect where each letter group starts. getItem returns null and getItemId
	 * returns 0, so rows are identified only by position.
	 */
	class RescourcesAdapter extends BaseAdapter implements SectionIndexer {
		private Context context;
		boolean isclick;
		private List<TeamreSourceListModel> dataList3;
		String jobtypeid;

		public RescourcesAdapter(Context context, List<TeamreSourceListModel> dataList3, String jobtypeid) {
			this.context = context;
			this.dataList3 = dataList3;
			this.jobtypeid = jobtypeid;
		}

		@Override
		public int getCount() {
			if (dataList3 == null) {
				return 0;
			}
			Log.i("TAG", "getCount()" + dataList3.size());
			return dataList3.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (null == convertView) {
				holder = new Holder();
				convertView = View.inflate(context, R.layout.item_resources,
						null);
				holder.catalog = (TextView) convertView
						.findViewById(R.id.catalog);
				holder.name_job = (TextView) convertView
						.findViewById(R.id.name_job);
				holder.tv_num = (TextView) convertView
						.findViewById(R.id.tv_num);
				holder.img_head = (ImageView) convertView
						.findViewById(R.id.img_head);
				holder.call = (ImageView) convertView.findViewById(R.id.call);
				convertView.setTag(holder);

			} else {
				holder = (Holder) convertView.getTag();
			}

				holder.name_job.setText(dataList3.get(position).getLinkman());
				holder.tv_num.setText(dataList3.get(position).getPhone());
				// Copied into a final local so the click listener dials this row's number, not
				// whichever row the recycled view shows later.
				final String phone = dataList3.get(position).getPhone();
				holder.call.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Dials through ACTION_CALL only when a number exists; otherwise a toast
						// says the phone could not be obtained.
						if(!"".equals(phone) && phone != null){
							System.out.println("phone==="+phone);
							Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phone));
							startActivity(intent);
						}else{
							Toast.makeText(getActivity(), "没有获取到电话，无法拨打", Toast.LENGTH_SHORT).show();
						}
					}
				});
				// The image loader is initialised with the shared config on every getView before
				// the logo is displayed.
				ImageLoader.getInstance().init(MyImageLoader.getConfig(getActivity()));
				ImageLoader imageLoader=ImageLoader.getInstance();
				imageLoader.displayImage(dataList3.get(position).getLogo(), holder.img_head, MyImageLoader.getOptionHead());
				// 每个字母分组的第一项显示分组标题
				int section = getSectionForPosition(position);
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
			// Linear scan over all rows, returning the first match or -1 when no row starts with
			// that character.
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
			// Returns the character code of zm's first character, e.g. 'A' gives 65, and compares
			// it directly with getPositionForSection.
			return dataList3.get(position).getZm().charAt(0);
		}

		@Override
		public Object[] getSections() {
			return null;
		}

		class Holder {
			public TextView catalog, name_job, num_bride, tv_num;
			public ImageView img_head, call;
		}
	}
}
