// Stand-in for OpenCV's Mat (org.opencv, whose native library has no build for the host): a single-channel
// byte matrix, enough for the share card's QR code (RalvoTroShareCardKt.qrCode). Shadows the AAR's class.
package org.opencv.core;

public class Mat {
    int rows;
    int cols;
    byte[] data = new byte[0];

    public Mat() {
    }

    public int rows() {
        return rows;
    }

    public int cols() {
        return cols;
    }

    public byte get(int row, int col) {
        return data[row * cols + col];
    }

    public void create(int rows, int cols) {
        this.rows = rows;
        this.cols = cols;
        this.data = new byte[rows * cols];
    }

    public void put(int row, int col, byte value) {
        data[row * cols + col] = value;
    }

    public void release() {
        rows = 0;
        cols = 0;
        data = new byte[0];
    }
}
