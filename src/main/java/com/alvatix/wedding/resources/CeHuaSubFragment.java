package com.alvatix.wedding.resources;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.alvatix.common.PullToRefreshView;
import com.alvatix.projectname.utils.AppConfig;
import com.alvatix.projectname.utils.MySharedPreference;
import com.alvatix.projectname.utils.imageloader.MyImageLoader;
import com.alvatix.wedding.BaseFragment;
import com.alvatix.wedding.R;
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

/** The 策划 tab (job type "4") of FragmentRecources, written as its six sibling tabs are. */
public class CeHuaSubFragment extends BaseFragment {

	@ViewInject(R.id.listview_date)
	ListView listview_date;
	@ViewInject(R.id.main_pull_refresh_view)
	private PullToRefreshView mPullToRefreshView;
	private int page = 1;
	String jobtypeid = "4";
	private List<TeamreSourceListModel> dataList3 = new ArrayList<TeamreSourceListModel>();
	RescourcesAdapter mAdapter;

	public CeHuaSubFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_resources, null);
		ViewUtils.inject(this, v);
		initView();
		return v;
	}

	public void initView() {
		mPullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			public void onHeaderRefresh(PullToRefreshView view) {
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
			public void onFooterRefresh(PullToRefreshView view) {
				mPullToRefreshView.postDelayed(new Runnable() {
					@Override
					public void run() {
						mPullToRefreshView.onFooterRefreshComplete();
						page = page + 1;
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
		GetTeamResoure();
	}

	@OnItemClick(R.id.listview_date)
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), RescoucesDetailsAct.class);
		intent.putExtra("teamresoureid", dataList3.get(position).getTeamresourceid());
		startActivity(intent);
	}

	class RescourcesAdapter extends BaseAdapter implements SectionIndexer {
		private Context context;
		private List<TeamreSourceListModel> dataList3;

		public RescourcesAdapter(Context context, List<TeamreSourceListModel> dataList3) {
			this.context = context;
			this.dataList3 = dataList3;
		}

		public int getCount() {
			if (dataList3 == null) {
				return 0;
			}
			return dataList3.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = View.inflate(context, R.layout.item_resources, null);
				holder.catalog = (TextView) convertView.findViewById(R.id.catalog);
				holder.name_job = (TextView) convertView.findViewById(R.id.name_job);
				holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
				holder.img_head = (ImageView) convertView.findViewById(R.id.img_head);
				holder.call = (ImageView) convertView.findViewById(R.id.call);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.name_job.setText(dataList3.get(position).getLinkman());
			holder.tv_num.setText(dataList3.get(position).getPhone());
			final String phone = dataList3.get(position).getPhone();
			holder.call.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if ("".equals(phone) || phone == null) {
						Toast.makeText(getActivity(), "没有获取到电话，无法拨打", Toast.LENGTH_SHORT).show();
					} else {
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
						startActivity(intent);
					}
				}
			});
			ImageLoader.getInstance().init(MyImageLoader.getConfig(getActivity()));
			ImageLoader imageloader = ImageLoader.getInstance();
			imageloader.displayImage(dataList3.get(position).getLogo(), holder.img_head, MyImageLoader.getOptionHead());

			int section = getSectionForPosition(position);
			if (position == getPositionForSection(section)) {
				holder.catalog.setVisibility(View.VISIBLE);
				holder.catalog.setText(dataList3.get(position).getZm());
			} else {
				holder.catalog.setVisibility(View.GONE);
			}
			return convertView;
		}

		class Holder {
			public ImageView call;
			public TextView catalog;
			public ImageView img_head;
			public TextView name_job;
			public TextView tv_num;
		}

		@Override
		public Object[] getSections() {
			return null;
		}

		public int getPositionForSection(int section) {
			for (int i = 0; i < getCount(); i++) {
				String sortStr = dataList3.get(i).getZm();
				char firstChar = sortStr.toUpperCase().charAt(0);
				if (firstChar == section) {
					return i;
				}
			}
			return -1;
		}

		public int getSectionForPosition(int position) {
			return dataList3.get(position).getZm().charAt(0);
		}
	}

	private void GetTeamResoure() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("op", "GetTeamResource");
		params.add("userid", MySharedPreference.get("userid", "-1", getActivity()));
		params.add("jobtypeid", jobtypeid);
		params.add("page", String.valueOf(page));
		client.get(AppConfig.URL, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Toast.makeText(getActivity(), getResources().getString(R.string.time_out), Toast.LENGTH_SHORT).show();
				dismissProgressDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String resultText = new String(responseBody);
				JSONObject obj;
				try {
					obj = new JSONObject(resultText);
					switch (obj.getInt("status")) {
					case 0:
						JSONArray jsArrayResult = obj.getJSONArray("result");
						dataList3 = new ArrayList<TeamreSourceListModel>();
						for (int i = 0; i < jsArrayResult.length(); i++) {
							JSONArray jsArrayteamresourcelist = jsArrayResult.getJSONObject(i).getJSONArray("teamresourcelist");
							for (int j = 0; j < jsArrayteamresourcelist.length(); j++) {
								JSONObject jo = jsArrayteamresourcelist.getJSONObject(j);
								String zm = jo.getString("zm");
								String teamresourceid = jo.getString("teamresourceid");
								String linkman = jo.getString("linkman");
								String phone = jo.getString("phone");
								String logo = jo.getString("logo");
								if (zm.equals("")) {
									zm = "#";
								}
								dataList3.add(new TeamreSourceListModel(teamresourceid, zm, linkman, phone, logo));
							}
						}
						mAdapter = new RescourcesAdapter(getActivity(), dataList3);
						listview_date.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged();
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
						Toast.makeText(getActivity(), obj.getString("result"), Toast.LENGTH_SHORT).show();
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
