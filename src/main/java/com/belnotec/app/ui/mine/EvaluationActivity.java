/*
 * Evaluation screen that registers with ActivityManager and sets up a HeaderView titled from
 * R.string.strEvaluation, with this activity as its click listener. It also looks up the input
 * field and the commit button.
 */
package com.belnotec.app.ui.mine;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.belnotec.app.manage.ActivityManager;
import com.belnotec.app.ui.R;
import com.belnotec.app.ui.view.HeaderView;

public class EvaluationActivity extends Activity implements HeaderView.OnHeadClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉窗口标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.user_evaluation);

        ActivityManager.getInstance_2().addActivity(this);

        EditText text;
        Button mCommitBt;
        HeaderView mTitleBar = (HeaderView) findViewById(R.id.user_evaluate_title);
        mTitleBar.init(this);
        mTitleBar.setStytle(HeaderView.HeaderStyle.DEFAULT_TITLE, getResources().getString(R.string.strEvaluation));
        mTitleBar.setOnHeadClickListener(this);
        text = (EditText) findViewById(R.id.user_evaluate_input);
        mCommitBt = (Button) findViewById(R.id.user_evaluate_commit);
        mCommitBt.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public void onHeadClick(int id) {

    }

}
