/*
 * Handles photo orientation in two steps. getBitmapDegree maps a file's EXIF orientation tag to 0,
 * 90, 180 or 270 degrees. rotateBitmapByDegree turns a bitmap by such an angle.
 */
package com.tordara.zhongtui.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * 图片处理: 照片的旋转角度与旋转
 */
public class MyImageUtils {

    /**
     * 读取照片EXIF中的旋转角度: 0, 90, 180 或 270
     */
    public static int getBitmapDegree(String path) {
        try {
            // A missing tag reads as ORIENTATION_NORMAL, and every case not listed, including the
            // flipped ones, falls through to 0.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
            }
        } catch (IOException e) {
            // An unreadable file is treated as unrotated.
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 将图片按角度旋转, 角度为0时原样返回
     */
    public static Bitmap rotateBitmapByDegree(Bitmap bm, int degree) {
        if (degree == 0) {
            // Hands back the same instance, so callers must not recycle the input on the
            // assumption that they got a copy.
            return bm;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // The true flag enables filtering. A 90 or 270 degree turn swaps the sides, so 400x300
        // becomes 300x400.
        return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
    }
}
