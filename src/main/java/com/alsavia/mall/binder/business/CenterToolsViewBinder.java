/*
 * Binds one tool tile of the center page grid from a CenterTools item. onBindViewHolder either
 * hides the tile's image, name and red dot and drops its listener when the item is not visible, or
 * shows the icon and name, toggles the red dot from isHasNewMsg and assigns the shared
 * ItemClickListener. The holder's click handler hides the dot and reports the tapped view and
 * adapter position to that listener.
 */
package com.alsavia.mall.binder.business;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavia.mall.R;
import com.alsavia.mall.binder.ItemClickListener;
import com.alsavia.mall.model.business.CenterTools;

import me.drakeet.multitype.ItemViewBinder;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CenterToolsViewBinder extends ItemViewBinder<CenterTools, CenterToolsViewBinder.CenterToolsViewHolder> {

    private ItemClickListener listener;

    public CenterToolsViewBinder(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    @NonNull
    protected CenterToolsViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
                                      @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_mer_center_tools, parent, false);
        x.view().inject(this, root);
        return new CenterToolsViewHolder(root);
    }


    @Override
    protected void onBindViewHolder(@NonNull CenterToolsViewHolder holder,
                     @NonNull CenterTools item) {
        // INVISIBLE keeps the tile's space in the grid while hiding its content; clearing the
        // listener makes taps on a hidden tile do nothing.
        if (!item.isVisible()){
            holder.toolImage.setVisibility(View.INVISIBLE);
            holder.toolNameText.setVisibility(View.INVISIBLE);
            holder.redDot.setVisibility(View.INVISIBLE);
            holder.listener = null;
        }else {
            holder.toolImage.setVisibility(View.VISIBLE);
            holder.toolNameText.setVisibility(View.VISIBLE);
            holder.toolImage.setImageResource(item.getImgResId());
            holder.toolNameText.setText(item.getToolName());
            // The dot uses GONE when there is no new message but INVISIBLE when the whole tile is
            // hidden or after a tap.
            if (item.isHasNewMsg()) {
                holder.redDot.setVisibility(View.VISIBLE);
            } else {
                holder.redDot.setVisibility(View.GONE);
            }
            // Reassigned on every visible bind so a holder that was bound as hidden before regains
            // the listener.
            holder.listener = listener;

        }
    }


    static class CenterToolsViewHolder extends RecyclerView.ViewHolder {
        // 图片
        @ViewInject(R.id.tool_img_item)
        ImageView toolImage;

        // 工具名称
        @ViewInject(R.id.tool_tv_item)
        TextView toolNameText;

        // 红点
        @ViewInject(R.id.view_red_dot)
        View redDot;

        ItemClickListener listener;

        CenterToolsViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }

        @Event({R.id.tool_item})
        private void onClickEvent(View view) {
            // A null listener means the tile was last bound as not visible, or the binder was
            // built with null.
            if (listener == null) return;
            switch (view.getId()) {
                case R.id.tool_item:
                    // The dot is hidden only in the view; the item's new-message flag is
                    // unchanged, so a rebind shows it again if still set.
                    redDot.setVisibility(View.INVISIBLE);
                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) if the holder is no
                    // longer bound to an adapter position, and that value is passed on as is.
                    listener.onItemClick(view, getAdapterPosition());
                    break;
            }
        }
    }
}
