/*
 * Shows the user's bridal plans of one type in an editable list and deletes the checked ones.
 * HY_init binds an adapter over dataList1 and derives type from the "state" extra. onResume,
 * pull-down refresh and each successful delete reset page to 1, clear dataList1 and call
 * GetBridalPlan; pull-up asks for the next page only when the last response set hasNext to "1".
 * GetBridalPlan fills dataList1 and rebuilds the adapter, and the delete popup reads that
 * adapter's check flags and sends one DeleteBridalPlan request per checked row. The fields page,
 * hasNext, type, mAdapter and dataList1 are shared by all these callbacks.
 */
package com.alvatix.wedding.plan;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvatix.common.PullToRefreshView;
import com.alvatix.projectname.base.HY_BaseEasyActivity;
import com.alvatix.projectname.utils.AppConfig;
import com.alvatix.projectname.utils.MySharedPreference;
import com.alvatix.wedding.R;
import com.alvatix.wedding.adapter.EditSimplePlanAdapter;
import com.alvatix.wedding.model.BridalPlanModel;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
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

public class EditPlanActivity extends HY_BaseEasyActivity{

	 public static boolean HY_request_login = false;
	 
	 @ViewInject(R.id.main_pull_refresh_view)	private PullToRefreshView mPullToRefreshView;

	 @ViewInject(R.id.tv_xiangan) TextView tv_xiangan;
	 @ViewInject(R.id.line_xiangan) View line_xiangan;
	 @ViewInject(R.id.tv_demo) TextView tv_demo;
	 @ViewInject(R.id.line_demo) View line_demo;
	 @ViewInject(R.id.tv_team) TextView tv_team;
	 @ViewInject(R.id.line_team) View line_team;
	 
	 @ViewInject(R.id.listview_date) ListView simData;
			 
	 EditSimplePlanAdapter  mAdapter;
	private PopupWindow popCk;
	/**
	 * Sent as the type request parameter. It is 1, 2 or 3 from the state extra, or stays 0 when
	 * state matches none of them.
	 */
	private int type;
	/**
	 * The 1-based page number sent to the server. It is reset to 1 before every full reload and
	 * raised only by the footer refresh.
	 */
	private int page = 1;
	boolean isEdit = true;
	private String totalcount;
	/**
	 * Copied from the last successful response. It is null until the first response arrives, so
	 * pull-up loads nothing before then.
	 */
	private String hasNext;
	String state = "";
	/**
	 * Holds only the rows parsed from the latest page. dataList1 below gathers the rows of all
	 * pages and backs the adapter.
	 */
	private List<BridalPlanModel> dataList = new ArrayList<BridalPlanModel>();
	/**
	 * Rows loaded so far, in server order. The delete loop pairs position i here with check flag i
	 * from the adapter.
	 */
	private List<BridalPlanModel> dataList1 = new ArrayList<BridalPlanModel>();

	public EditPlanActivity() {
		activity = this;
		HY_R_layout_id = R.layout.activity_plan_edit;
	}

	@Override
	public void HY_initWidgetAction() {
	}
	@Override
	public void HY_initLayoutParams() {
	}
	/**
	 * Returning to this screen reloads from page 1.
	 */
	@Override
	public void onResume() {
		super.onResume();
		page = 1;
		dataList1.clear();
		// Clearing and notifying first lets the list show empty while the reload runs. This uses
		// mAdapter, so HY_init must have created it before onResume runs.
		mAdapter.notifyDataSetChanged();
		showProgressDialog();
		GetBridalPlan();
	}


