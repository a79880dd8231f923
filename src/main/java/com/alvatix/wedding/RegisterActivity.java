/*
 * Runs the registration screen. The send-code button makes a GET request with op=SendCheckPass; on
 * success it stores verifycode and starts a 60-second countdown on the button that blocks resends.
 * Submit checks the form locally, then posts op=Reg with the phone, the code typed into
 * edt_oldpass and the new password, and a status of 0 opens LoginActivity. The issend flag
 * connects the send button to the countdown timer.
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

public class RegisterActivity extends HY_BaseEasyActivity{
	public static boolean HY_request_login = false;
	@ViewInject(R.id.edt_phone)
	EditText edt_phone;
	@ViewInject(R.id.edt_oldpass)
	EditText edt_oldpass;
	@ViewInject(R.id.edt_newpass)
	EditText edt_newpass;
	@ViewInject(R.id.edt_passtwo)
	EditText edt_passtwo;
	@ViewInject(R.id.send_code)
	TextView send_code;
	/**
	 * True when a new code may be requested. The countdown sets it to false on each tick and back
	 * to true when it finishes.
	 */
	boolean issend;
	/**
	 * Filled from the "verifycode" field of a successful SendCheckPass reply.
	 */
	String verifycode;
	@ViewInject(R.id.chek)
	ImageView chek;
	/**
	 * Agreement checkbox state, toggled together with its image by the listener set in HY_init.
	 */
	boolean isCheck = false;

	
	@Override
	public void HY_initWidgetAction() {

	}

	public RegisterActivity() {
		activity = this;
		HY_R_layout_id = R.layout.activity_register;
	}

	@Override
	public void HY_initLayoutParams() {

	}

	@Override
	protected void HY_init() {
		// Allows the first code request before any countdown has run.
		issend=true;
		chek.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(!isCheck)
				{
					isCheck=true;
					chek.setImageResource(R.drawable.icon_zhuche_xuanzequed);
				}else{
					isCheck=false;
					chek.setImageResource(R.drawable.icon_zhuche_gouxunkuang);
				}
			}
		});
		
	}
	@OnClick(R.id.send_code)
	public void onSendClick(View v){
		if(edt_phone.getText().toString().equals("")){
			Toast.makeText(getApplicationContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
		}else{
			// While the countdown runs, issend is false, so taps only show a toast and send no
			// request.
			if(issend){
				showProgressDialog();
				SendCheckPass();
			}else{
				Toast.makeText(getApplicationContext(), "验证码已发送，请稍等。", Toast.LENGTH_SHORT).show();
				
			}
			
		}
	}
	@OnClick(R.id.regx)
	public void onXieyiClick(View v)
	{
		Intent intent =new Intent();
		intent.setClass(getApplicationContext(), UserProtocalActivity.class);
		startActivity(intent);
	}
	@OnClick(R.id.register_submit)
	public void onClick(View v) {
		// Checks run in order: all four fields filled, agreement ticked, both passwords at least 6
		// characters, then the two passwords equal. The first failing check shows its toast and
		// stops, so "abc12" typed twice gets the length message even though the two match.
		if(edt_newpass.getText().toString().equals("")||edt_passtwo.getText().toString().equals("")||edt_phone.getText().toString().equals("")||edt_oldpass.getText().toString().equals("")){
			Toast.makeText(getApplicationContext(), "请将信息填写完整", Toast.LENGTH_SHORT).show();
		}else{
			if(!isCheck){
				Toast.makeText(getApplicationContext(), "请同意用户协议", Toast.LENGTH_SHORT).show();
			}else{
			if(edt_newpass.getText().toString().length()>=6&&edt_passtwo.getText().toString().length()>=6){
				if(edt_newpass.getText().toString().equals(edt_passtwo.getText().toString())){
				
					showProgressDialog();
					Reg();
				}else{
					Toast.makeText(getApplicationContext(), "两次密码输入不一致", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(getApplicationContext(), "密码不能小于6位数", Toast.LENGTH_SHORT).show();
			}
			
			}
		}
	}
	/**
	 * Sends the phone as a query parameter of a GET request; the progress dialog opened by
	 * onSendClick is dismissed in every branch.
	 */
	public void SendCheckPass(){
		AsyncHttpClient client=new AsyncHttpClient();
		RequestParams params=new RequestParams();
		params.add("op", "SendCheckPass");
		params.add("phone", edt_phone.getText().toString());
		System.out.println("--SendCheckPass-->"+params);
		client.get(AppConfig.URL, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.time_out),
						Toast.LENGTH_SHORT).show();
				dismissProgressDialog();				
			}
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String TagString = new String(arg2);
				JSONObject obj;
				try {
					obj = new JSONObject(TagString);
					int status=Integer.parseInt(obj.getString("status"));
					
					switch (status) {
					
					case 0:
						JSONObject obj1=new JSONObject(obj.getString("result"));
						verifycode = obj1.getString("verifycode");
						dismissProgressDialog();
						// 60000 ms in 1000 ms steps; the label shows millisUntilFinished / 1000
						// using integer division, e.g. 59800 ms shows 59, until onFinish restores
						// the button text.
						MyCount mc = new MyCount(60000, 1000);
	                     mc.start();
	                     
                     
						break;

					default:
						Toast.makeText(getApplicationContext(), obj.getString("result"), Toast.LENGTH_SHORT).show();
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
	 * Countdown that writes the remaining seconds to send_code and blocks resending until it ends.
	 */
	public class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			
				send_code.setText("获取验证码");
				issend=true;

		}

		@Override
		public void onTick(long millisUntilFinished) {
		
				send_code.setText(millisUntilFinished / 1000 + "秒");
				issend=false;

		}
	}
	public void Reg(){
		AsyncHttpClient client=new AsyncHttpClient();
		RequestParams params=new RequestParams();
		params.add("op", "Reg");
		params.add("phone", edt_phone.getText().toString());
		// The edt_oldpass field holds the verification code and is sent as checkcode.
		params.add("checkcode", edt_oldpass.getText().toString());
		params.add("pass", edt_newpass.getText().toString());
		client.post(AppConfig.URL, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.time_out),
						Toast.LENGTH_SHORT).show();
				dismissProgressDialog();
			}
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String TagString = new String(arg2);
				JSONObject obj;
				try {
					obj = new JSONObject(TagString);
					System.out.println("resultText--->" + TagString);
					int status=Integer.parseInt(obj.getString("status"));
					
					switch (status) {
					
					// On success the server's message is shown and LoginActivity is started; this
					// screen is not finished, so it stays on the back stack.
					case 0:
						Toast.makeText(getApplicationContext(), obj.getString("result"), Toast.LENGTH_SHORT).show();
						System.out.println("Reg-2-->"+obj.getString("result"));
						Intent intent=new Intent();
						intent.setClass(getApplicationContext(),LoginActivity.class );
						startActivity(intent);
						dismissProgressDialog();
						break;

					// Any non-zero status shows the server's result text, and the form stays as
					// the user filled it.
					default:
						Toast.makeText(getApplicationContext(), obj.getString("result"), Toast.LENGTH_SHORT).show();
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
