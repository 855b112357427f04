package com.belnotec.app.ui.base.slidingmenu;

import android.view.View;
import android.view.ViewGroup;

/**
 * The Interface SlidingActivityBase.同样提供两个侧拉栏的拉升,但管理多了一个拉栏
 */
public interface SlidingActivityBase {

    /**
     * Sets the behind view.设置背后的view.
     *
     * @param v the new behind view
     */
    public void setBehindContentView(View v);

    /**
     * Sets the behind view.设置背后的view.
     *
     * @param v      the V
     * @param params the new behind view
     */
    public void setBehindContentView(View v, ViewGroup.LayoutParams params);

    /**
     * Sets the behind view.设置背后的view.
     *
     * @param id the new behind content view
     */
    public void setBehindContentView(int id);

    /**
     * Gets the sliding menu.获取动态菜单
     *
     * @return the sliding menu
     */
    public SlidingMenu getSlidingMenu();

    /**
     * Toggle.切换
     */
    public void toggle();

    /**
     * Show content.显示内容
     */
    public void showContent();

    /**
     * Show menu.显示菜单
     */
    public void showMenu();

    /**
     * Show secondary menu.显示二级菜单
     */
    public void showSecondaryMenu();

    /**
     * Sets the slidingActionBarEnabled,true to have slidable actionbar ,false
     * opposite
     *
     * @param slidingActionBarEnabled the new sliding action bar enabled
     */
    public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled);

}
