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
}
