/*
 * Decodes byte arrays and files into bitmaps kept near BitmapConstant.MAX_BITMAP_SIZE bytes, then
 * shrinks them according to an ImageCompressArgs mode. The byte-array and file paths first decode
 * only the bounds and pick a power-of-two inSampleSize from limitBitmapSize. They then decode for
 * real and pass the result to scaleBitmap, which asks ImageCompressArgs.getScale for a ratio and
 * applies it with a Matrix. NO_COMPRESS does a plain decode and skips every later step.
 */
package com.netease.loginapi.image;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.netease.loginapi.util.Trace;

public class BitmapUtils {

    public static final String TAG = "BitmapUtils";
	// 允许图片占用的最大内存
	public static final long MAX_BITMAP_SIZE = BitmapConstant.MAX_BITMAP_SIZE;

    /**
     * 计算位图大小
     */
    public static int bitmapSize(int width, int height, Config config) {
        // The product is computed in int.
        return width * height * getBytesPerPixelTake(config);
    }

	/**
	 * 压缩位图文件
	 */
	public static Bitmap compress(byte[] byteArray, ImageCompressArgs args) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// getPerferedConfig never returns null, so the switch in getBytesPerPixelTake always gets
		// a value through this path.
		opt.inPreferredConfig = args.getPerferedConfig();

		if (args.getMode() == ImageCompressArgs.NO_COMPRESS) {
			return BitmapFactory.decodeByteArray(byteArray, 0,
					byteArray.length, opt);
		}else {
			// The first pass fills only outWidth and outHeight without allocating pixels. A failed
			// decode leaves them at -1, so limitBitmapSize returns -1 and this method returns
			// null.
			opt.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, opt);
			int ss = limitBitmapSize(opt.outWidth, opt.outHeight,opt.inPreferredConfig);

			// inSampleSize divides each side, so the pixel count falls by its square, and a sample
			// of 1 keeps the default full size.
			if (ss > 1) {
				opt.inSampleSize = ss;
			}else if (ss < 0) {
				return null;
			}

			// inJustDecodeBounds must be reset, or the second decode would again return no pixels.
			opt.inJustDecodeBounds = false;
			Bitmap bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, opt);
			// If the full decode fails, scaleBitmap receives null and returns null.
			return scaleBitmap(bitmap, args);
		}
	}

	/**
	 * 压缩文件资源
	 */
	public static Bitmap compress(String path, ImageCompressArgs args) {
		// Same two-pass decode as the byte-array overload, reading from a file path instead.
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = args.getPerferedConfig();

		if (args.getMode() == ImageCompressArgs.NO_COMPRESS) {
			return BitmapFactory.decodeFile(path, opt);
		}else {
			opt.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opt);
			int ss = limitBitmapSize(opt.outWidth, opt.outHeight,
					opt.inPreferredConfig);
			if (ss > 1) {
				opt.inSampleSize = ss;
			}else if (ss < 0) {
				return null;
			}
			opt.inJustDecodeBounds = false;
			Bitmap bitmap = BitmapFactory.decodeFile(path, opt);
			return scaleBitmap(bitmap, args);
		}
	}

	/**
	 * 压缩位图
	 */
	public static Bitmap compress(Bitmap bitmap, ImageCompressArgs args) {
		// The bitmap passed in may be recycled by scaleBitmap, so the caller should keep only the
		// returned bitmap.
		if (args.getMode() == ImageCompressArgs.NO_COMPRESS) {
			return bitmap;
		}else {
			return scaleBitmap(bitmap, args);
		}
	}

	/**
	 * 判断当前生成的bitmap是否超出图内存大小限制
	 * 
	 * @return 大于1表示图片太大需要压缩的采样值；等于1表示内存没有超出，可以直接使用;小于1，表示创建的图片无效
	 */
	public static int limitBitmapSize(int width, int height, Config config) {
		Trace.p(BitmapUtils.class, "#图片原始宽高为:" + width + "x" + height);

		if (width <= 0 || height <= 0) {
			return -1;
		}

		// 计算需要压缩的采样值
		int bytesPerPixelTake = getBytesPerPixelTake(config);
		// The square root is taken because the sample applies to both sides. Example: a size nine
		// times MAX_BITMAP_SIZE gives sqrt(9) = 3, which getOptimizedSampleSize raises to 4, and
		// twice the limit gives about 1.41 and a sample of 2.
		long bitmapLength = bytesPerPixelTake * width * height;

		if (bitmapLength > MAX_BITMAP_SIZE) {
			float value = (float) Math.sqrt((float)bitmapLength / MAX_BITMAP_SIZE);
			int sample = getOptimizedSampleSize(value);
			return sample;
		}else {
			return 1;
		}
	}

    /**
     * 获取某像素格式下每个像素占字节数
     * @param config 像素格式
     * @return 字节数
     */
    public static int getBytesPerPixelTake(Config config) {
        // ALPHA_8 takes 1 byte, RGB_565 and ARGB_4444 take 2, and ARGB_8888 or any other config
        // falls to the default of 4.
        switch (config) {
            case ALPHA_8:
                return 1;
            case RGB_565:
            case ARGB_4444:
                return 2;
            default:
                //Config.ARGB_8888
                return 4;
        }
    }

	/**
	 * 获取最优采样值
	 */
	public static int getOptimizedSampleSize(float value) {
		// Each bucket rounds value up to a power of two, so for values up to 8 the sampled bitmap
		// ends at or under the limit. Any value above 8 is capped at 16.
		int optimizeSampleSize;
		// The value maps to a sample in buckets: (1,2] gives 2, (2,4] gives 4, (4,8] gives 8, and
		// anything above 8 gives 16. A value of 1 or less gives 1.
		if(value > 1) {
			if(value > 1 && value <= 2) {
				optimizeSampleSize = 2;
			}else if(value > 2 && value <= 4) {
				optimizeSampleSize = 4;
			}else if(value > 4 && value <= 8) {
				optimizeSampleSize = 8;
			}else {
				optimizeSampleSize = 16;
			}
		} else {
			optimizeSampleSize = 1;
		}
		return optimizeSampleSize;
	}

	public static void print(Object o) {
		System.out.println(o.toString());
	}

	/**
	 * 对位图进行后续的压缩
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, ImageCompressArgs args) {
		// A null or already recycled bitmap gives null.
		if (bitmap == null || bitmap.isRecycled()) {
			return null;
		}
		
		//计算图片的缩放比例
		float scale = args.getScale(args.getMode(), args.getValue(),
				bitmap.getWidth(), bitmap.getHeight(), args.mPerferedConfig);

		// 存在图片大小需要调整
		if (scale < 1 && scale > 0) {
			// 创建缩放数组
			Matrix matrix = new Matrix();
			// Only ratios strictly between 0 and 1 reach here; a scale of 1 or more, or one of 0
			// or less, leaves the bitmap as it is.
			matrix.setScale(scale, scale);

			Bitmap a = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), matrix, true);
			// The source is recycled once the scaled copy exists, so callers must switch to the
			// returned bitmap.
			bitmap.recycle();
			return a;
		}else {
			Trace.p(BitmapUtils.class, "#图片无需压缩");
			return bitmap;
		}
	}

}
