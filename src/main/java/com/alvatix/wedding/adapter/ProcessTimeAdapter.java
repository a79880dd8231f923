/*
 * Shows the wedding day schedule. Position 0 is a header showing the wedding date from shared
 * preferences, and each later position shows a process time and name from the list. Two view types
 * are declared so the list recycles header and body rows separately. getView casts the reused
 * view's tag to the holder matching the type. Because the header takes position 0, the list
 * element at index 0 is never displayed.
 */
package com.alvatix.wedding.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvatix.projectname.utils.MySharedPreference;
import com.alvatix.wedding.R;
import com.alvatix.wedding.model.ProcessList;

import java.util.ArrayList;
import java.util.List;

public class ProcessTimeAdapter extends BaseAdapter {
	LayoutInflater inflater;
	boolean isclick;
	private Context context;
	boolean isEdit;
	String as ="";

	private List<ProcessList> processDatalist  = new ArrayList<ProcessList>();
	final int VIEW_TYPE = 2;
	final int TYPE_1 = 0;
	final int TYPE_2 = 1;

	public ProcessTimeAdapter(Context context, List<ProcessList> processDatalist, boolean isEdit){
		this.context = context;
		this.processDatalist = processDatalist;
		this.isEdit = isEdit;
	}
	@Override
	public int getCount() {
		int count = 0;
		if (processDatalist == null) {
			count = 0;
		} else {
			Log.i("TAG", "getCount()" + processDatalist.size());
			count = processDatalist.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position rather than the list element; getItemId returns 0 for every
		// row.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? TYPE_1 : TYPE_2;
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder1 holder1 = null;
		ViewHolder2 holder2 =null;
		int type=getItemViewType(position);
		if (convertView == null) {
			// The inflater is created on the first inflation and kept in the field.
			inflater= LayoutInflater.from(context);

			switch (type) {
				case TYPE_1:
					convertView=inflater.inflate(R.layout.item_process_head, parent,false);
					holder1 = new ViewHolder1();
					holder1.tv_date = (TextView)convertView.findViewById(R.id.tv_date);
					convertView.setTag(holder1);
					break;

				case TYPE_2:
					convertView=inflater.inflate(R.layout.item_procseebody, parent,false);
					holder2 =new ViewHolder2();
					holder2.tv_time = (TextView)convertView.findViewById(R.id.tv_time);
					holder2.tv_content = (TextView)convertView.findViewById(R.id.tv_content);
					convertView.setTag(holder2);
					break;
			}
		}else {
			switch (type) {
				case TYPE_1:
					holder1 = (ViewHolder1)convertView.getTag();
					break;
				case TYPE_2:
					holder2 = (ViewHolder2)convertView.getTag();
					break;
			}
		}
		switch (type) {
			case TYPE_1:
				// Read from preferences on every bind under "bridaldate"; "0" is shown when
				// nothing is stored.
				holder1.tv_date.setText(MySharedPreference.get("bridaldate", "0", context));
				break;
			case TYPE_2:
				// Rows from position 1 onward read the list element with the same index.
				holder2.tv_time.setText(processDatalist.get(position).getProcesstime());
				holder2.tv_content.setText(processDatalist.get(position).getProcessname());
				System.out.println("-111----"+processDatalist.get(position).getProcessid());
				break;
		}
		return convertView;
	}
	/**
	 * Holder for the header row with the date.
	 */
	public class ViewHolder1{
		public TextView tv_date;
	}
	public class ViewHolder2{
		TextView tv_time;
		TextView tv_content;
	}



}
