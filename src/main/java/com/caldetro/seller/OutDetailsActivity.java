/*
 * Shows one order's details to the seller and lets them confirm, refuse, cancel, ship or call the
 * buyer. On create it reads order_id from the launching intent and requests the order details. The
 * details callback fills the views and sets the progress steps and buttons from orderstate, then
 * requests the goods list and the comments using the server's orderid. The action buttons open
 * JuJueActivity with a target state, and a RESULT_CODE reply reloads the details. Separately,
 * getad builds an ad carousel in a ViewPager, and ScrollTask advances it every seven seconds on a
 * scheduled executor that lives from onStart to onStop.
 */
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
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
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
import com.bravevik.seller.download.DownloadImage.ImageCallback;
import com.bravevik.seller.download.DownloadImageMode;
import com.bravevik.seller.http.HttpConnection;
import com.bravevik.seller.http.HttpConnection.CallbackListener;
import com.bravevik.seller.utils.Constant;
import com.bravevik.seller.utils.NoScrollListView;
import com.bravevik.seller.utils.Utils;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The activity is its own click listener: back, refresh, call, ship and the three state buttons
 * all go through onClick, while each ad image gets its own listener in the ad callback.
 */
public class OutDetailsActivity extends Activity implements OnClickListener{

	private Button btn_back;
	private Button btn_refush;
	private TextView tv_orderid;
	private TextView tv_states;
	private TextView tv_logistics;
	private TextView tv_money;
	private TextView tv_tel;
	private TextView tv_uname;
	private TextView tv_name;
	private TextView tv_gid;
	private TextView tv_time;
	private TextView tv_shxm;
	private TextView tv_money11;
	private TextView tv_address;
	private TextView tv_saddress;
	private TextView tv_stel;
	private TextView tv_addressremark;
	private TextView tv_content;
	private TextView tv_remark;
	private TextView tv_memberid;
	private TextView tv_tj;
	private TextView tv_qr;
	private TextView tv_tqr;
	private TextView tv_fk;
	private TextView tv_tfk;
	private TextView tv_ps;
	private TextView tv_tps;
	private TextView tv_sh;
	private TextView tv_tsh;
	private TextView tv_sure;
	private TextView tv_refuse;
	private TextView tv_cancel;
	private TextView tv_fahuo;
	private TextView tv_pay;
	/**
	 * Holds the ad carousel. The ad callback makes it visible when at least one ad arrives and
	 * hides it when the list is empty.
	 */
	private FrameLayout ty_guanggao;
	
	private NoScrollListView list_shop;
	private NoScrollListView list_order;
	private GoodsListObject mGoodsListObject;
	/**
	 * Starts empty so list_shop can be bound in initView. The goods callback replaces this
	 * reference with the parsed response.
	 */
	private ArrayList<GoodsObject> menulist = new ArrayList<GoodsObject>();
	private LinearLayout comments;
	private LinearLayout content;
	private LinearLayout content3;
	private LinearLayout pay;
	private LinearLayout reason;
	private TextView tv_content1;
	private TextView tv_content2;
	private TextView tv_content3;
	private TextView tv_content4;//退款原因
	private ArrayList<CommentObject> commentlist = new ArrayList<CommentObject>();
	/**
	 * Shared by getOrderDetails and shipOrder. Each callback dismisses it and sets it back to null
	 * before handling the reply, whether the reply is "fail" or not.
	 */
	private ProgressDialog progressDialog = null;
	/**
	 * Order key passed in by the caller and sent as the "id" parameter of the details request.
	 */
	private String order_id = "";
	private String id = "";
	/**
	 * Server-side orderid taken from the first details record. It stays empty until the details
	 * load, and is then sent to JuJueActivity, the goods request and shipOrder.
	 */
	private String orderid = "";
	private String orderstate = "";
	private LinearLayout tv_returnreason;
	private LinearLayout tv_pjls;
	/**
	 * Returned on back, and expected back from JuJueActivity before onActivityResult reloads the
	 * details.
	 */
	final int RESULT_CODE = 101;  
	/**
	 * Used for every JuJueActivity launch so onActivityResult can tell those replies apart.
	 */
	final int REQUEST_CODE = 1; 
	private RelativeLayout re_actualamount;// 实际支付
	private TextView tv_gold;//实际支付
	private TextView tv_call;//拨打电话
	private String money = "";
	private NoScrollListView list_comment;
	private OutAdapter mOutAdapter;
	private SingleAdapter mSingleAdapter;
	/**
	 * Parsed order records. Only index 0 is ever read. The details callback swaps in a new list on
	 * each load, so it can become null or empty after a bad reply.
	 */
	private ArrayList<OrderObject> list = new ArrayList<OrderObject>();
	private OrderListObject mOrderListObject;
	private CommentListObject mCommentListObject;
	private CommentAdapter mCommentAdapter;
	private DownloadImage downloadImage = new DownloadImage();
	private ScrollView scroll;
	private ViewPager vp_mainadv;
	/**
	 * Index of the carousel page. ScrollTask advances it on the executor thread, and handler reads
	 * it when it changes the page.
	 */
	private int currentItem = 0;	
	
