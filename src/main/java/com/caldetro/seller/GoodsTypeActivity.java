/*
 * Manages the seller's goods categories: it fetches them from the server, adds one, renames one on
 * tap and deletes one on long press. Every request checks connectivity and builds a list of
 * two-element key/value arrays whose "fun" entry names the server operation. It shows a cancelable
 * progress dialog held in the shared progressDialog field and passes a callback to
 * HttpConnection.get. Dialogs feed the requests through fields: id and sname come from the tapped
 * row, and et_name is bound to whichever name dialog was last used. Each successful add, rename or
 * delete ends by calling getSellerTypes, whose callback replaces typelist and its adapter.
 */
package com.caldetro.seller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.caldetro.seller.adapter.GoodsTypeAdapter;
import com.caldetro.seller.model.CommentListObject;
import com.caldetro.seller.model.CommentObject;
import com.bravevik.seller.http.HttpConnection;
import com.bravevik.seller.utils.Constant;
import com.bravevik.seller.utils.Utils;

import java.util.ArrayList;

public class GoodsTypeActivity extends Activity implements View.OnClickListener {

	private Button btn_back;
	private TextView tv_add;
	private ListView list_comment;
	private TextView tv_news;
	private CommentListObject mCommentListObject;
	/**
	 * Backing list for the rows, indexed by click position. The add and rename callbacks clear it
	 * in place, while the load callback swaps in the server's list.
	 */
	private ArrayList<CommentObject> typelist = new ArrayList<CommentObject>();
	private GoodsTypeAdapter mGoodsTypeAdapter;
	private ProgressDialog progressDialog = null;
	/**
	 * Id of the row last tapped or long-pressed; rename and delete send it, so it must be set
	 * before either dialog's confirm runs.
	 */
	private String id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goodstype);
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
		list_comment = (ListView) findViewById(R.id.list_comment);

		// Starts on the empty list; getSellerTypes below fills it once its reply arrives.
		mGoodsTypeAdapter = new GoodsTypeAdapter(GoodsTypeActivity.this,
				typelist);
		list_comment.setAdapter(mGoodsTypeAdapter);

		// Role 1 cannot add categories, but tapping a row to rename it and long-pressing a row to
		// delete it still work.
		if (MyApplication.sellerrole == 1) {
			tv_add.setVisibility(View.GONE);
		}

		getSellerTypes();

		list_comment.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				id = typelist.get(arg2).id;
				showDeleteDialog();
				// Consuming the long press stops the tap handler from also opening the rename
				// dialog.
				return true;
			}
		});

		list_comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The id and current name are both captured, so the rename dialog can prefill the
				// name and the request can target this row.
				id = typelist.get(arg2).id;
				sname=typelist.get(arg2).name;
				showRenameDialog();
			}
		});
	}

	/**
	 * 初始化监听
	 */
	private void initListnner() {
		btn_back.setOnClickListener(this);
		tv_add.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.tv_add:// 添加商品类别
			addGoodsType();
			break;
		default:
			break;
		}
	}
	/**
	 * Current name of the tapped category, copied into the rename dialog's field as its starting
	 * text.
	 */
	private String sname="";
	/**
	 * Shared by the rename and add dialogs. The dialog that last bound it decides which text
	 * renameGoodsType or setGoodsType sends.
	 */
	private EditText et_name;//名称
	private void showRenameDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final LayoutInflater inflater = LayoutInflater.from(this);
		final View textEntryView = inflater.inflate(R.layout.dialog_goods, null);
		builder.setView(textEntryView);
		// Bound before the dialog shows, so renameGoodsType reads this dialog's field.
		et_name = (EditText) textEntryView.findViewById(R.id.et_name);
		et_name.setText(sname);
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// An empty name shows a toast and sends nothing; the dialog still closes,
						// as AlertDialog buttons dismiss it. Text made only of spaces passes this
						// check.
						if (et_name.getText().toString().equals("")) {
							Toast.makeText(GoodsTypeActivity.this,
									"请输入商品类别", Toast.LENGTH_LONG).show();
						} else {
							renameGoodsType();
						}
					}
				});

		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				});
		builder.create().show();
	}

	public void getSellerTypes() {
		// 判断是否有网络
		Constant.NET_STATUS = Utils.getCurrentNetWork(GoodsTypeActivity.this);
		if (Constant.NET_STATUS) {
			ArrayList<String[]> params = new ArrayList<String[]>();
			// Unlike the other calls, the seller's id goes under the key "id" here.
			String[] methodParam = new String[] { "fun", "getsellertypes" };
			String[] pageParam = new String[] { "id", MyApplication.user.id };

			params.add(methodParam);
			params.add(pageParam);

			progressDialog = ProgressDialog.show(this, null, "正在加载", false);
			progressDialog.setCancelable(true); // 点击返回键Dialog消失
			new HttpConnection().get(Constant.URL, params,
					getSellerTypes_callbackListener);
		} else {
			Toast.makeText(GoodsTypeActivity.this, "请检查网络连接状态",
					Toast.LENGTH_LONG).show();
		}
	}

	private HttpConnection.CallbackListener getSellerTypes_callbackListener = new HttpConnection.CallbackListener() {

		@Override
		public void callBack(String result) {
			Log.d("返回数据", result);
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			// A "fail" result or a meta message other than OK leaves the list and tv_news as they
			// were.
			if (!result.equals("fail")) {
				mCommentListObject = JSON.parseObject(result,
						CommentListObject.class);
				if (mCommentListObject.meta.getMsg().equals("OK")) {
					// The list is replaced as a whole. A new adapter is then built on it so row
					// positions match typelist for the click handlers.
					typelist = mCommentListObject.response;
					// An empty reply hides the list and shows tv_news instead.
					if (typelist.size() > 0) {
						tv_news.setVisibility(View.GONE);
						list_comment.setVisibility(View.VISIBLE);
						
						mGoodsTypeAdapter = new GoodsTypeAdapter(GoodsTypeActivity.this, typelist);
						list_comment.setAdapter(mGoodsTypeAdapter);
					} else {
						tv_news.setVisibility(View.VISIBLE);
						list_comment.setVisibility(View.GONE);
					}
				}
			}
		}
	};

	private void showDeleteDialog() {
		Dialog alertDialog = new AlertDialog.Builder(this)
				.setTitle("确定删除吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Reads the id field at confirm time, which holds the last long-pressed
						// row.
						deleteGoodsType(id);

					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}

				}).create();
		alertDialog.show();
	}

	public void deleteGoodsType(String id) {
		// 判断是否有网络
		Constant.NET_STATUS = Utils.getCurrentNetWork(GoodsTypeActivity.this);
		if (Constant.NET_STATUS) {
			ArrayList<String[]> params = new ArrayList<String[]>();
			// Deletion is requested through the operation named "upGoodsType", with the row id and
			// the seller id as arguments.
			String[] methodParam = new String[] { "fun", "upGoodsType" };
			String[] idParam = new String[] { "id", id };
			String[] member_idParam = new String[] { "seller_id",
					MyApplication.user.id };

			params.add(methodParam);
			params.add(idParam);
			params.add(member_idParam);

			progressDialog = ProgressDialog.show(this, null, "正在加载", false);
			progressDialog.setCancelable(true); // 点击返回键Dialog消失
			new HttpConnection().get(Constant.URL, params,
					deleteGoodsType_callbackListener);
		} else {
			Toast.makeText(GoodsTypeActivity.this, "请检查网络连接状态",
					Toast.LENGTH_LONG).show();
		}
	}

	private HttpConnection.CallbackListener deleteGoodsType_callbackListener = new HttpConnection.CallbackListener() {

		@Override
		public void callBack(String result) {
			Log.d("返回数据", result);
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			// Its meta message decides success, not a substring search on the raw text. The shown
			// rows stay until the reload replaces them.
			if (!result.equals("fail")) {
				mCommentListObject = JSON.parseObject(result,
						CommentListObject.class);
				if (mCommentListObject.meta.getMsg().equals("OK")) {
					Toast.makeText(GoodsTypeActivity.this, "删除成功",
							Toast.LENGTH_LONG).show();
					getSellerTypes();
				} else {
					Toast.makeText(GoodsTypeActivity.this, "删除失败",
							Toast.LENGTH_LONG).show();
				}
			}
		}
	};

	/**
	 * Opens an empty name dialog; unlike the rename dialog, et_name is bound only when confirm is
	 * pressed.
	 */
	private void addGoodsType() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final LayoutInflater inflater = LayoutInflater.from(this);
		final View textEntryView = inflater.inflate(R.layout.dialog_goods, null);
		builder.setView(textEntryView);
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Rebinding here points et_name at this dialog's field right before the
						// check and setGoodsType read it.
						et_name = (EditText) textEntryView
								.findViewById(R.id.et_name);
						if (et_name.getText().toString().equals("")) {
							Toast.makeText(GoodsTypeActivity.this,
									"请输入商品类别", Toast.LENGTH_LONG).show();
						} else {
							setGoodsType();
						}
					}
				});

		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				});
		builder.create().show();
	}

	private void renameGoodsType() {
		// 判断是否有网络
		Constant.NET_STATUS = Utils.getCurrentNetWork(GoodsTypeActivity.this);
		// Sends the id field, the text now in et_name and the seller id; et_name must already be
		// bound by showRenameDialog.
		if (Constant.NET_STATUS) {
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] methodParam = new String[] { "fun", "upGoodstypes" };
			String[] idParam = new String[] { "id", id };
			String[] nameParam = new String[] { "name",
					et_name.getText().toString() };
			String[] member_idParam = new String[] { "seller_id",
					MyApplication.user.id };

			params.add(methodParam);
			params.add(idParam);
			params.add(nameParam);
			params.add(member_idParam);

			progressDialog = ProgressDialog.show(this, null, "正在加载", false);
			progressDialog.setCancelable(true); // 点击返回键Dialog消失
			new HttpConnection().get(Constant.URL, params,
					renameGoodsType_callbackListener);
		} else {
			Toast.makeText(GoodsTypeActivity.this, "请检查网络连接状态",
					Toast.LENGTH_LONG).show();
		}
	}

	private HttpConnection.CallbackListener renameGoodsType_callbackListener = new HttpConnection.CallbackListener() {

		@Override
		public void callBack(String result) {
			Log.d("返回数据", result);
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			if (!result.equals("fail")) {
				// Success is any reply text containing "OK". A "fail" result and every other reply
				// show the failure toast, whereas the delete callback stays silent on "fail".
				if (result.indexOf("OK") != -1) {
					Toast.makeText(GoodsTypeActivity.this, "修改成功",
							Toast.LENGTH_LONG).show();
					// Empties the current list and its rows before requesting a fresh one from the server.
					typelist.clear();
					mGoodsTypeAdapter.notifyDataSetChanged();
					getSellerTypes();
				} else {
					Toast.makeText(GoodsTypeActivity.this, "修改失败",
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(GoodsTypeActivity.this, "修改失败",
						Toast.LENGTH_LONG).show();
			}
		}
	};

	private void setGoodsType() {
		// 判断是否有网络
		Constant.NET_STATUS = Utils.getCurrentNetWork(GoodsTypeActivity.this);
		if (Constant.NET_STATUS) {
			ArrayList<String[]> params = new ArrayList<String[]>();
			// Adding sends only the seller id and the new name, so the id field plays no part
			// here.
			String[] methodParam = new String[] { "fun", "setGoodsType" };
			String[] sellerParam = new String[] { "seller_id",
					MyApplication.user.id };
			String[] nameParam = new String[] { "name",
					et_name.getText().toString() };

			params.add(methodParam);
			params.add(sellerParam);
			params.add(nameParam);

			progressDialog = ProgressDialog.show(this, null, "正在加载", false);
			progressDialog.setCancelable(true); // 点击返回键Dialog消失
			new HttpConnection().get(Constant.URL, params,
					setGoodsType_callbackListener);
		} else {
			Toast.makeText(GoodsTypeActivity.this, "请检查网络连接状态",
					Toast.LENGTH_LONG).show();
		}
	}

	private HttpConnection.CallbackListener setGoodsType_callbackListener = new HttpConnection.CallbackListener() {

		@Override
		public void callBack(String result) {
			Log.d("返回数据", result);
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			if (!result.equals("fail")) {
				// Same success rule as the rename callback, judged on the raw text rather than a
				// parsed meta message.
				if (result.indexOf("OK") != -1) {
					Toast.makeText(GoodsTypeActivity.this, "添加成功",
							Toast.LENGTH_LONG).show();
					// As in the rename callback, the rows are emptied before the reload, so the
					// list stays blank until getSellerTypes returns.
					typelist.clear();
					mGoodsTypeAdapter.notifyDataSetChanged();
					getSellerTypes();
				} else {
					Toast.makeText(GoodsTypeActivity.this, "添加失败",
							Toast.LENGTH_LONG).show();
				}
			} else {
				// A "fail" result also reports failure here.
				Toast.makeText(GoodsTypeActivity.this, "添加失败",
						Toast.LENGTH_LONG).show();
			}
		}
	};

}
