/*
 * Lists the seller's goods fetched from the server and hands a chosen set back to the activity
 * that started this one. onCreate binds the views, which also starts the fetch, and then wires the
 * three click targets. The fetch callback swaps in the response list and builds a fresh adapter
 * for it. The check-all box copies the loaded list into mlist and tells the adapter to mark every
 * row, while the selectAll flag decides whether the next click selects or clears. Pressing add
 * copies each chosen item into a SaveGoodsObject list, returned as a RESULT_OK extra under DATA.
 */
package com.caldetro.seller;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.caldetro.seller.adapter.ShopsAdapter;
import com.caldetro.seller.model.GoodsListObject;
import com.caldetro.seller.model.GoodsObject;
import com.caldetro.seller.model.SaveGoodsObject;
import com.bravevik.seller.http.HttpConnection;
import com.bravevik.seller.utils.Constant;
import com.bravevik.seller.utils.Utils;

import java.util.ArrayList;

public class ShopsActivity extends Activity implements View.OnClickListener {

    private Button btn_back;// 返回
    private TextView tv_news; // 提示信息
    private TextView tv_add; // 添加
    private ListView list_goods;

    // 拿取数据列表
    private GoodsListObject mGoodsListObject;
    /**
     * Starts empty so the first adapter has a list to show; the fetch callback replaces this
     * reference with the response list rather than filling it.
     */
    private ArrayList<GoodsObject> goodslist = new ArrayList<GoodsObject>();

