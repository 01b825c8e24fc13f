package com.caldetro.seller;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.bravevik.seller.http.HttpConnection;
import com.bravevik.seller.utils.Constant;
import com.bravevik.seller.utils.Utils;

import java.util.ArrayList;

/**
 * 意见反馈：商家填写内容，提交到后台
 */
public class FeedBackActivity extends Activity implements View.OnClickListener {
	private EditText et_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		et_content = (EditText) findViewById(R.id.et_content);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.tv_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.tv_submit:
			if (et_content.getText().toString().trim().equals("")) {
				Toast.makeText(this, "请填写反馈内容", Toast.LENGTH_SHORT).show();
			} else {
				setSellerFeedback();
			}
			break;
		default:
			break;
		}
	}

	private void setSellerFeedback() {
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);
		if (Constant.NET_STATUS) {
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] fun = { "fun", "setSellerFeedback" };
			String[] seller_id = { "seller_id", MyApplication.user.id };
			String[] content = { "content", et_content.getText().toString() };
			params.add(fun);
			params.add(seller_id);
			params.add(content);
			new HttpConnection().get(Constant.URL, params, setSellerFeedback_callbackListener);
		} else {
			Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}
	}

	private HttpConnection.CallbackListener setSellerFeedback_callbackListener = new HttpConnection.CallbackListener() {

		@Override
		public void callBack(String result) {
			Log.d("返回数据", result);
			if (result.contains("OK")) {
				Toast.makeText(FeedBackActivity.this, "提交成功，感谢您的反馈", Toast.LENGTH_LONG).show();
				finish();
			} else {
				Toast.makeText(FeedBackActivity.this, "提交失败", Toast.LENGTH_LONG).show();
			}
		}
	};
}
