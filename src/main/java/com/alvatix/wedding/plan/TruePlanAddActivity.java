/*
 * Runs a screen for composing a plan with a name, a style and a list of area rows, then sends it
 * all to the server. Each row has a name, content text and one image. The rows live in
 * areaListModel. SimplePlanDetailsadapter draws them, and the two TextWatcher classes write typed
 * text back into them. Tapping a row's image records the row in SelectPosition and starts a camera
 * or gallery pick, then a crop. The cropped bitmap is written to tmpImage, uploaded on a worker
 * thread, and MyHandlerp passes the reply to jsonDecodep, which puts the returned logo into that
 * row. Saving turns the rows into one JSON string and posts it with AsyncHttpClient.
 */
package com.alvatix.wedding.plan;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alvatix.projectname.base.HY_BaseEasyActivity;
import com.alvatix.projectname.utils.AppConfig;
import com.alvatix.projectname.utils.CustomDialog3;
import com.alvatix.projectname.utils.MySharedPreference;
import com.alvatix.projectname.utils.Tools;
import com.alvatix.projectname.utils.imageloader.MyImageLoader;
import com.alvatix.wedding.R;
import com.alvatix.wedding.model.AreaListModel;
import com.alvatix.wedding.model.BridalPlanDetailModel;
import com.alvatix.wedding.model.LogoListModel;
import com.alvatix.wedding.model.MaterialListModel;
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
import java.util.ArrayList;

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
import org.json.JSONObject;

public class TruePlanAddActivity extends HY_BaseEasyActivity {
	
	public static boolean HY_request_login = false;
	@ViewInject(R.id.et_planname)
	EditText planname;
	@ViewInject(R.id.et_motifstyle)
	EditText motifstyle;
	@ViewInject(R.id.listview_date)
	ListView listview_date;
	/**
	 * Replaced by a new instance each time a row is added, but every instance wraps the same
	 * areaListModel list.
	 */
	SimplePlanDetailsadapter adapter;
	/**
	 * Holds the row most recently appended by the add button.
	 */
	AreaListModel model;
	private ArrayList<BridalPlanDetailModel> bridalPlanDetailModel=new ArrayList<BridalPlanDetailModel>();
	/**
	 * An empty list passed to each row the add button creates, so all such rows share this one
	 * instance until jsonDecodep gives a row its own list.
	 */
	private ArrayList<LogoListModel> logoListModel=new ArrayList<LogoListModel>();
	private ArrayList<AreaListModel> areaListModel=new ArrayList<AreaListModel>();
	/**
	 * Serialized as "materiallist" in the save request.
	 */
	private ArrayList<MaterialListModel> materialListModel=new ArrayList<MaterialListModel>();

	/**
	 * Last logo URL returned by an upload; jsonDecodep copies it into the selected row.
	 */
	private String logo;

	/**
	 * Hands the base class this instance and the layout resource it inflates.
	 */
	public TruePlanAddActivity() {
		activity = this;
		HY_R_layout_id = R.layout.activity_add_trueplan;
	}

