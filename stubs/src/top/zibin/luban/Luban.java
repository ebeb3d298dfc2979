// Stand-in for the Luban image compression library (top.zibin.luban), which no registry serves:
// only the members the app calls. Pictures up to ignoreBy KB are passed on as they are; larger
// ones are scaled down by powers of two until under that size and written as JPEG to the target dir.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class Luban {

    private Luban() {
    }

    public static Builder with(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private String path;
        private int ignoreSizeKb = 100;
        private String targetDir;
        private OnCompressListener listener;

        private final java.util.List<String> paths = new java.util.ArrayList<>();

        public Builder load(String path) {
            this.path = path;
            paths.add(path);
            return this;
        }

        /** A picture by its file Uri. */
        public Builder load(android.net.Uri uri) {
            return load(uri.getPath());
        }

        public Builder load(java.util.List<String> paths) {
            for (String p : paths) {
                load(p);
            }
            return this;
        }

        /** Each loaded picture, compressed in load order (synchronously). */
        public java.util.List<File> get() throws IOException {
            java.util.List<File> files = new java.util.ArrayList<>();
            for (String p : paths) {
                path = p;
                files.add(compress());
            }
            return files;
        }

        public Builder ignoreBy(int sizeKb) {
            this.ignoreSizeKb = sizeKb;
            return this;
        }

        public Builder setTargetDir(String targetDir) {
            this.targetDir = targetDir;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Runs synchronously on the caller's thread and compresses only the last loaded path in
         * this stub, unlike Luban, which works in the background and reports each loaded picture.
         */
        public void launch() {
            if (listener != null) {
                listener.onStart();
            }
            try {
                File result = compress();
                if (listener != null) {
                    listener.onSuccess(result);
                }
            } catch (IOException | RuntimeException e) {
                if (listener != null) {
                    listener.onError(e);
                }
            }
        }

        private File compress() throws IOException {
            File source = new File(path);
            // With no target dir the picture comes back uncompressed in this stub, whereas Luban
            // falls back to a cache directory found through the context.
            if (source.length() <= ignoreSizeKb * 1024L || targetDir == null) {
                return source;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (source.length() / ((long) options.inSampleSize * options.inSampleSize) > ignoreSizeKb * 1024L) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {
                throw new IOException("cannot decode " + path);
            }
            File dir = new File(targetDir);
            dir.mkdirs();
            File target = new File(dir, System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(target)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
            bitmap.recycle();
            return target;
        }
    }
}
