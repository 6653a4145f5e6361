// Stand-in for TinyPinyin's Chinese city dictionary (CnCityDict), not the real library.
package com.github.promeg.tinypinyin.lexicons.android.cncity;

import android.content.Context;

import com.github.promeg.pinyinhelper.PinyinDict;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Readings of city names whose characters have more than one reading (重庆, 长沙, 厦门 ...).
 */
public final class CnCityDict implements PinyinDict {
    private static volatile CnCityDict instance;
    private final Map<String, String[]> cities = new HashMap<>();

    private CnCityDict() {
        put("重庆", "CHONG", "QING");
        put("长沙", "CHANG", "SHA");
        put("长春", "CHANG", "CHUN");
        put("长治", "CHANG", "ZHI");
        put("厦门", "XIA", "MEN");
        put("蚌埠", "BENG", "BU");
        put("六安", "LU", "AN");
        put("亳州", "BO", "ZHOU");
        put("朝阳", "CHAO", "YANG");
        put("番禺", "PAN", "YU");
        put("丽水", "LI", "SHUI");
        put("乐清", "YUE", "QING");
        put("东阿", "DONG", "E");
        put("铅山", "YAN", "SHAN");
    }

    private void put(String city, String... syllables) {
        cities.put(city, syllables);
    }

    /**
     * The context is ignored, and only the fourteen cities put in the constructor are known. The
     * real CnCityDict loads a much larger city lexicon through the context.
     */
    public static CnCityDict getInstance(Context context) {
        if (instance == null) {
            synchronized (CnCityDict.class) {
                if (instance == null) {
                    instance = new CnCityDict();
                }
            }
        }
        return instance;
    }

    @Override
    public Set<String> words() {
        return Collections.unmodifiableSet(cities.keySet());
    }

    @Override
    public String[] toPinyin(String word) {
        return cities.get(word);
    }
}
