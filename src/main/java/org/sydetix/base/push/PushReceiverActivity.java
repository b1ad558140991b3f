/*
 * Opened by a tap on a push notification. It reads a dialog id from the launch intent, broadcasts
 * it under the "xianliao.push.dispatch" action that LocalPushReceiver listens for, and finishes at
 * once without showing anything.
 */
package org.sydetix.base.push;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import org.sydetix.base.core.BaseActivity;

/**
 * 点击推送通知时激活的Activity，解析出dialogId后广播给LocalPushReceiver
 */
public class PushReceiverActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleLaunchIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleLaunchIntent(intent);
    }

    /**
     * A data URI takes precedence: when one is present, only its "dialogId" query parameter is
     * read and extras are ignored. Without a URI, the "dialogId" long extra is used.
     */
    private void handleLaunchIntent(Intent intent) {
        long dialogId = 0;
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                String destId = uri.getQueryParameter("dialogId");
                // Only all-digit values are parsed: "123" gives 123, while "-5" or "12a" leave the
                // id at 0.
                if (!TextUtils.isEmpty(destId) && destId.matches("[0-9]+")) {
                    dialogId =  Long.valueOf(destId);
                }
            } else {
                Bundle extraData = intent.getExtras();
                if(extraData != null){
                    dialogId = extraData.getLong("dialogId", 0);
                }
            }
        }
        // The broadcast is sent even when the id stays 0, and the receiver then opens
        // LaunchActivity instead of a chat.
        Intent localPushIntent = new Intent("xianliao.push.dispatch");
        localPushIntent.putExtra("dialogId", dialogId);
        sendBroadcast(localPushIntent);
        finish();
    }
}
