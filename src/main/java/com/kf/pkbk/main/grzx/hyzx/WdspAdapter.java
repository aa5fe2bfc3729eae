/*
 * Supplies the list rows for WdspActivity from a shared List of HuiBenxq. It inflates the given
 * item layout and keeps the row's views in a ViewHolder stored as the row's tag. Each row shows
 * the title, the author line, the content and a formatted time, and loads the thumb image through
 * xUtils BitmapUtils.
 */
package com.kf.pkbk.main.grzx.hyzx;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.kf.pkbk.R;
import com.kf.pkbk.main.Entity.HuiBenxq;
import com.lidroid.xutils.BitmapUtils;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

public class WdspAdapter extends BaseAdapter {

	private List<HuiBenxq> list;
	private Context context;
	private int resource;

	public WdspAdapter(Context context, int resource, List<HuiBenxq> list) {
		this.context = context;
		this.resource = resource;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty instead of failing.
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHoder;

		if (convertView == null) {
			// Recycled rows skip inflation and findViewById, because the holder saved as the tag
			// already has the five child views.
			convertView = View.inflate(context, resource, null);

			viewHoder = new ViewHolder();
			viewHoder.tvname = (TextView) convertView.findViewById(R.id.tvname);
			viewHoder.tvzuozhe = (TextView) convertView
					.findViewById(R.id.tvzuozhe);
			viewHoder.date = (TextView) convertView
					.findViewById(R.id.date);
			viewHoder.tvneirong = (TextView) convertView
					.findViewById(R.id.tvneirong);
			viewHoder.picture = (ImageView) convertView
					.findViewById(R.id.picture);
			// 给convertView 设置标签
			convertView.setTag(viewHoder);

		} else {
			// 存在 就 使用原有布局
			// 使用convertView的标签中的控件来设置数据
			viewHoder = (ViewHolder) convertView.getTag();
		}
		// 3、加载器,传递一个上下文
		BitmapUtils bitmapUtils = new BitmapUtils(context);
		HuiBenxq HB = list.get(position);

		viewHoder.tvname.setText(HB.getTitle());
		viewHoder.tvzuozhe.setText(HB.getProp_zuo());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		long time = HB.getInputtime();
		// inputtime is in seconds, so it is multiplied by 1000 to get the milliseconds Date needs;
		// e.g. 90 becomes 90000 ms. The result is formatted as yyyy/MM/dd HH:mm in the device time
		// zone.
		viewHoder.date.setText(sdf.format(new Date(time * 1000)));
		viewHoder.tvneirong.setText("内容 : "+HB.getProp_fan());
		bitmapUtils.display(viewHoder.picture, HB.getThumb());
		return convertView;
	}

	class ViewHolder {
		TextView tvname;// 名字
		ImageView picture;// 图片
		TextView tvzuozhe;// 作者
		TextView date;//日期
		TextView tvneirong;// 内容
	}

}
