/*
 * Binds OrderObject records into order rows: the number after "单号：", the amount after "￥", and the
 * creation time. It is the base class for the other order lists in this package. Those subclasses
 * call super.getView for the bound row and then attach their own tap handling. The package-private
 * constructor lets a subclass pick a different layout.
 */
package com.caldetro.seller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldetro.seller.R;
import com.caldetro.seller.model.OrderObject;

import java.util.ArrayList;

/**
 * Lists delivery orders, one row per OrderObject, using the item_order layout. The shop,
 * reservation and quick-pay lists bind their rows the same way and add what a tap opens.
 */
public class OutOrderAdapter extends BaseAdapter {

	private ArrayList<OrderObject> list = new ArrayList<OrderObject>();
	private LayoutInflater inflater;
	/**
	 * Whatever layout is given must hold tv_orderid, tv_money and tv_time, because getView looks
	 * up all three.
	 */
	private int layout;

	public OutOrderAdapter(Context ctx, ArrayList<OrderObject> li) {
		// The public constructor always uses item_order; only classes in this package can choose
		// another layout.
		this(ctx, li, R.layout.item_order);
	}

	OutOrderAdapter(Context ctx, ArrayList<OrderObject> li, int layout) {
		this.list = li;
		this.layout = layout;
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
		Holder mHolder;
		if (convertView == null) {
			mHolder = new Holder();
			convertView = inflater.inflate(layout, null);
			mHolder.tv_orderid = (TextView) convertView.findViewById(R.id.tv_orderid);
			mHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			mHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}
		OrderObject o = list.get(position);
		mHolder.tv_orderid.setText("单号：" + o.orderid);
		mHolder.tv_money.setText("￥" + o.amount);
		mHolder.tv_time.setText(o.create_time);
		return convertView;
	}

	class Holder {
		TextView tv_orderid, tv_money, tv_time;
	}
}
