/*
 * Renders a goods row with a name, an optional remaining count and a NumberPicker for choosing an
 * amount. Each bind sets the picker's range, sets its value from the item's selected count, then
 * attaches a listener that forwards each change with the row position to OnChangeAmountListener.
 * The selected count on the item is not updated here, so the owner must store the new amount for
 * it to survive a rebind.
 */
package com.alsavia.mall.binder.business.report;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsavia.mall.R;
import com.alsavia.mall.model.business.report.AttributeAmount;
import com.alsavia.mall.widget.NumberPicker;

import me.drakeet.multitype.ItemViewBinder;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AttributeAmountViewBinder extends ItemViewBinder<AttributeAmount, AttributeAmountViewBinder.AttributeAmountViewHolder> {

    private OnChangeAmountListener listener;

    public AttributeAmountViewBinder(OnChangeAmountListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected AttributeAmountViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_goods_attribute_amount, parent, false);
        return new AttributeAmountViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull final AttributeAmountViewHolder holder, @NonNull AttributeAmount item) {
        holder.goodsName.setText(item.getGoodsName());
        // Kind 1 hides the remaining label and count. Every other kind shows them with the
        // remaining count.
        if (item.getKind() == 1) {
            holder.remainLabel.setVisibility(View.GONE);
            holder.remainCount.setVisibility(View.GONE);
        } else {
            holder.remainLabel.setVisibility(View.VISIBLE);
            holder.remainCount.setVisibility(View.VISIBLE);
            // A StringBuffer keeps the int from being read as a resource id by setText.
            holder.remainCount.setText(new StringBuffer().append(item.getRemainCount()));
        }
        // Single items allow only 0 or 1. Other items allow 0 up to the remaining count, for
        // example 0 to 5 when 5 remain.
        if (item.isSingle()) {
            holder.numberPicker.setMinMax(0, 1);
        } else {
            holder.numberPicker.setMinMax(0, item.getRemainCount());
        }
        // Editing is switched on at every bind, so recycled pickers behave the same.
        holder.numberPicker.setEditable(true);
        // The picker starts from the model's selected count before this bind's change listener is
        // attached. The picker holds one listener, so each bind replaces the last one.
        holder.numberPicker.setNumber(item.getSelectCount());
        // Each change reports the holder's position at that moment and the new number. Nothing is
        // reported when the binder's listener is null.
        holder.numberPicker.addOnNumberChangeListener(new NumberPicker.OnNumberChangeListener() {
            @Override
            public void onChanged(int newNum) {
                if (listener != null) listener.onAmountChange(getPosition(holder), newNum);
            }
        });
    }

    /**
     * Receives the adapter position of the row and the amount the picker now shows.
     */
    public interface OnChangeAmountListener {

        void onAmountChange(int position, int newNum);
    }

    static class AttributeAmountViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.goods_name)
        TextView goodsName;
        @ViewInject(R.id.label_remain)
        TextView remainLabel;
        @ViewInject(R.id.remain_count)
        TextView remainCount;
        @ViewInject(R.id.number_picker)
        NumberPicker numberPicker;

        AttributeAmountViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }
    }
}
