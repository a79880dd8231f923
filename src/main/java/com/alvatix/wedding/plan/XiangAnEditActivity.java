/*
 * Loads an existing bridal plan, lets the user edit its name, theme style, picture areas and
 * material rows, and posts the edited plan back as JSON. GetBridalPlanDetail fills dateList1 and
 * materiallist, and both ListViews show only entries whose datastatus is not "3", through index
 * lists rebuilt with each new adapter. Rows added on screen start at "1", text edits turn other
 * statuses into "2", and deletion sets "3", so removed rows are still sent. Picked images join the
 * area at SelectPoisiton through onActivityResult. save() builds a BridalPlan, uploads local
 * images on worker threads, and uploadnum decides which thread calls InsertBridalPlan.
 */
package com.alvatix.wedding.plan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvatix.projectname.base.HY_BaseEasyActivity;
import com.alvatix.projectname.utils.AppConfig;
import com.alvatix.projectname.utils.MyGridView;
import com.alvatix.projectname.utils.MySharedPreference;
import com.alvatix.projectname.utils.Tools;
import com.alvatix.wedding.R;
import com.alvatix.wedding.model.AreaListModel;
import com.alvatix.wedding.model.AreaListModel2;
import com.alvatix.wedding.model.BridalPlan;
import com.alvatix.wedding.model.BridalPlanDetailModel;
import com.alvatix.wedding.model.LogoListModel;
import com.alvatix.wedding.model.MaterialListModel;
import com.alvatix.wedding.model.XiangAnAddModel;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.mitalio.pick.Action;
import com.mitalio.pick.CustomGallery;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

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
 * Shared state lives in fields: dateList1 and materiallist hold the working data, indexList and
 * wedManageBeans map list rows to their indexes, SelectPoisiton names the area receiving new
 * images, and bridalPlan is filled by save() and read by InsertBridalPlan on a worker thread.
 */
public class XiangAnEditActivity extends HY_BaseEasyActivity {

	// 区域名称
	@ViewInject(R.id.tv_title_anli)
	TextView tv_title_anli;
	// 案例名称
	@ViewInject(R.id.tv_plan_details_name)
	EditText tv_plan_details_name;
	// 主题风格
	@ViewInject(R.id.tv_plan_details_style)
	EditText tv_plan_details_style;
	@ViewInject(R.id.tv_title)
	TextView tv_title;// 标题
	@ViewInject(R.id.listview_anli)
	ListView listview_anli;// 案例图片
	@ViewInject(R.id.listview_project)
	ListView listview_project;// 制作项目

	/**
	 * Sets the inherited activity and HY_R_layout_id fields; activity is the context later used to
	 * inflate rows, show toasts and start pickers from GalleryAdapter.
	 */
	public XiangAnEditActivity() {
		activity = this;
		HY_R_layout_id = R.layout.activity_add_xiangan;
	}
	
