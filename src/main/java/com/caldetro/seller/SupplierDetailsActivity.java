/*
 * Only shows the supplier details layout; it loads no data and sets no listeners.
 */
package com.caldetro.seller;

import android.app.Activity;
import android.os.Bundle;

//供货商明细
public class SupplierDetailsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supplierdetails);
        
    }


}
