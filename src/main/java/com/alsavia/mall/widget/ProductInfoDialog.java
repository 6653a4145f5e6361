/*
 * Shows a product's name, image, price, total stock and per-variant stock list in a bottom sheet,
 * with a button that starts navigation to the product's location. The constructor inflates and
 * injects the views, then bindProduct fills them from the ProductDetail passed in. The navigation
 * handler reads the same product for its coordinates. Navigation needs a logged-in session;
 * without one the account screen opens instead.
 */
package com.alsavia.mall.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.model.LatLng;
import com.alsavia.mall.R;
import com.alsavia.mall.binder.ProductStockBinder;
import com.alsavia.mall.model.ProductDetail;
import com.alsavia.mall.model.ProductStock;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.LocationMgr;
import com.alsavia.mall.support.http.UserSession;
import com.alsavia.mall.ui.account.AccountActivity;

import java.math.BigDecimal;

import me.drakeet.multitype.MultiTypeAdapter;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @类描述 商品详情的弹出窗口
 */
public class ProductInfoDialog extends BottomSheetDialog {
    @ViewInject(R.id.product_name)
    private TextView productName;

    @ViewInject(R.id.product_image)
    private ImageView productImage;

    @ViewInject(R.id.product_price)
    private TextView productPrice;

    @ViewInject(R.id.product_inventory)
    private TextView productInventory;

    @ViewInject(R.id.product_list)
    private RecyclerView productList;

    /**
     * Holds the variant list; it is hidden together with the inventory text for kind 1 products.
     */
    @ViewInject(R.id.product_category_layout)
    ViewGroup categoryLayout;

    /**
     * Kept for the dialog's lifetime so the navigation click can read its coordinates.
     */
    private ProductDetail product;
    private MultiTypeAdapter adapter;

    public ProductInfoDialog(@NonNull Context context, ProductDetail product) {
        super(context, R.style.AppTheme_TransDialog);
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_product_info, null);
        setContentView(mView);
        // Must come before bindProduct, which writes to the injected views.
        x.view().inject(this, mView);
        this.product = product;
        bindProduct();
    }

    /**
     * 绑定显示内容
     */
    private void bindProduct() {
        productName.setText(product.getName());
        // The image address is made absolute and loaded with corners rounded by 16.
        x.image().bind(productImage, AppHelper.toAbsoluteUrl(product.getImage().getUrl()),
                AppHelper.roundedImageOptions(16));
        productPrice.setText(String.format(getContext().getString(R.string.format_price),
                AppHelper.formatMoney(product.getSalePrice())));

        //计算库存量
        BigDecimal inventory = new BigDecimal("0");
        // Adds each variant's stock as BigDecimal; for example, stocks 3 and 5 show "8", and an
        // empty property list shows "0".
        for (ProductStock stock : product.getPropertyList()) {
            inventory = inventory.add(new BigDecimal(stock.getStock()));
        }
        productInventory.setText(String.format(getContext().getString(R.string.format_total_inventory), inventory.toPlainString()));

        productList.setItemAnimator(new DefaultItemAnimator());
        productList.setLayoutManager(new LinearLayoutManager(getContext()));
        // Nested scrolling is turned off so the list moves with the sheet instead of scrolling on
        // its own.
        productList.setNestedScrollingEnabled(false);
        // The same property list drives both the stock total above and the rows shown here.
        adapter = new MultiTypeAdapter(product.getPropertyList());
        adapter.register(ProductStock.class, new ProductStockBinder(getContext(), null));
        productList.setAdapter(adapter);

        // For kind 1 the total and the variant list are hidden, although both were still bound
        // above.
        if (product.getKind() == 1) {
            productInventory.setVisibility(View.GONE);
            categoryLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 导航到商品位置, 未登录时跳转账户页
     */
    @Event({R.id.action_navigation})
    private void onNavigationClick(View view) {
        if (UserSession.isLoggedIn()){
            // The route starts from the location manager's last cached location; the destination
            // is built latitude first.
            AMapLocation from = LocationMgr.getInstance().getLastLocation();
            LatLng lonlat = new LatLng(product.getLatitude(), product.getLongitude());
            AppHelper.openNavigation(getContext(), from, lonlat);
        }else {
            AccountActivity.start(getContext(), 2);
        }
    }

}
