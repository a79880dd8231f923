// Stand-in for android-wheel's ArrayWheelAdapter: the items of a WheelView, from an array.
package kankan.wheel.widget.adapters;

import android.content.Context;

public class ArrayWheelAdapter<T> {

	private T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.items = items;
	}

	public int getItemsCount() {
		return items.length;
	}

	public CharSequence getItemText(int index) {
		return items[index].toString();
	}
}
