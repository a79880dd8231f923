/*
 * Shows the details of one team resource whose id arrives in the intent extra "teamresoureid",
 * read in HY_init. Every onResume shows a progress dialog and calls GetTeamResoureDetail. On
 * status 0 that method parses "result" with Gson into teamResoureDetailModel and fills the text
 * views. It also stores the phone for the call button and lists the services through TypeAdapter.
 * The edit action hands the loaded model to ResDetailEditActivity, so both the call and edit
 * buttons rely on a response having arrived first.
 */
package com.alvatix.wedding.resources;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvatix.projectname.base.HY_BaseEasyActivity;
import com.alvatix.projectname.utils.AppConfig;
import com.alvatix.projectname.utils.MySharedPreference;
import com.alvatix.projectname.utils.Tools;
import com.alvatix.projectname.utils.imageloader.MyImageLoader;
import com.alvatix.wedding.R;
import com.alvatix.wedding.model.ServiceList;
import com.alvatix.wedding.model.TeamResoureDetailModel;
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

/**
 * 资源团队详情界面
 *
 */
public class RescoucesDetailsAct extends HY_BaseEasyActivity
{

	public static boolean HY_request_login = false;
	/**
	 * Null until a detail response arrives; the call button passes whatever value is held at click
	 * time.
	 */
	String phoneStr;
	String teamresoureid,name,jobName,area,fee,style,specialty,equipment,memo;
	
	/**
	 * Stays null until the first successful response; onClick checks this before opening the
	 * editor.
	 */
	TeamResoureDetailModel teamResoureDetailModel;
	@ViewInject(R.id.tv_linkman)
	TextView tv_linkman;
	@ViewInject(R.id.tv_phone)
	TextView tv_phone;
	@ViewInject(R.id.tv_job)
	TextView tv_job;
	@ViewInject(R.id.tv_servicearea)
	TextView tv_servicearea;
	@ViewInject(R.id.tv_remotefee)
	TextView tv_remotefee;
	@ViewInject(R.id.tv_style)
	TextView tv_style;
	@ViewInject(R.id.tv_specialty)
	TextView tv_specialty;
	@ViewInject(R.id.tv_equipment)
	TextView tv_equipment;
	@ViewInject(R.id.tv_meomo)
	TextView tv_meomo;
	@ViewInject(R.id.img_head)
	ImageView img_head;
	@ViewInject(R.id.list_type)
	ListView list_type;
	TypeAdapter mAdapter;
	@ViewInject(R.id.lay_type)
	LinearLayout lay_type;
	@ViewInject(R.id.lay_server)
	FrameLayout lay_server;
	private List<ServiceList> dataList = new ArrayList<ServiceList>();
	private List<TeamResoureDetailModel> dataList2 = new ArrayList<TeamResoureDetailModel>();
	/**
	 * Sets the inherited activity and HY_R_layout_id fields in the constructor, before any
	 * lifecycle method of the base class runs.
	 */
	public RescoucesDetailsAct(){
		activity = this;
		HY_R_layout_id = R.layout.activity_rescouces_details;
	}

	@Override
	public void HY_initWidgetAction(){
		
	}

	@Override
	protected void HY_init() {
		
		// QiTaSubFragment puts the id under this key when opening the screen.
		teamresoureid = getIntent().getExtras().getString("teamresoureid");
	}

	@Override
	public void HY_initLayoutParams(){
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refetches on every resume, so returning from the editor shows the latest data.
		showProgressDialog();
		GetTeamResoureDetail();
	}
	
	
	@OnClick(R.id.call)
	public void onCallClick(View v){
		Tools.callPhone(activity, phoneStr);
	}
	
