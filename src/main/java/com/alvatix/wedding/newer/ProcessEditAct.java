/*
 * Lets the user edit a list of timed steps, a list of named addresses and one date. It loads them
 * from AppConfig.URL with op GetBridalProcess and posts them back with op UpdateBridalProcess.
 * processDatalist and addressDatalist are the shared models, and each adapter shows only entries
 * whose datastatus is not "3", mapping each shown row back to its index in the full list. Typed
 * text reaches the models through per-row TextWatchers and through copy-back loops that read the
 * row views before an add, delete or save. Entries are never taken out of the models: delete sets
 * status "3", watchers set "2" on shown entries not at "1", and added entries start at "1", so
 * every entry is posted with its status.
 */
package com.alvatix.wedding.newer;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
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
import com.alvatix.projectname.base.HY_BaseEasyActivity;
import com.alvatix.projectname.utils.AppConfig;
import com.alvatix.projectname.utils.MyListview;
import com.alvatix.projectname.utils.MySharedPreference;
import com.alvatix.projectname.utils.Tools;
import com.alvatix.wedding.R;
import com.alvatix.wedding.model.Addresslist;
import com.alvatix.wedding.model.AddresslistCopy;
import com.alvatix.wedding.model.GetBridalProcess;
import com.alvatix.wedding.model.ProcessList;
import com.alvatix.wedding.model.ProcessListCopy;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ProcessEditAct extends HY_BaseEasyActivity {
	/**
	 * Sets the activity and HY_R_layout_id fields before any lifecycle method of this class runs.
	 */
	public ProcessEditAct() {
		activity=this;
		HY_R_layout_id=R.layout.activity_process_edit;
	}
	
	@ViewInject(R.id.liner_process)
	RelativeLayout liner_process;
	@ViewInject(R.id.time)
	TextView time;
	
	@ViewInject(R.id.listview_process)
	ListView listview_process;


	@ViewInject(R.id.listview_address)
	MyListview listview_address;
	
	@ViewInject(R.id.tv_process)
	TextView tv_process;  
	@ViewInject(R.id.line_process)
	View line_process;
	
	@ViewInject(R.id.tv_progress)
	TextView tv_progress;
	
	@ViewInject(R.id.line_progress)
	View line_progress;
	

	@ViewInject(R.id.tv_team)
	TextView tv_team;  
	

	@ViewInject(R.id.line_team)
	View line_team; 
	
	
	/**
	 * Date popup, built on the first tap by initTimePopw and then reused, so reopening it shows
	 * the wheels where they were last left rather than today's date.
	 */
	private PopupWindow popWT;
	/**
	 * Time popup for one process row; a new one is built on every tap of a row's time area.
	 */
	private PopupWindow popIT; 
	
	public String result="";
	
	/**
	 * Last date picked in the date popup, as "yyyy-MM-dd", e.g. "2024-05-01"; it is also written
	 * to the time TextView.
	 */
	private String dataTime = "";
	/**
	 * Last "HH:mm" picked in a row's time popup; it is also saved under "itemTime" in
	 * MySharedPreference.
	 */
	private String itemTime = "";
	/**
	 * 1-based numbers of the months with 31 days, held as strings and compared with String.valueOf
	 * of a month number. The next array holds the 30-day months, so February is the only month in
	 * neither and goes to the leap-year test.
	 */
	String[] months_big = { "1", "3", "5", "7", "8", "10", "12" };
	String[] months_little = { "4", "6", "9", "11" };

	final List<String> list_big = Arrays.asList(months_big);
	final List<String> list_little = Arrays.asList(months_little);

	
	String stateManage="lay_team";
	


	/**
	 * Year, month and day wheels of the date popup, assigned in initTimePopw and read by its yes
	 * button and change listeners.
	 */
	private WheelView wheel4;
	private WheelView wheel5;
	private WheelView wheel6;
	
	/**
	 * Hour and minute wheels of the row time popup, reassigned each time a popup is built.
	 */
	private WheelView wheel7;
	private WheelView wheel8;

	 
	@Override
	public void HY_initWidgetAction() {
		
	}

	@Override
	public void HY_initLayoutParams() {
		
	}
	boolean isEdit= true;
	@Override
	protected void  HY_init() {
		// The request is asynchronous, so the empty lists and adapters built below are what the
		// screen shows until the response replaces processDatalist, addressDatalist and both
		// adapters.
		showProgressDialog();
		GetBridalProcess();
		processDatalist=new ArrayList<ProcessList>();
		
		tAdapter=new ProcessTimeAdapter(getApplicationContext(), processDatalist, isEdit);
		listview_process.setAdapter(tAdapter);

		Tools.setListViewHeightBasedOnChildren(listview_process);

		// This overridden notifyDataSetChanged builds a new adapter and sets it on the list, so
		// tAdapter no longer refers to the one made two lines above.
		tAdapter.notifyDataSetChanged();
		
		addressDatalist=new ArrayList<Addresslist>();
		aAdapter=new ProcessAdressAdapter(getApplicationContext(), addressDatalist, isEdit);
		listview_address.setAdapter(aAdapter);
		aAdapter.notifyDataSetChanged();
		
		LayoutInflater inflater = LayoutInflater.from(this);
		// Footer row holding the add button; it is the last child after all data rows, so the
		// getChildAt loops, which stop at the adapter's row count, never reach it.
		View clearView = inflater.inflate(R.layout.item_add_foot, null);
		
		
		RelativeLayout btn_add  = (RelativeLayout) clearView.findViewById(R.id.btn_add);
		// Copies what is typed in every shown row back into processDatalist, then appends a blank
		// entry with status "1" and an id read from "processid" (default "0"). It then rebuilds
		// the adapter, because the new adapter renders rows from the model and would otherwise
		// lose unsaved text.
		btn_add.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View paramView) {
				boolean cando=true;
				int i = 0; 
				ArrayList<ProcessListCopy> list = tAdapter.getList();
				for (ProcessListCopy b : list) {
					View view = listview_process.getChildAt(i); 
					EditText et_text = (EditText) view.findViewById(R.id.text);
					String text=et_text.getText().toString();
					TextView tv_time = (TextView) view.findViewById(R.id.time);
					String time=tv_time.getText().toString();
					

					// b.getIndex() is the entry's place in processDatalist, while i is its place
					// among the shown rows; the two differ once any entry has status "3".
					processDatalist.get(b.getIndex()).setProcessname(text);
					processDatalist.get(b.getIndex()).setProcesstime(time);
					i++;
				}
				
				
				if(cando){
					model=new ProcessList(MySharedPreference.get("processid", "0", getApplicationContext()),"","","1");
					processDatalist.add(model);
					tAdapter=new ProcessTimeAdapter(getApplicationContext(), processDatalist, isEdit);
					listview_process.setAdapter(tAdapter);
					Tools.setListViewHeightBasedOnChildren(listview_process);
					tAdapter.notifyDataSetChanged();
				}
			}

		});
		
		
		
		listview_process.addFooterView(clearView);
		
		
		// The adapter is set again after the footer is added, so the list is rebuilt with the
		// footer row in place.
		listview_process.setAdapter(tAdapter); 
		Tools.setListViewHeightBasedOnChildren(listview_process); 
		tAdapter.notifyDataSetChanged();
		
		
		LayoutInflater inflater2 = LayoutInflater.from(this);
		View clearView2 = inflater2.inflate(R.layout.item_add_foot, null);
		
		
		RelativeLayout btn_add2  = (RelativeLayout) clearView2.findViewById(R.id.btn_add);
		// Same copy-back and append as the process add button, for the address list. It needs each
		// shown address row to be a laid-out child of listview_address, and the new entry's id
		// comes from "addressid" (default "0").
		btn_add2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View paramView) {
				
				boolean cando=true;
				int i = 0; 
				ArrayList<AddresslistCopy> list2 = aAdapter.getList();
				for (AddresslistCopy b : list2) {
					View view = listview_address.getChildAt(i); 
					EditText text_name = (EditText) view.findViewById(R.id.text_name);
					String text=text_name.getText().toString();
					EditText text_addrerss = (EditText) view.findViewById(R.id.text_addrerss);
					String address=text_addrerss.getText().toString();
					
					
					addressDatalist.get(b.getIndex()).setAddress(address);
					addressDatalist.get(b.getIndex()).setAddressname(text);
					i++;
				}
				
				
				if(cando){
					
					
					for(int j=0;j<addressDatalist.size();j++){
						System.out.println(j+">addressDatalist>>"+addressDatalist.get(j).getDatastatus());
					}
					
					// The new entry starts at status "1", which makes MyNameChange and
					// MyAddressChange skip it. Its typed text reaches the model only through
					// copy-back loops like the one above.
					model2=new Addresslist(MySharedPreference.get("addressid", "0", getApplicationContext()), "", "", "1");
					addressDatalist.add(model2);
					aAdapter=new ProcessAdressAdapter(getApplicationContext(), addressDatalist,isEdit);
					
					for(int j=0;j<addressDatalist.size();j++){
						System.out.println(j+">addressDatalist>>"+addressDatalist.get(j).getDatastatus());
					}
					
					listview_address.setAdapter(aAdapter);
					aAdapter.notifyDataSetChanged();
				}
				
				
			}

		});
		
		
		listview_address.addFooterView(clearView2);
		// Setting the adapter after addFooterView makes the address list show its add footer.
		listview_address.setAdapter(aAdapter);
		
		
		
		
	}

	/**
	 * Reads every shown row back into the models, then posts them. A row whose two fields are both
	 * empty is marked "3", so it is sent as a deleted entry instead of as a blank one. The
	 * activity is not finished here; it closes only when UpdateBridalProcess gets status 0.
	 */
	@OnClick(R.id.header_return)
	public void onEditClick(View paramView) {
		
		int i = 0;
		ArrayList<ProcessListCopy> list = tAdapter.getList();
		ArrayList<AddresslistCopy> list2 = aAdapter.getList();
		for (ProcessListCopy b : list) {
			View view = listview_process.getChildAt(i); 
			EditText et_text = (EditText) view.findViewById(R.id.text);
			String text=et_text.getText().toString();
			TextView tv_time = (TextView) view.findViewById(R.id.time);
			String time=tv_time.getText().toString();
			
			// Example: a row added with the add button and left blank has name "" and time "". It
			// goes from status "1" to "3" here, while its name and time fields stay as they were.
			if("".equals(text)&&"".equals(time)){
				 processDatalist.get(b.getIndex()).setDatastatus("3");
				
			}else{
				 processDatalist.get(b.getIndex()).setProcessname(text);
				 processDatalist.get(b.getIndex()).setProcesstime(time);
			}
			
			i++;
		}
		
		int j=0;
		for (AddresslistCopy b : list2) {
			View view = listview_address.getChildAt(j); 
			EditText text_name = (EditText) view.findViewById(R.id.text_name);
			String text=text_name.getText().toString();
			EditText text_addrerss = (EditText) view.findViewById(R.id.text_addrerss);
			String address=text_addrerss.getText().toString();
			if("".equals(text)&&"".equals(address)){
				addressDatalist.get(b.getIndex()).setDatastatus("3");
			}else{
				addressDatalist.get(b.getIndex()).setAddress(address);
				addressDatalist.get(b.getIndex()).setAddressname(text);
			}
			j++;
		}
		 
		
		
		UpdateBridalProcess();
		
		 
		// Build.VERSION.SDK is a string, so it is parsed before the comparison; ECLAIR is API
		// level 5, the level at which overridePendingTransition exists.
		int version = Integer.valueOf(Build.VERSION.SDK);
		if (version >= Build.VERSION_CODES.ECLAIR) {
			overridePendingTransition(R.anim.fade, R.anim.hold);
		}
	}
	

	/**
	 * Builds the date popup on the first tap only; later taps show the same instance at the bottom
	 * of the screen.
	 */
	@OnClick(R.id.liner_time)
	public void timeOnClick(View paramView) {
		if (popWT == null) {
			initTimePopw();
			popWT.showAtLocation(paramView, Gravity.BOTTOM, 0, 0);
		} else {
			popWT.showAtLocation(paramView, Gravity.BOTTOM, 0, 0);
		}
	}
	


	/**
	 * Fills the year, month and day wheels, preselects today, and wires the buttons. The day
	 * wheel's range follows the month and, for February, the leap year. Two change listeners
	 * rebuild the day list when the year or month wheel moves.
	 */
	private void initTimePopw() {
		Calendar c = Calendar.getInstance();// 获得系统的日期
		int year = c.get(Calendar.YEAR);// 年
		int month = c.get(Calendar.MONTH);// 月
		int date = c.get(Calendar.DATE);// 日

		final List<String> list_big = Arrays.asList(months_big);
		final List<String> list_little = Arrays.asList(months_little);

		LayoutInflater lf = LayoutInflater.from(getApplicationContext());
		View v = lf.inflate(R.layout.popw_select_time, null);
		popWT = new PopupWindow(v, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		popWT.setFocusable(true);
		popWT.setBackgroundDrawable(new BitmapDrawable());
		popWT.setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		wheel4 = (WheelView) v.findViewById(R.id.wheel1);
		wheel5 = (WheelView) v.findViewById(R.id.wheel2);
		wheel6 = (WheelView) v.findViewById(R.id.wheel3);

		// 年
		wheel4.setCyclic(true);// 是否可循环滑动
		// The year wheel offers START_YEAR to END_YEAR inclusive, so item k is year START_YEAR +
		// k.
		String[] yearList = getIntList(START_YEAR, END_YEAR);
		wheel4.setViewAdapter(new ArrayWheelAdapter<String>(
				getApplicationContext(), yearList));
		// Example: in 2024 the preselected item is 2024 - 2016 = 8.
		wheel4.setCurrentItem(year - START_YEAR);// 初始化时显示的数据
		wheel4.setVisibleItems(7);// 设置显示行数
		// 月
		wheel5.setCyclic(true);// 是否可循环滑动
		String[] monthList = getIntList(1, 12);
		wheel5.setViewAdapter(new ArrayWheelAdapter<String>(
				getApplicationContext(), monthList));
		// Calendar.MONTH is 0-based, as is the wheel's item index, so the value is used unchanged;
		// e.g. May is 4 and shows "05".
		wheel5.setCurrentItem(month);// 初始化时显示的数据
		wheel5.setVisibleItems(7);

		// 日
		wheel6.setCyclic(true);// 是否可循环滑动

		// month + 1 turns the 0-based month into the 1-based number in the arrays; e.g. April is
		// 3, becomes "4", is found in list_little and gives 30 days.
		if (list_big.contains(String.valueOf(month + 1))) {
			wheel6.setViewAdapter(new ArrayWheelAdapter<String>(
					getApplicationContext(), getIntList(1, 31)));
		} else if (list_little.contains(String.valueOf(month + 1))) {
			wheel6.setViewAdapter(new ArrayWheelAdapter<String>(
					getApplicationContext(), getIntList(1, 30)));
		} else {
			// Gregorian leap rule. 2024 gives 29 days and 2100 gives 28, because 2100 is divisible
			// by 100 but not by 400.
			if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)
				wheel6.setViewAdapter(new ArrayWheelAdapter<String>(
						getApplicationContext(), getIntList(1, 29)));
			else
				wheel6.setViewAdapter(new ArrayWheelAdapter<String>(
						getApplicationContext(), getIntList(1, 28)));
		}
		// Day item k shows day k + 1, so today's date is item date - 1.
		wheel6.setCurrentItem(date - 1);

		wheel6.setVisibleItems(7);

		Button no = (Button) v.findViewById(R.id.no);
		Button yes = (Button) v.findViewById(R.id.yes);

		no.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popWT.dismiss();
				
			}
		});

		yes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Adds START_YEAR as an int before any string is joined, and pads month and day to
				// two digits. Example: items 8, 4 and 0 give 2024, "05" and "01", so the text is
				// "2024-05-01".
				String parten="00";
				DecimalFormat decimal=new DecimalFormat(parten);
				dataTime = wheel4.getCurrentItem() + START_YEAR+"-"+decimal.format(wheel5.getCurrentItem()+1)+"-"+decimal.format(wheel6.getCurrentItem()+1);
				time.setText(dataTime);
				popWT.dismiss();
			}
		});

		// 添加change事件
		OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// When the year moves, the day count is recomputed from the current month wheel.
				// Example: with February selected, going from item 8 (2024) to 9 (2025) changes
				// the day list from 29 to 28 entries.
				int year_num = newValue + START_YEAR;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (list_big.contains(String.valueOf(wheel5.getCurrentItem() + 1))) {
					wheel6.setViewAdapter(new ArrayWheelAdapter<String>(
							getApplicationContext(), getIntList(1, 31)));
				} else if (list_little.contains(String.valueOf(wheel5
						.getCurrentItem() + 1))) {
					wheel6.setViewAdapter(new ArrayWheelAdapter<String>(
							getApplicationContext(), getIntList(1, 30)));
				} else {
					if ((year_num % 4 == 0 && year_num % 100 != 0)
							|| year_num % 400 == 0)
						wheel6.setViewAdapter(new ArrayWheelAdapter<String>(
								getApplicationContext(), getIntList(1, 29)));
					else
						wheel6.setViewAdapter(new ArrayWheelAdapter<String>(
								getApplicationContext(), getIntList(1, 28)));
				}
			}
		};

		OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// newValue is the 0-based month item, so adding 1 matches the 1-based strings in
				// list_big and list_little; item 1 is "2", February, which falls to the leap test
				// on the current year wheel.
				int month_num = newValue + 1;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (list_big.contains(String.valueOf(month_num))) {
					wheel6.setViewAdapter(new ArrayWheelAdapter<String>(
							getApplicationContext(), getIntList(1, 31)));
				} else if (list_little.contains(String.valueOf(month_num))) {
					wheel6.setViewAdapter(new ArrayWheelAdapter<String>(
							getApplicationContext(), getIntList(1, 30)));
				} else {
					if (((wheel4.getCurrentItem() + START_YEAR) % 4 == 0 && (wheel4
							.getCurrentItem() + START_YEAR) % 100 != 0)
							|| (wheel4.getCurrentItem() + START_YEAR) % 400 == 0)
						wheel6.setViewAdapter(new ArrayWheelAdapter<String>(
								getApplicationContext(), getIntList(1, 29)));
					else
						wheel6.setViewAdapter(new ArrayWheelAdapter<String>(
								getApplicationContext(), getIntList(1, 28)));
				}
			}
		};
		// addChangingListener is used, so the day list is rebuilt as the wheels move, not only
		// when they stop.
		wheel4.addChangingListener(wheelListener_year);
		wheel5.addChangingListener(wheelListener_month);
	}
	

	/**
	 * Range of the year wheel, 2016 to 2200, which is 185 entries; a current year before
	 * START_YEAR would give a negative preselected item.
	 */
	private static int START_YEAR = 2016, END_YEAR = 2200;
	/**
	 * 生成从start到end的数字字符串，小于10的补零
	 */
	private String[] getIntList(int start, int end) {
		// Example: getIntList(0, 23) gives 24 entries "00" to "23". An end of start - 1 gives an
		// empty array, and a smaller end gives a negative size and fails.
		String[] dataList = new String[end - start + 1];
		String value;
		for (int i = start, j = 0; i <= end; i++, j++) {
			if (i < 10)
				value = "0" + i;
			else
				value = String.valueOf(i);
			dataList[j] = value;
		}
		return dataList;
	}
	
	/**
	 * Last parsed server response; its lists become processDatalist and addressDatalist.
	 */
	GetBridalProcess mGetBridalProcess;
	/**
	 * Fetches the saved process, address list and date for the "userid" (default "-1") and
	 * "bridalid" (default "0") stored in MySharedPreference. On status 0 it replaces both models
	 * and both adapters; on any other status it shows the server's message. The progress dialog is
	 * dismissed on every path except a response that is not valid JSON text.
	 */
	private void GetBridalProcess() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("op", "GetBridalProcess");

		String userid=MySharedPreference.get("userid", "-1", getApplicationContext());
		params.add("userid", userid);
		params.add("bridalid",MySharedPreference.get("bridalid", "0", getApplicationContext()));//婚礼ID

		System.out.println("--GetBridalProcess-->" + params);
		client.get(AppConfig.URL, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.time_out),Toast.LENGTH_SHORT).show();
				dismissProgressDialog();
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String result = new String(arg2);
				try {
					JSONObject jsonObject = new JSONObject(result);
					int status = jsonObject.getInt("status");
					
					
					switch (status) {
					case 0:// 执行操作
						String result2 = jsonObject.getString("result");
						System.out.println("--NursingGetCost--->" + result2);
						Gson gson = new Gson();
						Type type = new TypeToken<GetBridalProcess>() {
						}.getType();
						mGetBridalProcess = gson.fromJson(result2, type);
						
						
						
						// The models are replaced by the server's lists, so entries added before
						// the response arrives are dropped.
						processDatalist=mGetBridalProcess.getProcesslist();
						addressDatalist=mGetBridalProcess.getAddresslist();
						String bridaldate=mGetBridalProcess.getBridaldate();
						System.out.println("-bridaldate2--"+bridaldate);
						// Only a server date of at least 10 characters with two dashes in the first
						// ten is shown, as "yyyy-MM-dd"; for any other value the date stays empty
						// until one is picked.
						if (bridaldate != null && bridaldate.length() >= 10 && bridaldate.substring(0, 10).split("-").length == 3) {
							String[] sArray=bridaldate.substring(0,10).split("-"); 
							String bridaldate2=sArray[0]+"-"+sArray[1]+"-"+sArray[2];
							time.setText(bridaldate2);
						}
						
						// Stored as received, before any trimming to ten characters, and whether
						// or not it passed the check above.
						MySharedPreference.save("bridaldate", bridaldate, getApplicationContext());//保存婚礼日期
						
						tAdapter=new ProcessTimeAdapter(getApplicationContext(), processDatalist,isEdit);
						 
						listview_process.setAdapter(tAdapter);
						Tools.setListViewHeightBasedOnChildren(listview_process);
						tAdapter.notifyDataSetChanged();
						// When the server sends no addresses, the address adapter is not rebuilt
						// here. The one made in HY_init keeps showing an empty list with its add
						// footer.
						if(addressDatalist.size()>0){
							aAdapter=new ProcessAdressAdapter(getApplicationContext(), addressDatalist,isEdit);
							listview_address.setAdapter(aAdapter);
							aAdapter.notifyDataSetChanged();
						}
						break;
					// Any nonzero status shows the server's "result" text and leaves the models as
					// they were.
					default:
						Toast.makeText(getApplicationContext(), jsonObject.getString("result"),Toast.LENGTH_SHORT).show();
					}
					dismissProgressDialog();
				} catch (JSONException e) {
					dismissProgressDialog();
					e.printStackTrace();
				}
			}
		});
		

		
		

	}
	
	
	private ArrayList<GetBridalProcess> GetBridallist=new ArrayList<GetBridalProcess>();
	/**
	 * Full list of process entries, including those with status "3". The adapter and watchers
	 * index into it through ProcessListCopy.getIndex, so its order must not change while rows are
	 * shown.
	 */
	private ArrayList<ProcessList> processDatalist=new ArrayList<ProcessList>();
	private ArrayList<ProcessList> processDatalistcopy=new ArrayList<ProcessList>();
	/**
	 * Full list of address entries, indexed the same way through AddresslistCopy.getIndex.
	 */
	private ArrayList<Addresslist> addressDatalist=new ArrayList<Addresslist>();
	/**
	 * The adapter currently set on each list; the overridden notifyDataSetChanged methods replace
	 * these fields with fresh instances.
	 */
	ProcessTimeAdapter tAdapter;
	ProcessAdressAdapter aAdapter; 
	/**
	 * Last entries appended by the add buttons.
	 */
	ProcessList model;
	Addresslist model2;
	
	
	/**
	 * Shows the process entries whose datastatus is not "3". Each shown row keeps, through
	 * ProcessListCopy, the index of its entry in the full list, which watchers, the time popup and
	 * delete use to write back.
	 */
	class ProcessTimeAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<ProcessListCopy> dateList;
		LayoutInflater inflater;
		boolean isEdit;
		boolean isclick;
		/**
		 * Example: statuses "1", "3", "2" give two shown rows with indices 0 and 2, because index
		 * counts every entry, hidden or not.
		 */
		public ProcessTimeAdapter(Context context,
				ArrayList<ProcessList> list, boolean isEdit) {
			this.context = context;
			int index=0;
			dateList=new ArrayList<ProcessListCopy>();
			for(ProcessList model:list){
				if(!model.getDatastatus().equals("3")){
						ProcessListCopy copy=new ProcessListCopy();
						copy.setModel(model);
						copy.setIndex(index);
						dateList.add(copy);
				}
				index++;
			}
			this.isEdit = isEdit;

		}
		
		public ArrayList<ProcessListCopy> getList(){
			return dateList;
		}

		/**
		 * Instead of notifying observers, it replaces tAdapter with a new adapter over
		 * processDatalist and sets it on the list. Each call therefore re-filters status "3"
		 * entries and re-renders every row from the model.
		 */
		public void notifyDataSetChanged() {
			tAdapter = new ProcessTimeAdapter(getApplicationContext(),
					processDatalist, isEdit);
			listview_process.setAdapter(tAdapter);
		}
		

		@Override
		public int getCount() {
			if (dateList == null) {
				return 0;
			} else {
				Log.i("TAG", "getCount()" + dateList.size());
				return dateList.size();
			}
		}

		@Override
		public Object getItem(int position) {

			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		 String as="";
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call, ignoring convertView, so each field carries
			// only the watchers added here for this row's entry.
			inflater = LayoutInflater.from(context);
			View view = inflater.inflate(R.layout.item_process_edit, parent, false);
			final ViewHolder1 holder1 = new ViewHolder1();
			holder1.time = (TextView) view.findViewById(R.id.time);
			holder1.text= (EditText) view.findViewById(R.id.text);
			holder1.icon_del= (ImageView) view.findViewById(R.id.icon_del);
			holder1.numtv= (RelativeLayout) view.findViewById(R.id.numtv);
			
			
			view.setTag(holder1);
			
			// The watchers get the entry's full-list index before setText runs. Setting the text
			// then fires them, so showing a row whose status is not "1" marks it "2".
			MyTextChange myTextChange=new MyTextChange();
			MyTimeChange myTimeChange=new MyTimeChange();
			
			holder1.text.addTextChangedListener(myTextChange);
			holder1.time.addTextChangedListener(myTimeChange);
			
			myTextChange.setPos(dateList.get(position).getIndex());
			myTimeChange.setPos(dateList.get(position).getIndex());
			
			holder1.time.setText(dateList.get(position).getModel().getProcesstime());
			holder1.text.setText(dateList.get(position).getModel().getProcessname());
			

			
			// Opens an hour and minute picker for this row, started from the previous shown row's
			// time or from 00:00 for the first row. Yes writes the choice into the entry and
			// rebuilds the list.
			holder1.numtv.setOnClickListener(new  OnClickListener(){
				@Override
				public void onClick(View paramView) {
					LayoutInflater lf = LayoutInflater.from(getApplicationContext());
					View v = lf.inflate(R.layout.popw_select_item_time, null);
					popIT = new PopupWindow(v,
							LayoutParams.FILL_PARENT,
							LayoutParams.FILL_PARENT);
					popIT.setFocusable(true);
					popIT.setBackgroundDrawable(new BitmapDrawable());
					popIT.setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
					wheel7 = (WheelView) v.findViewById(R.id.wheel7);
					wheel8 = (WheelView) v.findViewById(R.id.wheel8);
					
					//小时
					
					wheel7.setCyclic(true);// 是否可循环滑动
					wheel7.setViewAdapter(new ArrayWheelAdapter<String>(
							getApplicationContext(), getIntList(0, 23)));
					// 以上一项的时间作为初始值
					if(position>0){
						// Example: a previous time of "09:30" splits into "09" and "30". The
						// leading zero is dropped and the hour wheel goes to item 9.
						String rebackDate=dateList.get(position-1).getModel().getProcesstime();
						String[] subString = rebackDate.split(":");
						// An empty or malformed previous time makes substring or the array access
						// throw. The exception is caught and the hour wheel's current item is left
						// unset.
						try{
							if("0".equals(subString[0].substring(0, 1))){
								wheel7.setCurrentItem(Integer.parseInt(subString[0].substring(1)));
							}else{
								wheel7.setCurrentItem(Integer.parseInt(subString[0]));
							}
						}catch (Exception e) {
							e.getStackTrace();
						}
					}else{
						wheel7.setCurrentItem(0);
					}
					
					wheel7.setVisibleItems(5);// 设置显示行数
					
					
					
					//分钟
					
					wheel8.setCyclic(true);// 是否可循环滑动
					wheel8.setViewAdapter(new ArrayWheelAdapter<String>(
							getApplicationContext(), getIntList(0, 59)));
					
					// Same as the hour wheel for the part after ":". A previous time with no ":"
					// has no second part, and the exception is caught the same way.
					if(position>0){
						String rebackDate=dateList.get(position-1).getModel().getProcesstime();
						String[] subString = rebackDate.split(":");
						try{
							if("0".equals(subString[1].substring(0, 1))){
								wheel8.setCurrentItem(Integer.parseInt(subString[1].substring(1)));
							}else{
								wheel8.setCurrentItem(Integer.parseInt(subString[1])); 
							}
						}catch (Exception e) {
							e.getStackTrace();
						}
					}else{
						wheel8.setCurrentItem(0);
					}
					wheel8.setVisibleItems(5);// 设置显示行数

					Button no = (Button) v.findViewById(R.id.no);
					Button yes = (Button) v.findViewById(R.id.yes);
					
					no.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							popIT.dismiss();
						}
					});
					// Stores the picked time in the model rather than in the TextView, then
					// rebuilds the list, which renders from processDatalist.
					yes.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							String parten="00";
							DecimalFormat decimal=new DecimalFormat(parten);
							// Both parts are padded to two digits; e.g. hour 9 and minute 5 give
							// "09:05".
							itemTime =decimal.format(wheel7.getCurrentItem())+ ":"+decimal.format(wheel8.getCurrentItem());
							MySharedPreference.save("itemTime",itemTime, context);
							System.out.println("时间：>>>>>>>>>>>>"+itemTime);
							// A non-empty typed name is written to the entry as well, so the
							// rebuild shows it next to the new time.
							if(!holder1.text.getText().toString().equals("")){
								String te=holder1.text.getText().toString();
								processDatalist.get(dateList.get(position).getIndex()).setProcessname(te);
								processDatalist.get(dateList.get(position).getIndex()).setProcesstime(itemTime);
								tAdapter.notifyDataSetChanged();
							}else{
								processDatalist.get(dateList.get(position).getIndex()).setProcesstime(itemTime);
								tAdapter.notifyDataSetChanged();
							}
							popIT.dismiss();
						}
					});
					popIT.showAtLocation(paramView, Gravity.BOTTOM, 0, 0);
				}
			});
			
			
				
			
			// Hides this row by marking its entry "3", after saving what is typed in all shown
			// rows.
			holder1.icon_del.setOnClickListener(new  OnClickListener(){

				@Override
				public void onClick(View paramView) {

					// Typed text is copied back into processDatalist first, because the rebuild
					// below renders rows from the model. getChildAt(i) is adapter row i, as the
					// list is sized to lay out every row.
					int i = 0;
					ArrayList<ProcessListCopy> list = tAdapter.getList();
					for (ProcessListCopy b : list) {
						View view = listview_process.getChildAt(i); 
						EditText et_text = (EditText) view.findViewById(R.id.text);
						String text=et_text.getText().toString();
						TextView tv_time = (TextView) view.findViewById(R.id.time);
						String time=tv_time.getText().toString();

						processDatalist.get(b.getIndex()).setProcessname(text);
						processDatalist.get(b.getIndex()).setProcesstime(time);
						i++;
					}
					
					// The entry stays in processDatalist with status "3", so UpdateBridalProcess
					// still sends it, and the rebuild below leaves it out.
					processDatalist.get(dateList.get(position).getIndex()).setDatastatus("3");
					dateList.remove(position);
					Tools.setListViewHeightBasedOnChildren(listview_process);
					notifyDataSetChanged();				
				}
				
				
			});
			
			return view;
			
		}
		
	} 
	/**
	 * Keeps an entry's processname in step with its name field; pos stays -1 until setPos is
	 * called, and changes before then are ignored.
	 */
	class MyTextChange implements TextWatcher {  
		int pos=-1;
		boolean flag=false;
		public MyTextChange(){}
	    public int  getPos() {
			return pos;
		}
		public void setPos(int pos) { 
			this.pos = pos; 
		}
		/**
		 * pos is an index into processDatalist, not an adapter position. A row still at status "1"
		 * (added on this screen) keeps that status.
		 */
		@Override
		public void afterTextChanged(Editable s) {
			if(pos!=-1){  
				System.out.println("调用>>"+pos);
				if(!processDatalist.get(pos).getDatastatus().equals("1")){
					processDatalist.get(pos).setDatastatus("2");
				}
				processDatalist.get(pos).setProcessname(s.toString());
				
			}
		} 

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) { 
			System.out.println("调用>>beforeTextChanged");
			flag=true;
			
		} 

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			 
			
		}  
	}  
	
	/**
	 * Same as MyTextChange for an entry's processtime. It fires when getView sets the row's time
	 * text, since the popup updates the model and rebuilds rather than editing the field.
	 */
	class MyTimeChange implements TextWatcher {  
		int pos=-1;
		boolean flag=false;
		public MyTimeChange(){}
	    public int  getPos() {
			return pos;
		}
		public void setPos(int pos) { 
			this.pos = pos; 
		}
		@Override
		public void afterTextChanged(Editable s) {
			if(pos!=-1){  
				System.out.println("调用>>"+pos);
				if(!processDatalist.get(pos).getDatastatus().equals("1")){
					processDatalist.get(pos).setDatastatus("2");
				}
				processDatalist.get(pos).setProcesstime(s.toString());
				
			}
		} 

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) { 
			System.out.println("调用>>beforeTextChanged");
			flag=true;
			
		} 

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			 
			
		}  
	} 
	/**
	 * Address-name watcher for addressDatalist. Unlike the process watchers, it writes the text
	 * only for entries not at status "1"; text in added rows is picked up by the copy-back loops.
	 */
	class MyNameChange implements TextWatcher {  
		int pos=-1;
		boolean flag=false;
		public MyNameChange(){}
	    public int  getPos() {
			return pos;
		}
		public void setPos(int pos) { 
			this.pos = pos; 
		}
		@Override
		public void afterTextChanged(Editable s) {
			if(pos!=-1){  
				System.out.println("调用>>"+pos);
				if(!addressDatalist.get(pos).getDatastatus().equals("1")){
					addressDatalist.get(pos).setDatastatus("2");
					addressDatalist.get(pos).setAddressname(s.toString());
				}
				
			}
		} 

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) { 
			System.out.println("调用>>beforeTextChanged");
			flag=true;
			
		} 

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			 
			
		}  
	} 
	
	/**
	 * Same as MyNameChange for the address field of an entry.
	 */
	class MyAddressChange implements TextWatcher {  
		int pos=-1;
		boolean flag=false;
		public MyAddressChange(){}
	    public int  getPos() {
			return pos;
		}
		public void setPos(int pos) { 
			this.pos = pos; 
		}
		@Override
		public void afterTextChanged(Editable s) {
			if(pos!=-1){  
				System.out.println("调用>>"+pos);
				if(!addressDatalist.get(pos).getDatastatus().equals("1")){

					addressDatalist.get(pos).setDatastatus("2");
					addressDatalist.get(pos).setAddress(s.toString());
				}
				
			}
		} 

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) { 
			System.out.println("调用>>beforeTextChanged");
			flag=true;
			
		} 

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			 
			
		}  
	}

	/**
	 * Same scheme as ProcessTimeAdapter for addressDatalist: rows with status "3" are hidden, and
	 * each AddresslistCopy keeps its index into the full list.
	 */
	class ProcessAdressAdapter extends BaseAdapter {
				
				private Context context;
				private ArrayList<AddresslistCopy> dateList;
				LayoutInflater inflater;
				boolean  isEdit,isclick;
			 

				/**
				 * Example: statuses "2", "3" give one shown row with index 0; index counts every
				 * entry, so indices stay valid in addressDatalist.
				 */
				public ProcessAdressAdapter(Context context,
						ArrayList<Addresslist> list, boolean isEdit) {
					this.context = context;
					int index=0;
					dateList=new ArrayList<AddresslistCopy>();
					for(Addresslist model:list){
			
						if(!model.getDatastatus().equals("3")){
							AddresslistCopy copy=new AddresslistCopy();
							copy.setModel(model);
							copy.setIndex(index);
							dateList.add(copy);
						}
						index++;
					}
					
					
				 
					this.isEdit = isEdit;

				}
				
				public ArrayList<AddresslistCopy> getList(){
					return dateList;
				}

				/**
				 * Replaces aAdapter with a new adapter over addressDatalist and sets it on the
				 * list, so every call re-filters and re-renders from the model.
				 */
				public void notifyDataSetChanged() {
					aAdapter = new ProcessAdressAdapter(getApplicationContext(),
							addressDatalist, isEdit);
					listview_address.setAdapter(aAdapter);
				}
				

				@Override
				public int getCount() {
					if (dateList == null) {
						return 0;
					} else {
						Log.i("TAG", "getCount()" + dateList.size());
						return dateList.size();
					}
				}

				@Override
				public Object getItem(int position) {

					return position;
				}

				@Override
				public long getItemId(int position) {
					return 0;
				}
				
				@Override
				public View getView(final int position,  View convertView, ViewGroup parent) {
					inflater = LayoutInflater.from(context);
					// A new row view is inflated on every call, so each field carries only the
					// watcher added below.
					View view = inflater.inflate(R.layout.item_process_hotel_edit, parent, false);
					ViewHolder2 holder2 = new ViewHolder2();
					holder2.text_name = (EditText) view.findViewById(R.id.text_name);
					
					holder2.text_addrerss = (EditText) view.findViewById(R.id.text_addrerss);
					holder2.icon = (ImageView) view.findViewById(R.id.icon);
					
					  
					
					
					
					// The watchers get the entry's full-list index before setText. Setting the
					// text fires them and marks a shown entry "2" unless its status is "1".
					MyAddressChange myAddressChange=new MyAddressChange();
					MyNameChange myNameChange=new MyNameChange();
					
					holder2.text_name.addTextChangedListener(myNameChange);
					holder2.text_addrerss.addTextChangedListener(myAddressChange);
					System.out.println("??????position-----"+position);
					myAddressChange.setPos(dateList.get(position).getIndex());
					myNameChange.setPos(dateList.get(position).getIndex());
					
					holder2.text_name.setText(dateList.get(position).getModel().getAddressname());
					holder2.text_addrerss.setText(dateList.get(position).getModel().getAddress());
					
					 // Saves what is typed in every shown address row, then marks this row's entry
					 // "3" and rebuilds. The entry stays in addressDatalist and is sent as deleted
					 // on save.
					 holder2.icon.setOnClickListener(new OnClickListener() {  

						@Override
						public void onClick(View paramView) {
							
							int i = 0;
							ArrayList<AddresslistCopy> list = aAdapter.getList();
							for (AddresslistCopy b : list) {
								View view = listview_address.getChildAt(i); 
								EditText text_name = (EditText) view.findViewById(R.id.text_name);
								String text=text_name.getText().toString();
								EditText text_addrerss = (EditText) view.findViewById(R.id.text_addrerss);
								String address=text_addrerss.getText().toString();
								

								addressDatalist.get(b.getIndex()).setAddress(address);
								addressDatalist.get(b.getIndex()).setAddressname(text);
								i++;
							}
							
							
							addressDatalist.get(dateList.get(position).getIndex()).setDatastatus("3");
							dateList.remove(position);
							notifyDataSetChanged();	
						}

					});
					
					
					
					
					
					
					return view;
				
			}

			}
	
	/**
	 * Posts all process and address entries, including those at status "3", together with the date
	 * text as one JSON string in the "content" parameter. On status 0 it shows the server's
	 * message and finishes the activity; otherwise the screen stays open with the models
	 * unchanged.
	 */
	public void UpdateBridalProcess() {

		

		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("op", "UpdateBridalProcess");
		params.add("userid", MySharedPreference.get("userid", "0", getApplicationContext()));
		params.add("bridalid", MySharedPreference.get("bridalid", "0", getApplicationContext()));//婚礼ID
		
		Gson gson = new Gson();
		 
		// Expects the "yyyy-MM-dd" text set by the date popup or the server; a text of fewer
		// than three parts is used as it is.
		String[] sArray=time.getText().toString().split("-"); 
		// Example: "2024-05-01" has three parts and is kept as it is. An empty date splits into
		// one empty part, so a time "09:30" is sent as " 09:30".
		String bridedate3=sArray.length<3?time.getText().toString():sArray[0]+"-"+sArray[1]+"-"+sArray[2];
		
		
		// Each entry is sent as one whose processtime carries the chosen date, e.g.
		// "2024-05-01" and "09:30" give "2024-05-01 09:30". processDatalist keeps the "HH:mm"
		// form the rows show, so a refused save can be edited and sent again.
		List<ProcessList> sent=new ArrayList<ProcessList>();
		for(int i=0;i<processDatalist.size();i++){
			sent.add(new ProcessList(processDatalist.get(i).getProcessid(),
					bridedate3+" "+processDatalist.get(i).getProcesstime(),
					processDatalist.get(i).getProcessname(),processDatalist.get(i).getDatastatus()));
		}
		
		String process = gson.toJson(sent);
		// Address entries are serialized as stored, with their statuses and without any date.
		String address = gson.toJson(addressDatalist);
		
		// The lists are inserted as already-serialized JSON, while the date is the raw text of the
		// time field placed between quotes.
		String content="{\"processlist\":"+process+",\"addresslist\":"+address+",\"bridaldate\":\""+time.getText().toString()+"\"}";
		

		params.add("content", content);

		client.post(AppConfig.URL, params, new AsyncHttpResponseHandler() {

			// A network failure only shows the time-out message; the models and the screen stay as
			// they are, so saving can be tried again.
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.time_out),Toast.LENGTH_SHORT).show();

			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String result = new String(arg2);
				try {

					JSONObject jsonObject = new JSONObject(result);
					int status = jsonObject.getInt("status");
					switch (status) {
					case 0:// 执行操作
						Toast.makeText(getApplicationContext(), jsonObject.getString("result"),Toast.LENGTH_SHORT).show();
						// Only status 0 closes the screen; any other status leaves it open and
						// shows the server's message.
						finish();
						dismissProgressDialog();
						break;
					default:
						Toast.makeText(getApplicationContext(), jsonObject.getString("result"),Toast.LENGTH_SHORT).show();
						dismissProgressDialog();
					}

				} catch (JSONException e) {
					dismissProgressDialog();
					e.printStackTrace();
				}
			}
		});

	}
	
	/**
	 * Views of one process row; getView fills a new holder for each inflated row and sets it as
	 * the row's tag.
	 */
	public class ViewHolder1 {
		public EditText text;
		public TextView time;
	    public RelativeLayout numtv;
		public ImageView icon_del;
	}

	/**
	 * Views of one address row, filled anew in each getView call.
	 */
	public class ViewHolder2 {
		 EditText text_name;
		 EditText text_addrerss;
		 public ImageView icon; 

	}
	
}
