package com.alvatix.wedding.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvatix.wedding.R;
import com.alvatix.wedding.model.JobTypeModel;

import java.util.List;

/**
 * 工种列表
 */
public class JobTypeadapter extends BaseAdapter {

	private Context context;
	private List<JobTypeModel> dataList;

	public JobTypeadapter(Context context, List<JobTypeModel> dataList) {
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
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_job_type, null);
		}
		TextView tv_job = (TextView) convertView.findViewById(R.id.tv_job);
		tv_job.setText(dataList.get(position).getJobtypename());
		return convertView;
	}
}
