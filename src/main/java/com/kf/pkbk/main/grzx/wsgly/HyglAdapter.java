/*
 * Renders the member list that HyglActivity owns and fills, one row per HuiYuanxq, showing
 * username, point, registration time and a fixed prompt. It holds the caller's list reference, so
 * changes appear after the caller calls notifyDataSetChanged. Rows reuse recycled views through a
 * ViewHolder kept in the view tag.
 */
package com.kf.pkbk.main.grzx.wsgly;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.kf.pkbk.R;
import com.kf.pkbk.main.Entity.HuiYuanxq;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 分店  会员管理适配器
 * 
 */
public class HyglAdapter extends BaseAdapter {
	
	private int resource;
	private Context context;
	private List<HuiYuanxq> list;

	public HyglAdapter(Context context, int resource, List<HuiYuanxq> list) {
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
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id names a row slot, not a member.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHoder = null;
		if (convertView == null) {
			convertView = View.inflate(context, resource, null);
			viewHoder = new ViewHolder();
			viewHoder.tvname = (TextView) convertView.findViewById(R.id.tvname);
			viewHoder.tvzuozhe = (TextView) convertView.findViewById(R.id.tvzuozhe);
			viewHoder.date = (TextView) convertView.findViewById(R.id.date);
			viewHoder.tvneirong = (TextView) convertView.findViewById(R.id.tvneirong);

			// 将ViewHolder存入convertView的tag中
			convertView.setTag(viewHoder);
		} else {
			// 从现有的convertView中拿出提前保存好的ViewHolder
			viewHoder = (ViewHolder) convertView.getTag();
		}
		HuiYuanxq HY = list.get(position);
		viewHoder.tvname.setText(HY.getUsername());
		viewHoder.tvzuozhe.setText(HY.getPoint());
		// regdate is in seconds and Date takes milliseconds; for example, 86400 becomes 86400000,
		// which formats as 1970/01/02 00:00 in UTC and shifts with the device's default time zone.
		viewHoder.date.setText(new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date(HY.getRegdate() * 1000)));
		viewHoder.tvneirong.setText("点击查看详情......");
		return convertView;
	}

	class ViewHolder {
		TextView tvname;
		TextView tvzuozhe;
		TextView tvneirong;
		TextView date;
	}

}
