/*
 * Shows the seller's sales entries in a list loaded from the server by seller id, and lets the
 * user open one for details or long-press to stop it. getSellerSalesList and upSalesList both send
 * a "fun" request through HttpConnection and share one progressDialog field, which each callback
 * dismisses before acting. A confirmed stop reloads the list on success. Each load replaces both
 * the list field and the adapter, so item clicks index the same data the adapter shows. The id
 * field carries the chosen entry from the long-press handler to the dialog's confirm button.
 */
package com.caldetro.seller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.caldetro.seller.adapter.SalesAdapter;
import com.caldetro.seller.model.GoodsListObject;
import com.caldetro.seller.model.GoodsObject;
import com.bravevik.seller.http.HttpConnection;
import com.bravevik.seller.utils.Constant;
import com.bravevik.seller.utils.Utils;

import java.util.ArrayList;

/**
 * 我的销量
 */
public class SalesActivity extends Activity implements View.OnClickListener {

    private SalesAdapter mSalesAdapter;
    private ListView list_sales;
    private Button btn_back;
    private TextView tv_add;
    private GoodsListObject mGoodsListObject;
    /**
     * Written by the long-press handler and read when the stop dialog is confirmed; it holds only
     * the last pressed entry.
     */
    private String id = "";//要中止的销量 id

