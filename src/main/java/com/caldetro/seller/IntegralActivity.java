/*
 * Shows a seller's integral records for one category and their total. onCreate binds the views,
 * attaches an adapter over an empty list, then calls getIntegralList with the "types" extra from
 * the launching Intent. The HTTP callback replaces the list, rebuilds the adapter and writes the
 * rounded sum. The progressDialog field is shared: each request method opens it, and its callback
 * dismisses and clears it. upSellerIntegral sends a claim request for one record and reports the
 * outcome in a toast.
 */
package com.caldetro.seller;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.caldetro.seller.adapter.IntegralAdapter;
import com.caldetro.seller.model.IntegralListObject;
import com.caldetro.seller.model.IntegralObject;
import com.bravevik.seller.http.HttpConnection;
import com.bravevik.seller.utils.Constant;
import com.bravevik.seller.utils.Utils;

import java.math.BigDecimal;
import java.util.ArrayList;

public class IntegralActivity extends Activity implements View.OnClickListener{
	private Button btn_back;
	private TextView tv_news,tv_sumgold;
	private ListView list_integral;
	private IntegralAdapter mIntegralAdapter;
	private IntegralListObject mIntegralListObject;
	private String types;
	private ArrayList<IntegralObject> list=new ArrayList<IntegralObject>();
	private ProgressDialog progressDialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integral);
		initView();
		initListnner();
	}
	
	private  void initView(){
		// types is "0" or "1" when launched from IntegralListActivity, and it is sent unchanged as
		// the isconsumption parameter.
		types=getIntent().getStringExtra("types");
		
		btn_back = (Button) findViewById(R.id.btn_back);
		tv_news = (TextView) findViewById(R.id.tv_news);
		tv_sumgold = (TextView) findViewById(R.id.tv_sumgold);
		list_integral = (ListView) findViewById(R.id.list_integral);
		// The adapter starts on the empty field list so the ListView has an adapter before the
		// response arrives; the callback swaps in a new one.
		mIntegralAdapter = new IntegralAdapter(this,list);
		list_integral.setAdapter(mIntegralAdapter);
		getIntegralList(types);
		list_integral.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			}
		});
	}

	private  void initListnner(){
		btn_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		}
	}
	
	private HttpConnection.CallbackListener getIntegralList_callbackListener = new HttpConnection.CallbackListener() {

		@Override
		public void callBack(String result) {
			Log.d("返回数据", result);
			// Dismissing and nulling here closes the dialog opened by the request method, and the
			// null check covers a callback that arrives when no dialog is held.
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			// A "fail" result leaves the list and views as they were.
			if (result.equals("fail")) {
			} else {
				mIntegralListObject = JSON.parseObject(result, IntegralListObject.class);
				// The field is replaced, not filled in, so the first adapter still refers to the
				// old empty list; that is why a new adapter is built below.
				list = mIntegralListObject.response;
				// The screen is updated only when meta reports "OK"; any other message leaves it
				// unchanged.
				if(mIntegralListObject.meta.getMsg().equals("OK")){
						if(list.size()>0){
							tv_news.setVisibility(View.GONE);
							list_integral.setVisibility(View.VISIBLE);
							mIntegralAdapter = new IntegralAdapter(IntegralActivity.this,list);
							list_integral.setAdapter(mIntegralAdapter);
							BigDecimal sum=BigDecimal.ZERO;
							for(int i=0;i<list.size();i++){
								// Null or empty integral values are skipped. Any other non-numeric
								// text makes new BigDecimal throw NumberFormatException.
								if(list.get(i).integral != null && !list.get(i).integral.equals("")){
									sum=sum.add(new BigDecimal(list.get(i).integral));
								}
							}
							// ROUND_DOWN truncates: integrals "1.5" and "2.257" sum to 3.757 and
							// display as 3.75.
							tv_sumgold.setText(""+sum.setScale(2, BigDecimal.ROUND_DOWN));
						}else{
							// An empty response shows the tv_news view in place of the list.
							tv_news.setVisibility(View.VISIBLE);
							list_integral.setVisibility(View.GONE);
						}
				}
			}

		}
	};
	
	private HttpConnection.CallbackListener upSellerIntegral_callbackListener = new HttpConnection.CallbackListener() {

		@Override
		public void callBack(String result) {
			Log.d("返回数据", result);
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			if (result.equals("fail")) {
				Toast.makeText(IntegralActivity.this, "领取失败", Toast.LENGTH_LONG).show();
			} else {
					// Success is judged by "OK" appearing anywhere in the raw text, not by parsing
					// meta.
					if(result.indexOf("OK") != -1){
						Toast.makeText(IntegralActivity.this, "领取成功", Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(IntegralActivity.this, "领取失败", Toast.LENGTH_LONG).show();
					}
			}

		}
	};
	
	
	public void getIntegralList(String isconsumption) {
		// The network check writes the shared static Constant.NET_STATUS before reading it back.
		Constant.NET_STATUS = Utils.getCurrentNetWork(IntegralActivity.this);
		if (Constant.NET_STATUS) {
			// 建立请求参数
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] methodParam = { "fun", "getIntegralList" };
			String[] sellerParam={"seller_id",MyApplication.user.id};
			String[] consumptionParam={"isconsumption",isconsumption};
			
			params.add(sellerParam);
			params.add(methodParam);
			params.add(consumptionParam);
			progressDialog = ProgressDialog.show(IntegralActivity.this, null, "正在加载",
					false);
			progressDialog.setCancelable(true);
			new HttpConnection().get(Constant.URL, params,
					getIntegralList_callbackListener);
		} else {
			Toast.makeText(IntegralActivity.this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * id and money are sent along with the seller id; the response is only shown as a toast, and
	 * the list is not reloaded.
	 */
	public void upSellerIntegral(String id,String money) {
		Constant.NET_STATUS = Utils.getCurrentNetWork(IntegralActivity.this);
		if (Constant.NET_STATUS) {
			// 建立请求参数
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] methodParam = { "fun", "upSellerIntegral" };
			String[] sellerParam={"seller_id",MyApplication.user.id};
			String[] idParam={"id",id};
			String[] moneyParam={"money",money};
			
			params.add(methodParam);
			params.add(sellerParam);
			params.add(idParam);
			params.add(moneyParam);
			progressDialog = ProgressDialog.show(IntegralActivity.this, null, "正在加载",
					false);
			progressDialog.setCancelable(true);
			new HttpConnection().get(Constant.URL, params,
					upSellerIntegral_callbackListener);
		} else {
			Toast.makeText(IntegralActivity.this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}
	}

}
