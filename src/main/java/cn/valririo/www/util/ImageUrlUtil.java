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
}
