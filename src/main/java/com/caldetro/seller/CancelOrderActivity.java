/*
 * Only shows the activity_cancelorder layout; it keeps no state and sets no listeners.
 */
package com.caldetro.seller;

import android.app.Activity;
import android.os.Bundle;

public class CancelOrderActivity extends Activity{

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_cancelorder);
	}
	
}
