/*
 * Binds withdrawal records into item_tixian rows: the amount after "￥", a state label and the
 * creation time. A recycled view reuses its Holder from the view's tag. The records are
 * IntegralObject values, the same type the points list uses, but their states field is read
 * differently here.
 */
package com.caldetro.seller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldetro.seller.R;
import com.caldetro.seller.model.IntegralObject;

import java.util.ArrayList;

/**
 * Lists withdrawal records, one row per IntegralObject, using the item_tixian layout.
 */
public class WithDrawAdapter extends BaseAdapter {

	private ArrayList<IntegralObject> list = new ArrayList<IntegralObject>();
	private LayoutInflater inflater;

	public WithDrawAdapter(Context ctx, ArrayList<IntegralObject> li) {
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
		// The position serves as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder mHolder;
		if (convertView == null) {
			mHolder = new Holder();
			convertView = inflater.inflate(R.layout.item_tixian, null);
			mHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			mHolder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
			mHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}
		IntegralObject o = list.get(position);
		mHolder.tv_money.setText("￥" + o.amount);
		// Only states "1" shows "已提现"; every other value, for example "0", shows "申请中".
		mHolder.tv_state.setText(o.states.equals("1") ? "已提现" : "申请中");
		mHolder.tv_time.setText(o.createtime);
		return convertView;
	}

	class Holder {
		TextView tv_money, tv_state, tv_time;
	}
}
