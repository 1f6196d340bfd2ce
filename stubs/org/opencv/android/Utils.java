// Stand-in for OpenCV's Android Utils (org.opencv, whose native library has no build for the host): copies a
// single-channel Mat into a Bitmap as grey pixels. Shadows the AAR's class.
package org.opencv.android;

import android.graphics.Bitmap;
import android.graphics.Color;
import org.opencv.core.Mat;

public class Utils {
    public static void matToBitmap(Mat mat, Bitmap bmp) {
        for (int r = 0; r < mat.rows(); r++) {
            for (int c = 0; c < mat.cols(); c++) {
                int v = mat.get(r, c) & 0xff;
                bmp.setPixel(c, r, Color.rgb(v, v, v));
            }
        }
    }
}
