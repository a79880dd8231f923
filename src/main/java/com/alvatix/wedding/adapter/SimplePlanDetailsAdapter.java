package com.alvatix.wedding.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvatix.projectname.utils.imageloader.MyImageLoader;
import com.alvatix.wedding.R;
import com.alvatix.wedding.model.AreaListModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 简洁方案详情：区域名称、描述和照片
 */
public class SimplePlanDetailsAdapter extends BaseAdapter {

	private Context context;
	private List<AreaListModel> dataList;

	public SimplePlanDetailsAdapter(Context context, List<AreaListModel> dataList) {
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
			convertView = View.inflate(context, R.layout.item_simple_plan_details, null);
			holder.tv_areaname = (TextView) convertView.findViewById(R.id.tv_areaname);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.iv3 = (ImageView) convertView.findViewById(R.id.iv3);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.tv_areaname.setText(dataList.get(position).getAreaname());
		holder.tv_content.setText(dataList.get(position).getContent());
		// 只显示区域的第一张照片
		if (dataList.get(position).getLogolist().size() > 0) {
			ImageLoader.getInstance().init(MyImageLoader.getConfig(context));
			ImageLoader.getInstance().displayImage(
					dataList.get(position).getLogolist().get(0).getLogo(),
					holder.iv3, MyImageLoader.getOptionHead());
		}
		return convertView;
	}

	class Holder {
		public TextView tv_areaname;
		public TextView tv_content;
		public ImageView iv3;
	}
}
