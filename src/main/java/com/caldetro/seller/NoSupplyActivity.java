package com.caldetro.seller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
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
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.caldetro.seller.adapter.CommentAdapter;
import com.caldetro.seller.adapter.SingleAdapter;
import com.caldetro.seller.model.ADListObject;
import com.caldetro.seller.model.AdObject;
import com.caldetro.seller.model.CommentListObject;
import com.caldetro.seller.model.CommentObject;
import com.caldetro.seller.model.GoodsListObject;
import com.caldetro.seller.model.GoodsObject;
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

/**
 * 订单详情
 */
public class NoSupplyActivity extends Activity implements View.OnClickListener {

	private Button btn_back, btn_refush;
	private TextView tv_tj, tv_qr, tv_tqr, tv_fk,tv_tfk, tv_tel, tv_call, tv_remark, tv_comments, tv_fuse, tv_treturnreason,
			tv_time, tv_cancel, tv_bz, tv_refuse, tv_memberid,
			tv_orderid, tv_money, tv_sure, tv_sname, tv_states,tv_createtime,tv_payment;
	private FrameLayout ty_guanggao;
	private ArrayList<OrderObject> list = new ArrayList<OrderObject>();
	private ProgressDialog progressDialog = null;
	private String order_id = "";
	private NoScrollListView list_shop, list_comment;
	private SingleAdapter mSingleAdapter;
	private ArrayList<GoodsObject> menulist = new ArrayList<GoodsObject>();
	private ScrollView scroll;
	private GoodsListObject mGoodsListObject;
	private OrderListObject mOrderListObject;
	private LinearLayout tv_pjls,comments,reason,pay,tv_returnreason;
	private RelativeLayout re_actualamount;
	private TextView tv_gold;
	// 网络图片
	private DownloadImage downloadImage = new DownloadImage();
	// 广告图片
	private int currentItem = 0;// 当前图片的索引号
	// 装点点的ImageView数组
	private ImageView[] tips;
	private ArrayList<AdObject> adlist = new ArrayList<AdObject>();
	// 广告条图片
	private ADListObject mADListObject;
	private ViewPager vp_mainadv;
	// 存放图片的ImageView数组
	private ArrayList<ImageView> imgViews = new ArrayList<ImageView>();
	private ScheduledExecutorService scheduleExecutorService;

