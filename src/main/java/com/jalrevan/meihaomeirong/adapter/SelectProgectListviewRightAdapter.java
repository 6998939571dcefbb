/*
 * Each row shows a category title and a FlowLayout holding one button per child item. The row
 * position is kept in the FlowLayout's tag and each button's child index in the button's tag, so
 * onClick can tell which row and child were pressed. A click toggles that index in the row's list
 * inside picksByRow, recolors the button, rebinds the list, and reports the whole map with the
 * clicked child's text and id through GetMap. The constructor casts the context to GetMap, so the
 * context must implement it unless setGetMap replaces the callback. How buttons are highlighted on
 * bind depends on the flag given at construction.
 */
package com.jalrevan.meihaomeirong.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.jalrevan.meihaomeirong.R;
import com.jalrevan.meihaomeirong.bean.SelectProjectNameFenLeiXiaoPro;
import com.jalrevan.meihaomeirong.flowlayout.FlowLayout;
import com.jalrevan.meihaomeirong.minterface.GetMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择项目的adapter 右边的listview标题和内容
 * 
 */
public class SelectProgectListviewRightAdapter extends BaseAdapter implements
		View.OnClickListener {
	private Context context;
	private LayoutInflater mInflater;
	private List<SelectProjectNameFenLeiXiaoPro> list;

	public SelectProgectListviewRightAdapter(Context context,
			List<SelectProjectNameFenLeiXiaoPro> list, List<String> names,
			boolean highlightByNames) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		// The cast throws ClassCastException when the context does not implement GetMap.
		this.getMap = (GetMap) context;
		this.list = list;
		this.names = names;
		// When highlightByNames is true, buttons are highlighted by matching child text against
		// names. When false, they are highlighted from the clicks kept in picksByRow.
		this.highlightByNames = highlightByNames;
	}

	public GetMap getMap;

	public void setGetMap(GetMap mapInterface) {
		this.getMap = mapInterface;
	}

	private List<String> names;
	private boolean highlightByNames;

	@Override
	public int getCount() {
		// A null list gives no rows rather than failing.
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

	private int clickedRow = -1;
	private List<Integer> mList = new ArrayList<Integer>();
	private Map<Integer, List<Integer>> picksByRow = new HashMap<Integer, List<Integer>>();
	private int curr = -1;
	int currindex = -1;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_select_jutixiangmu,
					parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView
					.findViewById(R.id.tv_title_select_lv);
			holder.flowLayout = (FlowLayout) convertView
					.findViewById(R.id.fl_juti_lvitem);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The row position on the FlowLayout is what onClick reads back through the button's
		// parent.
		holder.flowLayout.setTag(position);
		// Recycled rows still hold the previous row's buttons, so they are removed before
		// rebuilding.
		holder.flowLayout.removeAllViews();

		holder.name.setText(list.get(position).getText());
		int size = 0;
		// A category with null children hides both its title and its button area; an empty
		// children list shows the title with no buttons.
		if (list.get(position).getChildren() != null) {
			size = list.get(position).getChildren().size();
			holder.flowLayout.setVisibility(View.VISIBLE);
			holder.name.setVisibility(View.VISIBLE);
		} else {
			holder.flowLayout.setVisibility(View.GONE);
			holder.name.setVisibility(View.GONE);
		}
		System.out.println("小项目 " + list.get(position).getText() + " 的个数=="
				+ size);

		for (int i = 0; i < size; i++) {
			Button button = (Button) mInflater.inflate(R.layout.button,
					holder.flowLayout, false);
			if (!highlightByNames) {
				// Worked case: with picksByRow holding {2: [0, 3]}, buttons 0 and 3 of row 2 get
				// the dark brown color, and every other button gets round_rec_ju.
				List<Integer> rowPicks = picksByRow.get(position);
				if (rowPicks != null) {
					if (rowPicks.contains(i)) {
						button.setBackgroundColor(Color
								.argb(255, 84, 66, 44));
					} else {
						button.setBackgroundResource(R.drawable.round_rec_ju);
					}
				} else {
					button.setBackgroundResource(R.drawable.round_rec_ju);
				}
			} else {
				if (size > 0) {
					// Matching is by the child's display text, so two children with the same text
					// in different rows are highlighted together.
					if (names.contains(list.get(position).getChildren().get(i)
							.getText())) {
						button.setBackgroundColor(Color.argb(255, 84,
								66, 44));
					} else {
						button.setBackgroundResource(R.drawable.round_rec_ju);
					}
				}
			}
			if (size > 0)
				button.setText(list.get(position).getChildren().get(i).getText());

			if (size > 0)
				holder.flowLayout.addView(button);

		}

		// Buttons are added in child order, so index i here is also the child's index in
		// getChildren().
		for (int i = 0; i < holder.flowLayout.getChildCount(); i++) {
			holder.flowLayout.getChildAt(i).setTag(i);
			holder.flowLayout.getChildAt(i).setOnClickListener(this);
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		int i = (Integer) v.getTag();
		FlowLayout fl = (FlowLayout) v.getParent();
		clickedRow = (Integer) fl.getTag();
		// When the same row is clicked again, the map already has its list, because currindex is
		// set only after that row has been put in picksByRow.
		if (clickedRow != currindex) {
			if (picksByRow.keySet().contains(clickedRow)) {
				List<Integer> rowPicks = picksByRow.get(clickedRow);
				if (!rowPicks.contains(i)) {
					rowPicks.add(i);
					// 替换背景
					v.setBackgroundColor(Color.argb(255, 84, 66, 44));
				} else {
					// Casting to Integer removes the value i rather than the element at position
					// i: with [3, 0] and i = 0, the result is [3], not [0].
					rowPicks.remove((Integer) i);
					v.setBackgroundResource(R.drawable.round_rec_ju);
				}
				picksByRow.put(clickedRow, rowPicks);
			} else {
				// A new list per row keeps rows from sharing one selection list.
				mList = new ArrayList<Integer>();
				mList.add(i);
				// 替换背景
				v.setBackgroundColor(Color.argb(255, 84, 66, 44));
				picksByRow.put(clickedRow, mList);
			}
		} else {
			// 同一行再次点击:取这一行自己的已选列表
			mList = picksByRow.get(clickedRow);
			if (!mList.contains(i)) {
				mList.add(i);
				v.setBackgroundColor(Color.argb(255, 84, 66, 44));
			} else {
				mList.remove((Integer) i);
				v.setBackgroundResource(R.drawable.round_rec_ju);
			}
			picksByRow.put(clickedRow, mList);
		}
		currindex = clickedRow;
		// Rebinding redraws every row, so the colors set above are replaced by whatever getView
		// derives for the current mode.
		notifyDataSetChanged();
		// The callback receives the live picksByRow map, not a copy, along with the clicked
		// child's text and id.
		getMap.getMapList(picksByRow, list.get(clickedRow).getChildren().get(i)
				.getText(), list.get(clickedRow).getChildren().get(i).getId());
		
	}

	static class ViewHolder {
		TextView name;
		FlowLayout flowLayout;// 选择项目的小项目按钮
	}
}
