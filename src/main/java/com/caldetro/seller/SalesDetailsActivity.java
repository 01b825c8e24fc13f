/*
 * Shows one sales entry. Its title, times and remark arrive as intent extras from SalesActivity
 * and are shown at once, while its goods are fetched from the server by sid. getSalesGoods sends
 * the request and shows a progress dialog. getSalesGoods_callbackListener then dismisses the
 * dialog, parses the reply and fills the goods list. The list view gets an adapter only when the
 * reply is OK and has at least one item.
 */
package com.caldetro.seller;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.caldetro.seller.adapter.SalesGoodsAdapter;
import com.caldetro.seller.model.SaveGoodsObject;
import com.caldetro.seller.model.ShopingListObject;
import com.caldetro.seller.model.ShopingObject;
import com.bravevik.seller.http.HttpConnection;
import com.bravevik.seller.utils.Constant;
import com.bravevik.seller.utils.NoScrollListView;
import com.bravevik.seller.utils.Utils;

import java.util.ArrayList;

/**
 * 我的销量详情
 */
public class SalesDetailsActivity extends Activity implements View.OnClickListener {

    private Button btn_back;
    private TextView tv_start;
    private TextView tv_end;
    private TextView et_remark;
    private TextView tv_title;
    private ArrayList<SaveGoodsObject> memList = new ArrayList<SaveGoodsObject>();
    private ProgressDialog progressDialog = null;
    private NoScrollListView list_shopping;//商品列表
    private TextView tv_goods;
    private SalesGoodsAdapter mSalesGoodsAdapter;
    private ArrayList<ShopingObject> list =new ArrayList<ShopingObject>();//商品集合
    private ShopingListObject mShopingListObject;

    /**
     * Each of these is filled in initView from the extra of the same name that SalesActivity puts.
     */
    private String sid="";//sid
    private String start_time="";//开始时间
    private String end_time="";//结束时间
    private String conversion="";//转换说明
    private String title="";//销量标题

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salesdetails);
        initView();
        initListnner();
    }

    private void initView() {
        // Read before any view is set up, since getSalesGoods at the end of initView needs sid.
        sid=getIntent().getStringExtra("sid");
        start_time=getIntent().getStringExtra("start_time");
        end_time=getIntent().getStringExtra("end_time");
        conversion=getIntent().getStringExtra("conversion");
        title=getIntent().getStringExtra("title");

        btn_back = (Button) findViewById(R.id.btn_back);
        tv_start = (TextView) findViewById(R.id.tv_start);
        tv_end = (TextView) findViewById(R.id.tv_end);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_goods = (TextView) findViewById(R.id.tv_goods);
        et_remark = (TextView) findViewById(R.id.et_remark);

        tv_start.setText(start_time);
        tv_end.setText(end_time);
        tv_title.setText(title);
        et_remark.setText(conversion);
        // Its adapter is set only by the callback, after the goods arrive.
        list_shopping = (NoScrollListView) findViewById(R.id.list_shopping);

        getSalesGoods();
    }
    private void initListnner() {
        btn_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
                this.finish();
                break;

            default:
                break;
        }
    }

    /**
     * 获取商品信息
     */
    public void getSalesGoods() {
        // Updates the shared static network flag; without a network only a toast appears and the
        // goods list stays empty.
        Constant.NET_STATUS = Utils.getCurrentNetWork(this);
        // 检查网络
        if (Constant.NET_STATUS) {

            ArrayList<String[]> params = new ArrayList<String[]>();
            String methodParam[] = { "fun", "getSalesGoods" };
            // The sid pair selects this entry's goods, and "fun" names the server function.
            String pageParam[] = { "sid", sid };
            params.add(methodParam);
            params.add(pageParam);

            progressDialog = ProgressDialog.show(SalesDetailsActivity.this, null, "正在加载",
                    false);

            progressDialog.setCancelable(true);
            new HttpConnection().get(Constant.URL, params,getSalesGoods_callbackListener);
        } else {
            Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * 获取商品信息返回
     */
    private HttpConnection.CallbackListener getSalesGoods_callbackListener = new HttpConnection.CallbackListener() {
        @Override
        public void callBack(String result) {
            Log.d("返回数据", result);
            // Dismissed first, so the dialog closes on every reply, including "fail".
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            if (!result.equals("fail")) {


                // Parsed into ShopingListObject, where meta carries the status message and
                // response the goods.
                mShopingListObject = JSON.parseObject(result,
                        ShopingListObject.class);

                // The field is replaced before the status check, even when the message is not OK.
                list=mShopingListObject.response;

                if (mShopingListObject.meta.getMsg().equals("OK")) {
                    // An empty list leaves the view without an adapter, so nothing is shown.
                    if (list.size() > 0) {

                        mSalesGoodsAdapter = new SalesGoodsAdapter(SalesDetailsActivity.this,list);


                        list_shopping.setAdapter(mSalesGoodsAdapter);

                    }
                }
            }
        }
    };
}
