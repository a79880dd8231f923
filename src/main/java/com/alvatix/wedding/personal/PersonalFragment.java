/*
 * Profile screen showing the stored phone number, avatar and an editable record text, with buttons
 * for password change, an about page, logout and an update-check popup. A TextWatcher keeps a
 * 300-character counter, saves every edit to shared preferences and reveals the save button, which
 * sends the text to the server. Changing the avatar chains startActivityForResult calls: camera or
 * gallery, then system crop, then the cropped bitmap is written to a fixed external file. A
 * background thread uploads that file as multipart and hands the JSON reply to a Handler, which
 * stores and displays the returned image URL.
 */
package com.alvatix.wedding.personal;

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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alvatix.common.RoundImageView;
import com.alvatix.projectname.utils.AppConfig;
import com.alvatix.projectname.utils.CustomDialog3;
import com.alvatix.projectname.utils.MySharedPreference;
import com.alvatix.projectname.utils.imageloader.MyImageLoader;
import com.alvatix.wedding.BaseFragment;
import com.alvatix.wedding.LoginActivity;
import com.alvatix.wedding.R;
import com.lidroid.xutils.ViewUtils;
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

public class PersonalFragment extends BaseFragment {
	@ViewInject(R.id.editmyhead) RoundImageView editmyhead;
	@ViewInject(R.id.tv_save) TextView save;
	@ViewInject(R.id.tv_phone) TextView tv_phone;
	@ViewInject(R.id.record)  EditText etn_record;	
	@ViewInject(R.id.tv_num) TextView tv_num;

