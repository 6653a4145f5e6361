/*
 * Static helpers shared by the app's screens. They cover unit conversion against the application's
 * display metrics, toasts and confirmation dialogs, status-bar styling, money and date text, regex
 * input checks, the share board, map navigation, and an intent signature check. They also keep a
 * local database cache of business categories, presets for two image loaders, and a nested helper
 * that measures and clears cache folders. Most methods reach the application context through
 * x.app() instead of taking one, so the xUtils runtime must be initialised first.
 * LAUNCH_ACTIVITY_NAME is resolved as soon as the class is loaded, so that rule already holds on
 * the first use of any member. Money helpers all end in formatMoney, the three category methods
 * share the configuration from getDaoConfig, and every date helper builds a SimpleDateFormat with
 * Locale.CHINA.
 */
package com.alsavia.mall.support;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.RawRes;
import android.support.annotation.StringRes;
import android.support.annotation.WorkerThread;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.model.LatLng;
import com.alsavia.mall.R;
import com.alsavia.mall.model.BusinessCategory;
import com.alsavia.mall.model.CitiesInfo;
import com.alsavia.mall.model.Image;
import com.alsavia.mall.support.http.UserSession;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.DbManager;
import org.xutils.common.util.LogUtil;
import org.xutils.common.util.MD5;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * Holds no instance state; every member is static, including the nested CacheHelper, and LAST_TIME
 * and MIN_EXCHANGE_AMOUNT are the only fields that are not final, so any caller writing them
 * changes the value for all others.
 */
public class AppHelper {

    public static final int PAGE_SIZE_TWO = 2;
    public static final int MAX_TEXT_LENGTH = 100;
    public static final int MAX_LIST_COUNT = 200;
    public static final String ZERO_MONEY_TEXT = "0.00";
    public static final String NO_VALUE_TEXT = "-1";
    /**
     * Page size and limit are kept as text because they are meant to be sent as request parameter
     * strings.
     */
    public static final String DEFAULT_PAGE_SIZE = "1000";
    public static final String DEFAULT_LIMIT = "1000";
    public static final String ACTION_ADD = "add";
    public static final String ACTION_DELETE = "delete";
    public static final int STATUS_ENABLED = 1;
    public static final int STATUS_DISABLED = 2;
    public static final String TYPE_ONE_TEXT = "1";
    public static final String TYPE_TWO_TEXT = "2";
    /**
     * The two request codes differ so that one onActivityResult handler can tell a return from the
     * location flow apart from a return from the settings screen.
     */
    public static final int REQUEST_CODE_LOCATION = 0xCA;
    public static final int REQUEST_CODE_SETTINGS = 0xCB;
    public static final String SERVICE_PHONE = "4001234567";
    public static final int MAX_STAR_COUNT = 5;
    public static long LAST_TIME = -1L;
    public static int MIN_EXCHANGE_AMOUNT = 1;

    /**
     * attachSignature writes these two extra keys and verifySignature reads them, so both methods
     * must keep using the same names.
     */
    private static final String KEY_START_SIGN = "activity_start_sign";
    private static final String KEY_START_SIGN_PWD = "activity_start_sign_pwd";

    public static final String TYPE_INTEGER = "integer";
    public static final String TYPE_STRING = "string";
    public static final String TYPE_DATA = "data";
    public static final String TYPE_BOOLEAN = "boolean";
    public static final String TYPE_DOUBLE = "double";
    public static final String TYPE_NULL = "the_null";
    public static final String KEY_ORDER_STATUS = "order_status";
    public static final String KEY_ORDER_TYPE = "order_type";
    public static final int PAGE_FIRST = 1;
    public static final int COUNTDOWN_SECONDS = 60;
    public static final long DELAY_MILLIS = 3000L;
    public static final String COOKIES_NAME = "com.alsavia.mall_cookies";
    /**
     * The full pattern describes the usual input form; formatDateTime and formatDate(String) parse
     * with the shorter patterns below and drop whatever follows them.
     */
    public static final String FORMAT_DATE_TIME_FULL = "yyyy-MM-dd HH:mm:ss";
    public static final String FORMAT_DATE_TIME = "yyyy-MM-dd HH:mm";
    public static final String FORMAT_DATE = "yyyy-MM-dd";
    /**
     * isValidPassword rejects anything shorter than this before it runs its regex.
     */
    public static final int MIN_PASSWORD_LENGTH = 6;
    public static final int DEFAULT_SIZE = 495;
    public static final int BADGE_MAX_COUNT = 99;
    public static final int MAX_AMOUNT = 999999999;
    public static final int MAX_QUANTITY = 999999999;
    public static final int FLAG_NO = 0;
    public static final int FLAG_YES = 1;

    /**
     * px 转 dp
     */
    public static int pxToDp(float px) {
        // Adding 0.5 before the int cast rounds to the nearest dp instead of truncating: at
        // density 3.0, 46 px gives 15.33 + 0.5 = 15.83, so 15, and 47 px gives 15.67 + 0.5 =
        // 16.17, so 16.
        final float scale = x.app().getResources().getDisplayMetrics().density;
        return (int) (px / scale + 0.5f);
    }

    /**
     * dp 转 px
     */
    public static int dpToPx(float dp) {
        // applyDimension multiplies dp by the density, and the cast then truncates: 10 dp at
        // density 2.75 gives 27.5, returned as 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                x.app().getResources().getDisplayMetrics());
    }

    /**
     * set view height by scale
     *
     * @param ratio 高度比例 例:屏宽的10分之1,ratio=0.1
     */
    public static void setViewHeightByRatio(View view, float base, float ratio) {
        // A zero base would divide the screen width by zero, and a zero ratio would collapse the
        // view, so either one leaves the view untouched.
        if (ratio == 0 || base == 0) return;
        float screenWidth = x.app().getResources().getDisplayMetrics().widthPixels;
        // Height is (screenWidth / base) * ratio. On a 1080-pixel-wide screen, base 1 with ratio
        // 0.1 gives 108 px, and base 360 with ratio 120 gives 3 * 120 = 360 px. The view must
        // already have layout params, because they are read back and changed in place.
        float scale = screenWidth / base;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = (int) (scale * ratio);
        view.setLayoutParams(params);
    }

