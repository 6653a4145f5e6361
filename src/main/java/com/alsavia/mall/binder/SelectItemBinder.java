/*
 * Renders selectable option rows whose look follows the item's isSelected flag. onBindViewHolder
 * casts the item and delegates to bindItem. bindItem sets the text colour, the background and the
 * check image together, then mirrors the flag into the CheckedTextView's checked state. Row taps
 * report the adapter position to the listener that was copied into the holder on the latest bind.
 */
package com.alsavia.mall.binder;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import com.alsavia.mall.R;
import com.alsavia.mall.model.SelectItem;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import me.drakeet.multitype.ItemViewBinder;

public class SelectItemBinder extends ItemViewBinder {
    private ItemClickListener listener;

    public SelectItemBinder(ItemClickListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull Object model) {
        bindItem((SelectItemHolder) viewHolder, (SelectItem) model);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        return createViewHolder(inflater, container);
    }

    @NonNull
    protected SelectItemHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        View root = inflater.inflate(R.layout.item_select_item, container, false);
        return new SelectItemHolder(root);
    }

    protected void bindItem(@NonNull SelectItemHolder holder, @NonNull SelectItem model) {
        // Each branch sets all three visuals: a selected item gets red text, the selected
        // background and a visible check image. An unselected one gets black text, the white
        // button drawable and a hidden image. A recycled holder therefore never keeps the previous
        // item's state.
        if (model.isSelected()) {
            holder.checkedText.setTextColor(ContextCompat.getColor(x.app(), R.color.font_color_red));
            holder.itemView.setBackgroundColor(ContextCompat.getColor(x.app(), R.color.bg_industry_selected));
            holder.selectImage.setVisibility(View.VISIBLE);
        } else {
            holder.checkedText.setTextColor(ContextCompat.getColor(x.app(), R.color.font_color_black));
            // The unselected state uses a drawable resource, not a colour, so the selected
            // branch's solid colour is fully replaced.
            holder.itemView.setBackgroundResource(R.drawable.bg_button_white);
            holder.selectImage.setVisibility(View.GONE);
        }

        // The checked state is kept in step with isSelected so that any state-dependent drawables
        // of the CheckedTextView match the colours set above.
        holder.checkedText.setChecked(model.isSelected());
        holder.checkedText.setText(model.getContent());
        // Assigned on every bind so a recycled holder reports to this binder's listener.
        holder.listener = listener;
    }

    static class SelectItemHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.text)
        CheckedTextView checkedText;

        @ViewInject(R.id.select)
        ImageView selectImage;

        ItemClickListener listener;

        SelectItemHolder(View root) {
            super(root);

            x.view().inject(this, root);

            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time; it can be NO_POSITION if the item was
                    // removed before the click arrived.
                    if (listener != null)
                        listener.onItemClick(v, getAdapterPosition());
                }
            });
        }
    }
}
