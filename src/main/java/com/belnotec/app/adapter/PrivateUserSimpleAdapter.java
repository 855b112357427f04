package com.belnotec.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnotec.app.entity.AZSortEntity;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseApplication;

import java.util.List;

/**
 * 已选私有用户列表（只显示用户名称）
 */
public class PrivateUserSimpleAdapter extends BaseObjectListAdapter {

	public PrivateUserSimpleAdapter(BaseApplication application, Context context,
			List<AZSortEntity> datas) {
		super(application, context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView text = (TextView) convertView;
		if (text == null) {
			text = (TextView) mInflater.inflate(R.layout.item_one_textview, null);
		}
		text.setText(((AZSortEntity) getItem(position)).getShowTitle());
		return text;
	}
}
