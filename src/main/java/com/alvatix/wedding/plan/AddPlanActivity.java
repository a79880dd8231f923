/*
 * Lets the user build a custom plan from a name, a theme style and a list of area rows, each with
 * a name, a content text and one logo image. The rows live in areaListModel, which the inner
 * adapter, the per-row text watchers and the footer and delete buttons all read and change by
 * position. Every list change makes a new adapter over that same list. Tapping a row's image
 * starts a camera or gallery pick and then a crop. The cropped bitmap is written to one fixed file
 * and uploaded on a worker thread, and the reply comes back through a Handler on the main thread,
 * which stores the returned logo URL on the selected row. Publishing copies the on-screen text
 * into the rows, serializes the whole plan with Gson and posts it, and a status of 0 closes the
 * screen.
 */
package com.alvatix.wedding.plan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alvatix.projectname.base.HY_BaseEasyActivity;
import com.alvatix.projectname.utils.AppConfig;
import com.alvatix.projectname.utils.CustomDialog3;
import com.alvatix.projectname.utils.MySharedPreference;
import com.alvatix.projectname.utils.Tools;
import com.alvatix.projectname.utils.imageloader.MyImageLoader;
import com.alvatix.wedding.R;
import com.alvatix.wedding.model.AreaListModel;
import com.alvatix.wedding.model.BridalPlanDetailModel;
import com.alvatix.wedding.model.LogoListModel;
import com.alvatix.wedding.model.MaterialListModel;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 个性定制套餐,添加套餐的界面
 *
 */
public class AddPlanActivity extends HY_BaseEasyActivity {

    /**
     * These widgets are bound from layout ids by the xUtils ViewInject annotation.
     */
    @ViewInject(R.id.et_planname)             EditText planname;
    @ViewInject(R.id.et_motifstyle)         EditText motifstyle;
    @ViewInject(R.id.scrollView)            ScrollView scrollView;

    @ViewInject(R.id.listview_date)  ListView listview_date;
    SimplePlanDetailsadapter adapter;

    private ArrayList<BridalPlanDetailModel> bridalPlanDetailModel=new ArrayList<BridalPlanDetailModel>();
    /**
     * Nothing is ever added to this list in this class. The rows built here get it as their logo
     * list, and getView and jsonDecodep treat an empty logo list as a row with no image yet.
     */
    private ArrayList<LogoListModel> logoListModel=new ArrayList<LogoListModel>();
    /**
     * The live row data. Every adapter built in this class is given this same instance, so
     * adapter.getList() and the dateList removals in getView act on it directly.
     */
    private ArrayList<AreaListModel> areaListModel=new ArrayList<AreaListModel>();
    /**
     * Nothing fills this list here, so the published content carries an empty materiallist array.
     */
    private ArrayList<MaterialListModel> materialListModel=new ArrayList<MaterialListModel>();
    /**
     * Holds the row most recently appended by the footer button.
     */
    AreaListModel model;

    public static boolean HY_request_login = false;
    /**
     * Request codes: PHOTOHRAPH is the camera capture, PHOTOZOOM the gallery pick and PHOTORESOULT
     * the crop. onActivityResult tells the three steps apart by these codes.
     */
    public final static int PHOTOHRAPH = 4;
    public final static int PHOTOZOOM = 2;
    public final static int PHOTORESOULT = 3;
    public static final String IMAGE_UNSPECIFIED = "image/*";
    @SuppressWarnings("deprecation")
    private String tmpImage = Environment.getExternalStorageDirectory() + "/te.jpg";
    /**
     * Equal to Activity.RESULT_CANCELED, so a cancelled camera, gallery or crop step returns
     * early.
     */
    public static final int NONE = 0;

