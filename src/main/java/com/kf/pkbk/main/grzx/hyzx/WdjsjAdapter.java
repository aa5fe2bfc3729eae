/*
 * Turns each HuiBenxq on the borrowing shelf into a row showing the title, stock info, the "ISBN:"
 * line and a thumbnail. The list is the same object the activity fills, so the activity's clear,
 * add and notifyDataSetChanged calls are enough to redraw it.
 */
package com.kf.pkbk.main.grzx.hyzx;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.kf.pkbk.R;
import com.kf.pkbk.main.Entity.HuiBenxq;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 我的借书架页面适配器
 */
public class WdjsjAdapter extends BaseAdapter {
	private Context context;
	private int resource;
	private List<HuiBenxq> list;

	public WdjsjAdapter(Context context, int resource, List<HuiBenxq> list) {
		super();
		this.context = context;
		this.resource = resource;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view asks for no rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {

		return list.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHoder;
		if (convertView == null) {
			// A new row is inflated only when there is no recycled view; its child views are found
			// once and kept in a ViewHolder tag for reuse.
			convertView = View.inflate(context, resource, null);
			viewHoder = new ViewHolder();
			viewHoder.tvname = (TextView) convertView.findViewById(R.id.tvname);
			viewHoder.tvzuozhe = (TextView) convertView.findViewById(R.id.tvzuozhe);
			viewHoder.date = (TextView) convertView.findViewById(R.id.date);
			viewHoder.tvneirong = (TextView) convertView.findViewById(R.id.tvneirong);
			viewHoder.picture = (ImageView) convertView.findViewById(R.id.picture);
			convertView.setTag(viewHoder);
		} else {
			viewHoder = (ViewHolder) convertView.getTag();
		}

		// A new BitmapUtils is made for every row, and it loads the thumbnail from its URL into
		// the row's picture.
		BitmapUtils bitmapUtils = new BitmapUtils(context);

		HuiBenxq HB = list.get(position);
		viewHoder.tvname.setText(HB.getTitle());
		// This row shows Prop_zuo, which the activity fills with the stock info.
		viewHoder.tvzuozhe.setText(HB.getProp_zuo());
		
		viewHoder.tvneirong.setText(HB.getProp_fan());
		bitmapUtils.display(viewHoder.picture, HB.getThumb());

		return convertView;
	}

	class ViewHolder {
		TextView tvname;
		TextView tvzuozhe;
		TextView date;
		TextView tvneirong;
		ImageView picture;
	}
}
