/*
 * Lists wedding plans with a name, style text, a fixed style icon and a logo loaded from its URL,
 * and lets the user tick rows. Ticks are kept in a boolean array sized once from the list in the
 * constructor and indexed by position, and getArray exposes that same array to the caller. Each
 * bind sets the tick icon from the array and attaches a click listener that flips the flag and the
 * icon in place. getItem and getItemId return null and 0, so callers must go by position.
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

import com.alvatix.projectname.utils.imageloader.MyImageLoaderPlan;
import com.alvatix.wedding.R;
import com.alvatix.wedding.model.BridalPlanModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 编辑后的简洁方案item
 * 
 */
public class EditSimplePlanAdapter extends BaseAdapter {

	boolean isClick;
	private Context context;
	private List<BridalPlanModel> dataList;
	boolean selectarray[];
	boolean isEdit;

	public EditSimplePlanAdapter(Context context,
			List<BridalPlanModel> dataList, boolean isEdit) {
		this.context = context;
		this.dataList = dataList;
		this.isEdit = isEdit;
		// Reading the size here means the list must not be null, and its length stays fixed for
		// the life of the adapter.
		selectarray = new boolean[dataList.size()];
	}

	/**
	 * 获取当前集合的数组
	 *
	 * @return boolean[] 集合数组
	 */
	public boolean[] getArray() {
		return selectarray;
	}
	@Override
	public int getCount() {
		int count = 0;
		if (dataList == null) {
			count = 0;
		} else {
			Log.i("TAG", "getCount()" + dataList.size());
			count = dataList.size();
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
			convertView = View.inflate(context, R.layout.item_plan_simple, null);
			holder.plan_num = (TextView) convertView
					.findViewById(R.id.tv_item_planNum);
			holder.plan_jieShao = (TextView) convertView
					.findViewById(R.id.tv_item_jieShao);
			holder.plan_left = (ImageView) convertView
					.findViewById(R.id.img_item_left);
			holder.plan_icon = (ImageView) convertView
					.findViewById(R.id.img_item_icon);
			holder.item_sim = (LinearLayout) convertView.findViewById(R.id.lay_item_sim);
			holder.icon_chose = (ImageView)convertView.findViewById(R.id.img_plan_chose)	;
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.plan_num.setText(dataList.get(position).getPlanname());
		holder.plan_icon.setImageResource(R.drawable.icon_fanganxiangqing_fengge);
		holder.plan_jieShao
				.setText(dataList.get(position).getMotifstyle());

		// The shared image loader is set up with the plan configuration each time a row is bound.
		// The row's logo URL is then loaded into the left image with the head display options.
		ImageLoader.getInstance().init(
				MyImageLoaderPlan.getConfig(context));
		ImageLoader imageLoader = ImageLoader.getInstance();

		imageLoader.displayImage(dataList.get(position)
				.getLogo(), holder.plan_left,
				MyImageLoaderPlan.getOptionHead());
		
		// Set on every bind so a recycled view shows the state of its current row and not the one
		// it held before.
		if(selectarray[position]){
			holder.icon_chose.setImageResource(R.drawable.icon_xuanze_dagou);
		}else{
			holder.icon_chose.setImageResource(R.drawable.icon_xuanze_meidagou);
		}
		
		holder.item_sim.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// position is captured per bind, so the listener flips the flag of the row the
				// view currently shows.
				System.out.println("position-----"+position+"---"+selectarray.length);
				if(!selectarray[position]){
					selectarray[position] = true;
					holder.icon_chose.setImageResource(R.drawable.icon_xuanze_dagou);
				}else{
					selectarray[position] = false;
					holder.icon_chose.setImageResource(R.drawable.icon_xuanze_meidagou);
				}
			}
		});


		return convertView;
	}

	/**
	 * Caches the row's child views, stored as the view's tag when the row is first inflated.
	 */
	class Holder {
		private TextView plan_num;
		private TextView plan_jieShao;
		private ImageView plan_left;
		private ImageView plan_icon;
		private LinearLayout item_sim;
		private ImageView icon_chose;

	}
}
