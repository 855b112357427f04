/*
 * Contract for indexed string items that also reports their count and a maximum length.
 */
package com.belnotec.app.adapter;

public interface WheelAdapter {

	public String getItem(int index);

	public int getItemsCount();

	public int getMaximumLength();

}
