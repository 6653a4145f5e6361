/*
 * Shows one product loaded from the server, with the kind of product (1 to 4) and a payload taken
 * from the launching intent. Both onCreate and onNewIntent call loadProduct, which resets the
 * bottom list, builds the request for that kind and, on success, stores the result in product and
 * calls bindProduct to fill the name, banner, per-kind fragment and bottom rows. Taps reach
 * onClickEvent, where product and productType together decide what happens. The purchase dialog
 * hands its choice to onSubmit, which either opens a payment page or posts a purchase request.
 */
package com.alsavia.mall.ui.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.model.LatLng;
import com.alsavia.mall.R;
import com.alsavia.mall.binder.ImagePagerAdapter;
import com.alsavia.mall.binder.ImageBinder;
import com.alsavia.mall.binder.ItemClickListener;
import com.alsavia.mall.binder.ProductBonusBinder;
import com.alsavia.mall.binder.ProductDescBinder;
import com.alsavia.mall.model.Image;
import com.alsavia.mall.model.ProductBonus;
import com.alsavia.mall.model.ProductDesc;
import com.alsavia.mall.model.ProductDetail;
import com.alsavia.mall.model.ProductStock;
import com.alsavia.mall.model.business.BasePurchase;
import com.alsavia.mall.model.requset.CollectionParams;
import com.alsavia.mall.model.requset.OpenPaymentParams;
import com.alsavia.mall.model.requset.ProductDetailParams;
import com.alsavia.mall.model.requset.PurchaseDetailParams;
import com.alsavia.mall.model.requset.PurchaseParams;
import com.alsavia.mall.model.requset.xParams;
import com.alsavia.mall.model.response.BaseResult;
import com.alsavia.mall.support.LocationMgr;
import com.alsavia.mall.support.STATUS;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.http.ResultCallback;
import com.alsavia.mall.support.http.UserSession;
import com.alsavia.mall.support.FragmentContainerActivity;
import com.alsavia.mall.ui.account.AccountActivity;
import com.alsavia.mall.ui.business.purchase.PurchaseProductFragment;
import com.alsavia.mall.ui.business.purchase.PurchaseNoPermFragment;
import com.alsavia.mall.ui.business.purchase.WholesalerProductFragment;
import com.alsavia.mall.ui.consumer.ProductConsumerFragment;
import com.alsavia.mall.widget.AutoScrollViewPager;
import com.alsavia.mall.widget.PurchaseInfoDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * onItemClick maps a tapped row of the bottom list back to a detail image, and onSubmit receives
 * the stock and amount chosen in PurchaseInfoDialog.
 */
