/*
 * Lists couples, with groom and bride names and phone numbers, in an edit layout where each row
 * has a tick icon that toggles on tap. The selection is kept in a boolean array sized to the list
 * in the constructor and indexed by row position. getArray hands that same array to the caller,
 * who reads the ticked rows from it. getItem and getItemId return null and 0, so callers work from
 * positions and the array rather than from the adapter's items.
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

/**
 * 
 * 功能：新人界面编辑后的适配器
 *
 */
public class EditNewersAdapter extends BaseAdapter {

	private Context context;

	/**
	 * One flag per row, all false at first. Its length is fixed from the list size in the
	 * constructor, so the list must be non-null when the adapter is built.
	 */
	boolean selectarray[];
	boolean isEdit;

	private List<BridalModel> dateList;

	public EditNewersAdapter(Context context, List<BridalModel> dateList,
			boolean isEdit) {
		this.context = context;
		this.dateList = dateList;
		this.isEdit = isEdit;
		selectarray = new boolean[dateList.size()];
	}
	public boolean[] getArray(){
		return selectarray;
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
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(context, R.layout.item_edit_local_date,
					null);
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
		holder.name_groom.setText("新郎：" + dateList.get(position).getGroomname());
		holder.name_bride.setText("新娘：" + dateList.get(position).getBridename());
		holder.num_groom.setText(dateList.get(position).getGroomphone());
		holder.num_bride.setText(dateList.get(position).getBridephone());
		// The icon is set from the array on every bind, so a recycled row view shows the tick
		// state of its current row and not of the row it showed before.
		if (selectarray[position]) {
			holder.icon.setImageResource(R.drawable.icon_xuanze_dagou);
		} else {
			holder.icon.setImageResource(R.drawable.icon_xuanze_meidagou);
		}
		// A new listener replaces the old one on each bind, so a click always flips the flag for
		// the position now shown. The holder captured here lets the listener update this row's
		// icon directly without refreshing the list.
		holder.lay_order.setOnClickListener(new View.OnClickListener() {
			

			@Override
			public void onClick(View v) {
				if (!selectarray[position]) {
					selectarray[position] = true;
					holder.icon.setImageResource(R.drawable.icon_xuanze_dagou);
				} else {
					selectarray[position] = false;
					holder.icon
							.setImageResource(R.drawable.icon_xuanze_meidagou);
				}

			}
		});
		return convertView;
	}

	/**
	 * Caches the row's child views once per inflated row and is stored as the view's tag, so
	 * rebinding a recycled view skips the lookups.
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
