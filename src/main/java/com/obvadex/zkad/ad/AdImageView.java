/*
 * Shows an image loaded from a url, optionally through a disk cache. setImageURL records the url
 * and either reads a cached file, named by the url's MD5 under ZkGlobal's path, or fetches over
 * HTTP on the shared thread pool; a cache miss falls back to the network. Both paths decode
 * through getCompressBitmap, which samples the image down using a size taken from the view's
 * measured size, its layout params or the screen, and post the bitmap to zkGlobalHandler. When
 * caching is on, a network load also writes the downloaded bytes to the cache file.
 */
package com.obvadex.zkad.ad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvadex.zkad.R;
import com.obvadex.zkad.global.ZkGlobal;
import com.obvadex.zkad.support.text.StringBuilderHelper;
import com.obvadex.zkad.utils.MD5Util;
import com.obvadex.b.utils.ThreadPoolUtils;
import com.obvadex.zkad.utils.ZkLogUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * imageview
 */
@SuppressLint("AppCompatCustomView")
public class AdImageView extends ImageView {
    public static final String TAG = "AdImageView";
    /**
     * 图片url
     */
    public String imagePath;
    /**
     * Set by setImageURL; chooses between the cache path and the direct network path.
     */
    public boolean isUseCache = false;

    public AdImageView(Context context) {
        super(context);
    }

    public AdImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置图片
     *
     * @param imagePath
     */
    public void setImageURL(final String imagePath, boolean isCache) {
        // A load keeps the url it started with; only the latest url's image is shown.
        this.imagePath = imagePath;
        this.isUseCache = isCache;
        // With caching on, the cache read and decode run on the calling thread, and only a miss
        // moves work to the pool.
        if (isUseCache) { //使用缓存
            useCacheImage();
        } else {  //不使用缓存
            useNetWorkImage();
        }
    }

