/*
 * Loads an existing bridal plan from the server, lets the user edit its name, theme style and a
 * list of areas with text and one picture each, then posts the whole plan back.
 * GetBridalPlanDetail fills the shared areaListModel list. EditDetailsadapter shows only the areas
 * not marked "3" and remembers each row's index into that list. Text watchers, the add and delete
 * buttons, Save and the picture upload all write into areaListModel before UpdateBridalPlanDetail
 * serialises it. A picture change runs in order: the row click dialog, the camera or gallery, the
 * system crop, a background upload, a Handler, then jsonDecodep on the main thread.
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
import com.google.gson.reflect.TypeToken;
import com.alvatix.projectname.base.HY_BaseEasyActivity;
import com.alvatix.projectname.utils.AppConfig;
import com.alvatix.projectname.utils.CustomDialog3;
import com.alvatix.projectname.utils.MySharedPreference;
import com.alvatix.projectname.utils.Tools;
import com.alvatix.projectname.utils.imageloader.MyImageLoader;
import com.alvatix.wedding.R;
import com.alvatix.wedding.model.AreaListModel;
import com.alvatix.wedding.model.AreaListModelCopy;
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
import java.lang.reflect.Type;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in fields shared by the inner adapter, watchers, thread and handler, so all
 * of them read and write the same areaListModel.
 */
