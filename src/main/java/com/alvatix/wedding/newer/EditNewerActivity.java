/*
 * Shows a paged list of bridal records fetched from the server for the stored user and the type
 * passed in the intent, and lets the user tick rows and delete them after confirming in a popup.
 * GetBridal fills dataList page by page, and the pull-to-refresh header, the footer and onResume
 * each start it. The confirm button sends one DeleteBridal request per ticked row, and the counter
 * deleting makes sure the list is reloaded from page 1 only after the last of those requests has
 * answered. The page and hasNext fields are shared between the refresh listeners and the response
 * handler.
 */
package com.alvatix.wedding.newer;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvatix.common.PullToRefreshView;
import com.alvatix.common.PullToRefreshView.OnFooterRefreshListener;
import com.alvatix.common.PullToRefreshView.OnHeaderRefreshListener;
import com.alvatix.projectname.base.HY_BaseEasyActivity;
import com.alvatix.projectname.utils.AppConfig;
import com.alvatix.projectname.utils.MySharedPreference;
import com.alvatix.wedding.R;
import com.alvatix.wedding.adapter.EditNewersAdapter;
import com.alvatix.wedding.model.BridalModel;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 婚礼新人编辑界面
 */

public class EditNewerActivity extends HY_BaseEasyActivity {
    @ViewInject(R.id.listview_date)
    ListView listview;
    @ViewInject(R.id.main_pull_refresh_view)
    private PullToRefreshView mPullToRefreshView;
    @ViewInject(R.id.line_has_order)
    View line_has_order;
    @ViewInject(R.id.line_no_order)
    View line_no_order;

    /**
     * The rows shown, owned by this activity and handed to every adapter it creates, so the
     * adapter and the list always see the same rows.
     */
    private List<BridalModel> dataList = new ArrayList<BridalModel>();
    EditNewersAdapter mAapter;
    private PopupWindow popCk;
    private List<String> mlList;
    /**
     * The page to request next; 1 means a fresh load that replaces dataList, while higher values
     * add rows to it.
     */
    private int page = 1;
    /**
     * Passed to each EditNewersAdapter this activity builds.
     */
    boolean isEdit = true;
    private String state = "";
    private int type;
    private String totalcount;
    /**
     * Read from each GetBridal reply; only the value "1" lets a footer pull ask for another page.
     */
    private String hasNext;
    /**
     * Delete requests sent and not yet answered.
     */
    private int deleting;

    /**
     * Stores this activity and its layout resource in inherited fields.
     */
    public EditNewerActivity() {
        this.activity = this;
        HY_R_layout_id = R.layout.activity_editnewer;
    }