	@Override
	protected void HY_init() {
		// areaListModel starts empty, so at first only the footer with the add button is shown.
		adapter = new SimplePlanDetailsadapter(getApplicationContext(), areaListModel);  
		//listview尾部位置
		View footView  = LayoutInflater.from(this).inflate(R.layout.item_add_foot, null);  
		//添加到列表底部  
		listview_date.addFooterView(footView);  
		listview_date.setAdapter(adapter); 	
		Tools.setListViewHeightBasedOnChildren(listview_date);
		
		
    			       //添加一项
    			   	RelativeLayout btn_add=(RelativeLayout)footView.findViewById(R.id.btn_add);
    			       	btn_add.setOnClickListener(new View.OnClickListener() {							
						@Override
						public void onClick(View arg0) {
							// Before appending, the text in each row's two EditTexts is copied
							// back into its model. getChildAt counts on-screen children, so child
							// i matches row i only when row 0 is the first child; the loop stops
							// at the list size, so the footer is never read.
							ArrayList<AreaListModel> list = adapter.getList();
						int i=0;
							// Nothing clears this flag, so the append below runs on every click.
							boolean cando=true;
							for(AreaListModel model: list){
								View view = listview_date.getChildAt(i);	
								EditText textView = (EditText) view.findViewById(R.id.tv_areaname);				
								String areaname = textView.getText().toString();
								
								EditText textView2= (EditText) view.findViewById(R.id.tv_plan_details_name);				
								String content = textView2.getText().toString();
								
							areaListModel.get(i).setAreaname(areaname);
							areaListModel.get(i).setContent(content);
							i++;
								
							}
							
					if(cando){
							for(int j=0;j<areaListModel.size();j++){							
							System.out.println(j+">processDatalist>>"+areaListModel.get(j).getDatastatus());
						}
							
						// A blank row: id "0", empty name, content and style, the shared
						// logoListModel, and status "1". For example, a list of 2 rows grows to 3,
						// and a new adapter over it is set so all 3 are drawn.
						model=new AreaListModel("0", "", "", "", logoListModel, "1");
						areaListModel.add(model);					
						adapter = new SimplePlanDetailsadapter(getApplicationContext(), areaListModel);  
						for(int j=0;j<areaListModel.size();j++){							
							System.out.println(j+">processDatalist>>"+areaListModel.get(j).getDatastatus());
						}
						listview_date.setAdapter(adapter); 	
						Tools.setListViewHeightBasedOnChildren(listview_date);
						adapter.notifyDataSetChanged();
							}
						}
					});
    			       // Sets the adapter again now that the footer's click handler is wired, and
    			       // refreshes the list height.
    			       listview_date.setAdapter(adapter); 	
    			       Tools.setListViewHeightBasedOnChildren(listview_date);
    			       adapter.notifyDataSetChanged();
					
	}
	
	//保存
	@OnClick(R.id.btn_ok)
	public void SaveClick(View view){
		// The progress dialog stays open until InsertBridalPlan's success or failure callback
		// dismisses it.
		showProgressDialog();
		InsertBridalPlan();
	}
	
	@Override
	public void HY_initWidgetAction() {

	}

	@Override
	public void HY_initLayoutParams() {

	}
	
	/**
	 * Keeps a reference to the list it is given rather than a copy. The delete handler's remove
	 * therefore edits areaListModel itself, and what is saved stays in step with what is shown.
	 */
	class SimplePlanDetailsadapter extends BaseAdapter{
		
		private Context context;
		private ArrayList<AreaListModel> dateList;
		private ArrayList<AreaListModel> datelist;
		public SimplePlanDetailsadapter(Context context,ArrayList<AreaListModel> list) {
			this.context = context;
		    this.dateList =list;
		}
		
		public ArrayList<AreaListModel> getList(){
			return dateList;
		}
		
		/**
		 * jsonDecodep passes the same list it has just changed, so the main effect here is the
		 * redraw.
		 */
		public void UpdateList(ArrayList<AreaListModel> list){
			this.dateList=list;
			notifyDataSetChanged();
		}
		

		@Override
		public int getCount() {
			// A null list counts as zero rows instead of throwing.
			int i;
			if(dateList==null){
				i=0;
			}else{
				Log.i("TAG", "getCount()"+dateList.size());
			    i = dateList.size();
			}
			return i;
		}

