/*
 * Stores the news channel list as one JSON array under a single preferences key, and each public
 * method reads and rewrites the whole list. load parses the stored value, or rebuilds the default
 * list from the string array when the value is empty or unparsable, then sorts by index. select
 * and swap change the index or selected flags on those objects and save the whole list back. The
 * public methods are static synchronized, so only one load, change and save runs at a time within
 * this class. The rebuilt default list is written only once select or swap saves it.
 */
package app.galtero.bmwnews.greendao;

import app.galtero.bmw.R;
import app.galtero.bmw.app.App;
import app.galtero.bmw.util.PrefsUtils;

import android.text.TextUtils;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Keeps the news channels as JSON in the app's preferences ("news_channels"). The first read
 * builds them from R.array.home_news_channels: all selected, the first one fixed.
 */
public class NewsChannelStore {
    private static final String KEY = "news_channels";
    private static final ObjectMapper MAPPER = new ObjectMapper();

    /** The channels with the given selected flag, in their stored order. */
    public static synchronized List<NewsChannelTable> selected(boolean selected) {
        List<NewsChannelTable> result = new ArrayList<>();
        for (NewsChannelTable table : load()) {
            if (table.getSelected() == selected) result.add(table);
        }
        return result;
    }

    /** Moves the channel to the end of the selected (true) or the other (false) channels. */
    public static synchronized void select(String title, boolean selected) {
        List<NewsChannelTable> all = load();
        for (NewsChannelTable table : all) {
            if (table.getTitle().equals(title)) {
                table.setSelected(selected);
                // The list is sorted by index, so its last entry holds the largest index. With
                // indices 0 to 4, selecting the channel at index 2 gives it 5, which places it
                // after every other channel and so at the end of its new group.
                table.setIndex(all.get(all.size() - 1).getIndex() + 1);
            }
        }
        save(all);
    }

    /** Swaps the order of the selected channels at positions from and to. */
    public static synchronized void swap(int from, int to) {
        List<NewsChannelTable> all = load();
        List<NewsChannelTable> chosen = new ArrayList<>();
        for (NewsChannelTable table : all) {
            if (table.getSelected()) chosen.add(table);
        }
        // chosen holds the same objects as all, so changing their indices and saving all stores
        // the swap. With selected indices 0, 1 and 3, swap(0, 2) leaves them as 3, 1 and 0. A from
        // or to outside the selected count throws IndexOutOfBoundsException.
        int index = chosen.get(from).getIndex();
        chosen.get(from).setIndex(chosen.get(to).getIndex());
        chosen.get(to).setIndex(index);
        save(all);
    }

    private static List<NewsChannelTable> load() {
        String json = PrefsUtils.getString(KEY);
        List<NewsChannelTable> all = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                all = MAPPER.readValue(json, new TypeReference<List<NewsChannelTable>>() {});
            } catch (IOException e) {
                // An unparsable stored value is treated like a missing one and replaced by the
                // defaults below.
                all = null;
            }
        }
        if (all == null) {
            all = new ArrayList<>();
            List<String> titles = Arrays.asList(App.getContext().getResources()
                    .getStringArray(R.array.home_news_channels));
            for (int i = 0; i < titles.size(); i++) {
                // Only the first title is made fixed (visible true); every default channel starts
                // selected, with its array position as its index.
                all.add(new NewsChannelTable(titles.get(i), i == 0, true, i));
            }
        }
        Collections.sort(all, new Comparator<NewsChannelTable>() {
            @Override
            public int compare(NewsChannelTable a, NewsChannelTable b) {
                return a.getIndex() - b.getIndex();
            }
        });
        return all;
    }

    private static void save(List<NewsChannelTable> all) {
        try {
            // commit writes synchronously, and a serialization IOException is rethrown unchecked.
            PrefsUtils.getPrefs().edit().putString(KEY, MAPPER.writeValueAsString(all)).commit();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
