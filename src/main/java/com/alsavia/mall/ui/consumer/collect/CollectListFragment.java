/*
 * Shows a paged list of saved products or saved shops, one kind at a time, and deletes entries
 * singly or all at once. Host activities drive it with CollectEvent tags. Tab tags switch the kind
 * and reload from page 0. Edit tags flip editable, which finishLoading copies onto each item
 * before the base class redraws. The clear tag deletes everything loaded. Binders report clicks
 * through onItemClick, where a null view stands for delete. Each delete request reloads the list
 * when the server returns code 0, and otherwise only redraws the current items.
 */
package com.alsavia.mall.ui.consumer.collect;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Toast;

import com.alsavia.mall.binder.ItemClickListener;
import com.alsavia.mall.binder.item.CollectProductBinder;
import com.alsavia.mall.binder.item.CollectShopBinder;
import com.alsavia.mall.model.consumer.CollectProduct;
import com.alsavia.mall.model.consumer.CollectShop;
import com.alsavia.mall.model.requset.CollectionDeleteParams;
import com.alsavia.mall.model.requset.CollectionDeleteShopParams;
import com.alsavia.mall.model.requset.PageParams;
import com.alsavia.mall.model.response.BaseResult;
import com.alsavia.mall.model.response.ListInfo;
import com.alsavia.mall.support.BaseListFragment;
import com.alsavia.mall.support.http.ResultCallback;
import com.alsavia.mall.ui.main.ProductDetailActivity;
import com.alsavia.mall.ui.main.mall.ShopDetailActivity;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

public class CollectListFragment extends BaseListFragment implements ItemClickListener {

    /**
     * These tags are the only values onMsgEvent acts on by name; any other string falls to its
     * default branch.
     */
    public static final String EVENT_TAB_PRODUCT = "TAB_PRODUCT";
    public static final String EVENT_TAB_SHOP = "TAB_SHOP";
    public static final String EVENT_CLEAR_ALL = "CLEAR_ALL";
    public static final String EVENT_LIST_DEFAULT = "LIST_DEFAULT";
    public static final String EVENT_LIST_EDIT = "LIST_EDIT";

    private static final String LOG_TAG = "CollectListFragment";

    /**
     * Holds the last tab tag received; any value other than EVENT_TAB_SHOP loads products.
     */
    private String tabType = EVENT_TAB_PRODUCT;
    /**
     * Copied onto each product or shop item by finishLoading, so the binders know whether to show
     * delete controls.
     */
    private boolean editable = false;


    @Override
    protected MultiTypeAdapter createAdapter() {
        // The adapter is built over the shared items list and picks a binder by each item's class,
        // so one list can hold products or shops.
        MultiTypeAdapter adapter = new MultiTypeAdapter(items);
        adapter.register(CollectProduct.class, new CollectProductBinder(this));
        adapter.register(CollectShop.class, new CollectShopBinder(this));
        return adapter;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        addLoadMoreListener();
        setHasEventBus();
    }

    @Override
    public String getName() {
        return LOG_TAG;
    }

    @Override
    protected void restoreState(@NonNull Bundle inState) {

    }

    @Override
    public void onRefresh() {
        // A refresh always restarts at page 0, while load-more passes the base class's page
        // counter.
        loadPage(0);
    }

    @Override
    public void onLoadMore() {
        loadPage(page);
    }

    private void loadPage(int targetPage) {
        // The empty braces create anonymous subclasses, which keep the full generic type argument
        // available through reflection at runtime.
        if (!tabType.equals(EVENT_TAB_SHOP)) {
            x.http().get(new PageParams("https://mall.example/Consumer/ajax_CollectionList",
                            targetPage),
                    new ListCallback<BaseResult<ListInfo<CollectProduct>>>() {
                    });
        } else {
            x.http().get(new PageParams("https://mall.example/Consumer/ajax_StoreCollectionList",
                            targetPage),
                    new ListCallback<BaseResult<ListInfo<CollectShop>>>() {
                    });
        }
    }

