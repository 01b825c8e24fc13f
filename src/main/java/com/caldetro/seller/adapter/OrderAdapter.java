package com.caldetro.seller.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldetro.seller.OrderInfoActivity;
import com.caldetro.seller.R;
import com.caldetro.seller.model.OrderObject;

import java.util.ArrayList;

/**
 * Lists shop orders, one row per OrderObject, using the item_order layout. A tap on a row opens
 * OrderInfoActivity with the order's number, amount and state.
 */
public class OrderAdapter extends BaseAdapter {

	private ArrayList<OrderObject> list = new ArrayList<OrderObject>();
	private LayoutInflater inflater;
	private Context mContext;

	public OrderAdapter(Context ctx, ArrayList<OrderObject> li) {
		this.mContext = ctx;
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
		Holder mHolder;
		if (convertView == null) {
			mHolder = new Holder();
			convertView = inflater.inflate(R.layout.item_order, null);
			mHolder.tv_orderid = (TextView) convertView.findViewById(R.id.tv_orderid);
			mHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			mHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}
		final OrderObject o = list.get(position);
		mHolder.tv_orderid.setText("单号：" + o.orderid);
		mHolder.tv_money.setText("￥" + o.amount);
		mHolder.tv_time.setText(o.create_time);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(mContext, OrderInfoActivity.class);
				mIntent.putExtra("order_id", o.orderid);
				mIntent.putExtra("money", o.amount);
				mIntent.putExtra("orderstate", o.orderstate);
				mContext.startActivity(mIntent);
			}
		});
		return convertView;
	}

	class Holder {
		TextView tv_orderid, tv_money, tv_time;
	}
}
