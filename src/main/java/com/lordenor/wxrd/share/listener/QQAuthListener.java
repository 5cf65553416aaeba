/*
 * Adapts the QQ SDK's IUiListener callbacks to a wrapped AuthListener. A response counts as
 * success only if it is a JSONObject whose "ret" field is the integer 0. Every other outcome,
 * including a null response or an SDK error, becomes onFail. Cancellation is the only case that
 * passes canceled = true. A null wrapped listener is allowed, and each callback then just returns
 * without doing anything.
 */
package com.lordenor.wxrd.share.listener;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class QQAuthListener implements IUiListener {
    /**
     * Raw AuthListener, so on success the JSONObject response is passed as the unchecked T. It can
     * be null or swapped through the setter, which is why each callback checks it first.
     */
    private AuthListener mListener;

    public QQAuthListener(AuthListener listener) {
        mListener = listener;
    }

    public AuthListener getmListener() {
        return mListener;
    }

    public void setmListener(AuthListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public void onComplete(Object o) {
        // A null response from the SDK is reported as a plain failure: not cancelled and with no
        // exception.
        if (o == null) {
            if (mListener != null) {
                mListener.onFail(false, null);
            }
            return;
        } else if (o instanceof JSONObject) {
            JSONObject response = (JSONObject) o;
            try {
                // getInt throws JSONException if "ret" is absent or not numeric. The empty catch
                // then falls through to the shared onFail below, so a malformed reply fails the
                // same way as a nonzero ret.
                if (response.getInt("ret") == 0) {
                    if (mListener != null) {
                        mListener.onComplete(response);
                    }
                    return;
                }
            } catch (JSONException e) {
            }
        }
        // Reached for a non-JSONObject response, a nonzero ret, or a JSON parse error.
        if (mListener != null) {
            mListener.onFail(false, null);
        }
    }

    @Override
    public void onError(UiError uiError) {
        if (mListener != null) {
            // The UiError's contents are not forwarded. The listener only receives a fresh
            // Exception with no message, which marks the failure as an error rather than a cancel.
            mListener.onFail(false, new Exception());
        }
    }

    @Override
    public void onCancel() {
        if (mListener != null) {
            mListener.onFail(true, null);
        }
    }
}
