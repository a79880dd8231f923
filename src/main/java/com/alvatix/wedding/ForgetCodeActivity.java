/*
 * Password-reset screen: the user enters a phone number, requests a verification code, then
 * submits that code with a new password typed twice. onSendClick calls SendCheckPass, which GETs
 * AppConfig.URL with op SendCheckPass and, on status 0, stores verifycode and starts a 60-second
 * MyCount that relabels send_code and blocks repeat sends through issend. onClick validates the
 * fields and calls ForgetPassUpdate, which POSTs the phone, code and password and opens
 * LoginActivity on status 0. Each request follows showProgressDialog, and the failure, status and
 * JSON-error paths each call dismissProgressDialog.
 */
package com.alvatix.wedding;

import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvatix.projectname.base.HY_BaseEasyActivity;
import com.alvatix.projectname.utils.AppConfig;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: ForgetCodeActivity
 * @Description: 忘记密码
 * 
 */
public class ForgetCodeActivity extends HY_BaseEasyActivity {

	public static boolean HY_request_login = false;
	
	/**
	 * Fields annotated with ViewInject are bound by xUtils to the views with the given ids.
	 */
	@ViewInject(R.id.edt_usename)
	EditText edt_usename;//用户名
	
	@ViewInject(R.id.edt_pass)
	EditText edt_pass;//密码

	//密码确认
	@ViewInject(R.id.edt_passtwo)
	EditText edt_passtwo;

	@ViewInject(R.id.chek)
	ImageView chek;
	
	@ViewInject(R.id.confirm)
	TextView confirm;

	//验证码
	@ViewInject(R.id.edt_yanzhenma)
	EditText edt_yanzhenma;
	
	//发送验证码
	@ViewInject(R.id.send_code)
	TextView send_code;
	
	/**
	 * Filled from the SendCheckPass reply; ForgetPassUpdate sends the code the user typed, not
	 * this field.
	 */
	String verifycode;//验证码
	
	/**
	 * True while a new code may be requested; MyCount clears it on each tick and sets it again on
	 * finish.
	 */
	boolean issend;//是否可发送短信
	
	
	/**
	 * Sets fields inherited from HY_BaseEasyActivity: this instance and the layout id
	 * activity_forget_code.
	 */
	public ForgetCodeActivity() {
		activity = this;
		HY_R_layout_id = R.layout.activity_forget_code;
	}

	@Override
	public void HY_initWidgetAction() {

	}

	@Override
	public void HY_initLayoutParams() {

	}

	@Override
	protected void HY_init() {

		// Starts true so the first send is allowed.
		issend = true;
		//切换勾选状态
		chek.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Each tap flips isCheck, and the image is swapped to match the new state.
				if (isCheck == false) {
					isCheck = true;
					chek.setImageResource(R.drawable.icon_zhuche_xuanzequed);
				} else {
					isCheck = false;
					chek.setImageResource(R.drawable.icon_zhuche_gouxunkuang);
				}
			}
		});

	}

	boolean isCheck = false;
/**
 * 
 * @Title: onSendClick
 * @Description: 发送验证码
 * @param @param v
 * @return void
 */
	@OnClick(R.id.send_code)
	public void onSendClick(View v) {

		// Only emptiness is checked; any non-empty text is sent as the phone number.
		if ((edt_usename.getText().toString()).equals("")) {
			Toast.makeText(getApplicationContext(), "请先输入手机号", Toast.LENGTH_SHORT)
					.show();
		}else if(issend){
			showProgressDialog();
			SendCheckPass();
		}else{
			Toast.makeText(getApplicationContext(), "验证码已发送，请稍等", Toast.LENGTH_SHORT)
			.show();
		}
	
	}
	
	/**
	 * 
	 * @Title: onClick
	 * @Description: 提交新密码
	 * @param @param v
	 * @return void
	 */
	@OnClick(R.id.confirm)
	public void onClick(View v) {
		// Any empty field stops submission before the length and match checks run.
		if(edt_usename.getText().toString().equals("")||edt_pass.getText().toString().equals("")||edt_passtwo.getText().toString().equals("")||edt_yanzhenma.getText().toString().equals("")){
			Toast.makeText(getApplicationContext(), "请将信息填写完整", Toast.LENGTH_SHORT).show();
		}else{
			
			// Length is checked before equality, so entering 12345 in both fields gives the length
			// toast, not the mismatch one.
			if ((edt_pass.getText().toString().length()) < 6
					|| (edt_passtwo.getText().toString().length()) < 6) {
				Toast.makeText(getApplicationContext(), "密码不能小于6位数", Toast.LENGTH_SHORT)
						.show();
			} else {
				if ((edt_pass.getText().toString())
						.equals(edt_passtwo.getText().toString())) {
					showProgressDialog();
					ForgetPassUpdate();//找回密码
				} else {
					Toast.makeText(getApplicationContext(), "两次密码输入不一致",
							Toast.LENGTH_SHORT).show();
				}
			}
			
		}
		
	}
