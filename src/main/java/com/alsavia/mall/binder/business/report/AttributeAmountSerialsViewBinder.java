/*
 * Renders an expandable group header with a goods name, a count and an arrow icon. The expanded
 * state lives on the item. A tap flips it, swaps the arrow and tells OnExpandListener the row's
 * position, so the owner can add or remove the rows beneath. Binding restores the arrow from the
 * stored state, so recycled holders match their item.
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
import com.alsavia.mall.model.business.report.AttributeAmountSerials;

import me.drakeet.multitype.ItemViewBinder;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AttributeAmountSerialsViewBinder extends ItemViewBinder<AttributeAmountSerials, AttributeAmountSerialsViewBinder.AttributeAmountSerialsViewHolder> {

    private OnExpandListener listener;

    public AttributeAmountSerialsViewBinder(OnExpandListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected AttributeAmountSerialsViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_goods_attribute_amount_serial, parent, false);
        return new AttributeAmountSerialsViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull final AttributeAmountSerialsViewHolder holder, @NonNull final AttributeAmountSerials item) {
        holder.goodsName.setText(item.getGoodsName());
        // Wrapping the count in a StringBuffer makes setText take a CharSequence; with a bare int,
        // TextView would treat it as a string resource id.
        holder.count.setText(new StringBuffer().append(item.getCount()));
        // A new click listener on each bind captures this bind's item and holder. With a null
        // listener a tap changes neither the state nor the icon.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) return;
                if (item.isExpand()) {
                    item.setExpand(false);
                    holder.dropIcon.setImageResource(R.drawable.ic_down);
                    // getPosition(holder) gives the holder's adapter position when the tap
                    // happens, not when the row was bound.
                    listener.onCollapse(getPosition(holder));
                } else {
                    item.setExpand(true);
                    holder.dropIcon.setImageResource(R.drawable.ic_up);
                    listener.onExpand(getPosition(holder));
                }
            }
        });
        // The arrow follows the stored flag: expanded shows the up icon, collapsed the down icon.
        if (item.isExpand()) {
            holder.dropIcon.setImageResource(R.drawable.ic_up);
        } else {
            holder.dropIcon.setImageResource(R.drawable.ic_down);
        }
    }

    /**
     * onExpand fires after the item's flag is set to true, and onCollapse after it is set to
     * false. Both receive the tapped header's position.
     */
    public interface OnExpandListener {

        void onExpand(int position);

        void onCollapse(int position);
    }

    static class AttributeAmountSerialsViewHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.goods_name)
        TextView goodsName;
        @ViewInject(R.id.remain_count)
        TextView count;
        @ViewInject(R.id.drop)
        ImageView dropIcon;

        AttributeAmountSerialsViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }
    }
}
