/*
 * Loads the user's wedding schedule from the server and shows it as a list of timed steps and a
 * list of places, and lets the user share a screenshot of it. Each time the fragment is created or
 * resumed it shows a progress dialog and sends a GET with the saved userid and bridalid. The
 * response callback turns the JSON result into GetBridalProcess with Gson, saves the wedding date
 * in shared preferences and builds fresh adapters for both lists. The share button captures
 * scroll_schceal to an image file, keeps its path in fname and opens SimpleYuLanActivity with it.
 * initpopw wires a share popup whose WeChat handlers send the bitmap field and whose Weibo and QQ
 * handlers read the image at fname.
 */
package com.alvatix.wedding.newer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvatix.projectname.utils.AppConfig;
import com.alvatix.projectname.utils.MyListview;
import com.alvatix.projectname.utils.MySharedPreference;
import com.alvatix.projectname.utils.ScreenShot;
import com.alvatix.projectname.utils.Tools;
import com.alvatix.wedding.BaseFragment;
import com.alvatix.wedding.R;
import com.alvatix.wedding.adapter.ProcessAdressAdapter;
import com.alvatix.wedding.adapter.ProcessTimeAdapter;
import com.alvatix.wedding.model.Addresslist;
import com.alvatix.wedding.model.GetBridalProcess;
import com.alvatix.wedding.model.ProcessList;
import com.alvatix.wedding.model.ScheduledModel;
import com.alvatix.wedding.plan.SimpleYuLanActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.platformtools.Util;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ProcessFragment extends BaseFragment {
	private static final int MMAlertSelect1 = 0;
	private static final int MMAlertSelect2 = 1;
	private static final int MMAlertSelect3 = 2;
	ProcessAdressAdapter aAdapter;
	@ViewInject(R.id.listview_address)
	MyListview listview_address;
	@ViewInject(R.id.listview_process)
	ListView listview;
	ProcessTimeAdapter tAdapter;
	private PopupWindow popWindow;
	Bitmap bitmap;
	/**
	 * Edge length in pixels of the square thumbnail attached to WeChat shares; the full bitmap is
	 * scaled to 150 by 150 whatever its aspect ratio.
	 */
	private static final int THUMB_SIZE = 150;
	private IWeiboShareAPI mWeiboShareAPI = null;
	private IWXAPI api;
	GetBridalProcess mGetBridalProcess;

	String reslut,reslut1;
	WeddingMandActivity activity;
	private List<ScheduledModel> dataList2 = new ArrayList<ScheduledModel>();
	private List<ProcessList> processDatalist = new ArrayList<ProcessList>();
	private List<Addresslist> addressDatalist = new ArrayList<Addresslist>();
	private ArrayList<String> dateList3 = new ArrayList<String>();// 时间字符串list
	private ArrayList<String> dateList4 = new ArrayList<String>();// 地址字符串list

	@ViewInject(R.id.lay_xunchuan)
	LinearLayout xunchuan;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null root means the layout's own root layout params are not applied
		// against the container.
		View view = inflater.inflate(R.layout.activity_proceess, null);
		// Injection has to run before initView, because the request callback writes into listview
		// and listview_address, which are only filled in here.
		ViewUtils.inject(this,view);
		// The host must be a WeddingMandActivity or this cast throws; the stored reference is
		// later the context for the Weibo and QQ share calls.
		activity = (WeddingMandActivity) getActivity();
		initView();
		return view;
	}

	public void initView() {
		// The dialog opened here is closed only from the request callbacks, so the dialog and the
		// request have to be started together.
		showProgressDialog();
		GetBridalProcess();
	}
	@Override
	public void onResume() {
		super.onResume();
		// Each resume clears both lists and fetches again, so coming back to the fragment shows
		// what the server currently holds.
		processDatalist.clear();
		addressDatalist.clear();
		showProgressDialog();
		GetBridalProcess();
	}

	@Override
	public void onPause() {
		super.onPause();
		// The share button makes this layout visible before the screenshot is taken; hiding it
		// here puts it back when the fragment leaves the screen.
		xunchuan.setVisibility(View.INVISIBLE);
	}
 
	private String hasNext;
	private String totalcount;
	private int page = 1;
	/**
	 * Passed to both adapters when they are built; nothing in this class sets it to true.
	 */
	boolean isEdit = false;
	@OnClick(R.id.share_btn)
	public void shareOnclik(View v){
		xunchuan.setVisibility(View.VISIBLE);
		// fname keeps the returned path, which the Weibo and QQ share handlers read later, so a
		// share through them uses the latest screenshot.
		fname = ScreenShot.savePic(ScreenShot.compressImage(ScreenShot.getBitmapByView(scroll_schceal)));
		Intent intent = new Intent();
		intent.setClass(getActivity(), SimpleYuLanActivity.class);
		intent.putExtra("photo", fname);
		startActivity(intent);
	}

	private void GetBridalProcess() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("op", "GetBridalProcess");
		// When nothing is saved yet, the request goes out with userid "-1" and bridalid "0" rather
		// than failing locally.
		String userid = MySharedPreference.get("userid", "-1", getActivity());
		params.add("userid", userid);
		params.add("bridalid", MySharedPreference.get("bridalid", "0", getActivity()));
		System.out.println("--GetBridalProcess-->" + params);
		client.get(AppConfig.URL, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				// The callback can arrive after the fragment has been detached; getResources would
				// then throw, so it returns early, and the dialog is left as it is.
				if (getActivity() == null) {
					return;
				}
				Toast.makeText(getActivity(),getResources().getString(R.string.time_out), Toast.LENGTH_SHORT).show();
				dismissProgressDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (getActivity() == null) {
					return;
				}
				String resultText = new String(responseBody);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(resultText);
					// A missing or non-integer status throws JSONException, which is caught below
					// and only closes the dialog.
					int status = jsonObject.getInt("status");
					switch (status) {
					case 0: {
						String result = jsonObject.getString("result");
						System.out.println("--NursingGetCost--->" + result);
						Gson gson = new Gson();
						Type type = new TypeToken<GetBridalProcess>() {
						}.getType();
						mGetBridalProcess = gson.fromJson(result, type);
						processDatalist = mGetBridalProcess.getProcesslist();
						addressDatalist = mGetBridalProcess.getAddresslist();
						String bridaldate=mGetBridalProcess.getBridaldate();
						System.out.println("-bridaldate2--"+bridaldate);
						 // Cut only when bridaldate has at least 10 characters, with two dashes in
						 // the first ten; any other value is saved as it came. The time part is
						 // dropped, so "yyyy-MM-dd HH:mm" is saved as "yyyy-MM-dd".
						 if (bridaldate != null && bridaldate.length() >= 10 && bridaldate.substring(0, 10).split("-").length == 3) {
							 String[] sArray  = bridaldate.substring(0, 10).split("-");
							 bridaldate=sArray[0]+"-"+sArray[1]+"-"+sArray[2];
						 }
						 MySharedPreference.save("bridaldate",bridaldate, getActivity());
						// The empty entry at index 0 moves every server step down by one, so
						// server item n shows at adapter position n+1.
						processDatalist.add(0, new ProcessList("","","",""));
					   tAdapter = new ProcessTimeAdapter(
								getActivity(), processDatalist, isEdit);
						listview.setAdapter(tAdapter);
						// Runs after setAdapter so the helper has rows to work with.
						Tools.setListViewHeightBasedOnChildren(listview);
						tAdapter.notifyDataSetChanged();
						aAdapter = new ProcessAdressAdapter(
								getActivity(), addressDatalist, isEdit);
						listview_address.setAdapter(aAdapter);
						aAdapter.notifyDataSetChanged();
						break;
						}
					default:
						// For any non-zero status the result field is shown to the user as the
						// error text.
						Toast.makeText(getActivity(), jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
						break;
					}
					// While the fragment is attached, the dialog is closed on every path: success, a
					// non-zero status, a JSON parse error or a network failure.
					dismissProgressDialog();
				} catch (JSONException e) {
					dismissProgressDialog();
					e.printStackTrace();
				}

			}

		});
	
	}
	 
	// 传回图片路径
	String fname = "";
	public static Tencent mTencent;

	private void initpopw() {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.pop_fenxiang, null);
		// The popup is sized to fill the parent; the share targets are laid out inside
		// pop_fenxiang.
		popWindow = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		popWindow.setFocusable(true);
		// Giving the popup a background drawable is what lets a focusable PopupWindow close on the
		// back key or an outside touch.
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		// setSoftInputMode replaces the previous mode, so ADJUST_RESIZE is the mode that applies.
		popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// 微信
		LinearLayout ll_weixin = (LinearLayout) view
				.findViewById(R.id.ll_weixin);
		LinearLayout ll_weibo = (LinearLayout) view.findViewById(R.id.ll_weibo);
		LinearLayout ll_pengyouquan = (LinearLayout) view
				.findViewById(R.id.ll_pengyouquan);
		LinearLayout ll_qq = (LinearLayout) view.findViewById(R.id.ll_qq);
		LinearLayout ll_kongjian = (LinearLayout) view
				.findViewById(R.id.ll_kongjian);
		TextView quxiao = (TextView) view.findViewById(R.id.quxiao);
		ll_weixin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WXImageObject imgObj = new WXImageObject(bitmap);

				WXMediaMessage msg = new WXMediaMessage();
				msg.mediaObject = imgObj;

				// The thumbnail is made before the recycle call, because scaling reads the pixels
				// that recycle frees.
				Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE,
						THUMB_SIZE, true);
				bitmap.recycle();
				msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("img");
				req.message = msg;
				// WXSceneSession sends the image to a chat; the Moments handler below is identical
				// except that it uses WXSceneTimeline.
				req.scene = SendMessageToWX.Req.WXSceneSession;
				api.sendReq(req);

			}
		});
		ll_weibo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 微博分享
				WeiboMessage weiboMessage = new WeiboMessage();
				// The image is decoded from the saved screenshot at fname, not taken from the
				// bitmap field the WeChat handlers use.
				weiboMessage.mediaObject = getImageObj(fname, getActivity());

				// 2. 初始化从第三方到微博的消息请求
				SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
				// 用transaction唯一标识一个请求
				request.transaction = buildTransaction("掌婚");
				request.message = weiboMessage;
				// 3. 发送请求消息到微博，唤起微博分享界面
				mWeiboShareAPI.sendRequest(activity, request);

			}
		});
		ll_pengyouquan.setOnClickListener(new View.OnClickListener() {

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
		ll_qq.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle params = new Bundle();
				params.putString("imageLocalUrl", fname);
				params.putString("appName", "掌婚");
				params.putInt("req_type", 5);
				mTencent.shareToQQ(activity, params,
						new BaseUiListener());

			}
		});
	
		ll_kongjian.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle params = new Bundle();
				params.putString("imageLocalUrl", fname);// 图片
				params.putString("appName", "掌婚");
				params.putInt("req_type", 5);
				// Same bundle as the QQ handler above; the only difference is the added cflag of
				// 1.
				params.putInt("cflag", 1);

				mTencent.shareToQQ(
							activity, params, new BaseUiListener());
			}
		});
		quxiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popWindow.dismiss();

			}
		});
	}
	 /**
	  * Gives each share request a distinct id: the type followed by the current millisecond count,
	  * as "img" plus digits, or just the digits when type is null.
	  */
	 private String buildTransaction(final String type) {
	        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	    }
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result is forwarded to the Tencent instance, whatever the requestCode; that is how
		// the QQ share result reaches BaseUiListener.
		mTencent.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Decodes the image at fname through Tools.getSmallBitmap with bounds of 780 by 780, so Weibo
	 * gets a reduced copy rather than the full screenshot.
	 */
	private ImageObject getImageObj(String picResource, Context context) {
		ImageObject imageObject = new ImageObject();
		Bitmap bitmap = Tools.getSmallBitmap(fname, 780, 780);
		imageObject.setImageObject(bitmap);
		return imageObject;
	}
	 /**
	  * Receives the QQ share outcome; each callback only logs, and onComplete also calls
	  * doComplete, an empty hook a subclass can override.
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
	            System.out.println("onError:" + "code:" + e.errorCode + ", msg:" + e.errorMessage + ", detail:" + e.errorDetail);
	        }

	        @Override
	        public void onCancel() {
	            System.out.println("onCancel");
	        }
	    }
	 /**
	  * The view captured by the share button; its contents become the screenshot saved to fname.
	  */
	 @ViewInject(R.id.scroll_schceal)
	 ScrollView scroll_schceal;
}
