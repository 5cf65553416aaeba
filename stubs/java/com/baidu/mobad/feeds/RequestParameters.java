// Stand-in for Baidu Mobads' feed RequestParameters (stubs/): the options of a feed request (keywords, image
// size, ad count and type, wanted assets, download confirmation). The stand-in answers every request with
// "no ad", so the options are taken and not kept.
package com.baidu.mobad.feeds;

import java.util.EnumSet;

public final class RequestParameters {

    /** The parts of a native ad a request asks for. */
    public enum NativeAdAsset {
        TITLE, DESC, ICON_IMAGE, MAIN_IMAGE
    }

    private RequestParameters() {
    }

    public static class Builder {

        public Builder keywords(String keywords) {
            return this;
        }

        public Builder setWidth(int width) {
            return this;
        }

        public Builder setHeight(int height) {
            return this;
        }

        public Builder setAdsCount(int count) {
            return this;
        }

        public Builder setAdsType(int type) {
            return this;
        }

        public Builder desiredAssets(EnumSet<NativeAdAsset> assets) {
            return this;
        }

        public Builder confirmDownloading(boolean confirm) {
            return this;
        }

        public Builder downloadAppConfirmPolicy(int policy) {
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters();
        }
    }
}