    /**
     * show toast
     *
     * @param duration {@link android.widget.Toast#LENGTH_SHORT} and {@link android.widget.Toast#LENGTH_LONG}
     */
    public static void showToast(String message, int duration) {
        // A null or empty message shows nothing, so callers can pass server text without checking
        // it first.
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(x.app(), message, duration).show();
        }
    }

    /**
     * set hint text to TextView
     */
    public static void setInputHint(TextView view, String hint) {
        // The hint word is placed into the format_input_hint resource string through
        // String.format, so the placeholder sits in the localized resource text.
        view.setHint(String.format(x.app().getString(R.string.format_input_hint), hint));
    }

    /**
     * get screen width
     */
    public static int getScreenWidth() {
        return x.app().getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * open the dialer with the phone number
     */
    public static void dialPhone(Context context, String phone) {
        // ACTION_DIAL only fills in the number in the dialer and never places the call itself.
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as the application, start it.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * extract query(maybe contains parent '?xxx')
     */
    private static String extractQuery(String url) {
        // The whole URL is trimmed and lower-cased before it is split on a literal '?', so the
        // query keys and values that come back are lower-case. "a.jpg?W=10&h=20" yields
        // "w=10&h=20". "a.jpg?" yields null, because split drops the empty text after the trailing
        // '?'. Only the text between the first and second '?' is returned.
        url = url.trim().toLowerCase();
        String[] parts = url.split("[?]");
        if (url.length() > 1 && parts.length > 1 && parts[1] != null) {
            return parts[1];
        }
        return null;
    }

    /**
     * parse query params of url
     *
     * @param imgUrl url with query params this format "xxx?q1=v1&q2=v2"
     */
    public static Map<String, String> parseQueryParams(String imgUrl) {
        // The result is never null; a URL with no query gives an empty map.
        Map<String, String> params = new HashMap<>();
        String query = extractQuery(imgUrl);
        if (query == null) return params;

        //分割参数
        String[] paramsPairs = query.split("[&]");
        for (String paramsPair : paramsPairs) {
            // Each pair is split on '=' and only the first two parts are used. "k=v" maps k to v,
            // "k=v=x" keeps only v, and a bare "flag" maps to an empty string. When a key repeats,
            // the last pair wins, because HashMap.put replaces the earlier value.
            String[] keyVar = paramsPair.split("[=]");
            if (keyVar.length > 1) {
                params.put(keyVar[0], keyVar[1]);
            } else if (keyVar[0] != "") {
                params.put(keyVar[0], "");
            }
        }
        return params;
    }

    /**
     * parse {@link com.alsavia.mall.model.Image} form url
     *
     * @param imgUrl image url with query params this format "xxx?w=xx&h=xx" <br/>
     *               w: width <br/>
     *               h: height <br/>
     * @return {@link com.alsavia.mall.model.Image} <br/>
     * if no query params, width and height will be set to -1
     */
    @Deprecated
    public static Image parseImageFromUrl(String imgUrl) {

        Map<String, String> params = parseQueryParams(imgUrl);
        // A w or h parameter that is present must be an integer, or Integer.parseInt throws
        // NumberFormatException. "img.png?w=300&h=200" gives 300 by 200, and "img.png" gives -1 by
        // -1.
        int width = params.containsKey("w") ? Integer.parseInt(params.get("w")) : -1;
        int height = params.containsKey("h") ? Integer.parseInt(params.get("h")) : -1;

        return new Image(imgUrl, width, height);
    }

    /**
     * get image's width and height
     */
    public static void fillImageSize(Image image) {
        if (TextUtils.isEmpty(image.getPath())) {
            return;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // inJustDecodeBounds makes the decoder read only the image header, so no pixel memory is
        // allocated. When the file cannot be decoded, outWidth and outHeight stay -1, and those
        // values are written to the image.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(image.getPath(), opts);
        image.setHeight(opts.outHeight);
        image.setWidth(opts.outWidth);
    }

    /**
     * set status bar color
     */
    public static void setStatusBarColor(Activity activity, @ColorInt int color) {
        // Light status-bar text, meaning darkText false, is the default for callers that only
        // change the colour.
        setStatusBarColorAndStyle(activity, color, false);
    }

    /**
     * set status bar color and text style
     *
     * @param darkText true shows dark status bar text and icons
     */
    public static void setStatusBarColorAndStyle(Activity activity, @ColorInt int color, boolean darkText) {
        Window window = activity.getWindow();
        // Below Lollipop the window has no status-bar colour API, so only the two reflective
        // vendor calls at the end run.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.getDecorView().setSystemUiVisibility(
                        darkText ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0);
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On O and later, the navigation bar is painted with the md_white colour and
                // switched to dark navigation icons.
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                window.setNavigationBarColor(ContextCompat.getColor(x.app(), R.color.md_white));
            }
        }
        // Both vendor calls run on every API level after the platform flags, and each one fails
        // silently on devices that lack its hidden members.
        setMiuiDarkStatusBar(window, darkText);
        setMeizuDarkStatusBar(window, darkText);
    }

    /**
     * Loads a hidden LayoutParams class and its dark-mode flag by reflection, then calls
     * setExtraFlags(value, mask) on the window with the flag as the mask. Passing the flag as the
     * value sets it, and passing 0 clears it. The method returns true only when every reflective
     * step succeeds; any exception leaves it false, and setStatusBarColorAndStyle ignores the
     * result.
     */
    private static boolean setMiuiDarkStatusBar(Window window, boolean darkStatusBar) {
        boolean result = false;
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag;
                Class<?> layoutParams =
                        Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                // The field is static, so the object passed to getInt is ignored.
                darkModeFlag = field.getInt(layoutParams);
                Method setExtraFlags =
                        clazz.getMethod("setExtraFlags", int.class, int.class);
                if (darkStatusBar) {
                    setExtraFlags.invoke(window, darkModeFlag, darkModeFlag);
                } else {
                    setExtraFlags.invoke(window, 0, darkModeFlag);
                }
                result = true;
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Reads a private static bit constant and a private int field from the window's LayoutParams,
     * then sets or clears that bit in the field's value. Any reflection failure is swallowed, and
     * the method returns false.
     */
    private static boolean setMeizuDarkStatusBar(Window window, boolean darkStatusBar) {
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // Passing null works because the flag field is static; the instance field, in
                // contrast, is read from lp.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (darkStatusBar) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // Changing the LayoutParams object alone does not re-apply it, so setAttributes
                // pushes the edited value back to the window.
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * get device id
     */
    public static String getDeviceId() {
        return DeviceIdUtil.getDeviceId(x.app());
    }

    /**
     * format int value with money
     */
    public static String formatInt(int value) {
        // The int is turned into text and formatted, so 5 becomes "5.00".
        return AppHelper.formatMoney(String.valueOf(value));
    }

    /**
     * format double value with money
     */
    public static String formatDouble(double value) {
        // String.valueOf can produce scientific notation, which BigDecimal accepts: 1.0E7 becomes
        // "10000000.00", and 0.1 + 0.2 ("0.30000000000000004") becomes "0.30".
        return AppHelper.formatMoney(String.valueOf(value));
    }

    /**
     * format String to money, 0.00
     */
    public static String formatMoney(String value) {
        // ROUND_DOWN truncates toward zero instead of rounding, so "12.349" gives "12.34" and
        // "-1.239" gives "-1.23". toPlainString keeps the result out of exponent form. A leading
        // plus sign is kept unless the result is zero: "+3.5" gives "+3.50", and "+0.001" gives
        // "0.00". Empty, null or unparseable text gives "0.00".
        if (!TextUtils.isEmpty(value)) {
            try {
                BigDecimal v = new BigDecimal(value);
                v = v.setScale(2, BigDecimal.ROUND_DOWN);
                String vv = v.toPlainString();
                if (value.contains("+") && !vv.equals(ZERO_MONEY_TEXT)) {
                    vv = "+" + vv;
                }
                return vv;
            } catch (Exception e) {
                e.printStackTrace();
                return ZERO_MONEY_TEXT;
            }
        }
        return ZERO_MONEY_TEXT;
    }

    /**
     * truncate to int value
     */
    public static Integer toRoundedInteger(double value) {
        // The double is taken exactly and truncated toward zero: 3.99 gives 3 and -3.99 gives -3.
        // NaN or infinity makes the BigDecimal constructor throw NumberFormatException. A value
        // outside the int range keeps only the low 32 bits, as BigDecimal.intValue does.
        BigDecimal v = new BigDecimal(value);
        return v.setScale(0, BigDecimal.ROUND_DOWN).intValue();
    }

    /**
     * change date time string from this pattern "yyyy-MM-dd HH:mm:ss" to this pattern "yyyy-MM-dd HH:mm"
     */
    public static String formatDateTime(String value) {
        // reformatDate parses with the same pattern it formats with.
        // SimpleDateFormat.parse(String) stops at the end of the pattern and ignores the text that
        // follows, so an input that includes seconds comes back without them.
        return reformatDate(FORMAT_DATE_TIME, value);
    }

    /**
     * change date string from this pattern "yyyy-MM-dd HH:mm:ss" to this pattern "yyyy-MM-dd"
     */
    public static String formatDate(String value) {
        return reformatDate(FORMAT_DATE, value);
    }

    /**
     * change Date to this pattern "yyyy-MM-dd"
     */
    public static String formatDate(Date date) {
        return formatDateWithPattern(FORMAT_DATE, date);
    }

    /**
     * change Date to this pattern "yyyy-MM-dd"
     */
    public static String formatDate(long date) {
        return formatTimestamp(FORMAT_DATE, date);
    }

    /**
     * reformat date
     *
     * @param dateString date
     */
    public static String reformatDate(String pattern, String dateString) {
        // A new formatter is built on each call, because SimpleDateFormat instances are not
        // thread-safe. Locale.CHINA fixes the output no matter what the device locale is. Text
        // that does not match the pattern is returned unchanged.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
        try {
            Date date = sdf.parse(dateString);
            return sdf.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return dateString;
        }
    }

    /**
     * format date to string
     *
     * @param date date
     */
    public static String formatDateWithPattern(String pattern, Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
        return sdf.format(date);
    }

    /**
     * format timestamp to string
     *
     * @param timestamp timestamp
     */
    public static String formatTimestamp(String pattern, long timestamp) {
        SimpleDateFormat s = new SimpleDateFormat(pattern, Locale.CHINA);
        // The timestamp is milliseconds since the epoch, and it is formatted in the device's
        // default time zone.
        Date date = new Date(timestamp);
        return s.format(date);
    }

    /**
     * half
     */
    public static String halve(double value) {
        // Divides by two, keeping one decimal place and rounding half up: 7 gives "3.5", and 0.5
        // gives 0.25, which rounds to "0.3".
        return new BigDecimal(value).divide(new BigDecimal(2), 1, BigDecimal.ROUND_HALF_UP)
                .toPlainString();
    }

    public static String halve(String value) {
        // Non-numeric text makes Double.parseDouble throw NumberFormatException before any halving
        // happens.
        return halve(Double.parseDouble(value));
    }

    /**
     * capture user container view as bitmap
     *
     * @param v container view
     * @return share bitmap
     */
    public static Bitmap captureView(View v) {
        // UNSPECIFIED specs let the view measure at the size it wants instead of the screen's
        // size. The layout call at the origin then gives it real bounds, which a view not attached
        // to a window would otherwise lack, so the drawing cache has that size.
        final int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        v.measure(width, height);
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());

        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
        // The bitmap is taken from the drawing cache before the cache is turned off, because
        // disabling the drawing cache releases it.
        Bitmap bmp = Bitmap.createBitmap(v.getDrawingCache());
        v.setDrawingCacheEnabled(false);
        return bmp;
    }

    /**
     * show share board
     */
    public static void showShareBoard(final Activity activity,
                                      final String url,
                                      final String title,
                                      final String text) {
        // The board offers four entries. MORE sends only the URL as plain text through the system
        // chooser, and the title and description are unused there. Each other platform receives a
        // web-link card built from the URL, title, description and launcher icon. Both callbacks
        // are null, so share results are not reported to the caller.
        new ShareAction(activity)
                .setDisplayList(SHARE_MEDIA.WEIXIN,
                        SHARE_MEDIA.WEIXIN_CIRCLE,
                        SHARE_MEDIA.QQ,
                        SHARE_MEDIA.MORE)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        // MORE is not a real share target, so it is routed to Android's own
                        // ACTION_SEND chooser instead of the share library.
                        if (share_media == SHARE_MEDIA.MORE) {
                            Intent shareIntent = new Intent();
                            shareIntent.setAction(Intent.ACTION_SEND);
                            shareIntent.putExtra(Intent.EXTRA_TEXT, url);
                            shareIntent.setType("text/plain");
                            activity.startActivity(Intent.createChooser(shareIntent, "分享到"));
                        } else {
                            final UMWeb web = new UMWeb(url);
                            web.setTitle(title);
                            web.setThumb(new UMImage(activity, R.mipmap.ic_launcher));
                            web.setDescription(text);
                            new ShareAction(activity).withMedia(web)
                                    .setPlatform(share_media)
                                    .setCallback(null)
                                    .share();
                        }
                    }
                })
                .setCallback(null)
                .open();
    }

    /**
     * share invite message to others
     *
     * @param activity activity
     */
    public static void shareInvite(final Activity activity, String type) {
        // The link comes from UserSession for the given type, and the title and description are
        // fixed text.
        String url = UserSession.buildRegisterUrl(type);
        String title = "优选商城";
        String desc = "优选商城用户注册";
        AppHelper.showShareBoard(activity, url, title, desc);
    }

    /**
     * share order information to others
     */
    public static void shareOrder(final Activity activity, String storeId, String title, String desc) {
        String url = UserSession.buildStoreShareUrl(storeId);
        AppHelper.showShareBoard(activity, url, title, desc);
    }

    /**
     * share product information to others
     */
    public static void shareProduct(final Activity activity, String productId, String desc, String title) {
        // shareProduct takes desc before title, unlike shareOrder; they are passed back to
        // showShareBoard in title-then-text order.
        String url = UserSession.buildGoodsUrl(productId);
        AppHelper.showShareBoard(activity, url, title, desc);
    }

    /**
     * mask phone number to this format "XXXXXXXXXXX" to "XXX****XXXX"
     */
    public static String maskPhoneNumber(String phoneNumber) {
        // Keeps the first three characters and everything from index 7 on, replacing indices 3 to
        // 6 with four asterisks, so "abcdefghijk" becomes "abc****hijk". Input shorter than 7
        // characters makes substring throw StringIndexOutOfBoundsException.
        return phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(7);
    }

    /**
     * @param partial relative url
     * @return absolute url
     */
    public static String toAbsoluteUrl(String partial) {
        String requestUrl = partial;
        // Only paths starting with "/u" or "/U" get the fixed scheme and host in front; the check
        // is case-insensitive because of toUpperCase. Full URLs, other text, null and empty values
        // are returned unchanged, and loadImage relies on this for every image URL.
        if (!TextUtils.isEmpty(partial) && partial.toUpperCase().startsWith("/U")) {
            String scheme = "https://api.shop.example";
            requestUrl = scheme + partial;
        }
        return requestUrl;
    }

    /**
     * show error dialog when location failure
     */
    public static void showLocationDialog(final Context context, DialogInterface.OnClickListener listener) {
        // The cancel button runs the caller's listener, which may be null and then only dismisses
        // the dialog. The positive button opens the app's settings page so the user can grant
        // location access.
        new AlertDialog.Builder(context)
                .setTitle(R.string.title_check_location)
                .setMessage(R.string.text_check_location_tip)
                .setNegativeButton(R.string.text_cancel, listener)
                .setPositiveButton(R.string.text_go_set, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openAppSettings(context);
                    }
                }).create().show();
    }

    /**
     * open app settings for check location permission
     */
    public static void openAppSettings(Context context) {
        Intent localIntent = new Intent();
        // This action string is the platform's application-details settings screen. The package
        // name is written out here, so it must match the app's real application id. No
        // FLAG_ACTIVITY_NEW_TASK is added, unlike in dialPhone, so callers pass an Activity
        // context.
        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        localIntent.setData(Uri.fromParts("package", "com.alsavia.mall", null));
        context.startActivity(localIntent);
    }

    /**
     * 需由字母(不区分大小写)+数字或者字符组成，最短6位
     */
    public static boolean isValidPassword(String password) {
        // Null, empty, or shorter than six characters fails before the regex runs, so "ab12" is
        // rejected on length alone.
        if (TextUtils.isEmpty(password)) {
            return false;
        }

        if (password.length() < MIN_PASSWORD_LENGTH) {
            return false;
        }

        // The three lookaheads reject input made only of letters, only of digits, or only of the
        // listed symbols. The character class allows nothing but letters, digits and !@#$%^&.*. So
        // "abc123" and "a!b!c!" pass, while "abcdef", "123456", "!!!!!!" and "abc 123" (which has
        // a space) fail.
        String pwdPattern = "^(?![a-zA-Z]+$)(?!\\d+$)(?![!@#$%^&.*]+$)[a-zA-Z\\d!@#$%^&.*]+$";
        Pattern p = Pattern.compile(pwdPattern);
        Matcher m = p.matcher(password);
        return m.matches();
    }

    /**
     * check input value
     *
     * @param editText editText
     * @param name     hint name
     * @return true for correct input
     */
    public static boolean checkRequiredWithName(EditText editText, @NonNull String name) {
        // Whitespace-only text counts as filled, because TextUtils.isEmpty tests only for null or
        // zero length. On failure, the field shows the formatted error, takes focus and also
        // raises a toast. On success, any earlier error is cleared.
        if (TextUtils.isEmpty(editText.getText().toString())) {
            String message = String.format(x.app().getString(R.string.format_input_required), name);
            editText.setError(message);
            editText.requestFocus();
            Toast.makeText(x.app(), message, Toast.LENGTH_SHORT).show();
            return false;
        }
        editText.setError(null);
        return true;
    }

    /**
     * check input value
     *
     * @param editText editText
     * @return true for correct input
     */
    public static boolean checkRequired(@NonNull EditText editText) {
        // The field's own hint is used as both the error and the toast text. Unlike
        // checkRequiredWithName, this method does not move focus.
        if (TextUtils.isEmpty(editText.getText().toString())) {
            editText.setError(editText.getHint());
            Toast.makeText(x.app(), editText.getHint(), Toast.LENGTH_SHORT).show();
            return false;
        }
        editText.setError(null);
        return true;
    }

    /**
     * set rating bar stars
     *
     * @param linearLayout linearLayout contain stars
     * @param stars        stars
     * @param size         dp
     */
    public static void setRatingStars(ViewGroup linearLayout, int stars, int size) {
        // Counts above five are clamped, and the row is rebuilt from scratch each call: 3 gives
        // three filled stars then two empty ones, and 8 gives five filled stars. The group must
        // really be a LinearLayout, because it is cast to one on the next line.
        if (stars > MAX_STAR_COUNT) stars = MAX_STAR_COUNT;
        linearLayout.removeAllViews();
        ((LinearLayout) linearLayout).setGravity(Gravity.CLIP_VERTICAL);
        for (int i = 0; i < stars; i++) {
            ImageView imageView = new ImageView(linearLayout.getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dpToPx(size), dpToPx(size));
            params.gravity = Gravity.CENTER_VERTICAL;
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setImageResource(R.drawable.ic_star);
            linearLayout.addView(imageView);
        }
        for (int j = 0; j < (MAX_STAR_COUNT - stars); j++) {
            ImageView imageView = new ImageView(linearLayout.getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dpToPx(size), dpToPx(size));
            params.gravity = Gravity.CENTER_VERTICAL;
            // Empty stars get a 1 dp inset on every side, so their icon draws slightly smaller
            // within the same square as a filled star.
            int pad = dpToPx(1);
            imageView.setPadding(pad, pad, pad, pad);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setImageResource(R.drawable.ic_star_empty);
            linearLayout.addView(imageView);
        }
    }

    /**
     * 高德地图导航
     *
     * @param context     context
     * @param currentLg   当前位置
     * @param destination 目的地
     */
    public static void openNavigation(Context context, AMapLocation currentLg, LatLng destination) {
        // Without a current location there is no start point, so the location-settings dialog is
        // shown instead, with no cancel action.
        if (currentLg == null) {
            showLocationDialog(context, null);
        } else {
            LatLng currentLatLng = new LatLng(currentLg.getLatitude(), currentLg.getLongitude());
            openAmapNavigation(context, currentLatLng, destination);
        }
    }

    public static void openAmapNavigation(Context context, LatLng currentLatLng, LatLng destination) {
        // The navigation URI lists longitude before latitude for each end and labels them as start
        // and end points. It is opened with ACTION_VIEW, so the system picks whatever app or
        // browser handles it.
        String url = "http://uri.amap.com/navigation?from=" + currentLatLng.longitude + ","
                + currentLatLng.latitude + ",起点";
        url += "&to=" + destination.longitude + "," + destination.latitude + ",终点";
        url += "&callnative=1";
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse(url));
        context.startActivity(intent);
    }

    /**
     * 给Intent附加校验参数
     */
    public static Intent attachSignature(@NonNull Intent intent) {
        // The key is "SIGN@" plus the current milliseconds, and its MD5 hash goes in the second
        // extra. verifySignature recomputes that hash from the first extra and compares the two.
        String key = "SIGN@" + System.currentTimeMillis();
        intent.putExtra(KEY_START_SIGN, key);
        intent.putExtra(KEY_START_SIGN_PWD, MD5.md5(key));
        return intent;
    }

    /**
     * This is resolved once, when the class is initialised. It needs the package to have a
     * launcher activity, because getLaunchIntentForPackage returning null would fail that
     * initialisation.
     */
    public static final String LAUNCH_ACTIVITY_NAME = x.app()
            .getPackageManager()
            .getLaunchIntentForPackage("com.alsavia.mall")
            .getComponent()
            .getClassName();

    /**
     * 验证Intent中的校验参数
     */
    public static boolean verifySignature(@NonNull Intent intent) {
        // An intent passes if it targets the launcher activity, carries the "tag.tpush.NOTIFIC"
        // extra, or carries both sign extras with the second equal to the MD5 of the first. The
        // intent must name a component, because getComponent() is dereferenced before any other
        // test. All three values are logged.
        String activity = intent.getComponent().getClassName();
        String s = intent.getStringExtra(KEY_START_SIGN);
        String p = intent.getStringExtra(KEY_START_SIGN_PWD);
        LogUtil.i("[INFO]:" + activity + " s:" + s + " p:" + p);

        return LAUNCH_ACTIVITY_NAME.equals(activity)
                || intent.hasExtra("tag.tpush.NOTIFIC")
                || (!TextUtils.isEmpty(s)
                && !TextUtils.isEmpty(p)
                && p.equals(MD5.md5(s)));
    }

    /**
     * 设置下拉框高度
     */
    public static void setSpinnerHeight(Spinner spinner, int dp) {
        try {
            // Reads Spinner's private mPopup field by reflection. A ListPopupWindow is expected
            // there, so any failure (missing field, blocked access, or a popup of another type) is
            // caught and leaves the height unchanged.
            Field mPopup = Spinner.class.getDeclaredField("mPopup");
            mPopup.setAccessible(true);
            ListPopupWindow mPopupWindow = (ListPopupWindow) mPopup.get(spinner);
            mPopupWindow.setHeight(AppHelper.dpToPx(dp));
        } catch (NoClassDefFoundError ignored) {

        } catch (ClassCastException ignored) {

        } catch (NoSuchFieldException ignored) {

        } catch (IllegalAccessException ignored) {

        }
    }

    /**
     * 判断整数
     */
    public static boolean isInteger(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }

        // Accepts an optional leading minus followed by digits: "-12" passes, while "+5" and "1.0"
        // fail. There is no range check, so "99999999999" passes even though it does not fit in an
        // int.
        String pattern = "-?\\d+";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(str);
        return m.matches();
    }

    /**
     * 判断实数
     */
    public static boolean isDecimal(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }

        // Accepts an optional sign, then digits with an optional fraction or a fraction starting
        // with a dot, an optional exponent with a bounded value, and an optional d or D suffix.
        // "+.5", "3.", "1e10" and "2.5d" pass, while "." and "abc" fail. For the exponent, "1e307"
        // passes but "1e308" does not.
        String pattern = "^[-+]?(\\d+(\\.\\d*)?|\\.\\d+)([eE]([-+]?([012]?\\d{1,2}|30[0-7])|-3([01]?[4-9]|[012]?[0-3])))?[dD]?$";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(str);
        return m.matches();
    }

    /**
     * 判断手机格式是否正确
     */
    public static boolean isMobileNumber(String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            return false;
        }

        // Exactly 11 characters, all digits, starting with 1; a country prefix, spaces or dashes
        // make it fail.
        String pattern = "^1[0-9]{10}$";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(mobile);
        return m.matches();
    }

    /**
     * 判断数字长度是否正确
     */
    public static boolean isDigitsOnly(String digits) {
        if (TextUtils.isEmpty(digits)) {
            return false;
        }

        // Nine to twenty-seven digits and nothing else; matches() already requires the whole
        // string, so the missing end anchor makes no difference.
        String pattern = "^\\d{9,27}";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(digits);
        return m.matches();
    }

    /**
     * 判断身份证是否正确
     */
    public static boolean isIdCardNumber(String card) {
        if (TextUtils.isEmpty(card)) {
            return false;
        }

        // matches() applies to each alternative as a whole: either 17 digits plus one final
        // character from the bracket class, or exactly 15 digits. The check character's value
        // itself is not verified.
        String pattern = "\\d{17}[\\d|x|X]|\\d{15}";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(card);
        return m.matches();
    }

    /**
     * 读取行政区信息
     */
    public static CitiesInfo loadCitiesInfo() {
        // The whole raw resource is read into one string and parsed with fastjson. readRawResource
        // drops line breaks, which JSON treats only as whitespace.
        String json = readRawResource(R.raw.cities);
        return JSON.parseObject(json, CitiesInfo.class);
    }

    /**
     * 缓存商品分类信息
     */
    public static void saveBusinessCategories(List<BusinessCategory> categories) {
        // A null or empty list returns early, so the existing cache survives an empty response.
        // Otherwise the whole table is cleared and each row is saved again, which replaces the
        // cache instead of merging into it. A DbException is printed and swallowed.
        if (categories == null || categories.size() == 0) return;
        try {
            DbManager db = x.getDb(getDaoConfig(null));
            db.delete(BusinessCategory.class);
            for (BusinessCategory category : categories) {
                db.saveOrUpdate(category);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取商品分类信息
     *
     * @return 缓存中的数据
     */
    public static List<String> getBusinessCategoryNames() {
        // Index 0 holds the "全部" entry (meaning "all"), ahead of the cached names.
        // getBusinessCategoryTypes puts an empty string at the same index, so position 0 stands
        // for no category filter in both lists.
        List<String> names = new ArrayList<>();
        try {
            DbManager db = x.getDb(getDaoConfig(null));
            names.add("全部");
            List<BusinessCategory> categories = db.selector(BusinessCategory.class).findAll();
            if (categories != null) {
                for (BusinessCategory category : categories) {
                    names.add(category.getName());
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return names;
    }

    /**
     * 获取商品分类信息
     *
     * @return 缓存中的数据
     */
    public static List<String> getBusinessCategoryTypes() {
        List<String> types = new ArrayList<>();
        try {
            DbManager db = x.getDb(getDaoConfig(null));
            // The empty type at index 0 lines up with the leading entry of
            // getBusinessCategoryNames.
            types.add("");
            List<BusinessCategory> categories = db.selector(BusinessCategory.class).findAll();
            if (categories != null) {
                for (BusinessCategory category : categories) {
                    types.add(category.getType());
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return types;
    }

    /**
     * In each of these three confirm dialogs, only the confirm button runs the listener, and
     * cancel just dismisses. Each dialog is non-cancelable, so back or an outside tap cannot close
     * it without a choice.
     */
    public static void showConfirmReceiveDialog(Context context, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setMessage(R.string.text_ensure_receive)
                .setPositiveButton(R.string.text_confirm, listener)
                .setNegativeButton(R.string.text_cancel, null)
                .setCancelable(false)
                .create()
                .show();
    }

    public static void showConfirmCancelOrderDialog(Context context, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setMessage(R.string.text_mer_ensure_cancel_order)
                .setPositiveButton(R.string.text_confirm, listener)
                .setNegativeButton(R.string.text_cancel, null)
                .setCancelable(false)
                .create()
                .show();
    }

    public static void showConfirmPayDialog(Context context, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setMessage(R.string.text_ensure_pay)
                .setPositiveButton(R.string.text_confirm, listener)
                .setNegativeButton(R.string.text_cancel, null)
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * Lines are joined with no separator, so line breaks are lost. On an error, the stack trace is
     * printed and whatever was read so far is returned, which may be the empty string.
     */
    public static String readRawResource(@RawRes int resId) {
        String result = "";
        try {
            InputStreamReader inputReader = new InputStreamReader(x.app().getResources().openRawResource(resId));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line;

            while ((line = bufReader.readLine()) != null)
                result += line;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static DbManager.DaoConfig getDaoConfig(String name) {
        // A null or empty name selects the default database file, and ".db" is appended in both
        // cases. The schema version is fixed at 38.
        String dbName = TextUtils.isEmpty(name) ? "com.alsavia.mall" : name;

        // The open listener switches the database to SQLite write-ahead logging each time it
        // opens, which lets readers run alongside a writer.
        return new DbManager.DaoConfig()
                .setDbVersion(38)
                .setDbName(dbName + ".db")
                .setDbOpenListener(new DbManager.DbOpenListener() {
                    @Override
                    public void onDbOpened(DbManager db) {
                        // 开启WAL
                        db.getDatabase().enableWriteAheadLogging();
                    }
                });
    }

    /**
     * get format string
     *
     * @param textId just used for simple string
     */
    @Deprecated
    public static String getFormattedString(@StringRes int textId, Object... args) {
        // Plain String.format over the resource text, with the default locale.
        return String.format(x.app().getResources().getString(textId), args);
    }

    public static void loadImage(ImageView view, String url, RequestOptions options) {
        // The URL goes through toAbsoluteUrl, so relative "/u" paths load from the fixed host. The
        // view's context ties the request to the lifecycle of its screen in Glide.
        Glide.with(view.getContext())
                .load(toAbsoluteUrl(url))
                .apply(options)
                .into(view);
    }

    public static RequestOptions defaultRequestOptions(int placeholderImage) {
        // The same drawable serves as both the loading placeholder and the error image, on top of
        // a center crop.
        return RequestOptions.centerCropTransform()
                .placeholder(placeholderImage)
                .error(placeholderImage);
    }

    /**
     * i is the corner radius in pixels given to RoundedCorners, and the default image covers both
     * loading and failure.
     */
    public static RequestOptions roundCornerRequestOptions(int i) {
        return RequestOptions.centerCropTransform()
                .transform(new RoundedCorners(i))
                .placeholder(R.drawable.ic_default_image)
                .error(R.drawable.ic_default_image);
    }

    /**
     * Circle crop for avatars, with the default avatar drawable used while loading and on failure.
     */
    public static RequestOptions avatarRequestOptions() {
        return RequestOptions.circleCropTransform()
                .placeholder(R.drawable.ic_avatar_default)
                .error(R.drawable.ic_avatar_default);
    }

    /**
     * The xUtils ImageOptions presets below play the same roles as the Glide RequestOptions above,
     * for views loaded through xUtils instead.
     */
    public static org.xutils.image.ImageOptions roundedImageOptions(int radiusPx) {
        return new org.xutils.image.ImageOptions.Builder()
                .setRadius(radiusPx)
                .setCrop(true)
                .setLoadingDrawableId(R.drawable.ic_default_image)
                .setFailureDrawableId(R.drawable.ic_default_image)
                .build();
    }

    public static org.xutils.image.ImageOptions circleAvatarOptions() {
        return new org.xutils.image.ImageOptions.Builder()
                .setCircular(true)
                .setCrop(true)
                .setLoadingDrawableId(R.drawable.ic_avatar_default)
                .setFailureDrawableId(R.drawable.ic_avatar_default)
                .build();
    }

    public static org.xutils.image.ImageOptions sizedImageOptions(int width, int height) {
        return new org.xutils.image.ImageOptions.Builder()
                .setSize(width, height)
                .setCrop(true)
                .setLoadingDrawableId(R.drawable.ic_default_image)
                .setFailureDrawableId(R.drawable.ic_default_image)
                .build();
    }

    /**
     * RGB_565 uses two bytes per pixel instead of four and drops alpha. GIFs are still decoded,
     * and the memory cache is on.
     */
    public static org.xutils.image.ImageOptions defaultImageOptions() {
        return new org.xutils.image.ImageOptions.Builder()
                .setUseMemCache(true)
                .setConfig(Bitmap.Config.RGB_565)
                .setIgnoreGif(false)
                .setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setFailureDrawableId(R.drawable.ic_default_image)
                .setLoadingDrawableId(R.drawable.ic_default_image)
                .build();
    }

    public static org.xutils.image.ImageOptions centerCropImageOptions() {
        return new org.xutils.image.ImageOptions.Builder()
                .setCrop(true)
                .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                .build();
    }

    public static void setBadgeCount(TextView textView, int count) {
        String text = "";
        // Counts 1 to 99 are shown as they are, 100 and above show "99+", and zero or negative
        // counts give empty text.
        if (count > 0 && count < 100) {
            text += count;
        } else if (count >= 100) {
            text = "99+";
        }

        // Visibility is set only when it actually changes, and an empty text hides the badge with
        // GONE so it takes no space.
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
            if (textView.getVisibility() != View.VISIBLE) {
                textView.setVisibility(View.VISIBLE);
            }
        } else {
            textView.setText("");
            if (textView.getVisibility() != View.GONE) {
                textView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置软键盘的状态
     *
     * @param anchor target view
     * @param show   visibility
     */
    public static void toggleSoftInput(View anchor, boolean show) {
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly.
        InputMethodManager imm = (InputMethodManager) x.app()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show) {
            imm.showSoftInput(anchor, InputMethodManager.SHOW_FORCED);
        } else {
            // Hiding uses the anchor's window token, so the anchor must be attached to a window
            // for this to take effect.
            imm.hideSoftInputFromWindow(anchor.getWindowToken(), 0);
        }
    }

    /**
     * 店铺类型
     */
    public static final int SHOP_TYPE_EXPERIENCE = 0;
    /**
     * Type codes 0 to 2 have names here, while 100 and 200 appear only as literals in the three
     * mappings below.
     */
    public static final int SHOP_TYPE_SUPPLY = 1;
    public static final int SHOP_TYPE_UNION = 2;

    /**
     * Maps a shop type to a string resource id; any unknown code falls back to the supply label.
     */
    public static int getShopTypeText(int type) {
        switch (type) {
            case SHOP_TYPE_EXPERIENCE:
                return R.string.text_shop_experience;
            case SHOP_TYPE_SUPPLY:
                return R.string.text_shop_supply;
            case SHOP_TYPE_UNION:
                return R.string.text_shop_union;
            case 100:
                return R.string.text_shop_medicine;
            case 200:
                return R.string.text_shop_medicine_1;
            default:
                return R.string.text_shop_supply;
        }
    }

    /**
     * Only types 0 (blue) and 2 (yellow) differ; every other code, including 100, 200 and unknown
     * ones, gets the red outline.
     */
    public static int getShopTypeBackground(int type) {
        switch (type) {
            case SHOP_TYPE_EXPERIENCE:
                return R.drawable.bg_stroke_blue;
            case SHOP_TYPE_SUPPLY:
                return R.drawable.bg_stroke_red;
            case SHOP_TYPE_UNION:
                return R.drawable.bg_stroke_yellow;
            case 100:
                return R.drawable.bg_stroke_red;
            case 200:
                return R.drawable.bg_stroke_red;
            default:
                return R.drawable.bg_stroke_red;
        }
    }

    /**
     * Text colour follows the same pattern as getShopTypeBackground, so a new type has to be added
     * to all three mappings to stay consistent.
     */
    public static int getShopTypeColor(int type) {
        switch (type) {
            case SHOP_TYPE_EXPERIENCE:
                return R.color.font_color_blue;
            case SHOP_TYPE_SUPPLY:
                return R.color.font_color_red;
            case SHOP_TYPE_UNION:
                return R.color.font_color_yellow;
            case 100:
                return R.color.font_color_red;
            case 200:
                return R.color.font_color_red;
            default:
                return R.color.font_color_red;
        }
    }

    /**
     * 缓存管理工具类
     */
    public static class CacheHelper {

        public static final String FIXED_HEX_KEY = "YOUR_HEX_KEY";
        /**
         * This is returned when measuring throws, so the settings row still shows a size.
         */
        public static final String EMPTY_SIZE_TEXT = "0 B";

        /**
         * 计算缓存数据大小
         */
        public static String getCacheSize() {
            // Sums the internal and external cache folders and turns the byte count into localized
            // size text. If either folder cannot be listed, the exception is caught and "0 B" is
            // returned for both.
            try {
                long internalSize = getFileSize(x.app().getCacheDir());
                long externalSize = getFileSize(x.app().getExternalCacheDir());
                return Formatter.formatFileSize(x.app(), internalSize + externalSize);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return EMPTY_SIZE_TEXT;
        }

        /**
         * Walks the tree depth-first, adding each file's length; directories add only what they
         * contain, so an empty one adds 0.
         */
        public static long getFileSize(File directory) {
            long size = 0;
            for (File file : directory.listFiles()) {
                if (file.isDirectory()) {
                    size += getFileSize(file);
                } else {
                    size += file.length();
                }
            }
            return size;
        }

        /**
         * 清除缓存
         */
        @WorkerThread
        public static void clearCache() {
            // deleteDir is false, so both cache folders are emptied but the folders themselves are
            // kept. The method does file I/O and belongs off the main thread.
            String externalCacheDir = x.app().getExternalCacheDir().getPath();
            String internalCacheDir = x.app().getCacheDir().getPath();
            try {
                deleteRecursively(externalCacheDir, false);
                deleteRecursively(internalCacheDir, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * 删除目录下所有文件
         *
         * @param dir       待删除的目录
         * @param deleteDir 是否删除目录本身
         */
        @WorkerThread
        public static void deleteRecursively(String dir, boolean deleteDir) {
            // Empty paths return at once. A path that is not a directory, including one that does
            // not exist, goes to File.delete, which just returns false when it fails.
            if (TextUtils.isEmpty(dir)) return;

            File file = new File(dir);
            if (file.isDirectory()) {
                for (File f : file.listFiles()) {
                    // Children are always deleted with deleteDir true, so subfolders are removed
                    // once emptied, while only the top folder obeys the caller's flag.
                    deleteRecursively(f.getAbsolutePath(), true);
                }
                // The folder is removed only if it is empty after its children are processed, so
                // one file that cannot be deleted keeps the folder.
                if (deleteDir && file.listFiles().length == 0) {
                    file.delete();
                }
            } else {
                file.delete();
            }
        }

        /**
         * 检查外部存储是否挂载
         *
         * @return 外部存储是否挂载
         */
        public static boolean isExternalStorageMounted() {
            // Only the read-write mounted state counts, so MEDIA_MOUNTED_READ_ONLY returns false.
            return Environment.getExternalStorageState()
                    .equals(Environment.MEDIA_MOUNTED);
        }

        /**
         * 检查外部存储是否可读写
         *
         * @return 外部存储是否可读写
         */
        public static boolean isExternalStorageWritable() {
            // Both permissions are checked on the root of external storage, not on the app's own
            // folder.
            return Environment.getExternalStorageDirectory().canRead()
                    && Environment.getExternalStorageDirectory().canWrite();
        }

    }

}
