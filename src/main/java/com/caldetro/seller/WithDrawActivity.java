/*
 * Shows a seller's withdrawable balance and withdrawal history, and sends new withdrawal requests.
 * Setup sends two requests: getSellerAmount caches the balance as a string in
 * MyApplication.user.amount and fills the balance fields, and getSellerWithDraw lists the records
 * and totals pending (states "0") and paid (states "1") amounts. btn_yz checks the typed amount
 * against that cached balance before setSellerWithDraw submits it under a progress dialog. On an
 * OK reply the submit callback replaces the cached user with the returned seller, clears the input
 * and reloads the records. The amount and submit callbacks share mSellerListObject and slist.
 */
package com.caldetro.seller;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.caldetro.seller.adapter.WithDrawAdapter;
import com.caldetro.seller.model.IntegralListObject;
import com.caldetro.seller.model.IntegralObject;
import com.caldetro.seller.model.SellerListObject;
import com.caldetro.seller.model.SellerObject;
import com.bravevik.seller.http.HttpConnection;
import com.bravevik.seller.utils.Constant;
import com.bravevik.seller.utils.Utils;

import java.math.BigDecimal;
import java.util.ArrayList;

public class WithDrawActivity extends Activity implements View.OnClickListener {
	private Button btn_back; // 返回
	private Button btn_yz; // 提现验证
	private TextView tv_money; // 可提现金额
	private TextView tv_fumoney; // 账户总额
	private TextView tv_tg; // 已通过
	private TextView tv_shz; // 申请中
	private EditText et_money; // 提现金额
	private TextView tv_news; // 提示
	private ListView list_integral; // 积分明细

	// 获取待处理
	private IntegralListObject mIntegralListObject;
	/**
	 * Replaced by the records callback, so the adapter built here only ever shows an empty list.
	 */
	private ArrayList<IntegralObject> list = new ArrayList<IntegralObject>();

	private WithDrawAdapter mWithDrawAdapter;
	private ProgressDialog progressDialog = null;

	// 获取用户信息
	private SellerListObject mSellerListObject;
	/**
	 * Written by both the amount callback and the submit callback, whichever reply arrives last.
	 */
	private ArrayList<SellerObject> slist = new ArrayList<SellerObject>();

