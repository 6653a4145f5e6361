/*
 * Renders CategoryPlus items as full-width rows with an HTML title and a switch that mirrors the
 * item's checked flag. xUtils injection in the holder constructor binds the views and, through the
 * Event annotation, attaches onCheckedChanged as the switch's change listener. That method
 * forwards each change to the listener the binder handed over at bind time, together with the
 * adapter position. The bind step sets the switch state while the holder's listener is null, so
 * only later changes are reported.
 */
package com.alsavia.mall.binder;

import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.alsavia.mall.R;
import com.alsavia.mall.model.CategoryPlus;

import me.drakeet.multitype.ItemViewBinder;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CategoryPlusBinder extends ItemViewBinder<CategoryPlus, CategoryPlusBinder.CategoryPlusViewHolder> {
    /**
     * May be null, in which case switch changes are reported to no one.
     */
    private ItemClickListener clickListener;

    public CategoryPlusBinder(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    protected CategoryPlusViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_category_plus, parent, false);
        return new CategoryPlusViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull CategoryPlusViewHolder holder, @NonNull CategoryPlus item) {
        // Thrown when the layout has no view with id title, since injection then leaves the field
        // null.
        if (holder.title == null) {
            throw new RuntimeException("ERROR 404: R.id.title not found .");
        }
        // FROM_HTML_MODE_LEGACY needs API 24 or later; earlier versions use the one-argument
        // overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.title.setText(Html.fromHtml(item.getText(), Html.FROM_HTML_MODE_LEGACY));
        } else {
            holder.title.setText(Html.fromHtml(item.getText()));
        }
        // This runs before the listener is assigned below. The listener is cleared first, so the
        // programmatic check reports nothing on a new or a rebound holder.
        holder.clickListener = null;
        holder.toggle.setChecked(item.isCheck());
        holder.clickListener = clickListener;
    }

    static class CategoryPlusViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.title)
        TextView title;
        @ViewInject(R.id.the_switch)
        Switch   toggle;

        ItemClickListener clickListener;

        CategoryPlusViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);

            // The inflated view already carries params from the parent; copying them and setting
            // full span makes the row fill every column of a staggered grid.
            StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(itemView.getLayoutParams());
            layoutParams.setFullSpan(true);
            itemView.setLayoutParams(layoutParams);
        }

        /**
         * Registered by x.view().inject in the constructor through setOnCheckedChangeListener. It
         * fires for user toggles and for setChecked calls alike, and it passes the switch as the
         * view together with the position at that moment, which RecyclerView gives as NO_POSITION
         * while an adapter update is pending.
         */
        @Event(type = CompoundButton.OnCheckedChangeListener.class, value = R.id.the_switch, method = "onCheckedChanged", setter = "setOnCheckedChangeListener")
        private void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (clickListener != null) {
                clickListener.onItemClick(buttonView, getAdapterPosition());
            }
        }
    }
}
