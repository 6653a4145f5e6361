/*
 * Lets the user pick a location on a map and returns the resolved address and its coordinates to
 * the caller through an activity result. Startup centres on the device fix from the shared
 * location manager, and each time the camera stops moving the new centre is reverse geocoded into
 * the address label. Typing in the search field runs a keyword search that fills the dropdown, and
 * picking a row moves the map there. The confirm button returns the last resolved address, and the
 * static parse methods unpack the result for the caller. The map view gets its lifecycle calls
 * forwarded from this activity's own callbacks.
 */
package com.alsavia.mall.ui.main;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.alsavia.mall.R;
import com.alsavia.mall.model.Address;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.FragmentContainerActivity;
import com.alsavia.mall.support.LocationMgr;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_loaction)
public class LocationActivity extends FragmentContainerActivity {
    /**
     * Both start methods launch with this code, and the parse methods accept a result only when it
     * matches.
     */
    public static final int REQUEST_CODE = 0;
    public static final String EXTRA_LATITUDE_LONGITUDE = "latitude_longitude";
    @ViewInject(R.id.text_search) AutoCompleteTextView searchText;
    @ViewInject(R.id.action_search) ImageButton searchButton;
    @ViewInject(R.id.map_view) MapView mapView;
    @ViewInject(R.id.location_address) TextView addressText;
    private AMap aMap;
    private LatLng currentLocation;
    /**
     * Set only by a successful reverse geocode; the confirm button does nothing until it is
     * non-null.
     */
    private RegeocodeAddress selectedAddress;
    private LatLng currentCenter;
    private List<PoiItem> poiItems;
    private List<String> suggestions = new ArrayList<>();
    /**
     * Set when a dropdown row is picked so the text change that follows does not start a new
     * search; afterTextChanged clears it after skipping one call.
     */
    private boolean suppressSearch = false;

    public static void startFromFragment(Fragment fragment) {
        fragment.startActivityForResult(AppHelper.attachSignature(new Intent(fragment.getContext(), LocationActivity.class)), REQUEST_CODE);
    }

