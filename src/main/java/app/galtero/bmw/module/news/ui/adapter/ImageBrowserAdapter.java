/*
 * Shows a swipeable set of images, one page per URL in the list given to the constructor. Each
 * page is inflated in createPage, gets a PhotoViewAttacher for pinch zoom and is added to the
 * pager's container. The inflated view itself serves as the page key, so isViewFromObject compares
 * by identity and destroyItem removes that same view. Tapping a photo finishes the hosting
 * activity.
 */
package app.galtero.bmw.module.news.ui.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.galtero.bmw.R;
import app.galtero.bmw.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageBrowserAdapter extends PagerAdapter {

    private Activity activity;
    private List<String> imageUrls;

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The returned view becomes the key object that the pager later hands back to
        // isViewFromObject and destroyItem.
        return createPage(container, position);
    }

    public ImageBrowserAdapter(Activity activity, ArrayList<String> data) {
        this.activity = activity;
        this.imageUrls = data;
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public View createPage(ViewGroup container, int position) {
        View view = View.inflate(activity, R.layout.item_image_browser, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.pv_show_image);
        String url = imageUrls.get(position);
        PhotoViewAttacher photoAttacher = new PhotoViewAttacher(imageView);
        photoAttacher.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // A minimum scale of 1 keeps the image from being zoomed out below its fit-centre size.
        photoAttacher.setMinimumScale(1f);
        photoAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                activity.finish();
            }
        });
        ImageLoader.loadPhotoWithAttacher(activity, imageView, url, photoAttacher);
        // The pager expects instantiateItem to attach the page to the container itself, so the
        // view is added here before it is returned.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
