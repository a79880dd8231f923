package com.alvatix.wedding.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvatix.projectname.utils.imageloader.MyImageLoader;
import com.alvatix.wedding.R;
import com.alvatix.wedding.model.TeamreSourceListModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 资源列表：首字母分组，姓名、电话和头像
 */
public class RescourcesAdapter extends BaseAdapter {

	private Context context;
	private List<TeamreSourceListModel> dataList;

	public RescourcesAdapter(Context context, List<TeamreSourceListModel> dataList) {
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
			convertView = View.inflate(context, R.layout.item_resources, null);
			holder.catalog = (TextView) convertView.findViewById(R.id.catalog);
			holder.name_job = (TextView) convertView.findViewById(R.id.name_job);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.img_head = (ImageView) convertView.findViewById(R.id.img_head);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.name_job.setText(dataList.get(position).getLinkman());
		holder.tv_num.setText(dataList.get(position).getPhone());
		ImageLoader.getInstance().init(MyImageLoader.getConfig(context));
		ImageLoader.getInstance().displayImage(dataList.get(position).getLogo(),
				holder.img_head, MyImageLoader.getOptionHead());
		// 每组首字母只在第一行显示
		if (position == 0 || !dataList.get(position).getZm()
				.equals(dataList.get(position - 1).getZm())) {
			holder.catalog.setVisibility(View.VISIBLE);
			holder.catalog.setText(dataList.get(position).getZm());
		} else {
			holder.catalog.setVisibility(View.GONE);
		}
		return convertView;
	}

	class Holder {
		public TextView catalog;
		public TextView name_job;
		public TextView tv_num;
		public ImageView img_head;
	}
}
