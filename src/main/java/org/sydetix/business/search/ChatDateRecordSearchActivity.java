/*
 * Hosts the date-based chat search screen for one dialog, taking the dialog id from the launching
 * intent and handing it to the fragment.
 */
package org.sydetix.business.search;

import android.os.Bundle;

import butterknife.ButterKnife;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;

public class ChatDateRecordSearchActivity extends BaseActivity {
    private long dialogId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_member_record_search);
        ButterKnife.bind(this);


        // A missing extra yields 0, so the activity closes before any fragment is added.
        dialogId = getIntent().getLongExtra("dialogId", 0);
        if (dialogId == 0) {
            finish();
            return;
        }

        showFragment(R.id.content, ChatDateRecordSearchFragment.newInstance(dialogId), ChatDateRecordSearchFragment.TAG);

    }
}
