/*
 * Shows one bridal plan, fetched by planid, with its name, style and area list, and lets the user
 * edit it or capture it as an image. HY_init reads state and planid from the intent. onResume
 * calls GetBridalPlanDetail every time the screen returns, so changes made in
 * EditTextDetailsActivity appear when the user comes back. The capture action shows xunchuan,
 * draws the scroll view into a bitmap, compresses and saves it, and opens SimpleYuLanActivity with
 * the saved file name. onPause hides xunchuan again.
 */
package com.alvatix.wedding.plan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvatix.projectname.base.HY_BaseEasyActivity;
import com.alvatix.projectname.utils.AppConfig;
import com.alvatix.projectname.utils.MySharedPreference;
import com.alvatix.projectname.utils.ScreenShot;
import com.alvatix.projectname.utils.Tools;
import com.alvatix.wedding.R;
import com.alvatix.wedding.adapter.SimplePlanDetailsAdapter;
import com.alvatix.wedding.model.AreaListModel;
import com.alvatix.wedding.model.BridalPlanDetailModel;
import com.alvatix.wedding.model.LogoListModel;
import com.alvatix.wedding.model.MaterialListModel;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SimplePlanDetailsActivity extends HY_BaseEasyActivity{

	 public static boolean HY_request_login = false;
	 
	 @ViewInject(R.id.scroll) private ScrollView scrollView;
	 @ViewInject(R.id.view_addlist) ListView lv_SimplePlan_dedails;
	 @ViewInject(R.id.lay_xunchuan) LinearLayout xunchuan;
	 @ViewInject(R.id.tv_plan_jietu) TextView tv_jietu;
	 @ViewInject(R.id.tv_plan_details_name) TextView tv_plan_details_name;
	 @ViewInject(R.id.tv_plan_details_style) TextView tv_plan_details_style;
	 @ViewInject(R.id.tv_plan_jietu) TextView tv_plan_jietu;
	 private ArrayList<String> datalist= new ArrayList<String>();
	 String state = "",from = "",fname = "";
	 String planid;
	 SimplePlanDetailsAdapter mAdapter;
	 List<AreaListModel> arealist = new ArrayList<AreaListModel>();
	 List<LogoListModel> logolist = new ArrayList<LogoListModel>();
	 List<MaterialListModel> materiallist = new ArrayList<MaterialListModel>();
	 /**
	  * Replaced by each successful detail response. arealist and materiallist are taken from it.
	  */
	 BridalPlanDetailModel planBean;

	public SimplePlanDetailsActivity() {	
		activity = this;
		HY_R_layout_id = R.layout.activity_plan_details;
	}

	@Override
	public void HY_initWidgetAction() {
	
	}
	@Override
	public void HY_initLayoutParams() {
	}
	@Override
	protected void HY_init() {
		
		// Making the name view focusable in touch mode and requesting focus gives it the initial
		// focus when the screen opens.
		tv_plan_details_name.setFocusable(true);
		tv_plan_details_name.setFocusableInTouchMode(true);
		tv_plan_details_name.requestFocus();
		
		state = getIntent().getExtras().getString("state");
		// planid is sent with every detail request and passed on to the edit screen. state is only
		// passed on.
		planid = getIntent().getExtras().getString("planid");
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		showProgressDialog();
		// Runs each time the screen comes to the front. Either callback of the request closes the
		// progress dialog.
		GetBridalPlanDetail();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Hides xunchuan, which the capture action made visible before opening the preview screen.
		xunchuan.setVisibility(View.INVISIBLE);
	}
	
	@OnClick({R.id.tv_edit,R.id.tv_plan_jietu}) public void SimpleDetaile(View v) {
		switch (v.getId()) {
		case R.id.tv_edit:
			// Both state and planid go to the edit screen, so it opens on the same plan.
			Intent myintent = new Intent();
			myintent.setClass(getApplicationContext(), EditTextDetailsActivity.class);
			myintent.putExtra("state", state);
			myintent.putExtra("planid", planid);
			startActivity(myintent);
			break;

		case R.id.tv_plan_jietu:
			// xunchuan is made visible before the scroll view is drawn into the bitmap, and it
			// stays visible until onPause.
			xunchuan.setVisibility(View.VISIBLE);
			Bitmap bitmap = ScreenShot.getBitmapByView(scrollView);
			Bitmap bit = ScreenShot.compressImage(bitmap);
			// The intent carries the saved file name under "photo", not the bitmap itself.
			fname = ScreenShot.savePic(bit);
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), SimpleYuLanActivity.class);
			intent.putExtra("photo", fname);
			startActivity(intent);
			break;
		}
	}

	private void GetBridalPlanDetail() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams  params = new RequestParams();
		params.add("op", "GetBridalPlanDetail");
		String userid1 = MySharedPreference.get("userid", "-1", getApplicationContext());
		params.add("userid", userid1);
		params.add("planid", planid);
		System.out.println("--GetBridalPlanDetail-->"+params);
		client.get(AppConfig.URL, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String resultText = new String(arg2);
				try {
					JSONObject jsonObject = new JSONObject(resultText);
					int status = jsonObject.getInt("status");
					switch (status) {
					case 0:
						String reslut = jsonObject.getString("result");
						System.out.println("--GetBridalPlanDetail-->"+reslut);
						Gson gson = new Gson();
						// The result is parsed as a single BridalPlanDetailModel object, not a
						// list.
						Type typelist = new TypeToken<BridalPlanDetailModel>() {}.getType();
						planBean = gson.fromJson(reslut, typelist);
						tv_plan_details_name.setText(planBean.getPlanname());
						tv_plan_details_style.setText(planBean.getMotifstyle());
						arealist  = planBean.getArealist();
						materiallist = planBean.getMateriallist();
						// A new adapter over arealist is made for each response, so the list
						// always shows the latest detail.
						mAdapter = new SimplePlanDetailsAdapter(getApplicationContext(), arealist);
						lv_SimplePlan_dedails.setAdapter(mAdapter);
						// Called after setAdapter, so the helper works on the new adapter's rows.
						Tools.setListViewHeightBasedOnChildren(lv_SimplePlan_dedails);
						break;
					default:
						// For a non-zero status, the server's result text is shown and the
						// previous detail stays on screen.
						Toast.makeText(getApplicationContext(), jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
						break;
					}
					dismissProgressDialog();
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
