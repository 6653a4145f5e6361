/*
 * Hosts MallListFragment for one city and business type, under a header that shows the city, the
 * category name and a medicine status hint. onCreate reads its inputs from saved state, or else
 * from the intent extras, and hands the initial city, type and coordinates to a new fragment.
 * Later changes come back as activity results from the city search and the category picker. They
 * update the header and are forwarded to the fragment as sticky EventBus RefreshEvents, so the
 * fragment is not replaced.
 */
package com.alsavia.mall.ui.main.mall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alsavia.mall.R;
import com.alsavia.mall.model.ProductCategory;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.FragmentContainerActivity;
import com.alsavia.mall.support.http.UserSession;
import com.alsavia.mall.ui.main.MapSearchShopActivity;
import com.alsavia.mall.ui.main.search.SearchActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_mall_list)
public class MallListActivity extends FragmentContainerActivity {

    @ViewInject(R.id.city)
    TextView cityView;

    @ViewInject(R.id.type)
    TextView typeView;

    @ViewInject(R.id.the_medicine_hint)
    TextView medicineHintView;

    /**
     * These keys are shared by the start methods, onCreate and onSaveInstanceState; changing one
     * in only one of those places loses that value.
     */
    public static final String KEY_CITY = "city";
    public static final String KEY_BUSINESS_TYPE = "business_type";
    public static final String KEY_BUSINESS_NAME = "business_name";
    public static final String KEY_LONGITUDE = "longitude";
    public static final String KEY_LATITUDE = "latitude";

    /**
     * city can become null in onCreate, because KEY_CITY is read without a default.
     */
    private String city = "";
    private String businessType = "";
    private String businessName = "";
    /**
     * Parallel lists: the id at index i belongs to the name at index i. Both are filled lazily by
     * initTypeSelection.
     */
    private List<String> categoryNames;
    private List<String> categoryIds;
    /**
     * Read from the "boolean" extra; it switches the title and is passed along to the goods
     * search.
     */
    private boolean purchaseMode;
    /**
     * Indexed by UserSession.getMedicineStatus() to choose the hint text.
     */
    private String[] medicineStatuses;

    /**
     * Opens the list in normal mode by delegating to startWithPurchase with purchaseMode false.
     */
    public static void start(Context context, String city, String businessType, String businessName, double longitude, double latitude) {
        Intent intent = new Intent(context, MallListActivity.class);
        intent.putExtra(KEY_CITY, city);
        intent.putExtra(KEY_BUSINESS_TYPE, businessType);
        intent.putExtra(KEY_BUSINESS_NAME, businessName);
        intent.putExtra(KEY_LONGITUDE, longitude);
        intent.putExtra(KEY_LATITUDE, latitude);

        startWithPurchase(context, city, businessType, businessName, longitude, latitude, false);
    }