@ContentView(R.layout.activity_product_detail)
public class ProductDetailActivity extends FragmentContainerActivity implements
        ItemClickListener, PurchaseInfoDialog.OnSubmitListener {

    @ViewInject(R.id.action_share)
    ImageButton shareButton;
    @ViewInject(R.id.action_collection)
    ImageButton collectionButton;
    @ViewInject(R.id.product_scroll)
    NestedScrollView scrollView;
    @ViewInject(R.id.product_image_list)
    AutoScrollViewPager imageViewPager;
    @ViewInject(R.id.product_image_dot_list)
    RadioGroup imageDotGroup;
    @ViewInject(R.id.product_name)
    TextView nameText;      // 产品名称
    @ViewInject(R.id.bottom_list)
    RecyclerView bottomList;
    @ViewInject(R.id.product_action)
    View actionView;
    @ViewInject(R.id.product_action_image)
    ImageView actionImage;
    @ViewInject(R.id.product_action_text)
    TextView actionText;
    @ViewInject(R.id.product_buy_online)
    Button buyOnlineButton;

    /**
     * Holds one dot per banner image at the same index, so onPageScrolled can look up the dot for
     * a pager position directly.
     */
    ArrayList<View> dotViews = new ArrayList<>();
    /**
     * Index of the banner page last reported by the pager; the banner click opens the image
     * browser at this index.
     */
    private int currentPage = 0;

    private ProductDetail product;
    /**
     * Read from the "integer" extra, defaulting to 2 when absent; the case comments in loadProduct
     * name the four kinds.
     */
    private int productType;
    /**
     * Mirrors the server's collection state and is flipped only when the toggle request succeeds.
     */
    private boolean collected = false;
    /**
     * Absolute banner URLs, shared by the pager adapter and the image browser launched from a
     * banner tap.
     */
    ArrayList<String> imageUrls = new ArrayList<>();
    private MultiTypeAdapter adapter;
    /**
     * Rows of the bottom list in this order: a ProductBonus (kinds 2 and 3 only), then a
     * ProductDesc, then every detail image; onItemClick depends on the images coming last.
     */
    private ArrayList<Object> items;


    /**
     * The kind goes under "integer" and the payload under "data". loadProduct casts the payload to
     * a String id for kinds 1 and 4 and needs a BasePurchase for kinds 2 and 3. The intent passes
     * through AppHelper.attachSignature before it is started.
     */
    public static void start(Context context, @STATUS.product.TYPE int productType, Serializable serializable) {
        Intent intent = new Intent(context, ProductDetailActivity.class);
        intent.putExtra("integer", productType);
        intent.putExtra("data", serializable);
        context.startActivity(AppHelper.attachSignature(intent));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent in loadProduct would still return the first intent and
        // reload the old product.
        setIntent(intent);
        loadProduct();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppHelper.setStatusBarColor(this, ContextCompat.getColor(this, R.color.md_black));
        loadProduct();
    }

    private void loadProduct() {
        setTitle(R.string.title_product_detail);
        buyOnlineButton.setVisibility(View.GONE);
        // Gives a new, empty items list and adapter on every load, so rows from an earlier product
        // do not carry over into this one.
        setupBottomList();

        xParams params = null;

        Serializable data = getIntent().getSerializableExtra("data");
        productType = getIntent().getIntExtra("integer", 2);
        // A kind other than 1 to 4 matches no case and leaves params null, which closes the
        // activity below.
        switch (productType) {
            case 1:      // 零售产品
                actionImage.setVisibility(View.VISIBLE);
                actionText.setText(R.string.text_goto);
                params = new ProductDetailParams((String) data);
                break;
            case 2:      // 无进货权限
            case 3:      // 采购产品
                actionImage.setVisibility(View.GONE);
                actionText.setText(R.string.text_deal);
                shareButton.setVisibility(View.GONE);
                collectionButton.setVisibility(View.GONE);
                // Any other payload leaves params null, so the screen closes without sending a
                // request.
                if (data instanceof BasePurchase) {
                    BasePurchase purchase = (BasePurchase) data;
                    params = new PurchaseDetailParams(purchase.getId(), purchase.getChannel());
                }
                break;
            case 4:      // 批发产品
                actionImage.setVisibility(View.VISIBLE);
                actionText.setText(R.string.text_goto);
                params = new ProductDetailParams((String) data);
                break;
        }

        if (params == null) {
            finish();
            return;
        }

        showProgress(getString(R.string.text_loading), false);
        // onFinished runs after success and after failure alike, so the progress dialog is always
        // dismissed.
        x.http().get(params, new ResultCallback<BaseResult<ProductDetail>>() {
            @Override
            public void onRealSuccess(BaseResult<ProductDetail> result) {
                // Code 0 means success; any other code shows the server's message and closes the
                // screen, since there is nothing to display.
                if (result.getCode() == 0) {
                    product = result.getData();
                    bindProduct();
                } else {
                    Toast.makeText(ProductDetailActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                dismissProgress();
            }
        });
    }

    /**
     * Nothing is bound when the response carried no data, and the screen stays on its loading
     * state.
     */
    private void bindProduct() {
        if (product != null) {
            nameText.setText(product.getName());
            setupBanner();
            switch (productType) {
                case 1:
                    replaceFragment(ProductConsumerFragment.newInstance(product));
                    // When online payment is enabled the extra buy button appears; otherwise the
                    // action view is restyled as the main button with a navigation icon.
                    if (product.getPayOnline() == 1) {
                        buyOnlineButton.setVisibility(View.VISIBLE);
                    } else {
                        actionView.setBackgroundResource(R.drawable.default_submit_button);
                        actionText.setTextColor(ContextCompat.getColor(this, R.color.font_color_white));
                        actionImage.setImageResource(R.drawable.ic_goto);
                    }
                    break;
                case 2:
                    replaceFragment(PurchaseNoPermFragment.newInstance(product));
                    // Adding the bonus row before the description and images keeps it first in the
                    // list.
                    items.add(new ProductBonus(product.getBonus4b(), product.getBonus4c()));
                    break;
                case 3:
                    replaceFragment(PurchaseProductFragment.newInstance(product));
                    items.add(new ProductBonus(product.getBonus4b(), product.getBonus4c()));
                    actionView.setBackgroundResource(R.drawable.default_submit_button);
                    actionText.setTextColor(ContextCompat.getColor(this, R.color.font_color_white));
                    break;
                case 4:
                    replaceFragment(WholesalerProductFragment.newInstance(product));
                    if (product.getPayOnline() == 1) {
                        buyOnlineButton.setVisibility(View.VISIBLE);
                    } else {
                        actionView.setBackgroundResource(R.drawable.default_submit_button);
                        actionText.setTextColor(ContextCompat.getColor(this, R.color.font_color_white));
                        actionImage.setImageResource(R.drawable.ic_goto);
                    }
                    break;
            }
            items.add(new ProductDesc(product.getDesc()));
            items.addAll(product.getDetailImages());
            adapter.notifyDataSetChanged();

            // Seeds the flag from the server so the first tap asks for the opposite state.
            collected = product.isCollected();
            collectionButton.setImageResource(collected ? R.drawable.ic_action_collected
                    : R.drawable.ic_action_collection_white);
            // A reused activity may keep the previous product's scroll offset, so the view goes
            // back to the top.
            scrollView.scrollTo(0, 0);
        }
    }

    private void setupBanner() {
        List<Image> bannerImages = product.getBannerImages();
        // With a null or empty banner list nothing here changes, and any earlier banner stays in
        // place.
        if (bannerImages != null && !bannerImages.isEmpty()) {
            // A new intent loads another product here, so the last one's images and dots go first.
            imageUrls.clear();
            dotViews.clear();
            imageDotGroup.removeAllViews();
            currentPage = 0;
            for (Image bannerImage : bannerImages) {
                // Image URLs are made absolute before they reach the pager and the browser.
                imageUrls.add(AppHelper.toAbsoluteUrl(bannerImage.getUrl()));
                // Each dot is an 8dp square with 4dp side margins, so each takes 16dp of width;
                // three images give a 48dp row.
                RadioButton dotView = new RadioButton(
                        new ContextThemeWrapper(this, R.style.DotRadioButton), null, 0);
                RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(AppHelper.dpToPx(8),
                        AppHelper.dpToPx(8));
                layoutParams.leftMargin = AppHelper.dpToPx(4);
                layoutParams.rightMargin = AppHelper.dpToPx(4);
                dotViews.add(dotView);
                imageDotGroup.addView(dotView, layoutParams);
            }
            // This local adapter hides the list adapter field; it serves only the banner pager.
            ImagePagerAdapter adapter = new ImagePagerAdapter(this, imageUrls, false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageBrowserActivity.start(ProductDetailActivity.this, null, imageUrls, currentPage);
                }
            });
            imageViewPager.setAdapter(adapter);
            imageViewPager.setCurrentItem(currentPage, true);
            // Starts the automatic page cycling after the adapter and first page are set.
            imageViewPager.start();
            // currentPage was reset to 0 above, so the first dot is checked.
            imageDotGroup.check(dotViews.get(currentPage).getId());
        }
    }

    /**
     * xUtils registers this method through addOnPageChangeListener on the banner pager. During a
     * scroll, position is the page on the left, which is always a valid index into dotViews
     * because it has one dot per page.
     */
    @Event(value = R.id.product_image_list, method = "onPageScrolled", setter = "addOnPageChangeListener", type = ViewPager.OnPageChangeListener.class)
    private void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        imageDotGroup.check(dotViews.get(position).getId());
        currentPage = position;
    }

    @Event({R.id.action_share,          // 分享
            R.id.action_collection,     // 收藏
            R.id.product_action,        // 操作按钮
            R.id.product_buy_online,    // 在线购买
            R.id.product_type})
    private void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.action_collection:
                // Collection, share, navigation and online buying all require a login; logged-out
                // users go to AccountActivity with PAGE_LOGIN_RETURN.
                if (!UserSession.isLoggedIn()) {
                    AccountActivity.start(this, AccountActivity.PAGE_LOGIN_RETURN);
                    return;
                }
                // Taps that arrive before the detail has loaded are ignored.
                if (product == null) return;

                // The flag, toast and icon change only when the code is 0; otherwise the next tap
                // asks for the same change again.
                final boolean collect = !collected;
                String type = collect ? "add" : "delete";
                // Asks for "add" when not collected and "delete" when collected; the product id
                // comes from the loaded detail.
                CollectionParams params = new CollectionParams(product.getId(), type, 1);
                x.http().post(params, new ResultCallback<BaseResult>() {
                    @Override
                    public void onRealSuccess(BaseResult result) {
                        if (result.getCode() == 0) {
                            collected = collect;
                            int text = collected ? R.string.toast_collection_success : R.string.toast_cancel_collection_success;
                            Toast.makeText(ProductDetailActivity.this, text, Toast.LENGTH_SHORT).show();
                            collectionButton.setImageResource(collected ? R.drawable.ic_action_collected : R.drawable.ic_action_collection_white);
                        } else {
                            Toast.makeText(ProductDetailActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;
            case R.id.action_share:
                if (!UserSession.isLoggedIn()) {
                    AccountActivity.start(this, AccountActivity.PAGE_LOGIN_RETURN);
                    return;
                }
                if (product == null) return;
                // The share uses the product id together with the merchant and product names.
                AppHelper.shareProduct(this, product.getId(), product.getMerName(), product.getName());
                break;
            case R.id.product_action:
                // The action button depends on the kind. Kinds 1 and 4 navigate to the product's
                // location. Kind 2 offers to call the supplier. Kind 3 opens the purchase dialog.
                switch (productType) {
                    case 1:
                    case 4:
                        if (!UserSession.isLoggedIn()) {
                            AccountActivity.start(this, AccountActivity.PAGE_LOGIN_RETURN);
                        } else {
                            if (product == null) return;
                            // Routes from the last known device location to the product's latitude
                            // and longitude.
                            AppHelper.openNavigation(this,
                                    LocationMgr.getInstance().getLastLocation(),
                                    new LatLng(product.getLatitude(), product.getLongitude()));
                        }
                        break;
                    case 2:
                        // This kind needs no login: confirming dials the supplier's phone and
                        // cancel only closes the dialog.
                        new AlertDialog.Builder(this)
                                .setTitle(R.string.text_no_perm_hint)
                                .setPositiveButton(R.string.text_confirm,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                AppHelper.dialPhone(ProductDetailActivity.this,
                                                        product.getSupplierPhone());
                                            }
                                        })
                                .setNegativeButton(R.string.text_cancel, null)
                                .create().show();
                        break;
                    case 3:
                        // Uses the constructor with the extra true argument; the choice made in
                        // the dialog comes back through onSubmit.
                        new PurchaseInfoDialog(this, product, true, this).show();
                        break;
                }
                break;
            case R.id.product_buy_online:
                if (!UserSession.isLoggedIn()) {
                    AccountActivity.start(this, AccountActivity.PAGE_LOGIN_RETURN);
                } else {
                    if (product == null) return;
                    if (productType == 1) {
                        // For retail items the sale price is copied into the purchase price field
                        // of the same product object before it is handed to the dialog.
                        product.setPurchasePrice(product.getSalePrice());
                        PurchaseInfoDialog purchaseInfoDialog = new PurchaseInfoDialog(this, product, this);
                        purchaseInfoDialog.show();
                    } else {
                        PurchaseInfoDialog purchaseInfoDialog = new PurchaseInfoDialog(this, product, this);
                        purchaseInfoDialog.show();
                    }
                }
                break;
        }
    }

    /**
     * Kinds 1 and 4 build OpenPaymentParams from the user id, merchant, product, chosen stock and
     * amount, and open its string form as a web page. Kind 3 posts a purchase request. Kind 2 does
     * nothing here.
     */
    @Override
    public void onSubmit(ProductStock productStock, int amount) {
        if (productType == 1 || productType == 4) {
            OpenPaymentParams params = new OpenPaymentParams(String.valueOf(UserSession.getUserId()),
                    product.getMerID(), product.getId(), product.getName(),
                    productStock.getId(), productStock.getProperty(), amount);
            WebActivity.startWithUrl(this, params.toString());
        } else if (productType == 3) {
            showProgress(getString(R.string.text_submitting), false);
            String productId = product.getId();
            int channel = product.getChannel();
            // The purchase is sent with the product id, its channel, the amount and the chosen
            // stock id.
            PurchaseParams params = new PurchaseParams(productId, channel, amount, productStock.getId());
            x.http().post(params, new ResultCallback<BaseResult>() {
                @Override
                public void onRealSuccess(BaseResult result) {
                    if (result.getCode() == 0) {
                        // On success, a dialog offers to close or to call the supplier directly;
                        // on failure the server message is shown.
                        new AlertDialog.Builder(ProductDetailActivity.this)
                                .setView(R.layout.dialog_purchase_success)
                                .setNegativeButton(R.string.text_confirm, null)
                                .setNeutralButton(R.string.text_connect_myself, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        AppHelper.dialPhone(ProductDetailActivity.this, product.getSupplierPhone());
                                    }
                                }).create().show();
                    } else {
                        Toast.makeText(ProductDetailActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFinished() {
                    // Clears the submitting progress after both success and failure.
                    super.onFinished();
                    dismissProgress();
                }
            });
        }
    }


    /**
     * Called on every load, so this also serves as the reset of the bottom list.
     */
    private void setupBottomList() {
        bottomList.setItemAnimator(new DefaultItemAnimator());
        bottomList.setLayoutManager(new LinearLayoutManager(this));
        // Nested scrolling is turned off so the list scrolls together with the enclosing
        // NestedScrollView.
        bottomList.setNestedScrollingEnabled(false);

        items = new ArrayList<>();
        adapter = new MultiTypeAdapter(items);

        // One binder for each row class that bindProduct adds to items; a row of any other class
        // would have no binder.
        adapter.register(ProductBonus.class, new ProductBonusBinder());
        adapter.register(ProductDesc.class, new ProductDescBinder());
        adapter.register(Image.class, new ImageBinder(ProductDetailActivity.this));

        bottomList.setAdapter(adapter);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Detail images are the last rows, so their first row index is the list size minus their
        // count. With a bonus row, a description and 3 images, items holds 5 and startPosition is
        // 2, so tapping row 3 opens image 1.
        int startPosition = items.size() - product.getDetailImages().size();
        ArrayList<String> pictureList = new ArrayList<>();
        for (Image image : product.getDetailImages()) {
            // Passes the URLs as the Image objects hold them, without the toAbsoluteUrl step used
            // for the banner.
            pictureList.add(image.getUrl());
        }
        ImageBrowserActivity.start(this, null, pictureList, position - startPosition);
    }
}
