/*
 * Shows one web page in a WebView and lets that page call back into the app. The URL, the title
 * option and the status-bar color travel in the arguments written by newInstance and read in
 * onActivityCreated, which configures the view, installs the page and chrome clients and queues
 * the first load. The fragment itself is exposed to page script as a bridge whose methods supply
 * request headers, open login, close the screen, share and start native payment. Link taps are
 * routed by scheme and host, file inputs pass through an image picker and a compressor before the
 * result returns to the page, and onKeyDown lets the back key walk page history.
 */
package com.alsavia.mall.ui.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alsavia.mall.R;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.BaseFragment;
import com.alsavia.mall.support.ImageCompressor;
import com.alsavia.mall.support.http.UserSession;
import com.alsavia.mall.support.pay.PayUtils;
import com.alsavia.mall.ui.account.AccountActivity;
import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing_impl.ui.BoxingActivity;
import com.zxy.tiny.callback.FileCallback;

import java.io.File;
import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragemt_web)
public class WebFragment extends BaseFragment {
    private static final String TAG = "xWebViewFragment";
    /**
     * Name under which page script sees this fragment's annotated bridge methods.
     */
    private static final String INTERFACE_NAME = "WebViewJavascriptBridge";
    /**
     * Request code that ties the picker result in onActivityResult to the picker started in
     * onShowFileChooser.
     */
    private static final int REQUEST_SINGLE_CODE = 0x0800;
    /**
     * URL fragment; while the current page URL contains it, the back key is not used for page
     * history.
     */
    private static final String FILTER_YJF_PAY = "YjfApi/Details?orderNumOld";

    @ViewInject(R.id.web)
    private WebView webView;

    @ViewInject(R.id.web_loading)
    private ProgressBar mProgressBar;

    @ViewInject(R.id.no_data_layout)
    private ViewGroup mNoDataLayout;

    @ViewInject(R.id.no_data_text)
    private TextView mNoDataView;

    /**
     * Set by login(); makes the next onResume reload the page so it picks up the new session, then
     * resets.
     */
    private boolean needReload = false;

    private boolean useWebTitle;

    /**
     * Start URL; its host decides which link taps stay inside the WebView.
     */
    private String mURL;

    /**
     * Pending answer for a page file input, held between onShowFileChooser and the picker result
     * and cleared once it has been answered.
     */
    private ValueCallback<Uri[]> uploadFileCallBack;

    public static WebFragment newInstance(String url) {
        return newInstance(url, false);
    }

    public static WebFragment newInstance(String url, @ColorRes int colorRes) {
        return newInstance(url, false, colorRes);
    }

    public static WebFragment newInstance(String url, boolean useWebTitle) {
        return newInstance(url, useWebTitle, R.color.colorPrimaryDark);
    }

