// Stand-in for OpenInstall's model.Error (stubs/): why install or wake-up data could not be had.
package com.fm.openinstall.model;

public class Error {
    public static final int CODE_NOT_FOUND = -1;
    public static final int CODE_PARSE_ERROR = -2;

    private final int errorCode;
    private final String errorMsg;

    public Error(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    @Override
    public String toString() {
        return "Error{code=" + errorCode + ", msg=" + errorMsg + "}";
    }
}
