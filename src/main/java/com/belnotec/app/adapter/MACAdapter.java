/*
 * Lists devices, each with a description and four tier counts, and can run in multi-select mode.
 * In that mode, tapping a row's title layout toggles the entry in `selected`, a boolean array
 * matched to `datas` by index, and refreshes the list. `getCheckedItems` gathers the checked
 * entries in list order, and `initList` pre-checks the entries that `indexOf` finds in `datas`.
 * `notifyDataChanged` clears the array and resizes it to the current list.
 */
package com.belnotec.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnotec.app.entity.MACEntity;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;

public class MACAdapter extends BaseObjectListAdapter {

	private List<MACEntity> datas;
	/**
	 * Stays null when the list is null or empty at construction, and is reallocated only by
	 * `notifyDataChanged`.
	 */
	private boolean[] selected;
	private boolean isCheckBox;// 默认没有多选

	public MACAdapter(BaseApplication application, Context context,
			List<MACEntity> datas, boolean isCheckBox) {
		super(application, context, datas);
		this.datas = datas;
		this.isCheckBox = isCheckBox;
		if (datas != null && datas.size() > 0) {
			selected = new boolean[datas.size()];
		}
	}

	@Override
	public int getCount() {

		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.item_mac_device_list, null);
			holder.title = (TextView) view.findViewById(R.id.title);
			holder.one = (TextView) view.findViewById(R.id.oneRight);
			holder.two = (TextView) view.findViewById(R.id.twoRight);
			holder.three = (TextView) view.findViewById(R.id.threeRight);
			holder.four = (TextView) view.findViewById(R.id.frouRight);
			holder.box = (CheckBox) view.findViewById(R.id.checkBox);
			holder.titleLayout = (RelativeLayout) view
					.findViewById(R.id.titleLayout);
			if (isCheckBox) {
				// Attached once per inflated view. The position is read from the tag that every
				// bind sets on `titleLayout`, so a recycled row toggles its current entry.
				holder.titleLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						int index = (Integer) v.getTag();
						selectMany(index);
					}
				});
			}
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		if (!isCheckBox) {
			// 没有多选框
			holder.box.setVisibility(View.GONE);
		} else {
			// 有多选框
			holder.box.setVisibility(View.VISIBLE);
			// Requires `selected` to be at least as long as `datas`; after the list grows, call
			// `notifyDataChanged` before the next redraw.
			holder.box.setChecked(selected[position]);
		}
		holder.titleLayout.setTag(position);
		holder.title.setText(datas.get(position).getDeviceDesc());
		holder.one.setText(datas.get(position).getOneTierCnt());
		holder.two.setText(datas.get(position).getTwoTierCnt());
		holder.three.setText(datas.get(position).getThreeTierCnt());
		holder.four.setText(datas.get(position).getFourTierCnt());
		return view;
	}

	class ViewHolder {
		CheckBox box;// 多选框
		TextView title;
		TextView one;
		TextView two;
		TextView three;
		TextView four;
		RelativeLayout titleLayout;
	}

	public void notifyDataChanged() {
		if (datas != null) {
			// Every selection is cleared, not just resized.
			selected = new boolean[datas.size()];
		}
		notifyDataSetChanged();
	}

	private void selectMany(int position) {// 多选时调用的方法
		if (selected != null) {
			if (selected[position]) {// 多选时点击之前已选择，点击后取消选择。
				selected[position] = false;
			} else {// 多选时点击之前则未选择，点击后此条选择。
				selected[position] = true;
			}
			notifyDataSetChanged();

		}
	}

	// 返回多选时，选择的项
	public ArrayList<MACEntity> getCheckedItems() {// 通过遍历，取出所有选择为true的项。
		if (selected == null) {
			// Null means no selection array exists, which differs from an empty result when
			// nothing is checked.
			return null;
		}
		ArrayList<MACEntity> chechedList = new ArrayList<MACEntity>();
		for (int i = 0; i < selected.length; i++) {
			if (selected[i]) {
				chechedList.add(datas.get(i));
			}
		}
		return chechedList;
	}

	// 初始化多选的情况 传递要选中的列表
	public void initList(List<MACEntity> list) {
		for (int i = 0; i < list.size(); i++) {
			// Matching uses `equals`, so list entries that aren't in `datas` are skipped.
			int index = datas.indexOf(list.get(i));
			if (index >= 0) {
				selected[index] = true;
			}
		}
		notifyDataSetChanged();
	}
}
