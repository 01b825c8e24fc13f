/*
 * Shows a seller's appointment orders filtered by a state code, with per-state counts on the tabs
 * and an auto-rotating ad banner. Tab clicks in onClick store the chosen code in the shared
 * MyApplication.type1, restyle the tabs and call getAppointmentOrderList; its callback parses the
 * JSON into an OrderListObject and either installs a new list adapter or shows the empty-state
 * text. onResume reloads the top-row counts and, through refresh, the list for whatever code type1
 * currently holds. getad runs once from onCreate and builds one ImageView per ad for the
 * ViewPager. A single-thread scheduler started in onStart runs ScrollTask every 7 seconds, which
 * hands the page change to handler on the main thread, and onStop shuts the scheduler down.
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
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.caldetro.seller.adapter.ReserveAdapter;
import com.caldetro.seller.model.ADListObject;
import com.caldetro.seller.model.AdObject;
import com.caldetro.seller.model.OrderListObject;
import com.caldetro.seller.model.OrderObject;
import com.bravevik.seller.download.DownloadImage;
import com.bravevik.seller.download.DownloadImageMode;
import com.bravevik.seller.http.HttpConnection;
import com.bravevik.seller.utils.Constant;
import com.bravevik.seller.utils.NoScrollListView;
import com.bravevik.seller.utils.Utils;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ReserveOrderActivity extends Activity implements View.OnClickListener {

	private Button btn_back;
	/**
	 * Top-row tabs are tv_outside through tv_pay; the second row, tv_quxiao through tv_wancheng,
	 * gets its count labels from getSellerAppointEndNums and sits with layout_states, which only
	 * the tv_pay tab makes visible.
	 */
	private TextView tv_outside, tv_reserve, tv_single, tv_pay, tv_news, tv_quxiao , tv_quxiao1, tv_jujue,tv_wancheng;
	private NoScrollListView list_reserveorder;
	/**
	 * The order-list callback replaces this reference instead of filling it, so the adapter built
	 * in initView only ever sees the initial empty list.
	 */
	private ArrayList<OrderObject> list = new ArrayList<OrderObject>();
	private ADListObject mADListObject;
	/**
	 * Shared by all three order and count callbacks, so it holds whichever response was parsed
	 * last.
	 */
	private OrderListObject mOrderListObject;
	private ReserveAdapter mReserveAdapter;
	private ProgressDialog progressDialog = null;
	/**
	 * One loader for every ad image; each addTask in the ad callback is followed by doTask.
	 */
	private DownloadImage downloadImage = new DownloadImage();
	private ViewPager vp_mainadv;
	private LinearLayout dot,layout_states;
	/**
	 * Written by ScrollTask on the scheduler thread and read by handler on the main thread.
	 */
	private int currentItem = 0;// 当前图片的索引号
	/**
	 * Created in onStart and shut down in onStop, so each visible period gets its own executor.
	 */
	private ScheduledExecutorService scheduleExecutorService;

	/**
	 * Must stay the same length and order as imgViews: MyAdapter takes its page count from adlist
	 * but its page views from imgViews.
	 */
	private ArrayList<AdObject> adlist = new ArrayList<AdObject>();
	private ArrayList<ImageView> imgViews = new ArrayList<ImageView>();
	/**
	 * Ad banner container, made visible only when the ad response has at least one entry.
	 */
	private FrameLayout ty_guanggao;
	// 定义小圆点
	private ImageView[] tips;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view must be set before initView, since every findViewById looks in it;
		// listeners are attached only after the views exist.
		setContentView(R.layout.activity_reserveorder);
		initView();
		initListnner();
		// Ads are requested only here, so the banner is built once per activity creation, not on
		// every resume.
		getad();
	}

	private void initView() {
		btn_back = (Button) findViewById(R.id.btn_back);
		tv_outside = (TextView) findViewById(R.id.tv_outside);
		tv_reserve = (TextView) findViewById(R.id.tv_reserve);
		tv_single = (TextView) findViewById(R.id.tv_single);
		tv_pay = (TextView) findViewById(R.id.tv_pay);
		tv_news = (TextView) findViewById(R.id.tv_news);
		tv_quxiao = (TextView) findViewById(R.id.tv_quxiao);
		tv_quxiao1 = (TextView) findViewById(R.id.tv_quxiao1);
		tv_jujue = (TextView) findViewById(R.id.tv_jujue);
		tv_wancheng=(TextView)findViewById(R.id.tv_wancheng);
		layout_states = (LinearLayout) findViewById(R.id.layout_states);
		ty_guanggao=(FrameLayout)findViewById(R.id.ty_guanggao);
		list_reserveorder = (NoScrollListView) findViewById(R.id.list_reserveorder);
		// The list starts empty; after that each successful order response installs a fresh
		// adapter.
		mReserveAdapter = new ReserveAdapter(this, list);
		list_reserveorder.setAdapter(mReserveAdapter);
	}

	/**
	 * Every tab plus the back button goes to the single onClick below; tv_news is not clickable.
	 */
	private void initListnner() {
		btn_back.setOnClickListener(this);
		tv_outside.setOnClickListener(this);
		tv_reserve.setOnClickListener(this);
		tv_single.setOnClickListener(this);
		tv_pay.setOnClickListener(this);
		tv_quxiao.setOnClickListener(this);
		tv_quxiao1.setOnClickListener(this);
		tv_jujue.setOnClickListener(this);
		tv_wancheng.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate and onStart, so counts and the current tab's
		// list are re-requested on first show and on every return, for example from
		// HomeAdActivity.
		getSellerAppointmentNums();
		refresh();
	}

	@Override
	public void onClick(View v) {
		// Each tab stores its code in MyApplication.type1 so that refresh re-requests the same
		// state on the next resume; qh_djh with white text marks the selected tab and qh_djq with
		// black text the others.
		switch (v.getId()) {
		case R.id.btn_back:
			// With type1 empty, refresh matches none of its codes, so the next opening sends no
			// list request.
			MyApplication.type1 = "";
			finish();
			break;

		case R.id.tv_outside:
			MyApplication.type1 = "1";
			// The second row is hidden for the first three top tabs and shown only for tv_pay.
			layout_states.setVisibility(View.GONE);
			tv_outside.setBackgroundResource(R.drawable.qh_djh);
			tv_reserve.setBackgroundResource(R.drawable.qh_djq);
			tv_single.setBackgroundResource(R.drawable.qh_djq);
			tv_pay.setBackgroundResource(R.drawable.qh_djq);
			tv_outside.setTextColor(getResources().getColor(R.color.white));
			tv_reserve.setTextColor(getResources().getColor(R.color.black));
			tv_single.setTextColor(getResources().getColor(R.color.black));
			tv_pay.setTextColor(getResources().getColor(R.color.black));
			list.clear();
			getAppointmentOrderList("1");
			break;
		case R.id.tv_reserve:
			MyApplication.type1 = "5";
			layout_states.setVisibility(View.GONE);
			tv_outside.setBackgroundResource(R.drawable.qh_djq);
			tv_reserve.setBackgroundResource(R.drawable.qh_djh);
			tv_single.setBackgroundResource(R.drawable.qh_djq);
			tv_pay.setBackgroundResource(R.drawable.qh_djq);
			tv_outside.setTextColor(getResources().getColor(R.color.black));
			tv_reserve.setTextColor(getResources().getColor(R.color.white));
			tv_single.setTextColor(getResources().getColor(R.color.black));
			tv_pay.setTextColor(getResources().getColor(R.color.black));
			list.clear();
			getAppointmentOrderList("5");
			break;
		case R.id.tv_single:
			MyApplication.type1 = "10";
			layout_states.setVisibility(View.GONE);
			tv_outside.setBackgroundResource(R.drawable.qh_djq);
			tv_reserve.setBackgroundResource(R.drawable.qh_djq);
			tv_single.setBackgroundResource(R.drawable.qh_djh);
			tv_pay.setBackgroundResource(R.drawable.qh_djq);
			tv_outside.setTextColor(getResources().getColor(R.color.black));
			tv_reserve.setTextColor(getResources().getColor(R.color.black));
			tv_single.setTextColor(getResources().getColor(R.color.white));
			tv_pay.setTextColor(getResources().getColor(R.color.black));
			getAppointmentOrderList("10");
			break;
		case R.id.tv_pay:
			MyApplication.type1 = "4";
			layout_states.setVisibility(View.VISIBLE);
			tv_outside.setBackgroundResource(R.drawable.qh_djq);
			tv_reserve.setBackgroundResource(R.drawable.qh_djq);
			tv_single.setBackgroundResource(R.drawable.qh_djq);
			tv_pay.setBackgroundResource(R.drawable.qh_djh);
			tv_outside.setTextColor(getResources().getColor(R.color.black));
			tv_reserve.setTextColor(getResources().getColor(R.color.black));
			tv_single.setTextColor(getResources().getColor(R.color.black));
			tv_pay.setTextColor(getResources().getColor(R.color.white));
			// tv_pay loads orders with code "4" and also fetches the counts for the second row.
			getAppointmentOrderList("4");
			getSellerAppointEndNums();
			break;
		case R.id.tv_jujue:
			MyApplication.type1 = "2";
			// Second-row tabs restyle only their own row and leave the top-row highlight as it
			// was.
			tv_quxiao.setBackgroundResource(R.drawable.qh_djq);
			tv_quxiao1.setBackgroundResource(R.drawable.qh_djq);
			tv_jujue.setBackgroundResource(R.drawable.qh_djh);
			tv_wancheng.setBackgroundResource(R.drawable.qh_djq);
			tv_quxiao.setTextColor(getResources().getColor(R.color.black));
			tv_quxiao1.setTextColor(getResources().getColor(R.color.black));
			tv_jujue.setTextColor(getResources().getColor(R.color.white));
			tv_wancheng.setTextColor(getResources().getColor(R.color.black));
			getAppointmentOrderList("2");
			break;
		case R.id.tv_quxiao:
			// Uses the same code "4" as tv_pay, so either tab leads refresh into the same branch.
			MyApplication.type1 = "4";
			tv_quxiao.setBackgroundResource(R.drawable.qh_djh);
			tv_quxiao1.setBackgroundResource(R.drawable.qh_djq);
			tv_jujue.setBackgroundResource(R.drawable.qh_djq);
			tv_wancheng.setBackgroundResource(R.drawable.qh_djq);
			tv_quxiao.setTextColor(getResources().getColor(R.color.white));
			tv_quxiao1.setTextColor(getResources().getColor(R.color.black));
			tv_jujue.setTextColor(getResources().getColor(R.color.black));
			tv_wancheng.setTextColor(getResources().getColor(R.color.black));
			getAppointmentOrderList("4");
			break;
		case R.id.tv_quxiao1:
			MyApplication.type1 = "3";
			tv_quxiao.setBackgroundResource(R.drawable.qh_djq);
			tv_quxiao1.setBackgroundResource(R.drawable.qh_djh);
			tv_jujue.setBackgroundResource(R.drawable.qh_djq);
			tv_wancheng.setBackgroundResource(R.drawable.qh_djq);
			tv_quxiao.setTextColor(getResources().getColor(R.color.black));
			tv_quxiao1.setTextColor(getResources().getColor(R.color.white));
			tv_jujue.setTextColor(getResources().getColor(R.color.black));
			tv_wancheng.setTextColor(getResources().getColor(R.color.black));
			getAppointmentOrderList("3");
			break;
		case R.id.tv_wancheng:
			MyApplication.type1 = "6";
			tv_quxiao.setBackgroundResource(R.drawable.qh_djq);
			tv_quxiao1.setBackgroundResource(R.drawable.qh_djq);
			tv_jujue.setBackgroundResource(R.drawable.qh_djq);
			tv_wancheng.setBackgroundResource(R.drawable.qh_djh);
			tv_quxiao.setTextColor(getResources().getColor(R.color.black));
			tv_quxiao1.setTextColor(getResources().getColor(R.color.black));
			tv_jujue.setTextColor(getResources().getColor(R.color.black));
			tv_wancheng.setTextColor(getResources().getColor(R.color.white));
			getAppointmentOrderList("6");
			break;
		default:
			break;
		}
	}

	/*
	 * 获取订单列表
	 */
	private void getAppointmentOrderList(String states) {
		// The network check also overwrites the global Constant.NET_STATUS; when offline only a
		// toast is shown and the current list stays on screen.
		Constant.NET_STATUS = Utils.getCurrentNetWork(ReserveOrderActivity.this);
		if (Constant.NET_STATUS) {
			// Name/value pairs for HttpConnection.get; for states "5" they are
			// fun=getAppointmentOrderList1, seller_id=the user's id and orderstate=5. The reply
			// arrives later in getAppointmentOrderList_callbackListener.
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] methodParam = new String[] { "fun", "getAppointmentOrderList1" };
			String[] sellerParam = new String[] { "seller_id", MyApplication.user.id};
			String[] statesParam = new String[] { "orderstate", states};
			params.add(methodParam);
			params.add(sellerParam);
			params.add(statesParam);
			new HttpConnection().get(Constant.URL, params, getAppointmentOrderList_callbackListener);
		} else {
			Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Same request pattern without an orderstate pair; the reply fills the four second-row labels.
	 */
	private void getSellerAppointEndNums() {
		Constant.NET_STATUS = Utils.getCurrentNetWork(ReserveOrderActivity.this);
		if (Constant.NET_STATUS) {
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] methodParam = new String[] { "fun", "getSellerAppointEndNums" };
			String[] sellerParam = new String[] { "seller_id", MyApplication.user.id };
			params.add(methodParam);
			params.add(sellerParam);
			new HttpConnection().get(Constant.URL, params, getSellerAppointEndNums_callbackListener);
		} else {
			Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Same pattern again; the reply fills the four top-row tab labels.
	 */
	private void getSellerAppointmentNums() {
		Constant.NET_STATUS = Utils.getCurrentNetWork(ReserveOrderActivity.this);
		if (Constant.NET_STATUS) {
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] methodParam = new String[] { "fun", "getSellerAppointmentNums" };
			String[] sellerParam = new String[] { "seller_id", MyApplication.user.id };
			params.add(methodParam);
			params.add(sellerParam);
			new HttpConnection().get(Constant.URL, params, getSellerAppointmentNums_callbackListener);
		} else {
			Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Requests the ad list with type "19", the user's geo_position as city and the seller id; the
	 * reply builds the banner in getad_callbackListener.
	 */
	private void getad() {
		Constant.NET_STATUS = Utils.getCurrentNetWork(ReserveOrderActivity.this);
		if (Constant.NET_STATUS) {
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] methodParam = new String[] { "fun", "getSellerAdInfo" };
			String[] typeParam = new String[] { "type", "19" };
			String[] cityParam = new String[] { "city", MyApplication.user.geo_position };
			String[] sellerParam = new String[] { "seller_id", MyApplication.user.id};
			params.add(methodParam);
			params.add(typeParam);
			params.add(cityParam);
			params.add(sellerParam);
			new HttpConnection().get(Constant.URL, params, getad_callbackListener);
		} else {
			Toast.makeText(this, "请检查网络连接！", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Appends one dot per ad to the dot layout, each 16 by 16 pixels with 3 pixels on both sides,
	 * so 3 ads give 3 dots spaced 22 pixels apart. Each call adds more views rather than replacing
	 * old ones.
	 */
	private void initDot() {
		dot = (LinearLayout) findViewById(R.id.dot);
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

	/**
	 * Gives point_select to the dot at selectItems and point to all others; does nothing before
	 * initDot, and an index past the last dot leaves every dot plain.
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

	// 手动回收内存
	public void onDestory() {
		vp_mainadv = null;
		handler.removeCallbacks(new ScrollTask());
		adlist = null;
		handler = null;
		imgViews = null;
		System.gc();
		super.onDestroy();
	}

	// 切换当前显示的图片
	@Override
	protected void onStart() {
		// The first switch comes 1 second after start; later ones come every 7 seconds after that.
		scheduleExecutorService = Executors.newSingleThreadScheduledExecutor();
		// 每隔7秒钟切换一张图片
		scheduleExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 7, TimeUnit.SECONDS);
		super.onStart();
	}

	@Override
	protected void onStop() {
		// 当Activity不可见的时候停止切换
		scheduleExecutorService.shutdown();
		super.onStop();
	}

	// 轮播切换任务
	private class ScrollTask implements Runnable {

		@Override
		public void run() {
			// 广告尚未加载时跳过，避免异常终止定时任务
			if (vp_mainadv == null) {
				return;
			}
			// Wraps the index back to 0 once it reaches the number of ad views, e.g. with 3 ads it
			// cycles 0, 1, 2, 0.
			// 广告未到或没有广告时，这一次不轮播，任务照常排下一次
			if (vp_mainadv == null) {
				return;
			}
			// This runs on the scheduler thread, so it only advances the index and posts an empty
			// message; the ViewPager itself is changed on the main thread in handler.
			synchronized (vp_mainadv) {
				System.out.println("currentItem: " + currentItem);
				currentItem = (currentItem + 1);
				if (currentItem >= imgViews.size()) {
					currentItem = 0;
				}
				handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
			}
		}

	}

	/**
	 * Created as a field initializer, so it is bound to the main thread's looper; it ignores the
	 * message contents and just applies currentItem, so wrapping from the last page to 0 scrolls
	 * back to the first ad.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			vp_mainadv.setCurrentItem(currentItem);
		}
	};

	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	/**
	 * instantiateItem adds the prebuilt view for the position and returns that same view as the
	 * page key, which is why isViewFromObject compares by identity. destroyItem removes the view
	 * from the pager but keeps it in imgViews for reuse, and saveState stores nothing.
	 */
	public class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return adlist.size();
		}

		@Override
		public boolean isViewFromObject(View v, Object o) {
			return v == o;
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
		public void finishUpdate(View arg0) {

		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {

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
		public void onPageSelected(int arg0) {
		}

	}

	private HttpConnection.CallbackListener getAppointmentOrderList_callbackListener = new HttpConnection.CallbackListener() {

		public void callBack(String result) {
			Log.d("返回数据", result);
			// The string "fail" marks a failed request; any other text is parsed as an
			// OrderListObject.
			if (!result.equals("fail")) {
				mOrderListObject = JSON.parseObject(result, OrderListObject.class);
				list =  mOrderListObject.response;
				// Rows are shown only when meta's message is "OK" and the response is non-empty;
				// otherwise tv_news replaces the list.
				if (mOrderListObject.meta.getMsg().equals("OK")) {
					if(list.size()>0){
						tv_news.setVisibility(View.GONE);
						list_reserveorder.setVisibility(View.VISIBLE);
						// A new adapter is needed because the list field now points to a different
						// ArrayList from the one the previous adapter holds.
						mReserveAdapter = new ReserveAdapter(ReserveOrderActivity.this, list);
						list_reserveorder.setAdapter(mReserveAdapter);
					}else{
						tv_news.setVisibility(View.VISIBLE);
						list_reserveorder.setVisibility(View.GONE);
					}
				} else {
					// The tab's list is not shown, so the previous tab's rows go too.
					Toast.makeText(ReserveOrderActivity.this, "无数据", Toast.LENGTH_LONG).show();
					tv_news.setVisibility(View.VISIBLE);
					list_reserveorder.setVisibility(View.GONE);
				}
			} else {
				Toast.makeText(ReserveOrderActivity.this, "无数据", Toast.LENGTH_LONG).show();
				tv_news.setVisibility(View.VISIBLE);
				list_reserveorder.setVisibility(View.GONE);
			}
		}
	};

	private HttpConnection.CallbackListener getSellerAppointEndNums_callbackListener = new HttpConnection.CallbackListener() {

		public void callBack(String result) {
			Log.d("返回数据", result);
			if (!result.equals("fail")) {
				mOrderListObject = JSON.parseObject(result, OrderListObject.class);
				// Only the first response element is read; its state1 to state4 map to the four
				// second-row labels in order, for example state1 of 2 puts " 2" after the first
				// label's text.
				ArrayList<OrderObject> list = mOrderListObject.response;// 计数不占用订单列表
				if (mOrderListObject.meta.getMsg().equals("OK")) {
					if(list.size()>0){
						// Nothing changes when the response is empty, so the labels keep their
						// last values.
						tv_quxiao.setText("商家已取消 " + list.get(0).state1);
						tv_quxiao1.setText("用户已取消 "+ list.get(0).state2 );
						tv_jujue.setText("商家已拒绝 " + list.get(0).state3 );
						tv_wancheng.setText("已完成 " + list.get(0).state4 );
					}

				}
			}
		}
	};

	private HttpConnection.CallbackListener getSellerAppointmentNums_callbackListener = new HttpConnection.CallbackListener() {

		public void callBack(String result) {
			Log.d("返回数据", result);
			if (!result.equals("fail")) {
				mOrderListObject = JSON.parseObject(result, OrderListObject.class);
				ArrayList<OrderObject> list = mOrderListObject.response;// 计数不占用订单列表
				if (mOrderListObject.meta.getMsg().equals("OK")) {
					if(list.size()>0){
						// Same mapping as the second row, applied to the four top-row tabs.
						tv_outside.setText("待确认 " + list.get(0).state1);
						tv_reserve.setText("待支付 "+ list.get(0).state2 );
						tv_single.setText("待签收 " + list.get(0).state3 );
						tv_pay.setText("已完成 " + list.get(0).state4 );
					}

				}
			}
		}
	};

	private HttpConnection.CallbackListener getad_callbackListener = new HttpConnection.CallbackListener() {

		public void callBack(String result) {
			Log.d("返回数据", result);
			if (!result.equals("fail")) {
				mADListObject = JSON.parseObject(result, ADListObject.class);
				// Replaces the empty initial list, so MyAdapter's count reflects this response
				// from here on.
				adlist = mADListObject.getResponse();
				if (adlist.size()>0) {
					ty_guanggao.setVisibility(View.VISIBLE);
					// One ImageView per ad, in response order; MyAdapter serves pages straight
					// from imgViews, so its order must stay aligned with adlist.
					for (int n = 0; n < adlist.size(); n++) {
						final ImageView imgView = new ImageView(ReserveOrderActivity.this);
						imgView.setClickable(true);
						imgView.setScaleType(ImageView.ScaleType.FIT_XY);
						// The URL callback shows the bitmap and tags the view with its URL; the
						// mode callback shows it with an empty tag. A null bitmap leaves the view
						// blank.
						downloadImage.addTask(adlist.get(n).pic, imgView, new DownloadImage.ImageCallback() {

							@Override
							public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
								if (imageBitmap != null) {
									imgView.setImageBitmap(imageBitmap);
									imgView.setTag(imageUrl);
								}
							}

							@Override
							public void imageLoaded(Bitmap imageDrawable, DownloadImageMode callBackTag) {
								if (imageDrawable != null) {
									imgView.setImageBitmap(imageDrawable);
									imgView.setTag("");
								}
							}
						});
						downloadImage.doTask();
						// Copied into final locals on each pass so every banner opens its own ad,
						// passed to HomeAdActivity as the "url" and "title" extras.
						final String url = adlist.get(n).url;
						final String title = adlist.get(n).name;

						imgView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent mIntent = new Intent(ReserveOrderActivity.this, HomeAdActivity.class);
								mIntent.putExtra("url", url);
								mIntent.putExtra("title", title);
								startActivity(mIntent);

							}
						});
						imgViews.add(imgView);

					}
					// The pager is looked up only here, so vp_mainadv stays null until ads arrive,
					// which is the case ScrollTask skips.
					vp_mainadv = (ViewPager) findViewById(R.id.viewPager);

					vp_mainadv.setAdapter(new MyAdapter());
					vp_mainadv.setOnPageChangeListener(new MyPageChangeListener());

					// Dots are built after the adapter is set, and the first is marked to match
					// page 0.
					initDot();
					setDotSelected(0);
				}else{
					ty_guanggao.setVisibility(View.GONE);
				}
			}
		}
	};

	/**
	 * Always shows the refreshing toast, then sends at most one list request since type1 holds a
	 * single code; an empty or unmatched code sends none.
	 */
	public void refresh(){
		Toast.makeText( ReserveOrderActivity.this, "正在刷新",Toast.LENGTH_LONG).show();
		if (MyApplication.type1.equals("1")) {
			getAppointmentOrderList("1");
		}
		if (MyApplication.type1.equals("5")) {
			getAppointmentOrderList("5");
		}
		if (MyApplication.type1.equals("10")) {
			getAppointmentOrderList("10");
		}
		if (MyApplication.type1.equals("6")) {
			getAppointmentOrderList("6");
		}
		if (MyApplication.type1.equals("4")) {
			getAppointmentOrderList("4");
		}
		if (MyApplication.type1.equals("3")) {
			getAppointmentOrderList("3");
		}
		if (MyApplication.type1.equals("2")) {
			getAppointmentOrderList("2");
		}
	}

}