    /**
     * Recreated by the fetch callback, so calls made on it before the response arrives act on the
     * adapter built over the empty start list.
     */
    private ShopsAdapter mShopsAdapter;
    public CheckBox ch_all;
    /**
     * ch_all adds every loaded item here on select and empties it on deselect; tv_add returns
     * this list when ch_all is unchecked.
     */
    public ArrayList<GoodsObject> mlist = new ArrayList<GoodsObject>();
    private ProgressDialog progressDialog = null;
    /**
     * True means the next click on ch_all selects everything; each click flips it, so the flag is
     * the opposite of the box's checked state.
     */
    public boolean selectAll = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        assignViews();
        initListnner();
    }

    private void assignViews() {
        btn_back = (Button) findViewById(R.id.btn_back);

        tv_news = (TextView) findViewById(R.id.tv_news);
        tv_add = (TextView) findViewById(R.id.tv_add);
        ch_all = (CheckBox) findViewById(R.id.ch_all);
        list_goods = (ListView) findViewById(R.id.list_goods);
        // The adapter is attached before the request goes out, so the list is empty, not unset,
        // until the callback runs.
        mShopsAdapter = new ShopsAdapter(this, goodslist);
        list_goods.setAdapter(mShopsAdapter);
        getSellerGoodsList();

        // The box starts unchecked, which matches selectAll starting as true.
        ch_all.setChecked(false);

    }

    private void initListnner() {
        btn_back.setOnClickListener(this);
        tv_add.setOnClickListener(this);
        ch_all.setOnClickListener(this);
    }

    public static final String DATA = "data";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                this.finish();
                break;

            case R.id.tv_add:
                Intent intent = new Intent();

                ArrayList<SaveGoodsObject> mArraySave = new ArrayList<SaveGoodsObject>();
                // When the box is checked, the whole loaded list is returned, whatever mlist holds
                // at that moment.
                if (ch_all.isChecked()) {
                    for (int i = 0; i < goodslist.size(); i++) {
                        GoodsObject picked = goodslist.get(i);
                        // Only name, quantity, price, img and id are copied into a new object, so
                        // other fields of the loaded item are not carried back; three loaded items
                        // give three entries.
                        GoodsObject goods = new GoodsObject();
                        goods.name = picked.getName();
                        goods.quantity = picked.getQuantity();
                        goods.price = picked.getPrice();
                        goods.img = picked.getImg();
                        goods.id = picked.getId();
                        SaveGoodsObject saved = new SaveGoodsObject(goods, null);
                        mArraySave.add(saved);
                    }

                } else {
                    for (int i = 0; i < mlist.size(); i++) {
                        GoodsObject picked = mlist.get(i);
                        GoodsObject goods = new GoodsObject();
                        goods.name = picked.getName();
                        goods.quantity = picked.getQuantity();
                        goods.price = picked.getPrice();
                        goods.img = picked.getImg();
                        goods.id = picked.getId();
                        SaveGoodsObject saved = new SaveGoodsObject(goods, null);
                        mArraySave.add(saved);
                    }
                }

                // An empty list is still returned with RESULT_OK, for example when nothing was
                // selected.
                intent.putExtra(DATA, mArraySave);
                setResult(RESULT_OK, intent);
                finish();

                break;
            case R.id.ch_all:
                if (selectAll) {
                    // A CheckBox toggles itself before its click listener runs; setting it here
                    // ties its state to selectAll instead of to that toggle.
                    ch_all.setChecked(true);

                    selectAll = false;
                    // 适配器
                    mShopsAdapter.listHolderSetSelect(true);
                    mShopsAdapter.selectAll = true;
                    mlist.clear();
                    // mlist gets the same item objects as goodslist, not copies; the copies are
                    // made only when add is pressed.
                    mlist.addAll(goodslist);

                } else {
                    selectAll = true;
                    ch_all.setChecked(false);
                    mlist.clear();
                    mShopsAdapter.selectAll = false;
                    mShopsAdapter.listHolderSetSelect(false);
                    // Setting the adapter again makes the ListView rebuild its rows from the
                    // adapter after its selection was cleared.
                    list_goods.setAdapter(mShopsAdapter);
                }
                break;

            default:
                break;
        }

    }

    /**
     * 拿去回调数据
     */
    private HttpConnection.CallbackListener getSellerGoodsList_callbackListener = new HttpConnection.CallbackListener() {

        @Override
        public void callBack(String result) {
            // The literal "fail" is the failure marker; any other text is parsed as JSON.
            Log.d("返回数据", result);

            // The dialog is closed before parsing, so it also closes when the reply is "fail" or
            // meta is not OK.
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            if (!result.equals("fail")) {
                mGoodsListObject = JSON.parseObject(result, GoodsListObject.class);
                // The field is replaced before the meta check, so a reply that is not OK still
                // changes what check-all and add read, while the screen keeps its old adapter.
                goodslist = mGoodsListObject.response;

                if (mGoodsListObject.meta.getMsg().equals("OK")) {
                    if (goodslist.size() > 0) {
                        tv_news.setVisibility(View.GONE);
                        list_goods.setVisibility(View.VISIBLE);
                        // 适配器
                        mShopsAdapter = new ShopsAdapter(ShopsActivity.this, goodslist);
                        list_goods.setAdapter(mShopsAdapter);
                    } else {
                        // An empty result shows the notice text in place of the list.
                        tv_news.setVisibility(View.VISIBLE);
                        list_goods.setVisibility(View.GONE);
                    }
                }

            }
        }
    };

    /***
     * * 获取商家商品列表
     */
    public void getSellerGoodsList() {
        // The shared network flag in Constant is refreshed on every call before it is tested.
        Constant.NET_STATUS = Utils.getCurrentNetWork(ShopsActivity.this);
        if (Constant.NET_STATUS) {
            // Each parameter is a two-element key/value pair; fun names the server function and
            // seller_id comes from the user held in MyApplication.
            ArrayList<String[]> params = new ArrayList<String[]>();
            String[] fun = {"fun", "getSellerGoodsList"};
            String[] seller_id = {"seller_id", MyApplication.user.id};

            params.add(fun);
            params.add(seller_id);
            progressDialog = ProgressDialog.show(this, null, "正在加载", false);
            // Cancelable lets back close the dialog; the callback still dismisses it if it is
            // open.
            progressDialog.setCancelable(true);
            new HttpConnection().get(Constant.URL, params, getSellerGoodsList_callbackListener);

        } else {
            // Offline, neither the request nor the dialog is made, so the list stays empty.
            Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
        }

    }

}
