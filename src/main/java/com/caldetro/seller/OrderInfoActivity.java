/*
 * Shows an order's recipient, address, goods and total, and lets the seller confirm or reject it
 * depending on the order state. The starting Intent supplies order_id, money and orderstate.
 * orderstate decides which action buttons are visible and whether a confirm tap sends a request.
 * initView sends getGoodsList and getAddress, and only the address request uses the shared
 * progress dialog. Confirming calls upCancelOrder with state 6 and, on an OK reply, marks the
 * button confirmed and sets orderstate to 6; rejecting hands the order to JuJueActivity.
 */
package com.caldetro.seller;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.caldetro.seller.adapter.SingleAdapter;
import com.caldetro.seller.model.AddressListObject;
import com.caldetro.seller.model.AddressObject;
import com.caldetro.seller.model.GoodsListObject;
import com.caldetro.seller.model.GoodsObject;
import com.bravevik.seller.http.HttpConnection;
import com.bravevik.seller.utils.Constant;
import com.bravevik.seller.utils.NoScrollListView;
import com.bravevik.seller.utils.Utils;

import java.util.ArrayList;

/**
 * @Description:订单信息详情Activity
 */
public class OrderInfoActivity extends Activity implements View.OnClickListener{

	private ScrollView scroll;
	private NoScrollListView list_shop;
	private TextView tv_name, tv_tel,tv_address,tv_moneys,tv_sure,tv_jujue,tv_num;//收件人, 收件地址,总计
	private Button btn_back;//back
	private GoodsListObject mGoodsListObject;//商品列表接口inc
	private AddressListObject mAddressListObject;//订单地址列表接口inc
	private ProgressDialog progressDialog = null;// 菊花
	/**
	 * money comes from the Intent and is shown as-is in the total line, not computed from the
	 * goods.
	 */
	private String order_id = "",money="";//order_id,总计
	private SingleAdapter mSingleAdapter;
	private ArrayList<GoodsObject> menulist = new ArrayList<GoodsObject>();//订单里的菜名
	/**
	 * Order state string from the Intent; it must be non-null because initView and onClick call
	 * equals on it.
	 */
	private String orderstate = "";//订单状态
	/**
	 * Address reply; only the first entry is shown.
	 */
	private ArrayList<AddressObject> list = new ArrayList<AddressObject>();//订单地址

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderinfo);
		initView();
		initListnner();
	}
	/**
	 * @Description:控件初始化
	 */
	private void initView() {
		order_id=getIntent().getStringExtra("order_id");
		money=getIntent().getStringExtra("money");
		orderstate=getIntent().getStringExtra("orderstate");
		btn_back = (Button) findViewById(R.id.btn_back);
		tv_name= (TextView) findViewById(R.id.tv_name);
		tv_tel= (TextView) findViewById(R.id.tv_tel);
		tv_sure= (TextView) findViewById(R.id.tv_sure);
		tv_moneys= (TextView) findViewById(R.id.tv_moneys);
		tv_jujue= (TextView) findViewById(R.id.tv_jujue);
		tv_num= (TextView) findViewById(R.id.tv_num);
		tv_address= (TextView) findViewById(R.id.tv_address);
		// States 2, 3, 4, 6 and 7 hide both confirm and reject; any other state, including 1 and
		// 5, keeps them visible.
		if(orderstate.equals("2")||orderstate.equals("3")||orderstate.equals("4")||orderstate.equals("6")||orderstate.equals("7")){
			tv_sure.setVisibility(View.GONE);
			tv_jujue.setVisibility(View.GONE);
		}
		// For state 5 the confirm button stays visible but reads as confirmed; tapping it does
		// nothing, since onClick acts only on state 1.
		if(orderstate.equals("5")){
			tv_sure.setText("已确认");
		}
		// For example, money "38.5" gives 总计：￥38.5.
		tv_moneys.setText("总计：￥"+money);
		list_shop = (NoScrollListView) findViewById(R.id.list_shop);
		scroll = (ScrollView) findViewById(R.id.scroll);
		scroll.smoothScrollTo(0, 0);
		// An adapter over the empty list is attached so the list view is ready before the goods
		// reply arrives.
		mSingleAdapter = new SingleAdapter(OrderInfoActivity.this, menulist);
		list_shop.setAdapter(mSingleAdapter);
		getGoodsList();
		getAddress();
	}
	/**
	 * @Description:控件事件初始化
	 */
	private void initListnner() {
		btn_back.setOnClickListener(this);
		tv_sure.setOnClickListener(this);
		tv_jujue.setOnClickListener(this);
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
		case R.id.tv_sure:
			// Only state 1 sends a confirmation; in any other visible state the tap is ignored.
			if(orderstate.equals("1")){
				confirmOrder();
			}
			break;
		case R.id.tv_jujue:
			Intent mIntent =new Intent(this,JuJueActivity.class);
			mIntent.putExtra("order_id", order_id);
			// The fixed states value "2" is passed to JuJueActivity together with the current
			// order state under the key orderstates.
			mIntent.putExtra("states", "2");
			mIntent.putExtra("orderstates", orderstate);
			startActivity(mIntent);
			break;
		default:
			break;
		}
	}
	/**
	 * @Description:获取订单里的菜名
	 */
	private void getGoodsList() {
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);
		if (Constant.NET_STATUS) {
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] methodParam = { "fun", "getGoodsList" };
			String[] pageParam = {"order_id",order_id};
			params.add(methodParam);
			params.add(pageParam);
			// No progress dialog for this request; getAddress shows the only one used on this
			// screen.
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
						// Counts goods rows; for example, four rows give 合计：4份.
						tv_num.setText("合计："+menulist.size()+"份");
						// menulist now refers to the parsed response, so a new adapter is built
						// around it.
						mSingleAdapter = new SingleAdapter(OrderInfoActivity.this,menulist);
						list_shop.setAdapter(mSingleAdapter);
					} 
				}
			}
		}
	};
	/**
	 * @Description:获取订单收货地址
	 */
	public void getAddress() {
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);
		if (Constant.NET_STATUS) {
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] methodParam = { "fun", "getorderaddress" };
			String[] idParam = {"order_id",order_id};
			params.add(methodParam);
			params.add(idParam);
			progressDialog = ProgressDialog.show(OrderInfoActivity.this,null,"正在加载",false);
			progressDialog.setCancelable(true);
			new HttpConnection().get(Constant.URL, params,getAddress_callbackListener);
		} else {
			Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}
	}
	private HttpConnection.CallbackListener getAddress_callbackListener = new HttpConnection.CallbackListener() {
		@Override
		public void callBack(String result) {
			Log.d("返回数据", result);
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			if (!result.equals("fail")) {
				mAddressListObject = JSON.parseObject(result,AddressListObject.class);
				// list is set before the OK check, and only index 0 fills the name, phone and
				// address views.
				list = mAddressListObject.response;
				if (mAddressListObject.meta.getMsg().equals("OK")) {
					if (list.size() > 0) {
						tv_name.setText(list.get(0).member_name);
						tv_tel.setText(list.get(0).cell_no);
						tv_address.setText(list.get(0).address);
					} 
				}
			}
		}
	};
	/**
	 * @Description:订单待确认状态下接口
	 */
	private void confirmOrder() {
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);
		if (Constant.NET_STATUS) {
			ArrayList<String[]> params = new ArrayList<String[]>();
			// The confirm action uses the upCancelOrder endpoint with states set to 6.
			String[] methodParam = { "fun", "upCancelOrder" };
			String[] pageParam = {"order_id",order_id};
			String[] statesParam = {"states","6"};
			params.add(methodParam);
			params.add(pageParam);
			params.add(statesParam);
			progressDialog = ProgressDialog.show(OrderInfoActivity.this,null,"正在加载",false);
			progressDialog.setCancelable(true);
			new HttpConnection().get(Constant.URL, params,confirmOrder_callbackListener);
		} else {
			Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}
	}
	private HttpConnection.CallbackListener confirmOrder_callbackListener = new HttpConnection.CallbackListener() {
		@Override
		public void callBack(String result) {
			Log.d("返回数据", result);
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			if (!result.equals("fail")) {
				// The confirm reply is parsed as an AddressListObject only to read meta. Assigning
				// its response overwrites the list field, but the address views shown are not
				// changed.
				mAddressListObject = JSON.parseObject(result,AddressListObject.class);
				list = mAddressListObject.response;
				if (mAddressListObject.meta.getMsg().equals("OK")) {
					tv_sure.setText("已确认");
					// setFocusable(false) leaves the view clickable, so a repeat tap still reaches
					// onClick, where the orderstate check stops it.
					tv_sure.setFocusable(false);
					orderstate = "6";// 与请求所设状态一致，再点不会重发确认
					Toast.makeText(OrderInfoActivity.this, "订单已确认", Toast.LENGTH_LONG).show();
				} 
			}
		}
	};
}
