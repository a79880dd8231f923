package com.alvatix.wedding.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvatix.wedding.R;
import com.alvatix.wedding.model.TeamModel;

import java.util.List;

/**
 * 婚礼团队列表
 */
public class TeamWorkAdapter extends BaseAdapter {

	private Context context;
	private List<TeamModel> dataList;

	public TeamWorkAdapter(Activity activity, Context context,
			List<TeamModel> dataList, boolean isEdit) {
		this.context = context;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return dataList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(context, R.layout.item_team_work, null);
			holder.tv_job = (TextView) convertView.findViewById(R.id.tv_job);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
			holder.tv_memo = (TextView) convertView.findViewById(R.id.tv_memo);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.tv_job.setText(dataList.get(position).getJobtypename());
		holder.tv_name.setText(dataList.get(position).getLinkman());
		holder.tv_phone.setText(dataList.get(position).getPhone());
		holder.tv_memo.setText(dataList.get(position).getMemo());
		return convertView;
	}

	class Holder {
		public TextView tv_job;
		public TextView tv_name;
		public TextView tv_phone;
		public TextView tv_memo;
	}
}
