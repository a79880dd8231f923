package com.alvatix.wedding.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvatix.projectname.utils.imageloader.MyImageLoaderPlan;
import com.alvatix.wedding.R;
import com.alvatix.wedding.model.BridalPlanModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 方案列表item
 */
public class SimplePlanAdapter extends BaseAdapter {

	private Context context;
	private List<BridalPlanModel> dataList;
	boolean isEdit;

	public SimplePlanAdapter(Context context, List<BridalPlanModel> dataList,
			boolean isEdit) {
		this.context = context;
		this.dataList = dataList;
		this.isEdit = isEdit;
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
			convertView = View.inflate(context, R.layout.item_plan_simple, null);
			holder.plan_num = (TextView) convertView
					.findViewById(R.id.tv_item_planNum);
			holder.plan_jieShao = (TextView) convertView
					.findViewById(R.id.tv_item_jieShao);
			holder.plan_left = (ImageView) convertView
					.findViewById(R.id.img_item_left);
			holder.plan_icon = (ImageView) convertView
					.findViewById(R.id.img_item_icon);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.plan_num.setText(dataList.get(position).getPlanname());
		holder.plan_icon.setImageResource(R.drawable.icon_fanganxiangqing_fengge);
		holder.plan_jieShao.setText(dataList.get(position).getMotifstyle());

		ImageLoader.getInstance().init(MyImageLoaderPlan.getConfig(context));
		ImageLoader.getInstance().displayImage(dataList.get(position).getLogo(),
				holder.plan_left, MyImageLoaderPlan.getOptionHead());
		return convertView;
	}

	class Holder {
		private TextView plan_num;
		private TextView plan_jieShao;
		private ImageView plan_left;
		private ImageView plan_icon;
	}
}
