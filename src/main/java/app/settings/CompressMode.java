package app.settings;

import android.content.Context;

import java.io.File;

import cn.valririo.www.app.ManagerApp;

/** Where the app keeps its own files on the device: the root folder and the checks on it. */
public class CompressMode {

    /** The app's root folder on the device, ending in a separator. */
    public static String rootPath = rootOf(ManagerApp.getContext());

    private static String rootOf(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    /** Settles the root folder for this context and makes it. */
    public static void init(Context context) {
        rootPath = rootOf(context);
        imageDir = rootPath + "image" + File.separator;
        compressDir = rootPath + "compress" + File.separator;
        cacheDir = rootPath + "cache" + File.separator;
        AD_IMAGE_DIR = rootPath + "ad" + File.separator + "image" + File.separator;
        AD_VIDEO_DIR = rootPath + "ad" + File.separator + "video" + File.separator;
        AD_AUDIO_DIR = rootPath + "ad" + File.separator + "audio" + File.separator;
        File root = new File(rootPath);
        if (!root.exists()) {
            root.mkdirs();
        }
    }

    /** Whether a file can be written in the folder (a probe file is written and removed). */
    public static boolean isDirUsable(String dirPath) {
        File dir = new File(dirPath);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        File probe = new File(dir, ".probe");
        try {
            if (probe.exists()) {
                probe.delete();
            }
            return probe.createNewFile() && probe.delete();
        } catch (java.io.IOException e) {
            return false;
        }
    }

    /** Where pictures the app makes (a rotated photo ...) are saved. */
    public static String imageDir = rootPath + "image" + File.separator;
    /** Where compressed pictures are written before upload. */
    public static String compressDir = rootPath + "compress" + File.separator;

    /** Where files made to be sent on (a web page's print job ...) are written. */
    public static String cacheDir = rootPath + "cache" + File.separator;

    /** Writes the text (UTF-8) to the file, making its folder; false when it cannot be written. */
    public static boolean saveContent(String content, String filePath) {
        File file = new File(filePath);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (java.io.Writer out = new java.io.OutputStreamWriter(new java.io.FileOutputStream(file), java.nio.charset.StandardCharsets.UTF_8)) {
            out.write(content);
            return true;
        } catch (java.io.IOException e) {
            return false;
        }
    }

    /** Where the customer screen's advertisement pictures and videos are kept. */
    public static String AD_IMAGE_DIR = rootPath + "ad" + File.separator + "image" + File.separator;
    public static String AD_VIDEO_DIR = rootPath + "ad" + File.separator + "video" + File.separator;
    /** Where the voice played with the advertisement is kept. */
    public static String AD_AUDIO_DIR = rootPath + "ad" + File.separator + "audio" + File.separator;
}
