/*
 * Article detail screen: reads the Wenzhangdaoru passed under the intent extra "wenzhang" and
 * shows its title, its input time as yyyy-MM-dd and its Base64-encoded HTML body in a WebView. The
 * extra must be present, since every field is read from it unguarded.
 */
package com.kf.pkbk.main.hshs;

import android.app.Activity;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.kf.pkbk.R;
import com.kf.pkbk.main.Entity.Wenzhangdaoru;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 文章详情
 */
public class XxxxActivity extends Activity {
	private TextView title, date;
	private WebView web1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xxxx);
		Wenzhangdaoru wenzhang = (Wenzhangdaoru) getIntent().getSerializableExtra("wenzhang");
		title = (TextView) findViewById(R.id.title);
		date = (TextView) findViewById(R.id.date);
		web1 = (WebView) findViewById(R.id.webView1);
		title.setText(wenzhang.getTitle());
		// The input time is a count of seconds held as text; times 1000 gives the milliseconds
		// Date expects, so "60" becomes 60000.
		date.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long
				.parseLong(wenzhang.getInputtime()) * 1000)));
		// 内容是Base64编码的HTML
		String content = new String(Base64.decode(wenzhang.getContent(), Base64.DEFAULT));
		// Every src attribute gets the site address put in front, so a relative image path loads
		// from the site.
		content = content.replaceAll("src=\"", "src=\"http://www.picturebooks.example");
		web1.getSettings().setJavaScriptEnabled(true);
		web1.getSettings().setDefaultTextEncodingName("UTF -8");
		web1.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
		WebSettings webSettings = web1.getSettings();
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
	}

	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.fanhui:
			finish();
			break;
		default:
			break;
		}
	}
}
