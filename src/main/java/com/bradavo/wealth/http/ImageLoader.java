/*
 * Shared image loader. loadImage first answers from an in-memory LRU keyed by URL. On a miss, a
 * three-thread pool runs load, which tries the disk file named from the URL hash and then HTTP,
 * saving only bytes that decode. Decoded images are cached and posted to the main thread, where
 * mViews decides whether the view still wants that URL.
 */
package com.bradavo.wealth.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.bradavo.wealth.constant.AppInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台加载网络图片，内存缓存加AppInfo.cachePath下的文件缓存；地址为空或加载失败时不改变控件
 */
public class ImageLoader {

    private static final ImageLoader sInstance = new ImageLoader();
    /**
     * The budget is one eighth of the heap limit, counted in bytes through sizeOf. With a 256 MB
     * limit that is 32 MB, and one 150x150 ARGB_8888 bitmap counts 90,000 bytes.
     */
    private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    /**
     * At most three loads run at once; further requests wait in the pool's queue.
     */
    private final ExecutorService mPool = Executors.newFixedThreadPool(3);
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /** 每个控件最近请求的地址，列表复用控件时旧图不会覆盖新图 */
    private final Map<ImageView, String> mViews = new WeakHashMap<>();

    public static ImageLoader getInstance() {
        return sInstance;
    }

    public void loadImage(final ImageView view, final String url) {
        // Recorded before the empty-URL and cache checks, so even an empty URL or a cache hit
        // supersedes a load still pending for this view.
        mViews.put(view, url);
        if (TextUtils.isEmpty(url)) return;
        Bitmap bitmap = mCache.get(url);
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
            return;
        }
        mPool.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(url);
                if (bitmap == null) return;
                mCache.put(url, bitmap);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Sets the image only if the view's latest requested URL is still this
                        // one, so a recycled row that moved on keeps its newer image.
                        if (url.equals(mViews.get(view))) view.setImageBitmap(bitmap);
                    }
                });
            }
        });
    }

    private Bitmap load(String url) {
        // The file name is the hex of url.hashCode(); for example, a hash of 255 gives the name
        // "ff".
        File file = new File(AppInfo.cachePath, Integer.toHexString(url.hashCode()));
        if (file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
            // A cached file that fails to decode falls through to a fresh download, which then
            // overwrites it.
            if (bitmap != null) return bitmap;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(8 * 1000);
            conn.setReadTimeout(8 * 1000);
            // Any status other than 200 yields null, which leaves the view unchanged.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
            in.close();
            byte[] bytes = out.toByteArray();
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            // Only bytes that decode as an image are written, so a non-image body never reaches
            // the disk cache.
            if (bitmap != null) save(file, bytes);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    private void save(File file, byte[] bytes) {
        try {
            file.getParentFile().mkdirs();
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(bytes);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
