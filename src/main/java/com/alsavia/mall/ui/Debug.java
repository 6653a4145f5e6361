/*
 * Engineering-mode screen whose buttons in onClick each run one test action: opening another
 * screen, looking up the current address, writing and reading back a preference, toggling a bottom
 * sheet, or picking a test build to download. A download starts from the picker: downloadBeta
 * fetches a JSON list of builds, enqueues the first one through DownloadUtil, shows a horizontal
 * progress dialog and starts progressPoller on a new thread. The UI thread and that thread share
 * downloadId and progressDialog2. A non-zero downloadId blocks new downloads until the poller
 * resets it to zero, and on success the poller opens the file with ACTION_VIEW.
 */
package com.alsavia.mall.ui;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.LocationSource;
import com.alsavia.mall.R;
import com.alsavia.mall.binder.ItemClickListener;
import com.alsavia.mall.binder.map.MarkerDataBinder;
import com.alsavia.mall.model.Image;
import com.alsavia.mall.model.requset.xParams;
import com.alsavia.mall.model.test.MarkerData;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.BaseDiffListAdapter;
import com.alsavia.mall.support.DownloadUtil;
import com.alsavia.mall.support.FragmentContainerActivity;
import com.alsavia.mall.support.LocationMgr;
import com.alsavia.mall.support.PreferenceUtils;
import com.alsavia.mall.support.http.SimpleCallback;
import com.alsavia.mall.support.http.JsonResponseParser;
import com.alsavia.mall.support.http.UserSession;
import com.alsavia.mall.support.picker.SelectPictureActivity;
import com.alsavia.mall.ui.business.product.ProductEditActivity;
import com.alsavia.mall.ui.main.MapSearchShopActivity;
import com.alsavia.mall.ui.main.select.SimpleSelectItemActivity;
import com.alsavia.mall.ui.main.transfer.TransferActivity;
import com.alsavia.mall.widget.ListPopPicker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.util.LogUtil;
import org.xutils.http.annotation.HttpResponse;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_debug)
public class Debug extends FragmentContainerActivity {

    @ViewInject(R.id.debug_time)
    TextView infoText;

    @ViewInject(R.id.bottom_progress)
    ProgressBar bottomProgress;
    @ViewInject(R.id.bottom_list)
    RecyclerView bottomList;
    /**
     * Null until setupViews runs, so the debug_6 toggle relies on onCreate having called
     * setupViews first.
     */
    private BottomSheetBehavior<NestedScrollView> sheetBehavior;
    @ViewInject(R.id.bottom_sheet)
    private NestedScrollView bottomSheet;
    /**
     * The same list instance is handed to the adapter in setupViews, so it is the data source for
     * bottomList.
     */
    private ArrayList<Object> markerList;
    private BaseDiffListAdapter adapter;

    private int selectedIndex = 0;
    @ViewInject(R.id.debug_5)
    TextView pictureButton;

    @ViewInject(R.id.root_view)
    private LinearLayout rootView;
    /**
     * Each of these arrays feeds one ListView in initPages, and a tapped row's position indexes
     * straight back into the same array.
     */
    private String[] filterTitles = {"城市", "年龄", "性别"};
    private List<View> pageViews = new ArrayList<View>();
    private String[] cities = {"不限", "武汉", "北京", "上海", "成都", "广州", "深圳", "重庆", "天津", "西安",
            "南京", "杭州"};
    private String[] ages = {"不限", "18岁以下", "18-22岁", "23-26岁", "27-35岁", "35岁以上"};
    private String[] genders = {"不限", "男", "女"};

    private ListPopPicker versionPicker;
    /**
     * The picker shows a copy of this list with the same indexes, so a picker position picks the
     * matching raw name here. That name becomes a path segment under baseUrl.
     */
    List<String> servers = Arrays.asList("official", "H_local_8001", "H_224_8001", "H_144_8001", "H_102_10203");
    /**
     * Segments are appended directly after this prefix, so it must keep its trailing slash.
     */
    private String baseUrl = "http://192.168.2.108/apk/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppHelper.setStatusBarColor(this, ContextCompat.getColor(this, R.color.md_orange_500));
        setTitle("工程模式");
        // The version, server, version number and build time are literals in the code, not read
        // from the build at run time.
        infoText.setText("版本名:\t\t2.6.2\n" +
                "服务器:\t\tofficial\n" +
                "版本号:\t\t" + 38 + "\n" +
                "构建时间:\t\t" + "2018-06-27-20:18");

