/*
 * Supplies a list with exactly three rows from the given row layout. Each row shows the same fixed
 * title, author, date and description text whatever its position. getItem returns null and
 * getItemId returns 0 for every row, so no row is tied to any data.
 */
package com.kf.pkbk.main.grzx.wsgly;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.kf.pkbk.R;

public class HbdrAdapter extends BaseAdapter {
	
	private Context context;
	private int resource;

	public HbdrAdapter(Context context, int resource) {
		this.context = context;
		this.resource = resource;
	}

	@Override
	public int getCount() {
		return 3;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated once and its four text views are kept in the tag, so a recycled view
		// skips the lookups.
		ViewHolder viewHoder;
		if(convertView == null){
			convertView = View.inflate(context, resource, null);
			viewHoder = new ViewHolder();
			viewHoder.tvname = (TextView) convertView.findViewById(R.id.tvname);
			viewHoder.tvzuozhe = (TextView) convertView.findViewById(R.id.tvzuozhe);
			viewHoder.date = (TextView) convertView.findViewById(R.id.date);
			viewHoder.tvneirong = (TextView) convertView.findViewById(R.id.tvneirong);
			convertView.setTag(viewHoder);
		}else{
			viewHoder = (ViewHolder) convertView.getTag();
		}
		
		viewHoder.tvname.setText("绘本名称");
		viewHoder.tvzuozhe.setText("作者");
		viewHoder.date.setText("2015年1月20日");
		viewHoder.tvneirong.setText("绘本描述绘本描述绘本描述绘本描述绘本描述绘本描述绘本描述绘本描述绘本描述");
		return convertView;
	}
	
	class ViewHolder{
		TextView tvname;
		TextView tvzuozhe;
		TextView date;
		TextView tvneirong;
	}

}
