// Stand-in for android-wheel's WheelView: a picker that draws the current item and its neighbours and moves on drag, fling or tap.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class WheelView extends View {

	private ArrayWheelAdapter<?> viewAdapter;
	private int currentItem = 0;
	private int visibleItems = 5;
	private boolean isCyclic = false;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private Paint paint;
	private int itemHeight;
	private float scrollOffset = 0;
	private GestureDetector gestureDetector;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
		itemHeight = (int) (paint.getTextSize() * 2);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				scrollOffset -= distanceY;
				while (scrollOffset <= -itemHeight) {
					move(1);
					scrollOffset += itemHeight;
				}
				while (scrollOffset >= itemHeight) {
					move(-1);
					scrollOffset -= itemHeight;
				}
				invalidate();
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// A fling jumps the current item at once by a quarter of the velocity in item
				// heights, with no animated scroll as in android-wheel; for example, -4000 px/s
				// with 72 px items gives round(13.89) = 14 items.
				move(Math.round(-velocityY * 0.25f / itemHeight));
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				move(Math.round((e.getY() - getHeight() / 2f) / itemHeight));
				return true;
			}
		});
	}

	public void setViewAdapter(ArrayWheelAdapter<?> viewAdapter) {
		this.viewAdapter = viewAdapter;
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		int itemCount = viewAdapter.getItemsCount();
		if (index < 0 || index >= itemCount) {
			if (isCyclic) {
				while (index < 0) {
					index += itemCount;
				}
				index %= itemCount;
			} else {
				return;
			}
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private void move(int delta) {
		if (delta == 0 || viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		int index = currentItem + delta;
		if (!isCyclic) {
			index = Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1));
		}
		setCurrentItem(index);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		if (viewAdapter != null) {
			for (int i = 0; i < viewAdapter.getItemsCount(); i++) {
				width = Math.max(width, (int) paint.measureText(viewAdapter.getItemText(i).toString()));
			}
		}
		setMeasuredDimension(resolveSize(width + itemHeight, widthMeasureSpec),
				resolveSize(itemHeight * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		int itemCount = viewAdapter.getItemsCount();
		float centerY = getHeight() / 2f;
		paint.setColor(0x22000000);
		canvas.drawRect(0, centerY - itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
		float textOffset = -(paint.ascent() + paint.descent()) / 2;
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (isCyclic) {
				index = ((index % itemCount) + itemCount) % itemCount;
			} else if (index < 0 || index >= itemCount) {
				continue;
			}
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			canvas.drawText(viewAdapter.getItemText(index).toString(), getWidth() / 2f,
					centerY + i * itemHeight + scrollOffset + textOffset, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			// On release, any part-item drag offset is dropped at once instead of being scrolled
			// to the nearest item as android-wheel does.
			scrollOffset = 0;
			invalidate();
		}
		return true;
	}
}
