/*
 * Drives a form for adding a team resource: contact fields, a job type picked from a wheel popup,
 * an editable list of service and price rows, and a head image taken by camera or album, cropped
 * and uploaded. HY_init labels the job type from the "jobtypeid" intent extra, seeds one empty
 * service row and loads the job type list. Service rows live in servicedataList, and
 * wedManageBeans2 maps list positions to the rows not marked "3"; every ServiceAdapter
 * construction rebuilds that map. The upload stores the returned logo URL in logo, which the save
 * request sends with the form fields and the rows as JSON.
 */
package com.alvatix.wedding.resources;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvatix.common.double_list_util.ServiceListUtil;
import com.alvatix.projectname.base.HY_BaseEasyActivity;
import com.alvatix.projectname.utils.AppConfig;
import com.alvatix.projectname.utils.CustomDialog3;
import com.alvatix.projectname.utils.MyListview;
import com.alvatix.projectname.utils.MySharedPreference;
import com.alvatix.projectname.utils.imageloader.MyImageLoader;
import com.alvatix.wedding.R;
import com.alvatix.wedding.adapter.JobTypeadapter;
import com.alvatix.wedding.model.JobTypeModel;
import com.alvatix.wedding.model.ServiceModel;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资源 编写 服务详情
 */
public class ResDetailAddActivity extends HY_BaseEasyActivity {
	
	/**
	 * Stores this instance and the layout resource id in inherited fields during construction,
	 * before any lifecycle method runs.
	 */
	public ResDetailAddActivity() {
		activity = this;
		HY_R_layout_id = R.layout.activity_rescouces_details_edit;
	}

	public static boolean HY_request_login = false;
	@ViewInject(R.id.listview_date)
	MyListview listview;
	ServiceAdapter sAdapter;
	private String contentStr = "";
	ServiceListUtil doubleListUtil;
	List<String> priceStr = new ArrayList<String>();
	List<String> typeStr = new ArrayList<String>();
	/**
	 * Job types from GetJobType; empty until that request succeeds, then replaced as a whole by
	 * the Gson result.
	 */
	private List<JobTypeModel> dataList = new ArrayList<JobTypeModel>();
	JobTypeModel usType;
	private PopupWindow popw_usType;

	@ViewInject(R.id.tv_job1)
	TextView tv_job1;

	@ViewInject(R.id.img_head)
	ImageView img_head;

	@ViewInject(R.id.edt_name)
	EditText edt_name;// name
	@ViewInject(R.id.edt_phone)
	EditText edt_phone;// phone
	@ViewInject(R.id.edt_area)
	EditText edt_area;// area
	@ViewInject(R.id.edt_fee)
	EditText edt_fee;// fee
	@ViewInject(R.id.edt_style)
	EditText edt_style;// style
	@ViewInject(R.id.edt_specialty)
	EditText edt_specialty;// specialty
	@ViewInject(R.id.edt_memo)
	EditText edt_memo;// memo
	@ViewInject(R.id.edt_equipment)
	EditText edt_equipment;// equipment

	String name;
	String phone;
	String area;
	String fee;
	String specialty;
	String style;
	String memo;
	String equipment;
	String price11;
	String price12;
	String style11;
	String style12;
	ServiceModel serviceModel;

	JobTypeadapter adapter;
	/**
	 * Starts at "1", is overwritten in HY_init by the intent extra, and again by the wheel popup;
	 * sent as "jobtypeid" on save.
	 */
	String jobtypeid="1";
	private WheelView wheel4;
	private PopupWindow popW;
	private PopupWindow popWT;
	int count = 2;

	/**
	 * Every service row, including rows marked deleted with datastatus "3", which stay here and
	 * are only hidden from the list.
	 */
	private List<ServiceModel> servicedataList = new ArrayList<ServiceModel>();
	List<ServiceModel> wedManageBeans = new ArrayList<ServiceModel>();
	// 未删除条目在 servicedataList 中的下标
	List<String> wedManageBeans2 = new ArrayList<String>();

	@Override
	public void HY_initLayoutParams() {
	}