    @Override
    protected void HY_init() {
        // Both extras are read without a null check, so this screen must be started with "state"
        // and "type" in its extras.
        state = getIntent().getExtras().getString("state");
        type = getIntent().getExtras().getInt("type");
        mAapter = new EditNewersAdapter(getApplicationContext(), dataList,
                isEdit);
        listview.setAdapter(mAapter);
        System.out.println("-----type----" + type);
        // The "no_order" state greys the no-order line and whitens the has-order line, and any
        // other state does the opposite.
        if (state.equals("no_order")) {
            line_no_order.setBackgroundColor(getResources().getColor(
                    R.color.grayline));
            line_has_order.setBackgroundColor(getResources().getColor(
                    R.color.white));
        } else {
            line_has_order.setBackgroundColor(getResources().getColor(
                    R.color.grayline));
            line_no_order.setBackgroundColor(getResources().getColor(
                    R.color.white));
        }
        // After a one-second delay, a header pull closes the refresh animation, resets to page 1
        // and reloads, so the reply clears dataList first.
        mPullToRefreshView.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {

            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                mPullToRefreshView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mPullToRefreshView.onHeaderRefreshComplete();
                        page = 1;
                        showProgressDialog();
                        GetBridal();
                    }
                }, 1000);
            }
        });
        // A footer pull always closes its animation, but it only moves to the next page and loads
        // when the last reply set hasNext to "1". Otherwise nothing is requested.
        mPullToRefreshView
                .setOnFooterRefreshListener(new OnFooterRefreshListener() {

                    @Override
                    public void onFooterRefresh(PullToRefreshView view) {
                        mPullToRefreshView.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                mPullToRefreshView.onFooterRefreshComplete();
                                if ("1".equals(hasNext)) {
                                    page++;
                                    showProgressDialog();
                                    GetBridal();
                                }

                            }
                        }, 1000);
                    }
                });

    }

    @OnItemClick(R.id.listview_date)
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
    }

    /**
     * The confirmation popup is built on first use and reused on every later click.
     */
    @OnClick(R.id.delete)
    public void deleteOnClick(View v) {
        if (popCk == null) {
            initPopWCheckupdate();
        }
        popCk.showAtLocation(v, Gravity.CENTER, 0, 0);
    }

    private void initPopWCheckupdate() {
        View v = LayoutInflater.from(getApplicationContext()).inflate(
                R.layout.popw_add_people, null);
        popCk = new PopupWindow(v, LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
        // Setting a background together with focusable lets the popup be closed by touching
        // outside it or by pressing back.
        popCk.setBackgroundDrawable(new BitmapDrawable());
        popCk.setFocusable(true);
        ((TextView) v.findViewById(R.id.text)).setText("是否确定删除？");
        // This view is relabelled as the cancel choice and only closes the popup.
        TextView sureBtn = ((TextView) v.findViewById(R.id.update));
        sureBtn.setText("取消");
        sureBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popCk.dismiss();
            }
        });

        // This view carries the confirm label and performs the deletion.
        TextView cancle = ((TextView) v.findViewById(R.id.cancle));
        cancle.setText("确定");
        cancle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popCk.dismiss();
                // The i-th flag from the adapter is matched to the i-th row of dataList. If no
                // flag is set, no request is sent, deleting stays unchanged and the list is not
                // reloaded.
                boolean[] array = mAapter.getArray();
                int i = 0;
                for (boolean b : array) {
                    if (b) {
                        showProgressDialog();
                        // Each checked row sends its own delete request, and these run
                        // asynchronously. The list is reloaded once the last one has answered.
                        deleting++;
                        DeleteBridal(dataList.get(i).getBridalid());
                    }
                    i++;
                }
            }
        });

    }

    /**
     * Saving only closes the screen; nothing is sent to the server here.
     */
    @OnClick(R.id.save)
    public void onSave(View v) {
        finish();
    }

    public static boolean HY_request_login = false;

    /**
     * Requests one page of records for the stored user id and the current type and page. On status
     * 0 it merges the rows into dataList and rebinds the list; otherwise it shows the server's
     * message.
     */
    private void GetBridal() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.add("op", "GetBridal");
        String userid = MySharedPreference.get("userid", "-1",
                getApplicationContext());
        params.add("userid", userid);
        params.add("type", String.valueOf(type));
        params.add("page", String.valueOf(page));
        System.out.println("--GetBridal-->" + params);
        client.get(AppConfig.URL, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                    byte[] responseBody) {
                String resultText = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(resultText);
                    // totalcount and hasNext are read before status is checked, so a reply missing
                    // either key throws JSONException and ends in the catch block with no toast.
                    int status = jsonObject.getInt("status");
                    totalcount = jsonObject.getString("totalcount");
                    System.out.println("--totalcount-->" + totalcount);
                    hasNext = jsonObject.getString("hasNext");
                    System.out.println("--hasNext-->" + hasNext);
                    switch (status) {
                        case 0:
                            String reslut = jsonObject.getString("result");
                            System.out.println("--GetBridal-->" + reslut);
                            Gson gson = new Gson();
                            Type type = new TypeToken<List<BridalModel>>() {
                            }.getType();
                            // Page 1 starts the list afresh; a later page is added to the rows
                            // already shown.
                            if (page == 1) {
                                dataList.clear();
                            }
                            List<BridalModel> rows = gson.fromJson(reslut, type);
                            dataList.addAll(rows);
                            System.out.println("--dataList-->"
                                    + String.valueOf(dataList));
                            // A fresh adapter is built over the same dataList and set on the list
                            // after every successful load.
                            mAapter = new EditNewersAdapter(
                                    getApplicationContext(), dataList, isEdit);
                            listview.setAdapter(mAapter);
                            mAapter.notifyDataSetChanged();
                            // On page 1 the footer is hidden when six or fewer rows came back, for
                            // example 5 rows hide it and 10 rows show it. Any later page leaves it
                            // visible.
                            if (page == 1) {
								if (dataList.size() <= 6) {
									mPullToRefreshView.setfooterhidden();
								} else {
									mPullToRefreshView.setfootervisible();
								}
							} else {
								mPullToRefreshView.setfootervisible();
							}
                            break;
                        // A non-zero status keeps dataList unchanged and shows the server's
                        // "result" text.
                        default:
                            Toast.makeText(getApplicationContext(),
                                    jsonObject.getString("result"),
                                    Toast.LENGTH_SHORT).show();
                            break;
                    }
                    dismissProgressDialog();
                } catch (JSONException e) {
                    dismissProgressDialog();
                    e.printStackTrace();
                }

            }

            // A failed request shows the time-out message and keeps the current rows and page.
            @Override
            public void onFailure(int statusCode, Header[] headers,
                    byte[] responseBody, Throwable error) {
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.time_out),
                        Toast.LENGTH_SHORT).show();
                dismissProgressDialog();

            }
        });
    }

    /**
     * Sends one delete request for a single bridal id. Both status branches toast the server's
     * "result" text and close the dialog, and every reply or failure counts down deleting.
     */
    private void DeleteBridal(String bridalid) {
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.add("op", "DeleteBridal");
        String userid = MySharedPreference.get("userid", "0",
                getApplicationContext());
        params.add("userid", userid);
        params.add("bridalid", bridalid);
        System.out.println("--DeleteBridal--" + params);
        asyncHttpClient.get(AppConfig.URL, params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                            byte[] responseBody) {
                        String resultText = new String(responseBody);
                        try {
                            JSONObject jsonObject = new JSONObject(resultText);
                            System.out.println("resultText--->" + resultText);
                            // Here status is read as a string and then parsed, whereas GetBridal
                            // reads it as an int.
                            int status = Integer.parseInt(jsonObject
                                    .getString("status"));
                            switch (status) {
                                case 0:
                                    Toast.makeText(getApplicationContext(),
                                            jsonObject.getString("result"),
                                            Toast.LENGTH_SHORT).show();
                                    dismissProgressDialog();
                                    break;

                                default:
                                    Toast.makeText(getApplicationContext(),
                                            jsonObject.getString("result"),
                                            Toast.LENGTH_SHORT).show();
                                    dismissProgressDialog();
                                    break;
                            }
                        } catch (JSONException e) {
                            dismissProgressDialog();
                            e.printStackTrace();
                        }
                        // The last delete to answer reloads the list from page 1.
                        if (--deleting == 0) {
                            page = 1;
                            showProgressDialog();
                            GetBridal();
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                            byte[] responseBody, Throwable error) {
                        Toast.makeText(getApplicationContext(),
                                getResources().getString(R.string.time_out),
                                Toast.LENGTH_SHORT).show();
                        dismissProgressDialog();
                        // A failed request counts down deleting as well, so a reload still happens
                        // when the last outstanding delete fails. For example, with 3 rows ticked,
                        // replies move deleting to 2, 1 and then 0, and only the one that reaches
                        // 0 reloads.
                        if (--deleting == 0) {
                            page = 1;
                            showProgressDialog();
                            GetBridal();
                        }

                    }
                });
    }

    /**
     * Each time the screen returns to the front, the shown rows are cleared and notified before
     * reloading, so stale rows are not displayed while the request is running. The page field is
     * not reset here, so it keeps whatever value the last load left.
     */
    @Override
    public void onResume() {
        super.onResume();
        dataList.clear();
        mAapter.notifyDataSetChanged();
        showProgressDialog();
        GetBridal();
    }

    /**
     * Required base-class hooks that this screen leaves empty.
     */
    @Override
    public void HY_initLayoutParams() {

    }

    @Override
    public void HY_initWidgetAction() {

    }

}
