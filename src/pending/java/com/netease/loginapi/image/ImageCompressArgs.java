/*
 * Holds a compression mode, a mode value and a pixel format, and turns them into a scale ratio for
 * BitmapUtils.scaleBitmap. getScale handles each mode code: a memory budget in MB, a longest-side
 * length, the screen width or height, or a fraction of the screen's shorter side for the ICON
 * modes. getSafeScale checks any enlargement against BitmapUtils.MAX_BITMAP_SIZE. The screen size
 * comes from URSdk's context and is cached per instance, and CompressMode maps enum constants to
 * the int mode codes.
 */
package com.netease.loginapi.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.WindowManager;

import com.netease.loginapi.URSdk;

import java.lang.reflect.Field;

/**
 * 图像压缩参数<br>
 * 外部统一使用 {@code ImageCompressArgs#CompressMode} 下相应模式进行压缩；
 * <tt>NO_COMPRESS</tt>表示不进行压缩；
 * <tt>MAX_MEMORY</tt>表示占用图像内存最大空间；
 * <tt>MAX_LENGTH</tt>表示图片中最长边长；
 */
public class ImageCompressArgs implements Cloneable {
    /**
     * Stored as mValue when a CompressMode constructor is given no mode value.
     */
    public static final int INVALID = -1;
    /**
     * 不进行压缩
     */
    public static final int NO_COMPRESS = 0;
    /**
     * 根据图片使用的内存空间进行压缩
     */
    public static final int MAX_MEMORY = 1;
    /**
     * 根据图片最长边进行压缩
     */
    public static final int MAX_LENGTH = 2;
    /**
     * 按屏幕宽度压缩
     */
    public static final int MATCH_SCREEN_WIDTH = 4;
    /**
     * 按屏幕高度压缩
     */
    public static final int MATCH_SCREEN_HEIGHT = 8;
    /**
     * 大图标
     */
    public static final int ICON_LARGE = 16;
    /**
     * 按手机屏幕短边的2分之一进行压缩
     */
    public static final int ICON_LARGE_SCALE = 2;
    /**
     * 中图标
     */
    public static final int ICON_MIDDLE = 32;
    /**
     * 按手机屏幕短边的4分之一进行压缩
     */
    public static final int ICON_MIDDLE_SCALE = 4;
    /**
     * 小图标
     */
    public static final int ICON_SMALL = 64;
    /**
     * 按手机屏幕短边的6分之一进行压缩
     */
    public static final int ICON_SMALL_SCALE = 6;
    /**
     * 微型图标
     */
    public static final int ICON_TINY = 128;
    /**
     * 按手机屏幕短边的8分之一进行压缩
     */
    public static final int ICON_TINY_SCALE = 8;

    /**
     * Static and mutable. The CompressMode constructors without a config read it at construction
     * time, and getPerferedConfig falls back to it when mPerferedConfig is null.
     */
    public static Bitmap.Config PERFERED_CONFIG = Bitmap.Config.RGB_565;
    /**
     * Filled lazily by getScreenSize.
     */
    public ImageSize screenSize;


    /**
     * 压缩模式
     * @see #getMode()
     */
    public int mMode;

    /**
     * 指定压缩模式的值
     * <p/>
     * <tt>mMode</tt>为{@link #MAX_MEMORY}时采用MB为单位；<br/>
     * <tt>mMode</tt>为{@link #MAX_LENGTH}时采用像素(pixel)为单位。
     */
    public float mValue;

    /**
     * 压缩时，生成Bitmap使用的像素格式
     */
    public Bitmap.Config mPerferedConfig;

    /**
     * 构造函数
     *
     * @param mode   压缩模式
     * @param value  压缩模式的值
     * @param config 像素格式
     */
    public ImageCompressArgs(int mode, float value, Bitmap.Config config) {
        super();
        this.mMode = mode;
        this.mValue = value;
        this.mPerferedConfig = config;

        // Fields are assigned before this check. Only negative modes are rejected, so any unlisted
        // non-negative code is accepted and gets a scale of 1 from getScale.
        if (mode < NO_COMPRESS) {
            throw new ImageException("ImageCompressArgs输入参数非法");
        }
    }

    /**
     * 构造函数
     *
     * @param mode 压缩模式
     */
    public ImageCompressArgs(CompressMode mode) {
        this(mode, PERFERED_CONFIG);
    }

    /**
     * 构造函数
     *
     * @param mode   压缩模式
     * @param config 像素格式
     */
    public ImageCompressArgs(CompressMode mode, Bitmap.Config config) {
        // mValue becomes INVALID (-1) here.
        this(mode.modeCode, INVALID, config);
    }

    /**
     * 构造函数
     *
     * @param mode  压缩模式
     * @param value 压缩模式的值
     * @see #ImageCompressArgs(CompressMode, Bitmap.Config)
     */
    public ImageCompressArgs(CompressMode mode, float value) {
        this(mode, value, PERFERED_CONFIG);
    }

