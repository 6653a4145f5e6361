/*
 * Shows an empty-state row whose text comes from a NoData item. It inflates either the default
 * no-data layout or one chosen by the caller. Any layout used must contain a TextView with the id
 * no_data_text, or binding fails. Each holder also takes the full span of a staggered grid.
 */
package com.alsavia.mall.binder;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsavia.mall.R;
import com.alsavia.mall.model.NoData;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import me.drakeet.multitype.ItemViewBinder;

public class NoDataBinder extends ItemViewBinder<NoData, NoDataBinder.NoDataHolder> {

    /**
     * The layout is fixed at construction and used for every holder this binder creates.
     */
    @LayoutRes
    private int layoutRes;

    public NoDataBinder() {
        this(R.layout.item_no_data);
    }

    public NoDataBinder(@LayoutRes int layoutRes) {
        this.layoutRes = layoutRes;
    }

    @NonNull
    @Override
    protected NoDataHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(layoutRes, parent, false);
        return new NoDataHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull NoDataHolder holder, @NonNull NoData noData) {
        // Injection leaves the field null when the inflated layout has no no_data_text view. The
        // failure therefore shows up on the first bind, not when the holder is created.
        if (holder.noDataText == null) {
            throw new RuntimeException("ERROR 404: R.id.no_data_text not found .");
        }

        holder.noDataText.setText(noData.getText());
    }


    static class NoDataHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.no_data_text)
        TextView noDataText;

        NoDataHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);

            // Full span makes the empty-state row cover all columns of a staggered grid, instead
            // of sitting in a single column.
            StaggeredGridLayoutManager.LayoutParams params
                    = new StaggeredGridLayoutManager.LayoutParams(itemView.getLayoutParams());
            params.setFullSpan(true);
            itemView.setLayoutParams(params);
        }

    }
}
