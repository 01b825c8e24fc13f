/*
 * Collects a promotion form (title, start and end moments, a discount and a remark) plus goods
 * chosen in ShopsActivity, and submits it in two stages. A setSalesInfo request creates the
 * promotion first. When its reply is OK and carries at least one record, the first record's id is
 * sent as sid in one setSalesGoods request per chosen goods, with that goods' price scaled by the
 * discount. The start and end fields are filled by a date picker that opens a time picker, and
 * starttime tells their listeners which field to write. memList carries the chosen goods from the
 * picker's result to the submission callback.
 */
package com.caldetro.seller;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.caldetro.seller.adapter.ShopAdapter;
import com.caldetro.seller.model.GoodsListObject;
import com.caldetro.seller.model.GoodsObject;
import com.caldetro.seller.model.SaveGoodsObject;
import com.bravevik.seller.http.HttpConnection;
import com.bravevik.seller.http.HttpConnection.CallbackListener;
import com.bravevik.seller.utils.Constant;
import com.bravevik.seller.utils.NoScrollListView;
import com.bravevik.seller.utils.Utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;

public class AddSalesActivity extends Activity implements OnClickListener {
	private Button btn_back;

	private TextView tv_start, tv_end;

	private TextView tv_goods;

	private TextView tv_add;

	private EditText tv_discount;
	private EditText et_remark;

	private EditText tv_title;

	/**
	 * A new adapter over memList is built each time goods come back.
	 */
	private ShopAdapter mAdapter;
	private GoodsListObject mGoodsListObject;
	private NoScrollListView list_shopping;
	public static final String DATA = "data";

	/**
	 * Goods chosen in ShopsActivity; read in the setSalesInfo callback to price each goods, then
	 * cleared after submitting.
	 */
	private ArrayList<SaveGoodsObject> memList = new ArrayList<SaveGoodsObject>();

	// 0 开始时间，1 结束时间
	private int starttime = 0;

	private String siss = "";

