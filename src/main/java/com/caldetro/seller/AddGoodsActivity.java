package com.caldetro.seller;

import android.app.Activity;
import android.os.Bundle;

/**
 * 添加商品
 */
public class AddGoodsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addgoods);
	}
}
