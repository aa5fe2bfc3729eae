/*
 * Adapter for the category grid or list: each Huibenfl item becomes one row with an image taken
 * from a resource id and a title. Rows are reused through convertView, and a ViewHolder kept in
 * the view tag saves repeated findViewById calls.
 */
package com.kf.pkbk.main.hbsj.hbfl;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.kf.pkbk.R;
import com.kf.pkbk.main.Entity.Huibenfl;

import java.util.List;

public class HbflAdapter extends BaseAdapter {
	private List<Huibenfl> list;
	private Context context;
	private int resource;

	public HbflAdapter(Context context, int resource, List<Huibenfl> list) {
		super();
		this.context = context;
		this.resource = resource;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// No bounds check, so an out-of-range position throws IndexOutOfBoundsException.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids shift whenever items are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHoder;
		if (convertView == null) {
			// Inflated with a null parent, so layout parameters from the row's root element are
			// not applied against the list.
			convertView = View.inflate(context, resource, null);
			viewHoder = new ViewHolder();
			viewHoder.picture = (ImageView) convertView.findViewById(R.id.picture);
			viewHoder.tvname = (TextView) convertView.findViewById(R.id.tvname);
			convertView.setTag(viewHoder);
		} else {
			// A recycled view reuses the holder created when it was first inflated.
			viewHoder = (ViewHolder) convertView.getTag();
		}
		Huibenfl fl = list.get(position);
		// getPicture must be a drawable resource id; a value that does not match a resource makes
		// setImageResource fail when it loads.
		viewHoder.picture.setImageResource(fl.getPicture());
		viewHoder.tvname.setText(fl.getTitle());
		return convertView;
	}

	/**
	 * Holds the image and title views of one row so they are looked up only once per inflated
	 * view.
	 */
	class ViewHolder {
		ImageView picture;
		TextView tvname;
	}
}
