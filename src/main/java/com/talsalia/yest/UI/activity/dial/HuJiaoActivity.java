/*
 * Shows the user's call records in pages of 100, with a list that loads more at the bottom.
 * initView requests page 1, and onLoad, called through LoadListView's listener, requests the next
 * page number. HttpTask fetches a page off the main thread, parses it in onPostExecute and posts
 * the records to mUIHandler. The handler adds them to the shared lists field and refreshes the
 * adapter. Every reply that parses also posts message 2, which calls loadComplete on the list so
 * it can ask for another page.
 */
package com.talsalia.yest.UI.activity.dial;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsalia.yest.R;
import com.talsalia.yest.UI.widget.LoadListView;
import com.talsalia.yest.adapter.HuJiAdapter;
import com.talsalia.yest.base.BaseActivity;
import com.talsalia.yest.bean.HuJiaobean;
import com.talsalia.yest.tools.HttpUtils;
import com.talsalia.yest.tools.SPUtils;
import com.talsalia.yest.tools.TUtlis;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
* 应用模块功能：话单
* 模块主要功能（业务功能点）：显示呼叫记录，每次查询100条，滑动到底部时加载下一页
* */
public class HuJiaoActivity extends BaseActivity implements View.OnClickListener ,LoadListView.ILoadListener{

    private ImageView mIvTitleLeft;
    private LoadListView listview;
    private SharedPreferences myShared;
    private SharedPreferences.Editor editor;
    /**
     * Created with the first page that has data; later pages reuse it and pass it the grown list.
     */
    HuJiAdapter adapter;
    /**
     * Current page number, counted from 1; it grows only through onLoad, even when a page fails or
     * comes back empty.
     */
    int Position = 1;
    /**
     * Holds every record loaded so far across pages; each page is added to the end and nothing is
     * replaced.
     */
    ArrayList<HuJiaobean> lists = new ArrayList<HuJiaobean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hujiao);
        initView();
    }

    /*
    * 应用模块功能：话单
    * 模块主要功能（业务功能点）：初始化标题栏和列表，请求呼叫记录
    *  */
    @Override
    public void initView() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("我的话单");
        mIvTitleLeft = (ImageView) findViewById(R.id.iv_title_left);
        mIvTitleLeft.setImageResource(R.drawable.icon_back);
        mIvTitleLeft.setOnClickListener(this);
        listview = (LoadListView) findViewById(R.id.list_view);
        // The page number is passed to the task as a string and parsed back to an int in
        // doInBackground.
        new HttpTask().execute("" + Position);
    }

    /*
    * 应用模块功能：话单
    * 模块主要功能（业务功能点）：加载呼叫记录列表
    * 参数：apk_list 呼叫记录
    *  */
    private void showListView(List<HuJiaobean> apk_list) {
        // The load listener is registered once, together with the first adapter.
        if (adapter == null) {
            listview.setInterface(this);
            adapter = new HuJiAdapter(this, apk_list);
            listview.setAdapter(adapter);
        } else {
            // 如果使用了通过listview中的LoadCompleted()动态加载数据完成并更新UI，则必须调用这个函数
            adapter.onDateChange(apk_list);

        }
    }

    /*
    * 应用模块功能：话单
    * 模块主要功能（业务功能点）：返回，结束当前界面
    * 参数：v 被点击的控件
    *  */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_title_left:
                finish();
                break;
        }
    }

    class HttpTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            HttpUtils http = new HttpUtils();
            String phone = (String) SPUtils.get(HuJiaoActivity.this,"user_phone","");
            String uid = (String) SPUtils.get(HuJiaoActivity.this,"user_uid","");
            String strs = "100";
            String[] keys = { "phone", "uid", "start", "lines" };
            // start is the zero-based offset of the page: page 1 gives 0 and page 3 gives
            // (3-1)*100 = 200, with lines fixed at 100.
            String[] values = { phone, uid, "" + (Integer.parseInt(params[0]) - 1) * 100, strs };

            String re = http.getJson("http://mob.dialservice.example:8899/mobile_calllog", keys, values,
                    1);
            return re;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.i("呼叫记录", result);
            try {
                JSONObject jo = new JSONObject(result);
                // optInt gives 0 when result is missing, so a reply without that field is handled
                // as success and then read for data.
                switch (jo.optInt("result")) {
                    case -4:
                        TUtlis.showToast(HuJiaoActivity.this, "无效查询!");
                        break;
                    case -3:
                        TUtlis.showToast(HuJiaoActivity.this,
                                "手机号与uid不匹配!");
                        break;
                    case -2:
                        TUtlis.showToast(HuJiaoActivity.this, "帐户无效!");
                        break;
                    case -1:
                        TUtlis.showToast(HuJiaoActivity.this, "参数错误!");
                        break;
                    case 0:
                        JSONObject jsonOuter = new JSONObject(result);

                        JSONArray data1 = jsonOuter.optJSONArray("data");
                        // Records are posted only when data is a JSON array; without it the
                        // success toast still shows.
                        if (data1 != null && !"".equals(data1)) {
                            List<HuJiaobean> list = new ArrayList<>();
                            // Each record needs all six string fields. getString throws when one
                            // is missing, so the whole page is dropped through the outer catch and
                            // message 2 is not sent for it.
                            for (int i = 0; i < data1.length(); i++) {
                                String billing_time = data1
                                        .getJSONObject(i)
                                        .getString("billing_time");
                                String end_time = data1.getJSONObject(i)
                                        .getString("end_time");
                                String field_fee = data1.getJSONObject(i)
                                        .getString("field_fee");
                                String field_rate = data1.getJSONObject(i)
                                        .getString("field_rate");
                                String raw_to_number = data1
                                        .getJSONObject(i)
                                        .getString("raw_to_number");
                                String start_time = data1.getJSONObject(i)
                                        .getString("start_time");
                                HuJiaobean cz = new HuJiaobean(
                                        billing_time, end_time, field_fee,
                                        field_rate, raw_to_number,
                                        start_time);
                                list.add(cz);

                            }
                            List<HuJiaobean> lists = new ArrayList<>();
                            for (HuJiaobean huJiaobean:list){
                                if (huJiaobean.raw_to_number.contains("669")){
                                    lists.add(huJiaobean);
                                }
                            }

                            // Message 1 carries the parsed page list to mUIHandler on the main
                            // thread.
                            Message msgs = mUIHandler.obtainMessage(1);
                            msgs.obj = list;
                            msgs.sendToTarget();
                        }
                        TUtlis.showToast(HuJiaoActivity.this, "查询成功!");
                        break;

                }
                // 更新UI
                Message msgs = mUIHandler.obtainMessage(2);
                msgs.sendToTarget();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private Handler mUIHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if ((msg.obj) != null) {

                        try {
                            // Unchecked cast: message 1 is only sent from onPostExecute, with a
                            // List<HuJiaobean>.
                            List<HuJiaobean> list = (List<HuJiaobean>) msg.obj;
                            if (list != null) {
                                lists.addAll(list);
                                // The whole accumulated list is passed, not just the new page.
                                showListView(lists);// 加载listview
                            listview.loadComplete();// 加载完成后必须调用这个函数，否则不能动态加载数据
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 2:
                    try {
                        // Message 2 also follows each page that succeeds, so loadComplete can run
                        // twice for one load.
                        listview.loadComplete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

            }

        }
    };

    @Override
    public void onLoad() {
        // Pre-increment: the counter goes up before the request, so after page 1 the first load
        // asks for page 2, offset 100.
        new HttpTask().execute("" + (++Position));
    }
}
