/*
 * Shows a two-pane category picker: top-level categories on the left and, for the selected one,
 * its subcategories in a three-column grid on the right. Categories of the type given by the
 * intent's "integer" extra are loaded once. The first top category is then selected through the
 * same onItemClick path a tap uses. Both lists use a class linker that picks a binder from each
 * item's level, which this class sets to 0 for top and 1 for sub categories. Picking a subcategory
 * either opens the mall list for the intent's city or returns the category to the caller and
 * finishes the activity.
 */
package com.alsavia.mall.ui.main.mall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.alsavia.mall.R;
import com.alsavia.mall.binder.ItemClickListener;
import com.alsavia.mall.binder.ProductCategoryViewBinder;
import com.alsavia.mall.binder.ProductTopCategoryViewBinder;
import com.alsavia.mall.model.ProductCategory;
import com.alsavia.mall.model.requset.GetProductCategoryParams;
import com.alsavia.mall.model.response.BaseResult;
import com.alsavia.mall.model.response.ListInfo;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.BaseFragment;
import com.alsavia.mall.support.StaggeredGridLayoutFixManager;
import com.alsavia.mall.support.http.SimpleCallback;
import com.bilibili.boxing_impl.view.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ClassLinker;
import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_product_category)
public class ProductCategoryFragment extends BaseFragment implements ItemClickListener{

    private final static String TAG = "ProductCategoryFragment";

    @ViewInject(R.id.list_refresh)
    private SwipeRefreshLayout refreshLayout;

    @ViewInject(R.id.left_recycler)
    private RecyclerView leftRecycler;

    @ViewInject(R.id.right_recycler)
    private RecyclerView rightRecycler;

    private MultiTypeAdapter leftAdapter;
    /**
     * Backing list of leftAdapter; the same list object is kept and only its contents are
     * replaced.
     */
    private ArrayList<ProductCategory> topCategories;
    /**
     * Holds the selected top position, which onItemClick compares against and updates.
     */
    private ProductTopCategoryViewBinder topBinder;

    private MultiTypeAdapter rightAdapter;
    /**
     * Backing list of rightAdapter, refilled by showSubCategories.
     */
    private ArrayList<ProductCategory> subCategories;

