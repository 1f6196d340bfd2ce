// Stand-in for OpenCV's QRCodeEncoder (org.opencv, whose native library has no build for the host): the text's QR code
// from ZXing, one matrix cell a module (0 dark, 255 light), with ZXing's quiet zone. Shadows the AAR's class.
package org.opencv.objdetect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import org.opencv.core.Mat;

public class QRCodeEncoder {

    public static QRCodeEncoder create() {
        return new QRCodeEncoder();
    }

    public void encode(String encodedInfo, Mat qrcode) {
        BitMatrix modules;
        try {
            modules = new QRCodeWriter().encode(encodedInfo, BarcodeFormat.QR_CODE, 0, 0);
        } catch (WriterException e) {
            throw new IllegalArgumentException(e);
        }
        qrcode.create(modules.getHeight(), modules.getWidth());
        for (int r = 0; r < modules.getHeight(); r++) {
            for (int c = 0; c < modules.getWidth(); c++) {
                qrcode.put(r, c, (byte) (modules.get(c, r) ? 0 : 255));
            }
        }
    }
}
