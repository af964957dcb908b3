/*
 * Shows a swipeable gallery of the image urls passed in the intent, starting on the one that was
 * tapped, with an index label and a save button. initViews runs loadImages, which fills the pager
 * and keeps currentPosition in step with the selected page. clickDownload then saves the url at
 * that position under a Photo folder on external storage.
 */
package app.galtero.bmw.module.news.ui;

import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import app.galtero.bmw.R;
import app.galtero.bmw.annotation.ActivityConfig;
import app.galtero.bmw.base.BaseActivity;
import app.galtero.bmw.module.news.ui.adapter.ImageBrowserAdapter;
import app.galtero.bmw.util.ImageLoader;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.ArrayList;

@ActivityConfig(layoutId = R.layout.activity_news_browser_image,
    showBack = false, menuId = R.menu.menu_news_browser)
public class NewsBrowserImageActivity extends BaseActivity implements View.OnClickListener {

  @BindView(R.id.vp_image_browser)
  ViewPager vpImageBrowser;
  @BindView(R.id.tv_image_index)
  TextView tvImageIndex;
  @BindView(R.id.btn_save)
  ImageButton btnSave;

  private ImageBrowserAdapter adapter;
  private ArrayList<String> imageUrls;
  private String imageUrl;
  private int currentPosition;

  @Override protected void initViews() {
    loadImages();
  }

  private void loadImages() {
    // Both extras must be present, because the list is used right away.
    imageUrls = getIntent().getStringArrayListExtra("image_url_all");
    imageUrl = getIntent().getStringExtra("image_url");
    final int index = imageUrls.indexOf(imageUrl);
    adapter = new ImageBrowserAdapter(this, imageUrls);
    vpImageBrowser.setAdapter(adapter);

    final int count = imageUrls.size();
    // A single image shows no counter. With index 2 and 5 urls, the label reads 3/5.
    if (count > 1) {
      tvImageIndex.setVisibility(View.VISIBLE);
      tvImageIndex.setText(index + 1 + "/" + count);
    } else {
      tvImageIndex.setVisibility(View.GONE);
    }

    vpImageBrowser.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageSelected(int position) {
        currentPosition = position;
        // The modulo keeps the label within 1..count; with 5 urls, page 7 would show 3/5.
        int index = position % count;
        tvImageIndex.setText(index + 1 + "/" + count);
      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });

    // This is called after the listener is registered, so the jump to the tapped image also
    // updates currentPosition. For index 0, the field's default value already matches.
    vpImageBrowser.setCurrentItem(index);
  }

  @OnClick(R.id.btn_save) void clickDownload() {
    downloadImage();
  }

  private void downloadImage() {
    // Saves whichever page is showing. The target folder is Photo at the root of external storage.
    String url = imageUrls.get(currentPosition);
    String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Photo";
    ImageLoader.saveImage(url, filePath, this);
  }
}
