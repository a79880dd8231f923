/*
 * Lets the user change their password: the confirm button compares the two new-password fields
 * after trimming, and only when they match opens a progress dialog and posts the user id, new
 * password and old password to the shared server URL with op set to UpdatePass. The JSON reply's
 * "status" decides the outcome: 0 closes this screen, any other value keeps it open, and both show
 * the server's "result" text. The dialog is dismissed on network failure, on each status branch
 * and on a JSON parse error.
 */
package com.alvatix.wedding.personal;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alvatix.projectname.base.HY_BaseEasyActivity;
import com.alvatix.projectname.utils.AppConfig;
import com.alvatix.projectname.utils.MySharedPreference;
import com.alvatix.wedding.R;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ModifyCodeActivity extends HY_BaseEasyActivity {
	@ViewInject(R.id.edt_oldpass)	EditText oldpass;
	@ViewInject(R.id.edt_newpass)	EditText newpass;
	@ViewInject(R.id.edt_newpassagin)	EditText newpassagin;
	//------------------------------------------------------------/
	public ModifyCodeActivity() {
		// These inherited fields are set in the constructor, so they hold values before any
		// lifecycle callback of the base class runs.
		activity = ModifyCodeActivity.this;
		HY_R_layout_id = R.layout.activity_modify_code;
	}
	public static boolean HY_request_login = false;
	@Override
	protected void HY_init() {}
	@Override
	public void HY_initWidgetAction() {}
	@Override
	public void HY_initLayoutParams() {}
	//------------------------------------------------------------/

	@OnClick(R.id.btn_confim)
	public void Confirm(View v) {
		//业务处理
		if (newpass.getText().toString().trim().equals(newpassagin.getText().toString().trim())) {
			// The match test trims both fields, but UpdatePass sends the untrimmed text, so "abc "
			// and "abc" pass the check and "abc " is what gets sent.
			showProgressDialog();
			UpdatePass();
			Toast.makeText(getApplicationContext(), "修改成功！", Toast.LENGTH_SHORT);
		} else {
			Toast.makeText(getApplicationContext(), "新密码输入不一致，请重新输入！", Toast.LENGTH_SHORT).show();
		}
	}
	public void  UpdatePass(){
		AsyncHttpClient hc=new AsyncHttpClient();
		RequestParams requestParams=new RequestParams();
		requestParams.add("op","UpdatePass");
		// The user id comes from shared preferences and falls back to "0" when none is stored.
		requestParams.add("userid", MySharedPreference.get("userid", "0",getApplicationContext()));
		requestParams.add("newpass", newpass.getText().toString());//新密码
		requestParams.add("oldpass", oldpass.getText().toString());//老密码
		// the parameters carry passwords, so they are not logged
		System.out.println("--UpdatePass-->");
		hc.post(AppConfig.URL, requestParams, new AsyncHttpResponseHandler () {
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.time_out), Toast.LENGTH_SHORT).show();
				dismissProgressDialog();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] response) {
				String resultText = new String(response);
				try {
					JSONObject js = new JSONObject(resultText);
	                System.out.println("resultText--->" + resultText);
					// The status arrives as a string and is parsed to an int to pick the branch;
					// for example "0" selects the success case and "-1" the default case.
					int code = Integer.parseInt(js.getString("status"));
					switch (code) {
					case 0:
						Toast.makeText(getApplicationContext(),js.getString("result"), Toast.LENGTH_SHORT).show();
						System.out.println("Reg-2-->"+js.getString("result"));
						// Status 0 closes this activity, returning to the screen that started it.
						finish();
						dismissProgressDialog();
						break;
					default:
						Toast.makeText(getApplicationContext(),js.getString("result"), Toast.LENGTH_SHORT).show();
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
