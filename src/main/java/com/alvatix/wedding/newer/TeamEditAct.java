/*
 * Builds a screen for editing one bridal record's team, where each row is a member with a job
 * type, a chosen person (name, phone, resource id) and a free-text memo. On start two GET requests
 * run at the same time: one fills tempList with the saved members and then builds the list, the
 * other fills dataList with job types for the type wheel. Every edit changes a TeamModel in
 * tempList and marks its datastatus: "1" for a row added here, "2" for a changed row, "3" for a
 * deleted row. After each change the adapter is rebuilt, and cacheList maps the visible rows to
 * tempList indices. Saving posts all of tempList, deleted rows included, as JSON.
 */
package com.alvatix.wedding.newer;

import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvatix.common.double_list_util.model.WedManageBean;
import com.alvatix.projectname.base.HY_BaseEasyActivity;
import com.alvatix.projectname.utils.AppConfig;
import com.alvatix.projectname.utils.MySharedPreference;
import com.alvatix.projectname.utils.Tools;
import com.alvatix.wedding.R;
import com.alvatix.wedding.adapter.JobTypeadapter;
import com.alvatix.wedding.adapter.RescourcesAdapter;
import com.alvatix.wedding.model.CacheModel;
import com.alvatix.wedding.model.JobTypeModel;
import com.alvatix.wedding.model.TeamModel;
import com.alvatix.wedding.model.TeamreSourceListModel;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 描述:婚队编辑
 */
public class TeamEditAct extends HY_BaseEasyActivity {
	@Override
	public void HY_initLayoutParams() {
		
	}
	@ViewInject(R.id.line_progress)
	View line_progress;
	@ViewInject(R.id.tv_progress)
	TextView tv_progress;
	@ViewInject(R.id.line_process)
	View line_process;
	@ViewInject(R.id.tv_process)
	TextView tv_process;
	@ViewInject(R.id.line_team)
	View line_team;
	@ViewInject(R.id.tv_team)
	TextView tv_team;
	@ViewInject(R.id.listview_date)
	ListView listview;
	/**
	 * Points to the current adapter; its notifyDataSetChanged replaces this reference with a fresh
	 * adapter, so it always names the adapter on screen.
	 */
	TeamEditAdapter mAdapter;
	JobTypeadapter adapter;
	TeamreSourceListModel sourceModel;
	JobTypeModel usType;
	String contentStr="";
	boolean  isEdit=false;
	public static boolean HY_request_login=false;
	String stateManage="lay_team";
	/**
	 * Both popups are fields so that the confirm and cancel handlers built inside the popup
	 * methods can dismiss the window they belong to.
	 */
	private PopupWindow popw_usType,popw_usScource;
	/**
	 * Filled by GetTeamResoure with the people for one job type, and read by initPopw2 to build
	 * its name wheel.
	 */
	private List<TeamreSourceListModel> dataList3 = new ArrayList<TeamreSourceListModel>();
	List<WedManageBean> wedManageBeans=new ArrayList<WedManageBean>();
	/**
	 * Starts empty and is replaced when GetJobType returns, so a type wheel opened before that has
	 * no entries.
	 */
	private List<JobTypeModel> dataList = new ArrayList<JobTypeModel>();
	private List<JobTypeModel> JobTypedataList = new ArrayList<JobTypeModel>();
	/**
	 * The model of record for the screen. Rows are never removed from it; a deletion only sets
	 * datastatus "3", so tempList indices stay stable for cacheList and for the memo watchers.
	 */
	private List<TeamModel> tempList = new ArrayList<TeamModel>();
	/**
	 * Rebuilt in every adapter constructor from tempList; entry n is the nth visible row and holds
	 * that row's tempList index.
	 */
	private List<CacheModel> cacheList=new ArrayList<CacheModel>();
	/**
	 * Hold the pending wheel selection between a wheel change and its confirm button; jobtypeid is
	 * shared by every row's type popup and is also tested by the name popup.
	 */
	String jobtypeid,teamresoureid,teamName,phone,brildid;
	{
		activity = this;
		HY_R_layout_id = R.layout.activity_team_edit;
	} 
	@Override
	protected void HY_init() {
		// Kept for the save request; GetBridalTeam reads the same extra again by itself.
		brildid=getIntent().getExtras().getString("bridalid");
		// The two loads are not ordered, and each shows and dismisses the progress dialog on its
		// own, so either may finish first.
		GetBridalTeam();
		GetJobType();
	}
	