public class EditTextDetailsActivity extends HY_BaseEasyActivity {
	@ViewInject(R.id.listview_date)
	ListView listView;
	@ViewInject(R.id.et_planname)
	EditText  et_planname;
	@ViewInject(R.id.et_motifstyle)
	EditText  et_motifstyle;
	EditDetailsadapter adapter;
	/**
	 * Plan type from the launching Intent, sent back as "plantype" on save.
	 */
	String state="";     
	String planid="";
	private ArrayList<BridalPlanDetailModel> bridalPlanDetailModel = new ArrayList<BridalPlanDetailModel>();       
	private ArrayList<LogoListModel> logoListModel = new ArrayList<LogoListModel>();   
	private ArrayList<AreaListModel> areaListModel = new ArrayList<AreaListModel>(); 
	private ArrayList<MaterialListModel> materialListModel = new ArrayList<MaterialListModel>(); 
    /**
     * URL of the most recently uploaded picture, set by jsonDecodep from the upload reply.
     */
    private String logo;    
	AreaListModel model;
	public static final int NONE = 0;
	public static final int PHOTOHRAPH = 4;// 拍照
	public static final String IMAGE_UNSPECIFIED = "image/*";
	public static final int PHOTORESOULT = 3;// 结果
	public static boolean HY_request_login = false;
	/**
	 * One shared file path: the camera writes here, the cropped bitmap is saved here, and
	 * MyThreadp uploads from here.
	 */
	private String tmpImage = Environment.getExternalStorageDirectory()  + "/te.jpg";// 原图片路径
	 public static final int PHOTOZOOM = 2; // 缩放   
	 MyHandlerp myHandlerp = new MyHandlerp();    
	 /**
	  * Position in the adapter's filtered list of the row whose picture is being changed; -1 when
	  * none is pending.
	  */
	 int SelectPosition=-1;   
	 boolean isDelete = false;
	 BridalPlanDetailModel planBean;
	 {   
		// Set in an instance initializer, which runs during construction and so before any
		// lifecycle callback of the activity.
		activity = this;   
		HY_R_layout_id = R.layout.activity_plan_edit_detaile;   
	} 
	@Override
	public void HY_initWidgetAction() {}  
	@Override
	public void HY_initLayoutParams() {
	
	}
	@Override
	protected void HY_init() {
		// Both extras are read unchecked, so the Intent must carry a Bundle with "state" and
		// "planid".
		state = getIntent().getExtras().getString("state");
		planid = getIntent().getExtras().getString("planid");
		showProgressDialog();
		// The fetch is asynchronous; until its reply arrives the adapter below is built over the
		// still-empty list.
		GetBridalPlanDetail();
		adapter = new EditDetailsadapter(getApplicationContext(), areaListModel);
		View clearView = LayoutInflater.from(this).inflate(  
				R.layout.item_add_foot, null);  
		// The footer is added before setAdapter; older Android versions reject addFooterView once
		// an adapter is set.
		listView.addFooterView(clearView);              
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		
		RelativeLayout btn_add=(RelativeLayout)clearView.findViewById(R.id.btn_add);
		btn_add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) { 
				// Before adding a row, text typed into the visible rows is copied back into
				// areaListModel, because rebuilding the adapter below recreates every row from the
				// model.
				ArrayList<AreaListModelCopy> list = adapter.getList(); 
			    int i2=0;
			    boolean cando=true;
			    for (AreaListModelCopy model : list) {     
				    
			        // Assumes the i-th child of the ListView is the row for the i-th visible area.
			        View view = listView.getChildAt(i2);
					EditText et_areaname = (EditText) view.findViewById(R.id.et_areaname);
						String areaname = et_areaname.getText().toString();
					EditText et_content = (EditText) view.findViewById(R.id.et_content);  
					String content = et_content.getText().toString();
			        areaListModel.get(model.getIndex()).setAreaname(areaname);  
					areaListModel.get(model.getIndex()).setContent(content);       
					        
					i2++;         
			     }
		    if(cando){
				ArrayList<LogoListModel> logoListModels=new ArrayList<LogoListModel>();   
				LogoListModel logon=new LogoListModel("0",logo,"1");						  
				logoListModels.add(logon);
				String status="1";
				// The new area gets status "1", which the text watchers leave alone, so its text
				// reaches the model only through the copy-back loops in this class.
				model=new  AreaListModel(MySharedPreference.get("planid", "0",getApplicationContext()), "", "", "state", logoListModel,status);
				areaListModel.add(model);    
				System.out.println("<<<<<<<<areaListModel>>>>"+new Gson().toJson(areaListModel));
				// A new adapter is built rather than notifying, because only the constructor
				// rebuilds the filtered copy list with its indices.
				adapter = new EditDetailsadapter(getApplicationContext(), areaListModel);        
				listView.setAdapter(adapter);                   
				Tools.setListViewHeightBasedOnChildren(listView);           
		    }
			}
		});       
		listView.setAdapter(adapter);
		Tools.setListViewHeightBasedOnChildren(listView);
		adapter.notifyDataSetChanged(); 
	}
	@OnClick(R.id.btn_save)
	public void SaveClick(View v) {
		// Saving needs both the plan name and the theme style; either empty shows a toast and
		// nothing is sent.
		if("".equals(et_planname.getText().toString())||"".equals(et_motifstyle.getText().toString())){
			Toast.makeText(activity, "请输入简案名称和主题风格" , Toast.LENGTH_SHORT).show();
			return;  
		}    
		
		    ArrayList<AreaListModelCopy> list = adapter.getList(); 
			int i=0;       
		 boolean cando=true;
		 for (AreaListModelCopy model : list) {   
			    
		        // Same child-to-row mapping as in the add handler; rows of areas already marked
		        // "3" are not in the list and are not touched.
		        View view = listView.getChildAt(i);
		        EditText et_areaname = (EditText) view.findViewById(R.id.et_areaname);
		        	String areaname = et_areaname.getText().toString();
		        EditText et_content = (EditText) view.findViewById(R.id.et_content);  
		        	String content = et_content.getText().toString();
		        
		        	// an area with no name, no content and no picture is marked as deleted
		        	if("".equals(areaname)&&"".equals(content)&&areaListModel.get(model.getIndex()).getLogolist().size()<1){
		        		areaListModel.get(model.getIndex()).setDatastatus("3");
		        		
		        	}else{  		        	
			        	areaListModel.get(model.getIndex()).setAreaname(areaname);   
			        	areaListModel.get(model.getIndex()).setContent(content);       
		        	}
			        
			        
				i++;         
		 }      
		 // The progress dialog is dismissed by UpdateBridalPlanDetail's callbacks on every
		 // outcome.
		 if(cando){   
			    showProgressDialog();  
			UpdateBridalPlanDetail();
		 }
	}
	public void startPhotoZoom(Uri uri) {  
		// Sends the picture to the system crop activity; the crop result returns as PHOTORESOULT.
		Intent intent = new Intent("com.android.camera.action.CROP");				
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);  
		// crop为true是设置在开启的intent中设置显示的view可以剪裁    
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例		
		intent.putExtra("aspectX", 4);  
		// The 4:3 ratio matches the 300x225 output size below, since 300 / 225 = 4 / 3.
		intent.putExtra("aspectY", 3);      
		// outputX,outputY 是剪裁图片的宽高        
		intent.putExtra("outputX", 300);        
		intent.putExtra("outputY", 225);    
		// With return-data the cropped image comes back as a Bitmap under the "data" extra, which
		// onActivityResult reads.
		intent.putExtra("return-data", true);  
		startActivityForResult(intent, PHOTORESOULT);  
	}
	@Override           
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// NONE is 0, the same value as Activity.RESULT_CANCELED, so a cancelled camera, gallery or
		// crop ends here.
		if (resultCode == NONE)             
			return;
		// 拍照    
		if (requestCode == PHOTOHRAPH) {   
			// The camera case runs before the null check because a camera given EXTRA_OUTPUT may
			// return a null Intent; the photo is taken from tmpImage instead.
			File picture = new File(tmpImage);  
			startPhotoZoom(Uri.fromFile(picture));            
		}        

		if (data == null)           
			return;  

		// 读取相册缩放图片   
		if (requestCode == PHOTOZOOM) {    
			// A gallery pick returns its URI in the Intent, which is passed straight to the crop.
			startPhotoZoom(data.getData());         
		}    
		// 处理结果          
		if (requestCode == PHOTORESOULT) {  
			Bundle extras = data.getExtras();
			if (extras != null) {                
				// The cropped Bitmap from the "data" extra, present because startPhotoZoom asked
				// for return-data.
				Bitmap photo = extras.getParcelable("data");         
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				photo.compress(Bitmap.CompressFormat.JPEG, 75, stream);
				// The bitmap overwrites tmpImage at JPEG quality 100 before the upload thread
				// reads that file.
				savePicToSdcard(photo, tmpImage);
				MyThreadp mp = new MyThreadp();
				// The upload runs off the main thread because post blocks on network I/O.
				new Thread(mp).start();
						
			}

		}    
	}
	/**
	 * Handles the upload reply: on status "0" it takes the new picture URL and puts it on the area
	 * picked by SelectPosition; any other status shows the server's "result" text.
	 */
	private void jsonDecodep(String json) {
		try {
			JSONObject js = new JSONObject(json);
			String status = js.getString("status");
			if (!"0".equals(status)) {
				Log.d("", "获取数据失败！status = " + status);
				Toast.makeText(getApplicationContext(), js.getString("result"), Toast.LENGTH_SHORT).show();
			} else {
				// 获取数据成功！

				try {
					 String result = js.getString("result");
					 System.out.println("---result-"+result);
					 JSONObject jsonObject = new JSONObject(result);
					 // The reply's "result" is itself a JSON string holding a "logo" field with
					 // the uploaded picture's URL.
					 logo=jsonObject.getString("logo");     
					 System.out.println("<<<<<<<<logo1>>>>>>>"+logo);
					 System.out.println("---SelectPosition-"+SelectPosition);

					 // Visible row text is saved into areaListModel first, because
					 // adapter.UpdateList below rebuilds every row from the model.
					 ArrayList<AreaListModelCopy> list = new ArrayList<AreaListModelCopy>();
					  list.addAll(adapter.getList());
					  int i2=0; 
					  for (AreaListModelCopy model : list) {      
							    
					        View view = listView.getChildAt(i2);
				        	String areaname = ((EditText) view.findViewById(R.id.et_areaname)).getText().toString();
					        String content = ((EditText) view.findViewById(R.id.et_content)).getText().toString();
					        	areaListModel.get(model.getIndex()).setAreaname(areaname);   
					        	areaListModel.get(model.getIndex()).setContent(content);       
								i2++;         
					  }    
					  ArrayList<LogoListModel> logoListModels=new ArrayList<LogoListModel>();   
					  String status2="1";
					  LogoListModel logon;
					// SelectPosition indexes the filtered list, and getIndex maps it to the area
					// in areaListModel. For example with filtered indices [0, 2, 3] and
					// SelectPosition 1, area 2 is updated.
					if(areaListModel.get(list.get(SelectPosition).getIndex()).getLogolist()!=null&&
							areaListModel.get(list.get(SelectPosition).getIndex()).getLogolist().size()>0){
								  
							   // An area that already had a picture keeps its first picture's id
							   // and takes the area's status; otherwise the picture gets id "0"
							   // and status "1".
							   logon=new LogoListModel(	 areaListModel.get(list.get(SelectPosition).getIndex()).getLogolist().get(0).getLogoid(),
									  logo,areaListModel.get(list.get(SelectPosition).getIndex()).getDatastatus());						  
								logoListModels.add(logon); 
							}else{
								 logon=new LogoListModel(	  "0",	logo,status2);						  
									logoListModels.add(logon);
							}
					String   areaStatus=areaListModel.get(list.get(SelectPosition).getIndex()).getDatastatus();
					// The area is rebuilt with the same id, text, style and status, and its
					// picture list now holds only the new entry.
					AreaListModel model=new  AreaListModel(
areaListModel.get(list.get(SelectPosition).getIndex()).getAreaid(),
areaListModel.get(list.get(SelectPosition).getIndex()).getAreaname(), 
areaListModel.get(list.get(SelectPosition).getIndex()).getContent(),
areaListModel.get(list.get(SelectPosition).getIndex()).getMotifstyle(), 
logoListModels,
areaStatus);
					areaListModel.set(list.get(SelectPosition).getIndex(), model);
					// UpdateList rebuilds the copies and, through the overridden
					// notifyDataSetChanged, sets a fresh adapter on the list.
					adapter.UpdateList(areaListModel);
	 		  // Reset so that no later reply is applied to a stale row.
	 		  SelectPosition=-1;             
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
	  /**
	   * Writes the bitmap as JPEG quality 100 to the given path and returns the path, an empty
	   * string when writing fails, or the path unchanged when the bitmap is null.
	   */
	  private String savePicToSdcard(Bitmap bitmap,String name){    
	      File f = null;
	      {  
	          if(bitmap != null){   
	              f = new File(name);  
	              try {
					OutputStream outStream = new FileOutputStream(f);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);  
					outStream.flush();     
					outStream.close();  
				} catch (IOException e) {
					name = "";       
				}                     
	          }
	      }  
	    return name;    
	  }       
	  /**
	   * Blocking multipart POST of one file under the part name "img"; returns the response body
	   * as UTF-8, or an empty string when the response has no entity.
	   */
	  public String post(String pathToOurFile, String urlServer)
		        throws Exception {
		    HttpClient httpclient = new DefaultHttpClient();
		    httpclient.getParams().setParameter(
		            CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);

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
		    String json="";
		    if (resEntity != null) {
		    	json = EntityUtils.toString(resEntity, "utf-8");
		    }
		    if (resEntity != null) {
		      // Consuming the entity releases the connection before the client's connection
		      // manager is shut down.
		      resEntity.consumeContent();
		    }
		    httpclient.getConnectionManager().shutdown();
		    return json;
		  }
	/**
	 * Adapter over a filtered copy of an area list: areas with status "3" are left out, and each
	 * copy keeps its index into the full list so edits land on the right area.
	 */
	class EditDetailsadapter extends BaseAdapter {
		private ArrayList<AreaListModelCopy> datelist;
		private Context context;
		/**
		 * Example: statuses ["2", "3", "1", "2"] give three rows at positions 0, 1, 2 with indices
		 * 0, 2, 3.
		 */
		public EditDetailsadapter(Context context, ArrayList<AreaListModel> list) {
			this.context = context;
			int index=0;
			datelist = new ArrayList<AreaListModelCopy>();  
			for (AreaListModel modelcopy : list) {         
				if(!modelcopy.getDatastatus().equals("3")){
					AreaListModelCopy copy = new AreaListModelCopy();
					copy.setModel(modelcopy);    
					copy.setIndex(index);      
					datelist.add(copy);     
				
				}  	
				index++;
		    }   	
		}         
		/**
		 * Rebuilds the filtered copies the same way as the constructor.
		 */
		public void UpdateList(ArrayList<AreaListModel> list){           
			int index=0;
			datelist = new ArrayList<AreaListModelCopy>();
			for (AreaListModel modelcopy : list) {           
				if(!modelcopy.getDatastatus().equals("3")){
					AreaListModelCopy copy = new AreaListModelCopy();
					copy.setModel(modelcopy);      
					copy.setIndex(index);
					datelist.add(copy);
				}
				index++;  
		    } 
			this.notifyDataSetChanged();
		}
		public ArrayList<AreaListModelCopy> getList() {
			return datelist;
		}
		/**
		 * Instead of refreshing this adapter, every notify call builds a new adapter from the
		 * current areaListModel and sets it on the list, so after a notify this instance is no
		 * longer the one shown.
		 */
		@Override      
		public void notifyDataSetChanged() {
			 adapter = new EditDetailsadapter(getApplicationContext(), areaListModel);
			listView.setAdapter(adapter);   
		}
		@Override
		public int getCount() {
			int num = 0;
			if (datelist == null) {
				num = 0;
			} else { 
				Log.i("TAG", "getCount()" + datelist.size());
				num = datelist.size();
			}
			return num;  
		}

		/**
		 * Returns the position itself rather than a model; no code in this class reads items
		 * through this method.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}
 
		@Override
		public long getItemId(int position) {     
			return 0;       
		}  
       
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder;  
			if (convertView == null) { 
				holder = new Holder();
				convertView = View.inflate(context, R.layout.item_edit_plandetails, null);

				holder.et_areaname = (EditText) convertView.findViewById(R.id.et_areaname);
				holder.et_content = (EditText) convertView.findViewById(R.id.et_content); 
				holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
		        holder.iv3 = (ImageView) convertView.findViewById(R.id.iv3);
		        holder.iv03=(ImageView) convertView.findViewById(R.id.iv03);
				// A row view gets its watchers once, when it is made; a reused view keeps them.
				holder.myNameChange=new MyNameChange();
				holder.contentChange=new MyContentChange();
				holder.et_areaname.addTextChangedListener(holder.myNameChange);
				holder.et_content.addTextChangedListener(holder.contentChange);
				convertView.setTag(holder);
			} else {  
				holder = (Holder) convertView.getTag();           
			}                
			// The watchers are unset while setText fills the row, so only typing marks an area
			// edited. Then they get the areaListModel index, not the list position, so their edits
			// land on the right area after deleted rows are skipped.
			holder.myNameChange.setPos(-1);
			holder.contentChange.setPos(-1);
			holder.et_areaname.setText(datelist.get(position).getModel().getAreaname());
			holder.et_content.setText(datelist.get(position).getModel().getContent());
			holder.myNameChange.setPos(datelist.get(position).getIndex());
			holder.contentChange.setPos(datelist.get(position).getIndex());

			System.out.println("---11-"+datelist.get(position).getModel().getLogolist());
			// A picture is shown only when the area has at least one; only the first one's URL is
			// displayed.
			if(datelist.get(position).getModel().getLogolist().size()>0){
			   ImageLoader.getInstance().init(MyImageLoader.getConfig(context));
			   ImageLoader imageLoader = ImageLoader.getInstance();
			   imageLoader.displayImage(datelist.get(position).getModel().getLogolist().get(0).getLogo(), holder.iv3, MyImageLoader.getOptionHead());
			}
			
			
			holder.iv3.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Remembered so that jsonDecodep knows which row the uploaded picture belongs
					// to once the camera or gallery flow returns.
					SelectPosition=position;
					System.out.println("---positionclick-"+SelectPosition);
					CustomDialog3.Builder builder = new CustomDialog3.Builder(EditTextDetailsActivity.this);
					builder.setTitle("编辑照片");
					builder.setPositiveButton("拍照", new android.content.DialogInterface.OnClickListener() {
								            
								public void onClick(DialogInterface dialog, int which) {  
									// The camera writes its photo to te.jpg on external storage,
									// the same file as tmpImage.
									Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
									// 下面这句指定调用相机拍照后的照片存储的路径
									intent1.putExtra(MediaStore.EXTRA_OUTPUT,
											Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "te.jpg")));  
									startActivityForResult(intent1, PHOTOHRAPH);							                       
									dialog.dismiss();    
								}         
							});          
					builder.setNeutralButton("从相册选择",
							new android.content.DialogInterface.OnClickListener() {
								            
						public void onClick(DialogInterface dialog, int which) {
							// A gallery pick comes back as PHOTOZOOM and then goes to the crop.
							Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
							intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);                   
							startActivityForResult(intent, PHOTOZOOM);                            
							dialog.dismiss();   
						}         
					});
					builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
								     
								public void onClick(DialogInterface dialog, int which) {                    
	  								dialog.dismiss();
								}    
							});
					builder.create().show();
				}
			}); 
			        
			
			holder.tv_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ArrayList<AreaListModelCopy> list = new ArrayList<AreaListModelCopy>();
					list.addAll(getList());
					int i=0;
					// Text from the visible rows is saved first, because the rebuild triggered
					// below recreates every row from the model.
					for (AreaListModelCopy model : list) {    
					    
				        View view = listView.getChildAt(i);
				        
				        	EditText et_areaname = (EditText) view.findViewById(R.id.et_areaname);
				        	String areaname = et_areaname.getText().toString();
				        	EditText et_content = (EditText) view.findViewById(R.id.et_content);
				        	String content = et_content.getText().toString();     
				        	areaListModel.get(model.getIndex()).setAreaname(areaname);       
				        	areaListModel.get(model.getIndex()).setContent(content);        
				        i++;
				 }
		
						// The area is marked "3" rather than removed, so it stays in
						// areaListModel, is still sent on save, and is filtered out of the rebuilt
						// rows.
						areaListModel.get(datelist.get(position).getIndex()).setDatastatus("3"); 
						isDelete=true;   
						datelist.remove(position);
					    System.out.println("---position-"+position);
					    try {
					    // SelectPosition is taken from the row now at the deleted position.
					    // Example: indices [0, 2, 3], delete position 1, leaves [0, 3] and sets 3
					    // - 1 = 2. If no row is left there, the exception is caught and
					    // SelectPosition keeps its value.
					    if(position>0){
					    	SelectPosition=datelist.get(position).getIndex()-1;
					    	  System.out.println("---position2-"+SelectPosition);
					    	
					    }else{
						SelectPosition=datelist.get(position).getIndex();
					    }
					    
					       
						} catch (Exception e) {
							e.getStackTrace();
						}
						// Calls the override, so the list is rebuilt from areaListModel and the
						// local remove above only affects this old adapter.
						notifyDataSetChanged();
					
										
				}
			});
			
			
			return convertView;   
		} 

		/**
		 * Holds a row's views and its two watchers, so a reused row view keeps one watcher pair.
		 */
		class Holder {
			public TextView tv_delete;
			public EditText et_areaname;
			public EditText et_content;
			 public ImageView iv3;
			 public ImageView iv03;
			 public MyNameChange myNameChange;
			 public MyContentChange contentChange;
		}
	}   
	 /**
	  * Writes typed area names into areaListModel at pos; pos -1 turns it off.
	  */
	 class MyNameChange implements TextWatcher {         
		int pos = -1;      
		public int getPos() {            
			return pos;    
		}                  
		public void setPos(int pos) {         
			this.pos = pos;   
		}   
		boolean flag = false;      
		@Override    
		public void afterTextChanged(Editable arg0) {       
		    if(pos != -1){
		        System.out.println("调用>>" + pos);
		        // Areas with status "1" are not changed here, while any other area is marked "2"
		        // and takes the new name.
		        if(!areaListModel.get(pos).getDatastatus().equals("1")){
		        	 areaListModel.get(pos).setDatastatus("2");
		        	 areaListModel.get(pos).setAreaname(arg0.toString()); 

		        }
		      }    			
		}       
		                               
		@Override            
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,  
		        int arg3) {        
			 System.out.println("调用>>beforeTextChanged");   
			 flag = true;     
		}          
		                               
		@Override    
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {  
		}                                       
		}
		/**
		 * Same as MyNameChange, but for the area's content text.
		 */
		class MyContentChange implements TextWatcher {         
			int pos = -1;      
			public int getPos() {            
				return pos;    
			}                  
			public void setPos(int pos) {         
				this.pos = pos;   
			}   
			boolean flag = false;      
			@Override    
			public void afterTextChanged(Editable arg0) {       
			    if(pos != -1){
			        System.out.println("调用>>" + pos);
			        // As with names, an area already at status "1" keeps its status and its
			        // content is not written here.
			        if(!areaListModel.get(pos).getDatastatus().equals("1")){
			        	 areaListModel.get(pos).setDatastatus("2");
			        	 areaListModel.get(pos).setContent(arg0.toString());           

			        }
			      }    			
			}       
			                               
			@Override            
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,  
			        int arg3) {        
				 System.out.println("调用>>beforeTextChanged");   
				 flag = true;    
			}          
			                               
			@Override    
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {  
			}                                       
			}
		
	 
	 /**
	  * Background upload of tmpImage; its reply is handed to the main thread through myHandlerp.
	  */
	 class MyThreadp implements Runnable {
	       
			@Override
			public void run() {
				try {
					// Waits one second before reading the file and sending it.
					Thread.sleep(1000);  
					String file = tmpImage;
					    
					// The query string selects the logo upload operation on the same server URL
					// used by the other requests.
					String path = AppConfig.URL
							+ "?op=UploadLogo&filename=img"
							+ "&type=bridalplanlogo";
					 
					String json = post(file, path);
					System.out.println("json>>" + json);
											
					// Message what 0 carries the reply string; MyHandlerp runs jsonDecodep on the
					// thread that created the handler, which touches views.
					myHandlerp.sendMessage(myHandlerp.obtainMessage(0, json));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	   /**
	    * Created as a field initializer during construction, so it is bound to the thread that
	    * builds the activity.
	    */
	   class MyHandlerp extends Handler {
	        
		    @Override   
		    public void handleMessage(Message msg) {
		        super.handleMessage(msg);
		        if (msg.what == 0) {     
		            String jsonString = (String) msg.obj;
		            System.out.println("XXXXXXXXX" + msg);
		           jsonDecodep(jsonString);
		        }
		    }                   
		}    
	 /**
	  * Fetches the plan, fills the name and style fields, and replaces areaListModel and
	  * materialListModel with the server's lists.
	  */
	 private void GetBridalPlanDetail() {
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.add("op", "GetBridalPlanDetail");
			// The user id comes from shared preferences, with "-1" as the default when none is
			// stored.
			params.add("userid", MySharedPreference.get("userid", "-1", getApplicationContext()));
			params.add("planid", planid);
			System.out.println("--GetBridalPlanDetail-->" + params);
			client.get(AppConfig.URL, params, new AsyncHttpResponseHandler() {
			
				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable arg3) {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.time_out), Toast.LENGTH_SHORT).show();
					dismissProgressDialog();
				}

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					String resultText = new String(arg2);
					try {	
						JSONObject jsonObject = new JSONObject(resultText);
						// Status 0 means success; any other status shows the server's "result"
						// text as a toast.
						int status = jsonObject.getInt("status");
						switch (status) {
						case 0:
							// 获取数据成功！
							String reslut = jsonObject.getString("result");
							System.out.println("--GetBridalPlanDetail-->" + reslut);
							Gson gson = new Gson();  
							Type type = new TypeToken<BridalPlanDetailModel>() {}.getType();
							// The "result" field is a JSON string that Gson maps onto
							// BridalPlanDetailModel.
							planBean = gson.fromJson(reslut, type);
							et_planname.setText(planBean.getPlanname());
							et_motifstyle.setText(planBean.getMotifstyle());  
							// The field is replaced, so the watchers and handlers, which read
							// areaListModel when they run, work on the fetched list from here on.
							areaListModel=planBean.getArealist(); 
							materialListModel=planBean.getMateriallist(); 
								// A new adapter is needed because the filtered copies are built
								// only in the constructor.
								adapter = new EditDetailsadapter(getApplicationContext(), areaListModel);
								listView.setAdapter(adapter);
								Tools.setListViewHeightBasedOnChildren(listView);  
							break;
						default:
							Toast.makeText(getApplicationContext(), jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
							break;	
					}
					// Dismissed on success, on a non-zero status and, in the catch below, on a
					// JSON parse error.
					dismissProgressDialog();
				} catch (JSONException e) {
					dismissProgressDialog();
					e.printStackTrace();
				}

			}
			});
		}
	 /**
	  * Posts the whole plan as one JSON string in the "content" parameter, including areas marked
	  * "3" and the material list as fetched.
	  */
	 public void UpdateBridalPlanDetail() {
	    	AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.add("op", "UpdateBridalPlanDetail");
			params.add("userid",MySharedPreference.get("userid", "0",getApplicationContext()));
			params.add("planid",planid);
			Gson gson = new Gson();
			 
			// Serialises the full list, so new, edited and deleted areas all go to the server with
			// their status.
			String areaList=gson.toJson(areaListModel);
			String materialList=gson.toJson(materialListModel);
			// JSONObject.quote escapes the user-entered text and adds the surrounding quotes
			String content="{\"arealist\":"+areaList+""+
					",\"materiallist\":"+materialList+""+
					",\"planid\":\"0\",\"plantype\":\""+state+"\""+
					",\"planname\":"+JSONObject.quote(et_planname.getText().toString())+
					",\"motifstyle\":"+JSONObject.quote(et_motifstyle.getText().toString())+"}";
			
			params.add("content",content);
			System.out.println("<<<<<areaList>>>>>" + content);
			System.out.println("<<<<<content>>>>>" + content);
			// On status 0 the activity shows the reply and closes; otherwise it stays open. Every
			// path, including a failed request, dismisses the progress dialog.
			client.post(AppConfig.URL, params, new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable arg3) {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.time_out), Toast.LENGTH_SHORT).show();
					dismissProgressDialog();
				}
   
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					String resultText = new String(arg2);
					try {
						JSONObject jsonObject = new JSONObject(resultText);        
						int status = jsonObject.getInt("status");		
						switch (status) {
							case 0:  
								Toast.makeText(getApplicationContext(), jsonObject.getString("result"),Toast.LENGTH_SHORT).show();
								// Only status 0 closes the screen. For any other status the
								// activity stays open and shows the server's reply.
								finish();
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