    public static ProductCategoryFragment newInstance() {
        Bundle args = new Bundle();
        ProductCategoryFragment fragment = new ProductCategoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getName() {
        return TAG;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refreshLayout.setColorSchemeResources(R.color.md_red_500, R.color.md_yellow_500, R.color.md_blue_500, R.color.md_green_500);

        topCategories = new ArrayList<>();
        leftAdapter = new MultiTypeAdapter(topCategories);
        // topBinder must exist before setupRecycler, which registers it on both adapters.
        topBinder = new ProductTopCategoryViewBinder(this);
        setupRecycler(leftRecycler, leftAdapter, 1);

        subCategories = new ArrayList<>();
        rightAdapter = new MultiTypeAdapter(subCategories);
        // The 2dp spacing applies to the right grid only.
        rightRecycler.addItemDecoration(new SpacesItemDecoration(AppHelper.dpToPx(2.0F)));
        setupRecycler(rightRecycler, rightAdapter, 3);
        loadCategories();
    }

    private void setupRecycler(RecyclerView recyclerView, MultiTypeAdapter adapter, int gridSize) {
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new StaggeredGridLayoutFixManager(gridSize, StaggeredGridLayoutManager.VERTICAL));
        // Each adapter registers both binders for ProductCategory and the linker chooses per item
        // by level, so level must be set before items are added.
        adapter.register(ProductCategory.class).to(topBinder, new ProductCategoryViewBinder(this)).withClassLinker(new ClassLinker<ProductCategory>() {
            @Override
            @NonNull
            public Class<? extends ItemViewBinder<ProductCategory, ?>> index(int position, @NonNull ProductCategory productCategory) {
                return resolveClass(position, productCategory);
            }

            // Level 0 items use the top category binder, level 1 items the sub category binder
            @NonNull
            public Class<? extends ItemViewBinder<ProductCategory, ?>> resolveClass(int position, @NonNull ProductCategory productCategory) {
                switch (productCategory.getLevel()) {
                    case 0:
                        return ProductTopCategoryViewBinder.class;
                    case 1:
                        return ProductCategoryViewBinder.class;
                }
                return null;
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * A null view means a top-category selection: reselecting the current position is ignored;
     * otherwise the subcategories are shown and the left list is redrawn with the new selection. A
     * non-null view means a tap in the right grid, with position indexing subCategories.
     */
    @Override
    public void onItemClick(View v, int position) {
        if (position < 0) return;
        if (v == null) {
            if (position == topBinder.getSelectedPosition()) return;
            ProductCategory category = topCategories.get(position);
            showSubCategories(category.getSubCategory());
            topBinder.setSelectedPosition(position);
            leftAdapter.notifyDataSetChanged();
            LogUtil.d("Click top " + category.getName());
        } else {
            ProductCategory category = subCategories.get(position);
            LogUtil.d("Click top " + topCategories.get(topBinder.getSelectedPosition()).getName() + " sub " + category.getName());
            // With a non-empty city extra, the category id is passed as the business type with
            // zero coordinates. Without it, the category is returned as a serializable "data"
            // extra with RESULT_OK.
            String cityName = getActivity().getIntent().getStringExtra("string");
            if (!TextUtils.isEmpty(cityName)){
                MallListActivity.start(getContext(),cityName,category.getId(),category.getName(),0,0);
            }else {
                Intent intent = new Intent();
                Bundle b = new Bundle();
                b.putSerializable("data", category);
                intent.putExtras(b);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        }
    }

    private void loadCategories(){
        // The spinner covers this single load, and onFinished then disables pull-to-refresh, so no
        // pull gesture reloads the categories.
        refreshLayout.setRefreshing(true);
        // The category type comes from the "integer" extra and is TYPE_PRIMARY when absent.
        int type = getActivity().getIntent().getIntExtra("integer", ProductCategoryActivity.TYPE_PRIMARY);
        x.http().get(new GetProductCategoryParams(type), new SimpleCallback<BaseResult<ListInfo<ProductCategory>>>() {
            @Override
            public void onSuccess(BaseResult<ListInfo<ProductCategory>> result) {
                // A non-zero code shows the server message and leaves both lists empty.
                if (result.getCode() == 0) {
                    showTopCategories(result.getData().getRows());
                } else {
                    Toast.makeText(getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                refreshLayout.setRefreshing(false);
                refreshLayout.setEnabled(false);
            }
        });
    }

    /**
     * Clears and refills the top list, tagging each entry with level 0, then selects the first
     * entry; a null or empty response leaves the left list cleared and selects nothing.
     */
    private void showTopCategories(List<ProductCategory> list) {
        topCategories.clear();
        if (list != null && list.size() > 0) {
            for (ProductCategory category : list) {
                category.setLevel(0);
            }
            topCategories.addAll(list);
            leftAdapter.notifyDataSetChanged();
            onItemClick(null, 0);
        }
    }

    /**
     * The grid is emptied and redrawn first, so it stays empty when the new list is null or empty.
     * It is filled only when the first entry has no children of its own; for example, a list whose
     * first entry holds three further categories shows nothing. Added entries get level 1, and the
     * grid scrolls back to the top.
     */
    private void showSubCategories(List<ProductCategory> list) {
        subCategories.clear();
        rightAdapter.notifyDataSetChanged();
        if (list != null && list.size() > 0) {
            if (list.get(0).getSubCategory() == null || list.get(0).getSubCategory().size() == 0) {
                for (ProductCategory category : list) {
                    category.setLevel(1);
                }
                subCategories.addAll(list);
                rightAdapter.notifyDataSetChanged();
                rightRecycler.scrollToPosition(0);
            }
        }
    }

}
