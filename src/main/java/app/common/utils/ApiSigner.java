package app.common.utils;

import java.security.MessageDigest;

/**
 * Signs a cloud API request: the app's uuid, key and secret and the request timestamp, joined and
 * turned left by moveCard characters, give the MD5 hex signature.
 */
public class ApiSigner {

    public static String sign(String uuid, String appKey, String appSecret, String timestamp, int moveCard) throws Exception {
        String text = String.valueOf(uuid) + appKey + appSecret + timestamp;
        if (text.length() > 0) {
            int n = Math.floorMod(moveCard, text.length());
            text = text.substring(n) + text.substring(0, n);
        }
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
