/*
 * Holds how long a Crouton stays visible: 3000 ms unless set through the Builder. The Builder
 * edits and returns one shared instance, so a later setDuration call also changes a Configuration
 * already built.
 */
package com.lordenor.wxrd.widget.crouton;

/**
 * 提示条的显示时长(毫秒)。
 */
public class Configuration {
    int durationInMilliseconds = 3000;

    public static class Builder {
        private final Configuration configuration = new Configuration();

        public Builder setDuration(int duration) {
            configuration.durationInMilliseconds = duration;
            return this;
        }

        public Configuration build() {
            return configuration;
        }
    }
}
