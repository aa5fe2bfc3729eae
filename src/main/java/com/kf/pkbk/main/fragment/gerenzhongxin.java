/*
 * Shows the personal-center menu, choosing the visible entries from the "usertype" value stored in
 * the "config" preferences. onCreateView finds the views and attaches click handlers that each
 * open one activity. onResume re-reads the type on every return, so a changed type shows up
 * without rebuilding the view.
 */
package com.kf.pkbk.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.kf.pkbk.R;
import com.kf.pkbk.main.grzx.HyxxActivity;
import com.kf.pkbk.main.grzx.HyzxActivity;
import com.kf.pkbk.main.grzx.SzActivity;
import com.kf.pkbk.main.grzx.WsglyActivity;

public class gerenzhongxin extends Fragment
{
	private ImageView shezhi;
	private LinearLayout wsgly;
	private LinearLayout hyzx;
	private LinearLayout hyxx;
	private LinearLayout sz;
	//身份标识
	private String usertype;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_gerenzhongxin, null);
		
		shezhi= (ImageView) view.findViewById(R.id.shezhip);
		wsgly= (LinearLayout) view.findViewById(R.id.wsgly);
		hyzx= (LinearLayout) view.findViewById(R.id.hyzx);
		hyxx= (LinearLayout) view.findViewById(R.id.hyxx);
		sz= (LinearLayout) view.findViewById(R.id.sz);
		// Listeners are attached once here; onResume only changes visibility and the icon, so the
		// handlers stay in place across resumes.
		setListener();
		return view;
	}
	
	
	//根据身份标识显示不同的入口和图标
	@Override
	public void onResume() {
		SharedPreferences sp1=getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
		usertype=sp1.getString("usertype", null);
		
		// usertype must be stored as a decimal string before this runs: Integer.parseInt throws on
		// null or on non-numeric text. Type 2 shows only hyxx, 3 shows only hyzx, 1 shows only
		// wsgly, and any other number leaves visibility and icon as they were.
		if(Integer.parseInt(usertype)==2)
		{
			
			wsgly.setVisibility(View.GONE);
			hyzx.setVisibility(View.GONE);
			hyxx.setVisibility(View.VISIBLE);
			
			shezhi.setImageResource(R.drawable.shezhi1);
		}else if(Integer.parseInt(usertype)==3)
		{
			wsgly.setVisibility(View.GONE);
			hyxx.setVisibility(View.GONE);
			hyzx.setVisibility(View.VISIBLE);
			shezhi.setImageResource(R.drawable.shezhi2);
		}else if(Integer.parseInt(usertype)==1)
		{
			wsgly.setVisibility(View.VISIBLE);
			hyzx.setVisibility(View.GONE);
			hyxx.setVisibility(View.GONE);
			shezhi.setImageResource(R.drawable.shezhi3);
		}
		// Called after the views are adjusted. The order has no effect on the visibility changes,
		// since these are plain view calls.
		super.onResume();
		
	}

	private void setListener() {
		
		//设置
		sz.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i=new Intent(getActivity(),SzActivity.class);
				startActivity(i);
			}
		});
		
		// This entry is visible only for type 1, so its activity is reachable only for that type.
		// sz is never hidden by onResume.
		wsgly.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i=new Intent(getActivity(),WsglyActivity.class);
				startActivity(i);
			}
		});
		
		//会员中心
		hyzx.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i=new Intent(getActivity(),HyzxActivity.class);
				startActivity(i);
			}
		});
		hyxx.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i=new Intent(getActivity(),HyxxActivity.class);
				startActivity(i);
			}
		});
		
		

}
}
