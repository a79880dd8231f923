/*
 * Shows a list of team-resource contacts filtered by one of seven job-type tabs, with
 * pull-to-refresh paging, calling, and entry points to add or edit contacts. GetJobType fetches
 * the job types once, labels the tabs in server order and selects the first type's id.
 * GetTeamResoure fetches one page of contacts for the current jobtypeid and page, flattens the
 * grouped reply into dataList3 and installs a fresh RescourcesAdapter over it. Tab clicks, header
 * and footer pulls, and onResume all change page and jobtypeid before calling GetTeamResoure, so
 * those two fields decide every load. The adapter draws each contact row, shows a letter header at
 * the first row of each initial, and picks either a per-job-type default avatar or a remote logo.
 */
package com.alvatix.wedding.resources;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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
import com.alvatix.common.PullToRefreshView.OnFooterRefreshListener;
import com.alvatix.common.PullToRefreshView.OnHeaderRefreshListener;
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
import com.lidroid.xutils.view.annotation.event.OnClick;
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

/**
 * The injected view fields are only usable after ViewUtils.inject runs in onCreateView, so every
 * method here depends on the view having been created.
 */
public class ResourcesFragment extends BaseFragment {
	@ViewInject(R.id.listview_date)
	ListView listview_date;
	/**
	 * Null until the first successful contact load; after that each successful response replaces
	 * it with a new instance.
	 */
	RescourcesAdapter mAdapter;

	@ViewInject(R.id.tv_siyi)
	TextView tv_siyi;
	@ViewInject(R.id.tv_yingxiang)
	TextView tv_yingxiang;
	@ViewInject(R.id.tv_huazhuang)
	TextView tv_huazhuang;
	@ViewInject(R.id.tv_cehua)
	TextView tv_cehua;
	@ViewInject(R.id.tv_ruanzhuang)
	TextView tv_ruanzhuang;
	@ViewInject(R.id.tv_yingzhuang)
	TextView tv_yingzhuang;
	@ViewInject(R.id.tv_others)
	TextView tv_others;

	/**
	 * Underline bars under the tabs: the selected tab has top_color text and a redline bar, while
	 * the others have darkgrey1 text and a white bar.
	 */
	@ViewInject(R.id.line_siyi)
	View line_siyi;
	@ViewInject(R.id.line_yingxiang)
	View line_yingxiang;
	@ViewInject(R.id.line_huazhuang)
	View line_huazhuang;
	@ViewInject(R.id.line_cehua)
	View line_cehua;
	@ViewInject(R.id.line_ruanzhuang)
	View line_ruanzhuang;
	@ViewInject(R.id.line_yingzhuang)
	View line_yingzhuang;
	@ViewInject(R.id.line_others)
	View line_others;

