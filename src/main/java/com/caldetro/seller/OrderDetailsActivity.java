/*
 * Shows one order's header details and its goods, both fetched for the order_id passed in the
 * starting Intent. initView sends two requests. getSingleOrderDetails fills the order number,
 * customer id, nickname, amount and time from the first entry of its reply. getGoodsList fills the
 * count line and the goods list. Only the first request shows the shared progress dialog, and only
 * its callback dismisses it; the back button finishes the activity.
 */
package com.caldetro.seller;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.caldetro.seller.adapter.SingleAdapter;
import com.caldetro.seller.model.GoodsListObject;
import com.caldetro.seller.model.GoodsObject;
import com.caldetro.seller.model.OrderListObject;
import com.caldetro.seller.model.OrderObject;
import com.bravevik.seller.http.HttpConnection;
import com.bravevik.seller.utils.Constant;
import com.bravevik.seller.utils.NoScrollListView;
import com.bravevik.seller.utils.Utils;

import java.util.ArrayList;

/**
 * @Description:订单信息Activity
 */
public class OrderDetailsActivity extends Activity implements View.OnClickListener{

	private ScrollView scroll;
	private NoScrollListView list_shop;
	/**
	 * Header views are filled from the first OrderObject, while tv_num is filled from the goods
	 * count.
	 */
	private TextView tv_moneys,tv_num,tv_orderid,tv_mname,tv_money,tv_mid,tv_time;//订单号,顾客id,昵称 ,实付 ,下单时间 ,共计几份 ,总计
	private Button btn_back;//back
	/**
	 * Reply of the detail request; only index 0 is read.
	 */
	private ArrayList<OrderObject> list = new ArrayList<OrderObject>();
	private OrderListObject mOrderListObject;//订单列表接口inc
	private ProgressDialog progressDialog = null;// 菊花
	private String order_id = "";//order_id
	private SingleAdapter mSingleAdapter;
	/**
	 * Goods rows shown by list_shop; the goods callback replaces this list wholesale.
	 */
	private ArrayList<GoodsObject> menulist = new ArrayList<GoodsObject>();//订单里的菜名
	private GoodsListObject mGoodsListObject;//商品列表接口inc


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		initView();
		initListnner();
	}
	/**
	 * @Description:控件初始化
	 */
	private void initView() {
		// Expected in the starting Intent; it is sent unchanged in both requests.
		order_id=getIntent().getStringExtra("order_id");
		btn_back = (Button) findViewById(R.id.btn_back);
		tv_orderid= (TextView) findViewById(R.id.tv_orderid);
		tv_mid= (TextView) findViewById(R.id.tv_mid);
		tv_mname= (TextView) findViewById(R.id.tv_mname);
		tv_money= (TextView) findViewById(R.id.tv_money);
		tv_time= (TextView) findViewById(R.id.tv_time);
		tv_num= (TextView) findViewById(R.id.tv_num);
		tv_moneys= (TextView) findViewById(R.id.tv_moneys);
		list_shop = (NoScrollListView) findViewById(R.id.list_shop);
		scroll = (ScrollView) findViewById(R.id.scroll);
		// Starts the scroll view at its top, with the embedded goods list placed inside it.
		scroll.smoothScrollTo(0, 0);
		getSingleOrderDetails();
		// The first adapter wraps the still-empty menulist, so the list has an adapter before the
		// goods reply arrives.
		mSingleAdapter = new SingleAdapter(OrderDetailsActivity.this, menulist);
		list_shop.setAdapter(mSingleAdapter);
		getGoodsList();
	}
	/**
	 * @Description:控件事件初始化
	 */
	private void initListnner() {
		btn_back.setOnClickListener(this);
	}
	/**
	 * @Description:控件事件
	 */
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
	/**
	 * @Description:获取订单详情
	 */
	private void getSingleOrderDetails() {
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);
		if (Constant.NET_STATUS) {
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] methodParam = { "fun", "getSingleOrderDetails" };
			String[] pageParam = {"order_id",order_id};
			params.add(methodParam);
			params.add(pageParam);
			progressDialog = ProgressDialog.show(OrderDetailsActivity.this,null,"正在加载",false);
			progressDialog.setCancelable(true);
			new HttpConnection().get(Constant.URL, params, getSingleOrderDetails_callbackListener);
		} else {
			Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}
	}
	private HttpConnection.CallbackListener getSingleOrderDetails_callbackListener = new HttpConnection.CallbackListener() {
		@Override
		public void callBack(String result) {
			Log.d("返回数据", result);
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			// "fail" means the request failed; any other reply is parsed as an OrderListObject.
			if (!result.equals("fail")) {
				mOrderListObject = JSON.parseObject(result, OrderListObject.class);
				// list is assigned before meta is checked, so it holds the response even when msg
				// is not OK.
				list = mOrderListObject.response;
				if (mOrderListObject.meta.getMsg().equals("OK")) {
					if (list.size() > 0) {
						tv_orderid.setText("订单号："+list.get(0).orderid);
						tv_mid.setText("顾客ID："+list.get(0).id);
						tv_mname.setText("顾客昵称："+list.get(0).gname);
						// The paid line and the total line both show the same amount field; for
						// example, an amount of 25 gives ￥25 and 总计：￥25.
						tv_money.setText("￥"+list.get(0).amount);
						tv_time.setText("下单时间："+list.get(0).create_time);
						tv_moneys.setText("总计：￥"+list.get(0).amount);
					} 
				}
			}
		}
	};
	/**
	 * @Description:获取商品列表
	 */
	private void getGoodsList() {
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);
		if (Constant.NET_STATUS) {
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] methodParam = { "fun", "getGoodsList" };
			String[] pageParam = {"order_id",order_id};
			params.add(methodParam);
			params.add(pageParam);
			// This request neither shows nor dismisses the progress dialog.
			new HttpConnection().get(Constant.URL, params, getGoodsList_callbackListener);
		} else {
			Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}
	}
	private HttpConnection.CallbackListener getGoodsList_callbackListener = new HttpConnection.CallbackListener() {
		@Override
		public void callBack(String result) {
			Log.d("返回数据", result);
			if (!result.equals("fail")) {
				mGoodsListObject = JSON.parseObject(result,GoodsListObject.class);
				menulist = mGoodsListObject.response;
				if (mGoodsListObject.meta.getMsg().equals("OK")) {
					if (menulist.size() > 0) {
						// The count is the number of goods rows, not a sum of quantities; for
						// example, three rows give 合计：3份.
						tv_num.setText("合计："+menulist.size()+"份");
						// A new adapter is needed because menulist now points at the parsed
						// response, not the list the first adapter wraps.
						mSingleAdapter = new SingleAdapter(OrderDetailsActivity.this,menulist);
						list_shop.setAdapter(mSingleAdapter);
					} 
				}
			}
		}
	};
}
