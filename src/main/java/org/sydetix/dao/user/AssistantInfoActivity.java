/*
 * Shows a fixed info screen for the in-app assistant: a localized name label and, when the local
 * contact store holds the contact with id 10000, that contact's small avatar. The toolbar home
 * button closes the screen.
 */
package org.sydetix.dao.user;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.contacts.ContactManager;
import org.sydetix.foundation.db.greendao.bean.User;
import org.telegram.messenger.AvatarLoader;
import org.telegram.messenger.LocaleController;

public class AssistantInfoActivity extends BaseActivity {
    @BindView(R.id.iv_assistant_info_avatar)
    ImageView ivAvatar;
    @BindView(R.id.tv_assistant_info_nickname)
    TextView tvNickName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assistant_info);
        ButterKnife.bind(this);
        initHeader(LocaleController.getString("Info",R.string.Info), true);
        loadAssistantInfo();
    }

    private void loadAssistantInfo() {
        StringBuilder nickName = new StringBuilder();
        // The label is the localized "Name" text, then a full-width colon, then the localized
        // assistant name.
        nickName.append(LocaleController.getString("Name",R.string.Name)).append("：").append(LocaleController.getString("AppAssistant",R.string.AppAssistant));
        tvNickName.setText(nickName.toString());
        // The avatar loads only when this contact is already stored locally; otherwise ivAvatar is
        // left untouched.
        User user = ContactManager.getInstance().findContact(10000L);
        if (user != null) {
            // ic_chat_helper is the fallback drawable passed to the loader.
            AvatarLoader.loadAvatar(ivAvatar, user.smallAvatarUrl, R.drawable.ic_chat_helper);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts as true, so the home branch reports the event as handled.
        boolean isFinish = true;
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        } else {
            isFinish = super.onOptionsItemSelected(item);
        }
        return isFinish;
    }
}