        setupViews();
        // The label is changed in a copy so only the display text differs. For example, "official"
        // is shown as "*[当前版本]\tofficial", but downloadBeta still receives plain "official" from
        // servers.
        List<String> newList = new ArrayList<>(servers);
        for (int i = 0; i < newList.size(); i++) {
            String server = newList.get(i);
            if ("official".equals(server)) {
                newList.set(i, "*[当前版本]\tofficial");
            }
        }
        versionPicker = new ListPopPicker(this, newList, new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Zero means no download is being polled; progressPoller sets it back to zero when
                // it finishes.
                if (downloadId == 0) {
                    downloadBeta(servers.get(position));
                } else {
                    Toast.makeText(Debug.this, "正在执行其他下载!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        versionPicker.setDisplayType(ListPopPicker.TYPE_RADIO);
        versionPicker.setTitle("请选择要下载测试版本:");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Event({R.id.check_update, R.id.debug_1, R.id.debug_2, R.id.debug_3, R.id.debug_4, R.id.debug_5, R.id.debug_6, R.id.debug_7, R.id.debug_8})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.debug_1:
                MapSearchShopActivity.start(this);
                break;
            case R.id.debug_2:
                ProductEditActivity.start(this, null);
                break;
            case R.id.debug_3:
                // The cast assumes LocationMgr delivers AMapLocation instances; any other Location
                // subclass would throw ClassCastException here.
                LocationMgr.getInstance().activate(new LocationSource.OnLocationChangedListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        AMapLocation aMapLocation = (AMapLocation) location;
                        Toast.makeText(Debug.this, aMapLocation.getAddress(), Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            case R.id.debug_4:
                // Writes and then reads the same file and key, so the toast shows whatever value
                // the preference round trip returns.
                PreferenceUtils.saveString("com.alsavia.mall_app", "b_notice_time", "2017-09-02");
                Toast.makeText(this, PreferenceUtils.getString("com.alsavia.mall_app", "b_notice_time"), Toast.LENGTH_SHORT).show();
                break;
            case R.id.debug_5:
                // Request code 4869 is the one onActivityResult checks before reading the chosen
                // images.
                SelectPictureActivity.start(this, getString(R.string.title_shop_show), 100, 1, 4869);
                break;
            case R.id.debug_6:
                // Any state other than expanded, including the hidden state setupViews starts in,
                // moves the sheet to expanded.
                if (sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                } else {
                    sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
                break;
            case R.id.debug_7:
                TransferActivity.start(this, TransferActivity.PAGE_BEANS);
                break;
            case R.id.check_update:
                versionPicker.show();
                break;
            case R.id.debug_8:
                showProgress("正在下载...", true);
                break;
            default:
                Toast.makeText(this, "Fuck you!", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    private ProgressDialog progressDialog2;

    /**
     * Builds a new horizontal, determinate dialog on every call and stores it in progressDialog2,
     * where updateProgress and progressPoller find it. A non-cancelable call also ignores outside
     * touches. The progress value is set against the dialog's default maximum of 100.
     */
    private void showProgressDialog(String message, boolean cancelable, int progress) {
        progressDialog2 = new ProgressDialog(this);
        if (!cancelable) {
            progressDialog2.setCancelable(false);
            progressDialog2.setCanceledOnTouchOutside(false);
        }
        if (progressDialog2.isShowing()) {
            progressDialog2.dismiss();
        }
        progressDialog2.setMessage(message);
        progressDialog2.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog2.setIndeterminate(false);
        progressDialog2.setProgress(progress);
        progressDialog2.show();
    }

    private void updateProgress(int progress) {
        // The null check covers a progress update that arrives before any dialog has been created.
        if (progressDialog2 != null) {
            progressDialog2.setProgress(progress);
        }
    }

    /**
     * Two-step fetch: first the build list, then the APK beside it. For example, version
     * "H_local_8001" with a returned path of "app.apk" reads baseUrl +
     * "H_local_8001/beta/output.json" and then downloads baseUrl + "H_local_8001/beta/app.apk".
     */
    private void downloadBeta(final String version) {
        String url = baseUrl + version + "/beta/output.json";
        x.http().get(new xParams(url), new SimpleCallback<List<BetaOutput>>() {
            @Override
            public void onSuccess(List<BetaOutput> result) {
                // A null or empty list only shows a toast; downloadId stays 0, so the picker
                // accepts another attempt.
                if (result == null || result.size() == 0) {
                    Toast.makeText(Debug.this, "数据异常 请联系阿明!", Toast.LENGTH_SHORT).show();
                } else {
                    // Only the first entry is used, even when the list holds several builds.
                    String path = result.get(0).getPath();
                    String downloadUrl = baseUrl + version + "/beta/" + path;
                    Toast.makeText(Debug.this, "开始下载 " + path, Toast.LENGTH_SHORT).show();
                    LogUtil.d("[DOWNLOAD URL]:" + downloadUrl);
                    // The id is stored before the poller starts, because the poller's loop
                    // condition reads downloadId and would end at once on 0.
                    downloadId = DownloadUtil.downloadFile(Debug.this, downloadUrl, path, "application/vnd.android.package-archive");
                    LogUtil.d("[DEBUG DOWNLOAD ID]:" + downloadId);
                    showProgressDialog("正在下载:" + path, true, 0);
                    new Thread(progressPoller).start();
                }
            }
        });
    }

    /**
     * 0 means idle. Any other value is the id returned by DownloadUtil.downloadFile and is polled
     * by progressPoller.
     */
    private long downloadId = 0;
    /**
     * Polls status and progress every 100 ms until the download succeeds, fails, or downloadId
     * becomes 0. It then reads the local URI and media type, dismisses the dialog, clears
     * downloadId, and opens the file only on success.
     */
    private Runnable progressPoller = new Runnable() {
        @Override
        public void run() {
            int status = DownloadUtil.getDownloadStatus(Debug.this, downloadId);
            // Any status other than successful or failed, such as pending, running or paused,
            // keeps the loop going.
            while (downloadId != 0 && status != DownloadManager.STATUS_SUCCESSFUL && status != DownloadManager.STATUS_FAILED) {
                try {
                    long process = DownloadUtil.getDownloadProgress(Debug.this, downloadId);
                    updateProgress((int) process);
                    LogUtil.d("status:" + status + " process:" + process);
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                status = DownloadUtil.getDownloadStatus(Debug.this, downloadId);
            }
            LogUtil.d("status:" + status);
            String filePath = DownloadUtil.getLocalUri(Debug.this, downloadId);
            String mimeType = DownloadUtil.getMediaType(Debug.this, downloadId);
            LogUtil.d("mimeType: " + mimeType + " file: " + filePath);
            progressDialog2.dismiss();
            // Clearing the id here lets the picker start a new download once this one has finished
            // or failed.
            downloadId = 0;
            // ACTION_VIEW needs both a data URI and a type, so either being empty skips the launch
            // even after a successful download.
            if (status == DownloadManager.STATUS_SUCCESSFUL && !TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(mimeType)) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(filePath), mimeType);
                startActivity(intent);
            }
        }
    }; //每隔100毫秒 检查一次

    /**
     * Builds the file name from the version text. Because "2.6.2" has no underscore, the replace
     * leaves it unchanged, giving "com.alsavia.mall_2.6.2.apk" under server + "/release/". The
     * server name "S-MAN" swaps in a different file name and URL. It then follows the same
     * enqueue, dialog and poller steps as downloadBeta.
     */
    @Deprecated
    private void downloadApk(String server) {
        String[] versionNames = "2.6.2".split("_");
        String fileName = "com.alsavia.mall_" + "2.6.2".replace("_",
                "-" + server + "-") + ".apk";
        String downloadUrl = "http://192.168.2.108/apk/" + server + "/release/" + fileName;
        if (server.equals("S-MAN")) {
            fileName = "com.breel.wallpapers.apk";
            downloadUrl = "http://dev.example/av/com.breel.wallpapers_8.0.0_PP-6.0+_arm64-26_minAPI23(arm64-v8a,armeabi,armeabi-v7a,x86,x86_64)(nodpi)_apkmirror.com.apk";
        }
        Toast.makeText(this, "开始下载 " + fileName, Toast.LENGTH_SHORT).show();
        LogUtil.d("[DOWNLOAD URL]:" + downloadUrl);
        downloadId = DownloadUtil.downloadFile(this, downloadUrl, fileName, "application/vnd.android.package-archive");
        LogUtil.d("[DEBUG DOWNLOAD ID]:" + downloadId);
        showProgressDialog("正在下载:" + fileName, true, 0);
        new Thread(progressPoller).start();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes through SimpleSelectItemActivity first, before the picture-specific
        // check below.
        SimpleSelectItemActivity.parseResults(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // With RESULT_OK and code 4869, the extras are expected to hold an ArrayList of Image
            // under "get_picture"; each image is only logged.
            if (requestCode == 4869) {
                ArrayList<Image> images = (ArrayList<Image>) data.getExtras().getSerializable("get_picture");
                for (Image image : images) {
                    LogUtil.d(image.toString());
                }
            }
        }
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread whatever thread posted it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgEvent(MsgEvent event) {
        LogUtil.d("[MSG]:" + event.text);
    }

    /**
     * Carries one text value that onMsgEvent logs.
     */
    public static class MsgEvent {

        String text;

        public MsgEvent(String text) {
            this.text = text;
        }
    }

    /**
     * Scrolling is disabled on the list because it sits inside the NestedScrollView sheet, which
     * does the scrolling. The sheet starts hidden, and its callback does nothing on state changes
     * or slides.
     */
    private void setupViews() {
        bottomList.setItemAnimator(new DefaultItemAnimator());
        bottomList.setLayoutManager(new LinearLayoutManager(this));
        bottomList.setNestedScrollingEnabled(false);
        sheetBehavior = BottomSheetBehavior.from(bottomSheet);
        sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        sheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });

        markerList = new ArrayList<>();
        // Returning true for every pair makes any old and new item count as the same item, so only
        // areContentsSame, which defers to the base class, can report a change.
        adapter = new BaseDiffListAdapter<Object>(markerList) {
            @Override
            public boolean areContentsSame(@NonNull Object oldItem, @NonNull Object newItem) {
                return super.areContentsSame(oldItem, newItem);
            }

            @Override
            protected boolean areItemsSame(@NonNull Object oldItem, @NonNull Object newItem) {
                return true;
            }
        };

        // Only MarkerData has a binder registered here, so markerList rows are expected to be
        // MarkerData.
        adapter.register(MarkerData.class, new MarkerDataBinder());
        bottomList.setAdapter(adapter);
    }

    private void setUnreadBadges() {
        // Sets both unread counters to 2, the same value each call, in the default preferences.
        PreferenceUtils.saveInt("unread_system_notification", 2);
        PreferenceUtils.saveInt("unread_order_notification", 2);
    }

    private void updatePictureButton() {
        // Reflects the login state at the moment of the call; it does not update by itself when
        // the session changes.
        pictureButton.setVisibility(UserSession.isLoggedIn() ? View.VISIBLE : View.GONE);
    }

    /**
     * Adds three lists to pageViews in the order cities, ages, genders, which matches the order of
     * filterTitles. Each row tap shows a toast with the tapped entry from the matching array.
     */
    private void initPages() {
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, cities));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
                                    long arg3) {
                Toast.makeText(Debug.this, cities[pos],
                        Toast.LENGTH_SHORT).show();
            }
        });
        pageViews.add(listView);

        final ListView agesView = new ListView(this);
        agesView.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, ages));
        agesView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
                                    long arg3) {
                Toast.makeText(Debug.this, ages[pos],
                        Toast.LENGTH_SHORT).show();
            }
        });
        pageViews.add(agesView);

        final ListView genderView = new ListView(this);
        genderView.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, genders));
        genderView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
                                    long arg3) {
                Toast.makeText(Debug.this, genders[pos],
                        Toast.LENGTH_SHORT).show();
            }
        });
        pageViews.add(genderView);
    }

    /**
     * The range 0 to 2 spans three values, matching the three displayed strings;
     * setDisplayedValues needs at least max - min + 1 entries.
     */
    private void showNumberPicker() {
        NumberPicker numberPicker = new NumberPicker(this);
        numberPicker.setMinValue(0);
        numberPicker.setMaxValue(2);
        numberPicker.setDisplayedValues(new String[]{"Belgium", "France", "United Kingdom"});
    }

    private void noop() { }

    /**
     * The annotation makes xUtils parse the response with JsonResponseParser. The path field is a
     * file name relative to the chosen version's beta folder, which downloadBeta appends to build
     * the APK URL.
     */
    @HttpResponse(parser = JsonResponseParser.class)
    public static class BetaOutput {
        private String path;

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }
    }
}
