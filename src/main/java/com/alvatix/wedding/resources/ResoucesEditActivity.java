/*
 * Shows a server-loaded, paged list of team resources for one job type, grouped under first-letter
 * headers, and lets the user tick rows and delete them after a confirmation popup. HY_init wires
 * pull-to-refresh and highlights one tab underline from the intent's "state" extra; onResume,
 * header refresh and a confirmed delete all reset page to 1, empty dataList3 and call
 * GetTeamResoure, while footer refresh advances page and appends. Each successful load appends
 * parsed rows to dataList3 and builds a fresh RescourcesEditAdapter over that same list. The
 * adapter keeps a tick flag per row, and the delete handler walks these flags to send one
 * DeleteTeamResoure request per ticked row.
 */
package com.alvatix.wedding.resources;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.alvatix.common.PullToRefreshView;
import com.alvatix.projectname.base.HY_BaseEasyActivity;
import com.alvatix.projectname.utils.AppConfig;
import com.alvatix.projectname.utils.MySharedPreference;
import com.alvatix.projectname.utils.imageloader.MyImageLoader;
import com.alvatix.wedding.R;
import com.alvatix.wedding.model.JobTypeModel;
import com.alvatix.wedding.model.TeamResoureModel;
import com.alvatix.wedding.model.TeamreSourceListModel;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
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

public class ResoucesEditActivity extends HY_BaseEasyActivity {
	/**
	 * Only fills inherited fields with this instance and the screen's layout id; no views or data
	 * exist yet at construction.
	 */
	public ResoucesEditActivity() {
		activity = this;
		HY_R_layout_id = R.layout.activity_resources_edit;
	}

	public static boolean HY_request_login = false;
	/**
	 * The seven line_* views are tab underlines: HY_init paints all of them white and then greys
	 * the one named by the "state" extra.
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
	@ViewInject(R.id.listview_date)
	ListView listview_date;
	@ViewInject(R.id.main_pull_refresh_view)
	private PullToRefreshView mPullToRefreshView;
	/**
	 * One-based page number sent with each list request; reset to 1 before any full reload and
	 * incremented only by the footer refresh.
	 */
	private int page = 1;
	private List<JobTypeModel> dataList = new ArrayList<JobTypeModel>();
	private List<TeamResoureModel> dataList2 = new ArrayList<TeamResoureModel>();
	/**
	 * Rows gathered across all loaded pages; the adapter holds this same list object, so clearing
	 * it here empties the adapter's rows too.
	 */
	private List<TeamreSourceListModel> dataList3 = new ArrayList<TeamreSourceListModel>();
	/**
	 * Read from the intent extras in HY_init and sent unchanged with every list request.
	 */
	private String jobtypeid;
	/**
	 * Built on the first delete click and reused for all later ones.
	 */
	private PopupWindow popCk;
	String state = "";

