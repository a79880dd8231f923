/*
 * Shows one wedding's team, schedule progress and process timeline as three tabs, and can share a
 * screenshot of them. Each tab's data comes from a GET to AppConfig.URL with an "op" parameter.
 * The JSON reply is parsed with Gson into list fields, and those lists are bound to newly built
 * adapters. onResume reloads all three tabs. A tab click changes which lists are visible and
 * reloads that tab. The edit button starts the edit screen chosen by stateManage. Tapping a
 * schedule row marks it finished on the server, and the share button saves a screenshot and opens
 * a preview. The team and schedule calls read "bridalid" from the starting intent's extras, so the
 * activity must be started with that extra.
 */
package com.alvatix.wedding.newer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvatix.common.PullToRefreshView;
import com.alvatix.projectname.base.HY_BaseEasyActivity;
import com.alvatix.projectname.utils.AppConfig;
import com.alvatix.projectname.utils.MyListview;
import com.alvatix.projectname.utils.MySharedPreference;
import com.alvatix.projectname.utils.ScreenShot;
import com.alvatix.projectname.utils.Tools;
import com.alvatix.wedding.R;
import com.alvatix.wedding.adapter.ProcessAdressAdapter;
import com.alvatix.wedding.adapter.ProcessTimeAdapter;
import com.alvatix.wedding.adapter.ProgressAdapter;
import com.alvatix.wedding.adapter.TeamWorkAdapter;
import com.alvatix.wedding.model.Addresslist;
import com.alvatix.wedding.model.GetBridalProcess;
import com.alvatix.wedding.model.ProcessList;
import com.alvatix.wedding.model.ScheduledModel;
import com.alvatix.wedding.model.TeamModel;
import com.alvatix.wedding.plan.SimpleYuLanActivity;
import com.alvatix.wedding.resources.RescoucesDetailsAct;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.platformtools.Util;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The constructor gives the base class this activity and its layout id. Implementing
 * IWeiboHandler.Response lets onNewIntent pass Weibo client replies back to this class.
 */
