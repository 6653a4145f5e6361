/*
 * Singleton built around AMap's location client, geocoder and POI search. Fixes arrive in
 * onLocationChanged, whether started by requestLocation for a one-shot listener or by a map that
 * calls activate on this LocationSource. Each successful fix becomes lastLocation, goes to the map
 * listener and any pending listener, and is saved to preferences so the next instance starts its
 * defaultLocation there. searchNearby gets a city from the cached currentCity, the last fix, or a
 * reverse geocode of the given point, then runs a city-limited POI search and delivers the results
 * to the search listener. The interval, listener, keyword and city are shared instance state, so a
 * newer call overwrites what an older pending call set.
 */
package com.alsavia.mall.support;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.alsavia.mall.R;

import java.math.BigDecimal;
import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.x;

/**
 * Manager for {@link AMapLocationClient}, {@link PoiSearch} and {@link GeocodeSearch}
 */
public class LocationMgr implements AMapLocationListener, LocationSource, GeocodeSearch.OnGeocodeSearchListener, PoiSearch.OnPoiSearchListener {

    public static final float DEFAULT_ZOOM = 14;

    private static LocationMgr instance;

    private OnLocationChangedListener locationChangedListener;
    /**
     * Built lazily in startLocation and set back to null by destroyLocation, so the next start
     * creates a fresh client.
     */
    private AMapLocationClient locationClient = null;
    private AMapLocation defaultLocation;
    /**
     * Read on every start, so it affects only later calls to requestLocation or activate; 0 or
     * less means a single fix.
     */
    private long interval = 0; // 定位时间间隔

    /**
     * One-shot: cleared after its first success or error callback.
     */
    private Listener listener;
    private OnSearchListener searchListener;

    private GeocodeSearch geocodeSearch;
    private RegeocodeQuery regeocodeQuery;

    private PoiSearch poiSearch;
    private PoiSearch.Query poiQuery;
    private PoiResult poiResult;

    private AMapLocation lastLocation;
    /**
     * currentCity is never reset in this class once set, so every later searchNearby stays in that
     * city; keyword carries the search term across a reverse-geocode round trip.
     */
    private String currentCity, keyword;


    public interface Listener {
        void onSuccess(AMapLocation aMapLocation);

        void onError();
    }

    public interface OnSearchListener {
        void onSearchSuccess(List<PoiItem> poiItems);
        void onSuggestCity(List<SuggestionCity> suggestionCities);
    }


    /**
     * The client is built by startLocation when first needed. defaultLocation comes from the last
     * fix saved by onLocationChanged, with a fixed fallback for each field that was never saved.
     */
    private LocationMgr() {
        String city = PreferenceUtils.getString("com.alsavia.mall_app", "location_city");
        if (TextUtils.isEmpty(city)) {
            city = "北京";
        }

        String latitude = PreferenceUtils.getString("com.alsavia.mall_app", "location_latitude");
        if (TextUtils.isEmpty(latitude)) {
            latitude = "39.902895";
        }
        String longitude = PreferenceUtils.getString("com.alsavia.mall_app", "location_longitude");
        if (TextUtils.isEmpty(longitude)) {
            longitude = "116.427915";
        }

        // Only latitude, longitude and city are set; the saved coordinates were written with
        // String.valueOf, so they parse back as doubles.
        defaultLocation = new AMapLocation((String) null);
        defaultLocation.setLatitude(Double.parseDouble(latitude));
        defaultLocation.setLongitude(Double.parseDouble(longitude));
        defaultLocation.setCity(city);
    }

    /**
     * Synchronized so that concurrent first calls create a single instance.
     */
    public static synchronized LocationMgr getInstance() {
        if (instance == null) {
            instance = new LocationMgr();
        }
        return instance;
    }

    //---------------------------------------------- utils ----------------------------------------------