		@Override
		public Object getItem(int position) {
			// Rows are read through dateList or getList, not through getItem or getItemId.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder;
			if(convertView == null){
				holder = new Holder();
				convertView = View.inflate(context, R.layout.item_add_plan, null);	
				holder.tv_areaname=(EditText)convertView.findViewById(R.id.tv_areaname);
				holder.tv_plan_details_name=(EditText)convertView.findViewById(R.id.tv_plan_details_name);
				holder.tv_delete=(TextView)convertView.findViewById(R.id.tv_delete);
				holder.iv3=(ImageView)convertView.findViewById(R.id.iv3);
				holder.iv03=(ImageView)convertView.findViewById(R.id.iv03);
				// A row view gets its watchers once, when it is made; a reused view keeps them.
				holder.myTextChange=new MyTextChange();
				holder.myContentChange=new MyContentChange();
				holder.tv_areaname.addTextChangedListener(holder.myTextChange);
				holder.tv_plan_details_name.addTextChangedListener(holder.myContentChange);
				convertView.setTag(holder);
	
			}else {
				holder = (Holder) convertView.getTag();
			}
			
			
			// The watchers are unset while setText runs, so the text set here does not come back
			// through them. Then they take this row's position.
			holder.myTextChange.setPos(-1);
			holder.myContentChange.setPos(-1);
			holder.tv_areaname.setText(dateList.get(position).getAreaname());
			holder.tv_plan_details_name.setText(dateList.get(position).getContent());		
			holder.myTextChange.setPos(position);
			holder.myContentChange.setPos(position);
			
			// An image is loaded only when the row has at least one logo, and only the first
			// logo's URL is used.
			if(dateList.get(position).getLogolist()!=null&& dateList.get(position).getLogolist().size()>0){
				ImageLoader.getInstance().init(MyImageLoader.getConfig(getApplicationContext()));
				ImageLoader imageLoader = ImageLoader.getInstance();
				imageLoader.displayImage(dateList.get(position).getLogolist().get(0).getLogo()
						, holder.iv3, MyImageLoader.getOption());
			}
			
		    holder.iv3.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {					
					// Records which row the chosen image belongs to; jsonDecodep reads it after
					// the upload returns.
					SelectPosition = position;
			        final CustomDialog3.Builder builder = new CustomDialog3.Builder(TruePlanAddActivity.this);
			        builder.setTitle("更换头像");   
			        builder.setPositiveButton("拍照", new android.content.DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	                        //下面这句指定调用相机拍照后的照片存储的路径
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(),"te.jpg")));
	                        startActivityForResult(intent, PHOTOHRAPH);
	                        dialog.dismiss();
						}
					});
			        builder.setNeutralButton("从相册选择", new android.content.DialogInterface.OnClickListener() {							
						@Override
						public void onClick(DialogInterface dialog, int which) {							
							Intent intentFromGallery = new Intent(Intent.ACTION_GET_CONTENT, null);
	                        intentFromGallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED); // 照片的原始资源地址
	                        startActivityForResult(intentFromGallery, PHOTOZOOM);							
	                        dialog.dismiss();
						}
					});
			        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				}
			});
			  
		    
		    //删除
		    holder.tv_delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// position was captured when this row was bound. notifyDataSetChanged binds
					// the rows again, so the buttons and watchers of the rows after the removed
					// one get their new positions.
					dateList.remove(position);
					notifyDataSetChanged();
				}
			});
			
			return convertView;
		}
		
		/**
		 * Caches a row's child views and its two watchers, so a reused view skips findViewById and
		 * keeps its watchers.
		 */
		class Holder{
			public EditText tv_areaname;
			public EditText tv_plan_details_name;
			public ImageView iv3;
			public ImageView iv03;
			TextView tv_delete;
			MyTextChange myTextChange;
			MyContentChange myContentChange;
		
		}
		
		}	

	/**
	 * Request codes for the three steps: PHOTOHRAPH is the camera, PHOTOZOOM is the gallery and
	 * PHOTORESOULT is the crop.
	 */
	public static final int PHOTOHRAPH = 4;// 拍照
    public static final int PHOTORESOULT = 3;// 结果
    public static final String IMAGE_UNSPECIFIED = "image/*";
    public static final int PHOTOZOOM = 2; // 缩放
    /**
     * Equals Activity.RESULT_CANCELED (0), so a cancelled camera, gallery or crop screen is
     * ignored.
     */
    public static final int NONE = 0;
    /**
     * Shared by the camera output, the cropped image saved before upload, and the upload thread.
     */
    private String tmpImage= Environment.getExternalStorageDirectory() + "/te.jpg";
    /**
     * Created while the activity is being constructed on the main thread, so its messages are
     * handled there.
     */
    MyHandlerp myHandlerp=new MyHandlerp();
    /**
     * -1 means no row has been picked for an image.
     */
    int SelectPosition=-1;
    //拍照回来
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	if (resultCode == NONE)
    		return;
    	// Handled before the null check because, with EXTRA_OUTPUT set, the camera result may
    	// carry no Intent data.
    	if (requestCode == PHOTOHRAPH) {
    		// 设置文件保存路径这里放在跟目录下
    		File picture = new File(tmpImage);
    		startPhotoZoom(Uri.fromFile(picture));
    	}

    	if (data == null)
    		return;

    	// 读取相册缩放图片
    	if (requestCode == PHOTOZOOM) {
    		startPhotoZoom(data.getData());
    	}
    	// 处理结果

    	if (requestCode == PHOTORESOULT) {
    		Bundle extras = data.getExtras();
    		if (extras != null) {
    			// Because return-data is true, the crop returns its 200x200 bitmap in the "data"
    			// extra rather than as a file.
    			Bitmap photo = extras.getParcelable("data");

    			ByteArrayOutputStream baos = new ByteArrayOutputStream();
    			photo.compress(Bitmap.CompressFormat.JPEG, 75, baos);

    			// Overwrites tmpImage with the cropped bitmap at JPEG quality 100; that file is
    			// what MyThreadp uploads.
    			savePicToSdcard(photo,  tmpImage);

    			MyThreadp mp=new MyThreadp();
    			// The upload runs on its own thread because post blocks on the network.
    			new Thread(mp).start();
    		}
    	}
    }

    /**
     * Requests a square crop (aspect 1:1) with a 200x200 output, returned as a bitmap to
     * onActivityResult under PHOTORESOULT.
     */
    public void startPhotoZoom(Uri uri) {

    	Intent intent = new Intent("com.android.camera.action.CROP");
    	intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
    	// 设置裁剪
    	intent.putExtra("crop", "true");
    	// aspectX aspectY 是宽高的比例
    	intent.putExtra("aspectX", 1);
    	intent.putExtra("aspectY", 1);
    	// outputX,outputY 是剪裁图片的宽高
    	intent.putExtra("outputX", 200);
    	intent.putExtra("outputY", 200);
    	intent.putExtra("return-data", true);
    	startActivityForResult(intent, PHOTORESOULT);
    }

    /**
     * Only status "0" updates a row, and any other status shows the server's "result" text. Inside
     * "0", "result" is itself a JSON string whose "logo" field is the uploaded image URL.
     */
    private void jsonDecodep(String jsonContent){		
		try{
			JSONObject jsonObject = new JSONObject(jsonContent);	
			String status =jsonObject.getString("status");
			if ("0".equals(status)) {
				try{
					String result =jsonObject.getString("result");	
					System.out.println("---result-"+result);
					JSONObject obj = new JSONObject(result);
					logo=obj.getString("logo");
					ArrayList<LogoListModel>	logoListModelArrayList = new ArrayList<LogoListModel>();
					LogoListModel logoModel=null;
					// The new logo keeps the old logo's id and status when the row had one; for
					// example, a row whose logo id is "12" keeps "12" with the new URL. A row
					// without a logo gets id "0" and status "1".
					if(areaListModel.get(SelectPosition).getLogolist()!=null&&areaListModel.get(SelectPosition).getLogolist().size()>0){
						 logoModel=new LogoListModel(areaListModel.get(SelectPosition).getLogolist().get(0).getLogoid(), logo,areaListModel.get(SelectPosition).getLogolist().get(0).getDatastatus());
					}else{
						logoModel=new LogoListModel("0", logo, "1");
					}
					
					logoListModelArrayList.add(logoModel);
					// The row is replaced by a copy that carries its own new logo list, so the
					// shared logoListModel is not changed.
					AreaListModel model=new AreaListModel(areaListModel.get(SelectPosition).getAreaid(), areaListModel.get(SelectPosition).getAreaname(), areaListModel.get(SelectPosition).getContent(), areaListModel.get(SelectPosition).getMotifstyle(),logoListModelArrayList , areaListModel.get(SelectPosition).getDatastatus());
					areaListModel.set(SelectPosition, model);
					
					adapter.UpdateList(areaListModel);
					// Cleared only after a successful update. If SelectPosition is still -1 here,
					// the get above throws and the inner catch swallows it.
					SelectPosition=-1;
					
				}catch (Exception e) {
					e.printStackTrace();
				}
				
				if("-2".equals(status)){
					Toast.makeText(getApplicationContext(), "上传失败", Toast.LENGTH_SHORT).show();
				}
				if("-1".equals(status)){
					Toast.makeText(getApplicationContext(), "必填信息不能为空", Toast.LENGTH_SHORT).show();
				}
				
			}else{
				Log.d("", "获取数据失败！status = "+status);
				Toast.makeText(getApplicationContext(), jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
			}
			
		}catch (Exception e) {
			// Catches a reply that is not valid JSON or that lacks "status".
			e.printStackTrace();
		}    	
	}
    
    /**
     * Returns galleryPath, or "" if writing fails. A null bitmap writes nothing and still returns
     * the path.
     */
    private String savePicToSdcard(Bitmap bitmap, String galleryPath) {
    	OutputStream outputStream = null;
    	String photoPath = galleryPath;
    	if (bitmap != null) {
    		File file = new File(galleryPath);
    		try {
    			outputStream = new FileOutputStream(file);
    			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
    			outputStream.flush();
    			outputStream.close();
    		} catch (IOException e) {
    			photoPath = "";
    		}
    	}
    	return photoPath;
    }

    
    
    class MyHandlerp extends Handler{
    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		// what 0 is the only message sent, and it carries the upload reply as a String.
    		if(msg.what==0){
    			String jsonString = (String) msg.obj;
    			System.out.println("XXXXXXXXX"+msg);
    			jsonDecodep(jsonString);
    		}
    		
    	}
    }
	
    class MyThreadp implements Runnable {
    	@Override
    	public void run() {
	    	try { 
	    		// Waits 1000 ms before uploading tmpImage.
	    		Thread.sleep(1000);
	    		String file=tmpImage;
	    		// The query names the operation, the upload's filename "img" and the type
	    		// bridalplanlogo.
	    		String path=AppConfig.URL+"?op=UploadLogo&filename="+"img"+"&type=bridalplanlogo";
	    		String jsonString=post(file,path);
	    		System.out.println("json>>"+jsonString);
	    		// If the sleep or the upload throws, the catch below prints it and no message is
	    		// sent, so no row changes.
	    		myHandlerp.sendMessage(myHandlerp.obtainMessage(0, jsonString));
	    	} catch (Exception e) {	
	    		e.printStackTrace();
	    		}
	    	}
    }
	
    /**
     * Blocks until the server answers, so it must not run on the main thread. It sends the file as
     * a multipart part named "img" over HTTP/1.1. The body is read as UTF-8, "" is returned when
     * there is no entity, and the connection manager is shut down before returning.
     */
    public String post(String pathToOurFile, String urlServer) throws Exception {
    	HttpClient httpclient = new DefaultHttpClient();
    	httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
    	HttpPost httppost;
    	System.out.println(">>" + urlServer);
    	httppost = new HttpPost(urlServer);
    	
    	System.out.println("tupianlujing>>"+pathToOurFile);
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
    
    
    public void InsertBridalPlan() {
    	AsyncHttpClient client = new AsyncHttpClient();
    	RequestParams params = new RequestParams();
    	// The user id comes from shared preferences, with "-1" when none is stored.
    	params.add("userid", MySharedPreference.get("userid", "-1", getApplicationContext()));    	
    	params.add("op", "InsertBridalPlan");
    	
    	Gson gson=new Gson();
    	String areaListJSON = gson.toJson(areaListModel);
    	String materialListJSON = gson.toJson(materialListModel);
    	// Builds the JSON by hand. arealist and materiallist are Gson arrays, planid is fixed at
    	// "0" and plantype at "3". The two text fields go through JSONObject.quote so quotes are
    	// escaped; for example, a name of A"B becomes "A\"B".
    	String op="{"+"\"arealist\""+":"+areaListJSON+","+"\"materiallist\""+":"+materialListJSON+","+"\"planid\""+":"+"\""+"0"+"\""+","+"\"plantype\""+":"+"\""+"3"+"\""+","+"\"planname\""+":"+JSONObject.quote(planname.getText().toString())+","+"\"motifstyle\""+":"+JSONObject.quote(motifstyle.getText().toString())+"}";
    	
    	System.out.println("-----op------"+op);
    	params.add("content", op);
	    client.post(AppConfig.URL, params,new AsyncHttpResponseHandler() {

	    @Override
	    public void onSuccess(int statusCode, final Header[] headers, final byte[] responseBody) {
				// The toast and finish below are posted to the UI thread.
				runOnUiThread(new Runnable() {
				    @Override
				    public void run() {

					    	try {
								String response = new String(responseBody);
								JSONObject jsonObject = new JSONObject(response);
								int status = jsonObject.getInt("status");
								// Status 0 shows the server's message and closes the screen. Any
								// other status shows the message and leaves the screen open so the
								// user can retry.
								switch (status) {
								case 0:
									Toast.makeText(getApplicationContext(), jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
									finish();
									
									dismissProgressDialog();
									break;
								default:
									Toast.makeText(getApplicationContext(), jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
									break;
								}

								System.out.println(">>>>>>>>>>>>>>>"+response);
								dismissProgressDialog();
							} catch (Exception e) {
								e.printStackTrace();								
								dismissProgressDialog();
							}
					    	
				    	}
				    
					});
				
	    	}
	    
	   	@Override
	   	public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
	   		Toast.makeText(getApplicationContext(), "上传失败", Toast.LENGTH_SHORT).show();
	   		dismissProgressDialog();
	   	}
		});
    }
    
    /**
	 * 内容输入变化
	 */
	class MyTextChange implements TextWatcher{
		/**
		 * -1 means no row is bound; writes are skipped while getView sets the text.
		 */
		int pos=-1;
    	boolean flag=false;
    	
    	public  MyTextChange(){
    		
    	}
    	public int getPos() {
			return pos;
		}
		public void setPos(int pos) {
			this.pos = pos;
		}

		@Override
		public void afterTextChanged(Editable s) {			
			// Writes on every edit, so typing "Hall" in row 1 leaves areaListModel.get(1) with
			// areaname "Hall" without a save step.
			if(pos!=-1){
			  areaListModel.get(pos).setAreaname(s.toString());
			  System.out.println(">>>>>areaListJSON"+new Gson().toJson(areaListModel));
			}
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			System.out.println("调用>>beforeTextChanged");
			flag=true;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {	
			
		}
	}
	
    /**
	 * 内容输入变化
	 */
	class MyContentChange implements TextWatcher{
		/**
		 * Same role as in MyTextChange, but for the row's content field.
		 */
		int pos=-1;
    	boolean flag=false;
    	
    	public  MyContentChange(){
    		
    		
    	}
    	public int getPos() {
			return pos;
		}
		public void setPos(int pos) {
			this.pos = pos;
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Mirrors MyTextChange, storing the detail text into the row's content.
			if(pos!=-1){
				System.out.println("调用>>"+pos);
				 areaListModel.get(pos).setContent(s.toString());
			    System.out.println(">>>>>areaListJSON"+new Gson().toJson(areaListModel));
			}
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			System.out.println("调用>>beforeTextChanged");
			flag=true;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {	
			
		}
	}
	
}