	private LinearLayout dot; 
	private ArrayList<AdObject> adlist = new ArrayList<AdObject>();
	/**
	 * One dot view per ad, sized from adlist in initDot. It stays null until ads arrive, which
	 * setDotSelected checks for.
	 */
	private ImageView[] tips;  
    /**
     * One ImageView per ad, appended in the ad callback and indexed by MyAdapter.instantiateItem
     * and by the ScrollTask wrap.
     */
    private ArrayList<ImageView> imgViews = new ArrayList<ImageView>();
    /**
     * ScrollTask sends empty messages here from its background thread, so the page change itself
     * runs on the thread that created this handler.
     */
    private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {			
			vp_mainadv.setCurrentItem(currentItem);//切换当前显示的图片
		}
    };
    private Handler updateHandler = new Handler() {  
        @Override  
        public void handleMessage(Message msg) {         
                  
        }  
	};
    private ADListObject mADListObject;
    /**
     * A new executor is made in each onStart and shut down in onStop.
     */
    private ScheduledExecutorService scheduleExecutorService;
    
	@Override
	protected void onCreate(Bundle icicle) {
		// initView runs before initListnner because the listeners are set on the views it finds.
		// getad runs last. The details request, started inside initView, and the ad request run
		// independently of each other.
		super.onCreate(icicle);
		setContentView(R.layout.activity_outdetails);		
		initView();
		initListnner();
		getad();
	}

	private void initView() {
		// The caller must supply "order_id". "id" is read as well but is not used again in this
		// class.
		order_id = getIntent().getStringExtra("order_id");
		id = getIntent().getStringExtra("id");
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_refush = (Button) findViewById(R.id.btn_refush);
		
		ty_guanggao = (FrameLayout) findViewById(R.id.ty_guanggao);
		tv_orderid = (TextView) findViewById(R.id.tv_orderid);
		tv_states = (TextView) findViewById(R.id.tv_states);
		tv_logistics = (TextView) findViewById(R.id.tv_logistics);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_tel = (TextView) findViewById(R.id.tv_tel);
		tv_uname = (TextView) findViewById(R.id.tv_uname);
		tv_gid = (TextView) findViewById(R.id.tv_gid);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_shxm = (TextView) findViewById(R.id.tv_shxm);
		tv_money11 = (TextView) findViewById(R.id.tv_money11);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_addressremark = (TextView) findViewById(R.id.tv_addressremark);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_remark = (TextView) findViewById(R.id.tv_remark);
		tv_memberid = (TextView) findViewById(R.id.tv_memberid);
		tv_tj = (TextView) findViewById(R.id.tv_tj);
		tv_qr = (TextView) findViewById(R.id.tv_qr);
		tv_tqr = (TextView) findViewById(R.id.tv_tqr);
		tv_fk = (TextView) findViewById(R.id.tv_fk);
		tv_tfk = (TextView) findViewById(R.id.tv_tfk);
		tv_ps = (TextView) findViewById(R.id.tv_ps);
		tv_tps = (TextView) findViewById(R.id.tv_tps);
		tv_sh = (TextView) findViewById(R.id.tv_sh);
		tv_tsh = (TextView) findViewById(R.id.tv_tsh);
		tv_sure = (TextView) findViewById(R.id.tv_sure);
		tv_refuse = (TextView) findViewById(R.id.tv_refuse);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_fahuo = (TextView) findViewById(R.id.tv_fahuo);
		tv_content1 = (TextView) findViewById(R.id.tv_content1);
		tv_content2 = (TextView) findViewById(R.id.tv_content2);
		tv_content3 = (TextView) findViewById(R.id.tv_content3);
		tv_content4 = (TextView) findViewById(R.id.tv_content4);
		tv_pay = (TextView) findViewById(R.id.tv_pay);
		
		list_shop = (NoScrollListView) findViewById(R.id.list_shop);
		
		comments = (LinearLayout)findViewById(R.id.comments);
		content = (LinearLayout)findViewById(R.id.content);
		content3 = (LinearLayout)findViewById(R.id.content3);
		pay = (LinearLayout)findViewById(R.id.pay);
		reason = (LinearLayout)findViewById(R.id.reason);
		tv_returnreason = (LinearLayout)findViewById(R.id.tv_returnreason);
		tv_pjls = (LinearLayout)findViewById(R.id.tv_pjls);
		re_actualamount = (RelativeLayout) findViewById(R.id.re_actualamount);
		tv_gold = (TextView) findViewById(R.id.tv_gold);
		tv_call = (TextView) findViewById(R.id.tv_call);
		scroll=(ScrollView)findViewById(R.id.scroll); 
		// Keeps the scroll view at the top when the screen opens.
		scroll.smoothScrollTo(0,0);
		// 绑定适配器		
		mSingleAdapter = new SingleAdapter(this,menulist);
		list_shop.setAdapter(mSingleAdapter);
		
		list_comment = (NoScrollListView) findViewById(R.id.list_pj);
		mCommentAdapter = new CommentAdapter(this,commentlist);
		list_comment.setAdapter(mCommentAdapter);		
		// Called last so every view is already found before the callback can fill it.
		getOrderDetails();
	
	}

	private void initListnner() {
		btn_back.setOnClickListener(this);
		tv_sure.setOnClickListener(this);
		tv_refuse.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
		tv_fahuo.setOnClickListener(this);
		tv_call.setOnClickListener(this);
		btn_refush.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Reused by the ship, confirm, refuse and cancel cases. Each case builds a fresh Intent
		// into it.
		Intent mIntent;
		// Confirm, refuse and cancel read the loaded order, so they wait until it has come.
		if ((v.getId() == R.id.tv_sure || v.getId() == R.id.tv_refuse || v.getId() == R.id.tv_cancel)
				&& (list == null || list.isEmpty())) {
			return;
		}
		switch (v.getId()) {
		case R.id.btn_back:
			// An empty intent carrying RESULT_CODE, so a caller that checks for 101 can refresh
			// after this screen closes.
			Intent intent = new Intent();
			setResult(RESULT_CODE, intent);
			finish();
			break;

		case R.id.tv_call:
			// Uses the number the details callback put in tv_tel from cell_no. ACTION_CALL starts
			// the call directly and needs the CALL_PHONE permission.
			String tell = (String) tv_tel.getText();
			Intent intentPhone = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tell));//用intent启动拨打电话 
			OutDetailsActivity.this.startActivity(intentPhone);
			break;
			
		case R.id.tv_fahuo:
			// Shipping asks JuJueActivity for target state 9 with an empty current state and no
			// amounts. It is not part of the loaded-order guard, so before the details load it
			// sends an empty orderid.
			mIntent = new Intent(this, JuJueActivity.class);
			mIntent.putExtra("order_id", orderid);
			mIntent.putExtra("states", "9");
			mIntent.putExtra("orderstates", "");
			startActivityForResult(mIntent, REQUEST_CODE);
			break;
		case R.id.btn_refush:
			// Reloads the whole chain of details, then goods, then comments.
			getOrderDetails();
			break;
		case R.id.tv_sure: {
			// Confirming is only allowed from state 1, awaiting confirmation, and moves the order
			// to state 5, awaiting payment. Like refuse and cancel, it reads list.get(0), which the
			// check above keeps from running before the order details have loaded.
			if (list.get(0).orderstate.equals("1")) {
				mIntent = new Intent(this, JuJueActivity.class);
				mIntent.putExtra("order_id", orderid);
				mIntent.putExtra("states", "5");
				mIntent.putExtra("money", list.get(0).amount);
				mIntent.putExtra("actualmoney", list.get(0).actualamount);
				mIntent.putExtra("member_id", list.get(0).member_id);
				mIntent.putExtra("seller_id", list.get(0).seller_id);
				mIntent.putExtra("orderstates", list.get(0).orderstate);
				startActivityForResult(mIntent, REQUEST_CODE);
			}
		}
			break;
		case R.id.tv_refuse:
			// Refusal targets state 2 and passes the amount, member, seller and current state, but
			// not the actual amount.
			mIntent = new Intent(this, JuJueActivity.class);
			mIntent.putExtra("order_id", orderid);
			mIntent.putExtra("states", "2");
			mIntent.putExtra("money", list.get(0).amount);
			mIntent.putExtra("member_id", list.get(0).member_id);
			mIntent.putExtra("seller_id", list.get(0).seller_id);
			mIntent.putExtra("orderstates", list.get(0).orderstate);
			startActivityForResult(mIntent, REQUEST_CODE);
			break;
		case R.id.tv_cancel:
			// Cancellation targets state 4. It adds types=1, which is the only difference from the
			// refusal extras apart from the state.
			mIntent = new Intent(this, JuJueActivity.class);
			mIntent.putExtra("order_id", orderid);
			mIntent.putExtra("states", "4");
			mIntent.putExtra("money", list.get(0).amount);
			mIntent.putExtra("member_id", list.get(0).member_id);
			mIntent.putExtra("seller_id", list.get(0).seller_id);
			mIntent.putExtra("orderstates", list.get(0).orderstate);
			mIntent.putExtra("types", "1");
			startActivityForResult(mIntent, REQUEST_CODE);
			break;
		default:
			break;
		}

	}
	/**
	 * 显示商品
	 */
	private void getGoodsList(String order_id) {
		// Refreshes the app-wide Constant.NET_STATUS before each request. With no network it shows
		// a toast and sends nothing.
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);
		if (Constant.NET_STATUS) {
			// Parameters are name/value pairs. "fun" selects the server function and the rest are
			// its arguments, all sent to Constant.URL.
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] methodParam = { "fun", "getGoodsList" };
			String[] orderParam = { "order_id", order_id };
			params.add(methodParam);
			params.add(orderParam);
			new HttpConnection().get(Constant.URL, params, getGoodsList_callbackListener);
		} else {
			Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Runs when HttpConnection returns. The literal "fail" marks a failed request and is skipped
	 * without any message.
	 */
	private CallbackListener getGoodsList_callbackListener = new CallbackListener() {

		@Override
		public void callBack(String result) {
			Log.d("返回数据", result);
			if (!result.equals("fail")) {
				mGoodsListObject = JSON.parseObject(result, GoodsListObject.class);
				// menulist is replaced before the meta check. The adapter is swapped only for an
				// OK, non-empty reply, so an empty reply leaves the rows already shown in place.
				menulist = mGoodsListObject.response;
				if (mGoodsListObject.meta.getMsg().equals("OK")) {
					if (menulist.size() > 0) {
						mSingleAdapter = new SingleAdapter(OutDetailsActivity.this,menulist);
						list_shop.setAdapter(mSingleAdapter);
					} 
				} 
			} 
		}

	};
	/*
	 * 显示订单详情
	 */
	private void getOrderDetails() {
		// The same network check and toast as the goods request. Only this request and shipOrder
		// show a progress dialog, and the user can cancel it.
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);
		if (Constant.NET_STATUS) {
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] methodParam = { "fun", "getOrdeDetails" };
			String[] idParam = { "id", order_id };
			params.add(methodParam);
			params.add(idParam);
			progressDialog = ProgressDialog.show(OutDetailsActivity.this, null,
					"正在加载", false);
			progressDialog.setCancelable(true);
			new HttpConnection().get(Constant.URL, params,
					getOrderDetails_callbackListener);
		} else {
			Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Fills the screen from the first order record, then chains the goods and comments requests,
	 * so those two only start after a successful OK reply with at least one record.
	 */
	private CallbackListener getOrderDetails_callbackListener = new CallbackListener() {

		@Override
		public void callBack(String result) {
			Log.d("返回数据", result);
			// The dialog is closed first, so it goes away even when the reply is "fail" or is not
			// OK.
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			if (!result.equals("fail")) {
				mOrderListObject = JSON.parseObject(result, OrderListObject.class);
				// Replaced before the meta check, so a non-OK reply still changes what onClick
				// reads. The null or empty check in onClick covers that case.
				list = mOrderListObject.response;
				if (mOrderListObject.meta.getMsg().equals("OK")) {
					if (list.size() > 0) {
						tv_memberid.setText(list.get(0).membercellno);
						tv_orderid.setText(list.get(0).orderid);
						orderid = list.get(0).orderid;
						tv_money.setText("￥" + list.get(0).amount);
						tv_tel.setText(list.get(0).cell_no);
						tv_gid.setText(list.get(0).modify_time);
						tv_time.setText(list.get(0).create_time);
						tv_shxm.setText(list.get(0).member_name);
						tv_uname.setText(list.get(0).membername);
						tv_money11.setText("￥" + list.get(0).deliver_fee);
						tv_address.setText(list.get(0).address);
						tv_addressremark.setText(list.get(0).notes);
						tv_logistics.setText(list.get(0).logistics);
						
						// Builds the payment line from points, balance and one pay channel, each
						// with two trailing spaces. For example, integral "10", yue "0", payway
						// "1" and paymoney "20.00" give "使用积分：10  支付宝   ：￥20.00  ". A payway other
						// than 1, 2 or 3 adds no channel.
						String dispayway = "";
						if (!list.get(0).integral.equals("0") && !list.get(0).integral.equals("")) {
							dispayway += "使用积分：" + list.get(0).integral + "  ";
						}
						if (!list.get(0).yue.equals("0") && !list.get(0).yue.equals("")) {
							dispayway += "余额支付：" + list.get(0).yue + "  ";
						}
						if (list.get(0).payway.equals("1")) {
							dispayway += "支付宝   ：" + "￥"
									+ list.get(0).paymoney + "  ";
						} else if (list.get(0).payway.equals("2")) {
							dispayway += "银联   ：" + "￥"
									+ list.get(0).paymoney + "  ";
						} else if(list.get(0).payway.equals("3")){
							dispayway += "现金   ： " + "￥"
									+ list.get(0).paymoney + "  ";							
						}
						// The payment panel is only ever made visible here, when at least one part
						// was added.
						if (!dispayway.equals("")) {
							pay.setVisibility(View.VISIBLE);
							tv_pay.setText(dispayway);
						} 
						tv_remark.setText(list.get(0).remark);
						// Each optional panel (return reason, comments, actual amount) is shown
						// only when its field is non-empty. A reload never hides a panel that was
						// already shown.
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
							tv_gold.setText("￥" + list.get(0).actualamount);
						}
						// The goods request uses the server orderid from this record, not the
						// order_id from the intent.
						getGoodsList(list.get(0).orderid);
						// Resets all five steps to ding_3 so that a reload after a state change
						// starts from a clean row before the state branch below sets its own
						// pattern.
						tv_tj.setBackgroundResource(R.drawable.ding_3);
						tv_qr.setBackgroundResource(R.drawable.ding_3);
						tv_fk.setBackgroundResource(R.drawable.ding_3);
						tv_ps.setBackgroundResource(R.drawable.ding_3);
						tv_sh.setBackgroundResource(R.drawable.ding_3);
						
//						1-待确认，2-商家拒绝，3-已取消，4-商家取消，5-待付款，6-已完成，7-过期，8-待发货，9-待收货
						if (list.get(0).orderstate.equals("1")) {
							tv_states.setText("商家待确认");
							tv_tj.setBackgroundResource(R.drawable.ding_1);
							tv_qr.setBackgroundResource(R.drawable.ding_2);
							tv_fk.setBackgroundResource(R.drawable.ding_3);
							tv_ps.setBackgroundResource(R.drawable.ding_3);
							tv_sh.setBackgroundResource(R.drawable.ding_3);
							tv_tqr.setTextColor(Color.parseColor("#990033"));
							// Confirm and refuse are shown only in state 1, which matches the
							// state 1 check in onClick's confirm case.
							tv_sure.setVisibility(View.VISIBLE);
							tv_refuse.setVisibility(View.VISIBLE);
						} else if (list.get(0).orderstate.equals("2")) {
							tv_states.setText("商家已拒绝");
							tv_content2.setText(list.get(0).note);
							tv_tj.setBackgroundResource(R.drawable.ding_3);
							tv_qr.setBackgroundResource(R.drawable.ding_3);
							tv_fk.setBackgroundResource(R.drawable.ding_3);
							tv_ps.setBackgroundResource(R.drawable.ding_3);
							tv_sh.setBackgroundResource(R.drawable.ding_3);
							tv_tqr.setTextColor(Color.parseColor("#C0C0C0"));
							// The refusal note goes into tv_content2 inside the reason panel,
							// which only state 2 reveals.
							reason.setVisibility(View.VISIBLE);
							tv_sure.setVisibility(View.GONE);
							tv_refuse.setVisibility(View.GONE);
						} else if (list.get(0).orderstate.equals("3")) {
							tv_states.setText("已取消");
							tv_tj.setBackgroundResource(R.drawable.ding_3);
							tv_qr.setBackgroundResource(R.drawable.ding_3);
							tv_fk.setBackgroundResource(R.drawable.ding_3);
							tv_ps.setBackgroundResource(R.drawable.ding_3);
							tv_sh.setBackgroundResource(R.drawable.ding_3);
							tv_fahuo.setVisibility(View.GONE);
							content.setVisibility(View.VISIBLE);
							tv_content.setText(list.get(0).note);
						} else if (list.get(0).orderstate.equals("4")) {
							tv_states.setText("商家已取消");
							tv_tj.setBackgroundResource(R.drawable.ding_3);
							tv_qr.setBackgroundResource(R.drawable.ding_3);
							tv_fk.setBackgroundResource(R.drawable.ding_3);
							tv_ps.setBackgroundResource(R.drawable.ding_3);
							tv_sh.setBackgroundResource(R.drawable.ding_3);
							tv_tps.setTextColor(Color.parseColor("#C0C0C0"));
							tv_tsh.setTextColor(Color.parseColor("#C0C0C0"));
							tv_fahuo.setVisibility(View.GONE);
							content3.setVisibility(View.VISIBLE);
							tv_content3.setText(list.get(0).note);
							tv_cancel.setVisibility(View.GONE);
						} else if (list.get(0).orderstate.equals("5")) {
							tv_states.setText("待支付");
							tv_tj.setBackgroundResource(R.drawable.ding_1);
							tv_qr.setBackgroundResource(R.drawable.ding_1);
							tv_fk.setBackgroundResource(R.drawable.ding_2);
							tv_ps.setBackgroundResource(R.drawable.ding_3);
							tv_sh.setBackgroundResource(R.drawable.ding_3);							
							tv_tqr.setTextColor(Color.parseColor("#C0C0C0"));
							tv_tfk.setTextColor(Color.parseColor("#990033"));
							tv_cancel.setVisibility(View.VISIBLE);
							tv_sure.setVisibility(View.GONE);
							tv_refuse.setVisibility(View.GONE);
						} else if (list.get(0).orderstate.equals("6")) {
							tv_states.setText("已完成");
							tv_tj.setBackgroundResource(R.drawable.ding_1);
							tv_qr.setBackgroundResource(R.drawable.ding_1);
							tv_fk.setBackgroundResource(R.drawable.ding_1);
							tv_ps.setBackgroundResource(R.drawable.ding_1);
							tv_sh.setBackgroundResource(R.drawable.ding_1);
							tv_tfk.setTextColor(Color.parseColor("#C0C0C0"));
							tv_tsh.setTextColor(Color.parseColor("#C0C0C0"));	
							tv_cancel.setVisibility(View.GONE);					
						} else if (list.get(0).orderstate.equals("7")) {
							tv_states.setText("订单过期");
							tv_tj.setBackgroundResource(R.drawable.ding_1);
							tv_qr.setBackgroundResource(R.drawable.ding_1);
							tv_fk.setBackgroundResource(R.drawable.ding_1);
							tv_ps.setBackgroundResource(R.drawable.ding_1);
							tv_sh.setBackgroundResource(R.drawable.ding_1);
						} else if(list.get(0).orderstate.equals("8")){
							tv_states.setText("待发货");
							// Only state 8 reveals the ship button. States 3, 4 and 9 hide it.
							tv_fahuo.setVisibility(View.VISIBLE);
							tv_tj.setBackgroundResource(R.drawable.ding_1);
							tv_qr.setBackgroundResource(R.drawable.ding_1);
							tv_fk.setBackgroundResource(R.drawable.ding_1);
							tv_ps.setBackgroundResource(R.drawable.ding_2);
							tv_tps.setTextColor(Color.parseColor("#990033"));
							tv_tfk.setTextColor(Color.parseColor("#C0C0C0"));
							tv_sh.setBackgroundResource(R.drawable.ding_3);
							tv_cancel.setVisibility(View.VISIBLE);
						} else if (list.get(0).orderstate.equals("9")) {
							tv_states.setText("待签收");
							tv_tj.setBackgroundResource(R.drawable.ding_1);
							tv_qr.setBackgroundResource(R.drawable.ding_1);
							tv_fk.setBackgroundResource(R.drawable.ding_1);
							tv_ps.setBackgroundResource(R.drawable.ding_1);
							tv_sh.setBackgroundResource(R.drawable.ding_2);
							tv_tsh.setTextColor(Color.parseColor("#990033"));
							tv_tps.setTextColor(Color.parseColor("#C0C0C0"));
							tv_cancel.setVisibility(View.VISIBLE);
							tv_fahuo.setVisibility(View.GONE);
						}
						// Both values are stored only after the state branches. RegistrationIds is
						// app-wide state on MyApplication, overwritten by each load.
						orderstate = list.get(0).orderstate;
						MyApplication.RegistrationIds = list.get(0).RegistrationId;
						// The comments request is the last step of a successful load.
						getComments(list.get(0).orderid);	
					}
				}
			}
		}

	};	
	/*
	 * 获取广告轮播图片
	 */
	private void getad(){
		// Reads MyApplication.user for the city and seller id, so user must be set before this
		// screen is created.
		Constant.NET_STATUS = Utils.getCurrentNetWork(OutDetailsActivity.this);
 		if (Constant.NET_STATUS) {
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] methodParam = { "fun", "getSellerAdInfo" };
			// The type value is passed to the server as given.
			String[] typeParam = { "type", "18" };
			String[] cityParam = { "city", MyApplication.user.geo_position };
			String[] sellerParam = { "seller_id", MyApplication.user.id };
			params.add(methodParam);
			params.add(typeParam);
			params.add(cityParam);
			params.add(sellerParam); 
			new HttpConnection().get(Constant.URL, params, getad_callbackListener);
		} else {
			Toast.makeText(OutDetailsActivity.this, "请检查网络连接！", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Builds one ImageView per ad and starts its image download, then attaches the pager, adapter
	 * and dots. This callback checks only the list size, not meta. vp_mainadv is assigned only
	 * here, so ScrollTask skips its ticks until ads arrive.
	 */
	private CallbackListener getad_callbackListener = new CallbackListener() {

		@Override
		public void callBack(String result) {
			Log.d("返回数据", result);
			if (!result.equals("fail")) {
				mADListObject = JSON.parseObject(result, ADListObject.class);
				adlist = mADListObject.getResponse();
				if (adlist.size() > 0) {
					ty_guanggao.setVisibility(View.VISIBLE);
					for (int n = 0; n < adlist.size(); n++) {
						final ImageView imgView = new ImageView(OutDetailsActivity.this);
						imgView.setClickable(true);
						imgView.setScaleType(ImageView.ScaleType.FIT_XY);
						// Both callback overloads set the bitmap when one arrives. The URL
						// overload tags the view with that URL, and the mode overload tags it with
						// an empty string.
						downloadImage.addTask(adlist.get(n).pic, imgView,
								new ImageCallback() {
									@Override
									public void imageLoaded(Bitmap imageBitmap,
											String imageUrl) {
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
						// doTask runs after each addTask, once per ad.
						downloadImage.doTask();
						// Copied into finals for each pass so that each image's click opens its
						// own ad's url and title in HomeAdActivity.
						final String url = adlist.get(n).url;
						final String title = adlist.get(n).name;
						imgView.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent mIntent = new Intent(OutDetailsActivity.this,
										HomeAdActivity.class);
								mIntent.putExtra("url", url);
								mIntent.putExtra("title", title);
								startActivity(mIntent);
							}
						});
						// Views are added in ad order, so page n shows adlist entry n.
						imgViews.add(imgView);
					}
					vp_mainadv = (ViewPager) findViewById(R.id.viewPager);
					// The pager is built after the loop so that imgViews already holds every page
					// when the adapter is first asked for a page.
					vp_mainadv.setAdapter(new MyAdapter());// 设置填充ViewPager页面的适配器
					vp_mainadv.setOnPageChangeListener(new MyPageChangeListener());
					initDot();
					// Highlights the first dot to match page 0, where currentItem starts.
					setDotSelected(0);
				} else {
					ty_guanggao.setVisibility(View.GONE);
				}
			}
		}
	};
    
    /**
     * getCount reads adlist while instantiateItem indexes imgViews, so both lists must stay the
     * same length. The ad callback builds exactly one view per ad to keep this true.
     */
    public class MyAdapter extends PagerAdapter {

  		@Override
  		public int getCount() {
  			return adlist.size();
  		}

  		@Override
  		public boolean isViewFromObject(View view, Object object) {
  			// instantiateItem returns the page view itself, so identity is the match test.
  			return view == object;
  		}

  		/**
  		 * 添加并返回要显示的View
  		 */
  		@Override
  		public Object instantiateItem(View container, int position) {
  			((ViewPager) container).addView(imgViews.get(position));
  			// The same ImageView instance is added again each time its page is created.
  			// destroyItem removes it first, so it is never in two parents at once.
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
  			// Returning null and ignoring restoreState means nothing about the pager is saved
  			// across recreation.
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
     * Creates one dot per ad as a 16 by 16 pixel view with 3 pixel margins on each side. Their
     * backgrounds are set only by setDotSelected.
     */
    private void initDot() {		
		dot = (LinearLayout) findViewById(R.id.dot);
		
		tips = new ImageView[adlist.size()];
		for (int i = 0; i < tips.length; i++) {
			ImageView mImageView = new ImageView(this);
			
			tips[i] = mImageView;
			LayoutParams layoutParams = new LayoutParams(new ViewGroup.LayoutParams(16,16));
			
			layoutParams.rightMargin = 3;
			layoutParams.leftMargin = 3;

			dot.addView(mImageView, layoutParams);
		}
	}
    
    /**
     * Page changes run no code here. The dot highlight is set only by the setDotSelected(0) call
     * after the pager is built.
     */
    private class MyPageChangeListener implements OnPageChangeListener {
  	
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
     * For example, with three dots and selectItems 1, dot 1 gets point_select and dots 0 and 2 get
     * point. When tips is null, as before any ads arrive, it does nothing.
     */
    private void setDotSelected(int selectItems) {
		if (tips != null) {
			for(int i=0; i<tips.length; i++) {  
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
            // Each tick moves the carousel one page forward and wraps to the start. With 3 images,
            // currentItem goes 1, 2, 0, 1 and so on.
            // 广告未到或没有广告时，这一次不轮播，任务照常排下一次
            if (vp_mainadv == null) {
                return;
            }
            synchronized (vp_mainadv) {  
                System.out.println("currentItem: " + currentItem);  
                currentItem = currentItem + 1;  
                // The wrap uses imgViews.size(), so the carousel length is the number of image
                // views built, not the number of ads in adlist.
                if (currentItem >= imgViews.size()) {
                    currentItem = 0;
                }
                // Only a message is sent from this background thread. The page switch runs in
                // handler.handleMessage, which uses the currentItem just set.
                handler.obtainMessage().sendToTarget();            // 通过Handler切换图片  
            }  
        }  
    }  
    
    /**
     * Sets vp_mainadv to null first, so a later ScrollTask tick returns at its null check, and
     * then drops the ad list, image views and handler before calling the base onDestroy.
     */
    public void onDestory() {
		if(vp_mainadv != null) {
			vp_mainadv = null;
		}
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
        // First tick after 1 second. Fixed rate means the ticks are timed from the start of each
        // run.
        scheduleExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 7, TimeUnit.SECONDS);  
        super.onStart();  
    }  
  
    @Override  
    protected void onStop() {  
        // 当Activity不显示的时候停止切换  
        scheduleExecutorService.shutdown();
        super.onStop();  
    }
	
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		Log.i("", "onActivityResultrequestCode"+requestCode + "\n resultCode="+resultCode); 
		 // Only a RESULT_CODE reply to REQUEST_CODE reloads the details. Other results, including
		 // a plain back press in JuJueActivity, change nothing here.
		 if (requestCode == REQUEST_CODE && resultCode == RESULT_CODE) {
	      getOrderDetails();
		 }	     
	     super.onActivityResult(requestCode, resultCode, data); 	    
	}
	/*
	 * 待收货操作
	 */
	private void shipOrder() {
		// Moves the order straight to state 9 through the server's upCancelOrder function with the
		// server orderid, without opening JuJueActivity.
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);
		if (Constant.NET_STATUS) {
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] methodParam = { "fun", "upCancelOrder" };
			String[] orderParam = { "order_id", orderid };
			String[] statesParam = { "states", "9" };
			
			params.add(methodParam);
			params.add(orderParam);	
			params.add(statesParam);
			progressDialog = ProgressDialog.show(this, null, "正在加载", false);
			progressDialog.setCancelable(true);
			new HttpConnection().get(Constant.URL, params, shipOrder_callbackListener);
		} else {
			Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * On an OK reply it updates the ship button, status text and step colour in place instead of
	 * reloading the details. A "fail" or non-OK reply changes nothing on screen.
	 */
	private CallbackListener shipOrder_callbackListener = new CallbackListener() {

		@Override
		public void callBack(String result) {
			Log.d("返回数据", result);
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			if (!result.equals("fail")) {
				mOrderListObject = JSON.parseObject(result, OrderListObject.class);
				if (mOrderListObject.meta.getMsg().equals("OK")) {
					 Toast.makeText(OutDetailsActivity.this, "已发货", Toast.LENGTH_LONG).show();
					 tv_fahuo.setVisibility(View.GONE);
					 tv_states.setText("待签收");
					 tv_tps.setTextColor(Color.parseColor("#C0C0C0"));
				} 
			} 
		}

	};
	
	/**
	 * Sends the given id as the "id" parameter. The details callback passes the server orderid
	 * here.
	 */
	public void getComments(String orderidss) {
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);
		if (Constant.NET_STATUS) {
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] methodParam = { "fun", "getcomments" };
			String[] idParam = { "id", orderidss };
			params.add(methodParam);
			params.add(idParam);
			new HttpConnection().get(Constant.URL, params,
					getComments_callbackListener);
		} else {
			Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * An OK, non-empty reply replaces the comment adapter. An empty or non-OK reply hides the
	 * comments section, and "fail" leaves it as it was.
	 */
	private CallbackListener getComments_callbackListener = new CallbackListener() {
		@Override
		public void callBack(String result) {
			Log.d("返回数据", result);
			if (!result.equals("fail")) {
				mCommentListObject = JSON.parseObject(result,CommentListObject.class);
				commentlist = mCommentListObject.response;
				if (mCommentListObject.meta.getMsg().equals("OK")) {
					if (commentlist.size() > 0) {
						mCommentAdapter = new CommentAdapter(OutDetailsActivity.this,commentlist);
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
