/*
 * Lists a manager's routers as one-line rows of their device id. Rows come from the base adapter's
 * oneLine, and the caller's own list is read on each refresh.
 */
package com.belnotec.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.belnotec.app.entity.AuthManagerRouterEntity;
import com.belnotec.app.ui.base.BaseApplication;

import java.util.List;

/**
 * 管理人的路由器列表（只显示设备编号）
 */
public class RouterSimpleAdapter extends BaseObjectListAdapter {

	public RouterSimpleAdapter(BaseApplication application, Context context,
			List<AuthManagerRouterEntity> datas) {
		super(application, context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return oneLine(convertView, ((AuthManagerRouterEntity) getItem(position)).getDeviceId());
	}
}
