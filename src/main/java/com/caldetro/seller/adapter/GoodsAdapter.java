/*
 * Shows GoodsObject items as rows of R.layout.item_goods with name, quantity, price, image and a
 * promotion label. Tapping that label toggles the item's promotion on the server. The click stores
 * the row's Holder and item in clickedHolder and clickedGoods, then calls UpGoodsStick or
 * UpGoodsCancel depending on isPromotion. Each of these sends a GET through HttpConnection with
 * fun and id parameters. Its listener flips isPromotion and the label text only when the parsed
 * reply's meta message is "OK". When MyApplication.sellerrole is 1 the label is hidden.
 */
package com.caldetro.seller.adapter;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.caldetro.seller.GoodsActivity;
import com.caldetro.seller.MyApplication;
import com.caldetro.seller.R;
import com.caldetro.seller.model.GoodsListObject;
import com.caldetro.seller.model.GoodsObject;
import com.bravevik.seller.download.DownloadImage;
import com.bravevik.seller.download.DownloadImageMode;
import com.bravevik.seller.http.HttpConnection;
import com.bravevik.seller.utils.Constant;
import com.bravevik.seller.utils.Utils;

import java.util.ArrayList;

public class GoodsAdapter extends BaseAdapter {
	private ArrayList<GoodsObject> list = new ArrayList<GoodsObject>();
	private GoodsActivity mContext;
	private LayoutInflater inflater;
	/**
	 * Holds the reply most recently parsed by either callback; only its meta message is read.
	 */
	private GoodsListObject mGoodsListObject;
	private ProgressDialog progressDialog = null;
	private boolean del_flag = false;
	/**
	 * Holder and item of the row clicked last. Both network callbacks update this row's label and
	 * the item's isPromotion, so a second click before a reply arrives moves that update to the
	 * newer row.
	 */
	Holder clickedHolder;
	GoodsObject clickedGoods;

