/*
 * Shows the seller's platform announcements in a list, lets a tap open one in NewDetailsActivity,
 * and lets a long press delete one after confirmation. Loading starts in initView through
 * getSellerNews. Its callback parses the JSON reply and either swaps in a fresh adapter or, when
 * the list is empty, shows the tv_news view instead. A long press stores the item's id in the id
 * field and opens the confirm dialog, whose positive button passes that id to upNewsList. A reply
 * containing OK then calls getSellerNews again to refresh. Both requests share the single
 * progressDialog field, which each callback dismisses and clears.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.caldetro.seller.adapter.NewsAdapter;
import com.caldetro.seller.model.NewsListObject;
import com.caldetro.seller.model.NewsObject;
import com.bravevik.seller.http.HttpConnection;
import com.bravevik.seller.utils.Constant;
import com.bravevik.seller.utils.Utils;

import java.util.ArrayList;

/**
 * @Description:平台公告Activity
 */
public class NewActivity extends Activity implements View.OnClickListener{

	private ListView list_news;
	private NewsAdapter mNewsAdapter;
	private NewsListObject mNewsListObject;
	/**
	 * Backing data for the adapter and for both click listeners; the load callback replaces it
	 * with the parsed response, so item positions are looked up in the most recently loaded list.
	 */
	private ArrayList<NewsObject> list = new ArrayList<NewsObject>();
	private ProgressDialog progressDialog = null;// 菊花
	/**
	 * Id of the announcement last long-pressed; it is read when the delete dialog's confirm button
	 * fires.
	 */
	private String id = "";
	private TextView tv_news;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new);
		initView();
		initControl();
	}
	/**
	 * @Description:控件初始化
	 */
	private void initView() {
		tv_news = (TextView) findViewById(R.id.tv_news);
		list_news = (ListView) findViewById(R.id.list_news);
		mNewsAdapter = new NewsAdapter(NewActivity.this, list);
		list_news.setAdapter(mNewsAdapter);
		getSellerNews();
		
		list_news.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// arg2 is the pressed position; it selects the entry from list, which has to be
				// the list the current adapter shows.
				id = list.get(arg2).id;
				showDeleteDialog();
				// Returning true consumes the long press, so the ordinary item click is not also
				// delivered for the same touch.
				return true;
			}
		});
		list_news.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				NewsObject mNewObject = list.get(arg2);
				Intent mIntent = new Intent(NewActivity.this, NewDetailsActivity.class);
				// Passes the whole NewsObject as an extra, which requires it to be Serializable or
				// Parcelable.
				mIntent.putExtra("mNewsObject", mNewObject);
				startActivity(mIntent);
			}
			
		});
	}
	/**
	 * @Description:控件事件初始化
	 */
	private void initControl() {
	}
	/**
	 * @Description:控件事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
	/**
	 * @Description:获取平台公告
	 */
	public void getSellerNews() {

		// The network check result is written to the shared Constant.NET_STATUS flag before it is
		// tested.
		Constant.NET_STATUS = Utils.getCurrentNetWork(this);
		if (Constant.NET_STATUS) {
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] methodParam = { "fun", "getSellerNews" };
			// Announcements are requested for the logged-in seller, so MyApplication.user must be
			// set before this screen opens.
			String[] pageParam = {"seller_id",MyApplication.user.id};
			params.add(methodParam);
			params.add(pageParam);
			progressDialog = ProgressDialog.show(NewActivity.this,null,"正在加载",false);
			// Cancelable lets the user back out of the spinner; the callback checks for null
			// before dismissing it.
			progressDialog.setCancelable(true);
			new HttpConnection().get(Constant.URL, params, getSellerNews_callbackListener);
		} else {
			Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}
	}
	private HttpConnection.CallbackListener getSellerNews_callbackListener = new HttpConnection.CallbackListener() {
		@Override
		public void callBack(String result) {
			Log.d("返回数据", result);
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			// The literal "fail" marks a failed request; any other reply is parsed as a
			// NewsListObject.
			if (!result.equals("fail")) {
				mNewsListObject = JSON.parseObject(result,
						NewsListObject.class);
				if (mNewsListObject.meta.getMsg().equals("OK")) {
					// list is pointed at the parsed response so later clicks index the same data
					// the new adapter shows.
					list = mNewsListObject.response;
					if (list.size() > 0) {
						tv_news.setVisibility(View.GONE);
						list_news.setVisibility(View.VISIBLE);
						// A new adapter is built rather than refreshing the old one, because list
						// now refers to a different ArrayList from the one the first adapter was
						// given.
						mNewsAdapter = new NewsAdapter(NewActivity.this,list);
						list_news.setAdapter(mNewsAdapter);
					} else {
						// With zero announcements, the placeholder text takes the list's place.
						tv_news.setVisibility(View.VISIBLE);
						list_news.setVisibility(View.GONE);
					}
				}
			}
		}
	};
	/**
	 * @Description:删除平台公告提示
	 */
	private void showDeleteDialog() {
		Dialog alertDialog = new AlertDialog.Builder(this)
		.setTitle("确定删除吗？")
		.setPositiveButton("确定",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,int which) {
				// Uses the id captured at long-press time.
				upNewsList(id);
			}
		})
		.setNegativeButton("取消",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,int which) {
			}
		}).create();
		alertDialog.show();
	}
	/**
	 * @Description:删除平台公告
	 */
	public void upNewsList(String id) {

		Constant.NET_STATUS = Utils.getCurrentNetWork(this);
		if (Constant.NET_STATUS) {
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] methodParam = { "fun", "upNewsList" };
			// The delete request identifies the announcement only by its id.
			String[] pageParam = {"id",id};
			params.add(methodParam);
			params.add(pageParam);
			progressDialog = ProgressDialog.show(NewActivity.this,null,"正在加载",false);
			progressDialog.setCancelable(true);
			new HttpConnection().get(Constant.URL, params,upNewsList_callbackListener);
		} else {
			Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}
	}
	private HttpConnection.CallbackListener upNewsList_callbackListener = new HttpConnection.CallbackListener() {
		@Override
		public void callBack(String result) {
			Log.d("返回数据", result);
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			if (!result.equals("fail")) {
				// Success is judged by finding "OK" anywhere in the raw reply, without parsing it.
				// On success, getSellerNews reloads the list so the deleted entry disappears.
				if(result.indexOf("OK")!=-1){
					Toast.makeText(NewActivity.this, "删除成功", Toast.LENGTH_LONG).show();
					getSellerNews();
				}else{
					Toast.makeText(NewActivity.this, "删除失败", Toast.LENGTH_LONG).show();
				}
				
			}
		}
	};
}
