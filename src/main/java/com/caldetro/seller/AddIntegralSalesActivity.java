/*
 * Collects a form (title, start and end moments, a conversion value and a remark), checks it, and
 * submits it to the server as one setIntegralSales GET request whose reply decides whether to
 * return to IntegralSalesActivity. The start and end fields are filled by a date picker that opens
 * a time picker. The starttime field tells those pickers' listeners which field to write. A
 * progress dialog is shown just before the request and dismissed in the callback field. The shared
 * Constant.NET_STATUS flag is refreshed before anything is sent.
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
import com.caldetro.seller.model.GoodsListObject;
import com.caldetro.seller.model.GoodsObject;
import com.caldetro.seller.model.SaveGoodsObject;
import com.bravevik.seller.http.HttpConnection;
import com.bravevik.seller.http.HttpConnection.CallbackListener;
import com.bravevik.seller.utils.Constant;
import com.bravevik.seller.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;

public class AddIntegralSalesActivity extends Activity implements OnClickListener {

	private Button btn_back;

	private TextView tv_start, tv_end;

	private TextView tv_add;

	private EditText tv_discount;
	private EditText et_remark;

	private EditText tv_title;
	/**
	 * Holds the last parsed reply; only its meta message decides whether the submission succeeded.
	 */
	private GoodsListObject mGoodsListObject;
	public static final String DATA = "data";

	private ArrayList<SaveGoodsObject> memList = new ArrayList<SaveGoodsObject>();

	// 0 开始时间，1 结束时间
	private int starttime = 0;

	private String siss = "";

	/**
	 * Replaced by the response list of each parsed reply.
	 */
	private ArrayList<GoodsObject> list = new ArrayList<GoodsObject>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_addintegralsales);
		initView();
		initListnner();
	}

	private void initView() {
		this.btn_back = (Button) this.findViewById(R.id.btn_back);
		this.tv_start = (TextView) this.findViewById(R.id.tv_start);
		this.tv_end = (TextView) this.findViewById(R.id.tv_end);
		et_remark = (EditText) this.findViewById(R.id.et_remark);
		this.tv_add = (TextView) this.findViewById(R.id.tv_add);
		this.tv_discount = (EditText) this.findViewById(R.id.tv_discount);
		this.et_remark = (EditText) this.findViewById(R.id.et_remark);
		this.tv_title = (EditText) this.findViewById(R.id.tv_title);
	}

	/**
	 * Only these four views react to taps; the title, discount and remark fields are read when the
	 * form is submitted.
	 */
	private void initListnner() {
		btn_back.setOnClickListener(this);
		tv_start.setOnClickListener(this);
		tv_end.setOnClickListener(this);
		tv_add.setOnClickListener(this);
	}

	// 返回键监听
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// A back press opens IntegralSalesActivity and closes this screen; the method returns
		// false for every key, back included.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent mIntent = new Intent(this, IntegralSalesActivity.class);
			this.startActivity(mIntent);

			this.finish();
		}

		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			Intent mIntent = new Intent(this, IntegralSalesActivity.class);
			this.startActivity(mIntent);

			this.finish();
			break;

		case R.id.tv_add:

			// Checks stop at the first empty field, so each tap shows at most one toast; the
			// remark may stay empty.
			if (tv_title.getText().toString().equals("")) {
				Toast.makeText(this, "请输入活动名称", Toast.LENGTH_SHORT).show();
			} else if (tv_start.getText().toString().equals("")) {
				Toast.makeText(this, "请选择开始时间", Toast.LENGTH_SHORT).show();
			} else if (tv_end.getText().toString().equals("")) {
				Toast.makeText(this, "请选择结束时间", Toast.LENGTH_SHORT).show();
			} else if (tv_discount.getText().toString().equals("")) {
				Toast.makeText(this, "请输入折扣价格", Toast.LENGTH_SHORT).show();
			} else {
				setIntegralSales();
			}

			break;

		case R.id.tv_start:
			// starttime must be set before the dialog opens, because the date and time listeners
			// read it later to pick the field to fill.
			this.starttime = 0;
			showDialog(1);
			break;

		case R.id.tv_end:
			this.starttime = 1;
			showDialog(1);
			break;

		}
	}

	// 显示日期和时间选择器
	@Override
	protected Dialog onCreateDialog(int id) {
		// Android builds each id's dialog once and reuses it, so a picker starts at the moment it
		// was first built, not at each opening.
		Dialog dialog = null;
		switch (id) {

		case 1:
			final Calendar calendar = Calendar.getInstance();
			OnDateSetListener date = new OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year,
						int monthOfYear, int dayOfMonth) {

					// monthOfYear is zero-based, so month 0 and day 7 give "-01-07" after the
					// year.
					String dateString = String.format("%d-%02d-%02d", year,
							monthOfYear + 1, dayOfMonth);

					// Overwrites the whole field, so picking a date again drops any time appended
					// earlier.
					if (starttime == 0)
						tv_start.setText(dateString);
					else
						tv_end.setText(dateString);

					// Opens the time picker straight away so the date and the time are chosen in
					// one pass.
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
					// Zero-padded 24-hour text: hour 9 and minute 5 give "09:05".
					String dateString = String.format("%02d:%02d", hourOfDay,
							minute);

					if (starttime == 0) {
						// Appends only while the field has no colon, that is while it holds a bare
						// date. If the time dialog is dismissed, the field keeps only the date,
						// which still passes the non-empty check in onClick.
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
			// true selects the 24-hour picker, matching the hour format above.
			dialog = new TimePickerDialog(this, time,
					cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE),
					true);
			break;
		}
		return dialog;
	}

	/*
	 * 设置这个商户的积分兑换活动
	 */
	private void setIntegralSales() {
		// The shared flag is refreshed on every submission; when offline nothing is sent and only
		// a toast appears.
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);
		if (Constant.NET_STATUS) {
			// Each entry is a name/value pair; "fun" names the server function and the others
			// carry the form text as typed.
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] methodParam = { "fun", "setIntegralSales" };
			String[] sellerParam = { "seller_id", MyApplication.user.id };
			String[] startParam = { "start_time", tv_start.getText().toString() };
			String[] endParam = { "end_time", tv_end.getText().toString() };
			String[] conversionParam = { "conversion", tv_discount.getText().toString() };
			String[] remarkParam = { "remark", et_remark.getText().toString() };
			String[] titleParam = { "title", tv_title.getText().toString() };

			params.add(methodParam);
			params.add(sellerParam);
			params.add(startParam);
			params.add(endParam);
			params.add(conversionParam);
			params.add(remarkParam);
			params.add(titleParam);
			// Touches outside the dialog do not close it, but back does; the callback dismisses
			// it.
			progressDialog = ProgressDialog.show(this, null, "正在加载", false);
			progressDialog.setCancelable(true);
			new HttpConnection().get(Constant.URL, params,
					setIntegralSales_callbackListener);
		} else {
			Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}
	}

	private ProgressDialog progressDialog = null;
	/**
	 * As a field initializer this exists from construction, before any tap can reach
	 * setIntegralSales.
	 */
	private CallbackListener setIntegralSales_callbackListener = new HttpConnection.CallbackListener() {

		@Override
		public void callBack(String result) {
			Log.d("返回数据", result);
			// Clearing the reference stops a later callback from dismissing the dialog a second
			// time.
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}

			// A "fail" reply only closes the dialog: no toast is shown and the form stays filled.
			if (!result.equals("fail")) {

				mGoodsListObject = JSON.parseObject(result,
						GoodsListObject.class);
				list = mGoodsListObject.response;

				if (mGoodsListObject.meta.getMsg().equals("OK")) {

					Toast.makeText(AddIntegralSalesActivity.this, "添加成功",
							Toast.LENGTH_LONG).show();

					// On success the list screen is started anew and this one finished, as the
					// back paths do.
					Intent mIntent = new Intent(AddIntegralSalesActivity.this,
							IntegralSalesActivity.class);
					AddIntegralSalesActivity.this.startActivity(mIntent);

					AddIntegralSalesActivity.this.finish();

				} else {
					Toast.makeText(AddIntegralSalesActivity.this, "添加失败",
							Toast.LENGTH_LONG).show();
				}
			}

		}
	};

}
