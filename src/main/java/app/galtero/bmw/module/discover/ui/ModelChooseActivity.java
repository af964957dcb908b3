/*
 * Reads a bundled JSON list of car models grouped by section, shows it as a list with a subheader
 * per section, and records the model the user taps. initViews sets up the toolbar and reads
 * whether the screen was opened from the splash flow. It then subscribes to "RxError" on the RxBus
 * and passes the parsed data to showModels. A tap writes the model to the "new_choose_model"
 * preference and posts "modelChange" with whether it differs from the stored one. It then opens
 * MainActivity, but only in the splash case, and finishes. onDestroy unregisters the subscription
 * made in initRxBus.
 */
package app.galtero.bmw.module.discover.ui;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.galtero.bmw.R;
import app.galtero.bmw.annotation.ActivityConfig;
import app.galtero.bmw.base.BaseActivity;
import app.galtero.bmw.bean.ModelBean;
import app.galtero.bmw.module.launch.ui.MainActivity;
import app.galtero.bmw.util.ImageLoader;
import app.galtero.bmw.util.PrefsUtils;
import app.galtero.bmw.util.RxBus;
import app.galtero.bmw.widget.CircleImageView;
import app.galtero.bmw.widget.DividerDecoration;
import app.galtero.bmw.widget.section.MultiTypeAdapter;
import app.galtero.bmw.widget.section.SectionItem;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.jdsjlzx.recyclerview.LuRecyclerView;
import com.github.jdsjlzx.recyclerview.LuRecyclerViewAdapter;

import java.io.IOException;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;

@ActivityConfig(layoutId=R.layout.activity_choose_model,menuId=R.menu.menu_settings,hasToolbar=true)
public class ModelChooseActivity extends BaseActivity {
   
  private Toolbar toolbar;
  private TextView toolbarTitle;

   private LuRecyclerView recyclerView;
   private MultiTypeAdapter sectionAdapter;
   private LuRecyclerViewAdapter adapter;
   
  /**
   * Read from the "form_splash" extra, with false as the default. When true, the up arrow is
   * hidden and a tap goes on to MainActivity instead of only closing the screen.
   */
  private Boolean fromSplash;
  private Handler handler = new Handler();
  /**
   * Recomputed on every tap and sent as the payload of the "modelChange" event.
   */
  private Boolean modelChanged = false;
  /**
   * Kept so that onDestroy can pass the same observable back to RxBus.unregister.
   */
  private Observable<Boolean> errorObservable;
   
    @Override
    protected void initViews() {
       
       toolbar = (Toolbar) findViewById(R.id.toolbar);
       setSupportActionBar(toolbar);
       getSupportActionBar().setDisplayShowTitleEnabled(false);
       toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
       toolbarTitle.setText(R.string.choose_subscribe_model);
       recyclerView = (LuRecyclerView) findViewById(R.id.recy);
         
        fromSplash = getIntent().getBooleanExtra("form_splash",false);
        if(fromSplash) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        
        initRxBus();
        
        showModels(loadModels());
        
    }

   
   
    /**
     * Parses assets/model.json with Jackson into a ModelBean and returns its data list, in which
     * each entry carries a section title and its model items.
     */
    private List<ModelBean.ModelDataEntity> loadModels() {
        ObjectMapper om = new ObjectMapper();
      
      ModelBean modelData = null;
      try {
        modelData = om.readValue(getAssets().open("model.json"),ModelBean.class);
      } catch (IOException e) {
        e.printStackTrace();
      }
      return modelData.data;
    }
   
    @Override
    public void showLoading() {
    
   }

    @Override
    public void hideLoading() {
   
   }
   
   
    /**
     * Adds one ModelSection per entry in list order, so three entries give three subheaders, each
     * followed by its items. The section adapter is then wrapped in a fresh LuRecyclerViewAdapter
     * and installed.
     */
    public void showModels(List<ModelBean.ModelDataEntity> data) {
     sectionAdapter = new MultiTypeAdapter();

      int size = data.size();
      for (int i =0;i<size;++i) {
        sectionAdapter.addSection(new ModelSection(data.get(i).section, data.get(i).items));
      }
      
      LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

      // The layout manager and divider are added only on the first call; without this check a
      // second call would stack another divider decoration.
      if(recyclerView.getLayoutManager() == null) {
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerDecoration(ContextCompat.getDrawable(this, R.drawable.divider), true,false));
       }


