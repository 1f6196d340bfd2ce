/*
 * Builds a unique-looking identifier from a session id, the current time to the millisecond and
 * twelve random characters drawn from digits and uppercase letters.
 */
package com.netease.epay.sdk.rephone;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class StringUtils {
    public static String generateUuid(String sessionId){
        Random random = new Random();
        StringBuilder suffix = new StringBuilder();
        for (int i = 0; i < 12; i++) {
            int number = random.nextInt(36); // 0-9 as digits, 10-35 as 'A'-'Z'
            if (number >= 10) {
                // Adding 55 maps 10 to 'A' (65) and 35 to 'Z' (90), so a draw of 12 becomes 'C'.
                suffix.append((char) (number + 55));
            } else {
                suffix.append(number);
            }
        }

        // The result is sessionId, an underscore, 17 timestamp digits and the 12-character suffix.
        // A null sessionId becomes the text "null" under string concatenation.
        return sessionId + "_" + new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date()) + suffix;
    }
}