	/**
	 * Built on the first update-check click and reused afterwards.
	 */
	private PopupWindow popCk;
    /**
     * Only read while the popup is built, so its value at the first check fixes the popup text
     * from then on.
     */
    private boolean isUpdate = false;//是否需要更新
	/**
	 * Same path the camera intent writes to, so the photo, its cropped copy and the upload source
	 * are all this one file.
	 */
	private String tmpImage = Environment.getExternalStorageDirectory() + "/te.jpg";//保存的头像地址
	//-----------------------
    public static final int PHOTOHRAPH = 4;// 拍照
    public static final int PHOTOZOOM = 2; // 缩放
    public static final int PHOTORESOULT = 3;// 结果
    public static final String IMAGE_UNSPECIFIED = "image/*";
    /**
     * Equals Activity.RESULT_CANCELED (0), so comparing resultCode with it skips pickers the user
     * backed out of.
     */
    public static final int NONE = 0;
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.activity_personal, null);
		ViewUtils.inject(this, mView);
		
		// "-1 " is shown when no record text has been saved yet.
		etn_record.setText(MySharedPreference.get("content", "-1 ", getActivity()));
		// The watcher is attached after the initial setText, so loading saved text neither reveals
		// the save button nor re-saves it.
		etn_record.addTextChangedListener(new EditChangedListener());
		tv_phone.setText(MySharedPreference.get("phone", "-1", getActivity()));
		//加载头像
		String url= MySharedPreference.get("userlogo", "-1", getActivity());//头像地址
		// The loader is initialised before it displays anything; the same init runs again after an
		// avatar upload.
		ImageLoader.getInstance().init(MyImageLoader.getConfig(getActivity()));
		ImageLoader.getInstance().displayImage(url ,editmyhead , MyImageLoader.getOption());
		// Remaining characters are 300 minus the current length; a saved text of 120 characters
		// shows 180.
		tv_num.setText((300-etn_record.getText().toString().length())+"");
		save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showProgressDialog();
				UpdateContent();
				// The button stays hidden until the next edit makes it visible again in
				// onTextChanged.
				save.setVisibility(View.INVISIBLE);
			}
		});
		return mView;
	}
	
	@OnClick(R.id.editmyhead)
	public void EditHead(View v) {
		CustomDialog3.Builder builder = new CustomDialog3.Builder(getActivity());
		builder.setTitle("更换头像");
		// The camera saves full size to te.jpg on external storage, the same file as tmpImage, and
		// returns under PHOTOHRAPH so onActivityResult can crop that file.
		builder.setPositiveButton("拍照",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// 指定调用系统自带相机拍照
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(),"te.jpg")));// 把文件地址转换成Uri格式
				//跳转到拍照界面
				startActivityForResult(intent, PHOTOHRAPH);
				dialog.dismiss();
			}
		});
		// The gallery picker returns the chosen image's URI in the result intent under PHOTOZOOM.
		builder.setNeutralButton("从相册选择",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT,null);
				//跳转到选择图片
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
				//返回PHOTOZOOM
				startActivityForResult(intent, PHOTOZOOM);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	@OnClick(R.id.editpass)
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(getActivity(),ModifyCodeActivity.class);
		startActivity(intent);
	}
	
	/**
	 * 关于我们
	 * @param v
	 */
	@OnClick(R.id.aboutus)
	public void onAboutClick(View v) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), AboutWeddingActivity.class);
		startActivity(intent);
	}
	
	/*
	 * 退出登录
	 */
	@OnClick(R.id.exit)
	public void onExitClick(View v) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), LoginActivity.class);
		// Clearing the task keeps back navigation from returning here after logout.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		//修改状态校验还是非第一次登陆
		MySharedPreference.save("isfirst", "yes",getActivity());
		startActivity(intent);
	}
	
	/**
	 * 检测更新
	 */
	@OnClick(R.id.checkupdate)
	public void checkupdateOnClick(View v) {
		// The popup is created once and shown centred over the clicked view on every click.
		if (popCk == null) {
			initPopWCheckupdate();
		}
		popCk.showAtLocation(v, Gravity.CENTER, 0, 0);
	}
	
	private void initPopWCheckupdate() {
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.popw_check_update, null);
		popCk = new PopupWindow(v, LayoutParams.MATCH_PARENT,  LayoutParams.MATCH_PARENT);
		popCk.setBackgroundDrawable(new BitmapDrawable());
		popCk.setFocusable(true);
		
		TextView text = (TextView) v.findViewById(R.id.text);
		if (!isUpdate) {
			text.setText("已是最新版本，不需要更新。");
		} else {
			text.setText("检测到更新，您是否需要更新？");
		}
		
		TextView sureBtn = (TextView) v.findViewById(R.id.update);
		sureBtn.setText("确定");
		sureBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popCk.dismiss();
			}
		});
		TextView cancle = (TextView) v.findViewById(R.id.cancle);
		cancle.setText("取消");
		cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popCk.dismiss();
			}
		});
	}
	//    修改活动内容
	public void  UpdateContent(){
		// Sends the record text as a GET query with op UpdateContent; both status branches toast
		// the server's "result" and dismiss the dialog shown by the save click.
		AsyncHttpClient hc=new AsyncHttpClient();
		RequestParams requestParams=new RequestParams();
		requestParams.add("op","UpdateContent");
		requestParams.add("userid", MySharedPreference.get("userid", "0",getActivity()));
		requestParams.add("content", etn_record.getText().toString());
		System.out.println("--UpdateContent-->"+requestParams);
		hc.get(AppConfig.URL, requestParams, new AsyncHttpResponseHandler () {
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				Toast.makeText(getActivity(), getResources().getString(R.string.time_out), Toast.LENGTH_SHORT).show();
				dismissProgressDialog();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] response) {
				String resultText = new String(response);
				try {
					JSONObject js = new JSONObject(resultText);
	                System.out.println("resultText--->" + resultText);
					int code = Integer.parseInt(js.getString("status"));
					switch (code) {
					case 0:
						Toast.makeText(getActivity(),js.getString("result"), Toast.LENGTH_SHORT).show();
						System.out.println("Reg-2-->"+js.getString("result"));
						dismissProgressDialog();
						break;
					default:
						Toast.makeText(getActivity(),js.getString("result"), Toast.LENGTH_SHORT).show();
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
	class EditChangedListener implements TextWatcher {
		private CharSequence temp;// 监听前的文本  
		private int editStart; // 光标开始位置  
		private int editEnd;   // 光标结束位置  
		/**
		 * Same limit as the counter computed in onCreateView.
		 */
		private final int charMaxNum = 300;  
		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			temp = arg0;  
		}
		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {		
			// Each change refreshes the counter, stores the remaining count under "countzishu" and
			// shows the save button.
			tv_num.setText((charMaxNum-arg0.length())+"");
			MySharedPreference.save("countzishu",(charMaxNum-arg0.length())+"", getActivity());
			save.setVisibility(View.VISIBLE);
		}
		@Override
		public void afterTextChanged(Editable s) {
			editStart = etn_record.getSelectionStart();  
			editEnd = etn_record.getSelectionEnd();
			// When the text is over the limit, the span from one character before the selection
			// start to the selection end is deleted, the text is set again and the cursor is
			// placed at the recorded start.
			if (temp.length() > charMaxNum) {  
				Toast.makeText(getActivity(),  "你输入的字数已经超过了限制！", Toast.LENGTH_LONG).show();  
				s.delete(editStart - 1, editEnd);  
				int tempSelection = editStart;  
				etn_record.setText(s);  
				etn_record.setSelection((tempSelection ));  
			}
			System.out.println("--11----"+etn_record.getText().toString()+"---");
			// Every edit is saved locally, so unsent text survives leaving the screen.
			MySharedPreference.save("content", etn_record.getText().toString(),getActivity());
		}
	}
	/**
	 * 拍照和从相册获取头像
	 *
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		//结果码不等于取消时候
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != NONE) {
			//剪屏触发事件
			if (requestCode == PHOTOHRAPH) { // 当选择拍照时调用
				// The camera result carries no image data, so cropping starts from the file the
				// camera wrote; this runs before the null check below.
				File picture = new File(tmpImage);
				startPhotoZoom(Uri.fromFile(picture));
			}
			// The gallery and crop branches both need the returned intent, so they stop here when
			// it is missing.
			if (data == null)
				return;
			if (requestCode == PHOTOZOOM) { // 当选择从本地获取图片时
				// 做非空判断，当我们觉得不满意想重新剪裁的时候便不会报异常，下同
				if (data != null){
					startPhotoZoom(data.getData());
				}
			}
			// Because the crop request sets return-data, the cropped bitmap comes back as the
			// "data" extra rather than as a file.
			if (requestCode == PHOTORESOULT) { // 返回的结果
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap photo = extras.getParcelable("data");
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					photo.compress(Bitmap.CompressFormat.JPEG, 75, stream);// (0-100)压缩文件
					//保存图片至本地
					savePicToSdcard(photo,tmpImage);
					MyThreadp mp=new MyThreadp();
					new Thread(mp).start();
				}
			}
		}
	}
	
	/**
	 * 获取剪切后的图片
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		//启动系统照片剪辑
		Intent intent = new Intent("com.android.camera.action.CROP");
		// Requests a square 1:1 crop scaled to 200 by 200 pixels, returned as a bitmap under
		// PHOTORESOULT.
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");
		// aspectX aspectY 是裁剪框宽高的比例 1:1方框
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		//返回数据
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT);//剪辑信息回调
	}
	class MyThreadp implements Runnable{
		@Override
		public void run() {
			try {
				// The upload runs off the main thread because post blocks on network I/O; it waits
				// one second before reading the file.
				Thread.sleep(1000);
				String file=tmpImage;
				// The operation, file name and user id travel in the query string, while the image
				// goes in the multipart body.
				String path=AppConfig.URL+"?op=UpdateUserLogo&filename=img"+
						"&userid="+MySharedPreference.get("userid", "-1", getActivity());
				String jsonString=post(file,path);		
				System.out.println("json>>"+jsonString);
				// Message code 0 with the raw reply is what MyHandlerp reacts to.
				myHandlerp.sendMessage(myHandlerp.obtainMessage(0,jsonString));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * A Handler built without a looper binds to the looper of the thread constructing the
	 * fragment, which is how the upload result reaches the UI.
	 */
	MyHandlerp myHandlerp=new MyHandlerp();
	class MyHandlerp extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==0){
				String jsonString=(String) msg.obj;
				System.out.println("XXXXXXXXX"+msg);
				jsonDecodep(jsonString);
			}
		}
	}
	int s;
	/**
	 * json解析
	 * @param jsonString
	 */
	private void jsonDecodep(String jsonString){
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			String status = jsonObject.getString("status");
			if(!"0".equals(status)){
				Log.d("", "获取数据失败！status = " + status);
				Toast.makeText(getActivity(), jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
			}else{
				try {
					//保存本地
					String url=jsonObject.getString("result");
					MySharedPreference.save("userlogo",url, getActivity());
					ImageLoader.getInstance().init(MyImageLoader.getConfig(getActivity()));
					ImageLoader.getInstance().displayImage(url ,editmyhead , MyImageLoader.getOption());
					Toast.makeText(getActivity(),"上传成功", Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if("-2".equals(status)){
					Toast.makeText(getActivity(),"上传失败", Toast.LENGTH_SHORT).show();
				}
				if("-1".equals(status)){
					Toast.makeText(getActivity(),"必填信息不能为空", Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 保存裁剪之后的图片数据
	 * @param bitmap
	 * @param sdcardTempFilePath
	 * @return
	 */
	private String savePicToSdcard(Bitmap bitmap,String sdcardTempFilePath) {
		// Returns the given path, or an empty string if writing fails; a null bitmap writes
		// nothing and returns the path unchanged.
		if (bitmap != null) {
			File destFile = new File(sdcardTempFilePath);
			OutputStream os;
			try {
				os = new FileOutputStream(destFile);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
				os.flush();
				os.close();
			} catch (IOException e) {
				sdcardTempFilePath = "";
			}
		}
		return sdcardTempFilePath;
	}
	
	/**
	 * 图片上传客户端
	 * @param pathToOurFile
	 * @param urlServer
	 * @return
	 * @throws Exception
	 */
	public String post(String pathToOurFile, String urlServer)
			throws Exception {
		// Each upload builds a new client, sends the file as the multipart part "img", reads the
		// reply as UTF-8 (empty when the response has no entity) and shuts the connection manager
		// down.
		HttpClient httpclient = new DefaultHttpClient();
		httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
		
		System.out.println(">>"+urlServer);
		HttpPost httppost = new HttpPost(urlServer);
		System.out.println("tupianlujing>>"+pathToOurFile);
		File file = new File(pathToOurFile);
		MultipartEntity mpEntity = new MultipartEntity();
		//添加文件部分
		ContentBody cbFile = new FileBody(file);
		mpEntity.addPart("img", cbFile);
		httppost.setEntity(mpEntity);
		HttpResponse response = httpclient.execute(httppost);// 发送请求拿到返回值
		HttpEntity resEntity = response.getEntity();// 获得返回消息
		String json="";
		if(resEntity!=null){
			json=EntityUtils.toString(resEntity,"utf-8");
		}
		if (resEntity != null) {resEntity.consumeContent();}
		httpclient.getConnectionManager().shutdown();
		return json;
	}

}
