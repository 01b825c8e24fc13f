/*
 * Shows quick-pay orders with the shared order binding, but in the item_random layout. A row tap
 * opens RandomDetailsActivity and passes only the order number, as the order_id extra.
 */
package com.caldetro.seller.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.caldetro.seller.R;
import com.caldetro.seller.RandomDetailsActivity;
import com.caldetro.seller.model.OrderObject;

import java.util.ArrayList;

/**
 * Lists quick-pay orders as item_random rows. A tap opens the order's details by its order
 * number.
 */
public class RandomAdapter extends OutOrderAdapter {

	private Context ctx;

	public RandomAdapter(Context ctx, ArrayList<OrderObject> li) {
		super(ctx, li, R.layout.item_random);
		this.ctx = ctx;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		final OrderObject o = (OrderObject) getItem(position);
		// The listener is set on every bind so that a recycled row opens the order it now shows,
		// not the one it showed before.
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ctx, RandomDetailsActivity.class);
				intent.putExtra("order_id", o.orderid);
				ctx.startActivity(intent);
			}
		});
		return row;
	}
}
