// Stand-in for OpenCV's QRCodeEncoder (org.opencv, whose native library has no build for the host): encodes the
// text as a 21x21 module grid (the three finder squares, the rest from the text's bytes), 0 dark, 255 light, with a
// one-module quiet zone. It is not a scannable QR code. Shadows the AAR's class.
package org.opencv.objdetect;

import java.nio.charset.StandardCharsets;
import org.opencv.core.Mat;

public class QRCodeEncoder {
    private static final int SIZE = 21;

    public static QRCodeEncoder create() {
        return new QRCodeEncoder();
    }

    public void encode(String encodedInfo, Mat qrcode) {
        byte[] bytes = encodedInfo.getBytes(StandardCharsets.UTF_8);
        qrcode.create(SIZE + 2, SIZE + 2);
        for (int r = 0; r < SIZE + 2; r++) {
            for (int c = 0; c < SIZE + 2; c++) {
                qrcode.put(r, c, (byte) (isDark(r - 1, c - 1, bytes) ? 0 : 255));
            }
        }
    }

    private static boolean isDark(int r, int c, byte[] bytes) {
        if (r < 0 || c < 0 || r >= SIZE || c >= SIZE) return false;
        int fr = r < 7 ? r : r >= SIZE - 7 ? r - (SIZE - 7) : -1;
        int fc = c < 7 ? c : c >= SIZE - 7 ? c - (SIZE - 7) : -1;
        if (fr >= 0 && fc >= 0 && !(r >= SIZE - 7 && c >= SIZE - 7)) {
            int d = Math.max(Math.abs(fr - 3), Math.abs(fc - 3));
            return d != 2;
        }
        int bit = r * SIZE + c;
        return bytes.length > 0 && ((bytes[(bit / 8) % bytes.length] + bit / 8 / bytes.length) >> (bit % 8) & 1) == 1;
    }
}