      adapter = new LuRecyclerViewAdapter(sectionAdapter);
      recyclerView.setAdapter(adapter);
    }

    /**
     * One section of the list: its subheader row uses item_subheader and shows sectionTitle, and
     * each item uses item_choose_model. Its row count is items.size().
     */
    class ModelSection extends SectionItem {
      String sectionTitle;
      List<ModelBean.ModelDataEntity.ModelItem> items;

      public ModelSection(String title, List<ModelBean.ModelDataEntity.ModelItem> entityList) {
        super(R.layout.item_subheader, R.layout.item_choose_model);
        this.sectionTitle = title;
        this.items = entityList;
      }

      @Override public int getItemCount() {
        return items.size();
      }

      @Override public RecyclerView.ViewHolder createItemViewHolder(View view) {
        return new ModelItemHolder(view);
      }

      /**
       * Shows the model name and loads thumburl into the photo view. The click listener captures
       * this row's item.
       */
      @Override public void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final ModelItemHolder holder = (ModelItemHolder) viewHolder;
        final ModelBean.ModelDataEntity.ModelItem item = items.get(position);
        holder.title.setText(item.model);

        ImageLoader.loadImage(ModelChooseActivity.this, item.thumburl, holder.photo);

        holder.rootView.setOnClickListener(new View.OnClickListener() {
       @Override
       public void onClick(final View v) {

        // Compares the tap with the previous choice: with "X5" stored, tapping "X5" gives false
        // and tapping "X3" gives true.
        String newModel = PrefsUtils.getString("new_choose_model");
          if(item.model.equals(newModel)) {
               modelChanged = false;
          } else {
               modelChanged = true;
          }
          // The preference is written before the post, so it already holds the new model when the
          // event is sent.
          PrefsUtils.putString("new_choose_model", item.model);  //选车型
          RxBus.getInstance().post("modelChange", modelChanged);
          Intent intent = new Intent();
          // Outside the splash flow the screen only finishes and returns to whatever opened it;
          // the intent is started only in this branch.
          if (fromSplash) {
            //第一次选车型
            intent.setClass(ModelChooseActivity.this, MainActivity.class);
            startActivity(intent);
          }
          finish();
        }
      });
      }

      @Override public RecyclerView.ViewHolder createSubheaderViewHolder(View view) {
        return new SubheaderHolder(view);
      }

      @Override public void bindSubheaderViewHolder(RecyclerView.ViewHolder holder) {
        ((SubheaderHolder) holder).subheader.setText(sectionTitle);
      }
    }

  /**
   * Looks up the row's views by id; rootView is the whole row and receives the click listener.
   */
  class ModelItemHolder extends RecyclerView.ViewHolder {
    private final View rootView;
    private final ImageView photo;
    private final TextView title;
    private final CircleImageView photoBg;
    public ModelItemHolder(View view) {
      super(view);
            rootView = view;
            photo = (ImageView) view.findViewById(R.id.iv_model_summary_photo);
            photoBg = (CircleImageView)view.findViewById(R.id.iv_model_summary_photo_bg); //車标圈
            title = (TextView) view.findViewById(R.id.tv_model_summary_title);
    }

  }

  class SubheaderHolder extends RecyclerView.ViewHolder {
    private final TextView subheader;

    public SubheaderHolder(View view) {
      super(view);
      subheader = (TextView) view.findViewById(R.id.item_subheader);
    }
  }

   /**
    * Subscribes to Boolean "RxError" events. The raw Action1 receives an Object, so call casts it
    * before handing it to onRxValue.
    */
   public void initRxBus() {
        errorObservable = RxBus.getInstance().register("RxError", Boolean.class);
        errorObservable.subscribe(new Action1() {
            @Override
            public void call(Object object) {
                onRxValue((Boolean)object);
            }

            public void onRxValue(Boolean value) {
                if(value){
                   
                }
            }
        });
    }
   @Override
   public void onDestroy() {
      super.onDestroy();
      // Uses the same key and observable as initRxBus, so this screen's subscription is the one
      // removed.
      RxBus.getInstance().unregister("RxError", errorObservable);
   }
}
