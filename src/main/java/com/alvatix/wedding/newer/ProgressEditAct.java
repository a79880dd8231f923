/*
 * Screen for editing one bridal schedule: it loads the items from the server, shows each as an
 * editable row, lets rows be added or deleted, and posts the whole list back. dateList2 is the
 * master list shared by every handler; each ProgressAdapter is rebuilt from it, keeps only entries
 * whose data status is not "3", and remembers each row's index in dateList2. Before adding,
 * deleting or saving, the handlers copy the text of the on-screen EditTexts back into dateList2 by
 * pairing ListView child i with adapter row i. Edited rows are marked "2" by a text watcher;
 * deleted ones are marked "3" and are still sent on save.
 */
package com.alvatix.wedding.newer;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvatix.projectname.base.HY_BaseEasyActivity;
import com.alvatix.projectname.utils.AppConfig;
import com.alvatix.projectname.utils.MySharedPreference;
import com.alvatix.projectname.utils.Tools;
import com.alvatix.wedding.R;
import com.alvatix.wedding.model.ScheduledModel;
import com.alvatix.wedding.model.ScheduledModelCopy;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ProgressEditAct extends HY_BaseEasyActivity {

	public static boolean HY_request_login = false;

	public String result = "";
	@ViewInject(R.id.line_team)
	View line_team;
	@ViewInject(R.id.tv_team)
	TextView tv_team;
	@ViewInject(R.id.line_process)
	View line_process;
	@ViewInject(R.id.tv_process)
	TextView tv_process;
	@ViewInject(R.id.line_progress)
	View line_progress;
	@ViewInject(R.id.tv_progress)
	TextView tv_progress;
	String stateManage = "lay_team";
	/**
	 * Passed unchanged to every ProgressAdapter built on this screen.
	 */
	boolean isEdit = true;
	@ViewInject(R.id.listview_prgress)
	ListView listview_prgress;
	ProgressAdapter pAdapter;
	/**
	 * Replaced wholesale by a successful load; adapters never hold their own models, only
	 * ScheduledModelCopy wrappers that point into this list by index.
	 */
	private ArrayList<ScheduledModel> dateList2 = new ArrayList<ScheduledModel>();
	String bridalid;
	ScheduledModel model;

	{
		// Set in an instance initializer, so both are in place as soon as the object exists,
		// before any lifecycle callback runs.
		activity = this;
		HY_R_layout_id = R.layout.activity_progress_edit;
	}

	@Override
	public void HY_initWidgetAction() {
	}

	@Override
	public void HY_initLayoutParams() {
	}

	@Override
	protected void HY_init() {
		// The launching intent must carry extras with "bridalid"; this value is used only by the
		// load request, while the save reads "bridalid" from shared preferences.
		bridalid = getIntent().getExtras().getString("bridalid");
		// The dialog is dismissed in the load callbacks.
		showProgressDialog();
		GetBridalScheduled();
		View clearView = LayoutInflater.from(this).inflate(
				R.layout.item_add_foot, null);
		RelativeLayout btn_add = (RelativeLayout) clearView
				.findViewById(R.id.btn_add);
		btn_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Copies each shown row's text into its model first, because the new adapter
				// recreates every row from dateList2 and would otherwise drop text typed since the
				// last rebuild.
				ArrayList<ScheduledModelCopy> rows = pAdapter.getList();
				int i = 0;
				boolean cando = true;
				for (ScheduledModelCopy copy : rows) {
					EditText et_text = (EditText) listview_prgress.getChildAt(i)
							.findViewById(R.id.xiangxineirong);
					String text = et_text.getText().toString();
					dateList2.get(copy.getIndex()).setScheduledname(text);
					i++;
				}
				if (cando == true) {
					for (int j = 0; j < dateList2.size(); j++) {
						System.out.println(j + ">dateList2>>"
								+ dateList2.get(j).getDatastatus());
					}
					// The new entry takes the "scheduledid" saved in shared preferences (default
					// "0"), which ProgressFragment2 stores when an item is tapped.
					model = new ScheduledModel(MySharedPreference.get(
							"scheduledid", "0", activity), "", "0", "1");
					// Appending to dateList2 and rebuilding puts the new row last, after all rows
					// that are not marked "3".
					dateList2.add(model);
					pAdapter = new ProgressAdapter(getApplicationContext(),
							dateList2, isEdit);
					for (int j = 0; j < dateList2.size(); j++) {
						System.out.println(j + ">dateList2>>"
								+ dateList2.get(j).getDatastatus());
					}
					listview_prgress.setAdapter(pAdapter);
					Tools.setListViewHeightBasedOnChildren(listview_prgress);
					// This is the overridden method below, so it builds and sets one more adapter
					// from dateList2.
					pAdapter.notifyDataSetChanged();
				}
			}
		});
		// Added before the first setAdapter call; on older Android versions a footer can only be
		// added to a ListView before an adapter is set.
		listview_prgress.addFooterView(clearView);
		// The load request answers later on this thread, so pAdapter starts on the empty list; the
		// loaded one is set in the load callback. A failed load keeps the empty one, for adding.
		pAdapter = new ProgressAdapter(getApplicationContext(), dateList2, isEdit);
		listview_prgress.setAdapter(pAdapter);
		Tools.setListViewHeightBasedOnChildren(listview_prgress);
	}

	/**
	 * Writes one row's edits into dateList2 at pos, the row's index in the full list; while pos is
	 * -1 every change is ignored. An entry with status "1" is left as it is; any other entry is
	 * marked "2" and takes the new text, so status "3" can be turned into "2" by typing.
	 */
	class MyTextChange implements TextWatcher {
		int pos = -1;
		boolean flag = false;

		public MyTextChange() {
			super();
		}

		public int getPos() {
			return pos;
		}

		public void setPos(int pos) {
			this.pos = pos;
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (pos != -1) {
				System.out.println("调用>>" + pos);
				if (!dateList2.get(pos).getDatastatus().equals("1")) {
					dateList2.get(pos).setDatastatus("2");
					dateList2.get(pos).setScheduledname(s.toString());
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			System.out.println("调用>>beforeTextChanged");
			flag = true;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@OnClick(R.id.btn_edit)
	public void onEditClick(View view) {
		// Child view i is read as adapter row i; an emptied row gets "3", and the next rebuild
		// leaves it out.
		ArrayList<ScheduledModelCopy> rows = pAdapter.getList();
		int i = 0;
		for (ScheduledModelCopy copy : rows) {
			EditText et_text = (EditText) listview_prgress.getChildAt(i)
					.findViewById(R.id.xiangxineirong);
			String text = et_text.getText().toString();
			// an emptied entry is marked as deleted
			if ("".equals(text)) {
				dateList2.get(copy.getIndex()).setDatastatus("3");
			} else {
				dateList2.get(copy.getIndex()).setScheduledname(text);
			}
			i++;
		}
		UpdateBridalScheduled();
	}

	/**
	 * Posts all of dateList2 as a JSON array in "content", including rows marked "3", with userid
	 * and bridalid both read from shared preferences and defaulting to "0". A failure only shows
	 * the time-out text.
	 */
	public void UpdateBridalScheduled() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("op", "UpdateBridalScheduled");
		params.add("userid",
				MySharedPreference.get("userid", "0", getApplicationContext()));
		params.add(
				"bridalid",
				MySharedPreference.get("bridalid", "0",
						getApplicationContext()));
		Gson gson = new Gson();
		String content = gson.toJson(dateList2);
		params.add("content", content);
		System.out.println(">>" + AppConfig.URL + "?" + params.toString());
		client.post(AppConfig.URL, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable arg3) {
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.time_out),
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String resultText = new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject(resultText);
					int status = jsonObject.getInt("status");
					switch (status) {
					case 0:
						Toast.makeText(getApplicationContext(),
								jsonObject.getString("result"),
								Toast.LENGTH_SHORT).show();
						// The screen closes only when the status is 0. Any other status shows the
						// server's text and leaves it open.
						finish();
						dismissProgressDialog();
						break;
					default:
						Toast.makeText(getApplicationContext(),
								jsonObject.getString("result"),
								Toast.LENGTH_SHORT).show();
						break;
					}
				} catch (JSONException e) {
					dismissProgressDialog();
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Loads the items for the intent's bridalid, with userid defaulting to "-1".
	 */
	private void GetBridalScheduled() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("op", "GetBridalScheduled");
		String userid = MySharedPreference.get("userid", "-1",
				getApplicationContext());
		params.add("userid", userid);
		params.add("bridalid", bridalid);
		System.out.println("--GetBridalScheduled-->" + params);
		client.get(AppConfig.URL, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable arg3) {
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.time_out),
						Toast.LENGTH_SHORT).show();
				dismissProgressDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String resultText = new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject(resultText);
					int status = jsonObject.getInt("status");
					switch (status) {
					case 0:
						String reslut = jsonObject.getString("result");
						System.out.println("--GetBridalScheduled-->" + reslut);
						Gson gson = new Gson();
						Type type = new TypeToken<List<ScheduledModel>>() {
						}.getType();
						// Replaces the master list, so any row added before this answer arrived is
						// dropped; watchers and click handlers read dateList2 through the outer
						// field and therefore see the new list.
						dateList2 = gson.fromJson(reslut, type);
						pAdapter = new ProgressAdapter(getApplicationContext(),
								dateList2, isEdit);
						listview_prgress.setAdapter(pAdapter);
						Tools.setListViewHeightBasedOnChildren(listview_prgress);
						pAdapter.notifyDataSetChanged();
						break;
					default:
						Toast.makeText(getApplicationContext(),
								jsonObject.getString("result"),
								Toast.LENGTH_SHORT).show();
						break;
					}
					// Reached for every status that parsed, so the dialog closes after a server
					// error message as well.
					dismissProgressDialog();
				} catch (JSONException e) {
					dismissProgressDialog();
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Shows the entries of dateList2 not marked "3", each as a numbered EditText row with a
	 * cycling head image and a delete icon.
	 */
	class ProgressAdapter extends BaseAdapter {
		boolean isEdit, isclick;
		private ArrayList<ScheduledModelCopy> dateList;
		LayoutInflater inflater;
		private Context context;

		/**
		 * For statuses ["0", "3", "2"], dateList gets two copies: position 0 points to index 0 and
		 * position 1 to index 2, since index counts every entry, skipped ones included.
		 */
		public ProgressAdapter(Context context,
				ArrayList<ScheduledModel> dateList2, boolean isEdit) {
			super();
			this.context = context;
			int index = 0;
			this.dateList = new ArrayList<ScheduledModelCopy>();
			// skip entries marked as deleted, keeping their index in the full list
			for (ScheduledModel model : dateList2) {
				if (!model.getDatastatus().equals("3")) {
					ScheduledModelCopy copy = new ScheduledModelCopy();
					copy.setModel(model);
					copy.setIndex(index);
					this.dateList.add(copy);
				}
				index++;
			}

			this.isEdit = isEdit;
		}

		public ArrayList<ScheduledModelCopy> getList() {
			return dateList;
		}

		// rebuilds the adapter from the full list instead of refreshing in place
		@Override
		public void notifyDataSetChanged() {
			// Because it builds from dateList2 rather than from dateList, a row disappears only if
			// its model is marked "3"; removing it from dateList alone would not keep it out.
			pAdapter = new ProgressAdapter(getApplicationContext(), dateList2,
					isEdit);
			listview_prgress.setAdapter(pAdapter);
		}

		public int getCount() {
			if (dateList == null) {
				return 0;
			} else {
				Log.i("TAG", "getCount()" + dateList.size());
				return dateList.size();
			}
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not a model; rows are reached through getList instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new view and a new watcher are made for every call and convertView is ignored, so
			// no watcher is ever bound to two rows.
			inflater = LayoutInflater.from(context);
			final View view = inflater.inflate(R.layout.item_progress_edit,
					parent, false);
			Holder holder = new Holder();
			holder.numtv = (TextView) view.findViewById(R.id.numtv);
			holder.text = (EditText) view.findViewById(R.id.xiangxineirong);
			holder.img_head = (ImageView) view.findViewById(R.id.img_head);
			holder.icon = (ImageView) view.findViewById(R.id.icon);
			holder.root = (LinearLayout) view.findViewById(R.id.root);
			MyTextChange watcher = new MyTextChange();
			holder.text.addTextChangedListener(watcher);
			// setPos runs before setText below, so filling the row fires afterTextChanged with pos
			// already set and marks the entry "2" unless its status is "1".
			watcher.setPos(dateList.get(position).getIndex());
			// Numbers count visible rows from 1, so they close up after a deletion.
			holder.numtv.setText((position + 1) + ".");
			holder.text
					.setText(dateList.get(position).getModel().getScheduledname());
			// Head images repeat every eight rows: position 9 gives 9 % 8 = 1 and shows the second
			// image.
			if (position % 8 == 0) {
				holder.img_head.setImageResource(R.drawable.icon_choubeijingdu_a);
			} else if (position % 8 == 1) {
				holder.img_head.setImageResource(R.drawable.icon_choubeijingdu_b);
			} else if (position % 8 == 2) {
				holder.img_head.setImageResource(R.drawable.icon_choubeijingdu_c);
			} else if (position % 8 == 3) {
				holder.img_head.setImageResource(R.drawable.icon_choubeijingdu_d);
			} else if (position % 8 == 4) {
				holder.img_head.setImageResource(R.drawable.icon_choubeijingdu_e);
			} else if (position % 8 == 5) {
				holder.img_head.setImageResource(R.drawable.icon_choubeijingdu_f);
			} else if (position % 8 == 6) {
				holder.img_head.setImageResource(R.drawable.icon_choubeijingdu_g);
			} else if (position % 8 == 7) {
				holder.img_head.setImageResource(R.drawable.icon_choubeijingdu_h);
			}
			holder.icon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Saves typed text for all shown rows first, as in the add button, so the
					// rebuild after deleting keeps it.
					ArrayList<ScheduledModelCopy> rows = pAdapter.getList();
					int i = 0;
					for (ScheduledModelCopy copy : rows) {
						EditText et_text = (EditText) listview_prgress
								.getChildAt(i).findViewById(R.id.xiangxineirong);
						String text = et_text.getText().toString();
						dateList2.get(copy.getIndex()).setScheduledname(text);
						i++;
					}
					// position was fixed when this view was built; it is mapped through the copy
					// to the entry's index in dateList2.
					dateList2.get(dateList.get(position).getIndex())
							.setDatastatus("3");
					dateList.remove(position);
					notifyDataSetChanged();
				}
			});
			return view;
		}

		class Holder {
			public ImageView icon;
			public LinearLayout root;
			public EditText text;
			public ImageView img_head;
			public TextView numtv;
		}
	}
}