    public static void startWithPurchase(Context context, String city, String businessType, String businessName, double longitude, double latitude, boolean purchaseMode) {
        Intent intent = new Intent(context, MallListActivity.class);
        intent.putExtra(KEY_CITY, city);
        intent.putExtra(KEY_BUSINESS_TYPE, businessType);
        intent.putExtra(KEY_BUSINESS_NAME, businessName);
        intent.putExtra(KEY_LONGITUDE, longitude);
        intent.putExtra(KEY_LATITUDE, latitude);
        intent.putExtra("boolean", purchaseMode);
        context.startActivity(AppHelper.attachSignature(intent));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.text_goods));
        setRightAction(true, null, null);

        // Saved state takes priority over the intent. onSaveInstanceState stores only city and
        // business type, so after recreation the coordinates read as 0, businessName as empty and
        // purchaseMode as false.
        Bundle data = savedInstanceState;
        if (data == null) {
            Intent intent = getIntent();
            if (intent != null) {
                data = intent.getExtras();
            }
        }

        double longitude = 0, latitude = 0;
        if (data != null) {
            city = data.getString(KEY_CITY);
            businessType = data.getString(KEY_BUSINESS_TYPE, "");
            businessName = data.getString(KEY_BUSINESS_NAME, "");
            longitude = data.getDouble(KEY_LONGITUDE);
            latitude = data.getDouble(KEY_LATITUDE);
            purchaseMode = data.getBoolean("boolean", false);
        }

        cityView.setText(city);
        medicineStatuses = getResources().getStringArray(R.array.medicine_status);

        int status = UserSession.getMedicineStatus();
        // The hint shows only for business type "1000" when the status is a valid index. For
        // example, with three status strings, status 2 shows the third string and status 3 hides
        // the hint.
        if ("1000".equals(businessType) && status < medicineStatuses.length) {
            medicineHintView.setVisibility(View.VISIBLE);
            medicineHintView.setText(medicineStatuses[status]);
        } else {
            medicineHintView.setVisibility(View.GONE);
        }

        typeView.setText(businessName);
        if (purchaseMode) {
            // This replaces the goods title set at the top of onCreate.
            setTitle(R.string.title_purchase);
        }
        // The fragment receives only the starting values; the city and category changes made here
        // reach it through sticky events.
        replaceFragment(MallListFragment.newInstance(city, businessType, longitude, latitude));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString(KEY_CITY, city);
        outState.putString(KEY_BUSINESS_TYPE, businessType);
    }

    /**
     * Runs its copy only once, while either list is still null. It then looks up the current
     * businessType and shows its name. For example, with ids ["1000","2000"] and type "2000", it
     * shows names[1]. If no id matches, the label keeps its old text.
     */
    private void initTypeSelection() {
        if (categoryNames == null || categoryIds == null) {
            categoryNames = new ArrayList<>();
            categoryIds = new ArrayList<>();

            List<String> names = AppHelper.getBusinessCategoryNames();
            List<String> ids = AppHelper.getBusinessCategoryTypes();

            categoryNames.addAll(names);
            categoryIds.addAll(ids);

            for (int i = 0; i < categoryIds.size(); i++) {
                if (categoryIds.get(i).equals(businessType)) {
                    typeView.setText(categoryNames.get(i));
                    break;
                }
            }
        }
    }

    /**
     * TYPE_CITY must match the check in onActivityResult, or the chosen city is never applied here.
     */
    @Event({R.id.action_search, R.id.action_location, R.id.ll_city, R.id.ll_type})
    private void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.action_search:
                // The goods search carries purchaseMode, so searches from a purchase list stay in
                // purchase mode.
                SearchActivity.start(this, SearchActivity.TYPE_GOODS_EDIT, purchaseMode);
                break;
            case R.id.action_location:
                MapSearchShopActivity.start(this);
                break;
            case R.id.ll_city:
                SearchActivity.start(this, SearchActivity.TYPE_CITY);
                break;
            case R.id.ll_type:
                // The pick comes back under REQUEST_CODE_CATEGORY and is handled in
                // onActivityResult.
                ProductCategoryActivity.start(this, ProductCategoryActivity.TYPE_PRIMARY);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == SearchActivity.TYPE_CITY) {
            String result = SearchActivity.parseResult(resultCode, data);
            // An empty or cancelled city result leaves the city and the fragment unchanged.
            if (!TextUtils.isEmpty(result)) {
                city = result;
                cityView.setText(result);
                // Posted as sticky, so the latest event is still delivered to a subscriber that
                // registers after the post.
                EventBus.getDefault().postSticky(new MallListFragment.RefreshEvent(null, city, "", businessType));
            }
        } else if (requestCode == ProductCategoryActivity.REQUEST_CODE_CATEGORY) {
            ProductCategory category = ProductCategoryActivity.parseResult(resultCode, data);
            if (category != null) {
                typeView.setText(category.getName());
                // businessType is updated before the hint check below, so the hint reflects the
                // newly picked category.
                businessType = category.getId();

                int status = UserSession.getMedicineStatus();
                if ("1000".equals(businessType) && status < medicineStatuses.length) {
                    medicineHintView.setVisibility(View.VISIBLE);
                    medicineHintView.setText(medicineStatuses[status]);
                } else {
                    medicineHintView.setVisibility(View.GONE);
                }

                EventBus.getDefault().postSticky(new MallListFragment.RefreshEvent(null, "", "", businessType));
            }
        }
    }
}
