/*
 * Lets the user pick a city, either by typing into an auto-complete field or by tapping an entry
 * in a sectioned list with a letter side bar. Either pick stores the name in shared preferences
 * under CITY_NAME and finishes the activity. The stored name, or a fixed default when none is
 * saved, is placed first in the list data. The list data is built by initCitiesData before the
 * list adapter is created, because the adapter receives datas and mSections at construction.
 */
package com.belnotec.app.ui.home;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.belnotec.app.adapter.CityShowListAdapter;
import com.belnotec.app.manage.ActivityManager;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.view.HeaderView;
import com.belnotec.app.ui.view.SideBar;
import com.belnotec.app.ui.view.TrasHistoryListview;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LocationSelectActivity extends BaseActivity
{
	public static final String CITY_NAME = "strCityName" ;
	
	private AutoCompleteTextView mInputCityName = null ;
	private TrasHistoryListview mCityName = null ;
	private String[] aStrCities = null ;
	private ArrayAdapter<String> citiesAdapter ;
	private String[] datas = null ;

	private List<String> mSections ;
	/**
	 * Passed unchanged to the list adapter together with the section tags from resources.
	 */
	private int[] mPositions = {0, 1, 9, 15, 31, 48, 58, 60, 67, 76, 103, 124, 127, 152, 158, 168, 176, 186, 187, 215, 228, 241, 257, 279};
	private CityShowListAdapter cityShowListAdapter ;
	private TextView mDialog;
	private SideBar mSideBar;
	private String strCityName = null ;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Android requires the window feature request before setContentView, so this order must
		// stay.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.location_select);
		ActivityManager.getInstance_2().addActivity(this) ;
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onHeadClick(int position) {
	}
	
	@Override
	protected void FirstInitViews() {
		initHeaderView(R.id.location_tab_title_view, this) ;
		mInputCityName = (AutoCompleteTextView)findViewById(R.id.location_input_city) ;
		mCityName = (TrasHistoryListview)findViewById(R.id.location_city_group_listView) ;
		mDialog = (TextView)findViewById(R.id.location_city_dialog);
		mSideBar = (SideBar)findViewById(R.id.location_city_sidrbar);
	}

	@Override
	protected void SecondInitEvents() {
		getHead().setStytle(HeaderView.HeaderStyle.DEFAULT_TITLE, "切换城市");
		// This array feeds the auto-complete suggestions and also forms the tail of the list data.
		aStrCities = getResources().getStringArray(R.array.cities_name_array) ;
		
		//定位搜索城市
		citiesAdapter = new ArrayAdapter<String>(this, R.layout.item_city_dropdown, aStrCities) ;
		mInputCityName.setAdapter(citiesAdapter) ;
		mInputCityName.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked suggestion row is cast to TextView, so the dropdown item layout must
				// be a plain TextView.
				strCityName = ((TextView)view).getText().toString() ;
				getBBApplication().setSharedPreferencesValue(CITY_NAME, strCityName) ;
				finish() ;
			}
		})  ;
		
		//城市集合
		strCityName = getBBApplication().getSharedPreferencesValue(CITY_NAME) ;
		// A missing or empty stored value falls back to the default name, so initCitiesData always
		// gets a non-null first entry.
		if (("".equals(strCityName)) || (strCityName == null)) {
			strCityName = "南京市" ;
		}
		initCitiesData(strCityName) ;
		cityShowListAdapter = new CityShowListAdapter(getBBApplication(), this, datas, mSections, mPositions);
		mCityName.setAdapter(cityShowListAdapter) ;
		
		mSideBar.setTextView(mDialog);
		mSideBar.setOnTouchingLetterChangedListener(
				new SideBar.OnTouchingLetterChangedListener() {
					@Override
					public void onTouchingLetterChanged(String s) {
						// Only the first character of the touched letter is used, and -1 from the
						// adapter means no matching section, so the list does not scroll.
						int position = cityShowListAdapter.getPositionForSectionNew(s.charAt(0));
						if(position != -1){
							mCityName.setSelection(position);
						}
					}
				});
		mCityName.setPinnedHeaderView(getLayoutInflater().inflate(R.layout.item_location_cover_header, mCityName, false));
		mCityName.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes datas directly; index 0 is the current city, so tapping it
				// saves the same name again.
				strCityName = datas[position] ;
				getBBApplication().setSharedPreferencesValue(CITY_NAME, strCityName) ;
				finish() ;
			}
		});
	}

	@Override
	protected void ThirdInitAction() {
		
	}
	
	private void initCitiesData(String strLocatinoCityName){
		List<String> mLCities = new ArrayList<String>();
		// The list is built in order: current city, then the hCities array, then the full cities
		// array. For example, 1 current city plus 10 and 300 entries gives 311 items.
		mLCities.add(strLocatinoCityName);
		mLCities.addAll(Arrays.asList(getResources().getStringArray(R.array.hCities_name_array)));
		mLCities.addAll(Arrays.asList(getResources().getStringArray(R.array.cities_name_array)));
		datas = new String[mLCities.size()] ;
		mLCities.toArray(datas) ;
		// Arrays.asList gives a fixed-size list backed by the resource array, so sections cannot
		// be added or removed later.
		mSections = Arrays.asList(getResources().getStringArray(R.array.cities_tags)) ;
	}
}
