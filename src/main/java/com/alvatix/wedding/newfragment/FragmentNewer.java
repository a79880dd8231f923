/*
 * Shows two pages, SubFragment1 and SubFragment2, in a ViewPager under a PagerSlidingTabStrip and
 * tracks which page is selected. The page listener set on the strip turns the selected position
 * into a state string and a type number. The edit button passes both as extras to
 * EditNewerActivity. The tab look is set once, after the strip is bound to the pager.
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
import com.alvatix.wedding.newer.EditNewerActivity;
import com.alvatix.wedding.newer.SubFragment1;
import com.alvatix.wedding.newer.SubFragment2;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class FragmentNewer extends Fragment {

	private PagerSlidingTabStrip tabs;
	private DisplayMetrics dm;
	private SubFragment1 subFragment1;
	private SubFragment2 subFragment2;
	/**
	 * state and type change together: page 0 gives no_order and 0, and page 1 gives has_order and
	 * 1. The defaults match page 0, which the pager shows first.
	 */
	String state = "no_order";
	int type = 0;

	public FragmentNewer() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the root layout attributes of fragment_newer are not
		// resolved against a container.
		View view = inflater.inflate(R.layout.fragment_newer, null);
		// Binds the @OnClick handler for tv_edit to this fragment.
		ViewUtils.inject(this, view);

		initView(view);
		return view;
	}

	@OnClick(R.id.tv_edit)
	public void onEditClick(View v) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), EditNewerActivity.class);
		intent.putExtra("state", state);
		intent.putExtra("type", type);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.fade, R.anim.hold);
	}

	private void initView(View view) {
		dm = getResources().getDisplayMetrics();

		ViewPager pager = (ViewPager) view.findViewById(R.id.pager);
		// Uses the child fragment manager because the pages are fragments nested inside this one.
		pager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
		tabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
		tabs.setViewPager(pager);
		// setViewPager has already put the strip's own listener on the pager, so page changes are
		// observed here through the strip, which forwards each callback after updating itself.
		tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					state = "no_order";
					type = 0;
					break;
				case 1:
					state = "has_order";
					type = 1;
					break;

				// Any other position leaves state and type unchanged; the adapter has only two
				// pages.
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

		// Runs after setViewPager, so the setters that rerun updateTabStyles restyle tabs that
		// already exist.
		setTabsValue();
	}

	private void setTabsValue() {
		tabs.setShouldExpand(true);
		tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, dm));
		// 16sp is converted to pixels here because the strip applies the text size with
		// COMPLEX_UNIT_PX.
		tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, dm));
		tabs.setIndicatorColor(Color.parseColor("#f55f6c"));
		tabs.setSelectedTextColor(Color.parseColor("#f55f6c"));
		tabs.setDividerColor(Color.parseColor("#f55f6c"));
		// The strip treats this argument as a background resource id. Color.TRANSPARENT equals 0,
		// which setBackgroundResource takes as no background.
		tabs.setTabBackground(Color.TRANSPARENT);
	}

	public class MyPagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * The titles fix the page count at two and supply the tab labels through getPageTitle.
		 */
		private final String[] titles = { "未接单", "已接单" };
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

		/**
		 * Caches each page fragment in the outer fields and returns the same instance on later
		 * calls. Any position other than 0 yields subFragment2.
		 */
		@Override
		public Fragment getItem(int position) {
			if (position == 0) {
				if (subFragment1 == null) {
					subFragment1 = new SubFragment1();
				}
				return subFragment1;
			}
			if (subFragment2 == null) {
				subFragment2 = new SubFragment2();
			}
			return subFragment2;
		}
	}

}
