/*
 * Lists the logged-in seller's goods from the server and lets the user open one for editing, add
 * one, or delete one with a long press. Every server call first checks connectivity, then builds a
 * list of two-element key/value arrays whose "fun" entry names the server operation. It shows a
 * cancelable progress dialog and passes a callback to HttpConnection.get. Callbacks dismiss the
 * dialog held in the shared progressDialog field. On success they call getSellerGoodsList again,
 * so the shown rows change only when a fresh server list arrives. Child screens trigger the same
 * reload by finishing with result code 101.
 */
package com.caldetro.seller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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
import com.caldetro.seller.adapter.GoodsAdapter;
import com.caldetro.seller.model.GoodsListObject;
import com.caldetro.seller.model.GoodsObject;
import com.bravevik.seller.http.HttpConnection;
import com.bravevik.seller.utils.Constant;
import com.bravevik.seller.utils.Utils;

import java.util.ArrayList;

/**
 * 销售商品管理
 */
public class GoodsActivity extends Activity implements View.OnClickListener {
	private Button btn_back;//返回
	private TextView tv_add;//添加商品
	private ListView list_goods;
	private TextView tv_news;
	private GoodsListObject mGoodsListObject;//商品信息实体
	/**
	 * Result code a child screen must return for this screen to reload; any other code leaves the
	 * list as it is.
	 */
	final int RESULT_CODE = 101;
	/**
	 * Request code shared by the add and edit screens, so onActivityResult treats both alike.
	 */
	final int REQUEST_CODE = 1;
	private GoodsAdapter mGoodsAdapter;
	/**
	 * Backing list for the rows; ListView position n is index n here, which both click handlers
	 * rely on. The list callback replaces this reference with the server's list.
	 */
	private ArrayList<GoodsObject> goodslist = new ArrayList<GoodsObject>();
	private ProgressDialog progressDialog = null;
	/**
	 * Id of the last long-pressed row, kept until the delete dialog's confirm button reads it.
	 */
	private String id = "";

