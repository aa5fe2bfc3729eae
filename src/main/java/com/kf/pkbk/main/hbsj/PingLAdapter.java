/*
 * Binds PingLun comments to list rows with a view holder cached in each row's tag. Each bind shows
 * the username, the comment content and a time formatted from a value in seconds since the epoch.
 * The list is held by reference, so changes to it show after the adapter is notified.
 */
package com.kf.pkbk.main.hbsj;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.kf.pkbk.R;
import com.kf.pkbk.main.Entity.PingLun;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

public class PingLAdapter extends BaseAdapter {
	private int resource;
	private Context context;
	private List<PingLun> list;

	public PingLAdapter(Context context, int resource, List<PingLun> list) {
		this.context = context;
		this.resource = resource;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size() == 0 ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so ids follow list order rather than any comment
		// identity.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHoder;
		// Inflation and view lookups happen only for fresh rows; recycled rows reuse the holder
		// stored by setTag.
		if (convertView == null) {
			convertView = View.inflate(context, resource, null);
			viewHoder = new ViewHolder();
			viewHoder.tvyh = (TextView) convertView.findViewById(R.id.yh);
			viewHoder.tvtitle = (TextView) convertView.findViewById(R.id.title);
			viewHoder.tvcontent = (TextView) convertView.findViewById(R.id.neirong);
			viewHoder.tvdate = (TextView) convertView.findViewById(R.id.date);
			convertView.setTag(viewHoder);
		} else {
			viewHoder = (ViewHolder) convertView.getTag();
		}

		PingLun Pl = list.get(position);
		viewHoder.tvyh.setText(Pl.getUsername());
		viewHoder.tvcontent.setText(Pl.getContent());
		// Seconds times 1000L gives milliseconds as a long; for example, 3600 becomes 3600000,
		// which is 1970/01/01 01:00 UTC, shown in the device time zone.
		viewHoder.tvdate
				.setText(new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date(
						Pl.getInputtime() * 1000L)));
		return convertView;
	}

	class ViewHolder {
		TextView tvyh;
		TextView tvtitle;
		TextView tvcontent;
		TextView tvdate;
	}
}
