/*
 * Shows the details of the order named by order_id above a rotating strip of seller ads. onCreate
 * binds the views and sends the order query from initView, then sends the ad query. Each
 * HttpConnection callback fills its own part of the screen, and the ad callback builds one image
 * page per ad before it attaches the pager and the dots. While the activity is started, a
 * ScrollTask on a scheduled executor advances currentItem every seven seconds and posts to
 * handler, which moves the pager. onStart creates the executor and onStop shuts it down, so each
 * start gets a fresh one.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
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

public class RandomDetailsActivity extends Activity implements View.OnClickListener{
	private Button btn_back;
	private TextView tv_orderid,tv_time,tv_name,tv_remark,tv_mid,tv_tel,tv_money,tv_state,tv_payway;
	private RelativeLayout rl_pay;
	private ArrayList<OrderObject> list=new ArrayList<OrderObject>();
	private OrderListObject mOrderListObject;
	private OrderObject mOrderObject;
	private ProgressDialog progressDialog = null;
	private DownloadImage downloadImage = new DownloadImage();
	private String order_id="";	
	/**
	 * One dot view per ad, built by initDot; it stays null until ads arrive, which setDotSelected
	 * checks.
	 */
	private ImageView[] tips;
    private ViewPager vp_mainadv;
    private FrameLayout ty_guanggao;
    private LinearLayout dot;
    /**
     * Index of the page that auto-scroll moves to next; it wraps to 0 once it reaches
     * imgViews.size().
     */
    private int currentItem = 0;
    private ADListObject mADListObject;
    private ArrayList<AdObject> adlist =new ArrayList<AdObject>();
    private ScheduledExecutorService scheduleExecutorService;
    private ArrayList<ImageView> imgViews = new ArrayList<ImageView>();// 返回给ViewPager的数据(图片控件的数据)
	/**
	 * Created while the activity is constructed, so it is bound to the main thread's looper.
	 * ScrollTask runs on the executor thread and only posts here, which leaves the pager change to
	 * the main thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			vp_mainadv.setCurrentItem(currentItem);// 切换当前显示的图片
		};
	};
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_randomdetails);
			initView();
			initListnner();
			getad();
			
	}
	private void initView(){
		// Id from the launching intent (PushActivity sends it, for one); it is used as the orderid
		// query parameter.
		order_id =getIntent().getStringExtra("order_id");
	
		btn_back=(Button)findViewById(R.id.btn_back);
		tv_orderid=(TextView)findViewById(R.id.tv_orderid);
		tv_time=(TextView)findViewById(R.id.tv_time);
		tv_name=(TextView)findViewById(R.id.tv_name);
		tv_remark=(TextView)findViewById(R.id.tv_remark);
		tv_mid=(TextView)findViewById(R.id.tv_mid);
		tv_tel=(TextView)findViewById(R.id.tv_tel);
		tv_money=(TextView)findViewById(R.id.tv_money);
		tv_state=(TextView)findViewById(R.id.tv_state);
		tv_payway=(TextView)findViewById(R.id.tv_payway);
		ty_guanggao=(FrameLayout)findViewById(R.id.ty_guanggao);
		rl_pay=(RelativeLayout)findViewById(R.id.rl_pay);
		getGoodsList();
	}
	private void initListnner(){
		btn_back.setOnClickListener(this);	
	}

	private void getGoodsList(){//获取随意付列表;
		// The connectivity result is stored in the shared Constant.NET_STATUS before it is
		// checked; with no connection a toast is shown and no request is sent.
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);
		if (Constant.NET_STATUS) {
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] fun = {"fun","getTemporarypay"};
			String[] orderId = {"orderid",order_id};
			params.add(fun);
			params.add(orderId);
			// The dialog can be cancelled by the user; the callback clears the field after
			// dismissing it, so it is dismissed at most once.
			progressDialog = ProgressDialog.show(this, null, "正在加载", false);
			progressDialog.setCancelable(true);
				new HttpConnection().get(Constant.URL, params,
						getGoodsList_callbackListener);
		} else {
			Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}
	}
	private HttpConnection.CallbackListener getGoodsList_callbackListener = new HttpConnection.CallbackListener() {
		@Override
		public void callBack(String result) {			
			Log.d("返回数据", result);
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
				
			// The literal "fail" marks a failed request. Otherwise the body is parsed, and the
			// first order in response is shown only when meta msg is OK and the list is not empty.
			if (!result.equals("fail")) {
				mOrderListObject = JSON.parseObject(result, OrderListObject.class);  							
				list = mOrderListObject.response;								
				if (mOrderListObject.meta.getMsg().equals("OK")&&list.size()>0) {
					String Status=""; 
					// Order state "6" counts as paid; any other state shows the failure text and
					// hides the payment row.
					if (list.get(0).orderstate.equals("6")) {
						Status="支付成功";
						}else{
						Status="支付失败";
						rl_pay.setVisibility(View.GONE);
						}
					tv_state.setText(Status);
					tv_orderid.setText(list.get(0).orderid);
					tv_time.setText(list.get(0).create_time);
					tv_name.setText(list.get(0).name);
					tv_mid.setText(list.get(0).membercellno);
					tv_money.setText("￥"+list.get(0).amount);
					tv_remark.setText(list.get(0).remark);
					tv_tel.setText(list.get(0).phone);
			
					String Position="";

					// The payment line collects each part that was used. Points and balance are
					// added when their value is neither "0" nor empty, and pay way 1 or 2 then
					// adds its label with paymoney. For integral 10, yue 0 and payway 2 with
					// paymoney 5, the line holds the points entry and then the pay way 2 entry
					// with ￥5.
					if (!list.get(0).integral.equals("0")&&!list.get(0).integral.equals("")) {// 使用积分
						Position+="使用积分："+list.get(0).integral+"  ";
					}
					if (!list.get(0).yue.equals("0")&&!list.get(0).yue.equals("")) {// 余额支付
						Position+="余额支付："+list.get(0).yue+"  ";
					}
					if(list.get(0).payway.equals("1")){ 
						Position+="支付宝   ："+"￥"+list.get(0).paymoney+"  ";
					}else if(list.get(0).payway.equals("2")){
						Position+="银联   ："+"￥"+list.get(0).paymoney+"  ";
					}else if(list.get(0).payway.equals("3")){
						// no text shown for this pay way
					}
					// When nothing was added, for example pay way 3 with no points or balance, the
					// text view keeps its layout text.
					if(!Position.equals("")){
						tv_payway.setText(Position);
					}
				}
			}
	}};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		}
	}

	private void getad(){
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);
		if (Constant.NET_STATUS) {
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] methodParam = { "fun", "getSellerAdInfo" };
			// Ad query for type 24, limited to the logged-in seller's city and id from
			// MyApplication.user.
			String[] key = { "type", "24" };
			String[] city =  {"city",MyApplication.user.geo_position};
			String[] seller_id = {"seller_id",MyApplication.user.id};
			params.add(methodParam);
			params.add(key);	
			params.add(city);
			params.add(seller_id);
			new HttpConnection().get(Constant.URL, params,
					getad_callbackListener);
		} else {
			Toast.makeText(this, "请检查网络连接！", Toast.LENGTH_LONG).show();
		}

	}
	private HttpConnection.CallbackListener getad_callbackListener = new HttpConnection.CallbackListener() {
		@Override
		public void callBack(String v) {
			Log.d("返回数据", v);
			if (!v.equals("fail")) {				
				mADListObject = JSON.parseObject(v, ADListObject.class);
				adlist = mADListObject.getResponse();
				// An empty ad list hides the ad frame. Otherwise one clickable ImageView is built
				// per ad in adlist order, so page n shows ad n.
				if (adlist.size()>0) {
					ty_guanggao.setVisibility(View.VISIBLE);	
					for (int n = 0; n < adlist.size(); n++) {					
						final ImageView imgView = new ImageView(RandomDetailsActivity.this);
						imgView.setClickable(true);
						imgView.setScaleType(ImageView.ScaleType.FIT_XY);		
						// 下载图片此处为异步  
						downloadImage.addTask(adlist.get(n).pic, imgView, new DownloadImage.ImageCallback() {
							
							@Override
							public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
								// Each download callback sets the bitmap only when it is non-null,
								// so a failed load leaves that page blank; the tag records the
								// image URL, or an empty string for the mode variant.
								if (imageBitmap != null) {
									imgView.setImageBitmap(imageBitmap);
									imgView.setTag(imageUrl);
								}		
							}
							@Override
							public void imageLoaded(Bitmap imageBitmap,
									DownloadImageMode callBackTag) {
								if(imageBitmap != null){
									imgView.setImageBitmap(imageBitmap);
									imgView.setTag("");
								}
							}
						});			
						downloadImage.doTask();
						// Copied into finals so that each page's click opens that ad's own url and
						// title in HomeAdActivity.
						final String url = adlist.get(n).url;
						final String title = adlist.get(n).name;
						imgView.setOnClickListener(new View.OnClickListener() { 
							@Override
							public void onClick(View v) {
								Intent mIntent = new Intent(RandomDetailsActivity.this,HomeAdActivity.class);
								mIntent.putExtra("url", url);
								mIntent.putExtra("title",title);
								startActivity(mIntent);
							}					
						});
						imgViews.add(imgView);					
					}
					// The adapter is attached only after imgViews is filled. Its count comes from
					// adlist, so both lists must stay the same size.
					vp_mainadv = (ViewPager) findViewById(R.id.viewPager);
					vp_mainadv.setAdapter(new MyAdapter());// 设置填充ViewPager页面的适配器
					// 设置一个监听器，当ViewPager中的页面改变时调用
					vp_mainadv.setOnPageChangeListener(new MyPageChangeListener());
					// The dots are built after the pager from adlist.size(), so their count
					// matches the pages, and the first one is marked selected.
					initDot();
					setDotSelected(0);
				}else{
					ty_guanggao.setVisibility(View.GONE);
				}							
			}
	  }
	};	
	private void initDot() {
		dot = (LinearLayout) findViewById(R.id.dot);
		tips = new ImageView[adlist.size()];
		for (int i = 0; i < tips.length; i++) {
			ImageView mImageView = new ImageView(this);		
			tips[i] = mImageView;
			// Each dot is 16 by 16 pixels with 3-pixel margins on the left and right.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(16,16));
			layoutParams.rightMargin = 3;
			layoutParams.leftMargin = 3;
			dot.addView(mImageView, layoutParams);
		}
	}
	// 当前圆点需要选中的号
		private void setDotSelected(int selectItems) {
			if (tips != null) {
				for (int i = 0; i < tips.length; i++) {
					if (i == selectItems) {
						tips[i]
								.setBackgroundResource(R.drawable.point_select);
					} else {
						tips[i].setBackgroundResource(R.drawable.point);
					}
				}
			}
		}
		/**
		 * Pages are the prebuilt imgViews. Each view is its own key, so isViewFromObject is an
		 * identity test and destroyItem only removes the view from the pager.
		 */
		public class MyAdapter extends PagerAdapter {

			@Override
			public int getCount() {
				return adlist.size();
			}
			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}
				@Override
			public Object instantiateItem(View container, int position) {
					// View的container容器其实就是我们要展示对应数据的ViewPager
					// position是当前要展示的页面，我们可以根据这个参数设置我们想要的数据
				((ViewPager)container).addView(imgViews.get(position));
				return imgViews.get(position);			
			}
			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView((View) object);
			}
			@Override
			public void restoreState(Parcelable arg0, ClassLoader arg1) {
			}
			/**
			 * No state is saved, so restoreState has nothing to read.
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
		
	public void onDestory(){
		vp_mainadv=null;
		handler.removeCallbacks(new ScrollTask());
		adlist=null;
		handler=null;
		imgViews=null;
		System.gc();
		super.onDestroy();
	}
	@Override
	protected void onStart() {
		scheduleExecutorService = Executors.newSingleThreadScheduledExecutor();
		// The first scroll comes one second after start, then one every seven seconds.
		scheduleExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 7,TimeUnit.SECONDS);
		super.onStart();
	}
	@Override
	protected void onStop() {
		// Stops future scroll runs; a shut-down executor accepts no new tasks, which is why
		// onStart makes a new one each time.
		scheduleExecutorService.shutdown();	
		super.onStop();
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
	};
	private class ScrollTask implements Runnable {
		public void run() {
			// 广告未到或没有广告时，这一次不轮播，任务照常排下一次
			if (vp_mainadv == null) {
				return;
			}
			// Locked on the pager so that the counter step and its message happen together. With 3
			// ads, currentItem 2 becomes 3, which wraps to 0, so the pager returns to the first
			// ad.
			synchronized (vp_mainadv) {
				System.out.println("currentItem: " + currentItem);
				currentItem =  currentItem  + 1 ;
				if(currentItem >= imgViews.size()){
					currentItem = 0;
				}
				// 通过Handler切换图片
				handler.obtainMessage().sendToTarget();				
			}
		}
	}			
}
