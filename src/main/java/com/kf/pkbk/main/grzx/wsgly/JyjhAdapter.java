/*
 * Binds a list of Enty plans to rows inflated from a caller-supplied layout, reusing recycled rows
 * through a ViewHolder kept in each row's tag. Each row shows the plan name, a fixed points label,
 * the input date as yyyy-MM-dd and a fixed prompt text. The adapter stores the caller's list
 * reference, so the owner must call notifyDataSetChanged after changing that list.
 */
package com.kf.pkbk.main.grzx.wsgly;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.kf.pkbk.R;
import com.kf.pkbk.main.Entity.Enty;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

public class JyjhAdapter extends BaseAdapter{
	private Context context;
	private int resource;
	private List<Enty> list;
	

	public JyjhAdapter(Context context, int resource, List<Enty> list) {
		super();
		this.context = context;
		this.resource = resource;
		this.list = list;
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
		// The position doubles as the item id, so ids follow list order rather than the plan.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHoder = null;
		// A null convertView means a fresh row: its views are looked up once and cached in the
		// tag, while recycled rows reuse the cached holder.
		if (convertView == null) {
			// 初始化ViewHolder类
			convertView = View.inflate(context, resource, null);
			viewHoder = new ViewHolder();
			viewHoder.tvname = (TextView)convertView.findViewById(R.id.tvname);
			viewHoder.tvzuozhe = (TextView)convertView.findViewById(R.id.tvzuozhe);
			viewHoder.date = (TextView)convertView.findViewById(R.id.date);
			viewHoder.tvneirong = (TextView)convertView.findViewById(R.id.tvneirong);
			convertView.setTag(viewHoder);
		} else {
			viewHoder = (ViewHolder) convertView.getTag();
		}
		
		Enty plan = list.get(position);
		viewHoder.tvname.setText(plan.getName()); 
		viewHoder.tvzuozhe.setText("积分");
		// Input time is in seconds. The date is printed in the device's default time zone.
		viewHoder.date.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date(plan.getInputtime()*1000L)));  //时间戳转换
		viewHoder.tvneirong.setText("点击查看详情......");
		return convertView;
	}

	/**
	 * Holds the four TextViews of one row so rebinding skips findViewById.
	 */
	class ViewHolder {
		TextView tvname,tvzuozhe,date,tvneirong;  	

	}

}
