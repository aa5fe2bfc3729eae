/*
 * Turns Enty records into list rows showing title, point value, a yyyy-MM-dd date, HTML-rendered
 * content and a thumbnail loaded through xUtils BitmapUtils. It keeps the caller's list reference,
 * not a copy, so items the activity appends appear after notifyDataSetChanged. Row views are
 * recycled through a ViewHolder stored in each view's tag.
 */
package com.kf.pkbk.main.grzx.hyzx;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.kf.pkbk.R;
import com.kf.pkbk.main.Entity.Enty;
import com.lidroid.xutils.BitmapUtils;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

public class JfscAdapter extends BaseAdapter{


		private List<Enty> list;
		private Context context;
		private int resource; 
			
		public JfscAdapter(Context context, int resource, List<Enty> list) {
			super();
			this.context = context;
			this.resource = resource;
			this.list = list;
		}
		
		@Override
		public int getCount() {
			// A null list is treated as empty, so the ListView shows no rows instead of failing.
			return list==null?0:list.size();
		}
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
		@Override
		public long getItemId(int position) {
			// Row ids are just positions, so an id does not stay with an item if the list changes
			// order.
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHoder;
			// findViewById runs only when a row is first inflated; recycled rows get their views
			// back from the tag.
			if (convertView == null) {
				convertView = View.inflate(context, resource, null);
				viewHoder = new ViewHolder();
				viewHoder.tvname = (TextView) convertView.findViewById(R.id.tvname);
				viewHoder.tvzuozhe = (TextView) convertView.findViewById(R.id.tvzuozhe);
				viewHoder.date = (TextView) convertView.findViewById(R.id.date);
				viewHoder.tvneirong = (TextView) convertView.findViewById(R.id.tvneirong);
				viewHoder.picture = (ImageView) convertView.findViewById(R.id.picture);
				convertView.setTag(viewHoder);
			}else {
				viewHoder = (ViewHolder) convertView.getTag();
			}
			BitmapUtils bitmapUtils = new BitmapUtils(context);
			Enty HB = list.get(position);
			viewHoder.tvname.setText(HB.getTitle());
			viewHoder.tvzuozhe.setText(HB.getPoint());
			SimpleDateFormat Sdf = new SimpleDateFormat("yyyy-MM-dd");
			// inputtime holds seconds; multiplying by 1000 gives the milliseconds Date expects,
			// e.g. 1000 becomes 1000000.
			Date date2 = new Date(HB.getInputtime()*1000);
			viewHoder.date.setText(Sdf.format(date2));
			// content is parsed as HTML, so tags become styled text instead of showing literally.
			viewHoder.tvneirong.setText(Html.fromHtml(HB.getContent()));
			// BitmapUtils loads the thumb URL into the ImageView without blocking getView.
			bitmapUtils.display(viewHoder.picture, HB.getThumb());		return convertView;
		}
		class ViewHolder{
			TextView tvname;
			TextView tvzuozhe;
			TextView date;
			TextView tvneirong;
			ImageView picture;
		}
}
