/*
 * Shows a paged list of team resources for one job type, fetched from the app's server. Each row
 * can open a detail screen or call its phone number. Views are injected after inflation. The
 * pull-to-refresh header resets to page 1 and the footer advances the page; each resume also
 * reloads page 1. Every request reads the shared page counter, and its success handler either
 * rebuilds the shown row list on page 1 or appends to it, then wraps it in a fresh adapter. The
 * adapter draws each row and puts a heading on the first row of each zm group, found through its
 * section indexer methods.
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

public class YingZhuangSubFragment extends BaseFragment {

    /**
     * The page number sent with each request. A header pull or a resume resets it to 1 and a
     * footer pull increments it, all before the request runs.
     */
    private int page = 1;
    private PopupWindow popCk;

    @ViewInject(R.id.listview_date)
    ListView listview_date;
    @ViewInject(R.id.main_pull_refresh_view)
    private PullToRefreshView mPullToRefreshView;
    RescourcesAdapter mAdapter;
    /**
     * Handed to each adapter that the success handler builds.
     */
    String jobtypeid = "6";
    String state = "lay_yingzhuang";

    private List<JobTypeModel> dataList = new ArrayList<JobTypeModel>();
    private List<TeamResoureModel> dataList2 = new ArrayList<TeamResoureModel>();
    /**
     * The rows currently shown. A successful page 1 replaces this list and a later page is appended
     * to it; item clicks index into it by list position.
     */
    private List<TeamreSourceListModel> dataList3 = new ArrayList<TeamreSourceListModel>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root, the layout's top-level layout parameters are not resolved against a
        // parent here.
        View view = inflater.inflate(R.layout.activity_resources, null);
        // Binds the @ViewInject fields and the @OnItemClick handler; it must run before initView,
        // which dereferences mPullToRefreshView.
        ViewUtils.inject(this, view);
        initView();
        return view;

    }

    public void initView() {



        // Header pull: after a 1000 ms delay, ends the refresh animation, resets to page 1 and
        // reloads with the progress dialog showing.
        mPullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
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
        // Footer pull: after the same delay, advances page so the next response is appended; e.g.
        // once pages 1 and 2 are loaded, the next pull requests page 3.
        mPullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                mPullToRefreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        mPullToRefreshView.onFooterRefreshComplete();
                        page++;
                        showProgressDialog();
                        GetTeamResoure();

                    }
                }, 1000);
            }
        });
    }

    /**
     * Reloads page 1 on every resume, without showing the progress dialog.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Reset before the request so that the success handler replaces the rows rather than
        // appending them.
        page = 1;
        GetTeamResoure();
    }

    /**
     * Bound by ViewUtils.inject. Position indexes dataList3, which is the same list the current
     * adapter holds, and the row's id goes to the detail activity under the extra key
     * teamresoureid.
     */
    @OnItemClick(R.id.listview_date)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), RescoucesDetailsAct.class);
        intent.putExtra("teamresoureid", dataList3.get(position).getTeamresourceid());
        System.out.println("teamresoureid" + dataList3.get(position).getTeamresourceid());
        startActivity(intent);
    }

    /**
     * Issues one asynchronous GET for the current page. Its callbacks read the page field when
     * they run, not the value it had when the request was sent.
     */
    private void GetTeamResoure() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.add("op", "GetTeamResource");
        // Falls back to "-1" when no user id has been stored.
        params.add("userid", MySharedPreference.get("userid", "-1", getActivity()));
        params.add("jobtypeid", "6");
        params.add("page", String.valueOf(page));

        System.out.println("--GetTeamResoure-->" + params);

        client.get(AppConfig.URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                // A detached fragment has no activity and getResources would throw, so the
                // callback stops here.
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), getResources().getString(R.string.time_out),
                        Toast.LENGTH_SHORT).show();
                dismissProgressDialog();

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (getActivity() == null) {
                    return;
                }
                // Decoded with the platform default charset.
                String resultText = new String(responseBody);

                try {
                    JSONObject jsonObject = new JSONObject(resultText);

                    // Status 0 carries rows in result; any other status carries a message string
                    // in result, which is shown as a toast.
                    switch (jsonObject.getInt("status")) {
                        case 0:
                            // result is read once as text, only for the log below, and again as an
                            // array for parsing.
                            String reslut = jsonObject.getString("result");
                            JSONArray jsonArray = jsonObject.getJSONArray("result");
                            // Page 1 replaces the list; a later page is appended to the rows
                            // already shown.
                            if (page == 1) {
                                dataList3 = new ArrayList<TeamreSourceListModel>();
                            }
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Each result entry holds its own teamresourcelist, and rows from
                                // all entries are flattened in order into one list.
                                JSONArray jsonArray3 = jsonArray.getJSONObject(i).getJSONArray("teamresourcelist");
                                for (int j = 0; j < jsonArray3.length(); j++) {
                                    JSONObject jsonObject2 = jsonArray3.getJSONObject(j);
                                    // A missing key throws JSONException, which skips the adapter
                                    // update and only dismisses the dialog; rows already added
                                    // stay in dataList3.
                                    String zm = jsonObject2.getString("zm");
                                    String teamresourceid = jsonObject2.getString("teamresourceid");
                                    String linkman = jsonObject2.getString("linkman");
                                    String phone = jsonObject2.getString("phone");
                                    String logo = jsonObject2.getString("logo");
                                    // An empty zm becomes "#", so the adapter's charAt(0) calls
                                    // have a first character to read.
                                    if (zm.equals("")) {
                                        zm = "#";
                                    }

                                    dataList3.add(new TeamreSourceListModel(teamresourceid, zm, linkman, phone, logo));

                                }
                            }
                            System.out.println("--GetTeamResoure-->" + reslut);
                            // A new adapter wraps the list on every successful response.
                            mAdapter = new RescourcesAdapter(getActivity(), dataList3, jobtypeid);
                            listview_date.setAdapter(mAdapter);
                            mAdapter.notifyDataSetChanged();
                            // On page 1, 8 or fewer rows hide the footer so no further page is
                            // offered: 5 rows hide it and 12 show it. Any later page leaves it
                            // visible.
                            if (page == 1) {
                                if (dataList3.size() <= 8) {
                                    mPullToRefreshView.setfooterhidden();
                                } else {
                                    mPullToRefreshView.setfootervisible();
                                }
                            } else {
                                mPullToRefreshView.setfootervisible();
                            }

                            break;
                        default:
                            Toast.makeText(getActivity(), jsonObject.getString("result"),
                                    Toast.LENGTH_SHORT).show();
                            break;
                    }

                    // Reached for every parsed status, whether it succeeded or not.
                    dismissProgressDialog();
                } catch (JSONException e) {
                    dismissProgressDialog();
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Keeps a reference to the list it is given rather than a copy of it. Items and ids are not
     * exposed, so clicks are resolved by position in the fragment.
     */
    class RescourcesAdapter extends BaseAdapter implements SectionIndexer {
        private Context context;
        private List<TeamreSourceListModel> dataList3;
        String jobtypeid;

        public RescourcesAdapter(Context context, List<TeamreSourceListModel> dataList, String jobtypeid) {
            this.context = context;
            this.dataList3 = dataList;
            this.jobtypeid = jobtypeid;
        }

        boolean isclick;

        @Override
        public int getCount() {
            int size = 0;
            if (dataList3 == null) {
                return size;
            } else {
                Log.i("TAG", "getCount()" + dataList3.size());
                return dataList3.size();
            }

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
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row's Holder from its tag, so findViewById runs only when a row is
            // first inflated.
            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = View.inflate(context, R.layout.item_resources, null);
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
            // Captured as final for the click listener. Each bind installs a new listener holding
            // this row's number, so a recycled view dials the row it now shows.
            final String phone = dataList3.get(position).getPhone();


            holder.call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "".equals(phone) cannot throw on null. A null or empty number shows a toast
                    // instead of dialing.
                    if (!"".equals(phone)&&phone!=null) {
                        System.out.println("phone===" + phone);
                        // ACTION_CALL dials directly and requires the CALL_PHONE permission on the
                        // platform.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                        startActivity(intent);

                    }else{
                        Toast.makeText(getActivity(),"没有获取到电话，无法拨打",Toast.LENGTH_SHORT).show();
                    }

                }
            });

            // Configures the shared loader from the app's settings before every display;
            // getInstance returns the same singleton.
            ImageLoader.getInstance().init(MyImageLoader.getConfig(getActivity()));
            ImageLoader imageLoader = ImageLoader.getInstance();
            imageLoader.displayImage(dataList3.get(position).getLogo(), holder.img_head, MyImageLoader.getOptionHead());
            // A row shows zm as a heading only when it is the first row of its group. For zm
            // values A, A, B, rows 0 and 2 show headings A and B, and row 1 hides its heading.
            int section = getSectionForPosition(position);
            if (position == getPositionForSection(section)) {
                holder.catalog.setVisibility(View.VISIBLE);
                holder.catalog.setText(dataList3.get(position).getZm());

            } else {
                holder.catalog.setVisibility(View.GONE);
            }
            return convertView;
        }


        @Override
        public Object[] getSections() {
            return null;
        }

        /**
         * Scans linearly for the first row whose upper-cased first zm character equals
         * sectionIndex, and returns -1 if none matches. This scan runs for every bound row.
         */
        @Override
        public int getPositionForSection(int sectionIndex) {
            for (int i = 0; i < getCount(); i++) {
                String sortStr = dataList3.get(i).getZm();
                char firstChar = sortStr.toUpperCase().charAt(0);
                if (firstChar == sectionIndex) {
                    return i;
                }
            }

            return -1;
        }

        /**
         * The section is the char code of the first zm character, not upper-cased here; e.g. "B"
         * gives 66.
         */
        @Override
        public int getSectionForPosition(int position) {
            return dataList3.get(position).getZm().charAt(0);
        }

        /**
         * Row view cache, stored in each row's tag.
         */
        class Holder {
            public TextView catalog;
            public TextView name_job;
            public TextView tv_num;
            public TextView num_bride;
            public ImageView img_head;
            public ImageView call;
        }

    }
}
