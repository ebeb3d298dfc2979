package cn.valririo.www.util;

import api.ApiConfig;

public class ImageUrlUtil {

    /**
     * A stored image path as a full url: a path that is already a url stays as it is, others get
     * the image host in front. Null stays null.
     */
    public static String resolvePath(String path) {
        if (path == null || path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return ApiConfig.getImageHost() + path;
    }

    /** A stored image path without its leading slashes, to be joined to the image host. */
    public static String normalizePath(String path) {
        if (path == null) {
            return null;
        }
        int i = 0;
        while (i < path.length() && path.charAt(i) == '/') {
            i++;
        }
        return path.substring(i);
    }

    /** How far the photo's stored orientation (EXIF) turns it: 0, 90, 180 or 270 degrees; 0 when unreadable. */
    public static int readPictureDegree(String path) {
        try {
            android.media.ExifInterface exif = new android.media.ExifInterface(path);
            int orientation = exif.getAttributeInt(android.media.ExifInterface.TAG_ORIENTATION, android.media.ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case android.media.ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case android.media.ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case android.media.ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (java.io.IOException e) {
            return 0;
        }
    }

    /** The bitmap turned by the degrees (null stays null). */
    public static android.graphics.Bitmap rotateBitmap(int degree, android.graphics.Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.postRotate(degree);
        return android.graphics.Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Saves the bitmap as a PNG named fileName in dir; its path, or null when it cannot be written. */
    public static String saveBitmap(android.graphics.Bitmap bitmap, String dir, String fileName) {
        java.io.File folder = new java.io.File(dir);
        if (bitmap == null || (!folder.isDirectory() && !folder.mkdirs())) {
            return null;
        }
        java.io.File file = new java.io.File(folder, fileName);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (java.io.IOException e) {
            return null;
        }
    }

    /** The file's size in bytes (0 when it does not exist). */
    public static long getFileSize(java.io.File file) {
        return file != null && file.exists() ? file.length() : 0L;
    }

    /** A size in bytes in the unit: 1 bytes, 2 KB, 3 MB, 4 GB (two decimals). */
    public static double formatFileSize(long size, int unit) {
        double value = size;
        for (int i = 1; i < unit; i++) {
            value /= 1024d;
        }
        return java.math.BigDecimal.valueOf(value).setScale(2, java.math.RoundingMode.HALF_UP).doubleValue();
    }

    /** Saves the bitmap as a PNG at this path (its folder made when missing); the path, or null when it cannot be written. */
    public static String saveBitmap(android.graphics.Bitmap bitmap, String path) {
        java.io.File file = new java.io.File(path);
        return saveBitmap(bitmap, file.getParent(), file.getName());
    }

    /** The file behind a media store content address, or null when the store has none. */
    public static String getRealPath(String contentUrl) {
        if (contentUrl == null) {
            return null;
        }
        try (android.database.Cursor cursor = cn.valririo.www.app.ManagerApp.getInstance().getContentResolver().query(
                android.net.Uri.parse(contentUrl), new String[]{android.provider.MediaStore.Images.Media.DATA}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /** The value rounded half up to the given decimal places. */
    public static double round(double value, int scale) {
        return new java.math.BigDecimal(Double.toString(value)).setScale(scale, java.math.RoundingMode.HALF_UP).doubleValue();
    }

    /** How long the picture is: its longer side over its shorter one (as stored, read from its bounds); 0 when unreadable. */
    public static double getImageRatio(java.io.File file) {
        android.graphics.BitmapFactory.Options opts = new android.graphics.BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
        if (opts.outWidth <= 0 || opts.outHeight <= 0) {
            return 0;
        }
        return (double) Math.max(opts.outWidth, opts.outHeight) / Math.min(opts.outWidth, opts.outHeight);
    }

    /** The file's bytes as Base64 text (no line breaks); empty when it cannot be read. */
    public static String image2Base64(String path) {
        try {
            byte[] bytes = java.nio.file.Files.readAllBytes(new java.io.File(path).toPath());
            return android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP);
        } catch (java.io.IOException e) {
            return "";
        }
    }

    /** Writes the Base64 picture as the file fileName in dir; false when it cannot be written. */
    public static boolean saveBase64Image(String dir, String base64, String fileName) {
        if (base64 == null) {
            return false;
        }
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(new java.io.File(dir, fileName))) {
            out.write(android.util.Base64.decode(base64, android.util.Base64.DEFAULT));
            return true;
        } catch (java.io.IOException | IllegalArgumentException e) {
            return false;
        }
    }
}
