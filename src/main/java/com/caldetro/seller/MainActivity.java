/*
 * Builds the seller home screen and keeps it filled with server data. onCreate starts the shared
 * location client, binds the views, and sends three HTTP GET requests: ads, seller info and the
 * order sums per order type. The seller-info callback then loads the avatar and sends a fourth
 * request for the order count. Each request goes to Constant.URL as name/value string pairs, with
 * a "fun" pair naming the server function. Callbacks treat the exact string "fail" as failure and
 * otherwise parse JSON with fastjson. Ad images form a ViewPager carousel, which a background
 * scheduler advances every 7 seconds by posting to a main-thread Handler.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.caldetro.seller.model.ADListObject;
import com.caldetro.seller.model.AdObject;
import com.caldetro.seller.model.SellerListObject;
import com.caldetro.seller.model.SellerObject;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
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
 * Registered as the click listener for the menu views in initListnner; onClick dispatches on the
 * view id.
 */
public class MainActivity extends Activity implements View.OnClickListener {
	/**
	 * Bound once in initView; et_name shows the seller name returned by the server, while tv_name
	 * shows the name already cached in MyApplication.user.
	 */
	private TextView tv_share, tv_shoporder, tv_random, tv_reserve, tv_out,
			tv_feedback, tv_return, tv_comment, tv_shoping, tv_goodstype,
			tv_name, tv_sid, et_name, tv_news, tv_info;
	private TextView tv_activity, tv_integrals, tv_count, tv_money,
			tv_withdraw, tv_integral;
	private ImageView img_avatar, img_news;
	private RelativeLayout rl_info;
	private LinearLayout layout_role;
	private DownloadImage downloadImage = new DownloadImage();// 异步下载图片
	private ViewPager vp_mainadv;
	private FrameLayout ty_guanggao;
	/**
	 * Written by ScrollTask on the scheduler thread and read by handler on the main thread.
	 */
	private int currentItem = 0; // 当前图片的索引号
	private ADListObject mADListObject;
	/**
	 * Replaced by the list from the ad response; MyAdapter.getCount takes the page count from its
	 * size.
	 */
	private ArrayList<AdObject> adlist = new ArrayList<AdObject>();
	/**
	 * Page views in ad order; instantiateItem indexes it by pager position, and ScrollTask wraps
	 * currentItem at its size.
	 */
	private ArrayList<ImageView> imgViews = new ArrayList<ImageView>();
	private String img = "";
	/**
	 * Created anew in every onStart and shut down in onStop, so each visible period has its own
	 * scheduler.
	 */
	private ScheduledExecutorService scheduleExecutorService;
	final int RESULT_CODE = 101;
	/**
	 * Tags the UserInfoActivity launch; onActivityResult reloads the seller data whatever codes
	 * come back.
	 */
	final int REQUEST_CODE = 1;
	// 解析列表使用
	private ArrayList<SellerObject> list = new ArrayList<SellerObject>();
	/**
	 * The three seller callbacks all parse into this field and into list, each overwriting the
	 * last result; setAvatar reads list.get(0), so it must run right after the seller-info
	 * callback has set list.
	 */
	private SellerListObject mSellerListObject;
	// 加载对话框
	private ProgressDialog progressDialog = null;
	/**
	 * Client owned by MyApplication; initLoc configures it and then starts it.
	 */
	private LocationClient mLocationClient;

	// 切换当前显示的图片的Handler
	private Handler handler = new Handler() {
		// Field initialisers run while the activity is constructed on the main thread, so this
		// Handler runs there too; the message carries no data and the target page is read from
		// currentItem.
		public void handleMessage(android.os.Message msg) {
			vp_mainadv.setCurrentItem(currentItem);// 切换当前显示的图片

		};
	};