	// 已提现和已申请金额
	private BigDecimal pendingSum = BigDecimal.ZERO;// 审核中提现金额
	/**
	 * Both sums are reset and rebuilt from each records reply, so they reflect only the latest
	 * response.
	 */
	private BigDecimal paidSum = BigDecimal.ZERO;// 已提现金额

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdraw);
		initView();// 初始化
		initControl();// 事件定义
	}

	private void initView() {

		btn_back = (Button) findViewById(R.id.btn_back);
		btn_yz = (Button) findViewById(R.id.btn_yz);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_fumoney = (TextView) findViewById(R.id.tv_fumoney);
		tv_tg = (TextView) findViewById(R.id.tv_tg);
		tv_shz = (TextView) findViewById(R.id.tv_shz);
		et_money = (EditText) findViewById(R.id.et_money);

		tv_news = (TextView) findViewById(R.id.tv_news);
		list_integral = (ListView) findViewById(R.id.list_integral);
		mWithDrawAdapter = new WithDrawAdapter(this, list);
		list_integral.setAdapter(mWithDrawAdapter);
		// 获取可提现
		getSellerAmount();
		getSellerWithDraw();

	}

	private void initControl() {
		btn_back.setOnClickListener(this);
		btn_yz.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		case R.id.btn_yz:
			// An empty, null or "null" cached amount becomes "0" so the comparison below can parse it.
			if (MyApplication.user.amount == null || MyApplication.user.amount.equals("")
					|| MyApplication.user.amount.equals("null")) {
				MyApplication.user.amount = "0";
			}
			// Empty input is refused with a prompt and no request is sent.
			if (et_money.getText().toString().equals("")) {
				Toast.makeText(this, "请输入提现金额", Toast.LENGTH_LONG).show();
			} else {
				// Text that is no number, such as a lone point, is refused like a wrong amount.
				double money;
				try {
					money = Double.valueOf(et_money.getText().toString());
				} catch (NumberFormatException e) {
					Toast.makeText(this, "请输入正确的提现金额", Toast.LENGTH_LONG).show();
					break;
				}
				// Compared as doubles against the cached string: typing 150 with 100 cached is
				// refused, while exactly 100 is accepted.
				if (money > Double.valueOf(MyApplication.user.amount)) {
					Toast.makeText(this, "可提现余额不足,请重新输入", Toast.LENGTH_LONG).show();
				} else {
					// The typed text, not the parsed number, is what the request sends.
					setSellerWithDraw();
				}
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 拿去回调数据
	 */
	private HttpConnection.CallbackListener getSellerWithDraw_callbackListener = new HttpConnection.CallbackListener() {

		@Override
		public void callBack(String result) {
			Log.d("返回数据", result);
			if (!result.equals("fail")) {
				mIntegralListObject = JSON.parseObject(result, IntegralListObject.class);
				list = mIntegralListObject.response;

				if (mIntegralListObject.meta.getMsg().equals("OK")) {
					if (list.size() > 0) {
						tv_news.setVisibility(View.GONE);
						list_integral.setVisibility(View.VISIBLE);
						// 适配器
						mWithDrawAdapter = new WithDrawAdapter(WithDrawActivity.this, list);
						// A new adapter is needed because the list field now points at the
						// response list.
						list_integral.setAdapter(mWithDrawAdapter);
						// 统计申请中和已提现金额
						pendingSum = BigDecimal.ZERO;
						paidSum = BigDecimal.ZERO;
						// Example: records (100.00, "0"), (50.5, "1") and (20, "0") give
						// pendingSum 120.00 and paidSum 50.50.
						for (int i = 0; i < list.size(); i++) {
							// Records with an empty amount, or with a state other than "0" or "1",
							// count in neither sum.
							if (list.get(i).amount != null && !list.get(i).amount.equals("")) {
								// 申请中
								if (list.get(i).states.equals("0")) {
									pendingSum = pendingSum.add(new BigDecimal(list.get(i).amount));
								}
								// 已提现
								if (list.get(i).states.equals("1")) {
									paidSum = paidSum.add(new BigDecimal(list.get(i).amount));
								}
							}

						}

						// 已提现
						tv_tg.setText("￥" + paidSum.setScale(2, BigDecimal.ROUND_DOWN));
						// 提现申请中
						tv_shz.setText("￥" + pendingSum.setScale(2, BigDecimal.ROUND_DOWN));

					} else {
						tv_news.setVisibility(View.VISIBLE);
						list_integral.setVisibility(View.GONE);
					}
				}

			}
		}
	};
	/**
	 * 拿去回调数据
	 */
	private HttpConnection.CallbackListener setSellerWithDraw_callbackListener = new HttpConnection.CallbackListener() {

		@Override
		public void callBack(String result) {
			Log.d("返回数据", result);
			// Only setSellerWithDraw opens a dialog, so only this callback closes one.
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			if (!result.equals("fail")) {

				mSellerListObject = JSON.parseObject(result, SellerListObject.class);
				slist = mSellerListObject.response;

				if (mSellerListObject.meta.getMsg().equals("OK")) {
					// 更新用户信息
					MyApplication.user = slist.get(0);
					Toast.makeText(WithDrawActivity.this, "申请成功", Toast.LENGTH_LONG).show();
					// 清空数据
					et_money.setText("");
					tv_money.setText("￥" + MyApplication.user.amount);
					// The records are reloaded so the pending total includes the request just
					// made.
					getSellerWithDraw();
				} else {
					Toast.makeText(WithDrawActivity.this, "申请失败", Toast.LENGTH_LONG).show();
				}
			}
		}
	};
	private HttpConnection.CallbackListener getSellerAmount_callbackListener = new HttpConnection.CallbackListener() {

		@Override
		public void callBack(String result) {
			Log.d("返回数据", result);
			if (!result.equals("fail")) {

				mSellerListObject = JSON.parseObject(result, SellerListObject.class);
				slist = mSellerListObject.response;

				if (mSellerListObject.meta.getMsg().equals("OK")) {

					if (slist.size() > 0) {

						// An empty, null or "null" amount is stored as "0", so the check on btn_yz
						// can parse it.
						if (slist.get(0).amount == null || slist.get(0).amount.equals("")
								|| slist.get(0).amount.equals("null")) {
							MyApplication.user.amount = "0";
						} else {
							MyApplication.user.amount = slist.get(0).amount;
						}

						// realamount is shown as it arrives, with no normalising.
						tv_fumoney.setText("￥" + slist.get(0).realamount);
					} else {
						// An empty response is treated as a zero balance.
						MyApplication.user.amount = "0";
						tv_fumoney.setText("￥0");
					}

					tv_money.setText("￥" + MyApplication.user.amount);

				}
			}
		}
	};

	/***
	 * * 提现要求接口
	 */
	public void setSellerWithDraw() {
		// The shared network flag in Constant is refreshed before the request is decided.
		Constant.NET_STATUS = Utils.getCurrentNetWork(WithDrawActivity.this);
		if (Constant.NET_STATUS) {
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] fun = { "fun", "setSellerWithDraw" };
			String[] seller_id = { "seller_id", MyApplication.user.id };
			// The amount is sent exactly as typed, for example "50.0" stays "50.0".
			String[] amount = { "amount", et_money.getText().toString() };
			params.add(fun);
			params.add(seller_id);
			params.add(amount);
			// Only this request shows a progress dialog; its callback dismisses it.
			progressDialog = ProgressDialog.show(this, null, "正在加载", false);
			progressDialog.setCancelable(true);
			new HttpConnection().get(Constant.URL, params, setSellerWithDraw_callbackListener);

		} else {
			Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * * 可提现金额
	 */
	public void getSellerAmount() {
		Constant.NET_STATUS = Utils.getCurrentNetWork(WithDrawActivity.this);
		if (Constant.NET_STATUS) {
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] fun = { "fun", "getSellerAmount" };
			// This request keys the seller by "id", while the other two requests use "seller_id".
			String[] id = { "id", MyApplication.user.id };
			params.add(fun);
			params.add(id);
			// No progress dialog is shown here, so the balance fields fill in silently when the
			// reply arrives.
			new HttpConnection().get(Constant.URL, params, getSellerAmount_callbackListener);

		} else {
			Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}

	}

	/***
	 * * 提现记录接口
	 */
	public void getSellerWithDraw() {
		Constant.NET_STATUS = Utils.getCurrentNetWork(WithDrawActivity.this);
		if (Constant.NET_STATUS) {
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] fun = { "fun", "getSellerWithDraw" };
			String[] seller_id = { "seller_id", MyApplication.user.id };
			params.add(fun);
			params.add(seller_id);
			new HttpConnection().get(Constant.URL, params, getSellerWithDraw_callbackListener);

		} else {
			Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}

	}

}
