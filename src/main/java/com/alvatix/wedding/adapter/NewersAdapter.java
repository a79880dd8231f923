/*
 * Lists couples with names and phone numbers, in one of two modes fixed in the constructor. In
 * edit mode the selection is kept on the model objects themselves in their isclick field, so the
 * caller reads the choices back from the same list it passed in and they survive view recycling.
 * In view mode each row shows a right arrow. getItem and getItemId both return the position rather
 * than model data.
 */
package com.alvatix.wedding.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvatix.wedding.R;
import com.alvatix.wedding.model.BridalModel;

import java.util.List;

public class NewersAdapter extends BaseAdapter {
	NewersAdapter adapter;
	private Context context;
	private List<BridalModel> dateList;
	boolean isEdit;

	public NewersAdapter(Context context, List<BridalModel> dateList,
			boolean isEdit) {
		this.context = context;
		this.dateList = dateList;
		this.isEdit = isEdit;
		adapter = this;

	}

	@Override
	public int getCount() {
		int count = 0;
		if (dateList == null) {
			count = 0;
		} else {
			Log.i("TAG", "getCount()" + dateList.size());
			count = dateList.size();
		}
		return count;
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the boxed position, not the BridalModel at that position.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(context, R.layout.item_local_date, null);
			holder.name_groom = (TextView) convertView
					.findViewById(R.id.name_groom);
			holder.name_bride = (TextView) convertView
					.findViewById(R.id.name_bride);
			holder.num_groom = (TextView) convertView
					.findViewById(R.id.num_groom);
			holder.num_bride = (TextView) convertView
					.findViewById(R.id.num_bride);
			holder.img_head = (ImageView) convertView
					.findViewById(R.id.img_head);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.lay_order = (LinearLayout) convertView
					.findViewById(R.id.itemliner);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Name labels get the groom and bride captions in front; the phone numbers are shown as
		// stored.
		holder.name_groom.setText("新郎：" + dateList.get(position).getGroomname());
		holder.name_bride.setText("新娘：" + dateList.get(position).getBridename());
		holder.num_groom.setText(dateList.get(position).getGroomphone());
		holder.num_bride.setText(dateList.get(position).getBridephone());
		// In edit mode every bind shows the row's own tick. Outside edit mode the row shows an
		// arrow instead and no listener is set.
		if (isEdit) {
			// The icon is read from the model rather than the view, so a recycled view never
			// carries another row's state.
			holder.icon.setImageResource(dateList.get(position).isclick ? R.drawable.icon_xuanze_dagou
					: R.drawable.icon_xuanze_meidagou);
			holder.lay_order.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The row's flag starts false. The first click sets it true and shows the
					// checked icon, and the next click sets it false and shows the unchecked icon.
					if (dateList.get(position).isclick) {
						dateList.get(position).isclick = false;
						holder.icon
								.setImageResource(R.drawable.icon_xuanze_meidagou);

					} else {
						dateList.get(position).isclick = true;
						holder.icon
								.setImageResource(R.drawable.icon_xuanze_dagou);
					}

				}
			});
		} else {
			// Because isEdit never changes after construction, a view-mode adapter shows the arrow
			// on every row.
			holder.icon.setImageResource(R.drawable.common_jiantou_you);
		}
		return convertView;
	}

	/**
	 * Caches the row's child views, stored as the view's tag when the row is first inflated.
	 */
	class Holder {
		public ImageView img_head;
		public ImageView icon;
		public TextView name_groom;
		public TextView name_bride;
		public TextView num_groom;
		public TextView num_bride;
		public LinearLayout lay_order;

	}
}
