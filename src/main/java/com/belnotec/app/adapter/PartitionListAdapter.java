/*
 * Lists device groups by name in one-text rows. A click on a row stores that group's id and old
 * name in static fields of SetPartitionThreeFragment, then asks the hosting SetPartitionActivity
 * to switch to that step. Both fields are written before changeContent2Three is called.
 */
package com.belnotec.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnotec.app.entity.DeviceGroupEntity;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.investment.manager.SetPartitionActivity;
import com.belnotec.app.ui.investment.manager.SetPartitionThreeFragment;

import java.util.List;

/**
 * 分区列表：显示分区名，点击进入“修改分区”
 * The context must be the SetPartitionActivity that hosts the list.
 */
public class PartitionListAdapter extends BaseObjectListAdapter {

	public PartitionListAdapter(BaseApplication application, Context context,
			List<DeviceGroupEntity> datas) {
		super(application, context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView text = (TextView) convertView;
		if (text == null) {
			text = (TextView) mInflater.inflate(R.layout.item_one_textview, null);
		}
		// Final so the click listener can capture this row's entity. A recycled row gets a new
		// listener on each draw, so a click always uses the entity the row currently shows.
		final DeviceGroupEntity entity = (DeviceGroupEntity) getItem(position);
		text.setText(entity.getGroupname());
		// The list view itself is not clickable, so each row handles its own click.
		text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SetPartitionThreeFragment.mGroupId = entity.getGroupid();
				SetPartitionThreeFragment.mOldName = entity.getGroupname();
				((SetPartitionActivity) mContext).changeContent2Three();
			}
		});
		return text;
	}
}
