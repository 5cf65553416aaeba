/*
 * Integer constants naming ad kinds: information-list ads are 1 and splash ads are 2.
 */
package com.lordenor.wxrd.bean;

public interface AdType {
    int INFORMATION_LIST = 1;
    int SPLASH_AD = 2;//"开屏广告"
}
