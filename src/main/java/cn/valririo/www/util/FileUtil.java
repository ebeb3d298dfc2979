package cn.valririo.www.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Files of the app's folders: listed, copied in under a new name, deleted. */
public class FileUtil {

    /** The files (not folders) in the folder, by name; empty when it does not exist. */
    public static List<File> listFiles(String dirPath) {
        List<File> files = new ArrayList<>();
        File[] all = new File(dirPath).listFiles();
        if (all != null) {
            Arrays.sort(all);
            for (File file : all) {
                if (file.isFile()) {
                    files.add(file);
                }
            }
        }
        return files;
    }

    /** Deletes the folder with all it holds. */
    public static void deleteDirectory(File dir) {
        File[] all = dir.listFiles();
        if (all != null) {
            for (File file : all) {
                if (file.isDirectory()) {
                    deleteDirectory(file);
                } else {
                    file.delete();
                }
            }
        }
        dir.delete();
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }

    /**
     * Copies the file into the folder (made when missing) under the name, keeping its extension; the new
     * file's path, or null when it could not be copied.
     */
    public static String saveFile(String srcPath, String dirPath, String name) {
        File src = new File(srcPath);
        int dot = src.getName().lastIndexOf('.');
        File dest = new File(dirPath, dot > 0 ? name + src.getName().substring(dot) : name);
        try {
            dest.getParentFile().mkdirs();
            Files.copy(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return dest.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
