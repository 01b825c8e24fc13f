/*
 * Binds points records into item_integral rows that show the source, the points, the amount and
 * the creation time. For records not yet claimed it also turns tv_states into a claim button. The
 * adapter holds the IntegralActivity rather than a plain Context because a claim tap calls
 * straight back into that screen with the record's id and amount. What the claim does after that
 * is up to the activity.
 */
package com.caldetro.seller.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldetro.seller.IntegralActivity;
import com.caldetro.seller.R;
import com.caldetro.seller.model.IntegralObject;

import java.util.ArrayList;

/**
 * Lists points records, one row per IntegralObject, using the item_integral layout. A record with
 * states "0" is not claimed yet: its tv_states claims it through IntegralActivity.upSellerIntegral.
 */
public class IntegralAdapter extends BaseAdapter {

	private ArrayList<IntegralObject> list = new ArrayList<IntegralObject>();
	private IntegralActivity mContext;
	private LayoutInflater inflater;

	public IntegralAdapter(IntegralActivity ctx, ArrayList<IntegralObject> li) {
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
			convertView = inflater.inflate(R.layout.item_integral, null);
			mHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			mHolder.tv_integral = (TextView) convertView.findViewById(R.id.tv_integral);
			mHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			mHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			mHolder.tv_states = (TextView) convertView.findViewById(R.id.tv_states);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}
		// Final so that the click listener below captures this row's own record.
		final IntegralObject o = list.get(position);
		mHolder.tv_name.setText(o.source);
		mHolder.tv_integral.setText("积分：" + o.integral);
		mHolder.tv_money.setText("金额：￥" + o.amount);
		mHolder.tv_time.setText(o.createtime);
		// Any states other than "0", null included, falls to the claimed branch.
		if ("0".equals(o.states)) {
			mHolder.tv_states.setText("领取");
			mHolder.tv_states.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mContext.upSellerIntegral(o.id, o.amount);
				}
			});
		} else {
			mHolder.tv_states.setText("已领取");
			// Rows are recycled, so a view that last showed an unclaimed record would still carry
			// that record's claim listener. Clearing it stops a claimed row from sending a claim.
			mHolder.tv_states.setOnClickListener(null);
		}
		return convertView;
	}

	class Holder {
		TextView tv_name, tv_integral, tv_money, tv_time, tv_states;
	}
}