    /**
     * 构造函数
     *
     * @param mode   压缩模式
     * @param value  压缩模式的值
     * @param config 像素格式
     * @see #ImageCompressArgs(CompressMode, Bitmap.Config)
     */
    public ImageCompressArgs(CompressMode mode, float value, Bitmap.Config config) {
        this(mode.modeCode, value, config);
    }

    public int getMode() {
        return mMode;
    }


    public float getValue() {
        return mValue;
    }

    public Bitmap.Config getPerferedConfig() {
        return mPerferedConfig == null ? PERFERED_CONFIG : mPerferedConfig;
    }

    @Override
    public String toString() {
        // findEnum returns null for a code with no constant, which prints as "null".
        return "压缩模式为:" + CompressMode.findEnum(mMode) + " 值为:" + mValue;
    }

    @Override
    public boolean equals(Object o) {
        // Objects that are not ImageCompressArgs fall back to Object.equals, which is identity.
        // Between two args only mode and value are compared, and the config is ignored.
        if (o == null || !(o instanceof ImageCompressArgs)) {
            return super.equals(o);
        }
        ImageCompressArgs args = (ImageCompressArgs) o;
        return (args.mMode == mMode) && (args.mValue == mValue);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies fields shallowly, so a clone shares the cached screenSize object.
        return super.clone();
    }

    /**
     * 获取指定的压缩缩放比例
     *
     * @param mode   压缩模式
     * @param value  压缩模式的值
     * @param width  图片的宽
     * @param height 图片的高
     * @param config 图片格式
     * @return 缩放比例
     */
    public float getScale(int mode, float value, int width, int height, Bitmap.Config config) {
        // Modes not listed in the switch keep 1.0f, which means no scaling.
        float scale = 1.0f;
        switch (mode) {
            case NO_COMPRESS:
                break;
            case MAX_MEMORY:
                // Example: a bitmap four times the byte budget gives sqrt(4) = 2 and a scale of
                // 0.5, which halves each side and quarters the memory; a bitmap within the budget
                // keeps 1.0.
                long bmpSize = BitmapUtils.bitmapSize(width, height, config);
                long bytesFormValue = CapacityUnit.MB.toByte(value);
                if (bmpSize > bytesFormValue) {
                    double realScale = Math.sqrt((double) bmpSize / bytesFormValue);
                    scale = (float) (1.0 / realScale);
                }
                break;
            case MAX_LENGTH:
                int maxLength = (int) value;
                // maxLength ends as the smaller of value and the longest side, so the ratio is at
                // most 1 and this mode never enlarges. A square image is treated as width-limited.
                // Example: 4000x3000 with value 1000 gives 1000 / 4000 = 0.25.
                int actualLength = Math.max(width, height);
                //传入的最大边长和图片的实际最大边长
                if (actualLength > maxLength) {
                    maxLength = (int) maxLength;
                } else {
                    maxLength = actualLength;
                }
                scale = getSafeScale(maxLength, actualLength == width, width, height, config);
                break;
            case MATCH_SCREEN_WIDTH:
                // The screen width or height is matched against the image's width or height. The
                // ratio may exceed 1, in which case getSafeScale's enlargement check applies.
                scale = getSafeScale(getScreenSize().width, true, width, height, config);
                break;
            case MATCH_SCREEN_HEIGHT:
                scale = getSafeScale(getScreenSize().height, false, width, height, config);
                break;
            case ICON_LARGE:
                int[] data = getMinorLengthOfScreen();
                // data[1] == 0 means the screen's shorter side is its width, so the image width is
                // matched; otherwise the image height is matched. Example: a 720x1280 screen with
                // ICON_MIDDLE targets 720 / 4 = 180 pixels, and integer division drops any
                // remainder.
                scale = getSafeScale(data[0] / ICON_LARGE_SCALE, data[1] == 0, width, height, config);
                break;
            case ICON_MIDDLE:
                int[] data1 = getMinorLengthOfScreen();
                scale = getSafeScale(data1[0] / ICON_MIDDLE_SCALE, data1[1] == 0, width, height, config);
                break;
            case ICON_SMALL:
                int[] data2 = getMinorLengthOfScreen();
                scale = getSafeScale(data2[0] / ICON_SMALL_SCALE, data2[1] == 0, width, height, config);
                break;
            case ICON_TINY:
                int[] data3 = getMinorLengthOfScreen();
                scale = getSafeScale(data3[0] / ICON_TINY_SCALE, data3[1] == 0, width, height, config);
                break;
        }
        return scale;
    }