    /**
     * The argument keys "string", "boolean" and "integer" must match the reads in
     * onActivityCreated; the shorter overloads default to no web title and colorPrimaryDark.
     */
    public static WebFragment newInstance(String url, boolean useWebTitle, @ColorRes int colorRes) {
        Bundle args = new Bundle();
        args.putString("string", url);
        args.putBoolean("boolean", useWebTitle);
        args.putInt("integer", colorRes);
        WebFragment fragment = new WebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("AddJavascriptInterface")
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //-setStatus bar
        int colorRes = getArguments().getInt("integer", R.color.colorPrimaryDark);
        AppHelper.setStatusBarColor(getActivity(), ContextCompat.getColor(getContext(), colorRes));
        mURL = getArguments().getString("string");
        mNoDataLayout.setVisibility(View.GONE);
        mNoDataView.setText(R.string.text_network_error_click_refresh);
        useWebTitle = getArguments().getBoolean("boolean", false);

        webView.getSettings().setJavaScriptEnabled(true);
        // Registers this fragment under INTERFACE_NAME, so its annotated methods become callable
        // from script on the page.
        webView.addJavascriptInterface(this, INTERFACE_NAME);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // Network images stay blocked until progress reaches 100, so text loads first; the chrome
        // client lifts the block.
        webView.getSettings().setBlockNetworkImage(true);
        webView.getSettings().setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets HTTPS pages load some HTTP content; the setting exists from Lollipop onward.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mProgressBar.setVisibility(View.VISIBLE);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mProgressBar.setVisibility(View.GONE);
                // Copies the page title to the activity only when the arguments ask for it and
                // this fragment is on screen; the empty-string prefix turns a null title into the
                // text "null" instead of passing null.
                if (useWebTitle && isVisible()) {
                    getActivity().setTitle("" + view.getTitle());
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Phone and messaging schemes go to the system and never load in the view.
                if (url.startsWith("tel:") ||
                        url.startsWith("sms:") ||
                        url.startsWith("smsto:") ||
                        url.startsWith("mms:") ||
                        url.startsWith("mmsto:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                LogUtil.d("webView shouldOverrideUrlLoading url = " + url);
                // Example: a link whose host equals the host of mURL, compared ignoring case,
                // loads here; a link to any other host, or with no host, opens externally. Both
                // paths return true because the decision is made here.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    String host = Uri.parse(url).getHost();
                    if (host != null && host.equalsIgnoreCase(Uri.parse(mURL).getHost())) {
                        view.loadUrl(url);
                    } else {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                    return true;
                }

                // Any other scheme is left for the WebView to handle.
                return false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Swaps the page for the error layout; tapping the refresh text undoes this.
                webView.setVisibility(View.GONE);
                mNoDataLayout.setVisibility(View.VISIBLE);
            }
        });

        // Posted so the load runs after both clients are installed, including the chrome client
        // set below.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(mURL);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress >= 100) {
                    webView.getSettings().setBlockNetworkImage(false);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // Kept until the picker returns, because the page waits for an answer on it.
                uploadFileCallBack = filePathCallback;
                BoxingConfig singleCfg = new BoxingConfig(BoxingConfig.Mode.SINGLE_IMG);
                singleCfg.needCamera(android.R.drawable.ic_menu_camera);// Can set camera icon.
                // Single-image picker with a camera entry; its result arrives in onActivityResult
                // under REQUEST_SINGLE_CODE.
                Boxing.of(singleCfg).withIntent(getContext(), BoxingActivity.class).start(WebFragment.this, REQUEST_SINGLE_CODE);
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needReload) {
            webView.reload();
            needReload = false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Returns false, leaving back to the host, when there is no history or the current URL
        // contains FILTER_YJF_PAY; otherwise steps back one page and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            String url = webView.getUrl();
            LogUtil.d("webView go back url = " + url);

            if (!TextUtils.isEmpty(url) && url.contains(FILTER_YJF_PAY)) {
                return false;
            } else {
                webView.goBack();
                return true;
            }
        }

        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes and results that arrive with no pending page callback.
        if (requestCode == REQUEST_SINGLE_CODE) {
            if (uploadFileCallBack == null) return;
            if (resultCode == Activity.RESULT_OK) {
                List<BaseMedia> medias = Boxing.getResult(data);
                // The picker runs in single mode, so only the first item is used.
                final BaseMedia media = medias.get(0);
                LogUtil.d("compressFile before size=" + new File(media.getPath()).length());
                // Compression runs asynchronously, so the page gets its answer only inside this
                // callback.
                ImageCompressor.compress(media.getPath(), new FileCallback() {
                    @Override
                    public void callback(boolean isSuccess, String outfile, Throwable t) {
                        if (isSuccess) {
                            //压缩后生成的文件;
                            Uri uri = null;
                            File file = null;
                            file = new File(outfile);
                            LogUtil.d("compressFile after size=" + new File(outfile).length());
                            uri = Uri.fromFile(file);
                            //把压缩后的图片回传给网页
                            uploadFileCallBack.onReceiveValue(new Uri[]{uri});
                            uploadFileCallBack = null;
                        } else if (uploadFileCallBack != null) {
                            // A failed compression answers null, so the page input sees no file.
                            uploadFileCallBack.onReceiveValue(null);
                            uploadFileCallBack = null;
                        }
                    }
                });


            } else {
                // A cancelled picker answers null, and clearing the field lets a later chooser
                // store a new callback.
                uploadFileCallBack.onReceiveValue(null);
                uploadFileCallBack = null;
            }
        }

    }

    @Event(R.id.refresh_text)
    private void onClickEvent(View view) {
        // Restores the page view hidden by onReceivedError and reloads it.
        webView.setVisibility(View.VISIBLE);
        mNoDataLayout.setVisibility(View.GONE);
        webView.reload();
    }

    /**
     * Bridge methods run on a WebView background thread, not the main thread. This one returns
     * header JSON built with the current time in milliseconds.
     */
    @JavascriptInterface
    public String getHeader() {
        return UserSession.buildHeaderJson(System.currentTimeMillis());
    }

    @JavascriptInterface
    public void login() {
        // Opens login in return mode and flags a reload for when this screen resumes.
        AccountActivity.start(getContext(), AccountActivity.PAGE_LOGIN_RETURN);
        needReload = true;
    }

    @JavascriptInterface
    public boolean isNeedBack() {
        // True only when hosted by WebActivity, telling the page whether a back action applies.
        return getActivity() instanceof WebActivity;
    }

    @JavascriptInterface
    public void back() {
        // back and Close both finish the host activity.
        getActivity().finish();
    }

    @JavascriptInterface
    public void Close() {
        getActivity().finish();
    }

    @JavascriptInterface
    public void share(String title, String subtitle, String url) {
        AppHelper.showShareBoard(getActivity(), url, title, subtitle);
    }

    @JavascriptInterface
    public void payNative(int payType, String json) {
        // Cleared before each payment start; type 1 and type 2 pick the two PayUtils payment
        // calls, and any other type starts nothing.
        PayUtils.postResultEvents = false;
        if (payType == 1) {
            PayUtils.payWithWeChat(json);
        }
        if (payType == 2) {
            PayUtils.payWithAlipay(json,getActivity());
        }
    }


    @Override
    public String getName() {
        // Returns TAG as this fragment's name for the base class.
        return TAG;
    }
}
