/*
 * Shows the phone numbers of the given member entities as a tappable list and closes on the first
 * tap, recording the tapped position. Rows are built in list order with no filtering, so the
 * position from getSelectPosition indexes straight back into the list the caller passed in.
 */
package com.belnotec.app.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belnotec.app.entity.CommerceColiMemberEntity;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseDialog;

import java.util.List;

public class SelectContactsDialog extends BaseDialog {
    
    private Context mcontext = null;

    private ListView mLvData = null;
    
    /**
     * Stays -1 when the dialog is dismissed or cancelled with no row picked.
     */
    private int index = -1;

    public SelectContactsDialog(Context context, List<CommerceColiMemberEntity> strLPhones) {
        super(context);
        mcontext = context;
        setDialogContentView(R.layout.common_listview);
        mLvData = (ListView) findViewById(R.id.lv_common_listview);
        initListView(strLPhones);
    }
    
    public int getSelectPosition() {
        return index;
    }

    private void initListView(List<CommerceColiMemberEntity> data) {
        // A null list leaves the list view without an adapter, so nothing can be tapped and the
        // position stays -1.
        if (data != null) {
            String[] arrStr = new String[data.size()];
            for(int i=0; i < data.size(); i++) {
                arrStr[i] = data.get(i).getPhone();
            }
            ArrayAdapter<String> phonesAdapter = new ArrayAdapter<String>(mcontext, 
                    R.layout.item_select_phoneno, arrStr);
            mLvData.setAdapter(phonesAdapter);
            mLvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                        long id) {
                    // Set before dismiss, so anything reacting to the dismissal and reading
                    // getSelectPosition already sees the new value.
                    index = position;
                    dismiss();
                }  
            });
        }
        
    }
}
