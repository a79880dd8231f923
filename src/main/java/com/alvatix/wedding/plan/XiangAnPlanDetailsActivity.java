/*
 * Shows one wedding plan fetched by its id. onResume requests the plan detail from the server each
 * time the screen comes forward. The reply fills the name and style labels and two lists: one row
 * per area, each with a grid of logo images, and one row per material under a header row. The edit
 * button forwards the same plan id and state to the edit screen. The snapshot button draws the
 * scroll view to an image and opens a preview of it, and the company block shown for that snapshot
 * is hidden again in onPause.
 */
package com.alvatix.wedding.plan;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvatix.projectname.base.HY_BaseEasyActivity;
import com.alvatix.projectname.utils.AppConfig;
import com.alvatix.projectname.utils.MyGridView;
import com.alvatix.projectname.utils.MySharedPreference;
import com.alvatix.projectname.utils.ScreenShot;
import com.alvatix.projectname.utils.Tools;
import com.alvatix.projectname.utils.imageloader.MyImageLoaderPlan;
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class XiangAnPlanDetailsActivity extends HY_BaseEasyActivity {
	@SuppressWarnings("unused")
	private ArrayList<String> dateList1 = new ArrayList<String>();
	@SuppressWarnings("unused")
	private ArrayList<String> dateList2 = new ArrayList<String>();
	@ViewInject(R.id.lay_scrollview)
	ScrollView lay_scrollview;
	@ViewInject(R.id.listview_anli)
	ListView listview_anli;
	@ViewInject(R.id.listview_project)
	ListView listview_project;
	@ViewInject(R.id.tv_plan_details_name)
	TextView tv_plan_details_name;
	@ViewInject(R.id.tv_plan_details_style)
	TextView tv_plan_details_style;
	@ViewInject(R.id.tv_plan_jietu)// 快照
	TextView tv_jietu;
	XiangAnAdapter tAdapter;
	ProjectAdapter aAdapter;
	BridalPlanDetailModel planBean;
	@ViewInject(R.id.lay_company)
	LinearLayout lay_company;
	String planid;
	@ViewInject(R.id.tv_plan_jietu)
	TextView tv_plan_jietu;

	List<AreaListModel> arealist = new ArrayList<AreaListModel>();
	List<LogoListModel> logolist = new ArrayList<LogoListModel>();
	List<MaterialListModel> materiallist = new ArrayList<MaterialListModel>();
	String state = "";
	 public static boolean HY_request_login = false;
	/**
	 * Hands the base class this instance and the layout resource id for the screen, before any
	 * lifecycle method runs.
	 */
	public XiangAnPlanDetailsActivity() {
		activity = this;
		HY_R_layout_id = R.layout.activity_xiangan_details;
	}

	@Override
	protected void HY_init() {
		// planid keys the detail request and is forwarded to the edit screen; state is used here
		// only to be passed on to the edit screen.
		planid = getIntent().getStringExtra("planid");
		state = getIntent().getExtras().getString("state");
		
	}

	@Override
	public void HY_initWidgetAction() {

	}

	@Override
	public void HY_initLayoutParams() {

	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on first show and again on every return, for example back from the edit screen, so
		// saved edits are reloaded; the dialog opened here is closed by each branch of the
		// response handler.
		showProgressDialog();
		GetBridalPlanDetail();
	}

	@OnClick({ R.id.tv_edit, R.id.tv_plan_jietu })
	public void SimpleDetaile(View v) {
		switch (v.getId()) {
			case R.id.tv_edit:
				Intent intent1 = new Intent();
				intent1.setClass(getApplicationContext(), XiangAnEditActivity.class);
				intent1.putExtra("planid", planid);
				intent1.putExtra("state", state);
				startActivity(intent1);
				break;
			case R.id.tv_plan_jietu:
				
				// The company block is made visible before the scroll view is drawn to a bitmap so
				// it is part of the captured content; onPause sets it back to invisible once the
				// preview screen takes over.
				lay_company.setVisibility(View.VISIBLE);
				// The bitmap is compressed and saved, and the returned name is handed to the
				// preview screen as the "photo" extra.
				String fname = ScreenShot.savePic(ScreenShot.compressImage(ScreenShot
						.getBitmapByView(lay_scrollview)));

				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), SimpleYuLanActivity.class);
				intent.putExtra("photo", fname);
				startActivity(intent);
				break;
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		lay_company.setVisibility(View.INVISIBLE);
	}
	/**
	 * 婚礼策划详情
	 */
	private void GetBridalPlanDetail() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("op", "GetBridalPlanDetail");
		// userid falls back to "-1" when no value is stored under that key.
		params.add("userid", MySharedPreference.get("userid", "-1", getApplicationContext()));
		params.add("planid", planid);
		System.out.println("--GetBridalPlanDetail-->" + params);
		client.get(AppConfig.URL, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// A network failure or timeout shows the time-out message and closes the dialog;
				// the labels and lists keep whatever they showed before.
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.time_out), Toast.LENGTH_SHORT)
						.show();
				dismissProgressDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String resultText = new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject(resultText);
					// Status 0 means result holds the plan as JSON; any other status carries a
					// message string in result, which is shown as a toast.
					int status = jsonObject.getInt("status");
					switch (status) {
					case 0:
						String reslut = jsonObject.getString("result");
						System.out.println("--GetBridalPlanDetail-->" + reslut);
						Gson gson = new Gson();
						Type type = new TypeToken<BridalPlanDetailModel>() {
						}.getType();
						planBean = gson.fromJson(reslut, type);
						tv_plan_details_name.setText(planBean.getPlanname());
						tv_plan_details_style.setText(planBean.getMotifstyle());
						// The lists are replaced, not merged, on each load, so every onResume
						// rebuilds both adapters from fresh data.
						arealist = planBean.getArealist();
						materiallist = planBean.getMateriallist();
						

						tAdapter = new XiangAnAdapter(getApplicationContext(), arealist);
						listview_anli.setAdapter(tAdapter);
						// Called after setAdapter because the list sits inside the scroll view and
						// its height is taken from the rows the new adapter supplies.
						Tools.setListViewHeightBasedOnChildren(listview_anli);
						tAdapter.notifyDataSetChanged();
						
						// 表头行
						materiallist.add(0, new MaterialListModel("","","","",""));
						
						// After the blank header row is added, a size of 1 means the server sent
						// no materials, so the table is hidden; for example, 3 materials give 4
						// rows, with the header at position 0 and the materials at 1 to 3.
						if (materiallist.size() <= 1) {
							listview_project.setVisibility(View.GONE);
						}else{
							listview_project.setVisibility(View.VISIBLE);
						}
						aAdapter = new ProjectAdapter(getApplicationContext(), materiallist);
						
						listview_project.setAdapter(aAdapter);
						aAdapter.notifyDataSetChanged();
						break;
					default:
						
						Toast.makeText(getApplicationContext(), jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
						break;
					}
					// Reached for every parsed status; a JSONException from a malformed body or a
					// missing field skips this line and is handled in the catch instead.
					dismissProgressDialog();
				} catch (JSONException e) {
					dismissProgressDialog();
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Row views for one area: its name, its description and a grid of its logos.
	 */
	public class ViewHolder1 {
		public TextView tv_yingbin;
		public TextView tv_miaoshu;
		public MyGridView imageList;
		TextView tv_del;
	}


	/**
	 * Adapter for the area list; each row gets its own logo grid adapter built from that area's
	 * logo list.
	 */
	class XiangAnAdapter extends BaseAdapter {
		LayoutInflater inflater;
		private Context context;
		private List<AreaListModel> areaList;
		public DianPuGridAdapter adapter2;
		String as = "";

		public XiangAnAdapter(Context context, List<AreaListModel> areaList) {
			this.context = context;
			this.areaList = areaList;
		}

		@Override
		public int getCount() {

			if (areaList == null) {
				return 0;
			} else {

				Log.i("TAG", "getCount()" + areaList.size());
				return areaList.size();
			}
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
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder1 holder1;
			if (convertView == null) {
				inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.item_xiangan_details, parent, false);
				holder1 = new ViewHolder1();
				holder1.tv_yingbin = (TextView) convertView.findViewById(R.id.tv_yingbin);
				holder1.tv_miaoshu= (TextView) convertView.findViewById(R.id.tv_miaoshu);
				holder1.imageList = (MyGridView) convertView.findViewById(R.id.imageList);
				convertView.setTag(holder1);
			} else {
				holder1 = (ViewHolder1) convertView.getTag();
			}
			holder1.tv_yingbin.setText(areaList.get(position).getAreaname());
			holder1.tv_miaoshu.setText(areaList.get(position).getContent());
			// This also overwrites the activity's logolist field, so that field holds only the
			// logos of the most recently bound row.
			logolist = areaList.get(position).getLogolist();
			// A new grid adapter is created on every bind, recycled rows included, so the grid
			// always shows the logos of the area at this position.
			adapter2 = new DianPuGridAdapter(context,logolist);
			holder1.imageList.setAdapter(adapter2);
			return convertView;
		}
	}

	/**
	 * 店铺
	 * 
	 */
	class DianPuGridAdapter extends BaseAdapter {
		/**
		 * getCount reads logolist.size() without a null check, so an area whose logo list is null
		 * cannot be passed in here.
		 */
		private Context context = null;
		private LayoutInflater listContainer;
		private MyGridView gridview;
		int location = 0;
		List<LogoListModel> logolist;

		public DianPuGridAdapter(Context context,List<LogoListModel> logolist) {
			this.context = context;
			listContainer = LayoutInflater.from(context);
			this.logolist = logolist;
		}

		@Override
		public int getCount() {
			return logolist.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public final class ListItemView { // 自定义控件集合
			public ImageView dianpu_imageview;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ListItemView listItemView = null;
			if (convertView == null) {
				convertView = listContainer.inflate(R.layout.gallery_item_details, null);

				listItemView = new ListItemView();
				listItemView.dianpu_imageview = (ImageView) convertView.findViewById(R.id.imgQueue);
				convertView.setTag(listItemView);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}

			// The image loader is configured with the plan config before every display call, then
			// loads the logo URL into the recycled image view with the head display options.
			ImageLoader.getInstance().init(MyImageLoaderPlan.getConfig(getApplicationContext()));
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.displayImage(logolist.get(position).getLogo(), listItemView.dianpu_imageview,
					MyImageLoaderPlan.getOptionHead());
			return convertView;
		}

	}

	/**
	 * 项目
	 *
	 */
	class ProjectAdapter extends BaseAdapter {
		private Context context;
		List<MaterialListModel> materialList;
		LayoutInflater inflater;
		boolean isclick; 
		// Item的Type标识
		final int VIEW_TYPE = 2;
		/**
		 * TYPE_1 is the header row at position 0 and TYPE_2 is every material row;
		 * getViewTypeCount returns 2, so a recycled view is only reused for a row of the same
		 * type, which keeps the tag casts below valid.
		 */
		final int TYPE_1 = 0;
		final int TYPE_2 = 1;
		public ProjectAdapter(Context context, List<MaterialListModel> materialList) {
			this.context = context;
			this.materialList = materialList;
		}

		@Override
		public int getCount() {
			if (materialList == null) {
				return 0;
			} else {
				Log.i("TAG", "getCount()" + materialList.size());
				return materialList.size();

			}
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		// 根据position来设置type值
		@Override
		public int getItemViewType(int position) {
			if (position == 0) {
				return TYPE_1;
			} else {
				return TYPE_2;
			}
		}
		@Override
		public int getViewTypeCount() {
			return VIEW_TYPE;
		}
		@SuppressWarnings("static-access")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder3 holder3 = null;
			ViewHolder2 holder2 = null;
			int type = getItemViewType(position);
			if (convertView == null) {
				inflater = LayoutInflater.from(context);
				// 依据不同的Type来加载不同的布局并生成对应的holder
				switch (type) {
				case TYPE_1:
					convertView = inflater.inflate(R.layout.item_xiangan_project_head, parent, false);
					holder3 = new ViewHolder3();
					holder3.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
					holder3.tv_shumu = (TextView) convertView.findViewById(R.id.tv_shumu);
					holder3.tv_zhongjia = (TextView) convertView.findViewById(R.id.tv_zhongjia);
					convertView.setTag(holder3);
					break;
				case TYPE_2:
					convertView = inflater.inflate(R.layout.item_xiangan_details_body, parent, false);
					holder2 = new ViewHolder2();
					holder2.tv_input = (TextView) convertView.findViewById(R.id.tv_input);
					holder2.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
					holder2.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
					holder2.img_del = (ImageView) convertView.findViewById(R.id.img_del);
					convertView.setTag(holder2);
					break;
				}
			} else {
				// 取出holder
				switch (type) {
				case TYPE_1:
					holder3 = (ViewHolder3) convertView.getTag();
					break;
				case TYPE_2:
					holder2 = (ViewHolder2) convertView.getTag();
					break;

				}
			}
			// Only material rows are bound; the header row's views are not filled here, so the
			// blank model at position 0 is never read.
			switch (type) {
			case TYPE_2:
				holder2.tv_input.setText(materialList.get(position).getMaterialname());// 项目名字
				holder2.tv_count.setText(materialList.get(position).getNumber());// 数量
				holder2.tv_price.setText(materialList.get(position).getTotalprice());// 总价
				break;
		}
			return convertView;
		}
	}



	/**
	 * Views of one material row; img_del is looked up but given no content or listener here.
	 */
	public class ViewHolder2 {
		TextView tv_input;
		TextView tv_count;
		TextView tv_price;
		ImageView img_del;
	}

	/**
	 * Views of the header row; they are looked up but never written here.
	 */
	public class ViewHolder3 {
		TextView tv_name;
		TextView tv_shumu;
		TextView tv_zhongjia;
	}

}
