/*
 * Only sets the unfinished-details layout as its content and loads no data.
 */
package com.caldetro.seller;

import android.app.Activity;
import android.os.Bundle;

public class UnfinishedDetailsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unfinisheddetails);
		
	}

}
