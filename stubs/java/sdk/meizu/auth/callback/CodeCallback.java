// Stand-in for the Meizu (Flyme) account SDK's CodeCallback (stubs/): receives a sign-in's auth code.
package sdk.meizu.auth.callback;

import sdk.meizu.auth.OAuthError;

public abstract class CodeCallback {
    public abstract void onGetCode(String code);

    public abstract void onError(OAuthError error);
}
