/*
 * Displays a ProductDesc's text in a single TextView row, with no click handling or state.
 */
package com.alsavia.mall.binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsavia.mall.R;
import com.alsavia.mall.model.ProductDesc;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import me.drakeet.multitype.ItemViewBinder;

public class ProductDescBinder extends ItemViewBinder<ProductDesc, ProductDescBinder.ProductDescHolder> {

    @NonNull
    @Override
    protected ProductDescHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_product_desc, parent, false);
        return new ProductDescHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ProductDescHolder holder, @NonNull ProductDesc productDesc) {
        // The text is set as given; a null text makes the TextView show nothing.
        holder.desc.setText(productDesc.getText());
    }

    static class ProductDescHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.product_desc)
        TextView desc;

        ProductDescHolder(View itemView) {
            super(itemView);
            // Injection finds product_desc in the inflated row before bind writes to it.
            x.view().inject(this, itemView);
        }
    }
}
