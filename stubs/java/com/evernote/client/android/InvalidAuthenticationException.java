// Stand-in for the Evernote SDK's InvalidAuthenticationException (stubs/): no signed-in session.
package com.evernote.client.android;

public class InvalidAuthenticationException extends Exception {
    public InvalidAuthenticationException(String message) {
        super(message);
    }
}
