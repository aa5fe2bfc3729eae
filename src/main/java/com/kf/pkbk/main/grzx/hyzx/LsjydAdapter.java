/*
 * Binds Lishijyd records to rows showing order string, status label, input date and title, with
 * the same fixed drawable on every row. The activity formats all the text beforehand, so values
 * are set directly. The adapter keeps the caller's list reference, so appends and removals made by
 * the activity show after notifyDataSetChanged.
 */
package com.kf.pkbk.main.grzx.hyzx;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.kf.pkbk.R;
import com.kf.pkbk.main.Entity.Lishijyd;

import java.util.List;

public class LsjydAdapter extends BaseAdapter{


	private List<Lishijyd> list;
		private Context context;
		private int resource; 
			
		public LsjydAdapter(Context context, int resource, List<Lishijyd> list) {
			super();
			this.context = context;
			this.resource = resource;
			this.list = list;
		}
		
		@Override
		public int getCount() {
			return list==null?0:list.size();//如果集合为空，返回0，否则返回集合的大小
		}
		@Override
		public Object getItem(int position) {
			return list.get(position);//获取集合中的某一个数据，返回值为object，外面再进行类型的强制转换
		}
		@Override
		public long getItemId(int position) {
			return position;//返回的是对象的索引
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			//convertView  历史缓存的view，
			//parent-- 父容器
			ViewHolder viewHoder;
			if (convertView == null) {
				convertView = View.inflate(context, resource, null);
				viewHoder = new ViewHolder();
				viewHoder.tvname = (TextView) convertView.findViewById(R.id.tvname);
				viewHoder.tvzuozhe = (TextView) convertView.findViewById(R.id.tvzuozhe);
				viewHoder.date = (TextView) convertView.findViewById(R.id.date);
				viewHoder.tvneirong = (TextView) convertView.findViewById(R.id.tvneirong);
				viewHoder.picture = (ImageView) convertView.findViewById(R.id.picture);
				convertView.setTag(viewHoder);
				//如果convertView为null就创建一个viewholder对象，接着把各个组成部分的视图--对应，然后将这个viewholder对象设置成tag
			}else {
				viewHoder = (ViewHolder) convertView.getTag();
			}
			// Status can be null for codes outside 0 to 4, and the row then shows no status text.
			Lishijyd HB = list.get(position);
			viewHoder.tvname.setText(HB.getOrderstr());
			viewHoder.tvzuozhe.setText(HB.getStatus());
			viewHoder.date.setText(HB.getInputtime());
			viewHoder.tvneirong.setText(HB.getTitle());
			// The record's thumb is ignored here; every row gets the same drawable.
			viewHoder.picture.setImageResource(R.drawable.lishijieyue);
			return convertView;
		}
		class ViewHolder{
			TextView tvname;
			TextView tvzuozhe;
			TextView date;
			TextView tvneirong;
			ImageView picture;
		}
}
