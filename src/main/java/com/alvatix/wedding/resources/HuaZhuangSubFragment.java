/*
 * Shows a pull-to-refresh list of team resources fetched from AppConfig.URL with op
 * GetTeamResource and jobtypeid 3, with a letter header over the first row of each letter.
 * onResume and both pull gestures set or advance the shared page counter and then call
 * GetTeamResoure. Its success handler rebuilds dataList3 on page 1 or appends to it on later
 * pages, then installs a new RescourcesAdapter over it. Tapping a row opens RescoucesDetailsAct
 * with that row's teamresourceid, and each row's call icon dials its phone number. The handler
 * reads page when the response arrives, not when the request was sent.
 */
package com.alvatix.wedding.resources;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.alvatix.common.PullToRefreshView;
import com.alvatix.projectname.utils.AppConfig;
import com.alvatix.projectname.utils.MySharedPreference;
import com.alvatix.projectname.utils.imageloader.MyImageLoader;
import com.alvatix.wedding.BaseFragment;
import com.alvatix.wedding.R;
import com.alvatix.wedding.model.JobTypeModel;
import com.alvatix.wedding.model.TeamResoureModel;
import com.alvatix.wedding.model.TeamreSourceListModel;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HuaZhuangSubFragment extends BaseFragment {
	
	/**
	 * Hosts the list; a header pull reloads page 1 and a footer pull requests the next page.
	 */
	@ViewInject(R.id.main_pull_refresh_view)
    private PullToRefreshView mPullToRefreshView;
    @ViewInject(R.id.listview_date)
    ListView listview_date;

    private PopupWindow popCk;

    /**
     * 1-based page number sent as the "page" parameter; set to 1 by onResume and header refresh,
     * raised by one on each footer refresh.
     */
    private int page = 1;
    
    /**
     * Handed to each new RescourcesAdapter; the request itself sends the literal "3".
     */
    String jobtypeid = "3";
    String state = "lay_huazhuang";

    private List<JobTypeModel> dataList = new ArrayList<JobTypeModel>();

    private List<TeamResoureModel> dataList2 = new ArrayList<TeamResoureModel>();

    /**
     * Rows shown by the list, in response order; the adapter holds this same list reference, so
     * appending here changes what it shows.
     */
    private List<TeamreSourceListModel> dataList3 = new ArrayList<TeamreSourceListModel>();

    
    /**
     * Injection has to run before initView, which dereferences the injected mPullToRefreshView.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    	View view = inflater.inflate(R.layout.activity_resources, null);
    	ViewUtils.inject(this,view);
        this.initView();
        return view;
    }
    public void initView() {

        // After a one-second delay, closes the header, goes back to page 1 and reloads; the
        // progress dialog shown here is dismissed by the response callbacks.
        mPullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(final PullToRefreshView view) {
                mPullToRefreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPullToRefreshView.onHeaderRefreshComplete();
                        page = 1;
                        showProgressDialog();
                        GetTeamResoure();
                    }
                }, 1000);
            }
        });
        // Same delay, then advances to the next page and requests it; its rows are appended below
        // the current ones.
        mPullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(final PullToRefreshView view) {
                mPullToRefreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPullToRefreshView.onFooterRefreshComplete();
                        page += 1;
                        showProgressDialog();
                        GetTeamResoure();
                    }
                }, 1000);
            }
        });
    }
    @Override
	public void onResume() {
		super.onResume();
		// Reloads page 1 on every resume, not only on first display.
		page = 1;
		GetTeamResoure();
	}
	/**
	 * Replaced by a new instance on every successful response.
	 */
	RescourcesAdapter mAdapter;
    @OnItemClick(R.id.listview_date)
    public void onItemClick(AdapterView<?> parent,final View view, int position, long id) {

        Intent intent = new Intent();
        intent.setClass(getActivity(), RescoucesDetailsAct.class);
        // The position indexes dataList3, which page 1 replaces and later pages extend.
        intent.putExtra("teamresoureid", dataList3.get(position).getTeamresourceid());
        System.out.println("teamresoureid" + dataList3.get(position).getTeamresourceid());
        startActivity(intent);
    }

    /**
     * Sends a GET with op, userid, jobtypeid and page; userid falls back to "-1" when none is
     * stored. Both callbacks return at once when the fragment has no activity, because getActivity
     * and getResources are unusable once it is detached.
     */
    private void GetTeamResoure() {
        AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.add("op", "GetTeamResource");
        params.add("userid", MySharedPreference.get("userid", "-1", getActivity()));
        params.add("jobtypeid", "3");
        params.add("page", String.valueOf(page));
        System.out.println("--GetTeamResoure-->" + params);
        mAsyncHttpClient.get(AppConfig.URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), getResources().getString(R.string.time_out), Toast.LENGTH_SHORT).show();
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                if (getActivity() == null) {
                    return;
                }
                // Decodes the body with the platform default charset.
                String resultText = new String(bytes);
                try {
                    JSONObject jsonObject = new JSONObject(resultText);
                    // Status 0 means result is an array of groups; any other status shows result
                    // as a message.
                    switch (jsonObject.getInt("status")) {
                        case 0:
                            // Read as a string only to log it.
                            String reslut = jsonObject.getString("result");
                            JSONArray jsonArray = jsonObject.getJSONArray("result");

                            // Page 1 replaces the list; a later page is appended to the rows
                            // already shown.
                            if (page == 1) {
                                dataList3 = new ArrayList<TeamreSourceListModel>();
                            }
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Each group carries its own teamresourcelist and all groups are
                                // flattened in order, e.g. groups of 3 and 2 entries give 5 rows.
                                JSONArray jsonArray2 = jsonArray.getJSONObject(i).getJSONArray("teamresourcelist");
                                for (int j = 0; j < jsonArray2.length(); j++) {
                                    JSONObject object2 = jsonArray2.getJSONObject(j);
                                    String zm = object2.getString("zm");
                                    String teamresourceid = object2.getString("teamresourceid");
                                    String linkman = object2.getString("linkman");
                                    String phone = object2.getString("phone");
                                    String logo = object2.getString("logo");
                                     
                                	// An empty letter becomes "#" so the section lookups always
                                	// have a first character to read.
                                	if(zm.equals("")){
                                		zm = "#";
                                	}
                                    dataList3.add(new TeamreSourceListModel(teamresourceid, zm, linkman, phone, logo));
                                }
                            }

                            System.out.println("--GetTeamResoure-->" + reslut);
                            mAdapter = new RescourcesAdapter(getActivity(),dataList3, jobtypeid);
                            listview_date.setAdapter(mAdapter);
                            mAdapter.notifyDataSetChanged();
                            // On page 1 the footer shows only for more than 8 rows, e.g. 9 rows
                            // show it and 8 hide it; after any later page it stays visible
                            // whatever came back.
                            if (page == 1) {
                                if (dataList3.size() > 8) {
                                    mPullToRefreshView.setfootervisible();
                                } else {
                                    mPullToRefreshView.setfooterhidden();
                                }
                            } else {
                                mPullToRefreshView.setfootervisible();
                            }
                            break;
                        default:
                            Toast.makeText(getActivity(), jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
                            break;
                    }
                    // Dismissed for both status branches; the JSON catch below dismisses it too.
                    dismissProgressDialog();
                } catch (JSONException e) {
                	dismissProgressDialog();
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * One row per TeamreSourceListModel, showing linkman, phone and logo, with the zm letter as a
     * header over the first row of each letter.
     */
    class RescourcesAdapter extends BaseAdapter implements SectionIndexer {
        private Context context;
        private List<TeamreSourceListModel> dataList3;
        String jobtypeid;
        boolean isclick;

        public RescourcesAdapter(Context context, List<TeamreSourceListModel> dataList3, String jobtypeid) {
            this.context = context;
            this.dataList3 = dataList3;
            this.jobtypeid = jobtypeid;
        }

        @Override
        public int getCount() {
            if (dataList3 == null) {
                return 0;
            }
            Log.i("TAG", "getCount()" + dataList3.size());
            return dataList3.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            Holder holder = null;
            if (convertView == null) {
                holder = new Holder();
                convertView = View.inflate(context, R.layout.item_resources,
                        null);
                holder.catalog = (TextView) convertView.findViewById(R.id.catalog);
                holder.name_job = (TextView) convertView.findViewById(R.id.name_job);
                holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
                holder.img_head = (ImageView) convertView.findViewById(R.id.img_head);
                holder.call = (ImageView) convertView.findViewById(R.id.call);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            holder.name_job.setText(dataList3.get(position).getLinkman());
            holder.tv_num.setText(dataList3.get(position).getPhone());
            // Captured as final so the click listener dials this row's number even after the row
            // view is recycled.
            final String phone = dataList3.get(position).getPhone();
            holder.call.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // An empty or null number shows a toast instead of dialing; ACTION_CALL dials
                    // straight away and needs the CALL_PHONE permission.
                    if (!"".equals(phone) && phone != null) {
                        System.out.println("phone===" + phone);
                        Intent intent = new Intent(
                                Intent.ACTION_CALL, Uri
                                .parse("tel:"
                                        + phone));
                        startActivity(intent);
                    } else {
                        Toast.makeText(getActivity(), "没有获取到电话，无法拨打", Toast.LENGTH_SHORT).show();
                    }

                }
            });
            ImageLoader.getInstance().init(MyImageLoader.getConfig(getActivity()));
            ImageLoader load = ImageLoader.getInstance();
            load.displayImage(dataList3.get(position).getLogo(), holder.img_head, MyImageLoader.getOptionHead());
            // The header shows only when this row is the first with its letter, e.g. letters A, A,
            // B show headers at rows 0 and 2.
            int section = getSectionForPosition(position);
            if (position == getPositionForSection(section)) {
                holder.catalog.setVisibility(View.VISIBLE);
                holder.catalog.setText(dataList3.get(position).getZm());
            } else {
                holder.catalog.setVisibility(View.GONE);
            }

            return convertView;
        }

        /**
         * Scans from the top and returns the first row whose upper-cased letter equals section, or
         * -1 when none does; getView calls it for every row it shows, so each call costs up to one
         * pass over the list.
         */
        public int getPositionForSection(int section) {
            for (int i = 0; i < getCount(); i++) {
                String sortStr = dataList3.get(i).getZm();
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
            return dataList3.get(position).getZm().charAt(0);
        }

        class Holder {
            public ImageView img_head;
            public TextView name_job;
            public TextView tv_num;
            public TextView num_bride;
            public ImageView call;
            public TextView catalog;

        }

        @Override
        public Object[] getSections() {
            return null;
        }
    }
}
