// Stand-in for Xiaomi push's MiPushClient (stubs/): keeps the registration, aliases and user
// accounts the app sets, as the push service would for this device. Nothing is pushed.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

public final class MiPushClient {
    private static String appId;
    private static final Set<String> ALIASES = new LinkedHashSet<>();
    private static final Set<String> ACCOUNTS = new LinkedHashSet<>();

    private MiPushClient() {
    }

    public static synchronized void registerPush(Context context, String id, String appKey) {
        // Only records the id here, while the Xiaomi SDK registers with its push service and
        // reports the result to the app's receiver.
        appId = id;
    }

    /** Ends push for this device: the registration, aliases and accounts go. */
    public static synchronized void unregisterPush(Context context) {
        appId = null;
        ALIASES.clear();
        ACCOUNTS.clear();
    }

    public static synchronized void setAlias(Context context, String alias, String category) {
        if (alias != null && !alias.isEmpty()) ALIASES.add(alias);
    }

    public static synchronized void unsetAlias(Context context, String alias, String category) {
        ALIASES.remove(alias);
    }

    public static synchronized void setUserAccount(Context context, String userAccount, String category) {
        if (userAccount != null && !userAccount.isEmpty()) ACCOUNTS.add(userAccount);
    }

    public static synchronized void unsetUserAccount(Context context, String userAccount, String category) {
        ACCOUNTS.remove(userAccount);
    }

}
