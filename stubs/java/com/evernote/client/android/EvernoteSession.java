// Stand-in for the Evernote SDK's EvernoteSession (stubs/): one app's Evernote sign-in. It answers
// as Evernote does for a user who approves: authenticate signs in; notes are then kept in it.
package com.evernote.client.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evernote.edam.type.Note;
import com.evernote.thrift.transport.TTransportException;

import java.util.ArrayList;
import java.util.List;

public class EvernoteSession {
    public enum EvernoteService {
        SANDBOX, PRODUCTION
    }

    private static EvernoteSession instance;
    private final List<Note> notes = new ArrayList<>();
    private final String consumerKey;
    private boolean loggedIn;

    private EvernoteSession(String consumerKey) {
        this.consumerKey = consumerKey;
    }

    public static synchronized EvernoteSession getInstance(Context context, String consumerKey,
                                                           String consumerSecret, EvernoteService service) {
        if (instance == null || !instance.consumerKey.equals(consumerKey)) instance = new EvernoteSession(consumerKey);
        return instance;
    }

    public void authenticate(Context context) {
        // Signs in at once; the real SDK first opens Evernote's OAuth login for the user to
        // approve.
        loggedIn = true;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void logOut(Context context) throws InvalidAuthenticationException {
        if (!loggedIn) throw new InvalidAuthenticationException("not signed in");
        loggedIn = false;
        notes.clear();
    }

    public ClientFactory getClientFactory() {
        return new ClientFactory();
    }

    public class ClientFactory {
        public AsyncNoteStoreClient createNoteStoreClient() throws TTransportException {
            if (!loggedIn) throw new TTransportException("not signed in");
            return new AsyncNoteStoreClient();
        }
    }

    /** Saves notes into the signed-in session and reports on the main thread. */
    public class AsyncNoteStoreClient {
        public void createNote(final Note note, final OnClientCallback<Note> callback) {
            Handler main = new Handler(Looper.getMainLooper());
            if (!loggedIn) {
                main.post(() -> callback.onException(new InvalidAuthenticationException("not signed in")));
                return;
            }
            // Kept only in memory here and cleared by logOut; the real client uploads it to
            // Evernote.
            notes.add(note);
            main.post(() -> callback.onSuccess(note));
        }
    }
}
