/*
 * Produces a local image file to attach as a share thumbnail. downloadWebIcon stores its arguments
 * in the singleton's fields. It then either renders the launcher icon (empty URL) or fetches the
 * URL's image. Both paths shrink the bitmap with compressImage toward a 32 KB JPEG size, write it
 * as PNG under rootFileName, and report the path through DownloadLister. A download reuses a
 * readable cached file; otherwise it fetches on a new thread and posts the outcome back through a
 * Handler.
 */
package com.galvirio.shareutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * Singleton that produces a local thumbnail file for sharing; it keeps the last call's context,
 * listener and URL in fields, and a download works from its own copies and file name.
 */
public class ShareImageUtil {

    public static final String TAG = "ShareImageUtil";

    private static ShareImageUtil instance;
    private DownloadLister onDownloadLister;

    private String fileName;
    /**
     * Fixed folder on external storage, read once when the singleton is built; both write paths
     * create it if it is missing.
     */
    private final String rootFileName =
            Environment.getExternalStorageDirectory().toString() + "/jky/100赞/";
    private ArrayList<String> files = new ArrayList<String>();

    private String imageUrl;
    private Context context;

    public interface DownloadLister {
        void finish(String fileName);

        void error();
    }
    
    public interface DownLoadFinishListener {
    	void finish(ArrayList<String> fileName);

    	void onError();
    	
        void onDownload(int progress);
    }

