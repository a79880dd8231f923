/*
 * Edits a team resource record. It fills a form from the TeamResoureDetailModel passed in the
 * launching intent and lets the user change fields, pick a job type from a wheel popup, edit a
 * list of service rows and replace the head image, then posts everything back with
 * op=UpdateTeamResource. Service rows live in servicedataList and are shown through
 * wedManageBeans, a list of indexes of rows not marked "3", which every new ServiceAdapter
 * recomputes. The head image goes from camera or gallery to the system crop activity, then to a
 * file on external storage, then to a background thread that uploads it and hands the reply to
 * MyHandlerp on the main thread, which stores the returned logo URL for the next save. Job types
 * are fetched once in HY_init, and the picker uses whatever dataList holds when it opens.
 */
package com.alvatix.wedding.resources;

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
import com.alvatix.wedding.model.JobTypeModel;
import com.alvatix.wedding.model.ServiceList;
import com.alvatix.wedding.model.ServiceModel;
import com.alvatix.wedding.model.TeamResoureDetailModel;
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

public class ResDetailEditActivity extends HY_BaseEasyActivity {
	
	@ViewInject(R.id.edt_name)
	EditText edt_name;
	@ViewInject(R.id.edt_phone)
	EditText edt_phone;
	@ViewInject(R.id.edt_area)
	EditText edt_area;
	@ViewInject(R.id.edt_fee)
	EditText edt_fee;
	@ViewInject(R.id.edt_style)
	EditText edt_style;
	@ViewInject(R.id.edt_specialty)
	EditText edt_specialty;
	@ViewInject(R.id.edt_equipment)
	EditText edt_equipment;
	@ViewInject(R.id.edt_memo)
	EditText edt_memo;
	@ViewInject(R.id.img_head)
	ImageView img_head;
	 /**
	  * Source record from the intent; its getters seed the string fields below and the form in
	  * HY_init.
	  */
	 TeamResoureDetailModel teamResoureDetailModel;
	 //传值->
	 String  zm ,name,phone,area,fee,style ,specialty,equipment,memo;
	 String  style11,style12,price11,price12;
	 /**
	  * These travel with the save request: jobtypeid and jobtypename start from the record and
	  * follow the job-type wheel, and logo is replaced by the URL from a successful upload.
	  * HY_init overwrites the "1" default with the record's value.
	  */
	 String   logo,teamresourceid,jobtypeid="1",jobtypename;   
	 /**
	  * Shows one row per entry of wedManageBeans, plus the add footer.
	  */
	 @ViewInject(R.id.listview_date)
	 MyListview listview;
	 //选择服务工种
	  JobTypeModel usType;
	private PopupWindow popWT;
	/**
	 * Job-type picker, rebuilt on each open so the wheel reflects the current dataList.
	 */
	private PopupWindow popw_usType; 
	@ViewInject(R.id.tv_job1)
	TextView tv_job1; 
	ServiceListUtil doubleListUtil;
	private WheelView wheel4;
	
	private String contentStr = "";
	
	List<String> priceStr = new ArrayList<String>();
	List<String> typeStr = new ArrayList<String>();
	
	/**
	 * Current adapter; it is reassigned from inside ServiceAdapter because each
	 * notifyDataSetChanged call replaces it with a new instance.
	 */
	ServiceAdapter sAdapter;
	public static boolean HY_request_login = false;
	/**
	 * Job types from GetJobType; empty until that request succeeds, and wheel index j maps to
	 * entry j.
	 */
	private List<JobTypeModel> dataList = new ArrayList<JobTypeModel>();
	int count = 2;
	/**
	 * Service rows as received in the record; they are copied into servicedataList once and not
	 * read again.
	 */
	List<ServiceList> dataList2= new ArrayList<ServiceList>();
	/**
	 * Editable service rows, sent as the content JSON on save. Rows are never removed: deleting
	 * sets datastatus "3", so deleted rows are still sent.
	 */
	private List<ServiceModel> servicedataList = new ArrayList<ServiceModel>();
	ServiceModel   serviceModel;
	/**
	 * Indexes into servicedataList, stored as strings, of rows whose datastatus is not "3". List
	 * position p shows servicedataList.get(Integer.valueOf(wedManageBeans.get(p))). Example:
	 * statuses "1","3","2" give ["0","2"], so list row 1 is model 2.
	 */
	List<String> wedManageBeans = new ArrayList<String>();

