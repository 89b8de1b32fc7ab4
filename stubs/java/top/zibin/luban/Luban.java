// Stand-in for Luban (top.zibin.luban), which no registry serves. launch() compresses for real on
// a worker thread: a path the filter accepts and whose file is larger than ignoreBy KB is compressed
// by the app's ImageUtil.compressImage (long side at most 1280 px, turned upright by its EXIF
// orientation) into a JPEG of quality 60 in the target directory; any other path is handed back as
// it is. onStart, then onSuccess(file) or onError(e) are called on the main thread.
package top.zibin.luban;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fenmefen.core.utils.ImageUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Luban {

    private static final int QUALITY = 60;

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "Luban");
        t.setDaemon(true);
        return t;
    });

    private final Context mContext;
    private final List<String> mPaths = new ArrayList<>();
    private int mIgnoreSizeKb = 100;
    private String mTargetDir;
    private CompressionPredicate mFilter;
    private OnCompressListener mListener;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private Luban(Context context) {
        mContext = context;
    }

    public static Luban with(Context context) {
        return new Luban(context);
    }

    public Luban load(String path) {
        mPaths.add(path);
        return this;
    }

    public Luban ignoreBy(int sizeKb) {
        mIgnoreSizeKb = sizeKb;
        return this;
    }

    public Luban setTargetDir(String targetDir) {
        mTargetDir = targetDir;
        return this;
    }

    public Luban filter(CompressionPredicate filter) {
        mFilter = filter;
        return this;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        mListener = listener;
        return this;
    }

    public void launch() {
        for (final String path : mPaths) {
            EXECUTOR.execute(() -> {
                mMainHandler.post(() -> {
                    if (mListener != null) mListener.onStart();
                });
                try {
                    final File result = compress(path);
                    mMainHandler.post(() -> {
                        if (mListener != null) mListener.onSuccess(result);
                    });
                } catch (final Exception e) {
                    mMainHandler.post(() -> {
                        if (mListener != null) mListener.onError(e);
                    });
                }
            });
        }
    }

    private File compress(String path) throws IOException {
        File source = new File(path);
        boolean wanted = mFilter == null || mFilter.apply(path);
        if (!wanted || source.length() <= ((long) mIgnoreSizeKb << 10)) {
            return source;
        }

        File dir = mTargetDir != null ? new File(mTargetDir) : mContext.getCacheDir();
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create directory: " + dir);
        }
        File target = new File(dir, System.currentTimeMillis() + "_" + (int) (Math.random() * 1000) + ".jpg");
        ImageUtil.compressImage(path, target, QUALITY);
        return target;
    }
}
