/*
 * Shows the signed-in seller's received comments and average ratings, both fetched from the server
 * using MyApplication.user.id. initView binds the views and attaches an adapter over the
 * still-empty commentlist, then starts both requests. Each request's listener parses the JSON
 * reply with fastjson and fills the screen. The comment reply either swaps in a new adapter over
 * the parsed list or shows tv_news when the list is empty. Tapping a row opens an order detail
 * screen chosen by that comment's flags.
 */
package com.caldetro.seller;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.caldetro.seller.adapter.CommentAdapter;
import com.caldetro.seller.model.CommentListObject;
import com.caldetro.seller.model.CommentObject;
import com.caldetro.seller.model.SellerListObject;
import com.caldetro.seller.model.SellerObject;
import com.bravevik.seller.http.HttpConnection;
import com.bravevik.seller.utils.Constant;
import com.bravevik.seller.utils.Utils;

import java.util.ArrayList;

/*****************************************************************
 * 文件名称 ：CommentActivity.java
 * 
 * 说   明：评价界面
 ******************************************************************/
public class CommentActivity extends Activity implements View.OnClickListener {
	private Button btn_back;// 返回键
	private ListView list_comment;
	private CommentAdapter mCommentAdapter;// 评论列表
	/**
	 * Replaced wholesale by the comment callback rather than filled in place, so the adapter built
	 * in initView keeps holding this first, empty list.
	 */
	private ArrayList<CommentObject> commentlist = new ArrayList<CommentObject>();
	/**
	 * Only the first element is ever read, to fill the four rating text views.
	 */
	private ArrayList<SellerObject> ratinglist = new ArrayList<SellerObject>();
	private TextView tv_news, tv_pinzhi, tv_huanjing, tv_fuwu, tv_jun;
	private ProgressDialog progressDialog = null;
	private CommentListObject mCommentListObject;// 评价实体
	private SellerListObject mRatingListObject;// 店铺实体类

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		initView();// 初始化控件
		initListnner();// 初始化监听器
	}

	// 初始化控件
	private void initView() {
		btn_back = (Button) findViewById(R.id.btn_back);
		tv_news = (TextView) findViewById(R.id.tv_news);
		tv_pinzhi = (TextView) findViewById(R.id.tv_pinzhi);
		tv_huanjing = (TextView) findViewById(R.id.tv_huanjing);
		tv_fuwu = (TextView) findViewById(R.id.tv_fuwu);
		tv_jun = (TextView) findViewById(R.id.tv_jun);
		list_comment = (ListView) findViewById(R.id.list_comment);
		mCommentAdapter = new CommentAdapter(this, commentlist);
		list_comment.setAdapter(mCommentAdapter);
		// The two requests run independently and their replies may arrive in either order; only
		// the comment request shows a progress dialog.
		getSellerAvgRating();
		getComments();
		list_comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Flags are tested in the order is_deliver, is_appointment, is_order, is_pay, and
				// the first equal to "1" decides the screen. A row with none set opens nothing.
				// Example: is_deliver "0" and is_appointment "1" opens ReservedetailsActivity with
				// order_id. Only the delivery screen also receives the comment's id.
				if (commentlist.get(position).is_deliver.equals("1")) {
					Intent intent = new Intent(CommentActivity.this,
							OutDetailsActivity.class);
					intent.putExtra("order_id",
							commentlist.get(position).orderid);
					intent.putExtra("id", commentlist.get(position).id);
					startActivity(intent);
				} else if (commentlist.get(position).is_appointment.equals("1")) {
					Intent intent = new Intent(CommentActivity.this,
							ReservedetailsActivity.class);
					intent.putExtra("order_id",
							commentlist.get(position).orderid);
					startActivity(intent);
				} else if (commentlist.get(position).is_order.equals("1")) {
					Intent mIntent = new Intent(CommentActivity.this,
							NoSupplyActivity.class);
					mIntent.putExtra("order_id",
							commentlist.get(position).orderid);
					startActivity(mIntent);
				}else if (commentlist.get(position).is_pay.equals("1")) {
			        	Intent mIntent = new Intent(CommentActivity.this, RandomDetailsActivity.class);
			 			mIntent.putExtra("order_id", commentlist.get(position).orderid);
			 			startActivity(mIntent);
			        }

			}
		});

	}

	// 初始化监听器
	private void initListnner() {
		btn_back.setOnClickListener(this);

	}

	// 所有点击事件处理
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		default:
			break;
		}
	}

	// 获取返回数据
	private HttpConnection.CallbackListener getComments_callbackListener = new HttpConnection.CallbackListener() {

		@Override
		public void callBack(String result) {
			Log.d("返回数据", result);
			// The dialog is dismissed before the reply is checked, so it also closes when the
			// reply is "fail" or the meta message is not OK.
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			// A reply equal to "fail" is skipped entirely and leaves the list as it was.
			if (!result.equals("fail")) {
				mCommentListObject = JSON.parseObject(result,
						CommentListObject.class);
				commentlist = mCommentListObject.response;
				// Only an "OK" meta message changes which views are visible.
				if (mCommentListObject.meta.getMsg().equals("OK")) {
					if (commentlist.size() > 0) {
						tv_news.setVisibility(View.GONE);
						list_comment.setVisibility(View.VISIBLE);
						// A new adapter is needed because commentlist now refers to the parsed
						// list, not to the list the first adapter was built with.
						mCommentAdapter = new CommentAdapter(
								CommentActivity.this, commentlist);
						list_comment.setAdapter(mCommentAdapter);

					} else {
						// An empty list hides the ListView and shows tv_news instead.
						tv_news.setVisibility(View.VISIBLE);
						list_comment.setVisibility(View.GONE);
					}
				}
			}

		}

	};

	public void getComments() {
		// Stores the current network state in the shared Constant.NET_STATUS. When offline, a
		// toast is shown and no request is sent.
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);
		if (Constant.NET_STATUS) {
			ArrayList<String[]> params = new ArrayList<String[]>();
			// Parameters are name/value pairs. "fun" selects the server function, and "id" is the
			// signed-in user's id.
			String[] methodParam = new String[] { "fun", "getcomment" };
			String[] pageParam = new String[] { "id", MyApplication.user.id };
			params.add(methodParam);
			params.add(pageParam);
			progressDialog = ProgressDialog.show(this, null, "正在加载", false);
			// Cancelable, so the user can close it with back; the callback only dismisses it when
			// the field is still non-null.
			progressDialog.setCancelable(true);
			new HttpConnection().get(Constant.URL, params,
					getComments_callbackListener);
		} else {
			Toast.makeText(CommentActivity.this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}
	}

	// 获取返回数据
	private HttpConnection.CallbackListener getSellerAvgRating_callbackListener = new HttpConnection.CallbackListener() {

		@Override
		public void callBack(String result) {
			Log.d("返回数据", result);
			// This listener has no progress dialog to close, so it goes straight to parsing.
			if (!result.equals("fail")) {
				mRatingListObject = JSON.parseObject(result,
						SellerListObject.class);
				ratinglist = mRatingListObject.response;
				// An empty reply leaves the rating views as they are. Otherwise row 0 supplies
				// quality, environment, service and distribution.
				if (ratinglist.size() > 0) {
					tv_pinzhi.setText(ratinglist.get(0).quality);
					tv_huanjing.setText(ratinglist.get(0).environment);
					tv_fuwu.setText(ratinglist.get(0).service);
					tv_jun.setText(ratinglist.get(0).distribution);
				}
			}

		}

	};

	public void getSellerAvgRating() {
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);
		if (Constant.NET_STATUS) {
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] methodParam = new String[] { "fun", "getSellerAvgRating" };
			String[] pageParam = new String[] { "id", MyApplication.user.id };
			params.add(methodParam);
			params.add(pageParam);
			new HttpConnection().get(Constant.URL, params,
					getSellerAvgRating_callbackListener);
		} else {
			Toast.makeText(CommentActivity.this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}
	}

}
