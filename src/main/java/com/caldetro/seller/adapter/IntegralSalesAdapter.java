/*
 * Renders GoodsObject entries as rows of R.layout.item_integralsales, one per list element. Each
 * row shows the title, remark, start time, end time and conversion rate, each after a fixed
 * prefix, plus an enabled or disabled state chosen from outage.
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

public class IntegralSalesAdapter extends BaseAdapter {
	private ArrayList<GoodsObject> list = new ArrayList<GoodsObject>();
	private Context mContext;
	private LayoutInflater inflater;

	public IntegralSalesAdapter(Context ctx, ArrayList<GoodsObject> li) {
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
		// A Holder is created only on first inflation; recycled rows fetch it from the tag.
		if (convertView == null) {
			mHolder = new Holder();
			convertView = this.inflater.inflate(
					R.layout.item_integralsales, null);
			mHolder.tv_orderid = (TextView) convertView.findViewById(R.id.tv_orderid);
			mHolder.tv_time1 = (TextView) convertView.findViewById(R.id.tv_time1);
			mHolder.tv_time2 = (TextView) convertView.findViewById(R.id.tv_time2);
			mHolder.tv_remark = (TextView) convertView.findViewById(R.id.tv_remark);
			mHolder.tv_states = (TextView) convertView.findViewById(R.id.tv_states);
			mHolder.tv_remarks = (TextView) convertView.findViewById(R.id.tv_remarks);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}
		// Fields are joined to their prefixes as they are, with no formatting.
		mHolder.tv_orderid.setText("活动名称："+this.list.get(position).title);
		mHolder.tv_remarks.setText("备注："+this.list.get(position).remark);
		mHolder.tv_time1.setText("开始时间:"+this.list.get(position).start_time);
		mHolder.tv_time2.setText("结束时间:"+this.list.get(position).end_time);
		mHolder.tv_remark.setText("积分兑换率:"+this.list.get(position).conversion);
		// outage "0" shows the enabled label, and every other value, such as "1", shows the
		// disabled one. Because of this the state view is always rewritten when a row is recycled.
		if(list.get(position).outage.equals("0")){
			mHolder.tv_states.setText("已启用");
		}else{
			mHolder.tv_states.setText("已停用");
		}
		return convertView;
	}

	/**
	 * Child view cache for one inflated row, stored in its tag.
	 */
	class Holder {
		ImageView img;
		TextView tv_time, tv_remark, tv_time1,
		tv_time2, tv_remarks, tv_orderid,tv_states;
	}
}