    /**
     * 创建定位图标
     */
    public static MyLocationStyle createLocationStyle() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.drawable.ic_location_marker));// 设置小蓝点的图标
        myLocationStyle.strokeColor(Color.BLACK);// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));// 设置圆形的填充颜色
        myLocationStyle.strokeWidth(1.0f);// 设置圆形的边框粗细
        return myLocationStyle;
    }

    public static String getDistanceText(@NonNull LatLng targetPos) {
        LocationMgr locationMgr = LocationMgr.getInstance();
        AMapLocation lastLocation = locationMgr.getLastLocation();
        // Depends only on a real fix; before the first success it returns a fixed text and ignores
        // defaultLocation.
        if (lastLocation == null) return "未知";

        LatLng myPos = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
        float distance = AMapUtils.calculateLineDistance(myPos, targetPos);// 单位米
        String distanceText = x.app().getString(R.string.format_km);
        // Meters become kilometers rounded half-up to one decimal: 1250 m gives 1.250, then "1.3",
        // while 1249 m gives "1.2".
        return String.format(distanceText, new BigDecimal(distance).movePointLeft(3)
                .setScale(1, BigDecimal.ROUND_HALF_UP)
                .toPlainString());
    }


    //---------------------------------------------- location ----------------------------------------------

    public static final String LOCATING_TEXT = "定位中...";

    public AMapLocation getLastLocation() {
        return lastLocation;
    }

    public AMapLocation getDefaultLocation() {
        return defaultLocation;
    }

    /**
     * 设置定位间隔，本方法需要在 {@link #requestLocation} 之前调用才会生效
     *
     * @param interval >0 间隔(毫秒) <=0 单次请求
     */
    public void setInterval(long interval) {
        this.interval = interval;
    }

    /**
     * 主动请求定位，可用于后台定位
     */
    public void requestLocation(Listener listener) {
        this.listener = listener;
        // Replaces any listener that has not fired yet; the older one is never called.
        startLocation(interval);
    }

    public LocationMgr setSearchListener(OnSearchListener searchListener) {
        this.searchListener = searchListener;
        return this;
    }

    /**
     * 开始定位,并赋值
     */
    private void startLocation(long interval) {
        // 设置定位参数
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置是否返回地址信息
        mLocationOption.setNeedAddress(true);
        // A single fix asks the client for the most recent location rather than waiting on a
        // longer sequence.
        if (interval <= 0) {
            // 单次定位
            mLocationOption.setOnceLocation(true);
            mLocationOption.setOnceLocationLatest(true);
        } else {
            mLocationOption.setInterval(interval);
        }
        // 初始化client, again after deactivate or destroyLocation
        if (locationClient == null) {
            locationClient = new AMapLocationClient(x.app());
            locationClient.setLocationListener(this);
        }
        // 给定位客户端对象设置定位参数
        locationClient.setLocationOption(mLocationOption);
        // 启动定位
        locationClient.startLocation();
    }

    /**
     * @param keyword  关键词
     * @param location 用作获取城市
     */
    public void searchNearby(String keyword, LatLonPoint location) {
        // City source order is the cached city, then the last fix, then an async reverse geocode;
        // with none of the three, nothing happens.
        if (!TextUtils.isEmpty(currentCity)) {
            searchPoi(keyword, currentCity);
        } else if (lastLocation != null) {
            currentCity = lastLocation.getCity();
            searchPoi(keyword, lastLocation.getCity());
        } else if (location != null) {
            // The result arrives later in onRegeocodeSearched, which reads the stored keyword.
            regeocode(location);
            this.keyword = keyword;
        }
    }

    public void searchPoi(String keyword, String city) {
        poiQuery = new PoiSearch.Query(keyword, "", city);//第一个参数表示查询关键字，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        poiQuery.setPageSize(10);// 设置每页最多返回多少条poiitem
        poiQuery.setPageNum(0);//设置查询页码
        // Results are limited to the given city, and only the first page of up to 10 items is
        // requested.
        poiQuery.setCityLimit(true);

        // poiQuery is replaced on each call, so onPoiSearched accepts only the newest query's
        // results.
        poiSearch = new PoiSearch(x.app(), poiQuery);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }


    /**
     * 根据坐标获取地理位置(异步)
     */
    public static void regeocodeWithListener(LatLonPoint latLonPoint, GeocodeSearch.OnGeocodeSearchListener listener) {
        // Builds a separate geocoder on each call and sends the result to the caller's listener,
        // leaving currentCity and keyword unchanged.
        GeocodeSearch geocodeSearch = new GeocodeSearch(x.app());
        geocodeSearch.setOnGeocodeSearchListener(listener);

        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火星坐标系还是GPS原生坐标系
        geocodeSearch.getFromLocationAsyn(query);// 异步逆地理编码请求
    }

    /**
     * 根据坐标获取地理位置(异步)
     */
    public void regeocode(LatLonPoint latLonPoint) {
        // The instance geocoder is created once and always reports to onRegeocodeSearched.
        if (geocodeSearch == null) {
            geocodeSearch = new GeocodeSearch(x.app());
            geocodeSearch.setOnGeocodeSearchListener(this);
        }

        regeocodeQuery = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火星坐标系还是GPS原生坐标系
        geocodeSearch.getFromLocationAsyn(regeocodeQuery);// 异步逆地理编码请求
    }

    /**
     * 停止定位
     */
    public void stopLocation() {
        if (null != locationClient) {
            locationClient.stopLocation();
        }
    }

    /**
     * 销毁定位
     */
    public void destroyLocation() {
        // 停止定位
        stopLocation();

        if (null != locationClient) {
            // Releases the client; nulling the field lets startLocation build a new one.
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    //---------------------------------------------- callback ----------------------------------------------

    /**
     * 定位回调
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // Only error code 0 counts as a fix; anything else goes to the error branch.
            if (aMapLocation.getErrorCode() == 0) {

                lastLocation = aMapLocation;

                // 显示系统小蓝点，定位回调
                if (locationChangedListener != null) {
                    locationChangedListener.onLocationChanged(aMapLocation);
                }

                if (listener != null) {
                    listener.onSuccess(aMapLocation);
                    // Clearing here means periodic updates after the first reach only the map
                    // listener.
                    listener = null;
                }

                // Saved on every fix; an empty city falls back to the fixed default the next time
                // an instance is built.
                PreferenceUtils.saveString("com.alsavia.mall_app", "location_city", aMapLocation.getCity());
                PreferenceUtils.saveString("com.alsavia.mall_app", "location_longitude", String.valueOf(aMapLocation.getLongitude()));
                PreferenceUtils.saveString("com.alsavia.mall_app", "location_latitude", String.valueOf(aMapLocation.getLatitude()));
            } else {
                if (listener != null) {
                    listener.onError();
                    listener = null;
                }

                LogUtil.d("location Error, ErrCode:" + aMapLocation.getErrorCode() + ", errInfo:" + aMapLocation.getErrorInfo());
            }
        }
    }

    /**
     * 激活或注册定位及监听
     */
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        this.locationChangedListener = onLocationChangedListener;
        startLocation(interval);
    }

    @Override
    public void deactivate() {
        // Destroys the client rather than only stopping it, so the next activate creates a new
        // one.
        locationChangedListener = null;
        destroyLocation();
    }

    /**
     * POI 检索回调
     */
    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public void onPoiSearched(PoiResult result, int code) {
        // Only code 1000 is handled; any other code is just logged.
        if (code == 1000) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                // Results from a superseded query are dropped without notifying anyone.
                if (result.getQuery().equals(poiQuery)) {// 是否是同一条
                    poiResult = result;
                    List<PoiItem> poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
                    List<SuggestionCity> suggestionCities = poiResult.getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息

                    if (poiItems != null && poiItems.size() > 0) {
                        // searchListener is used without a null check, so setSearchListener must
                        // be called before any search.
                        searchListener.onSearchSuccess(poiItems);

                    } else if (suggestionCities != null && suggestionCities.size() > 0) {
                        searchListener.onSuggestCity(suggestionCities);

                    } else {
                        //搜索没有数据
                        LogUtil.d("没有搜索到相关数据");
                    }

                    // Cleared only after a result matching the current query.
                    keyword = "";// 用完keyword立即清空
                }
            } else {
                //搜索没有数据
                LogUtil.d("没有搜索到相关数据");
            }
        } else {
            LogUtil.d("搜索错误 code = " + code);
        }
    }


    /**
     * Geometry 编码回调
     */
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

    }

    /**
     * Regeocode 逆编码回调
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        if (rCode == 1000) {
            // The city is used only when a formatted address is present as well.
            if (result != null && result.getRegeocodeAddress() != null && result.getRegeocodeAddress().getFormatAddress() != null) {
                RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
                // 已经获取到当前城市，保存当前城市并执行动作
                currentCity = regeocodeAddress.getCity();
                // Caching the city means the next searchNearby skips reverse geocoding and
                // searches directly.
                searchPoi(keyword, currentCity);
            } else {
                LogUtil.d("没有搜索到相关数据");
            }
        } else {
            LogUtil.d("逆地理编码回调 code = " + rCode);
        }
    }

}
