/*
 * Fetches a seller's return records with states "1", lists them and shows the sum of their money
 * fields, or shows a notice text when none come back. onCreate binds the views, starts the first
 * request and wires the back button and tv_add. tv_add opens ReturnListActivity, and its return
 * reloads this list and total. A loading dialog covers each request until the callback or
 * onDestroy dismisses it.
 */
package com.caldetro.seller;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.caldetro.seller.adapter.HistoryAdapter;
import com.caldetro.seller.model.HistoryListObject;
import com.caldetro.seller.model.HistoryObject;
import com.bravevik.seller.http.HttpConnection;
import com.bravevik.seller.utils.Constant;
import com.bravevik.seller.utils.Utils;

import java.math.BigDecimal;
import java.util.ArrayList;

public class ReturnsActivity extends Activity implements View.OnClickListener {

	/**
	 * 返回
	 */
	private Button btn_back;
	private ListView list_jine;
	private TextView tv_add;
    private TextView tv_sumgold;
    private HistoryAdapter mHistoryAdapter;	
    private HistoryListObject mHistoryListObject;
    /**
     * Empty until the first response; the callback replaces it with the parsed rows and builds a
     * new adapter over them.
     */
    private ArrayList<HistoryObject> list = new ArrayList<HistoryObject>();
    private TextView tv_news;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_returns);
		initView();
		initListnner();
	}

	@Override
	protected void onDestroy() {
		// A request still running leaves its dialog open; it goes with the screen.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		super.onDestroy();
	}

	private void initView() {
		tv_news=(TextView) findViewById(R.id.tv_news);	
		btn_back = (Button) findViewById(R.id.btn_back);
		tv_add=(TextView)findViewById(R.id.tv_add);		
		tv_sumgold=(TextView)findViewById(R.id.tv_sumgold);
		list_jine=(ListView)findViewById(R.id.list_jine);
		mHistoryAdapter=new HistoryAdapter(this,list);
		list_jine.setAdapter(mHistoryAdapter);
		getReturnHistory();
	}

	private void initListnner() {
		btn_back.setOnClickListener(this);
		tv_add.setOnClickListener(this);
	}

	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		// Opens the pending refunds with request code 101, which onActivityResult answers by
		// reloading.
		case R.id.tv_add:
			Intent intent = new Intent(this, ReturnListActivity.class);
			startActivityForResult(intent, 101);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Runs on any result code, so even backing out of the pending list refreshes the rows and
		// total here.
		case 101:
			getReturnHistory();
			break;		
		default:
			break;
		}
	}
	/**
	 * Shared by the request, the callback and onDestroy; null means no dialog is showing.
	 */
	private ProgressDialog progressDialog = null;

	// 获取余额明细
	public void getReturnHistory() {

		// 获取当前网络连接状态
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);

		// The check is stored in the static Constant.NET_STATUS before being tested, so any other
		// code reading that field sees this latest result.
		if (Constant.NET_STATUS) {

			// 待添加参数集合
			ArrayList<String[]> params = new ArrayList<String[]>();
			// 第一个参数
			String[] methodParam = { "fun", "getReturnHistory" };
			// 第二个参数
			String[] sellerParam = { "seller_id", MyApplication.user.id };
			
			// Each String[] is a name/value pair, handed to HttpConnection.get in the order added;
			// states "1" is what sets these records apart from those in ReturnListActivity.
			String[] statesParam = { "states", "1" };
		
			params.add(methodParam);
			params.add(sellerParam);
			params.add(statesParam);		
			progressDialog = ProgressDialog.show(this, null, "正在加载", false);
			// Cancelling only closes the dialog; the request keeps running and its callback still
			// fills the list and total.
			progressDialog.setCancelable(true);
			new HttpConnection().get(Constant.URL, params, getReturnHistory_callbackListener);
		} else {
			Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}
	}

		private HttpConnection.CallbackListener getReturnHistory_callbackListener = new HttpConnection.CallbackListener() {

		@Override
		public void callBack(String returnStr) {
			Log.d("返回数据", returnStr);
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			// Only the exact string "fail" counts as an error; anything else goes to the JSON
			// parser.
			if (returnStr.equals("fail")) {
				Toast.makeText(ReturnsActivity.this, "加载失败", Toast.LENGTH_LONG).show();
			} else {
				mHistoryListObject = JSON.parseObject(returnStr,
						HistoryListObject.class);	
				list=mHistoryListObject.response;
					// When msg is not "OK" the list, notice and total stay as they were.
					if (mHistoryListObject.meta.getMsg().equals("OK")) {					
						if (list.size() > 0) {
							tv_news.setVisibility(View.GONE);
							list_jine.setVisibility(View.VISIBLE);
						mHistoryAdapter=new HistoryAdapter(ReturnsActivity.this,list);
						list_jine.setAdapter(mHistoryAdapter);
						// BigDecimal keeps the decimal sum exact. For money values "12.5", "" and
						// "3.456", the empty one is skipped and the sum is 15.956.
						BigDecimal sumMoney = BigDecimal.ZERO;
						for (int i = 0; i < list.size(); i++) {
							// Null or empty money entries are skipped. Any other non-numeric text
							// makes new BigDecimal throw.
							if (list.get(i).money != null && !list.get(i).money.equals("")) {
								sumMoney = sumMoney.add(new BigDecimal(list.get(i).money));
							}
						}
						// ROUND_DOWN truncates toward zero after two places, so 15.956 shows as
						// "￥15.95" and -1.239 as "￥-1.23"; only the shown text is cut, not the
						// sum.
						tv_sumgold.setText("￥"
								+ sumMoney.setScale(2, BigDecimal.ROUND_DOWN));
						
					    } else {
						// tv_sumgold is not touched on this path, so it keeps whatever total an
						// earlier load wrote.
						tv_news.setVisibility(View.VISIBLE);
						list_jine.setVisibility(View.GONE);
				   }
				}
			}
		}
	};
}
