/*
 * Lists TeamModel rows fetched page by page from AppConfig.URL with op GetBridalTeam, for the
 * bridalid extra of the host WeddingMandActivity's intent, and opens RescoucesDetailsAct for a
 * tapped row. onResume and a pulled header restart at page 1, and a pulled footer asks for the
 * next page when the last response's hasNext was "1". Unlike the SubFragment lists, it keeps a
 * single dataList that is cleared in place, appended to and wrapped by each new TeamWorkAdapter,
 * so display and click lookup use the same object. The cast in onCreateView requires the host to
 * be a WeddingMandActivity.
 */
package com.alvatix.wedding.newer;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvatix.common.PullToRefreshView;
import com.alvatix.projectname.utils.AppConfig;
import com.alvatix.projectname.utils.MySharedPreference;
import com.alvatix.wedding.BaseFragment;
import com.alvatix.wedding.R;
import com.alvatix.wedding.adapter.TeamWorkAdapter;
import com.alvatix.wedding.model.TeamModel;
import com.alvatix.wedding.resources.RescoucesDetailsAct;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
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

public class TeamFragment extends BaseFragment{

    @ViewInject(R.id.listview_date)
    ListView listview;
    TeamWorkAdapter mAdapter;
    /**
     * Set in onCreateView. GetBridalTeam reads the bridalid extra from its intent, and each
     * adapter receives it.
     */
    WeddingMandActivity activity;
    String stateManage = "lay_team";
    /**
     * Never reassigned, only cleared and appended to, so every adapter built from it and the click
     * handler see the same rows.
     */
    private List<TeamModel> dataList=new ArrayList<TeamModel>();
    @ViewInject(R.id.main_pull_refresh_view)
    private PullToRefreshView mPullToRefreshView;
    /**
     * Set from every parsed response; totalcount is only logged.
     */
    private String hasNext, totalcount;
    /**
     * One-based page number sent with each request.
     */
    private int page = 1;
    boolean isEdit = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_home, null);
        ViewUtils.inject(this, view);
        // Throws ClassCastException under any other host activity. GetBridalTeam depends on this
        // reference being set before it runs.
        activity = (WeddingMandActivity) getActivity();
        initView();

        return view;
    }

    public void initView() {
        mPullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // Waits one second, closes the header, then reloads page 1 behind the progress
                // dialog.
                mPullToRefreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPullToRefreshView.onHeaderRefreshComplete();
                        page = 1;
                        showProgressDialog();
                        GetBridalTeam();
                    }
                }, 1000);
            }
        });
        mPullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                mPullToRefreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPullToRefreshView.onFooterRefreshComplete();
                        // hasNext is null until a response parses, so an early footer pull only
                        // closes the footer.
                        if ("1".equals(hasNext)) {
                            page++;
                            showProgressDialog();
                            GetBridalTeam();
                        }
                    }
                }, 1000);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts from an empty list at page 1 and shows the dialog. Every response path dismisses
        // it: success, non-zero status, JSON error or network failure while still attached.
        dataList.clear();
        page = 1;
        showProgressDialog();
        GetBridalTeam();
    }

    @OnItemClick(R.id.listview_date)
    public void onItemClick(AdapterView<?> parent, View v, int position,
                            long id) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), RescoucesDetailsAct.class);
        // Passes the tapped row's team resource id under the extra key "teamresoureid".
        intent.putExtra("teamresoureid", dataList.get(position).getTeamresourceid());
        startActivity(intent);
    }


    /**
     * 团队列表
     */
    private void GetBridalTeam() {

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.add("op", "GetBridalTeam");
        String userid = MySharedPreference
                .get("userid", "-1", getActivity());
        params.add("userid", userid);
        // Requires the host's launching intent to carry extras. getExtras() returns null otherwise
        // and this line throws.
        params.add("bridalid", activity.getIntent().getExtras().getString("bridalid"));
        params.add("page", String.valueOf(page));

        System.out.println("--GetBridalTeam-->" + params);

        client.get(AppConfig.URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                // Skips the toast and dialog once the fragment has detached.
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(
                        getActivity(),
                        getResources()
                                .getString(R.string.time_out),
                        Toast.LENGTH_SHORT).show();
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] header,
                                  byte[] responseBody) {

                // Decodes the body with the platform default charset.
                String resultText = new String(responseBody);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(resultText);
                    // A missing status, totalcount or hasNext throws JSONException. The catch then
                    // dismisses the dialog and dataList keeps its rows.
                    int status = jsonObject.getInt("status");
                    totalcount = jsonObject.getString("totalcount");
                    System.out.println("--totalcount-->" + totalcount);
                    hasNext = jsonObject.getString("hasNext");
                    System.out.println("--hasNext-->" + hasNext);
                    switch (status) {
                        case 0:
                            String reslut = jsonObject.getString("result");
                            System.out.println("--GetBridalTeam-->" + reslut);
                            Gson gson = new Gson();
                            Type type = new TypeToken<List<TeamModel>>() {
                            }.getType();
                            // Page 1 starts dataList anew and a later page's rows are added after
                            // the kept ones. The adapter below wraps that same list, so a clicked
                            // position maps straight to dataList.
                            if (page == 1) {
                                dataList.clear();
                            }
                            // The cast matches the TypeToken above. Example: a 10-row page 1
                            // followed by a 4-row page 2 leaves 14 rows in dataList.
                            dataList.addAll((List<TeamModel>) gson.fromJson(reslut, type));
                            System.out.println("--dataList-->" + String.valueOf(dataList));
                            // Each success builds a new TeamWorkAdapter over dataList, passing it
                            // both the host activity and the fragment's activity.
                            mAdapter=new TeamWorkAdapter(activity,getActivity(), dataList, isEdit);
                            listview.setAdapter(mAdapter);
                            mAdapter.notifyDataSetChanged();

                            // On page 1, dataList holds only that page's rows: 6 rows hide the
                            // footer and 7 show it. Any later page keeps the footer visible.
                            if (page==1){
                                if (dataList.size() <= 6) {
                                    mPullToRefreshView.setfooterhidden();
                                } else {
                                    mPullToRefreshView.setfootervisible();
                                }
                            }else {
                                mPullToRefreshView.setfootervisible();
                            }

                            break;
                        default:
                            // A non-zero status leaves dataList unchanged and shows the server's
                            // result text.
                            Toast.makeText(getActivity(),
                                    jsonObject.getString("result"),
                                    Toast.LENGTH_SHORT).show();
                            break;
                    }

                    // Runs after either branch of the switch.
                    dismissProgressDialog();
                } catch (JSONException e) {
                    dismissProgressDialog();
                    e.printStackTrace();
                }
            }
        });
    }
}
