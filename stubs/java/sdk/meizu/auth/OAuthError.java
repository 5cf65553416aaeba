// Stand-in for the Meizu (Flyme) account SDK's OAuthError (stubs/): why a sign-in failed.
package sdk.meizu.auth;

public class OAuthError {
    private final String error;

    public OAuthError(String error) {
        this.error = error;
    }

    public String getError() {
        return error;
    }
}
