/*
 * Shows shops around a map area in two synced views, a bottom-sheet list and numbered map markers.
 * A search runs once when the camera first settles and again whenever the search-current button is
 * tapped: the map centre is reverse-geocoded to a city, then shops within a radius derived from
 * the visible map width are requested. Scrolling the list to its end fetches further pages with
 * the same centre and radius, appending rows and adding markers without clearing earlier ones. The
 * items list backs the adapter and is indexed by both list clicks and marker clicks through
 * markerPositions, while pageIndex, searchCenter and searchDistance carry one search across pages.
 */
package com.alsavia.mall.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.alsavia.mall.R;
import com.alsavia.mall.binder.ItemClickListener;
import com.alsavia.mall.binder.MapShopBinder;
import com.alsavia.mall.model.ShopInfo;
import com.alsavia.mall.model.requset.QueryShopListParams;
import com.alsavia.mall.model.response.BaseResult;
import com.alsavia.mall.model.response.ListInfo;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.FragmentContainerActivity;
import com.alsavia.mall.support.LocationMgr;
import com.alsavia.mall.support.http.SimpleCallback;
import com.alsavia.mall.ui.main.mall.ShopDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_map_search_shop)
public class MapSearchShopActivity extends FragmentContainerActivity implements ItemClickListener {

    public static void start(Context context) {
        Intent intent = new Intent(context, MapSearchShopActivity.class);
        // The intent passes through AppHelper.attachSignature before launch, so callers should
        // start this screen through this method.
        context.startActivity(AppHelper.attachSignature(intent));
    }

    @ViewInject(R.id.search_current)
    View searchCurrentView;
    @ViewInject(R.id.map_view)
    MapView mapView;
    @ViewInject(R.id.bottom_list)
    RecyclerView bottomList;
    @ViewInject(R.id.bottom_progress)
    ProgressBar bottomProgress;
    @ViewInject(R.id.relocation)
    FloatingActionButton relocationButton;

    @ViewInject(R.id.bottom_sheet)
    NestedScrollView bottomSheet;

    @ViewInject(R.id.header)
    TextView headerText;

    private BottomSheetBehavior<NestedScrollView> sheetBehavior;
    private ArrayList<Object> items;
    private MultiTypeAdapter adapter;
    private AMap aMap;
    /**
     * Latest camera target, updated on every camera-finish event; it stays null until the first
     * one, which is what triggers the automatic first search.
     */
    private LatLng center;

    /**
     * Set only by a successful location fix; the relocation button does nothing while it is null.
     */
    private LatLng myLocation;

    /**
     * Next page number to request: set to 1 after a non-empty first page and incremented after
     * each non-empty later page.
     */
    private int pageIndex;

    /**
     * City (or province as fallback) from the last reverse geocode, sent with every page of the
     * search.
     */
    private String city;

    /**
     * Centre and radius frozen when page 0 is built, so later pages query the same area even if
     * the user has panned since.
     */
    private LatLng searchCenter;
    private String searchDistance;