	@OnClick(R.id.tv_edit_yes) public void SaveClick(View v){
		 finish();
	}
	
	
	@Override
	protected void HY_init() {
	// The adapter is built over dataList1, which the loaders later clear and fill, and isEdit is
	// true here.
	mAdapter = new EditSimplePlanAdapter(getApplicationContext(), dataList1, isEdit);
	simData.setAdapter(mAdapter);
	
	// state comes from the launching intent's extras and picks type in the branch at the end of
	// this method.
	state = getIntent().getExtras().getString("state");
		
	mPullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
		    
		    @Override
		    public void onHeaderRefresh(PullToRefreshView view) {
		        // The refresh header is closed after a one-second delay, and the list is then
		        // reloaded from page 1.
		        mPullToRefreshView.postDelayed(new Runnable() {
		            @Override
		            public void run() {
		            	mPullToRefreshView.onHeaderRefreshComplete();
		            	page = 1;
		            	showProgressDialog();
		            	dataList1.clear();
		            	mAdapter.notifyDataSetChanged();
			    		GetBridalPlan();
		                
		            }
		        }, 1000);
		    }
		});
  mPullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
      
      @Override
      public void onFooterRefresh(PullToRefreshView view) {
    	  // The next page is added to the rows shown. Nothing is loaded unless the server reported
    	  // hasNext as "1".
    	  mPullToRefreshView.postDelayed(new Runnable() {

    		  @Override
    		  public void run() {
    			  mPullToRefreshView.onFooterRefreshComplete();
    			  if("1".equals(hasNext)){
    			  // page is raised before the request, so GetBridalPlan asks for the following
    			  // page and adds its rows to dataList1.
    			  page++;
    			  showProgressDialog();
    			  GetBridalPlan();
    			  }
    		  }
    	  }, 1000);
      }
  });
		
		// Each known state recolours its own tab's text and line and sets type; for example,
		// "lay_xiangan" gives type 2. Any other value leaves type at 0.
		if(state.equals("lay_jianan")){
			line_team.setBackgroundColor(getResources().getColor(R.color.grayline));
			tv_team.setTextColor(getResources().getColor(R.color.darkgrey1));
			type = 1;
		}else if(state.equals("lay_xiangan")){
			tv_xiangan.setTextColor(getResources().getColor(R.color.grayline));
			line_xiangan.setBackgroundColor(getResources().getColor(R.color.grayline));
			type = 2;
		}else if(state.equals("lay_demo")){
			tv_demo.setTextColor(getResources().getColor(R.color.darkgrey1));
			line_demo.setBackgroundColor(getResources().getColor(R.color.grayline));
			type = 3;
		}
	}
	
	@OnItemClick(R.id.listview_date) public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		    BridalPlanModel model = dataList1.get(position);
		    String planid2 = model.getPlanid();
		}
	/**
	 * 删除选中的方案
	 */
	@OnClick(R.id.tv_delete) public void deleteOnClick(View v) {
		// The popup is built on the first click and reused on later ones.
		if (popCk == null) {
			initPopWCheckupdate();
		}
		popCk.showAtLocation(v, Gravity.CENTER, 0, 0);
	}
	
	private void initPopWCheckupdate() {
		View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.popw_add_people, null);

		// The popup fills the screen. A background drawable together with setFocusable(true) lets
		// the back key dismiss it.
		popCk = new PopupWindow(v, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		popCk.setBackgroundDrawable(new BitmapDrawable());
		popCk.setFocusable(true);

		TextView text = (TextView)v.findViewById(R.id.text);
		text.setText("是否确定删除？");
		
		// The view with id update is labelled as cancel and only dismisses the popup. The view
		// with id cancle below is labelled as confirm and runs the deletion.
		TextView sureBtn = (TextView) v.findViewById(R.id.update);
		sureBtn.setText("取消");
		sureBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popCk.dismiss();
			}
		});

		TextView cancle = (TextView) v.findViewById(R.id.cancle);
		cancle.setText("确定");
		cancle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popCk.dismiss();
				// Flag i is paired with row i of dataList1, so flags [true, false, true] delete
				// the plans of rows 0 and 2 in two separate requests. When no flag is set, no
				// request is sent and no dialog is shown.
				boolean[] deleteMap = mAdapter.getArray();
				int count = 0;
				for(boolean i : deleteMap) {
					if (i) {
						showProgressDialog();
						String planid = dataList1.get(count).getPlanid();
						DeleteBridalPlan(planid);
					}
					count++;
				}
			}
		});
	
	}
	
	/**
	 * Fetches one page for the current type and page. Page 1 replaces the rows in dataList1, and a
	 * later page is added to them.
	 */
	private void GetBridalPlan() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// Each request names its operation in op and sends the stored userid, which falls back to
		// "-1" when none is saved.
		params.add("op", "GetBridalPlan");
		String userid1 = MySharedPreference.get("userid", "-1", getApplicationContext());
		params.add("userid", userid1);
		params.add("type", String.valueOf(type));
		params.add("page", String.valueOf(page));
		System.out.println("--GetBridal-->"+params);
		client.get(AppConfig.URL, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.time_out), Toast.LENGTH_SHORT).show();
				dismissProgressDialog();
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// A missing status, totalcount or hasNext key throws JSONException before the
				// switch. The catch below then only closes the dialog and leaves dataList1
				// unchanged.
				String resultText = new String(arg2);
				try {
					JSONObject  jsonObject = new JSONObject(resultText);
					int status = jsonObject.getInt("status");
					totalcount = jsonObject.getString("totalcount");
					System.out.println("--totalcount-->"+totalcount);
					hasNext = jsonObject.getString("hasNext");
					switch (status) {
					case 0:
						String result = jsonObject.getString("result");
						System.out.println("--GetBridalPlan-->"+result);
						Gson gson = new Gson();
						// Inside this block, this local type holds the Gson list type and hides
						// the type field.
						Type type = new TypeToken<List<BridalPlanModel>>() {}.getType();
						dataList = gson.fromJson(result, type);
						if (page == 1) {
							dataList1.clear();
						}
						for (BridalPlanModel announcementBean : dataList) {
							dataList1.add(announcementBean);
						}
						System.out.println("--dataList-->"+String.valueOf(dataList));
						 // A new adapter over dataList1 is made and set on every successful load,
						 // and mAdapter then refers to it, so the delete popup reads flags from
						 // this latest adapter.
						 mAdapter = new EditSimplePlanAdapter(getApplicationContext(), dataList1, isEdit);
						simData.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged();
					     // On page 1 the footer is hidden when at most 6 rows come back: 6 rows
					     // hide it and 7 show it. On later pages it is shown whatever hasNext
					     // says.
					     if(page==1){
					    if(dataList.size()<=6){
					    	mPullToRefreshView.setfooterhidden();
					    }else{
					    	mPullToRefreshView.setfootervisible();
					         }
					    }else{
					    	mPullToRefreshView.setfootervisible();
					         }
						break;
					default:
						// For a non-zero status, the server's result text is shown as the message
						// and dataList1 keeps its rows.
						Toast.makeText(getApplicationContext(), jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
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
	 * Deletes one plan. On success it clears the list and reloads from page 1, so the
	 * progress dialog is dismissed and shown again.
	 */
	private void DeleteBridalPlan(String planid) {
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("op", "DeleteBridalPlan");
		String userid1 = MySharedPreference.get("userid", "-1", getApplicationContext());
		params.add("userid", userid1);
		params.add("planid", planid);
		System.out.println("--DeleteBridal--"+params);
		asyncHttpClient.get(AppConfig.URL, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String resultText = new String(arg2);
				try {
					JSONObject jsonObject = new JSONObject(resultText);
					System.out.println("resultText--->"+resultText);
					// status is read as a string and then parsed, so both 0 and "0" in the JSON
					// reach case 0.
					int status = Integer.parseInt(jsonObject.getString("status"));
					switch (status) {
					case 0:
						Toast.makeText(getApplicationContext(), jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
						dismissProgressDialog();
						// When several rows were checked, each successful delete starts its own
						// reload from page 1.
						page = 1;
						dataList1.clear();
						mAdapter.notifyDataSetChanged();
						showProgressDialog();
						GetBridalPlan();
						break;
					default:
						Toast.makeText(getApplicationContext(), jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
						dismissProgressDialog();
						break;
					}
				} catch (JSONException e) {
					dismissProgressDialog();
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.time_out), Toast.LENGTH_SHORT).show();
				dismissProgressDialog();
			}
		});
	
	}
	
	
}