	@Override
	public void HY_initWidgetAction() {
		
	}
	
	/** 
	 * 描述:(初始列表)
	 */
	void initAction(){
		
		mAdapter = new TeamEditAdapter();
		listview.setAdapter(mAdapter);
		// Called after every adapter swap so the list's height follows the current row count.
		Tools.setListViewHeightBasedOnChildren(listview);
		mAdapter.notifyDataSetChanged();
		// The footer row holds the add button, so it always sits below the last member.
		View clearView=LayoutInflater.from(this).inflate(R.layout.item_add_foot, null);
		RelativeLayout btn_add=(RelativeLayout)clearView.findViewById(R.id.btn_add);
		btn_add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A new member starts with only datastatus "1" and every other field empty, and is
				// appended, so its tempList index is the old size.
				TeamModel model = new TeamModel();
				model.setDatastatus("1");
				tempList.add(model);	
				mAdapter.notifyDataSetChanged();
			}
		});
		listview.addFooterView(clearView);
		// The adapter is set again after the footer is added so the list shows it together with
		// the footer.
		listview.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		
	}
	
	/**
	 * The progress dialog shown here is dismissed by UpdateBridalTeam's response handlers.
	 */
	@OnClick(R.id.bt_save)
	public void onEditClick(View v){
		showProgressDialog();
		UpdateBridalTeam();
		System.out.println(">>>>>>>>>wed"+new Gson().toJson(wedManageBeans));
	}
	/** 
	 * 描述:textWatcher
	 */
	
	class MyTextMemoTextChanger implements TextWatcher{
		/**
		 * The tempList index of the row this watcher writes to; -1 until setIndex is called.
		 */
		int pos=-1;
		public int getIndex(){
			return pos;
		}
		public void setIndex(int pos){
			this.pos=pos;
		}
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}

		/**
		 * pos is a tempList index, not a list position, and -1 means the watcher is not bound yet.
		 * The memo is stored only when tempList holds more than pos entries. A row marked "1"
		 * keeps that mark, and any other row becomes "2".
		 */
		public void afterTextChanged(Editable s) {
			if(-1!=pos){
				System.err.println(pos+">>"+s.toString());
				if(null!=tempList&&tempList.size()>pos){
						tempList.get(pos).setMemo(s.toString());
						if(!"1".equals(tempList.get(pos).getDatastatus())){
							tempList.get(pos).setDatastatus("2");
						}
						
				}
			}
		}
	
	}

	/** 
	 * 描述:编辑列表
	 */
	class TeamEditAdapter extends BaseAdapter{
		/**
		 * Per-adapter state; typename carries the job type name picked in the wheel until its
		 * confirm button copies it into tempList.
		 */
		boolean isclick,isEdit;
		JobTypeadapter adapter;
		RescourcesAdapter rAdapter;
		String typename;
		private List<TeamreSourceListModel> dataList3 = new ArrayList<TeamreSourceListModel>();
		/**
		 * Skips rows marked "3" and records each kept row's tempList index. Example: statuses
		 * ["0","3","1"] give cacheList indices [0, 2], so list position 1 shows tempList entry 2.
		 */
		public TeamEditAdapter() {
			cacheList.clear();
			int i=0;
			for (TeamModel temp:tempList) {
				if(!temp.getDatastatus().equals("3")){
					CacheModel cache=new CacheModel();
					cache.setIndex(i);
					cache.setModel(temp);
					cacheList.add(cache);
				}i++;
			}
		}
		/**
		 * Instead of refreshing in place, installs a new adapter so that cacheList is rebuilt from
		 * the current tempList statuses and the height is measured again.
		 */
		@Override
		public void notifyDataSetChanged() {
			mAdapter = new TeamEditAdapter();
			listview.setAdapter(mAdapter);
			Tools.setListViewHeightBasedOnChildren(listview);
		}

		/**
		 * Counts only rows that are not deleted, because cacheList leaves out status "3".
		 */
		@Override
		public int getCount() {
			return cacheList==null?0:cacheList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Builds every row from scratch and ignores the recycled view, so each row gets its own
		 * holder, listeners and memo watcher bound to its position.
		 */
		@Override
		public View getView(final int pos, View arg1, ViewGroup arg2) {
			final Holder holder = new Holder();
			arg1 = View.inflate(getApplicationContext(),
					R.layout.iteam_team_edit, null);
			holder.tv_job = (TextView) arg1.findViewById(R.id.job);
			holder.layjob=(RelativeLayout)arg1.findViewById(R.id.layjob);
			holder.tv_name = (TextView) arg1.findViewById(R.id.tv_name);
			holder.tv_content = (EditText) arg1.findViewById(R.id.tv_content);
			holder.icon_del = (ImageView) arg1.findViewById(R.id.icon_del);
			holder.icon_job=(ImageView)arg1.findViewById(R.id.icon_job);
			holder.lay_team=(RelativeLayout)arg1.findViewById(R.id.lay_team);
			arg1.setTag(holder);
			
			// Each field is read from tempList through cacheList, so list position pos and
			// tempList index can differ once rows are deleted.
			if (tempList.get(cacheList.get(pos).getIndex()).getJobtypename() != null && !tempList.get(cacheList.get(pos).getIndex()).getJobtypename().equals("")) {
				holder.tv_job.setText(tempList.get(cacheList.get(pos).getIndex()).getJobtypename());
			}else{
				holder.tv_job.setText("选择");
			}
			if (tempList.get(cacheList.get(pos).getIndex()).getLinkman() != null && !tempList.get(cacheList.get(pos).getIndex()).getLinkman().equals("")) {
				holder.tv_name.setText(tempList.get(cacheList.get(pos).getIndex()).getLinkman());
				System.out.println("--22---"+tempList.get(cacheList.get(pos).getIndex()));
			}else{
				holder.tv_name.setText("选择");
			}
			
			if (tempList.get(cacheList.get(pos).getIndex()).getMemo() != null  && !tempList.get(cacheList.get(pos).getIndex()).getMemo().equals("")) {
				holder.tv_content.setText(tempList.get(cacheList.get(pos).getIndex()).getMemo());
			}else{
				holder.tv_content.setText("");
			}
			// 因为被删除了的对象还在cacheList中，然后又被getView调用到，所以要特殊处理
			if (tempList.get(cacheList.get(pos).getIndex()).getDatastatus() != null
					&& tempList.get(cacheList.get(pos).getIndex()).getDatastatus().equals("3")) {
				arg1.setVisibility(View.GONE);
			} else {
				arg1.setVisibility(View.VISIBLE);
			}
			
	
			final TextView tv_name1=holder.tv_name;
			/** 
			 * 描述:选择类型
			 */
			holder.layjob.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A full-screen popup holding a wheel and yes/no buttons; the same layout is
					// used by the name picker.
					View v1 = LayoutInflater.from(getApplicationContext()).inflate(R.layout.popw_select_hospital, null);
					popw_usType = new PopupWindow(v1, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
					popw_usType.setFocusable(true);
					// A background drawable is set so the focusable popup can be closed by
					// touching outside it or pressing back.
					popw_usType.setBackgroundDrawable(new BitmapDrawable());
					WheelView wheel1 = (WheelView) v1.findViewById(R.id.wheel1);
					// Wheel labels are in dataList order, so a wheel index can be used directly as
					// a dataList index.
					String[] useTypeArray = new String[dataList.size()];
					int i_temp = 0;
					System.out.println(">>"+dataList.size());
					for (JobTypeModel jobType : dataList) {
						useTypeArray[i_temp++] = jobType.getJobtypename(); 
					}
					wheel1.setViewAdapter(new ArrayWheelAdapter<String>(getApplicationContext(), useTypeArray));
					if (Integer.parseInt(MySharedPreference.get("postion","0",getApplicationContext())) != 0) {
						wheel1.setCurrentItem(Integer.parseInt(MySharedPreference.get("postion", "0",getApplicationContext())));
					}else{
						wheel1.setCurrentItem(0);
					}
					// The wheel always opens on the first job type, matching the defaults set just
					// below, so confirming without scrolling picks entry 0.
					wheel1.setCurrentItem(0);
					wheel1.setVisibleItems(7);
					// With no job types loaded, jobtypeid and typename keep whatever values they
					// already held.
					if (dataList.size() > 0) {
						jobtypeid = dataList.get(0).getJobtypeid();
						typename=dataList.get(0).getJobtypename();
					}
					wheel1.addChangingListener(new OnWheelChangedListener() {

						@Override
						public void onChanged(WheelView wheel, int oldValue,int newValue) {
							jobtypeid = dataList.get(newValue).getJobtypeid();
							typename=dataList.get(newValue).getJobtypename();
						} 
					});
					Button no = (Button) v1.findViewById(R.id.no);
					Button yes = (Button) v1.findViewById(R.id.yes);
					no.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							popw_usType.dismiss();
						}
					});
					yes.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							System.out.println(">>"+jobtypeid);
							// The stored "postion" is the row's tempList index, the number read
							// back from preferences when a type wheel opens.
							if (!"-1".equals(jobtypeid)) {
								holder.tv_job.setText(typename);
								MySharedPreference.save("typename", typename, getApplicationContext());
								MySharedPreference.save("postion", String.valueOf(cacheList.get(pos).getIndex()), getApplicationContext());
							}
							// A new job type clears the chosen person, shown as "选择", since team
							// resources are fetched per job type.
							holder.tv_job.setText(typename);
							holder.tv_name.setText("选择");
							tempList.get(cacheList.get(pos).getIndex()).setLinkman("");
							tempList.get(cacheList.get(pos).getIndex()).setPhone("");
							tempList.get(cacheList.get(pos).getIndex()).setTeamresourceid("");
							tempList.get(cacheList.get(pos).getIndex()).setJobtypeid(jobtypeid);
							tempList.get(cacheList.get(pos).getIndex()).setJobtypename(typename);
							// A row added here stays "1" so that it is still sent as new; any
							// other row becomes "2".
							if(!tempList.get(cacheList.get(pos).getIndex()).getDatastatus().equals("1")){
								tempList.get(cacheList.get(pos).getIndex()).setDatastatus("2");
							}
							popw_usType.dismiss();
						}
					});
					// Only the anchor's window is used here; Gravity.BOTTOM places the full-screen
					// popup.
					popw_usType.showAtLocation(holder.tv_job, Gravity.BOTTOM, 0,0);
				}
			});
			
			// Tapping the name area loads the people for this row's job type and then opens the
			// name wheel.
			addList(holder,pos);
			holder.icon_del.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The row stays in tempList with status "3"; the rebuild drops it from
					// cacheList, and the save request still sends it.
					tempList.get(cacheList.get(pos).getIndex()).setDatastatus("3");
					mAdapter.notifyDataSetChanged();
				}
			});
			// The memo text was set before this watcher is attached, so filling the field does not
			// mark the row as changed.
			MyTextMemoTextChanger watcher=new 	MyTextMemoTextChanger();
			holder.tv_content.addTextChangedListener(watcher);
			// The index is set after the watcher is attached; edits made before that are ignored
			// because pos is -1.
			watcher.setIndex(cacheList.get(pos).getIndex());
			
			return arg1;
		}
		private void addList(Holder holder,int position) {
			holder.lay_team.setOnClickListener(new MyOnClick(holder,position));
		}
		
		/** 
		 * 描述:holder
		 */
		class Holder {
			public TextView tv_job,tv_name;
			public RelativeLayout layjob,lay_team;
			public EditText tv_content;
			public ImageView icon_job,icon_del;
		}
		/** 
		 * 描述:选择团队资源
		 */
		class MyOnClick implements OnClickListener{
			/**
			 * Keeps the holder and the list position from the moment the row was built, so the
			 * request uses that row's job type and tempList index.
			 */
			Holder holder;
			int position;
			public MyOnClick(Holder holder,int position){
				this.holder=holder;
				this.position=position;
			}
			@Override
			public void onClick(View v) {
				dataList3.clear();
				dataList3 = new ArrayList<TeamreSourceListModel>(); 
				// Sends the row's own jobtypeid and passes its tempList index, not its list
				// position, to the name popup.
				GetTeamResoure(holder.tv_name,tempList.get(cacheList.get(position).getIndex()).getJobtypeid(),cacheList.get(position).getIndex());
			}
			
		}
	}
	
	/** 
	 * 描述:(选择姓名)
	 * @param tv_name
	 * @param index
	 * @see TeamEditAct
	 */
	@SuppressWarnings("deprecation")
	public void initPopw2(final TextView tv_name,final int index) {
		View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.popw_select_hospital, null);
		popw_usScource = new PopupWindow(v, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		popw_usScource.setFocusable(true);
		popw_usScource.setBackgroundDrawable(new BitmapDrawable());
		WheelView wheel1 = (WheelView) v.findViewById(R.id.wheel1);
		// One wheel label per person, in the order GetTeamResoure put them into dataList3.
		String[] names = new String[dataList3.size()];
		int i_temp = 0;
		for (TeamreSourceListModel person : dataList3) {
			names[i_temp++] = person.getLinkman();
		}
		wheel1.setViewAdapter(new ArrayWheelAdapter<String>(
				getApplicationContext(), names));
		wheel1.setCurrentItem(0);
		wheel1.setVisibleItems(7);
		// The first person is preselected and shown on the row at once, but tempList changes only
		// when the yes button is pressed.
		if (dataList3.size() > 0) {
			tv_name.setText(dataList3.get(0).getLinkman());
			teamresoureid = dataList3.get(0).getTeamresourceid();
			teamName=dataList3.get(0).getLinkman();
			phone=dataList3.get(0).getPhone();
		} 
		wheel1.addChangingListener(new OnWheelChangedListener() {
					@Override
					public void onChanged(WheelView wheel, int oldValue,int newValue) {
						teamresoureid = dataList3.get(newValue).getTeamresourceid();
						teamName=dataList3.get(newValue).getLinkman(); 
						phone=dataList3.get(newValue).getPhone();
					}
				});
		Button no = (Button) v.findViewById(R.id.no);
		Button yes = (Button) v.findViewById(R.id.yes);
		no.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popw_usScource.dismiss();
			}
		});
		yes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tests the activity-wide jobtypeid left by the last type wheel, not the job type
				// stored on this row.
				if(!"-1".equals(jobtypeid)){
					tv_name.setText(teamName);
					tempList.get(index).setLinkman(teamName);
					tempList.get(index).setPhone(phone);
					tempList.get(index).setTeamresourceid(teamresoureid);
					if(!tempList.get(index).getDatastatus().equals("1")){
						tempList.get(index).setDatastatus("2");
					}
					// Rebuilding redraws the row from tempList, so the shown name comes from the
					// model after confirming.
					mAdapter.notifyDataSetChanged();
				}
				popw_usScource.dismiss();
			}
		});
		System.out.println(">>fdjifji");
		popw_usScource.showAtLocation(tv_name, Gravity.BOTTOM, 0, 0);
	}
	
	/** 
	 * 描述:(获取工种)
	 * @see TeamEditAct
	 */
	private void GetJobType() {
		// Loads all job types with no paging or user parameter.
		showProgressDialog();
		AsyncHttpClient client  = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("op", "GetJobType");
		client.get(AppConfig.URL, params, new AsyncHttpResponseHandler(){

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
					// Status 0 means success; for any other status the "result" field is shown as
					// a message. A body that is not JSON only closes the dialog.
					int status = jsonObject.getInt("status");
					switch (status) {
					case 0:
						String reslut = jsonObject.getString("result");
						System.out.println("--GetJobType-->"+reslut);
						Gson gson = new Gson();
						Type type = new TypeToken<List<JobTypeModel>>(){}.getType();
						// Replaces dataList with a new list, which the type wheel reads the next
						// time it opens.
						dataList = gson.fromJson(reslut, type);
						System.out.println(">>"+dataList.size());
						break; 
					default:
						Toast.makeText(getApplicationContext(), jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
						break;
					}
					dismissProgressDialog();
				} catch (JSONException e){
					dismissProgressDialog();
					e.printStackTrace();
				}	
			}
		});
		
	}
	/** 
	 * 描述:获取团队资源
	 * @param textview
	 * @param jobtypeid
	 * @param position
	 * @see TeamEditAct
	 */
	private void GetTeamResoure(final TextView textview,String jobtypeid,final int position) {
		showProgressDialog();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("op", "GetTeamResource");
		// "-1" is sent when no user id is stored in preferences.
		params.add("userid",MySharedPreference.get("userid", "-1", getApplicationContext()));
		params.add("jobtypeid", jobtypeid);
		params.add("page", String.valueOf(1));
		System.out.println(">>"+AppConfig.URL+"?"+params.toString());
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
					int status = jsonObject.getInt("status");
					switch (status) {
					case 0:
						String reslut = jsonObject.getString("result");
						// Each element of "result" is a group with its own teamresourcelist; these
						// are flattened in order. Example: groups [A,B] and [C] give dataList3
						// [A,B,C].
						dataList3.clear();
						JSONArray jsonArray = jsonObject.getJSONArray("result");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONArray jsonArray_jj = jsonArray.getJSONObject(i).getJSONArray("teamresourcelist");
							for (int j = 0; j < jsonArray_jj.length(); j++) {
								JSONObject jsonObject_jj = jsonArray_jj.getJSONObject(j);
								String zm=jsonObject_jj.getString("zm");
								String teamresourceid = jsonObject_jj.getString("teamresourceid");
								String linkman = jsonObject_jj.getString("linkman");
								String phone = jsonObject_jj.getString("phone"); 
								String logo = jsonObject_jj.getString("logo");
								// An empty zm value is stored as "#".
								if(zm.equals("")){
									zm="#";
								}
								dataList3.add(new TeamreSourceListModel(teamresourceid,zm,linkman,phone,logo));
							}
						}
						// The popup is opened first; the list is then rebuilt from tempList, which
						// is unchanged until the popup's yes button.
						initPopw2(textview,position);
						System.out.println(new StringBuilder(">>").append(reslut));
						mAdapter=new TeamEditAdapter();
						listview.setAdapter(mAdapter);
						Tools.setListViewHeightBasedOnChildren(listview);
						mAdapter.notifyDataSetChanged();
						System.out.println("--111--"+dataList3.size());
						break; 
					default:
						
						Toast.makeText(getApplicationContext(), jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
						break;
					}
					dismissProgressDialog();
				} catch (JSONException e){
					dismissProgressDialog();
					e.printStackTrace();
				}	
			}
		});
		
	}

	/**
	 * 描述:保存婚队
	 * @see TeamEditAct
	 */
	void UpdateBridalTeam() {
		// Sends "-1" as the user id when none is stored in preferences.
		String userid = MySharedPreference.get("userid", "-1", getApplicationContext());
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		List<TeamModel> atilist = new ArrayList<TeamModel>();
		// Sends a copy of every tempList entry, deleted ones included, so the server gets each
		// row's datastatus.
		for (TeamModel temp:tempList) {
			TeamModel model = new TeamModel();
			model.setJobtypeid(temp.getJobtypeid());
			model.setJobtypename(temp.getJobtypename());
			model.setLinkman(temp.getLinkman());
			// Empty memo and phone are sent as "". Job type, name and team id are copied as they
			// are.
			if(null!=temp.getMemo() && !"".equals(temp.getMemo())){
				model.setMemo(temp.getMemo());
			}else{
				model.setMemo("");
			}
			if(null!=temp.getPhone() && !"".equals(temp.getPhone())){
				model.setPhone(temp.getPhone());
			}else{
				model.setPhone("");
			}
			System.out.println(">>"+temp.getDatastatus());
			// An entry with no status is sent as "0", which is the case for rows loaded from the
			// server and left untouched.
			if(null!=temp.getDatastatus() && !"".equals(temp.getDatastatus())){
				model.setDatastatus(temp.getDatastatus());
			}else{
				model.setDatastatus("0");
			}
			
			model.setTeamid(temp.getTeamid());
			System.out.println("----Teamresourceid-"+temp.getTeamresourceid());
			// A row with no chosen person is sent with teamresourceid "0". Example: a new row with
			// only a job type goes out as datastatus "1", teamresourceid "0", phone "".
			if(null!=temp.getTeamresourceid() && !"".equals(temp.getTeamresourceid())){
				model.setTeamresourceid(temp.getTeamresourceid());
			}else{
				model.setTeamresourceid("0");
			}
			atilist.add(model);
		}
		params.add("op", "UpdateBridalTeam");
		params.add("userid", userid);
		params.add("bridalid",brildid);
		// The whole team is sent as one JSON array in the content field of a POST.
		params.add("content", new Gson().toJson(atilist));
		System.out.println(">>"+params.toString());
		client.post(AppConfig.URL, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						Toast.makeText(getApplicationContext(), "上传失败", Toast.LENGTH_SHORT).show();
						dismissProgressDialog();
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, final byte[] arg2) {
						// Parsing and finish() are posted to the UI thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									String resultString = new String(arg2);
									JSONObject jsonObject;
									jsonObject = new JSONObject(resultString);
									// Status 0 closes the screen. Any other status shows the server's
									// message, and a non-JSON body shows none; both leave the screen open
									// with the edits kept.
									if (jsonObject.getInt("status") == 0) {
										TeamEditAct.this.finish();
									} else {
										Toast.makeText(getApplicationContext(), jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
									}
									dismissProgressDialog();
								} catch (JSONException e) {
									e.printStackTrace();
									dismissProgressDialog();
								}
							}
						});

					}
				});
	}
	
	/** 
	 * 描述:获取婚队列表
	 */
	private void GetBridalTeam() {
		// Loads the saved team for this bridal record, first page only.
		showProgressDialog();
		AsyncHttpClient client  = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("op", "GetBridalTeam");
		String userid = MySharedPreference.get("userid", "-1", getApplicationContext());
		params.add("userid", userid);
		params.add("bridalid", getIntent().getExtras().getString("bridalid"));
		params.add("page", String.valueOf(1));
		System.out.println("--GetBridal-->"+params);
		client.get(AppConfig.URL, params, new AsyncHttpResponseHandler(){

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
						String reslut = jsonObject.getString("result");
						System.out.println("--GetBridal-->"+reslut);
						Gson gson = new Gson();
						Type type = new TypeToken<List<TeamModel>>(){}.getType();
						// Replaces tempList completely, and only after this does initAction build
						// the list, so the list never shows before the team has loaded.
						tempList = gson.fromJson(reslut, type);
						initAction();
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
}
