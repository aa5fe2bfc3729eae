/*
 * Feeds order rows from a list of DingDan into a list view, and reuses each row's views through a
 * ViewHolder kept in the row's tag. getView fills four text fields per row: the user name, the
 * status, the formatted input time and a labelled order id.
 */
package com.kf.pkbk.main.grzx.wsgly;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.kf.pkbk.R;
import com.kf.pkbk.main.Entity.DingDan;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DdglAdapter extends BaseAdapter {

	private Context context;
	private int resource;
	private List<DingDan> list;
	public DdglAdapter(Context context,int resource,List<DingDan> list){
		this.context = context;
		this.resource = resource;
		this.list = list;
	}
	@Override
	public int getCount() {
		// A null list counts as zero rows. getItem and getView still index list directly.
		return list == null?0:list.size();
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
		ViewHolder viewHoder = null;
		// New rows are inflated and their four TextView lookups are cached once. Recycled rows get
		// the holder back from the tag set below, so findViewById is not repeated on every scroll.
		if(convertView==null){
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
		DingDan  dingdan= list.get(position);
		viewHoder.tvname.setText(dingdan.getUsername());
		viewHoder.tvzuozhe.setText(dingdan.getStatus());
		// inputtime is read as seconds and multiplied by 1000 because Date takes milliseconds, so
		// 1500000000 becomes 1500000000000 ms before it is formatted.
		viewHoder.date.setText(new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date(dingdan.getInputtime() * 1000)));
		viewHoder.tvneirong.setText("订单ID："+dingdan.getId());
		return convertView;	
	}
	class ViewHolder {
		TextView tvname,tvzuozhe,date,tvneirong;
	}
}
