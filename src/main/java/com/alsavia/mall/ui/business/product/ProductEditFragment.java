/*
 * Drives a seller's form for creating or editing one product, in a normal mode or a purchase
 * (wholesale) mode chosen by a fragment argument. On start it either loads an existing product by
 * the id in the host activity's intent and hands it to bindProduct, or begins an empty
 * ProductDetail. The submitMode field set there then gates every handler: which inputs are
 * editable, whether image taps open the picker or a browser, whether price edits recompute
 * anything and how the shelf button acts. Edits flow back through onActivityResult and
 * afterTextChanged, and submitProduct validates, copies the form into productDetail and posts it
 * as JSON with the image lists.
 */
package com.alsavia.mall.ui.business.product;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alsavia.mall.R;
import com.alsavia.mall.model.Image;
import com.alsavia.mall.model.ProductCategory;
import com.alsavia.mall.model.ProductDetail;
import com.alsavia.mall.model.ProductStock;
import com.alsavia.mall.model.requset.EditProductParams;
import com.alsavia.mall.model.requset.ProductSaveParams;
import com.alsavia.mall.model.requset.ProductStatusParams;
import com.alsavia.mall.model.response.BaseResult;
import com.alsavia.mall.model.response.RateInfo;
import com.alsavia.mall.support.STATUS;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.FragmentContainerActivity;
import com.alsavia.mall.support.BaseFragment;
import com.alsavia.mall.support.http.ResultCallback;
import com.alsavia.mall.support.picker.SelectPictureActivity;
import com.alsavia.mall.ui.main.ImageBrowserActivity;
import com.alsavia.mall.ui.main.mall.ProductCategoryActivity;
import com.alsavia.mall.widget.ServicePriceDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_product_edit)
public class ProductEditFragment extends BaseFragment {
    private static final String TAG = "ProductEditFragment";
    /**
     * Request codes that let onActivityResult tell the banner picker, the stock editor and the
     * detail image picker apart.
     */
    private static final int REQUEST_BANNER = 0xFF10;
    private static final int REQUEST_STOCK = 0xFF11;
    private static final int REQUEST_DETAIL_IMAGE = 0xFF12;

