/*
 * Edits one bridal record: fields are prefilled from the launching intent, a bottom popup with
 * three cyclic wheels (year, month, day) picks the wedding date, and Save sends every field to the
 * server's UpdateBridal operation. The popup is built on the first tap of the date field and kept
 * in popWT, so its wheels keep their last position between openings. The year and month wheels
 * have listeners that rebuild the day wheel's list for the chosen month and year and pull the
 * selected day back inside it. A successful save toasts the server message and finishes the
 * activity.
 */
package com.alvatix.wedding.newer;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alvatix.projectname.base.HY_BaseEasyActivity;
import com.alvatix.projectname.utils.AppConfig;
import com.alvatix.projectname.utils.MySharedPreference;
import com.alvatix.wedding.R;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑资料Activity
 * 
 */
public class EditNewsDetaileActivity extends HY_BaseEasyActivity {
	public static boolean HY_request_login = false;

	{
		// Assigned in an instance initializer, so both are set once the object is constructed and
		// before any lifecycle callback of the base class can read them.
		activity = this;
		HY_R_layout_id = R.layout.activity_addnewer;
	}

	@ViewInject(R.id.name_man)
	EditText name_man;

	@ViewInject(R.id.groomphone)
	EditText groomphone;

	@ViewInject(R.id.bridename)
	EditText bridename;

	@ViewInject(R.id.bridephone)
	EditText bridephone;

	@ViewInject(R.id.time)
	TextView time;

	@ViewInject(R.id.fandian_name)
	EditText fandian_name;

	@ViewInject(R.id.edt_yuasuan)
	EditText edt_yuasuan;

	@ViewInject(R.id.edt_fee)
	EditText edt_fee;

	@ViewInject(R.id.edt_style)
	EditText edt_style;

	@ViewInject(R.id.edt_memo)
	EditText edt_memo;

	/**
	 * wheel4, wheel5 and wheel6 hold year, month and day, and their current indices are offsets:
	 * year minus START_YEAR, month minus 1, day minus 1. wheel7 and wheel8 are not assigned in
	 * this class.
	 */
	private WheelView wheel4;
	private WheelView wheel5;
	private WheelView wheel6;
	private WheelView wheel7;
	private WheelView wheel8;

	private PopupWindow popWT;

	/**
	 * Last date confirmed with the yes button, in MM/dd/yyyy form.
	 */
	private String dataTime = "";

	/**
	 * Bounds of the year wheel, both inclusive: 201 entries, and index 0 is 1900.
	 */
	private static int START_YEAR = 1900, END_YEAR = 2100;

	/**
	 * Months with 31 days and with 30 days, as 1-based strings. February is the only month in
	 * neither list, so the final else branch of the day logic always means February.
	 */
	String[] months_big = { "1", "3", "5", "7", "8", "10", "12" };
	String[] months_little = { "4", "6", "9", "11" };

	final List<String> list_big = Arrays.asList(months_big);
	final List<String> list_little = Arrays.asList(months_little);

	@Override
	public void HY_initWidgetAction() {

	}

	@Override
	public void HY_initLayoutParams() {

	}

	@Override
	protected void HY_init() {
		// Keys match the extras put by NewersDetailsActivity.onEditClick. The date extra is read
		// as bridedate and shown unchanged until the user picks a new date.
		name_man.setText(getIntent().getExtras().getString("groomname"));
		groomphone.setText(getIntent().getExtras().getString("groomphone"));
		bridename.setText(getIntent().getExtras().getString("bridename"));
		bridephone.setText(getIntent().getExtras().getString("bridephone"));
		time.setText(getIntent().getExtras().getString("bridedate"));
		fandian_name.setText(getIntent().getExtras().getString("hotel"));
		edt_yuasuan.setText(getIntent().getExtras().getString("budgetfee"));
		edt_fee.setText(getIntent().getExtras().getString("charge"));
		edt_style.setText(getIntent().getExtras().getString("style"));
		edt_memo.setText(getIntent().getExtras().getString("memo"));
	}