	@Override
	protected void HY_init() {
		
		// The starting intent must carry a "jobtypeid" string; without it the equals call below
		// throws a NullPointerException. Ids "1" to "7" get fixed labels, and any other id leaves
		// tv_job1 as the layout set it.
		jobtypeid=getIntent().getStringExtra("jobtypeid");
		if (jobtypeid.equals("1")) {
			tv_job1.setText("司仪");
		}else if (jobtypeid.equals("2")) {
			tv_job1.setText("影像");
		}else if (jobtypeid.equals("3")) {
			tv_job1.setText("化妆");
		}else if (jobtypeid.equals("4")) {
			tv_job1.setText("策划");
		}else if (jobtypeid.equals("5")) {
			tv_job1.setText("软装");
		}else if (jobtypeid.equals("6")) {
			tv_job1.setText("硬装");
		}else if (jobtypeid.equals("7")) {
			tv_job1.setText("其他");
		}
		
		// Seeds one empty row with datastatus "0" so the list opens with a row to fill in.
		servicedataList.add(new ServiceModel("", "","","0"));
		
		sAdapter = new ServiceAdapter();

		View clearView = LayoutInflater.from(this).inflate(R.layout.item_add_foot, null);
		RelativeLayout btn_add = (RelativeLayout) clearView.findViewById(R.id.btn_add);
		btn_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int i = 0; //开始为0因为要得到当前位置的item
				// Copies each shown row's text back into servicedataList before a row is added,
				// because the rebuild below re-inflates every row from the model; child i of the
				// list is paired with the i-th entry of wedManageBeans2.
				for (String positionText  : wedManageBeans2) {
					View itemView = listview.getChildAt(i);
					EditText  edt_type = (EditText) itemView.findViewById(R.id.edt_type);
					EditText edt_price = (EditText) itemView.findViewById(R.id.edt_price);
					servicedataList.get(Integer.valueOf(positionText)).setPrice(edt_price.getText().toString());
					servicedataList.get(Integer.valueOf(positionText)).setService(edt_type.getText().toString());
	             i++;}
				// New rows get datastatus "", unlike the seeded "0"; neither is "3", so both are
				// shown, and typing in either turns it into "2".
				servicedataList.add(new ServiceModel("", "","",""));
				sAdapter.notifyDataSetChanged();
			}
		});
		// The footer is added before the adapter is set, because older ListView versions require
		// footers to be added before setAdapter.
		listview.addFooterView(clearView);
		listview.setAdapter(sAdapter);
		sAdapter.notifyDataSetChanged();

		// GetJobType's callbacks close this dialog on failure, on a parsed response and on a
		// JSONException.
		showProgressDialog();
		GetJobType();
	}

	@OnClick(R.id.btn_save)
	public void saveOnClick(View v) {
		// The fields are read only at save time, so the typed contact name replaces whatever the
		// job type wheel last wrote into name.
		name = edt_name.getText().toString();
		phone = edt_phone.getText().toString();
		area = edt_area.getText().toString();
		fee = edt_fee.getText().toString();
		style = edt_style.getText().toString();
		specialty = edt_specialty.getText().toString();
		equipment = edt_equipment.getText().toString();
		memo = edt_memo.getText().toString();
		showProgressDialog();
		InsetTeamResoure();
	}

	@OnClick(R.id.rl_choosejob)
	public void saveChooseOnClick(View v) {
		showPopwUsType();
	}

	@OnClick(R.id.rl_head)
	public void headOnClick(View v) {
		// Both image sources end in startPhotoZoom through onActivityResult, and the crop result
		// is then uploaded.
		CustomDialog3.Builder builder = new CustomDialog3.Builder(this);
		builder.setTitle("更换头像");
		builder.setPositiveButton("拍照", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes its full image to te.jpg on external storage, the same path as
				// tmpImage, which onActivityResult reads for PHOTOHRAPH.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "te.jpg")));
				startActivityForResult(intent, PHOTOHRAPH);
				dialog.dismiss();
			}
		});
		builder.setNeutralButton("从相册选择", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The picked image's Uri comes back as the result intent's data, which the
				// PHOTOZOOM branch passes to the crop.
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
				startActivityForResult(intent, PHOTOZOOM);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	private Bitmap bitmap;
	/**
	 * NONE is compared with resultCode; 0 is Activity.RESULT_CANCELED, so cancelled results are
	 * ignored.
	 */
	public static final int NONE = 0;
	public static final int PHOTOHRAPH = 4;
	public static final int PHOTORESOULT = 3;
	public static final String IMAGE_UNSPECIFIED = "image/*";
	public static final int PHOTOZOOM = 2; // 缩放

	/**
	 * 获取职业类型列表
	 */
	private void GetJobType() {
		// Loads job types by GET with op=GetJobType; on status 0 the "result" string is parsed by
		// Gson into dataList, which showPopwUsType reads, and any other status shows the server's
		// "result" text.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("op", "GetJobType");
		System.out.println("--GetJobType-->" + params);

		client.get(AppConfig.URL, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] content, Throwable error) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.time_out), Toast.LENGTH_SHORT).show();
				dismissProgressDialog(); // 关闭进度条
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] content) {
				// The response bytes are decoded with the platform default charset.
				String result = new String(content);
				try {
					JSONObject jsonObject = new JSONObject(result);
					int status = jsonObject.getInt("status");
					switch (status) {
					case 0:
						String reslut = jsonObject.getString("result");
						System.out.println("--GetJobType-->" + reslut);
						Gson gson = new Gson();
						Type type = new TypeToken<List<JobTypeModel>>() {}.getType();
						// Replaces the list, so a popup opened later shows the loaded types; one
						// opened before this arrives is built from the empty list.
						dataList = gson.fromJson(reslut, type);
						break;
					default:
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
	 * Posts the form as op=InsertTeamResource; userid comes from preferences, "-1" when none is
	 * stored, and logo holds the URL from the last successful upload.
	 */
	void InsetTeamResoure() {
		AsyncHttpClient client = new AsyncHttpClient();
		String userid = MySharedPreference.get("userid", "-1", getApplicationContext());
		RequestParams params = new RequestParams();
		params.add("userid", userid);
		params.add("linkman", name);
		params.add("phone", phone);
		params.add("jobtypeid", jobtypeid);
		params.add("servicearea", area);
		params.add("remotefee", fee);
		params.add("style", style);
		params.add("specialty", specialty);
		params.add("remark", memo);
		params.add("equipment", equipment);
		params.add("logo", logo);
		params.add("op", "InsertTeamResource");
		// Drops rows whose service and price are both empty; i-- keeps the index on the element
		// that slid into the removed slot. Example: rows [A, empty, empty, B]: at i=1 the first
		// empty goes, i returns to 1 and the second goes, then i=1 is B. Rebuilding the adapter
		// after each removal keeps wedManageBeans2 in step with the shorter list.
		for (int i = 0; i < servicedataList.size(); i++) {
			if (servicedataList.get(i).getService().equals("") && servicedataList.get(i).getPrice().equals("")) {
				servicedataList.remove(i);
				i--;
				sAdapter = new ServiceAdapter();
				listview.setAdapter(sAdapter);
				sAdapter.notifyDataSetChanged();
			}
		}
		// Rows marked "3" remain in this JSON together with their datastatus.
		params.add("content", new Gson().toJson(servicedataList));
		System.out.println("--params->" + params);

		client.post(AppConfig.URL, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int paramInt, Header[] paramArrayOfHeader, final byte[] paramArrayOfByte) {
				// Parsing and toasts are posted to the main thread; status 0 shows the server text
				// and closes the activity, other statuses only show it.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							String result = new String(paramArrayOfByte);
							JSONObject jsonObject = new JSONObject(result);
							int status = jsonObject.getInt("status");// 返回状态
							switch (status) {
							case 0:
								Toast.makeText(getApplicationContext(), jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
								finish();
								break;
							default:
								Toast.makeText(getApplicationContext(), jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
								break;
							}
							System.out.println(">>>>>>>>>>>>>>>" + result);
							dismissProgressDialog();
						} catch (Exception e) {
							e.printStackTrace();
							dismissProgressDialog();
						}

					}
				});
			}

			@Override
			public void onFailure(int paramInt, Header[] paramArrayOfHeader, byte[] paramArrayOfByte, java.lang.Throwable paramThrowable) {
				// A transport failure keeps the form open with its data so the user can save
				// again.
				Toast.makeText(getApplicationContext(), "上传失败", Toast.LENGTH_SHORT).show();
				dismissProgressDialog();
			}
		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != NONE) {
			// The camera case runs before the null check because a capture with EXTRA_OUTPUT may
			// return no data intent; the image is read from tmpImage instead.
			if (requestCode == PHOTOHRAPH) {
				File picture = new File(tmpImage);
				startPhotoZoom(Uri.fromFile(picture));
			}

			if (data == null)
				return;

			if (requestCode == PHOTOZOOM) {
				startPhotoZoom(data.getData());
			}

			// With return-data set, the crop returns a small bitmap in the "data" extra; it
			// overwrites tmpImage and is then uploaded on a worker thread.
			if (requestCode == PHOTORESOULT) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap photo = extras.getParcelable("data");
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					photo.compress(Bitmap.CompressFormat.JPEG, 75, stream);
					savePicToSdcard(photo, tmpImage);// 保存在SD卡中
					MyThreadp mp = new MyThreadp();
					new Thread(mp).start();
				}
			}
		}

	}

	/**
	 * Requests a 1:1 crop scaled to 200 by 200 pixels, returned as a bitmap in the result intent
	 * under request code PHOTORESOULT.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT);
	}

	/**
	 * Runs off the main thread because post does blocking network I/O; it waits one second,
	 * uploads tmpImage, and passes the response text to myHandlerp. Exceptions are only printed,
	 * so a failed upload shows no message.
	 */
	class MyThreadp implements Runnable {

		@Override
		public void run() {

			try {
				Thread.sleep(1000);
				String url1 = AppConfig.URL + "?op=UploadLogo&filename=img" + "&type=teamsourcelogo";
				String json = post(tmpImage, url1);
				System.out.println("json>>" + json);
				myHandlerp.sendMessage(myHandlerp.obtainMessage(0, json));
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	String logo;
	private String message = "";
	private int camera = 1;
	private int ablum = 2;
	private int cut = 3;
	/**
	 * Shared by the camera output, the saved crop and the upload, so each new image replaces the
	 * previous file.
	 */
	private String tmpImage = Environment.getExternalStorageDirectory() + "/te.jpg";

	private File tempFile = null;
	private String upLoadimg = "";

	class MyHandlerp extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				String jsonString = (String) msg.obj;
				System.out.println("jsonString" + jsonString);
				jsonDecodep(jsonString);
			}
		}

	}

	/**
	 * Created during field initialisation on the thread that builds the activity, so its messages,
	 * and jsonDecodep, run on that thread's looper, the main one.
	 */
	MyHandlerp myHandlerp = new MyHandlerp();

	/**
	 * Status is read as a string; anything but "0" shows the server's "result" text. On "0",
	 * "result" must itself be a JSON string holding "logo", which is kept in logo, saved to
	 * preferences under "logo" and displayed in img_head.
	 */
	private void jsonDecodep(String jsonContent) {
		try {
			JSONObject jsonObject = new JSONObject(jsonContent);

			String status = jsonObject.getString("status");
			if (!"0".equals(status)) {
				Log.d("", "获取数据失败！status = " + status);
				Toast.makeText(getApplicationContext(), jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
			} else {
				try {
					String result = jsonObject.getString("result");
					System.out.println("---result-" + result);
					JSONObject jsonObject2 = new JSONObject(result);
					logo = jsonObject2.getString("logo");
					System.out.println("---logo-" + logo);
					MySharedPreference.save("logo", logo, getApplicationContext());

					ImageLoader.getInstance().init(MyImageLoader.getConfig(getApplicationContext()));

					ImageLoader imageLoader = ImageLoader.getInstance();
					imageLoader.displayImage(logo, img_head, MyImageLoader.getOption());

					Toast.makeText(getApplicationContext(), "上传成功", Toast.LENGTH_SHORT).show();

				} catch (Exception e) {
					e.printStackTrace();
				}

				if ("-2".equals(status)) {
					Toast.makeText(getApplicationContext(), "上传失败", Toast.LENGTH_SHORT).show();
				}

				if ("-1".equals(status)) {
					Toast.makeText(getApplicationContext(), "必填信息不能为空", Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("deprecation")
	private String savePicToSdcard(Bitmap bitmap, String filePath) {

		if (bitmap != null) {
			File destFile = new File(filePath);
			try {
				OutputStream os = new FileOutputStream(destFile);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
				os.flush();
				os.close();
			} catch (IOException e) {
				filePath = "";
			}
		}
		return filePath;
	}

	/**
	 * Blocking upload: sends the file as multipart part "img" over HTTP/1.1 and returns the body
	 * decoded as UTF-8, or "" when there is no entity. The client is created per call, so its
	 * connection manager is shut down before returning.
	 */
	public String post(String pathToOurFile, String urlServer) throws Exception {

		HttpClient httpclient = new DefaultHttpClient();
		httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);

		System.out.println(">>" + urlServer);
		HttpPost httppost = new HttpPost(urlServer);

		System.out.println("tupianlujing>>" + pathToOurFile);
		File file = new File(pathToOurFile);

		MultipartEntity mpEntity = new MultipartEntity(); // 文件传输
		ContentBody cbFile = new FileBody(file);
		mpEntity.addPart("img", cbFile);
		httppost.setEntity(mpEntity);
		HttpResponse response = httpclient.execute(httppost);

		HttpEntity resEntity = response.getEntity();
		String json = "";

		if (resEntity != null) {
			json = EntityUtils.toString(resEntity, "utf-8");
		}
		if (resEntity != null) {
			resEntity.consumeContent();
		}
		httpclient.getConnectionManager().shutdown();
		return json;
	}

	/**
	 * 选择专业
	 */
	@SuppressWarnings("deprecation")
	private void showPopwUsType() {

		// Builds a new full-screen popup each time it opens, from the current dataList.
		View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.popw_select_hospital, null);
		popw_usType = new PopupWindow(v, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		popw_usType.setFocusable(true);
		popw_usType.setBackgroundDrawable(new BitmapDrawable());

		WheelView wheel1 = (WheelView) v.findViewById(R.id.wheel1);

		// Names are kept in dataList order, so wheel index j is dataList index j.
		String[] useTypeArray = new String[this.dataList.size()];
		int i = 0;
		for (JobTypeModel usType : dataList) {
			useTypeArray[i] = usType.getJobtypename();
			i++;
		}

		wheel1.setViewAdapter(new ArrayWheelAdapter<String>(getApplicationContext(), useTypeArray));
		// Selects the entry whose id equals jobtypeid; if several match the last wins, and with no
		// match the wheel stays on item 0.
		for (int j = 0; j < dataList.size(); j++) {
			if (dataList.get(j).getJobtypeid().equals(jobtypeid)) {
				wheel1.setCurrentItem(j);
			}
		}
		wheel1.setVisibleItems(7);

		// The wheel opens on the current job type (the first one when it is not listed), and
		// opening applies that one at once, before yes is pressed; no only closes the window. An
		// empty dataList, because the list is not loaded yet or the request failed, leaves the
		// wheel empty and jobtypeid unchanged.
		if (dataList.size() > 0) {
			tv_job1.setText(this.dataList.get(wheel1.getCurrentItem()).getJobtypename());
			jobtypeid = this.dataList.get(wheel1.getCurrentItem()).getJobtypeid();
			 name = this.dataList.get(wheel1.getCurrentItem()).getJobtypename();
		}

		wheel1.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Each turn of the wheel updates the label, jobtypeid and name at once, so closing
				// with no does not undo the change.
				tv_job1.setText(dataList.get(newValue).getJobtypename());
				jobtypeid = dataList.get(newValue).getJobtypeid();
				name = dataList.get(newValue).getJobtypename();
			}
		});

		Button no = (Button) v.findViewById(R.id.no);
		Button yes = (Button) v.findViewById(R.id.yes);
		no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popw_usType.dismiss();
			}
		});
		yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// name holds the chosen job type's name here, set on open and on each wheel
				// change; a jobtypeid of "-1" leaves the label alone.
				if (!"-1".equals(jobtypeid)) {
					tv_job1.setText(name);
				}
				popw_usType.dismiss();
			}
		});
		popw_usType.showAtLocation(tv_job1, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Each construction rebuilds wedManageBeans2 with the indexes of rows whose datastatus is not
	 * "3", and positions index into it. Example: statuses ["0","3","2"] give ["0","2"], so
	 * getCount is 2 and position 1 shows servicedataList index 2.
	 */
	class ServiceAdapter extends BaseAdapter {
		Context mContenxt;
		List<ServiceModel> dataList;
		Activity activity;
		public ServiceAdapter() {
			wedManageBeans2.clear();
			  int i = 0;
			for (ServiceModel serviceModel : servicedataList) {
				if (!serviceModel.getDatastatus().equals("3")) {
					wedManageBeans2.add(String.valueOf(i));
				}
				i++;
			}
		}

		/**
		 * Replaces the adapter with a new one instead of notifying observers, which rebuilds
		 * wedManageBeans2 and re-inflates every row; sAdapter here is the activity's field.
		 */
		public void notifyDataSetChanged() {
			sAdapter = new ServiceAdapter();
			listview.setAdapter(sAdapter);
		}

		@Override
		public int getCount() {
			return wedManageBeans2.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {
			// Inflates a new row on each call without using convertView; text is set before the
			// watchers are attached so filling the row does not fire them.
			HoldView holdView = new HoldView();
			View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_service, null);
			holdView.edt_type = (EditText) view.findViewById(R.id.edt_type);
			holdView.edt_price = (EditText) view.findViewById(R.id.edt_price);
			holdView.img_del = (ImageView) view.findViewById(R.id.img_del);
			view.setTag(holdView);
			holdView.edt_type.setText(servicedataList.get(Integer.valueOf(wedManageBeans2.get(pos))).getService());
			holdView.edt_price.setText(servicedataList.get(Integer.valueOf(wedManageBeans2.get(pos))).getPrice()); 

			
			MyTextChange myTextChange = new MyTextChange();
			myTextChange.setPos(pos);
			holdView.edt_type.addTextChangedListener(myTextChange);
			
			MyPriceChange myPriceChange = new MyPriceChange();
			myPriceChange.setPos(pos);
			holdView.edt_price.addTextChangedListener(myPriceChange);
			holdView.img_del.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Deletion only marks the row "3", so the rebuild hides it while it stays in
					// servicedataList and in the saved JSON.
					servicedataList.get(Integer.valueOf(wedManageBeans2.get(pos))).setDatastatus("3");
					sAdapter.notifyDataSetChanged();

				}
			});
			return view;
		}

		class HoldView {
			EditText edt_type;
			EditText edt_price;
			ImageView img_del;
		}
	}

	/**
	 * Writes edited service text into the row mapped through wedManageBeans2 at pos; a row at "1"
	 * stays "1" and any other becomes "2". Example: the seeded "0" row turns "2" at the first
	 * keystroke.
	 */
	class MyTextChange implements TextWatcher {
		int pos;
		public  void setPos(int pos) {
			this.pos = pos;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// A pos of -1 skips the update.
			if (pos != -1) {
				servicedataList.get(Integer.valueOf(wedManageBeans2.get(pos))).setService(s.toString());
				if (servicedataList.get(Integer.valueOf(wedManageBeans2.get(pos))).getDatastatus().equals("1")) {
					servicedataList.get(Integer.valueOf(wedManageBeans2.get(pos))).setDatastatus("1");
				}else {
					servicedataList.get(Integer.valueOf(wedManageBeans2.get(pos))).setDatastatus("2");
				}
			}
		}
	}

	/**
	 * Same mapping and status rule as MyTextChange, applied to the price field.
	 */
	class MyPriceChange implements TextWatcher {
		int pos;

		public  void setPos(int pos) {
			this.pos = pos;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (pos != -1) {
				// The price is stored as typed text, with no number check, and sent as is in the
				// content JSON.
				servicedataList.get(Integer.valueOf(wedManageBeans2.get(pos))).setPrice(s.toString());
				if (servicedataList.get(Integer.valueOf(wedManageBeans2.get(pos))).getDatastatus().equals("1")) {
					servicedataList.get(Integer.valueOf(wedManageBeans2.get(pos))).setDatastatus("1");
				}else {
					servicedataList.get(Integer.valueOf(wedManageBeans2.get(pos))).setDatastatus("2");
				}
			}
		}

	}

	@Override
	public void HY_initWidgetAction() {
		
	}
}
