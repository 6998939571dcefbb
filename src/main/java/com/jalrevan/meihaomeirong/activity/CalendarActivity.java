/*
 * Lets the user pick a date from a month grid and returns it as yyyy-MM-dd. showMonth rebuilds the
 * grid cells from the month field, which is always kept on the first day of the month. The arrow
 * buttons step that month and redraw. onItemClick turns a grid position back into a day using
 * firstDay, then finishes with the result.
 */
package com.jalrevan.meihaomeirong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.jalrevan.meihaomeirong.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 选择日期：按月显示，点击某天返回 yyyy-MM-dd
 *
 */
public class CalendarActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Seven heading cells, Sunday first, placed ahead of the blanks and the days.
	 */
	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };
	private TextView monthText;
	private GridView gridView;
	private Calendar month = Calendar.getInstance();
	private List<String> days = new ArrayList<String>();
	/** 1号所在的格子 */
	private int firstDay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar);
		monthText = (TextView) findViewById(R.id.monthText);
		gridView = (GridView) findViewById(R.id.layout01);
		findViewById(R.id.leftBtn).setOnClickListener(this);
		findViewById(R.id.rightBtn).setOnClickListener(this);
		gridView.setOnItemClickListener(this);
		// Pinning to the 1st makes DAY_OF_WEEK in showMonth describe the first day. It also means
		// stepping months never overflows into the next month, as it could from a 31st.
		month.set(Calendar.DAY_OF_MONTH, 1);
		showMonth();
	}

	private void showMonth() {
		days.clear();
		for (String w : WEEK) {
			days.add(w);
		}
		// Blank cells push day 1 under its weekday heading: a month starting on Wednesday gives
		// 4-1=3 blanks, so firstDay becomes 7+3=10.
		int blank = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		for (int i = 0; i < blank; i++) {
			days.add("");
		}
		firstDay = days.size();
		for (int d = 1; d <= month.getActualMaximum(Calendar.DAY_OF_MONTH); d++) {
			days.add(String.valueOf(d));
		}
		monthText.setText(new SimpleDateFormat("yyyy年MM月", Locale.CHINA).format(month.getTime()));
		gridView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, days));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn: // 上个月
			month.add(Calendar.MONTH, -1);
			showMonth();
			break;
		case R.id.rightBtn: // 下个月
			month.add(Calendar.MONTH, 1);
			showMonth();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Heading and blank cells lie before firstDay and are ignored.
		if (position < firstDay) {
			return;
		}
		Calendar day = (Calendar) month.clone();
		// With firstDay 10, position 12 maps to 12-10+1, which is day 3.
		day.set(Calendar.DAY_OF_MONTH, position - firstDay + 1);
		Intent intent = new Intent();
		intent.putExtra("datetime", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(day.getTime()));
		// The caller reads the date from the "datetime" extra under result code 101.
		setResult(101, intent);
		finish();
	}
}
