/*
 * Shows a list of addresses in which position 0 uses a header layout with title and address, and
 * every later position uses a hotel layout with address and name. getViewTypeCount and
 * getItemViewType tell the list about the two layouts, so a recycled view handed back to getView
 * has the layout and holder class of the requested position. getView inflates or reuses the view,
 * takes its holder from the tag and then fills it from the Addresslist entry at that position. An
 * empty or null list gives a count of 0.
 */
package com.alvatix.wedding.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvatix.wedding.R;
import com.alvatix.wedding.model.Addresslist;

import java.util.ArrayList;
import java.util.List;

public class ProcessAdressAdapter extends BaseAdapter {
	LayoutInflater inflater;
	boolean isclick;
	private Context context;
	boolean isEdit;
	/**
	 * Two view types: TYPE_1 for position 0 and TYPE_2 for all others. Android requires each type
	 * to lie from 0 to the type count minus 1, which these values keep.
	 */
	final int VIEW_TYPE = 2;
	final int TYPE_1 = 0;
	final int TYPE_2 = 1;
	private List<Addresslist> addressDatalist = new ArrayList<Addresslist>();

	public ProcessAdressAdapter(Context context, List<Addresslist> addressDatalist,
								boolean isEdit) {
		this.context = context;
		this.addressDatalist = addressDatalist;
		this.isEdit = isEdit;

	}

	@Override
	public int getCount() {
		int count = 0;
		if (addressDatalist == null) {
			count = 0;
		} else {
			Log.i("TAG", "getCount()" + addressDatalist.size());
			count = addressDatalist.size();
		}
		return count;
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
		// The type picks both the layout to inflate and the holder class the tag is cast to. All
		// three switches must agree with it, or casting a reused view's tag would fail.
		int type=getItemViewType(position);
		if (convertView == null) {
			inflater= LayoutInflater.from(context);

			switch (type) {
				case TYPE_1:
					// Inflated against the parent but not attached, so the row's layout parameters
					// come from the list.
					convertView=inflater.inflate(R.layout.item_procsee_address, parent,false);
					holder1 = new ViewHolder1();
					holder1.tv_title = (TextView)convertView.findViewById(R.id.tv_title);
					holder1.tv_address = (TextView)convertView.findViewById(R.id.tv_address);
					holder1.iv_status = (ImageView)convertView.findViewById(R.id.iv_status);
					convertView.setTag(holder1);
					break;

				case TYPE_2:
					convertView=inflater.inflate(R.layout.item_process_hotel, parent,false);
					holder2 =new ViewHolder2();
					holder2.text_addrerss = (TextView)convertView.findViewById(R.id.text_addrerss);
					holder2.text_name = (TextView)convertView.findViewById(R.id.text_name);
					// The hotel layout's status image uses the same id as the header layout's.
					holder2.iv_status2 = (ImageView)convertView.findViewById(R.id.iv_status);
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
				// Both layouts show the entry's name and address, placed in different views.
				holder1.tv_title.setText(addressDatalist.get(position).getAddressname());
				holder1.tv_address.setText(addressDatalist.get(position).getAddress());
				break;
			case TYPE_2:
				holder2.text_addrerss.setText(addressDatalist.get(position).getAddress());
				holder2.text_name.setText(addressDatalist.get(position).getAddressname());
				break;
		}
		return convertView;
	}

	/**
	 * Holder for the header layout used only at position 0.
	 */
	public class ViewHolder1{
		public TextView tv_title;
		public TextView tv_address;
		public ImageView iv_status;
	}
	//酒店详情
	public class ViewHolder2{
		public ImageView iv_status2;
		TextView text_addrerss;
		TextView text_name;
	}



}
