/*
 * Shows a local PDF, whose path comes from the "file" extra, in a PDFView, with the "title" extra
 * as the toolbar text. PDFViewerActivity_ViewBinding assigns pdfView, and the activity registers
 * itself for the page-change and load-complete callbacks while the file loads.
 */
package app.galtero.bmw.module.discover.ui;

import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import app.galtero.bmw.R;
import app.galtero.bmw.annotation.ActivityConfig;
import app.galtero.bmw.base.BaseActivity;

import butterknife.BindView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;

import java.io.File;

@ActivityConfig(layoutId=R.layout.activity_pdfviewer,menuId=R.menu.menu_settings,hasToolbar=true)
public class PDFViewerActivity extends BaseActivity implements OnLoadCompleteListener, OnPageChangeListener {

    private Toolbar toolbar;
    private TextView toolbarTitle;
    /**
     * Package-private and non-final so that PDFViewerActivity_ViewBinding can assign it. initViews
     * uses it, so binding must already have run.
     */
    @BindView(R.id.pdfView)
    PDFView pdfView;

    @Override
    protected void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getIntent().getStringExtra("title"));

        // The "file" extra is required: without it, new File(null) throws NullPointerException.
        // Annotations are drawn and a scroll handle is shown.
        pdfView.fromFile(new File(getIntent().getStringExtra("file")))
                .onPageChange(this)
                .enableAnnotationRendering(true)
                .onLoad(this)
                .scrollHandle(new DefaultScrollHandle(this))
                .load();

    }

    @Override
    public void loadComplete(int pageCount) {
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
    }
}
