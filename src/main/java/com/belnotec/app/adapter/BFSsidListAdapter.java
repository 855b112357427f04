/*
 * Lists Wi-Fi scan results by SSID and opens FindJobExpandDetailActivity when an SSID text is
 * tapped. isEnabled turns off row clicks, so the text view's click listener is the only way in.
 * That listener passes the SSID and its last character to the activity as extras.
 */
package com.belnotec.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belnotec.app.ui.R;
import com.belnotec.app.ui.poor.findjob.FindJobExpandDetailActivity;
import com.belnotec.app.ui.poor.findjob.FindJobFragment;

import java.util.List;

/**
 * WiFi 热点列表适配器
 */
public class BFSsidListAdapter extends ArrayAdapter<ScanResult> {

    private LayoutInflater mInflater = null;
    private int mItemResource = 0;
    private List<ScanResult> mList = null;
    private FindJobFragment mFindJobFragment = null;
    private Context mContext;
    /**
     * Overwritten on every getView call, so it holds the last bound result and not the tapped one;
     * the click listener therefore reads the list by position.
     */
    private ScanResult scanResult;

    /**
     * @param context
     *            应用主类上下文
     * @param resource
     *            列表项布局资源 ID
     * @param objects
     *            WiFi 热点列表数据
     * @param findJobFragment
     */
    public BFSsidListAdapter(Context context, int resource, List<ScanResult> objects,
                             FindJobFragment findJobFragment) {
        super(context, resource, objects);

        mInflater = LayoutInflater.from(context);
        mContext = context;
        mItemResource = resource;
        mList = objects;
        mFindJobFragment = findJobFragment;
    }

    /**
     * 禁用列表项点击，点击由热点名称文本处理
     */
    @Override
    public boolean isEnabled(int position) {

        // Returning false for every position makes the list ignore row clicks, leaving only the
        // SSID text clickable.
        return false;
    }

    /**
     * 适配数据到具体控件上显示
     * 
     * @param position
     *            数据列表索引
     * @param convertView
     *            适配器缓存 View
     * @param parent
     *            父控件 View
     * @return convertView 适配器缓存 View
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        if (convertView == null) {
            convertView = mInflater.inflate(mItemResource, null);

            holder = new ViewHolder();
            holder.tvSsidName = (TextView) convertView.findViewById(R.id.tv_ssid_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        scanResult = mList.get(position);
        holder.tvSsidName.setText(scanResult.SSID);
        // The listener is replaced on each bind, so a recycled view opens the SSID at its current
        // position.
        holder.tvSsidName.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String ssid = mList.get(position).SSID;
				// 热点名称的最后一个字符
				String endStr = ssid.isEmpty() ? "" : ssid.substring(ssid.length()-1,ssid.length());
				// The activity receives only the "endStr" and "SSID" extras from this adapter.
				Intent intent = new Intent(mContext, FindJobExpandDetailActivity.class);
		        intent.putExtra("endStr",endStr);
		        intent.putExtra("SSID",mList.get(position).SSID);
		        mContext.startActivity(intent);
			}
		});

        return convertView;
    }


    /**
     * 缓存控件 Widget
     * 
     */
    private class ViewHolder {
        private TextView tvSsidName = null;

    }
}
