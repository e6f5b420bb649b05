/*
 * Builds an HMAC-SHA256 signature for a parameter map: getSign flattens the map into one string of
 * key+value pairs sorted by key, keys a MAC with the secret, and returns the digest as formatted
 * by ByteFormat.bytesToHexString, or null if anything throws along the way.
 */
package com.md.opsm.util;

import java.util.Arrays;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SignUtils {

    public static String getSign(Map<String, String> paramsMap, String secretKey) {
        String paramsmapStr = requestMap2Str(paramsMap);
        return hmacSHA256Encrypt(paramsmapStr,secretKey);
    }

    private static String hmacSHA256Encrypt(String encryptText, String encryptKey) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(encryptKey.getBytes("UTF-8"), "HmacSHA256");
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(secretKeySpec);
            byte[] result = mac.doFinal(encryptText.getBytes("UTF-8"));
            return ByteFormat.bytesToHexString(result);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }


    private static String requestMap2Str(Map<String, String> paramsMap) {
        // Sorting the keys makes the signed text independent of map iteration order; pairs are
        // joined with no separators, so {b=2, a=1} becomes "a1b2".
        String[] paramKeyArr = paramsMap.keySet().toArray(new String[]{});
        Arrays.sort(paramKeyArr);

        StringBuilder signParamsStrB = new StringBuilder();

        for (String paramKey : paramKeyArr) {

            // Skipping "sign" lets a map that already carries its signature be signed again to the
            // same value.
            if (paramKey.equals("sign")) {
                continue;
            }

            signParamsStrB.append(paramKey).append(paramsMap.get(paramKey));

        }
        return signParamsStrB.toString();

    }


}
