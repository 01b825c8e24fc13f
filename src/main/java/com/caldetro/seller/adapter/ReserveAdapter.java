/*
 * Shows reservation orders with the shared item_order binding. A row tap starts
 * ReservedetailsActivity for a result, passing the order number as order_id.
 */
package com.caldetro.seller.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.caldetro.seller.ReservedetailsActivity;
import com.caldetro.seller.model.OrderObject;

import java.util.ArrayList;

/**
 * Lists reservation orders as item_order rows. A tap opens the order's details by its order
 * number, for a result, so that the list reloads.
 */
public class ReserveAdapter extends OutOrderAdapter {

	private Context ctx;

	public ReserveAdapter(Context ctx, ArrayList<OrderObject> li) {
		super(ctx, li);
		this.ctx = ctx;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		final OrderObject o = (OrderObject) getItem(position);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The context given to the constructor must be an Activity, because the tap casts
				// it in order to call startActivityForResult. The starting activity gets request
				// code 1 back in onActivityResult.
				Intent intent = new Intent(ctx, ReservedetailsActivity.class);
				intent.putExtra("order_id", o.orderid);
				((Activity) ctx).startActivityForResult(intent, 1);
			}
		});
		return row;
	}
}
