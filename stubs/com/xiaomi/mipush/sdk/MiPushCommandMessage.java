// Stand-in for Xiaomi MiPush's com.xiaomi.mipush.sdk.MiPushCommandMessage (vendor jar; the app
// calls its obfuscated getters): the result of a command such as "register".
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.List;

public class MiPushCommandMessage implements Serializable {
    private final String command;
    private final List<String> commandArguments;
    private final long resultCode;

    public MiPushCommandMessage(String command, List<String> commandArguments, long resultCode) {
        this.command = command;
        this.commandArguments = commandArguments;
        this.resultCode = resultCode;
    }

    /** getCommand() */
    public String a() {
        return command;
    }

    /** getCommandArguments(); for "register" the first one is the regId. */
    public List<String> b() {
        return commandArguments;
    }

    /** getResultCode(): 0 on success. */
    public long c() {
        return resultCode;
    }
}
