/*
 * Fetches a seller's return records from the server and shows them in a list, or shows a notice
 * text instead when none come back. onCreate binds the views, starts the first request, then wires
 * the back button and row clicks. Each request puts up a loading dialog that the callback or
 * onDestroy dismisses. Picking a row opens the refund screen, and the list is fetched again
 * whenever that screen comes back.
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

import java.util.ArrayList;

/**
 * Screen listing return history requested with states "0"; a row opens ReturnActivity to refund it.
 * ReturnsActivity is the same list with "1" and a running total.
 */
public class ReturnListActivity extends Activity implements View.OnClickListener {

	/**
	 * 返回
	 */
	private Button btn_back;
	private ListView list_jine;
	private HistoryAdapter mHistoryAdapter;	
	private HistoryListObject mHistoryListObject;
	/**
	 * Starts empty so the adapter made in initView has something to bind before the first response
	 * arrives; the callback then replaces it with the parsed rows, and row clicks read from
	 * whichever list is current.
	 */
	private ArrayList<HistoryObject> list = new ArrayList<HistoryObject>();
	private TextView tv_news;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_returnlist);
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

	private void initView()  {
		tv_news=(TextView) findViewById(R.id.tv_news);
		btn_back = (Button) findViewById(R.id.btn_back);
		list_jine=(ListView)findViewById(R.id.list_jine);
		mHistoryAdapter=new HistoryAdapter(this,list);
		list_jine.setAdapter(mHistoryAdapter);
		getReturnHistory();
	}

	private void initListnner() {
		btn_back.setOnClickListener(this);
		// position indexes list, which the callback rebinds to a fresh adapter together with each
		// new list, so the row tapped and the object sent stay in step.
		list_jine.setOnItemClickListener((parent, view, position, id) -> startActivityForResult(
				new Intent(this, ReturnActivity.class).putExtra("mHistoryObject", list.get(position)), 101));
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
			
			// Each String[] is a name/value pair, handed to HttpConnection.get in the order added.
			String[] statesParam = { "states", "0" };
		
			params.add(methodParam);
			params.add(sellerParam);
			params.add(statesParam);		
			progressDialog = ProgressDialog.show(this, null, "正在加载", false);
			// Cancelling only closes the dialog; the request keeps running and its callback still
			// updates the list.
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
			// Only the exact string "fail" counts as an error here; anything else goes to the JSON
			// parser.
			if (returnStr.equals("fail")) {
				Toast.makeText(ReturnListActivity.this, "加载失败", Toast.LENGTH_LONG).show();
			} else {
				mHistoryListObject = JSON.parseObject(returnStr,
						HistoryListObject.class);	
				// list takes the parsed rows before meta is checked.
				list=mHistoryListObject.response;
					// When msg is not "OK" the visible views are left as they were.
					if (mHistoryListObject.meta.getMsg().equals("OK")) {					
						if (list.size() > 0) {
							tv_news.setVisibility(View.GONE);
							list_jine.setVisibility(View.VISIBLE);
						// A new adapter is built over the new list rather than refreshing the old
						// one.
						mHistoryAdapter=new HistoryAdapter(ReturnListActivity.this,list);
						list_jine.setAdapter(mHistoryAdapter);
					    } else {
						tv_news.setVisibility(View.VISIBLE);
						list_jine.setVisibility(View.GONE);
				   }
				}
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Any result code, including a plain back press on the refund screen, triggers the reload.
		case 101:	
				getReturnHistory();
			break;
		default:
			break;
		}
	}
}