    /**
     * The purchase flag is stored under the key "boolean", which onActivityCreated reads back, so
     * both must use the same key.
     */
    public static ProductEditFragment newInstance(boolean isPurchase) {
        Bundle arguments = new Bundle();
        arguments.putBoolean("boolean", isPurchase);

        ProductEditFragment fragment = new ProductEditFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @ViewInject(R.id.product_hint)
    TextView hintText;
    @ViewInject(R.id.product_name)
    EditText nameInput;
    @ViewInject(R.id.product_banner_image_1)
    ImageView bannerImage1;
    @ViewInject(R.id.product_banner_image_2)
    ImageView bannerImage2;
    @ViewInject(R.id.product_banner_image_3)
    ImageView bannerImage3;
    @ViewInject(R.id.product_banner_image_4)
    ImageView bannerImage4;
    @ViewInject(R.id.product_kind)
    RadioGroup kindGroup;
    @ViewInject(R.id.product_kind_1)
    RadioButton kindRadio1;
    @ViewInject(R.id.product_kind_2)
    RadioButton kindRadio2;
    @ViewInject(R.id.product_kind_layout)
    ViewGroup kindLayout;
    @ViewInject(R.id.product_stock_layout)
    ViewGroup stockLayout;
    @ViewInject(R.id.product_category)
    TextView categoryText;
    @ViewInject(R.id.product_market_price_layout)
    ViewGroup marketPriceLayout;
    @ViewInject(R.id.product_market_price)
    EditText marketPriceInput;
    @ViewInject(R.id.product_purchase_layout)
    ViewGroup purchaseLayout;
    @ViewInject(R.id.product_purchase_price)
    EditText purchasePriceInput;
    @ViewInject(R.id.label_sale_price)
    TextView salePriceLabel;
    @ViewInject(R.id.product_sales_price_layout)
    ViewGroup salePriceLayout;
    @ViewInject(R.id.product_sales_price)
    EditText salePriceInput;
    @ViewInject(R.id.product_title_server_price)
    TextView titleServerPrice;
    @ViewInject(R.id.product_title_category)
    TextView titleCategory;
    @ViewInject(R.id.product_server_price)
    TextView serverPriceText;
    @ViewInject(R.id.product_pay_server_price)
    TextView payServerPriceText;
    @ViewInject(R.id.product_min_purchase_layout)
    ViewGroup minPurchaseLayout;
    @ViewInject(R.id.product_min_purchase)
    EditText minPurchaseInput;
    @ViewInject(R.id.product_min_stepper_layout)
    ViewGroup minStepperLayout;
    @ViewInject(R.id.product_min_stepper)
    EditText minStepperInput;

    @ViewInject(R.id.product_stock)
    TextView stockText;
    @ViewInject(R.id.product_desc)
    EditText descInput;

    @ViewInject(R.id.product_detail_image_1)
    ImageView detailImage1;
    @ViewInject(R.id.product_detail_image_2)
    ImageView detailImage2;
    @ViewInject(R.id.product_detail_image_3)
    ImageView detailImage3;
    @ViewInject(R.id.product_detail_image_4)
    ImageView detailImage4;

    @ViewInject(R.id.product_shelf_switch)
    Button shelfButton;
    @ViewInject(R.id.product_save)
    Button saveButton;

    /**
     * Built once in onActivityCreated from the four injected image views; the binding loops stop
     * at the shorter of the view list and the image list, so extra images get no view.
     */
    private List<ImageView> bannerImageViews;
    private List<ImageView> detailImageViews;

    /**
     * Start as null for a new product and are replaced by bindProduct or by picker results;
     * isImagesReady and validateForm read them.
     */
    private List<Image> bannerImages;
    private List<Image> detailImages;

    /**
     * Price from the purchase input in purchase mode, otherwise from the sale input; it drives the
     * pay service price (1%) and the price given to ServicePriceDialog.
     */
    private double currentPrice;
    /**
     * Set from the loaded RateInfo, from the chosen category's getServiceMax or from the dialog's
     * reply, and passed back into the dialog.
     */
    private double serviceRate;
    private ProductCategory category;
    private ArrayList<ProductStock> stockList;

    /**
     * Non-empty only when editing; it is both the load key and the id sent when toggling shelf
     * status.
     */
    private String productId;
    private ProductDetail productDetail;

    private boolean isPurchase = false;

    /**
     * After bindProduct, for loaded statuses 1 and 3 this holds the target status (1 becomes 3, 3
     * becomes 1) that the shelf button posts, not the current one.
     */
    @STATUS.product.MGR_TYPE
    private int status;

    /**
     * Values as the code uses them: 0 new product, 1 editable loaded product (status 2 or 4), 2
     * status 1 or 3 with type 1 (only stock may change), -1 read-only, 3 set by the save button
     * just before submitting.
     */
    @STATUS.stock.TYPE
    private int submitMode;

    /**
     * Runs after the injected views exist, so the view lists and visibility settings can be built
     * here.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().setTitle(R.string.title_product_edit);
        isPurchase = getArguments().getBoolean("boolean");

        bannerImageViews = Arrays.asList(bannerImage1, bannerImage2, bannerImage3, bannerImage4);
        detailImageViews = Arrays.asList(detailImage1, detailImage2, detailImage3, detailImage4);

        // The product id comes from the host activity's intent, not from the fragment arguments.
        productId = getActivity().getIntent().getStringExtra("string");
        if (!TextUtils.isEmpty(productId)) {
            // Inputs stay locked and both buttons hidden until the loaded product is bound;
            // bindProduct then decides from the status what to re-enable and show.
            setFieldsEnabled(false);

            x.http().get(new EditProductParams(productId), new ResultCallback<BaseResult<ProductDetail>>() {
                @Override
                public void onRealSuccess(BaseResult<ProductDetail> result) {
                    // A result code of 0 means success; any other code only shows the server
                    // message, and the form stays locked.
                    if (result.getCode() == 0) {
                        productDetail = result.getData();

                        bindProduct();
                    } else {
                        Toast.makeText(getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            saveButton.setVisibility(View.GONE);
            shelfButton.setVisibility(View.GONE);
        } else {
            saveButton.setVisibility(View.VISIBLE);

            // A new product starts with an empty ProductDetail and mode 0, so all inputs are
            // editable and submitting from the shelf button saves and lists it.
            productDetail = new ProductDetail();
            submitMode = 0;

            shelfButton.setText(R.string.text_save_and_on);

            setFieldsEnabled(true);
        }

        // Purchase products are always kind 1 with stock, so the kind choice is fixed and hidden,
        // and the purchase-only inputs are shown.
        if (isPurchase) {
            kindGroup.check(R.id.product_kind_1);
        }
        kindLayout.setVisibility(isPurchase ? View.GONE : View.VISIBLE);
        purchaseLayout.setVisibility(isPurchase ? View.VISIBLE : View.GONE);
        minPurchaseLayout.setVisibility(isPurchase ? View.VISIBLE : View.GONE);
        minStepperLayout.setVisibility(isPurchase ? View.VISIBLE : View.GONE);
        salePriceLabel.setText(isPurchase ? R.string.text_sale_price2 : R.string.text_sale_price);

        setHasEventBus();
    }

    /**
     * Toggles every editable input together; the edit and arrow icons on the service price and
     * category titles are removed when locked, so they show only when tapping can change
     * something.
     */
    private void setFieldsEnabled(boolean enabled) {
        nameInput.setEnabled(enabled);
        categoryText.setEnabled(enabled);
        kindRadio1.setEnabled(enabled);
        kindRadio2.setEnabled(enabled);
        marketPriceInput.setEnabled(enabled);
        salePriceInput.setEnabled(enabled);

        if (!enabled) {
            titleServerPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            titleCategory.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            titleServerPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.ic_gray_edit, 0);
            titleCategory.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.ic_right_arrow, 0);
        }
        serverPriceText.setEnabled(enabled);

