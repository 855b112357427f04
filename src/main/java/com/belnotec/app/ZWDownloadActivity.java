/*
 * Builds the list of files to transfer from the materials held in the application's
 * mInfoCarryEntity and shows it in a ListView through ZWDownloadAdapter. Each material adds one
 * entry for its filename and, when Utility.isData accepts its logo, a second entry for the logo.
 * When the "all" extra is true, each entry is checked with TransferEngine.fileExist. Found files
 * raise count, and missing names are collected in sb, which the second button shows as a toast.
 * Otherwise entries are listed unchecked and only the total label is set.
 */
package com.belnotec.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.belnotec.app.entity.MaterialEntity;
import com.belnotec.app.transfer.TransferEngine;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseApplication;
import com.belnotec.app.utils.Utility;

import java.util.ArrayList;
import java.util.List;

public class ZWDownloadActivity extends Activity implements AdapterView.OnItemClickListener{

	private ListView lv_download;
	private ZWDownloadAdapter adapter;
	private Button btn_down_count1,btn_down_count2;
	/**
	 * Entries are kept in build order, so a material's logo entry always sits directly after its
	 * file entry.
	 */
	private List<ZWDownloadEntity>zwDownloadEntities = new ArrayList<ZWDownloadEntity>();
	private TransferEngine mTransferEngine;
	/**
	 * Holds the "all" extra read in onCreate and picks the checking or non-checking branch.
	 */
	private boolean isTrue = false;
	/**
	 * Counts entries whose file TransferEngine reports as present, and only grows in the checking
	 * branch; for example, 5 entries with 3 present gives 3.
	 */
	private int count = 0;
	/**
	 * Missing names, each prefixed with "+": missing files a and b give "+a+b". It stays empty
	 * when every file is present or when no check ran.
	 */
	private StringBuffer sb = new StringBuffer();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zw_download);
		lv_download = (ListView)findViewById(R.id.lv_download);
		btn_down_count1 = (Button)findViewById(R.id.btn_down_count1);
		btn_down_count2 = (Button)findViewById(R.id.btn_down_count2);
		btn_down_count2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Toast.makeText(BaseApplication.getInstance(), sb.toString(), Toast.LENGTH_LONG).show();
			}
		});

		mTransferEngine = TransferEngine.getInstance();
		lv_download.setOnItemClickListener(this);
		isTrue = getIntent().getExtras().getBoolean("all");
		// With no carry entity, or with null materials, no adapter is set, so the list stays empty
		// and both buttons keep their layout text.
		if(BaseApplication.getInstance().mInfoCarryEntity!=null){
			List<MaterialEntity> materials = BaseApplication.getInstance().mInfoCarryEntity.getMaterials();
			if(materials!=null){
				
				if(isTrue){
					for(int i=0;i<materials.size();i++){
						ZWDownloadEntity entity = new ZWDownloadEntity();
							entity.setFilename(materials.get(i).getFilename());
							// This local shadows the field isTrue, so the field keeps the extra's
							// value for the rest of the loop.
							boolean isTrue = mTransferEngine.fileExist(materials.get(i).getFilename());
							if(isTrue){
								count++;
								entity.setIsTrue(true);
							}else{
								sb.append("+"+materials.get(i).getFilename());
								entity.setIsTrue(false);
							}
							
							zwDownloadEntities.add(entity);
							if(Utility.isData(materials.get(i).getLogo())){
								entity = new ZWDownloadEntity();
								entity.setFilename(materials.get(i).getLogo());
								
								boolean isTrue1 = mTransferEngine.fileExist(materials.get(i).getLogo());
								if(isTrue1){
									count++;
									entity.setIsTrue(true);
								}else{
									sb.append("+"+materials.get(i).getLogo());
									entity.setIsTrue(false);
								}
								zwDownloadEntities.add(entity);
							}
					}
					// The total counts logo entries too: 3 materials, two of them with logos, give
					// 5.
					btn_down_count1.setText("总共要下载" + zwDownloadEntities.size() + "个");
					btn_down_count2.setText("下载完成了" + count + "个");
				}else{
					for(int i=0;i<materials.size();i++){
						ZWDownloadEntity entity = new ZWDownloadEntity();
							entity.setFilename(materials.get(i).getFilename());
							zwDownloadEntities.add(entity);
							if(Utility.isData(materials.get(i).getLogo())){
								ZWDownloadEntity entity1 = new ZWDownloadEntity();
								entity1.setFilename(materials.get(i).getLogo());
								zwDownloadEntities.add(entity1);
							}
					}
					btn_down_count1.setText("总共要下载" + zwDownloadEntities.size() + "个");
				}
				// An adapter is attached even when materials is empty, giving an empty list with a
				// total of 0.
				adapter = new ZWDownloadAdapter(ZWDownloadActivity.this, zwDownloadEntities);
				lv_download.setAdapter(adapter);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}
}