    /**
     * Replaced, not mutated, by the load callback; the click handlers read this field, so they see
     * the newest response.
     */
    private ArrayList<GoodsObject> list = new ArrayList<GoodsObject>();//销量的集合
    public static final int REQUEST=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales);
        initView();
        initListnner();
    }

    private void initView() {
        btn_back = (Button) findViewById(R.id.btn_back);
        tv_add = (TextView) findViewById(R.id.tv_add);
        list_sales = (ListView) findViewById(R.id.list_sales);
        // The adapter starts on the empty list; the load callback builds a new one once data
        // arrives.
        mSalesAdapter = new SalesAdapter(this,list);
        list_sales.setAdapter(mSalesAdapter);

        // A seller role of 1 hides the add entry, so only other roles can reach AddSalesActivity
        // from here.
        if(MyApplication.sellerrole==1){
            tv_add.setVisibility(View.GONE);
        }

        // Started before the list listeners are attached; the reply arrives through
        // getSellerSalesList_callbackListener.
        getSellerSalesList();
        //点击进入相应的详细销量

        list_sales.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                Intent mIntent=new Intent(SalesActivity.this,SalesDetailsActivity.class);
                // arg2 is the row position; SalesDetailsActivity reads these same keys from its
                // intent.
                mIntent.putExtra("sid",list.get(arg2).id);
                mIntent.putExtra("start_time",list.get(arg2).start_time);//开始时间
                mIntent.putExtra("end_time",list.get(arg2).end_time);//结束时间
                mIntent.putExtra("conversion",list.get(arg2).remark);//转换说明
                mIntent.putExtra("title",list.get(arg2).title);//标题
                startActivity(mIntent);
            }
        });
        //长按中止销量
        list_sales.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                                           int arg2, long arg3) {

                // Stored before the check so the dialog's confirm button can pass it to
                // upSalesList.
                id=list.get(arg2).id;


                // Entries whose del_flg is "1" get no dialog, so an entry already marked that way
                // cannot be stopped again from here.
                if(!list.get(arg2).del_flg.equals("1")){

                    showStopDialog();

                }



                // Returning true consumes the long press, so the item click does not also open the
                // details.
                return true;
            }
        });

    }

    /**
     * 中止销量弹窗
     */
    private void showStopDialog() {
        Dialog alertDialog = new AlertDialog.Builder(this).
                setTitle("确定中止吗？").
                setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Uses the field id, which the last long press set.
                        upSalesList(id);
                    }
                }).
                setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // 点击“取消”后不做任何操作
                    }
                }).
                create();
        alertDialog.show();
    }


    /**
     * 中止销量
     */
    public void upSalesList(String id) {
        // Refreshes the shared static network flag before each request; with no network only a
        // toast is shown and no dialog opens.
        Constant.NET_STATUS = Utils.getCurrentNetWork(this);
        // 检查网络
        if (Constant.NET_STATUS) {

            // Each pair is a key and a value: "fun" names the server function and "id" the entry
            // to stop.
            ArrayList<String[]> params = new ArrayList<String[]>();
            String methodParam[] = { "fun", "upSalesList" };
            String idParam[] = { "id", id };
            params.add(methodParam);
            params.add(idParam);

            // Kept in the shared field so the callback can dismiss it; being cancelable lets the
            // user close it while waiting.
            progressDialog = ProgressDialog.show(SalesActivity.this, null, "正在加载",
                    false);

            progressDialog.setCancelable(true);
            new HttpConnection().get(Constant.URL, params,upSalesList_callbackListener);
        } else {
            Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
        }

    }
    private void initListnner() {
        btn_back.setOnClickListener(this);
        tv_add.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
                this.finish();
                break;
            // The add screen is started and this activity is finished, so it is not kept
            // underneath.
            case R.id.tv_add:
                Intent mIntent=new Intent(this,AddSalesActivity.class);
                startActivity(mIntent);
                this.finish();
                break;

            default:
                break;
        }
    }

    private void getSellerSalesList() {
        Constant.NET_STATUS = Utils.getCurrentNetWork(this);
        // 检查网络
        if (Constant.NET_STATUS) {

            ArrayList<String[]> params = new ArrayList<String[]>();
            String methodParam[] = { "fun", "getSellerSalesList" };
            // Needs MyApplication.user to be set, since its id selects this seller's entries.
            String pageParam[] = { "seller_id", MyApplication.user.id };
            params.add(methodParam);
            params.add(pageParam);

            progressDialog = ProgressDialog.show(SalesActivity.this, null, "正在加载",
                    false);

            progressDialog.setCancelable(true);
            new HttpConnection().get(Constant.URL, params,getSellerSalesList_callbackListener);
        } else {
            Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
        }

    }


    /**
     * Shared by both requests; each callback dismisses and clears it, so a later request starts
     * from null.
     */
    private ProgressDialog progressDialog = null;

    /**
     * 中止销量返回
     */
    private HttpConnection.CallbackListener upSalesList_callbackListener = new HttpConnection.CallbackListener() {
        @Override
        public void callBack(String result) {
            Log.d("返回数据", result);
            // Dismissed before the reload below, so the new dialog the reload opens is not the one
            // closed here.
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            // A literal "fail" result skips everything after the dialog closes, so the user sees
            // no message.
            if (!result.equals("fail")) {

                // Any result containing "OK" anywhere counts as success, and success reloads the
                // list to show the new state.
                if (result .indexOf("OK")!=-1) {
                    Toast.makeText(SalesActivity.this, "已中止", Toast.LENGTH_LONG).show();//操作成功

                    getSellerSalesList();

                } else {

                    Toast.makeText(SalesActivity.this, "操作失败", Toast.LENGTH_LONG).show();
                }
            }
        }
    };


    /**
     * 获取销量标题返回数据
     */
    private HttpConnection.CallbackListener getSellerSalesList_callbackListener = new HttpConnection.CallbackListener() {

        @Override
        public void callBack(String result) {
            Log.d("返回数据", result);
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            if (!result.equals("fail")) {

                // Parsed into GoodsListObject, where meta carries the status message and response
                // the entries.
                mGoodsListObject = JSON.parseObject(result,
                        GoodsListObject.class);

                // The list is replaced and the adapter rebuilt only when the message equals "OK".
                if (mGoodsListObject.meta.getMsg().equals("OK")) {
                    // Assigning the field keeps the click handlers in line with the adapter built
                    // next.
                    list = mGoodsListObject.response;
                    if (list.size() >= 0) {

                        mSalesAdapter = new SalesAdapter(
                                SalesActivity.this, list);
                        list_sales.setAdapter(mSalesAdapter);

                    }
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case Activity.RESULT_OK:
                getSellerSalesList();
                break;
            default:
                break;
        }
    }
}
