/*
 * Shrinks large images before upload. getUploadFile returns the original file unless it exceeds 2
 * MB; then it re-encodes the image into an uploadCache folder and returns the compressed copy if
 * that worked. Compression halves both dimensions while decoding and writes a JPEG at quality 60.
 */
package com.galnebex.client.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * @Des: 功能： 图片工具类
 */
public class DDImageUtils extends FileUtils {

    private static final String TAG = "DDImageUtils";

    /**
     * 压缩图片
     *
     * @param descFile 目标文件
     */
    public static boolean compress(String srcPath, File descFile) {

        Bitmap bm = null;
        FileOutputStream fos = null;
        boolean result = false;

        BitmapFactory.Options mOptions = new BitmapFactory.Options();
        // A sample size of 2 keeps every second pixel in each direction, so a 4000x3000 photo
        // loads as 2000x1500, a quarter of the memory.
        mOptions.inSampleSize = 2;
        mOptions.inJustDecodeBounds = false;

        try {
            // 按options采样读取图片
            bm = BitmapFactory.decodeFile(srcPath, mOptions);

            fos = new FileOutputStream(descFile);// 输出文件
            // decodeFile returns null for a file it cannot decode; then nothing is written and
            // false is returned, though descFile has already been created empty.
            if (fos != null && bm != null) {
                // 1-100 对图片质量进行压缩 数字越小压缩效果越大也就越模糊，太模糊了没用 60不错
                // 压缩的图片默认宽和高为原图宽和高的一半
                bm.compress(Bitmap.CompressFormat.JPEG, 60, fos);// 压缩图片
                fos.flush();
                result = true;
            }
        } catch (FileNotFoundException e) {
            DDLog.e(TAG, "compress", e);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError oom) {
            DDLog.e(TAG, "oom", oom);
            // Running out of memory during decoding or encoding is caught and reported as false.
            System.gc();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    DDLog.e(TAG, "close error", e);
                }
            }
            // Recycled in finally so the bitmap's pixel memory is freed on every path.
            if (bm != null) {
                bm.recycle();
            }
        }
        return result;
    }

    /**
     * @return 文件夹location
     */
    public static File getTempCache(Context context) {
        File path = getExternalRoot(context);
        if (path != null) {
            File offlineDir = new File(path, "uploadCache");
            // Returns the folder if it already exists or was just created; otherwise null, as it
            // is when there is no root.
            if (offlineDir.exists() || offlineDir.mkdir()) {
                return offlineDir;
            }
        }
        return null;
    }

    /**
     * 获取上传文件, 超过2M的图片先压缩到缓存目录
     */
    public static File getUploadFile(Context context, String srcPath, String
            fileName) {
        File imageFile = new File(srcPath);

        long fileSize = imageFile.length();

        // 压缩文件
        if ((fileSize > (2 * 1024 * 1024))) {// 2M以上的压缩
            DDLog.w("imageFile size = " + FileUtils.formatFileSize(fileSize));

            File imageCacheDir = getTempCache(context);
            if (imageCacheDir != null) {
                File fileZip = new File(imageCacheDir, fileName);
                // A stale copy with the same name is removed before writing.
                if (fileZip.exists()) {
                    fileZip.delete();
                }
                // If compression fails, the original file is returned, so callers always get a
                // file but not always a small one.
                if (compress(imageFile.getAbsolutePath(), fileZip)) {
                    imageFile = fileZip;
                }
                DDLog.w("compress size = " + FileUtils.formatFileSize(imageFile.length
                        ()));
            }
        }

        return imageFile;
    }
}
