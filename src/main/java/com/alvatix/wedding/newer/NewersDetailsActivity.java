/*
 * Shows one bridal record loaded from the server by the bridalid extra, with actions to call the
 * groom or bride, edit the record, and either accept the order or move on to wedding preparation.
 * The state extra decides the action button: "no_order" makes it send SuccessOrders, and any other
 * value makes it open WeddingMandActivity. A successful accept switches state, so the next tap
 * navigates. GetBridalDetail fills both the views and the string fields; those fields feed the
 * phone calls and the extras handed to EditNewsDetaileActivity, and onResume reloads the record so
 * edits appear on return.
 */
package com.alvatix.wedding.newer;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alvatix.projectname.base.HY_BaseEasyActivity;
import com.alvatix.projectname.utils.AppConfig;
import com.alvatix.projectname.utils.MySharedPreference;
import com.alvatix.projectname.utils.Tools;
import com.alvatix.wedding.R;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新人详细信息
 * 
 */
public class NewersDetailsActivity extends HY_BaseEasyActivity {
	public static boolean HY_request_login = false;

	{
		activity = this;
		HY_R_layout_id = R.layout.activity_newer_details;
	}

	@ViewInject(R.id.memo)
	TextView tv_memo;

	@ViewInject(R.id.name_groom)
	TextView groom_name;

	@ViewInject(R.id.phone_groom)
	TextView groom_phone;

	@ViewInject(R.id.name_bride)
	TextView bride_name;

	@ViewInject(R.id.phone_bride)
	TextView bride_phone;

	@ViewInject(R.id.receive_address)
	TextView address;

	@ViewInject(R.id.receive_money)
	TextView budget_fee;

	@ViewInject(R.id.receive_fee)
	TextView fee;

	@ViewInject(R.id.style)
	TextView tv_style;

	@ViewInject(R.id.time)
	TextView bride_date;

	@ViewInject(R.id.receive_order)
	TextView tv_receive_order;

	/**
	 * Raw values from the last successful GetBridalDetail, with bridedate cut to yyyy-MM-dd. They
	 * are null until that call completes.
	 */
	String bridename, bridephone, bridedate, hotel, budgetfee, charge, style,
			memo, receivorder, groomname, groomphone;

	/**
	 * from is passed through to the editor unchanged.
	 */
	String from = "";

	/**
	 * Either "no_order" or a value meaning the order was taken. It is replaced by "has_order"
	 * after a successful accept.
	 */
	String state = "";

	/**
	 * True only while state is "no_order", and cleared together with the state change after
	 * accepting.
	 */
	boolean isclick = true;// 是否可点击按钮

	@Override
	public void HY_initWidgetAction() {

	}

	@Override
	public void HY_initLayoutParams() {

	}

	@Override
	protected void HY_init() {
		from = getIntent().getExtras().getString("from");
		// This extra is required, because state is compared with equals right away.
		state = getIntent().getExtras().getString("state");
		if (state.equals("no_order")) {
			// The label set here is later overwritten by GetBridalDetail from the server's
			// receivorder.
			tv_receive_order.setText("成功接单");
			isclick = true;
		} else {
			tv_receive_order.setText("筹备婚礼");
			isclick = false;
		}
		showProgressDialog();
		GetBridalDetail();
	}

	/**
	 * 打电话-新郎
	 * 
	 * @param v
	 */
	@OnClick(R.id.phone_groom)
	public void MenCall(View v) {
		// Uses the number from the last load, not the view text.
		Tools.callPhone(activity, groomphone);
	}

	/**
	 * 打电话-新娘
	 * 
	 * @param v
	 */
	@OnClick(R.id.phone_bride)
	public void WomenCall(View v) {
		Tools.callPhone(activity, bridephone);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every return to this screen, including after the editor finishes.
		showProgressDialog();
		GetBridalDetail();
	}

