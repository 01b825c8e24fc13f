/*
 * Shows each goods line as a row with its name, a "quantity份×price" text and a total. The total is
 * quantity times price, formatted to at most two decimals. Rows are reused through a holder kept
 * in the view's tag.
 */
package com.caldetro.seller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldetro.seller.R;
import com.caldetro.seller.model.GoodsObject;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class SingleAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<GoodsObject> list = new ArrayList<GoodsObject>();
	private LayoutInflater inflater;
	
	public SingleAdapter(Context ctx,ArrayList<GoodsObject> li) {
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
		Holder mHolder;
		if (convertView == null) {
			mHolder = new Holder();
			convertView = inflater.inflate(R.layout.item_menu, null);
			mHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			
			mHolder.tv_pic = (TextView) convertView.findViewById(R.id.tv_pic);
			mHolder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}

		mHolder.tv_name.setText(list.get(position).goods_name);
		mHolder.tv_number.setText(list.get(position).quantity+"份"+"×"+list.get(position).price);
		// Each value goes through Float.valueOf; if they are strings, a non-numeric value throws
		// NumberFormatException. For example, 3 and 2.5 give 7.5.
		float sum_f=Float.valueOf(list.get(position).quantity)*Float.valueOf(list.get(position).price);
		// BigDecimal takes the float's exact binary value, so a number like 0.1f carries extra
		// digits until it is formatted.
		BigDecimal   bigDecimal   =   new   BigDecimal(sum_f);
		// "#.##" rounds half-even to at most two decimals and drops trailing zeros: 7.50 prints as
		// "7.5" and 6.0 as "6". The decimal separator follows the default locale.
		DecimalFormat df = new DecimalFormat("#.##");
		mHolder.tv_pic.setText("￥"+df.format(bigDecimal));

		return convertView;
	}

	/**
	 * Caches the row's text views so findViewById runs only when a row is first inflated.
	 */
	class Holder {
		TextView tv_name, tv_pic, tv_number;
		ImageView img_logo;
	}
}
