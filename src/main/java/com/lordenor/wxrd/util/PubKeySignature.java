/*
 * Derives a short key string from the app's signing certificate, and builds a device identifier
 * string. getAppSignatureKey reads the installed package's first signature and hands its bytes to
 * extractPublicKey. That method parses them as an X.509 certificate, URL-safe Base64-encodes the
 * public key, and cuts the text down by fixed lengths and by a digit taken from appKey. Both key
 * methods return an empty string when certificate parsing fails. getDeviceUuid separately hashes
 * three telephony and settings identifiers into a UUID string.
 */
package com.lordenor.wxrd.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.UUID;

public class PubKeySignature {

    /**
     * Cut lengths applied in this order to the encoded key text by extractPublicKey.
     */
    private static final int PREFIX_LENGTH = 9;
    private static final int SUFFIX_LENGTH = 5;
    private static final int KEY_LENGTH = 36;

    /**
     * 从应用签名中截取public key
     */
    public static String getAppSignatureKey(Context context, char appKey) {
        // Stays empty if the package lookup, certificate parsing or cutting throws, since every
        // exception is caught below.
        String key = "";
        try {
            // 读取应用的签名信息
            android.content.pm.Signature signature = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures[0];
            // Only the first signature of the package is used.
            key = extractPublicKey(signature.toByteArray(), appKey);
        } catch (Exception e) {
            //异常捕获
            e.printStackTrace();
        }

        return key;
    }


    public static String extractPublicKey(byte[] sigBytes, char appKey) {
        String key = "";
        try {
            // 解析证书
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            X509Certificate c = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(sigBytes));
            //生产计算出public key
            String str = new String(Base64.encode(c.getPublicKey().getEncoded(), Base64.NO_WRAP | Base64.URL_SAFE));

            //截取Public Key
            key = str.substring(PREFIX_LENGTH, str.length());
            // Since the last 36 characters are kept next, the leading 9 dropped above only affect
            // the length check: the encoded text needs at least 50 characters, or a substring call
            // throws StringIndexOutOfBoundsException, which the CertificateException catch does
            // not handle.
            key = key.substring(0, key.length() - SUFFIX_LENGTH);

            //取最后36个字符
            key = key.substring(key.length() - KEY_LENGTH);

            //按appKey字符编码的个位数去掉末尾字符
            int pIndexTemp = appKey % 10;
            // appKey % 10 is the last decimal digit of the char code, so 0 to 9 characters are
            // removed; for 'a' (code 97) 7 go, leaving 29 of the 36.
            key = key.substring(0, key.length() - pIndexTemp);

        } catch (CertificateException e1) {
            e1.printStackTrace();
        }
        return key;
    }

    /**
     * 获取设备的唯一标识UUID
     */
    public static String getDeviceUuid(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        final String tmDevice, tmSerial, androidId;
        // Concatenating with "" turns a null identifier into the text "null", so the hashing below
        // never meets null.
        tmDevice = "" + tm.getDeviceId();
        tmSerial = "" + tm.getSimSerialNumber();
        androidId = "" + android.provider.Settings.Secure.getString(context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);

        //同时并合tmDevice、tmSerial、androidID三个id
        UUID uuid = new UUID(androidId.hashCode(),
                ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
        // The UUID's high half is the androidId hash and its low half is the device id hash
        // shifted up 32 bits, ORed with the serial hash; equal inputs always give the same string.
        return uuid.toString();
    }
}