public class WeddingManageAct extends HY_BaseEasyActivity implements
		IWeiboHandler.Response {
	/**
	 * Both pull gestures reload only the team list, whichever tab is showing: a header pull
	 * reloads page 1, and a footer pull loads the next page.
	 */
	@ViewInject(R.id.main_pull_refresh_view)
	private PullToRefreshView mPullToRefreshView;
	@ViewInject(R.id.listview_date)
	ListView listview;              //团队
	@ViewInject(R.id.listview_prgress)
	ListView listview_prgress;      //进度
	@ViewInject(R.id.listview_process)
	ListView listview_process;      //流程
	@ViewInject(R.id.listview_address)
	MyListview listview_address;    //地址
	@ViewInject(R.id.liner_process)
	RelativeLayout liner_process;
	@ViewInject(R.id.tv_team)
	TextView tv_team;       //团队
	@ViewInject(R.id.tv_progress)
	TextView tv_progress; //进度
	@ViewInject(R.id.tv_process)
	TextView tv_process; //流程
	@ViewInject(R.id.line_team)
	View line_team;       //团队
	@ViewInject(R.id.line_progress)
	View line_progress; //进度
	@ViewInject(R.id.line_process)
	View line_process; //流程
	/**
	 * The team page number sent as "page", counting from 1; it is reset to 1 by onResume, a header
	 * pull and the team tab.
	 */
	private int page = 1;
	private int page2 = 1;
	/**
	 * Holds the id name of the selected tab. onEditClick compares it with "lay_progress" and
	 * "lay_team", and any other value opens the process editor.
	 */
	String stateManage = "lay_team";
	/**
	 * Passed to every adapter built here; nothing in this class sets it to true.
	 */
	boolean isEdit = false;
	/**
	 * Both hold the raw "result" JSON of the last successful schedule reply; reslut1 is what
	 * onEditClick hands to ProgressEditAct. GetBridalTeam declares its own local reslut, so only
	 * the schedule call writes these fields.
	 */
	String reslut, reslut1;
	private String totalcount, totalcount2;
	/**
	 * Set from each team reply; the footer pull loads another page only when hasNext equals "1".
	 */
	private String hasNext, hasNext2;
	/**
	 * Set by onItemSClick just before FinishBridalScheduled reads it for its "scheduledid"
	 * parameter.
	 */
	String scheduledid;
	/**
	 * Edge length in pixels of the square thumbnail attached to WeChat image shares.
	 */
	private static final int THUMB_SIZE = 150;
	private final static int MMAlertSelect1 = 0;
	private final static int MMAlertSelect2 = 1;
	private final static int MMAlertSelect3 = 2;
	/**
	 * dataList keeps rows across team pages. dataList2 is replaced whole by each schedule reply.
	 * processDatalist and addressDatalist point at the lists inside the latest process model.
	 */
	private List<TeamModel> dataList = new ArrayList<TeamModel>();
	private List<ScheduledModel> dataList2 = new ArrayList<ScheduledModel>();
	private List<ProcessList> processDatalist = new ArrayList<ProcessList>();
	private List<Addresslist> addressDatalist = new ArrayList<Addresslist>();
	ProgressAdapter pAdapter;
	TeamWorkAdapter mAdapter;
	ProcessTimeAdapter tAdapter;
	ProcessAdressAdapter aAdapter;
	GetBridalProcess mGetBridalProcess;
	private ArrayList<String> dateList3 = new ArrayList<String>();
	
	private ArrayList<String> dateList4 = new ArrayList<String>();
	/**
	 * Static QQ share client created in HY_init; onActivityResult forwards results to it.
	 */
	public static Tencent mTencent;
	public static boolean HY_request_login = false;
	@ViewInject(R.id.scroll_schceal)
	ScrollView scroll_schceal;
	/**
	 * Built by initpopw to hold the share targets.
	 */
	private PopupWindow popWindow;
	private IWXAPI api;
	/**
	 * Image sent by both WeChat share handlers. Each handler recycles it after taking a thumbnail,
	 * so it must be set to a new bitmap before another WeChat share.
	 */
	Bitmap bitmap;
	/**
	 * Made visible by shareOnclik just before the screenshot is captured.
	 */
	@ViewInject(R.id.lay_xunchuan)
	LinearLayout xunchuan;

	public WeddingManageAct() {
		activity = this;
		HY_R_layout_id = R.layout.activity_wedding_manage;
	}

	@Override
	public void HY_initWidgetAction() {

	}

	@Override
	public void HY_initLayoutParams() {

	}

	@Override
	protected void HY_init() {
		// Creates and registers the QQ, WeChat and Weibo share clients before any share handler
		// can use them.
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",
				getApplicationContext());
		// 微信
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		api.registerApp("YOUR_WECHAT_APP_ID");

		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		mWeiboShareAPI.registerApp(); // 将应用注册到微博客户端
		
		// Starts with the team tab highlighted and its list alone visible, which matches the
		// initial stateManage value "lay_team".
		tv_team.setTextColor(getResources().getColor(R.color.top_color));
		line_team.setBackgroundColor(getResources().getColor(R.color.redline));
		listview.setVisibility(View.VISIBLE);
		listview_prgress.setVisibility(View.GONE);
		liner_process.setVisibility(View.GONE);
		mPullToRefreshView
		.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// 刷新执行的方法
				mPullToRefreshView.postDelayed(new Runnable() {
					@Override
					public void run() {
						mPullToRefreshView
								.onHeaderRefreshComplete();
						WeddingManageAct.this.page = 1;
						showProgressDialog();
						GetBridalTeam();
					}
				}, 1000);
			}
		});

		mPullToRefreshView
		.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// 刷新执行的方法
				mPullToRefreshView.postDelayed(new Runnable() {
					@Override
					public void run() {
						mPullToRefreshView
						.onFooterRefreshComplete();
						// When hasNext is not "1", the footer still closes but no request is sent,
						// so page stays the same.
						if ("1".equals(hasNext)) {
							WeddingManageAct.this.page++;
							showProgressDialog();
							GetBridalTeam();
						}
					}
				}, 1000);
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		// All three tabs reload on every resume, the team list from page 1, so changes made in the
		// edit screens started below are fetched again on return.
		page = 1;
		showProgressDialog();
		GetBridalTeam();
		showProgressDialog();
		GetBridalScheduled();
		showProgressDialog();
		GetBridalProcess();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	/**
	 * Greys every tab label and whitens every underline first, so exactly one tab ends up
	 * highlighted. The process tab shows liner_process, which contains both the process and
	 * address lists. Only the team tab resets page, because the other two requests take no page.
	 */
	@OnClick({ R.id.lay_team, R.id.lay_progress, R.id.lay_process })
	public void onorderClick(View v) {
	tv_team.setTextColor(getResources().getColor(R.color.darkgrey1));
	line_team.setBackgroundColor(getResources().getColor(R.color.white));
	tv_progress.setTextColor(getResources().getColor(R.color.darkgrey1));
	line_progress.setBackgroundColor(getResources().getColor(R.color.white));
	tv_process.setTextColor(getResources().getColor(R.color.darkgrey1));
	line_process.setBackgroundColor(getResources().getColor(R.color.white));
	switch (v.getId()) {
	case R.id.lay_team:  //团队
		stateManage = "lay_team";
		tv_team.setTextColor(getResources()
				.getColor(R.color.top_color));
		line_team.setBackgroundColor(getResources().getColor(
				R.color.redline));
		listview.setVisibility(View.VISIBLE);
		listview_prgress.setVisibility(View.GONE);
		liner_process.setVisibility(View.GONE);
		page = 1;
		showProgressDialog();
		GetBridalTeam();
		break;
	case R.id.lay_progress:               //进度
		stateManage = "lay_progress";
		tv_progress.setTextColor(getResources().getColor(
				R.color.top_color));
		line_progress.setBackgroundColor(getResources().getColor(
				R.color.redline));

		listview_prgress.setVisibility(View.VISIBLE);
		listview.setVisibility(View.GONE);
		liner_process.setVisibility(View.GONE);
		showProgressDialog();
		GetBridalScheduled();
		break;
	case R.id.lay_process:          //流程
		stateManage = "lay_process";
		tv_process.setTextColor(getResources().getColor(
				R.color.top_color));
		line_process.setBackgroundColor(getResources().getColor(
				R.color.redline));
		liner_process.setVisibility(View.VISIBLE);

		listview.setVisibility(View.GONE);
		listview_prgress.setVisibility(View.GONE);
		showProgressDialog();
		GetBridalProcess();
		break;
	default:
		break;
	}
}
	
    /**
     * Picks the editor for the current tab. The progress editor receives the last schedule JSON as
     * "text", which is null until a schedule reply has arrived. The team editor receives this
     * screen's "bridalid" extra.
     */
    @OnClick(R.id.iv_reearsh_edit)
    public void onEditClick(View v) {
        if(stateManage.equals("lay_progress")) {   //进度
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), ProgressEditAct.class);
            Bundle bundle = new Bundle();
            bundle.putString("text",reslut1);
            intent.putExtras(bundle);
            startActivity(intent);
            // Build.VERSION.SDK is the API level as a string, so it is parsed to an int and
            // compared with ECLAIR (level 5). The fade transition runs only from that level up.
            int version = Integer.valueOf(android.os.Build.VERSION.SDK);
            if (version >= android.os.Build.VERSION_CODES.ECLAIR) {
                overridePendingTransition(R.anim.fade, R.anim.hold);
            }
        }else if(stateManage.equals("lay_team")) {
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), TeamEditAct.class);
			intent.putExtra("bridalid",getIntent().getExtras().getString("bridalid"));
			startActivity(intent);
			int version = Integer.valueOf(android.os.Build.VERSION.SDK);
			if (version >= android.os.Build.VERSION_CODES.ECLAIR) {
				overridePendingTransition(R.anim.fade,
						R.anim.hold);
			}
		} else{
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), ProcessEditAct.class);
            startActivity(intent);
            int version = Integer.valueOf(android.os.Build.VERSION.SDK);
            if (version >= android.os.Build.VERSION_CODES.ECLAIR) {
                overridePendingTransition(R.anim.fade, R.anim.hold);
            }
        }
	}
	
	/**
	 * Path of the last saved screenshot; the preview intent, the Weibo image and both QQ shares
	 * read it. It stays empty until the share button has been pressed.
	 */
	String fname="";
	@OnClick(R.id.iv_fenxiang)
	  public void shareOnclik(View v){
		xunchuan.setVisibility(View.VISIBLE);
		  // Captures the scroll view's content as a bitmap, compresses it, writes it to a file,
		  // and passes the returned path to the preview screen as "photo".
		  Bitmap mbitmap=ScreenShot.getBitmapByView(scroll_schceal);
		fname= ScreenShot.savePic( ScreenShot.compressImage(mbitmap));
		Intent intent=new Intent();
		intent.setClass(getApplicationContext(), SimpleYuLanActivity.class);
		intent.putExtra("photo", fname);
		startActivity(intent);
	}
	/**
	 * Positions index dataList directly, which works because the team adapter is built over that
	 * same list. The id is sent under the key "teamresoureid".
	 */
	@OnItemClick(R.id.listview_date)
	public void onItemClick(AdapterView<?> parent, View v, int position,
							long id) {
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), RescoucesDetailsAct.class);
		intent.putExtra("teamresoureid", dataList.get(position).getTeamresourceid());
		startActivity(intent);
	}

	/**
	 * Saves the tapped row's scheduledid to preferences, then sends the finish request. On status
	 * 0 that request reloads the schedule. GetBridalProcess starts in the same click without
	 * waiting for that reply.
	 */
	@OnItemClick(R.id.listview_prgress)
	public void onItemSClick(AdapterView<?> parent, View v, int position,
							 long id) {
		scheduledid = dataList2.get(position).getScheduledid();
		MySharedPreference.save("scheduledid", scheduledid, getApplicationContext());
		System.out.println("-----click--"+dataList2.get(position).getScheduledid());

		showProgressDialog();         // 进度完成状态
		FinishBridalScheduled();

		GetBridalProcess();
	}
	
	    /**
	     * Requests one team page. userid is "-1" when none is stored.
	     */
	    private void GetBridalTeam() {
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.add("op", "GetBridalTeam");
			String userid = MySharedPreference.get("userid", "-1",
					getApplicationContext());
			params.add("userid", userid);
			params.add("bridalid", getIntent().getExtras().getString("bridalid"));
			params.add("page", String.valueOf(page));
			System.out.println("--GetBridal-->" + params);
			client.get(AppConfig.URL, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onFailure(int statusCode, Header[] headers,
											  byte[] responseBody, Throwable error) {
							Toast.makeText(getApplicationContext(),
									getResources().getString(R.string.time_out),
									Toast.LENGTH_SHORT).show();
							dismissProgressDialog();
						}
						@Override
						public void onSuccess(int statusCode, Header[] headers,
											  byte[] responseBody) {
							String resultText = new String(responseBody);
							try {
								JSONObject jsonObject = new JSONObject(resultText);
								int status = jsonObject.getInt("status");
								// totalcount and hasNext are read before status is checked. If
								// either key is missing, getString throws a JSONException: the
								// catch closes the dialog and the list stays as it was.
								totalcount = jsonObject.getString("totalcount");
								System.out.println("--totalcount-->" + totalcount);
								hasNext = jsonObject.getString("hasNext");
								System.out.println("--hasNext-->" + hasNext);
								switch (status) {
									case 0:
										String reslut = jsonObject.getString("result");
										System.out.println("--GetBridal-->" + reslut);
										Gson gson = new Gson();
										java.lang.reflect.Type type = new TypeToken<List<TeamModel>>() {
										}
												.getType();
										// Page 1 starts dataList anew and a later page's rows are
										// added after the kept ones, so onItemClick positions index
										// into every page shown.
										if (page == 1) {
											dataList.clear();
										}
										dataList.addAll((List<TeamModel>) gson.fromJson(reslut, type));
										System.out.println("--dataList-->"
												+ String.valueOf(dataList));
										// A new adapter is set on each reply instead of notifying
										// the old one, so the list shows the whole of dataList
										// again.
										mAdapter = new TeamWorkAdapter(activity,
												getApplicationContext(), dataList, isEdit);
										listview.setAdapter(mAdapter);

										// On page 1 the footer is hidden when six or fewer rows
										// came back: for example, 4 rows hide it and 10 rows show
										// it. After any later page it stays visible.
										if (page == 1) {
											if (dataList.size() <= 6) {
												WeddingManageAct.this.mPullToRefreshView
														.setfooterhidden();
											} else {
												WeddingManageAct.this.mPullToRefreshView
														.setfootervisible();
											}
										} else {
											WeddingManageAct.this.mPullToRefreshView
													.setfootervisible();
										}

										break;

									// Any nonzero status shows the server's "result" text as a
									// toast and leaves dataList unchanged.
									default:
										Toast.makeText(getApplicationContext(),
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
	 * Fetches the whole schedule for the intent's bridalid in one request, with no paging.
	 */
	private void GetBridalScheduled() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("op", "GetBridalScheduled");
		String userid = MySharedPreference.get("userid", "-1",
				getApplicationContext());
		params.add("userid", userid);
		params.add("bridalid", getIntent().getExtras().getString("bridalid"));
		System.out.println("--GetBridalScheduled-->" + params);
		client.get(AppConfig.URL, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
										  byte[] responseBody, Throwable error) {
						Toast.makeText(getApplicationContext(),
								getResources().getString(R.string.time_out),
								Toast.LENGTH_SHORT).show();
						dismissProgressDialog();
					}
					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  byte[] responseBody) {
						String resultText = new String(responseBody);
						try {
							JSONObject jsonObject = new JSONObject(resultText);
							int status = jsonObject.getInt("status");
							switch (status) {
								case 0:
									reslut = jsonObject.getString("result");
									reslut1=jsonObject.getString("result");
									System.out.println("--GetBridalScheduled-->" + reslut);

									Gson gson = new Gson();
									java.lang.reflect.Type type = new TypeToken<List<ScheduledModel>>() {
									}
											.getType();
									// Replaces dataList2 instead of filling it, so onItemSClick
									// reads rows from the newest reply.
									dataList2 = gson.fromJson(reslut, type);
									pAdapter = new ProgressAdapter( getApplicationContext(), dataList2, isEdit);
									listview_prgress.setAdapter(pAdapter);
									pAdapter.notifyDataSetChanged();

									break;

								default:
									Toast.makeText(getApplicationContext(),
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
	 * Posts op "BridalScheduled" for the row stored in scheduledid. On status 0 it closes the
	 * dialog and then reloads the schedule, so the finished row shows its new state. Any other
	 * status only shows the server's message.
	 */
	private void FinishBridalScheduled() {
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("op", "BridalScheduled");
		params.add("userid", MySharedPreference.get("userid", "-1",
				getApplicationContext()));
		params.add("scheduledid", scheduledid);
		System.out.println("--FinishBridalScheduled-->" + params);
		asyncHttpClient.get(AppConfig.URL, params,
				new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.time_out), Toast.LENGTH_SHORT)
						.show();
				dismissProgressDialog();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] responseBody) {
				String resultText = new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject(resultText);
					System.out.println("resultText--->" + resultText);
					// Status is read as a string and then parsed to an int, unlike the other
					// replies, which read it with getInt.
					int status = Integer.parseInt(jsonObject
							.getString("status"));
					switch (status) {
					case 0:
						Toast.makeText(getApplicationContext(),
								jsonObject.getString("result"), Toast.LENGTH_SHORT)
								.show();
						dismissProgressDialog();
						GetBridalScheduled();
						break;
					default:
						Toast.makeText(getApplicationContext(),
								jsonObject.getString("result"), Toast.LENGTH_SHORT)
								.show();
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
	
	/**
	 * Unlike the other two loads, bridalid here comes from preferences, defaulting to "0", not
	 * from the intent extras. The reply is one object holding a process list, an address list and
	 * the wedding date.
	 */
	private void GetBridalProcess() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("op", "GetBridalProcess");
		String userid = MySharedPreference.get("userid", "-1",
				getApplicationContext());
		params.add("userid", userid);
		String id = MySharedPreference.get("bridalid", "0",
				getApplicationContext());
		params.add("bridalid", id);
		System.out.println("--GetBridalProcess-->" + params);
		client.get(AppConfig.URL, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.time_out), Toast.LENGTH_SHORT)
						.show();
				dismissProgressDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] responseBody) {
				String resultText = new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject(resultText);
					int status = jsonObject.getInt("status");
					switch (status) {
						case 0:
							String result = jsonObject.getString("result");
							System.out
									.println("--NursingGetCost--->" + result);
							Gson gson = new Gson();
							java.lang.reflect.Type type = new TypeToken<GetBridalProcess>() {
							}.getType();
							mGetBridalProcess = gson.fromJson(result, type);
							processDatalist = mGetBridalProcess.getProcesslist();
							addressDatalist = mGetBridalProcess.getAddresslist();
							String bridaldate = mGetBridalProcess.getBridaldate();
							System.out.println("-bridaldate2--"+bridaldate);
							// Turns a server date that starts "yyyy-MM-dd" into "MM/dd/yyyy" by
							// splitting the first ten characters on "-". Only a value at least ten
							// characters long with two hyphens in that span is turned; any other
							// value is saved as it came.
							if (bridaldate != null && bridaldate.length() >= 10 && bridaldate.substring(0, 10).split("-").length == 3) {
								String[] sArray = bridaldate.substring(0,10).split("-");   //分割字符串		
								bridaldate =sArray[1]+"/"+sArray[2]+"/"+sArray[0];
							}

							// The date is stored under "bridaldate" on every successful reply,
							// converted or not.
							MySharedPreference.save("bridaldate", bridaldate,getApplicationContext());

							// Puts a row of four empty strings at index 0 of the model's own
							// process list. For example, three process steps from the server give
							// four adapter rows.
							processDatalist.add(0, new ProcessList("", "","",""));
							tAdapter = new ProcessTimeAdapter(getApplicationContext(), processDatalist, isEdit);
							listview_process.setAdapter(tAdapter);
							Tools.setListViewHeightBasedOnChildren(listview_process);
							tAdapter.notifyDataSetChanged();

							// The address list is bound as it came, with no added row.
							aAdapter = new ProcessAdressAdapter(getApplicationContext(), addressDatalist, isEdit);
							listview_address.setAdapter(aAdapter);
							aAdapter.notifyDataSetChanged();
							break;

						default:
							Toast.makeText(getApplicationContext(),
									jsonObject.getString("result"), Toast.LENGTH_SHORT)
									.show();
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
	/**********************************分享*******************************************/
private void initpopw() {
	// Builds a focusable, full-screen popup with a row for each share target and a cancel text.
	// The second setSoftInputMode call replaces the value set by the first.
	View contentView = LayoutInflater.from(getApplicationContext()).inflate(
			R.layout.pop_fenxiang, null);
	popWindow = new PopupWindow(contentView, LayoutParams.FILL_PARENT,
			LayoutParams.MATCH_PARENT);
	popWindow.setFocusable(true);
	popWindow.setBackgroundDrawable(new BitmapDrawable());
	popWindow
			.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);

	popWindow
			.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	LinearLayout ll_weixin = (LinearLayout) contentView
			.findViewById(R.id.ll_weixin);
	LinearLayout ll_weibo = (LinearLayout) contentView
			.findViewById(R.id.ll_weibo);
	LinearLayout ll_pengyouquan = (LinearLayout) contentView
			.findViewById(R.id.ll_pengyouquan);
	LinearLayout ll_qq = (LinearLayout) contentView
			.findViewById(R.id.ll_qq);
	LinearLayout ll_kongjian = (LinearLayout) contentView
			.findViewById(R.id.ll_kongjian);
	TextView quxiao = (TextView) contentView.findViewById(R.id.quxiao);
	ll_weixin.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Sends the image to a WeChat chat. The 150 by 150 thumbnail is scaled before bitmap
			// is recycled, because a recycled bitmap cannot be read.
			WXImageObject imgObj = new WXImageObject(bitmap);

			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imgObj;

			Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE,
					THUMB_SIZE, true);
			bitmap.recycle();
			msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The transaction is "img" followed by the current milliseconds, so successive
			// requests get different ids.
			req.transaction = buildTransaction("img");
			req.message = msg;
			req.scene = SendMessageToWX.Req.WXSceneSession;
			api.sendReq(req);
		}
	});
	ll_weibo.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			WeiboMessage weiboMessage = new WeiboMessage();
			// Sends the screenshot at fname to Weibo as an image; replies come back through
			// onNewIntent.
			weiboMessage.mediaObject = getImageObj(fname,getApplicationContext());

			SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
			request.transaction = buildTransaction("掌婚");
			request.message = weiboMessage;

			mWeiboShareAPI.sendRequest(activity, request);

		}
	});
	// Same steps as the WeChat chat share, except that the scene is WXSceneTimeline.
	ll_pengyouquan.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			WXImageObject imgObj = new WXImageObject(bitmap);

			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imgObj;

			Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE,
					THUMB_SIZE, true);
			bitmap.recycle();
			msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("img");
			req.message = msg;
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
			api.sendReq(req);
		}
	});
	ll_qq.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Shares the local screenshot file at fname through QQ with req_type 5. BaseUiListener
			// only logs the outcome.
			final Bundle params = new Bundle();
			params.putString("imageLocalUrl",fname);
			params.putString("appName","掌婚");
			params.putInt("req_type",5);
			mTencent.shareToQQ(WeddingManageAct.this, params, new BaseUiListener());

		}
	});
	ll_kongjian.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Same bundle as the QQ share plus "cflag" 1, the flag for sharing to QQ zone.
			final Bundle params = new Bundle();
			params.putString("imageLocalUrl",
					fname);
			params.putString("appName", "掌婚");
			params.putInt("req_type",5);
			// 分享到 QQ 空间
			params.putInt("cflag" ,1);
			mTencent.shareToQQ
			(WeddingManageAct.this, params, new BaseUiListener());
		}
	});
	quxiao.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			popWindow.dismiss(); // 退出
		}
	});
}
/**
 * Logs each QQ share outcome. onComplete passes the response on to doComplete, which is empty here
 * so a subclass can override it.
 */