    /**
     * Lazily builds the shared instance; the second null check inside the lock stops two threads
     * that both saw null from each creating one.
     */
    public static ShareImageUtil getInstance() {
        if (instance == null) {
            synchronized (ShareImageUtil.class) {
                if (instance == null) {
                    instance = new ShareImageUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Every call overwrites the shared context, listener and URL. A null or empty URL selects the
     * bundled icon; anything else selects a download.
     */
    public void downloadWebIcon(Context context, String imageUrl, DownloadLister onDownloadLister) {
        this.context = context;
        this.onDownloadLister = onDownloadLister;
        this.imageUrl = imageUrl;

        if (TextUtils.isEmpty(this.imageUrl)) {
            iconImage();
        } else {
            downloadIconImage();
        }
    }

    /**
     * Runs wholly on the calling thread, so the listener is called before downloadWebIcon returns.
     */
    private void iconImage() {
        fileName = rootFileName + "icon" + R.string.app_name + ".png";

        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
        File dirFirstFolder = new File(rootFileName);//存放图片的文件夹

        if (!dirFirstFolder.exists()) {//如果文件夹不存在
            dirFirstFolder.mkdirs();//创建文件夹
        }
        File file = new File(fileName);

        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                onDownloadLister.error();
                return;
            }
        }

        try {
            icon = compressImage(icon, 32);
            try (FileOutputStream fOut = new FileOutputStream(file)) {
                icon.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                fOut.flush();
            }
            onDownloadLister.finish(fileName);
        } catch (Exception e) {
            e.printStackTrace();
            onDownloadLister.error();
        }
    }

    /**
     * Local copies pin this call's path, URL and listener, so a later downloadWebIcon on the
     * shared instance cannot redirect this download's result.
     */
    private void downloadIconImage() {
        final String fileName = rootFileName + urlToFileName(imageUrl);
        final String imageUrl = this.imageUrl;
        final DownloadLister onDownloadLister = this.onDownloadLister;

        // A readable cached file skips the network and calls finish synchronously.
        if (imageIsExists(fileName)) {
            onDownloadLister.finish(fileName);
        } else {
            // The no-argument Handler binds to the calling thread's Looper, so that thread must
            // have one; the listener then runs there, not on the worker thread.
            Handler mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);

                    switch (msg.what) {
                        case 0:
                            onDownloadLister.finish(fileName);
                            break;
                        case 1:
                            onDownloadLister.error();
                            break;
                        default:
                            break;
                    }
                }
            };

            new Thread(new Runnable() {
                @Override
                public void run() {
                    Bitmap icon = getBitmap(imageUrl);
                    // A null download result is replaced by the launcher icon inside
                    // compressImage, so a failed fetch still saves a file and reports finish.
                    icon = compressImage(icon, 32);
                    boolean isSave = saveBitmap(fileName, icon);
                    if (isSave) {
                        mHandler.sendEmptyMessage(0);
                    } else {
                        mHandler.sendEmptyMessage(1);
                    }
                }
            }).start();
        }
    }

    /**
     * Decodes only the header. A width or height of -1 means the file is not a readable image; it
     * is deleted so the next call downloads again. Any exception counts as absent.
     */
    private boolean imageIsExists(String filePath) {
        try {
            File f = new File(filePath);
            if (!f.exists()) {
                return false;
            }

            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, opts);
            if (opts.mCancel || (opts.outWidth == -1) || (opts.outHeight == -1)) {
                f.delete();
                return false;
            }
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    private String urlToFileName(String iamgeUrl) {
        int idx = iamgeUrl.lastIndexOf("/");
        String fileName = iamgeUrl.substring(idx + 1);
        return "icon" + fileName;
    }
    
    private String urlToFileImageName(String iamgeUrl) {
        int idx = iamgeUrl.lastIndexOf("/");
        String fileName = iamgeUrl.substring(idx + 1);
        return fileName;
    }

    /**
     * The square root makes the scaling of both sides cut the JPEG bytes by about the wanted
     * ratio. For size 32 and a 131072-byte JPEG, 32768/131072 = 0.25, and the root 0.5 halves each
     * side, roughly quartering the bytes. The loop then shrinks each side by 0.9 per pass until
     * the JPEG is at most size KB. A null image returns the launcher icon unscaled.
     */
    private Bitmap compressImage(Bitmap image, int size) {
        Bitmap result = null;
        if (image == null) {
            result = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
        } else {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            //压缩比
            float scala = 0f;
            //质量压缩方法
            image.compress(Bitmap.CompressFormat.JPEG, 85, os);
            scala = (float) (size * 1024) / os.toByteArray().length;
            scala = (float) Math.sqrt(scala);
            //创建矩阵对象
            Matrix m = new Matrix();
            //缩放原图
            m.setScale(scala, scala);
            //创建缩放后的位图对象
            result = Bitmap.createBitmap(image, 0, 0, image.getWidth(),
                    image.getHeight(), m, true);
            //清空输出流
            os.reset();
            //重新压缩
            result.compress(Bitmap.CompressFormat.JPEG, 85, os);
            //再一次比对压缩后的大小
            while (os.toByteArray().length > size * 1024) {
                //重新设置缩放大小
                m.setScale(0.9f, 0.9f);
                //创建新的位图
                result = Bitmap.createBitmap(result, 0, 0, result.getWidth(), result.getHeight(), m, true);
                //压缩位图大小
                os.reset();
                result.compress(Bitmap.CompressFormat.JPEG, 85, os);
            }
        }

        return result;
    }

    /**
     * dirPath is the full file path. Any existing file is removed first, and the quality value has
     * no effect for PNG. Returns false on stream errors.
     */
    private boolean saveBitmap(String dirPath, Bitmap bm) {
        File dirFirstFolder = new File(rootFileName);//存放图片的文件夹

        if (!dirFirstFolder.exists()) {//如果文件夹不存在
            dirFirstFolder.mkdirs();//创建文件夹
        }

        File f = new File(dirPath);

        if (f.exists()) {
            f.delete();
        }

        try (FileOutputStream out = new FileOutputStream(f)) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);

            out.flush();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns null on any IOException or undecodable stream.
     */
    private Bitmap getBitmap(String urlpath) {
        Bitmap map = null;
        try {
            URL url = new URL(urlpath);
            URLConnection conn = url.openConnection();
            conn.connect();
            InputStream in = conn.getInputStream();
            map = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return map;
    }
}
