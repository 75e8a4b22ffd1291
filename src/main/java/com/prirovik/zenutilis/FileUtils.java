/*
 * Static helpers for file I/O and image loading: stream and file copying, recursive directory
 * deletion, quiet closing, and decoding a photo into a downsampled Bitmap turned upright from its
 * EXIF orientation. decodeBitmap drives the image path: it reads the orientation, swaps the size
 * bounds for quarter-turn orientations, decodes with a sample size, then applies the matching
 * matrix. I/O failures surface as unchecked exceptions, except in closeQuietly and
 * readExifOrientation, which print the error and carry on.
 */
package com.prirovik.zenutilis;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * Null is ignored; any Throwable from close, even an Error, is printed and swallowed, so
     * cleanup in finally blocks cannot replace the original exception.
     */
    public static void closeQuietly(Closeable closeable) {
        if(closeable == null) {
            return;
        }

        try {
            closeable.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates missing parent directories first; if dest has no parent path, getParentFile returns
     * null and this fails before copying. Any failure while copying is wrapped in
     * RuntimeException, and both streams are closed either way.
     */
    public static void copyFile(File src, File dest) {
        InputStream input = null;
        OutputStream output = null;
        dest.getParentFile().mkdirs();

        try {
            input = new FileInputStream(src);
            // The 1048576-byte (1 MB) buffer batches the small chunk writes from copyStream into
            // large file writes.
            output = new BufferedOutputStream(new FileOutputStream(dest), 1048576);
            copyStream(input, output);
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            closeQuietly(input);
            closeQuietly(output);
        }
    }

    /**
     * Copies in 1 KB chunks until read returns -1, then flushes; neither stream is closed here,
     * which stays the caller's job. Checked IOExceptions escape undeclared through sneakyThrow.
     */
    public static void copyStream(InputStream is, OutputStream os) {
        byte[] buf = new byte[1024];

        int len;
        try {
            while((len = is.read(buf)) != -1) {
                os.write(buf, 0, len);
            }

            os.flush();
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Deletes the files in path and recurses into subdirectories with deleteSelf true, so they are
     * removed too; the top directory itself goes only if deleteSelf is set. A missing path or a
     * non-directory (listFiles returns null) is silently ignored, and failed deletes are not
     * reported.
     */
    public static void deleteDir(String path,boolean deleteSelf) {
        File dir = new File(path);
        if(!dir.exists()) {
            return;
        }
        File[] files = dir.listFiles();
        if(files == null){
            return;
        }
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                files[i].delete();
            }
            if (files[i].isDirectory()) {
                deleteDir(files[i].getAbsolutePath(),true);
            }
        }

        if(deleteSelf){
            dir.delete();
        }
    }

    /**
     * Example: a ROTATE_90 photo requested at 1000x500 is decoded against 500x1000, because its
     * stored pixels are sideways and only become 1000 wide after rotation.
     */
    public static Bitmap decodeBitmap(String filePath, int maxWidth, int maxHeight, Bitmap.Config config) {
        int orientation = readExifOrientation(filePath);
        int reqWidth = maxWidth;
        int reqHeight = maxHeight;
        if(isOrientationSwapped(orientation)) {
            reqWidth = maxHeight;
            reqHeight = maxWidth;
        }

        Bitmap sampledBitmap = decodeSampled(filePath, reqWidth, reqHeight, config);
        return rotateBitmap(sampledBitmap, orientation);
    }

    private static Bitmap decodeSampled(String path, int reqWidth, int reqHeight, Bitmap.Config config) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Integer division picks the larger ratio: 4000x3000 against 1000x1000 gives 4 and 3, so
        // 4. A source smaller than the bounds gives 0, which is raised to 1. A zero bound throws
        // ArithmeticException.
        int widthSample = options.outWidth / reqWidth;
        int heightSample = options.outHeight / reqHeight;
        int sampleSize = widthSample >= heightSample?widthSample:heightSample;
        options.inSampleSize = sampleSize < 1?1:sampleSize;
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = config;
        FileInputStream fis = null;

        Bitmap result;
        try {
            fis = new FileInputStream(path);
            // decodeStream can return null when the file cannot be decoded; rotateBitmap then
            // passes the null straight through.
            result = BitmapFactory.decodeStream(fis, null, options);
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        } finally {
            closeQuietly(fis);
        }

        return result;
    }

    /**
     * Returns 0 when reading fails, or ORIENTATION_UNDEFINED when the tag is absent; both fall to
     * the default branch of the orientation switches.
     */
    public static int readExifOrientation(String filepath) {
        ExifInterface exif = null;
        int orientation = 0;

        try {
            exif = new ExifInterface(filepath);
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return orientation;
    }

    /**
     * True for the four orientations whose transform includes a quarter turn, where output width
     * and height are the stored height and width.
     */
    public static boolean isOrientationSwapped(int orientation) {
        switch (orientation) {
            case ExifInterface.ORIENTATION_TRANSPOSE:
            case ExifInterface.ORIENTATION_ROTATE_90:
            case ExifInterface.ORIENTATION_TRANSVERSE:
            case ExifInterface.ORIENTATION_ROTATE_270:
                return true;
            default:
                return false;
        }
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int orientation) {
        if(null == bitmap) {
            return null;
        } else {
            // Each case builds the rotation, mirror or both for its EXIF orientation; for example,
            // TRANSPOSE is a 90-degree rotation followed by a horizontal mirror. Normal or unknown
            // orientations return the input bitmap unchanged.
            Matrix matrix = new Matrix();
            switch (orientation) {
                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                    matrix.setScale(-1.0F, 1.0F);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.setRotate(180.0F);
                    break;
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    matrix.setRotate(180.0F);
                    matrix.postScale(-1.0F, 1.0F);
                    break;
                case ExifInterface.ORIENTATION_TRANSPOSE:
                    matrix.setRotate(90.0F);
                    matrix.postScale(-1.0F, 1.0F);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.setRotate(90.0F);
                    break;
                case ExifInterface.ORIENTATION_TRANSVERSE:
                    matrix.setRotate(-90.0F);
                    matrix.postScale(-1.0F, 1.0F);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    matrix.setRotate(-90.0F);
                    break;
                default:
                    return bitmap;
            }

            // With filter set to true, createBitmap returns a new transformed copy. On
            // OutOfMemoryError the result is null rather than the unrotated input.
            try {
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                bitmap = null;
            }

            return bitmap;
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