    public static void start(Activity activity) {
        activity.startActivityForResult(AppHelper.attachSignature(new Intent(activity, LocationActivity.class)), REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_location);
        // Searching runs on every text change, so no separate search button is shown.
        searchButton.setVisibility(View.GONE);
        searchText.setHint(R.string.hint_input_address);
        searchText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a row writes its text into the field, which fires afterTextChanged; this
                // flag makes that single call return without searching.
                suppressSearch = true;
                // The chosen row's text is looked up in suggestions, whose index lines up with
                // poiItems because searchPoi builds the suggestions from the same list in the
                // same order. The size check covers a list that no longer matches the dropdown.
                int index = suggestions.indexOf(searchText.getAdapter().getItem(position));
                if (poiItems != null && index >= 0 && poiItems.size() > index) {
                    PoiItem item = poiItems.get(index);
                    Toast.makeText(LocationActivity.this, item.toString() + "", Toast.LENGTH_SHORT).show();
                    // The camera is moved to the picked place and zoomed to the maximum; the
                    // centre address is refreshed by the camera-change listener below.
                    aMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude())));
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(aMap.getMaxZoomLevel()));
                }
            }
        });

        aMap = mapView.getMap();
        // The map view needs each lifecycle call: onCreate here, plus onResume, onPause, onDestroy
        // and onSaveInstanceState below.
        mapView.onCreate(savedInstanceState);
        LocationMgr mgr = LocationMgr.getInstance();
        aMap.setLocationSource(mgr);
        // On a fix the map zooms to 12 and the device position is resolved; on failure a dialog is
        // shown whose button closes this screen.
        mgr.requestLocation(new LocationMgr.Listener() {
            @Override
            public void onSuccess(AMapLocation aMapLocation) {
                aMap.moveCamera(CameraUpdateFactory.zoomTo(12f));
                // Kept for the relocation button, which stays a no-op until this is set.
                currentLocation = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                reverseGeocode(currentLocation);
            }

            @Override
            public void onError() {
                AppHelper.showLocationDialog(LocationActivity.this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
            }
        });
        aMap.setMyLocationStyle(LocationMgr.createLocationStyle());
        aMap.setMyLocationEnabled(true);
        aMap.getUiSettings().setScaleControlsEnabled(true);

        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // The returned coordinates are those of the last resolved address, normally the map centre.
                // Panning the map changes both the address and the coordinates handed back.
                currentCenter = cameraPosition.target;
                // The log prints longitude first, then latitude, then the zoom level.
                LogUtil.d("new center!mCurrentCenter " + currentCenter.longitude + ","
                        + currentCenter.latitude + " @ " + cameraPosition.zoom);
                reverseGeocode(currentCenter);
            }
        });
    }

    @Override
    protected void onDestroy() {
        //在activity执行onDestroy时执行mapView.onDestroy()，销毁地图
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        //在activity执行onPause时执行mapView.onPause ()，暂停地图的绘制
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        //在activity执行onResume时执行mapView.onResume ()，重新绘制加载地图
        mapView.onResume();
        super.onResume();
    }

    /**
     * Looks up the address for a point asynchronously; only rCode 1000 with a formatted address
     * updates the state, and anything else is just logged.
     */
    private void reverseGeocode(final LatLng latLng) {
        LocationMgr.regeocodeWithListener(new LatLonPoint(latLng.latitude, latLng.longitude), new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                //解析result获取地址描述信息

                if (rCode == 1000) {
                    if (result != null && result.getRegeocodeAddress() != null
                            && result.getRegeocodeAddress().getFormatAddress() != null) {
                        // The address is replaced only when the result includes a formatted
                        // address. A failed or empty lookup keeps the previous text and selection.
                        // The coordinates handed back always belong to the address shown.
                        selectedAddress = result.getRegeocodeAddress();
                        currentCenter = latLng;
                        addressText.setText(selectedAddress.getFormatAddress());
                    } else {
                        LogUtil.d("没有搜索到相关数据");
                    }
                } else {
                    LogUtil.d("逆地理编码回调 code = " + rCode);
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
                LogUtil.d("onGeocodeSearched:" + geocodeResult.toString());
            }
        });
    }

    /**
     * Runs a keyword search through the shared location manager and rebuilds the dropdown from the
     * results. Each suggestion sits at the same index as its PoiItem, which the row click handler
     * relies on.
     */
    private void searchPoi(String keywords) {
        LocationMgr mgr = LocationMgr.getInstance();
        LocationMgr.OnSearchListener listener = new LocationMgr.OnSearchListener() {
            @Override
            public void onSearchSuccess(List<PoiItem> list) {
                suggestions.clear();
                poiItems = list;
                for (PoiItem item : list) {
                    // The row text joins city, district and title with no separator; for example
                    // "A", "B" and "C" give "ABC".
                    String title = item.getCityName() + item.getAdName() + item.getTitle();
                    suggestions.add(title);
                }

                // A new adapter is set on every search, always backed by the same suggestions
                // list.
                ArrayAdapter<String> autoCompleteAdapter = new ArrayAdapter<>(LocationActivity.this, android.R.layout.simple_list_item_1, suggestions);
                searchText.setAdapter(autoCompleteAdapter);
                autoCompleteAdapter.notifyDataSetChanged();
            }

            @Override
            public void onSuggestCity(List<SuggestionCity> list) {
            }
        };
        // The listener is set on the shared manager just before each search, replacing the one set
        // by the previous search.
        mgr.setSearchListener(listener).searchPoi(keywords, "");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Confirm returns the address and the coordinates that produced it, and does nothing before
     * the first successful lookup. Relocate moves back to the device fix at zoom 14.
     */
    @Event({R.id.location_action, R.id.relocation})
    private void onLocationClick(View v) {
        switch (v.getId()) {
            case R.id.location_action:
                if (selectedAddress != null) {
                    Intent data = new Intent();
                    data.putExtra("data", selectedAddress);
                    data.putExtra(EXTRA_LATITUDE_LONGITUDE, currentCenter);
                    setResult(RESULT_OK, data);
                    finish();
                }
                break;

            case R.id.relocation:
                if (currentLocation != null) {
                    aMap.moveCamera(CameraUpdateFactory.newLatLng(currentLocation));
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(14f));
                }
                break;
        }
    }

    /**
     * Bound through the xUtils annotation as the field's TextWatcher, so it runs after every edit,
     * including text set by a dropdown pick.
     */
    @Event(value = R.id.text_search, type = TextWatcher.class, setter = "addTextChangedListener", method = "afterTextChanged")
    private void afterTextChanged(Editable s) {
        if (suppressSearch) {
            suppressSearch = false;
            return;
        }

        searchPoi(s.toString());
    }

    /**
     * Returns null unless the result is OK, the request code is REQUEST_CODE and data is present.
     */
    public static LatLng parseLatLng(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE && data != null) {
            return data.getParcelableExtra(EXTRA_LATITUDE_LONGITUDE);
        }
        return null;
    }

    /**
     * Same acceptance rule as parseLatLng, read from the "data" extra.
     */
    public static RegeocodeAddress parseAddress(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE && data != null) {
            return data.getParcelableExtra("data");
        }
        return null;
    }

    /**
     * Joins both extras into an Address and returns null if either one is missing. Township fields
     * fill the street name and code, and the detail text comes from formatDetailAddress.
     */
    public static Address parseResult(int requestCode, int resultCode, Intent data) {
        RegeocodeAddress address = parseAddress(requestCode, resultCode, data);
        LatLng latLng = parseLatLng(requestCode, resultCode, data);
        if (address == null || latLng == null) {
            return null;
        }

        Address item = new Address();
        item.setProvinceName(address.getProvince());
        item.setProvinceCode("");
        item.setCityName(address.getCity());
        item.setCityCode(address.getCityCode());
        item.setDistrictName(address.getDistrict());
        item.setDistrictCode(address.getAdCode());
        item.setStreetName(address.getTownship());
        item.setStreetCode(address.getTowncode());
        item.setDetailAddress(formatDetailAddress(address));
        item.setLatitude(latLng.latitude);
        item.setLongitude(latLng.longitude);
        return item;
    }

    /**
     * Strips every occurrence of the province, city and district names from the formatted address.
     * For example, "ProvCityDistRoad 5" with those three parts gives "Road 5".
     */
    public static String formatDetailAddress(RegeocodeAddress address) {
        String province = address.getProvince();
        String cityName = address.getCity();
        String areaName = address.getDistrict();
        String detail = address.getFormatAddress();
        return detail.replace(province, "").replace(cityName, "").replace(areaName, "");
    }
}
