/*
 * Runs the sign-in screen: the constructor gives the base activity its layout, HY_init may show an
 * offline notice built from intent extras and then loads the saved avatar, and the submit button
 * posts the phone, password and stored token to AppConfig.URL. A status of 0 in the JSON reply
 * opens MainTab and saves the returned user fields to MySharedPreference, and any other status
 * shows the server's result text. The register and forgot-password buttons each start their own
 * activity.
 */
package com.alvatix.wedding;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alvatix.common.RoundImageView;
import com.alvatix.projectname.base.HY_BaseEasyActivity;
import com.alvatix.projectname.utils.AppConfig;
import com.alvatix.projectname.utils.MySharedPreference;
import com.alvatix.projectname.utils.imageloader.MyImageLoader;
import com.alvatix.wedding.common.CustomLeft;
import com.alvatix.wedding.newfragment.MainTab;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends HY_BaseEasyActivity {
	public static boolean HY_request_login = false;
	String text2;
	@ViewInject(R.id.edt_usename)
	EditText edt_usename;
	@ViewInject(R.id.edt_pass)
	EditText edt_pass;
	@ViewInject(R.id.editmyhead)
	RoundImageView editmyhead;

	@Override
	public void HY_initWidgetAction() {

	}

	/**
	 * Fills the inherited activity and HY_R_layout_id fields at construction, before any lifecycle
	 * callback of this screen runs.
	 */
	public LoginActivity() {
		activity = this;
		HY_R_layout_id = R.layout.activity_login;
	}

	@Override
	public void HY_initLayoutParams() {

	}

	@Override
	protected void HY_init() {
		// Extras exist only when the caller passed some; "isText" is read into text2 before the
		// "isExit" check because initTipsDialog uses it as the dialog message.
		if (getIntent().getExtras() != null) {
			String text = getIntent().getExtras().getString("isExit");
			text2 = getIntent().getExtras().getString("isText");
			if (text.equals("yes")) {
				initTipsDialog();
			}
		}
		// The loader is configured before displayImage. The avatar URL is the "userlogo"
		// preference that a successful login writes, with an empty default when nothing has been
		// saved.
		ImageLoader.getInstance().init(MyImageLoader.getConfig(getApplicationContext()));
		ImageLoader.getInstance().displayImage(
				MySharedPreference.get("userlogo", "",
						getApplicationContext()), editmyhead,
				MyImageLoader.getOption());

	}

	@OnClick(R.id.login_submit)
	public void onClick(View v) {
		// If either field is empty, a toast is shown and no request is sent. The progress dialog
		// opened below is dismissed in each response branch of Login.
		if (edt_usename.getText().toString().equals("")
				|| edt_pass.getText().toString().equals("")) {
			Toast.makeText(getApplicationContext(), "请填写完整的信息！",
					Toast.LENGTH_SHORT).show();
		} else {
			showProgressDialog();
			Login();
		}
	}

	@OnClick(R.id.regiter_submit)
	public void onResgiterClick(View v) {
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), RegisterActivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.forget_submit)
	public void onForgetClick(View v) {
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), ForgetCodeActivity.class);
		startActivity(intent);
	}

	/**
	 * Sends op=Login, Phone, Pass, the stored token ("-1" when none is saved) and terminal "2" as
	 * POST parameters.
	 */
	private void Login() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("op", "Login");
		params.add("Phone", edt_usename.getText().toString());
		params.add("Pass", edt_pass.getText().toString());
		String token = MySharedPreference.get("token", "-1",
				getApplicationContext());
		params.add("token", token);
		params.add("terminal", "2");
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
				System.out.println("--Login->" + TagString);
				JSONObject obj;
				try {
					obj = new JSONObject(TagString);
					// The status arrives as a string and is parsed to an int before it is
					// compared.
					int status = Integer.parseInt(obj.getString("status"));
					// On status 0 the isfirst preference becomes "no" and MainTab is started with
					// FLAG_ACTIVITY_CLEAR_TOP, before the switch below stores the user fields.
					if (status == 0) {
						MySharedPreference.save("isfirst", "no",
								getApplicationContext());
						Intent intent = new Intent();
						intent.setClass(LoginActivity.this, MainTab.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					}
					switch (status) {
					case 0:
						// The result is a nested JSON object. A missing userid, logo, phone or
						// content key throws JSONException, and the catch below then only
						// dismisses the dialog.
						JSONObject obj1 = new JSONObject(
								obj.getString("result"));
						String userid = obj1.getString("userid");
						MySharedPreference.save("userid", userid,
								getApplicationContext());
						String logo = obj1.getString("logo");
						// Logo and phone go through notNull, so an empty logo is saved as "-1";
						// userid and content are saved as they arrive.
						MySharedPreference.save("userlogo", notNull(logo),
								getApplicationContext());
						String phone = obj1.getString("phone");
						MySharedPreference.save("phone", notNull(phone),
								getApplicationContext());
						String content = obj1.getString("content");
						MySharedPreference.save("content", content,
								getApplicationContext());
						dismissProgressDialog();
						finish();
						break;

					// Any non-zero status shows the server's result string and leaves the user on
					// this screen.
					default:
						Toast.makeText(getApplicationContext(),
								obj.getString("result"), Toast.LENGTH_SHORT)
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
	 * Returns "-1" for an empty string and any other value unchanged, e.g. "" gives "-1" and "abc"
	 * gives "abc".
	 */
	private String notNull(String Out) {
		if (Out.equals("")) {
			Out = "-1";
		}

		return Out;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity; the method returns false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;

	}

	/**
	 * Both buttons only dismiss the dialog; the message is whatever text2 held when HY_init read
	 * the extras.
	 */
	private void initTipsDialog() {
		CustomLeft.Builder customBuilder;
		customBuilder = new CustomLeft.Builder(this);
		customBuilder.setMessage(text2);
		customBuilder.setTitle("下线通知");
		customBuilder.setPositiveButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});
		customBuilder.setNegativeButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
					}
				});
		customBuilder.create().show();
	}

}
