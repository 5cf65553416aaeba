// Stand-in for the Meizu (Flyme) account SDK's MzAuthenticator (stubs/). It answers as Flyme does
// for a user who approves: a fresh auth code on the main thread; without a client id, an error.
package sdk.meizu.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.UUID;

import sdk.meizu.auth.callback.CodeCallback;

public class MzAuthenticator {
    private final String clientId;
    private final String redirectUrl;

    public MzAuthenticator(String clientId, String redirectUrl) {
        this.clientId = clientId;
        this.redirectUrl = redirectUrl;
    }

    public void requestCodeAuth(Activity activity, String scope, final CodeCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        if (TextUtils.isEmpty(clientId) || TextUtils.isEmpty(redirectUrl)) {
            main.post(() -> callback.onError(new OAuthError("invalid_client")));
            return;
        }
        // No Flyme sign-in screen opens, unlike the real SDK; activity and scope are ignored.
        final String code = "mz" + UUID.randomUUID().toString().replace("-", "");
        main.post(() -> callback.onGetCode(code));
    }
}
