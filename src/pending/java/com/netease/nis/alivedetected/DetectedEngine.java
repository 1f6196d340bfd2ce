/*
 * Wraps the native face-detection library behind static methods fed by the detector singleton.
 * initDetection starts the native side with the model path, image path and sensitivity captured
 * from AliveDetector; detectFace then rotates each camera frame to match the camera's orientation
 * and passes it to native faceDetect. Shutdown is deferred: AliveDetector.stopDetect sets
 * destroyPending, and the next detectFace call destroys the native engine exactly once, after
 * which frames are refused until initDetection runs again.
 */
package com.netease.nis.alivedetected;

import android.hardware.Camera;
import android.util.Log;

import com.netease.nis.alivedetected.e.DetectionUploader;
import com.netease.nis.basesdk.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

public class DetectedEngine {
    /**
     * Set by AliveDetector.stopDetect and cleared by initDetection; together with destroyed, it
     * keeps native destroy from running more than once per init.
     */
    public static final AtomicBoolean destroyPending = new AtomicBoolean(false);
    private static final AtomicBoolean destroyed = new AtomicBoolean(false);

    /**
     * Both paths are copied from the singleton when this class is first initialized and never
     * refreshed, so AliveDetector.init must have run before the engine class is first touched.
     */
    public static final String savedImagePath = AliveDetector.getInstance().imagePath;
    public static final String modelPath;

    static {
        Logger.d("DetectedEngine", "sSavedImagePath:" + savedImagePath);
        modelPath = AliveDetector.getInstance().modelPath;
        Logger.d("DetectedEngine", "sModelPath:" + modelPath);
    }

    /**
     * A null licence returns false without touching native state; otherwise both destroy flags are
     * reset before the native init.
     */
    public static boolean initDetection(String licence) {
        if (licence != null) {
            destroyPending.set(false);
            destroyed.set(false);
            return faceDetectionInit(modelPath, savedImagePath, AliveDetector.getInstance().getSensitivity());
        }

        return false;
    }

    public static boolean detectFace(byte[] data, int width, int height, String detectTime, boolean needSample) {
        // After a deferred destroy, every frame is rejected until initDetection runs again.
        if (destroyed.get()) {
            return false;
        }
        int rotation;
        // The camera orientation is queried on every frame, using the camera ID that
        // DetectionUploader reports.
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(DetectionUploader.getCameraId(), cameraInfo);
        rotation = cameraInfo.orientation;
        byte[] dst;

        // The frame is a 4:2:0 YUV buffer of width*height luma bytes followed by width*height/2
        // bytes of interleaved two-byte chroma pairs; each rotation builds a new buffer of the
        // same size.
        switch (rotation) {
            case 90: {
                // Writes each source column from the bottom row up; for width 4 and height 2, the
                // luma output starts data[4], data[0], data[5], data[1].
                dst = new byte[width * height * 3 / 2];
                int n = 0;
                int wh = width * height;
                int vh = wh * 3 / 2;

                try {
                    for (int j = 0; j < width; j++) {
                        for (int i = height - 1; i >= 0; i--) {
                            dst[n++] = data[width * i + j];
                        }
                    }

                    // Fills chroma from the end of the buffer backwards, column pair by column
                    // pair, keeping the two bytes of each pair in their original order.
                    for (int j = width - 1; j > 0; j -= 2) {
                        for (int i = 0; i < height / 2; i++) {
                            int temp = wh + i * width + j;
                            dst[vh - 1] = data[temp];
                            dst[vh - 2] = data[temp - 1];
                            vh -= 2;
                        }
                    }
                    break;
                } catch (Exception e) {
                    Logger.e(Log.getStackTraceString(e));
                }
                break;
            }
            // Reverses the luma bytes, then reverses the chroma two bytes at a time without
            // swapping bytes within a pair.
            case 180: {
                dst = new byte[width * height * 3 / 2];
                int n = 0;

                try {
                    for (int i = width * height - 1; i >= 0; i -= 1) {
                        dst[n++] = data[i];
                    }

                    for (int i = width * height * 3 / 2 - 1; i >= width * height; i -= 2) {
                        dst[n++] = data[i - 1];
                        dst[n++] = data[i];
                    }
                    break;
                } catch (Exception e) {
                    Logger.e(Log.getStackTraceString(e));
                }
                break;
            }
            // Reads luma columns right to left, each from the bottom row up; the bounds checks
            // skip indices past data.length and leave those destination bytes zero.
            case 270: {
                dst = new byte[width * height * 3 / 2];
                int n = 0;
                int wh = width * height;
                int vh = wh;

                try {

                    for (int j = width - 1; j >= 0; j -= 1) {
                        for (int i = height - 1; i >= 0; i -= 1) {
                            int vl = j + i * width;
                            if (vl < data.length) {
                                dst[n] = data[vl];
                            }
                            n++;
                        }
                    }

                    // Walks chroma rows from the last upward and writes pairs forward from offset
                    // width*height.
                    for (int j = width - 1; j > 0; j -= 2) {
                        for (int i = 0; i < height / 2; i++) {
                            int templet = wh + (height / 2 - 1 - i) * width + j;
                            int tempu = templet - 1;
                            int tempv = templet;
                            if (tempu < data.length) {
                                dst[vh] = data[tempu];
                            }
                            vh++;
                            if (tempv < data.length) {
                                dst[vh] = data[tempv];
                            }
                            vh++;
                        }
                    }
                    break;
                } catch (Exception e) {
                    Logger.e(Log.getStackTraceString(e));
                }
                break;
            }
            // Any other orientation passes the frame through without rotation.
            default: {
                dst = data;
            }
        }

        // Dimensions go in as height then width, in the native signature's order, for every case
        // including the unrotated one. When a rotation loop threw, the partly filled buffer is
        // still passed.
        int[] o = faceDetect(dst, height, width, 4, detectTime, needSample);

        // compareAndSet lets only one caller run the native destroy, even if several frames see
        // the pending flag at once.
        if (destroyPending.get() && destroyed.compareAndSet(false, true)) {
            destroy();
        }

        // o[1]为1时返回true
        return o != null && o.length > 1 && o[1] == 1;
    }

    private static native boolean faceDetectionInit(String moedlPath, String picturePath, int sensitivity);

    public static native void destroy();

    private static native int[] faceDetect(byte[] src, int height, int width, int saveDir, String detectTime, boolean needSample);

    public static native String faceGetDetectedStateTip();  //返回状态提示内容

    public static native int faceGetStateTipType(); //返回状态提示类型
}
