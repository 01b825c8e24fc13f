/*
 * Binds a list of CommentObject entries to rows of R.layout.item_comment, with one row per list
 * element and the position used as the id. getView keeps a Holder in each row's tag, so
 * findViewById runs only when a row is first inflated. It then fills in the name, the overall and
 * quality ratings, the comment text, the time and the avatar. Each of the three sub-ratings hides
 * both its value view and its label view when the value string is exactly "0.0". Avatars are
 * queued on the shared MyApplication.downloadImage and started with doTask, and the image view's
 * tag holds the URL the row currently expects.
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
import com.caldetro.seller.model.CommentObject;
import com.bravevik.seller.download.DownloadImage;
import com.bravevik.seller.download.DownloadImageMode;

import java.util.ArrayList;

public class CommentAdapter extends BaseAdapter {
	/**
	 * The constructor replaces this empty list with the caller's list itself, so getCount and
	 * getView read whatever that list holds when they run.
	 */
	private ArrayList<CommentObject> list = new ArrayList<CommentObject>();
	private Context mContext;
	private LayoutInflater inflater;

	public CommentAdapter(Context ctx, ArrayList<CommentObject> li) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder mHolder;
		if (convertView == null) {
			mHolder = new Holder();
			// With a null root, LayoutInflater returns the layout's root view without attaching it
			// to a parent or creating parent layout params for it.
			convertView = this.inflater.inflate(R.layout.item_comment,
					null);
			mHolder.tv_mname = (TextView) convertView.findViewById(R.id.tv_mname);
			mHolder.tv_pinzhi = (TextView)convertView.findViewById(R.id.tv_pinzhi);
			mHolder.tv_hj = (TextView)convertView.findViewById(R.id.tv_hj);
			mHolder.tv_fw = (TextView)convertView.findViewById(R.id.tv_fw);
			mHolder.tv_ps = (TextView)convertView.findViewById(R.id.tv_ps);
			mHolder.tv_huanjing = (TextView) convertView.findViewById(R.id.tv_huanjing);
			mHolder.tv_fuwu = (TextView) convertView.findViewById(R.id.tv_fuwu);
			mHolder.tv_jun = (TextView) convertView.findViewById(R.id.tv_jun);
			mHolder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
			mHolder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			mHolder.img = (ImageView) convertView.findViewById(R.id.img);
			mHolder.tv_avg = (TextView)convertView.findViewById(R.id.tv_avg);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}
		// Every view is rewritten on each call, because a recycled row still shows the previous
		// comment's values.
		mHolder.tv_avg.setText(list.get(position).rating);
		mHolder.tv_mname.setText(this.list.get(position).name);
		mHolder.tv_pinzhi.setText(this.list.get(position).rating_quality);
		if(list.get(position).rating_environment.equals("0.0")){
			mHolder.tv_huanjing.setVisibility(View.GONE);
			mHolder.tv_hj.setVisibility(View.GONE);
		}else{
			mHolder.tv_huanjing.setVisibility(View.VISIBLE);
			mHolder.tv_hj.setVisibility(View.VISIBLE);
			mHolder.tv_huanjing.setText(list.get(position).rating_environment);
		}
		// Same rule as the environment rating: "0.0" hides both views, and the else branch must
		// make both visible again in case a recycled row hid them for an earlier item. A value
		// such as "0" or "0.00" does not match, so it is shown.
		if(list.get(position).rating_service.equals("0.0")){
			mHolder.tv_fuwu.setVisibility(View.GONE);
			mHolder.tv_fw.setVisibility(View.GONE);
		}else{
			mHolder.tv_fuwu.setVisibility(View.VISIBLE);
			mHolder.tv_fw.setVisibility(View.VISIBLE);
			mHolder.tv_fuwu.setText(list.get(position).rating_service);
		}
		if(list.get(position).rating_distribution.equals("0.0")){
			mHolder.tv_jun.setVisibility(View.GONE);
			mHolder.tv_ps.setVisibility(View.GONE);
		}else{
			mHolder.tv_jun.setVisibility(View.VISIBLE);
			mHolder.tv_ps.setVisibility(View.VISIBLE);
			mHolder.tv_jun.setText(list.get(position).rating_distribution);
		}
		mHolder.tv_comment.setText(this.list.get(position).comment);
		mHolder.tv_time.setText(this.list.get(position).create_time);
		// With no avatar the row shows u11 and the tag is cleared. A download still pending for
		// this recycled row then fails the tag check in the first callback, because
		// imageUrl.equals(null) is false.
		if (list.get(position).avatar == null
				|| list.get(position).avatar.equals("")) {
			mHolder.img.setBackgroundResource(R.drawable.u11);
			mHolder.img.setTag(null);
		} else {
			// The callback writes to the cached ImageView. Until then, or when the download
			// fails, the row shows u11, and a bitmap that comes after the row was bound to another
			// comment is dropped.
			mHolder.img.setBackgroundResource(R.drawable.u11);
			mHolder.img.setTag(list.get(position).avatar);
			// Final copy so the anonymous callback can still reach this row's views after getView
			// has returned.
			final Holder holder = mHolder;
			MyApplication.downloadImage.addTask(list.get(position).avatar,
					mHolder.img, new DownloadImage.ImageCallback() {

						@Override
						public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
							// Example: the row is bound to URL A, then recycled to URL B before A
							// finishes. The tag is now B, so A's bitmap fails equals and is not
							// drawn.
							if (imageBitmap != null && imageUrl.equals(holder.img.getTag())) {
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

		// Runs after every bind, including rows that queued nothing, so any tasks already queued
		// start on each getView call.
		MyApplication.downloadImage.doTask();
		return convertView;
	}

	/**
	 * Cache of one inflated row's child views, stored in that row view's tag.
	 */
	class Holder {
		TextView tv_mname, tv_hj, tv_pinzhi, tv_fw, tv_ps, tv_avg, tv_comment, tv_time,
		tv_huanjing, tv_fuwu, tv_jun;
		ImageView img;
	}
}