	@SuppressLint("HandlerLeak")
	// A线程发消息给B，让B处理
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			vp_mainadv.setCurrentItem(currentItem);
		}
	};
	@SuppressLint("HandlerLeak")
	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};
	private LinearLayout dot;
	final int REQUEST_CODE = 1;
	final int RESULT_CODE = 101;
	private CommentAdapter mCommentAdapter;
	private ArrayList<CommentObject> commentlist = new ArrayList<CommentObject>();
	private CommentListObject mCommentListObject;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nosupply);
		initView();
		initListnner();
		getad();// 获取商家广告条
	}

	private void initView() {
		// Null when the caller supplied no "order_id" extra; the value is sent unchanged in the
		// order and goods requests.
		order_id = getIntent().getStringExtra("order_id");
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_refush = (Button) findViewById(R.id.btn_refush);
		tv_tj = (TextView) findViewById(R.id.tv_tj);
		tv_qr = (TextView) findViewById(R.id.tv_qr);
		tv_tqr = (TextView) findViewById(R.id.tv_tqr);
		tv_fk = (TextView) findViewById(R.id.tv_fk);
		tv_tfk = (TextView) findViewById(R.id.tv_tfk);
		tv_tel = (TextView) findViewById(R.id.tv_tel);
		tv_call = (TextView) findViewById(R.id.tv_call);
		tv_remark = (TextView) findViewById(R.id.tv_remark);
		tv_comments = (TextView) findViewById(R.id.tv_comments);
		tv_fuse = (TextView) findViewById(R.id.tv_fuse);
		tv_treturnreason = (TextView) findViewById(R.id.tv_treturnreason);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_bz = (TextView) findViewById(R.id.tv_bz);
		tv_refuse = (TextView) findViewById(R.id.tv_refuse);
		tv_memberid = (TextView) findViewById(R.id.tv_memberid);
		tv_orderid = (TextView) findViewById(R.id.tv_orderid);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_sure = (TextView) findViewById(R.id.tv_sure);
		ty_guanggao = (FrameLayout) findViewById(R.id.ty_guanggao);
		tv_remark = (TextView) findViewById(R.id.tv_remark);
		tv_sname = (TextView) findViewById(R.id.tv_sname);
		tv_states = (TextView) findViewById(R.id.tv_states);
		list_shop = (NoScrollListView) findViewById(R.id.list_shop);
		tv_pjls = (LinearLayout)findViewById(R.id.tv_pjls);
		comments = (LinearLayout)findViewById(R.id.comments);
		tv_createtime = (TextView)findViewById(R.id.tv_createtime);
		tv_payment = (TextView)findViewById(R.id.tv_payment);
		reason = (LinearLayout)findViewById(R.id.reason);
		pay = (LinearLayout)findViewById(R.id.pay);
		re_actualamount = (RelativeLayout)findViewById(R.id.re_actualamount);
		tv_gold = (TextView)findViewById(R.id.tv_gold);
		tv_returnreason = (LinearLayout)findViewById(R.id.tv_returnreason);
		scroll = (ScrollView) findViewById(R.id.scroll);
		// Starts the page at the top.
		scroll.smoothScrollTo(0, 0);
		mSingleAdapter = new SingleAdapter(this, menulist);
		list_shop.setAdapter(mSingleAdapter);

		list_comment = (NoScrollListView) findViewById(R.id.list_pj);
		mCommentAdapter = new CommentAdapter(this, commentlist);
		list_comment.setAdapter(mCommentAdapter);

		// The order request starts before the listeners are attached and before getad, so the
		// order and ad replies may arrive in either order.
		getSingleOrderDetails();
	}

	private void initListnner() {
		btn_back.setOnClickListener(this);
		tv_sure.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
		tv_refuse.setOnClickListener(this);
		tv_call.setOnClickListener(this);
		btn_refush.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Every button but back and refresh reads the loaded order, so they wait until it has come.
		if (v.getId() != R.id.btn_back && v.getId() != R.id.btn_refush && (list == null || list.isEmpty())) {
			return;
		}
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.tv_call:// 联系客户
			// Reads the loaded order at index 0, like the other order buttons. ACTION_CALL dials
			// without a confirmation screen and needs the CALL_PHONE permission.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ list.get(0).cell_no));
			startActivity(intent);
			break;
		case R.id.btn_refush:// 刷新
			getSingleOrderDetails();
			break;
		case R.id.tv_sure:// 同意
			// Agreeing works only while the order awaits seller confirmation; in any other state
			// the tap does nothing.
			if(list.get(0).orderstate.equals("1")){
				Intent mIntent = new Intent(this, JuJueActivity.class);
				mIntent.putExtra("order_id", list.get(0).orderid);
				mIntent.putExtra("states", "5");
				mIntent.putExtra("actualmoney", list.get(0).actualamount);
				mIntent.putExtra("money", list.get(0).amount);
				mIntent.putExtra("member_id", list.get(0).member_id);
				mIntent.putExtra("seller_id", list.get(0).seller_id);
				mIntent.putExtra("orderstates", list.get(0).orderstate);
				mIntent.putExtra("types","3");
				this.startActivityForResult(mIntent, REQUEST_CODE);
			}
			break;
		case R.id.tv_refuse:// 拒绝
			// Unlike the agree and cancel intents, this one carries no "types" or "actualmoney"
			// extra.
			Intent mIntent = new Intent(this, JuJueActivity.class);
			mIntent.putExtra("order_id", list.get(0).orderid);
			mIntent.putExtra("states", "2");
			mIntent.putExtra("money", list.get(0).amount);
			mIntent.putExtra("member_id", list.get(0).member_id);
			mIntent.putExtra("seller_id", list.get(0).seller_id);
			mIntent.putExtra("orderstates", list.get(0).orderstate);
			this.startActivityForResult(mIntent, REQUEST_CODE);
			break;
		case R.id.tv_cancel:// 取消
			Intent Intent = new Intent(this, JuJueActivity.class);
			Intent.putExtra("order_id", list.get(0).orderid);
			Intent.putExtra("states", "4");
			Intent.putExtra("money", list.get(0).amount);
			Intent.putExtra("member_id", list.get(0).member_id);
			Intent.putExtra("seller_id", list.get(0).seller_id);
			Intent.putExtra("orderstates", list.get(0).orderstate);
			Intent.putExtra("types","3");
			this.startActivityForResult(Intent, REQUEST_CODE);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("", "onActivityResultrequestCode" + requestCode + "\n resultCode="
				+ resultCode);
		// 对哪一个activity返回的值做处理
		if (requestCode == REQUEST_CODE
				&& resultCode == RESULT_CODE) {
			 getSingleOrderDetails();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 请求服务器返回订单详情
	 */
	private void getSingleOrderDetails() {
		// Overwrites the shared Constant.NET_STATUS on each check, here and in the other request
		// methods.
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);
		if (Constant.NET_STATUS) {
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] methodParam = { "fun", "getSingleOrderDetails" };
			String[] orderParam = { "order_id", order_id };
			params.add(methodParam);
			params.add(orderParam);
			// The callback dismisses this dialog and clears the field. setCancelable lets the user
			// close it with back if the reply never comes.
			progressDialog = ProgressDialog.show(this, null, "正在加载", false);
			progressDialog.setCancelable(true);
			new HttpConnection().get(Constant.URL, params, getSingleOrderDetails_callbackListener);
		} else {
			Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}
	}

	private HttpConnection.CallbackListener getSingleOrderDetails_callbackListener = new HttpConnection.CallbackListener() {
		@Override
		public void callBack(String result) {
			Log.d("返回数据", result);
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			// The string "fail" marks a failed request; anything else is parsed as JSON.
			if (!result.equals("fail")) {
				mOrderListObject = JSON.parseObject(result,
						OrderListObject.class);
				// list is replaced by the parsed response before the status check, so onClick sees
				// the new data even when meta is not "OK".
				list = mOrderListObject.response;
				if (mOrderListObject.meta.getMsg().equals("OK")) {
					// Only the first order is shown. The string fields read below are compared
					// with equals, so they must arrive as non-null strings; an empty string means
					// "not set".
					if (list.size() > 0) {
						tv_memberid.setText(list.get(0).cell_no);
						tv_orderid.setText(list.get(0).orderid);
						tv_sname.setText("用户名称:" + list.get(0).gname);
						tv_time.setText(list.get(0).modify_time);
						tv_remark.setText(list.get(0).remark);
						tv_tel.setText(list.get(0).cell_no);
						tv_money.setText("￥" + list.get(0).amount);
						tv_createtime.setText(list.get(0).create_time);
						// Builds one payment line from the parts that apply. Example: integral
						// "10", yue "0", payway "1" and paymoney "20" give "使用积分：10  支付宝   ：￥20
						// ".
						String dispayway = "";
						if(!list.get(0).integral.equals("0") && !list.get(0).integral.equals("")){
							dispayway += "使用积分："+list.get(0).integral+"  ";
						}
						if(!list.get(0).yue.equals("0") && !list.get(0).yue.equals("")){
							dispayway += "余额支付："+list.get(0).yue+"  ";
						}
						if(list.get(0).payway.equals("1")){
							dispayway += "支付宝"+"   ："+"￥"+list.get(0).paymoney+"  ";
						}else if(list.get(0).payway.equals("2")){
							dispayway += "银联"+"   ："+"￥"+list.get(0).paymoney+"  ";
						}else if(list.get(0).payway.equals("3")){
							dispayway += "现金"+"   ： "+"￥"+list.get(0).paymoney+"  ";
						}
						// When nothing applies, pay keeps the visibility it had from the layout or
						// from an earlier load.
						if(!dispayway.equals("")){
							pay.setVisibility(View.VISIBLE);
							tv_payment.setText(dispayway);
						}
						if(!list.get(0).returnreason.equals("")){
							tv_returnreason.setVisibility(View.VISIBLE);
							tv_treturnreason.setText(list.get(0).returnreason);
						}
						if(!list.get(0).comments.equals("")){
							comments.setVisibility(View.VISIBLE);
							tv_comments.setText(list.get(0).comments);
						}
						if(!list.get(0).actualamount.equals("")){
							re_actualamount.setVisibility(View.VISIBLE);
							tv_gold.setText("￥"+list.get(0).actualamount);
						}
						// Each branch sets only some views; the ones it leaves alone keep their
						// state from the layout or a previous load, so a refresh into a different
						// state does not reset them.
						if (list.get(0).orderstate.equals("1")) {// 待商家确认
							tv_states.setText("商家待确认");
							tv_tj.setBackgroundResource(R.drawable.ding_1);
							tv_qr.setBackgroundResource(R.drawable.ding_2);
							tv_tqr.setTextColor(Color.parseColor("#990033"));
							tv_sure.setVisibility(View.VISIBLE);
							tv_refuse.setVisibility(View.VISIBLE);
						} else if (list.get(0).orderstate.equals("2")) {// 已拒绝
							tv_tj.setBackgroundResource(R.drawable.ding_3);
							tv_qr.setBackgroundResource(R.drawable.ding_3);
							tv_fk.setBackgroundResource(R.drawable.ding_3);
							tv_tqr.setTextColor(Color.parseColor("#C0C0C0"));
							tv_states.setText("商家已拒绝");
							reason.setVisibility(View.VISIBLE);
							tv_fuse.setText(list.get(0).note);
							tv_sure.setVisibility(View.GONE);
							tv_refuse.setVisibility(View.GONE);
							tv_cancel.setVisibility(View.GONE);
						} else if (list.get(0).orderstate.equals("3")) {// 已取消
							tv_states.setText("已取消");
							tv_bz.setText("取消原因：");
							reason.setVisibility(View.VISIBLE);
							tv_fuse.setText(list.get(0).note);
						} else if (list.get(0).orderstate.equals("4")) {// 商家取消
							tv_tj.setBackgroundResource(R.drawable.ding_3);
							tv_qr.setBackgroundResource(R.drawable.ding_3);
							tv_fk.setBackgroundResource(R.drawable.ding_3);
							tv_states.setText("商家已取消");
							tv_fuse.setText(list.get(0).note);
							tv_bz.setText("商家取消原因：");
							reason.setVisibility(View.VISIBLE);
							tv_sure.setVisibility(View.GONE);
							tv_refuse.setVisibility(View.GONE);
							tv_cancel.setVisibility(View.GONE);
						} else if (list.get(0).orderstate.equals("5")) {// 待支付
							tv_states.setText("待支付");
							tv_tj.setBackgroundResource(R.drawable.ding_1);
							tv_qr.setBackgroundResource(R.drawable.ding_1);
							tv_fk.setBackgroundResource(R.drawable.ding_2);
							tv_tqr.setTextColor(Color.parseColor("#C0C0C0"));
							tv_tfk.setTextColor(Color.parseColor("#990033"));
							tv_sure.setVisibility(View.GONE);
							tv_refuse.setVisibility(View.GONE);
							tv_cancel.setVisibility(View.VISIBLE);
						} else if (list.get(0).orderstate.equals("6")) {	//已支付
							tv_states.setText("");
							tv_states.setBackgroundResource(R.drawable.ding_7);
							tv_tj.setBackgroundResource(R.drawable.ding_1);
							tv_qr.setBackgroundResource(R.drawable.ding_1);
							tv_fk.setBackgroundResource(R.drawable.ding_1);
							tv_tfk.setTextColor(Color.parseColor("#C0C0C0"));
							tv_cancel.setVisibility(View.GONE);
						} else if (list.get(0).orderstate.equals("7")) {// 订单过期
							tv_states.setText("订单过期");
						} else if(list.get(0).orderstate.equals("8")){//待发货
							tv_states.setText("待发货");
							tv_tj.setBackgroundResource(R.drawable.ding_1);
							tv_qr.setBackgroundResource(R.drawable.ding_1);
							tv_fk.setBackgroundResource(R.drawable.ding_1);
						}else if(list.get(0).orderstate.equals("9")){//待签收
							tv_states.setText("待签收");
							tv_tj.setBackgroundResource(R.drawable.ding_1);
							tv_qr.setBackgroundResource(R.drawable.ding_1);
							tv_fk.setBackgroundResource(R.drawable.ding_1);
						}else if(list.get(0).orderstate.equals("10")){//到店确认
							tv_states.setText("到店确认");
							tv_tj.setBackgroundResource(R.drawable.ding_1);
							tv_qr.setBackgroundResource(R.drawable.ding_1);
							tv_fk.setBackgroundResource(R.drawable.ding_1);
						}
						// Goods and comments are fetched only after the order loads with at least
						// one entry. Comments use the orderid from the reply, while goods use the
						// order_id from the intent.
						getGoodsList();
						getComments(list.get(0).orderid);
					}
				}
			}
		}
	};

	/**
	 * 请求服务器返回列表
	 */
	private void getGoodsList() {
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);
		if (Constant.NET_STATUS) {
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] methodParam = { "fun", "getGoodsList" };
			String[] orderParam = { "order_id", order_id };
			params.add(methodParam);
			params.add(orderParam);
			// Called from the order callback after that dialog has been dismissed, so the field
			// holds one dialog at a time.
			progressDialog = ProgressDialog.show(this, null, "正在加载", false);
			progressDialog.setCancelable(true);
			new HttpConnection().get(Constant.URL, params, getGoodsList_callbackListener);
		} else {
			Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 请求服务器返回列表
	 */
	private HttpConnection.CallbackListener getGoodsList_callbackListener = new HttpConnection.CallbackListener() {
		@Override
		public void callBack(String result) {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			Log.d("返回数据", result);
			if (!result.equals("fail")) {
				 mGoodsListObject = JSON.parseObject(result,GoodsListObject.class);
				 // menulist now refers to a new list, so a new adapter is built around it rather
				 // than notifying the old one. An empty result leaves the previous goods list on
				 // screen.
				 menulist = mGoodsListObject.response;
				if (mGoodsListObject.meta.getMsg().equals("OK")) {
					if (menulist.size() > 0) {
						mSingleAdapter = new SingleAdapter(NoSupplyActivity.this,menulist);
						list_shop.setAdapter(mSingleAdapter);
					}
				}
			}
		}
	};

	/**
	 * 获取商家广告
	 */
	private HttpConnection.CallbackListener getad_callbackListener = new HttpConnection.CallbackListener() {
		@Override
		public void callBack(String v) {
			Log.d("返回数据", v);
			if (!v.equals("fail")) {
				mADListObject = JSON.parseObject(v, ADListObject.class);
				// One ImageView is built per ad, so imgViews and adlist stay the same length;
				// MyAdapter relies on that.
				adlist = mADListObject.getResponse();
				if (adlist.size() > 0) {
					ty_guanggao.setVisibility(View.VISIBLE);
					for (int n = 0; n < adlist.size(); n++) {
						final ImageView imgView = new ImageView(NoSupplyActivity.this);
						imgView.setClickable(true);
						imgView.setScaleType(ImageView.ScaleType.FIT_XY);
						downloadImage.addTask(adlist.get(n).pic, imgView,
								new DownloadImage.ImageCallback() {

									@Override
									public void imageLoaded(Bitmap imageBitmap,
											DownloadImageMode callBackTag) {
										if (imageBitmap != null) {
											imgView.setImageBitmap(imageBitmap);
											// The tag records how the image was loaded: the URL
											// when loaded by address, an empty string otherwise.
											imgView.setTag("");
										}
									}

									@Override
									public void imageLoaded(Bitmap imageBitmap,
											String imageUrl) {
										if (imageBitmap != null) {
											imgView.setImageBitmap(imageBitmap);
											imgView.setTag(imageUrl);
										}
									}
								});
						downloadImage.doTask();
						// Copied into finals on each iteration so that each click handler opens
						// its own ad's link and name.
						final String url = adlist.get(n).url;
						final String title = adlist.get(n).name;
						imgView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent mIntent = new Intent(NoSupplyActivity.this, HomeAdActivity.class);
								mIntent.putExtra("url", url);
								mIntent.putExtra("title", title);
								startActivity(mIntent);
							}
						});
						imgViews.add(imgView);
					}
					// The pager and the dots are set up only once ads exist; until then vp_mainadv
					// and tips are null.
					vp_mainadv = (ViewPager) findViewById(R.id.viewPager);
					vp_mainadv.setAdapter(new MyAdapter());
					vp_mainadv.setOnPageChangeListener(new MyPageChangeListener());
					initDot();
					setDotSelected(0);
				} else {
					ty_guanggao.setVisibility(View.GONE);
				}
			}
		}
	};

	/**
	 * Reads MyApplication.user, so a user must be set before this screen opens. No progress dialog
	 * is shown for this request.
	 */
	private void getad() {
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);
		if (Constant.NET_STATUS) {
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] methodParam = { "fun", "getSellerAdInfo" };
			String[] typeParam = { "type", "22" };
			String[] cityParam = { "city", MyApplication.user.geo_position };
			String[] sellerParam = { "seller_id", MyApplication.user.id };
			params.add(methodParam);
			params.add(typeParam);
			params.add(cityParam);
			params.add(sellerParam);
			new HttpConnection().get(Constant.URL, params,
					getad_callbackListener);
		} else {
			Toast.makeText(this, "请检查网络连接！", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 适配器
	 * 
	 */
	public class MyAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// The count comes from adlist while the pages come from imgViews; both hold one entry
			// per ad.
			return adlist.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page's key object is its ImageView, as returned by instantiateItem.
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
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// Returns null, so no page state is kept across recreation.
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
	 * 初始化点点
	 * 
	 */
	private void initDot() {
		dot = (LinearLayout) findViewById(R.id.dot);
		// One dot per ad. Sizes are raw pixels: 16 by 16 with 3 on each side, so each dot takes 22
		// pixels of width.
		tips = new ImageView[adlist.size()];
		for (int i = 0; i < tips.length; i++) {
			ImageView mImageView = new ImageView(this);
			tips[i] = mImageView;
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(16, 16));// 定义layoutParams宽高和边距
			layoutParams.rightMargin = 3;
			layoutParams.leftMargin = 3;
			dot.addView(mImageView, layoutParams);
		}
	}

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageSelected(int arg0) {
		}
	}

	/**
	 * 设置选中的point背景
	 * 
	 */
	private void setDotSelected(int selectItems) {
		// tips is null until ads load, so an earlier call does nothing.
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

	private class ScrollTask implements Runnable {
		public void run() {
			// vp_mainadv is assigned only in the ad callback, so it stays null until at least one
			// ad has arrived. This runs on the executor thread, so it only advances the index and
			// posts to handler; the page change itself happens on the main thread.
			// 广告未到或没有广告时，这一次不轮播，任务照常排下一次
			if (vp_mainadv == null) {
				return;
			}
			synchronized (vp_mainadv) {
				System.out.println("currentItem: " + currentItem);
				// Wraps past the last image: with 3 images the index goes 1, 2, 0, 1 on successive
				// runs.
				currentItem = (currentItem + 1);
				if (currentItem >= imgViews.size()) {
					currentItem = 0;
				}
				handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
			}
		}
	}

	// 注销对象，防止内存泄漏问题
	public void onDestory() {
		vp_mainadv = null; // 注销ViewPager
		handler.removeCallbacks(new ScrollTask());
		adlist = null;
		handler = null;
		imgViews = null;
		System.gc();
		super.onDestroy();
	}

	@Override
	protected void onStart() {// 每隔7秒切换一次图片
		// A new executor is made on every start because onStop shuts the previous one down, and a
		// shut-down executor cannot take new tasks. The first switch comes 1 second after start,
		// then one every 7 seconds.
		scheduleExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduleExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 7,
				TimeUnit.SECONDS);
		super.onStart();
	}

	@Override
	protected void onStop() { // 退出activity时停止图片切换
		// shutdown lets a run already in progress finish but starts no further runs.
		scheduleExecutorService.shutdown();
		super.onStop();
	}

	/**
	 * Fetches the comments for the given order id without showing a progress dialog.
	 */
	public void getComments(String id) {
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);
		if (Constant.NET_STATUS) {
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] methodParam = { "fun", "getcomments" };
			String[] idParam = { "id", id };
			params.add(methodParam);
			params.add(idParam);
			new HttpConnection().get(Constant.URL, params, getComments_callbackListener);
		} else {
			Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}
	}

	private HttpConnection.CallbackListener getComments_callbackListener = new HttpConnection.CallbackListener() {
		@Override
		public void callBack(String result) {
			Log.d("返回数据", result);
			// A "fail" reply leaves the comment section as it was; an empty list or a status other
			// than "OK" hides it.
			if (!result.equals("fail")) {
				mCommentListObject = JSON.parseObject(result,
						CommentListObject.class);
				commentlist = mCommentListObject.response;
				if (mCommentListObject.meta.getMsg().equals("OK")) {
					if (commentlist.size() > 0) {
						mCommentAdapter = new CommentAdapter(NoSupplyActivity.this, commentlist);
						list_comment.setAdapter(mCommentAdapter);
					} else {
						tv_pjls.setVisibility(View.GONE);
					}
				} else {
					tv_pjls.setVisibility(View.GONE);
				}
			}
		}
	};

}
