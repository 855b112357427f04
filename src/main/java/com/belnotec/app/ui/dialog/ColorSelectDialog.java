/*
 * Shows a list of color names and, after closing itself, reports the tapped row's position and id
 * through an onColorItenClickListener.
 */
package com.belnotec.app.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseDialog;

public class ColorSelectDialog extends BaseDialog {

	public interface onColorItenClickListener {
		void onItemClick(ColorSelectDialog parent, int position, long id);
	}

	/**
	 * Starts as a listener that does nothing, so taps made before setOnColorItenClickListener only
	 * dismiss the dialog.
	 */
	private onColorItenClickListener listener = new onColorItenClickListener() {
		public void onItemClick(ColorSelectDialog parent, int position,
				long id) {
		}
	};

	private String[] colors;

	/**
	 * This constructor builds no content; the list appears only after setColors is called.
	 */
	public ColorSelectDialog(Context context) {
		super(context);
	}

	public ColorSelectDialog(Context context,String[] colors) {
		this(context);
		this.colors=colors;
		init();
	}

	private void init() {
		ListView listVeiw = (ListView) getLayoutInflater().inflate(
				R.layout.listview_color, null);
		listVeiw.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				// The dialog is dismissed before the listener runs, so the listener finds it
				// already closed.
				dismiss();
				listener.onItemClick(ColorSelectDialog.this, position, id);

			}
		});
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
				R.layout.item_color_list, R.id.colorText, colors);
		listVeiw.setAdapter(adapter);
		// The list is 360 pixels wide and as tall as its rows.
		setContentView(listVeiw, new ViewGroup.LayoutParams(360,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}
	public void setColors(String [] colors) {
		this.colors = colors;
		// Rebuilds the whole list and replaces the content view on each call.
		init();
	}

	public void setOnColorItenClickListener(
			onColorItenClickListener listener) {
		this.listener = listener;
	}

}
