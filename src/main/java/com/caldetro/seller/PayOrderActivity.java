/*
 * Shows the activity_payorder layout and nothing else; it has no fields, listeners or requests.
 */
package com.caldetro.seller;

import android.app.Activity;
import android.os.Bundle;

public class PayOrderActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payorder);
    }
}