	/**
	 * 编辑资料Button点击事件
	 * 
	 * @param v
	 */
	@OnClick(R.id.btn_edit)
	public void onEditClick(View v) {
		// Extra keys must match those read in EditNewsDetaileActivity.HY_init. bridalid is copied
		// from this activity's own intent.
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(),
				EditNewsDetaileActivity.class);
		intent.putExtra("from", from);
		intent.putExtra("bridalid",
				getIntent().getExtras().getString("bridalid"));
		intent.putExtra("groomname", groomname);
		intent.putExtra("groomphone", groomphone);
		intent.putExtra("bridename", bridename);
		intent.putExtra("bridephone", bridephone);
		intent.putExtra("bridedate", bridedate);
		intent.putExtra("hotel", hotel);
		intent.putExtra("budgetfee", budgetfee);
		intent.putExtra("charge", charge);
		intent.putExtra("style", style);
		intent.putExtra("memo", memo);
		startActivity(intent);
		// 系统版本支持时使用切换动画
		if (Integer.valueOf(Build.VERSION.SDK) >= Build.VERSION_CODES.ECLAIR) {
			overridePendingTransition(R.anim.fade, R.anim.hold);
		}
	}

	/**
	 * 成功接单Button点击事件
	 * 
	 * @param v
	 */
	@OnClick(R.id.btn_accept)
	public void onClick(View v) {
		// The first tap with no order sends SuccessOrders. On success state becomes "has_order",
		// so the next tap takes the else branch.
		if (state.equals("no_order")) {
			showProgressDialog();
			SuccessOrders();
		} else {
			// isclick is false whenever state is not "no_order", so this branch opens
			// WeddingMandActivity with the current state and bridalid.
			if (!isclick) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(),
						WeddingMandActivity.class);
				intent.putExtra("state", state);
				intent.putExtra("bridalid", getIntent().getExtras()
						.getString("bridalid"));
				startActivity(intent);
			}
		}

	}

	/**
	 * Sends a GET to AppConfig.URL with op=GetBridalDetail, the stored userid ("0" if none) and
	 * the bridalid extra. On status 0 the record comes as a JSON string in result, which is parsed
	 * a second time.
	 */
	public void GetBridalDetail() {
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("op", "GetBridalDetail");
		params.add("userid", MySharedPreference.get("userid", "0",
				getApplicationContext()));
		params.add("bridalid",
				getIntent().getExtras().getString("bridalid"));
		System.out.println("--GetBridalDetail-->" + params);
		asyncHttpClient.get(AppConfig.URL, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] resultStr) {
						String resultText = new String(resultStr);
						try {
							JSONObject jsonObject = new JSONObject(resultText);
							System.out.println("resultText--->" + resultText);
							switch (Integer.parseInt(jsonObject
									.getString("status"))) {

							case 0:
								JSONObject jObject = new JSONObject(
										jsonObject.getString("result"));

								// Every key is read with getString, so one missing key throws
								// JSONException. Views set before that key keep their new values,
								// while later ones keep their old text.
								groomname = jObject.getString("groomname");
								groom_name.setText(groomname);

								groomphone = jObject.getString("groomphone");
								groom_phone.setText(groomphone);

								bridename = jObject.getString("bridename");
								bride_name.setText(bridename);

								bridephone = jObject.getString("bridephone");
								bride_phone.setText(bridephone);

								bridedate = jObject.getString("bridedate");

								// Expects bridedate to start with yyyy-MM-dd. Only the first 10
								// characters are kept, so "yyyy-MM-dd HH:mm:ss" becomes
								// "yyyy-MM-dd". A shorter value (no date set yet) is shown as it
								// is.
								if (bridedate.length() >= 10) {
									// E.g. "2024-05-06 18:00:00" becomes "2024-05-06", which
									// splits into 2024, 05 and 06 and is rejoined as "2024-05-06".
									String[] sArray = bridedate.substring(0, 10)
											.split("-");
									bridedate = sArray[0] + "-" + sArray[1] + "-"
											+ sArray[2];
								}
								bride_date.setText(bridedate);
								// Saved to shared preferences under bridedate, in the shortened
								// form.
								MySharedPreference.save("bridedate", bridedate,
										getApplicationContext());

								hotel = jObject.getString("hotel");
								address.setText(hotel);

								budgetfee = jObject.getString("budgetfee");
								budget_fee.setText(budgetfee);

								charge = jObject.getString("charge");
								fee.setText(charge);

								style = jObject.getString("style");
								tv_style.setText(style);

								memo = jObject.getString("memo");
								tv_memo.setText(memo);

								receivorder = jObject.getString("receivorder");
								// Only the label follows receivorder; state and isclick keep the
								// values set from the intent or by SuccessOrders.
								if (receivorder.equals("0")) {
									tv_receive_order.setText("成功接单");
								} else {
									tv_receive_order.setText("筹备婚礼");
								}

								dismissProgressDialog();
								break;

							default:
								Toast.makeText(
										getApplicationContext(),
										jsonObject
												.getString("result"),
										Toast.LENGTH_SHORT).show();
								dismissProgressDialog();
								break;
							}

						} catch (JSONException e) {
							dismissProgressDialog();
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] resultStr, Throwable error) {
						Toast.makeText(getApplicationContext(),
								getResources().getString(R.string.time_out),
								Toast.LENGTH_SHORT).show();
						dismissProgressDialog();
					}
				});

	}

	/**
	 * 成功接单
	 */
	public void SuccessOrders() {
		// Same request shape as GetBridalDetail with op=SuccessOrders, except that a missing
		// stored userid is sent as "-1".
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("op", "SuccessOrders");
		params.add("userid", MySharedPreference.get("userid", "-1",
				getApplicationContext()));
		params.add("bridalid",
				getIntent().getExtras().getString("bridalid"));
		System.out.println("--SuccessOrders-->" + params);
		asyncHttpClient.get(AppConfig.URL, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] resultStr) {
						String resultText = new String(resultStr);
						try {
							JSONObject jsonObject = new JSONObject(resultText);
							System.out.println("resultText--->" + resultText);
							switch (Integer.parseInt(jsonObject
									.getString("status"))) {

							case 0:
								Toast.makeText(
										getApplicationContext(),
										jsonObject
												.getString("result"),
										Toast.LENGTH_SHORT).show();

								dismissProgressDialog();
								// The label, isclick and state change together, so the button
								// leads to preparation without a reload.
								tv_receive_order.setText("筹备婚礼");
								isclick = false;
								state = "has_order";
								break;

							default:
								Toast.makeText(
										getApplicationContext(),
										jsonObject
												.getString("result"),
										Toast.LENGTH_SHORT).show();
								dismissProgressDialog();
								break;
							}

						} catch (JSONException e) {
							dismissProgressDialog();
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] resultStr, Throwable error) {
						// Any failure shows the time_out string and leaves state unchanged, so the
						// user can tap again.
						Toast.makeText(getApplicationContext(),
								getResources().getString(R.string.time_out),
								Toast.LENGTH_SHORT).show();
						dismissProgressDialog();
					}
				});

	}

}
