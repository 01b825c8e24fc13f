/*
 * Lists a seller's integral sales items and lets the user switch an item between enabled and
 * disabled. onCreate fetches the list through getSellerSalesList. A tapped row stores its id and
 * outage in fields, a dialog confirms the change, setOutage sends the matching server function,
 * and on success the list is fetched again. The progressDialog field is shared: each request opens
 * it, and its callback dismisses and clears it. Users whose MyApplication.sellerrole is 1 do not
 * see the add button.
 */
package com.caldetro.seller;

import android.app.Activity;
import android.app.AlertDialog;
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
import com.caldetro.seller.adapter.IntegralSalesAdapter;
import com.caldetro.seller.model.GoodsListObject;
import com.caldetro.seller.model.GoodsObject;
import com.bravevik.seller.http.HttpConnection;
import com.bravevik.seller.utils.Constant;
import com.bravevik.seller.utils.Utils;

import java.util.ArrayList;

public class IntegralSalesActivity extends Activity implements
		View.OnClickListener {
	private Button btn_back;
	private TextView tv_add;
	private ListView list_sales;
	private IntegralSalesAdapter mIntegralSalesAdapter;
	private GoodsListObject  mGoodsListObject;
	/**
	 * These fields are set by the row click and read later by the dialog button, so they hold the
	 * most recently tapped item.
	 */
	private String id="",outage="";
	private ArrayList<GoodsObject> list=new ArrayList<GoodsObject>();
	private ProgressDialog progressDialog = null;
	public static final int REQUEST = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integralsales);
		initView();
		initListnner();
	}
	
	private  void initView(){
		btn_back = (Button) findViewById(R.id.btn_back);
		tv_add = (TextView) findViewById(R.id.tv_add);
		list_sales = (ListView) findViewById(R.id.list_sales);
		mIntegralSalesAdapter = new IntegralSalesAdapter(this,list);
		list_sales.setAdapter(mIntegralSalesAdapter);
		// Only the view is hidden; its click listener is still registered in initListnner.
		if(MyApplication.sellerrole==1){
			tv_add.setVisibility(View.GONE);
		}
		getSellerSalesList();
		 
		list_sales.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 indexes the list field, which the fetch callback replaces together with the
				// adapter, so positions stay aligned with the rows shown.
				id=list.get(arg2).id;
				outage=list.get(arg2).outage;
				if(list.get(arg2).outage.equals("0")){
					showSwitchDialog("确认停用");
				}else{
					showSwitchDialog("确认启用");
				}
			
			}
		});
	}
	
	private void showSwitchDialog(String label) {
		// Only a negative button is set, so closing the dialog any other way sends nothing.
		AlertDialog mDialog = new AlertDialog.Builder(IntegralSalesActivity.this)
				.setTitle("提示")
				.setNegativeButton(label, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// An outage of "0" calls UpIntegralSalesOutage and any other value calls
						// UpIntegralSalesOutages; the button label was picked by the same test.
						if(outage.equals("0")){
							setOutage("UpIntegralSalesOutage",id);
						}else{
							setOutage("UpIntegralSalesOutages",id);
						}
					}
				}).create();
		mDialog.show();
	}	
	
	public void setOutage(String fun,String id) {
		Constant.NET_STATUS = Utils.getCurrentNetWork(IntegralSalesActivity.this);
		if (Constant.NET_STATUS) {
			// 建立请求参数
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] methodParam = { "fun", fun };
			String[] idParam={"id",id};

			params.add(methodParam);
			params.add(idParam);
			progressDialog = ProgressDialog.show(IntegralSalesActivity.this, null, "正在加载",
					false);
			progressDialog.setCancelable(true);
			new HttpConnection().get(Constant.URL, params,
					setOutage_callbackListener);
		} else {
			Toast.makeText(IntegralSalesActivity.this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}
	}
	
	private HttpConnection.CallbackListener setOutage_callbackListener = new HttpConnection.CallbackListener() {

		@Override
		public void callBack(String result) {
			Log.d("返回数据", result);
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			// A "fail" result only closes the dialog, with no toast.
			if (result.equals("fail")) {
			} else {
					// Success is judged by "OK" appearing anywhere in the raw response. The
					// refetch that follows opens a new dialog after this one has been dismissed
					// above.
					if(result.indexOf("OK") != -1){
						Toast.makeText(IntegralSalesActivity.this, "设置成功", Toast.LENGTH_LONG).show();
						getSellerSalesList();
					}else{
						Toast.makeText(IntegralSalesActivity.this, "设置失败", Toast.LENGTH_LONG).show();
					}
			}

		}
	};
	
	
	private  void initListnner(){
		btn_back.setOnClickListener(this);
		tv_add.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
			case R.id.tv_add:
				Intent mIntent = new Intent(IntegralSalesActivity.this,AddIntegralSalesActivity.class);
				// Finishing here removes this screen from the back stack, so leaving the add
				// screen does not return to this list.
				startActivity(mIntent);
				finish();
				break;
		}
	}
	
	private HttpConnection.CallbackListener getSellerSalesList_callbackListener = new HttpConnection.CallbackListener() {

		@Override
		public void callBack(String result) {
			Log.d("返回数据", result);
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			if (result.equals("fail")) {
			} else {
				mGoodsListObject = JSON.parseObject(result, GoodsListObject.class);
				// The list is replaced only when meta reports "OK".
				if(mGoodsListObject.meta.getMsg().equals("OK")){
					list = mGoodsListObject.response;
					if(list.size()>=0){
						// A new adapter is needed because the list field now refers to a different
						// object than the one the first adapter holds. An empty response still
						// sets an adapter, which clears the rows.
						mIntegralSalesAdapter = new IntegralSalesAdapter(IntegralSalesActivity.this,list);
						list_sales.setAdapter(mIntegralSalesAdapter);
					}
				}
			}

		}
	};
	
	private void getSellerSalesList() {
		// The network check writes the shared static Constant.NET_STATUS before reading it back.
		Constant.NET_STATUS = Utils.getCurrentNetWork(IntegralSalesActivity.this);
		if (Constant.NET_STATUS) {
			// 建立请求参数
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] methodParam = { "fun", "getIntegralSales" };
			String[] pageParam={"seller_id",MyApplication.user.id};
			params.add(methodParam);
			params.add(pageParam);
			progressDialog = ProgressDialog.show(IntegralSalesActivity.this, null, "正在加载",
					false);
			progressDialog.setCancelable(true);
			new HttpConnection().get(Constant.URL, params,
					getSellerSalesList_callbackListener);

		} else {
			Toast.makeText(IntegralSalesActivity.this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case RESULT_OK:
			getSellerSalesList();//刷新数据
			break;
		}
	}


}
