package com.caldetro.seller.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldetro.seller.R;
import com.caldetro.seller.ReservedetailsActivity;
import com.caldetro.seller.model.OrderObject;

import java.util.ArrayList;

/**
 * Lists reservation orders, one row per OrderObject, using the item_order layout.
 */
public class ReserveAdapter extends BaseAdapter {

	private ArrayList<OrderObject> list = new ArrayList<OrderObject>();
	private LayoutInflater inflater;
	private Context ctx;

	public ReserveAdapter(Context ctx, ArrayList<OrderObject> li) {
		this.list = li;
		this.ctx = ctx;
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
		// The row opens the order's details by its order number.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ctx, ReservedetailsActivity.class);
				intent.putExtra("order_id", o.orderid);
				((Activity) ctx).startActivityForResult(intent, 1);
			}
		});
		return convertView;
	}

	class Holder {
		TextView tv_orderid, tv_money, tv_time;
	}
}
