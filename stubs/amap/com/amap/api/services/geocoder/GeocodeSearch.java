// Stand-in for AMap search's GeocodeSearch (reverse geocode from the stand-in's place list), not the real library.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.StandInPlaces;

/**
 * Answers a reverse geocode with the nearest place of {@link StandInPlaces}, on the main thread,
 * with code 1000 (success).
 */
public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    public static final String GPS = "gps";
    static final int CODE_SUCCESS = 1000;
    /** AMap's code for a missing or invalid parameter. */
    static final int CODE_INVALID_PARAMS = 1802;

    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        final OnGeocodeSearchListener target = listener;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (target == null) {
                    return;
                }
                LatLonPoint point = query == null ? null : query.getPoint();
                if (point == null) {
                    target.onRegeocodeSearched(null, CODE_INVALID_PARAMS);
                    return;
                }
                // The point is matched to the nearest fixed place whatever the query's radius or
                // coordinate type, so a GPS-type point is not converted; AMap's search asks its
                // web service and uses both.
                StandInPlaces.Place place = StandInPlaces.nearest(point.getLatitude(), point.getLongitude());
                RegeocodeAddress address = new RegeocodeAddress();
                address.setFormatAddress(place.formatAddress());
                address.setProvince(place.province);
                address.setCity(place.city);
                address.setCityCode(place.cityCode);
                address.setDistrict(place.district);
                address.setAdCode(place.adCode);
                address.setTownship(place.township);
                address.setTowncode(place.townCode);
                target.onRegeocodeSearched(new RegeocodeResult(query, address), CODE_SUCCESS);
            }
        });
    }
}
