/*
 * Reads a property-list asset on a background thread and turns it into a map for a caller-supplied
 * callback. The root array must hold dicts, and each dict becomes one map entry: its string value
 * is the key and its array of strings is the value. The callback receives the map together with
 * the caller's index. A lazily created singleton keeps two such maps through getters and setters,
 * but parsing never writes into them, so callers must store results themselves.
 */
package com.velvito.stonemall.city;

import android.content.Context;

import com.velvito.stonetmall.common.util.StringUtil;
import com.longevitysoft.android.xml.plist.PListXMLHandler;
import com.longevitysoft.android.xml.plist.PListXMLParser;
import com.longevitysoft.android.xml.plist.domain.Array;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.PList;
import com.longevitysoft.android.xml.plist.domain.PListObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CityDatoTonUitls {
    /**
     * Called on the worker thread, not the UI thread, so any UI work inside it must be posted
     * back.
     */
    public interface GetCityMaps {
        void getMap(HashMap<String, List<String>> map, int index);
    }

    private HashMap<String, List<String>> mCityWithSort;
    private HashMap<String, List<String>> mCityInChina;

    private static CityDatoTonUitls instance;

    /**
     * Synchronized so that two threads calling for the first time still share one instance.
     */
    public static synchronized CityDatoTonUitls getInstance() {
        if (instance == null) {
            instance = new CityDatoTonUitls();
        }
        return instance;
    }

    /**
     * The index plays no part in parsing and is only passed back, so a shared callback can tell
     * which request finished.
     */
    public static void parserPlist(final Context context, final String fileName, final int index, final GetCityMaps callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PListXMLParser parser = new PListXMLParser();
                parser.setHandler(new PListXMLHandler());
                try {
                    parser.parse(context.getAssets().open(fileName));

                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The handler builds the plist tree while parsing, so the tree is read from the
                // handler afterwards.
                PList actualPList = ((PListXMLHandler) parser.getHandler()).getPlist();
                Array array = new Array();
                try {
                    // If the root is not an array, a toast is shown and the empty array is kept,
                    // so the loop is skipped and the callback gets an empty map.
                    array = (Array) actualPList.getRootElement();
                } catch (Exception e) {
                    StringUtil.showToast("城市数据出错");
                }
                HashMap<String, List<String>> maps;
                maps = new HashMap<>();

                // For a dict holding name "A" and cities ["x","y"], the map gains "A" mapped to
                // [x, y]. A dict with no string entry gets a null key, and if a dict has several
                // strings or arrays, the last one iterated wins.
                for (int i = 0; i < array.size(); i++) {
                    Dict root = (Dict) array.get(i);
                    String key = null;
                    List letters = null;
                    for (Map.Entry<String, PListObject> entry : root.getConfigMap()
                            .entrySet()) {
                        PListObject p = entry.getValue();
                        // 6 is the plist string type, 0 the plist array type
                        switch (p.getType().getType()) {
                            case 6:
                                key = ((com.longevitysoft.android.xml.plist.domain.String) p)
                                        .getValue();
                                break;
                            case 0:
                                letters = decodeEntryToList(entry);
                                break;
                        }
                    }
                    // A repeated key replaces the earlier entry's list.
                    maps.put(key, letters);
                }
                callback.getMap(maps, index);

            }
        }).start();
    }

    private CityDatoTonUitls() {

    }

    /**
     * Every array element must be a plist string; any other type throws a ClassCastException on
     * the worker thread.
     */
    private static List<String> decode2Array(Map.Entry<String, PListObject> entry) {
        Array array = new Array();
        List decoded = new ArrayList<String>();
        array = (Array) entry.getValue();
        for (int i = 0; i < array.size(); i++) {
            decoded.add(((com.longevitysoft.android.xml.plist.domain.String) array
                    .get(i)).getValue());
        }
        return decoded;
    }

    public static List decodeEntryToList(Map.Entry entry) {
        return decode2Array(entry);
    }

    /**
     * Returns whatever was last set, which is null until a setter is called.
     */
    public HashMap<String, List<String>> getmCityInChina() {
        return mCityInChina;
    }

    public HashMap<String, List<String>> getmCityWithSort() {
        return mCityWithSort;
    }

    public void setmCityInChina(HashMap<String, List<String>> mCityInChina) {
        this.mCityInChina = mCityInChina;
    }

    public void setmCityWithSort(HashMap<String, List<String>> mCityWithSort) {
        this.mCityWithSort = mCityWithSort;
    }
}
