/*
 * Opens the member record search for the dialog and user ids carried in its intent. A missing or
 * zero id finishes the activity at once, because the fragment queries with both ids.
 */
package org.sydetix.business.search;

import android.os.Bundle;

import butterknife.ButterKnife;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;

public class ChatMemberRecordSearchActivity extends BaseActivity {

  private long dialogId;
  private long userId;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_chat_member_record_search);

    ButterKnife.bind(this);

    dialogId = getIntent().getLongExtra("dialogId", 0);
    userId = getIntent().getLongExtra("userId", 0);
    if (dialogId == 0 || userId == 0) {
      finish();
      return;
    }

    showFragment(R.id.content, ChatMemberRecordSearchFragment.newInstance(dialogId, userId),
        ChatMemberRecordSearchFragment.TAG);
  }
}
