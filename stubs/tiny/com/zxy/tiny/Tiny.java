// Stand-in for Tiny's com.zxy.tiny.Tiny (image compression with BitmapFactory/Bitmap.compress), not the real library.
package com.zxy.tiny;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.zxy.tiny.callback.FileCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Compresses an image file into a smaller JPEG in the app's cache dir, on a worker thread, and
 * reports the new file on the main thread.
 */
public class Tiny {
    private static final Tiny INSTANCE = new Tiny();
    /** Longest side after sampling, unless the options keep the sampling. */
    private static final int MAX_SIDE = 1920;
    /**
     * The stub fixes JPEG quality at this value and always writes a new file under the cache dir's
     * "tiny" folder. The real FileCompressOptions also takes a quality, a target size and an
     * outfile, and this stub has no fields for any of them.
     */
    private static final int QUALITY = 76;

    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());
    private Application application;

    private Tiny() {
    }

    public static Tiny getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
    }

    public FileSource source(String path) {
        return new FileSource(path);
    }

    public static class FileCompressOptions {
        public Bitmap.Config config = Bitmap.Config.ARGB_8888;
        /** Keeps the full pixel size (no down-sampling); only the JPEG quality shrinks the file. */
        public boolean isKeepSampling = false;
    }

    public class FileSource {
        private final String path;

        FileSource(String path) {
            this.path = path;
        }

        public FileCompressEngine asFile() {
            return new FileCompressEngine(path);
        }
    }

    public class FileCompressEngine {
        private final String path;
        private FileCompressOptions options = new FileCompressOptions();

        FileCompressEngine(String path) {
            this.path = path;
        }

        public FileCompressEngine withOptions(FileCompressOptions options) {
            if (options != null) {
                this.options = options;
            }
            return this;
        }

        public void compress(final FileCallback callback) {
            final FileCompressOptions compressOptions = options;
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    String outfile = null;
                    Throwable error = null;
                    try {
                        outfile = compressFile(path, compressOptions);
                    } catch (Throwable t) {
                        error = t;
                    }
                    final String result = outfile;
                    final Throwable failure = error;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.callback(result != null, result, failure);
                            }
                        }
                    });
                }
            });
        }
    }

    private String compressFile(String path, FileCompressOptions options) throws IOException {
        if (application == null) {
            throw new IllegalStateException("Tiny.getInstance().init(Application) was not called");
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("Not an image: " + path);
        }
        int sample = 1;
        if (!options.isKeepSampling) {
            while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) {
                sample *= 2;
            }
        }
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = sample;
        decode.inPreferredConfig = options.config == null ? Bitmap.Config.ARGB_8888 : options.config;
        Bitmap bitmap = BitmapFactory.decodeFile(path, decode);
        if (bitmap == null) {
            throw new IOException("Cannot decode " + path);
        }
        File dir = new File(application.getCacheDir(), "tiny");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        File out = new File(dir, System.currentTimeMillis() + "_" + System.nanoTime() + ".jpg");
        FileOutputStream stream = new FileOutputStream(out);
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream)) {
                throw new IOException("Cannot write " + out);
            }
        } finally {
            stream.close();
            bitmap.recycle();
        }
        return out.getAbsolutePath();
    }
}
