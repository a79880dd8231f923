/*
 * Hosts a three-tab pager of plan sub-screens and sends its add and edit buttons to activities
 * chosen by the current tab. initView wires a ViewPager to MyPagerAdapter and a
 * PagerSlidingTabStrip, then styles the strip. The page-change listener rewrites the shared state
 * field, and onaddClick reads that field at click time to pick the target screen and its extras.
 */
package com.alvatix.wedding.newfragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvatix.wedding.R;
import com.alvatix.wedding.plan.AddPlanActivity;
import com.alvatix.wedding.plan.EditPlanActivity;
import com.alvatix.wedding.plan.SimpleSubFragment;
import com.alvatix.wedding.plan.TrueFragment3;
import com.alvatix.wedding.plan.XiangAnAddPlanActivity;
import com.alvatix.wedding.plan.XiangAnSubFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class FragmentPlan extends Fragment{
	
	private PagerSlidingTabStrip tabs;
	private DisplayMetrics dm;
	private SimpleSubFragment subFragment1;
	private XiangAnSubFragment subFragment2;
	private TrueFragment3 subFragment3;
	/**
	 * Tab key read by onaddClick. Its start value matches page 0 and is replaced only in
	 * onPageSelected, which maps positions 0, 1 and 2 to lay_jianan, lay_xiangan and lay_demo.
	 */
	String state = "lay_jianan";

	public FragmentPlan() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null root, so no layout params from the container are applied here; the
		// returned view is attached by the fragment machinery.
		View view = inflater.inflate(R.layout.fragment_plan, null);
		// Binds the @OnClick-annotated methods of this class to views inside the inflated layout.
		ViewUtils.inject(this, view);
		
		initView(view);
		return view;
	}
	@OnClick({R.id.tv_add,R.id.tv_edit})
	public void onaddClick(View v){
		switch (v.getId()) {
		case R.id.tv_edit:
			Intent intent2 = new Intent();
			intent2.setClass(getActivity(), EditPlanActivity.class);
			intent2.putExtra("state", state);
			startActivity(intent2);
			// Build.VERSION.SDK is a string, so it is parsed before the comparison; on ECLAIR or
			// newer the edit screen opens with the fade animation.
			if (Integer.valueOf(android.os.Build.VERSION.SDK) >= android.os.Build.VERSION_CODES.ECLAIR) {
				getActivity().overridePendingTransition(R.anim.fade, R.anim.hold);
			}
			break;
		case R.id.tv_add:

			// Only the simple-plan tab opens AddPlanActivity, and it sends no state extra. The
			// detailed and demo tabs share XiangAnAddPlanActivity and differ only in the state
			// extra they pass. Any other state value opens nothing.
			if(state.equals("lay_xiangan")){

				Intent intent = new Intent();
				intent.putExtra("state", state);
				intent.setClass(getActivity(), XiangAnAddPlanActivity.class);
				startActivity(intent);
				
			}else if(state.equals("lay_jianan")){

				Intent intent = new Intent();
				intent.setClass(getActivity(), AddPlanActivity.class);
				startActivity(intent);
			}else if(state.equals("lay_demo")){
				Intent intent = new Intent();
				intent.putExtra("state", state);
				intent.setClass(getActivity(), XiangAnAddPlanActivity.class);
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}

	private void initView(View view) {
		
		dm=getResources().getDisplayMetrics();
		
		ViewPager pager=(ViewPager) view.findViewById(R.id.pager);
		// The child fragment manager makes the tab fragments children of this fragment rather than
		// of the activity.
		pager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
		tabs=(PagerSlidingTabStrip)view.findViewById(R.id.tabs);
		tabs.setViewPager(pager);
		tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					state="lay_jianan";
					break;
				case 1:
					state="lay_xiangan";
					break;
				case 2:
					state="lay_demo";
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
		// applyDimension converts dip or sp to pixels, and the int cast truncates. At density 2.0
		// the 4 dip indicator becomes 8 px; at 1.5 the 1 dip underline becomes 1.5, cast to 1.
		tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, dm));
		tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, dm));
		tabs.setIndicatorColor(Color.parseColor("#f55f6c"));
		tabs.setSelectedTextColor(Color.parseColor("#f55f6c"));
		tabs.setDividerColor(Color.parseColor("#f55f6c"));
		tabs.setTabBackground(Color.TRANSPARENT);
	}
	
	public class MyPagerAdapter extends FragmentStatePagerAdapter{
		private final String[] titles = { "简案", "详案", "真实案例"};
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Fragment getItem(int position) {
			// Each tab fragment is created once, kept in a field and returned again for the same
			// position. The default branch would return null, but getCount of 3 keeps positions
			// within 0 to 2.
			Fragment fragment=null;
			switch (position) {
			case 0:
				
				if(subFragment1==null){
					subFragment1=new SimpleSubFragment();
				}
				fragment=subFragment1;
				break;
			case 1:
				if(subFragment2==null){
					subFragment2=new XiangAnSubFragment();
				}
				fragment=subFragment2;
				break;
			case 2:
				if(subFragment3==null){
					subFragment3=new TrueFragment3();
				}
				fragment=subFragment3;
				break;

			default:
				break;
			}
			return fragment;
		}
	}
	
}