	/**
	 * Takes the activity itself, which is used for inflating, for the network check and as the
	 * toast context.
	 */
	public GoodsAdapter(GoodsActivity ctx, ArrayList<GoodsObject> li) {
		this.mContext = ctx;
		this.list = li;
		this.inflater = LayoutInflater.from(this.mContext);
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder mHolder;

		if (convertView == null) {
			mHolder = new Holder();
			convertView = this.inflater.inflate(R.layout.item_goods,
					null);
			mHolder.tv_mname = (TextView) convertView.findViewById(R.id.tv_mname);
			mHolder.tv_isStick = (TextView) convertView.findViewById(R.id.tv_isStick);
			mHolder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
			mHolder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			mHolder.img = (ImageView) convertView.findViewById(R.id.img);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}
		mHolder.tv_mname.setText(this.list.get(position).name);
		// Quantity and price are joined to fixed prefixes as they are, with no number formatting.
		mHolder.tv_comment.setText("数量："+this.list.get(position).quantity);
		mHolder.tv_time.setText("￥"+this.list.get(position).price);
		// isPromotion "1" gives the promoted label and "0" the plain label. The text here decides
		// which request a tap sends.
		if(list.get(position).isPromotion.equals("1")){
			mHolder.tv_isStick.setText("已置顶");
		}
		if(list.get(position).isPromotion.equals("0")){
			mHolder.tv_isStick.setText("置顶");
		}
		// Sellers with role 1 do not see the promotion toggle at all.
		if(MyApplication.sellerrole == 1){
			mHolder.tv_isStick.setVisibility(View.GONE);
		}
		
		// Goods without an image show u11. Otherwise the download callback draws the bitmap onto
		// the row captured here.
		if (list.get(position).img == null
				|| list.get(position).img.equals("")) {
			mHolder.img.setBackgroundResource(R.drawable.u11);
		} else {
			final Holder holder = mHolder;
			MyApplication.downloadImage.addTask(list.get(position).img,
					mHolder.img, new DownloadImage.ImageCallback() {

						@Override
						public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
							if (imageBitmap != null) {
								Drawable drawable = new BitmapDrawable(
										imageBitmap);
								holder.img.setBackgroundDrawable(drawable);
							}
						}

						@Override
						public void imageLoaded(Bitmap imageBitmap,
								DownloadImageMode callBackTag) {
							if (imageBitmap != null) {
								Drawable drawable = new BitmapDrawable(
										imageBitmap);
								holder.img.setBackgroundDrawable(drawable);
							}
						}
					});
		}
		// Starts the shared download queue on every bind, so tasks added for this row and for
		// earlier rows begin.
		MyApplication.downloadImage.doTask();
		// Final copy for the click listener, so the network callback later updates this row's
		// label through clickedHolder.
		final Holder holder = mHolder;
		mHolder.tv_isStick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The item's isPromotion changes only when the server confirms, in the callback.
				if(list.get(position).isPromotion.equals("1")){
					//取消置顶
					clickedHolder = holder;
					clickedGoods = list.get(position);
					UpGoodsCancel(list.get(position).id);
				}else{
					//置顶
					clickedHolder = holder;
					clickedGoods = list.get(position);
					UpGoodsStick(list.get(position).id);
				}
			}
		});
		return convertView;
	}

	class Holder {
		TextView tv_mname, tv_isStick, tv_comment, tv_time;
		ImageView img;
	}
	
	// 置顶接口
	private HttpConnection.CallbackListener UpGoodsStick_callbackListener = new HttpConnection.CallbackListener() {

		@Override
		public void callBack(String result) {
			Log.d("返回数据", result);
			// A result of the literal "fail" is skipped. Any other text is parsed as JSON into
			// GoodsListObject, and only a meta message of "OK" changes state. Other replies leave
			// the item and label unchanged and show no message.
			if (!result.equals("fail")) {
				mGoodsListObject = JSON.parseObject(result, GoodsListObject.class);
				if (mGoodsListObject.meta.getMsg().equals("OK")) {
					del_flag = true;
					// Changes the GoodsObject that was captured at click time, so later binds of
					// that item show the promoted label even after the row view is recycled.
					clickedGoods.isPromotion = "1";
					clickedHolder.tv_isStick.setText("已置顶");
					Toast.makeText(mContext, "设置成功", Toast.LENGTH_LONG).show();
				}
			}

		}
	};

	/**
	 * Refreshes the global Constant.NET_STATUS before sending. With no network only a toast is
	 * shown, the callback never runs, and clickedGoods keeps its value until the next click.
	 */
	public void UpGoodsStick(String id) {
		Constant.NET_STATUS = Utils.getCurrentNetWork(mContext);
		if (Constant.NET_STATUS) {
			ArrayList<String[]> params = new ArrayList<String[]>();
			// Example: id "42" builds the pairs fun=UpGoodsStick and id=42, which are passed to
			// HttpConnection.get with Constant.URL.
			String[] methodParam = { "fun", "UpGoodsStick" };
			String[] pageParam = { "id", id };
			params.add(methodParam);
			params.add(pageParam);
			new HttpConnection().get(Constant.URL, params, UpGoodsStick_callbackListener);
		} else {
			Toast.makeText(mContext, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}
	}
	
	// 取消置顶接口
	private HttpConnection.CallbackListener UpGoodsCancel_callbackListener = new HttpConnection.CallbackListener() {

		@Override
		public void callBack(String result) {
			Log.d("返回数据", result);
			if (!result.equals("fail")) {
				mGoodsListObject = JSON.parseObject(result, GoodsListObject.class);
				// Mirrors the promote callback: "OK" sets isPromotion to "0" and restores the
				// plain label on the captured row.
				if (mGoodsListObject.meta.getMsg().equals("OK")) {
					del_flag = true;
					clickedGoods.isPromotion = "0";
					clickedHolder.tv_isStick.setText("置顶");
					Toast.makeText(mContext, "设置成功", Toast.LENGTH_LONG).show();
				}
			}

		}
	};

	/**
	 * Same flow as UpGoodsStick, but with fun=UpGoodsCancel and the cancel listener.
	 */
	public void UpGoodsCancel(String id) {
		Constant.NET_STATUS = Utils.getCurrentNetWork(mContext);
		if (Constant.NET_STATUS) {
			ArrayList<String[]> params = new ArrayList<String[]>();
			String[] methodParam = { "fun", "UpGoodsCancel" };
			String[] pageParam = { "id", id };
			params.add(methodParam);
			params.add(pageParam);
			new HttpConnection().get(Constant.URL, params, UpGoodsCancel_callbackListener);
		} else {
			Toast.makeText(mContext, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		}
	}
}
