/*
 * Binds a list of download entries to rows that show the file name and a state label: green "已下载"
 * when getIsTrue is set, red "未下载" otherwise. Rows are recycled through a ViewHolder kept in the
 * view's tag. The caller's list is read directly, so changes to it show after
 * notifyDataSetChanged.
 */
package com.belnotec.app;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnotec.app.ui.R;

import java.util.List;

/**
 * 下载文件列表：文件名，以及是否已下载
 */
public class ZWDownloadAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<ZWDownloadEntity> mList;

	public ZWDownloadAdapter(Context context, List<ZWDownloadEntity> list) {
		mInflater = LayoutInflater.from(context);
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already carries its holder in the tag, so the findViewById lookups run
		// only for newly inflated rows.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_zw_download, null);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_zw_download_name);
			holder.tvState = (TextView) convertView.findViewById(R.id.tv_zw_download_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ZWDownloadEntity entity = mList.get(position);
		holder.tvName.setText(entity.getFilename());
		// Both branches set the text and the colour, because a recycled row still holds the
		// previous entry's state.
		if (entity.getIsTrue()) {
			holder.tvState.setText("已下载");
			holder.tvState.setTextColor(Color.GREEN);
		} else {
			holder.tvState.setText("未下载");
			holder.tvState.setTextColor(Color.RED);
		}
		return convertView;
	}

	class ViewHolder {
		TextView tvName;
		TextView tvState;
	}
}
