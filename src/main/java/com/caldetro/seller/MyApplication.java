/*
 * Keeps process-wide state in static fields that activities read and write directly, such as the
 * logged-in seller, the seller role, the push registration id and the last location. On startup it
 * initializes the Baidu map SDK, creates one LocationClient and registers a listener on it;
 * activities such as LoginActivity configure and start that client. Each location update then
 * overwrites the latitude, longitude, address and city statics, so readers always see the latest
 * fix and never a history of fixes.
 */
package com.caldetro.seller;

import android.app.Application;
import android.util.Log;
import android.widget.TextView;

import com.caldetro.seller.model.SellerObject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.GeofenceClient;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.bravevik.seller.download.DownloadImage;

/**
 * Application的一个子类，用于保存全局信息
 * 
 */

public class MyApplication  extends Application  {
	private static final String TAG = "MyApplication";
    /**
     * Assigned in onCreate, so once the process has started getInstance returns the running
     * Application object.
     */
    public static MyApplication instance;
	public GeofenceClient mGeofenceClient;
	public static String  address;
	public static String type="1";
	public static String type1="1";
	public static String type2="1";
	public static String city="";
	public static String cityid="";
	public static double app_longitude=0.0;
	public static double app_latitude=0.0;
	public static String RegistrationIds="";
	public static  double app_longitude1=0.0;
	public static  double app_latitude1=0.0;
	/**
	 * One shared DownloadImage created when the class loads, for use by any screen.
	 */
	public static DownloadImage downloadImage = new DownloadImage();
	public LocationClient mLocationClient;
	public TextView mLocationResult;
	public MyLocationListener mMyLocationListener;
	/**
	 * Starts as an empty SellerObject and is replaced by the first seller of each successful login
	 * reply.
	 */
	public static SellerObject user =new SellerObject();
	public static int sellerrole=0;//0是普通商家，1是分店
	public static String RegistrationId="";
	public static String webkey_id="";
	public static String baiduios_user="";//IOS百度用户
	public static String baiduios_seller="";//IOS百度商家
	public static String baiduandr_user="";//安卓百度用户
	public static String baiduandr_seller="";//安卓百度商家
	public static String geotable_id="";
	public static String baiduyun="";

	public static String zfb_key="";
	public static String zfb_mek="";


	public static String jpush_user="";//推送用户ID
	public static String master_secret_u="";//推送用户SECRET

	public static String jpush_seller="";//推送商家ID
	public static String master_secret_s="";//推送商家SECRET

	public static String erweim="";
	public static String iphone_id="";
	public static String android_id="";
	public static String Extras="";

	public static String billtype="";

	/**
	 * Synchronized, so concurrent callers that find instance null do not both construct an object.
	 */
	public static synchronized MyApplication getInstance() {

		if(null == instance) {
			instance = new MyApplication();
		}
		return instance;
	}
	@Override
	public void onCreate() {
		Log.d(TAG, "[MyApplication] onCreate");
		super.onCreate();
		// Set before the SDK and the location client are created, so getInstance works during the
		// rest of startup.
		instance = this;
		SDKInitializer.initialize(this);
		 // Created from the application context so that the client outlives any single activity;
		 // LoginActivity reaches it through this field.
		 mLocationClient = new LocationClient(getApplicationContext());     //声明LocationClient类
		 mMyLocationListener = new MyLocationListener();
		 mLocationClient.registerLocationListener( mMyLocationListener );    //注册监听函数
	}

	/**
	 * 实现定位回调监听
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			//Receive Location
			StringBuffer sb = new StringBuffer(256);
			sb.append("time : ");
			sb.append(location.getTime());
			sb.append("\nerror code : ");
			sb.append(location.getLocType());
			sb.append("\nlatitude : ");
			sb.append(location.getLatitude());
			// Coordinates are stored on every callback, whatever the error code, so a failed fix
			// can overwrite a good one.
			app_latitude=location.getLatitude();
			sb.append("\nlontitude : ");
			sb.append(location.getLongitude());
			app_longitude=location.getLongitude();
			sb.append("\nradius : ");
			sb.append(location.getRadius());
			// Address and city are taken from every update; the GPS and network branches below
			// assign the same address value again.
			address=location.getAddrStr();
			city=location.getCity();
			// The extra GPS or network details only go into the log text, except for the repeated
			// address assignment.
			if (location.getLocType() == BDLocation.TypeGpsLocation){
				sb.append("\nspeed : ");
				sb.append(location.getSpeed());
				sb.append("\nsatellite : ");
				sb.append(location.getSatelliteNumber());
				sb.append("\ndirection : ");
				sb.append("\naddr : ");
				sb.append(location.getAddrStr());
				address=location.getAddrStr();
				sb.append(location.getDirection());
			} else if (location.getLocType() == BDLocation.TypeNetWorkLocation){
				sb.append("\naddr : ");
				sb.append(location.getAddrStr());
				address=location.getAddrStr();
				//运营商信息
				sb.append("\noperationers : ");
				sb.append(location.getOperators());
			}
			// Updates the text only when some screen has assigned mLocationResult; it is null by
			// default, so nothing is shown otherwise.
			if (mLocationResult != null) mLocationResult.setText(location.getCity());
			Log.i("BaiduLocationApiDem++++++++++++++++++++++++++++++__________________________________________________________________________________________________________))))))))))))))))))))))))))))))))))00000000",sb.toString());
		}
	}
}
