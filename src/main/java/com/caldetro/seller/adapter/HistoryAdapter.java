/*
 * Lists HistoryObject records as rows of R.layout.item_history showing order number, formatted
 * time, amount, type, phone, raw creation time, reason and payment method. Each row view keeps a
 * Holder in its tag, so recycled rows skip the findViewById lookups. Every displayed field is
 * rewritten on each bind, so nothing carries over from a row's earlier item.
 */
package com.caldetro.seller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldetro.seller.R;
import com.caldetro.seller.model.HistoryObject;
import com.bravevik.seller.utils.Utils;

import java.util.ArrayList;

public class HistoryAdapter extends BaseAdapter {
	private ArrayList<HistoryObject> list = new ArrayList<HistoryObject>();
	private Context mContext;
	private LayoutInflater inflater;

	public HistoryAdapter(Context ctx, ArrayList<HistoryObject> li) {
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
		if (convertView == null) {
			mHolder = new Holder();
			convertView = this.inflater.inflate(R.layout.item_history,
					null);
			mHolder.tv_orderid = (TextView) convertView.findViewById(R.id.tv_orderid);
			mHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			mHolder.tv_money = (TextView) convertView
					.findViewById(R.id.tv_money);
			mHolder.tv_type = (TextView) convertView
					.findViewById(R.id.tv_type);
			mHolder.tv_states = (TextView) convertView
					.findViewById(R.id.tv_states);
			mHolder.tv_phone = (TextView) convertView
					.findViewById(R.id.tv_phone);
			mHolder.tv_payway = (TextView) convertView
					.findViewById(R.id.tv_payway);
			mHolder.tv_timess = (TextView) convertView
					.findViewById(R.id.tv_timess);
			mHolder.tv_remarks = (TextView) convertView
					.findViewById(R.id.tv_remarks);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}
		mHolder.tv_orderid.setText("单号："+list.get(position).orderid);
		// create_time is shown twice: formatted by Utils.getTimeShow here and as the raw string in
		// tv_timess.
		mHolder.tv_time.setText(Utils.getTimeShow(list.get(position).create_time));
		mHolder.tv_money.setText("￥"+list.get(position).money);
		mHolder.tv_type.setText(list.get(position).types);
		mHolder.tv_phone.setText(list.get(position).cell_no);
		mHolder.tv_timess.setText(list.get(position).create_time);
		mHolder.tv_remarks.setText(list.get(position).reason);
		// payway "1", "0" and "2" each select a fixed label. Any other value, for example "3" or
		// an empty string, falls to the last branch's label.
		if(list.get(position).payway.equals("1")){
			mHolder.tv_payway.setText("支付宝");
		}else if(list.get(position).payway.equals("0")){
			mHolder.tv_payway.setText("余额");
		}else if(list.get(position).payway.equals("2")){
			mHolder.tv_payway.setText("银联");
		}else{
			mHolder.tv_payway.setText("现金");
		}
		return convertView;
	}

	/**
	 * Child view cache for one inflated row, kept in the row view's tag.
	 */
	class Holder {
		TextView tv_time, tv_money, tv_type, tv_states,
		tv_phone, tv_orderid,tv_timess,tv_payway,tv_remarks;
	}
}
