/*
 * Shows CommerceColiMemberEntity items as checkable rows, tracking the checks in a boolean array
 * whose index i matches datas index i. selectMany toggles one index, initList pre-checks matching
 * entries, notifyDataChanged resets every check, and getCheckedItems collects the checked entries
 * in data order. Each bind looks up the member's alias or nickname by user id (falling back to the
 * phone) and writes the chosen text back into the entity.
 */
package com.belnotec.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belnotec.app.db.DBManger;
import com.belnotec.app.entity.AZSortEntity;
import com.belnotec.app.entity.CommerceColiMemberEntity;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.utils.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 列表适配器
 */
public class SelectFriendAdapter extends BaseObjectListAdapter {
	/** checkBox的是否被勾选的正确的数据集 */
	private boolean[] selected;
	
	
	/**
	 * The same list reference that is passed to the base adapter.
	 */
	private List<CommerceColiMemberEntity> datas;
	

	public SelectFriendAdapter(BaseApplication application,
			Context context, List<CommerceColiMemberEntity> datas) {
		super(application, context, datas);
		this.datas = datas;
		if (this.datas != null) {
			selected = new boolean[this.datas.size()];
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		Viewholder holder = null;
		if (convertView == null) {
			holder = new Viewholder();
			convertView = mInflater.inflate(R.layout.item_select_friend, null);
			holder.box = (CheckBox) convertView.findViewById(R.id.checkBox);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (Viewholder) convertView.getTag();
		}
		// checkBox的设置
		holder.box.setChecked(selected[position]);
		// 名字的设置
		AZSortEntity entity = DBManger.getInstance(mContext).SearchAZSortEntityByUserid(datas.get(position).getUserId());
		if (entity != null) {
			if (Utility.isNullOrEmpty(entity.getAlias())) {
				holder.name.setText(entity.getNickname());
				// Writing the shown name back means entities returned by getCheckedItems carry it,
				// but only for rows that have been displayed.
				datas.get(position).setNickname(entity.getNickname());
			} else {
				holder.name.setText(entity.getAlias());
				datas.get(position).setNickname(entity.getAlias());
			}
		} else {
			holder.name.setText(datas.get(position).getPhone());
			datas.get(position).setNickname(datas.get(position).getPhone());
		}
		return convertView;
	}

	/**
	 * @description 刷新数据集
	 */
	public void notifyDataChanged() {
		if (datas != null) {
			// A fresh array is all false, so every check is cleared. Call this after datas changes
			// size so the indexes line up again.
			selected = new boolean[datas.size()];
		}
		notifyDataSetChanged();
	}

	/**
	 * @description 选择指定选项
	 */
	public void selectMany(final int position) {
		if (selected != null) {
			// Flips the check, e.g. false becomes true and a second call makes it false again.
			if (selected[position]) {
				selected[position] = false;
			} else {
				selected[position] = true;
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * @description 获取所有选中项的数据项集合
	 * @return ArrayList<CommerceColiMemberEntity>
	 */
	public ArrayList<CommerceColiMemberEntity> getCheckedItems() {
		// Returns null only when selected is null, and an empty list when nothing is checked.
		ArrayList<CommerceColiMemberEntity> chechedList = null;
		if (selected == null) {
			return null;
		} else {
			chechedList = new ArrayList<CommerceColiMemberEntity>();
			for (int i = 0; i < selected.length; i++) {
				if (selected[i]) {
					chechedList.add(datas.get(i));
				}
			}
		}
		return chechedList;
	}

	// 将list中包含的项设为选中
	public void initList(List<CommerceColiMemberEntity> list) {
		for (int i = 0; i < list.size(); i++) {
			// indexOf matches by equals. Only the first equal entry is checked, entries missing
			// from datas are ignored, and existing checks are left as they are.
			int index = datas.indexOf(list.get(i));
			if (index >= 0) {
				selected[index] = true;
			}
		}
		// 一定要重新刷新适配器，要不界面不更新
		notifyDataSetChanged();
	}

	class Viewholder {
		CheckBox box;
		TextView name;
	}
}
