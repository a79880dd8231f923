/*
 * Fills a list with two fixed labels and picks the background of the list's container from how
 * many labels there are. The constructor sets the base-class fields activity and HY_R_layout_id.
 * HY_init then adds the labels, sets the background, attaches a TypeAdapter over dateList and has
 * Tools size the ListView. TypeAdapter reuses row views through a Holder stored as the view's tag.
 */
package com.alvatix.wedding.newer;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alvatix.projectname.base.HY_BaseEasyActivity;
import com.alvatix.projectname.utils.Tools;
import com.alvatix.wedding.R;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

//未接单-套系详情
public class TeamDetailsActivity extends HY_BaseEasyActivity {

	public static boolean HY_request_login = false;
	@ViewInject(R.id.list_type)
	ListView list_type;
	TypeAdapter mAdapter;
	ArrayList<String> dateList = new ArrayList<String>();
	@ViewInject(R.id.lay_type)
	LinearLayout lay_type;

	/**
	 * Only stores this and the layout id into base-class fields; no view is touched here.
	 */
	public TeamDetailsActivity() {
		activity = this;
		HY_R_layout_id = R.layout.activity_teamer_details;
	}

	@Override
	public void HY_initWidgetAction() {

	}

	@Override
	public void HY_initLayoutParams() {

	}

	@Override
	protected void HY_init() {
		dateList.add("西式婚礼");
		dateList.add("中式婚礼");



		// With the two labels added above, the size is 2, so neither threshold is met and the last
		// branch's background is used.
		if (dateList.size() >=4) {
			lay_type.setBackgroundResource(R.drawable.icon_tuanduixiangqing_e);
		}else if (dateList.size() >=6) {
			lay_type.setBackgroundResource(R.drawable.icon_weijiedan_xiangqin_zuozhuangsh_di_b);
		}else {
			lay_type.setBackgroundResource(R.drawable.icon_tuanduixiangqing_f);
		}


		mAdapter = new TypeAdapter(getApplicationContext(), dateList);
		list_type.setAdapter(mAdapter);
		Tools.setListViewHeightBasedOnChildren(list_type);
		mAdapter.notifyDataSetChanged();
	}

	class TypeAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<String> dateList;

		public TypeAdapter(Context context, ArrayList<String> dateList) {

			this.context = context;
			this.dateList = dateList;
		}

		@Override
		public int getCount() {
			// A null list counts as zero rows.
			if (dateList == null) {
				return 0;
			} else {
				Log.i("TAG", "getCount()" + String.valueOf(dateList.size()));
				return dateList.size();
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
		public View getView(final int position, View convertView,
							ViewGroup parent) {
			Holder holder = null;
			// A row is inflated only when no recycled view is offered. Otherwise the Holder kept
			// in the tag supplies the TextViews without another lookup.
			if (convertView == null) {
				holder = new Holder();
				convertView = View.inflate(context,
						R.layout.item_wedding_type, null);
				holder.type_name=(TextView)convertView.findViewById(R.id.type_name);
				holder.type_price=(TextView)convertView.findViewById(R.id.type_price);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// Shows the label at this position in the name view.
			holder.type_name.setText(dateList.get(position));

			return convertView;
		}


		class Holder {
			public TextView type_name,type_price;
		}
	}
}