	@ViewInject(R.id.main_pull_refresh_view)
	private PullToRefreshView mPullToRefreshView;
	/**
	 * Built lazily on the first tv_add click and reused for every later click.
	 */
	private PopupWindow popCk;
	/**
	 * One-based page number sent with each contact request; set back to 1 on resume, header pull
	 * and tab change, and raised by one on each footer pull.
	 */
	private int page = 1;
	/**
	 * Default "1" is used until GetJobType succeeds; the adapter also compares this id with "1" to
	 * "7" to choose a default avatar.
	 */
	String jobtypeid = "1";
	/**
	 * Resource-id name of the selected tab, passed as the "state" extra to the edit screen.
	 */
	String state = "lay_siyi";
	/**
	 * Job types in server order; index 0 to 6 belongs to the tabs siyi, yingxiang, huazhuang,
	 * cehua, ruanzhuang, yingzhuang and others.
	 */
	private List<JobTypeModel> dataList = new ArrayList<JobTypeModel>();
	private List<TeamResoureModel> dataList2 = new ArrayList<TeamResoureModel>();
	/**
	 * Flattened contact rows for the current tab; page 1 swaps in a new list and later pages
	 * append to it.
	 */
	private List<TeamreSourceListModel> dataList3 = new ArrayList<TeamreSourceListModel>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_resources, null);
		// Injection must come before initView, because initView writes to the injected tab views
		// and the refresh view.
		ViewUtils.inject(this, view);
		initView();
		return view;
	}

	public void initView() {
		dataList3.clear();
		// Asynchronous call, so the tab labels and the first job type id arrive after the view has
		// already been returned.
		GetJobType();
		// Marks the siyi tab as selected at start, which matches the initial state value
		// "lay_siyi".
		tv_siyi.setTextColor(getResources().getColor(R.color.top_color));
		line_siyi.setBackgroundColor(getResources().getColor(R.color.redline));
		mPullToRefreshView
				.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						// After a one-second delay the pull indicator is closed first, then page 1
						// is requested again with a progress dialog.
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

		mPullToRefreshView
				.setOnFooterRefreshListener(new OnFooterRefreshListener() {

					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						mPullToRefreshView.postDelayed(new Runnable() {

							@Override
							public void run() {
								// The footer indicator is closed before the next page is
								// requested. For example, after page 1 is shown a footer pull
								// requests page 2, and its rows are appended to dataList3.
								mPullToRefreshView.onFooterRefreshComplete();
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
		// Page 1 is loaded on every resume, including the first showing, so the first load
		// happens here rather than in initView. It can run before GetJobType returns, in which
		// case it uses the default jobtypeid.
		page = 1;
		GetTeamResoure();
	}

	@OnClick({ R.id.lay_siyi, R.id.lay_yingxiang, R.id.lay_huazhuang,
			R.id.lay_cehua, R.id.lay_ruanzhuang, R.id.lay_yingzhuang,
			R.id.lay_others })
	public void onorderClick(View v) {
		/*
		 * 默认颜色
		 */
		tv_siyi.setTextColor(getResources().getColor(R.color.darkgrey1));
		line_siyi.setBackgroundColor(getResources().getColor(R.color.white));

		tv_yingxiang.setTextColor(getResources().getColor(R.color.darkgrey1));
		line_yingxiang
				.setBackgroundColor(getResources().getColor(R.color.white));

		tv_huazhuang.setTextColor(getResources().getColor(R.color.darkgrey1));
		line_huazhuang
				.setBackgroundColor(getResources().getColor(R.color.white));

		tv_cehua.setTextColor(getResources().getColor(R.color.darkgrey1));
		line_cehua.setBackgroundColor(getResources().getColor(R.color.white));

		tv_ruanzhuang.setTextColor(getResources().getColor(R.color.darkgrey1));
		line_ruanzhuang
				.setBackgroundColor(getResources().getColor(R.color.white));

		tv_yingzhuang.setTextColor(getResources().getColor(R.color.darkgrey1));
		line_yingzhuang
				.setBackgroundColor(getResources().getColor(R.color.white));

		tv_others.setTextColor(getResources().getColor(R.color.darkgrey1));
		line_others.setBackgroundColor(getResources().getColor(R.color.white));

		// Tabs map to job types by position 0 to 6 in the order the server returned them. Before
		// GetJobType has filled dataList, jobtypeid keeps its previous value. A tab starts at page 1.
		page = 1;
		switch (v.getId()) {
		case R.id.lay_siyi:
			state = "lay_siyi";
			// The size check keeps the previous jobtypeid until the job types have loaded, instead
			// of indexing an empty list.
			if (dataList.size() != 0) {
				jobtypeid = dataList.get(0).getJobtypeid();
			}
			dataList3.clear();
			showProgressDialog();
			GetTeamResoure();
			tv_siyi.setTextColor(getResources().getColor(R.color.top_color));
			line_siyi.setBackgroundColor(getResources()
					.getColor(R.color.redline));
			break;

		case R.id.lay_yingxiang:
			state = "lay_yingxiang";
			if (dataList.size() != 0) {
				jobtypeid = dataList.get(1).getJobtypeid();
			}
			dataList3.clear();
			showProgressDialog();
			GetTeamResoure();
			tv_yingxiang.setTextColor(getResources().getColor(R.color.top_color));
			line_yingxiang.setBackgroundColor(getResources()
					.getColor(R.color.redline));
			break;

		case R.id.lay_huazhuang:
			state = "lay_huazhuang";
			if (dataList.size() != 0) {
				jobtypeid = dataList.get(2).getJobtypeid();
			}
			dataList3.clear();
			showProgressDialog();
			GetTeamResoure();
			tv_huazhuang.setTextColor(getResources().getColor(R.color.top_color));
			line_huazhuang.setBackgroundColor(getResources()
					.getColor(R.color.redline));
			break;
		case R.id.lay_cehua:
			state = "lay_cehua";
			if (dataList.size() != 0) {
				jobtypeid = dataList.get(3).getJobtypeid();
			}
			dataList3.clear();
			showProgressDialog();
			GetTeamResoure();
			tv_cehua.setTextColor(getResources().getColor(R.color.top_color));
			line_cehua.setBackgroundColor(getResources()
					.getColor(R.color.redline));
			break;

		case R.id.lay_ruanzhuang:
			state = "lay_ruanzhuang";
			if (dataList.size() != 0) {
				jobtypeid = dataList.get(4).getJobtypeid();
			}
			dataList3.clear();
			showProgressDialog();
			GetTeamResoure();
			tv_ruanzhuang.setTextColor(getResources()
					.getColor(R.color.top_color));
			line_ruanzhuang.setBackgroundColor(getResources().getColor(
					R.color.redline));
			break;

		case R.id.lay_yingzhuang:
			state = "lay_yingzhuang";
			if (dataList.size() != 0) {
				jobtypeid = dataList.get(5).getJobtypeid();
			}
			dataList3.clear();
			showProgressDialog();
			GetTeamResoure();
			tv_yingzhuang.setTextColor(getResources()
					.getColor(R.color.top_color));
			line_yingzhuang.setBackgroundColor(getResources().getColor(
					R.color.redline));
			break;

		case R.id.lay_others:
			state = "lay_others";
			if (dataList.size() != 0) {
				jobtypeid = dataList.get(6).getJobtypeid();
			}
			dataList3.clear();
			showProgressDialog();
			GetTeamResoure();
			tv_others.setTextColor(getResources().getColor(R.color.top_color));
			line_others.setBackgroundColor(getResources()
					.getColor(R.color.redline));
			break;

		}
		// Every tab cleared dataList3 above, which the shown adapter draws from.
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Opens the detail screen for the tapped row, passing its teamresourceid taken from the list
	 * at the clicked position.
	 */
	@OnItemClick(R.id.listview_date)
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), RescoucesDetailsAct.class);
		intent.putExtra("teamresoureid",
				dataList3.get(position).getTeamresourceid());
		System.out.println("teamresoureid"
				+ dataList3.get(position).getTeamresourceid());
		startActivity(intent);
	}

	@OnClick(R.id.rlty_check)
	public void onEditClick(View v) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), ResoucesEditActivity.class);
		intent.putExtra("state", state);
		intent.putExtra("jobtypeid", jobtypeid);

		startActivity(intent);
		int currentVersion = Build.VERSION.SDK_INT;
		// The fade and hold animations are set right after startActivity so that they apply to
		// this transition, and only on ECLAIR or later.
		if (currentVersion >= Build.VERSION_CODES.ECLAIR) {
			getActivity().overridePendingTransition(R.anim.fade, R.anim.hold);

		}

	}

	@OnClick(R.id.tv_add)
	public void onClick(View v) {
		if (popCk == null) {
			initPopWCheckupdate();
		}

		popCk.showAtLocation(v, Gravity.CENTER, 0, 0);
	}

	private void initPopWCheckupdate() {
		View v_ck = LayoutInflater.from(getActivity()).inflate(
				R.layout.popw_add_people, null);
		popCk = new PopupWindow(v_ck, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// Together with setFocusable, the background drawable lets the full-screen popup take
		// touches and be closed with the back key.
		popCk.setBackgroundDrawable(new BitmapDrawable());
		popCk.setFocusable(true);

		TextView text = (TextView) v_ck.findViewById(R.id.text);
		text.setText("添加");

		TextView sureBtn = (TextView) v_ck.findViewById(R.id.update);
		// Both buttons close the popup before launching their screen. They read jobtypeid when
		// tapped, not when the popup was built, so they follow the tab selected at that time.
		sureBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popCk.dismiss();
				Intent intent = new Intent();
				intent.setClass(getActivity(), PhoneContact.class);
				// The update button leads to the phone-contact picker for the current job type.
				intent.putExtra("jobtypeid", jobtypeid);
				startActivity(intent);
			}
		});
		TextView cancle = (TextView) v_ck.findViewById(R.id.cancle);
		cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popCk.dismiss();
				Intent intent = new Intent();
				// The cancle button leads to the manual add screen for the current job type.
				intent.setClass(getActivity(), ResDetailAddActivity.class);
				intent.putExtra("jobtypeid", jobtypeid);
				startActivity(intent);
			}
		});

	}

	/**
	 * Sends op=GetJobType to AppConfig.URL. Status 0 means the "result" field holds a JSON list of
	 * job types; any other status shows that field as a toast.
	 */
	private void GetJobType() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("op", "GetJobType");
		System.out.println("--GetJobType-->" + params);
		client.get(AppConfig.URL, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// The callback can arrive after the fragment is detached; without an activity,
				// getResources and Toast cannot be used, so the reply is dropped.
				if (getActivity() == null) {
					return;
				}
				Toast.makeText(
						getActivity(),
						getResources().getString(R.string.time_out),
						Toast.LENGTH_SHORT).show();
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
					int status = jsonObject.getInt("status");
					switch (status) {
					case 0:
						String reslut = jsonObject.getString("result");
						System.out.println("--GetJobType-->" + reslut);
						Gson gson = new Gson();
						Type type = new TypeToken<List<JobTypeModel>>() {
						}.getType();
						// Replaces the list reference, so tab clicks from now on read ids from
						// this reply.
						dataList = gson.fromJson(reslut, type);

						System.out.println("-11---"
								+ dataList.get(0).getJobtypename());

						// Tab labels are filled by position from the first seven job types.
						tv_siyi.setText(dataList.get(0).getJobtypename());
						tv_yingxiang.setText(dataList.get(1).getJobtypename());
						tv_huazhuang.setText(dataList.get(2).getJobtypename());
						tv_cehua.setText(dataList.get(3).getJobtypename());
						tv_ruanzhuang.setText(dataList.get(4).getJobtypename());
						tv_yingzhuang.setText(dataList.get(5).getJobtypename());
						tv_others.setText(dataList.get(6).getJobtypename());

						// Only the stored id changes; no reload happens here, so the next tab
						// click, pull or resume fetches contacts for it.
						jobtypeid = dataList.get(0).getJobtypeid();

						break;

					default:
						Toast.makeText(getActivity(),
								jsonObject.getString("result"),
								Toast.LENGTH_SHORT).show();
						break;
					}
					// The progress dialog is closed for both status outcomes, and also in the
					// catch block when the JSON cannot be parsed.
					dismissProgressDialog();
				} catch (JSONException e) {
					dismissProgressDialog();
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Requests one page of contacts with op=GetTeamResource, the stored userid (or "-1" if none is
	 * saved), jobtypeid and page.
	 */
	private void GetTeamResoure() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("op", "GetTeamResource");
		// MySharedPreference.get reads the "userid" value from preferences, falling back to "-1".
		params.add("userid",
				MySharedPreference.get("userid", "-1", getActivity()));
		params.add("jobtypeid", jobtypeid);
		params.add("page", String.valueOf(page));
		System.out.println("--GetTeamResoure-->" + params);
		client.get(AppConfig.URL, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if (getActivity() == null) {
					return;
				}
				Toast.makeText(
						getActivity(),
						getResources().getString(R.string.time_out),
						Toast.LENGTH_SHORT).show();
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
					int status = jsonObject.getInt("status");
					switch (status) {
					case 0:
						String reslut = jsonObject.getString("result");
						// "result" is read twice: as a string for logging and as an array of
						// groups, each holding a "teamresourcelist" array of contacts.
						JSONArray jsonArray = jsonObject.getJSONArray("result");
						// Page 1 builds a new list and a later page is appended to it; each
						// successful response builds a new adapter. The field and the adapter then
						// hold the same list, and onItemClick indexes that field.
						if (page == 1) {
							dataList3 = new ArrayList<TeamreSourceListModel>();
						}
						// The nested loops flatten every group's contacts into one list in reply
						// order, so the letter headers depend on the server's ordering.
						for (int j = 0; j < jsonArray.length(); j++) {
							JSONArray jsonArray2 = jsonArray.getJSONObject(j)
									.getJSONArray("teamresourcelist");
							for (int i = 0; i < jsonArray2.length(); i++) {
								JSONObject jsonObject3 = jsonArray2
										.getJSONObject(i);
								String zm = jsonObject3.getString("zm");
								String teamresourceid = jsonObject3
										.getString("teamresourceid");
								String linkman = jsonObject3
										.getString("linkman");
								String phone = jsonObject3.getString("phone");
								String logo = jsonObject3.getString("logo");
								// An empty initial becomes "#", so the adapter's charAt(0) always
								// has a character. For example, zm "" gives "#", and such rows
								// group under a "#" header.
								if (zm.equals("")) {
									zm = "#";
								}

								dataList3.add(new TeamreSourceListModel(
										teamresourceid, zm, linkman, phone,
										logo));
							}
						}

						System.out.println("--GetTeamResoure-->" + reslut);
						// The adapter keeps the jobtypeid in effect when the reply arrives, which
						// is the id its avatar choice uses.
						mAdapter = new RescourcesAdapter(getActivity(),
								dataList3, jobtypeid);
						listview_date.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged();
						// On page 1, the footer is hidden when eight or fewer rows came back. For
						// example, 5 rows hide it and 12 rows show it; later pages always keep it
						// visible.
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

	/**
	 * Binds contact rows for the list and provides SectionIndexer methods that are used inside
	 * getView to decide where letter headers go.
	 */
	class RescourcesAdapter extends BaseAdapter implements SectionIndexer {
		private Context context;
		/**
		 * This field shadows the fragment's dataList3 but holds the same list object passed in by
		 * GetTeamResoure.
		 */
		private List<TeamreSourceListModel> dataList3;
		boolean isclick;
		String jobtypeid;

		public RescourcesAdapter(Context context,
				List<TeamreSourceListModel> dataList3, String jobtypeid) {
			this.context = context;
			this.dataList3 = dataList3;
			this.jobtypeid = jobtypeid;

		}

		@Override
		public int getCount() {
			// A null list counts as empty, so the list view draws no rows.
			if (dataList3 == null) {
				return 0;
			} else {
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
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			// Recycled rows reuse the Holder stored in their tag, so findViewById runs only when a
			// new row is inflated.
			if (convertView == null) {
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
			// The phone number is copied into a local for each bind, and the call listener is
			// replaced on every bind, so a recycled row dials its current contact.
			String phone = dataList3.get(position).getPhone();
			holder.call.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// A null or empty phone shows a toast. Otherwise ACTION_CALL places the call
					// directly, which needs the CALL_PHONE permission.
					if ("".equals(phone) || null == phone) {
						Toast.makeText(getActivity(), "没有获取到电话，无法拨打",
								Toast.LENGTH_SHORT).show();
					} else {
						System.out.println("phone===" + phone);
						Intent intent = new Intent(
								Intent.ACTION_CALL, Uri.parse("tel:"
										+ phone));
						startActivity(intent);
					}
				}
			});
			// A default avatar is used only when the logo is empty, chosen by jobtypeid "1" to
			// "7". For example, an empty logo with jobtypeid "3" gives the huazhuang drawable; any
			// non-empty logo, or an id outside 1 to 7, goes to ImageLoader.
			if (dataList3.get(position).getLogo().equals("")
					&& jobtypeid.equals("1")) {
				holder.img_head.setImageResource(R.drawable.bg_hunliguanli_siyi);
			} else if (dataList3.get(position).getLogo().equals("")
					&& jobtypeid.equals("2")) {
				holder.img_head
						.setImageResource(R.drawable.bg_hunliguanli_shexiang);
			} else if (dataList3.get(position).getLogo().equals("")
					&& jobtypeid.equals("3")) {
				holder.img_head
						.setImageResource(R.drawable.bg_hunliguanli_huazhuang);
			} else if (dataList3.get(position).getLogo().equals("")
					&& jobtypeid.equals("4")) {
				holder.img_head
						.setImageResource(R.drawable.bg_hunliguanli_cehua);
			} else if (dataList3.get(position).getLogo().equals("")
					&& jobtypeid.equals("5")) {
				holder.img_head
						.setImageResource(R.drawable.bg_hunliguanli_ruanzhuang);
			} else if (dataList3.get(position).getLogo().equals("")
					&& jobtypeid.equals("6")) {
				holder.img_head
						.setImageResource(R.drawable.bg_hunliguanli_yingzhuang);
			} else if (dataList3.get(position).getLogo().equals("")
					&& jobtypeid.equals("7")) {
				holder.img_head
						.setImageResource(R.drawable.bg_hunliguanli_qita);
			} else {
				// The image loader is initialized on this path right before displayImage uses the
				// shared instance.
				ImageLoader.getInstance().init(
						MyImageLoader.getConfig(getActivity()));
				ImageLoader imageLoader = ImageLoader.getInstance();
				imageLoader
						.displayImage(dataList3.get(position).getLogo(),
								holder.img_head, MyImageLoader.getOptionHead());
			}
			// The section is the char code of the row's first initial, and the header shows only
			// on the first row with that initial. For example, with initials A, A, B: row 0 gets
			// 'A' (65), the lookup returns 0 and the header shows; row 1 gets 0 back, which is not
			// 1, so it is hidden; row 2 shows "B".
			int section = getSectionForPosition(position);
			if (position == getPositionForSection(section)) {
				holder.catalog.setVisibility(View.VISIBLE);
				holder.catalog.setText(dataList3.get(position).getZm());
			} else {
				holder.catalog.setVisibility(View.GONE);
			}
			return convertView;
		}

		/**
		 * Holder caches the row's child views in the row tag so that scrolling does not repeat the
		 * lookups.
		 */
		class Holder {
			public TextView num_bride;
			public TextView catalog;
			public ImageView img_head;
			public TextView name_job;
			public TextView tv_num;
			public ImageView call;
		}

		@Override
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

		@Override
		public int getSectionForPosition(int position) {
			return dataList3.get(position).getZm().charAt(0);
		}

		@Override
		public Object[] getSections() {
			return null;
		}

	}
}
