/*
 * Loads a paged list of team resource contacts for job type "5" from the server and shows it in a
 * pull-to-refresh list with letter group headers, a call button per row and a tap that opens a
 * detail screen. onResume and the two pull listeners set page and then call GetTeamResoure, whose
 * onSuccess rebuilds or extends dataList3 and wraps it in a fresh RescourcesAdapter. The page
 * field and dataList3 are the state that the loader, the adapter and the item click share, so a
 * tapped position indexes the list last handed to the adapter. onCreateView has to inject the
 * views before initView registers the pull listeners.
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

public class RuanZhuangSubFragment extends BaseFragment {

    @ViewInject(R.id.listview_date)
    ListView listview_date;//资源列表


    private PopupWindow popCk;


    @ViewInject(R.id.main_pull_refresh_view)
    private PullToRefreshView mPullToRefreshView;
    /**
     * Page number starting at 1 and sent as the "page" parameter. A header pull or a resume resets
     * it to 1 and a footer pull adds 1.
     */
    private int page = 1;

    /**
     * Sent unchanged as the "jobtypeid" request parameter on every load, and also passed to each
     * new adapter.
     */
    String jobtypeid="5";//职位类型ID

    String state="lay_ruanzhuang";//类型标识

    private List<JobTypeModel> dataList = new ArrayList<>();
    private List<TeamResoureModel> dataList2 = new ArrayList<>();
    /**
     * Replaced by a new list when page 1 loads and appended to on later pages; onItemClick reads
     * it by row position.
     */
    private List<TeamreSourceListModel> dataList3 = new ArrayList<>();
    RescourcesAdapter mAdapter;

    public RuanZhuangSubFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_resources, null);
        // Fills the @ViewInject fields and binds the @OnItemClick method from the inflated view;
        // this has to come before initView, which calls methods on mPullToRefreshView.
        ViewUtils.inject(this, v);
        initView();
        return v;
    }

    public void initView() {

        // A header pull waits 1000 ms on the view's handler, closes the header, goes back to page
        // 1 and reloads with the progress dialog shown.
        mPullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            public void onHeaderRefresh(PullToRefreshView view) {
                mPullToRefreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPullToRefreshView.onHeaderRefreshComplete();
                        page=1;
                        showProgressDialog();
                        GetTeamResoure();
                    }
                }, 1000);
            }
        });
        // A footer pull asks for the next page, so a first pull after a fresh load requests page
        // 2, whose rows onSuccess appends to dataList3.
        mPullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            public void onFooterRefresh(PullToRefreshView view) {
                mPullToRefreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPullToRefreshView.onFooterRefreshComplete();
                        page=page+1;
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
        // Reloads page 1, without the progress dialog.
        page = 1;
        GetTeamResoure();

    }



    /**
     * Bound to the list by ViewUtils.inject; the adapter's getItem returns null, so the row is
     * looked up by position in dataList3 instead.
     */
    @OnItemClick(R.id.listview_date)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Intent intent=new Intent();
        intent.setClass(getActivity(),RescoucesDetailsAct.class);
        // The position indexes the fragment's dataList3. onSuccess hands that list to a new
        // adapter, so rows and positions stay in step.
        intent.putExtra("teamresoureid",dataList3.get(position).getTeamresourceid());
        System.out.println("teamresoureid"+ String.valueOf(dataList3.get(position).getTeamresourceid()));
        startActivity(intent);

    }

    /**
     * Shows each TeamreSourceListModel of the list given to its constructor as a row with contact
     * name, phone, logo and call button, plus a letter header on the first row of each zm group.
     */
    class RescourcesAdapter extends BaseAdapter implements SectionIndexer {
        private Context context;
        private List<TeamreSourceListModel> dataList3;
        String jobtypeid;
        boolean isclick;
        public RescourcesAdapter(Context context, List<TeamreSourceListModel> dataList3,
                                 String jobtypeid) {
            this.context = context;
            this.dataList3 = dataList3;
            this.jobtypeid=jobtypeid;

        }

        /**
         * A null list counts as 0 rows; the size is logged on each call, and getPositionForSection
         * calls this once per loop step.
         */
        public int getCount() {
            int data;
            if (dataList3 == null) {
                return 0;
            } else {

                Log.i("TAG", ("getCount()" + dataList3.size()));
                data = dataList3.size();
            }
            return data;

        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            Holder holder;
            // A new row inflates item_resources once and caches its child views in a Holder tag,
            // so a recycled row skips the findViewById lookups.
            if (convertView == null) {
                holder = new Holder();
                convertView = View.inflate(context, R.layout.item_resources, null);

                holder.catalog= (TextView) convertView.findViewById(R.id.catalog);
                holder.name_job= (TextView) convertView.findViewById(R.id.name_job);
                holder.tv_num= (TextView) convertView.findViewById(R.id.tv_num);
                holder.img_head= (ImageView) convertView.findViewById(R.id.img_head);
                holder.call= (ImageView) convertView.findViewById(R.id.call);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.name_job.setText(dataList3.get(position).getLinkman());
            holder.tv_num.setText(dataList3.get(position).getPhone());
            final String phone =dataList3.get(position).getPhone();

            // The listener is set again on each bind so the captured phone belongs to the row now
            // shown, not to the row this view held before recycling.
            holder.call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // An empty or null phone only shows a toast; otherwise ACTION_CALL with a tel:
                    // URI starts the call directly, which on Android requires the CALL_PHONE
                    // permission.
                    if ("".equals(phone) ||phone==null){
                        Toast.makeText(getActivity(),"没有获取到电话，无法拨打",Toast.LENGTH_SHORT).show();
                    }else{
                        System.out.println("phone==="+phone);
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phone));
                        startActivity(intent);

                    }
                }
            });
            // Applies the shared loader configuration before each bind, then loads the logo URL
            // asynchronously into img_head with the head display options.
            ImageLoader.getInstance().init(MyImageLoader.getConfig(getActivity()));
            ImageLoader imageloader = ImageLoader.getInstance();
            imageloader.displayImage(dataList3.get(position).getLogo(), holder.img_head, MyImageLoader.getOptionHead());

            // Worked example with zm values "A", "A", "B": row 1 has section 65, the first match
            // for 65 is row 0, so its header is hidden; row 2 has section 66, first matched at row
            // 2, so it shows "B".
            int section = getSectionForPosition(position);
            // 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
            if (position == getPositionForSection(section)) {
                holder.catalog.setVisibility(View.VISIBLE);
                holder.catalog.setText(dataList3.get(position).getZm());
            } else {
                holder.catalog.setVisibility(View.GONE);
            }
            return convertView;

        }

        class Holder {
            public ImageView call;
            public TextView catalog;
            public ImageView img_head;
            public TextView name_job;
            public TextView num_bride;
            public TextView tv_num;
        }
        @Override
        public Object[] getSections() {
            return null;
        }

        /**
         * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
         */
        public int getPositionForSection(int section) {
            // Linear scan from the top for the first row whose zm starts with the given character
            // code after upper-casing, so each bind costs one pass over the rows before it.
            for (int i = 0; i < getCount(); i++) {
                String sortStr = dataList3.get(i).getZm();
                char firstChar = sortStr.toUpperCase().charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }

            // -1 when no row matches, which no row position equals, so the header stays hidden.
            return -1;
        }

        /**
         * 根据ListView的当前位置获取分类的首字母的char ascii值
         */
        public int getSectionForPosition(int position) {
            // The first character widened to its int code; onSuccess turns an empty zm into "#",
            // so charAt(0) has a character to read.
            return dataList3.get(position).getZm().charAt(0);
        }


    }

    //获取团队资源列表数据
    private void GetTeamResoure() {
        // Each call builds a new client and sends op, the stored user id ("-1" when none is
        // saved), the job type id and the current page.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.add("op", "GetTeamResource");
        params.add("userid", MySharedPreference.get("userid", "-1", getActivity()));
        params.add("jobtypeid", jobtypeid);
        params.add("page", String.valueOf(page));
        System.out.println("--GetTeamResoure-->" + params);
        client.get(AppConfig.URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Once the fragment is detached getActivity() is null, so the callback returns
                // before touching toasts or resources.
                if (getActivity() == null) {
                    return;
                }
                // Any failure shows the time_out string, whatever the status code or error, and
                // then closes the progress dialog.
                Toast.makeText(getActivity(),getResources().getString(R.string.time_out), Toast.LENGTH_SHORT).show();
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (getActivity() == null) {
                    return;
                }
                // Decoded with the platform default charset, which on Android is UTF-8.
                String resultText = new String(responseBody);
                JSONObject obj;
                try {
                    obj = new JSONObject(resultText);
                    // Status 0 means success; any other status shows the server's "result" text as
                    // a toast.
                    switch (obj.getInt("status")) {
                        case 0:

                            String reslut = obj.getString("result");
                            JSONArray jsArrayResult = obj.getJSONArray("result");
                            // Page 1 replaces the list and a later page is appended to it. A
                            // missing key throws JSONException, which ends parsing before the
                            // adapter is swapped.
                            if (page == 1) {
                                dataList3 = new ArrayList<TeamreSourceListModel>();
                            }
                            for (int i = 0; i < jsArrayResult.length(); i++) {
                                // Each element of "result" holds a "teamresourcelist" array; its
                                // entries are flattened in order into dataList3, reading zm,
                                // teamresourceid, linkman, phone and logo.
                                JSONArray jsArrayteamresourcelist = jsArrayResult.getJSONObject(i).getJSONArray("teamresourcelist");
                                for (int j = 0; j < jsArrayteamresourcelist.length(); j++) {
                                    JSONObject jo = jsArrayteamresourcelist.getJSONObject(j);
                                  String  zm        =jo.getString("zm");
                                    String teamresourceid=jo.getString("teamresourceid");
                                    String linkman=jo.getString("linkman");
                                    String phone=jo.getString("phone");
                                    String logo=jo.getString("logo");
                                    // An empty group letter becomes "#" so the adapter's charAt(0)
                                    // does not fail and such rows group under one "#" header.
                                    if (zm.equals("")){
                                        zm="#";
                                    }

                                    dataList3.add(new TeamreSourceListModel(teamresourceid,zm,linkman,phone,logo));

                                }
                            }
                            System.out.println("--GetTeamResoure-->" + reslut);

                            // A new adapter is built around the list, so the field and the
                            // adapter share the same list.
                            mAdapter = new RescourcesAdapter(getActivity(), dataList3,jobtypeid);
                            listview_date.setAdapter(mAdapter);
                            mAdapter.notifyDataSetChanged();
                            // On page 1 the footer is hidden when 8 or fewer rows arrived, e.g. 8
                            // rows hide it and 9 show it; after any later page it stays visible.
                            if(page == 1){
                                if (dataList3.size() <=8) {
                                    mPullToRefreshView.setfooterhidden();
                                } else {
                                    mPullToRefreshView.setfootervisible();
                                }
                            }else{
                                    mPullToRefreshView.setfootervisible();

                            }
                            break;
                        default:
                            Toast.makeText(getActivity(), obj.getString("result"), Toast.LENGTH_SHORT).show();

                            break;
                    }
                    // Reached after either status branch; the catch closes the dialog too, so a
                    // malformed reply does not leave it open.
                    dismissProgressDialog();
                } catch (JSONException e) {
                    dismissProgressDialog();
                    e.printStackTrace();
                }
            }

        });
    }


}
