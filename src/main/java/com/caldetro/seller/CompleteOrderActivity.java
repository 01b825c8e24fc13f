/*
 * Shows the activity_completeorder layout and nothing more; it loads no data and handles no input.
 */
package com.caldetro.seller;

import android.app.Activity;
import android.os.Bundle;

public class CompleteOrderActivity extends Activity{

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_completeorder);
	}
}
