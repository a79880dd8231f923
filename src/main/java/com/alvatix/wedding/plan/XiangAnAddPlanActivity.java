/*
 * Builds a new wedding plan or case from editable area rows (name, description, up to four photos
 * each) and material rows (name, count, price), then posts the whole plan as JSON. HY_init seeds
 * three default areas and three blank material rows. XiangAnAdapter and ProjectAdapter render
 * dateList1 and materiallist through index lists that skip rows whose datastatus is "3", and
 * TextWatchers write each edit back into those lists by index. Photos arrive through
 * onActivityResult from the multi-pick or camera activities, or through a crop flow that uploads
 * at once via MyThreadp and MyHandlerp. save prunes blank rows, builds bridalPlan, uploads new
 * local photos on worker threads and calls InsertBridalPlan once uploadnum falls to zero.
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

public class XiangAnAddPlanActivity extends HY_BaseEasyActivity {

	@ViewInject(R.id.listview_anli)
	ListView listview_anli;
	@ViewInject(R.id.listview_project)
	ListView listview_project;
	@ViewInject(R.id.tv_title)
	TextView tv_title;
	@ViewInject(R.id.tv_title_anli)
	TextView tv_title_anli;
	@ViewInject(R.id.tv_plan_details_name)
	EditText tv_plan_details_name;
	@ViewInject(R.id.tv_plan_details_style)
	EditText tv_plan_details_style;
	/**
	 * Both adapters snapshot their index lists in their constructors, so callers build a fresh
	 * instance whenever rows are added or removed, rather than only notifying the old one.
	 */
	XiangAnAdapter tAdapter;
	ProjectAdapter aAdapter;
	/**
	 * Filled only by GetBridalPlanDetail, from the server's GetBridalPlanDetail reply.
	 */
	BridalPlanDetailModel planBean;
	String planid;
	/**
	 * The request body for InsertBridalPlan: save fills its area and material lists, upload
	 * threads fill its logo entries, and InsertBridalPlan adds name, style and type before Gson
	 * serializes it.
	 */
	BridalPlan bridalPlan = new BridalPlan();
	/**
	 * Area rows in edit order; XiangAnAdapter, MyAreaChange, MyContentChange, onActivityResult,
	 * jsonDecodep and save all address it by index, and SelectPoisiton holds an index into it.
	 */
	private ArrayList<XiangAnAddModel> dateList1 = new ArrayList<XiangAnAddModel>();
	private ArrayList<XiangAnAddModel> cachelist = new ArrayList<XiangAnAddModel>();
	private ArrayList<XiangAnAddModel> dateList_upload = new ArrayList<XiangAnAddModel>();
	/**
	 * materiallist indexes, as strings, of material rows whose datastatus is not "3";
	 * ProjectAdapter's constructor rebuilds it. Display row p shows
	 * materiallist.get(Integer.valueOf(wedManageBeans.get(p))): with statuses "1","3","1" it holds
	 * ["0","2"], so display row 1 edits material 2.
	 */
	List<String> wedManageBeans = new ArrayList<String>();
	/**
	 * Request code the gallery popup uses for the system camera; onActivityResult reads
	 * imageFileUri when a result comes back with it.
	 */
	private final int SYSTEM_CAMERA_REQUESTCODE = 1;
	private PopupWindow popW;
	private final int MYAPP_CAMERA_REQUESTCODE = 2;
	/**
	 * Output location of the system-camera photo; onActivityResult takes its encoded path as the
	 * new photo's file path.
	 */
	public Uri imageFileUri = null;
	private final int TYPE_FILE_IMAGE = 1;
	private final int TYPE_FILE_VEDIO = 2;
	List<GalleryAdapter> adapterList = new ArrayList<GalleryAdapter>();
	/**
	 * Working photo list for the area being edited; onActivityResult (multi-pick),
	 * GetBridalPlanDetail and jsonDecodep replace it with a new list, while the camera branch of
	 * onActivityResult appends to the list it currently holds.
	 */
	ArrayList<CustomGallery> dataT = new ArrayList<CustomGallery>();
	ArrayList<CustomGallery> dataTtmp = new ArrayList<CustomGallery>();
	/**
	 * dateList1 index of the area whose gallery was last tapped, or -1 before any tap;
	 * onActivityResult and jsonDecodep add photos to that row, so it must be set before a picker
	 * returns.
	 */
	int SelectPoisiton = -1;
	/**
	 * Holds save's own count plus one per photo upload still pending; chargeIsUploadAll decrements
	 * it.
	 */
	AtomicInteger uploadnum = new AtomicInteger();
	/** 区域列表 */
	List<AreaListModel> arealist = new ArrayList<AreaListModel>();
	/** Logo列表 */
	List<LogoListModel> logolist = new ArrayList<LogoListModel>();
	/** 物料列表 */
	List<MaterialListModel> materiallist = new ArrayList<MaterialListModel>();
	/**
	 * The "state" extra from the launching intent: "lay_demo" relabels the name field as a case
	 * name, and InsertBridalPlan sends plantype "2" for "lay_xiangan" and "3" for anything else.
	 */
	String state = "";
	/**
	 * Set by initImageLoader, which XiangAnAdapter.getView calls for every row before handing this
	 * loader to that row's GalleryAdapter.
	 */
	ImageLoader imageLoader;
	/**
	 * onActivityResult compares resultCode with this; 0 is the value of Activity.RESULT_CANCELED,
	 * so the crop chain runs only for results that were not cancelled.
	 */
	public static final int NONE = 0;
	/** 照相 */
	public static final int PHOTOHRAPH = 4;
	/** 缩放 */
	public static final int PHOTOZOOM = 2;
	/** 结果 */
	public static final int PHOTORESOULT = 3;
	public static boolean HY_request_login = false;

	/**
	 * Used to size each gallery grid from the display width; assigned in HY_initLayoutParams.
	 */
	WindowManager wm;

	/**
	 * Fills the inherited activity and HY_R_layout_id fields before any lifecycle hook runs; the
	 * toasts, inflaters and popups below go through activity.
	 */
	public XiangAnAddPlanActivity() {
		activity = this;
		HY_R_layout_id = R.layout.activity_add_xiangan;
	}

	@Override
	public void HY_initWidgetAction() {

	}

	@Override
	public void HY_initLayoutParams() {
		wm = (WindowManager) this.getApplicationContext().getSystemService(
				Context.WINDOW_SERVICE);

	}

	@Override
	protected void HY_init() {
		// The launching intent must carry a "state" string extra; with no extras or no such key
		// this line throws.
		state = getIntent().getExtras().getString("state");
		if (state.equals("lay_demo")) {
			tv_title_anli.setText("案例名称");
			tv_plan_details_name.setHint("请输入案例名称");
		}
		dateList1 = new ArrayList<XiangAnAddModel>();
		dataT = new ArrayList<CustomGallery>();
		// Arguments are area name, content, photo list, datastatus and areaid; each default area
		// starts as datastatus "1" with areaid "0".
		dateList1.add(new XiangAnAddModel("迎宾区", "", dataT, "1", "0"));
		dateList1.add(new XiangAnAddModel("主舞台", "", dataT, "1", "0"));
		dateList1.add(new XiangAnAddModel("T台", "", dataT, "1", "0"));
		// Built after the seeding so its index list covers the three default rows.
		tAdapter = new XiangAnAdapter();
		cachelist.addAll(dateList1);
		listview_anli.setAdapter(tAdapter);
		Tools.setListViewHeightBasedOnChildren(listview_anli);
		tAdapter.notifyDataSetChanged();

		materiallist = new ArrayList<MaterialListModel>();
		// Three blank material rows; save later drops any whose material name is still null or
		// empty.
		materiallist.add(new MaterialListModel("0", "", "", "", "1"));
		materiallist.add(new MaterialListModel("0", "", "", "", "1"));
		materiallist.add(new MaterialListModel("0", "", "", "", "1"));

		aAdapter = new ProjectAdapter();
		listview_project.setAdapter(aAdapter);
		aAdapter.notifyDataSetChanged();
		// 添加一个底部View
		View clearView = LayoutInflater.from(this).inflate(
				R.layout.item_add_foot, null);
		RelativeLayout btn_add = (RelativeLayout) clearView
				.findViewById(R.id.btn_add);
		// Appends a blank area with its own empty photo list and datastatus "0", then builds a new
		// adapter so the index list includes the new row.
		btn_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<CustomGallery> list = new ArrayList<CustomGallery>();
				dateList1.add(new XiangAnAddModel("", "", list, "0", "0"));
				tAdapter = new XiangAnAdapter();
				listview_anli.setAdapter(tAdapter);
				Tools.setListViewHeightBasedOnChildren(listview_anli);
				tAdapter.notifyDataSetChanged();
			}
		});
		listview_anli.addFooterView(clearView);
		listview_anli.setAdapter(tAdapter);
		Tools.setListViewHeightBasedOnChildren(listview_anli);
		tAdapter.notifyDataSetChanged();

		// 添加一个底部View
		View clearView2 = LayoutInflater.from(this).inflate(
				R.layout.item_add_foot, null);
		RelativeLayout btn_add2 = (RelativeLayout) clearView2
				.findViewById(R.id.btn_add);
		btn_add2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Before the rebuild, the text in the visible material rows is copied back into
				// materiallist, so a new adapter does not show stale values.
				materiallist.add(new MaterialListModel("0", "", "", "", "1"));
				int i = 0;
				// Walks wedManageBeans in display order and reads listview_project child i, so
				// child i must be display row i; with ["0","2"], child 0 writes material 0 and
				// child 1 writes material 2.
				for (String wedManageBean : wedManageBeans) {
					View v1 = listview_project.getChildAt(i);
					EditText tv_input = (EditText) v1
							.findViewById(R.id.tv_input);
					EditText tv_count = (EditText) v1
							.findViewById(R.id.tv_count);
					EditText tv_price = (EditText) v1
							.findViewById(R.id.tv_price);
					materiallist.get(Integer.valueOf(wedManageBean))
							.setMaterialname(tv_input.getText().toString());
					materiallist.get(Integer.valueOf(wedManageBean)).setNumber(
							tv_count.getText().toString());
					materiallist.get(Integer.valueOf(wedManageBean))
							.setTotalprice(tv_price.getText().toString());
					i++;
				}
				// The new adapter rebuilds wedManageBeans, which now includes the appended row.
				aAdapter = new ProjectAdapter();
				listview_project.setAdapter(aAdapter);
				aAdapter.notifyDataSetChanged();

			}
		});
		listview_project.addFooterView(clearView2);
		listview_project.setAdapter(aAdapter);
	}

	/**
	 * Runs for both the title-bar action and the submit button: validates, prunes, builds
	 * bridalPlan, starts uploads and finally inserts.
	 */
	@OnClick({R.id.tv_title_r, R.id.btn_submit})
	public void save(View v) {
		// Both the name and the style field must be non-empty, otherwise nothing is sent and no
		// dialog is shown.
		if (tv_plan_details_style.getText().toString().equals("")
				|| tv_plan_details_name.getText().toString().equals("")) {
			Toast.makeText(activity, "请输入案例名称和主题风格", Toast.LENGTH_SHORT).show();
			return;
		}
		showProgressDialog();
		dateList_upload.addAll(dateList1);
		int i = 0;
		// Removes materials with a null or empty name; the i-- after each remove makes the loop
		// check the element that shifted into slot i. Names "", "", "a" lose index 0 twice and
		// keep "a".
		for (i = 0; i < materiallist.size(); i++) {
			if (materiallist.get(i).getMaterialname() == null
					|| materiallist.get(i).getMaterialname().equals("")) {
				materiallist.remove(i);
				i--;
				aAdapter = new ProjectAdapter();
				listview_project.setAdapter(aAdapter);
				aAdapter.notifyDataSetChanged();
			}
		}
		// Area rows with both name and content empty are removed whatever their datastatus, with
		// the same i-- step as the material loop.
		for (i = 0; i < dateList1.size(); i++) {
			System.out.println("--dateList1.get(i).getList()-"
					+ dateList1.get(i).getList());
			if (dateList1.get(i).getAreaname().equals("")
					&& dateList1.get(i).getContent().equals("")
					&& !dateList1.get(i).getDatastatus().equals("1")) {
				dateList1.remove(i);
				i--;
			} else if (dateList1.get(i).getAreaname().equals("")
					&& dateList1.get(i).getContent().equals("")
					&& dateList1.get(i).getDatastatus().equals("1")) {
				dateList1.remove(i);
				i--;
			}
		}
		bridalPlan.setMateriallist(materiallist);
		// 如果图片没有改变就不用上传
		List<AreaListModel2> areaListModel2s = new ArrayList<AreaListModel2>();
		// One AreaListModel2 per remaining area, in dateList1 order, so getArealist().get(i)
		// matches dateList1.get(i); the upload loop below depends on that match.
		for (XiangAnAddModel xiangAnAddModel : dateList1) {
			AreaListModel2 areaListModel2 = new AreaListModel2();
			areaListModel2.setAreaname(xiangAnAddModel.getAreaname());
			areaListModel2.setContent(xiangAnAddModel.getContent());
			areaListModel2.setDatastatus(xiangAnAddModel.getDatastatus());
			// One placeholder logo entry per photo, deleted ones included, so logolist index n
			// lines up with photo n of the area's list.
			List<LogoListModel> logoListModels = new ArrayList<LogoListModel>();
			// length counts photos with status 1 or 3; every other status lowers it. Statuses 1,
			// 0, 3 give length 2.
			int length = xiangAnAddModel.getList().size();
			for (i = 0; i < xiangAnAddModel.getList().size(); i++) {
				if (xiangAnAddModel.getList().get(i).status != 3
						&& xiangAnAddModel.getList().get(i).status != 1) {
					length--;
				}
				LogoListModel bean = new LogoListModel();
				logoListModels.add(bean);
			}
			System.out.println("logoListModels>>" + logoListModels.size());
			areaListModel2.setLogolist(logoListModels);
			// When the area has new or deleted photos, any row not marked "1" is sent as "2"; a
			// loaded area with status "0" and one added photo becomes "2".
			if (length != 0
					&& !areaListModel2.getDatastatus().equals("1")) {
				// 修改状态
				areaListModel2.setDatastatus("2");
			}
			areaListModel2.setAreaid(xiangAnAddModel.getAreaid());
			areaListModel2s.add(areaListModel2);
		}
		bridalPlan.setArealist(areaListModel2s);
		// save() holds one count of its own until every upload has started, so an upload that
		// comes back early cannot find the count at zero.
		uploadnum.set(1);
		for (i = 0; i < dateList1.size(); i++) {
			XiangAnAddModel xiangAnAddModel = dateList1.get(i);
			System.out
					.println("xiangAnAddModel>>" + xiangAnAddModel.getList().size());
			System.out.println("bridalPlan>>" + bridalPlan.getArealist().get(i).getLogolist().size());
			for (int j = 0; j < xiangAnAddModel.getList().size(); j++) {
				final CustomGallery customGallery = xiangAnAddModel.getList()
						.get(j);
				// Final copies of the loop indexes so the upload thread can address
				// bridalPlan.getArealist().get(m).getLogolist().get(n).
				final int m = i;
				final int n = j;
				// A remote photo that is not deleted needs no upload: status 1 is sent with
				// datastatus "1" and logoid "0", any other status with datastatus "0" and its
				// existing id.
				if (customGallery.sdcardPath.contains("http")
						&& customGallery.status != 3) {
					if (customGallery.status == 1) {
						bridalPlan.getArealist().get(m).getLogolist().get(n)
								.setDatastatus("1");
						bridalPlan.getArealist().get(m).getLogolist().get(n)
								.setLogoid("0");
						bridalPlan.getArealist().get(m).getLogolist().get(n)
								.setLogo(customGallery.sdcardPath);
					} else {
						bridalPlan.getArealist().get(m).getLogolist().get(n)
								.setDatastatus("0");
						bridalPlan.getArealist().get(m).getLogolist().get(n)
								.setLogoid(customGallery.id);
						bridalPlan.getArealist().get(m).getLogolist().get(n)
								.setLogo(customGallery.sdcardPath);
					}
				} else if (customGallery.status == 3) {
					bridalPlan.getArealist().get(m).getLogolist().get(n)
							.setDatastatus("0");
					bridalPlan.getArealist().get(m).getLogolist().get(n)
							.setLogoid(customGallery.id);
					bridalPlan
							.getArealist()
							.get(m)
							.getLogolist()
							.get(n)
							.setLogo(
									customGallery.sdcardPath.replace(
											"delete", ""));
				} else {
					// Each upload raises uploadnum, and a thread lowers it only when the server
					// answers status "0". InsertBridalPlan runs once, from whichever lowers the
					// count to zero (a thread, or save() below). Any other status, or an
					// unparsable reply, shows 上传失败 and closes the dialog; the count stays
					// raised and nothing is inserted.
					uploadnum.incrementAndGet();
					// 图片未上传，先上传图片
					new Thread(new Runnable() {
						public void run() {
							// The upload URL carries op, type and filename as query parameters;
							// uploadImage sends the local file at sdcardPath and returns the reply
							// text for parsing.
							String filePath = AppConfig.URL + "?" + "op=UploadLogo"
									+ "&type=bridalplanlogo"
									+ "&filename=img";
							String result = com.alvatix.wedding.common.Tools
									.uploadImage(filePath, customGallery.sdcardPath);
							try {
								System.out.println(">>>>m:" + m + ">>>>n:"
										+ n);
								// The logo entry is filled from result.logo before the status is
								// checked. A reply without that object throws JSONException, which
								// counts as a failed upload.
								JSONObject jsonObject = new JSONObject(
										result);
								// These writes happen on the worker thread, into the entry
								// reserved for photo n of area m.
								bridalPlan.getArealist().get(m).getLogolist().get(n)
										.setDatastatus("1");
								bridalPlan.getArealist().get(m).getLogolist().get(n)
										.setLogoid("0");
								bridalPlan.getArealist().get(m).getLogolist().get(n)
										.setLogo(jsonObject.getJSONObject("result").getString("logo"));
								if ("0".equals(jsonObject
										.getString("status"))) {
									// A status of "0" consumes this upload's count; if that brings
									// it to zero, InsertBridalPlan runs on this same worker
									// thread.
									if (chargeIsUploadAll()) {
										InsertBridalPlan();
									}
									return;
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Log.e(getClass().getSimpleName(),
										"UploadLogo return json error!");
							}
							// Reached for any status other than "0" and for a reply that fails to
							// parse.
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
		// save() drops its own count here, so with nothing to upload, or every upload already
		// back, the plan is inserted now. The insert still runs off the main thread because
		// InsertBridalPlan blocks on SyncHttpClient.
		if (chargeIsUploadAll()) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					InsertBridalPlan();
				}
			}).start();
		}
	}

	/**
	 * Decrements and tests in one atomic step, so exactly one caller sees zero. Two uploads take
	 * the count from 1 to 3; save's call and the two threads lower it, and whichever reaches 0
	 * inserts.
	 */
	boolean chargeIsUploadAll() {
		return uploadnum.decrementAndGet() == 0;
	}

	/**
	 * Sends the whole plan as one "content" parameter holding bridalPlan's JSON, together with
	 * userid from shared preferences (default "-1"), op and planid "0".
	 */
	public void InsertBridalPlan() {
		// SyncHttpClient blocks the calling thread until the response arrives, and both callers
		// here are background threads. Both handlers move to the UI thread with runOnUiThread
		// before touching views.
		SyncHttpClient client = new SyncHttpClient();
		RequestParams params = new RequestParams();
		params.add(
				"userid",
				MySharedPreference.get("userid", "-1",
						getApplicationContext()));
		params.add("op", "InsertBridalPlan");
		params.add("planid", "0");
		Gson gson = new Gson();
		// Name and style are read from the fields at send time, so edits made while photos upload
		// are included.
		bridalPlan.setMotifstyle(tv_plan_details_style.getText().toString());
		bridalPlan.setPlanid("0");
		bridalPlan.setPlanname(tv_plan_details_name.getText().toString());
		// Plan type follows the state extra: "2" for "lay_xiangan", "3" for every other state.
		if (state.equals("lay_xiangan")) {
			bridalPlan.setPlantype("2");
		} else {
			bridalPlan.setPlantype("3");
		}
		String content = gson.toJson(bridalPlan);
		params.add("content", content);
		
		System.out.println("--content---" + content);
		System.out.println("--params---" + params);
		client.post(AppConfig.URL, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(final int statusCode, final Header[] headers,
					final byte[] responseBody) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							String resultText = new String(responseBody);
							JSONObject jsonObject = new JSONObject(resultText);
							int status = jsonObject.getInt("status");
							// Status 0 shows the server's result text and closes the activity; any
							// other status closes it without a toast; both paths then hide the
							// progress dialog.
							switch (status) {
							case 0:
								String result = jsonObject.getString("result");
								Toast.makeText(getApplicationContext(), result,
										Toast.LENGTH_SHORT).show();
								finish();
								break;
							default:
								finish();
							}
							System.out.println(">>>>>>>>>>>>>>>" + resultText);
							dismissProgressDialog();
						} catch (Exception e) {
							e.printStackTrace();
							dismissProgressDialog();
						}
					}
				});
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// An HTTP failure shows 上传失败 and hides the dialog; the activity stays open so the
				// user can save again.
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
	 * Configures the ImageLoader singleton with disk caching, exact scaling, RGB_565 bitmaps, no
	 * in-memory caching for display and a WeakMemoryCache.
	 */
	private void initImageLoader() {
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheOnDisc().imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(false)
				.build();
		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
				this).defaultDisplayImageOptions(defaultOptions).memoryCache(
				new WeakMemoryCache());
		ImageLoaderConfiguration config = builder.build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
	}

	/**
	 * Scrolls an area's photo strip toward its end after a 5 ms delay, so the scroll runs after
	 * getView has returned. The offset is (photos + 1) × 180 passed through Tools.dip2px; with 2
	 * photos that is 540 before conversion.
	 */
	private void addList(final ViewHolder1 holder, final int position) {
		holder.imageList.setFocusable(false);
		new Handler().postDelayed(new Runnable() {
			public void run() {
				holder.mScrollView.scrollTo(
						com.alvatix.wedding.common.Tools.dip2px(
								getApplicationContext(),
								(dateList1.get(position).getList().size() + 1) * 180),
						0);
			}
		}, 5L);
	}

	/**
	 * Photo popup for the crop chain: the camera option writes te.jpg in the external storage
	 * root, the same file as tmpImage, and returns as PHOTOHRAPH; the album option returns as
	 * PHOTOZOOM. Built once, lazily, by the area grid's item click.
	 */
	public void initPopw() {
		View v = LayoutInflater.from(activity).inflate(R.layout.popw_photo,
				null);
		popW = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		TextView cancle = (TextView) v.findViewById(R.id.login_dialog_cancel);
		cancle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popW.dismiss();
			}

		});

		TextView camera = (TextView) v.findViewById(R.id.login_dialog_ok);
		camera.setText("拍照");
		camera.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent cameraIntent = new Intent(
						android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
				cameraIntent.putExtra(
						MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(Environment
								.getExternalStorageDirectory(), "te.jpg")));
				startActivityForResult(cameraIntent, PHOTOHRAPH);
				popW.dismiss();
			}
		});

		TextView album = (TextView) v.findViewById(R.id.login_dialog_neutral);
		album.setText("从相册选择");
		album.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						IMAGE_UNSPECIFIED);
				startActivityForResult(intent, PHOTOZOOM);
				popW.dismiss();
			}
		});
	}

	private Uri getOutFileUri(int TYPE) {
		return Uri.fromFile(getOutFile(TYPE));
	}

	/**
	 * Returns a file in Pictures/MyPictures, or null after a toast when external storage is
	 * removed, or when the directory is missing and cannot be created.
	 */
	private File getOutFile(int TYPE) {
		File file = null;
		String str = Environment.getExternalStorageState();
		if (Environment.MEDIA_REMOVED.equals(str)) {
			Toast.makeText(activity, "oh,no, SD卡不存在", Toast.LENGTH_SHORT).show();
		} else {
			File mediaStroageDir = new File(
					Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
					"MyPictures");
			if (!mediaStroageDir.exists()) {
				if (!mediaStroageDir.mkdirs()) {
					Log.i("MyPictures", "创建图片存储路径目录失败");
					Log.i("MyPictures",
							"mediaStorageDir : " + mediaStroageDir.getPath());
					return null;
				}
			}
			file = new File(getFilePath(mediaStroageDir, TYPE));
		}
		return file;
	}

	/**
	 * Only TYPE_FILE_IMAGE yields a path, "IMG_" plus a yyyyMMdd_HHmmss stamp plus ".jpg"; every
	 * other type gives null. Two calls within the same second produce the same name.
	 */
	private String getFilePath(File mediaStroageDir, int TYPE) {
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		String filePath = mediaStroageDir.getPath() + File.separator;
		if (TYPE == TYPE_FILE_IMAGE) {
			filePath += ("IMG_" + timeStamp + ".jpg");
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

	/**
	 * MIME filter for the album picker and the crop intent.
	 */
	public static final String IMAGE_UNSPECIFIED = "image/*";

	/**
	 * The checks are independent ifs, not else-ifs. Request 200 is the multi-pick, 1 the gallery
	 * camera, and 4, 2, 3 the crop chain; these codes differ, so each result takes a single
	 * branch.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("---position1->" + SelectPoisiton);
		// Multi-pick result: each path in the "all_path" array becomes a status-1 photo appended
		// to a copy of the selected area's list, and the row is replaced by a new model that keeps
		// its name, content, datastatus and areaid.
		if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
			String[] all_path = data.getStringArrayExtra("all_path");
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
			dateList1.set(SelectPoisiton, new XiangAnAddModel(dateList1.get(
					SelectPoisiton).getAreaname(), dateList1
					.get(SelectPoisiton).getContent(), dataT, dateList1.get(
					SelectPoisiton).getDatastatus(), areaid));
			tAdapter.notifyDataSetChanged();
		}

		// Camera result: the photo path comes from imageFileUri, which must be set before the
		// camera starts.
		if (requestCode == SYSTEM_CAMERA_REQUESTCODE
				&& resultCode == Activity.RESULT_OK) {
			CustomGallery item = new CustomGallery();
			item.sdcardPath = imageFileUri.getEncodedPath();
			item.status = 1;
			dataT.add(item);
			String areaid = dateList1.get(SelectPoisiton).getAreaid();
			dateList1.set(SelectPoisiton, new XiangAnAddModel(dateList1.get(
					SelectPoisiton).getAreaname(), dateList1
					.get(SelectPoisiton).getContent(), dataT, dateList1.get(
					SelectPoisiton).getDatastatus(), areaid));
			tAdapter.notifyDataSetChanged();
		}

		if (resultCode != NONE) {
			// The camera wrote to the same path as tmpImage, so that file goes straight to the
			// crop step.
			if (requestCode == PHOTOHRAPH) {
				File picture = new File(tmpImage);
				startPhotoZoom(Uri.fromFile(picture));
			}
			if (data != null) {
				if (requestCode == PHOTOZOOM) {
					startPhotoZoom(data.getData());
				}
				// The crop returns its bitmap in the "data" extra because startPhotoZoom asks for
				// return-data; the bitmap is saved over tmpImage at quality 100, then MyThreadp
				// uploads that file.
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

	/**
	 * Loads a saved plan by planid: fills the name and style fields, turns each server area into
	 * an XiangAnAddModel whose photos carry the logo URL as path and the logoid as id, appends
	 * them to dateList1, and rebuilds both adapters.
	 */
	private void GetBridalPlanDetail() {
		showProgressDialog();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("op", "GetBridalPlanDetail");
		params.add(
				"userid",
				MySharedPreference.get("userid", "-1",
						getApplicationContext()));
		params.add("planid", planid);
		System.out.println("--GetBridalPlanDetail-->" + params);
		// AsyncHttpClient delivers these callbacks on the main thread when the request is started
		// there, so views are touched directly.
		client.get(AppConfig.URL, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.time_out),
						Toast.LENGTH_SHORT).show();
				dismissProgressDialog();
			}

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
						System.out.println("--GetBridalPlanDetail-->" + reslut);
						Gson gson = new Gson();
						Type type = new TypeToken<BridalPlanDetailModel>() {
						}.getType();
						planBean = gson.fromJson(reslut, type);
						/** 将表单的name和style显示 */
						tv_plan_details_name.setText(planBean.getPlanname());
						tv_plan_details_style.setText(planBean.getMotifstyle());
						/** 将相关数组写道源变量 */
						arealist = planBean.getArealist();
						// Materials are replaced wholesale by the server's list, so the three
						// seeded blank rows disappear from the material list.
						materiallist = planBean.getMateriallist();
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
							ArrayList<CustomGallery> arrayList = new ArrayList<CustomGallery>();
							System.out.println("planBean.getArealist().size()>>> "
									+ xiangAnAddModel.getList().size());
							// A fresh list per area keeps areas from sharing photo lists; setList
							// is called only inside the logo loop, so an area with no logos keeps
							// whatever list the no-argument constructor gives it.
							dataT = new ArrayList<CustomGallery>();
							logolist = planBean.getArealist().get(i)
									.getLogolist();
							for (int h = 0; h < planBean.getArealist().get(i)
									.getLogolist().size(); h++) {
								CustomGallery bean = new CustomGallery();
								bean.sdcardPath = planBean.getArealist().get(i)
										.getLogolist().get(h).getLogo();
								bean.id = planBean.getArealist().get(i)
										.getLogolist().get(h).getLogoid();
								dataT.add(bean);
								xiangAnAddModel.setList(dataT);
							}
							// Loaded areas are appended after whatever rows dateList1 already
							// holds.
							dateList1.add(xiangAnAddModel);
							cachelist.add(xiangAnAddModel);

						}
						/** 将model传入各个Adapter中 */
						tAdapter = new XiangAnAdapter();
						listview_anli.setAdapter(tAdapter);
						Tools.setListViewHeightBasedOnChildren(listview_anli);
						tAdapter.notifyDataSetChanged();
						/** 项目Adapter */
						aAdapter = new ProjectAdapter();
						listview_project.setAdapter(aAdapter);
						aAdapter.notifyDataSetChanged();
						break;
					default:
						Toast.makeText(getApplicationContext(),
								jsonObject.getString("result"),
								Toast.LENGTH_SHORT).show();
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
	 * Shared path for the camera output, the cropped image and the file MyThreadp uploads.
	 */
	private String tmpImage = Environment.getExternalStorageDirectory() + "/te.jpg";

	/**
	 * Asks the system crop activity for a 4:3 crop scaled to 300×225 (300/225 = 4/3), returned
	 * inline as a bitmap; the result comes back as PHOTORESOULT.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 4);
		intent.putExtra("aspectY", 3);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 225);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT);
	}

	/**
	 * indexList holds the dateList1 indexes, as strings, of rows whose datastatus is not "3";
	 * display position p shows dateList1.get(Integer.valueOf(indexList.get(p))). With statuses
	 * "1","3","0" it holds ["0","2"] and the count is 2.
	 */
	class XiangAnAdapter extends BaseAdapter {
		ViewHolder1 holder1;
		LayoutInflater inflater;
		String as = "";
		List<String> indexList = new ArrayList<String>();
		public XiangAnAdapter() {
			int index = 0 ;
			for (XiangAnAddModel model : dateList1) {
				if (!model.getDatastatus().equals("3")) {
					indexList.add(index+"");
				}
				index++;
			}
		}
		@Override
		public int getCount() {
			return dateList1 == null ? 0 : indexList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return indexList.size();
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		/**
		 * Every call inflates a new row and ignores convertView, so watchers never pile up on a
		 * recycled EditText; the texts are set before the watchers are added, so the initial fill
		 * does not mark rows as changed.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			holder1 = null;
			inflater = LayoutInflater.from(activity);
			convertView = inflater.inflate(R.layout.item_add_xiangan, parent, false);
			holder1 = new ViewHolder1();
			holder1.tv_yingbin = (EditText) convertView
					.findViewById(R.id.tv_yingbin);
			holder1.tv_miaoshu = (EditText) convertView
					.findViewById(R.id.tv_miaoshu);
			holder1.tv_del = (TextView) convertView.findViewById(R.id.tv_del);
			holder1.imageList = (MyGridView) convertView
					.findViewById(R.id.imageList);
			holder1.mScrollView = (HorizontalScrollView) convertView
					.findViewById(R.id.mScrollView);
			holder1.imgQueue = (ImageView) convertView
					.findViewById(R.id.imgQueue);
			holder1.lay_image = (LinearLayout) convertView
					.findViewById(R.id.lay_image);
			holder1.tv_yingbin.setText(dateList1.get(Integer.valueOf(indexList.get(position))).getAreaname());
			holder1.tv_miaoshu.setText(dateList1.get(Integer.valueOf(indexList.get(position))).getContent());
			holder1.tv_del.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Marks the row's datastatus "3" before the adapter is rebuilt; the new
					// adapter's index list leaves out rows with that status.
					dateList1.get(Integer.valueOf(indexList.get(position))).setDatastatus("3");
					dateList1.remove(position);
					tAdapter = new XiangAnAdapter();
					listview_anli.setAdapter(tAdapter);
					Tools.setListViewHeightBasedOnChildren(listview_anli);
					tAdapter.notifyDataSetChanged();
				}
			});
			addList(holder1, Integer.valueOf(indexList.get(position)));
			initImageLoader();
			// The GalleryAdapter receives this row's photo list from getList() and the display
			// position as its pos.
			GalleryAdapter adapter = new GalleryAdapter(
					getApplicationContext(), imageLoader,
					XiangAnAddPlanActivity.this.activity, dateList1.get(Integer.valueOf(indexList.get(position)))
							.getList(), holder1.imageList,position);
			holder1.imageList.setAdapter(adapter);
			// Columns are the photo count plus one for the add tile, each half the display wide;
			// on a 1080 px display 2 photos give 3 columns and a 1620 px grid, which the
			// HorizontalScrollView lets the user scroll.
			int numColumList = (dateList1.get(Integer.valueOf(indexList.get(position))).getList().size() + 1);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					wm.getDefaultDisplay().getWidth() * numColumList / 2,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			holder1.imageList.setLayoutParams(params); // 重点
			holder1.imageList.setColumnWidth(wm.getDefaultDisplay().getWidth() / 2); // 重点
			holder1.imageList.setNumColumns(numColumList); // 重点
			holder1.imageList
					.setOnItemClickListener(new MyGridView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position1, long id) {
							// Whichever branch runs, SelectPoisiton ends up as this row's
							// dateList1 index, so any picker result lands in this area.
							if (dateList1.get(Integer.valueOf(indexList.get(position)))
									.getList().size() > 0) {

								if (position1 == dateList1.get(Integer.valueOf(indexList.get(position)))
										.getList().size()) {
									SelectPoisiton = Integer.valueOf(indexList.get(position));
								}
							} else {
								SelectPoisiton = Integer.valueOf(indexList.get(position));
							}
							SelectPoisiton = Integer.valueOf(indexList.get(position));
							System.out.println("---size-" + dateList1.get(Integer.valueOf(indexList.get(position)))
									.getList().size());
							// The list size counts every entry, whatever its status; at 4 or more
							// the popup is refused with a toast.
							if (dateList1.get(Integer.valueOf(indexList.get(position))).getList().size() < 4) {
								if (popW == null) {
									initPopw();
								}
								popW.showAtLocation(view, Gravity.CENTER, 0, 0);
							} else {
								Toast.makeText(getApplicationContext(),
										"每个区域只能添加四张照片哦",
										Toast.LENGTH_SHORT).show();
							}
						}
					});

			// The watchers get the dateList1 index, not the display row.
			holder1.tv_yingbin.addTextChangedListener(new MyAreaChange(Integer.valueOf(indexList.get(position))));
			holder1.tv_miaoshu.addTextChangedListener(new MyContentChange(Integer.valueOf(indexList.get(position))));
			return convertView;
		}
	}

	/**
	 * Views of one area row, built fresh in each XiangAnAdapter.getView.
	 */
	public class ViewHolder1 {
		// area-list
		public EditText tv_yingbin, tv_miaoshu;
		LinearLayout lay_image;
		HorizontalScrollView mScrollView;
		TextView tv_del;
		public MyGridView imageList;
		ImageView imgQueue;
	}

	/**
	 * The constructor clears and refills the activity-wide wedManageBeans, so building any
	 * ProjectAdapter also changes the mapping used by material watchers already attached.
	 */
	class ProjectAdapter extends BaseAdapter {
		final int VIEW_TYPE = 2;
		final int TYPE_1 = 0;
		final int TYPE_2 = 1;
		LayoutInflater inflater;
		boolean isclick;

		public ProjectAdapter() {
			wedManageBeans.clear();
			int index = 0;
			for (MaterialListModel material : materiallist) {
				if (!material.getDatastatus().equals("3")) {// 不显示已经被删除的数据
					wedManageBeans.add(index+"");
				}
				index++;
			}
		}

		/**
		 * Replaces the usual notify: builds a new ProjectAdapter, which rebuilds wedManageBeans,
		 * and binds it, so rows marked "3" vanish and new rows appear.
		 */
		@Override
		public void notifyDataSetChanged() {
			aAdapter = new ProjectAdapter();
			listview_project.setAdapter(aAdapter);
		}

		@Override
		public int getCount() {
			if (materiallist == null) {
				return 0;
			}
			Log.i("TAG", "getCount()" + wedManageBeans.size());
			return wedManageBeans.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			// Each call inflates a fresh row, and the texts are set before the watchers are
			// attached, so filling the row does not fire them.
			inflater = LayoutInflater.from(activity);
			convertView = inflater.inflate(R.layout.item_xiangan_project_body,
					parent, false);
			ViewHolder2 holder2 = new ViewHolder2();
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
			holder2.tv_input.setText(materiallist.get(Integer
					.valueOf(wedManageBeans.get(position))).getMaterialname());
			holder2.tv_count.setText(materiallist.get(Integer
					.valueOf(wedManageBeans.get(position))).getNumber());
			holder2.tv_price.setText(materiallist.get(Integer
					.valueOf(wedManageBeans.get(position))).getTotalprice());
			// 监听器内部会再经wedManageBeans换算成物料下标，这里传显示位置
			holder2.tv_input.addTextChangedListener(new MyTextChange(position));
			holder2.tv_count.addTextChangedListener(new NumTextChange(position));
			holder2.tv_price.addTextChangedListener(new PriceTextChange(position));
			holder2.lay_del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Deletion only marks the material "3" and rebinds; the row stays in
					// materiallist, and save still sends it when its name is not empty.
					materiallist.get(
							Integer.valueOf(wedManageBeans.get(position)))
							.setDatastatus("3");
					aAdapter.notifyDataSetChanged();
				}
			});
			return convertView;
		}
	}

	public class ViewHolder2 {
		EditText tv_input, tv_count, tv_price;
		ImageView img_del;
		LinearLayout lay_del;
	}

	/**
	 * Watcher for the material name; the display position is turned into a materiallist index
	 * through wedManageBeans at edit time, not at creation.
	 */
	class MyTextChange implements TextWatcher {
		int position = -1;

		public MyTextChange(int position1) {
			position = position1;
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}

		@Override
		public void afterTextChanged(Editable arg0) {
			System.out.println("position11+" + position);
			if (position != -1) {
				materiallist.get(
						Integer.valueOf(wedManageBeans.get(position)))
						.setMaterialname(arg0.toString());
				// A row marked "1" stays "1"; any other status becomes "2" on edit, so a loaded
				// row with status "0" turns "2" after its first change.
				if (materiallist
						.get(Integer.valueOf(wedManageBeans.get(position)))
						.getDatastatus().equals("1")) {
					materiallist.get(
							Integer.valueOf(wedManageBeans.get(position)))
							.setDatastatus("1");
				} else {
					materiallist.get(
							Integer.valueOf(wedManageBeans.get(position)))
							.setDatastatus("2");
				}
			}
		}
	}

	/**
	 * Watcher for the count; an emptied field is stored as "0", while any other text, "5" or
	 * otherwise, is stored unchanged.
	 */
	class NumTextChange implements TextWatcher {
		int position = -1;

		public NumTextChange(int position1) {
			position = position1;
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}

		@Override
		public void afterTextChanged(Editable arg0) {
			String num = "0";
			if (!arg0.toString().equals(""))
				num = arg0.toString();
			if (position != -1) {
				materiallist.get(
						Integer.valueOf(wedManageBeans.get(position)))
						.setNumber(num);
				if (materiallist
						.get(Integer.valueOf(wedManageBeans.get(position)))
						.getDatastatus().equals("1")) {
					materiallist.get(
							Integer.valueOf(wedManageBeans.get(position)))
							.setDatastatus("1");
				} else {
					materiallist.get(
							Integer.valueOf(wedManageBeans.get(position)))
							.setDatastatus("2");
				}
			}
		}

	}

	/**
	 * Watcher for the total price; the text is stored exactly as typed, empty included.
	 */
	class PriceTextChange implements TextWatcher {
		int position = -1;

		public PriceTextChange(int position1) {
			position = position1;
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}

		@Override
		public void afterTextChanged(Editable arg0) {
			if (position != -1) {
				materiallist.get(
						Integer.valueOf(wedManageBeans.get(position)))
						.setTotalprice(arg0.toString());
				if (materiallist
						.get(Integer.valueOf(wedManageBeans.get(position)))
						.getDatastatus().equals("1")) {
					materiallist.get(
							Integer.valueOf(wedManageBeans.get(position)))
							.setDatastatus("1");
				} else {
					materiallist.get(
							Integer.valueOf(wedManageBeans.get(position)))
							.setDatastatus("2");
				}
			}
		}
	}

	/*
	 * area名称输入监听
	 */
	class MyAreaChange implements TextWatcher {
		/**
		 * Index into dateList1, not a display row; the pos < size check skips a watcher whose row
		 * is gone after rows were removed.
		 */
		int pos;

		public MyAreaChange(int pos1) {
			pos = pos1;
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}

		/**
		 * Stores the area name; a row marked "1" stays "1" and any other row becomes "2".
		 */
		@Override
		public void afterTextChanged(Editable arg0) {
			if (pos < dateList1.size()) {
				dateList1.get(pos).setAreaname(arg0.toString());
				if (dateList1.get(pos).getDatastatus().equals("1")) {
					dateList1.get(pos).setDatastatus("1");
				} else {
					dateList1.get(pos).setDatastatus("2");
				}
			}
		}
	}

	/*
	 * content输入监听
	 */
	class MyContentChange implements TextWatcher {
		/**
		 * Index into dateList1, guarded by the same size check as MyAreaChange.
		 */
		int pos;

		public MyContentChange(int pos1) {
			pos = pos1;
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}

		/**
		 * Stores the description with the same status rule as the area name.
		 */
		@Override
		public void afterTextChanged(Editable arg0) {
			if (pos < dateList1.size()) {
				dateList1.get(pos).setContent(arg0.toString());
				if (dateList1.get(pos).getDatastatus().equals("1")) {
					dateList1.get(pos).setDatastatus("1");
				} else {
					dateList1.get(pos).setDatastatus("2");
				}
			}
		}
	}

	// 以multipart方式上传图片文件，返回服务器响应文本
	public String post(String pathToOurFile, String urlServer)
			throws Exception {
		// Blocking multipart POST with a single file part named "img", on a new DefaultHttpClient
		// that is shut down after the reply is read. It must run off the main thread, and any
		// exception propagates to the caller.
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
		// The body is read as UTF-8; with no entity the result is "".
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
	 * Waits 1 s, uploads tmpImage through post, and hands the reply to myHandlerp as message 0; on
	 * any exception only the stack trace is printed and no message is sent.
	 */
	class MyThreadp implements Runnable {

		@Override
		public void run() {
			try {
				Thread.sleep(1000);
				String file = tmpImage;
				String path = AppConfig.URL + "?" + "op=UploadLogo"
						+ "&filename=img" + "&type=bridalplanlogo";
				String json = post(file, path);
				System.out.println("json>>" + json);
				myHandlerp.sendMessage(myHandlerp.obtainMessage(0, json));
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Created during field initialisation on the main thread, so it is bound to the main looper
	 * and handleMessage runs on the UI thread.
	 */
	MyHandlerp myHandlerp = new MyHandlerp();

	class MyHandlerp extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				String obj = (String) msg.obj;
				System.out.println("XXXXXXXXX" + msg);
				jsonDecodep(obj);
			}

		}
	}

	/**
	 * Handles the cropped-image upload reply: with status "0" the logo value inside "result"
	 * becomes a status-1 photo appended to the area at SelectPoisiton, and that row is set to "1";
	 * any other status shows the server's result text.
	 */
	private void jsonDecodep(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			String status = jsonObject.getString("status");
			if ("0".equals(status)) {
				try {
					String result = jsonObject.getString("result");
					System.out.println("---result-" + result);
					// getString on a nested object returns its JSON text, which is parsed again
					// here to reach "logo".
					JSONObject jsonObject_result = new JSONObject(result);
					String logo = jsonObject_result.getString("logo");
					ArrayList<CustomGallery> cacheList = new ArrayList<CustomGallery>();
					cacheList.addAll(dateList1.get(SelectPoisiton).getList());
					dataT = new ArrayList<CustomGallery>();
					dataT.addAll(cacheList);
					CustomGallery item = new CustomGallery();
					item.sdcardPath = logo;
					item.status = 1;
					dataT.add(item);
					String areaid = dateList1.get(SelectPoisiton).getAreaid();
					dateList1.set(SelectPoisiton, new XiangAnAddModel(dateList1
							.get(SelectPoisiton).getAreaname(), dateList1.get(
							SelectPoisiton).getContent(), dataT, "1", areaid));
					// When the stored logo path contains "http", save treats this photo as already
					// uploaded and sends it with logoid "0".
					tAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if ("-2".equals(status))
					Toast.makeText(getApplicationContext(), "上传失败",
							Toast.LENGTH_SHORT).show();
				if ("-1".equals(status))
					Toast.makeText(getApplicationContext(), "必填信息不能为空",
							Toast.LENGTH_SHORT).show();
			} else {
				Log.d("", "获取数据失败！status = " + status);
				Toast.makeText(getApplicationContext(),
						jsonObject.getString("result"), Toast.LENGTH_SHORT)
						.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Writes the bitmap as a JPEG at quality 100; returns the path, "" when writing fails, and the
	 * path unchanged without writing when the bitmap is null.
	 */
	private String savePicToSdcard(Bitmap bmp, String filepath) {
		if (bmp != null) {
			File f = new File(filepath);
			try {
				OutputStream os = new FileOutputStream(f);
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, os);
				os.flush();
				os.close();
			} catch (IOException e) {
				filepath = "";
			}

		}
		return filepath;
	}

	/**
	 * Shows one area's photos plus a trailing add tile. dataT is the list passed in; dataList
	 * holds index-only CustomGallery beans for entries whose status is not 3, so grid position p
	 * shows dataT.get(dataList.get(p).index).
	 */
	public class GalleryAdapter extends BaseAdapter {
		private PopupWindow popW;
		private ArrayList<CustomGallery> dataList = new ArrayList<CustomGallery>();
		private ArrayList<CustomGallery> dataT = new ArrayList<CustomGallery>();
		ImageLoader imageLoader;
		private LayoutInflater infalter;
		private boolean isActionMultiplePick = false;
		private final int SYSTEM_CAMERA_REQUESTCODE = 1;
		private Uri imageFileUri = null;
		private final int TYPE_FILE_IMAGE = 1;
		Activity activity;
		GalleryAdapter adapter;
		int pos;
		MyGridView listview;
		public boolean is_lock = false;

		public GalleryAdapter(Context context, ImageLoader imageLoader,
				Activity act, ArrayList<CustomGallery> dataT,
				MyGridView listview, int pos) {
			infalter = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mContext = context;
			this.imageLoader = imageLoader;
			activity = act;
			adapter = this;
			int index = 0;
			this.dataT = dataT;
			this.pos = pos;
			// Statuses 1, 3, 0 give indexes [0, 2] and a count of 3, two photos plus the add tile.
			for (CustomGallery galleryItem : dataT) {
				if (galleryItem.status != 3) {
					CustomGallery bean = new CustomGallery();
					bean.index = index;
					dataList.add(bean);
				}
				index++;
			}
			this.listview = listview;
		}

		/**
		 * dataList is rebuilt before super is called, so the count and the index mapping follow
		 * the current dataT.
		 */
		@Override
		public void notifyDataSetChanged() {
			int index = 0;
			dataList.clear();
			for (CustomGallery galleryItem : dataT) {
				if (galleryItem.status != 3) {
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
			// The extra position is the add tile, drawn by getView when pos equals
			// dataList.size().
			return dataList.size() + 1;
		}

		@Override
		public CustomGallery getItem(int _poistion) {
			return null;
		}

		@Override
		public long getItemId(int _poistion) {
			return _poistion;
		}

		/**
		 * Chooses between the selection overlay and the plain background in each later getView.
		 */
		public void setMultiplePick(boolean isMultiplePick) {
			this.isActionMultiplePick = isMultiplePick;
		}

		/**
		 * 是否选择所有图片
		 * 
		 * @param isSelected
		 */
		public void selectAll(boolean isSelected) {
			for (int i = 0; i < dataT.size(); i++) {
				dataT.get(i).isSeleted = isSelected;
			}
			notifyDataSetChanged();
		}

		/**
		 * True for an empty list, since no entry can fail the check.
		 */
		public boolean isAllSelected() {
			boolean isAllSelected = true;

			for (int i = 0; i < dataT.size(); i++) {
				if (dataT.get(i).isSeleted == false) {
					isAllSelected = false;
					break;
				}
			}

			return isAllSelected;
		}

		public boolean isAnySelected() {
			boolean isAnySelected = false;

			for (int i = 0; i < dataT.size(); i++) {
				if (dataT.get(i).isSeleted == true) {
					isAnySelected = true;
					break;
				}
			}

			return isAnySelected;
		}

		public ArrayList<CustomGallery> getSelected() {
			ArrayList<CustomGallery> selected = new ArrayList<CustomGallery>();
			for (int i = 0; i < dataT.size(); i++) {
				if (dataT.get(i).isSeleted == true) {
					selected.add(dataT.get(i));
				}
			}

			return selected;
		}

		/**
		 * Replaces the contents of the list passed to the constructor rather than swapping in a
		 * new list, then rebuilds the mapping.
		 */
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
		 * 选择图片
		 * 
		 * @param v
		 * @param position
		 */
		public void changeSelection(View v, int position) {
			// Toggles the selection flag of dataT entry position and mirrors it on the row's
			// overlay image.
			if (dataT.get(position).isSeleted) {
				dataT.get(position).isSeleted = false;
			} else {
				dataT.get(position).isSeleted = true;
			}
			((ViewHolder) v.getTag()).imgQueueMultiSelected
					.setSelected(dataT.get(position).isSeleted);
		}

		@Override
		public View getView(final int pos, View view, ViewGroup viewGroup) {
			// Every call inflates a new view, so the click listener below is attached only to this
			// row's image.
			view = infalter.inflate(R.layout.gallery_item, viewGroup, false);
			final ViewHolder holder = new ViewHolder();

			holder.imgQueue = (ImageView) view.findViewById(R.id.imgQueue);
			holder.imgQueueMultiSelected = (ImageView) view
					.findViewById(R.id.imgQueueMultiSelected);
			holder.bg = (RelativeLayout) view.findViewById(R.id.bg);

			holder.imgQueue.setScaleType(ImageView.ScaleType.FIT_XY);

			if (isActionMultiplePick) {
				holder.imgQueueMultiSelected.setVisibility(View.VISIBLE);
				holder.bg.setVisibility(View.GONE);
			} else {
				holder.imgQueueMultiSelected.setVisibility(View.GONE);
				holder.bg.setVisibility(View.VISIBLE);
			}
			if (pos < dataList.size()) {
				holder.imgQueue.setTag(pos);
				System.out.println("sdcardPath>>>>"
						+ dataT.get(dataList.get(pos).index).sdcardPath);

				try {
					if (dataT.get(dataList.get(pos).index).sdcardPath
							.contains("http://")) {
						imageLoader.displayImage(
								dataT.get(dataList.get(pos).index).sdcardPath,
								holder.imgQueue,
								new SimpleImageLoadingListener() {
									@Override
									public void onLoadingStarted(
											String imageUri, View view) {
										holder.imgQueue
												.setImageResource(R.drawable.no_media);
										super.onLoadingStarted(imageUri, view);
									}
								});
					} else {
						imageLoader.displayImage(
								"file://"
										+ dataT.get(dataList.get(pos).index).sdcardPath,
								holder.imgQueue,
								new SimpleImageLoadingListener() {
									@Override
									public void onLoadingStarted(
											String imageUri, View view) {
										holder.imgQueue
												.setImageResource(R.drawable.no_media);
										super.onLoadingStarted(imageUri, view);
									}
								});
					}

					if (isActionMultiplePick) {
						holder.imgQueueMultiSelected.setSelected(dataList
								.get(pos).isSeleted);
					}

					holder.imgQueue.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Tapping a photo with status 1 marks it 3 and removes it from dataT
							// at its mapped index; photos with other statuses stay in the list.
							if (dataT.get(dataList.get(pos).index).status == 1) {
								dataT.get(dataList.get(pos).index).status = 3;
								GalleryAdapter.this.dataT.remove(dataList
										.get(pos).index);
							}

							// Either way, SelectPoisiton ends up as this adapter's pos before the
							// grid refreshes.
							if (SelectPoisiton == -1
									|| SelectPoisiton != GalleryAdapter.this.pos) {
								SelectPoisiton = GalleryAdapter.this.pos;
								System.out.println("---position2->"
										+ SelectPoisiton);
							}
							System.out
									.println("---position2->" + GalleryAdapter.this.pos);
							// The refresh rebuilds dataList, so the removed photo's cell and its
							// index vanish.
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
			return view;
		}

		/**
		 * Views of one gallery cell, built fresh in each getView.
		 */
		public class ViewHolder {
			ImageView imgQueue;
			ImageView imgQueueMultiSelected;
			RelativeLayout bg;
		}

		/**
		 * Clears the ImageLoader singleton's disk and memory caches, which every gallery shares.
		 */
		public void clearCache() {
			imageLoader.clearDiscCache();
			imageLoader.clearMemoryCache();
		}

		/**
		 * Empties the list passed to the constructor, then rebuilds the mapping, leaving only the
		 * add tile.
		 */
		public void clear() {
			dataT.clear();
			notifyDataSetChanged();
		}

		private Context mContext;

		/**
		 * Popup for this gallery: the camera option saves to a new file in Pictures/MyPictures
		 * under SYSTEM_CAMERA_REQUESTCODE, and the album option starts the multiple-pick action
		 * with request code 200; both results reach the host activity's onActivityResult.
		 */
		public void initPopw() {
			View v = LayoutInflater.from(activity).inflate(
					R.layout.login_dialog1, null);
			popW = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);

			TextView cancle = (TextView) v
					.findViewById(R.id.login_dialog_cancel);
			cancle.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					popW.dismiss();
				}

			});

			TextView camera = (TextView) v.findViewById(R.id.login_dialog_ok);
			camera.setText("相机");
			camera.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
					// The activity's onActivityResult reads imageFileUri, so the URI is handed to
					// it before the camera starts.
					imageFileUri = getOutFileUri(TYPE_FILE_IMAGE);
					((XiangAnEditActivity) activity).imageFileUri = imageFileUri;
					intent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
					activity.startActivityForResult(intent,
							SYSTEM_CAMERA_REQUESTCODE);
					popW.dismiss();
				}
			});

			TextView album = (TextView) v
					.findViewById(R.id.login_dialog_neutral);
			album.setText("相册");
			album.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					Intent i = new Intent(Action.ACTION_MULTIPLE_PICK);
					activity.startActivityForResult(i, 200);
					popW.dismiss();
				}

			});
		}

		private Uri getOutFileUri(int TYPE) {
			return Uri.fromFile(getOutFile(TYPE));
		}

		/**
		 * Same rules as the activity's getOutFile: null after a toast when storage is removed, or
		 * when the directory cannot be created.
		 */
		private File getOutFile(int TYPE) {
			File file = null;
			String str = Environment.getExternalStorageState();
			if (Environment.MEDIA_REMOVED.equals(str)) {
				Toast.makeText(activity, "oh,no, SD卡不存在", Toast.LENGTH_SHORT)
						.show();
			} else {
				File mediaStroageDir = new File(
						Environment
								.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
						"MyPictures");
				if (!mediaStroageDir.exists()) {
					if (!mediaStroageDir.mkdirs()) {
						Log.i("MyPictures", "创建图片存储路径目录失败");
						Log.i("MyPictures",
								"mediaStorageDir : "
										+ mediaStroageDir.getPath());
						return null;
					}
				}
				file = new File(getFilePath(mediaStroageDir, TYPE));
			}
			return file;
		}

		/**
		 * Only TYPE_FILE_IMAGE yields a timestamped JPEG path; any other type gives null.
		 */
		private String getFilePath(File mediaStroageDir, int TYPE) {
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
					.format(new Date());
			String filePath = mediaStroageDir.getPath() + File.separator;
			if (TYPE == TYPE_FILE_IMAGE) {
				filePath += ("IMG_" + timeStamp + ".jpg");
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

}
