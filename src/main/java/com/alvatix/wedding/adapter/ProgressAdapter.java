/*
 * Shows a numbered list of wedding preparation steps, each with one of eight head images that
 * cycle by position. In edit mode each row's icon is a delete button that removes that step from
 * the caller's list and refreshes the view. Otherwise the icon shows a tick or an empty box,
 * chosen from the step's isfinish value. The edit flag is fixed when the adapter is built, and
 * getItem and getItemId return null and 0.
 */
package com.alvatix.wedding.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvatix.wedding.R;
import com.alvatix.wedding.model.ScheduledModel;

import java.util.List;

/**
 * 
 * 功能：婚礼筹备进度
 *
 */
public class ProgressAdapter extends BaseAdapter {

	private Context context;
	private List<ScheduledModel> dateList;
	boolean isEdit;
	boolean isclick;

	public ProgressAdapter(Context context, List<ScheduledModel> dateList,
			boolean isEdit) {
		this.context = context;
		this.dateList = dateList;
		this.isEdit = isEdit;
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
			convertView = View.inflate(context, R.layout.item_progress, null);
			holder.numtv = (TextView) convertView.findViewById(R.id.numtv);
			holder.text = (TextView) convertView.findViewById(R.id.text);
			holder.img_head = (ImageView) convertView
					.findViewById(R.id.img_head);
			holder.icon = (ImageView)convertView.findViewById(R.id.icon);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Numbers start from 1: position 0 shows "1." and position 4 shows "5.".
		int positon = position + 1;
		holder.numtv.setText(String.valueOf(positon) + ".");
		holder.text.setText(dateList.get(position).getScheduledname());
		// The images repeat every eight rows. For example, position 9 gives 9 % 8 = 1 and shows
		// the same image as position 1.
		if (position % 8 == 0) {
			holder.img_head.setImageResource(R.drawable.icon_choubeijingdu_a);
		} else if (position % 8 == 1) {
			holder.img_head.setImageResource(R.drawable.icon_choubeijingdu_b);
		} else if (position % 8 == 2) {
			holder.img_head.setImageResource(R.drawable.icon_choubeijingdu_c);
		} else if (position % 8 == 3) {
			holder.img_head.setImageResource(R.drawable.icon_choubeijingdu_d);
		} else if (position % 8 == 4) {
			holder.img_head.setImageResource(R.drawable.icon_choubeijingdu_e);
		} else if (position % 8 == 5) {
			holder.img_head.setImageResource(R.drawable.icon_choubeijingdu_f);
		} else if (position % 8 == 6) {
			holder.img_head.setImageResource(R.drawable.icon_choubeijingdu_g);
		} else if (position % 8 == 7) {
			holder.img_head.setImageResource(R.drawable.icon_choubeijingdu_h);
		}
		if(isEdit){
			holder.icon.setImageResource(R.drawable.icon_bianji_shanchu_dange);
			// Removes from the list the caller passed in, so the caller sees the deletion too;
			// that list must support remove.
			holder.icon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					System.out.println("===="+dateList.size());
					// The list is refreshed at once, so the row leaves the screen and every
					// other row is rebound with its new position.
					dateList.remove(position);
					System.out.println("==="+dateList.size());
					notifyDataSetChanged();
				}
			});
		}else{
			// Only the exact string "1" counts as finished, and any other value shows the empty
			// box. isfinish must be non-null, because equals is called on it.
			if(dateList.get(position).getIsfinish().equals("1")){
				holder.icon.setImageResource(R.drawable.icon_xuanze_dagou);
				System.out.println("----1--" + dateList.get(position).getIsfinish());
			}else{
				holder.icon.setImageResource(R.drawable.icon_xuanze_meidagou);
				System.out.println("----0--" + dateList.get(position).getIsfinish());
			}
		}
		
		return convertView;
	}

	/**
	 * Caches the row's child views, stored as the view's tag when the row is first inflated.
	 */
	class Holder {
		public ImageView img_head;
		public TextView numtv;
		public TextView text;
		public ImageView icon;

	}
}
