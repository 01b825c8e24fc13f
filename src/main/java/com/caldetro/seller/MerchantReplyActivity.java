/*
 * Shows the merchant reply layout and does nothing beyond inflating it.
 */
package com.caldetro.seller;

import android.app.Activity;
import android.os.Bundle;

/**
 * 商家回复
 * 
 * 
 */
public class MerchantReplyActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merchantreply);

	}
}
