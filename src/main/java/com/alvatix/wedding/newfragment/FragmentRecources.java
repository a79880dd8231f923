/*
 * Shows seven resource categories as pager tabs, tracks the selected category, and launches edit
 * or add screens for it. initView first starts an asynchronous GetJobType request, then builds the
 * pager, tab strip and page-change listener. That listener keeps state and jobtypeid in step with
 * the selected tab. The edit button, the add popup and the popup's two buttons all read those
 * fields when clicked. A job-type response with status 0 replaces dataList, and the add popup is
 * built on the first click and reused afterwards.
 */
package com.alvatix.wedding.newfragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvatix.projectname.utils.AppConfig;
import com.alvatix.wedding.BaseFragment;
import com.alvatix.wedding.R;
import com.alvatix.wedding.model.JobTypeModel;
import com.alvatix.wedding.resources.CeHuaSubFragment;
import com.alvatix.wedding.resources.HuaZhuangSubFragment;
import com.alvatix.wedding.resources.PhoneContact;
import com.alvatix.wedding.resources.QiTaSubFragment;
import com.alvatix.wedding.resources.ResDetailAddActivity;
import com.alvatix.wedding.resources.ResoucesEditActivity;
import com.alvatix.wedding.resources.RuanZhuangSubFragment;
import com.alvatix.wedding.resources.SiYISubFragment;
import com.alvatix.wedding.resources.YingXiangSubFragment;
import com.alvatix.wedding.resources.YingZhuangSubFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentRecources extends BaseFragment{
	
	private PagerSlidingTabStrip tabs;
	private DisplayMetrics dm;
	private SiYISubFragment subFragment1;
	private YingXiangSubFragment subFragment2;
	private HuaZhuangSubFragment subFragment3;
	private CeHuaSubFragment subFragment4;
	private RuanZhuangSubFragment subFragment5;
	private YingZhuangSubFragment subFragment6;
	private QiTaSubFragment subFragment7;
	/**
	 * Null until the first btn_add click, when initPopWCheckupdate builds it; later clicks reuse
	 * the same window.
	 */
	private PopupWindow popCk;
	/**
	 * state and jobtypeid change together in onPageSelected: tab position n gives jobtypeid n+1,
	 * so tab 3 gives lay_cehua and "4". Their start values match tab 0.
	 */
	String state = "lay_siyi";
	String jobtypeid = "1";
	/**
	 * Starts empty and is replaced wholesale by the parsed list when GetJobType returns status 0.
	 * On any other outcome it keeps its previous contents.
	 */
	private List<JobTypeModel> dataList = new ArrayList<JobTypeModel>();

	public FragmentRecources() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_recources, null);
		ViewUtils.inject(this, view);
		
		initView(view);
		return view;
	}

	private void initView(View view) {
		// The request is only sent here. Its result arrives later through the response handler, so
		// the pager setup below does not wait for dataList.
		GetJobType();
		dm=getResources().getDisplayMetrics();
		
		ViewPager pager=(ViewPager) view.findViewById(R.id.pager);
		tabs=(PagerSlidingTabStrip)view.findViewById(R.id.tabs);
		
		pager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
		
		tabs.setViewPager(pager);
		tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					state="lay_siyi";
					jobtypeid = "1";
					break;
				case 1:
					state="lay_yingxiang";
					jobtypeid = "2";
					break;
				case 2:
					state="lay_huazhuang";
					jobtypeid = "3";
					break;
				case 3:
					state="lay_cehua";
					jobtypeid = "4";
					break;
				case 4:
					state="lay_ruanzhuang";
					jobtypeid = "5";
					break;
				case 5:
					state="lay_yingzhuang";
					jobtypeid = "6";
					break;
				case 6:
					state="lay_others";
					jobtypeid = "7";
					break;
				default:
					break;
				}
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		
		setTabsValue();
	}
	
	private void setTabsValue() {
		tabs.setShouldExpand(true);
		tabs.setDividerColor(Color.TRANSPARENT);
		tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, dm));
		tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, dm));
		tabs.setIndicatorColor(Color.parseColor("#f55f6c"));
		tabs.setSelectedTextColor(Color.parseColor("#f55f6c"));
		tabs.setDividerColor(Color.parseColor("#f55f6c"));
		tabs.setTabBackground(Color.TRANSPARENT);
	}
	
	@OnClick(R.id.tv_edit)
	public void onEditClick(View v){
		Intent intent = new Intent();
		intent.setClass(getActivity(), ResoucesEditActivity.class);
		intent.putExtra("state", state);
		// The edit screen receives both the tab key and its job type id, read at click time.
		intent.putExtra("jobtypeid", jobtypeid);
		startActivity(intent);
		// Build.VERSION.SDK is parsed from a string; the fade transition applies only on ECLAIR or
		// newer.
		if (Integer.valueOf(android.os.Build.VERSION.SDK) >= android.os.Build.VERSION_CODES.ECLAIR) {
			getActivity().overridePendingTransition(R.anim.fade, R.anim.hold);
		}
	}
	
	@OnClick(R.id.btn_add)
	public void onClick(View v){
		if(popCk==null){
			initPopWCheckupdate();
		}
		
		// The popup is centred in the window that holds the clicked view.
		popCk.showAtLocation(v, Gravity.CENTER, 0, 0);
	}
	
	private void initPopWCheckupdate() {
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.popw_add_people, null);
		// Full-screen popup. The background drawable together with setFocusable lets it take
		// focus, so the back key can dismiss it.
		popCk = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		popCk.setBackgroundDrawable(new BitmapDrawable());
		popCk.setFocusable(true);
		TextView text = (TextView) v.findViewById(R.id.text);
		text.setText("添加");
		TextView sureBtn = (TextView) v.findViewById(R.id.update);
		// The confirm button opens PhoneContact, and the cancel-labelled button opens
		// ResDetailAddActivity. Both dismiss the popup first and pass jobtypeid read at click
		// time, so switching tabs after the popup was built still sends the current category.
		sureBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popCk.dismiss();
				Intent intent = new Intent();
				intent.setClass(getActivity(), PhoneContact.class);
				intent.putExtra("jobtypeid", jobtypeid);
				startActivity(intent);
			}
		});
		TextView cancle = (TextView)v.findViewById(R.id.cancle);
		cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popCk.dismiss();
				Intent intent = new Intent();
				intent.setClass(getActivity(), ResDetailAddActivity.class);
				intent.putExtra("jobtypeid", jobtypeid);
				startActivity(intent);
			}
		});
	}
	
	private void GetJobType() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// The only query parameter is op=GetJobType, sent as a GET to AppConfig.URL.
		params.add("op", "GetJobType");
		System.out.println("--GetJobType-->" + params);
		client.get(AppConfig.URL, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				// Callbacks can arrive after the fragment is detached. Returning when getActivity
				// is null avoids Toast and getResources calls that need an attached context, and
				// in that case the progress dialog is left alone.
				if (getActivity() == null) {
					return;
				}
				Toast.makeText(getActivity(), getResources().getString(R.string.time_out), Toast.LENGTH_SHORT).show();
				dismissProgressDialog();
			}
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				if (getActivity() == null) {
					return;
				}
				// The body is decoded with the platform default charset. A body that is not a JSON
				// object, or one that lacks status or result, ends in the JSONException branch.
				String resultText = new String(arg2);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(resultText);
					int status = jsonObject.getInt("status");
					switch (status) {
					// Status 0 means success: the text of result is parsed by Gson, and the
					// TypeToken supplies the generic List<JobTypeModel> type that a plain class
					// literal cannot express. Any other status shows result as a toast.
					case 0:
						String reslut = jsonObject.getString("result");
						System.out.println("--GetJobType-->" + reslut);
						Gson gson = new Gson();
						Type type = new TypeToken<List<JobTypeModel>>(){}.getType();
						dataList = gson.fromJson(reslut, type);
						break;
					default:
						Toast.makeText(getActivity(), jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
						break;
					}
					// While the fragment is attached, the progress dialog is dismissed on every
					// success and parse path, and on failure.
					dismissProgressDialog();
				} catch (JSONException e) {
					dismissProgressDialog();
					e.printStackTrace();
				}
			}
		});
	}
	
	public class MyPagerAdapter extends FragmentStatePagerAdapter{
		private final String[] titles = { "司仪", "影像", "化妆","策划","软装","硬装","其他"};
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Positions come from the pager and stay below getCount, which is the length of this
			// seven-entry array.
			return titles[position];
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Fragment getItem(int position) {
			// Each category fragment is created when its field is null and then reused for later
			// requests of the same position. The default branch is unreachable while getCount
			// stays at 7.
			Fragment fragment=null;
			switch (position) {
			case 0:
				if(subFragment1==null){
					subFragment1=new SiYISubFragment();
				}
				fragment=subFragment1;
				break;
			case 1:
				if(subFragment2==null){
					subFragment2=new YingXiangSubFragment();
				}
				fragment=subFragment2;
				break;
			case 2:
				if(subFragment3==null){
					subFragment3=new HuaZhuangSubFragment();
				}
				subFragment1=new SiYISubFragment();
				fragment=subFragment3;
				break;
			case 3:
				if(subFragment4==null){
					subFragment4=new CeHuaSubFragment();
				}
				subFragment1=new SiYISubFragment();
				fragment=subFragment4;
				break;
			case 4:
				if(subFragment5==null){
					subFragment5=new RuanZhuangSubFragment();
				}
				fragment=subFragment5;
				break;
			case 5:
				if(subFragment6==null){
					subFragment6=new YingZhuangSubFragment();
				}
				subFragment1=new SiYISubFragment();
				fragment=subFragment6;
				break;
			case 6:
				if(subFragment7==null){
					subFragment7=new QiTaSubFragment();
				}
				subFragment1=new SiYISubFragment();
				fragment=subFragment7;
				break;
			default:
				break;
			}
			return fragment;
		}
	}
	
}
