/*
 * Seller home screen: on each resume it reloads the seller's profile from the server, stores the
 * first record as the app-wide user, and then fires two count requests and an avatar download
 * whose callbacks fill the name, points, totals and the six order buttons. At creation it also
 * starts the shared location client and asks for ads once. When ads come back it builds one image
 * page and one dot per ad. A scheduled task started in onStart and stopped in onStop advances the
 * pager every seven seconds through the main-thread handler. Each of the six order buttons opens
 * its screen only for a seller whose states is "1".
 */
package com.caldetro.seller;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.caldetro.seller.model.ADListObject;
import com.caldetro.seller.model.AdObject;
import com.caldetro.seller.model.OrderNumListObject;
import com.caldetro.seller.model.OrderNumObject;
import com.caldetro.seller.model.SellerListObject;
import com.caldetro.seller.model.SellerObject;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bravevik.seller.download.DownloadImage;
import com.bravevik.seller.download.DownloadImageMode;
import com.bravevik.seller.http.HttpConnection;
import com.bravevik.seller.utils.Constant;
import com.bravevik.seller.utils.Utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class DemoActivity extends Activity implements View.OnClickListener{

	/**
	 * Recreated in each onStart and shut down in onStop, because an executor that has been shut
	 * down accepts no further tasks.
	 */
	private ScheduledExecutorService scheduleExecutorService;
	/**
	 * Downloader for the ad images only; the avatar goes through the application-wide
	 * MyApplication.downloadImage instead.
	 */
	private DownloadImage downloadImage = new DownloadImage();
	private ViewPager vp_mainadv;
	/**
	 * Index of the page the carousel shows. ScrollTask writes it on the executor thread, and
	 * MyPageChangeListener writes it when the page changes, so auto-scroll continues from wherever
	 * the user left off.
	 */
	private int currentItem = 0;
	private FrameLayout ty_guanggao;
	/**
	 * Ads from the last getad response; MyAdapter sizes the pager from this list while pages come
	 * from imgViews, so the two must stay the same length.
	 */
	private  ArrayList<AdObject> adlist = new ArrayList<AdObject>();
	private ArrayList<ImageView> imgViews = new ArrayList<ImageView>();
	private LinearLayout dot;
	/**
	 * One indicator dot per ad, in the same order as the pages.
	 */
	private ImageView[] tips = null;
	/**
	 * Seller records from getSellerInfo; only element 0 is read, by the callback and by setAvatar.
	 */
	private ArrayList<SellerObject> list = new ArrayList<SellerObject>();
	private ArrayList<SellerObject> countlist = new ArrayList<SellerObject>();

	private TextView tv_shoporder;
	private TextView tv_random;
	private TextView tv_reserve;
	private TextView tv_out;
	private TextView tv_return;
	private TextView tv_withdraw;
	private ImageView img_avatar;
	private TextView tv_name;
	private TextView tv_integrals;
	private TextView tv_count1;
	private TextView tv_count2;
	private TextView tv_count3;
	private TextView tv_count4;
	private TextView tv_comment;
	private TextView img_news;
	
	private ProgressDialog progressDialog = null;

	private LocationClient mLocationClient;
	private SellerListObject mSellerListObject;
	private SellerListObject mCountListObject;
	private ArrayList<OrderNumObject> listNum = new ArrayList<OrderNumObject>();
	private OrderNumListObject mOrderNumListObject;
	private ADListObject mADListObject;
	
	  @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_demo);
	        
	    
	        
	        
	        // Location is set up before the views. initView then calls getad, which reads
	        // MyApplication.user, so the ad request uses the user held by the application at
	        // creation rather than the one refreshed in onResume.
	        initLoc();
	        initView();
	        initListnner();
	        
	    }
	private void initView(){
		
		ty_guanggao = (FrameLayout) findViewById(R.id.ty_guanggao);
		
		tv_shoporder = (TextView) findViewById(R.id.tv_shoporder);
		tv_random = (TextView) findViewById(R.id.tv_random);
		tv_reserve = (TextView) findViewById(R.id.tv_reserve);
		tv_out = (TextView) findViewById(R.id.tv_out);
		tv_return = (TextView) findViewById(R.id.tv_return);
		tv_withdraw = (TextView) findViewById(R.id.tv_withdraw);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_integrals = (TextView) findViewById(R.id.tv_integrals);
		img_avatar = (ImageView) findViewById(R.id.img_avatar);
		tv_count1 = (TextView) findViewById(R.id.tv_count1);
		tv_count2 = (TextView) findViewById(R.id.tv_count2);
		tv_count3 = (TextView) findViewById(R.id.tv_count3);
		tv_count4 = (TextView) findViewById(R.id.tv_count4);
		tv_comment = (TextView) findViewById(R.id.tv_comment);
		img_news = (TextView) findViewById(R.id.img_news);
	
		getad();
	}
	@Override 
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, so profile, counts and avatar are reloaded each
		// time, not only at creation.
		refresh();
		

	}
	private void initListnner(){
		tv_shoporder.setOnClickListener(this);
		tv_random.setOnClickListener(this);
		tv_reserve.setOnClickListener(this);
		tv_out.setOnClickListener(this);
		tv_return.setOnClickListener(this);
		tv_withdraw.setOnClickListener(this);
		// img_news triggers refresh rather than opening a screen; see onClick.
		img_news.setOnClickListener(this);
		
	}
	/**
	 *  设置定位参数
	 */
	private void InitLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("gcj02");// 坐标类型为gcj02
		option.setScanSpan(1000);// 设置发起定位请求的间隔时间为1000ms
		// Asks the location SDK to include an address in each result, not just coordinates.
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
	}
	/**
	 * 开启定位服务
	 */
	private void initLoc() {

		// Reuses the client held by MyApplication instead of making one, so the options set here
		// apply to that shared client.
		mLocationClient = ((MyApplication) getApplication()).mLocationClient;
		// Options go in before start() so the first request already uses them.
		InitLocation();
		mLocationClient.start();
		// Prints the static address and city fields as they stand right after start(); this line
		// does not wait for a new result.
		System.out.println("获取到的定位信息是：" + MyApplication.address + "-----城市：" + MyApplication.city);
	}
	/**
	 * 网络申请，获取商家信息
	 */
	private void getSellerInfo(){
		// Refreshes the shared network flag before every request; when it is false no request is
		// sent and only a toast is shown.
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);
		if(Constant.NET_STATUS){
			ArrayList<String[]> params = new ArrayList<String[]>();
			// Each request is a list of name-value pairs; the fun entry picks the server function
			// and the rest are its arguments.
			String[] fun = new String[] { "fun", "getSellerInfo" };
			String[] id = new String[] { "id", MyApplication.user.id};
			params.add(fun);
			params.add(id);
	
			// The dialog stays up until the callback dismisses it; making it cancelable lets the
			// user close it if no response comes.
			progressDialog=ProgressDialog.show(this, null, "正在加载",false);
			progressDialog.setCancelable(true);
			new HttpConnection().get(Constant.URL, params, getSellerInfo_callbackListener);

		}else{

			Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * 商家信息接口回调
	 */
	private HttpConnection.CallbackListener getSellerInfo_callbackListener = new HttpConnection.CallbackListener() {


		@Override
		public void callBack(String result) {
			Log.d("返回数据", result);
			if(progressDialog!=null)
			{
				progressDialog.dismiss();
				progressDialog = null;
			}
			// The string "fail" marks a failed request; anything else is parsed as JSON with a
			// meta status and a response list.
			if(!result.equals("fail")){
				mSellerListObject = JSON.parseObject(result, SellerListObject.class);
				list = mSellerListObject.response;
				
				if(mSellerListObject.meta.getMsg().equals("OK")){
					if(list.size()>0){
						// The first record replaces the app-wide user, so the two count requests
						// below and later states checks in onClick use the fresh id and status.
						MyApplication.user = list.get(0);

						tv_name.setText(list.get(0).name);
						tv_integrals.setText(list.get(0).integral);
						// Both count requests and the avatar load start only after the profile
						// succeeds, since they read the seller's id and picture from it.
						getSellerOrderNum();
						getSellerOrderNums();
						setAvatar();
						

					}else{
						Toast.makeText(DemoActivity.this, "数据获取错误", Toast.LENGTH_LONG).show();
					}
				}else{
					Toast.makeText(DemoActivity.this, "数据获取错误", Toast.LENGTH_LONG).show();
				}
			}else{

				Toast.makeText(DemoActivity.this, "数据获取错误", Toast.LENGTH_LONG).show();
			}
		}

	};
	private void setAvatar(){
		// A null or empty seller_pic falls back to the bundled default picture instead of starting
		// a download.
		if(list.get(0).seller_pic!=null&&!list.get(0).seller_pic.equals("")){

			MyApplication.downloadImage.addTask(list.get(0).seller_pic,img_avatar,
					new DownloadImage.ImageCallback() {
				// Both callback forms do the same thing: a non-null bitmap becomes the avatar's
				// background, and a null one leaves the current background in place.
				@Override
				public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
					if (imageBitmap != null) {
						Drawable drawable = new BitmapDrawable(imageBitmap);
						img_avatar.setBackgroundDrawable(drawable);
					}
				}


				@Override
				public void imageLoaded(Bitmap imageBitmap, DownloadImageMode callBackTag) {
					if (imageBitmap != null) {
						Drawable drawable = new BitmapDrawable(imageBitmap);
						img_avatar.setBackgroundDrawable(drawable);
					}
				}
			});

		}else{
			img_avatar.setBackgroundResource(R.drawable.u11);
		}
		MyApplication.downloadImage.doTask();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//已预约单
		case R.id.tv_reserve:
			// Only states "1" opens the screen; any other value shows a toast saying the seller's
			// information is still under review. The same check guards each order button below.
			if(MyApplication.user.states.equals("1")){
				Intent intent = new Intent(DemoActivity.this,ReserveOrderActivity.class);
				startActivity(intent);
			}else{
				Toast.makeText(DemoActivity.this,"商家信息正在审核中，请耐心等待！" , Toast.LENGTH_LONG).show();	
			}
			break;

			//刷新
		case R.id.img_news:
			refresh();
			break;
			//已出单
		case R.id.tv_out:
			if(MyApplication.user.states.equals("1")){
				Intent intent = new Intent(DemoActivity.this,OutOrderActivity.class);
				startActivity(intent);
			}else{
				Toast.makeText(DemoActivity.this,"商家信息正在审核中，请耐心等待！" , Toast.LENGTH_LONG).show();	
			}
			break;
			//商城订单
		case R.id.tv_shoporder:
			if(MyApplication.user.states.equals("1")){
				Intent intent = new Intent(DemoActivity.this,ShopOrderActivity.class);
				startActivity(intent);
			}else{
				Toast.makeText(DemoActivity.this,"商家信息正在审核中，请耐心等待！" , Toast.LENGTH_LONG).show();	
			}
			break;
			//已配送
		case R.id.tv_random:
			if(MyApplication.user.states.equals("1")){
				Intent intent = new Intent(DemoActivity.this,RandomOrderActivity.class);
				startActivity(intent);
			}else{
				Toast.makeText(DemoActivity.this,"商家信息正在审核中，请耐心等待！" , Toast.LENGTH_LONG).show();	
			}
			break;
			//退单
		case R.id.tv_return:
			if(MyApplication.user.states.equals("1")){
				Intent intent = new Intent(DemoActivity.this,ReturnsActivity.class);
				startActivity(intent);
			}else{
				Toast.makeText(DemoActivity.this,"商家信息正在审核中，请耐心等待！" , Toast.LENGTH_LONG).show();	
			}
			break;
			//提现
		case R.id.tv_withdraw:
			if(MyApplication.user.states.equals("1")){
				Intent intent = new Intent(DemoActivity.this,WithDrawActivity.class);
				startActivity(intent);
			}else{
				Toast.makeText(DemoActivity.this,"商家信息正在审核中，请耐心等待！" , Toast.LENGTH_LONG).show();	
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 网络请求，获取广告
	 */
	private void getad(){
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);
		if(Constant.NET_STATUS){
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] fun = new String[] { "fun", "getSellerAdInfo" };
			// type is sent as the fixed value 16; city and seller_id come from MyApplication.user
			// at the time of the call.
			String[] type = new String[] { "type", "16"};
			String[] city = new String[] { "city", MyApplication.user.geo_position};

			String[] seller_id = new String[] { "seller_id", MyApplication.user.id};


			params.add(fun);
			params.add(type);
			params.add(city);
			params.add(seller_id);

			new HttpConnection().get(Constant.URL, params, getad_callbackListener);

		}else{
			Toast.makeText(DemoActivity.this, "请检查网络连接！", Toast.LENGTH_LONG).show();

		}
	}
	/**
	 * 获取广告的回调
	 */
	private HttpConnection.CallbackListener getad_callbackListener = new HttpConnection.CallbackListener() {

		@Override
		public void callBack(String result) {
			Log.d("返回数据", result);
			// On "fail" nothing on screen changes and no toast is shown.
			if(!result.equals("fail")){
				mADListObject = JSON.parseObject(result, ADListObject.class);
				adlist = mADListObject.getResponse();
				//有广告返回
				
				if(adlist.size()>0){
					ty_guanggao.setVisibility(View.VISIBLE);
					
		
				
					// Page i shows ad i: imgViews and adlist are filled in the same order in this
					// one loop.
					for (int i = 0; i < adlist.size(); i++) 
					{		 
						ImageView imgView = new ImageView(DemoActivity.this);
						imgView.setClickable(true);
						imgView.setScaleType(ImageView.ScaleType.FIT_XY);
						// The bitmap arrives through a callback. The URL form also tags the view
						// with the image URL, and the other form tags it with an empty string.
						downloadImage.addTask(adlist.get(i).pic, imgView, new DownloadImage.ImageCallback() {
							@Override
							public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
								if (imageBitmap != null) {
									imgView.setImageBitmap(imageBitmap);
									imgView.setTag(imageUrl);
								}
							}


							@Override
							public void imageLoaded(Bitmap imageBitmap,DownloadImageMode callBackTag) {
								if (imageBitmap != null) 
								{
									imgView.setImageBitmap(imageBitmap);
									imgView.setTag("");
								}
							}
						});
						downloadImage.doTask();
						// Copied into final locals so each page's click listener keeps its own
						// ad's link and name.
						final String url = adlist.get(i).url;
						final String title = adlist.get(i).name;
						imgView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent mIntent = new Intent(DemoActivity.this, HomeAdActivity.class);
								mIntent.putExtra("url", url);
								mIntent.putExtra("title",title);
								startActivity(mIntent);

							}
						});
						imgViews.add(imgView);
					}
					
					
					
					// The pager is wired only when ads exist, so vp_mainadv stays null otherwise
					// and ScrollTask does nothing.
					vp_mainadv = (ViewPager)findViewById(R.id.viewPager);
					vp_mainadv.setAdapter(new MyAdapter());
					vp_mainadv.setOnPageChangeListener(new MyPageChangeListener());
					initDot();
					// Highlights the first dot to match page 0, which the pager shows first.
					setDotSelected(0);
	//无广告返回
				}else{
					ty_guanggao.setVisibility(View.GONE);
				}
			}
		}
	};
	
	/**
	 * Serves the prebuilt ImageViews; pages are never created here, only attached and detached.
	 */
	public class MyAdapter extends PagerAdapter 
	{
		@Override
		public int getCount() 
		{
			return adlist.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) 
		{
			// instantiateItem returns the page view itself as its key, so identity comparison is
			// enough.
			return arg0 == arg1;
		}

		/**
		 * Adds the prebuilt view for this position to the pager and uses that same view as the
		 * page key.
		 */
		@Override
		public Object instantiateItem(View container, int position) 
		{
			((ViewPager) container).addView(imgViews.get(position));
			return imgViews.get(position);
		}

		/**
		 * Detaching is enough; the view stays in imgViews and is reattached when the page comes
		 * back into range.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View)object);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		/**
		 * Returning null means no adapter state is saved, and restoreState has nothing to read.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {

		}

		@Override
		public void finishUpdate(View arg0) {

		}
	}
	/**
	 * Scheduled from onStart. It only computes the next index and leaves the page change to
	 * handler, because views must be touched on the UI thread.
	 */
	private class ScrollTask implements Runnable {

		public void run() {
			// 广告未到或没有广告时，这一次不轮播，任务照常排下一次
			if (vp_mainadv == null) {
				return;
			}
			// With 3 ad pages, currentItem 2 becomes 3, reaches imgViews.size() and wraps to 0, so
			// the carousel loops back to the first ad.
			synchronized (vp_mainadv) {
				System.out.println("currentItem: " + currentItem);
				currentItem++;
				if (currentItem >= imgViews.size()) {
					currentItem = 0;
				}
				handler.obtainMessage().sendToTarget();
			}
		}
	}
	/**
	 * Created on the main thread along with the activity, so handleMessage runs there and may
	 * change the pager. The message carries no data; the index is read from currentItem.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			vp_mainadv.setCurrentItem(currentItem);
		}
	};

	private Handler updateHandler = new Handler(){  
		public void handleMessage(Message msg) {
		}
	};

	/**
	 * Adds one 16-by-16-pixel dot per ad to the dot row, with 3 pixels of margin on each side.
	 */
	private void initDot() {
		dot = (LinearLayout) findViewById(R.id.dot);
		LinearLayout.LayoutParams layoutParams;
		tips = new ImageView[adlist.size()];
		for (int i = 0; i < tips.length; i++) {
			ImageView mImageView = new ImageView(this);
			tips[i] = mImageView;

			layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(16, 16));
			layoutParams.rightMargin = 3;
			layoutParams.leftMargin = 3;
			dot.addView(mImageView, layoutParams);
		}

	}
	/**
	 * 设置小点的选中
	 */
	private void setDotSelected(int selectItems) 
	{
		// tips is null until ads have arrived, so calls made before then change nothing.
		if (tips != null) 
		{
			for (int i = 0; i < tips.length; i++) 
			{
				// Only the dot at selectItems gets point_select; every other dot is reset to
				// point, so exactly one dot is lit.
				if (i == selectItems) 
				{
					tips[i].setBackgroundResource(R.drawable.point_select);
				} 
				else 
				{
					tips[i].setBackgroundResource(R.drawable.point);
				}
			}
		}
	}
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int arg0){
			// Swipes and auto-scroll both land here, so currentItem follows the visible page and
			// the next ScrollTask run moves on from it.
			currentItem = arg0;
			setDotSelected(arg0);
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2){
			
		}
		@Override
		public void onPageScrollStateChanged(int arg0){

		}


	}
	public void onDestory(){
		vp_mainadv = null;
		handler.removeCallbacks(new ScrollTask());
		adlist = null;
		handler = null;
		imgViews = null;
		System.gc();
		super.onDestroy();
	}

	@Override  
	protected void onStart()   
	{  
		// A fresh executor each time, since the one from the last onStop is already shut down; the
		// first scroll comes after 1 second, then one every 7 seconds.
		scheduleExecutorService = Executors.newSingleThreadScheduledExecutor();  
		scheduleExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 7, TimeUnit.SECONDS);  
		super.onStart();  
	}  
	@Override  
	protected void onStop()   
	{  
		// Stops the periodic scroll while the screen is hidden; by default a scheduled executor
		// runs no further periodic runs once shut down.
		scheduleExecutorService.shutdown();  
		super.onStop();  
	}  
	private void getSellerOrderNum(){
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);
		if(Constant.NET_STATUS){
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] fun = new String[] { "fun", "getSellerOrderNum" };
			// The seller id comes from MyApplication.user, which the profile callback has just
			// replaced.
			String[] id = new String[] { "seller_id", MyApplication.user.id};
			params.add(fun);
			params.add(id);
	

			new HttpConnection().get(Constant.URL, params, getSellerOrderNum_callbackListener);

		}else{

			Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * 获取订单数目接口回调
	 */
	private HttpConnection.CallbackListener getSellerOrderNum_callbackListener = new HttpConnection.CallbackListener() {


		@Override
		public void callBack(String result) {
			Log.d("返回数据", result);			
			if(!result.equals("fail")){
				// The counts are parsed with the seller record class; fields a1 to a5 hold them as
				// strings.
				mCountListObject = JSON.parseObject(result, SellerListObject.class);
				countlist = mCountListObject.response;

				if(mCountListObject.meta.getMsg().equals("OK")){
					if(countlist.size()>0){

						// a1 and a3 are shown as sent; a2, a4 and a5 are rounded below.
						tv_count1.setText(countlist.get(0).a1);
						tv_count3.setText(countlist.get(0).a3);	
							// An empty string shows 0. Otherwise the value is rounded half up to
							// two places, so "3.456" shows 3.46 and "7" shows 7.0, because
							// Double.toString prints a decimal part.
							if(countlist.get(0).a2.equals("")){
								tv_count2.setText("0");
							}else{
								double a2 = Double.valueOf(countlist.get(0).a2);
								BigDecimal b2 = new BigDecimal(a2);
								double f2 = b2.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue(); 
								tv_count2.setText(Double.toString(f2));
								
							}
							
							if(countlist.get(0).a4.equals("")){
								tv_count4.setText("0");
							}else{
								double a4 = Double.valueOf(countlist.get(0).a4);
								BigDecimal b4 = new BigDecimal(a4);
								double f4 = b4.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue(); 
								tv_count4.setText(Double.toString(f4));
							}
							
							// a5 follows the same rule as a2 but goes to the comment field rather
							// than a count.
							if(countlist.get(0).a5.equals("")){
								tv_comment.setText("0");
							}else{
								double a5 = Double.valueOf(countlist.get(0).a5);
								BigDecimal b5 = new BigDecimal(a5);
								double f5 = b5.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue(); 
								tv_comment.setText(Double.toString(f5));
							}

					}else{
						Toast.makeText(DemoActivity.this, "数据获取错误", Toast.LENGTH_LONG).show();
					}
				}else{
					Toast.makeText(DemoActivity.this, "数据获取错误", Toast.LENGTH_LONG).show();
				}
			}else{

				Toast.makeText(DemoActivity.this, "数据获取错误", Toast.LENGTH_LONG).show();
			}
		}

	};
	private void getSellerOrderNums(){
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);
		if(Constant.NET_STATUS){
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] fun = new String[] { "fun", "getSellerOrderNums" };
			String[] id = new String[] { "seller_id", MyApplication.user.id};
			params.add(fun);
			params.add(id);
	

			new HttpConnection().get(Constant.URL, params, getSellerOrderNums_callbackListener);

		}else{

			Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * 获取一些订单数目列表
	 */
	private HttpConnection.CallbackListener getSellerOrderNums_callbackListener = new HttpConnection.CallbackListener() {


		@Override
		public void callBack(String result) {
			Log.d("返回数据", result);			
			if(!result.equals("fail")){
				mOrderNumListObject = JSON.parseObject(result, OrderNumListObject.class);
				listNum = mOrderNumListObject.response;

				if(mOrderNumListObject.meta.getMsg().equals("OK")){
					// Only element 0 of the response is read. Most buttons show two counts joined
					// by a slash, so 3 and 5 become "3/5"; the random and return buttons show a
					// single value.
					tv_out.setText(listNum.get(0).is_deliver+"/"+listNum.get(0).is_deliver1);
					tv_reserve.setText(listNum.get(0).is_appointment+"/"+listNum.get(0).is_appointment1);
					tv_shoporder.setText(listNum.get(0).is_order+"/"+listNum.get(0).is_order1);
					tv_random.setText(listNum.get(0).is_pay1);
					tv_return.setText(listNum.get(0).is_return);
					tv_withdraw.setText(listNum.get(0).is_withdraw+"/"+listNum.get(0).is_withdraw1);
				

				}else{
					Toast.makeText(DemoActivity.this, "数据获取错误", Toast.LENGTH_LONG).show();
				}
			}else{

				Toast.makeText(DemoActivity.this, "数据获取错误", Toast.LENGTH_LONG).show();
			}
		}

	};
	/**
	 * 刷新商家信息
	 */
	public void refresh(){
		// Public entry point used by onResume and the img_news button; every refresh chain starts
		// with the profile request.
		getSellerInfo();

	}
	
}
