/*
 * Shows AddressObject entries as a step list of R.layout.item_out rows. For each row, getView sets
 * a flow label from is_step, joins content and create_time into tv_content, and shows tv_xia only
 * on the first row. Each row view keeps a Holder in its tag to avoid repeated lookups.
 */
package com.caldetro.seller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldetro.seller.R;
import com.caldetro.seller.model.AddressObject;

import java.util.ArrayList;

public class OutAdapter extends BaseAdapter {
	private ArrayList<AddressObject> list = new ArrayList<AddressObject>();
	private Context mContext;
	private LayoutInflater inflater;

	public OutAdapter(Context ctx, ArrayList<AddressObject> li) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder mHolder;
		if (convertView == null) {
			mHolder = new Holder();
			convertView = this.inflater.inflate(R.layout.item_out,
					null);
			mHolder.tv_flows = (TextView) convertView.findViewById(R.id.tv_flows);
			mHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			mHolder.tv_xia = (TextView)convertView.findViewById(R.id.tv_xia);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}
		//根据is_step来展示流程状态
		if(list.get(position).is_step.equals("1")){
			// is_step "1" picks the first label and "2" picks the second.
			mHolder.tv_flows.setText("取消订单");
		}else if(list.get(position).is_step.equals("2")){
			mHolder.tv_flows.setText("查看订单内容");
		}
		
		// Only position 0 shows tv_xia. Every later row hides it.
		if(position != 0){
			mHolder.tv_xia.setVisibility(View.GONE);
		}else{
			// The visible branch is needed because a row hidden at a later position can be
			// recycled into position 0.
			mHolder.tv_xia.setVisibility(View.VISIBLE);
		}
		// Content and time are separated by three spaces. Example: "Shipped" and "10:00" give
		// "Shipped   10:00".
		mHolder.tv_content.setText(this.list.get(position).content +"   "+this.list.get(position).create_time);
		
		mHolder.tv_flows.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
			}
		});
		return convertView;
	}

	/**
	 * Child view cache for one inflated row.
	 */
	class Holder {
		TextView tv_flows, tv_content,tv_xia;
	}
}
