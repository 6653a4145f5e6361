/*
 * Binds a history entry to a row showing its type, count and detail, plus a date marker. The
 * item's showDot flag decides whether the row shows the dot, spacer and date or hides them. All
 * views are set on every bind, so a recycled holder keeps nothing from the previous entry.
 */
package com.alsavia.mall.binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsavia.mall.R;
import com.alsavia.mall.model.TreeHistory;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class TreeHistoryBinder extends me.drakeet.multitype.ItemViewBinder {

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        bindHistory((TreeHistoryHolder) holder, (TreeHistory) item);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    @NonNull
    protected TreeHistoryHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        final View itemView = inflater.inflate(R.layout.item_tree_history, parent, false);
        return new TreeHistoryHolder(itemView);
    }

    protected void bindHistory(@NonNull TreeHistoryHolder holder, @NonNull TreeHistory item) {
        holder.typeText.setText(item.getTreeType());
        holder.fakeCountText.setText(item.getFakeCount());
        holder.detailText.setText(item.getDetail());
        // Rows with the flag show the dot, spacer and date. Rows without it hide the dot with
        // INVISIBLE, which keeps its space, collapse the spacer with GONE, and clear the date
        // text.
        if (item.isShowDot()) {
            holder.dotView.setVisibility(View.VISIBLE);
            holder.spaceView.setVisibility(View.VISIBLE);
            holder.dateText.setText(item.getDate());
        } else {
            holder.dotView.setVisibility(View.INVISIBLE);
            holder.spaceView.setVisibility(View.GONE);
            holder.dateText.setText("");
        }
    }

    /**
     * Every view is bound by id through the xUtils injection in the constructor.
     */
    static class TreeHistoryHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.tree_type)
        TextView typeText;
        @ViewInject(R.id.fake_count)
        TextView fakeCountText;
        @ViewInject(R.id.tree_detail)
        TextView detailText;
        @ViewInject(R.id.space)
        View spaceView;
        @ViewInject(R.id.dot)
        View dotView;
        @ViewInject(R.id.tree_date)
        TextView dateText;

        TreeHistoryHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }
    }
}
