// Stand-in for OpenCV's Imgproc (org.opencv, whose native library has no build for the host): the nearest-neighbour
// resize the share card's QR code uses. Shadows the AAR's class.
package org.opencv.imgproc;

import org.opencv.core.Mat;
import org.opencv.core.Size;

public class Imgproc {
    public static void resize(Mat src, Mat dst, Size dsize, double fx, double fy, int interpolation) {
        int rows = (int) dsize.height;
        int cols = (int) dsize.width;
        dst.create(rows, cols);
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                dst.put(r, c, src.get(r * src.rows() / rows, c * src.cols() / cols));
            }
        }
    }
}
