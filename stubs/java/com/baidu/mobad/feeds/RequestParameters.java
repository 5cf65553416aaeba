// Stand-in for Baidu Mobads' feed RequestParameters (stubs/): download confirmation options of a request.
package com.baidu.mobad.feeds;

public final class RequestParameters {
    public final boolean confirmDownloading;
    public final int downloadAppConfirmPolicy;

    private RequestParameters(Builder builder) {
        this.confirmDownloading = builder.confirmDownloading;
        this.downloadAppConfirmPolicy = builder.downloadAppConfirmPolicy;
    }

    public static class Builder {
        private boolean confirmDownloading;
        private int downloadAppConfirmPolicy;

        public Builder confirmDownloading(boolean confirm) {
            this.confirmDownloading = confirm;
            return this;
        }

        public Builder downloadAppConfirmPolicy(int policy) {
            this.downloadAppConfirmPolicy = policy;
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters(this);
        }
    }
}
