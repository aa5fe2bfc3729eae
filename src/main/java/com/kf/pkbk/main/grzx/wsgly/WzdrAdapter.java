/*
 * Renders the shared Wenzhangdaoru list as rows, reusing inflated rows through a ViewHolder kept
 * as the row's tag. It keeps the caller's list reference, so it shows whatever the caller has put
 * there once notifyDataSetChanged is called.
 */
package com.kf.pkbk.main.grzx.wsgly;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.kf.pkbk.R;
import com.kf.pkbk.main.Entity.Wenzhangdaoru;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

public class WzdrAdapter extends BaseAdapter {

	private Context context;
	private int resource;
	private List<Wenzhangdaoru> list;


	public WzdrAdapter(Context context, int resource, List<Wenzhangdaoru> list) {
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
		// Row ids are just positions, so they change when entries shift.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHoder;
		if (convertView == null) {
			convertView = View.inflate(context, resource, null);
			viewHoder = new ViewHolder();
			viewHoder.tvname = (TextView) convertView.findViewById(R.id.tvname);
			viewHoder.tvzuozhe = (TextView) convertView
					.findViewById(R.id.tvzuozhe);
			viewHoder.date = (TextView) convertView.findViewById(R.id.date);
			viewHoder.tvneirong = (TextView) convertView
					.findViewById(R.id.tvneirong);
			viewHoder.picture = (ImageView) convertView
					.findViewById(R.id.picture);
			convertView.setTag(viewHoder);
		} else {
			viewHoder = (ViewHolder) convertView.getTag();
		}

		Wenzhangdaoru wz = list.get(position);

		// A title shorter than two characters is replaced by the category name.
		if (wz.getTitle().length() < 2) {
			viewHoder.tvname.setText(wz.getCatname());
		} else {
			viewHoder.tvname.setText(wz.getTitle());
		}

		// The category line uses the same length test as the date line; getUpdatetime, getTitle
		// and getDescription must be non-null or this throws.
		if (wz.getCatname() != null && wz.getUpdatetime().length() > 3) {
			viewHoder.tvzuozhe.setText(wz.getCatname());
		} else {
			viewHoder.tvzuozhe.setText("");
		}

		if (wz.getUpdatetime().length() > 3) {
			// updatetime holds seconds since the epoch and is multiplied by 1000 for milliseconds,
			// e.g. "1500000000" becomes 1500000000000. A non-numeric value throws
			// NumberFormatException.
			viewHoder.date.setText(new SimpleDateFormat("yyyy/MM/dd HH:mm")
					.format(new Date(Long.parseLong(wz.getUpdatetime()) * 1000)));
		} else {
			viewHoder.date.setText("");
		}

		viewHoder.tvneirong.setText(wz.getDescription().trim());

		viewHoder.picture.setImageResource(wz.getTubiao());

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
