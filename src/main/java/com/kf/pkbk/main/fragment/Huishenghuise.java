/*
 * Shows a paged list of articles fetched by POST from one fixed address, plus two buttons and item
 * taps that open other screens. onCreateView reads the zon argument and the "config" preferences,
 * binds the adapter and calls send(), which loads page 1. The scroll listener loads later pages
 * when the list rests at its last row, using the shared index counter. Both loads parse the same
 * JSON shape and append to the one list that the adapter displays. A category name picks each
 * row's icon. biaoshi and zon decide whether requests carry the biaoshi parameter.
 */
package com.kf.pkbk.main.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.kf.pkbk.R;
import com.kf.pkbk.main.Entity.HuiBenxq;
import com.kf.pkbk.main.Entity.Wenzhangdaoru;
import com.kf.pkbk.main.grzx.wsgly.WzdrAdapter;
import com.kf.pkbk.main.hshs.XxxxActivity;
import com.kf.pkbk.main.hshs.pkbk.PkbkActivity;
import com.kf.pkbk.main.hshs.xzfz.Xzfz_hshsActivity;
import com.kf.pkbk.util.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Huishenghuise extends Fragment
{
	private ListView lv;
	/**
	 * Number of the last page requested: send() sets it to 1, each bottom-of-list load increments
	 * it first, and the page-load getParams sends it as "page".
	 */
	private int index=1;
	private Button xzfz;
	private Button pkbk;
	private String userid;
	private String usertype;
	
	/**
	 * Shared by the first load and every scroll load; each new dialog replaces the previous
	 * reference.
	 */
	private ProgressDialog dialog;
	
	/**
	 * Appended to by both loads and never cleared by send(); a fresh empty list is only made in
	 * onCreateView.
	 */
	private List<Wenzhangdaoru> list;
	private WzdrAdapter adapter;
	
	private HuiBenxq hb;
	
	/**
	 * Read from preferences in onCreateView and onResume. Both getParams methods read it when the
	 * request body is built.
	 */
	private  String biaoshi;
	/**
	 * Copied from the "zon" argument in onCreateView. When it equals 85, both requests leave out
	 * biaoshi.
	 */
	private int zon;
	
	/** 由系统重建碎片时调用，zon 在 onCreateView 里从 getArguments() 取回 */
	public Huishenghuise()
	{
	}
	
	//zon为85时请求不传递biaoshi参数
	public Huishenghuise(int zon)
	{
		// The value lives only in the arguments bundle here; the zon field stays unset until
		// onCreateView reads it back.
		Bundle args=new Bundle();
		args.putInt("zon", zon);
		setArguments(args);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_huishenghuise, null);
		// getArguments() must be non-null at this point. getInt gives 0 when the key is absent,
		// and 0 does not suppress biaoshi.
		zon=getArguments().getInt("zon");
		//身份信息
		SharedPreferences sp=getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
		// Each value may be null if it was never saved; a null or empty biaoshi is left out of
		// every request.
		userid=sp.getString("userid", null);
		usertype=sp.getString("usertype", null);
		biaoshi=sp.getString("biaoshi", null);
		
		//找到控件
		xzfz= (Button) view.findViewById(R.id.xzfz);
		pkbk= (Button) view.findViewById(R.id.pkbk);
		lv= (ListView) view.findViewById(R.id.hshs_lv);
		
		// The adapter is given this same list instance, so list.add followed by
		// notifyDataSetChanged is enough to refresh the rows.
		list=new ArrayList<Wenzhangdaoru>();
		adapter=new WzdrAdapter(getActivity(),R.layout.item_lv_wenzhang,list);
		lv.setAdapter(adapter);
		
		setListener();
		send();
		return view;
	}

	@Override
	public void onResume()
	{
		// Runs after onCreateView, so the first request already used the values read there;
		// re-reading only changes requests built later, such as scroll loads.
		SharedPreferences sp1=getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
		biaoshi=sp1.getString("biaoshi", null);
		usertype=sp1.getString("usertype", null);
		super.onResume();
	}

	//解析数据
	private void send()
	{
		index=1;
		//网址
		String Url="http://www.picturebooks.example/index.php?m=fenzhan&c=mfenadmin&a=index_news";
		
		//创建对话框
		dialog=new ProgressDialog(getActivity());

		//显示对话框
		dialog.show();
		

		//使用Volley发送请求
		StringRequest mStringRequest = new StringRequest(Method.POST, Url,
				new Response.Listener<String>()
				{
					@Override
					public void onResponse(String response)
					{
						// Dismissed before parsing, so the dialog closes even when the body turns
						// out to be unusable.
						dialog.dismiss();
						Log.i("文章导入列表123", response);
						
						
						JSONObject object;
						try
						{
							// A body that is not a JSON object returns here with no message and
							// the list unchanged.
							object = new JSONObject(response);
						} catch (Exception e)
						{
							return;
						}
						
						try {
						// Expected shape: a top object whose "comment" value is parsed again as an
						// object, and whose "data" value is parsed as the array of article
						// objects.
						String comment=object.getString("comment");
						JSONObject obj=new JSONObject(comment);
						String data=obj.getString("data");
						
						JSONArray array=new JSONArray(data);
						// This local count shadows the page counter field, so the field index is
						// not touched by parsing.
						int index = array.length();
						for (int i = 0; i <index; i++)
						{
						JSONObject ob=array.getJSONObject(i);
						
						// Every key read below is required; getInt or getString throws if one is
						// missing. The empty catch then keeps the entries already added and skips
						// the rest of the page.
						int id=ob.getInt("id");
						String title=ob.getString("title");
						String catid=ob.getString("catid");
						String thumb=ob.getString("thumb");
						String keywords=ob.getString("keywords");
						String description=ob.getString("description");
						String url=ob.getString("url");
						String catname1=ob.getString("catname");
						String catdir=ob.getString("catdir");
						String rank=ob.getString("rank");
						String content=ob.getString("content");
						String inputtime=ob.getString("inputtime");
						String updatetime=ob.getString("updatetime");

						Wenzhangdaoru wz=new Wenzhangdaoru();
						
						wz.setId(id);
						wz.setTitle(title);
						wz.setCatid(catid);
						wz.setThumb(thumb);
						wz.setKeywords(keywords);
						wz.setDescription(description);
						wz.setUrl(url);
						wz.setCatdir(catdir);
						wz.setRank(rank);
						wz.setContent(content);
						wz.setInputtime(inputtime);
						wz.setUpdatetime(updatetime);
						
						// Example: "绘本百科资料库" becomes "绘本百科", which the chain below maps to the
						// hbbk icon.
						String catname=catname1.replace("资料库", "");
						
						wz.setCatname(catname);
						
						// Exact, case-sensitive matches on the stripped name; any name not listed,
						// including an empty one, gets mrtb.
						if (catname.equals("绘本百科")) {
							wz.setTubiao(R.drawable.hbbk);
						} else if (catname.equals("专家谈绘本")) {
							wz.setTubiao(R.drawable.zjthb);
						} else if (catname.equals("站长讲坛")) {
							wz.setTubiao(R.drawable.zzjt);
						} else if (catname.equals("一起读绘本")) {
							wz.setTubiao(R.drawable.yqdhb);
						} else if (catname.equals("为您服务")) {
							wz.setTubiao(R.drawable.wnfw);
						} else if (catname.equals("绘本赏析")) {
							wz.setTubiao(R.drawable.hbxs);
						} else if (catname.equals("绘本动态")) {
							wz.setTubiao(R.drawable.hbdt);
						} else if (catname.equals("分站风采")) {
							wz.setTubiao(R.drawable.fzfc);
						} else if (catname.equals("BOOKSTAR")) {
							wz.setTubiao(R.drawable.bookstar);
						} else if (catname.equals("分站动态")) {
							wz.setTubiao(R.drawable.bzdt);
						} else if (catname.equals("关于我们")) {
							wz.setTubiao(R.drawable.gywm);
						} else if (catname.equals("绘本杂谈")) {
							wz.setTubiao(R.drawable.hbzt);
						}
						else if (catname.equals("借阅帮助")) {
							wz.setTubiao(R.drawable.jybz);
						}
						else if (catname.equals("阅读计划")) {
							wz.setTubiao(R.drawable.jyjh);
						}
						else if (catname.equals("联系我们")) {
							wz.setTubiao(R.drawable.lxwm);
						}
						
						else {
							wz.setTubiao(R.drawable.mrtb);
						}
						
						
						//将信息加入到自建集合中
						list.add(wz);
						//通知适配器数据更新
						adapter.notifyDataSetChanged();
						}
						} catch (Exception e) {
						}
					}
				}, new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError error)
					{
						dialog.dismiss();
						// Network and server errors only show a toast. The list and page counter
						// are not changed. No toast once the fragment has left its activity.
						if (getActivity()==null) return;
						Toast.makeText(getActivity(), R.string.wangluotishi, Toast.LENGTH_SHORT).show();
					}
				}
				){
					//重写上传方法
					//设置要上传的键值对
					@Override
					protected Map<String, String> getParams()
					{
						//获取Map集合
						Map<String, String> params=new HashMap<String, String>();
						

						//存入要上传的请求参数
						if (biaoshi!=null&&biaoshi.length()!=0&&zon!=85)
						{
							// Example: biaoshi "a" with zon 0 is sent; the same biaoshi with zon
							// 85 is omitted, as is an empty biaoshi with any zon.
							params.put("biaoshi",biaoshi);
						}
						
						// The first request is always page 1, and send() set the index field back
						// to 1, so the next scroll load asks for page 2.
						params.put("page","1");
						// Both loads use a page size of 15, so page n covers the 15 entries after
						// page n-1.
						params.put("pagesize","15");
						return params;
					}
		};
		//发送请求
		MyApplication.requestQueue.add(mStringRequest);
	}

	/**
	 * Registers the paging scroll listener, the item tap, and the two button handlers. It must run
	 * after lv, xzfz and pkbk are found.
	 */
	private void setListener()
	{
		//滑动监听，滑到底部时加载下一页
		lv.setOnScrollListener(new OnScrollListener()
		{
			//是否滑动到最后一行
			boolean isLastRow;

			// A page load starts only when onScroll has marked the last row and the list then
			// comes to rest. Example: with 15 rows loaded and the list resting at the bottom,
			// index goes from 1 to 2 and page 2 is requested. Each further rest at the bottom asks
			// for the next number, whether or not the previous page returned rows.
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				// 如果是最后一行，并且滑动停止
				if (isLastRow && scrollState == OnScrollListener.SCROLL_STATE_IDLE)
				{
					// 页码自增
					index++;

					// 网址
					String Url="http://www.picturebooks.example/index.php?m=fenzhan&c=mfenadmin&a=index_news";

					// 创建对话框
					dialog = new ProgressDialog(getActivity());
					// 显示对话框
					dialog.show();

					// 使用Volley发送请求
					StringRequest mStringRequest = new StringRequest(
							Method.POST, Url, new Response.Listener<String>()
							{
								// Unlike the first load, this listener does not touch the dialog;
								// the scroll handler dismisses it right after queueing.
								@Override
								public void onResponse(String response)
								{
									Log.i("zongzhan分页加载", response);
									JSONObject object;
									
									try
									{
										//字符串转换为json对象
										object = new JSONObject(response);
									} catch (Exception e)
									{
										return;
									}
									
									try
									{
										String comment=object.getString("comment");
										JSONObject obj=new JSONObject(comment);
										String data=obj.getString("data");
										JSONArray array=new JSONArray(data);
										// Shadows the page counter field in the same way as in
										// send(); the loop count is the size of this page.
										int index = array.length();
										for (int i = 0; i <index; i++)
										{
											JSONObject ob=array.getJSONObject(i);
											
											int id=ob.getInt("id");
											String title=ob.getString("title");
											String catid=ob.getString("catid");
											String thumb=ob.getString("thumb");
											String keywords=ob.getString("keywords");
											String description=ob.getString("description");
											String url=ob.getString("url");
											String catname1=ob.getString("catname");
											String catdir=ob.getString("catdir");
											String rank=ob.getString("rank");
											String content=ob.getString("content");
											String inputtime=ob.getString("inputtime");
											String updatetime=ob.getString("updatetime");
											
											Wenzhangdaoru wz=new Wenzhangdaoru();
											
											wz.setId(id);
											wz.setTitle(title);
											wz.setCatid(catid);
											wz.setThumb(thumb);
											wz.setKeywords(keywords);
											wz.setDescription(description);
											wz.setUrl(url);
											wz.setCatdir(catdir);
											wz.setRank(rank);
											wz.setContent(content);
											wz.setInputtime(inputtime);
											wz.setUpdatetime(updatetime);
											
											String catname=catname1.replace("资料库", "");
											
											wz.setCatname(catname);
											

											if (catname.equals("绘本百科")) {
												wz.setTubiao(R.drawable.hbbk);
											} else if (catname.equals("专家谈绘本")) {
												wz.setTubiao(R.drawable.zjthb);
											} else if (catname.equals("站长讲坛")) {
												wz.setTubiao(R.drawable.zzjt);
											} else if (catname.equals("一起读绘本")) {
												wz.setTubiao(R.drawable.yqdhb);
											} else if (catname.equals("为您服务")) {
												wz.setTubiao(R.drawable.wnfw);
											} else if (catname.equals("绘本赏析")) {
												wz.setTubiao(R.drawable.hbxs);
											} else if (catname.equals("绘本动态")) {
												wz.setTubiao(R.drawable.hbdt);
											} else if (catname.equals("分站风采")) {
												wz.setTubiao(R.drawable.fzfc);
											} else if (catname.equals("BOOKSTAR")) {
												wz.setTubiao(R.drawable.bookstar);
											} else if (catname.equals("分站动态")) {
												wz.setTubiao(R.drawable.bzdt);
											} else if (catname.equals("关于我们")) {
												wz.setTubiao(R.drawable.gywm);
											} else if (catname.equals("绘本杂谈")) {
												wz.setTubiao(R.drawable.hbzt);
											}
											else if (catname.equals("借阅帮助")) {
												wz.setTubiao(R.drawable.jybz);
											}
											else if (catname.equals("阅读计划")) {
												wz.setTubiao(R.drawable.jyjh);
											}
											else if (catname.equals("联系我们")) {
												wz.setTubiao(R.drawable.lxwm);
											}
											
											else{
												wz.setTubiao(R.drawable.mrtb);
											}
											//将信息加入到自建集合中
											list.add(wz);
											//通知适配器数据更新
											adapter.notifyDataSetChanged();
										}
									} catch (Exception e)
									{
									
									}
								
								}
							}, new Response.ErrorListener()
							{
								@Override
								public void onErrorResponse(VolleyError arg0)
								{
									if (getActivity()==null) return; // 已离开本页
									Toast.makeText(getActivity(), R.string.wangluotishi, Toast.LENGTH_SHORT).show();
								}
							}){
								//重写POST的上传方法
								@Override
								protected Map<String, String> getParams()
								{
									//获得Map集合
									Map<String,String> map=new HashMap<String, String>();
									
									//存入请求参数
									if (biaoshi!=null&&biaoshi.length()!=0&&zon!=85)
									{
										map.put("biaoshi",biaoshi);
									}
									// Resolves to the fragment's page counter field, read when
									// Volley builds the body, after the increment in
									// onScrollStateChanged.
									map.put("page", index+"");
									map.put("pagesize", "15");
									
									return map;
									
								};
					};
					// 发送请求
					MyApplication.requestQueue.add(mStringRequest);
					// 关闭对话框
					dialog.dismiss();
					// 重置最后一行标记
					isLastRow = false;
				}
			}

		
			//参数一 view              当前列表
			//参数二 firstVisibleItem  当前第一个可见的Item的位置 
			//参数三 visibleItemCount  当前一页显示多少行
			//参数四 totalItemCount    一共有多少条数据

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount)
			{
				//如果滚动到最后一行
				//当第一个可显示的Item+当前一页显示的行数=总条数,说明显示到最后一行记录
				if (firstVisibleItem+visibleItemCount==totalItemCount && totalItemCount>0)
				{
					// Example: first visible row 10 plus 5 visible rows equals a total of 15, so
					// the flag is set. The totalItemCount>0 check keeps an empty list from
					// counting as being at its end. The flag is only set here and only cleared
					// after a load is queued.
					isLastRow=true;
				}
			}
		});

		//item条目的点击事件
		lv.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				//获取指定位置上的文章对象
				Wenzhangdaoru wenzhang = list.get(position);
				//点击跳转页面
				Intent i=new Intent(getActivity(), XxxxActivity.class);
				// position indexes list directly because the adapter displays exactly this list.
				i.putExtra("wenzhang", wenzhang);
				startActivity(i);
				
			}
		});
		
		// Both buttons only open another screen and pass no extras.
		xzfz.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(getActivity(), Xzfz_hshsActivity.class));
			}
		});
		
		pkbk.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(getActivity(), PkbkActivity.class));
			}
		});
	}

}
