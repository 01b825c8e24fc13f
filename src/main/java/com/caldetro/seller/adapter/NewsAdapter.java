/*
 * Binds news items into item_new rows, showing each NewsObject's title and create_time. A row is
 * inflated only when the list passes in no view to reuse. Otherwise the Holder kept in the view's
 * tag supplies both TextViews, so they are looked up once per row view.
 */
package com.caldetro.seller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldetro.seller.R;
import com.caldetro.seller.model.NewsObject;

import java.util.ArrayList;

/**
 * Lists news rows, one row per NewsObject, using the item_new layout.
 */
public class NewsAdapter extends BaseAdapter {

	private ArrayList<NewsObject> list = new ArrayList<NewsObject>();
	private LayoutInflater inflater;

	public NewsAdapter(Context ctx, ArrayList<NewsObject> li) {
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
		// The position doubles as the id, so ids shift whenever items are inserted or removed
		// ahead of a row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder mHolder;
		if (convertView == null) {
			mHolder = new Holder();
			convertView = inflater.inflate(R.layout.item_new, null);
			mHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			mHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}
		NewsObject o = list.get(position);
		mHolder.tv_title.setText(o.title);
		mHolder.tv_time.setText(o.create_time);
		return convertView;
	}

	class Holder {
		TextView tv_title, tv_time;
	}
}
