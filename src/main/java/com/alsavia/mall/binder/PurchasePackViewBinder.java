package com.alsavia.mall.binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsavia.mall.R;
import com.alsavia.mall.model.business.PurchasePack;
import com.alsavia.mall.widget.NumberPicker;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import me.drakeet.multitype.ItemViewBinder;

/**
 * One pack of a purchase: name, amount left to receive, and a picker for the amount to confirm now
 * (0 up to what is left). The picked amount is written back into the pack's count.
 */
public class PurchasePackViewBinder extends ItemViewBinder<PurchasePack, PurchasePackViewBinder.PurchasePackViewHolder> {

    @NonNull
    @Override
    protected PurchasePackViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_purchase_pack, parent, false);
        return new PurchasePackViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull PurchasePackViewHolder holder, @NonNull final PurchasePack item) {
        holder.name.setText(item.getName());
        holder.remainCount.setText(new StringBuffer().append(item.getLeft()));
        // setMinMax and setNumber do not notify, so a recycled picker's old listener is not called.
        holder.numberPicker.setMinMax(0, item.getLeft());
        holder.numberPicker.setNumber(item.getCount());
        holder.numberPicker.addOnNumberChangeListener(new NumberPicker.OnNumberChangeListener() {
            @Override
            public void onChanged(int number) {
                item.setCount(number);
            }
        });
    }

    static class PurchasePackViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.purchase_name)
        TextView name;
        @ViewInject(R.id.remain_count)
        TextView remainCount;
        @ViewInject(R.id.number_picker)
        NumberPicker numberPicker;

        PurchasePackViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }
    }
}
