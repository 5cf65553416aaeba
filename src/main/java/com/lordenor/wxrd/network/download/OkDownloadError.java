/*
 * Error passed to OkDownloadEnqueueListener.onError, holding a code from the constants below and a
 * text message.
 */
package com.lordenor.wxrd.network.download;

public class OkDownloadError {
    /** 同一地址已在下载中 */
    public static final int DOWNLOADING = 9;
    /**
     * NETWORK covers failed calls and non-2xx responses; FILE covers read or write errors while
     * the body is copied to disk.
     */
    public static final int NETWORK = 1;
    public static final int FILE = 2;

    private final int code;
    private final String message;

    public OkDownloadError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
