/*
 * Lists the chosen private users as one-line rows of each entity's show title; a null list from
 * the caller counts as empty in the base class.
 */
package com.belnotec.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.belnotec.app.entity.AZSortEntity;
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
		return oneLine(convertView, ((AZSortEntity) getItem(position)).getShowTitle());
	}
}