        descInput.setEnabled(enabled);

        purchasePriceInput.setEnabled(enabled);
        minPurchaseInput.setEnabled(enabled);
        minStepperInput.setEnabled(enabled);
    }

    /**
     * Copies the loaded product into the fields and derives submitMode, status and button states
     * from its status and type; it returns early if nothing was loaded.
     */
    private void bindProduct() {
        if (productDetail == null) {
            return;
        }

        category = productDetail.getCategory();

        // The price fields come back as strings, so Double.valueOf parses them here; this fixes
        // the starting currentPrice that afterTextChanged compares against.
        if (isPurchase) {
            currentPrice = Double.valueOf(productDetail.getPurchasePrice());
        } else {
            currentPrice = Double.valueOf(productDetail.getSalePrice());
        }

        // Copies into new ArrayLists so later picker results and the casts in onClickEvent work on
        // ArrayList instances.
        bannerImages = new ArrayList<>();
        bannerImages.addAll(productDetail.getBannerImages());

        stockList = new ArrayList<>();
        stockList.addAll(productDetail.getPropertyList());

        detailImages = new ArrayList<>();
        detailImages.addAll(productDetail.getDetailImages());

        status = productDetail.getStatus();
        int type = productDetail.getType();

        // Statuses not matched below leave submitMode at its field default of 0, so such a product
        // stays fully editable.
        switch (status) {
            // Status 1: the shelf button offers taking it off, and status is switched to 3 as the
            // request target; type 1 products get mode 2 so their stock can still be edited and
            // submitted.
            case 1:
                submitMode = -1;
                if (type == 1) {
                    submitMode = 2;
                }

                status = 3;

                shelfButton.setVisibility(View.VISIBLE);
                shelfButton.setText(R.string.text_off_shelf);
                shelfButton.setEnabled(true);
                break;
            // Status 4 falls through into case 2 on purpose: it shows the save button, disabled,
            // and then shares the status 2 setup.
            case 4:
                saveButton.setVisibility(View.VISIBLE);
                saveButton.setEnabled(false);
            // Status 2 (and 4): editable, but both buttons wait until every image is downloaded,
            // because isImagesReady checks that each image has a local path; onMsgEvent re-enables
            // them as downloads report in.
            case 2:
                submitMode = 1;
                shelfButton.setVisibility(View.VISIBLE);
                shelfButton.setEnabled(false);

                // 下载图片
                for (Image image : bannerImages) {
                    image.download();
                }
                for (Image image : detailImages) {
                    image.download();
                }

                shelfButton.setText(R.string.text_processing);
                break;
            // Status 3 mirrors status 1: the button offers putting it on, and status becomes 1 as
            // the request target.
            case 3:
                submitMode = -1;
                if (type == 1) {
                    submitMode = 2;
                }
                status = 1;

                shelfButton.setVisibility(View.VISIBLE);
                shelfButton.setText(R.string.text_on_shelf);
                shelfButton.setEnabled(true);
                break;
            // Status 5 is read-only with no shelf action at all.
            case 5:
                submitMode = -1;
                shelfButton.setVisibility(View.GONE);
                shelfButton.setEnabled(false);
                break;
        }

        // Only modes 0 and 1 unlock the inputs; modes 2 and -1 keep them locked.
        setFieldsEnabled(submitMode == 0 || submitMode == 1);

        // A non-empty reason from the server is shown above the form; otherwise the hint is
        // hidden.
        String reason = productDetail.getReason();
        if (!TextUtils.isEmpty(reason)) {
            hintText.setText(reason);
            hintText.setVisibility(View.VISIBLE);
        } else {
            hintText.setVisibility(View.GONE);
        }

        nameInput.setText(productDetail.getName());
        for (int i = 0; i < bannerImageViews.size() && i < bannerImages.size(); i++) {
            x.image().bind(bannerImageViews.get(i),
                    AppHelper.toAbsoluteUrl(bannerImages.get(i).getUrl()),
                    AppHelper.roundedImageOptions(8));
        }
        for (int i = 0; i < detailImageViews.size() && i < detailImages.size(); i++) {
            x.image().bind(detailImageViews.get(i),
                    AppHelper.toAbsoluteUrl(detailImages.get(i).getUrl()),
                    AppHelper.roundedImageOptions(8));
        }
        categoryText.setText(category.getName());
        // Kind 0 maps to the first radio (stock-managed) and any other value to the second, the
        // reverse of the mapping in fillProductFromForm.
        if (productDetail.getKind() == 0) {
            kindGroup.check(R.id.product_kind_1);
        } else {
            kindGroup.check(R.id.product_kind_2);
        }
        marketPriceInput.setText(AppHelper.formatMoney(productDetail.getMarketPrice()));
        salePriceInput.setText(AppHelper.formatMoney(productDetail.getSalePrice()));

        // Pay service price is 1% of currentPrice; for example a price of 250 shows 2.5 through
        // formatDouble and format_price.
        payServerPriceText.setText(String.format(getString(R.string.format_price),
                AppHelper.formatDouble(currentPrice * 0.01)));
        // The rate line is shown only if the server returned rate info; otherwise the field stays
        // empty and validateForm will ask for it.
        RateInfo rate = productDetail.getRate();
        if (rate != null) {
            serviceRate = rate.getRate();
            serverPriceText.setText("¥ " + rate.getServicePrice() +
                    " (" + serviceRate + "% 报单价格:¥ " + rate.getOrderPrice() + ")");
        }
        stockText.setText(stockList.toString());
        descInput.setText(productDetail.getDesc());

        if (isPurchase) {
            purchasePriceInput.setText(AppHelper.formatMoney(productDetail.getPurchasePrice()));
            minPurchaseInput.setText(String.valueOf(productDetail.getMinPurchase()));
            minStepperInput.setText(String.valueOf(productDetail.getStepper()));
        }
    }

    /**
     * Handles four kinds of result in order: category, stock, then the two picture requests, which
     * share one parse of the picture data.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ProductCategoryActivity.REQUEST_CODE_CATEGORY && resultCode == Activity.RESULT_OK) {
            category = ProductCategoryActivity.parseResult(resultCode, data);
            if (category != null) {
                categoryText.setText(category.getName());
                categoryText.setError(null);
                // 商品类型改变，那么报单均价也可能改变
                serviceRate = category.getServiceMax();

                productDetail.setCategory(category);
                productDetail.setRate(null);
                serverPriceText.setText(null);
            }
            return;
        }

        // The stock editor's list replaces stockList even if it is null, and is copied into
        // productDetail so a later submit sends it.
        if (requestCode == REQUEST_STOCK && resultCode == Activity.RESULT_OK) {
            stockList = ProductStockActivity.getResult(resultCode, data);
            if (stockList != null) {
                stockText.setText(stockList.toString());
                stockText.setError(null);
            }
            if (productDetail != null) {
                productDetail.setPropertyList(stockList);
            }
            // Called with null only to refresh the pay price text; the method ignores its
            // argument.
            afterTextChanged(null);

            // In mode 2 only stock can change, so the new stock is submitted at once without
            // waiting for a button.
            if (submitMode == 2) {
                submitProduct();
            }

            return;
        }

        // Parsed before the request code is checked; a null result, as on a cancelled pick, ends
        // handling for both picture requests.
        ArrayList<Image> images = SelectPictureActivity.getPictures(resultCode, data);
        if (images == null) return;
        if (requestCode == REQUEST_BANNER && resultCode == Activity.RESULT_OK) {
            // Fills the four views in order and clears the rest; for example two picked images
            // show in views 1 and 2, and views 3 and 4 are set transparent.
            for (int i = 0; i < bannerImageViews.size(); i++) {
                if (i < images.size()) {
                    x.image().bind(bannerImageViews.get(i), images.get(i).getPath());
                } else {
                    bannerImageViews.get(i).setImageResource(R.color.transparent);
                }
            }
            bannerImages = images;
            afterTextChanged(null);
        }
        // Same as the banner case but for the detail images; the picked list fully replaces the
        // old one.
        if (requestCode == REQUEST_DETAIL_IMAGE && resultCode == Activity.RESULT_OK) {
            for (int i = 0; i < detailImageViews.size(); i++) {
                if (i < images.size()) {
                    x.image().bind(detailImageViews.get(i), images.get(i).getPath());
                } else {
                    detailImageViews.get(i).setImageResource(R.color.transparent);
                }
            }

            detailImages = images;
            afterTextChanged(null);
        }
    }

    /**
     * Kind 1 needs a stock list, so the stock row is shown; kind 2 uses one generated stock entry
     * in fillProductFromForm, so the row is hidden.
     */
    @Event(value = R.id.product_kind,
            type = RadioGroup.OnCheckedChangeListener.class,
            method = "onCheckedChanged", setter = "setOnCheckedChangeListener")
    private void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
        switch (checkedId) {
            case R.id.product_kind_1:
                stockLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.product_kind_2:
                stockLayout.setVisibility(View.GONE);
                break;
        }
        afterTextChanged(null);
    }

    /**
     * Registered on the market, sale and purchase price inputs; only the price matching the mode
     * counts, and it is also called with null from other handlers to refresh the pay price.
     */
    @Event(value = {R.id.product_market_price,
            R.id.product_sales_price,
            R.id.product_purchase_price},
            type = TextWatcher.class,
            method = "afterTextChanged", setter = "addTextChangedListener")
    private void afterTextChanged(Editable editable) {
        // Modes 2 and -1 cannot change the price, so nothing is recomputed.
        if (submitMode == 2 || submitMode == -1) {
            return;
        }

        String purchase = purchasePriceInput.getText().toString();
        String sale = salePriceInput.getText().toString();

        boolean purchaseOk = AppHelper.isDecimal(purchase);
        boolean saleOk = AppHelper.isDecimal(sale);

        // A blank or non-decimal entry leaves price at 0, which the check below ignores, so
        // currentPrice keeps its last valid value.
        double price = 0;
        if (isPurchase) {
            if (purchaseOk) {
                price = Double.valueOf(purchase);
            }
        } else {
            if (saleOk) {
                price = Double.valueOf(sale);
            }
        }

        // Only a real change clears the rate; for example typing 120 when currentPrice is 100
        // clears the rate and sets currentPrice to 120, giving a pay price of 1.2.
        if (price > 0 && price != currentPrice) {
            // 价格改变后，报单均价要重新计算
            productDetail.setRate(null);
            serverPriceText.setText(null);
            currentPrice = price;
        }

        // 支付报单均价是报单均价的1%，即1 / 100
        payServerPriceText.setText(String.format(getString(R.string.format_price),
                AppHelper.formatDouble(currentPrice * 0.01)));
    }

    /**
     * One click handler for all tappable rows and both buttons, dispatched by view id.
     */
    @Event({R.id.product_stock,
            R.id.product_banner_layout,
            R.id.product_category,
            R.id.product_server_price,
            R.id.product_detail_image,
            R.id.product_save,
            R.id.product_shelf_switch})
    private void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.product_stock:
                // In read-only mode the stock screen is opened with the two-argument start,
                // without the mode or REQUEST_STOCK, so no stock result comes back here.
                if (submitMode == -1) {
                    ProductStockActivity.start(this, stockList);
                } else {
                    ProductStockActivity.start(this, stockList, submitMode, REQUEST_STOCK);
                }
                break;
            case R.id.product_banner_layout:
                // Locked modes only browse the current banners by absolute URL; editable modes
                // reopen the picker with the current list so it can be changed.
                if (submitMode == 2 || submitMode == -1) {
                    ArrayList<String> images = new ArrayList<>();
                    for (Image image : bannerImages) {
                        images.add(AppHelper.toAbsoluteUrl(image.getUrl()));
                    }
                    ImageBrowserActivity.start(getContext(), null, images, 0);
                } else {
                    // The cast holds because every assignment to bannerImages in this class is an
                    // ArrayList.
                    SelectPictureActivity.startWithImages(this, getString(R.string.title_product_banner),
                            1, 5, 2,
                            (ArrayList<Image>) bannerImages, REQUEST_BANNER);
                }
                break;
            case R.id.product_category:
                ProductCategoryActivity.startFromFragment(this, ProductCategoryActivity.TYPE_DEFAULT);
                break;
            case R.id.product_server_price:
                // The service price needs a positive price first; the error goes to the purchase
                // or sale input to match the mode.
                if (currentPrice <= 0) {
                    if (isPurchase) {
                        String tip = String.format(x.app().getString(R.string.format_input_required),
                                getString(R.string.text_purchase_price_2));
                        Toast.makeText(getContext(), tip, Toast.LENGTH_SHORT).show();
                        purchasePriceInput.setError(tip);
                    } else {
                        String tip = String.format(x.app().getString(R.string.format_input_required),
                                getString(R.string.text_sale_price));
                        Toast.makeText(getContext(), tip, Toast.LENGTH_SHORT).show();
                        salePriceInput.setError(tip);
                    }
                    return;
                }

                if (category == null) {
                    String tip = String.format(x.app().getString(R.string.format_input_required),
                            getString(R.string.text_stock_and_property));
                    Toast.makeText(getContext(), tip, Toast.LENGTH_SHORT).show();
                    categoryText.setError(tip);
                    return;
                }

                // The dialog gets the rate, any existing RateInfo, the price and the category; its
                // reply is stored in productDetail, which is what validateForm checks for a rate.
                ServicePriceDialog dialog = new ServicePriceDialog(getContext());
                dialog.setRate(serviceRate);
                dialog.showRateInfo(productDetail.getRate());
                dialog.setSalePrice(currentPrice);
                dialog.setCategory(category);
                dialog.setPriceChangeListener(new ServicePriceDialog.PriceChangeListener() {
                    @Override
                    public void onChange(RateInfo rateInfo) {
                        serviceRate = rateInfo.getRate();
                        serverPriceText.setError(null);
                        productDetail.setRate(rateInfo);
                        serverPriceText.setText("¥ " + rateInfo.getServicePrice() +
                                " (" + serviceRate + "% 报单价格:¥ " + rateInfo.getOrderPrice() + ")");
                    }
                });
                dialog.show();
                break;
            case R.id.product_detail_image:
                if (submitMode == 2 || submitMode == -1) {
                    ArrayList<String> images = new ArrayList<>();
                    for (Image image : detailImages) {
                        images.add(AppHelper.toAbsoluteUrl(image.getUrl()));
                    }
                    ImageBrowserActivity.start(getContext(), null, images, 0);
                } else {
                    // The cast holds because detailImages is only assigned ArrayLists in this
                    // class.
                    SelectPictureActivity.startWithImages(this,
                            getString(R.string.title_product_detail_image),
                            1,
                            9,
                            1,
                            (ArrayList<Image>) detailImages, REQUEST_DETAIL_IMAGE);
                }
                break;
            // Setting mode 3 before submitting makes submitProduct send it as a plain save and, on
            // success, move the list to position 4.
            case R.id.product_save:
                submitMode = 3;
                submitProduct();
                break;
            case R.id.product_shelf_switch:
                // Modes 2 and -1 only toggle listing by posting productId with the target status
                // from bindProduct; on success the manager screen is moved to that status and this
                // screen closes.
                if (submitMode == 2 || submitMode == -1) {
                    // 不用验证，直接修改上下架状态即可
                    ProductStatusParams statusParams = new ProductStatusParams(productId, status);
                    x.http().post(statusParams, new ResultCallback<BaseResult>() {
                        @Override
                        public void onRealSuccess(BaseResult result) {
                            Toast.makeText(getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                            if (result.getCode() == 0) {
                                EventBus.getDefault().postSticky(new ProductMgrActivity.PositionEvent(status));
                                getActivity().finish();
                            }
                        }
                    });
                } else {
                    // Modes 0 and 1 save the whole form through submitProduct, which sends the
                    // current mode.
                    submitProduct();
                }
                break;
        }
    }

    /**
     * Runs on the main thread because it changes button state; events without needCheck set are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgEvent(Image.DownLoadEvent event) {
        if (event.needCheck) {
            shelfButton.setEnabled(isImagesReady());
            saveButton.setEnabled(isImagesReady());
        }
    }

    /**
     * 判断图片是否下载完毕
     */
    public boolean isImagesReady() {
        // Any image without a local path means its download is not finished.
        for (Image image : bannerImages) {
            if (TextUtils.isEmpty(image.getPath())) {
                return false;
            }
        }

        for (Image image : detailImages) {
            if (TextUtils.isEmpty(image.getPath())) {
                return false;
            }
        }

        // Reaching here relabels the shelf button as save-and-list, so once downloads finish a
        // status 2 or 4 product is submitted in mode 1 instead of showing the processing text.
        shelfButton.setText(R.string.text_save_and_on);
        return true;
    }

    /**
     * Checks fields in the order a user sees them and stops at the first failure, marking that
     * field or showing a toast; mode -1 skips every check.
     */
    private boolean validateForm() {
        if (submitMode == -1) {
            return true;
        }

        if (!AppHelper.checkRequiredWithName(nameInput, getString(R.string.text_product_name))) {
            return false;
        }

        // True when there is no banner image, which fails the form.
        boolean bannerValid = bannerImages == null || bannerImages.size() < 1;
        if (bannerValid) {
            String tip = String.format(x.app().getString(R.string.format_input_required),
                    getString(R.string.title_product_banner));
            Toast.makeText(getContext(), tip, Toast.LENGTH_SHORT).show();
            return false;
        }

        if (category == null) {
            String tip = String.format(x.app().getString(R.string.format_input_required),
                    getString(R.string.text_product_category));
            Toast.makeText(getContext(), tip, Toast.LENGTH_SHORT).show();
            categoryText.setError(tip);
            return false;
        } else {
            categoryText.setError(null);
        }

        // The sale price is required in both modes, and in purchase mode as well.
        if (!AppHelper.checkRequiredWithName(salePriceInput, getString(R.string.text_sale_price))) {
            return false;
        }

        if (currentPrice <= 0) {
            if (!isPurchase) {
                salePriceInput.setError(getString(R.string.toast_input_type_required));
                return false;
            } else {
                purchasePriceInput.setError(getString(R.string.toast_input_type_required));
            }
        }

        // A rate must have been chosen through the service price dialog; loading, a price change
        // or a category change can clear it.
        if (productDetail.getRate() == null) {
            serverPriceText.setError("error");
            return false;
        }

        // Purchase mode also needs a purchase price and whole-number values for the minimum order
        // and the step, which fillProductFromForm parses as integers.
        if (isPurchase) {
            if (!AppHelper.checkRequiredWithName(purchasePriceInput,
                    getString(R.string.text_purchase_price_2))) {
                return false;
            }

            if (!AppHelper.checkRequiredWithName(minPurchaseInput,
                    getString(R.string.text_min_purchase))) {
                return false;
            }

            String minPurchase = minPurchaseInput.getText().toString();
            if (!AppHelper.isInteger(minPurchase)) {
                minPurchaseInput.setError("起批量必须是整数");
                return false;
            }

            if (!AppHelper.checkRequiredWithName(minStepperInput,
                    getString(R.string.text_min_stepper))) {
                return false;
            }

            String minStepper = minStepperInput.getText().toString();
            if (!AppHelper.isInteger(minStepper)) {
                minStepperInput.setError("采购增量必须是整数");
                return false;
            }
        }

        if (!AppHelper.checkRequiredWithName(descInput, getString(R.string.text_product_desc))) {
            return false;
        }

        // True when the stock list is missing or empty; that fails only when the checked kind is
        // not the second radio.
        boolean stockValid = stockList == null || stockList.size() < 1;
        int kind = kindGroup.getCheckedRadioButtonId();
        // -1 is what RadioGroup returns when no button is checked.
        if (kind == -1) {
            String tip = String.format(x.app().getString(R.string.format_input_required),
                    getString(R.string.title_product_kind));
            Toast.makeText(getContext(), tip, Toast.LENGTH_SHORT).show();
            return false;
        } else if (kind != R.id.product_kind_2 && stockValid) {
            String tip = String.format(x.app().getString(R.string.format_input_required),
                    getString(R.string.text_stock_and_property));
            Toast.makeText(getContext(), tip, Toast.LENGTH_SHORT).show();
            stockText.setError("error");
            return false;
        } else {
            stockText.setError(null);
        }

        // True when there is no detail image, the last check before the form passes.
        boolean detailValid = detailImages == null || detailImages.size() < 1;
        if (detailValid) {
            String tip = String.format(x.app().getString(R.string.format_input_required),
                    getString(R.string.text_product_detail));
            Toast.makeText(getContext(), tip, Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Must run only after validateForm passes, since it parses the integer inputs without checks.
     */
    private void fillProductFromForm() {
        productDetail.setName(nameInput.getText().toString());

        productDetail.setMarketPrice(marketPriceInput.getText().toString());
        String salePrice = salePriceInput.getText().toString();
        productDetail.setSalePrice(salePrice);
        // The order price is set to the same string as the sale price.
        productDetail.setOrderPrice(salePrice);
        productDetail.setDesc(descInput.getText().toString());

        // The first radio maps to kind 0 and anything else to 1; purchase mode then forces kind 0.
        int kind = 1;
        if (kindGroup.getCheckedRadioButtonId() == R.id.product_kind_1) {
            kind = 0;
        }
        if (isPurchase) {
            String purchasePrice = purchasePriceInput.getText().toString();
            productDetail.setPurchasePrice(purchasePrice);

            int minPurchase = Integer.valueOf(minPurchaseInput.getText().toString());
            productDetail.setMinPurchase(minPurchase);

            int minStepper = Integer.valueOf(minStepperInput.getText().toString());
            productDetail.setStepper(minStepper);

            kind = 0;
        }

        // Kind 0 sends the edited stock list; kind 1 sends a single stock entry named after the
        // product, with stock 999999999.
        productDetail.setKind(kind);
        if (kind == 0) {
            productDetail.setPropertyList(stockList);
        } else {
            List<ProductStock> productStocks = new ArrayList<>();
            ProductStock only = new ProductStock();
            only.setProperty(nameInput.getText().toString());
            only.setStock(999999999);
            productStocks.add(only);
            productDetail.setPropertyList(productStocks);
        }

        // The image fields are emptied in the JSON because the images are attached to the request
        // separately below.
        productDetail.setImage(null);
        productDetail.setBannerImages(new ArrayList<>());
        productDetail.setDetailImages(new ArrayList<>());
    }

    /**
     * Needs a non-null productDetail and a valid form; then it shows progress, builds the JSON and
     * posts it with the current submitMode.
     */
    private void submitProduct() {
        if(productDetail == null) return;

        if (!validateForm()) return;

        ((FragmentContainerActivity) getActivity()).showProgress(
                getString(R.string.text_submitting), false);
        // 验证通过，填充数据
        fillProductFromForm();

        String productJson = JSON.toJSONString(productDetail);
        LogUtil.d(productJson);
        ProductSaveParams params = new ProductSaveParams(submitMode, productJson);
        // Mode 2 changes only stock, so no images are attached; its JSON also carries empty image
        // lists from fillProductFromForm.
        if (submitMode != 2) {
            params.addBannerList(bannerImages);
            params.addDetailList(detailImages);
        }

        x.http().post(params, new ResultCallback<BaseResult>() {
            @Override
            public void onRealSuccess(BaseResult result) {
                Toast.makeText(getContext(), result.getMsg(), Toast.LENGTH_LONG).show();

                // Mode 2 stays on this screen after success; other modes move the manager list to
                // 4 after a plain save, to 5 otherwise, and close.
                if (result.getCode() == 0 &&
                        submitMode != 2) {
                    //商品提交后直接修改转到指定列表
                    if (submitMode == 3) {
                        EventBus.getDefault().postSticky(new ProductMgrActivity.PositionEvent(4));
                    } else {
                        EventBus.getDefault().postSticky(new ProductMgrActivity.PositionEvent(5));
                    }
                    getActivity().finish();
                }
            }

            // xUtils calls onFinished after success or failure, so the progress shown in
            // submitProduct is always dismissed.
            @Override
            public void onFinished() {
                super.onFinished();
                dismissProgress();
            }
        });
    }

    /**
     * Returns the class tag as the fragment's name.
     */
    @Override
    public String getName() {
        return TAG;
    }
}
