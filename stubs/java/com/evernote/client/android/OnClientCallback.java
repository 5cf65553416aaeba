// Stand-in for the Evernote SDK's OnClientCallback (stubs/): the outcome of a note store call.
package com.evernote.client.android;

public interface OnClientCallback<T> {
    void onSuccess(T data);

    void onException(Exception exception);
}
