/*
 * Lists the given strings in a single-choice dialog and closes it on the first tap, keeping the
 * tapped row's text for the caller to read through getSelectText after dismissal.
 */
package com.belnotec.app.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseDialog;

import java.util.List;

public class RadioSelectDialog extends BaseDialog {

    private Context mcontext = null;

    private ListView mLvData = null;

    private String mStrPhone = null;

    public RadioSelectDialog(Context context, List<String> strLPhones) {
        super(context);
        mcontext = context;
        setDialogContentView(R.layout.common_listview);
        mLvData = (ListView) findViewById(R.id.lv_common_listview);
        initListView(strLPhones);
    }
    
    /**
     * Returns null until a row has been tapped, including when the dialog was closed without a
     * choice.
     */
    public String getSelectText() {
        return mStrPhone;
    }

    private void initListView(List<String> data) {
        String[] arrStr = new String[data.size()];
        data.toArray(arrStr);
        ArrayAdapter<String> phonesAdapter = new ArrayAdapter<String>(mcontext,
                R.layout.item_select_phoneno, arrStr);
        mLvData.setAdapter(phonesAdapter);
        mLvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // The cast needs R.layout.item_select_phoneno to have a TextView as its root,
                // because the text is read from the row view rather than from the list.
                TextView checkedTextView = (TextView)view;
                mStrPhone = checkedTextView.getText().toString();
                dismiss();
            }  
        });
    }
    
}
