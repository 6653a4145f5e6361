/*
 * Renders city rows for a staggered-grid picker. Each row shows the city text and an extra icon
 * only for the local city. The holder sets a click listener on the root once and forces a
 * full-width span. bindItem copies the binder's listener in on every bind, so taps report the
 * adapter position to the current binder.
 */
package com.alsavia.mall.binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavia.mall.R;
import com.alsavia.mall.model.SimpleCity;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import me.drakeet.multitype.ItemViewBinder;

public class SimpleCityBinder extends ItemViewBinder {
    private ItemClickListener listener;

    public SimpleCityBinder(ItemClickListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull Object model) {
        bindItem((SimpleCityHolder) viewHolder, (SimpleCity) model);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        return createViewHolder(inflater, container);
    }

    @NonNull
    protected SimpleCityHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        View root = inflater.inflate(R.layout.item_simple_city, container, false);
        return new SimpleCityHolder(root);
    }

    protected void bindItem(@NonNull SimpleCityHolder holder, @NonNull SimpleCity model) {
        // Assigned on each bind because holders are reused across items.
        holder.listener = listener;
        // The icon is GONE, not INVISIBLE, for non-local cities, so the name moves into its space.
        holder.localIcon.setVisibility(model.isLocal() ? View.VISIBLE : View.GONE);
        holder.nameView.setText(model.getText());
    }

    static class SimpleCityHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.city_is_local)
        ImageView localIcon;

        @ViewInject(R.id.city_name)
        TextView nameView;

        ItemClickListener listener;

        SimpleCityHolder(View root) {
            super(root);

            x.view().inject(this, root);

            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is resolved at click time, so it stays correct after items
                    // move; it may be NO_POSITION during adapter updates.
                    if (listener != null)
                        listener.onItemClick(v, getAdapterPosition());
                }
            });

            // The inflated layout params are copied into staggered-grid params with full span, so
            // every city row fills the whole width however many spans the grid has.
            StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(root.getLayoutParams());
            lp.setFullSpan(true);
            root.setLayoutParams(lp);
        }
    }
}