    /**
     * Passes the base class this instance and the layout id it should use.
     */
    public AddPlanActivity() {
        activity = this;
        HY_R_layout_id = R.layout.activity_add_plan;
    }
    @Override
    public void HY_initLayoutParams() {
    }
    @Override
    public void HY_initWidgetAction() {
    }
    @Override
    protected void HY_init() {
        // Posting to the list view defers the scroll until after the first layout pass, so the
        // outer ScrollView starts at the top.
        listview_date.post(new Runnable() {

            @Override
            public void run() {
                ScrollView scllo =(ScrollView) scrollView.findViewById(R.id.scrollView);
                scllo.scrollTo(0, 0);
            }
        });
        areaListModel=new ArrayList<AreaListModel>();
        // The three starting rows have an empty areaid and datastatus "0". Rows added later with
        // the footer button use areaid "0" and datastatus "1".
        areaListModel.add(new AreaListModel("", "迎宾区", "","",logoListModel,"0"));
        areaListModel.add(new AreaListModel("", "主舞台", "","",logoListModel,"0"));
        areaListModel.add(new AreaListModel("", "T台", "","",logoListModel,"0"));
        adapter = new SimplePlanDetailsadapter(getApplicationContext(),areaListModel);
        View clearView = LayoutInflater.from(this).inflate(R.layout.item_add_foot, null);
        // The footer is added before setAdapter, which older ListView versions require for
        // footers.
        listview_date.addFooterView(clearView);
        listview_date.setAdapter(adapter);
        Tools.setListViewHeightBasedOnChildren(listview_date);
        RelativeLayout btn_add=(RelativeLayout)clearView.findViewById(R.id.btn_add);
        btn_add.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // Before appending, this loop copies the text shown in child view i into row i, so
                // the typed values are in the list when the adapter is rebuilt.
                ArrayList<AreaListModel> rows =adapter.getList();
                Iterator it = rows.iterator();
                AreaListModel aa;
                int i=0;
                boolean cando=true;
                while(it.hasNext())
                {
                    aa = (AreaListModel) it.next();
                    View v=listview_date.getChildAt(i);
                    EditText tv_areaname =(EditText) v.findViewById(R.id.tv_areaname);
                    String areaname =tv_areaname.getText().toString();
                    EditText tv_plan_details_name =(EditText) v.findViewById(R.id.tv_plan_details_name);
                    String content =tv_plan_details_name.getText().toString();
                    areaListModel.get(i).setAreaname(areaname);
                    areaListModel.get(i).setContent(content);
                    i++;
                }
                if(cando) {
                    for(int j=0;j< areaListModel.size();j++)
                    {
                        System.out.println(j+">processDatalist>>"+areaListModel.get(j).getDatastatus());
                    }
                    // The new row has empty text and areaid "0". It is appended to areaListModel
                    // itself, which the rebuilt adapter shows.
                    model = new AreaListModel("0", "","","",logoListModel,"1");
                    areaListModel.add(model);
                    adapter = new SimplePlanDetailsadapter(getApplicationContext(),areaListModel);
                    for(int j=0;j< areaListModel.size();j++)
                    {
                        System.out.println(j+">processDatalist>>"+areaListModel.get(j).getDatastatus());
                    }
                    listview_date.setAdapter(adapter);
                    Tools.setListViewHeightBasedOnChildren(listview_date);
                    // The adapter overrides notifyDataSetChanged. Instead of notifying, it builds
                    // yet another adapter over areaListModel and sets it on the list.
                    adapter.notifyDataSetChanged();
                }
            }
        });
        listview_date.setAdapter(adapter);
        Tools.setListViewHeightBasedOnChildren(listview_date);
        adapter.notifyDataSetChanged();
    }


    @OnClick(R.id.publish)
    public void SaveClick(View view){
        // An empty plan name or an empty theme style shows the same prompt, and nothing is sent.
        if("".equals(planname.getText().toString())||""==planname.getText().toString())
        {
            Toast.makeText(activity, "请输入简案名称和主题风格",Toast.LENGTH_SHORT).show();
        }else
        if("".equals(motifstyle.getText().toString())||""==motifstyle.getText().toString())
        {
            Toast.makeText(activity, "请输入简案名称和主题风格",Toast.LENGTH_SHORT).show();
        }
        else{
            // Copies each visible row's two fields into areaListModel by index before the data is
            // serialized.
            ArrayList<AreaListModel> list =adapter.getList();
            Iterator it = list.iterator();
            AreaListModel aa;
            int i=0;
            while(it.hasNext())
            {
                aa = (AreaListModel) it.next();
                View v=listview_date.getChildAt(i);
                EditText tv_areaname =(EditText) v.findViewById(R.id.tv_areaname);
                String areaname =tv_areaname.getText().toString();
                EditText tv_plan_details_name =(EditText) v.findViewById(R.id.tv_plan_details_name);
                String content =tv_plan_details_name.getText().toString();
                // The status field is set only by jsonDecodep, so it is null until a logo upload
                // reply arrives, and then !"0".equals(status) is true. In that case the first row
                // whose name and content are both empty is removed, and the loop stops there.
                if("".equals(areaname)&&"".equals(content)&&!"0".equals(status)) {
                    areaListModel.remove(i);
                    break;
                }
                areaListModel.get(i).setAreaname(areaname);
                areaListModel.get(i).setContent(content);
                i++;
            }
            // The request is asynchronous. Both its success and failure handlers dismiss the
            // progress dialog shown next.
            InsertBridalPlan();
            showProgressDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == NONE)
            return;   //拍照
        // The camera wrote its full-size image to tmpImage, so that file is sent to the crop step.
        if (requestCode == PHOTOHRAPH) {
            File picture = new File(tmpImage);
            startPhotoZoom(Uri.fromFile(picture));
        }
        // This check comes after the camera branch because a camera result may arrive with no
        // Intent.
        if (data == null)
            return;   //读取相册缩放图片
        // The gallery returns a content Uri, and that Uri is cropped directly.
        if (requestCode == PHOTOZOOM) {
            startPhotoZoom(data.getData());
        }     //处理结果
        if (requestCode == PHOTORESOULT) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                // With return-data set to true, the crop activity returns the small bitmap in the
                // "data" extra rather than in a file.
                Bitmap photo = extras.getParcelable("data");
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                photo.compress(Bitmap.CompressFormat.JPEG, 75, stream);
                // Overwrites tmpImage with the cropped bitmap at JPEG quality 100, so the upload
                // sends the cropped image.
                savePicToSdcard(photo, tmpImage);
                // post blocks on the network, so the upload runs on a separate thread.
                MyThreadp mp = new MyThreadp();
                new Thread(mp).start();
            }
        }
    }

    /**
     * Starts the system crop activity with a 4:3 frame scaled to 300 by 225 (300 / 4 * 3 = 225).
     * The bitmap comes back under PHOTORESOULT.
     */
    public void startPhotoZoom(Uri uri) {

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 4);
        intent.putExtra("aspectY", 3);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 225);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTORESOULT);
    }
    /**
     * The last upload reply status, which SaveClick also reads, and the last logo URL returned.
     */
    private String status;
    private String logo;

    /**
     * Runs on the main thread from MyHandlerp. The "result" value is itself a JSON string, and it
     * is parsed again to get the logo URL.
     */
    private void jsonDecodep(String strResult){
        try {
            JSONObject object = new JSONObject(strResult);
            status = object.getString("status");
            if(!"0".equals(status)){
                Log.d("", "获取数据失败！" + "status = " + status);
                Toast.makeText(getApplicationContext(), object.getString("result"), Toast.LENGTH_SHORT).show();
            }
            else {
                // 成功后获取值
                try{
                    String result=object.getString("result");
                    System.out.println("---result-"+result);
                    JSONObject jsonObject2=new JSONObject(result);
                    logo=jsonObject2.getString("logo");
                    ArrayList<LogoListModel> logoList=new ArrayList<LogoListModel>();
                    LogoListModel model;
                    // When the selected row already has a logo, its logoid and datastatus are kept
                    // and only the URL changes. Otherwise a new entry is made with id "0" and
                    // datastatus "1".
                    if(areaListModel.get(SelectPosition).getLogolist()!=null&&areaListModel.get(SelectPosition).getLogolist().size()>0)
                    {
                        model = new LogoListModel(areaListModel.get(SelectPosition).getLogolist().get(0).getLogoid(), logo, areaListModel.get(SelectPosition).getLogolist().get(0).getDatastatus());
                    }
                    else {
                        model = new LogoListModel("0", logo, "1");
                    }
                    logoList.add(model);
                    // A new AreaListModel is built with all other fields copied from the old row
                    // and the new one-item logo list, then it replaces the row at SelectPosition.
                    AreaListModel areaModel =new AreaListModel(
                            areaListModel.get(SelectPosition).getAreaid(),
                            areaListModel.get(SelectPosition).getAreaname(),
                            areaListModel.get(SelectPosition).getContent(),
                            areaListModel.get(SelectPosition).getMotifstyle(),
                            logoList,
                            areaListModel.get(SelectPosition).getDatastatus()
                    );
                    areaListModel.set(SelectPosition, areaModel);
                    // UpdateList calls the overridden notifyDataSetChanged, so the list is rebuilt
                    // and the new logo shows.
                    adapter.UpdateList(areaListModel);
                    // Clears the selection. A later reply with no row selected makes get(-1)
                    // throw, and the inner catch prints the error.
                    SelectPosition=-1;
                }catch (Exception e){e.printStackTrace();}
                if("-2".equals(status)) {
                    Toast.makeText(getApplicationContext(), "上传失败", Toast.LENGTH_SHORT).show();
                }
                if("-1".equals(status)) {
                    Toast.makeText(getApplicationContext(), "必填信息不能为空", Toast.LENGTH_SHORT).show();
                }           }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("SdCardPath")
    private String savePicToSdcard(Bitmap bitmap, String filePath) {
        if (bitmap != null) {
            File destFile = new File(filePath);
            try {
                OutputStream os = new FileOutputStream(destFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                os.flush();
                os.close();
            } catch (IOException e) {
                filePath = "";
            }
        }
        return filePath;
    }

    /**
     * 上传图片
     */
    @SuppressLint("SdCardPath")
    public String post(String pathToOurFile, String urlServer) throws Exception {
        // Blocking call: it must run off the main thread. Each call makes its own client and shuts
        // down that client's connection manager at the end. Exceptions go to the caller.
        HttpClient httpclient = new DefaultHttpClient();
        httpclient.getParams().setParameter(
                CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);

        System.out.println(">>" + urlServer);
        HttpPost httppost = new HttpPost(urlServer);

        System.out.println("tupianlujing>>" + pathToOurFile);
        File file = new File(pathToOurFile);
        MultipartEntity mpEntity = new MultipartEntity(); // 文件传输
        ContentBody cbFile = new FileBody(file);
        // The file is sent as a single multipart part named "img".
        mpEntity.addPart("img", cbFile);
        httppost.setEntity(mpEntity);
        HttpResponse response = httpclient.execute(httppost);
        HttpEntity resEntity = response.getEntity();

        String json = "";
        if (resEntity != null) {
            // The reply body is decoded as UTF-8. When there is no entity, the method returns "".
            json = EntityUtils.toString(resEntity, "utf-8");
        }
        if (resEntity != null) {
            resEntity.consumeContent();
        }
        httpclient.getConnectionManager().shutdown();
        return json;
    }

    /**
     * 提交套餐：区域、物料、名称和主题风格
     */
    public void InsertBridalPlan() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // The user id comes from shared preferences and falls back to "-1".
        params.add("userid", MySharedPreference.get("userid", "-1", getApplicationContext()));
        params.add("op", "InsertBridalPlan");
        Gson gson = new Gson();
        String area = gson.toJson(areaListModel);
        String material = gson.toJson(materialListModel);
        // Builds the content JSON by hand around Gson fragments. For example, a name of A and a
        // style of B give "planname":"A","motifstyle":"B". Gson adds the quoting and escaping, and
        // planid "0" and plantype "1" are fixed.
        String content = "{\"arealist\":" + area + ",\"materiallist\":" + material
                + ",\"planid\":\"0\",\"plantype\":\"1\",\"planname\":" + gson.toJson(planname.getText().toString())
                + ",\"motifstyle\":" + gson.toJson(motifstyle.getText().toString()) + "}";
        params.add("content", content);
        client.post(AppConfig.URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, final byte[] responseBody) {
                // Moves the reply handling onto the UI thread before it shows toasts or finishes.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String resultText = new String(responseBody);
                            JSONObject jsonObject = new JSONObject(resultText);
                            // A status of 0 shows the server's result text and closes the screen.
                            // Any other status shows the result text and keeps the form open.
                            int status = jsonObject.getInt("status");
                            switch (status) {
                                case 0:
                                    String result = jsonObject.getString("result");
                                    Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
                                    finish();
                                    break;
                                default:
                                    Toast.makeText(getApplicationContext(), jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
                                    break;
                            }
                            System.out.println(">>>>>>>>>>>>>>>" + resultText);
                            dismissProgressDialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                            dismissProgressDialog();
                        }
                    }
                });
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(getApplicationContext(), "上传失败", Toast.LENGTH_SHORT).show();
                dismissProgressDialog();
            }
        });
    }

    /**
     * Uploads tmpImage after a one-second pause and posts the reply string to myHandlerp with what
     * = 0. When the upload throws, nothing is posted and only the stack trace is printed.
     */
    class MyThreadp implements Runnable {
        @SuppressLint("SdCardPath")
        @Override
        public void run() {
            try {
                Thread.sleep(1000);
                String file = tmpImage;
                String path = AppConfig.URL +
                        "?op=UploadLogo"
                        + "&filename=img"+"&type=bridalplanlogo";
                String jsonString = post(file, path);
                System.out.println("json>>" + jsonString);
                myHandlerp.sendMessage(myHandlerp.obtainMessage(0, jsonString));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates it. This field is set
     * while the activity is constructed on the main thread, so handleMessage runs there.
     */
    MyHandlerp myHandlerp = new MyHandlerp();
    class MyHandlerp extends Handler {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                String jsonString = (String) msg.obj;
                System.out.println("XXXXXXXXX" + msg);
                jsonDecodep(jsonString);
            }
        }
    }
    /**
     * Bound to one row position. On every edit it writes the name field's text into that row of
     * areaListModel, and a pos of -1 disables it.
     */
    class MyTextChange implements TextWatcher {
        int pos=-1;

        boolean flag = false;

        public MyTextChange() {

        }
        public int getPos() {
            return pos;
        }
        public void setPos(int pos) {
            this.pos = pos;
        }
        @Override
        public void afterTextChanged(Editable arg0) {
            // 获取当前输入框的文本

            if(pos!=-1) {
                areaListModel.get(pos).setAreaname(arg0.toString());
                Gson gson = new Gson();
                String areaListJSON = gson.toJson(areaListModel);
                System.out.println(">>>>>areaListJSON" + areaListJSON);
            }

        }
        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {

            System.out.println("调用>>beforeTextChanged");
            flag = true;
        }
        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {

        }
    }
    /**
     * Works like MyTextChange, but for the content field: edits are written to the row's content.
     */
    class MyContentChange implements TextWatcher {
        int pos=-1;

        boolean flag = false;

        public MyContentChange() {

        }
        public int getPos() {
            return pos;
        }
        public void setPos(int pos) {
            this.pos = pos;
        }
        @Override
        public void afterTextChanged(Editable arg0) {
            if(pos!=-1){
                System.out.println("调用>>"+pos);
                areaListModel.get(pos).setContent(arg0.toString());
                Gson gson = new Gson();
                String areaListJSON = gson.toJson(areaListModel);
                System.out.println(">>>>>areaListJSON" + areaListJSON);
            }
        }
        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {
            System.out.println("调用>>beforeTextChanged");
            flag = true;
        }
        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {

        }
    }

    /**
     * 添加套餐界面的适配器：通过Item布局文件来创建出listview中需要的View
     *
     */
    class SimplePlanDetailsadapter extends BaseAdapter {
        private Context context;
        // 相关的数据

        private ArrayList<AreaListModel> datelist;

        // 存储数据useArrayList

        private ArrayList<AreaListModel> dateList;

        /**
         * 创建Adapter的构造方法 Context：上下文环境
         */
        public SimplePlanDetailsadapter(Context context,ArrayList<AreaListModel> dateList) {
            this.context = context;
            this.dateList = dateList;
        }
        public ArrayList<AreaListModel> getList() {
            return dateList;
        }
        public void UpdateList(ArrayList<AreaListModel> obj) {
            this.dateList = obj;
            this.notifyDataSetChanged();
        }

        /**
         * Does not call the BaseAdapter version. It replaces the activity's adapter field with a
         * new adapter over areaListModel and sets it on the list, so the ListView rebinds every
         * row, and any other reference to the old adapter stops being the one shown.
         */
        public void notifyDataSetChanged() {
            adapter = new SimplePlanDetailsadapter(getApplicationContext(), areaListModel);
            listview_date.setAdapter(adapter);
        }
        /**
         * 返回Item的数量
         */
        @Override
        public int getCount() {
            // Counts the rows in dateList, and a null list counts as zero.
            int count;
            if (dateList == null) {
                count = 0;
            } else {
                Log.i("TAG", "getCount()" + dateList.size());
                count = dateList.size();
            }
            return count;
        }

        /**
         * Item中的数据对象
         */
        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the row model.
            return position;
        }

        /**
         * 获取对应数据对象的ID
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = View.inflate(context, R.layout.item_add_plan, null);
                holder.tv_areaname = (EditText) convertView.findViewById(R.id.tv_areaname);
                holder.tv_plan_details_name = (EditText) convertView.findViewById(R.id.tv_plan_details_name);
                holder.tv_delete=(TextView)convertView.findViewById(R.id.tv_delete);
                holder.iv3 = (ImageView) convertView.findViewById(R.id.iv3);
                holder.iv03 = (ImageView) convertView.findViewById(R.id.iv03);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // setText runs before this bind's watchers are attached, so it does not fire them.
            holder.tv_areaname.setText(dateList.get(position).getAreaname());
            MyTextChange myTextChange=new MyTextChange();
            myTextChange.setPos(position);
            MyContentChange myContentChange=new MyContentChange();
            myContentChange.setPos(position);
            holder.tv_areaname.addTextChangedListener(myTextChange);
            holder.tv_plan_details_name.setText(dateList.get(position).getContent());
            holder.tv_plan_details_name.addTextChangedListener(myContentChange);

            // Only the first logo of a row is shown, and a row with an empty logo list loads
            // nothing.
            if(dateList.get(position).getLogolist()!=null&&dateList.get(position).getLogolist().size()>0) {
                ImageLoader.getInstance().init(MyImageLoader.getConfig(getApplicationContext()));
                ImageLoader imageLoader = ImageLoader.getInstance();
                imageLoader.displayImage
                        (dateList.get(position).getLogolist().get(0).getLogo(), holder.iv3, MyImageLoader.getOption());
            }
            holder.iv3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    // Records which row is choosing an image, so jsonDecodep knows which row gets
                    // the uploaded logo.
                    SelectPosition=position;
                    CustomDialog3.Builder builder2 = new CustomDialog3.Builder(AddPlanActivity.this);
                    builder2.setTitle("添加图片");
                    builder2.setPositiveButton("拍照", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The camera writes to the same external-storage file that tmpImage
                            // names.
                            Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent1.putExtra(MediaStore.EXTRA_OUTPUT,
                                    Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "te.jpg")));
                            startActivityForResult(intent1, PHOTOHRAPH);
                            dialog.dismiss();
                        }
                    });
                    builder2.setNeutralButton("从相册选择", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The gallery pick returns under PHOTOZOOM, and onActivityResult then
                            // sends the chosen image to the crop step.
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
                            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
                            startActivityForResult(intent, PHOTOZOOM);
                            dialog.dismiss();
                        }
                    });
                    builder2.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder2.create().show();
                }
            });

            holder.tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // dateList is areaListModel itself, so this removes the row from the data that
                    // gets published. The position comes from the bind that created this listener.
                    dateList.remove(position);
                    adapter.notifyDataSetChanged();
                }
            });

            return convertView;
        }

        /**
         * Caches the row's views on convertView, so a recycled view skips the findViewById calls.
         */
        class Holder {
            public ImageView iv3;
            public ImageView iv03;
            public EditText  tv_areaname;
            TextView tv_delete;
            public EditText  tv_plan_details_name;
        }

    }
    /**
     * The row waiting for an uploaded logo. -1 means no row is selected.
     */
    int SelectPosition=-1;

}
