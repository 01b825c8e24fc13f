/*
 * Feeds a list view with category rows, each showing one CommentObject's name in the tv_name view
 * of item_goodstype. getView inflates a row only when the list passes in no view to reuse.
 * Otherwise it takes the Holder stored in the view's tag, so findViewById runs once per row view
 * rather than once per bind.
 */
package com.caldetro.seller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldetro.seller.R;
import com.caldetro.seller.model.CommentObject;

import java.util.ArrayList;

/**
 * Lists goods categories, one row per CommentObject, using the item_goodstype layout.
 */
public class GoodsTypeAdapter extends BaseAdapter {

	private ArrayList<CommentObject> list = new ArrayList<CommentObject>();
	private LayoutInflater inflater;

	public GoodsTypeAdapter(Context ctx, ArrayList<CommentObject> li) {
		// The caller's list is held by reference, not copied, so rows the caller adds to it appear
		// once the adapter is told the data changed.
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
			convertView = inflater.inflate(R.layout.item_goodstype, null);
			mHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}
		CommentObject o = list.get(position);
		mHolder.tv_name.setText(o.name);
		return convertView;
	}

	class Holder {
		TextView tv_name;
	}
}
