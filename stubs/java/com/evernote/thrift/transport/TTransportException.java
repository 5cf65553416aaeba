// Stand-in for the Evernote API's TTransportException (stubs/): the note store could not be reached.
package com.evernote.thrift.transport;

public class TTransportException extends Exception {
    public TTransportException(String message) {
        super(message);
    }
}
