/*
 * Shows one past order taken from the "mHistoryObject" intent extra and lets the seller request a
 * refund for it, while a banner rotates seller ads. getad fetches the ad list once in onCreate.
 * Its callback builds one ImageView per ad into imgViews and attaches the ViewPager. From then on
 * ScrollTask, scheduled in onStart, advances currentItem every 7 seconds and asks handler to move
 * the pager. Manual swipes write the page back to currentItem through MyPageChangeListener, so
 * rotation continues from where the user left it.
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.caldetro.seller.model.ADListObject;
import com.caldetro.seller.model.AdObject;
import com.caldetro.seller.model.HistoryObject;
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
 * 退款申请
 *
 */
public class ReturnActivity extends Activity implements View.OnClickListener{

	private Button btn_back;
	
	private TextView tv_orderid,tv_name,tv_money,tv_sure;
	
	/**
	 * Read from the intent in initView; its orderid, money, member_id and id feed both the display
	 * and the refund request, so the extra must be present.
	 */
	private HistoryObject mHistoryObject;
	
	//广告图片下载
	private DownloadImage downloadImage = new DownloadImage();

	// 当前图片的索引号
	private int currentItem = 0;

	private FrameLayout ty_guanggao;
	
	/**
	 * Kept in the same order and length as imgViews; MyAdapter counts pages from this list but
	 * takes views from imgViews.
	 */
	private ArrayList<AdObject> adlist = new ArrayList<AdObject>();
	
	private ADListObject mADListObject;

	private ArrayList<ImageView> imgViews = new ArrayList<ImageView>();

	/**
	 * A new executor is created in every onStart and shut down in every onStop, so rotation runs
	 * only while the activity is visible.
	 */
	private ScheduledExecutorService scheduleExecutorService;

	/**
	 * Assigned only in the ad callback when at least one ad arrived; until then it stays null and
	 * ScrollTask skips its turn.
	 */
	private ViewPager vp_mainadv;
	
	private ProgressDialog progressDialog = null;
	