    /**
     * 缓存图片
     *
     * @param inputStream
     */
    public void cacheImage(InputStream inputStream, String imagePath) {
        // Writes the stream to a file under ZkGlobal's path, named by the url's MD5, and overwrites
        // any earlier copy. mkdir creates only the last directory level. Failures are logged only.
        FileOutputStream outputStream = null;
        try {
            File file = new File(ZkGlobal.getInstance().path);
            if (!file.exists()) {
                file.mkdir();
            }
            // The name must match getURLPath, which hashes the same url, for useCacheImage to find
            // this file later.
            File urlFile = new File(ZkGlobal.getInstance().path, MD5Util.MD5(imagePath));
            outputStream = new FileOutputStream(urlFile);
            int len;
            byte[] buf = new byte[1024];
            while ((len = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, len);
            }
            ZkLogUtil.d(true, "iv cach success");
        } catch (Exception e) {
            e.printStackTrace();
            ZkLogUtil.d(true, "iv cach fail");
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * 网络请求获取图片来源
     */
    public void useNetWorkImage() {
        // The request runs on the pool. Every view update is posted to zkGlobalHandler, so
        // setImage calls run on that handler's thread. A non-200 response or any exception shows
        // dn_default_bg.
        final String path = imagePath;
        // useCache is read from this copy on the worker thread, so a later setImageURL changing
        // isUseCache does not alter whether this response is cached.
        final boolean useCache = isUseCache;
        ThreadPoolUtils.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(path);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    // Connect and read each time out after 5000 ms, and the timeout exception
                    // lands in the outer catch.
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    conn.connect();
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream inputStream = conn.getInputStream();
                        final Bitmap bitmap;
                        if (useCache) { //使用缓存
                            // The whole body is buffered in memory because it is consumed twice,
                            // once to decode and once to write the cache file.
                            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                            try {
                                int len;
                                byte[] buf = new byte[1024];
                                while ((len = inputStream.read(buf)) > -1) {
                                    outputStream.write(buf, 0, len);
                                }
                                outputStream.flush();
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Rethrown so a failed read ends in the outer catch and shows the
                                // default image instead of decoding a partial body.
                                throw e;
                            }
                            bitmap = getCompressBitmap(new ByteArrayInputStream(outputStream.toByteArray()));
                            // The file is written on the pool thread before the post below, so the
                            // bitmap reaches the view only after the write finishes; a failed
                            // write is only logged.
                            cacheImage(new ByteArrayInputStream(outputStream.toByteArray()), path);
                        } else { //不使用缓存
                            bitmap = getCompressBitmap(inputStream);
                        }
                        ZkGlobal.getInstance().zkGlobalHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // imagePath is read here on the handler's thread, not on the
                                // worker, which is what lets a response for a url replaced since
                                // the request started be dropped.
                                if (path.equals(imagePath)) {
                                    setImageBitmap(bitmap);
                                }
                            }
                        });
                        inputStream.close();
                    } else {
                        ZkGlobal.getInstance().zkGlobalHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                setImageResource(R.drawable.dn_default_bg);
                            }
                        });
                    }
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                        ZkGlobal.getInstance().zkGlobalHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                setImageResource(R.drawable.dn_default_bg);
                            }
                        });
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        ZkGlobal.getInstance().zkGlobalHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                setImageResource(R.drawable.dn_default_bg);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * 字节压缩图片
     *
     * @param inputStream
     */
    public Bitmap getCompressBitmap(InputStream inputStream) {
        BitmapFactory.Options options;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Reads the whole stream into memory first because decodeStream runs twice on it; a read
        // error is only printed, so whatever bytes arrived are still decoded.
        try {
            int len;
            byte[] buf = new byte[1024];
            while ((len = inputStream.read(buf)) > -1) {
                outputStream.write(buf, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                outputStream.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        //计算出需要分辨率
        options = new BitmapFactory.Options();
        // This first pass only fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(new ByteArrayInputStream(outputStream.toByteArray()), null, options);
        options.inSampleSize = getInSampleSize(options);
        options.inJustDecodeBounds = false;
        // BitmapFactory returns null when the bytes are not a decodable image, and that null is
        // passed on to setImageBitmap.
        return BitmapFactory.decodeStream(new ByteArrayInputStream(outputStream.toByteArray()), null, options);
    }

    /**
     * 计算inSampleSize
     *
     * @param options
     * @return
     */
    public int getInSampleSize(BitmapFactory.Options options) {
        // ImageView 的宽度和高度
        int realOcl_with = realImageViewWith();
        int realOcl_height = realImageViewHeight();
        int with = options.outWidth;
        ZkLogUtil.d(true, StringBuilderHelper.create("network iv real width").append(String.valueOf(with)).toString());
        int height = options.outHeight;
        ZkLogUtil.d(true, StringBuilderHelper.create("network iv real height").append(String.valueOf(height)).toString());
        // The source size is halved before the loop: a 2000x1000 image in a 300x300 view starts at
        // 1000x500, keeps going at 1 (1000 > 300) and 2 (500 > 300), and returns 4, so decoding
        // yields about 500x250.
        int outWidth = with / 2;
        int outHeight = height / 2;
        int inSampleSize = 1;
        // 计算最大的inSampleSize值，该值是2的指数，这样对图片压缩更高效
        while ((outWidth / inSampleSize > realOcl_with) || (outHeight / inSampleSize > realOcl_height)) {
            inSampleSize *= 2;
        }
        ZkLogUtil.d(true, "inSampleSize values: " + inSampleSize);
        return inSampleSize;
    }

    /**
     * 获得图片本地
     *
     * @return
     */
    public String getURLPath() {
        // Both the cache lookup and cacheImage's file name come from this hash, so the cache is
        // keyed only by url.
        return MD5Util.MD5(imagePath);
    }

    /**
     * 获得使用本地缓存信息
     */
    public void useCacheImage() {
        File file = new File(ZkGlobal.getInstance().path, getURLPath());
        // A missing or unreadable file sends the request to the network, which with isUseCache set
        // also refills the cache.
        if (file.exists() && file.canRead()) {
            try (FileInputStream in = new FileInputStream(file)) {
                final Bitmap bitmap = getCompressBitmap(in);
                ZkGlobal.getInstance().zkGlobalHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        setImageBitmap(bitmap);
                    }
                });
                ZkLogUtil.d(true, "user iv cache");
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            useNetWorkImage();
            ZkLogUtil.d(true, "user network iv");
        }
    }

    /**
     * 获得ImageView的真实高度
     *
     * @return
     */
    public int realImageViewHeight() {
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        int realHeight;
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // getHeight is 0 until the view has been laid out, so before layout the layout params
        // height is used; MATCH_PARENT and WRAP_CONTENT are negative and, like missing params,
        // fall through to the screen height.
        int height_ViewGroup = getHeight();
        if (height_ViewGroup > 0) {
            realHeight = height_ViewGroup;
        } else {
            realHeight = layoutParams == null ? 0 : layoutParams.height;
            ZkLogUtil.d(StringBuilderHelper.create("Iv  realHeight1：").append(String.valueOf(realHeight)).toString());
        }
        if (realHeight <= 0) {
            //屏幕的高度
            realHeight = dm.heightPixels;
            ZkLogUtil.d(StringBuilderHelper.create("Iv realHeight1：").append(String.valueOf(realHeight)).toString());
        }
        ZkLogUtil.d(StringBuilderHelper.create("Iv realHeight：").append(String.valueOf(realHeight)).toString());
        return realHeight;
    }


    /**
     * 获得ImageView的真实宽度
     *
     * @return
     */
    public int realImageViewWith() {
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        int realWith;
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        int width_ViewGroup = getWidth();
        // Same fallback order as realImageViewHeight: measured width, then a positive layout
        // params width, then the screen width in pixels.
        if (width_ViewGroup > 0) {
            realWith = width_ViewGroup;
        } else {
            realWith = layoutParams == null ? 0 : layoutParams.width;
            ZkLogUtil.d(true, StringBuilderHelper.create("Iv real width1：").append(String.valueOf(realWith)).toString());
        }


        if (realWith <= 0) {
            //屏幕的宽度
            realWith = dm.widthPixels;
            ZkLogUtil.d(true, StringBuilderHelper.create("Iv screent width3：").append(String.valueOf(realWith)).toString());
        }
        ZkLogUtil.d(true, StringBuilderHelper.create("Iv real width：").append(String.valueOf(realWith)).toString());
        return realWith;
    }
}
