/*
 * Binds saved-goods entries to rows built from item_goods. Each row shows the name, quantity and
 * price of the entry's goods object. When an image address is present, a download is queued on the
 * shared MyApplication.downloadImage, and the callback sets the bitmap as the row image's
 * background. Otherwise a fixed placeholder drawable is shown. Row views are reused through a
 * holder stored in the view's tag.
 */
package com.caldetro.seller.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldetro.seller.MyApplication;
import com.caldetro.seller.R;
import com.caldetro.seller.model.SaveGoodsObject;
import com.bravevik.seller.download.DownloadImage;
import com.bravevik.seller.download.DownloadImageMode;

import java.util.ArrayList;

/**
 * Lists saved goods; each row reads its name, quantity, price and image from the entry's goods
 * object.
 */
public class ShopAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<SaveGoodsObject> list = new ArrayList<SaveGoodsObject>();
	private LayoutInflater inflater;
	
	public ShopAdapter(Context ctx,ArrayList<SaveGoodsObject> li) {
		this.mContext = ctx;
		this.list = li;
		inflater = LayoutInflater.from(mContext);
		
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The holder is copied into a final variable so the anonymous image callback below can
		// capture it.
		final Holder holder;
		Holder mHolder;
		if (convertView == null) {
			mHolder = new Holder();
			convertView = inflater.inflate(R.layout.item_goods, null);
			mHolder.tv_mname = (TextView) convertView.findViewById(R.id.tv_mname);
			mHolder.tv_isStick = (TextView) convertView.findViewById(R.id.tv_isStick);
			mHolder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
			mHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			mHolder.img = (ImageView) convertView.findViewById(R.id.img);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}
		holder = mHolder;
		// The stick label is hidden in every row this adapter draws.
		holder.tv_isStick.setVisibility(View.GONE);

		holder.tv_mname.setText(list.get(position).goods.name);
		holder.tv_comment.setText("数量：" +list.get(position).goods.quantity);
		holder.tv_time.setText("￥" +list.get(position).goods.price);
		// Only a non-null, non-empty image address queues a download; null or "" falls back to the
		// placeholder.
		if(list.get(position).goods.img!=null&&!list.get(position).goods.img.equals("")){
			// Both callback overloads put a non-null bitmap into the background; a null bitmap
			// leaves the image's background as it was.
			MyApplication.downloadImage.addTask(list.get(position).goods.img,holder.img, new DownloadImage.ImageCallback() {  
				  
	            @Override  
	            public void imageLoaded(Bitmap imageBitmap, String imageUrl) {  
	                    if (imageBitmap != null) {  
	                    	Drawable drawable=new BitmapDrawable(imageBitmap);
	                    	holder.img.setBackgroundDrawable(drawable); 
	                    }  
	            }

				@Override
				public void imageLoaded(Bitmap imageBitmap,
						DownloadImageMode callBackTag) {
					if (imageBitmap != null) {  
                    	Drawable drawable=new BitmapDrawable(imageBitmap);
                    	holder.img.setBackgroundDrawable(drawable); 
                    } 
				}
	        });
		  }else{
				holder.img.setBackgroundResource(R.drawable.u11);
			}
			// doTask is called on every bind, including rows that queued nothing.
			MyApplication.downloadImage.doTask();

		return convertView;
	}

	/**
	 * Holds the row's views so a recycled row skips findViewById.
	 */
	class Holder {
		TextView tv_mname, tv_isStick, tv_comment, tv_time;
		ImageView img;
	}
}
