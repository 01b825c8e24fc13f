/*
 * Shows a seller's paid and unpaid orders in two tabs, each labelled with a count, above an
 * auto-advancing ad banner. onCreate runs initView, which binds the views and starts the count
 * request and the paid-list request, so the paid tab is the default; it then wires the clicks and
 * requests the ads. Every request is a list of name/value pairs whose "fun" entry selects the
 * server method, is sent with HttpConnection.get to Constant.URL, and is parsed with fastjson in
 * its own callback. Between onStart and onStop a scheduled ScrollTask advances currentItem and
 * posts to handler, which moves the banner pager.
 */
package com.caldetro.seller;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.caldetro.seller.adapter.RandomAdapter;
import com.caldetro.seller.model.ADListObject;
import com.caldetro.seller.model.AdObject;
import com.caldetro.seller.model.OrderListObject;
import com.caldetro.seller.model.OrderObject;
import com.bravevik.seller.download.DownloadImage;
import com.bravevik.seller.download.DownloadImageMode;
import com.bravevik.seller.http.HttpConnection;
import com.bravevik.seller.utils.Constant;
import com.bravevik.seller.utils.Utils;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 随机订单页
 * */
public class RandomOrderActivity extends Activity implements View.OnClickListener{

	private Button btn_back;//返回按钮
	private TextView tv_news;//无数据提示
	private ListView list_randomorder;//订单列表
	private TextView tv_failed;//未付款
	private TextView tv_success;//已付款
	/**
	 * Shared by the order-list callback and the count callback, so it holds whichever of the two
	 * responses was parsed last.
	 */
	private OrderListObject mOrderListObject;//数据类
	/**
	 * Starts empty so the adapter built in initView has a list before any response arrives; each
	 * successful list load replaces it with the response's list.
	 */
	private ArrayList<OrderObject> list = new ArrayList<OrderObject>();//随机订单列表数据集合
	private RandomAdapter mRandomAdapter;//随机订单列表适配器
	/**
	 * Kept so the list callback can dismiss the dialog; it is null whenever no list request is
	 * pending.
	 */
	private ProgressDialog progressDialog = null;//进度对话框
	private FrameLayout ty_guanggao;//广告
	private ViewPager vp_mainadv;
	private LinearLayout dot;
	private DownloadImage downloadImage = new DownloadImage();// 加载图片类
	private ADListObject mADListObject;
	/**
	 * One dot per ad, built by initDot; stays null until ads arrive, which setDotSelected checks.
	 */
	private ImageView[] tips;
	private ScheduledExecutorService scheduleExecutorService;
	/**
	 * Index of the banner page the next scroll tick shows; it wraps to 0 at imgViews.size().
	 */
	private int currentItem = 0;
	/**
	 * Ad data and the image views built from it share indexes: entry n of adlist belongs to view n
	 * of imgViews.
	 */
	private ArrayList<AdObject> adlist = new ArrayList<AdObject>();
	private ArrayList<ImageView> imgViews = new ArrayList<ImageView>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_randomorder);
		// initView must run before initListnner, because the listeners are attached to the views
		// it looks up.
		initView();
		initListnner();
		getad();
	}
	
	private void initView() {
		btn_back = (Button) findViewById(R.id.btn_back);
		tv_news = (TextView) findViewById(R.id.tv_news);
		ty_guanggao = (FrameLayout) findViewById(R.id.ty_guanggao);
		tv_failed = (TextView) findViewById(R.id.tv_failed);
		tv_success = (TextView) findViewById(R.id.tv_success);
		list_randomorder = (ListView) findViewById(R.id.list_randomorder);
		mRandomAdapter = new RandomAdapter(this, list);
		list_randomorder.setAdapter(mRandomAdapter);
		getSellerPayNums();
		getSellerPayOrderList("pay");
	}

	private void initListnner() {
		btn_back.setOnClickListener(this);
		tv_failed.setOnClickListener(this);
		tv_success.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The chosen tab gets the qh_djh background and white text, and the other tab gets qh_djq
		// and black; tv_news is hidden until the new response decides whether to show it.
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.tv_failed:
			tv_news.setVisibility(View.GONE);
			tv_failed.setBackgroundResource(R.drawable.qh_djh);
			tv_success.setBackgroundResource(R.drawable.qh_djq);
			tv_failed.setTextColor(getResources().getColor(R.color.white));
			tv_success.setTextColor(getResources().getColor(R.color.black));
			getSellerPayOrderList("nopay");
			break;
		case R.id.tv_success:
			tv_news.setVisibility(View.GONE);
			tv_success.setBackgroundResource(R.drawable.qh_djh);
			tv_failed.setBackgroundResource(R.drawable.qh_djq);
			tv_success.setTextColor(getResources().getColor(R.color.white));
			tv_failed.setTextColor(getResources().getColor(R.color.black));
			getSellerPayOrderList("pay");
			break;
		default:
			break;
		}
	}
	
	/**
	 * 获取已付款或未付款的订单列表
	 * */
	private void getSellerPayOrderList(String pay) { // 获取随机订单列表
		// The network check is stored in the shared Constant.NET_STATUS before each request; when
		// offline only a toast appears, with no request and no dialog.
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);
		if (Constant.NET_STATUS) {
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] methodParam;
			// Any value other than "nopay" selects the paid-order method, so "pay" lands in the
			// else branch.
			if(pay.equals("nopay")){
				methodParam = new String[] { "fun", "getSellerNoPayOrderList" };
			}else{
				methodParam = new String[] { "fun", "getSellerPayOrderList" };
			}
			String[] sellerParam = new String[] { "seller_id", MyApplication.user.id };
			params.add(methodParam);
			params.add(sellerParam);
			// 显示进度框
			progressDialog = ProgressDialog.show(this, null, "正在加载", false);
			// Cancelable, so the back key can close the dialog while the request keeps running;
			// the callback's null check covers that case.
			progressDialog.setCancelable(true);
			new HttpConnection().get(Constant.URL, params, getSellerPayOrderList_callbackListener);
		} else {
			Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}
	}

	private HttpConnection.CallbackListener getSellerPayOrderList_callbackListener = new HttpConnection.CallbackListener() {
		@Override
		public void callBack(String result) {
			Log.d("返回数据", result);

			// The dialog is dismissed on every outcome, and the field is cleared so a later
			// callback does not dismiss it again.
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}

			if (!result.equals("fail")) {
				mOrderListObject = JSON.parseObject(result, OrderListObject.class);
				// Success requires the meta message to be exactly "OK"; any other message is
				// treated as no data.
				if (mOrderListObject.meta.getMsg().equals("OK")) {
					// The field is replaced rather than appended to, and a new adapter is set over
					// the new list, so the previous tab's rows do not remain.
					list = mOrderListObject.response;
					if (list.size() > 0) {
						tv_news.setVisibility(View.GONE);
						list_randomorder.setVisibility(View.VISIBLE);
						mRandomAdapter = new RandomAdapter(RandomOrderActivity.this, list);
						list_randomorder.setAdapter(mRandomAdapter);
					} else {
						tv_news.setVisibility(View.VISIBLE);
						list_randomorder.setVisibility(View.GONE);
					}

				} else {
					// The tab's list is not shown, so the previous tab's rows go too.
					Toast.makeText(RandomOrderActivity.this, "无数据", Toast.LENGTH_LONG).show();
					tv_news.setVisibility(View.VISIBLE);
					list_randomorder.setVisibility(View.GONE);
				}
			} else {
				// A response of exactly "fail" is handled like a non-OK message: toast, hint
				// shown, list hidden.
				Toast.makeText(RandomOrderActivity.this, "无数据", Toast.LENGTH_LONG).show();
				tv_news.setVisibility(View.VISIBLE);
				list_randomorder.setVisibility(View.GONE);
			}
		}
	};

	private void getad() {
		Constant.NET_STATUS = Utils.getCurrentNetWork(RandomOrderActivity.this);
		if (Constant.NET_STATUS) {
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] methodParam = new String[] { "fun", "getSellerAdInfo" };
			String[] typeParam = new String[] { "type", "23" };
			// City and seller id come from the logged-in user held in MyApplication.user.
			String[] cityParam = new String[] { "city", MyApplication.user.geo_position };
			String[] sellerParam = new String[] { "seller_id", MyApplication.user.id };
			params.add(methodParam);
			params.add(typeParam);
			params.add(cityParam);
			params.add(sellerParam);
			new HttpConnection().get(Constant.URL, params, getad_callbackListener);
		} else {
			Toast.makeText(RandomOrderActivity.this, "请检查网络连接！", Toast.LENGTH_LONG).show();
		}
	}

	private HttpConnection.CallbackListener getad_callbackListener = new HttpConnection.CallbackListener() {
		@Override
		public void callBack(String result) {
			Log.d("返回数据", result);
			// On "fail" nothing changes, so the banner keeps the visibility given by its layout.
			if (!result.equals("fail")) {
				mADListObject = JSON.parseObject(result, ADListObject.class);
				adlist = mADListObject.getResponse();
				if (adlist.size() > 0) {
					ty_guanggao.setVisibility(View.VISIBLE);
					for (int n = 0; n < adlist.size(); n++) {
						// One clickable, stretch-to-fit ImageView per ad, filled asynchronously by
						// DownloadImage.
						final ImageView imgView = new ImageView(RandomOrderActivity.this);
						imgView.setClickable(true);
						imgView.setScaleType(ImageView.ScaleType.FIT_XY);
						downloadImage.addTask(adlist.get(n).pic, imgView, new DownloadImage.ImageCallback() {

							@Override
							public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
								// Both callback forms set the bitmap only when it is non-null, so
								// a failed download leaves that page blank; the tag records the
								// URL, or "" for the mode-based callback.
								if (imageBitmap != null) {
									imgView.setImageBitmap(imageBitmap);
									imgView.setTag(imageUrl);
								}
							}

							@Override
							public void imageLoaded(Bitmap imageBitmap, DownloadImageMode callBackTag) {
								if (imageBitmap != null) {
									imgView.setImageBitmap(imageBitmap);
									imgView.setTag("");
								}
							}
						});
						downloadImage.doTask();
						// Copied into finals so each click listener captures its own ad's link and
						// name, which HomeAdActivity receives as the "url" and "title" extras.
						final String url = adlist.get(n).url;
						final String title = adlist.get(n).name;
						imgView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent mIntent = new Intent(RandomOrderActivity.this, HomeAdActivity.class);
								mIntent.putExtra("url", url);
								mIntent.putExtra("title", title);
								startActivity(mIntent);
							}
						});
						imgViews.add(imgView);
					}

					// The pager is set up only after every image view exists, because getCount
					// uses adlist.size() while instantiateItem indexes imgViews; both lists must
					// keep the same length and order.
					vp_mainadv = (ViewPager) findViewById(R.id.viewPager);
					vp_mainadv.setAdapter(new MyAdapter());
					vp_mainadv.setOnPageChangeListener(new MyPageChangeListener());
					// Dots are built only after the adapter is set, and the first is marked
					// because the pager starts on page 0.
					initDot(); // 初始化圆点
					setDotSelected(0);
				} else {
					ty_guanggao.setVisibility(View.GONE);
				}
			}
		}
	};
	
	public class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Page count follows the ad data list, not the view list.
			return adlist.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page's key object is its ImageView, so identity comparison is enough.
			return arg0 == arg1;
		}

		/**
		 * Adds the prebuilt view for the position and returns it as the key; destroyItem removes
		 * the same view, so it can be added again later.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(imgViews.get(position));
			return imgViews.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, and restoreState ignores what it is given.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}
	}

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
		}
	}

	/**
	 * Created while the activity is being constructed, so handleMessage runs on the main thread,
	 * where the pager may be changed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			vp_mainadv.setCurrentItem(currentItem);
		}
	};

	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	private class ScrollTask implements Runnable {

		@Override
		public void run() {
			// 广告尚未加载时跳过本次滚动
			if (vp_mainadv == null) {
				return;
			}
			// This runs on the executor thread, so it only advances the index and posts a message;
			// the page change itself happens in handler on the thread that created it.
			// 广告未到或没有广告时，这一次不轮播，任务照常排下一次
			if (vp_mainadv == null) {
				return;
			}
			synchronized (vp_mainadv) {
				System.out.println("currentItem: " + currentItem);
				// Example with 3 ad views: currentItem goes 0, 1, 2, then back to 0 on successive
				// ticks.
				currentItem++;
				if (currentItem >= imgViews.size()) {
					currentItem = 0;
				}
				handler.obtainMessage().sendToTarget();
			}
		}
	}

	private void initDot() {
		dot = (LinearLayout) findViewById(R.id.dot);
		// One dot per ad, each 16 by 16 pixels with a 3-pixel margin on the left and right.
		tips = new ImageView[adlist.size()];
		for (int i = 0; i < tips.length; i++) {
			ImageView mImageView = new ImageView(this);
			tips[i] = mImageView;
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(16, 16));
			layoutParams.rightMargin = 3;
			layoutParams.leftMargin = 3;
			dot.addView(mImageView, layoutParams);
		}
	}

	private void setDotSelected(int selectItems) {
		if (tips != null) {
			for (int i = 0; i < tips.length; i++) {
				// Only the selected index gets point_select; every other dot is reset to point, so
				// calling it again moves the highlight.
				if (i == selectItems)
					tips[i].setBackgroundResource(R.drawable.point_select);
				else
					tips[i].setBackgroundResource(R.drawable.point);
			}
		}
	}

	public void onDestory() {
		vp_mainadv = null;
		handler.removeCallbacks(new ScrollTask());
		adlist = null;
		handler = null;
		imgViews = null;
		System.gc();
		super.onDestroy();
	}

	protected void onStart() {
		// A fresh executor is made on each start because the one shut down in onStop cannot be
		// reused; the first tick comes 1 second after start, then one every 7 seconds.
		scheduleExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduleExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 7, TimeUnit.SECONDS);
		super.onStart();
	}

	protected void onStop() {
		// shutdown stops future ticks but lets a tick already running finish.
		scheduleExecutorService.shutdown();
		super.onStop();
	}
	
	/**
	 * 获取支付失败、成功的数量
	 * */
	private void getSellerPayNums() {
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);
		if (Constant.NET_STATUS) {
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] methodParam = new String[] { "fun", "getSellerPayNums" };
			String[] sellerParam = new String[] { "seller_id", MyApplication.user.id };
			params.add(methodParam);
			params.add(sellerParam);
			// Unlike the list request, this one shows no progress dialog.
			new HttpConnection().get(Constant.URL, params, getSellerPayNums_callbackListener);
		} else {
			Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}
	}
	
	private HttpConnection.CallbackListener getSellerPayNums_callbackListener = new HttpConnection.CallbackListener() {
		@Override
		public void callBack(String result) {
			Log.d("返回数据", result);
			if (!result.equals("fail")) {
				mOrderListObject = JSON.parseObject(result, OrderListObject.class);
				ArrayList<OrderObject> list = mOrderListObject.response;// 计数不占用订单列表
				if (mOrderListObject.meta.getMsg().equals("OK")) {
					// Both counts are read from the first element only: state1 labels the failed
					// tab and state2 the success tab; an empty list leaves the labels as they
					// were.
					if(list.size()>0){
						tv_failed.setText("支付失败 "+list.get(0).state1);
						tv_success.setText("支付成功 "+list.get(0).state2);
					}
				}
			}
		}
	};
	
}
