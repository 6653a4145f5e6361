// Stand-in for AMap search's PoiSearch (keyword search over the stand-in's place list), not the real library.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.StandInPlaces;
import com.amap.api.services.core.SuggestionCity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds the places of {@link StandInPlaces} whose name holds the keyword, within the query's city
 * when it limits the city (an empty city means all), one page at a time (page numbers from 0).
 * Answers on the main thread with code 1000.
 */
public class PoiSearch {
    private static final int CODE_SUCCESS = 1000;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Query query;
    private OnPoiSearchListener listener;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        final OnPoiSearchListener target = listener;
        final Query q = query;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onPoiSearched(search(q), CODE_SUCCESS);
                }
            }
        });
    }

    private static PoiResult search(Query q) {
        List<StandInPlaces.Place> inCity = new ArrayList<>();
        Map<String, Integer> otherCities = new LinkedHashMap<>();
        for (StandInPlaces.Place place : StandInPlaces.search(q.keyword)) {
            if (!q.cityLimit || place.inCity(q.city)) {
                inCity.add(place);
            } else {
                Integer n = otherCities.get(place.city);
                otherCities.put(place.city, n == null ? 1 : n + 1);
            }
        }
        ArrayList<PoiItem> page = new ArrayList<>();
        int from = q.pageNum * q.pageSize;
        for (int i = from; i >= 0 && i < inCity.size() && i < from + q.pageSize; i++) {
            StandInPlaces.Place place = inCity.get(i);
            PoiItem item = new PoiItem(place.adCode + "-" + i, new LatLonPoint(place.latitude, place.longitude),
                    place.name, place.formatAddress());
            item.setCityName(place.city);
            item.setAdName(place.district);
            page.add(item);
        }
        List<SuggestionCity> suggestions = new ArrayList<>();
        if (inCity.isEmpty()) {
            for (Map.Entry<String, Integer> entry : otherCities.entrySet()) {
                suggestions.add(new SuggestionCity(entry.getKey(), entry.getValue()));
            }
        }
        int pageCount = (inCity.size() + q.pageSize - 1) / q.pageSize;
        return new PoiResult(q, page, suggestions, pageCount);
    }

    public static class Query {
        private final String keyword;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 0;
        private boolean cityLimit;

        /**
         * @param category not used by the stand-in
         * @param city     city name, city code or adcode; empty for all cities
         */
        public Query(String keyword, String category, String city) {
            this.keyword = keyword;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            if (pageSize > 0) {
                this.pageSize = pageSize;
            }
        }

        public void setPageNum(int pageNum) {
            this.pageNum = Math.max(0, pageNum);
        }

        public void setCityLimit(boolean cityLimit) {
            this.cityLimit = cityLimit;
        }
    }
}