    /**
     * Returns {shorter side, 0 for width or 1 for height}, and a square screen is reported as
     * width.
     */
    private int[] getMinorLengthOfScreen() {
        ImageSize imageSize = getScreenSize();
        int min = Math.min(imageSize.width, imageSize.height);
        //1表示是高度，0为宽度
        int type = min == imageSize.width ? 0 : 1;
        return new int[]{min, type};
    }

    /**
     * 获取相应的安全缩放比例
     * 即保证缩放后的图片不会超出图片内存限制的缩放比例
     *
     * @param maxLength 最大边长
     * @param isWidth   最大边是否为宽
     * @param width     图片的宽
     * @param height    图片的高
     * @param config    图片格式
     * @return 安全缩放比例
     */
    public float getSafeScale(int maxLength, boolean isWidth, int width, int height, Bitmap.Config config) {
        //比例值大于1，图片将会放大，此时应考虑图片大小的安全性
        float innerScale = (float) maxLength / (isWidth ? width : height);
        // Only enlargements, where innerScale is above 1, are checked against memory.
        if (innerScale > 1) {
            int length = isWidth ? height : width;
            float newLength = innerScale * length;
            // The enlarged size is maxLength by newLength, tested against MAX_BITMAP_SIZE
            // converted to MB; a realScale below 1 means it would exceed the budget.
            float realScale = getScale(MAX_MEMORY,
                    CapacityUnit.BYTE.toMB(BitmapUtils.MAX_BITMAP_SIZE), maxLength, (int) newLength, config);
            if (realScale < 1) {
                realScale = realScale * innerScale;
                // Example: innerScale 2 with a memory ratio of 0.8 gives 1.6, a smaller
                // enlargement. A memory ratio of 0.4 gives 0.8, which is under 1, so 1 (no
                // enlargement) is returned.
                if (realScale < 1) {
                    return 1;
                } else {
                    return realScale;
                }
            }
        }
        // Reached for reductions and for enlargements that fit in memory. BitmapUtils.scaleBitmap
        // acts only on values between 0 and 1, so a value above 1 leaves the bitmap unchanged
        // there.
        return innerScale;
    }

    /**
     * With a context, the display size is read once and cached in screenSize, and later calls
     * reuse it.
     */
    public ImageSize getScreenSize() {
        Context context = URSdk.getContext();
        if (context != null) {
            final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (screenSize == null) {
                screenSize = new ImageSize(windowManager.getDefaultDisplay().getWidth(),
                        windowManager.getDefaultDisplay().getHeight());
            }
            return screenSize;
        }
        // Without a context, a fresh 1280x720 size is returned each time and is not cached.
        return new ImageSize(1280, 720);
    }

    /**
     * Each constant carries the matching int code from ImageCompressArgs, which the constructors
     * pass on as mMode.
     */
    public enum CompressMode {

        /**
         * 不进行压缩
         */
        NO_COMPRESS(ImageCompressArgs.NO_COMPRESS),
        /**
         * 根据图片使用的内存空间进行压缩
         */
        MAX_MEMORY(ImageCompressArgs.MAX_MEMORY),
        /**
         * 根据图片最长边进行压缩
         */
        MAX_LENGTH(ImageCompressArgs.MAX_LENGTH),
        /**
         * 按屏幕宽度压缩
         */
        MATCH_SCREEN_WIDTH(ImageCompressArgs.MATCH_SCREEN_WIDTH),
        /**
         * 按屏幕高度压缩
         */
        MATCH_SCREEN_HEIGHT(ImageCompressArgs.MATCH_SCREEN_HEIGHT),
        /**
         * 找到手机屏幕较短边，按等分
         */
        ICON_LARGE(ImageCompressArgs.ICON_LARGE),
        /**
         * 找到手机屏幕较短边，按等分
         */
        ICON_MIDDLE(ImageCompressArgs.ICON_MIDDLE),

        /**
         * 找到手机屏幕较短边，按等分
         */
        ICON_SMALL(ImageCompressArgs.ICON_SMALL),
        /**
         * 找到手机屏幕较短边，按等分
         */
        ICON_TINY(ImageCompressArgs.ICON_TINY);

        CompressMode(int code) {
            this.modeCode = code;
        }

        public int modeCode;

        /**
         * 获取某一模式编号相应的枚举
         *
         * @param modeCode 模式编号
         * @return 具体枚举值
         */
        public static CompressMode findEnum(int modeCode) {
            // Walks the enum's declared fields by reflection and returns the first constant whose
            // modeCode matches. An unknown code, or any reflection exception caught by the empty
            // catch, gives null.
            try {
                Field[] fields = CompressMode.class.getDeclaredFields();
                Object obj;
                CompressMode temp;
                for (Field field : fields) {
                    if (field.isEnumConstant()) {
                        obj = field.get(null);
                        if (obj instanceof CompressMode) {
                            temp = (CompressMode) obj;
                            if (temp.modeCode == modeCode) {
                                return temp;
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
            return null;
        }
    }

}
