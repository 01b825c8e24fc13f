/*
 * Lists goods with a checkbox per row. The selection lives in the activity's mlist, not in the
 * adapter. Each bind sets the checkbox from whether mlist contains that goods object. A row click
 * toggles the object in or out of mlist, matching by id. The holders of all inflated rows are
 * recorded in listHolder, which lets listHolderSetSelect check or uncheck every row that exists at
 * that moment.
 */
package com.caldetro.seller.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldetro.seller.MyApplication;
import com.caldetro.seller.R;
import com.caldetro.seller.ShopsActivity;
import com.caldetro.seller.model.GoodsObject;
import com.bravevik.seller.download.DownloadImage;
import com.bravevik.seller.download.DownloadImageMode;

import java.util.ArrayList;

public class ShopsAdapter extends BaseAdapter {

	private ShopsActivity mContext;
	private ArrayList<GoodsObject> list = new ArrayList<GoodsObject>();
	private LayoutInflater inflater;
	/**
	 * One holder is added per inflated row and never removed, so this grows only with the number
	 * of views created, not with the list size.
	 */
	private ArrayList<Holder> listHolder = new ArrayList<Holder>();
	/**
	 * When true, getView checks its row and then every recorded row.
	 */
	public boolean selectAll=false;

	public ShopsAdapter(ShopsActivity ctx, ArrayList<GoodsObject> li) {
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

	/**
	 * Only changes the checkboxes on screen; mlist is left as it is.
	 */
	public void listHolderSetSelect(Boolean flag) {
		for (int i = 0; i < listHolder.size(); i++) {
			Holder mHolder = listHolder.get(i);
			if (flag) {
				mHolder.checkTeamchoiceItem.setChecked(true);
			} else {
				mHolder.checkTeamchoiceItem.setChecked(false);
			}
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder mHolder;
		final Holder holder;
		if (convertView == null) {
			mHolder = new Holder();
			convertView = inflater.inflate(R.layout.item_shops, null);
			mHolder.tv_mname = (TextView) convertView.findViewById(R.id.tv_mname);

			mHolder.checkTeamchoiceItem = (CheckBox) convertView.findViewById(R.id.check_teamchoice_item);

			mHolder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
			mHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			mHolder.img = (ImageView) convertView.findViewById(R.id.img);

			convertView.setTag(mHolder);
			listHolder.add(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}

		holder = mHolder;

		holder.tv_mname.setText(list.get(position).name);
		// This first value is overwritten by the mlist check further down.
		holder.checkTeamchoiceItem.setChecked(selectAll);
		holder.tv_comment.setText("数量：" + list.get(position).quantity);
		holder.tv_time.setText("￥" + list.get(position).price);
		if (list.get(position).img != null && !list.get(position).img.equals("")) {
			MyApplication.downloadImage.addTask(list.get(position).img, holder.img, new DownloadImage.ImageCallback() {

				@Override
				public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
					if (imageBitmap != null) {
						Drawable drawable = new BitmapDrawable(imageBitmap);
						holder.img.setBackgroundDrawable(drawable);
					}
				}

				@Override
				public void imageLoaded(Bitmap imageBitmap, DownloadImageMode callBackTag) {
					if (imageBitmap != null) {
						Drawable drawable = new BitmapDrawable(imageBitmap);
						holder.img.setBackgroundDrawable(drawable);
					}
				}
			});
		} else {
			holder.img.setBackgroundResource(R.drawable.weidingyi);
		}
		MyApplication.downloadImage.doTask();
		// contains relies on GoodsObject's equals method, while the click handler compares ids.
		if(mContext.mlist.contains(list.get(position))){
			holder.checkTeamchoiceItem.setChecked(true);
		}else{
			holder.checkTeamchoiceItem.setChecked(false);

		}
		// A new listener is set on each bind, so a recycled view always acts on its current
		// position.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The first mlist entry whose id matches is removed, its checkbox is unchecked,
				// and the activity's select-all box is cleared. For example, tapping a row whose
				// goods is in mlist removes it; tapping it again adds it back.
				Boolean found=false;
				for(int i=0;i<mContext.mlist.size();i++){
					if(mContext.mlist.get(i).id.equals(list.get(position).id)){
						found=true;
						mContext.mlist.remove(i);
						holder.checkTeamchoiceItem.setChecked(false);
						mContext.ch_all.setChecked(false);
						break;
					}
				}
				// No id matched, so the goods is added and its box is checked.
				if(!found){
					mContext.mlist.add(list.get(position));
					holder.checkTeamchoiceItem.setChecked(true);
				}
			}
		});

		// This runs after the mlist check above, so with selectAll every recorded row is checked;
		// otherwise each row keeps the state that mlist gives it.
		if (selectAll) {
			listHolderSetSelect(true);
		}

		return convertView;
	}

	/**
	 * The checkbox is public so code holding a Holder can set its checked state.
	 */
	public class Holder {
		TextView tv_mname,tv_comment, tv_time;
		public CheckBox checkTeamchoiceItem;
		ImageView img;
	}
}
