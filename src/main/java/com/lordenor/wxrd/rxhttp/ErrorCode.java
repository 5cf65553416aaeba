/*
 * Selects which messages to toast and which actions to run for a failed request, chosen by the
 * failure's HttpException code. A Builder creates its own ErrorCode and fills its two maps through
 * chained addInfo and addAction calls. check() then reads those maps against the captured code.
 * The ErrorCode instance is only reached through its Builder, so a mapping must be added before
 * check() to take effect.
 */
package com.lordenor.wxrd.rxhttp;

import com.lordenor.wxrd.util.RunUtils;
import com.lordenor.wxrd.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ErrorCode {

    /**
     * defaultInfo is toasted when no mapping matches; noNetWorkInfo stays 0 unless the
     * four-argument Builder sets it.
     */
    private int defaultInfo, noNetWorkInfo;
    /**
     * Maps each info value passed to ToastUtils.showToast to the error codes that trigger it.
     */
    private HashMap<Integer, ArrayList<Integer>> infos;
    /**
     * Keyed by the Runnable itself, so registering the same instance again extends its existing
     * code list.
     */
    private HashMap<Runnable, ArrayList<Integer>> actions;

    public ErrorCode(int defaultInfo) {
        this.defaultInfo = defaultInfo;
        infos = new HashMap<>();
        actions = new HashMap<>();
    }

    public static class Builder {
        private int code;
        private ErrorCode errorCode;
        private boolean noNetWork;

        /**
         * Leaves noNetWork false and noNetWorkInfo 0. A throwable that is not an HttpException
         * leaves code at its default 0, which equals REQUEST_FAIL.
         */
        public Builder(int defaultInfo, Throwable throwable) {
            errorCode = new ErrorCode(defaultInfo);
            if (throwable != null && throwable instanceof HttpException) {
                this.code = ((HttpException) throwable).code;
            }
        }

        public Builder(int defaultInfo, int noNetWorkInfo, boolean noNetWork, Throwable throwable) {
            errorCode = new ErrorCode(defaultInfo);
            this.noNetWork = noNetWork;
            errorCode.noNetWorkInfo = noNetWorkInfo;
            if (throwable != null && throwable instanceof HttpException) {
                this.code = ((HttpException) throwable).code;
            }
        }

        /**
         * Repeated calls with the same info append to one list, so addInfo(A, 1).addInfo(A, 4)
         * makes A match codes 1 and 4.
         */
        public Builder addInfo(int info, int... errors) {
            ArrayList<Integer> errorList = errorCode.infos.get(info);
            if (errorList == null) {
                errorList = new ArrayList<>();
                errorCode.infos.put(info, errorList);
            }
            if (errors != null) {
                for (int i = 0; i < errors.length; i++) {
                    errorList.add(errors[i]);
                }
            }
            return this;
        }

        public Builder addAction(Runnable action, int... errors) {
            ArrayList<Integer> errorList = errorCode.actions.get(action);
            if (errorList == null) {
                errorList = new ArrayList<>();
                errorCode.actions.put(action, errorList);
            }
            if (errors != null) {
                for (int i = 0; i < errors.length; i++) {
                    errorList.add(errors[i]);
                }
            }
            return this;
        }

        /**
         * With network, every matching info is toasted, so addInfo(A, 1, 4).addInfo(B, 4) toasts
         * both A and B for code 4. The order follows HashMap iteration and is unspecified. Code 2
         * matches neither, so defaultInfo is toasted. Matching actions run after all toasts.
         */
        public void check() {
            if (!noNetWork) {
                boolean hasSelect = false;

                for (Map.Entry<Integer, ArrayList<Integer>> itemEntry : errorCode.infos.entrySet()) {
                    ArrayList<Integer> errorList = itemEntry.getValue();
                    Integer info = itemEntry.getKey();
                    if (errorList != null && errorList.contains(code)) {
                        hasSelect = true;
                        ToastUtils.showToast(info.intValue());
                    }
                }

                if (!hasSelect) {
                    ToastUtils.showToast(errorCode.defaultInfo);
                }

                for (Map.Entry<Runnable, ArrayList<Integer>> actionEntry : errorCode.actions.entrySet()) {
                    ArrayList<Integer> errorList = actionEntry.getValue();
                    Runnable action = actionEntry.getKey();
                    if (errorList != null && errorList.contains(code) && action != null) {
                        RunUtils.runSafely(action);
                    }
                }
            } else {
                // Without network, no actions run and nothing is shown unless a non-zero
                // noNetWorkInfo was given.
                if (errorCode.noNetWorkInfo != 0) {
                    ToastUtils.showToast(errorCode.noNetWorkInfo);
                }
            }
        }
    }
}