	private Handler updateHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

		};
	};

	private HttpConnection.CallbackListener getad_callbackListener = new HttpConnection.CallbackListener() {
		@Override
		public void callBack(String result) {
			Log.d("返回数据", result);

			// Only the exact string "fail" counts as an error; then the carousel is left as it is
			// and no toast is shown.
			if (!result.equals("fail")) {
				mADListObject = JSON.parseObject(result, ADListObject.class);
				adlist = mADListObject.getResponse();

				// With an empty list the frame is hidden and vp_mainadv stays null, which
				// ScrollTask checks before every switch.
				if (adlist.size() > 0) {
					ty_guanggao.setVisibility(View.VISIBLE);
					for (int i = 0; i < adlist.size(); i++) {

						// One clickable, stretched image view per ad, in the same order as adlist,
						// so pager position i shows ad i.
						final ImageView imgView = new ImageView(
								MainActivity.this);// 定义图片视图
						imgView.setClickable(true);
						imgView.setScaleType(ImageView.ScaleType.FIT_XY);

						// Queues this ad's download and runs the queue at once; the URL callback
						// also stores the URL as the view's tag, while the mode callback sets an
						// empty tag.
						downloadImage.addTask(adlist.get(i).pic, imgView,
								new DownloadImage.ImageCallback() {

									@Override
									public void imageLoaded(Bitmap imageBitmap,
											String imageUrl) {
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
											imgView.setTag("");

										}

									}

								});
						downloadImage.doTask();

						// Copied into finals so each click listener keeps the link and name of its
						// own ad.
						final String url = adlist.get(i).url;
						final String title = adlist.get(i).name;
						imgView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent mIntent = new Intent(MainActivity.this,
										HomeAdActivity.class);
								mIntent.putExtra("url", url);
								mIntent.putExtra("title", title);
								startActivity(mIntent);

							}

						});

						imgViews.add(imgView);
					}

					// 设置填充ViewPager页面的适配器
					vp_mainadv = (ViewPager) findViewById(R.id.viewPager);
					// The pager is bound only after all image views exist, so until ads arrive
					// vp_mainadv stays null and the carousel does not move.
					vp_mainadv.setAdapter(new MyAdapter());
					// Every method of this listener is empty, so a manual swipe does not change
					// currentItem; the next automatic switch starts from the last scheduled index.
					vp_mainadv.setOnPageChangeListener(new MyPageChangeListener());

				} else {
					ty_guanggao.setVisibility(View.GONE);
				}
			}
		}
	};
	/**
	 * 获取商家信息的回调
	 */
	private HttpConnection.CallbackListener getSellerInfo_callbackListener = new HttpConnection.CallbackListener() {
		@Override
		public void callBack(String result) {
			Log.d("返回数据", result);
			// Dismisses the dialog from getSellerInfo before any check, so it also closes when the
			// request fails.
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			if (!result.equals("fail")) {
				mSellerListObject = JSON
						.parseObject(result, SellerListObject.class);
				list = mSellerListObject.response;
				// A response whose meta message is "OK" but whose response array is empty still
				// ends in the error toast of the inner branch.
				if (mSellerListObject.meta.getMsg().equals("OK")) {

					if (list.size() > 0) {
						// Replaces the app-wide user with the fresh record; every later click in
						// onClick checks states on this object.
						MyApplication.user = list.get(0);

						et_name.setText(list.get(0).name);
						tv_integrals.setText("积分："
								+ list.get(0).integral);
						tv_money.setText("￥" + list.get(0).amount);
						// The order matters: setAvatar reads list.get(0), and the callback of
						// getSellerOrdercount later overwrites list.
						setAvatar();
						getSellerOrdercount();
					} else {
						Toast.makeText(MainActivity.this, "数据获取错误",
								Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(MainActivity.this, "数据获取错误",
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(MainActivity.this, "数据获取错误",
						Toast.LENGTH_LONG).show();
			}
		}
	};
	private HttpConnection.CallbackListener getSellerOrdercount_callbackListener = new HttpConnection.CallbackListener() {
		@Override
		public void callBack(String result) {
			Log.d("返回数据", result);
			if (!result.equals("fail")) {
				mSellerListObject = JSON
						.parseObject(result, SellerListObject.class);
				list = mSellerListObject.response;
				if (mSellerListObject.meta.getMsg().equals("OK")) {

					if (list.size() > 0) {

					
						// Only the count of the first record is used; no other view changes.
						tv_count.setText(list.get(0).count);
					} else {
						Toast.makeText(MainActivity.this, "数据获取错误",
								Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(MainActivity.this, "数据获取错误",
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(MainActivity.this, "数据获取错误",
						Toast.LENGTH_LONG).show();
			}
		}
	};

	private HttpConnection.CallbackListener getsellersum_callbackListener = new HttpConnection.CallbackListener() {
		@Override
		public void callBack(String result) {
			Log.d("返回数据", result);
			if (!result.equals("fail")) {
				mSellerListObject = JSON
						.parseObject(result, SellerListObject.class);
				list = mSellerListObject.response;
				if (mSellerListObject.meta.getMsg().equals("OK")) {

					if (list.size() > 0) {

						// Each label gets its count appended in brackets; for example, a sumwm of
						// 3 produces "外卖来单(3)".
						tv_out.setText("外卖来单("
								+ list.get(0).sumwm + ")");
						tv_reserve.setText("预订来单("
								+ list.get(0).sumyy + ")");
						tv_shoporder.setText("店内来单("
								+ list.get(0).sumdd + ")");
						tv_random.setText("临时支付来单("
								+ list.get(0).sumls + ")");

					} else {
						Toast.makeText(MainActivity.this, "数据获取错误",
								Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(MainActivity.this, "数据获取错误",
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(MainActivity.this, "数据获取错误",
						Toast.LENGTH_LONG).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView reads MyApplication.user and sends the requests, and initListnner needs the
		// views that initView binds, so these calls must stay in this order.
		setContentView(R.layout.activity_main);
		initLoc();
		initView();
		initListnner();
	}

	/**
	 * Called from initLoc before start, so the client's first run already uses this mode,
	 * coordinate system, 1000 ms interval and address lookup.
	 */
	private void InitLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("gcj02");// 返回的定位结果使用gcj02坐标系
		option.setScanSpan(1000);// 设置发起定位请求的间隔时间为1000ms
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
	}

	private void initLoc() {
		mLocationClient = ((MyApplication) getApplication()).mLocationClient;
		InitLocation();
		mLocationClient.start();
		// Printed right after start, so it shows whatever address and city MyApplication held at
		// that moment.
		System.out.println("获取到的定位信息是：" + MyApplication.address + "-----城市："
				+ MyApplication.city);
	}

	private void initView() {
		tv_share = (TextView) findViewById(R.id.tv_share);
		tv_shoporder = (TextView) findViewById(R.id.tv_shoporder);
		tv_random = (TextView) findViewById(R.id.tv_random);
		tv_reserve = (TextView) findViewById(R.id.tv_reserve);
		tv_out = (TextView) findViewById(R.id.tv_out);
		tv_feedback = (TextView) findViewById(R.id.tv_feedback);
		tv_return = (TextView) findViewById(R.id.tv_return);
		tv_comment = (TextView) findViewById(R.id.tv_comment);
		tv_shoping = (TextView) findViewById(R.id.tv_shoping);
		tv_goodstype = (TextView) findViewById(R.id.tv_goodstype);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_sid = (TextView) findViewById(R.id.tv_sid);
		et_name = (TextView) findViewById(R.id.et_name);
		tv_news = (TextView) findViewById(R.id.tv_news);
		tv_info = (TextView) findViewById(R.id.tv_info);
		ty_guanggao = (FrameLayout) findViewById(R.id.ty_guanggao);
		tv_activity = (TextView) findViewById(R.id.tv_activity);
		tv_integrals = (TextView) findViewById(R.id.tv_integrals);
		tv_count = (TextView) findViewById(R.id.tv_count);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_withdraw = (TextView) findViewById(R.id.tv_withdraw);
		rl_info = (RelativeLayout) findViewById(R.id.rl_info);
		tv_integral = (TextView) findViewById(R.id.tv_integral);
		img_avatar = (ImageView) findViewById(R.id.img_avatar);
		img_news = (ImageView) findViewById(R.id.img_news);
		layout_role = (LinearLayout) findViewById(R.id.layout_role);

		// MyApplication.user must already be set before this activity starts, because the header
		// and every request read it.
		tv_name.setText(MyApplication.user.name);
		tv_sid.setText("商家ID:" + MyApplication.user.id);

		// Both the role panel and the info row are hidden only when sellerrole is 1 and the user's
		// role string is "1"; in any other case both stay visible.
		if (MyApplication.sellerrole==1) {
			
			if (MyApplication.user.role.equals("1")) {
				
				layout_role.setVisibility(View.GONE);
				rl_info.setVisibility(View.GONE);
				
			}
		}
	

		// The three requests go out without waiting for each other, and their callbacks write to
		// the same list and mSellerListObject fields.
		getad();
		getSellerInfo();
		getsellersum();
	}

	private void initListnner() {
		tv_share.setOnClickListener(this);
		tv_shoporder.setOnClickListener(this);
		tv_random.setOnClickListener(this);
		tv_reserve.setOnClickListener(this);
		tv_out.setOnClickListener(this);
		tv_feedback.setOnClickListener(this);
		tv_return.setOnClickListener(this);
		tv_comment.setOnClickListener(this);
		tv_shoping.setOnClickListener(this);
		tv_goodstype.setOnClickListener(this);
		rl_info.setOnClickListener(this);
		tv_integral.setOnClickListener(this);
		tv_news.setOnClickListener(this);
		img_news.setOnClickListener(this);
		tv_activity.setOnClickListener(this);
		tv_withdraw.setOnClickListener(this);
		tv_info.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Every case opens its screen only when the user's states is "1" and otherwise shows the
		// review-pending toast; rl_info is registered in initListnner but has no case, so its
		// clicks do nothing.
		switch (v.getId()) {
		case R.id.tv_reserve:
			if (MyApplication.user.states.equals("1")) {
				Intent intent = new Intent(MainActivity.this,
						ReserveOrderActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(this, "商家信息正在审核中，请耐心等待！", Toast.LENGTH_LONG)
						.show();
			}
			break;
		case R.id.tv_news:
		// The text and the icon both open the same news screen.
		case R.id.img_news:
			if (MyApplication.user.states.equals("1")) {
				Intent intent = new Intent(MainActivity.this,
						NewActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(this, "商家信息正在审核中，请耐心等待！", Toast.LENGTH_LONG)
						.show();
			}
			break;
		case R.id.tv_comment:
			if (MyApplication.user.states.equals("1")) {
				Intent intent = new Intent(MainActivity.this,
						CommentActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(this, "商家信息正在审核中，请耐心等待！", Toast.LENGTH_LONG)
						.show();
			}
			break;
		case R.id.tv_out:
			if (MyApplication.user.states.equals("1")) {
				Intent intent = new Intent(MainActivity.this,
						OutOrderActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(this, "商家信息正在审核中，请耐心等待！", Toast.LENGTH_LONG)
						.show();
			}
			break;
		case R.id.tv_shoporder:
			if (MyApplication.user.states.equals("1")) {
				Intent intent = new Intent(MainActivity.this,
						ShopOrderActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(this, "商家信息正在审核中，请耐心等待！", Toast.LENGTH_LONG)
						.show();
			}
			break;
		case R.id.tv_random:
			if (MyApplication.user.states.equals("1")) {
				Intent intent = new Intent(MainActivity.this,
						RandomOrderActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(this, "商家信息正在审核中，请耐心等待！", Toast.LENGTH_LONG)
						.show();
			}
			break;

		case R.id.tv_return:
			if (MyApplication.user.states.equals("1")) {
				Intent intent = new Intent(MainActivity.this,
						ReturnsActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(this, "商家信息正在审核中，请耐心等待！", Toast.LENGTH_LONG)
						.show();
			}
			break;
		case R.id.tv_withdraw:
			if (MyApplication.user.states.equals("1")) {
				Intent intent = new Intent(MainActivity.this,
						WithDrawActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(this, "商家信息正在审核中，请耐心等待！", Toast.LENGTH_LONG)
						.show();
			}
			break;
		case R.id.tv_shoping:
			if (MyApplication.user.states.equals("1")) {
				Intent intent = new Intent(MainActivity.this,
						GoodsActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(this, "商家信息正在审核中，请耐心等待！", Toast.LENGTH_LONG)
						.show();
			}
			break;
		case R.id.tv_goodstype:
			if (MyApplication.user.states.equals("1")) {
				Intent intent = new Intent(MainActivity.this,
						GoodsTypeActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(this, "商家信息正在审核中，请耐心等待！", Toast.LENGTH_LONG)
						.show();
			}
			break;
		case R.id.tv_activity:
			if (MyApplication.user.states.equals("1")) {
				Intent intent = new Intent(MainActivity.this,
						SalesActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(this, "商家信息正在审核中，请耐心等待！", Toast.LENGTH_LONG)
						.show();
			}
			break;
		case R.id.tv_feedback:
			if (MyApplication.user.states.equals("1")) {
				Intent intent = new Intent(MainActivity.this,
						FeedBackActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(this, "商家信息正在审核中，请耐心等待！", Toast.LENGTH_LONG)
						.show();
			}
			break;
		case R.id.tv_integral:
			if (MyApplication.user.states.equals("1")) {
				Intent intent = new Intent(MainActivity.this,
						IntegralActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(this, "商家信息正在审核中，请耐心等待！", Toast.LENGTH_LONG)
						.show();
			}
			break;
		case R.id.tv_info:
			
			if (MyApplication.user.states.equals("1")) {
				Intent intent = new Intent(MainActivity.this, UserInfoActivity.class);
				// The only screen opened for a result; when it returns, onActivityResult reloads
				// the seller data.
				startActivityForResult(intent, REQUEST_CODE);
			} else {
				Toast.makeText(this, "商家信息正在审核中，请耐心等待！", Toast.LENGTH_LONG)
						.show();
			}
		
			break;
		case R.id.tv_share:
			if (MyApplication.user.states.equals("1")) {
				Intent intent = new Intent(MainActivity.this,
						ShareActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(this, "商家信息正在审核中，请耐心等待！", Toast.LENGTH_LONG)
						.show();
			}
			break;
		}
	}

	/**
	 * 获取广告
	 * 
	 */

	private void getad() {
		// Refreshes the global network flag before each request; when offline, the request is
		// skipped and only a toast is shown.
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);
		if (Constant.NET_STATUS) {
			ArrayList<String[]> params = new ArrayList<String[]>();
			String fun[] = { "fun", "getSellerAdInfo" };
			String type[] = { "type", "16" };
			// City and seller id come from the cached user, so this request needs
			// MyApplication.user to be set.
			String citys[] = { "city", MyApplication.user.geo_position };
			String ids[] = { "seller_id", MyApplication.user.id };

			params.add(fun);
			params.add(type);
			params.add(citys);
			params.add(ids);
			new HttpConnection().get(Constant.URL, params, getad_callbackListener);
		} else {
			Toast.makeText(this, "请检查网络连接！", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Drops the carousel references and the handler, then passes on to the framework's onDestroy.
	 */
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
		// 当Activity显示出来后，每7秒钟切换一次图片显示
		scheduleExecutorService = Executors.newSingleThreadScheduledExecutor();
		// The first switch comes one second after start and then one every 7 seconds; each start
		// schedules a new ScrollTask on the new executor.
		scheduleExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 7,
				TimeUnit.SECONDS);
		super.onStart();
	}

	/**
	 * After shutdown no new run starts; the next onStart creates a new executor.
	 */
	@Override
	protected void onStop() {
		// 当Activity不可见的时候停止切换
		scheduleExecutorService.shutdown();
		super.onStop();

	}

	// 轮播切换任务
	private class ScrollTask implements Runnable {

		public void run() {

			// 广告未到或没有广告时，这一次不轮播，任务照常排下一次
			if (vp_mainadv == null) {
				return;
			}
			synchronized (vp_mainadv) {
				System.out.println("currentItem: " + currentItem);
				currentItem = (currentItem + 1);

				// Example with three ads: currentItem 2 becomes 3, which is not below
				// imgViews.size() of 3, so it wraps to 0.
				if (currentItem >= imgViews.size()) {
					currentItem = 0;
				}
				// The scheduler thread only sends a message; handler calls setCurrentItem on the
				// main thread.
				handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
			}
		}

	}

	// 当ViewPager中页面的状态发生改变时调用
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
	 * 填充ViewPager页面的适配器
	 * 
	 * 
	 */
	public class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// The page count comes from adlist, while the page views come from imgViews.
			return adlist.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		/**
		 * Adds the ready-made view for this position and returns that same view as the page key,
		 * which isViewFromObject compares by identity.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(imgViews.get(position));
			return imgViews.get(position);
		}

		/**
		 * Removes the view from the pager but keeps it in imgViews, so it can be added again when
		 * the page comes back.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		/**
		 * No pager state is saved, and restoreState ignores what it is given.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}

		@Override
		public void finishUpdate(View container) {

		}
	}

	/**
	 * Runs for any request and result code: the header is refreshed from the cached user and the
	 * seller info is requested again.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("", "onActivityResultrequestCode" + requestCode + "\n resultCode="
				+ resultCode);
		tv_name.setText(MyApplication.user.name);
		tv_sid.setText("商家ID:" + MyApplication.user.id);
		getSellerInfo();

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 获取商家信息
	 * 
	 */

	private void getSellerInfo() {
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);
		if (Constant.NET_STATUS) {
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] fun = { "fun", "getSellerInfo" };
			String[] id = { "id", MyApplication.user.id };
			params.add(fun);
			params.add(id);
			// The user can cancel the dialog; the callback dismisses it only while this field is
			// not null.
			progressDialog = ProgressDialog.show(this, null, "正在加载", false);
			progressDialog.setCancelable(true);
			new HttpConnection().get(Constant.URL, params, getSellerInfo_callbackListener);

		} else {
			Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}
	}

	private void setAvatar() {
		// A null or empty picture falls back to drawable u11; otherwise the app-wide downloader
		// sets the bitmap as the view's background.
		if (list.get(0).seller_pic == null
				|| list.get(0).seller_pic.equals("")) {
			// 没有下载到图片 默认图片
			img_avatar.setBackgroundResource(R.drawable.u11);
		} else {

			MyApplication.downloadImage.addTask(list.get(0).seller_pic,
					img_avatar, new DownloadImage.ImageCallback() {

						@Override
						public void imageLoaded(Bitmap imageBitmap,
								String imageUrl) {
							if (imageBitmap != null) {
								Drawable drawable = new BitmapDrawable(
										imageBitmap);
								img_avatar.setBackgroundDrawable(drawable);

							}
						}

						@Override
						public void imageLoaded(Bitmap imageBitmap,
								DownloadImageMode callBackTag) {
							if (imageBitmap != null) {
								Drawable drawable = new BitmapDrawable(
										imageBitmap);
								img_avatar.setBackgroundDrawable(drawable);

							}

						}

					});

		}
		// doTask is called on both branches, so it also runs when nothing was queued here.
		MyApplication.downloadImage.doTask();
	}

	/**
	 * 获取商家订单数量
	 * 
	 */

	private void getSellerOrdercount() {
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);
		if (Constant.NET_STATUS) {
			ArrayList<String[]> params = new ArrayList<String[]>();
			String fun[] = { "fun", "getSellerOrdercount" };
			// This request names the id seller_id, while getsellersum sends it as sellerid.
			String seller_id[] = { "seller_id", MyApplication.user.id };
			params.add(fun);
			params.add(seller_id);
			new HttpConnection().get(Constant.URL, params,
					getSellerOrdercount_callbackListener);
		} else {
			Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 获取各类订单的来单数
	 * 
	 */

	private void getsellersum() {
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);
		if (Constant.NET_STATUS) {
			ArrayList<String[]> params = new ArrayList<String[]>();
			String fun[] = { "fun", "getsellersum" };
			// The counts it returns fill the four order labels in getsellersum_callbackListener.
			String sellerid[] = { "sellerid", MyApplication.user.id };
			params.add(fun);
			params.add(sellerid);
			new HttpConnection().get(Constant.URL, params,
					getsellersum_callbackListener);
		} else {
			Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}
	}

}
