/*
 * Loads remote images into views with Glide and saves a remote image to local storage. loadImage
 * fills a view center-cropped; loadPhotoWithAttacher shows placeholder and error drawables and
 * refreshes a PhotoViewAttacher once the image arrives. saveImage downloads through
 * ApiClient.fetchUrl on the io scheduler, then writes the body on the main thread to a
 * timestamp-named .jpg in savePath. It reports the outcome with a toast and asks the media scanner
 * to index the new file.
 */
package app.galtero.bmw.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import app.galtero.bmw.R;
import app.galtero.bmw.category.api.ApiClient;
import app.galtero.bmw.module.discover.citypick.util.ToastUtils;

import okhttp3.ResponseBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observer;
import rx.schedulers.Schedulers;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageLoader {

    /**
     * SOURCE disk caching stores the original downloaded data, so other sizes or crops of the same
     * URL can be built without another download.
     */
    public static void loadImage(Activity activity, String url, ImageView imageView) {
        Glide.with(activity).load(url).centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
    }

    /**
     * The attacher may be null, in which case the image is only loaded; a null view is rejected
     * before Glide is called.
     */
    public static void loadPhotoWithAttacher(Context context, ImageView img, String url,
                                             final PhotoViewAttacher attacher) {
        if (img == null) {
            throw new IllegalArgumentException("argument error");
        }
        Glide.with(context).load(url).placeholder(R.drawable.ic_loading)
                .error(R.drawable.ic_fail)
                .into(new GlideDrawableImageViewTarget(img) {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                // The super call sets the drawable on the view first; update() then recomputes the
                // zoom matrix for the new drawable's size, which would otherwise keep the
                // placeholder's bounds.
                super.onResourceReady(resource, glideAnimation);
                if (attacher != null) {
                    attacher.update();
                }
            }
        });
    }

    public static void saveImage(String url, final String savePath, final Context context) {
        ApiClient.getInstance().fetchUrl(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any download error ends here with the save-failed toast; no file is
                        // created on this path.
                        ToastUtils.show(context, "保存失败");
                    }

                    @Override
                    public void onNext(Object o) {
                        // The Observer is raw, so each item arrives as Object and is cast on the
                        // assumption that fetchUrl emits ResponseBody.
                        saveBody((ResponseBody) o);
                    }

                    public void saveBody(ResponseBody body) {
                        InputStream is = null;
                        byte[] buf = new byte[2048];
                        int len = 0;
                        FileOutputStream fos = null;

                        try {
                            is = body.byteStream();

                            File savedir = new File(savePath);
                            if (!savedir.exists()) {
                                // mkdir creates only the last path element, so the parent of
                                // savePath must already exist.
                                savedir.mkdir();
                            }
                            // Naming by the current time in milliseconds keeps repeated saves from
                            // overwriting each other unless two land in the same millisecond.
                            File file = new File(savePath, new Date().getTime() + ".jpg");
                            fos = new FileOutputStream(file);
                            // Copies in 2048-byte chunks; read returns -1 at the end of the body,
                            // and len bytes are written each pass because the last chunk is
                            // usually short.
                            while ((len = is.read(buf)) != -1) {
                                fos.write(buf, 0, len);
                            }
                            fos.flush();
                            ToastUtils.show(context, "保存成功");
                            // The scan request makes the new file show up in gallery apps without
                            // waiting for a full media rescan.
                            Intent intent = new Intent(
                                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            intent.setData(Uri.fromFile(file));
                            context.sendBroadcast(intent);
                        } catch (IOException e) {
                            e.printStackTrace();
                            ToastUtils.show(context, "保存失败");
                        } finally {
                            // Each stream is closed in its own try so a failure closing the input
                            // still lets the output close; errors while closing are ignored.
                            if (is != null) {
                                try {
                                    is.close();
                                } catch (IOException e) {
                                }
                            }
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException e) {
                                }
                            }
                        }
                    }
                });

    }
}
