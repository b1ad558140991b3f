// Stand-in for Xiaomi MiPush's com.xiaomi.mipush.sdk.MiPushMessage (vendor jar; the app calls its
// obfuscated getters): a pushed message.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {
    private final String content;
    private final String description;

    public MiPushMessage(String content, String description) {
        this.content = content;
        this.description = description;
    }

    /** getContent() */
    public String c() {
        return content;
    }

    /** getDescription(): the text shown in the notification. */
    public String i() {
        return description;
    }
}
