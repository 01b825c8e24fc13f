/*
 * Shows each goods object as a list row with its title, remark, start and end times and a status
 * text. Row views are reused through a holder kept in the view's tag. The list passed to the
 * constructor is kept by reference and not copied, so getCount and getView read whatever that list
 * holds when they run.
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

import java.util.ArrayList;

public class SalesAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * The empty list is replaced in the constructor by the caller's list.
	 */
	private ArrayList<GoodsObject> list = new ArrayList<GoodsObject>();
	private LayoutInflater inflater;
	
	public SalesAdapter(Context ctx,ArrayList<GoodsObject> li) {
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
		// A row's id is its position, so ids are not tied to the goods themselves.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder mHolder;
		// Views are inflated and looked up only for a new row; a recycled row brings its holder
		// back through getTag.
		if (convertView == null) {
			mHolder = new Holder();
			convertView = inflater.inflate(R.layout.item_sales, null);
			mHolder.tv_orderid = (TextView) convertView.findViewById(R.id.tv_orderid);
			
			mHolder.tv_time1 = (TextView) convertView.findViewById(R.id.tv_time1);
			mHolder.tv_time2 = (TextView) convertView.findViewById(R.id.tv_time2);
			mHolder.tv_remark = (TextView) convertView.findViewById(R.id.tv_remark);
			mHolder.tv_del = (TextView) convertView.findViewById(R.id.tv_del);
			
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}

		// String concatenation prints a null field as the text "null" after the label instead of
		// failing.
		mHolder.tv_orderid.setText("活动名称：" +list.get(position).title);
		mHolder.tv_remark.setText("备注："+list.get(position).remark);
		mHolder.tv_time1.setText("开始时间:" +list.get(position).start_time);
		mHolder.tv_time2.setText("结束时间:" +list.get(position).end_time);
	
		// Only a del_flg of exactly "1" shows the stopped text; any other shows the running one.
		if(list.get(position).del_flg.equals("1")){
			mHolder.tv_del.setText("已中止");
		}else{
			mHolder.tv_del.setText("进行中");
		}
		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs once per inflated row.
	 */
	class Holder {
		TextView tv_orderid,tv_time, tv_time1, tv_time2, tv_remark, tv_del;
		ImageView img;
	}
}