	/**
	 * Response records of the setSalesInfo reply; the first one's id links each goods to the new
	 * promotion.
	 */
	private ArrayList<GoodsObject> list = new ArrayList<GoodsObject>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_addsales);
		initView();
		initListnner();
	}

	private void initView() {
		this.btn_back = (Button) this.findViewById(R.id.btn_back);
		this.tv_start = (TextView) this.findViewById(R.id.tv_start);
		this.tv_end = (TextView) this.findViewById(R.id.tv_end);
		this.tv_goods = (TextView) this.findViewById(R.id.tv_goods);
		et_remark = (EditText) this.findViewById(R.id.et_remark);
		this.tv_add = (TextView) this.findViewById(R.id.tv_add);
		this.tv_discount = (EditText) this.findViewById(R.id.tv_discount);
		this.et_remark = (EditText) this.findViewById(R.id.et_remark);
		this.tv_title = (EditText) this.findViewById(R.id.tv_title);

		this.list_shopping = (NoScrollListView) this
				.findViewById(R.id.list_shopping);

	}

	private void initListnner() {
		btn_back.setOnClickListener(this);
		tv_start.setOnClickListener(this);
		tv_end.setOnClickListener(this);
		tv_goods.setOnClickListener(this);
		tv_add.setOnClickListener(this);
	}

	// 返回键监听
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// A back press opens SalesActivity and closes this screen; false is returned for every
		// key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent mIntent = new Intent(this, SalesActivity.class);
			this.startActivity(mIntent);

			this.finish();
		}

		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			Intent mIntent = new Intent(this, SalesActivity.class);
			this.startActivity(mIntent);

			this.finish();
			break;

		case R.id.tv_add:

			// The chosen goods are not checked: with an empty memList the promotion is still
			// created and no setSalesGoods request is sent.
			if (tv_title.getText().toString().equals("")) {
				Toast.makeText(this, "请输入活动名称", Toast.LENGTH_SHORT).show();
			} else if (tv_start.getText().toString().equals("")) {
				Toast.makeText(this, "请选择开始时间", Toast.LENGTH_SHORT).show();
			} else if (tv_end.getText().toString().equals("")) {
				Toast.makeText(this, "请选择结束时间", Toast.LENGTH_SHORT).show();
			} else if (tv_discount.getText().toString().equals("")) {
				Toast.makeText(this, "请输入折扣价格", Toast.LENGTH_SHORT).show();
			} else {
				setSalesInfo();
			}

			break;

		case R.id.tv_start:
			// Set before the dialog opens so the listeners, which run later, know which field to
			// fill.
			this.starttime = 0;
			showDialog(1);
			break;

		case R.id.tv_end:
			this.starttime = 1;
			showDialog(1);
			break;

		case R.id.tv_goods:
			// Request code 29 is the one onActivityResult matches to read the chosen goods.
			Intent sintent = new Intent(this, ShopsActivity.class);
			startActivityForResult(sintent, 29);
			break;
		}
	}

	// 显示日期和时间选择器
	@Override
	protected Dialog onCreateDialog(int id) {
		// Android builds each id's dialog once and reuses it, so the pickers start at the moment
		// they were first built.
		Dialog dialog = null;
		switch (id) {

		case 1:
			final Calendar calendar = Calendar.getInstance();
			OnDateSetListener date = new OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year,
						int monthOfYear, int dayOfMonth) {

					// monthOfYear is zero-based: month 0 and day 7 give "-01-07" after the year.
					String dateString = String.format("%d-%02d-%02d", year,
							monthOfYear + 1, dayOfMonth);

					if (starttime == 0)
						tv_start.setText(dateString);
					else
						tv_end.setText(dateString);

					// Leads straight into the time picker so date and time are picked together.
					showDialog(2);

				}
			};
			dialog = new DatePickerDialog(this, date,
					calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));
			break;

		case 2:
			final Calendar cal = Calendar.getInstance();
			OnTimeSetListener time = new OnTimeSetListener() {

				@Override
				public void onTimeSet(TimePicker view, int hourOfDay,
						int minute) {
					String dateString = String.format("%02d:%02d", hourOfDay,
							minute);

					if (starttime == 0) {
						// Appends only to a bare date with no colon; if the time dialog is
						// dismissed, the field keeps just the date, which still passes onClick's
						// non-empty check.
						if (tv_start.getText().toString().indexOf(":") == -1) {
							tv_start.setText(tv_start.getText().toString()
									+ " " + dateString);
						}
					} else {
						if (tv_end.getText().toString().indexOf(":") == -1) {
							tv_end.setText(tv_end.getText().toString() + " "
									+ dateString);
						}
					}
				}

			};
			// true selects the 24-hour picker, matching the "%02d:%02d" text.
			dialog = new TimePickerDialog(this, time,
					cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE),
					true);
			break;
		}
		return dialog;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks and results without an intent leave the current selection as it was.
		if (resultCode != Activity.RESULT_OK || data == null)
			return;
		switch (requestCode) {
		case 29:
			// 从添加店铺返回
			@SuppressWarnings("unchecked")
			ArrayList<SaveGoodsObject> temp = new ArrayList<SaveGoodsObject>(
					(ArrayList<SaveGoodsObject>) data.getSerializableExtra(DATA));
			// Cleared only when goods come back, so they replace the previous selection rather than
			// adding to it.
			memList.clear();

			// The returned intent must carry the list under DATA; entries go into memList in the
			// order they came back.
			for (int i = 0; i < temp.size(); i++) {
				SaveGoodsObject sfo = temp.get(i);
				memList.add(sfo);
			}

			mAdapter = new ShopAdapter(this, memList);
			list_shopping.setAdapter(mAdapter);

			break;

		default:
			break;
		}
	}

	/*
	 * 设置这个商户的促销活动
	 */
	private void setSalesInfo() {
		// Refreshes the shared flag; when offline nothing is sent and a toast is shown instead.
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);
		if (Constant.NET_STATUS) {
			// Name/value pairs; "fun" selects the server function and the rest carry the form text
			// as typed.
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] methodParam = { "fun", "setSalesInfo" };
			String[] sellerParam = { "seller_id", MyApplication.user.id };
			String[] startParam = { "start_time", tv_start.getText().toString() };
			String[] endParam = { "end_time", tv_end.getText().toString() };
			String[] discountParam = { "discount", tv_discount.getText().toString() };
			String[] remarkParam = { "remark", et_remark.getText().toString() };
			String[] titleParam = { "title", tv_title.getText().toString() };

			params.add(methodParam);
			params.add(sellerParam);
			params.add(startParam);
			params.add(endParam);
			params.add(discountParam);
			params.add(remarkParam);

			params.add(titleParam);
			// Back can cancel it but an outside touch cannot; the callback dismisses it.
			progressDialog = ProgressDialog.show(this, null, "正在加载", false);
			progressDialog.setCancelable(true);
			new HttpConnection().get(Constant.URL, params,
					setSalesInfo_callbackListener);
		} else {
			Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}
	}

	private ProgressDialog progressDialog = null;
	/**
	 * A field initializer, so it exists before any tap can call setSalesInfo.
	 */
	private CallbackListener setSalesInfo_callbackListener = new HttpConnection.CallbackListener() {

		@Override
		public void callBack(String result) {
			Log.d("返回数据", result);
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}

			// A "fail" reply only closes the dialog; no toast is shown and the form stays.
			if (!result.equals("fail")) {

				mGoodsListObject = JSON.parseObject(result,
						GoodsListObject.class);
				list = mGoodsListObject.response;

				if (mGoodsListObject.meta.getMsg().equals("OK")) {

					// An OK reply with an empty response does nothing more: no goods are sent, no
					// toast appears and the screen stays open.
					if (list.size() > 0) {

						// One request per chosen goods, all under the same sid; Double.valueOf
						// throws NumberFormatException if a price or the discount text is not a
						// number.
						for (int i = 0; i < memList.size(); i++) {
							// The discount's digits are placed after "0.", so "85" and "8.5" give
							// factor 0.85; price 10 becomes 8.5.
							Double price = Double
									.valueOf(memList.get(i).goods.price)
									* Double
											.valueOf(("0."
													+ tv_discount.getText()
															.toString().replace(".", "")));

							// Rounds half-up to two places, so 9.99 × 0.85 = 8.4915 becomes 8.49.
							// A discount of "100" gives factor 0.100, so a price of 10 becomes
							// 1.0.
							Double discounted = new BigDecimal(price).setScale(2,
									BigDecimal.ROUND_HALF_UP).doubleValue();

							// The price is sent as Double.toString text, for example "8.49".
							setSalesGoods(list.get(0).id,
									memList.get(i).goods.id, discounted.toString());
						}

						// The selection is cleared and the screen closed right after the goods
						// requests are issued, without looking at their replies.
						memList.clear();
						Toast.makeText(AddSalesActivity.this, "添加成功",
								Toast.LENGTH_LONG).show();
						
						Intent mIntent = new Intent(AddSalesActivity.this,
								SalesActivity.class);
						AddSalesActivity.this.startActivity(mIntent);
						AddSalesActivity.this.finish();
					}

				} else {
					Toast.makeText(AddSalesActivity.this, "添加失败",
							Toast.LENGTH_LONG).show();
				}
			}

		}
	};
	/**
	 * Only logs each reply.
	 */
	private CallbackListener setSalesGoods_callbackListener = new HttpConnection.CallbackListener() {

		@Override
		public void callBack(String result) {
			Log.d("返回数据", result);
		}
	};

	/*
	 * 设置这个促销活动分类下的商品
	 */
	private void setSalesGoods(String sid, String goods_id, String price) {
		// The network is checked again for every goods; when offline, that goods gets a toast and
		// is not sent, while the loop goes on with the rest.
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);
		if (Constant.NET_STATUS) {
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] methodParam = { "fun", "setSalesGoods" };
			String[] sidParam = { "sid", sid };
			String[] goodsParam = { "goods_id", goods_id };
			String[] priceParam = { "price", price };

			params.add(methodParam);
			params.add(sidParam);
			params.add(goodsParam);
			params.add(priceParam);

			new HttpConnection().get(Constant.URL, params,
					setSalesGoods_callbackListener);
		} else {
			Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}
	}

}