	/**
	 * Fills the inherited activity and HY_R_layout_id fields at construction, before any lifecycle
	 * method runs.
	 */
	public ResDetailEditActivity() {
		activity = this;
		HY_R_layout_id = R.layout.activity_rescouces_details_edit;
	}

	@Override
	public void HY_initWidgetAction() {

	}

	@Override
	public void HY_initLayoutParams() {

	}

	@OnClick(R.id.img_head)
	public void headOnClick(View v) {
		// Offers camera, gallery or cancel for a new head image; either source ends in
		// onActivityResult, which routes it to cropping.
		CustomDialog3.Builder builder2 = new CustomDialog3.Builder(this);
		builder2.setTitle("更换头像");
		builder2.setPositiveButton("拍照",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent1 = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						// The camera writes the full photo to te.jpg on external storage, the same
						// file tmpImage names, so onActivityResult crops from that file rather
						// than from the returned intent.
						intent1.putExtra(
								MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(new File(Environment
										.getExternalStorageDirectory(), "te.jpg")));
						startActivityForResult(intent1, PHOTOHRAPH);
						dialog.dismiss();
					}
				});
		builder2.setNeutralButton("从相册选择",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Lets the user pick any image type; the chosen item's URI comes back as
						// data under PHOTOZOOM.
						Intent intent = new Intent(Intent.ACTION_GET_CONTENT,
								null);
						intent.setDataAndType(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								IMAGE_UNSPECIFIED);
						startActivityForResult(intent, PHOTOZOOM);
						dialog.dismiss();
					}
				});
		builder2.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder2.create().show();
	}
	
	@OnClick(R.id.btn_save)
	public void saveOnClick(View v){
		// This check only rejects phone text longer than 12 characters; any shorter or empty value
		// is sent. The progress dialog shown below is closed by UpdateTeamResource's callbacks.
		if (edt_phone.getText().length()>12) {
			Toast.makeText(getApplicationContext(), "请填写正确手机号", Toast.LENGTH_SHORT).show();
		}else {
			showProgressDialog();
			UpdateTeamResource();
		}
		System.out.println(">>>>>>>>>wed"+new Gson().toJson(wedManageBeans));
		
	}
	@OnClick(R.id.layout_selectTime)
	public void saveChooseOnClick(View v){
		//选择工种
		showPopwUsType();
	}
	
	@Override
	protected void HY_init() {
		//前界面传值:
		teamResoureDetailModel = (TeamResoureDetailModel) getIntent().getSerializableExtra("teamResoureDetailModel");
		// Every getter read with toString() here must return non-null, and getServicelist() must
		// be non-null too, or this method throws before the form is shown.
		name = teamResoureDetailModel.getLinkman().toString();
		phone = teamResoureDetailModel.getPhone().toString();
		area = teamResoureDetailModel.getServicearea().toString();
		fee = teamResoureDetailModel.getRemotefee().toString();
		style = teamResoureDetailModel.getStyle().toString();
		specialty = teamResoureDetailModel.getSpecialty().toString();
		equipment = teamResoureDetailModel.getEquipment().toString();
		teamresourceid = teamResoureDetailModel.getTeamresourceid().toString();
		logo = teamResoureDetailModel.getLogo();
		zm = teamResoureDetailModel.getZm();
		jobtypename = teamResoureDetailModel.getJobtypename();
		jobtypeid =  teamResoureDetailModel.getJobtypeid();
		dataList2 =  teamResoureDetailModel.getServicelist();
		edt_name.setText(name);
		edt_phone.setText(phone);
		edt_area.setText(area);
		edt_fee.setText(fee);
		edt_style.setText(style);
		edt_specialty.setText(specialty);
		edt_equipment.setText(equipment);
		tv_job1.setText(jobtypename);
		memo = teamResoureDetailModel.getRemark();
		edt_memo.setText(memo);
		// Copies each received row with its datastatus, so rows loaded from the server keep
		// whatever status they came with until edited.
		for (int j = 0; j < dataList2.size(); j++) {
			servicedataList.add(new ServiceModel( dataList2.get(j).getService(), dataList2.get(j).getServiceid(), dataList2.get(j).getPrice(), dataList2.get(j).getDatastatus()));
		}
		// The constructor computes wedManageBeans from servicedataList, so it has to run after the
		// copy above.
		sAdapter = new ServiceAdapter();  
		// The image loader is initialised before first use; jsonDecodep repeats the same init
		// before it shows an uploaded logo.
		ImageLoader.getInstance().init(MyImageLoader.getConfig(getApplicationContext()));
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.displayImage(logo, img_head, MyImageLoader.getOption());
		//listview底部添加
		View clearView = LayoutInflater.from(this).inflate(R.layout.item_add_foot, null);
	   RelativeLayout btn_add = (RelativeLayout) clearView.findViewById(R.id.btn_add) ;
	   btn_add.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
				  // Pairs list child i with wedManageBeans entry i and copies that row's type and
				  // price text into its model, so the texts survive the rebuild that follows.
				  int i=0;
				  for( String index:wedManageBeans){
					  View v = listview.getChildAt(i);
					  //下方是类型等ID
					  EditText edt_type = (EditText) v.findViewById(R.id.edt_type);
					  EditText edt_price = (EditText) v.findViewById(R.id.edt_price); 
					 
					  servicedataList.get(Integer.valueOf(index)).setPrice(edt_price.getText().toString());
					  servicedataList.get(Integer.valueOf(index)).setService(edt_type.getText().toString());
					  
					  i++;
				  }
				
				  // New row with empty service and price, serviceid "0" and datastatus "1"; the
				  // text watchers keep "1" on such rows when they are edited.
				  servicedataList.add(new ServiceModel("", "0", "", "1"));
				  sAdapter.notifyDataSetChanged();
		}
	});
	   // The footer goes in before notifyDataSetChanged sets the adapter, which older ListView
	   // versions require.
	   listview.addFooterView(clearView);
	   sAdapter.notifyDataSetChanged();
	   // Every GetJobType outcome closes the dialog opened here.
	   showProgressDialog();
		GetJobType();
	}
	//获取工种列表
	private void GetJobType() {
		// Fetches job types with a GET carrying op=GetJobType. Status 0 replaces dataList with the
		// parsed result, any other status shows the server's result text, and each path closes the
		// progress dialog.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("op", "GetJobType");
		System.out.println("--GetJobType-->"+ params);
		client.get(AppConfig.URL, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String resultText = new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject(resultText);
					int status = jsonObject.getInt("status");
					switch (status) {
					case 0:
						String reslut = jsonObject.getString("result");
						System.out.println("--GetJobType-->"+reslut);
						Gson gson = new Gson();
						Type type = new TypeToken<List<JobTypeModel>>() {
						}.getType();
						// Replaces the list rather than appending to it, so a repeat call would
						// not duplicate entries.
						dataList = gson.fromJson(reslut, type);
						break;
					default:
						Toast.makeText(getApplicationContext(),
								jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
						break;
					}
					dismissProgressDialog();
				} catch (JSONException e) {
					dismissProgressDialog();
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// A network failure leaves dataList empty, so the picker then opens with no items.
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.time_out), Toast.LENGTH_SHORT).show();
				dismissProgressDialog();
			}
		});
	}
	void UpdateTeamResource(){
		 // Posts every form field plus the service rows; userid comes from shared preferences, and
		 // is "-1" when none is stored. logo is the record's URL or, after an upload, the new one
		 // set by jsonDecodep.
		 AsyncHttpClient client = new AsyncHttpClient();
			 String userid = MySharedPreference.get("userid", "-1", getApplicationContext());
			RequestParams params = new RequestParams();
			params.add("userid", userid);
		    params.add("teamresourceid", teamresourceid);
		    params.add("zm", zm);
		 	params.add("linkman", edt_name.getText().toString());
			params.add("phone", edt_phone.getText().toString());
		 	params.add("jobtypeid", jobtypeid);
		 	params.add("jobtypename", jobtypename);
			params.add("servicearea", edt_area.getText().toString());
			params.add("remotefee", edt_fee.getText().toString());
			params.add("style", edt_style.getText().toString());
			params.add("specialty", edt_specialty.getText().toString());
			params.add("remark", edt_memo.getText().toString());
			params.add("equipment", edt_equipment.getText().toString());
			params.add("logo", logo);
		   params.add("op", "UpdateTeamResource");
	       System.out.println(">>"+new Gson().toJson(servicedataList));
		 	// Serialises all of servicedataList, rows marked "3" included, so deleted rows go out
		 	// marked "3" rather than left out.
		 	params.add("content", new Gson().toJson(servicedataList));
		    System.out.println("--params->"+ params);
			client.post(AppConfig.URL, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int code, Header[] headers, byte[] responseBody) {
					final byte[] resultbody = responseBody;
					
					 // Parsing and toasts run on the UI thread. Status 0 closes the screen after
					 // showing the reply; any other status leaves it open for another try.
					 runOnUiThread(new Runnable() {
			                @Override
			                public void run() {
			                	try{
			                    	String resultText = new String(resultbody);
			                    	JSONObject jsonObject = new JSONObject(resultText);
			                    	int status = jsonObject.getInt("status");
			                    	
			                    	switch(status){
			                    	case 0:
			                    		Toast.makeText(getApplicationContext(), jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
			                    		finish();
			                    		break;
			                    	default:
			                    		Toast.makeText(getApplicationContext(), jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
			                    		break;
			                    	}

			                    	System.out.println(">>>>>>>>>>>>>>>"+resultText);
			                    	dismissProgressDialog();
			                    }catch(Exception e){
			                    	// A malformed reply only closes the dialog; nothing is shown
			                    	// to the user.
			                    	e.printStackTrace();
			                    	dismissProgressDialog();
			                    }
			                }
			            });
				}
				@Override
				public void onFailure(int code, Header[] headers, byte[] responseBody,
						Throwable error) {
					Toast.makeText(getApplicationContext(), "上传失败", Toast.LENGTH_SHORT).show();
					dismissProgressDialog();
				}
			});
	}
	/**
	 * Request codes for startActivityForResult: gallery pick, crop result and camera shot. Each
	 * must differ so onActivityResult can tell them apart.
	 */
	public static final int PHOTOZOOM = 2; // 相册选择
	public static final int PHOTORESOULT = 3;// 结果
	public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * NONE equals Activity.RESULT_CANCELED (0), so a cancelled camera, gallery or crop step is
	 * ignored.
	 */
	public static final int NONE = 0;
	public static final int PHOTOHRAPH = 4;// 照相
	/**
	 * One file serves as the camera output, the saved crop and the upload source.
	 */
	private String tmpImage = Environment.getExternalStorageDirectory() + "/te.jpg";
	/**
	 * Created with the activity on the main thread, so its messages are handled there, as the
	 * toasts and image view in jsonDecodep require.
	 */
	MyHandlerp myHandlerp = new MyHandlerp();

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Chains the photo flow: a camera or gallery result starts the crop, and the crop result
		// is saved and uploaded.
		super.onActivityResult(requestCode, resultCode, data);
		// 如果没有点取消或者其他
		if (resultCode != NONE) {
			// 拍照之后调用剪切方法：
			if (requestCode == PHOTOHRAPH) {
				// 设置文件保存路径
				File picture = new File(tmpImage);
				// This test comes before the data null check because the camera, given
				// EXTRA_OUTPUT, may return no intent data.
				startPhotoZoom(Uri.fromFile(picture));// 调用该方法进行调整图像
			}
			if (data != null) {
				// 选择从相册中选择图片后调用剪切方法：
				if (requestCode == PHOTOZOOM) {
					startPhotoZoom(data.getData());// 开始剪切：即自动去掉空余和不必要部分
				}
				// 剪切结果之后调用该方法。调用线程进行网络访问返回的json。进行处理：
				if (requestCode == PHOTORESOULT) {
					// The crop was asked for return-data, so the cropped 200 by 200 bitmap arrives
					// in the "data" extra.
					Bundle extras = data.getExtras();
					if (extras != null) {
						Bitmap photo = extras.getParcelable("data");
						// 读取更改尺寸后的图片
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						photo.compress(Bitmap.CompressFormat.JPEG, 75, stream);
						// Overwrites the camera file with the cropped image at quality 100; the
						// upload thread reads this same path.
						savePicToSdcard(photo, tmpImage);
						// 调用线程进行网络访问--
						MyThreadp mp = new MyThreadp();
						// The upload runs off the main thread because post() does blocking network
						// I/O.
						Thread t = new Thread(mp);
						t.start();
					}
				}
			}
		}
	}
	
	/**
	 * 开始剪切图片
	 */
	public void startPhotoZoom(Uri uri) {
		// 调用系统中自带的图片剪裁：
		Intent intent = new Intent("com.android.camera.action.CROP");
		// Asks the system crop activity for a square 200 by 200 crop, returned inline as a bitmap
		// and delivered under request code PHOTORESOULT.
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		// 下面这个crop=true是用来设置在开启的Intent中设置显示的View可以剪裁
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT);
	}
	
	private void jsonDecodep(String jsonContent) {
		// Handles the upload reply. Any status other than "0" shows the server's result text and
		// stops. Status "0" expects result to be a JSON object string with a logo field, stores
		// that in logo for the next save and shows the image. A failure while reading the result
		// is only printed.
		try {
			JSONObject jsonObject = new JSONObject(jsonContent);
			String status = jsonObject.getString("status");
			if (!"0".equals(status)) {
				Log.d("", "获取数据失败！status = " + status);
				Toast.makeText(getApplicationContext(),
						jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				String result = jsonObject.getString("result");
				System.out.println("---result-"+result);
				JSONObject logojObject = new JSONObject(result);
				logo = logojObject.getString("logo");
				System.out.println("---logo-"+logo);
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
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存图片到SD 卡上
	 */
	private String savePicToSdcard(Bitmap bitmap, String path) {
		// Returns path after writing the bitmap as JPEG. For a null bitmap it returns path
		// unchanged with nothing written, and on IOException it returns an empty string; the
		// caller ignores the value.
		if (bitmap != null) {
			File destFile = new File(path);
			OutputStream os;
			try {
				os = new FileOutputStream(destFile);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
				os.flush();
				os.close();
			} catch (IOException e) {
				path = "";
			}
		}
		return path;
	}

	// json字符串
	class MyHandlerp extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only what=0 is handled; MyThreadp sends it with the reply text as obj.
			if (msg.what == 0) {
				String jsonString = (String) msg.obj;
				System.out.println("jsonString" + jsonString);
				jsonDecodep(jsonString);
			}
		}
	}
	
	// 访问网络发送图片线程：
	class MyThreadp implements Runnable {
		@Override
		public void run() {
			try {
				// Waits one second, then uploads tmpImage. Any failure, including a failed post,
				// is only printed and no message is sent, so the user sees no result.
				Thread.sleep(1000);
				// 文件位置
				String file = tmpImage;
				// 连接路径：
				String path = AppConfig.URL
						+ "?op=UploadLogo&filename=img&type=teamsourcelogo";// 上传logo
				// 对接口访问上传图片-返回处理后的信息：
				String jsonString = post(file, path);
				System.out.println("json>>" + jsonString);
				myHandlerp.sendMessage(myHandlerp.obtainMessage(0, jsonString));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Sends the file as a multipart POST with one part named img and returns the reply body
	 * decoded as UTF-8, or an empty string when there is no body. Each call builds its own client
	 * and shuts its connection manager down; network errors propagate to the caller.
	 */
	public String post(String pathToOurFile, String urlServer) throws Exception {
		HttpClient httpclient = new DefaultHttpClient();
		httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);

		System.out.println(">>" + urlServer);
		HttpPost httppost = new HttpPost(urlServer);

		System.out.println("tupianlujing>>" + pathToOurFile);
		File file = new File(pathToOurFile);
		MultipartEntity mpEntity = new MultipartEntity();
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
	
	//选择工种:
	private void showPopwUsType(){
		View v = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.popw_select_hospital, null);
		// MATCH_PARENT both ways fills the window. A background is needed for the popup to close on an outside
		// touch or back.
		popw_usType = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		popw_usType.setFocusable(true);
		popw_usType.setBackgroundDrawable(new BitmapDrawable());
		
		WheelView wheel1 = (WheelView) v.findViewById(R.id.wheel1); 
		// Names are kept in dataList order, so wheel index j is dataList entry j.
		String[] useTypeArray = new String[dataList.size()];
		int i=0;
		for(JobTypeModel jobType:dataList){
			useTypeArray[i] = jobType.getJobtypename();
			i++;
		}
		
		wheel1.setViewAdapter(new ArrayWheelAdapter<String>(getApplicationContext(), useTypeArray));
		// There is no break, so if several entries share jobtypeid the last one wins; with no
		// match the wheel stays at item 0.
		for (int j = 0; j < dataList.size(); j++) {
			if (dataList.get(j).getJobtypeid().equals(jobtypeid)) {
				wheel1.setCurrentItem(j);
			}
		}
		wheel1.setVisibleItems(7);
		// The wheel opens on the current job type (the first one when it is not listed), and
		// opening selects that one, so closing it with "no" keeps the earlier choice. With an
		// empty dataList, before GetJobType answers, the wheel is empty and nothing changes.
		if (dataList.size()>0) {
			tv_job1.setText(dataList.get(wheel1.getCurrentItem()).getJobtypename());
			jobtypeid = dataList.get(wheel1.getCurrentItem()).getJobtypeid();
			 jobtypename = dataList.get(wheel1.getCurrentItem()).getJobtypename();
		}
		// Each wheel move applies at once, so turning the wheel and then pressing no still keeps
		// the new choice.
		wheel1.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				tv_job1.setText(dataList.get(newValue).getJobtypename());
				jobtypeid = dataList.get(newValue).getJobtypeid();
				 jobtypename = dataList.get(newValue).getJobtypename();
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
				if(!"-1".equals(jobtypeid)){
					tv_job1.setText(jobtypename);
				}
				popw_usType.dismiss();
			}
		});
		
		// Shown at the bottom of the window that holds tv_job1.
		popw_usType.showAtLocation(tv_job1, Gravity.BOTTOM, 0, 0);
	}
	
	/**
	 * Shows the rows listed in wedManageBeans. Each instance recomputes that list in its
	 * constructor, and edits go straight into servicedataList through per-row text watchers.
	 */
	class ServiceAdapter extends BaseAdapter {
		
		public ServiceAdapter() {
			 int i =0;
			  // Rebuilds wedManageBeans from scratch. i counts every model, hidden ones included,
			  // so the stored indexes point into servicedataList and not into the list view.
			  wedManageBeans.clear();
			  for(ServiceModel service:servicedataList){
				  if(!service.getDatastatus().equals("3")){
					  wedManageBeans.add(String.valueOf(i));  
				  }
				  i++;
			  }
		}
		/**
		 * Stored as the row tag but never read back, since getView inflates a new row every time.
		 */
		class HoldView{
			EditText edt_type ,edt_price;
			ImageView img_del;
		}

		@Override
		public void notifyDataSetChanged() {
			 // Swaps in a fresh adapter instead of notifying observers, so wedManageBeans is
			 // recomputed and every row view is rebuilt; this is how rows just marked "3"
			 // disappear.
			 sAdapter = new ServiceAdapter();
			 listview.setAdapter(sAdapter);
        }
		 /**
		  * Writes the row's service text to its model after each edit. pos is a list position
		  * mapped to a model index through wedManageBeans, and -1 means not yet bound. A row with
		  * datastatus "1" keeps it; any other becomes "2".
		  */
		 class MyTextChange implements TextWatcher {

		       
		        int pos = -1;
		        public void setPos(int pos){
		            this.pos = pos;
		        }
		        @Override
		        public void afterTextChanged(Editable s) {
		            if(pos!=-1){
		            		servicedataList.get(Integer.valueOf(wedManageBeans.get(pos))).setService(s.toString());
		            		if (servicedataList.get(Integer.valueOf(wedManageBeans.get(pos))).getDatastatus().equals("1")) {
		            			servicedataList.get(Integer.valueOf(wedManageBeans.get(pos))).setDatastatus("1");
							}else {
								servicedataList.get(Integer.valueOf(wedManageBeans.get(pos))).setDatastatus("2");
							}
		            }
		        }

		        @Override
		        public void beforeTextChanged(CharSequence s, int start, int count,
		                int after) {


		        }

		        @Override
		        public void onTextChanged(CharSequence s, int start, int before,
		                int count) {


		        }
		    }

		    /**
		     * Works like MyTextChange but for the price field, with the same status rule.
		     */
		    class MyPriceChange implements TextWatcher {

		        int pos = -1;
		        public void setPos(int pos){
		            this.pos = pos;
		        }
		        @Override
				public void afterTextChanged(Editable s) {
					if(pos!=-1){
						servicedataList.get(Integer.valueOf(wedManageBeans.get(pos))).setPrice(s.toString());
						if (servicedataList.get(Integer.valueOf(wedManageBeans.get(pos))).getDatastatus().equals("1")) {
	            			 servicedataList.get(Integer.valueOf(wedManageBeans.get(pos))).setDatastatus("1");
						}else {
							 servicedataList.get(Integer.valueOf(wedManageBeans.get(pos))).setDatastatus("2");
						}
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
				}
		    }
		@Override
		public int getCount() {
			// Counts only the visible rows; the ListView adds the footer on its own.
			return wedManageBeans.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the model.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView( final int pos, View convertView, ViewGroup parent) {
			// Inflates a fresh row each time instead of reusing convertView, so each EditText
			// carries only the two watchers added here and none from an earlier position.
			HoldView holdView = new HoldView();
			 View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_service,
					null);
			    holdView.edt_type = (EditText) view.findViewById(R.id.edt_type);
			    holdView.edt_price = (EditText) view.findViewById(R.id.edt_price);
			    holdView.img_del = (ImageView) view.findViewById(R.id.img_del);
				view.setTag(holdView);
				//设置数据：
				holdView.edt_type.setText(servicedataList.get(Integer.valueOf(wedManageBeans.get(pos))).getService());
				holdView.edt_price.setText(servicedataList.get(Integer.valueOf(wedManageBeans.get(pos))).getPrice());
				 //服务类型输入监听
	            MyTextChange myTextChange = new MyTextChange();
	            myTextChange.setPos(pos);
				holdView.edt_type.addTextChangedListener(myTextChange);
			    //价格输入监听
	            MyPriceChange myPriceChange = new MyPriceChange();
	            myPriceChange.setPos(pos);
				holdView.edt_price.addTextChangedListener(myPriceChange);
				//删除每一个
				holdView.img_del.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Marks the row deleted but keeps it in servicedataList, so it is still
						// sent on save; the rebuild drops it from wedManageBeans and from the
						// list.
						servicedataList.get(Integer.valueOf(wedManageBeans.get(pos))).setDatastatus("3");
						sAdapter.notifyDataSetChanged();
					}
				});

			return view;
			
		}
		
	}

}