    @Override
    public void finishLoading() {
        // Flags are applied before the base class finishes, so the redraw already reflects the
        // current mode.
        for (Object item : items) {
            if (item instanceof CollectProduct) {
                ((CollectProduct) item).setEditable(editable);
            }
            if (item instanceof CollectShop) {
                ((CollectShop) item).setEditable(editable);
            }
        }
        super.finishLoading();
    }

    /**
     * Splits the loaded items by class and sends one delete request per non-empty group. For
     * example, eight loaded products lead to a single product request carrying all eight and no
     * shop request.
     */
    private void deleteAll() {
        editable = false;
        List<CollectProduct> productList = new ArrayList<>();
        List<CollectShop> shopList = new ArrayList<>();
        for (Object item : items) {
            if (item instanceof CollectProduct) {
                productList.add((CollectProduct) item);
            }
            if (item instanceof CollectShop) {
                shopList.add((CollectShop) item);
            }
        }
        // The local list is emptied before any server reply. On success the list reloads; on
        // failure it is redrawn empty.
        items.clear();
        if (!productList.isEmpty()) {
            deleteProducts(productList);
        }
        if (!shopList.isEmpty()) {
            deleteShops(shopList);
        }
    }


    @Subscribe
    public void onMsgEvent(CollectEvent event) {
        LogUtil.d("[MSG TYPE]:" + event.tag);
        switch (event.tag) {
            case EVENT_TAB_PRODUCT:
            case EVENT_TAB_SHOP:
                // Switching tabs also leaves edit mode and reloads page 0 for the new kind.
                tabType = event.tag;
                editable = false;
                onRefresh();
                break;
            case EVENT_LIST_EDIT:
                editable = true;
                // Entering edit mode does not reload; it only reapplies the flag to the loaded
                // items and redraws.
                finishLoading();
                break;
            case EVENT_CLEAR_ALL:
                deleteAll();
                break;
            case EVENT_LIST_DEFAULT:
            // Unknown tags are treated like EVENT_LIST_DEFAULT.
            default:
                editable = false;
                finishLoading();
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position indexes the shared items list, so it must come from the adapter that the
        // current items back.
        Object info = items.get(position);
        if (info instanceof CollectProduct) {
            // a null view means the item's delete action
            if (null == view) {
                List<CollectProduct> data = new ArrayList<>();
                data.add((CollectProduct) info);
                deleteProducts(data);
                // The item is removed locally at once, without waiting for the server's answer.
                items.remove(info);
            } else {
                ProductDetailActivity.start(getContext(), 1, ((CollectProduct) info).getMerID());
            }
        }
        if (info instanceof CollectShop) {
            if (null == view) {
                List<CollectShop> data = new ArrayList<>();
                data.add((CollectShop) info);
                deleteShops(data);
                items.remove(info);
            } else {
                CollectShop shop = (CollectShop) info;
                ShopDetailActivity.start(getContext(), shop.getProductID(), shop.getMerType(), 0.0);
            }
        }
    }

    private void deleteProducts(List<CollectProduct> products) {
        x.http().post(new CollectionDeleteParams(products), new ResultCallback<BaseResult>() {
            @Override
            public void onRealSuccess(BaseResult result) {
                Toast.makeText(getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                // Code 0 reloads from the server; any other code keeps the current items and
                // redraws them with the message already shown.
                if (result.getCode() == 0) {
                    startRefresh();
                } else {
                    finishLoading();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // After an error the list is redrawn, so items removed locally stay removed on
                // screen.
                super.onError(ex, isOnCallback);
                finishLoading();
            }
        });
    }

    private void deleteShops(List<CollectShop> shops) {
        x.http().post(new CollectionDeleteShopParams(shops), new ResultCallback<BaseResult>() {
            @Override
            public void onRealSuccess(BaseResult result) {
                Toast.makeText(getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                if (result.getCode() == 0) {
                    startRefresh();
                } else {
                    finishLoading();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                finishLoading();
            }
        });
    }

    /**
     * Carries one tag string, which the enclosing fragment reads directly from the private field.
     */
    public static class CollectEvent {
        private String tag;

        public CollectEvent(String tag) {
            this.tag = tag;
        }
    }
}
