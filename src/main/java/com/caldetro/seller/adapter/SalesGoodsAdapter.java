/*
 * Binds a sale's goods into item_goods rows: the name, the quantity after "数量：", the price after
 * "￥", and a picture. Rows are recycled through a Holder kept in the view's tag, and the pin label
 * of the layout is hidden once per inflated view. A non-empty image address queues a download on
 * the application-wide MyApplication.downloadImage and calls doTask. Its callbacks then set the
 * returned bitmap as the ImageView's background. A row without an address gets the u11 drawable
 * right away.
 */
package com.caldetro.seller.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldetro.seller.MyApplication;
import com.caldetro.seller.R;
import com.caldetro.seller.model.ShopingObject;
import com.bravevik.seller.download.DownloadImage;
import com.bravevik.seller.download.DownloadImageMode;

import java.util.ArrayList;

/**
 * Lists a sale's goods, one row per ShopingObject, using the item_goods layout: name, quantity,
 * the sale price and the picture.
 */
public class SalesGoodsAdapter extends BaseAdapter {

	private ArrayList<ShopingObject> list = new ArrayList<ShopingObject>();
	private LayoutInflater inflater;

	public SalesGoodsAdapter(Context ctx, ArrayList<ShopingObject> li) {
		this.list = li;
		inflater = LayoutInflater.from(ctx);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Final because the download callbacks, which can run after getView has returned, reach
		// the ImageView through this holder.
		final Holder mHolder;
		if (convertView == null) {
			mHolder = new Holder();
			convertView = inflater.inflate(R.layout.item_goods, null);
			mHolder.tv_mname = (TextView) convertView.findViewById(R.id.tv_mname);
			mHolder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
			mHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			mHolder.img = (ImageView) convertView.findViewById(R.id.img);
			// A sale's goods are not pinned here.
			convertView.findViewById(R.id.tv_isStick).setVisibility(View.GONE);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}
		ShopingObject o = list.get(position);
		mHolder.tv_mname.setText(o.name);
		mHolder.tv_comment.setText("数量：" + o.quantity);
		mHolder.tv_time.setText("￥" + o.price);
		// Both a null address and an empty one take the placeholder branch.
		if (o.img != null && !o.img.equals("")) {
			MyApplication.downloadImage.addTask(o.img, mHolder.img, new DownloadImage.ImageCallback() {

				@Override
				public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
					// When the callback delivers a null bitmap, the background is left as it was.
					if (imageBitmap != null) {
						mHolder.img.setBackgroundDrawable(new BitmapDrawable(imageBitmap));
					}
				}

				@Override
				public void imageLoaded(Bitmap imageBitmap, DownloadImageMode callBackTag) {
					if (imageBitmap != null) {
						mHolder.img.setBackgroundDrawable(new BitmapDrawable(imageBitmap));
					}
				}
			});
			MyApplication.downloadImage.doTask();
		} else {
			mHolder.img.setBackgroundResource(R.drawable.u11);
		}
		return convertView;
	}

	class Holder {
		TextView tv_mname, tv_comment, tv_time;
		ImageView img;
	}
}
