/*
 * Shows a list of ShengFen entries, one row per entry, by inflating the given row layout and
 * writing each entry's name into its tvname view. A row handed back for reuse keeps its ViewHolder
 * in its tag, so the tvname lookup runs once per inflated row, not once per display.
 */
package com.kf.pkbk.main.hbsj.xzfz;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.kf.pkbk.R;
import com.kf.pkbk.main.Entity.ShengFen;

import java.util.List;

public class Xzfzadapter extends BaseAdapter {
	private List<ShengFen> list;
	private Context context;
	private int resource;

	public Xzfzadapter(Context context, int resource, List<ShengFen> list) {
		super();
		this.context = context;
		this.resource = resource;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so a row's id changes whenever the list above it
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHoder;
		if (convertView == null) {
			convertView = View.inflate(context, resource, null);
			viewHoder = new ViewHolder();
			viewHoder.tvname = (TextView) convertView.findViewById(R.id.tvname);
			convertView.setTag(viewHoder);
		} else {
			viewHoder = (ViewHolder) convertView.getTag();
		}
		viewHoder.tvname.setText(list.get(position).getName());
		return convertView;
	}

	class ViewHolder {
		TextView tvname;
	}
}
