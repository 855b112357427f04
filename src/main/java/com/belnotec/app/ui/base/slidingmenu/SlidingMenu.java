package com.belnotec.app.ui.base.slidingmenu;

/**
 * 侧滑菜单（只作为 SlidingActivityBase.getSlidingMenu 的返回类型）
 */
public class SlidingMenu {
}
