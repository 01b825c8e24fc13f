/*
 * Shows a seller's orders in four state tabs, with a rotating ad banner above the list. Each load
 * builds name/value pairs for a GET to Constant.URL through HttpConnection, and a listener parses
 * the JSON reply into model objects and updates the views. onCreate loads the ads once. Every
 * onResume reloads the per-tab counts and, through refresh, the tab last chosen, which is kept in
 * MyApplication.type2 so it outlives this activity. Between onStart and onStop a single-thread
 * scheduler advances currentItem, and a main-thread Handler moves the ViewPager to it.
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
import com.caldetro.seller.adapter.OrderAdapter;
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

public class ShopOrderActivity extends Activity implements View.OnClickListener {
	private Button btn_back;
	private TextView tv_outside, tv_reserve, tv_single, tv_pay, tv_news;
	private FrameLayout ty_guanggao;
	private ViewPager vp_mainadv;
	private LinearLayout dot;// 导航小圆点
	/**
	 * Rows of the shown tab; the order callback replaces it with each reply's response list, and a
	 * tab click clears it before the new request.
	 */
	private ArrayList<OrderObject> list = new ArrayList<OrderObject>();
	private OrderAdapter mOrderAdapter;
	private ListView list_order;
	private OrderListObject mOrderListObject;
	private ProgressDialog progressDialog = null;
	private DownloadImage downloadImage = new DownloadImage();
	private ADListObject mADListObject;
	/**
	 * Banner page index, written by ScrollTask on the scheduler thread and read by handler on the
	 * main thread; after each step it lies in 0..imgViews.size()-1.
	 */
	private int currentItem = 0;
	/**
	 * Recreated in every onStart and shut down in onStop, so the banner rotates only while the
	 * activity is started.
	 */
	private ScheduledExecutorService scheduleExecutorService;
	private ArrayList<AdObject> adlist = new ArrayList<AdObject>();
	/**
	 * One dot view per ad, built by initDot; it is null until the ad reply arrives, which is why
	 * setDotSelected checks for null.
	 */
	private ImageView[] tips;
	/**
	 * Banner pages in ad order, so index n shows adlist entry n.
	 */
	private ArrayList<ImageView> imgViews = new ArrayList<ImageView>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_shoporder);
		// initView must run before initListnner, because the listeners are set on the views it
		// looks up; the ad request comes after both because its callback touches ty_guanggao.
		initView();
		initListnner();
		getad();
		
	}

	private void initView() {
		btn_back = (Button) findViewById(R.id.btn_back);
		tv_outside = (TextView) findViewById(R.id.tv_outside);
		tv_reserve = (TextView) findViewById(R.id.tv_reserve);
		tv_single = (TextView) findViewById(R.id.tv_single);
		tv_pay = (TextView) findViewById(R.id.tv_pay);
		tv_news = (TextView) findViewById(R.id.tv_news);
		ty_guanggao = (FrameLayout) findViewById(R.id.ty_guanggao);
		list_order = (ListView) findViewById(R.id.list_order);
		// Starts with the empty field list, so the ListView has an adapter before any reply
		// arrives; the order callback later swaps in a new adapter.
		mOrderAdapter = new OrderAdapter(ShopOrderActivity.this, list);
		list_order.setAdapter(mOrderAdapter);

	}

	private void initListnner() {
		btn_back.setOnClickListener(this);
		tv_outside.setOnClickListener(this);
		tv_reserve.setOnClickListener(this);
		tv_single.setOnClickListener(this);
		tv_pay.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on first show and on every return to the foreground, so the counts and the selected
		// tab's rows are fetched again each time.
		getSellerIsOrderNums();
		refresh();
	}

	// 按钮点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// With the saved tab cleared, refresh matches no code on the next visit, so no list is
			// requested until a tab is tapped.
			MyApplication.type2 = "";
			finish();
			break;
		// Each tab case gives its own view qh_djh and white text, resets the other three to qh_djq
		// and black, clears the old rows, stores its code in MyApplication.type2 for refresh, then
		// requests that tab.
		case R.id.tv_outside:// 未供应
			tv_outside.setBackgroundResource(R.drawable.qh_djh);
			tv_reserve.setBackgroundResource(R.drawable.qh_djq);
			tv_single.setBackgroundResource(R.drawable.qh_djq);
			tv_pay.setBackgroundResource(R.drawable.qh_djq);
			tv_outside.setTextColor(getResources().getColor(R.color.white));
			tv_reserve.setTextColor(getResources().getColor(R.color.black));
			tv_single.setTextColor(getResources().getColor(R.color.black));
			tv_pay.setTextColor(getResources().getColor(R.color.black));
			list.clear();
			MyApplication.type2 = "1";
			getSellerOrderList("1");
			break;
		case R.id.tv_reserve:// 待支付
			tv_outside.setBackgroundResource(R.drawable.qh_djq);
			tv_reserve.setBackgroundResource(R.drawable.qh_djh);
			tv_single.setBackgroundResource(R.drawable.qh_djq);
			tv_pay.setBackgroundResource(R.drawable.qh_djq);
			tv_outside.setTextColor(getResources().getColor(R.color.black));
			tv_reserve.setTextColor(getResources().getColor(R.color.white));
			tv_single.setTextColor(getResources().getColor(R.color.black));
			tv_pay.setTextColor(getResources().getColor(R.color.black));
			list.clear();
			MyApplication.type2 = "5";
			getSellerOrderList("5");
			break;
		case R.id.tv_single:// 已完成
			tv_outside.setBackgroundResource(R.drawable.qh_djq);
			tv_reserve.setBackgroundResource(R.drawable.qh_djq);
			tv_single.setBackgroundResource(R.drawable.qh_djh);
			tv_pay.setBackgroundResource(R.drawable.qh_djq);
			tv_outside.setTextColor(getResources().getColor(R.color.black));
			tv_reserve.setTextColor(getResources().getColor(R.color.black));
			tv_single.setTextColor(getResources().getColor(R.color.white));
			tv_pay.setTextColor(getResources().getColor(R.color.black));
			list.clear();
			MyApplication.type2 = "6";
			getSellerOrderList("6");
			break;
		case R.id.tv_pay:// 已取消/失效
			tv_outside.setBackgroundResource(R.drawable.qh_djq);
			tv_reserve.setBackgroundResource(R.drawable.qh_djq);
			tv_single.setBackgroundResource(R.drawable.qh_djq);
			tv_pay.setBackgroundResource(R.drawable.qh_djh);
			tv_outside.setTextColor(getResources().getColor(R.color.black));
			tv_reserve.setTextColor(getResources().getColor(R.color.black));
			tv_single.setTextColor(getResources().getColor(R.color.black));
			tv_pay.setTextColor(getResources().getColor(R.color.white));
			list.clear();
			MyApplication.type2 = "7";
			// This tab uses a separate server method with no orderstate, but its reply goes to the
			// same listener as the other tabs.
			getSellerCancelOrder();
			break;

		default:
			break;
		}

	}

	/**
	 * 获取商家订单列表
	 */
	private void getSellerOrderList(String states) {

		// The check result is also stored in the shared Constant.NET_STATUS flag; with no network
		// only a toast shows, and the shown rows stay as they are.
		Constant.NET_STATUS = Utils.getCurrentNetWork(ShopOrderActivity.this);
		if (Constant.NET_STATUS) {
			// Each String[] is one name/value pair, e.g. {orderstate, 5} for the second tab, while
			// the fun pair names the server method to call.
			ArrayList<String[]> mArrayList = new ArrayList<String[]>();
			String[] methodParam = { "fun", "getSellerOrderList" };
			String[] sellerParam = { "seller_id", MyApplication.user.id };
			String[] statesParam = { "orderstate", states };

			mArrayList.add(methodParam);
			mArrayList.add(sellerParam);
			mArrayList.add(statesParam);
			new HttpConnection().get(Constant.URL, mArrayList,
					getSellerOrderList_callbackListener);

		} else {
			Toast.makeText(ShopOrderActivity.this, "请检查网络连接状态",
					Toast.LENGTH_LONG).show();
		}

	}
	
	/**
	 * 获取商家取消订单
	 */
	private void getSellerCancelOrder() {

		Constant.NET_STATUS = Utils.getCurrentNetWork(ShopOrderActivity.this);
		if (Constant.NET_STATUS) {
			ArrayList<String[]> mArrayList = new ArrayList<String[]>();
			String[] methodParam = { "fun", "getSellerCancelOrder" };
			String[] sellerParam = { "seller_id", MyApplication.user.id };

			mArrayList.add(methodParam);
			mArrayList.add(sellerParam);
			new HttpConnection().get(Constant.URL, mArrayList,
					getSellerOrderList_callbackListener);

		} else {
			Toast.makeText(ShopOrderActivity.this, "请检查网络连接状态",
					Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * 获取未供应，待支付，已完成，已取消订单数量
	 */
	private void getSellerIsOrderNums() {

		Constant.NET_STATUS = Utils.getCurrentNetWork(ShopOrderActivity.this);
		if (Constant.NET_STATUS) {
			ArrayList<String[]> mArrayList = new ArrayList<String[]>();
			String[] methodParam = { "fun", "getSellerIsOrderNums" };
			String[] sellerParam = { "seller_id", MyApplication.user.id };

			mArrayList.add(methodParam);
			mArrayList.add(sellerParam);
			new HttpConnection().get(Constant.URL, mArrayList,
					getSellerIsOrderNums_callbackListener);

		} else {
			Toast.makeText(ShopOrderActivity.this, "请检查网络连接状态",
					Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * 获取广告
	 */
	private void getad() {

		// Called only from onCreate, so the banner pages are built once per activity instance.
		Constant.NET_STATUS = Utils.getCurrentNetWork(ShopOrderActivity.this);
		if (Constant.NET_STATUS) {
			ArrayList<String[]> mArrayList = new ArrayList<String[]>();
			String[] methodParam = { "fun", "getSellerAdInfo" };
			String[] typeParam = { "type", "21" };
			String[] cityParam = { "city", MyApplication.user.geo_position };
			String[] sellerParam = { "seller_id", MyApplication.user.id };

			mArrayList.add(methodParam);
			mArrayList.add(typeParam);
			mArrayList.add(cityParam);
			mArrayList.add(sellerParam);
			new HttpConnection().get(Constant.URL, mArrayList,
					getad_callbackListener);

		} else {
			Toast.makeText(ShopOrderActivity.this, "请检查网络连接！",
					Toast.LENGTH_LONG).show();
		}

	}

	// 获取广告回调
	private HttpConnection.CallbackListener getad_callbackListener = new HttpConnection.CallbackListener() {
		@Override
		public void callBack(String result) {
			Log.d("返回数据", result);
			// Any reply other than the literal "fail" is parsed; a "fail" reply leaves the banner
			// as the layout declares it.
			if (!result.equals("fail")) {
				mADListObject = JSON.parseObject(result, ADListObject.class);
				adlist = mADListObject.getResponse();
				// adlist sets the page count and the number of dots, while the pages themselves
				// come from imgViews. Both get one entry per ad here, so they stay the same
				// length.
				if (adlist.size() > 0) {
					ty_guanggao.setVisibility(View.VISIBLE);
					for (int n = 0; n < adlist.size(); n++) {
						ImageView imgView = new ImageView(
								ShopOrderActivity.this);
						imgView.setClickable(true);
						imgView.setScaleType(ImageView.ScaleType.FIT_XY);
						downloadImage.addTask(adlist.get(n).pic, imgView,
								new DownloadImage.ImageCallback() {
									public void imageLoaded(
											Bitmap imageBitmap, String imageUrl) {
										// The bitmap can be null when a download fails; the page
										// then stays blank but is still shown and clickable.
										if (imageBitmap != null) {
											imgView.setImageBitmap(imageBitmap);
											imgView.setTag(imageUrl);
										}
									}

									@Override
									public void imageLoaded(
											Bitmap imageBitmap,
											DownloadImageMode callBackTag) {
										if (imageBitmap != null) {
											imgView.setImageBitmap(imageBitmap);
											imgView.setTag("");
										}
									}
								});
						downloadImage.doTask();
						// Copied into finals so that each page's click listener opens
						// HomeAdActivity with its own ad's link and name.
						final String url = adlist.get(n).url;
						final String title = adlist.get(n).name;
						imgView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent mIntent = new Intent(
										ShopOrderActivity.this,
										HomeAdActivity.class);
								mIntent.putExtra("url", url);
								mIntent.putExtra("title", title);
								startActivity(mIntent);

							}
						});

						imgViews.add(imgView);
					}
					// The pager is looked up only here, so vp_mainadv stays null until ads arrive
					// and ScrollTask skips its runs until then.
					vp_mainadv = (ViewPager) findViewById(R.id.viewPager);
					vp_mainadv.setAdapter(new MyAdapter());// 设置填充ViewPager页面的适配器
					vp_mainadv
							.setOnPageChangeListener(new MyPageChangeListener());
					initDot();
					// Highlights the first dot to match page 0, which the pager shows first.
					setDotSelected(0);
				} else {
					// An empty ad list hides the whole banner, and vp_mainadv stays null, so the
					// scheduler never switches pages.
					ty_guanggao.setVisibility(View.GONE);
				}
			}
		}
	};

	/**
	 * 获取商家订单列表回调
	 */
	private HttpConnection.CallbackListener getSellerOrderList_callbackListener = new HttpConnection.CallbackListener() {
		@Override
		public void callBack(String result) {
			Log.d("返回数据", result);
			if (!result.equals("fail")) {
				/** 返回数据解析 **/
				mOrderListObject = JSON.parseObject(result,
						OrderListObject.class);
				list = mOrderListObject.response;
				// A meta message of "OK" marks success; an empty response then shows the tv_news
				// placeholder in place of the list.
				if (mOrderListObject.meta.getMsg().equals("OK")) {
					if (list.size() > 0) {
						tv_news.setVisibility(View.GONE);
						list_order.setVisibility(View.VISIBLE);
						// A new adapter is built over the new list instead of refreshing the old
						// one.
						mOrderAdapter = new OrderAdapter(ShopOrderActivity.this, list);
						list_order.setAdapter(mOrderAdapter);
					} else {
						tv_news.setVisibility(View.VISIBLE);
						list_order.setVisibility(View.GONE);
					}
				} else {
					// The tab's list is not shown, so the previous tab's rows go too.
					Toast.makeText(ShopOrderActivity.this, "无数据",
							Toast.LENGTH_LONG).show();
					tv_news.setVisibility(View.VISIBLE);
					list_order.setVisibility(View.GONE);
				}
			} else {
				Toast.makeText(ShopOrderActivity.this, "无数据",
						Toast.LENGTH_LONG).show();
				tv_news.setVisibility(View.VISIBLE);
				list_order.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * 获取订单数量回调
	 */
	private HttpConnection.CallbackListener getSellerIsOrderNums_callbackListener = new HttpConnection.CallbackListener() {
		@Override
		public void callBack(String result) {
			Log.d("返回数据", result);
			if (!result.equals("fail")) {
				/** 返回数据解析 **/
				mOrderListObject = JSON.parseObject(result,
						OrderListObject.class);
				ArrayList<OrderObject> list = mOrderListObject.response;// 计数不占用订单列表
				if (mOrderListObject.meta.getMsg().equals("OK")) {
					if (list.size() > 0) {
						// The counts come from the first element's state1..state4 and are appended
						// to each tab's label, e.g. a state2 of 3 gives "待支付 3".
						tv_outside.setText("未供应 "+list.get(0).state1);
						tv_reserve.setText("待支付 "+list.get(0).state2);
						tv_single.setText("已完成 "+list.get(0).state3);
						tv_pay.setText("已取消/失效 "+list.get(0).state4);
					}
				}
			}

		}

	}; 

	private void initDot() {
		dot = (LinearLayout) findViewById(R.id.dot);
		// The dot count follows adlist.size(), e.g. three ads give three 16x16 px dots with 3 px
		// of margin on each side.
		tips = new ImageView[adlist.size()];
		for (int i = 0; i < tips.length; i++) {
			ImageView mImageView = new ImageView(ShopOrderActivity.this);
			tips[i] = mImageView;
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(16, 16));
			layoutParams.rightMargin = 3;
			layoutParams.leftMargin = 3;
			dot.addView(mImageView, layoutParams);
		}
	}

	/**
	 * Gives point_select to the dot at selectItems and point to the rest; e.g. 1 with three dots
	 * highlights the middle one.
	 */
	private void setDotSelected(int selectItems) {
		if (tips != null) {
			for (int i = 0; i < tips.length; i++) {
				if (i == selectItems) {
					tips[i].setBackgroundResource(R.drawable.point_select);
				} else {
					tips[i].setBackgroundResource(R.drawable.point);
				}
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

	@Override
	protected void onStart() {
		scheduleExecutorService = Executors.newSingleThreadScheduledExecutor();
		// The first page switch comes one second after onStart, then one every seven seconds at a
		// fixed rate.
		scheduleExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 7,
				TimeUnit.SECONDS);
		super.onStart();
	}

	@Override
	protected void onStop() {
		// shutdown stops further runs, and the next onStart makes a fresh executor, because a
		// shut-down executor cannot be rescheduled.
		scheduleExecutorService.shutdown();
		super.onStop();
	}


	public class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return adlist.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page is keyed by its own ImageView, which instantiateItem returns, so an
			// identity comparison is enough.
			return arg0 == arg1;
		}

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
		public void finishUpdate(View container) {
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null means the pager keeps no adapter state across recreation.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		// 当新的页面被选中时调用

		@Override
		public void onPageSelected(int arg0) {

		}

		// 当前页面被滑动时调用
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	}

	// 执行轮播图切换任务
	private class ScrollTask implements Runnable {

		public void run() {
			// Runs on the executor thread. It only advances the index and leaves the page switch
			// to the main-thread handler.
			// 广告未到或没有广告时，这一次不轮播，任务照常排下一次
			if (vp_mainadv == null) {
				return;
			}
			// Locks on the pager object while the index is stepped and the message is posted; e.g.
			// with three pages, 2 becomes 3 and wraps to 0.
			synchronized (vp_mainadv) {
				System.out.println("currentItem: " + currentItem);
				currentItem++;
				if (currentItem >= imgViews.size()) {
					currentItem = 0;
				}
				handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
			}
		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so its messages run there,
	 * where setCurrentItem may touch the views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			vp_mainadv.setCurrentItem(currentItem);
		};
	};

	private Handler updateHandler = new Handler() {
		public void handleMessage(Message msg) {
		};
	};
	
	/**
	 * Reloads whichever tab MyApplication.type2 names, using the same code-to-request mapping as
	 * the tab clicks; any other value only shows the toast.
	 */
	public void refresh(){
		Toast.makeText(ShopOrderActivity.this, "正在刷新", Toast.LENGTH_LONG).show();
		if (MyApplication.type2.equals("1")){
			getSellerOrderList("1");
		}
		if (MyApplication.type2.equals("5")){
			getSellerOrderList("5");
		}
		if (MyApplication.type2.equals("6")){
			getSellerOrderList("6");
		}
		if (MyApplication.type2.equals("7")){
			getSellerCancelOrder();
		}
		
	}
}
