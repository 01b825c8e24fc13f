/*
 * Reuses OutOrderAdapter's item_order binding for shop orders. A row tap opens OrderInfoActivity
 * with the extras order_id, money and orderstate taken from the order shown.
 */
package com.caldetro.seller.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.caldetro.seller.OrderInfoActivity;
import com.caldetro.seller.model.OrderObject;

import java.util.ArrayList;

/**
 * Lists shop orders as item_order rows. A tap on a row opens OrderInfoActivity with the order's
 * number, amount and state.
 */
public class OrderAdapter extends OutOrderAdapter {

	private Context mContext;

	public OrderAdapter(Context ctx, ArrayList<OrderObject> li) {
		super(ctx, li);
		this.mContext = ctx;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		// The superclass list is private, so the record is fetched through getItem.
		final OrderObject o = (OrderObject) getItem(position);
		// A new listener is set on every bind and replaces the one a recycled row carried, so a
		// tap always opens the order the row now shows.
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(mContext, OrderInfoActivity.class);
				mIntent.putExtra("order_id", o.orderid);
				mIntent.putExtra("money", o.amount);
				mIntent.putExtra("orderstate", o.orderstate);
				mContext.startActivity(mIntent);
			}
		});
		return row;
	}
}