	@Override
	protected void HY_init() {
		// Every underline is reset to white first, so at most one ends up grey after the state
		// check below.
		line_siyi.setBackgroundColor(getResources().getColor(R.color.white));
		line_yingxiang.setBackgroundColor(getResources()
				.getColor(R.color.white));
		line_huazhuang
				.setBackgroundColor(getResources().getColor(R.color.white));
		line_cehua.setBackgroundColor(getResources().getColor(R.color.white));
		line_ruanzhuang
				.setBackgroundColor(getResources().getColor(R.color.white));
		line_yingzhuang.setBackgroundColor(getResources().getColor(
				R.color.white));
		line_others.setBackgroundColor(getResources().getColor(R.color.white));
		mPullToRefreshView
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						// The reload is posted with a 1000 ms delay instead of running inside the
						// refresh callback.
						mPullToRefreshView.postDelayed(new Runnable() {

							@Override
							public void run() {
								// 更新数据 更新完后调用该方法结束刷新
								dataList3.clear();
								if (mAdapter != null) {
									mAdapter.notifyDataSetChanged();
								}
								// The list is emptied before the request so page 1 replaces the
								// old rows rather than being appended after them.
								mPullToRefreshView.onHeaderRefreshComplete();
								page = 1;
								showProgressDialog();
								GetTeamResoure();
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

								// Incrementing before the request makes the reply's rows append
								// after the pages already in dataList3.
								page++;
								showProgressDialog();
								GetTeamResoure();
							}
						}, 1000);
					}
				});
		// The starting intent must carry extras with "jobtypeid" and "state"; with no extras,
		// getExtras() is null and this line throws, and a missing "state" makes the equals check
		// below throw.
		jobtypeid = getIntent().getExtras().getString("jobtypeid");
		state = getIntent().getExtras().getString("state");
		// Exact string match picks the underline to grey, e.g. "lay_cehua" greys line_cehua; a
		// value matching none leaves every underline white.
		if (state.equals("lay_siyi")) {
			line_siyi.setBackgroundColor(getResources().getColor(
					R.color.grayline));
		} else if (state.equals("lay_yingxiang")) {
			line_yingxiang.setBackgroundColor(getResources().getColor(
					R.color.grayline));
		} else if (state.equals("lay_huazhuang")) {
			line_huazhuang.setBackgroundColor(getResources().getColor(
					R.color.grayline));
		} else if (state.equals("lay_cehua")) {
			line_cehua.setBackgroundColor(getResources().getColor(
					R.color.grayline));
		} else if (state.equals("lay_ruanzhuang")) {
			line_ruanzhuang.setBackgroundColor(getResources().getColor(
					R.color.grayline));
		} else if (state.equals("lay_yingzhuang")) {
			line_yingzhuang.setBackgroundColor(getResources().getColor(
					R.color.grayline));
		} else if (state.equals("lay_others")) {
			line_others.setBackgroundColor(getResources().getColor(
					R.color.grayline));
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Every return to this screen reloads from scratch, from page 1.
		dataList3.clear();
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		page = 1;
		showProgressDialog();
		GetTeamResoure();

	}

	@Override
	public void HY_initWidgetAction() {

	}

	@Override
	public void HY_initLayoutParams() {

	}

	/**
	 * Null until the first status-0 list response; each later such response replaces it with a new
	 * instance, which also drops any ticks made so far.
	 */
	RescourcesEditAdapter mAdapter;

	/**
	 * Adapter whose section number for a row is the char code of the first character of its zm
	 * field; a header shows only on the first row of each section.
	 */
	class RescourcesEditAdapter extends BaseAdapter implements SectionIndexer {
		private List<TeamreSourceListModel> dataList3;
		/**
		 * One tick flag per row, sized once from the list at construction; since a new adapter is
		 * built after each load's rows are appended, it covers every row loaded so far.
		 */
		boolean[] selectarray;
		boolean isclick = true;
		private Context context;

		public RescourcesEditAdapter(Context context,
				List<TeamreSourceListModel> dataList3) {
			this.context = context;
			this.dataList3 = dataList3;
			selectarray = new boolean[dataList3.size()];
		}

		public boolean[] getArray() {
			return selectarray;
		}

		@Override
		public int getCount() {
			if (dataList3 == null) {
				return 0;
			} else {
				Log.i("TAG", "getCount()" + dataList3.size());
				return dataList3.size();
			}
		}

		/**
		 * Rows are read straight from dataList3 by position; no item object or stable id is
		 * offered.
		 */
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

			Holder holder;
			// Standard holder pattern: child views are looked up once per inflated row and reused
			// when the ListView recycles it.
			if (convertView == null) {
				holder = new Holder();
				convertView = View.inflate(context,
						R.layout.item_resources_edit, null);
				holder.catalog = (TextView) convertView
						.findViewById(R.id.catalog);
				holder.name_job = (TextView) convertView
						.findViewById(R.id.name_job);
				holder.tv_num = (TextView) convertView
						.findViewById(R.id.tv_num);
				holder.img_head = (ImageView) convertView
						.findViewById(R.id.img_head);
				holder.call = (ImageView) convertView.findViewById(R.id.call);
				holder.lay_order = (RelativeLayout) convertView
						.findViewById(R.id.lay_order);

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			holder.name_job.setText(dataList3.get(position).getLinkman());
			holder.tv_num.setText(dataList3.get(position).getPhone());
			ImageLoader.getInstance().init(
					MyImageLoader
							.getConfig(getApplicationContext()));
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.displayImage(dataList3.get(position).getLogo(),
					holder.img_head, MyImageLoader.getOptionHead()); // 设置图片

			// The icon is set from the flag on every bind, so a recycled row view never keeps the
			// previous row's tick mark.
			if (selectarray[position] == false) {
				holder.call.setImageResource(R.drawable.icon_xuanze_meidagou);
			} else {
				holder.call.setImageResource(R.drawable.icon_xuanze_dagou);
			}

			holder.lay_order.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					System.out.println("position-----" + position + "---"
							+ selectarray.length);

					// Flips this row's flag and swaps the icon at once; the flags are only read
					// when the delete confirmation runs.
					if (selectarray[position] == false) {
						selectarray[position] = true;
						holder.call
								.setImageResource(R.drawable.icon_xuanze_dagou);
						System.out.println("position1-----" + position + "---"
								+ selectarray.length);
					} else {
						selectarray[position] = false;
						holder.call
								.setImageResource(R.drawable.icon_xuanze_meidagou);
						System.out.println("position2-----" + position + "---"
								+ selectarray.length);
					}
				}
			});
			// Example with zm "A", "A", "B": position 0 has section 65 and the first 65 is at 0,
			// so the header shows; position 1 maps back to 0 and hides; position 2 has section 66
			// and shows "B". Rows sharing a first letter must be adjacent for one header per
			// letter.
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
			public TextView catalog;
			public TextView name_job;
			public TextView num_bride;
			public TextView tv_num;
			public ImageView img_head;
			public ImageView call;
			public RelativeLayout lay_order;
		}

		/**
		 * Linear scan returning the first row whose upper-cased first zm character equals the
		 * section, or -1 when none does, e.g. "#" gives 35.
		 */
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

	/**
	 * Only closes the screen; no request is sent.
	 */
	@OnClick(R.id.saveOnClickId)
	public void saveOnClick(View view) {
		finish();
	}

	@OnClick(R.id.deleteOnClickId)
	public void deleteOnClick(View view) {

		if (popCk == null) {
			initPopWCheckupdate();
		}
		popCk.showAtLocation(view, Gravity.CENTER, 0, 0);
	}

	private void initPopWCheckupdate() {

		View v = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.popw_add_people, null);
		// MATCH_PARENT both ways, so the popup covers the whole window.
		popCk = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		popCk.setBackgroundDrawable(new BitmapDrawable());

		popCk.setFocusable(true);
		TextView tv_ck = (TextView) v.findViewById(R.id.text);
		tv_ck.setText("是否确定删除？");

		// The view with id update is labelled as the cancel choice and only dismisses the popup.
		TextView tvUpdate = (TextView) v.findViewById(R.id.update);
		tvUpdate.setText("取消");
		tvUpdate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popCk.dismiss();

			}
		});
		TextView tvCancle = (TextView) v.findViewById(R.id.cancle);
		tvCancle.setText("确定");
		// The view with id cancle is the confirm choice and runs the delete.
		tvCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popCk.dismiss();
				// No adapter yet (no load has succeeded) means nothing is ticked.
				boolean[] array = mAdapter == null ? new boolean[0] : mAdapter.getArray();
				// i tracks the row index so each flag lines up with the same position in
				// dataList3; flags [false, true, true] send two requests, for rows 1 and 2.
				int i = 0;
				for (boolean a : array) {
					if (a) {
						showProgressDialog();
						DeleteTeamResoure(dataList3.get(i).getTeamresourceid());
					}
					i++;
				}
				// The reload from page 1 is sent straight after the delete requests, without waiting
				// for their replies.
				dataList3.clear();
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				page = 1;
				showProgressDialog();
				GetTeamResoure();

			}
		});

	}

	/**
	 * 
	 * GetTeamResoure
	 */
	private void GetTeamResoure() {
		// A new client per call sends a GET to AppConfig.URL with op, the stored userid ("-1" when
		// none is saved), jobtypeid and the current page.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("op", "GetTeamResource");
		params.add("userid", MySharedPreference.get("userid", "-1",
				getApplicationContext()));
		params.add("jobtypeid", jobtypeid);
		params.add("page", String.valueOf(page));
		System.out.println("--GetTeamResoure-->" + params);

		client.get(AppConfig.URL, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

				// Transport failures show the time_out string and close the progress dialog; the
				// list is left as it was.
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.time_out), Toast.LENGTH_SHORT).show();

				dismissProgressDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String resultText = new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject(resultText);

					// Status 0 means rows follow; any other status shows the server's result text
					// as a message and keeps the list unchanged.
					switch (jsonObject.getInt("status")) {
					case 0:

						String reslut = jsonObject.getString("result");
						JSONArray jsonArray = jsonObject
								.getJSONArray("result");
						// result is an array of groups, each carrying its own teamresourcelist;
						// their entries are flattened in server order and appended after any rows
						// already loaded.
						for (int j = 0; j < jsonArray.length(); j++) {
							JSONArray jsonArray2 = jsonArray.getJSONObject(j)
									.getJSONArray("teamresourcelist");
							for (int i = 0; i < jsonArray2.length(); i++) {
								JSONObject item = jsonArray2.getJSONObject(i);
								String zm = item.getString("zm");
								String teamresourceid = item.getString("teamresourceid");
								String linkman = item.getString("linkman");
								String phone = item.getString("phone");
								String logo = item.getString("logo");
								// An empty zm becomes "#" so the adapter's charAt(0) always has a
								// character, giving section 35.
								if (zm.equals("")) {
									zm = "#";
								}
								dataList3.add(new TeamreSourceListModel(
										teamresourceid, zm, linkman, phone, logo));
							}
						}
						System.out.println("--GetTeamResoure-->" + reslut);
						mAdapter = new RescourcesEditAdapter(
								getApplicationContext(), dataList3);
						System.out.println("--111--" + dataList3.size());
						listview_date.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged();
						// On page 1 the footer shows only when more than 8 rows arrived (8 hides
						// it, 9 shows it); on later pages it is always shown.
						if (page == 1) {
							if (dataList3.size() > 8) {
								mPullToRefreshView.setfootervisible();
							} else {
								mPullToRefreshView.setfooterhidden();
							}
						} else {
							mPullToRefreshView.setfootervisible();
						}
						break;
					default:
						Toast.makeText(getApplicationContext(),
								jsonObject.getString("result"), Toast.LENGTH_SHORT).show();

						break;
					}
					dismissProgressDialog();
				} catch (JSONException e) {

					// A missing key or non-JSON body ends here; rows appended before the error
					// stay in dataList3, but no new adapter is built for them.
					dismissProgressDialog();

					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 
	 * DeleteTeamResoure
	 */
	private void DeleteTeamResoure(String teamresoureid) {
		// One GET per resource id with op DeleteTeamResource and the stored userid; the delete
		// handler calls this once for each ticked row.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("op", "DeleteTeamResource");
		params.add("userid", MySharedPreference.get("userid", "-1",
				getApplicationContext()));
		params.add("teamresourceid", teamresoureid);

		System.out.println("--DeleteTeamResource--" + params);

		client.get(AppConfig.URL, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.time_out), Toast.LENGTH_SHORT).show();
				dismissProgressDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String resultText = new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject(resultText);
					System.out.println("resultText--->" + resultText);
					// The status is read as a string and then parsed to an int, so either a
					// numeric or a quoted status value is accepted.
					int status = Integer.parseInt(jsonObject.getString("status"));
					// Both branches show the server's result text and close the progress dialog;
					// the status only decides the branch, not the outcome shown.
					switch (status) {
					case 0:

						Toast.makeText(getApplicationContext(),
								jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
						dismissProgressDialog();
						break;
					default:

						Toast.makeText(getApplicationContext(),
								jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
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