    private ArrayList<Marker> markers;
    /**
     * Maps a marker id to that shop's index in items, letting a marker click reuse the list's
     * click handling.
     */
    private HashMap<String, Integer> markerPositions;
    /**
     * True while a next-page request is in flight; it blocks duplicate requests and also tells
     * showMarkers to keep existing markers.
     */
    private boolean loadingMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMap(savedInstanceState);
        initViews();
        setupLoadMore();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * MapView needs its lifecycle forwarded, so onCreate here is matched by the pause, resume,
     * destroy and save-state overrides below.
     */
    private void initMap(Bundle savedInstanceState) {
        aMap = mapView.getMap();
        mapView.onCreate(savedInstanceState);
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                LogUtil.d("onMarkerClick marker.getId() = " + marker.getId() + ", position = " + markerPositions.get(marker.getId()));
                // The view is null because the click comes from a marker; onItemClick only uses
                // the position, which indexes items.
                onItemClick(null, markerPositions.get(marker.getId()));
                return false;
            }
        });
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // Only the first settle searches automatically; after that, moving the map just
                // records the new centre until the user taps search-current.
                if (center == null) {
                    center = cameraPosition.target;
                    searchCurrentArea();
                } else {
                    center = cameraPosition.target;
                }
                LogUtil.d("new center!currentCenter " + center.longitude + "," + center.latitude + " @ " + cameraPosition.zoom);
            }
        });
        LocationMgr locationMgr = LocationMgr.getInstance();

        // 设置定位资源
        aMap.setLocationSource(locationMgr);

        locationMgr.requestLocation(new LocationMgr.Listener() {
            @Override
            public void onSuccess(AMapLocation aLocation) {
                // Zooms to a fixed level but does not recentre; the location source attached above
                // handles the camera position.
                aMap.moveCamera(CameraUpdateFactory.zoomTo(14));
                myLocation = new LatLng(aLocation.getLatitude(), aLocation.getLongitude());
                // The search-current button is revealed only after a location fix succeeds;
                // onError leaves it in its earlier state.
                searchCurrentView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError() {

            }
        });
        aMap.setMyLocationStyle(LocationMgr.createLocationStyle());
        aMap.setMyLocationEnabled(true);
        aMap.getUiSettings().setScaleControlsEnabled(true);

        markers = new ArrayList<>();
        markerPositions = new HashMap<>();
    }

    /**
     * Requires center to be non-null, which holds because it is only reached through
     * searchCurrentArea after the first camera event.
     */
    private void reverseGeocodeCenter() {
        LocationMgr.regeocodeWithListener(new LatLonPoint(center.latitude, center.longitude),
                new GeocodeSearch.OnGeocodeSearchListener() {
                    @Override
                    public void onRegeocodeSearched(RegeocodeResult result, int code) {
                        // Only code 1000 with a formatted address present counts as success; any
                        // other outcome just logs and never calls loadShops, so nothing in this
                        // method re-hides the progress bar.
                        if (code == 1000) {
                            if (result != null && result.getRegeocodeAddress() != null
                                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                                city = result.getRegeocodeAddress().getCity();
                                // An empty city falls back to the province so the shop query still
                                // carries a region name.
                                if (TextUtils.isEmpty(city)) {
                                    city = result.getRegeocodeAddress().getProvince();
                                }
                                loadShops();
                            } else {
                                LogUtil.d("没有搜索到相关数据");
                            }
                        } else {
                            LogUtil.d("逆地理编码回调 code = " + code);
                        }
                    }

                    @Override
                    public void onGeocodeSearched(GeocodeResult result, int code) {
                        LogUtil.d("onGeocodeSearched:" + result.toString());
                    }
                });
    }

    private QueryShopListParams buildQueryParams(int pageIndex) {
        // A new area (page 0) records its centre and radius; later pages reuse them.
        if (pageIndex == 0 || searchCenter == null) {
            // search radius in km: visible map width (minus margins) times metres per pixel
            double distance = (AppHelper.getScreenWidth() - AppHelper.dpToPx(90)) * aMap.getScalePerPixel() / 1000;
            searchCenter = center;
            searchDistance = String.valueOf(distance);
        }
        return new QueryShopListParams(searchCenter.longitude, searchCenter.latitude, city, "", searchDistance, pageIndex);
    }

    private void loadShops() {
        // Always requests page 0, which resets searchCenter and searchDistance to the current
        // view.
        x.http().get(buildQueryParams(0), new SimpleCallback<BaseResult<ListInfo<ShopInfo>>>() {
            @Override
            public void onSuccess(BaseResult<ListInfo<ShopInfo>> result) {
                if (result.getCode() != 0) {
                    Toast.makeText(MapSearchShopActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                } else {
                    List<ShopInfo> shops = result.getData().getRows();
                    // The list is cleared even when the result is empty, so an empty area shows a
                    // count of 0 rather than stale shops.
                    items.clear();
                    if (shops != null && shops.size() != 0) {
                        pageIndex = 1;
                        items.addAll(shops);
                    }
                    // Called with loadingMore normally false, so all old markers are removed
                    // before the new page is drawn.
                    showMarkers(shops);
                    adapter.notifyDataSetChanged();
                    headerText.setText(String.format(getString(R.string.format_mer_count), String.valueOf(items.size())));
                    bottomList.scrollToPosition(0);
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Runs on success and failure alike, so the spinner shown by searchCurrentArea is
                // hidden either way.
                bottomProgress.setVisibility(View.GONE);
            }
        });
    }

    private void setupLoadMore() {
        bottomList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // dy > 0 limits this to downward scrolls, and canScrollVertically(1) being false
                // means the list is at its bottom.
                if (dy > 0 && !recyclerView.canScrollVertically(1) && !loadingMore) {
                    loadingMore = true;
                    loadNextPage();
                }
            }
        });
    }

    private void loadNextPage() {
        x.http().get(buildQueryParams(pageIndex), new SimpleCallback<BaseResult<ListInfo<ShopInfo>>>() {
            @Override
            public void onSuccess(BaseResult<ListInfo<ShopInfo>> result) {
                if (result.getCode() != 0) {
                    Toast.makeText(MapSearchShopActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                } else {
                    List<ShopInfo> shops = result.getData().getRows();
                    if (shops != null && shops.size() != 0) {
                        // An empty page leaves pageIndex unchanged, so reaching the end again
                        // requests the same page.
                        pageIndex++;
                        items.addAll(shops);
                        adapter.notifyDataSetChanged();
                    }
                    // loadingMore is still true here because it is reset only in onFinished, so
                    // showMarkers keeps markers from earlier pages.
                    showMarkers(shops);
                    headerText.setText(String.format(getString(R.string.format_mer_count), String.valueOf(items.size())));
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Clearing the flag here, after success or failure, re-enables loading on the next
                // scroll to the bottom.
                loadingMore = false;
            }
        });
    }

    private void showMarkers(List<ShopInfo> shops) {
        // A first-page load replaces every marker, while a next-page load adds to them.
        if (!loadingMore) {
            for (int i = 0; i < markers.size(); i++) {
                markers.get(i).remove();
            }
            markerPositions.clear();
        }

        if (shops == null || shops.size() == 0) {
            return;
        }
        // shops were already appended to items, so this page starts at this offset
        int offset = items.size() - shops.size();
        for (int i = 0; i < shops.size(); i++) {
            // Marker labels restart at 1 on each page, so a label is not the shop's index in the
            // list.
            MarkerOptions options = createMarkerOptions(String.valueOf(i + 1),
                    shops.get(i).getLatitude(),
                    shops.get(i).getLongitude());
            Marker marker = aMap.addMarker(options);
            LogUtil.d("showMarker marker.getId() = " + marker.getId() + ", i = " + i);
            markerPositions.put(marker.getId(), offset + i);
            markers.add(marker);
        }
    }

    private MarkerOptions createMarkerOptions(String position, double latitude, double longitude) {
        // The marker icon is a bitmap taken from this inflated layout via AppHelper.captureView
        // after its number label is set.
        View markerView = View.inflate(this, R.layout.layout_map_marker, null);
        markerView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ((TextView) markerView.findViewById(R.id.location_position)).setText(position);

        return new MarkerOptions().
                visible(true).position(new LatLng(latitude, longitude)).
                icon(BitmapDescriptorFactory.fromBitmap(AppHelper.captureView(markerView)));
    }

    private void initViews() {
        bottomList.setItemAnimator(new DefaultItemAnimator());
        bottomList.setLayoutManager(new LinearLayoutManager(this));
        bottomList.setNestedScrollingEnabled(false);

        // The sheet starts hidden and is first shown, collapsed, when a search begins.
        sheetBehavior = BottomSheetBehavior.from(bottomSheet);
        sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        sheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                LogUtil.d("current newState：" + newState);
                switch (newState) {
                    case BottomSheetBehavior.STATE_DRAGGING:
                        // The relocation button shrinks away while the sheet is dragged and grows
                        // back only once the sheet is fully hidden.
                        relocationButton.animate().scaleX(0).scaleY(0).setDuration(300).start();
                        break;
                    case BottomSheetBehavior.STATE_HIDDEN:
                        relocationButton.animate().scaleX(1).scaleY(1).setDuration(300).start();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                LogUtil.d("current slideOffset:" + slideOffset);
            }
        });

        items = new ArrayList<>();
        // The adapter holds this same list, so every later change to items must be followed by a
        // notify call.
        adapter = new MultiTypeAdapter(items);
        adapter.register(ShopInfo.class, new MapShopBinder(this));
        bottomList.setAdapter(adapter);
    }

    @Event({R.id.ic_back, R.id.sheet_header, R.id.search_current, R.id.relocation})
    private void onHeaderClick(View view) {
        switch (view.getId()) {
            case R.id.ic_back:
                finish();
                break;
            case R.id.sheet_header:
                // Any state other than expanded, including collapsed or hidden, becomes expanded
                // on a header tap.
                if (sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                } else {
                    sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
                break;
            case R.id.search_current:
                searchCurrentArea();
                break;
            case R.id.relocation:
                if (myLocation != null) {
                    // Recentres on the last fix, then applies the same fixed zoom used on the
                    // first fix.
                    aMap.moveCamera(CameraUpdateFactory.newLatLng(myLocation));
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(14));
                }
            default:
                break;
        }
    }

    private void searchCurrentArea() {
        bottomProgress.setVisibility(View.VISIBLE);
        // Collapsing, not expanding, makes the sheet visible with the spinner while the new result
        // set loads.
        sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        reverseGeocodeCenter();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onItemClick(View view, int position) {
        // The cast holds because ShopInfo is the only type registered with the adapter and the
        // only type added to items.
        ShopInfo shop = (ShopInfo) items.get(position);
        ShopDetailActivity.start(this,
                shop.getUserId(),
                shop.getMerchantType(),
                shop.getDistance());
    }
}
