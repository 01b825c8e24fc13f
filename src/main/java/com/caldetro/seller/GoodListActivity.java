/*
 * Lists the goods of one order, whose id comes from the "order_id" intent extra. initView reads
 * the id, attaches an adapter over an empty list and immediately requests getGoodsList. The
 * callback parses the JSON reply. On an OK meta message with at least one item, it replaces the
 * adapter with one over the parsed list. The back button just finishes the activity.
 */
package com.caldetro.seller;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.caldetro.seller.adapter.GoodListAdapter;
import com.caldetro.seller.model.ShopingListObject;
import com.caldetro.seller.model.ShopingObject;
import com.bravevik.seller.http.HttpConnection;
import com.bravevik.seller.utils.Constant;
import com.bravevik.seller.utils.Utils;

import java.util.ArrayList;

public class GoodListActivity extends Activity implements View.OnClickListener{
	private Button btn_back;
	private ListView list_good;
	private GoodListAdapter mGoodListAdapter;
	private ArrayList<ShopingObject> list = new ArrayList<ShopingObject>();
	private ShopingListObject mShopingListObject;
	private ProgressDialog progressDialog = null;
	/**
	 * Overwritten in initView with the intent extra before the request is built.
	 */
	private String order_id="";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ordergoodlist);
		initView();
		initListnner();
	}
	private void initView() {
		// Read before getGoodsList runs, because the request sends this id.
		order_id = getIntent().getStringExtra("order_id");
		btn_back = (Button) findViewById(R.id.btn_back);
		list_good = (ListView) findViewById(R.id.list_good);
		mGoodListAdapter = new GoodListAdapter(this, list);
		list_good.setAdapter(mGoodListAdapter);
		getGoodsList();
		
	}
	private void initListnner() {
		btn_back.setOnClickListener(this);		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
	    finish();
			break;
		default:
			break;
		}
		
	}
	// 获取商品列表
	private void getGoodsList() {
		// When offline, only a toast is shown and the list stays empty.
		Constant.NET_STATUS = Utils.getCurrentNetWork(GoodListActivity.this);
		if (Constant.NET_STATUS) {
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] methodParam = new String[] { "fun", "getGoodsList" };
			String[] pageParam = new String[] { "order_id", order_id };// 订单编号
			params.add(methodParam);
			params.add(pageParam);
			// Cancelable; the callback only dismisses the dialog while the field is still
			// non-null.
			progressDialog = ProgressDialog
					.show(GoodListActivity.this, null, "正在加载", false);
			progressDialog.setCancelable(true);
			new HttpConnection().get(Constant.URL, params,
					getGoodsList_callbackListener);
		} else {
			Toast.makeText(GoodListActivity.this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}
	}
	// 获取返回数据
	private HttpConnection.CallbackListener getGoodsList_callbackListener = new HttpConnection.CallbackListener() {

		@Override
		public void callBack(String result) {
			Log.d("返回数据", result);
			// Dismissed before the reply is checked, so a "fail" reply also closes the dialog.
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			if (!result.equals("fail")) {
				mShopingListObject = JSON.parseObject(result,ShopingListObject.class);
				list = mShopingListObject.response;
				if (mShopingListObject.meta.getMsg().equals("OK")) {
					// An empty or non-OK reply keeps the original empty adapter, so the screen
					// shows an empty list with no message.
					if (list.size() > 0) {
						// A new adapter is built because list now refers to the parsed object, not
						// the one the first adapter holds.
						mGoodListAdapter = new GoodListAdapter(GoodListActivity.this,list);
						list_good.setAdapter(mGoodListAdapter);						
					}
				}
			}

		}

	};

	

}
