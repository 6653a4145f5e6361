/*
 * Shows a grid of Image cells where the user adds, views and removes pictures. Cell height is
 * fixed when a holder is created, from the screen width and the column count. Binding picks the
 * local path first, then the url passed through AppHelper.toAbsoluteUrl, or the add icon for an
 * unselected Image. The holder keeps the bound Image and the binder's listener. Its single xUtils
 * click handler sends image taps to view or add and delete taps to delete, each with the adapter
 * position.
 */
package com.alsavia.mall.binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alsavia.mall.R;
import com.alsavia.mall.model.Image;
import com.alsavia.mall.support.AppHelper;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Square picture cell of a picture grid. An Image with neither path nor url is the "add" cell.
 * With a null listener the grid is read-only: no delete button and no clicks.
 */
public class ImageSelectViewBinder extends ItemViewBinder<Image, ImageSelectViewBinder.ImageSelectHolder> {

    public interface OnItemClickListener {
        void onAddPicture(int position);

        void onClickSelectPicture(int position);

        void onDeletePicture(int position);
    }

    private OnItemClickListener listener;

    private int column;

    public ImageSelectViewBinder(OnItemClickListener listener) {
        this(listener, 2);
    }

    /**
     * column is the span count of the grid; each cell is a square of screen width / column.
     */
    public ImageSelectViewBinder(OnItemClickListener listener, int column) {
        this.listener = listener;
        this.column = column;
    }

    @NonNull
    @Override
    protected ImageSelectHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_image_select, parent, false);
        ViewGroup.LayoutParams params = root.getLayoutParams();
        // Only the height is set; the width comes from the layout. With the default column 2 and a
        // 1080 px wide screen each cell is 540 px tall; column must not be 0.
        params.height = AppHelper.getScreenWidth() / column;
        root.setLayoutParams(params);
        return new ImageSelectHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ImageSelectHolder holder, @NonNull Image image) {
        // Both fields are set on every bind because a recycled holder still carries the previous
        // cell's Image.
        holder.listener = listener;
        holder.item = image;
        // isSelected() alone chooses picture or add cell; path and url are only read for a
        // selected Image.
        if (image.isSelected()) {
            // A non-empty local path wins, so a freshly picked photo shows from disk even if it
            // also has a url.
            if (!TextUtils.isEmpty(image.getPath())) {
                x.image().bind(holder.image, image.getPath());
            } else {
                // Reached when path is null or empty.
                x.image().bind(holder.image, AppHelper.toAbsoluteUrl(image.getUrl()));
            }
            holder.deleteButton.setVisibility(listener != null ? View.VISIBLE : View.GONE);
        } else {
            // Hiding the delete button here matters for recycled holders that last showed a
            // selected picture.
            holder.image.setImageResource(android.R.drawable.ic_input_add);
            holder.deleteButton.setVisibility(View.GONE);
        }
    }

    static class ImageSelectHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.image)
        ImageView image;

        @ViewInject(R.id.delete)
        ImageView deleteButton;

        OnItemClickListener listener;

        Image item;

        ImageSelectHolder(View itemView) {
            super(itemView);
            // Injects both ImageViews and wires onClickEvent to the ids in its @Event annotation;
            // without this call taps reach nothing.
            x.view().inject(this, itemView);
        }

        @Event({R.id.image, R.id.delete})
        private void onClickEvent(View view) {
            if (listener == null) return;
            switch (view.getId()) {
                case R.id.image:
                    // The add case is chosen from the Image last bound; a null item, before any
                    // bind, also counts as add.
                    if (item != null && item.isSelected()) {
                        listener.onClickSelectPicture(getAdapterPosition());
                    } else {
                        listener.onAddPicture(getAdapterPosition());
                    }
                    break;
                case R.id.delete:
                    listener.onDeletePicture(getAdapterPosition());
                    break;
            }
        }
    }
}
