/*
 * Adapter that reports twenty rows and fills each with the same fixed name, author, date and
 * description, using the item layout passed in as resource; it holds no data, so getItem returns
 * null and getItemId returns 0.
 */
package com.kf.pkbk.main.hbsj.xzfz;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.kf.pkbk.R;

public class FzAdapter extends BaseAdapter {

	private Context context ; 
	private int resource;
	public FzAdapter(Context context,int resource) {
		this.context = context;
		this.resource = resource;
	}
	@Override
	public int getCount() {
		// A fixed count, independent of any data, so the ListView always shows exactly 20 rows.
		return 20;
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
		ViewHolder viewHoder;
		if (convertView == null) {
			// Each row is inflated once and its TextViews cached in a ViewHolder tag; recycled
			// convertViews reuse those references instead of looking them up again.
			convertView = View.inflate(context , resource, null);
			viewHoder = new ViewHolder();
			viewHoder.tvname = (TextView) convertView.findViewById(R.id.tvname);
			viewHoder.tvzuozhe = (TextView) convertView.findViewById(R.id.tvzuozhe);
			viewHoder.date = (TextView) convertView.findViewById(R.id.date);
			viewHoder.tvneirong = (TextView) convertView.findViewById(R.id.tvneirong);
			convertView.setTag(viewHoder);
		}else {
			viewHoder = (ViewHolder) convertView.getTag();
		}
		viewHoder.tvname.setText("绘本名称");
		viewHoder.tvzuozhe.setText("作者");
		viewHoder.date.setText("2015年1月20日");
		viewHoder.tvneirong.setText("绘本描述绘本描述绘本描述绘本描述绘本描述绘本描述绘本描述绘本描述绘本描述");
		return convertView;
	}
	
	class ViewHolder {
		TextView tvname;  //listview显示的名称
		TextView tvzuozhe;  //listview显示的作者
		TextView date;  //listview显示的日期
		TextView tvneirong;  //listview显示的内容
	}

}
