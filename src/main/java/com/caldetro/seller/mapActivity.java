/*
 * Fills the city and address fields from MyApplication and starts the application's shared
 * LocationClient, with this screen as a listener. Each location fix updates the coordinate label,
 * and when the fix carries an address it also updates both fields. The geocode button commits the
 * typed address together with the latest coordinates.
 */
package com.caldetro.seller;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

/**
 * 选择地址：显示当前定位和地址，确定后写入 MyApplication.address、app_latitude1 和
 * app_longitude1，以结果码 1003 返回
 */
public class mapActivity extends Activity implements View.OnClickListener, BDLocationListener {
	private EditText city, geocodekey;
	private TextView labtt;
	private LocationClient mLocationClient;
	/**
	 * Seeded from the shared coordinates, so confirming before any fix arrives writes the previous
	 * values back unchanged.
	 */
	private double latitude = MyApplication.app_latitude1, longitude = MyApplication.app_longitude1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		city = (EditText) findViewById(R.id.city);
		geocodekey = (EditText) findViewById(R.id.geocodekey);
		labtt = (TextView) findViewById(R.id.labtt);
		city.setText(MyApplication.city);
		geocodekey.setText(MyApplication.address);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_location).setOnClickListener(this);
		findViewById(R.id.geocode).setOnClickListener(this);
		mLocationClient = ((MyApplication) getApplication()).mLocationClient;
		mLocationClient.registerLocationListener(this);
		mLocationClient.start();
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// A fix can arrive after the screen has started finishing; it is dropped in that case.
		if (isFinishing()) {
			return;
		}
		latitude = location.getLatitude();
		longitude = location.getLongitude();
		labtt.setText("当前位置：" + latitude + "，" + longitude);
		// Coordinates are always taken, but city and address are replaced only when the fix
		// carries an address, so a fix without one keeps what the user typed.
		if (location.getAddrStr() != null) {
			city.setText(location.getCity());
			geocodekey.setText(location.getAddrStr());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_location:
			mLocationClient.start();
			break;
		case R.id.geocode:
			MyApplication.address = geocodekey.getText().toString();
			MyApplication.app_latitude1 = latitude;
			MyApplication.app_longitude1 = longitude;
			setResult(1003);
			finish();
			break;
		default:
			break;
		}
	}
}
