/*
 * Shows a seller's orders filtered by a state code, with per-state counts on the tab labels and a
 * rotating ad banner above the list. Tapping a tab stores its code in MyApplication.type and calls
 * getOutOrderList, whose callback swaps the list view's adapter or shows the empty-state text;
 * onResume and refresh() re-request the stored code, and tapping a row opens a detail screen.
 * getSellerDeliverNums and getSellerDeliverEndNums fill the two rows of tab labels from the first
 * element of their responses. getad builds one ImageView per ad for the ViewPager, and a
 * ScrollTask scheduled between onStart and onStop advances the page through a main-thread Handler.
 */
package com.caldetro.seller;

import android.annotation.SuppressLint;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.caldetro.seller.adapter.OutOrderAdapter;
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

public class OutOrderActivity extends Activity implements View.OnClickListener {
	private Button btn_back;
	private TextView tv_outside, tv_reserve, tv_single, tv_pay, tv_pay1,tv_news,tv_quxiao,tv_quxiao1,tv_jujue,tv_wancheng;
	private NoScrollListView list_reserveorder;
	private FrameLayout ty_guanggao;
	private ViewPager vp_mainadv;
	/**
	 * Backs the adapter built in initView; getOutOrderList's callback replaces this reference, and
	 * the row click handler indexes it by position.
	 */
	private ArrayList<OrderObject> list = new ArrayList<OrderObject>();
	/**
	 * getOutOrderList sends its request only while this is null; no code in this class assigns it.
	 */
	private ProgressDialog progressDialog = null;
	/**
	 * Written by all three order and count callbacks; each reads it only inside the same callback
	 * run, so whichever response arrives last is what stays here.
	 */
	private OrderListObject mOrderListObject;
	private OutOrderAdapter mOutOrderAdapter;
	/**
	 * A detail screen must finish with this result, under REQUEST_CODE, for onActivityResult to
	 * reload the list.
	 */
	final int RESULT_CODE = 101;
	final int REQUEST_CODE = 1;
	private DownloadImage downloadImage = new DownloadImage();
	private LinearLayout dot;
	/**
	 * Index of the banner page ScrollTask shows next; its wrap check keeps it between 0 and
	 * imgViews.size() - 1.
	 */
	private int currentItem = 0;
	private ArrayList<AdObject> adlist = new ArrayList<AdObject>();
	/**
	 * One ImageView per ad, appended in response order; the pager adapter and ScrollTask both read
	 * it.
	 */
	private ArrayList<ImageView> imgViews = new ArrayList<ImageView>();
	/**
	 * Indicator dots, one per ad, created by initDot; they stay null until the ad callback runs
	 * with at least one ad, which setDotSelected checks.
	 */
	private ImageView[] tips;
	private ADListObject mADListObject;
	/**
	 * Created fresh in each onStart and shut down in onStop, so the banner only rotates while the
	 * activity is visible.
	 */
	private ScheduledExecutorService scheduleExecutorService;
	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};
	 private LinearLayout layout_states;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView looks views up, and views must exist before
		// listeners are attached; the ad request is sent once per creation, while lists and counts
		// are requested in onResume.
		setContentView(R.layout.activity_outorder);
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
		tv_pay1 = (TextView) findViewById(R.id.tv_pay1);
		tv_news = (TextView) findViewById(R.id.tv_news);
		tv_quxiao = (TextView) findViewById(R.id.tv_quxiao);
		tv_quxiao1 = (TextView) findViewById(R.id.tv_quxiao1);
		tv_jujue = (TextView) findViewById(R.id.tv_jujue);
		tv_wancheng = (TextView) findViewById(R.id.tv_wancheng);
		layout_states = (LinearLayout) findViewById(R.id.layout_states);
		ty_guanggao = (FrameLayout) findViewById(R.id.ty_guanggao);
		list_reserveorder = (NoScrollListView) findViewById(R.id.list_reserveorder);
		// The adapter starts with the empty list field; the first real rows arrive through
		// onResume's refresh().
		mOutOrderAdapter = new OutOrderAdapter(this,list);
		list_reserveorder.setAdapter(mOutOrderAdapter);
		list_reserveorder.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(OutOrderActivity.this,
						OutDetailsActivity.class);
				// Position arg2 indexes the list field, which the order callback keeps in step
				// with the adapter it installs.
				intent.putExtra("order_id", list.get(arg2).orderid);
				// Started for a result so onActivityResult can reload when the detail screen
				// returns RESULT_CODE.
				startActivityForResult(intent, REQUEST_CODE);
			}
		});
	}

	/**
	 * Routes every tab and the back button to onClick; tv_news and layout_states get no listener.
	 */
	private void initListnner() {
		btn_back.setOnClickListener(this);
		tv_outside.setOnClickListener(this);
		tv_reserve.setOnClickListener(this);
		tv_single.setOnClickListener(this);
		tv_pay.setOnClickListener(this);
		tv_pay1.setOnClickListener(this);
		tv_quxiao.setOnClickListener(this);
		tv_quxiao1.setOnClickListener(this);
		tv_jujue.setOnClickListener(this);
		tv_wancheng.setOnClickListener(this);
	}

	/**
	 * Runs on first show and after every return, so the upper tab counts are refetched and the
	 * list for the stored tab code is reloaded each time.
	 */
	protected void onResume() {
		super.onResume();
		getSellerDeliverNums();
		refresh();
	}

	@Override
	public void onClick(View v) {
		// Each tab case restyles its row (selected tab gets qh_djh with white text, the others
		// qh_djq with black), stores its state code in MyApplication.type so refresh() and
		// onActivityResult can repeat it, then requests that list.
		switch (v.getId()) {
		case R.id.btn_back:
			// With the stored code cleared, refresh() matches none of its codes if it runs again.
			MyApplication.type="";
			finish();
			break;
		case R.id.tv_outside:

			// Upper tabs other than tv_pay1 hide the sub-tab row; the sub-tab cases below restyle
			// only the sub-tab row and leave the upper row and its visibility untouched.
			layout_states.setVisibility(View.GONE);
			tv_outside.setBackgroundResource(R.drawable.qh_djh);
			tv_reserve.setBackgroundResource(R.drawable.qh_djq);
			tv_single.setBackgroundResource(R.drawable.qh_djq);
			tv_pay.setBackgroundResource(R.drawable.qh_djq);
			tv_pay1.setBackgroundResource(R.drawable.qh_djq);
			tv_pay1.setTextColor(getResources().getColor(R.color.black));
			tv_outside.setTextColor(getResources().getColor(R.color.white));
			tv_reserve.setTextColor(getResources().getColor(R.color.black));
			tv_single.setTextColor(getResources().getColor(R.color.black));
			tv_pay.setTextColor(getResources().getColor(R.color.black));
			MyApplication.type="1";
			getOutOrderList("1");
			break;
		case R.id.tv_reserve:
			layout_states.setVisibility(View.GONE);
			tv_outside.setBackgroundResource(R.drawable.qh_djq);
			tv_reserve.setBackgroundResource(R.drawable.qh_djh);
			tv_single.setBackgroundResource(R.drawable.qh_djq);
			tv_pay.setBackgroundResource(R.drawable.qh_djq);
			tv_pay1.setBackgroundResource(R.drawable.qh_djq);
			tv_pay1.setTextColor(getResources().getColor(R.color.black));
			tv_outside.setTextColor(getResources().getColor(R.color.black));
			tv_reserve.setTextColor(getResources().getColor(R.color.white));
			tv_single.setTextColor(getResources().getColor(R.color.black));
			tv_pay.setTextColor(getResources().getColor(R.color.black));
			MyApplication.type="5";
			getOutOrderList("5");
			break;
		case R.id.tv_single:
			layout_states.setVisibility(View.GONE);
			tv_outside.setBackgroundResource(R.drawable.qh_djq);
			tv_reserve.setBackgroundResource(R.drawable.qh_djq);
			tv_single.setBackgroundResource(R.drawable.qh_djh);
			tv_pay.setBackgroundResource(R.drawable.qh_djq);
			tv_pay1.setBackgroundResource(R.drawable.qh_djq);
			tv_pay1.setTextColor(getResources().getColor(R.color.black));
			tv_outside.setTextColor(getResources().getColor(R.color.black));
			tv_reserve.setTextColor(getResources().getColor(R.color.black));
			tv_single.setTextColor(getResources().getColor(R.color.white));
			tv_pay.setTextColor(getResources().getColor(R.color.black));
			MyApplication.type="8";
			getOutOrderList("8");
			break;
		case R.id.tv_pay:
			layout_states.setVisibility(View.GONE);
			tv_outside.setBackgroundResource(R.drawable.qh_djq);
			tv_reserve.setBackgroundResource(R.drawable.qh_djq);
			tv_single.setBackgroundResource(R.drawable.qh_djq);
			tv_pay.setBackgroundResource(R.drawable.qh_djh);
			tv_pay1.setBackgroundResource(R.drawable.qh_djq);
			tv_pay1.setTextColor(getResources().getColor(R.color.black));
			tv_outside.setTextColor(getResources().getColor(R.color.black));
			tv_reserve.setTextColor(getResources().getColor(R.color.black));
			tv_single.setTextColor(getResources().getColor(R.color.black));
			tv_pay.setTextColor(getResources().getColor(R.color.white));
			MyApplication.type="9";
			getOutOrderList("9");
			break;
		case R.id.tv_jujue:
			tv_quxiao.setBackgroundResource(R.drawable.qh_djq);
			tv_quxiao1.setBackgroundResource(R.drawable.qh_djq);
			tv_jujue.setBackgroundResource(R.drawable.qh_djh);
			tv_wancheng.setBackgroundResource(R.drawable.qh_djq);
			tv_quxiao.setTextColor(getResources().getColor(R.color.black));
			tv_quxiao1.setTextColor(getResources().getColor(R.color.black));
			tv_jujue.setTextColor(getResources().getColor(R.color.white));
			tv_wancheng.setTextColor(getResources().getColor(R.color.black));
			MyApplication.type="2";
			getOutOrderList("2");
			break;
		case R.id.tv_pay1:
			// tv_pay1 reveals the sub-tab row and preselects tv_wancheng, sending the same code
			// "6" as that sub-tab, so both paths show the same list; it is also the only caller of
			// getSellerDeliverEndNums.
			layout_states.setVisibility(View.VISIBLE);
			tv_outside.setBackgroundResource(R.drawable.qh_djq);
			tv_reserve.setBackgroundResource(R.drawable.qh_djq);
			tv_single.setBackgroundResource(R.drawable.qh_djq);
			tv_pay.setBackgroundResource(R.drawable.qh_djq);
			tv_pay1.setBackgroundResource(R.drawable.qh_djh);
			tv_pay1.setTextColor(getResources().getColor(R.color.white));
			tv_outside.setTextColor(getResources().getColor(R.color.black));
			tv_reserve.setTextColor(getResources().getColor(R.color.black));
			tv_single.setTextColor(getResources().getColor(R.color.black));
			tv_pay.setTextColor(getResources().getColor(R.color.black));
			tv_wancheng.setBackgroundResource(R.drawable.qh_djh);
			tv_wancheng.setTextColor(getResources().getColor(R.color.white));
			MyApplication.type = "6";
			getSellerDeliverEndNums();
			getOutOrderList("6");
			tv_quxiao.setBackgroundResource(R.drawable.qh_djq);
			tv_quxiao1.setBackgroundResource(R.drawable.qh_djq);
			tv_jujue.setBackgroundResource(R.drawable.qh_djq);
			tv_quxiao.setTextColor(getResources().getColor(R.color.black));
			tv_quxiao1.setTextColor(getResources().getColor(R.color.black));
			tv_jujue.setTextColor(getResources().getColor(R.color.black));
			break;
		case R.id.tv_quxiao:
			tv_quxiao.setBackgroundResource(R.drawable.qh_djh);
			tv_quxiao1.setBackgroundResource(R.drawable.qh_djq);
			tv_jujue.setBackgroundResource(R.drawable.qh_djq);
			tv_wancheng.setBackgroundResource(R.drawable.qh_djq);
			tv_quxiao.setTextColor(getResources().getColor(R.color.white));
			tv_quxiao1.setTextColor(getResources().getColor(R.color.black));
			tv_jujue.setTextColor(getResources().getColor(R.color.black));
			tv_wancheng.setTextColor(getResources().getColor(R.color.black));
			MyApplication.type="4";
			getOutOrderList("4");
			break;
		case R.id.tv_quxiao1:
			tv_quxiao.setBackgroundResource(R.drawable.qh_djq);
			tv_quxiao1.setBackgroundResource(R.drawable.qh_djh);
			tv_jujue.setBackgroundResource(R.drawable.qh_djq);
			tv_wancheng.setBackgroundResource(R.drawable.qh_djq);
			tv_quxiao.setTextColor(getResources().getColor(R.color.black));
			tv_quxiao1.setTextColor(getResources().getColor(R.color.white));
			tv_jujue.setTextColor(getResources().getColor(R.color.black));
			tv_wancheng.setTextColor(getResources().getColor(R.color.black));
			MyApplication.type="3";
			getOutOrderList("3");
			break;
		case R.id.tv_wancheng:
			tv_quxiao.setBackgroundResource(R.drawable.qh_djq);
			tv_quxiao1.setBackgroundResource(R.drawable.qh_djq);
			tv_jujue.setBackgroundResource(R.drawable.qh_djq);
			tv_wancheng.setBackgroundResource(R.drawable.qh_djh);
			tv_quxiao.setTextColor(getResources().getColor(R.color.black));
			tv_quxiao1.setTextColor(getResources().getColor(R.color.black));
			tv_jujue.setTextColor(getResources().getColor(R.color.black));
			tv_wancheng.setTextColor(getResources().getColor(R.color.white));
			MyApplication.type="6";
			getOutOrderList("6");
			break;
		default:
			break;
		}
	}

	private HttpConnection.CallbackListener getOutOrderList_callbackListener = new HttpConnection.CallbackListener() {

		@Override
		public void callBack(String result) {
			// The literal string "fail" is the only failure signal checked; any other text is
			// parsed as JSON.
			Log.d("返回数据", result);
			if (!result.equals("fail")) {
				mOrderListObject = JSON.parseObject(result,
						OrderListObject.class);
				// A response whose meta message is not "OK" is handled like a failure: a toast and
				// the empty-state text.
				if (mOrderListObject.meta.getMsg().equals("OK")) {
					// The list field is replaced by the server's list. A new adapter is therefore
					// built below, because mOutOrderAdapter still holds the previous list object. The
					// item click handler reads this field, so positions match the list now shown.
					list = mOrderListObject.response;
					if (list.size() > 0) {
						tv_news.setVisibility(View.GONE);
						list_reserveorder.setVisibility(View.VISIBLE);
						mOutOrderAdapter = new OutOrderAdapter(OutOrderActivity.this,
								list);
						list_reserveorder.setAdapter(mOutOrderAdapter);
					} else {
						tv_news.setVisibility(View.VISIBLE);
						list_reserveorder.setVisibility(View.GONE);
					}
				} else {
					Toast.makeText(OutOrderActivity.this, "无数据", Toast.LENGTH_LONG).show();
					tv_news.setVisibility(View.VISIBLE);
					list_reserveorder.setVisibility(View.GONE);
				}
			} else {
				Toast.makeText(OutOrderActivity.this, "无数据", Toast.LENGTH_LONG).show();
				tv_news.setVisibility(View.VISIBLE);
				list_reserveorder.setVisibility(View.GONE);
			}

		}
	};

	private void getOutOrderList(String states) {
		// The network check also updates the shared Constant.NET_STATUS flag before the request is
		// decided.
		if (progressDialog == null) {
			Constant.NET_STATUS = Utils.getCurrentNetWork(this);
			if (Constant.NET_STATUS) {
				// The request is a GET to Constant.URL with fun, seller_id and orderstate pairs;
				// the state code is sent exactly as the tab stored it.
				ArrayList<String[]> params = new ArrayList<String[]>();
				String[] methodParam = { "fun", "getOutOrderList" };
				String[] pageParam = { "seller_id", MyApplication.user.id };
				String[] statesParam = { "orderstate", states };
				params.add(methodParam);
				params.add(pageParam);
				params.add(statesParam);
				new HttpConnection().get(Constant.URL, params,
						getOutOrderList_callbackListener);
			} else {
				Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
			}
		}
	}

	private HttpConnection.CallbackListener getSellerDeliverNums_callbackListener = new HttpConnection.CallbackListener() {

		@Override
		public void callBack(String result) {
			Log.d("返回数据", result);
			if (!result.equals("fail")) {
				mOrderListObject = JSON.parseObject(result,
						OrderListObject.class);
				// the counts must not replace the order list shown in the list view
				ArrayList<OrderObject> nums = mOrderListObject.response;
				// A non-OK message or an empty response leaves the labels unchanged; the counts
				// come from fields state1 to state5 of the first element only.
				if (mOrderListObject.meta.getMsg().equals("OK")&&nums.size()>0) {
					// Example: if the first element's state1 is 3, tv_outside shows its prefix, a
					// space and 3.
					tv_outside.setText("待确认 "+nums.get(0).state1);
					tv_reserve.setText("待支付 "+nums.get(0).state2);
					tv_single.setText("待发货 "+nums.get(0).state3);
					tv_pay.setText("待签收 "+nums.get(0).state4);
					tv_pay1.setText("已完成 "+nums.get(0).state5);
				}
			} 

		}
	};
	/**
	 * Unlike getOutOrderList this has no progressDialog guard, so it is sent on every onResume
	 * while the network check passes.
	 */
	private void getSellerDeliverNums() {
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);
			if (Constant.NET_STATUS) {
				ArrayList<String[]> params = new ArrayList<String[]>();
				String[] methodParam = { "fun", "getSellerDeliverNums" };
				String[] pageParam = { "seller_id", MyApplication.user.id };
				params.add(methodParam);
				params.add(pageParam);
				new HttpConnection().get(Constant.URL, params,getSellerDeliverNums_callbackListener);
			} else {
				Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
			}
	}
	private HttpConnection.CallbackListener getSellerDeliverEndNums_callbackListener = new HttpConnection.CallbackListener() {

		@Override
		public void callBack(String result) {
			Log.d("返回数据", result);
			if (!result.equals("fail")) {
				mOrderListObject = JSON.parseObject(result,
						OrderListObject.class);
				// the counts must not replace the order list shown in the list view
				ArrayList<OrderObject> nums = mOrderListObject.response;
				// Same rule as the upper counts, but state1 to state4 label the four sub-tabs.
				if (mOrderListObject.meta.getMsg().equals("OK")&&nums.size()>0) {
					tv_quxiao.setText("商家已取消 "+nums.get(0).state1);
					tv_quxiao1.setText("用户已取消 "+nums.get(0).state2);
					tv_jujue.setText("商家已拒绝 "+nums.get(0).state3);
					tv_wancheng.setText("已完成 "+nums.get(0).state4);
				}
			} 

		}
	};
	/**
	 * Called only from the tv_pay1 case, so the sub-tab labels keep whatever text they had until
	 * that tab is first chosen.
	 */
	private void getSellerDeliverEndNums() {
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);
			if (Constant.NET_STATUS) {
				ArrayList<String[]> params = new ArrayList<String[]>();
				String[] methodParam = { "fun", "getSellerDeliverEndNums" };
				String[] pageParam = { "seller_id", MyApplication.user.id };
				params.add(methodParam);
				params.add(pageParam);
				new HttpConnection().get(Constant.URL, params,getSellerDeliverEndNums_callbackListener);
			} else {
				Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
			}
	}
	private void getad() {
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);
		if (Constant.NET_STATUS) {
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] methodParam = { "fun", "getSellerAdInfo" };
			// The type is sent as the string "17"; the city comes from the user's geo_position.
			String[] typeParam = { "type", 17 + "" };
			String[] cityParam = { "city", MyApplication.user.geo_position };
			String[] sellerParam = { "seller_id", MyApplication.user.id };
			params.add(methodParam);
			params.add(typeParam);
			params.add(cityParam);
			params.add(sellerParam);
			new HttpConnection().get(Constant.URL, params, getad_callbackListener);
		} else {
			Toast.makeText(this, "请检查网络连接！", Toast.LENGTH_LONG).show();
		}
	}

	private HttpConnection.CallbackListener getad_callbackListener = new HttpConnection.CallbackListener() {

		@Override
		public void callBack(String v) {

			Log.d("返回数据", v);

			if (!v.equals("fail")) {
				// 对返回的数据进行解析
				mADListObject = JSON.parseObject(v, ADListObject.class);
				// One page is built per ad, in response order, and appended to imgViews. The
				// pager's page count is adlist.size(), so page n shows imgViews.get(n).
				adlist = mADListObject.getResponse();
				// With no ads the banner frame is hidden and the pager, adapter and dots are never
				// set up, leaving vp_mainadv null for ScrollTask.
				if (adlist.size() > 0) {
					ty_guanggao.setVisibility(View.VISIBLE);
					for (int n = 0; n < adlist.size(); n++) {
						final ImageView imgView = new ImageView(
								OutOrderActivity.this);
						// FIT_XY stretches each bitmap to fill the page, ignoring its aspect
						// ratio.
						imgView.setClickable(true);
						imgView.setScaleType(ImageView.ScaleType.FIT_XY);
						downloadImage.addTask(adlist.get(n).pic, imgView,
								new DownloadImage.ImageCallback() {
									@Override
									public void imageLoaded(Bitmap imageBitmap,
											String imageUrl) {
										// A null bitmap leaves the page blank but still clickable.
										if (imageBitmap != null) {
											imgView.setImageBitmap(imageBitmap);
											imgView.setTag(imageUrl);
										}
									}

									@Override
									public void imageLoaded(Bitmap imageBitmap,
											DownloadImageMode callBackTag) {
										if (imageBitmap != null) {
											imgView.setImageBitmap(imageBitmap);
											// This overload receives a mode instead of a URL, so
											// the tag is set to an empty string.
											imgView.setTag("");
										}
									}
								});
						// doTask is called once per ad, right after that ad's task is queued.
						downloadImage.doTask();
						// Copied into finals per iteration so each page's click opens its own ad's
						// url and title in HomeAdActivity.
						final String url = adlist.get(n).url;
						final String title = adlist.get(n).name;
						imgView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent mIntent = new Intent(
										OutOrderActivity.this,
										HomeAdActivity.class);
								mIntent.putExtra("url", url);
								mIntent.putExtra("title", title);
								startActivity(mIntent);
							}
						});
						imgViews.add(imgView);
					}
					// The pager is set up only after every view is in imgViews, because getCount
					// reads adlist.size() and instantiateItem indexes imgViews by the same
					// position.
					vp_mainadv = (ViewPager) findViewById(R.id.viewPager);
					vp_mainadv.setAdapter(new MyAdapter());// 设置填充ViewPager页面的适配器
					vp_mainadv.setOnPageChangeListener(new MyPageChangeListener());
					initDot();
					// Highlights the first dot; MyPageChangeListener's methods have empty bodies,
					// so nothing else in this class changes the highlight.
					setDotSelected(0);
				} else {
					ty_guanggao.setVisibility(View.GONE);
				}

			}
		}
	};

	// 填充ViewPager页面的适配器
	public class MyAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// The page count follows adlist, so it must not exceed imgViews.size() or
			// instantiateItem would index past the end.
			return adlist.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as its key, so an identity comparison
			// is enough.
			return arg0 == arg1;
		}

		/**
		 * Adds the prebuilt view for the position to the pager and returns it as the page key;
		 * views are reused rather than created here, so destroyItem only detaches them.
		 */
		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(imgViews.get(arg1));
			return imgViews.get(arg1);
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView((View) arg2);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			// Returning null means the adapter saves no state; restoreState above ignores what it
			// receives.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void finishUpdate(View arg0) {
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

	/**
	 * Adds one 16 by 16 pixel dot per ad to the dot row, with 3 pixels of margin on each side; for
	 * 3 ads that makes a row 66 pixels wide.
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
	 * Gives the dot at selectItems the point_select background and every other dot point; an index
	 * outside 0 to tips.length - 1 leaves all dots unselected.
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

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			vp_mainadv.setCurrentItem(currentItem);
		}
	};
	private class ScrollTask implements Runnable {
		public void run() {
			// 广告未到或没有广告时，这一次不轮播，任务照常排下一次
			if (vp_mainadv == null) {
				return;
			}
			synchronized (vp_mainadv) {
				System.out.println("currentItem: " + currentItem);
				// Example with 3 ads: currentItem goes 0, 1, 2, then 3 is reset to 0, so the pager
				// loops back to the first page.
				currentItem++;
				if (currentItem >= imgViews.size()) {
					currentItem = 0;
				}
				// setCurrentItem runs later in handleMessage and reads currentItem at that moment,
				// not a copy taken here.
				handler.obtainMessage().sendToTarget();
			}
		}
	}

	@Override
	protected void onStart() {
		scheduleExecutorService = Executors.newSingleThreadScheduledExecutor();
		// The first run comes 1 second after onStart, then one every 7 seconds at a fixed rate; an
		// exception thrown by a run stops all later runs of this schedule.
		scheduleExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 7,
				TimeUnit.SECONDS);
		super.onStart();
	}

	@Override
	protected void onStop() {
		// shutdown cancels further periodic runs; the next onStart builds a new executor rather
		// than reusing this one.
		scheduleExecutorService.shutdown();
		super.onStop();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("", "onActivityResultrequestCode" + requestCode + "\n resultCode="
				+ resultCode);
		// A detail screen that finishes with RESULT_CODE (101) reloads the selected tab's list.
		// onActivityResult runs before onResume, whose refresh() asks for the same tab.
		if (requestCode == REQUEST_CODE && resultCode == RESULT_CODE) {
			getOutOrderList(MyApplication.type);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Shows a toast on every call, then requests the list only if the stored code is one of the
	 * eight tab codes; at most one branch matches, and an empty code sends nothing.
	 */
	public void refresh(){
	    Toast.makeText(OutOrderActivity.this, "正在刷新", Toast.LENGTH_LONG).show();
	    if(MyApplication.type.equals("1")){
	    	getOutOrderList("1");
	    }
	    if(MyApplication.type.equals("5")){
	    	getOutOrderList("5");
	    }
	    if(MyApplication.type.equals("8")){
	    	getOutOrderList("8");
	    }
	    if(MyApplication.type.equals("9")){
	    	getOutOrderList("9");
	    }
	    if(MyApplication.type.equals("6")){
	    	getOutOrderList("6");
	    }
	    if(MyApplication.type.equals("4")){
	    	getOutOrderList("4");
	    }
	    if(MyApplication.type.equals("3")){
	    	getOutOrderList("3");
	    }
	    if(MyApplication.type.equals("2")){
	    	getOutOrderList("2");
	    }

	}
}
