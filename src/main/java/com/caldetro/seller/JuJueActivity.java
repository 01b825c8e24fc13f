/*
 * Lets a seller act on one order: reject, cancel, confirm or ship it, picked by the "states" value
 * passed in the starting intent. initView copies the intent extras into fields and sets the title
 * and input boxes, and the submit tap chooses one request path. Each path checks the network,
 * builds key/value pairs whose "fun" entry names the server function, shows the shared
 * progressDialog and sends a GET to Constant.URL. The matching callback dismisses the dialog and,
 * on success, returns RESULT_CODE and finishes. Shipping runs two requests in order: a status
 * change to "9", then, once that is accepted, the logistics upload.
 */
package com.caldetro.seller;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.caldetro.seller.model.OrderListObject;
import com.caldetro.seller.model.OrderObject;
import com.bravevik.seller.http.HttpConnection;
import com.bravevik.seller.utils.Constant;
import com.bravevik.seller.utils.Utils;

import java.util.ArrayList;

public class JuJueActivity extends Activity implements View.OnClickListener {
	private EditText et_content, et_gold,et_logistics;
	private Button btn_back;
	private TextView tv_hit;
	private TextView tv_submit;
	private TextView tv_title;
	private ProgressDialog progressDialog = null;
	private LinearLayout et_tst;
	/**
	 * These defaults are replaced in initView by getStringExtra, which gives null for any extra
	 * the intent lacks.
	 */
	private String order_id="";
	private String states="";
	private String member_id="";
	private String seller_id="";
	private String orderstates="";
	private String money="";
	private String actualmoney="";
	private String types="";
	/**
	 * Passed to setResult after every successful request, so the starting screen can tell a
	 * completed action from a plain back press.
	 */
	final int RESULT_CODE = 101;
	private ArrayList<OrderObject> list = new ArrayList<OrderObject>();
	private OrderListObject mOrderListObject;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jujue);
		initView();
		initListnner();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// states and orderstates are later compared with equals, so the caller must supply both
		// extras.
		member_id=getIntent().getStringExtra("member_id");
		seller_id=getIntent().getStringExtra("seller_id");
		orderstates=getIntent().getStringExtra("orderstates");
		money=getIntent().getStringExtra("money");
		actualmoney=getIntent().getStringExtra("actualmoney");
		order_id=getIntent().getStringExtra("order_id");
		states=getIntent().getStringExtra("states");
		types=getIntent().getStringExtra("types");
		et_tst = (LinearLayout) findViewById(R.id.et_tst);
		btn_back = (Button) findViewById(R.id.btn_back);
		et_content = (EditText) findViewById(R.id.et_content);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		tv_hit = (TextView) findViewById(R.id.tv_hit);
		tv_title = (TextView) findViewById(R.id.tv_title);
		et_gold = (EditText) findViewById(R.id.et_gold);
		et_logistics = (EditText) findViewById(R.id.et_logistics);
		// A states value other than 2, 4, 5 or 9 keeps the layout's own title. For 9, the
		// logistics box replaces the content box, so the ship path reads only et_logistics.
		if (states.equals("2")) {
			tv_title.setText("拒绝订单");
		} else if (states.equals("4")) {
			tv_title.setText("取消订单");
		} else if (states.equals("5")) {
			tv_title.setText("确认订单");
		}else if (states.equals("9")) {
			tv_title.setText("发货");
			et_logistics.setVisibility(View.VISIBLE);
			et_content.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化监听器
	 */
	private void initListnner() {
		btn_back.setOnClickListener(this);
		tv_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.tv_submit:
			// orderstates "8" takes priority over states. For example, states "5" with orderstates
			// "8" sends a cancellation with states "4" through upCancelOrder1, not a confirmation.
			if (orderstates.equals("8")) {
				submitState("4");
			}else if (states.equals("9")) {//去发货接口
				shipOrder();
			}else {
				submitState(states);
			}
			break;
		}
	}

	/**
	 * 提交订单状态（确认时附带备注和实收金额，否则附带原因）
	 */
	private void submitState(String states) {
		// The connectivity result is stored in the shared static Constant.NET_STATUS. When it is
		// false, no request is built and only a toast is shown.
		Constant.NET_STATUS = Utils.getCurrentNetWork(JuJueActivity.this);
		if (Constant.NET_STATUS) {
			ArrayList<String[]> param = new ArrayList<String[]>();
			String fun = "";
			// Only "5" goes to UpAffirmOrder. Every other value, such as "2" or "4", goes to
			// upCancelOrder1, and the states value is sent unchanged.
			if(states.equals("5")){
				fun = "UpAffirmOrder";
			} else {
				fun = "upCancelOrder1";
			}
			String[] methodParam = new String[] { "fun", fun};
			String[] orderParam = new String[] { "orderid", order_id};
			String[] statesParam = new String[] { "states", states};
			param.add(methodParam);
			param.add(orderParam);
			param.add(statesParam);
			if(states.equals("5")){
				String[] commentsParam = new String[] { "comments", et_content.getText().toString() };
				String actualamount="";
				// A blank amount box falls back to the money extra. With money "30", an empty box
				// sends "30" and a box holding "28" sends "28". The text is not parsed or checked
				// as a number.
				if(!et_gold.getText().toString().equals("")){
					actualamount=et_gold.getText().toString();
				}else{
					actualamount=money;
				}
				String[] actualamountParam = new String[] { "actualamount", actualamount};
				param.add(commentsParam);
				param.add(actualamountParam);
			}else {
				String[] remarkParam = new String[] { "remark", et_content.getText().toString() };
				param.add(remarkParam);
			}
			// The dialog can be cancelled by the user. Each callback checks it for null because it
			// is set to null after dismissal.
			progressDialog = ProgressDialog.show(JuJueActivity.this, null,"正在加载", false);
			progressDialog.setCancelable(true);
			// Pairs go out in the order they were added to param.
			new HttpConnection().get(Constant.URL, param,
					submitState_callbackListener);
		} else {
			Toast.makeText(JuJueActivity.this, "请检查网络连接状态", Toast.LENGTH_LONG)
					.show();
		}

	}

	/**
	 * 回调
	 */
	private HttpConnection.CallbackListener submitState_callbackListener = new HttpConnection.CallbackListener() {
		@Override
		public void callBack(String result) {
			Log.d("返回数据", result);
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			// "fail" is the transport failure marker. Success is judged by "OK" appearing anywhere
			// in the raw reply, without parsing it.
			if (result.equals("fail")) {
				Toast.makeText(JuJueActivity.this, "提交失败", Toast.LENGTH_LONG)
						.show();
			} else {
				if (result.indexOf("OK") != -1) {
					// This reads the states field from the intent, not the argument given to
					// submitState. When orderstates "8" forced a "4" request, the type-specific
					// cancel message appears only if the intent's states was also "4". The generic
					// success toast follows in every OK case.
					if (states.equals("2")) {
					}else if (states.equals("4")) {
						// types 1, 2 and 3 choose takeout, reservation and in-store order wording
						// in the refund notice. Any other value shows no extra notice.
						if (types.equals("1")) {
							Toast.makeText(JuJueActivity.this, "您已取消"+order_id+"外卖订单，款项会退回用户账户", Toast.LENGTH_LONG).show();
						}else if (types.equals("2")) {
							Toast.makeText(JuJueActivity.this, "您已取消"+order_id+"预订订单，款项会退回用户账户", Toast.LENGTH_LONG).show();
						}else if (types.equals("3")) {
							Toast.makeText(JuJueActivity.this, "您已取消"+order_id+"点内点单，款项会退回用户账户", Toast.LENGTH_LONG).show();
						}
					}else if (states.equals("5")) {
						
					}
					Toast.makeText(JuJueActivity.this, "提交成功", Toast.LENGTH_LONG)
					.show();
					// The result intent carries no data. The caller learns only the result code.
					Intent intent=new Intent();
					setResult(RESULT_CODE, intent);
					finish();
				} else {
					Toast.makeText(JuJueActivity.this, "提交失败",
							Toast.LENGTH_LONG).show();
				}
			}

		}
	};

	/**
	 * 提交退款金额和原因
	 */
	private void setMemberReturn() {
		// Sends a refund request with the full money extra, a fixed types value of "0", both party
		// ids and the reason text from et_content.
		Constant.NET_STATUS = Utils.getCurrentNetWork(JuJueActivity.this);
		if (Constant.NET_STATUS) {
			ArrayList<String[]> param = new ArrayList<String[]>();
			String[] methodParam = new String[] { "fun", "SetMemberReturn"};
			String[] orderParam = new String[] { "orderid", order_id};
			String[] moneyParam = new String[] { "money",money};
			String[] typesParam = new String[] { "types", "0"};
			String[] memberParam = new String[] { "member_id", member_id};
			String[] sellerParam = new String[] { "seller_id", seller_id};
			String[] reasonParam = new String[] { "reason", et_content.getText().toString() };
			param.add(methodParam);
			param.add(orderParam);
			param.add(moneyParam);
			param.add(typesParam);
			param.add(memberParam);
			param.add(sellerParam);
			param.add(reasonParam);
			progressDialog = ProgressDialog.show(JuJueActivity.this, null,"正在加载", false);
			progressDialog.setCancelable(true);
			new HttpConnection().get(Constant.URL, param,
					setMemberReturn_callbackListener);
		} else {
			Toast.makeText(JuJueActivity.this, "请检查网络连接状态", Toast.LENGTH_LONG)
					.show();
		}

	}

	/**
	 * 回调
	 */
	private HttpConnection.CallbackListener setMemberReturn_callbackListener = new HttpConnection.CallbackListener() {
		@Override
		public void callBack(String result) {
			Log.d("返回数据", result);
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			if (result.equals("fail")) {
				Toast.makeText(JuJueActivity.this, "提交失败", Toast.LENGTH_LONG)
						.show();
			} else {
				// This uses the same "OK"-substring test as the submit callback, and success
				// finishes the activity the same way.
				if (result.indexOf("OK") != -1) {
					Toast.makeText(JuJueActivity.this, "提交成功", Toast.LENGTH_LONG)
					.show();
					Intent intent=new Intent();
					setResult(RESULT_CODE, intent);
					finish();
				} else {
					Toast.makeText(JuJueActivity.this, "提交失败",
							Toast.LENGTH_LONG).show();
				}
			}

		}
	};
	

	/**
	 * 将订单状态改为发货，成功后提交物流信息
	 */
	private void shipOrder() {
		// Shipping first moves the order to state "9" through upCancelOrder. The logistics text is
		// sent only in the follow-up request.
		Constant.NET_STATUS = Utils.getCurrentNetWork(JuJueActivity.this);
		if (Constant.NET_STATUS) {
			ArrayList<String[]> param = new ArrayList<String[]>();
			String[] methodParam = new String[] { "fun", "upCancelOrder"};
			// This call uses the key "order_id", unlike the "orderid" key sent by submitState.
			String[] orderParam = new String[] { "order_id", order_id};
			String[] statesParam = new String[] { "states","9"};

			param.add(methodParam);
			param.add(orderParam);
			param.add(statesParam);
			progressDialog = ProgressDialog.show(JuJueActivity.this, null,"正在加载", false);
			progressDialog.setCancelable(true);
			new HttpConnection().get(Constant.URL, param,
					shipOrder_callbackListener);
		} else {
			Toast.makeText(JuJueActivity.this, "请检查网络连接状态", Toast.LENGTH_LONG)
					.show();
		}

	}

	/**
	 * 回调
	 */
	private HttpConnection.CallbackListener shipOrder_callbackListener = new HttpConnection.CallbackListener() {
		@Override
		public void callBack(String result) {
			Log.d("返回数据", result);
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			// Unlike the submit callbacks, the reply is parsed as JSON and meta's message must
			// equal "OK" exactly. A "fail" reply or any other message leaves the screen open with
			// no toast.
			if (!result.equals("fail")) {
				mOrderListObject = JSON.parseObject(result,
						OrderListObject.class);
				if (mOrderListObject.meta.getMsg().equals("OK")) {
					// This chains the second request, so logistics are uploaded only after the
					// status change is accepted.
					uplogistics();
				}
			}
		}
	};

	/**
	 * 发货，提交物流信息
	 */
	private void uplogistics() {
		Constant.NET_STATUS = Utils.getCurrentNetWork(JuJueActivity.this);
		if (Constant.NET_STATUS) {
			ArrayList<String[]> param = new ArrayList<String[]>();
			String[] methodParam = new String[] { "fun", "uplogistics"};
			String[] orderParam = new String[] { "order_id", order_id};
			String[] logisticsParam = new String[] { "logistics",et_logistics.getText().toString()};
			param.add(methodParam);
			// The logistics pair goes in before the order id. The text is sent as typed, even when
			// empty.
			param.add(logisticsParam);
			param.add(orderParam);
			progressDialog = ProgressDialog.show(JuJueActivity.this, null,"正在加载", false);
			progressDialog.setCancelable(true);
			new HttpConnection().get(Constant.URL, param,
					uplogistics_callbackListener);
		} else {
			Toast.makeText(JuJueActivity.this, "请检查网络连接状态", Toast.LENGTH_LONG)
					.show();
		}

	}

	/**
	 * 回调
	 */
	private HttpConnection.CallbackListener uplogistics_callbackListener = new HttpConnection.CallbackListener() {
		@Override
		public void callBack(String result) {
			Log.d("返回数据", result);
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			if (!result.equals("fail")) {
				mOrderListObject = JSON.parseObject(result,
						OrderListObject.class);
				// Only an exact "OK" message shows the shipped toast and returns RESULT_CODE.
				// Otherwise the activity stays open so the user can submit again.
				if (mOrderListObject.meta.getMsg().equals("OK")) {
					Toast.makeText(JuJueActivity.this, "已发货",
							Toast.LENGTH_LONG).show();
					Intent intent = new Intent();
					setResult(RESULT_CODE, intent);
					finish();
				}
			}
		}
	};
}
