/*
 * Screen for editing the nickname. The header's add button, labelled save, returns the trimmed
 * text to the caller with result code 99 under the extra "nick".
 */
package com.belnotec.app.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;

import com.belnotec.app.manage.ActivityManager;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.base.BaseActivity;
import com.belnotec.app.ui.view.HeaderView;
import com.belnotec.app.ui.view.InputEditText;
import com.belnotec.app.utils.Utility;

public class ChangeNickActivity extends BaseActivity{

    private InputEditText mETnickName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.nick_name_change);
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance_2().addActivity(this);

    }

    /**
     * Only a click on R.id.tv_text saves. Text that Utility.isPhoneNo accepts is returned without
     * any length check. Any other text is rejected with a toast when it is longer than 10
     * characters, so a 10-character nickname passes and an 11-character one does not.
     */
    @Override
    public void onHeadClick(int id) {
        getHead();
        if(id == R.id.tv_text){
            String nick = mETnickName.getText().toString().trim();
            if(Utility.isPhoneNo(nick)){
                Intent i = new Intent();
                i.putExtra("nick",nick);
                setResult(99,i);
                finish();
            }else{

                if(nick.length()>10){
                    showCustomToast("超出长度限制");
                }else{
                    Intent i = new Intent();
                    i.putExtra("nick",nick);
                    setResult(99,i);
                    finish();
                }
            }



        }
    }

    @Override
    protected void FirstInitViews() {
        initHeaderView(R.id.nickname_change_title_view, this);
        mETnickName = (InputEditText)findViewById(R.id.et_changenickname);
        mETnickName.setType(8);
        mETnickName.setTagAndHint("", "最多设置10个汉字");

        // The emoji and DanYinHao filters from Utility restrict what can be typed. The
        // 10-character limit itself is enforced in onHeadClick, not by a filter.
        mETnickName.setFilters(new InputFilter[]{Utility.getEmojiFilter(),Utility.getDanYinHaoInputFilter()});

    }

    @Override
    protected void SecondInitEvents() {
        getHead().setStytle(HeaderView.HeaderStyle.BACK_TITLE_ADD, "更改昵称");
        getHead().setAddButtonText("保存");
    }

    @Override
    protected void ThirdInitAction() {

    }
}
