/*
 * Renders a selectable serial-number row with a checkbox icon. At bind time the icon follows the
 * item's checked flag. A tap shows the opposite icon and calls OnItemCheckedListener with the
 * position and the new state. The click handler decides from the item's flag, which this binder
 * never changes, so the owner must update that flag in onChecked for the next tap to toggle back.
 */
package com.alsavia.mall.binder.business.report;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavia.mall.R;
import com.alsavia.mall.model.business.report.GoodsSerials;

import me.drakeet.multitype.ItemViewBinder;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class GoodsSerialsViewBinder extends ItemViewBinder<GoodsSerials, GoodsSerialsViewBinder.GoodsSerialsViewHolder> {

    private OnItemCheckedListener listener;

    public GoodsSerialsViewBinder(OnItemCheckedListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected GoodsSerialsViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_goods_serials, parent, false);
        return new GoodsSerialsViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull final GoodsSerialsViewHolder holder, @NonNull final GoodsSerials goodsSerials) {
        holder.serial.setText(goodsSerials.getGoodSerial());
        holder.listener = listener;
        // The icon is set from the flag on every bind, so a recycled holder drops the previous
        // row's checkbox.
        if (goodsSerials.isChecked()) {
            holder.checkedIcon.setImageResource(R.drawable.ic_checkbox_pressed_red);
        } else {
            holder.checkedIcon.setImageResource(R.drawable.ic_unchecked);
        }
        // A new listener on each bind captures this item and holder. The binder's listener is
        // called directly, so the binder must be built with a non-null one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (goodsSerials.isChecked()) {
                    holder.checkedIcon.setImageResource(R.drawable.ic_unchecked);
                    listener.onChecked(getPosition(holder), false);
                } else {
                    holder.checkedIcon.setImageResource(R.drawable.ic_checkbox_pressed_red);
                    listener.onChecked(getPosition(holder), true);
                }
            }
        });
    }

    /**
     * Receives the tapped row's position and the state the icon now shows: true for checked, false
     * for unchecked.
     */
    public interface OnItemCheckedListener {

        void onChecked(int position, boolean checked);
    }

    static class GoodsSerialsViewHolder extends RecyclerView.ViewHolder {
        OnItemCheckedListener listener;
        @ViewInject(R.id.serial)
        TextView serial;
        @ViewInject(R.id.checked)
        ImageView checkedIcon;

        GoodsSerialsViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }
    }
}
