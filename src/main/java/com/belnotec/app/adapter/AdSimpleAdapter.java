package com.belnotec.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnotec.app.entity.AuthManagerADEntity;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseApplication;

import java.util.List;

/**
 * 管理人的广告机列表（只显示设备编号）
 */
public class AdSimpleAdapter extends BaseObjectListAdapter {

	public AdSimpleAdapter(BaseApplication application, Context context,
			List<AuthManagerADEntity> datas) {
		super(application, context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView text = (TextView) convertView;
		if (text == null) {
			text = (TextView) mInflater.inflate(R.layout.item_one_textview, null);
		}
		text.setText(((AuthManagerADEntity) getItem(position)).getDeviceId());
		return text;
	}
}
