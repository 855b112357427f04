/*
 * Lists the bank names from a List<Bank>; when a row is tapped, it passes that row's text to the
 * DateListener and dismisses itself.
 */
package com.belnotec.app.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belnotec.app.entity.Bank;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseDialog;

import java.util.List;

public class CreditCardDialog extends BaseDialog {
	// 声明上下文
	private Context mcontext = null;
	private ListView mLvData = null;
	private String mStrBank=null;
	DateListener listener;

	public CreditCardDialog(Context context, List<Bank> strLPhones,DateListener dateListener) {
		super(context);
		mcontext = context;
		setDialogContentView(R.layout.common_listview);
		mLvData = (ListView) findViewById(R.id.lv_common_listview);
		initListView(strLPhones);
		// The listener is stored after the list is wired up, and taps reach it only after the
		// constructor returns.
		listener=dateListener;
	}

	/**
	 * data must be non-null; names are added in list order, so a row's position matches its Bank
	 * index.
	 */
	private void initListView(final List<Bank> data) {
		// 实例化ArrayAdapter 适配器
		ArrayAdapter<String> phonesAdapter = new ArrayAdapter<String>(
				mcontext, R.layout.item_select_phoneno);
		//遍历集合
		for(int i=0;i<data.size();i++){
			phonesAdapter.add(data.get(i).getBankname());
		}
		
		// 给listview对象绑定上适配器
		mLvData.setAdapter(phonesAdapter);
		//给listview对象绑定点击事件
		mLvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads the label back from the row view, which works because an ArrayAdapter
				// built from a layout alone needs that layout's root to be a TextView.
				TextView checkedTextView = (TextView) view;
				mStrBank=checkedTextView.getText().toString();
				// 将选中的值，返回给接口,供使用者使用
				listener.onReturnDate(mStrBank);
				// 关闭dialog
				dismiss();
			}
		});
	}

	public interface DateListener {
		public void onReturnDate(String mdate);
	}

}