	@OnClick(R.id.tv_right)
	public void onClick(View v){
		// 详情尚未加载完成时不进入编辑
		if (teamResoureDetailModel == null) {
			return;
		}
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), ResDetailEditActivity.class);
		Bundle bundle = new Bundle();
		// Passes the whole model as a Serializable extra, so the editor starts from the values
		// already loaded.
		bundle.putSerializable("teamResoureDetailModel", teamResoureDetailModel);
		System.out.println("--Linkman--"+teamResoureDetailModel.getLinkman());
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	private void GetTeamResoureDetail() {

		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("op", "GetTeamResourceDetail");
		// Falls back to "-1" when no userid has been stored.
		params.add("userid",MySharedPreference.get("userid", "-1", getApplicationContext()));
		params.add("teamresourceid", teamresoureid);

		System.out.println("--GetTeamResoureDetail-->" + params);

		client.get(AppConfig.URL, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.time_out), Toast.LENGTH_SHORT).show();
				dismissProgressDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String resultText = new String(responseBody);

				try {
					JSONObject jsonObject = new JSONObject(resultText);
					// Status 0 means success; any other status shows the server's result text as a
					// toast.
					int status = jsonObject.getInt("status");
					switch (status) {
					case 0:
						// Reads "result" as text and parses it a second time with Gson into the
						// model, instead of walking it with JSONObject getters.
						String reslut = jsonObject.getString("result");
						System.out.println("--GetTeamResoureDetail-->" + reslut);
						Gson gson = new Gson();
						Type type = new TypeToken<TeamResoureDetailModel>() {
						}.getType();
						teamResoureDetailModel = gson.fromJson(reslut, type);
						
						System.out.println("--teamResoureDetailModel--"
								+ teamResoureDetailModel);
						
						tv_linkman.setText(teamResoureDetailModel.getLinkman());
						// The model's fields are both shown in the views and copied into this
						// activity's own string fields.
						name = teamResoureDetailModel.getLinkman();
						phoneStr = teamResoureDetailModel.getPhone();
						tv_phone.setText(teamResoureDetailModel.getPhone());
						tv_job.setText(teamResoureDetailModel.getJobtypename());
						jobName = teamResoureDetailModel.getJobtypename();
						tv_servicearea.setText(teamResoureDetailModel.getServicearea());
						area = teamResoureDetailModel.getServicearea();
						tv_remotefee.setText(teamResoureDetailModel.getRemotefee());
						fee = teamResoureDetailModel.getRemotefee();
						tv_style.setText(teamResoureDetailModel.getStyle());
						style = teamResoureDetailModel.getStyle();
						tv_specialty.setText(teamResoureDetailModel.getSpecialty());
						specialty = teamResoureDetailModel.getSpecialty();
						tv_equipment.setText(teamResoureDetailModel.getEquipment());
						equipment = teamResoureDetailModel.getEquipment();
						tv_meomo.setText(teamResoureDetailModel.getRemark());
						memo = teamResoureDetailModel.getRemark();
						dataList = teamResoureDetailModel.getServicelist();
						// An empty service list hides the whole service section instead of showing
						// an empty list.
						if (dataList.size() <= 0) {
							System.out.println("----dataList--"+dataList.size());
							lay_server.setVisibility(View.GONE);
						} else {
							lay_server.setVisibility(View.VISIBLE);
							System.out.println("----dataList1--"+dataList.size());
						}
						// The shared image loader is initialised with the app config before the
						// logo is displayed.
						ImageLoader.getInstance().init(MyImageLoader.getConfig(getApplicationContext()));
						ImageLoader imageLoader=ImageLoader.getInstance();
						imageLoader.displayImage(teamResoureDetailModel.getLogo(), img_head, MyImageLoader.getOptionHead());
					
						// A new adapter is built on every response, so the list always shows the
						// latest service list.
						mAdapter = new TypeAdapter(getApplicationContext(), dataList);
						list_type.setAdapter(mAdapter);
						Tools.setListViewHeightBasedOnChildren(list_type);
						mAdapter.notifyDataSetChanged();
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
		});
	}
	
	/**
	 * Lists one service name and price per row from the model's servicelist; getItem returns null
	 * and getItemId returns 0, so rows are identified only by position.
	 */
	class TypeAdapter extends BaseAdapter {
		private Context context;
		List<ServiceList> dataList ;

		public TypeAdapter(Context context ,List<ServiceList> dataList) {
			this.context = context;
			this.dataList = dataList;

		}

		@Override
		public int getCount() {
			if (this.dataList == null) {
				return 0;
			}
			Log.i("TAG", "getCount()" + dataList.size());
			return dataList.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// Inflates a row only when no recycled view is available, and keeps its two text views
			// in a Holder stored as the view's tag.
			if (null == convertView) {
				holder = new Holder();
				convertView = View.inflate(context, R.layout.item_wedding_type,
						null);
				holder.type_name = (TextView) convertView
						.findViewById(R.id.type_name);
				holder.type_price = (TextView) convertView
						.findViewById(R.id.type_price);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.type_name.setText(dataList.get(position).getService());
			holder.type_price.setText(dataList.get(position).getPrice());
			return convertView;
		}
		

		class Holder {
			public TextView type_name ,type_price;
		}
	}

}
