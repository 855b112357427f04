/*
 * An EditText that shows a clear icon in the right compound-drawable slot only while it is focused
 * and holds text, and empties the text when that icon is tapped. Focus changes and text changes
 * both run the same visibility check. Static helpers filter contact or device lists by a keyword
 * and hand the result to a list adapter.
 */
package com.belnotec.app.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.belnotec.app.adapter.AZSortAdapter;
import com.belnotec.app.adapter.AZSortSimpleAdapter;
import com.belnotec.app.adapter.BBFriendsListAdapter;
import com.belnotec.app.adapter.RaplaceReferralDeviceListAdapter;
import com.belnotec.app.entity.AZSortEntity;
import com.belnotec.app.entity.DeviceEntity;
import com.belnotec.app.entity.DeviceGroupEntity;
import com.belnotec.app.utils.CharacterParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 带清除按钮的输入框：获得焦点且有内容时右侧显示清除图标，点击图标清空内容。
 * 另带几个按关键字过滤列表的方法，供搜索框使用。
 */
public class ClearEditText extends EditText {
	private Drawable mClearDrawable;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Index 2 is the right drawable, so an icon set in the layout wins over the platform
		// delete icon.
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = getResources().getDrawable(android.R.drawable.ic_delete);
		}
		// setCompoundDrawables draws with the drawable's own bounds, so they are set once here at
		// intrinsic size; left unset they would be empty and the icon would not show.
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
		updateClearIcon();
	}

	private void updateClearIcon() {
		Drawable[] drawables = getCompoundDrawables();
		boolean show = isFocused() && length() > 0;
		// The left, top and bottom drawables are passed back unchanged, so only the right slot is
		// toggled.
		setCompoundDrawables(drawables[0], drawables[1], show ? mClearDrawable : null, drawables[3]);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		updateClearIcon();
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// 父类构造时也会调用，那时图标还没准备好
		if (mClearDrawable != null) {
			updateClearIcon();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// getTotalPaddingRight includes the icon and its padding, so a tap counts only when it
		// lands between that edge and the plain right padding; the event still goes to super for
		// normal editing.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight()
				&& event.getX() < getWidth() - getPaddingRight()) {
			setText("");
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 过滤联系人：名字包含关键字或名字拼音以关键字开头；关键字为空时显示全部
	 */
	private static List<AZSortEntity> filter(String key, List<AZSortEntity> list) {
		// An empty key returns the same list object, not a copy. Otherwise an entity matches when
		// its name contains the key or the CharacterParser.getSelling string of the name starts
		// with it, both case-sensitive.
		if (TextUtils.isEmpty(key)) {
			return list;
		}
		CharacterParser parser = CharacterParser.getInstance();
		List<AZSortEntity> result = new ArrayList<AZSortEntity>();
		for (AZSortEntity entity : list) {
			String name = entity.getName();
			if (name.contains(key) || parser.getSelling(name).startsWith(key)) {
				result.add(entity);
			}
		}
		return result;
	}

	public static void filterData(String key, List<AZSortEntity> list, BBFriendsListAdapter adapter) {
		adapter.updateListView(filter(key, list));
	}

	public static void filterData(String key, List<AZSortEntity> list, AZSortAdapter adapter) {
		adapter.updateListView(filter(key, list));
	}

	public static void filterData(String key, List<AZSortEntity> list, AZSortSimpleAdapter adapter) {
		adapter.updateListView(filter(key, list));
	}

	/**
	 * 按设备名过滤各分区的设备，没有匹配设备的分区去掉
	 * @return 过滤后没有数据时为 true
	 */
	public static boolean filterData(String key, List<DeviceGroupEntity> list,
			RaplaceReferralDeviceListAdapter adapter) {
		// With an empty key the original groups go to the adapter as they are; otherwise new group
		// objects hold only the matching devices, so the caller's groups and device lists stay
		// unchanged.
		List<DeviceGroupEntity> result = list;
		if (!TextUtils.isEmpty(key)) {
			CharacterParser parser = CharacterParser.getInstance();
			result = new ArrayList<DeviceGroupEntity>();
			for (DeviceGroupEntity group : list) {
				List<DeviceEntity> devices = new ArrayList<DeviceEntity>();
				for (DeviceEntity device : group.getDevices()) {
					String name = device.getDevicename();
					if (name.contains(key) || parser.getSelling(name).startsWith(key)) {
						devices.add(device);
					}
				}
				if (devices.size() > 0) {
					DeviceGroupEntity filtered = new DeviceGroupEntity();
					filtered.setGroupid(group.getGroupid());
					filtered.setGroupname(group.getGroupname());
					filtered.setDevices(devices);
					result.add(filtered);
				}
			}
		}
		adapter.updateListView(result);
		// Also true when the key is empty and the input list itself is empty.
		return result.isEmpty();
	}
}
