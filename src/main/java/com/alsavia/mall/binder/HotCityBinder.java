/*
 * Lists HotCity items as plain text cells showing each city's name. The binder copies its listener
 * to every holder on bind. The click handler, set once in the holder constructor, reads that field
 * at tap time and forwards the tapped view and its adapter position.
 */
package com.alsavia.mall.binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsavia.mall.R;
import com.alsavia.mall.model.HotCity;

import me.drakeet.multitype.ItemViewBinder;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HotCityBinder extends ItemViewBinder<HotCity, HotCityBinder.HotCityViewHolder> {
    private ItemClickListener clickListener;

    public HotCityBinder(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    protected HotCityViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_hot_city, parent, false);
        return new HotCityViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull HotCityViewHolder holder, @NonNull HotCity item) {
        // Refreshed on each bind so a recycled holder reports to this binder's listener.
        holder.clickListener = clickListener;
        holder.cityName.setText(item.getText());
    }

    static class HotCityViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.city_name)
        TextView cityName;

        ItemClickListener clickListener;

        HotCityViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null listener turns taps into no-ops. The position comes from RecyclerView
                    // at click time and is NO_POSITION while an adapter change is pending.
                    if (clickListener != null) {
                        clickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }
}
