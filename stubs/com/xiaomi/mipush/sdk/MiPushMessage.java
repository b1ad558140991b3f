// Stand-in for Xiaomi MiPush's com.xiaomi.mipush.sdk.MiPushMessage: a pushed message.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {
    private final String content;
    private final String description;

    public MiPushMessage(String content, String description) {
        this.content = content;
        this.description = description;
    }

    public String getContent() {
        return content;
    }

    /** The text shown in the notification. */
    public String getDescription() {
        return description;
    }
}
