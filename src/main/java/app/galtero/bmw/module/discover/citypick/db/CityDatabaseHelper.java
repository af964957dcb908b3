/*
 * Loads city name and pinyin pairs from a bundled text asset into memory, sorts them by pinyin,
 * and answers listing and search calls from that list. init must run first, since getAllCities and
 * searchCity otherwise see an empty list. Calling init twice appends the asset's rows a second
 * time.
 */
package app.galtero.bmw.module.discover.citypick.db;

import android.content.Context;

import app.galtero.bmw.module.discover.citypick.model.CityInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * City data from the bundled asset "cities.txt", one "name,pinyin" pair a line. CityInfo.code
 * carries the pinyin.
 */
public class CityDatabaseHelper {
    private static final String CITY_FILE = "cities.txt";

    private final Context context;
    private final List<CityInfo> cities = new ArrayList<>();

    public CityDatabaseHelper(Context context) {
        this.context = context;
    }

    /**
     * Reads the asset.
     */
    public void init() {
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(context.getAssets().open(CITY_FILE), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Each line is trimmed, then kept only if it has exactly one comma. For example
                // "x,y" gives two parts and is kept, while "x" or "x,y,z" is skipped.
                String[] parts = line.trim().split(",");
                if (parts.length == 2) {
                    cities.add(new CityInfo(parts[0], parts[1]));
                }
            }
        } catch (IOException e) {
            // A read failure keeps the rows read before it, and the sort below still runs on them.
            e.printStackTrace();
        }
        Collections.sort(cities, new Comparator<CityInfo>() {
            @Override
            public int compare(CityInfo a, CityInfo b) {
                return a.getCode().compareTo(b.getCode());
            }
        });
    }

    /**
     * All cities ordered by pinyin.
     */
    public List<CityInfo> getAllCities() {
        // Returns a copy, so callers can change it without disturbing the stored order.
        return new ArrayList<>(cities);
    }

    /**
     * Cities whose name or pinyin contains the keyword, ordered by pinyin.
     */
    public List<CityInfo> searchCity(String keyword) {
        // Only the keyword is lowercased; names and pinyin are compared as stored. A blank keyword
        // becomes "" and matches every city.
        String key = keyword.trim().toLowerCase(Locale.ROOT);
        List<CityInfo> result = new ArrayList<>();
        for (CityInfo city : cities) {
            if (city.getName().contains(key) || city.getCode().contains(key)) {
                result.add(city);
            }
        }
        return result;
    }
}