	// 切换到当前索引的广告图片
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the thread that created handler, so the pager is moved there even though
			// ScrollTask runs on the executor thread.
			vp_mainadv.setCurrentItem(currentItem);
		}
	};

	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_return);
		initView();
		initListnner();
		getad();
	}

	private void initView() {
		btn_back = (Button) findViewById(R.id.btn_back);
		tv_orderid = (TextView) findViewById(R.id.tv_orderid);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_sure = (TextView) findViewById(R.id.tv_sure);
		tv_name = (TextView) findViewById(R.id.tv_name);
		mHistoryObject = (HistoryObject) getIntent().getSerializableExtra("mHistoryObject");
		ty_guanggao=(FrameLayout) findViewById(R.id.ty_guanggao);
		tv_orderid.setText("订单号："+mHistoryObject.orderid);
		tv_money.setText(mHistoryObject.money);
		tv_name.setText(mHistoryObject.member_id);
	}
	
	private void initListnner() {
		btn_back.setOnClickListener(this);
		tv_sure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.tv_sure:
			upRefund();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Sends the order's money as amount and its id, together with the logged-in seller's id and
	 * states "0"; MyApplication.user must already be set.
	 */
	private void upRefund() {
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);
		if (Constant.NET_STATUS) {
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] methodParam  = new String[] { "fun", "UpRefund" };
			String[] sellerParam  = new String[] { "seller_id", MyApplication.user.id };
			String[] amount  = new String[] { "amount", mHistoryObject.money };
			String[] id  = new String[] { "id", mHistoryObject.id };
			String[] states  = new String[] { "states", "0" };
			
			params.add(methodParam);
			params.add(sellerParam);
			params.add(amount);
			params.add(id);
			params.add(states);
			progressDialog = ProgressDialog.show(this, null, "正在加载", false);
			progressDialog.setCancelable(true);
			new HttpConnection().get(Constant.URL, params, upRefund_callbackListener);
		} else {
			Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}
	}
	
	private HttpConnection.CallbackListener upRefund_callbackListener = new HttpConnection.CallbackListener() {

		@Override
		public void callBack(String result) {
			Log.d("返回数据", result);
			if (null != progressDialog) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			if (!result.equals("fail")) {
				// Success is detected by the substring "OK" anywhere in the reply, without parsing
				// it; "fail" and every other reply count as a failure.
				if (result.indexOf("OK")!=-1) {
						Toast.makeText(ReturnActivity.this, "退款成功", Toast.LENGTH_LONG).show();
						finish();
				} else {
					Toast.makeText(ReturnActivity.this, "退款失败", Toast.LENGTH_LONG).show();
				}
			}
			else {
				Toast.makeText(ReturnActivity.this, "退款失败", Toast.LENGTH_LONG).show();
			}
		}
	};
	
	/**
	 * Requests the ads with type "25", the seller's geo_position as city and the seller id. No
	 * dialog is shown, and without network only a toast appears.
	 */
	private void getad() {
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);
		if (Constant.NET_STATUS) {
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] getadMethod = new String[] { "fun", "getSellerAdInfo" };
			String[] type  = new String[] { "type", "25" };
			String[] city  = new String[] { "city",  MyApplication.user.geo_position};
			String[] seller_id  = new String[] { "seller_id",  MyApplication.user.id};
			params.add(getadMethod);
			params.add(type);
			params.add(city);
			params.add(seller_id);
			new HttpConnection().get(Constant.URL, params, getad_callbackListener);
		} else {
			Toast.makeText(this, "请检查网络连接！", Toast.LENGTH_LONG).show();
		}
	}
	
	private HttpConnection.CallbackListener getad_callbackListener = new HttpConnection.CallbackListener() {

		@Override
		public void callBack(String result) {
			Log.d("返回数据", result);
			// A "fail" reply is ignored here, so the banner's visibility stays as laid out.
			if (!result.equals("fail")) {
					mADListObject = JSON.parseObject(result, ADListObject.class);
					adlist = mADListObject.getResponse();
					// With no ads the frame is hidden and vp_mainadv stays null.
					if (adlist.size() > 0) {
						ty_guanggao.setVisibility(View.VISIBLE);
						for (int n = 0; n < adlist.size(); n++) {
							final ImageView imgView = new ImageView(ReturnActivity.this);
							imgView.setClickable(true);
							imgView.setScaleType(ImageView.ScaleType.FIT_XY);
							// Each image is queued and started at once. Whichever imageLoaded
							// overload reports back sets the bitmap and tags the view with the
							// image URL or with an empty string; a null bitmap leaves the view
							// blank.
							downloadImage.addTask(adlist.get(n).pic, imgView, new DownloadImage.ImageCallback() {
										public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
											if (null != imageBitmap) {
												imgView.setImageBitmap(imageBitmap);
												imgView.setTag(imageUrl);
											}
										}

										@Override
										public void imageLoaded(Bitmap imageBitmap,
												DownloadImageMode callBackTag) {
											if (null != imageBitmap) {
												imgView.setImageBitmap(imageBitmap);
												imgView.setTag("");
											}
										}
									});
							downloadImage.doTask();
							// Copied into finals so each view's click handler keeps its own ad's
							// url and name for HomeAdActivity.
							final String url = adlist.get(n).url;
							final String title = adlist.get(n).name;


							imgView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									Intent mIntent = new Intent(ReturnActivity.this,
											HomeAdActivity.class);

									mIntent.putExtra("url", url);
									mIntent.putExtra("title", title);
									startActivity(mIntent);
								}
							});

							imgViews.add(imgView);

						}
						// The pager is wired only after imgViews is full, because MyAdapter reads
						// views by index as soon as it is set.
						vp_mainadv = (ViewPager) findViewById(R.id.viewPager);
						vp_mainadv.setAdapter(new MyAdapter());
						vp_mainadv.setOnPageChangeListener(new MyPageChangeListener());
					}else {
						ty_guanggao.setVisibility(View.GONE);
					}
			}
		}
	};

	@Override
	protected void onStart() {
		// The first scroll comes after 1 second, then every 7 seconds; a new executor is needed
		// each start because onStop shut the previous one down.
		scheduleExecutorService = Executors.newSingleThreadScheduledExecutor();
		// 当Activity显示出来后，每7秒钟切换一次图片显示
		scheduleExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 7, TimeUnit.SECONDS);
		super.onStart();
	}

	// 当Activity不可见的时候停止切换
	@Override
	protected void onStop() {
		// shutdown lets no further runs start, so rotation stops while the activity is hidden.
		scheduleExecutorService.shutdown();
		super.onStop();
	}

	/**
	 * Drops the references to the pager, ad list, handler and image views before calling
	 * super.onDestroy.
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

	/**
	 * 广告轮播切换任务
	 * 
	 */
	private class ScrollTask implements Runnable {

		/**
		 * Advances currentItem with wrap-around: with 3 ads, 2 becomes 3, which is not below 3, so
		 * it resets to 0. It runs on the executor thread and changes the pager only by posting a
		 * message to handler.
		 */
		public void run() {
			// 广告未到或没有广告时，这一次不轮播，任务照常排下一次
			if (vp_mainadv == null) {
				return;
			}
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

	public class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Equals imgViews.size() because the callback adds exactly one view per ad.
			return adlist.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the view itself as the page key, so an identity comparison
			// is enough.
			return arg0 == arg1;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {

			((ViewPager) arg0).addView(imgViews.get(arg1));
			// Views stay in imgViews, so a page removed in destroyItem comes back as the same
			// ImageView.
			return imgViews.get(arg1);
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView((View) arg2);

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

	}

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int position) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Keeps currentItem in step with swipes so ScrollTask continues from the page the user
			// chose.
			currentItem = position;
		}
	}
}