/**
 * 
 * @Title: SendCheckPass
 * @Description:找回密码-发送验证码
 * @param
 * @return void
 */
	public void SendCheckPass() {
		// A new client is created for each request; results come back later through the handler,
		// after this method has returned.
		AsyncHttpClient client = new AsyncHttpClient();// 创建异步请求的客户端对象

		RequestParams params = new RequestParams();// 设置请求参数

		params.add("op", "SendCheckPass");
		params.add("phone", (edt_usename.getText().toString()));

		System.out.println("--SendCheckPass-->" + params);

		// GET, so op and phone travel as query parameters.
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

					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// Decodes the bytes with the platform default charset.
						String resultText = new String(responseBody);

						try {
							JSONObject jsonObject = new JSONObject(resultText);

							// status arrives as a string and is parsed to an int; 0 means success,
							// and any other value shows result as the message.
							int status = Integer.parseInt(jsonObject
									.getString("status"));
							switch (status) {
							case 0:// 成功
							// On success, result holds a JSON object encoded as a string, so it is
							// parsed a second time to reach verifycode.
							JSONObject jObject = new JSONObject(jsonObject.getString("result"));	
							
							verifycode = jObject.getString("verifycode");
							
							dismissProgressDialog();
							
							// A total of 60000 ms with a tick every 1000 ms gives about sixty
							// labels counting down the seconds.
							MyCount myCount = new MyCount(60000, 1000);
							myCount.start();
							
								break;

							default:
								Toast.makeText(getApplicationContext(), jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
								dismissProgressDialog();
								break;
							}

						} catch (JSONException e) {
							// Malformed JSON or a missing key only closes the progress dialog,
							// without showing a toast.
							dismissProgressDialog();
							e.printStackTrace();
						}
					}
				});
	}
/**
 * 
 * @ClassName: MyCount
 * @Description: 发送验证码倒计时
 *
 */
public class MyCount extends CountDownTimer { 
    /**
     * An inner class, so it can update send_code and issend on its enclosing activity.
     */
    public MyCount(long millisInFuture, long countDownInterval) { 
     super(millisInFuture, countDownInterval); 
    } 
       
    @Override 
    public void onFinish() { 
    	// Restores the label and allows sending again once the full interval has passed.
    	send_code.setText("获取验证码");
    	issend = true;
    } 
    @Override 
    public void onTick(long millisUntilFinished) { 
    	// Integer division drops the remainder, so 59400 ms left shows 59 followed by 秒.
    	send_code.setText(millisUntilFinished / 1000+"秒"); 
    	issend = false;
    } 
}
	/**
	 * 
	 * @Title: ForgetPassUpdate
	 * @Description: 找回密码
	 * @param
	 * @return void
	 */
	public void ForgetPassUpdate() {
		AsyncHttpClient client = new AsyncHttpClient();// 创建异步请求的客户端对象

		RequestParams params = new RequestParams();// 设置请求参数

		// A POST form carrying op, the phone, checkcode from the code field, and pass from the
		// first password field.
		params.add("op", "ForgetPassUpdate");
		params.add("phone", (edt_usename.getText().toString()));
		params.add("checkcode", (edt_yanzhenma.getText().toString()));
		params.add("pass", (edt_pass.getText().toString()));

		client.post(AppConfig.URL, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Toast.makeText(getApplicationContext(),
								getResources().getString(R.string.time_out),
								Toast.LENGTH_SHORT).show();
						dismissProgressDialog();
					}

					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String resultText = new String(responseBody);

						try {
							JSONObject jsonObject = new JSONObject(resultText);
							System.out.println("resultText--->" + resultText);

							int status = Integer.parseInt(jsonObject
									.getString("status"));
							switch (status) {
							case 0:// 成功
								Toast.makeText(getApplicationContext(), jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
								System.out.println("ForgetPassUpdate-2-->" +jsonObject.getString("result"));
								
								// startActivity alone leaves this screen in the back stack beneath
								// LoginActivity.
								Intent intent = new Intent();
								intent.setClass(getApplicationContext(), LoginActivity.class);
								startActivity(intent);
								
								dismissProgressDialog();
								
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
				});
	}
	

}
