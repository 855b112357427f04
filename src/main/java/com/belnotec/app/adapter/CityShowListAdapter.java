/*
 * Shows city names grouped into lettered sections and supplies section data to a pinned-header
 * list view. citiesSections holds the section labels and citiesPositions the first row of each,
 * aligned by index and ascending. getSectionForPosition binary-searches those starts and
 * getPositionForSection indexes them. getView shows a section tag only on a section's first row,
 * while getPinnedHeaderState and configurePinnedHeader tell TrasHistoryListview whether and which
 * header to draw. getPositionForSectionNew instead scans city names by the first letter of their
 * spelling.
 */
package com.belnotec.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.ui.view.TrasHistoryListview;
import com.belnotec.app.utils.CharacterParser;

import java.util.Arrays;
import java.util.List;

public class CityShowListAdapter extends BaseArrayListAdapter implements SectionIndexer, TrasHistoryListview.PinnedHeaderAdapter {
	private Context context = null;
	private int mLocationPosition = -1; 
	private LayoutInflater mInflater = null;
	private String[] aStrCities = null;
	private List<String> citiesSections = null;
	int[] citiesPositions = null;
	/** 汉字转换成拼音的类 */ 
	private CharacterParser characterParser;
	
	public CityShowListAdapter(BaseApplication baseApp, Context ctx, 
			String[] aStrList, List<String> sections, int[] areaPos) {
		super(ctx, aStrList);
		context = ctx;
		
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		aStrCities = aStrList;
		citiesSections = sections;
		citiesPositions = areaPos;
		
        characterParser = CharacterParser.getInstance();
	}
	
	@Override
	public int getCount() {
		return aStrCities.length;
	}

	@Override
	public Object getItem(int position) {
		return aStrCities[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		    int section = getSectionForPosition(position);
	        if (convertView == null) {
	        	ViewHolder holder = null;
	            convertView = mInflater.inflate(R.layout.item_location_city, null);
	            holder = new ViewHolder();
	            holder.setmItemCity((TextView) convertView.findViewById(R.id.item_city_name));
	            holder.setmRbSel((RadioButton) convertView.findViewById(R.id.rb_item_select));
                // Every row uses the same layout, so hiding the radio button once at inflation
                // keeps it hidden after recycling.
                holder.getmRbSel().setVisibility(View.GONE);
	            holder.setmItemTag((TextView) convertView.findViewById(R.id.item_city_tag));
	            convertView.setTag(holder);
	        } else {
	        	@SuppressWarnings("unused")
				ViewHolder holder = (ViewHolder) convertView.getTag();
	        }
	        int positionForSection = getPositionForSection(section);
	        
	        // Visibility is set on every bind because a recycled row may have been a section's
	        // first row.
	        TextView mHeaderText = (TextView) convertView.findViewById(R.id.item_city_tag);
	        if (position == positionForSection) {
	        	mHeaderText.setVisibility(View.VISIBLE);
	        	mHeaderText.setText(citiesSections.get(section));
	        } else {
	        	mHeaderText.setVisibility(View.GONE);
	        }
	        
	        TextView textView = (TextView)convertView.findViewById(R.id.item_city_name);
            textView.setText(aStrCities[position]);
            
        return convertView;
	}
	
	@Override
	public int getPinnedHeaderState(int position) {
		int realPosition = position;
		// Returns 0 (no pinned header) for a negative position or one equal to mLocationPosition.
		// Any other position clears mLocationPosition.
		if (realPosition < 0 || (mLocationPosition != -1 && mLocationPosition == realPosition)
				) {
			return 0;
		}
		
        mLocationPosition  = -1;
        int section = getSectionForPosition(realPosition);
        int nextSectionPosition = getPositionForSection(section + 1);
        // the last item of a section pushes the pinned header up
        if (nextSectionPosition != -1 && realPosition == nextSectionPosition - 1) {
            return 2;
        }
        return 1;
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		int realPosition = position;
		int section = getSectionForPosition(realPosition);
		// getSections rebuilds the label array from citiesSections on each call.
		String strTag = (String)getSections()[section];
		TextView tv = (TextView)header.findViewById(R.id.item_currect_tag);
		tv.setText(strTag);
	}

	@Override
	public Object[] getSections() {
		return citiesSections.toArray();
	}

	@Override
	public int getSectionForPosition(int position) {
		 if (position < 0 || position >= getCount()) {
	            return -1;
	        }
		 
		// 位于头部的字母
	        int index = Arrays.binarySearch(citiesPositions, position);
	        // With starts {0,5,12}, position 5 is found at index 1. Position 7 is not found:
	        // binarySearch returns -(2)-1 = -3, and -(-3)-2 = 1, which is the section whose start
	        // precedes it.
	        return index >= 0 ? index : -index - 2;
       }

	@Override
	public int getPositionForSection(int section) {
		if (section < 0 || section >= citiesSections.size()) {
			return -1;
		}
		return citiesPositions[section];
	}

	private class ViewHolder {
		private TextView mItemCity = null;
		private RadioButton mRbSel = null;
		private TextView mItemTag = null;
		public TextView getmItemCity() {
			return mItemCity;
		}

		public void setmItemCity(TextView mItemCity) {
			this.mItemCity = mItemCity;
		}

		public final RadioButton getmRbSel() {
			return mRbSel;
		}

		public final void setmRbSel(RadioButton mRbSel) {
			this.mRbSel = mRbSel;
		}

		public TextView getmItemTag() {
			return mItemTag;
		}

		public void setmItemTag(TextView mItemTag) {
			this.mItemTag = mItemTag;
		}
		
	}
	/**
	 * Linear scan returning the first city whose upper-cased spelling begins with the character
	 * code sectionIndex (for example 66 for 'B'). Returns -1 when no name matches.
	 */
	public int getPositionForSectionNew(int sectionIndex) {

		for (int i = 0; i < aStrCities.length; i++) {
			String sortStr = characterParser.getSelling(aStrCities[i]).toUpperCase();
			int section = sortStr.charAt(0);
			if (sectionIndex == section) {
				return i;
			}
		}
		return -1;
	
}
}