	/**
	 * 选择日期
	 * 
	 * @param v
	 */
	@OnClick(R.id.time)
	public void timeOnClick(View v) {
		// Lazy build: the popup and its listeners exist only after the first tap, and later taps
		// reshow the same instance.
		if (popWT == null) {
			initTimePopw();
			popWT.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		} else {
			popWT.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * 日期弹出框
	 */
	private void initTimePopw() {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, which is exactly the month wheel's index. So month is used
		// directly as an index, and month + 1 is used for the list lookups.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		List<String> list_big = Arrays.asList(months_big);
		List<String> list_little = Arrays.asList(months_little);
		LayoutInflater lf = LayoutInflater
				.from(getApplicationContext());
		View v = lf.inflate(R.layout.popw_select_time, null);
		// MATCH_PARENT, so the popup covers the whole window in both directions.
		popWT = new PopupWindow(v, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		// Focusable so the popup takes key and touch input, such as back, while shown.
		popWT.setFocusable(true);
		popWT.setBackgroundDrawable(new BitmapDrawable());
		popWT.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		wheel4 = (WheelView) v.findViewById(R.id.wheel1);
		wheel5 = (WheelView) v.findViewById(R.id.wheel2);
		wheel6 = (WheelView) v.findViewById(R.id.wheel3);
		wheel4.setCyclic(true);
		String[] yearList = getIntList(START_YEAR, END_YEAR);
		wheel4.setViewAdapter(new ArrayWheelAdapter<String>(
				getApplicationContext(), yearList));
		// Today's year as an index, e.g. 2024 - 1900 = 124.
		wheel4.setCurrentItem(year - START_YEAR);
		wheel4.setVisibleItems(7);
		wheel5.setCyclic(true);
		String[] monthList = getIntList(1, 12);
		wheel5.setViewAdapter(new ArrayWheelAdapter<String>(
				getApplicationContext(), monthList));
		wheel5.setCurrentItem(month);
		wheel5.setVisibleItems(7);
		wheel6.setCyclic(true);
		// Builds the initial day list for the current month with the same rules as the listeners
		// below. E.g. 2024 passes year % 4 == 0 and year % 100 != 0, so February gets 29 days,
		// while 1900 fails both leap tests and gets 28.
		if (list_big.contains(String.valueOf(month + 1))) {
			wheel6.setViewAdapter(new ArrayWheelAdapter<String>(
					getApplicationContext(), getIntList(1, 31)));
		} else if (list_little.contains(String.valueOf(month + 1))) {
			wheel6.setViewAdapter(new ArrayWheelAdapter<String>(
					getApplicationContext(), getIntList(1, 30)));
		} else {
			// 闰年
			if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)
				wheel6.setViewAdapter(new ArrayWheelAdapter<String>(
						getApplicationContext(), getIntList(1, 29)));
			else
				wheel6.setViewAdapter(new ArrayWheelAdapter<String>(
						getApplicationContext(), getIntList(1, 28)));
		}
		// DAY_OF_MONTH is 1-based, while the wheel index is 0-based.
		wheel6.setCurrentItem(day - 1);
		wheel6.setVisibleItems(7);

		Button no = (Button) v.findViewById(R.id.no);
		Button yes = (Button) v.findViewById(R.id.yes);

		no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popWT.dismiss();
			}
		});

		yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// DecimalFormat "00" pads month and day to two digits; e.g. month index 2, day
				// index 4 and year index 124 yield "03/05/2024". The year is not padded.
				String parten = "00";
				DecimalFormat decimal = new DecimalFormat(parten);
				dataTime = new StringBuilder()
						.append(decimal.format(wheel5.getCurrentItem() + 1))
						.append("/")
						.append(decimal.format(wheel6.getCurrentItem() + 1))
						.append("/")
						.append(wheel4.getCurrentItem() + START_YEAR)
						.toString();
				// Only the text view is updated here, and UpdateBridal reads the date back from
				// this view.
				time.setText(dataTime);
				popWT.dismiss();
			}
		});

		OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Only February's length depends on the year, so the new year matters just in the
				// final branch.
				int year_num = newValue + START_YEAR;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (list_big.contains(String.valueOf(wheel5.getCurrentItem() + 1))) {
					wheel6.setViewAdapter(new ArrayWheelAdapter<String>(
							getApplicationContext(), getIntList(1, 31)));
				} else if (list_little.contains(String.valueOf(wheel5
						.getCurrentItem() + 1))) {
					wheel6.setViewAdapter(new ArrayWheelAdapter<String>(
							getApplicationContext(), getIntList(1, 30)));
				} else {
					if ((year_num % 4 == 0 && year_num % 100 != 0)
							|| year_num % 400 == 0)
						wheel6.setViewAdapter(new ArrayWheelAdapter<String>(
								getApplicationContext(), getIntList(1, 29)));
					else
						wheel6.setViewAdapter(new ArrayWheelAdapter<String>(
								getApplicationContext(), getIntList(1, 28)));
				}
				// A day past the end of the month now shown (31 in a 30-day month, 29 to 31 in
				// February) moves to that month's last day.
				Calendar days = Calendar.getInstance();
				// Calendar.set takes a zero-based month, the same as wheel5's index, and day 1
				// keeps the date valid before getActualMaximum is asked. E.g. for February 2023
				// the maximum is 28, so a day index of 30 becomes 27.
				days.set(wheel4.getCurrentItem() + START_YEAR, wheel5.getCurrentItem(), 1);
				wheel6.setCurrentItem(Math.min(wheel6.getCurrentItem(),
						days.getActualMaximum(Calendar.DAY_OF_MONTH) - 1));
			}
		};

		OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int month_num = newValue + 1;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (list_big.contains(String.valueOf(month_num))) {
					wheel6.setViewAdapter(new ArrayWheelAdapter<String>(
							getApplicationContext(), getIntList(1, 31)));
				} else if (list_little.contains(String.valueOf(month_num))) {
					wheel6.setViewAdapter(new ArrayWheelAdapter<String>(
							getApplicationContext(), getIntList(1, 30)));
				} else {
					if (((wheel4.getCurrentItem() + START_YEAR) % 4 == 0
							&& (wheel4.getCurrentItem() + START_YEAR) % 100 != 0)
							|| (wheel4.getCurrentItem() + START_YEAR) % 400 == 0)
						wheel6.setViewAdapter(new ArrayWheelAdapter<String>(
								getApplicationContext(), getIntList(1, 29)));
					else
						wheel6.setViewAdapter(new ArrayWheelAdapter<String>(
								getApplicationContext(), getIntList(1, 28)));
				}
				// A day past the end of the month now shown (31 in a 30-day month, 29 to 31 in
				// February) moves to that month's last day.
				Calendar days = Calendar.getInstance();
				days.set(wheel4.getCurrentItem() + START_YEAR, wheel5.getCurrentItem(), 1);
				wheel6.setCurrentItem(Math.min(wheel6.getCurrentItem(),
						days.getActualMaximum(Calendar.DAY_OF_MONTH) - 1));
			}
		};
		// Registered last, after the starting positions are set, so setting those items above
		// cannot fire these listeners.
		wheel4.addChangingListener(wheelListener_year);
		wheel5.addChangingListener(wheelListener_month);
	}

	/*
	 * 获取从start到end的数字字符串数组
	 */
	private String[] getIntList(int start, int end) {
		// The array has end - start + 1 slots, so getIntList(1, 12) gives "1" to "12". With end
		// one below start the array is empty; any lower and the size is negative and the array
		// creation throws.
		String[] dataList = new String[end - start + 1];
		for (int i = start, j = 0; i <= end; i++, j++) {
			dataList[j] = new StringBuilder().append(i).toString();
		}
		return dataList;
	}

	/**
	 * 保存
	 * @param v
	 */
	@OnClick(R.id.btn_save)
	public void Save(View v){
		// The progress dialog shown here is dismissed in every callback branch of UpdateBridal.
		showProgressDialog();
		UpdateBridal();
	}

	/**
	 * Sends a GET to AppConfig.URL. It carries op=UpdateBridal, the stored userid ("0" if none is
	 * saved), the bridalid extra and the current text of every field. The date is sent as
	 * bridaldate, in whatever form the time view holds.
	 */
	public void UpdateBridal() {
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("op", "UpdateBridal");
		params.add("userid", MySharedPreference.get("userid", "0",
				getApplicationContext()));
		params.add("bridalid",
				getIntent().getExtras().getString("bridalid"));
		params.add("groomname", name_man.getText().toString());
		params.add("groomphone", groomphone.getText().toString());
		params.add("bridename", bridename.getText().toString());
		params.add("bridephone", bridephone.getText().toString());
		params.add("bridaldate", time.getText().toString());
		params.add("hotel", fandian_name.getText().toString());
		params.add("budgetfee", edt_yuasuan.getText().toString());
		params.add("charge", edt_fee.getText().toString());
		params.add("style", edt_style.getText().toString());
		params.add("memo", edt_memo.getText().toString());
		System.out.println("--UpdateBridal-->" + params);
		asyncHttpClient.get(AppConfig.URL, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] resultStr) {
						String resultText = new String(resultStr);
						try {
							JSONObject jsonObject = new JSONObject(resultText);
							System.out.println("resultText--->" + resultText);
							// The server's status is a string holding a number. 0 means success;
							// any other value shows its result message and leaves the screen open
							// for another try.
							switch (Integer.parseInt(jsonObject
									.getString("status"))) {

							case 0:
								Toast.makeText(
										getApplicationContext(),
										jsonObject
												.getString("result"),
										Toast.LENGTH_SHORT).show();

								dismissProgressDialog();
								// Closing returns to the screen that started this one.
								// NewersDetailsActivity reloads in onResume, so the saved values
								// are fetched again.
								finish();
								break;

							default:
								Toast.makeText(
										getApplicationContext(),
										jsonObject
												.getString("result"),
										Toast.LENGTH_SHORT).show();
								dismissProgressDialog();
								break;
							}

						} catch (JSONException e) {
							dismissProgressDialog();
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] resultStr, Throwable error) {
						// A network failure or non-2xx response shows the time_out string,
						// whatever the cause.
						Toast.makeText(getApplicationContext(),
								getResources().getString(R.string.time_out),
								Toast.LENGTH_SHORT).show();
						dismissProgressDialog();
					}
				});

	}

}
