/*
 * Holds and edits the list of ProductStock entries taken from the hosting activity intent, with
 * the mode deciding what can be done. Modes -1 and 2 show a NoData placeholder when the list is
 * empty. Modes 0, 1 and 3 add a trailing Category row that serves as the add-new entry. Clicks
 * open a StockDialog to add or change an entry, a click with a null view removes one, and submit
 * returns the ProductStock entries as the activity result.
 */
package com.alsavia.mall.ui.business.product;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.alsavia.mall.R;
import com.alsavia.mall.binder.CategoryBinder;
import com.alsavia.mall.binder.ItemClickListener;
import com.alsavia.mall.binder.ProductStockBinder;
import com.alsavia.mall.model.Category;
import com.alsavia.mall.model.NoData;
import com.alsavia.mall.model.ProductStock;
import com.alsavia.mall.support.BaseListFragment;
import com.alsavia.mall.widget.StockDialog;

import java.util.ArrayList;

import me.drakeet.multitype.MultiTypeAdapter;

public class ProductStockFragment extends BaseListFragment implements ItemClickListener {
    private static final String TAG = "ProductStockFragment";
    private int mode;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Clearing first keeps entries from being added twice if the fragment runs this setup
        // again.
        items.clear();
        ArrayList<ProductStock> list = (ArrayList<ProductStock>)getActivity().getIntent().getSerializableExtra("data");
        if (list != null) {
            items.addAll(list);
        }
        mode = getActivity().getIntent().getIntExtra("integer", -1);
        switch (mode){
            case -1:
            case 2:
                if (items.isEmpty()) {
                    items.add(new NoData(true));
                }
                break;
            case 0:
            case 1:
            case 3:
                // The empty Category is rendered with the add-entry layout and must stay last,
                // because new entries are inserted just before it.
                items.add(new Category(""));
                break;
        }
    }

    @Override
    protected MultiTypeAdapter createAdapter() {
        final MultiTypeAdapter adapter = new MultiTypeAdapter(items);
        adapter.register(ProductStock.class, new ProductStockBinder(getContext(), this));
        adapter.register(Category.class, new CategoryBinder(R.layout.item_product_stock_add, this));
        return adapter;
    }

    @Override
    protected void restoreState(@NonNull Bundle state) {

    }

    @Override
    public String getName() {
        return TAG;
    }

    @Override
    public void onRefresh() {
        // No network load: the list is held locally, so refreshing only ends the loading state
        // after local changes.
        finishLoading();
    }

    /**
     * Set when a dialog opens and read later in its change callback, to choose between insert and
     * replace.
     */
    private boolean addingNew;

    @Override
    public void onItemClick(View view, final int position) {
        // Mode -1 is read-only, so all clicks are ignored.
        if (mode == -1) {
            return;
        }
        // Guards against a stale position, such as one beyond the end after a removal.
        if (position > items.size() - 1) {
            return;
        }
        Object item = items.get(position);
        // A null view is a delete request; only ProductStock rows are removed, never the add row.
        if (view == null) {
            if (item instanceof ProductStock) {
                items.remove(item);
            }
            onRefresh();
        } else {
            StockDialog dialog = new StockDialog(getContext(), new StockDialog.StockChangeListener() {
                @Override
                public void onChange(ProductStock stock) {
                    if (addingNew) {
                        // Inserts before the trailing add row: with [A, B, add] the new entry goes
                        // to index 2, giving [A, B, new, add].
                        items.add(items.size() - 1, stock);
                    } else {
                        // Replaces the entry at the position captured when the dialog was opened.
                        items.set(position, stock);
                    }
                    adapter.notifyDataSetChanged();
                }
            });
            if (item instanceof ProductStock) {
                // Mode 2 passes true to the dialog; every other mode passes false.
                dialog.show((ProductStock)item, mode == 2 ? true : false);
                addingNew = false;
            } else {
                // A click on any non-ProductStock row, the add row, opens the dialog to create a
                // new entry.
                addingNew = true;
            }
            dialog.show();
        }
    }

    public void setEditable(boolean editable) {
        Category category = null;
        for (Object object : items) {
            if (object instanceof ProductStock) {
                ((ProductStock)object).setInEditable(editable);
            }
            if (object instanceof Category) {
                category = (Category)object;
            }
        }
        // Entering edit mode removes the add row, and leaving it adds a new one back at the end.
        if (editable) {
            items.remove(category);
        } else {
            items.add(new Category(""));
        }
        onRefresh();
    }

    /**
     * Only ProductStock rows are returned, with their editable flags cleared; the placeholder and
     * add rows are dropped.
     */
    public void submit() {
        ArrayList<ProductStock> list = new ArrayList<ProductStock>();
        for (Object object : items) {
            if (object instanceof ProductStock) {
                ProductStock stock = (ProductStock)object;
                stock.setInEditable(false);
                list.add(stock);
            }
        }
        Intent intent = new Intent();
        intent.putExtra("data", list);
        // ProductStockActivity.getResult reads this list from the "data" extra.
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }
}
