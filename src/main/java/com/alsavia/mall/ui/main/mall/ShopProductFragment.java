/*
 * Shows a shop's products next to a left column of categories. The sticky DetailEvent supplies
 * shopInfo and the category list, setCategories rebuilds the column with one entry checked, and a
 * refresh starts while autoRefresh is set. Tapping a category checks it, stores its type in
 * categoryType and refreshes. loadProducts requests the given offset with the shop's user id and
 * categoryType, and hands the reply to the base ListCallback. The loading flag drops extra
 * refreshes while a first-page request is running, and a tap on a product opens its detail page.
 */
package com.alsavia.mall.ui.main.mall;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.alsavia.mall.R;
import com.alsavia.mall.binder.BusinessCategoryBinder;
import com.alsavia.mall.binder.ItemClickListener;
import com.alsavia.mall.binder.NoDataBinder;
import com.alsavia.mall.binder.ProductInfoBinder;
import com.alsavia.mall.model.BusinessCategory;
import com.alsavia.mall.model.NoData;
import com.alsavia.mall.model.ProductInfo;
import com.alsavia.mall.model.requset.ShopProductParams;
import com.alsavia.mall.model.response.BaseResult;
import com.alsavia.mall.model.response.ListInfo;
import com.alsavia.mall.model.response.RspShopDetail;
import com.alsavia.mall.model.response.RspShopInfo;
import com.alsavia.mall.support.BaseListFragment;
import com.alsavia.mall.support.StaggeredGridLayoutFixManager;
import com.alsavia.mall.ui.main.ProductDetailActivity;

import java.util.ArrayList;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_shop_product)
public class ShopProductFragment extends BaseListFragment implements ItemClickListener {
    private static final String TAG = "ShopProductFragment";

    @ViewInject(R.id.left_recycler)
    RecyclerView leftRecycler;

    private RspShopInfo shopInfo;
    private RspShopDetail shopDetail;
    private MultiTypeAdapter categoryAdapter;

    private ArrayList<BusinessCategory> categories;
    /**
     * Category type sent with every product request; it is "1" until a category is tapped and also
     * decides which category setCategories checks.
     */
    private String categoryType = "1";
    /**
     * True only while an offset-0 request is running; load-more requests neither set nor clear it.
     */
    boolean loading = false;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasEventBus();
        addLoadMoreListener();

        categories = new ArrayList<>();
        leftRecycler.setItemAnimator(new DefaultItemAnimator());
        leftRecycler.setLayoutManager(new StaggeredGridLayoutFixManager(1, 1));
        categoryAdapter = new MultiTypeAdapter(categories);
        // Category taps go to onCategoryClick, keeping them apart from this fragment's
        // onItemClick, which handles product rows.
        categoryAdapter.register(BusinessCategory.class, new BusinessCategoryBinder(new ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                onCategoryClick(v, position);
            }
        }));
        leftRecycler.setAdapter(categoryAdapter);
    }

    @Override
    protected MultiTypeAdapter createAdapter() {
        MultiTypeAdapter adapter = new MultiTypeAdapter(items);
        adapter.register(ProductInfo.class, new ProductInfoBinder(this));
        adapter.register(NoData.class, new NoDataBinder(R.layout.item_no_data_shop));
        return adapter;
    }

    @Override
    public void onRefresh() {
        // Without a shop there is no user id to query, so loading is ended at once.
        if (null == shopInfo) {
            finishLoading();
            return;
        }

        // A refresh asked for while a first-page request is still running is dropped.
        if (loading) {
            return;
        }

        loading = true;

        loadProducts(0);
    }

    @Override
    public void onLoadMore() {
        // page comes from BaseListFragment and is passed as the request offset.
        loadProducts(page);
    }

    private void loadProducts(final int offset) {
        x.http().get(new ShopProductParams(offset, shopInfo.getUserId(), categoryType),
                new ListCallback<BaseResult<ListInfo<ProductInfo>>>() {
                    @Override
                    public void onSuccess(BaseResult<ListInfo<ProductInfo>> result) {
                        // The base ListCallback handles the result first; autoRefresh is then
                        // cleared on every success callback, so later events do not reload the
                        // list.
                        super.onSuccess(result);
                        autoRefresh = false;
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                        // Only the first-page request clears loading, matching onRefresh, which
                        // alone sets it.
                        if (offset == 0) {
                            loading = false;
                        }
                    }
                });
    }

    @Override
    public void onItemClick(View v, int position) {
        // Rows can also be NoData items, so only ProductInfo rows open a detail page.
        if (position < 0 || position >= items.size()) return;
        Object item = items.get(position);
        if (item instanceof ProductInfo) {
            ProductDetailActivity.start(getContext(), 1, ((ProductInfo) item).getId());
        }
    }

    private void onCategoryClick(View v, int position) {
        if (position < 0 || position >= categories.size()) return;
        // The category is checked and redrawn first, and categoryType is set before startRefresh
        // so the new request uses it: tapping a category of type "2" requests type "2".
        selectCategory(position);
        categoryAdapter.notifyDataSetChanged();
        categoryType = categories.get(position).getType();
        startRefresh();
    }

    public void selectCategory(int position) {
        for (int i = 0; i < categories.size(); i++) {
            // The tapped category gets 1 and every other one 0, so a single entry shows as
            // checked.
            if (i == position) {
                categories.get(i).setIsCheck(1);
            } else {
                categories.get(i).setIsCheck(0);
            }
        }
    }

    private void setCategories(ArrayList<RspShopDetail.TypeList> typelist) {
        // A null list leaves the current categories and their checked state unchanged.
        if (typelist == null) return;
        categories.clear();
        for (RspShopDetail.TypeList type : typelist) {
            // Only categories "1" and "2" have an icon
            int icon = -1;
            switch (type.getId()) {
                case "1":
                    icon = R.drawable.ic_hot_sale;
                    break;
                case "2":
                    icon = R.drawable.ic_discount_sale;
                    break;
            }
            BusinessCategory cate = new BusinessCategory(type.getId(), type.getName(), icon);
            cate.setIsCheck(0);
            categories.add(cate);
        }

        // The category matching categoryType starts checked, or the first one if none matches.
        if (categories.size() != 0) {
            // Defaults to the first category when no type matches.
            int checked = 0;
            for (int i = 0; i < categories.size(); i++) {
                if (TextUtils.equals(categories.get(i).getType(), categoryType)) {
                    checked = i;
                }
            }
            categories.get(checked).setIsCheck(1);
        }
        categoryAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMsgEvent(ShopDetailActivity.DetailEvent event) {
        LogUtil.d("ShopProductFragment GET EVENT");
        shopInfo = event.shopInfo;
        shopDetail = event.detail;
        // The event's detail is read without a null check, so the event must carry one.
        setCategories(shopDetail.getTypelist());
        // True until a first-page load succeeds, so only early events trigger a refresh.
        if (autoRefresh) {
            startRefresh();
        }
    }

    @Override
    protected void restoreState(@NonNull Bundle savedState) {

    }

    @Override
    public String getName() {
        return TAG;
    }

}
