/*
 * Binds a NoLoginCenterTop item to a header row inflated from item_no_login_center_top. Nothing
 * from the item is shown. Binding only passes the binder's listener to the holder, whose click
 * handler calls it. The holder also sets its own layout params so the row spans every column when
 * the list uses a StaggeredGridLayoutManager.
 */
package com.alsavia.mall.binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alsavia.mall.R;
import com.alsavia.mall.model.NoLoginCenterTop;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Header of the centre while nobody is logged in. A tap anywhere on it asks for login.
 */
public class NoLoginCenterTopViewBinder extends ItemViewBinder<NoLoginCenterTop, NoLoginCenterTopViewBinder.NoLoginCenterTopViewHolder> {

    public interface CenterTopOnClickListener {
        void onClickLogin();
    }

    private CenterTopOnClickListener listener;

    public NoLoginCenterTopViewBinder(CenterTopOnClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected NoLoginCenterTopViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_no_login_center_top, parent, false);
        return new NoLoginCenterTopViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull NoLoginCenterTopViewHolder holder, @NonNull NoLoginCenterTop item) {
        // Refreshed on each bind so a recycled holder calls this binder's listener.
        holder.listener = listener;
    }

    static class NoLoginCenterTopViewHolder extends RecyclerView.ViewHolder {

        CenterTopOnClickListener listener;

        NoLoginCenterTopViewHolder(View itemView) {
            super(itemView);
            // Set once per holder. The listener read inside is the one from the latest bind, and
            // taps before any bind are ignored.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClickLogin();
                    }
                }
            });
            // Full span so the header covers every column of the centre's grid.
            StaggeredGridLayoutManager.LayoutParams layoutParams =
                    new StaggeredGridLayoutManager.LayoutParams(itemView.getLayoutParams());
            // The copy keeps the width and height from the inflated params while switching to the
            // staggered type, which has the full-span flag. The flag only takes effect under a
            // StaggeredGridLayoutManager.
            layoutParams.setFullSpan(true);
            itemView.setLayoutParams(layoutParams);
        }
    }
}
