package com.caldetro.seller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldetro.seller.R;
import com.caldetro.seller.model.ShopingObject;

import java.util.ArrayList;

/**
 * Lists an order's goods, one row per ShopingObject, using the item_goodlist layout.
 */
public class GoodListAdapter extends BaseAdapter {

	private ArrayList<ShopingObject> list = new ArrayList<ShopingObject>();
	private LayoutInflater inflater;

	public GoodListAdapter(Context ctx, ArrayList<ShopingObject> li) {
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
			convertView = inflater.inflate(R.layout.item_goodlist, null);
			mHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			mHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			mHolder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}
		ShopingObject o = list.get(position);
		mHolder.tv_name.setText(o.goods_name);
		mHolder.tv_money.setText("￥" + o.price);
		mHolder.tv_count.setText("x" + o.quantity);
		return convertView;
	}

	class Holder {
		TextView tv_name, tv_money, tv_count;
	}
}
