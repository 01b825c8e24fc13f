package com.caldetro.seller;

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
import com.caldetro.seller.adapter.OutAdapter;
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
 * This screen shows a single appointment order, loaded by the "order_id" extra. The order state
 * decides which step markers and action buttons appear, and an ad carousel runs above the order
 * details.
 */
public class ReservedetailsActivity extends Activity implements View.OnClickListener {
	// 布局
	private TextView tv_orderid, tv_states, tv_money, tv_pay, tv_name, tv_tel,
			tv_call, tv_uname, tv_gid, tv_time, tv_shxm, tv_content, tv_remark,
			tv_notes, tv_tj, tv_qr,tv_memberid,tv_tqr,tv_fk,tv_tfk,tv_sh,tv_tsh,tv_sure,tv_refuse,tv_cancel,tv_fahuo,tv_times,tv_content1,tv_content2,tv_content3,tv_content4
			,tv_gold;
	private NoScrollListView list_shop,list_comment;
	private Button btn_back, btn_refush;
	private LinearLayout tv_returnreason, comments, reason, content, content3,tv_pjls,pay;
	private ProgressDialog progressDialog = null;
	private String order_id = "";
	private String orderid = "";
	private String orderstate = "";
	final int RESULT_CODE = 101;
	final int REQUEST_CODE = 1;
	private String money = "";
	private RelativeLayout re_actualamount;
	private ScrollView scroll;
	private ArrayList<OrderObject> list = new ArrayList<OrderObject>();
	private OrderListObject mOrderListObject;
	private DownloadImage downloadImage = new DownloadImage();
	private FrameLayout ty_guanggao;
	private LinearLayout dot;// 广告底部小点的容器
	private ImageView[] tips;// 广告底部小点
	private int currentItem = 0; // 当前广告页
	private ScheduledExecutorService scheduleExecutorService;// 广告轮播定时器
	private ViewPager vp_mainadv;// 广告展示区域
	private ArrayList<AdObject> adlist = new ArrayList<AdObject>();// 广告列表
	private ADListObject mADListObject;
	private ArrayList<ImageView> imgViews = new ArrayList<ImageView>();
	private ArrayList<GoodsObject> menulist = new ArrayList<GoodsObject>();// 商品列表
	private SingleAdapter mSingleAdapter;
	private OutAdapter mOutAdapter;
	private GoodsListObject mGoodsListObject;
	private ArrayList<CommentObject> commentlist = new ArrayList<CommentObject>();// 评价列表
	private CommentAdapter mCommentAdapter;
	private CommentListObject mCommentListObject;
	/*
	 * 消息更新handler
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// This Handler is created during field setup on the main thread, so messages from
			// ScrollTask are handled on the UI thread. That is the only place the pager is moved
			// automatically.
			vp_mainadv.setCurrentItem(currentItem);// 切换到当前广告页
		}

	};

	/*
	 * 消息更新handler
	 */
	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reservedetails);
		initView();
		initListnner();
		getad();
	}

	private void initView() {
		// The incoming "order_id" extra is used only to query the details. The separate orderid
		// field is filled from the response and is what the buttons and status updates send.
		order_id = getIntent().getStringExtra("order_id");
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_refush = (Button) findViewById(R.id.btn_refush);
		ty_guanggao = (FrameLayout) findViewById(R.id.ty_guanggao);
		tv_orderid = (TextView) findViewById(R.id.tv_orderid);
		tv_states = (TextView) findViewById(R.id.tv_states);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_pay = (TextView) findViewById(R.id.tv_pay);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_tel = (TextView) findViewById(R.id.tv_tel);
		tv_call = (TextView) findViewById(R.id.tv_call);
		tv_uname = (TextView) findViewById(R.id.tv_uname);
		tv_gid = (TextView) findViewById(R.id.tv_gid);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_shxm = (TextView) findViewById(R.id.tv_shxm);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_remark = (TextView) findViewById(R.id.tv_remark);
		tv_notes = (TextView) findViewById(R.id.tv_notes);
		tv_tj = (TextView) findViewById(R.id.tv_tj);
		tv_qr = (TextView) findViewById(R.id.tv_qr);
		tv_memberid=(TextView)findViewById(R.id.tv_memberid);
		tv_tqr=(TextView)findViewById(R.id.tv_tqr);
		tv_fk=(TextView)findViewById(R.id.tv_fk);
		tv_tfk=(TextView)findViewById(R.id.tv_tfk);
		tv_sh=(TextView)findViewById(R.id.tv_sh);
		tv_tsh=(TextView)findViewById(R.id.tv_tsh);
		tv_sure=(TextView)findViewById(R.id.tv_sure);
		tv_refuse=(TextView)findViewById(R.id.tv_refuse);
		tv_cancel=(TextView)findViewById(R.id.tv_cancel);
		tv_fahuo=(TextView)findViewById(R.id.tv_fahuo);
		tv_content1=(TextView)findViewById(R.id.tv_content1);
		tv_content2=(TextView)findViewById(R.id.tv_content2);
		tv_content3=(TextView)findViewById(R.id.tv_content3);
		tv_content4=(TextView)findViewById(R.id.tv_content4);
		tv_times=(TextView)findViewById(R.id.tv_times);
		list_shop = (NoScrollListView) findViewById(R.id.list_shop);
		tv_returnreason = (LinearLayout) findViewById(R.id.tv_returnreason);//退货理由
		comments = (LinearLayout) findViewById(R.id.comments);
		reason = (LinearLayout) findViewById(R.id.reason);
		content = (LinearLayout) findViewById(R.id.content);
		content3 = (LinearLayout) findViewById(R.id.content3);
		tv_pjls=(LinearLayout) findViewById(R.id.tv_pjls);
		pay=(LinearLayout) findViewById(R.id.pay);
		re_actualamount=(RelativeLayout) findViewById(R.id.re_actualamount);
		tv_gold=(TextView)findViewById(R.id.tv_gold);
		scroll=(ScrollView)findViewById(R.id.scroll);
		// The scroll view starts at the top on open.
		scroll.smoothScrollTo(0, 0);
		
	
		//商品
		mSingleAdapter = new SingleAdapter(this, menulist);
		list_shop.setAdapter(mSingleAdapter);
		//评价
		list_comment = (NoScrollListView) findViewById(R.id.list_pj);
		mCommentAdapter = new CommentAdapter(this, commentlist);
		list_comment.setAdapter(mCommentAdapter);
		
		// The details request is started after every view and both list adapters exist, because
		// its callback and the follow-up goods and comments callbacks write into them.
		getOrderDetails();
	}

	private void initListnner() {
		btn_back.setOnClickListener(this);
		tv_sure.setOnClickListener(this);//确认接单
		tv_refuse.setOnClickListener(this);//拒绝接单
		tv_cancel.setOnClickListener(this);//取消
		tv_fahuo.setOnClickListener(this);//已发货
		tv_tel.setOnClickListener(this);
		tv_call.setOnClickListener(this);
		btn_refush.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back://返回
			Intent intent = new Intent();
			// The back button hands 101 to this screen's caller, the same code this screen treats
			// as "changed" from JuJueActivity.
			setResult(RESULT_CODE, intent);
			this.finish();
			break;
		case R.id.tv_call:
			// ACTION_CALL dials without a confirmation step and needs the CALL_PHONE permission.
			// The number is whatever tv_tel shows, which is cell_no from the details.
			Intent intent1 = new Intent("android.intent.action.CALL", Uri.parse("tel:"+tv_tel.getText()));
			startActivity(intent1);
			break;
			case R.id.btn_refush:
				getOrderDetails();
				break;
				case R.id.tv_sure:
					// tv_sure acts only while the loaded order is in state "1". It asks
					// JuJueActivity to move the order to "5" and passes the amounts and ids of the
					// first loaded order.
					if(list.get(0).orderstate.equals("1"))
					{
						Intent mIntent = new Intent(ReservedetailsActivity.this, JuJueActivity.class);
						mIntent.putExtra("order_id", orderid);
						mIntent.putExtra("states", "5");
						mIntent.putExtra("money", list.get(0).amount);
						mIntent.putExtra("actualmoney", list.get(0).actualamount);
						mIntent.putExtra("member_id", list.get(0).member_id);
						mIntent.putExtra("seller_id", list.get(0).seller_id);
						mIntent.putExtra("orderstates", list.get(0).orderstate);
						startActivityForResult(mIntent, REQUEST_CODE);
					}
					break;
					case R.id.tv_refuse:
						// Refusal goes through JuJueActivity with target state "2". Unlike
						// confirmation, no state check is made here.
						Intent mIntent = new Intent(ReservedetailsActivity.this, JuJueActivity.class);
						mIntent.putExtra("order_id", orderid);
						mIntent.putExtra("states", "2");
						mIntent.putExtra("money", list.get(0).amount);
						mIntent.putExtra("member_id", list.get(0).member_id);
						mIntent.putExtra("seller_id", list.get(0).seller_id);
						mIntent.putExtra("orderstates", list.get(0).orderstate);
						startActivityForResult(mIntent, REQUEST_CODE);
						break;
						case R.id.tv_cancel:
							Intent cIntent = new Intent(ReservedetailsActivity.this, JuJueActivity.class);
							cIntent.putExtra("order_id", orderid);
							cIntent.putExtra("states", "4");
							cIntent.putExtra("money", list.get(0).amount);
							cIntent.putExtra("member_id", list.get(0).member_id);
							cIntent.putExtra("seller_id", list.get(0).seller_id);
							cIntent.putExtra("orderstates", list.get(0).orderstate);
							cIntent.putExtra("types","2");//取消预约
							startActivityForResult(cIntent, REQUEST_CODE);
							break;
							case R.id.tv_fahuo:
								// Shipping skips JuJueActivity and posts state "9" directly. The
								// result shows only a toast and does not reload the details.
								shipOrder();
								break;	
		default:
			break;
		}

	}
	
	/**
	 * 获取商品
	 */
	private void getGoodsList(String order_id) {
		// NET_STATUS is a shared static refreshed before every request. When there is no network,
		// only a toast is shown and no callback runs.
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);
		if (!Constant.NET_STATUS) {
			Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		} else {
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] methodParam = new String[] { "fun", "getGoodsList" };
			String[] pageParam = new String[] { "order_id", order_id };
			params.add(methodParam);
			params.add(pageParam);
			new HttpConnection().get(Constant.URL, params, getGoodsList_callbackListener);
		}
	}
	private HttpConnection.CallbackListener getGoodsList_callbackListener = new HttpConnection.CallbackListener() {
		public void callBack(String result) {
			Log.d("返回数据", result);
			// HttpConnection reports failure as the literal string "fail". Any other string is
			// parsed as JSON, and meta "OK" is then required before any view is touched.
			if (!result.equals("fail")) {
				mGoodsListObject = JSON.parseObject(result, GoodsListObject.class);
				// menulist is reassigned, so the adapter made in initView still holds the old
				// list. A new adapter is set instead, and an empty result keeps whatever was shown
				// before.
				menulist = mGoodsListObject.response;
				if (mGoodsListObject.meta.getMsg().equals("OK")) {
					if (menulist.size() > 0) {
						mSingleAdapter = new SingleAdapter(ReservedetailsActivity.this, menulist);
						list_shop.setAdapter(mSingleAdapter);					
					}
					

				}
			}
		}
	};

	

	/**
	 * 获取订单信息详情
	 */
	private void getOrderDetails() {
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);
		if (!Constant.NET_STATUS) {
			Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		} else {
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] methodParam = new String[] { "fun", "getAppointmentOrder" };
			String[] pageParam = new String[] { "orderid", order_id };
			params.add(methodParam);
			params.add(pageParam);
			// The dialog can be cancelled by the user. The callbacks null-check it and clear the
			// field after dismissing, so a later callback does not dismiss it twice.
			progressDialog = ProgressDialog.show(this, null, "正在加载", false);
			progressDialog.setCancelable(true);
			new HttpConnection().get(Constant.URL, params, getOrderDetails_callbackListener);
		}
	}

	private HttpConnection.CallbackListener getOrderDetails_callbackListener = new HttpConnection.CallbackListener() {
		public void callBack(String result) {
			Log.d("返回数据", result);
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			if (!result.equals("fail")) {
				mOrderListObject = JSON.parseObject(result,
						OrderListObject.class);
				list = mOrderListObject.response;
				if (mOrderListObject.meta.getMsg().equals("OK")) {
					if (list.size() > 0) {// 如果没有数据则直接返回
						tv_memberid.setText(list.get(0).membercellno);
						tv_orderid.setText(list.get(0).orderid);
						orderid=list.get(0).orderid;
						tv_money.setText("￥"+list.get(0).amount);
						tv_tel.setText(list.get(0).cell_no);
						tv_gid.setText(list.get(0).modify_time);
						tv_time.setText(list.get(0).create_time);
						tv_shxm.setText(list.get(0).contactor_name);
						tv_uname.setText(list.get(0).member_name);
						tv_times.setText(list.get(0).appointmenttime);
						String dispayway = "";
						// Integral and balance parts are skipped when "0" or empty. Example:
						// integral "20", yue "0", payway "1", paymoney "30" gives "使用积分：20  支付宝
						// ：￥30  ". A payway other than 1–3 adds nothing.
						if(!list.get(0).integral.equals("0")&&!list.get(0).integral.equals("")){
							dispayway=dispayway+"使用积分："+list.get(0).integral+"  ";
						}
						if(!list.get(0).yue.equals("0")&&!list.get(0).yue.equals("")){
							dispayway=dispayway+"余额支付："+list.get(0).yue+"  ";
						}
						
						if (list.get(0).payway.equals("1")) {
							dispayway = dispayway + "支付宝   ："+"￥" + list.get(0).paymoney +"  ";
						} else if (list.get(0).payway.equals("2")) {
							dispayway = dispayway + "银联   ："+"￥" + list.get(0).paymoney +"  ";
						} else if (list.get(0).payway.equals("3")) {
							dispayway = dispayway + "现金   ： "+"￥" + list.get(0).paymoney +"  ";
						}
						// The pay row is only ever made visible here, never set back to GONE, so a
						// refresh keeps it shown once it has appeared.
						if(!dispayway.equals("")){
							pay.setVisibility(View.VISIBLE);
							tv_pay.setText(dispayway);
						}
						tv_remark.setText(list.get(0).remark);
						tv_notes.setText(list.get(0).notes);
						// Return reason, comments and actual amount each show their section only
						// for a non-empty string. As with the pay row, nothing here hides them
						// again.
						if(!list.get(0).returnreason.equals("")){
							tv_returnreason.setVisibility(View.VISIBLE);
							tv_content4.setText(list.get(0).returnreason);
						}
						if(!list.get(0).comments.equals("")){
	                        comments.setVisibility(View.VISIBLE);
	                        tv_content1.setText(list.get(0).comments);	
							}
						if(!list.get(0).actualamount.equals("")){
							re_actualamount.setVisibility(View.VISIBLE);
							tv_gold.setText("￥"+list.get(0).actualamount);
						}
					    // Goods are fetched with the orderid from the response, not with the
					    // order_id extra.
					    getGoodsList(list.get(0).orderid);
					    // All four step markers are reset to ding_3 before the state branch paints
					    // them. For example, state "5" gives ding_1, ding_1, ding_2, ding_3, and
					    // state "6" gives ding_1 on all four.
					    tv_tj.setBackgroundResource(R.drawable.ding_3);
					    tv_qr.setBackgroundResource(R.drawable.ding_3);
					    tv_fk.setBackgroundResource(R.drawable.ding_3);
					    tv_sh.setBackgroundResource(R.drawable.ding_3);
					    // The state codes handled are "1" to "10". Any other value leaves
					    // tv_states as it was and all steps at ding_3. Each branch sets only the
					    // buttons it names, so other buttons keep their earlier visibility.
					    if (list.get(0).orderstate.equals("1")) {
							tv_states.setText("商家待确认");
							tv_tj.setBackgroundResource(R.drawable.ding_1);
							tv_qr.setBackgroundResource(R.drawable.ding_2);
							tv_fk.setBackgroundResource(R.drawable.ding_3);
							tv_sh.setBackgroundResource(R.drawable.ding_3);
							tv_tqr.setTextColor(Color.parseColor("#990033"));
							tv_sure.setVisibility(View.VISIBLE);
							tv_refuse.setVisibility(View.VISIBLE);
						} else if (list.get(0).orderstate.equals("2")) {
							tv_states.setText("商家已拒绝");
							tv_content2.setText(list.get(0).note);
							tv_tj.setBackgroundResource(R.drawable.ding_3);
							tv_qr.setBackgroundResource(R.drawable.ding_3);
						    tv_fk.setBackgroundResource(R.drawable.ding_3);
						    tv_sh.setBackgroundResource(R.drawable.ding_3);
						    tv_tqr.setTextColor(Color.parseColor("#C0C0C0"));
							reason.setVisibility(View.VISIBLE);
							tv_sure.setVisibility(View.GONE);
							tv_refuse.setVisibility(View.GONE);

						} else if (list.get(0).orderstate.equals("3")) {
							tv_states.setText("已取消");
							tv_tj.setBackgroundResource(R.drawable.ding_3);
							tv_qr.setBackgroundResource(R.drawable.ding_3);
						    tv_fk.setBackgroundResource(R.drawable.ding_3);
						    tv_sh.setBackgroundResource(R.drawable.ding_3);
							content.setVisibility(View.VISIBLE);
							tv_content.setText(list.get(0).note);
						}else if (list.get(0).orderstate.equals("4")) {
							tv_states.setText("商家已取消");
							tv_tj.setBackgroundResource(R.drawable.ding_3);
							tv_qr.setBackgroundResource(R.drawable.ding_3);
						    tv_fk.setBackgroundResource(R.drawable.ding_3);
						    tv_sh.setBackgroundResource(R.drawable.ding_3);
							content3.setVisibility(View.VISIBLE);
							tv_content3.setText(list.get(0).note);
							tv_cancel.setVisibility(View.GONE);
							
						}else if (list.get(0).orderstate.equals("5")) {
							tv_states.setText("待支付");
							tv_tj.setBackgroundResource(R.drawable.ding_1);
							tv_qr.setBackgroundResource(R.drawable.ding_1);
						    tv_fk.setBackgroundResource(R.drawable.ding_2);
						    tv_sh.setBackgroundResource(R.drawable.ding_3);
							tv_tfk.setTextColor(Color.parseColor("#990033"));
							tv_tqr.setTextColor(Color.parseColor("#C0C0C0"));
							tv_cancel.setVisibility(View.VISIBLE);
							tv_sure.setVisibility(View.GONE);
							tv_refuse.setVisibility(View.GONE);
						}else if (list.get(0).orderstate.equals("6")) {
							tv_states.setText("已完成");
							tv_tj.setBackgroundResource(R.drawable.ding_1);
							tv_qr.setBackgroundResource(R.drawable.ding_1);
						    tv_fk.setBackgroundResource(R.drawable.ding_1);
						    tv_sh.setBackgroundResource(R.drawable.ding_1);
						    tv_tfk.setTextColor(Color.parseColor("#C0C0C0"));
						    tv_tsh.setTextColor(Color.parseColor("#C0C0C0"));
							tv_cancel.setVisibility(View.GONE);
						}else if (list.get(0).orderstate.equals("7")) {
							tv_states.setText("订单过期");
							tv_tj.setBackgroundResource(R.drawable.ding_3);
							tv_qr.setBackgroundResource(R.drawable.ding_3);
						    tv_fk.setBackgroundResource(R.drawable.ding_3);
						    tv_sh.setBackgroundResource(R.drawable.ding_3);							
						}else if (list.get(0).orderstate.equals("8")) {
							tv_states.setText("待发货");
							tv_fahuo.setVisibility(View.VISIBLE);
							tv_tj.setBackgroundResource(R.drawable.ding_1);
							tv_qr.setBackgroundResource(R.drawable.ding_1);
						    tv_fk.setBackgroundResource(R.drawable.ding_1);
						    tv_sh.setBackgroundResource(R.drawable.ding_3);	
						    tv_cancel.setVisibility(View.VISIBLE);
						}else if (list.get(0).orderstate.equals("9")) {
							tv_states.setText("待签收");
							tv_tj.setBackgroundResource(R.drawable.ding_1);
							tv_qr.setBackgroundResource(R.drawable.ding_1);
						    tv_fk.setBackgroundResource(R.drawable.ding_1);
						    tv_sh.setBackgroundResource(R.drawable.ding_2);
						    tv_cancel.setVisibility(View.VISIBLE);
						}else if (list.get(0).orderstate.equals("10")) {
							tv_states.setText("待到店签收");
							tv_tj.setBackgroundResource(R.drawable.ding_1);
							tv_qr.setBackgroundResource(R.drawable.ding_1);
						    tv_fk.setBackgroundResource(R.drawable.ding_1);
						    tv_sh.setBackgroundResource(R.drawable.ding_2);
						    tv_cancel.setVisibility(View.VISIBLE);
						    tv_tsh.setTextColor(Color.parseColor("#990033"));						
						}
						
						orderstate=list.get(0).orderstate;
						// The push registration id is stored app-wide. setJpushMessage reads it,
						// so it holds a value only after an order has loaded.
						MyApplication.RegistrationIds=list.get(0).RegistrationId;
						// Comments are requested only after the order details load with meta "OK"
						// and at least one row, using the orderid returned by the server.
						getComments(list.get(0).orderid);
					}
				}
			}
		}
	};

	
	/**
	 * 获取广告
	 */
	private void getad() {
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);
		if (!Constant.NET_STATUS) {
			Toast.makeText(this, "请检查网络连接！", Toast.LENGTH_LONG).show();
		} else {
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] methodParam = new String[] { "fun", "getSellerAdInfo" };
			String[] typeParam = new String[] { "type", "18" };
			String[] cityParam = new String[] { "city",
					MyApplication.user.geo_position };
			String[] sellerParam = new String[] { "seller_id",
					MyApplication.user.id };
			params.add(methodParam);
			params.add(typeParam);			
			params.add(cityParam);
			params.add(sellerParam);
			new HttpConnection().get(Constant.URL, params, getad_callbackListener);
			return;
		}
	}

	private HttpConnection.CallbackListener getad_callbackListener = new HttpConnection.CallbackListener() {

		@Override
		public void callBack(String v) {
			Log.d("返回数据", v);
			if (!v.equals("fail")) {
				mADListObject = JSON.parseObject(v, ADListObject.class);
				adlist = mADListObject.getResponse();
				if (adlist.size() > 0) {
					ty_guanggao.setVisibility(View.VISIBLE);
					// One ImageView is built per ad, in adlist order. imgViews, adlist and the tips
					// dots therefore share indexes, and MyAdapter.getCount reads adlist.size()
					// while pages come from imgViews, so both lists must stay the same length.
					for (int n = 0; n < adlist.size(); n++) {
						final ImageView imgView = new ImageView(
								ReservedetailsActivity.this);
						imgView.setClickable(true);
						imgView.setScaleType(ImageView.ScaleType.FIT_XY);
						String imgUrl = adlist.get(n).pic;
						downloadImage.addTask(imgUrl, imgView,
								new DownloadImage.ImageCallback() {
									@Override
									public void imageLoaded(Bitmap imageBitmap,
											String imageUrl) {

										if (imageBitmap != null) {
											imgView.setImageBitmap(imageBitmap);
											// The tag records the source URL when the image was
											// loaded by URL and "" for the mode-based callback. A
											// null bitmap leaves the view blank.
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

						// url and title are captured per iteration, so each image opens its own ad
						// in HomeAdActivity.
						final String url = adlist.get(n).url;
						final String title = adlist.get(n).name;
						imgView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent mIntent = new Intent(
										ReservedetailsActivity.this,
										HomeAdActivity.class);
								mIntent.putExtra("url", url);
								mIntent.putExtra("title", title);
								startActivity(mIntent);
							}

						});
						imgViews.add(imgView);
					}
					// vp_mainadv is assigned only here, once a non-empty ad list has arrived.
					vp_mainadv = (ViewPager) findViewById(R.id.viewPager);
					vp_mainadv.setAdapter(new MyAdapter());// 设置填充ViewPager页面的适配器
					// 设置一个页面改变事件监听
					vp_mainadv.setOnPageChangeListener(new MyPageChangeListener());
					initDot();// 初始化底部小点
					// The first dot is selected here. MyPageChangeListener.onPageSelected leaves
					// the dots unchanged.
					setDotSelected(0);
				} else {
					ty_guanggao.setVisibility(View.GONE);
				}

			}
		}

	};

	/**
	 * 初始化底部小点.  底部导航点
	 */
	private void initDot() {
		dot = (LinearLayout) findViewById(R.id.dot);
		// There is one dot per ad. The 16×16 size and the 3-unit margins are raw pixels, as
		// LayoutParams takes them.
		tips = new ImageView[adlist.size()];
		for (int i = 0; i < tips.length; i++) {
			ImageView mImageView = new ImageView(this);
			tips[i] = mImageView;
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(16, 16));
			layoutParams.rightMargin = 3;
			layoutParams.leftMargin = 3;
			dot.addView(mImageView, layoutParams);
		}
	}

	/**
	 * 设置选中的tip(小点)的背景
	 * 
	 * @param selectItems
	 */
	private void setDotSelected(int selectItems) {
		// tips stays null until ads have loaded; the check makes the call a no-op before that.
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

	/**
	 * ViewPager填充适配器
	 * 
	 */
	public class MyAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return adlist.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page object is the ImageView itself, so identity comparison is enough.
			return arg0 == arg1;
		}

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
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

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
	 * ViewPager换页监听器
	 *
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * 这个方法会在屏幕滚动过程中不断被调用 arg0: 当前页面，及你点击滑动的页面
		 * arg1:当前页面偏移的百分比例
		 */
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * arg0==1的时候表示正在滑动，arg0==2的时候表示滑动完毕了，arg0==0的时候表示什么都没做
		 */
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		/**
		 * 参数 arg0 :当前页面，及你点击滑动的页面
		 */
		@Override
		public void onPageSelected(int arg0) {
		}

	}

	private class ScrollTask implements Runnable {
		public void run() {
			// The carousel tick runs on the executor thread, not the UI thread. It only advances
			// the index and then posts to handler, which calls setCurrentItem on the main thread.
			// 广告未到或没有广告时，这一次不轮播，任务照常排下一次
			if (vp_mainadv == null) {
				return;
			}
			synchronized (vp_mainadv) {// 线程同步锁
				System.out.println("currentItem: " + currentItem);
				// The index wraps after the last image. With 3 images it goes 0→1→2→0. With no
				// images, 0+1 ≥ 0 resets it straight back to 0.
				currentItem = currentItem + 1;
				// 判断是否超出Page范围;
				if (currentItem >= imgViews.size()) {
					currentItem = 0;// 重置为第一页;
				}
				// 需要UI线程更改，发送消息更改;
				handler.obtainMessage().sendToTarget();
			}
		}
	}

	/**
	 * 释放广告轮播相关的资源
	 */
	public void onDestory() {
		// 释放资源;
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
		// 当Activity显示出来后，每七秒钟切换一次图片显示;
		scheduleExecutorService = Executors.newSingleThreadScheduledExecutor();
		// 通过ScheduledExecutorService的scheduleAtFixedRate()方法可以设置个一个周期性的定时器;
		scheduleExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 7,
				TimeUnit.SECONDS);
		super.onStart();
	}

	@Override
	protected void onStop() {
		// Activity停止时，不再切换图片;
		scheduleExecutorService.shutdown();
		super.onStop();
	}
	 /**
	  * 修改订单状态：接受预约单
	  */
	private void confirmOrder() {
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);
		if (!Constant.NET_STATUS) {
			Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		} else {
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] methodParam = new String[] { "fun", "upCancelOrder" };// 方法名
			String[] pageParam = new String[] { "order_id", orderid };
			String[] statesParam = new String[] { "states", "5"};
			params.add(methodParam);
			params.add(pageParam);
			params.add(statesParam);
			progressDialog = ProgressDialog.show(this, null, "正在加载", false);
			progressDialog.setCancelable(true);
			new HttpConnection().get(Constant.URL, params, confirmOrder_callbackListener);
		}
	}
	private HttpConnection.CallbackListener confirmOrder_callbackListener = new HttpConnection.CallbackListener() {
		public void callBack(String result) {
			Log.d("返回数据", result);	
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			if (!result.equals("fail")){
				  mOrderListObject = JSON.parseObject(result,
						 OrderListObject.class);
						// Success gives only a toast. The screen is not refreshed, so the
						// displayed state stays as it was until reloaded.
						if(mOrderListObject.meta.getMsg().equals("OK")){
							Toast.makeText(ReservedetailsActivity.this,"订单已确认" ,Toast.LENGTH_LONG).show();
					}
			}
			
					}

			};
			
	         @Override
		     protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		         Log.i("", "onActivityResult" + "requestCode" + requestCode + "\n resultCode=" + resultCode);
		         // The details are reloaded only when JuJueActivity, started with REQUEST_CODE 1,
		         // returns 101.
		         if (requestCode == REQUEST_CODE&&resultCode==101) {
		        	 getOrderDetails(); 
			        }
	           super.onActivityResult(requestCode, resultCode, data);  
	}
			   private HttpConnection.CallbackListener shipOrder_callbackListener = new HttpConnection.CallbackListener() {
				   public void callBack(String result) {
					   Log.d("返回数据", result);	
					   if (progressDialog != null) {
						   progressDialog.dismiss();
						   progressDialog = null;
					   }
					   if (!result.equals("fail")){
						   mOrderListObject = JSON.parseObject(result,
								   OrderListObject.class);
						   // As above, a successful "9" update shows only a toast and does not
						   // refresh the state shown.
						   if(mOrderListObject.meta.getMsg().equals("OK")){
							   Toast.makeText(ReservedetailsActivity.this,"已发货" ,Toast.LENGTH_LONG).show();
						   }
					   }

				   }

			   };
			   /**
			    * 修改订单状态：待签收
			    */
				private void shipOrder() {
					Constant.NET_STATUS = Utils.getCurrentNetWork(this);
					if (!Constant.NET_STATUS) {
						Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
					} else {
						ArrayList<String[]> params = new ArrayList<String[]>();
						String[] methodParam = new String[] { "fun", "upCancelOrder" };// 方法名
						String[] pageParam = new String[] { "order_id", orderid };
						String[] statesParam = new String[] { "states", "9"};
						params.add(methodParam);
						params.add(pageParam);
						params.add(statesParam);
						progressDialog = ProgressDialog.show(this, null, "正在加载", false);
						progressDialog.setCancelable(true);
						new HttpConnection().get(Constant.URL, params, shipOrder_callbackListener);
					}
				}
			
			
	
	/**
	 * 发送推送消息
	 * type:1
	 * msg:内容
	 * alert:标题
	 * registid:RegistrationId
	 * billid:订单号
	 * isseller:是否是商家
	 */
	private void setJpushMessage(String msg) {
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);
		if (!Constant.NET_STATUS) {
			Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		} else {
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] methodParam = new String[] { "type", "1" };// 方法名
			String[] msgParam = new String[] { "msg", msg };
			String[] alertParam = new String[] { "alert", "o乐汇" };
			// registid comes from the last loaded order, and billid from orderid, so this must run
			// after getOrderDetails has succeeded.
			String[] registidParam = new String[] { "registid", MyApplication.RegistrationIds };
			String[] billidParam = new String[] { "billid", orderid};
			String[] member_idParam = new String[] { "isseller", "0" };
			params.add(methodParam);
			params.add(msgParam);
			params.add(alertParam);
			params.add(registidParam);
			params.add(billidParam);
			params.add(member_idParam);
			new HttpConnection().get(Constant.JPUSH, params, setJpushMessage_callbackListener);
		}
	}
	
	private HttpConnection.CallbackListener setJpushMessage_callbackListener = new HttpConnection.CallbackListener() {

		@Override
		public void callBack(String result) {
			Log.d("返回数据", result);
			// The push endpoint answers "1" on success. Anything else, including "fail", shows the
			// failure toast.
			if(result.equals("1")){
				Toast.makeText(ReservedetailsActivity.this, "消息发送成功", Toast.LENGTH_LONG)
				.show();
			}else{
				Toast.makeText(ReservedetailsActivity.this, "消息发送失败", Toast.LENGTH_LONG)
				.show();
			}
		}

	};
	
	/**
	 * 获取评价列表
	 */
	public void getComments(String orderidss) {
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);
		if (!Constant.NET_STATUS) {
			Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		} else {
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] methodParam = new String[] { "fun", "getcomments" };// 方法名
			String[] pageParam = new String[] { "id", orderidss};
			params.add(methodParam);
			params.add(pageParam);
			new HttpConnection().get(Constant.URL, params, getComments_callbackListener);
		}
	}
	private HttpConnection.CallbackListener getComments_callbackListener = new HttpConnection.CallbackListener() {
		public void callBack(String result) {
			Log.d("返回数据", result);
			if (!result.equals("fail")) {
				mCommentListObject = JSON.parseObject(result,CommentListObject.class);
				commentlist = mCommentListObject.response;
				if (mCommentListObject.meta.getMsg().equals("OK")) {
					if (commentlist.size() > 0) {
						// Same pattern as the goods list: a fresh adapter for the new list. An
						// empty list or a non-"OK" meta hides the comments block, while a "fail"
						// response changes nothing.
						mCommentAdapter = new CommentAdapter(ReservedetailsActivity.this, commentlist);
						list_comment.setAdapter(mCommentAdapter);	
					}else{
						tv_pjls.setVisibility(View.GONE);
					}


				}else{
					tv_pjls.setVisibility(View.GONE);
				}
			}
		}
	};
}
