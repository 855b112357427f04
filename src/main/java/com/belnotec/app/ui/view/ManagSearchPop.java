/*
 * Shows a list of BaseEntity items in a full-width drop-down popup and reports a tapped row to a
 * listener set by the caller. The constructor builds the window once, and setData must run before
 * sort can filter anything, since both need the adapter. Row taps travel from OneTextViewAdapter
 * as Handler messages carrying the position in arg1 and the entity in obj, and the handler passes
 * them to the current listener.
 */
package com.belnotec.app.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.belnotec.app.adapter.OneTextViewAdapter;
import com.belnotec.app.entity.BaseEntity;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.utils.AZSortUtil;

import java.util.List;

/**
 * 
 * @use 查询 弹出窗Pop 
 *  
 */
public class ManagSearchPop {
	private static ManagSearchPop instance;

	private Activity mActivity;
	private Context mContext;
	private PopupWindow popupWindow;
	private View popupWindow_view;
	private ListView listView;
	private List<? extends BaseEntity> list;
	private OneTextViewAdapter adapter;
	// 监听器
    private OnSelectItem listener = new OnSelectItem() {
		@Override
		public void selectItem(int position, Object entity) {}
	};

	/**
	 * Created without a Looper argument, so it binds to the thread that builds this object; that
	 * thread must have a Looper, such as the main thread.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			listener.selectItem(msg.arg1, msg.obj);
		};
	};

	private ManagSearchPop() {}

	public ManagSearchPop(Context context) {
		mActivity = (Activity) context;
		mContext = context;
		initPopuptWindow();
	}

	@SuppressLint("ServiceCast")
	protected void initPopuptWindow() {
		LayoutInflater inflate = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		popupWindow_view = inflate.inflate(R.layout.popupwindow_manag_search,
				null);

		listView = (ListView) popupWindow_view.findViewById(R.id.listView);

		popupWindow = new PopupWindow(popupWindow_view, mActivity
				.getWindowManager().getDefaultDisplay().getWidth(),
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// Turns off focus after the constructor's focusable flag, so the view that already has
		// focus, such as a search field, still gets key input while the list is shown.
		popupWindow.setFocusable(false);
	}

	public PopupWindow getPopupWindow() {
		return popupWindow;
	}
	
	public void setData(List<? extends BaseEntity> list) {
		this.list = list;
		adapter = new OneTextViewAdapter(BaseApplication.getInstance(), mContext, list);
		adapter.setHandler(handler);
		listView.setAdapter(adapter);
	}
	
	/**
	 * 数据过滤
	 * @param filterStr
	 */
	public void sort(String filterStr) {
		// Skips filtering when setData has not run or the list is empty.
		if (adapter != null && list != null && list.size() != 0) {
			AZSortUtil.filterData(filterStr, list, adapter);
		}
	}
	
	/**
	 * 设置选择监听
	 * @param mOnSelectItem
	 */
	public void setOnSelectItem(OnSelectItem mOnSelectItem){
		if(mOnSelectItem==null){
			throw new NullPointerException("监听器不能为空");
		}
		this.listener = mOnSelectItem;
	}
	
	public interface OnSelectItem {
		public void selectItem(int position, Object entity);
	}

}
