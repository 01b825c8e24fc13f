/*
 * Menu screen that opens IntegralActivity for one of two record categories, passing "0" for
 * rl_seller and "1" for rl_cancle as the "types" extra, while img1 closes the screen.
 */
package com.caldetro.seller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

public class IntegralListActivity extends Activity implements View.OnClickListener {
	private RelativeLayout rl_seller, rl_cancle;
	private Button img1;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integrallist);
		initView();
		initListnner();

	}

	private void initView() {
		rl_seller = (RelativeLayout) findViewById(R.id.rl_seller);
		rl_cancle = (RelativeLayout) findViewById(R.id.rl_cancle);
		img1 = (Button) findViewById(R.id.img1);

	}

	private void initListnner() {
		rl_seller.setOnClickListener(this);
		rl_cancle.setOnClickListener(this);
		img1.setOnClickListener(this);
	}

	/**
	 * All three views share this one listener and are told apart by id.
	 */
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.img1:
			finish();
			break;
		case R.id.rl_seller:
			Intent intent=new Intent(IntegralListActivity.this,IntegralActivity.class);
			// IntegralActivity forwards this value as the isconsumption request parameter.
			intent.putExtra("types", "0");
			startActivity(intent);
			break;
		case R.id.rl_cancle:
			Intent intent2=new Intent(IntegralListActivity.this,IntegralActivity.class);
			intent2.putExtra("types", "1");
			startActivity(intent2);
			break;
		default:
			break;
		}
	}

}