	/**
	 * 创建
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods);
		initView();
		initListnner();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		btn_back = (Button) findViewById(R.id.btn_back);
		tv_news = (TextView) findViewById(R.id.tv_news);
		tv_add = (TextView) findViewById(R.id.tv_add);
		list_goods = (ListView) findViewById(R.id.list_goods);

		// The adapter starts on the empty list; the request below fills it when its reply arrives.
		mGoodsAdapter = new GoodsAdapter(GoodsActivity.this, goodslist);
		list_goods.setAdapter(mGoodsAdapter);
		getSellerGoodsList();

		// Role 1 cannot add goods, so the add button is hidden, but tapping a row to edit it and
		// long-pressing a row to delete it still work.
		if (MyApplication.sellerrole == 1) {
			tv_add.setVisibility(View.GONE);
		}

		list_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the row position, which matches goodslist because the adapter is built
				// on that same list.
				GoodsObject mGoodsObject = goodslist.get(arg2);
				Intent mIntent = new Intent(GoodsActivity.this,
						ReviseGoodsActivity.class);
				mIntent.putExtra("mGoodsObject", mGoodsObject);
				// Started for a result so that when the edit screen returns 101, this list
				// reloads.
				startActivityForResult(mIntent, REQUEST_CODE);
			}
		});

		list_goods.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Stored in a field because the dialog's confirm runs later and reads it from
				// there.
				id = goodslist.get(arg2).id;
				showDeleteDialog();
				// Returning true consumes the long press, so the item click does not also open the
				// edit screen.
				return true;
			}
		});

	}

	private void showDeleteDialog() {
		Dialog alertDialog = new AlertDialog.Builder(this)
				.setTitle("确定删除吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Reads the id field at confirm time, which holds the last long-pressed
						// row.
						delGoodsInfo(id);
						
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}

				}).create();
		alertDialog.show();
	}

	public void delGoodsInfo(String id) {
		// 判断是否有网络
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);
		// Without a connection no request is sent and only a toast is shown.
		if (Constant.NET_STATUS) {
			ArrayList<String[]> params = new ArrayList<String[]>();
			// Each entry is a key/value pair; "fun" selects the server operation and the others
			// are its arguments, here the goods id and the current seller's id.
			String[] methodParam = new String[] { "fun", "delGoodsInfo" };
			String[] idParam = new String[] { "id", id };
			String[] member_idParam = new String[] { "seller_id",
					MyApplication.user.id };

			params.add(methodParam);
			params.add(idParam);
			params.add(member_idParam);

			// The dialog goes into the shared field so whichever callback runs next can dismiss
			// it.
			progressDialog = ProgressDialog.show(this, null, "正在加载", false);
			progressDialog.setCancelable(true); // 点击返回键Dialog消失
			new HttpConnection().get(Constant.URL, params,
					delGoodsInfo_callbackListener);
		} else {
			Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 初始化监听器
	 */
	private void initListnner() {
		btn_back.setOnClickListener(this);
		tv_add.setOnClickListener(this);
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.tv_add:// 添加商品
			Intent intent = new Intent(GoodsActivity.this,
					AddGoodsActivity.class);
			// Same request code as editing; a new product shows up only if the add screen returns
			// 101.
			startActivityForResult(intent, REQUEST_CODE);
			break;

		default:
			break;
		}
	}

	private HttpConnection.CallbackListener delGoodsInfo_callbackListener = new HttpConnection.CallbackListener() {

		@Override
		public void callBack(String result) {
			Log.d("返回数据", result);
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			// A result of exactly "fail" ends here with the dialog closed and no toast.
			if (!result.equals("fail")) {
				// Success is judged by the raw text containing "OK" anywhere, for example a JSON
				// body whose message is OK.
				if (result.indexOf("OK") != -1) {
					Toast.makeText(GoodsActivity.this, "删除成功",
							Toast.LENGTH_LONG).show();
					// The deleted row stays visible until this reload replaces the list.
					getSellerGoodsList();
				} else {
					Toast.makeText(GoodsActivity.this, "删除失败",
							Toast.LENGTH_LONG).show();
				}
			}
		}
	};

	public void getSellerGoodsList() {
		// 判断是否有网络
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);
		if (Constant.NET_STATUS) {
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] methodParam = new String[] { "fun", "getSellerGoodsList" };
			String[] pageParam = new String[] { "seller_id",
					MyApplication.user.id };

			params.add(methodParam);
			params.add(pageParam);

			progressDialog = ProgressDialog.show(this, null, "正在加载", false);
			progressDialog.setCancelable(true); // 点击返回键Dialog消失
			new HttpConnection().get(Constant.URL, params,
					getSellerGoodsList_callbackListener);
		} else {
			Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}
	}

	private HttpConnection.CallbackListener getSellerGoodsList_callbackListener = new HttpConnection.CallbackListener() {

		@Override
		public void callBack(String result) {
			Log.d("返回数据", result);
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			if (!result.equals("fail")) {
				// The reply is parsed into a meta part, whose message decides success, and a
				// response list of goods.
				mGoodsListObject = JSON.parseObject(result,
						GoodsListObject.class);
				// If meta carries anything other than OK, the list, its rows and tv_news stay as
				// they were.
				if (mGoodsListObject.meta.getMsg().equals("OK")) {
					goodslist = mGoodsListObject.response;
					// An empty list hides the ListView and shows tv_news in its place.
					if (goodslist.size() > 0) {
						tv_news.setVisibility(View.GONE);
						list_goods.setVisibility(View.VISIBLE);

						// A new adapter is needed because goodslist now refers to the server's
						// list, not the one the old adapter was built on.
						mGoodsAdapter = new GoodsAdapter(GoodsActivity.this,
								goodslist);
						list_goods.setAdapter(mGoodsAdapter);
					} else {
						tv_news.setVisibility(View.VISIBLE);
						list_goods.setVisibility(View.GONE);
					}
				}
			}
		}
	};

	/**
	 * 回调函数抓取返回情况
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("", "onActivityResultrequestCode" + requestCode + "\n resultCode="
				+ resultCode);
		switch (requestCode) {
		case REQUEST_CODE:
			// Only requests started with code 1 and finished with 101 reload; any other result
			// code, such as a cancelled child screen, changes nothing.
			if (resultCode == RESULT_CODE) {
				getSellerGoodsList();
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