private class BaseUiListener implements IUiListener {

	@Override
	public void onComplete(Object response) {
		System.out.println(response.toString());
		doComplete(response);
	}

	protected void doComplete(Object values) {
	}

	@Override
	public void onError(UiError e) {
		System.out.println("onError:" + "code:" + e.errorCode + ", msg:"
				+ e.errorMessage + ", detail:" + e.errorDetail);
	}

	@Override
	public void onCancel() {
		System.out.println("onCancel");
	}

}
	
	// IWeiboShareAPI 的实例
	private	 IWeiboShareAPI mWeiboShareAPI = null;

	/**
	 * Needed so that a reply the Weibo client delivers as a new intent reaches
	 * handleWeiboResponse, which then calls onResponse with this activity as handler.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// 从当前应用唤起微博并进行分享后，返回到当前应用时，需要在此处调用该函数
		// 来接收微博客户端返回的数据
		mWeiboShareAPI.handleWeiboResponse(intent, this);
	}

	// 微博客户端返回数据回调
	@Override
	public void onResponse(BaseResponse baseResp) {
		
	}

	
	/**
	 * A null type gives the bare current milliseconds; otherwise the type is put in front, so
	 * "img" at 12345 ms gives "img12345".
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
				+ System.currentTimeMillis();
	}

	/**
	 * Hands every activity result to the QQ client so it can call the BaseUiListener of a QQ
	 * share.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		mTencent.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 创建图片消息对象。
	 * @return 图片消息内容对象。
	 */
	private ImageObject getImageObj(String picResource,Context context) {
	    // Loads the screenshot saved at the fname field, using Tools.getSmallBitmap with 780 by
	    // 780 as its size arguments, and wraps it as a Weibo image object.
	    ImageObject imageObject = new ImageObject();
	    Bitmap bitmap =Tools.getSmallBitmap(fname, 780, 780);
	    imageObject.setImageObject(bitmap);
	    return imageObject;
	}
}
