/*
 * Shows the two bonus values of a ProductBonus, bonus4b and bonus4c, as text in one row. The
 * binder holds no listener and no state of its own.
 */
package com.alsavia.mall.binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsavia.mall.R;
import com.alsavia.mall.model.ProductBonus;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import me.drakeet.multitype.ItemViewBinder;

public class ProductBonusBinder extends ItemViewBinder<ProductBonus, ProductBonusBinder.ProductBonusHolder> {

    @NonNull
    @Override
    protected ProductBonusHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_bonus_info, parent, false);
        return new ProductBonusHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ProductBonusHolder holder, @NonNull ProductBonus productBonus) {
        // String.valueOf gives the plain default text of each value, with no rounding, grouping or
        // currency formatting.
        holder.bonus4bText.setText(String.valueOf(productBonus.getBonus4b()));
        holder.bonus4cText.setText(String.valueOf(productBonus.getBonus4c()));
    }

    static class ProductBonusHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.bonus4b)
        TextView bonus4bText;
        @ViewInject(R.id.bonus4c)
        TextView bonus4cText;

        ProductBonusHolder(View itemView) {
            super(itemView);
            // Injection finds the bonus4b and bonus4c TextViews, and it must run before bind sets
            // their text.
            x.view().inject(this, itemView);
        }
    }
}
