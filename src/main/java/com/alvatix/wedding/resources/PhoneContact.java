/*
 * Lets the user tick entries from the device's phone contacts and adds each ticked one as a team
 * resource on the server. HY_init reads jobtypeid from the intent, builds an empty adapter and
 * starts an asynchronous query on the contacts phone table. onQueryComplete turns each row into a
 * PhoneContactModel with a sort letter and rebuilds the sorted adapter. The confirm button walks
 * the adapter's selection flags and posts an InsertTeamResource request per ticked row, and a
 * success status closes the activity. The side bar moves the list to the first row of the touched
 * letter.
 */
package com.alvatix.wedding.resources;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.alvatix.projectname.base.HY_BaseEasyActivity;
import com.alvatix.projectname.utils.AppConfig;
import com.alvatix.projectname.utils.MySharedPreference;
import com.alvatix.wedding.R;
import com.alvatix.wedding.model.PhoneContactModel;
import com.alvatix.wedding.sidebar.CharacterParser;
import com.alvatix.wedding.sidebar.PinyinComparator;
import com.alvatix.wedding.sidebar.SideBar;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class PhoneContact extends HY_BaseEasyActivity {

	/**
	 * Turns a contact name into pinyin, whose first letter becomes the row's sort letter.
	 */
	private CharacterParser characterParser;
	@ViewInject(R.id.listview)
	ListView listview_date;

	@ViewInject(R.id.sidrbar)
	SideBar sideBar;
	@ViewInject(R.id.dialog)
	TextView dialog;
	RescourcesEditAdapter adapter;
	/**
	 * Shared by the adapter and the confirm handler; selection index i refers to list.get(i) in
	 * the order sorted when the current adapter was built.
	 */
	ArrayList<PhoneContactModel> list = new ArrayList<PhoneContactModel>();

	private AsyncQueryHandler asyncQuery;
	/**
	 * Keys of the ContentValues built for each contact row.
	 */
	private static final String NAME = "name", NUMBER = "number",
			SORT_KEY = "sort_key", PHOTO_URI = "photo_uri";
	
	String jobtypeid;

	private PinyinComparator pinyinComparator;

	/**
	 * Sets the activity reference and layout id the base class works with.
	 */
	public PhoneContact() {
		activity = this;
		HY_R_layout_id = R.layout.phone_contact;
	}

	/**
	 * initViews runs before the query so that adapter is never null when the side bar or confirm
	 * button is used. The projection order fixes the indexes 1 to 4 read in onQueryComplete, and
	 * the rows come back ordered by the locale's sort key.
	 */
	@Override
	protected void HY_init() {
		jobtypeid = getIntent().getStringExtra("jobtypeid");
		
		sideBar.setTextView(dialog);
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		asyncQuery = new MyAsyncQueryHandler(getContentResolver());
		list = new ArrayList<PhoneContactModel>();
		initViews();
		Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
		String[] projection = { "_id", "display_name", "data1", "sort_key",
				"photo_uri" };
		asyncQuery.startQuery(0, null, uri, projection, null, null,
				"sort_key COLLATE LOCALIZED asc");
	}

	/**
	 * i counts positions in the selection array and indexes list in step with it; each ticked row
	 * gets its own request, e.g. ticks at rows 0 and 3 send two posts.
	 */
	@SuppressWarnings("static-access")
	@OnClick(R.id.confirm_order)
	public void deleteOnClick(View view) {
		boolean[] array = adapter.getArray();
		int i = 0;
		for (boolean value : array) {
			if (value) {
				showProgressDialog();
				String linkman = list.get(i).getName();
				String phone = list.get(i).getPhone();
				InsetTeamResoure(linkman, phone,jobtypeid);
			}
			i++;
		}
	}
	/**
	 * Posts the contact as a team resource with every optional field blank; userid falls back to
	 * "-1" when none is stored.
	 */
	void InsetTeamResoure(String linkman, String phone,String jobtypeid) {
		AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();
		String userid = MySharedPreference.get("userid", "-1",
				getApplicationContext());

		RequestParams params = new RequestParams();
		params.add("userid", userid);
		params.add("linkman", linkman);
		params.add("phone", phone);
		params.add("jobtypeid", jobtypeid);
		params.add("servicearea", "");
		params.add("remotefee", "");
		params.add("style", "");
		params.add("specialty", "");
		params.add("remark", "");
		params.add("equipment", "");
		params.add("logo", "");
		params.add("op", "InsertTeamResource");
		params.add("content", "");

		System.out.println("--params->" + params);
		mAsyncHttpClient.post(AppConfig.URL, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(final int statusCode,final Header[] headers,final byte[] responseBody) {
						// Runs the toast and finish on the UI thread.
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								try {
									final String response = new String(responseBody);
									JSONObject jsonObject = new JSONObject(
											response);
									final int status = jsonObject
											.getInt("status");
									switch (status) {
									// Status 0 shows the server message and closes the screen, so
									// with several posts in flight the first successful reply ends
									// the activity.
									case 0:
										Toast.makeText(getApplicationContext(), jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
										finish();
										break;
									default:
										Toast.makeText(getApplicationContext(),
												jsonObject.getString("result"),
												Toast.LENGTH_SHORT).show();
									}
									System.out.println(">>>>>>>>>>>>>>>"
											+ response);
									dismissProgressDialog();
								} catch (Exception e) {

									e.printStackTrace();
									dismissProgressDialog();
								}

							}
						});

					}

					@Override
					public void onFailure(final int arg0, final Header[] arg1,final byte[] arg2,
							Throwable arg3) {
						Toast.makeText(getApplicationContext(), "上传失败",
								Toast.LENGTH_SHORT).show();
						dismissProgressDialog();
					}
				});
	}

	private class MyAsyncQueryHandler extends AsyncQueryHandler {

		public MyAsyncQueryHandler(ContentResolver cr) {
			super(cr);
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			// The side bar listener and the adapter are set up again only when at least one row
			// comes back.
			if (cursor != null && cursor.getCount() > 0) {
				// This local list of ContentValues hides the field, so the model list is reached
				// through PhoneContact.this.list.
				List<ContentValues> list = new ArrayList<ContentValues>();
				cursor.moveToFirst();
				for (int i = 0; i < cursor.getCount(); i++) {
					ContentValues cv = new ContentValues();
					cursor.moveToPosition(i);

					String name = cursor.getString(1);
					String number = cursor.getString(2);
					String sortKey = cursor.getString(3);
					String photo_uri = cursor.getString(4);
					cv.put(NAME, name);
					cv.put(NUMBER, number);
					cv.put(SORT_KEY, sortKey);
					cv.put(PHOTO_URI, photo_uri);

					list.add(cv);

					// The first letter of the pinyin, upper-cased, is the sort letter when it is A
					// to Z; anything else maps to "#", e.g. pinyin starting with "w" gives W.
					String pinyin = characterParser.getSelling(name);
					String sortString = pinyin.substring(0, 1).toUpperCase();

					// 正则表达式，判断首字母是否是英文字母
					String sortLetter = "#";
					if (sortString.matches("[A-Z]")) {
						sortLetter = sortString.toUpperCase();
					}

					PhoneContactModel dateItem = new PhoneContactModel(name,
							photo_uri, number, sortLetter);
					PhoneContact.this.list.add(dateItem);
					// Runs once per cursor row, so the list is re-sorted and the adapter rebuilt
					// after each contact, with a fresh selection array sized to the rows added so
					// far.
					initViews();
				}
			}
		}

	}

	/**
	 * Sorts list with the pinyin comparator and installs a new adapter over it; the side bar
	 * listener reads the adapter field at touch time, so it always asks the newest adapter.
	 */
	private void initViews() {
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {

				// The touched letter's character is compared with each row's sort letter; -1
				// leaves the list where it is.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					listview_date.setSelection(position);
				}

			}
		});

		Collections.sort(list, pinyinComparator);
		adapter = new RescourcesEditAdapter(getApplicationContext(), list);
		adapter.notifyDataSetChanged();
		listview_date.setAdapter(adapter);

	}

	@Override
	public void HY_initLayoutParams() {

	}

	@Override
	public void HY_initWidgetAction() {

	}

	/**
	 * One row per contact with a letter header over the first row of each letter and a tick that
	 * can be toggled by tapping the row.
	 */
	class RescourcesEditAdapter extends BaseAdapter implements SectionIndexer {
		private Context context;
		private ArrayList<PhoneContactModel> dateList;

		boolean isclick = true;
		/**
		 * One flag per row, sized when the adapter is built and never resized afterwards.
		 */
		boolean[] selectarray;

		public RescourcesEditAdapter(Context context,
				ArrayList<PhoneContactModel> dateList) {
			this.context = context;
			this.dateList = dateList;
			selectarray = new boolean[dateList.size()];
		}

		public boolean[] getArray() {
			return selectarray;
		}

		/**
		 * Swaps in a new list without resizing selectarray, so flags stay tied to positions, not
		 * to contacts.
		 */
		public void updateListView(ArrayList<PhoneContactModel> list) {
			this.dateList = list;
			notifyDataSetChanged();

		}

		public int getCount() {
			if (dateList == null) {
				return 0;
			}
			Log.i("TAG", "getCount()" + dateList.size());
			return dateList.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			PhoneContactModel mContent = dateList.get(position);
			final Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = View.inflate(context,
						R.layout.item_resources_contact, null);
				holder.catalog = (TextView) convertView
						.findViewById(R.id.catalog);
				holder.name_job = (TextView) convertView
						.findViewById(R.id.name_job);
				holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
				holder.call = (ImageView) convertView.findViewById(R.id.call);
				holder.lay_order = (RelativeLayout) convertView
						.findViewById(R.id.lay_order);

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			// 根据position获取分类的首字母的Char ascii值
			int section = getSectionForPosition(position);

			// 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
			if (position == getPositionForSection(section)) {
				holder.catalog.setVisibility(View.VISIBLE);
				holder.catalog.setText(mContent.getSortLetters());
			} else {
				holder.catalog.setVisibility(View.GONE);
			}

			holder.name_job.setText(dateList.get(position).getName());
			holder.tv_num.setText(dateList.get(position).getPhone());
			// A recycled row shows this row's own tick, not the one of the row it showed before.
			holder.call.setImageResource(selectarray[position] ? R.drawable.icon_xuanze_dagou : R.drawable.icon_xuanze_meidagou);
			holder.lay_order.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					// Tapping the row flips its flag and swaps the tick icon at once, without a
					// full refresh.
					if (selectarray[position] == false) {
						selectarray[position] = true;

						holder.call
								.setImageResource(R.drawable.icon_xuanze_dagou);
					} else {
						selectarray[position] = false;
						holder.call
								.setImageResource(R.drawable.icon_xuanze_meidagou);
					}

				}
			});

			return convertView;
		}

		/**
		 * Returns the first row whose sort letter matches, or -1, e.g. letters A, A, C give 2 for
		 * 'C' and -1 for 'B'.
		 */
		public int getPositionForSection(int section) {
			for (int i = 0; i < getCount(); i++) {
				String sortStr = dateList.get(i).getSortLetters();
				char firstChar = sortStr.toUpperCase().charAt(0);
				if (firstChar == section) {
					return i;
				}
			}

			return -1;
		}

		/**
		 * 根据ListView的当前位置获取分类的首字母的Char ascii值
		 */
		public int getSectionForPosition(int position) {
			return dateList.get(position).getSortLetters().charAt(0);
		}

		class Holder {
			public TextView name_job;
			public TextView tv_num;
			public TextView num_bride;
			public ImageView call;
			public TextView catalog;
			public RelativeLayout lay_order;
		}

		@Override
		public Object[] getSections() {
			return null;
		}
	}

}