	/**
	 * Read by XiangAnAdapter.getView, which sizes each area's image grid from the display width.
	 */
	WindowManager wm;
	@Override
	public void HY_initWidgetAction() {

	}
	/**
	 * Identifies the plan in both the detail request and the update request, and is written into
	 * bridalPlan before posting.
	 */
	String planid;
	/**
	 * Holds the parsed detail reply; its lists seed dateList1 and materiallist.
	 */
	BridalPlanDetailModel planBean;
	@Override
	public void HY_initLayoutParams() {
		wm =(WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
	}

	/**
	 * "lay_demo" relabels the name field; InsertBridalPlan sends plantype "2" when this is
	 * "lay_xiangan" and "3" for any other value.
	 */
	String state="";
	@Override
	protected void HY_init() {
		// getExtras() returns null when the Intent carries no extras, so this screen must be
		// started with a "state" extra; a missing key leaves state null and the equals call below
		// throws.
		state = getIntent().getExtras().getString("state");

		if(state.equals("lay_demo"))
		{
			tv_title_anli.setText("案例名称");
			tv_plan_details_name.setHint("请输入案例名称");
		}
		tv_title.setText("编辑");
		planid = getIntent().getStringExtra("planid");
		// The request is asynchronous: the adapters built below start with an empty area list, and
		// the reply handler appends to dateList1 and builds fresh adapters once data has arrived.
		GetBridalPlanDetail();

		// Resetting here, after the request starts, is fine because the response callback runs
		// later on the main thread, after HY_init has returned, so its areas land in this new
		// list.
		dateList1 = new ArrayList<XiangAnAddModel>();
		// XiangAnAdapter computes its visible indexes in its constructor, so a new instance is
		// needed whenever the number or status of areas changes.
		tAdapter = new XiangAnAdapter();
		listview_anli.setAdapter(tAdapter);
		Tools.setListViewHeightBasedOnChildren(listview_anli);
		tAdapter.notifyDataSetChanged();

		aAdapter = new ProjectAdapter();
		listview_project.setAdapter(aAdapter);
		aAdapter.notifyDataSetChanged();

		// Inflates a footer whose add button appends a blank area; a second copy of the same
		// layout serves the material list below.
		View clearView = LayoutInflater.from(this).inflate(
				R.layout.item_add_foot, null);
		RelativeLayout btn_add = (RelativeLayout) clearView
				.findViewById(R.id.btn_add);
		btn_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ArrayList<CustomGallery> list = new ArrayList<CustomGallery>();
				// The arguments follow the order used in onActivityResult: empty name and content,
				// an empty image list, datastatus "1", and areaid "0". save() drops such an area
				// again if it is still blank.
				dateList1.add(new XiangAnAddModel("", "", list, "1","0"));
				tAdapter = new XiangAnAdapter();
				listview_anli.setAdapter(tAdapter);
				Tools.setListViewHeightBasedOnChildren(listview_anli);
				tAdapter.notifyDataSetChanged();
			}
		});
		// The adapter is set again after the footer is added so the list is shown together with
		// its add row.
		listview_anli.addFooterView(clearView);
		listview_anli.setAdapter(tAdapter);
		Tools.setListViewHeightBasedOnChildren(listview_anli);
		tAdapter.notifyDataSetChanged();

		View clearView2 = LayoutInflater.from(this).inflate(
				R.layout.item_add_foot, null);
		RelativeLayout btn_add2 = (RelativeLayout) clearView2
				.findViewById(R.id.btn_add);
		btn_add2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				materiallist.add(new MaterialListModel("0", "", "", "","1"));
				// Before rebuilding, text still on screen is copied back into materiallist,
				// pairing child view i with the i-th visible index in wedManageBeans. The row just
				// added is not in wedManageBeans yet, because only the ProjectAdapter constructor
				// below recomputes it. The pairing relies on each visible material row having a
				// laid-out child, counted from the list's first row.
				int i = 0;
				for(String wedIndex: wedManageBeans){
					View view = listview_project.getChildAt(i);
					EditText tv_input = ((EditText) view.findViewById(R.id.tv_input));
					EditText tv_count = ((EditText) view.findViewById(R.id.tv_count));
					EditText tv_price = ((EditText) view.findViewById(R.id.tv_price));
					// Integer.valueOf turns the stored string index back into a materiallist
					// position; for example wedManageBeans ["0","2"] sends the second on-screen
					// row to materiallist entry 2.
					materiallist.get(Integer.valueOf(wedIndex)).setMaterialname(tv_input.getText().toString());
					materiallist.get(Integer.valueOf(wedIndex)).setNumber(tv_count.getText().toString());
					materiallist.get(Integer.valueOf(wedIndex)).setTotalprice(tv_price.getText().toString());
					i++;
				}
				
				// The new adapter's constructor recomputes wedManageBeans, which now includes the
				// row added above.
				aAdapter= new ProjectAdapter();
				listview_project.setAdapter(aAdapter);
				aAdapter.notifyDataSetChanged();
			}
		});
		listview_project.addFooterView(clearView2);
		// Set again after the footer is added so the footer appears beneath the rows.
		listview_project.setAdapter(aAdapter);
	}

	// 上传按钮
	@OnClick({R.id.tv_title_r, R.id.btn_submit})
	public void save(View view) {
		// Runs for both the title-bar button and the submit button. Theme style and plan name must
		// both be non-empty; otherwise a toast asks for them and nothing is sent. The progress
		// dialog shown next is dismissed by InsertBridalPlan's callbacks or by a failed upload.
		if (!tv_plan_details_style.getText().toString().equals("")&& !tv_plan_details_name.getText().toString().equals("")) {
			showProgressDialog();
			dateList_upload.addAll(dateList1);
			// The full material list goes into the request, including rows marked "3", so the
			// server receives deletions as well as edits.
			bridalPlan.setMateriallist(materiallist);
			// 空的新增区域直接去掉，空的已有区域标记为删除
			for (int i = 0; i < dateList1.size(); i++) {
				// An area counts as blank with an empty name, empty content and an empty image
				// list; images marked 3 still count toward the list size here.
				if (dateList1.get(i).getAreaname().equals("")&&
				dateList1.get(i).getContent().equals("")&&
				dateList1.get(i).getList().size()<1&&
				dateList1.get(i).getDatastatus().equals("1"))
				{
					// A new area ("1") that was never filled in is removed, since the server has
					// nothing to delete for it.
					dateList1.remove(i);
					// Stepping back keeps i on the element that shifted into the removed slot.
					// Example: blank new areas at 2 and 3; removing 2 moves the old 3 to index 2,
					// and i-- makes the next pass check index 2 again instead of skipping it.
					i--;
				}
				else if (dateList1.get(i).getAreaname().equals("")&&
				dateList1.get(i).getContent().equals("")&&
				dateList1.get(i).getList().size()<1&&
				!dateList1.get(i).getDatastatus().equals("1"))							{
					// A blank area that came from the server is kept and marked "3" so the server
					// deletes it.
					dateList1.get(i).setDatastatus("3");
				}
			}
			// One AreaListModel2 per remaining dateList1 entry, in the same order, so index i in
			// bridalPlan's area list matches dateList1 index i, which the upload loop below relies
			// on.
			List<AreaListModel2> areaListModel2s = new ArrayList<AreaListModel2>();
			for (XiangAnAddModel xiangAnAddModel : dateList1) {
				AreaListModel2 areaListModel2 = new AreaListModel2();
				areaListModel2.setAreaname(xiangAnAddModel.getAreaname());
				areaListModel2.setContent(xiangAnAddModel.getContent());
				areaListModel2.setDatastatus(xiangAnAddModel.getDatastatus());
				List<LogoListModel> logoListModels = new ArrayList<LogoListModel>();
				// length counts images that are new (status 1) or marked deleted (status 3). Any
				// such image makes an area that is neither new nor deleted report datastatus "2".
				// Example: images with status 0, 1, 3 give length 2, so an existing area becomes
				// "2". Images with status 0, 0 give 0 and keep the area's own status.
				int length = xiangAnAddModel.getList().size();
				for (int i = 0; i < xiangAnAddModel.getList().size(); i++) {
					if(xiangAnAddModel.getList().get(i).status==3||xiangAnAddModel.getList().get(i).status==1)
					{}else
					{
						length--;
					}
					// One empty LogoListModel per image in list order, so logolist index n lines
					// up with image n; the loop below fills each entry according to the image's
					// status.
					LogoListModel bean = new LogoListModel();
					logoListModels.add(bean);
				}
				System.out.println("logoListModels>>"
						+ logoListModels.size());
				areaListModel2.setLogolist(logoListModels);
				if ((!(length == 0))&&!areaListModel2.getDatastatus().equals("1")&&!areaListModel2.getDatastatus().equals("3")) {
					areaListModel2.setDatastatus("2");
				}
				// The area id is copied unchanged; an area added on screen keeps the areaid it was
				// created with.
				areaListModel2.setAreaid(xiangAnAddModel.getAreaid());
				areaListModel2s.add(areaListModel2);
			}
			// Installed before any upload starts, because upload threads write into these entries
			// by index.
			bridalPlan.setArealist(areaListModel2s);
			// save() holds one count of its own until every upload has started, so an upload
			// that comes back early cannot find the count at zero.
			uploadnum.set(1);
			// 上传图片
			for (int i = 0; i < dateList1.size(); i++) {
				XiangAnAddModel xiangAnAddModel = dateList1.get(i);
				System.out.println("xiangAnAddModel>>"
						+ xiangAnAddModel.getList().size());
				System.out.println("bridalPlan>>"
						+ (bridalPlan.getArealist().get(i)).getLogolist()
								.size());
				// For each image the branches set datastatus, logoid and logo: an http path not
				// marked 3 with status 1 is sent as "1" with logoid "0"; any other http path not
				// marked 3 is sent as "0" with its server id; status 3 is sent as "3" with its id;
				// anything else is a local file to upload.
				for (int j = 0; j < xiangAnAddModel.getList().size(); j++) {
					final CustomGallery customGallery = xiangAnAddModel.getList().get(j);
					// Copied into finals so the upload thread can address the same logolist entry
					// after this loop has moved on.
					final int m = i;
					final int n = j;
					if (customGallery.sdcardPath.contains("http")
							&& customGallery.status != 3) {
						// An image appended by jsonDecodep carries the server URL and status 1, so
						// it needs no upload here, only the "1" marking.
						if(customGallery.status==1)
						{
							bridalPlan.getArealist().get(m)
							.getLogolist().get(n).setDatastatus("1");
							bridalPlan.getArealist().get(m)
									.getLogolist().get(n)
									.setLogoid("0");
							bridalPlan.getArealist().get(m)
									.getLogolist().get(n)
									.setLogo(customGallery.sdcardPath);
						}else
						{
							bridalPlan.getArealist().get(m)
							.getLogolist().get(n).setDatastatus("0");
							bridalPlan.getArealist().get(m)
									.getLogolist().get(n)
									.setLogoid(customGallery.id);
							bridalPlan.getArealist().get(m)
									.getLogolist().get(n)
									.setLogo(customGallery.sdcardPath);
						}
					} else if (customGallery.status == 3) {
						bridalPlan.getArealist().get(m)
								.getLogolist().get(n).setDatastatus("3");
						bridalPlan.getArealist().get(m)
								.getLogolist()
								.get(n).setLogoid(
										customGallery.id);
						// Every occurrence of "delete" is removed from the stored path before it
						// is sent.
						bridalPlan.getArealist().get(m)
						.getLogolist()
						.get(n).setLogo(
								customGallery.sdcardPath.replace("delete", ""));
					} 
					
					else {
						// Any other image is a local file not yet on the server. Each one raises
						// uploadnum before its thread starts. The thread lowers the count only
						// when the server answers status "0", and whichever lowers it to zero (a
						// thread, or save() below) submits the plan. A failed upload shows 上传失败
						// and closes the dialog; the count stays above zero and the plan is not
						// submitted.
						uploadnum.incrementAndGet();
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								// uploadImage comes from the com.alvatix.wedding.common Tools
								// class, not the imported one; it runs on this worker thread and
								// its reply is parsed as JSON.
								String result = com.alvatix.wedding.common.Tools.uploadImage(AppConfig.URL
										+ "?"
										+ "op=UploadLogo&type=bridalplanlogo&filename=img",
										customGallery.sdcardPath);
								try {
									System.out.println(">>>>m:"+m+">>>>n:"+n);
									JSONObject jsonObject = new JSONObject(result);
									// The entry is updated from result.logo before status is
									// checked; if result or logo is missing, getJSONObject or
									// getString throws JSONException and control falls through to
									// the failure toast below.
									bridalPlan.getArealist().get(m).getLogolist()
											.get(n).setDatastatus("1");
									bridalPlan.getArealist().get(m).getLogolist()
											.get(n).setLogoid("0");
									bridalPlan.getArealist()
											.get(m)
											.getLogolist()
											.get(n)
											.setLogo(
													jsonObject.getJSONObject("result")
															.getString("logo"));
									if ("0".equals(jsonObject.getString("status"))) {
										// The thread whose decrement reaches zero submits the plan
										// itself, staying on this worker thread as
										// InsertBridalPlan's SyncHttpClient requires.
										if (chargeIsUploadAll()) {
											InsertBridalPlan();
										}
										// Returning skips the failure toast, which is reached only
										// after a JSON error or a non-"0" status.
										return;
									}
								} catch (JSONException e) {
									e.printStackTrace();
									Log.e(getClass().getSimpleName(),
											"UploadLogo return json error!");
								}
								// Toasts and the dialog belong to the UI thread, so the failure
								// message and dismissal are posted there.
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										Toast.makeText(getApplicationContext(), "上传失败",
												Toast.LENGTH_SHORT).show();
										dismissProgressDialog();
									}
								});

							}
						}).start();
					}
				}
			}
	
			// save() drops its own count here. With nothing to upload, or every upload already
			// back, the plan is submitted at once. It still runs off the main thread, because
			// InsertBridalPlan posts through a SyncHttpClient, which blocks its caller.
			if(chargeIsUploadAll()){
				new Thread(new Runnable() {
					@Override
					public void run() {
						InsertBridalPlan();
					}
				}).start();
			}
		} else
			Toast.makeText(activity, "请输入案例名称和主题风格", Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Lowers uploadnum by one and reports whether this call brought it to zero; decrementAndGet is
	 * atomic, so only one caller sees zero. Example: two local images raise the count from 1 to 3;
	 * save() lowers it to 2, the first reply to 1, the second reply to 0, so that upload thread
	 * submits.
	 */
	boolean chargeIsUploadAll(){
		return uploadnum.decrementAndGet() == 0;
	}
	// 提交方案修改
	public void InsertBridalPlan() {
		// SyncHttpClient runs the request and its callbacks on the calling thread. This method
		// must therefore run on a background thread, and both callbacks hop to the UI thread
		// before touching views.
		SyncHttpClient client = new SyncHttpClient();
		// Request fields: userid from shared preferences with default "-1", op, planid, and the
		// whole plan as JSON in "content".
		RequestParams params = new RequestParams();
		params.add("userid", MySharedPreference.get("userid", "-1", getApplicationContext()));
		params.add("op", "UpdateBridalPlanDetail");
		params.add("planid", planid);
		Gson gson = new Gson();
		// Name and theme style are read at submit time, so text typed while uploads run is
		// included.
		bridalPlan.setMotifstyle(tv_plan_details_style.getText().toString());
		bridalPlan.setPlanid(planid);
		bridalPlan.setPlanname(tv_plan_details_name.getText().toString());
		// "lay_xiangan" gives plantype "2"; any other state, "lay_demo" included, gives "3".
		if(state.equals("lay_xiangan"))
			bridalPlan.setPlantype("2");
		else {
			bridalPlan.setPlantype("3");
		}
		// Gson serializes bridalPlan with the area list built in save(), whose image entries were
		// filled by the branches and upload threads, and the material list.
		String content = gson.toJson(bridalPlan);
		params.add("content", content);
		System.out.println("--content---" + content);
		System.out.println("--params---" + params);
		client.post(AppConfig.URL, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, final byte[] arg2) {
				// Both handlers post to the UI thread because SyncHttpClient invokes them on the
				// calling worker thread.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						try {
							String json = new String(arg2);
							JSONObject obj = new JSONObject(json);
							int status = obj.getInt("status");
							// Status 0 shows the server's result text and closes the screen; any
							// other status closes it without a message. A reply that is not JSON
							// or lacks "status" lands in the catch and leaves the screen open.
							switch (status) {
							case 0:
								String result = obj.getString("result");
								Toast.makeText(getApplicationContext(),
										result, Toast.LENGTH_SHORT).show();
								finish();
								break;

							default:
									finish();
								break;
							}

							System.out.println(">>>>>>>>>>>>>>>" + json);
							// finish() only schedules the close, so the dialog is still there to
							// dismiss.
							dismissProgressDialog();

						} catch (Exception e) {
							e.printStackTrace();
							dismissProgressDialog();
						}
					}
				});
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				// A transport failure or error HTTP status keeps the screen open with the edited
				// data in place.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(getApplicationContext(), "上传失败",
								Toast.LENGTH_SHORT).show();
						dismissProgressDialog();
					}
				});
			}
		});
	}

	/**
	 * Replaced with the server's area list by GetBridalPlanDetail.
	 */
	List<AreaListModel> arealist = new ArrayList<AreaListModel>();
	List<LogoListModel> logolist = new ArrayList<LogoListModel>();
	/**
	 * Working material list: replaced by the fetch, edited in place by the text watchers and
	 * delete button, and sent whole by save().
	 */
	List<MaterialListModel> materiallist = new ArrayList<MaterialListModel>();

	/**
	 * Working area list; indexList, SelectPoisiton and the area text watchers store indexes into
	 * it, and save() sends its entries in this order.
	 */
	private ArrayList<XiangAnAddModel> dateList1 = new ArrayList<XiangAnAddModel>();
	/**
	 * Receives the same area objects as dateList1 during the fetch.
	 */
	private ArrayList<XiangAnAddModel> cachelist = new ArrayList<XiangAnAddModel>();
	private ArrayList<XiangAnAddModel> dateList_upload = new ArrayList<XiangAnAddModel>(); // 待上传的数据集合
	public static boolean HY_request_login = false;
	/**
	 * MIME type used for the crop request and the gallery pick.
	 */
	public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Compared with resultCode in onActivityResult; its value 0 equals RESULT_CANCELED.
	 */
	public static final int NONE = 0;
	/**
	 * Request codes for the activity's own photo flow, capture (4), gallery pick (2) and crop (3);
	 * onActivityResult leads each into the next.
	 */
	public static final int PHOTOHRAPH = 4;// 拍照
	public static final int PHOTOZOOM = 2; // 缩放
	public static final int PHOTORESOULT = 3;// 结果
	/**
	 * Shared file path: the camera in initPopw writes here, the crop result is saved here, and
	 * MyThreadp uploads it from here.
	 */
	private String tmpImage = Environment.getExternalStorageDirectory() + "/te.jpg";
	/**
	 * Created during construction on the main thread, so its messages are handled there and
	 * jsonDecodep may update adapters.
	 */
	MyHandlerp myHandlerp = new MyHandlerp();
	ProjectAdapter aAdapter;
	XiangAnAdapter tAdapter;
	private PopupWindow popW;
	BridalPlan bridalPlan = new BridalPlan();
	/**
	 * Maps each visible material row to its materiallist index as a string; rows with status "3"
	 * are left out. Example: statuses "0","3","1" give ["0","2"]. Every ProjectAdapter constructor
	 * rebuilds it.
	 */
	List<String> wedManageBeans = new ArrayList<String>();
	List<GalleryAdapter> adapterList = new ArrayList<GalleryAdapter>();
	/**
	 * Scratch image list: the gallery and upload-reply paths replace it with a copy of the
	 * selected area's images plus new ones, then store it in that area; the
	 * SYSTEM_CAMERA_REQUESTCODE branch appends to whatever list it holds at that moment.
	 */
	ArrayList<CustomGallery> dataT = new ArrayList<CustomGallery>();
	ArrayList<CustomGallery> dataTtmp = new ArrayList<CustomGallery>();
	/**
	 * The number of image uploads still waiting for a success reply, plus one while save() is
	 * starting them; submission happens when it returns to 0. Upload threads lower it, so it is
	 * changed atomically.
	 */
	AtomicInteger uploadnum = new AtomicInteger();

	/**
	 * Set by initImageLoader, which XiangAnAdapter calls on every row bind before handing it to
	 * GalleryAdapter.
	 */
	ImageLoader imageLoader;

	/**
	 * Configures the ImageLoader singleton: disk caching, no in-memory caching in the display
	 * options, exact scaling, RGB_565 bitmaps, and a WeakMemoryCache as the memory cache.
	 */
	private void initImageLoader() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheOnDisc().imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(false)
				.build();

		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
				this).defaultDisplayImageOptions(options).memoryCache(
				new WeakMemoryCache());

		ImageLoaderConfiguration config = builder.build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
	}

	/**
	 * 根据需求自定义的图片帅选器
	 * 
	 */
	public class GalleryAdapter extends BaseAdapter {

		/**
		 * One placeholder per image not marked 3, holding that image's index in dataT. Example:
		 * dataT statuses 0, 3, 1 give placeholders with index 0 and 2, so grid cell 1 shows
		 * dataT[2].
		 */
		private ArrayList<CustomGallery> dataList = new ArrayList<CustomGallery>();
		/**
		 * The area's own image list as passed in, so marking or removing images here changes the
		 * area in dateList1 directly.
		 */
		private ArrayList<CustomGallery> dataT = new ArrayList<CustomGallery>();
		private LayoutInflater infalter;
		private Context mContext;
		private boolean isActionMultiplePick = false;
		private final int SYSTEM_CAMERA_REQUESTCODE = 1;
		private Uri imageFileUri = null;
		private final int TYPE_FILE_IMAGE = 1;
		ImageLoader imageLoader;
		Activity activity;
		GalleryAdapter adapter;
		MyGridView listview;
		/**
		 * The area row's list position, stored into SelectPoisiton when an image is tapped.
		 */
		int pos;

		/**
		 * Builds dataList the same way as notifyDataSetChanged, so the grid is correct before the
		 * first refresh.
		 */
		public GalleryAdapter(Context c, ImageLoader imageLoader,
				Activity activity, ArrayList<CustomGallery> data,
				MyGridView listview, int pos) {
			infalter = (LayoutInflater) c
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mContext = c;
			this.imageLoader = imageLoader;
			this.activity = activity;
			this.adapter = this;
			int index = 0;
			this.dataT = data;
			this.pos = pos;
			for (CustomGallery customGallery : data) {
				if (customGallery.status != 3) {
					CustomGallery bean = new CustomGallery();
					bean.index = index;
					dataList.add(bean);
				}
				index++;
			}
			this.listview = listview;
		}
		
		/**
		 * Recomputes the placeholders from dataT before notifying, so marks and removals made
		 * since the last bind change the cell count.
		 */
		public void notifyDataSetChanged() {
			dataList.clear();
			int index = 0;
			for (CustomGallery customGallery : dataT) {
				if (customGallery.status != 3) {
					CustomGallery bean = new CustomGallery();
					bean.index = index;
					dataList.add(bean);
				}
				index++;
			}
			super.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// Example: two visible images give three cells, and position 2 is the add tile drawn
			// in getView's else branch.
			return dataList.size() + 1; // 多出一个添加图片的显示
		}

		@Override
		public CustomGallery getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void setMultiplePick(boolean isMultiplePick) {
			this.isActionMultiplePick = isMultiplePick;
		}

		/**
		 * Selection flags live on the CustomGallery objects in dataT, so they are shared with the
		 * area's list.
		 */
		public void selectAll(boolean selection) {
			for (int i = 0; i < dataT.size(); i++) {
				dataT.get(i).isSeleted = selection;
			}
			notifyDataSetChanged();
		}

		public boolean isAllSelected() {
			boolean isAllSelected = true;

			for (int i = 0; i < dataT.size(); i++) {
				if (!dataT.get(i).isSeleted) {
					isAllSelected = false;
					break;
				}
			}
			return isAllSelected;
		}

		public boolean isAnySelected() {
			boolean isAnySelected = false;
			for (int i = 0; i < dataT.size(); i++) {
				if (dataT.get(i).isSeleted) {
					isAnySelected = true;
					break;
				}
			}
			return isAnySelected;
		}

		public ArrayList<CustomGallery> getSelected() {
			ArrayList<CustomGallery> selected = new ArrayList<CustomGallery>();
			for (int i = 0; i < dataT.size(); i++) {
				if (dataT.get(i).isSeleted) {
					selected.add(dataT.get(i));
				}
			}
			return selected;
		}

		public void addAll(ArrayList<CustomGallery> files) {
			try {
				this.dataT.clear();
				this.dataT.addAll(files);
			} catch (Exception e) {
				e.printStackTrace();
			}
			notifyDataSetChanged();
		}

		/**
		 * Toggles the flag on the image at that dataT position and mirrors it onto the check view
		 * found through v's ViewHolder tag.
		 */
		public void changeSelection(View v, int position) {
			if (dataT.get(position).isSeleted) {
				dataT.get(position).isSeleted = false;
			} else {
				dataT.get(position).isSeleted = true;
			}

			((ViewHolder) v.getTag()).imgQueueMultiSelected
					.setSelected(dataT.get(position).isSeleted);
		}

		public boolean is_lock = false;

		public class ViewHolder {
			ImageView imgQueue;
			ImageView imgQueueMultiSelected;
			RelativeLayout bg;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;
			// A fresh row is inflated on every call; convertView is not reused, so no earlier
			// listener survives into a new binding.
			convertView = infalter.inflate(R.layout.gallery_item, parent, false);
			holder = new ViewHolder();
			holder.imgQueue = (ImageView) convertView
					.findViewById(R.id.imgQueue);
			holder.imgQueueMultiSelected = (ImageView) convertView
					.findViewById(R.id.imgQueueMultiSelected);
			holder.bg = (RelativeLayout) convertView.findViewById(R.id.bg);
			holder.imgQueue.setScaleType(ImageView.ScaleType.FIT_XY);

			if (isActionMultiplePick) {
				holder.imgQueueMultiSelected.setVisibility(View.VISIBLE);
				holder.bg.setVisibility(View.GONE);
			} else {
				holder.imgQueueMultiSelected.setVisibility(View.GONE);
				holder.bg.setVisibility(View.VISIBLE);
			}
			// Positions below dataList.size() are images; the remaining last position is the add
			// tile.
			if (position < dataList.size()) {
				holder.imgQueue.setTag(position);

				System.out.println("sdcardPath>>>>"
						+ dataT
								.get(dataList.get(position).index).sdcardPath);
				try {
					if (dataT.get(dataList.get(position).index).sdcardPath
							.contains("http://")) {
						imageLoader
								.displayImage(
										dataT.get(
												dataList.get(position).index).sdcardPath,
										holder.imgQueue,
										new SimpleImageLoadingListener() {
											// The no_media drawable stands in while the image
											// loads.
											@Override
											public void onLoadingStarted(
													String imageUri, View view) {
												holder.imgQueue
														.setImageResource(R.drawable.no_media);
												super.onLoadingStarted(
														imageUri, view);
											}
										});
					} else {
						imageLoader
								.displayImage(
										"file://"
												+ dataT
														.get(dataList
																.get(position).index).sdcardPath,
										holder.imgQueue,
										new SimpleImageLoadingListener() {
											@Override
											public void onLoadingStarted(
													String imageUri, View view) {
												holder.imgQueue
														.setImageResource(R.drawable.no_media);
												super.onLoadingStarted(
														imageUri, view);
											}
										});
					}
					
					if (isActionMultiplePick) {
						holder.imgQueueMultiSelected
								.setSelected(dataList.get(position).isSeleted);
					}

					holder.imgQueue.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							// 点击事件
							if (dataT.get(dataList.get(position).index).status == 0) {
								// A status-0 image is only marked 3: it leaves the grid but stays
								// in the area so save() reports its deletion.
								dataT.get(dataList.get(position).index).status = 3;
							}
							// Checked after the first branch, so an image just marked 3 is not
							// also removed; a status-1 image is dropped from the list outright.
							if(dataT.get(dataList.get(position).index).status == 1)
							{
								dataT.remove(dataList.get(position).index);
							}

							// pos, the row's list position, becomes the target for later image
							// results.
							if (SelectPoisiton==-1||SelectPoisiton!=pos) {
								SelectPoisiton=pos;
								System.out.println("---position2->" + SelectPoisiton);
							}
							System.out.println("---position2->" + pos);

							// Rebuilds the placeholders from dataT so the tapped image leaves the
							// grid.
							adapter.notifyDataSetChanged();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				holder.imgQueue.setImageResource(R.drawable.add);
				holder.bg.setVisibility(View.GONE);
			}
			return convertView;
		}

		public void clearCache() {
			imageLoader.clearDiscCache();
			imageLoader.clearMemoryCache();
		}

		public void clear() {
			dataT.clear();
			notifyDataSetChanged();
		}

		private PopupWindow popW;

		/**
		 * The camera choice stores the output Uri here and on the activity, because
		 * onActivityResult reads the activity field to find the captured file; the album choice
		 * uses request code 200, whose result appends every returned path.
		 */
		public void initPopw() {
			View v = LayoutInflater.from(activity).inflate(
					R.layout.login_dialog1, null);
			popW = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);

			TextView cancle = (TextView) v.findViewById(R.id.login_dialog_cancel);
			cancle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					popW.dismiss();
				}
			});

			TextView camera = (TextView) v.findViewById(R.id.login_dialog_ok);
			camera.setText("相机");
			camera.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
					imageFileUri = getOutFileUri(TYPE_FILE_IMAGE);
					((XiangAnEditActivity) activity).imageFileUri = imageFileUri;
					intent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
					activity.startActivityForResult(intent,SYSTEM_CAMERA_REQUESTCODE);
					popW.dismiss();
				}
			});

			TextView album = (TextView) v.findViewById(R.id.login_dialog_neutral);
			album.setText("相册");
			album.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(Action.ACTION_MULTIPLE_PICK);
					activity.startActivityForResult(i, 200);
					popW.dismiss();
				}
			});
		}

		private Uri getOutFileUri(int type) {
			return Uri.fromFile(getOutFile(type));
		}

		/**
		 * Returns null after a toast when external storage is removed, and null when the
		 * MyPictures folder cannot be created; otherwise names a timestamped JPEG under
		 * Pictures/MyPictures without creating the file.
		 */
		private File getOutFile(int type) {
			File mediaFile = null;
			String state = Environment.getExternalStorageState();
			if (Environment.MEDIA_REMOVED.equals(state)) {
				Toast.makeText(activity, "oh,no, SD卡不存在",
						Toast.LENGTH_SHORT).show();
			} else {
				File mediaStorageDir = new File(
						Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
						"MyPictures");
				if (!mediaStorageDir.exists()) {
					if (!mediaStorageDir.mkdirs()) {
						Log.i("MyPictures", "创建图片存储路径目录失败");
						Log.i("MyPictures","mediaStorageDir : "+mediaStorageDir.getPath());
						return mediaFile;
					}
				}
				mediaFile =  new File(getFilePath(mediaStorageDir, type));
			}
			return mediaFile;
		}

		/**
		 * Builds "IMG_" plus a yyyyMMdd_HHmmss stamp plus ".jpg", so two calls within the same
		 * second yield the same name. Any type other than TYPE_FILE_IMAGE gives null, and new
		 * File(null) then throws NullPointerException.
		 */
		private String getFilePath(File mediaStorageDir, int type) {
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
			String filePath = mediaStorageDir.getPath() + File.separator;
			if (type == TYPE_FILE_IMAGE) {
				filePath += "IMG_" + timeStamp + ".jpg";
			} else {
				filePath = null;
			}
			return filePath;
		}

		private boolean checkCameraHardWare(Context context) {
			if (context.getPackageManager().hasSystemFeature(
					PackageManager.FEATURE_CAMERA)) {
				return true;
			} else {
				return false;
			}
		}

	}

	/**
	 * Dispatches on request code: 200 and SYSTEM_CAMERA_REQUESTCODE add local images to the
	 * selected area directly, while PHOTOHRAPH, PHOTOZOOM and PHOTORESOULT chain capture or pick
	 * into crop and then upload. Each area update indexes dateList1 with SelectPoisiton, which
	 * must already hold a valid index.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("---position1->" + SelectPoisiton);
		
		// all_path holds the picked file paths; each becomes a status-1 image after the area's
		// existing ones.
		if (requestCode == 200 && resultCode == RESULT_OK) {
			final String[] all_path = data.getStringArrayExtra("all_path");
			ArrayList<CustomGallery> cacheList = new ArrayList<CustomGallery>();
			cacheList.addAll(dateList1.get(SelectPoisiton).getList());
			dataT = new ArrayList<CustomGallery>();
			dataT.addAll(cacheList);
			for (String string : all_path) {
				CustomGallery item = new CustomGallery();
				item.sdcardPath = string;
				item.status = 1;
				dataT.add(item);
			}
			String areaid = dateList1.get(SelectPoisiton).getAreaid();
			// The area is replaced by a new model with the same name, content, status and id and
			// the extended image list; the rebuilt adapter then binds the new list.
			dateList1.set(SelectPoisiton,
					new XiangAnAddModel(dateList1.get(SelectPoisiton).getAreaname(),
							dateList1.get(SelectPoisiton).getContent(), dataT,
							dateList1.get(SelectPoisiton).getDatastatus(),areaid));
			tAdapter.notifyDataSetChanged();
		}
		
		if (requestCode == SYSTEM_CAMERA_REQUESTCODE && resultCode == RESULT_OK) {
			 CustomGallery item = new CustomGallery();
			 // The captured file is found through the Uri saved by GalleryAdapter's camera button;
			 // getEncodedPath keeps any percent-escapes in the path.
			 item.sdcardPath = imageFileUri.getEncodedPath();
			 item.status = 1;
			 dataT.add(item);
			 String areaid = dateList1.get(SelectPoisiton).getAreaid();
			 dateList1.set(SelectPoisiton,
			 new XiangAnAddModel(dateList1.get(SelectPoisiton).getAreaname(),
			 dateList1.get(SelectPoisiton).getContent(), dataT,
			 dateList1.get(SelectPoisiton).getDatastatus(),areaid));
			 tAdapter.notifyDataSetChanged();
		}
		
		// Since 0 is RESULT_CANCELED, this block runs for RESULT_OK or any other non-cancel
		// result.
		if (resultCode != NONE) {
			// Checked before the data test because a capture with EXTRA_OUTPUT can return no
			// Intent; the photo is read from tmpImage instead.
			if (requestCode == PHOTOHRAPH) {
				File picture = new File(tmpImage);
				startPhotoZoom(Uri.fromFile(picture));
			}
			if (data != null) {
				// The gallery's content Uri goes straight to the crop screen.
				if (requestCode == PHOTOZOOM) {
					startPhotoZoom(data.getData());
				}
				// The crop returns its bitmap in the "data" extra; it is written to tmpImage at
				// JPEG quality 100, MyThreadp uploads that file, and the reply reaches jsonDecodep
				// through myHandlerp.
				if (requestCode == PHOTORESOULT) {
					Bundle extras = data.getExtras();

					if (extras != null) {
						Bitmap photo = extras.getParcelable("data");
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						photo.compress(Bitmap.CompressFormat.JPEG, 75, stream);
						savePicToSdcard(photo, tmpImage);
						MyThreadp mp = new MyThreadp();
						new Thread(mp).start();
					}
				}
			}
		}
	}

	// 获取方案详情
	private void GetBridalPlanDetail() {
		// Shows the dialog, then requests the plan by op, userid and planid; both callbacks
		// dismiss it on each path.
		showProgressDialog();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("op", "GetBridalPlanDetail");
		params.add("userid",
				MySharedPreference.get("userid", "-1", getApplicationContext()));
		params.add("planid", planid);
		System.out.println("--GetBridalPlanDetail-->" + params);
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
				String result = new String(arg2);
				try {
					JSONObject obj = new JSONObject(result);
					int status = obj.getInt("status");
					switch (status) {
					case 0:
						String reslut = obj.getString("result");
						System.out.println("--GetBridalPlanDetail-->" + reslut);
						Gson gson = new Gson();
						Type type = new TypeToken<BridalPlanDetailModel>() {
						}.getType();
						// The reply's result string is parsed by Gson into BridalPlanDetailModel.
						planBean = gson.fromJson(reslut, type);
						tv_plan_details_name.setText(planBean.getPlanname());
						tv_plan_details_style.setText(planBean
								.getMotifstyle());
						// Both working lists are replaced with the server's; materiallist is then
						// the list the material adapter edits.
						arealist = planBean.getArealist();
						materiallist = planBean.getMateriallist();
						// Each server area becomes an XiangAnAddModel with its name, content,
						// status and id, and each logo becomes a CustomGallery whose sdcardPath is
						// the logo URL and id the logo id; status is left as CustomGallery sets
						// it.
						for (int i = 0; i < planBean.getArealist().size(); i++) {
							XiangAnAddModel xiangAnAddModel = new XiangAnAddModel();
							xiangAnAddModel.setAreaname(planBean.getArealist()
									.get(i).getAreaname());
							xiangAnAddModel.setContent(planBean.getArealist()
									.get(i).getContent());
							xiangAnAddModel.setDatastatus(planBean
									.getArealist().get(i).getDatastatus());
							xiangAnAddModel.setAreaid(planBean.getArealist()
									.get(i).getAreaid());
							ArrayList<CustomGallery> list = new ArrayList<CustomGallery>();
							System.out.println("planBean.getArealist().size()>>> "
											+ xiangAnAddModel.getList().size());
							// A fresh list per area keeps image lists from being shared between
							// areas. setList runs inside the logo loop, so an area with no logos
							// keeps the list its model was constructed with.
							dataT = new ArrayList<CustomGallery>();
							logolist = planBean.getArealist().get(i)
									.getLogolist();
							for (int j = 0; j < planBean.getArealist()
									.get(i).getLogolist().size(); j++) {
								CustomGallery bean = new CustomGallery();
								bean.sdcardPath = planBean.getArealist()
										.get(i).getLogolist().get(j)
										.getLogo();
								bean.id = planBean.getArealist().get(i)
										.getLogolist().get(j).getLogoid();
								dataT.add(bean);
								xiangAnAddModel.setList(dataT);
							}
							// The same model object goes into both lists.
							dateList1.add(xiangAnAddModel);
							cachelist.add(xiangAnAddModel);
						}
						// Adapters are rebuilt now that data is present, replacing the empty ones
						// from HY_init.
						tAdapter = new XiangAnAdapter();
						listview_anli.setAdapter(tAdapter);
						Tools.setListViewHeightBasedOnChildren(listview_anli);
						tAdapter.notifyDataSetChanged();

						aAdapter = new ProjectAdapter();
						listview_project.setAdapter(aAdapter);
						aAdapter.notifyDataSetChanged();

						break;

					// Any non-zero status shows the server's message and leaves the edit fields
					// empty.
					default:
						Toast.makeText(getApplicationContext(),
								obj.getString("result"), Toast.LENGTH_SHORT)
								.show();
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
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// Crop request: 4:3 aspect, 300 by 235 output, with the bitmap returned in the result
		// Intent rather than a file; the result arrives as PHOTORESOULT.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 4);
		intent.putExtra("aspectY", 3);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 235);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT);
	}

	/**
	 * 处理图片上传接口返回的结果
	 */
	private void jsonDecodep(String jsonContent) {
		// Handles the upload reply for a cropped photo: on status "0" the logo URL from the nested
		// result object becomes a status-1 image appended to the area at SelectPoisiton, which
		// save() later sends through its http branch without uploading again. Other statuses show
		// the server's result text.
		try {
			JSONObject json = new JSONObject(jsonContent);
			String status = json.getString("status");
			if ("0".equals(status)) {
				try {
					String result2 = json.getString("result");
					System.out.println("---result-" + result2);
					// result is read as a string and parsed again; getString returns the JSON text
					// of a nested object, so this accepts either form.
					String logo = new JSONObject(result2).getString("logo");
					ArrayList<CustomGallery> cacheList = new ArrayList<CustomGallery>();
					cacheList.addAll(dateList1.get(SelectPoisiton).getList());
					dataT = new ArrayList<CustomGallery>();
					dataT.addAll(cacheList);
					CustomGallery aCustomGallery = new CustomGallery();
					aCustomGallery.sdcardPath = logo;
					aCustomGallery.status = 1;
					dataT.add(aCustomGallery);
					String areaid = dateList1.get(SelectPoisiton).getAreaid();
					dateList1.set(
							SelectPoisiton,
							new XiangAnAddModel(dateList1.get(SelectPoisiton)
									.getAreaname(),
									dateList1.get(SelectPoisiton).getContent(),
									dataT, dateList1.get(SelectPoisiton)
											.getDatastatus(),areaid));
					tAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}

				if ("-2".equals(status)) {
					Toast.makeText(getApplicationContext(), "上传失败",
							Toast.LENGTH_SHORT).show();
				}

				if ("-1".equals(status)) {
					Toast.makeText(getApplicationContext(), "必填信息不能为空",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Log.d("", "获取数据失败！status = " + status);
				Toast.makeText(getApplicationContext(),
						json.getString("result"), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Receives MyThreadp's upload reply on the main thread and passes it to jsonDecodep.
	 */
	class MyHandlerp extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only what 0, carrying the reply string, is handled.
			switch (msg.what) {
			case 0:
				String jsonString = (String) msg.obj;
				System.out.println("XXXXXXXXX" + msg);
				XiangAnEditActivity.this.jsonDecodep(jsonString);
			}

		}
	}

	/**
	 * Runs the cropped-photo upload off the main thread: waits one second, posts tmpImage through
	 * post(), and hands the reply to myHandlerp. An exception is only printed, so no message is
	 * sent and no toast appears.
	 */
	class MyThreadp implements Runnable {
		public void run() {
			try {
				Thread.sleep(1000);
				String file = tmpImage;
				String url = AppConfig.URL + "?op=UploadLogo&filename=img"
						+ "&type=bridalplanlogo";
				String json = XiangAnEditActivity.this.post(file, url);
				System.out.println("json>>" + json);
				myHandlerp.sendMessage(myHandlerp.obtainMessage(0, json));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Writes the bitmap as JPEG at quality 100 to the given path and returns the path; a null
	 * bitmap writes nothing and still returns the path, and an IOException returns "".
	 */
	private String savePicToSdcard(Bitmap bitmap, String name) {
		OutputStream o = null;
		if (bitmap != null) {
			File destFile = new File(name);
			try {
				o = new FileOutputStream(destFile);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, o);
				o.flush();
				o.close();
			} catch (IOException e) {
				name = "";
			}
		}
		return name;
	}

	/**
	 * Blocking multipart POST of one file under the part name "img", so it must run off the main
	 * thread. Returns the response body decoded as UTF-8, or "" when there is none, and shuts the
	 * client's connections down after each call.
	 */
	public String post(String pathToOurFile, String urlServer) throws Exception {
		HttpClient httpclient = new DefaultHttpClient();
		httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
				HttpVersion.HTTP_1_1);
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
			// consumeContent releases the response stream before the shutdown below.
			resEntity.consumeContent();
		}
		httpclient.getConnectionManager().shutdown();
		return json;
	}

	/**
	 * Shows the material rows; positions map through wedManageBeans, so rows marked "3" are hidden
	 * but stay in materiallist for save().
	 */
	class ProjectAdapter extends BaseAdapter {
		final int VIEW_TYPE = 2;
		final int TYPE_1 = 0;
		final int TYPE_2 = 1;
		boolean isclick;
		LayoutInflater inflater;

		/**
		 * Rebuilds the shared wedManageBeans, which the text watchers also read; creating any
		 * ProjectAdapter therefore changes the mapping for all existing rows.
		 */
		public ProjectAdapter() {
			int index = 0;
			wedManageBeans.clear();
			for (MaterialListModel model : materiallist) {
				if(model.getDatastatus().equals("3"))
				{}else
				{
					wedManageBeans.add(String.valueOf(index));
				}
				index++;
			}
		}

		/**
		 * Instead of refreshing, each call builds and installs a new adapter so the mapping is
		 * recomputed; super.notifyDataSetChanged is not called.
		 */
		public void notifyDataSetChanged() {
			aAdapter = new ProjectAdapter();
			listview_project.setAdapter(aAdapter);
		}

		@Override
		public int getCount() {
			int count;
			// A null materiallist gives no rows.
			if (materiallist == null) {
				count = 0;
			} else {
				Log.i("TAG", "getCount()" + wedManageBeans.size());
				count = wedManageBeans.size();
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder2 holder2 = null;
			// A fresh row view per call, so each EditText carries exactly one set of watchers.
			inflater = LayoutInflater.from(activity);
			convertView = inflater.inflate(R.layout.item_xiangan_project_body,
					parent, false);
			holder2 = new ViewHolder2();
			holder2.tv_input = (EditText) convertView
					.findViewById(R.id.tv_input);
			holder2.tv_count = (EditText) convertView
					.findViewById(R.id.tv_count);
			holder2.tv_price = (EditText) convertView
					.findViewById(R.id.tv_price);
			holder2.img_del = (ImageView) convertView
					.findViewById(R.id.img_del);
			holder2.lay_del = (LinearLayout) convertView
					.findViewById(R.id.lay_del);
			convertView.setTag(holder2);
			
			// Text is filled in before the watchers are attached, so loading values does not mark
			// the row "2".
			holder2.tv_input.setText(materiallist.get(Integer.valueOf(wedManageBeans.get(position))).getMaterialname());
			holder2.tv_count.setText(materiallist.get(Integer.valueOf(wedManageBeans.get(position))).getNumber());
			holder2.tv_price.setText(materiallist.get(Integer.valueOf(wedManageBeans.get(position))).getTotalprice());

			// 监听器内部再通过 wedManageBeans 映射到 materiallist 的下标，这里传入列表位置
			holder2.tv_input.addTextChangedListener(new MyTextChange(position));
			holder2.tv_count.addTextChangedListener(new NumTextChange(position));
			holder2.tv_price.addTextChangedListener(new PriceTextChange(position));

			holder2.lay_del.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// 设置状态为删除
					materiallist.get(Integer.valueOf(wedManageBeans.get(position))).setDatastatus("3");
					aAdapter.notifyDataSetChanged();
				}
			});

			return convertView;
		}
	}

	/**
	 * Shows the area rows; each row's text fields, delete link and image grid work on the
	 * dateList1 entry its indexList slot names.
	 */
	class XiangAnAdapter extends BaseAdapter {
		LayoutInflater inflater;
		ViewHolder1 holder1;

		/**
		 * indexList is a field with an initializer, which runs before this body, so it is empty
		 * when the loop starts.
		 */
		public XiangAnAdapter() {
			int index = 0;
			for (XiangAnAddModel model : dateList1) {
				if(model.getDatastatus().equals("3"))
				{}else
				{
					indexList.add(index+"");
				}
				index++;
			}
		}

		/**
		 * As in ProjectAdapter, a new adapter replaces this one so indexList is recomputed.
		 */
		public void notifyDataSetChanged() {
			tAdapter = new XiangAnAdapter();
			listview_anli.setAdapter(tAdapter);
		}

		@Override
		public int getCount() {
			return dateList1 == null ? 0 : indexList.size();
		}

		@Override
		public Object getItem(int position) {
			return indexList.size();
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		List<String> indexList = new ArrayList<String>();
		String as = "";
		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {
			holder1 = null;
			// Unlike ProjectAdapter, rows are reused when the ListView passes a convertView; the
			// holder then comes from its tag.
			if (convertView == null) {
				inflater = LayoutInflater.from(activity);
				convertView = inflater.inflate(R.layout.item_add_xiangan,parent, false);
				holder1 = new ViewHolder1();
				holder1.tv_yingbin = (EditText) convertView.findViewById(R.id.tv_yingbin);
				holder1.tv_miaoshu = (EditText) convertView.findViewById(R.id.tv_miaoshu);
				holder1.tv_del = (TextView) convertView.findViewById(R.id.tv_del);
				holder1.imageList = (MyGridView) convertView.findViewById(R.id.imageList);
				holder1.mScrollView = (HorizontalScrollView) convertView.findViewById(R.id.mScrollView);
				holder1.imgQueue = (ImageView) convertView.findViewById(R.id.imgQueue);
				holder1.lay_image = (LinearLayout) convertView.findViewById(R.id.lay_image);
				convertView.setTag(holder1);
			} else {
				holder1 = (ViewHolder1) convertView.getTag();
			}
			
			// Example: indexList ["0","2"] makes position 1 show dateList1 entry 2.
			holder1.tv_yingbin.setText(dateList1.get(Integer.valueOf(indexList.get(position))).getAreaname());
			holder1.tv_miaoshu.setText(dateList1.get(Integer.valueOf(indexList.get(position))).getContent());

			holder1.tv_del.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Marking "3" hides the area after the rebuild, and save() sends it as
					// deleted.
					dateList1.get(Integer.valueOf(indexList.get(position))).setDatastatus("3");
					tAdapter = new XiangAnAdapter();
					listview_anli.setAdapter(tAdapter);
					Tools.setListViewHeightBasedOnChildren(listview_anli);
					tAdapter.notifyDataSetChanged();
				}
			});

			addList(holder1,Integer.valueOf(indexList.get(position)));

			holder1.tv_yingbin.addTextChangedListener(new MyAreaChange(Integer.valueOf(indexList.get(position))));
			holder1.tv_miaoshu.addTextChangedListener(new MyContentChange(Integer.valueOf(indexList.get(position))));

			// initImageLoader runs on every bind.
			initImageLoader();

			// The grid adapter gets the area's own image list and this row's list position.
			GalleryAdapter adapter = new GalleryAdapter(
					getApplicationContext(), imageLoader, activity,
					dateList1.get(Integer.valueOf(indexList.get(position))).getList(),
					holder1.imageList, position);
			holder1.imageList.setAdapter(adapter);
			// One column per image, including those marked 3, plus the add tile, each half the
			// display wide. Example: on a 1080-pixel-wide display, two images give 3 columns, a
			// 1620-pixel grid and 540-pixel columns, which the HorizontalScrollView scrolls.
			int numColumList = dateList1.get(Integer.valueOf(indexList.get(position))).getList().size() + 1;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(wm.getDefaultDisplay().getWidth() * numColumList / 2, LinearLayout.LayoutParams.WRAP_CONTENT);
			holder1.imageList.setLayoutParams(params);
			holder1.imageList.setColumnWidth(wm.getDefaultDisplay().getWidth() / 2);
			holder1.imageList.setNumColumns(numColumList);
			holder1.imageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View view,
						int position2, long arg3) {
					if(dateList1.get(Integer.valueOf(indexList.get(position))).getList().size()>0)
					{
						if (position2 == dateList1.get(Integer.valueOf(indexList.get(position))).getList().size()) {
							SelectPoisiton = Integer.valueOf(indexList.get(position));
						}
					}else
					{
						SelectPoisiton = Integer.valueOf(indexList.get(position));
					}
					
					// Whatever the branches above chose, SelectPoisiton ends as this area's
					// dateList1 index, the slot that onActivityResult and jsonDecodep add images
					// to.
					SelectPoisiton = Integer.valueOf(indexList.get(position));
					// Counts images marked 3, which are hidden, so the limit below applies to
					// visible ones. Example: five images with two marked 3 leave three visible, so
					// the picker opens; four visible shows the limit toast.
					int size = 0;
					for (int i = 0; i < dateList1.get(Integer.valueOf(indexList.get(position))).getList().size(); i++) {
						if(dateList1.get(Integer.valueOf(indexList.get(position))).getList().get(i).status == 3)
						{
							size++;
						}
					}
					System.out.println("---size22-"+dateList1.get(Integer.valueOf(indexList.get(position))).getList().size()+"---"+size);
					if(dateList1.get(Integer.valueOf(indexList.get(position))).getList().size()-size<4)
					{
						// The activity-level popup is built once and reused.
						if (popW == null) {
							initPopw();
						}
						popW.showAtLocation(view, Gravity.CENTER, 0, 0);
					}else{
						Toast.makeText(getApplicationContext(), "每个区域只能添加四张照片哦", Toast.LENGTH_SHORT).show();
					}
				}
			});

			return convertView;
		}

	}

	/**
	 * Photo source popup: the camera choice writes te.jpg on external storage, the same path as
	 * tmpImage, and returns as PHOTOHRAPH; the album choice returns as PHOTOZOOM. Both lead to
	 * startPhotoZoom and then MyThreadp's upload.
	 */
	public void initPopw() {
		View v = LayoutInflater.from(activity).inflate(R.layout.popw_photo, null);
		popW = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);

		TextView cancle = (TextView) v.findViewById(R.id.login_dialog_cancel);
		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popW.dismiss();
			}
		});

		TextView camera = (TextView) v.findViewById(R.id.login_dialog_ok);
		camera.setText("拍照");
		camera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent;
				intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
						Environment.getExternalStorageDirectory(), "te.jpg")));
				startActivityForResult(intent, PHOTOHRAPH);
				popW.dismiss();
			}
		});

		TextView album = (TextView) v.findViewById(R.id.login_dialog_neutral);
		album.setText("从相册选择");
		album.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent;
				intent = new Intent(Intent.ACTION_GET_CONTENT, null);
				intent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						IMAGE_UNSPECIFIED);
				startActivityForResult(intent, PHOTOZOOM);
				popW.dismiss();
			}
		});
	}

	/**
	 * Scrolls the row's HorizontalScrollView by dip2px of 180 per image plus one for the add tile.
	 * Example: two images pass 540 to dip2px. The Runnable is posted with a 5 ms delay, so it runs
	 * after the current bind returns.
	 */
	private void addList(ViewHolder1 hodlerP, int position) {
		hodlerP.imageList.setFocusable(false);
		Handler handler = new Handler();
		final ViewHolder1 holder = hodlerP;
		final int mposition = position;
		Runnable updateThread = new Runnable() {
			public void run() {
				holder.mScrollView.scrollTo(com.alvatix.wedding.common.Tools.dip2px(getApplicationContext(),(180)*(dateList1.get(mposition).getList().size()+1)),0);
			}
		};
		handler.postDelayed(updateThread, 5);
	}

	/**
	 * Matched in onActivityResult for GalleryAdapter's camera choice, which uses the same value.
	 */
	private final int SYSTEM_CAMERA_REQUESTCODE = 1;// 请求码
	private final int MYAPP_CAMERA_REQUESTCODE = 2;// 请求码
	/**
	 * Set by GalleryAdapter's camera button before capture and read when the capture result
	 * arrives.
	 */
	public Uri imageFileUri = null;
	 private final int TYPE_FILE_IMAGE = 1;  
	 private final int TYPE_FILE_VEDIO = 2; 

	private boolean checkCameraHardWare(Context context) {
		if (context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA)) {
			return true;
		} else {
			return false;
		}
	}

	  /**
	   * Same rules as GalleryAdapter.getOutFile: null after a toast when storage is removed, null
	   * when the folder cannot be made, otherwise an uncreated timestamped file.
	   */
	  private File getOutFile(int type) {  
	        File mediaFile = null;  
	        String state = Environment.getExternalStorageState();  
	        if (Environment.MEDIA_REMOVED.equals(state)) {  
	            Toast.makeText(activity, "oh,no, SD卡不存在",
						Toast.LENGTH_SHORT).show();   
	        } else {  
	            File mediaStorageDir = new File(  
	                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),  
	                    "MyPictures");  
	            if (!mediaStorageDir.exists()) {  
	                if (!mediaStorageDir.mkdirs()) {  
	                    Log.i("MyPictures", "创建图片存储路径目录失败");  
	                    Log.i("MyPictures","mediaStorageDir : "+mediaStorageDir.getPath());  
	                    return mediaFile;  
	                }  
	            }  
	            mediaFile =  new File(getFilePath(mediaStorageDir, type));  
	        }  
	        return mediaFile;  
	    }  
	      
	    /**
	     * Same naming as GalleryAdapter.getFilePath; non-image types give null.
	     */
	    private String getFilePath(File mediaStorageDir, int type) {  
	        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());  
	        String filePath = mediaStorageDir.getPath() + File.separator;  
	        if (type == TYPE_FILE_IMAGE) {  
	            filePath += "IMG_" + timeStamp + ".jpg";  
	        } else {  
	            filePath = null;  
	        }  
	        return filePath;  
	    }  
	    
	    /** 
	     * 拍照输出文件的Uri
	     */  
	    private Uri getOutFileUri(int type) {  
	        return Uri.fromFile(getOutFile(type));  
	    }  
	    
	/**
	 * -1 until an area's image grid is tapped; afterwards the index of the area that receives new
	 * images.
	 */
	int SelectPoisiton=-1;

	/**
	 * pos is a dateList1 index fixed at bind time. The bounds check ignores edits for indexes
	 * beyond the list, for example after save() removed blank areas. A status of "1" stays "1";
	 * any other value, "3" included, becomes "2".
	 */
	class MyContentChange implements TextWatcher{
		int pos;
		public MyContentChange(int pos) {
			this.pos = pos;
		}
		@Override
		public void afterTextChanged(Editable s) {
			if(pos <dateList1.size()){
				dateList1.get(pos).setContent(s.toString());
				if (dateList1.get(pos).getDatastatus().equals("1")) {
					dateList1.get(pos).setDatastatus("1");
				} else {
					dateList1.get(pos).setDatastatus("2");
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
	 * Same rules as MyContentChange, applied to the area name.
	 */
	class MyAreaChange implements TextWatcher{
		int pos;
		public MyAreaChange(int pos) {
			this.pos = pos;
		}
		@Override
		public void afterTextChanged(Editable s) {
			if(pos <dateList1.size()){
				dateList1.get(pos).setAreaname(s.toString());
				if (dateList1.get(pos).getDatastatus().equals("1")) {
					dateList1.get(pos).setDatastatus("1");
				} else {
					dateList1.get(pos).setDatastatus("2");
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
	 * position is the on-screen row; it is mapped through wedManageBeans when the text changes, so
	 * the mapping current at that moment decides which materiallist entry is written. -1 is the
	 * field's default.
	 */
	class MyTextChange implements TextWatcher {
		int position = -1;
		public MyTextChange(int position) {
			this.position = position;
		}

		@Override
		public void afterTextChanged(Editable s) {
			System.out.println("position11+" + position);
			if (position != -1) {
				materiallist.get(Integer.valueOf(wedManageBeans.get(position))).setMaterialname(s.toString());
				if (materiallist.get(Integer.valueOf(wedManageBeans.get(position))).getDatastatus().equals("1")) {
					materiallist.get(Integer.valueOf(wedManageBeans.get(position))).setDatastatus("1");
				} else {
					materiallist.get(Integer.valueOf(wedManageBeans.get(position))).setDatastatus("2");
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

	class NumTextChange implements TextWatcher {

		int position = -1;

		public NumTextChange(int position) {
			this.position = position;
		}

		@Override
		public void afterTextChanged(Editable s) {
			// An emptied count field is stored as "0"; any other text is stored as typed.
			String num = "0";
			if (!s.toString().equals(""))
				num = s.toString();
			if (position != -1) {
				materiallist.get(Integer.valueOf(wedManageBeans.get(position))).setNumber(num);
				if (materiallist.get(Integer.valueOf(wedManageBeans.get(position))).getDatastatus().equals("1")) {
					materiallist.get(Integer.valueOf(wedManageBeans.get(position))).setDatastatus("1");
				} else {
					materiallist.get(Integer.valueOf(wedManageBeans.get(position))).setDatastatus("2");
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

	class PriceTextChange implements TextWatcher {

		int position = -1;

		public PriceTextChange(int position) {
			this.position = position;
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (position != -1) {
				// Price text is stored as typed, so an emptied field stores "".
				materiallist.get(Integer.valueOf(wedManageBeans.get(position))).setTotalprice(s.toString());
				
				if (materiallist.get(Integer.valueOf(wedManageBeans.get(position))).getDatastatus().equals("1")) {
					materiallist.get(Integer.valueOf(wedManageBeans.get(position))).setDatastatus("1");
				} else {
					materiallist.get(Integer.valueOf(wedManageBeans.get(position))).setDatastatus("2");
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
	 * Views of one area row, kept as the row's tag so reused rows skip the lookups.
	 */
	public class ViewHolder1 {
		public MyGridView imageList;
		ImageView imgQueue;
		LinearLayout lay_image;
		public EditText tv_yingbin;
		public EditText tv_miaoshu;
		TextView tv_del;
		HorizontalScrollView mScrollView;
	}

	/**
	 * Views of one material row.
	 */
	public class ViewHolder2 {
		EditText tv_input;
		EditText tv_count;
		EditText tv_price;
		ImageView img_del;
		LinearLayout lay_del;
	}
}
