/*
 * Renders ProductStock items in a multitype RecyclerView list, with the property text, the stock
 * count and an action button whose visibility follows the item's editable flag. On each bind, the
 * binder copies its context and click listener into the holder, because the static holder cannot
 * reach the binder's fields. Row clicks send the row view and action-button clicks send null, each
 * with the item's adapter position. Horizontal flings on the row show or hide the action button
 * until the next bind resets it.
 */
package com.alsavia.mall.binder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alsavia.mall.R;
import com.alsavia.mall.model.ProductStock;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class ProductStockBinder extends me.drakeet.multitype.ItemViewBinder {

    private Context context;
    private ItemClickListener clickListener;

    /**
     * The listener may be null; both click paths in the holder check it before calling.
     */
    public ProductStockBinder(Context context, ItemClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    protected ProductStockViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
                                       @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_product_stock, parent, false);
        return new ProductStockViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        bindStock((ProductStockViewHolder) holder, (ProductStock) item);
    }

    /**
     * Runs on every bind, including for recycled holders, so it resets per-item state; setting
     * visibility from isInEditable here overrides any earlier swipe on the reused row.
     */
    protected void bindStock(@NonNull ProductStockViewHolder holder,
                             @NonNull ProductStock productStock) {
        holder.clickListener = clickListener;
        holder.context = context;
        holder.propertyView.setText(productStock.getProperty());
        holder.stockView.setText(String.valueOf(productStock.getStock()));
        holder.actionButton.setVisibility(productStock.isInEditable() ? View.VISIBLE : View.GONE);
    }

    static class ProductStockViewHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.product_property)
        TextView propertyView;

        @ViewInject(R.id.product_stock)
        TextView stockView;

        @ViewInject(R.id.product_action)
        ImageButton actionButton;

        /**
         * Assigned by bindStock, so both fields stay null between construction and the first bind.
         */
        public Context context;
        public ItemClickListener clickListener;
        private GestureDetector gestureDetector;

        ProductStockViewHolder(final View root) {
            super(root);
            // Injection fills the @ViewInject fields and wires onDeleteEvent by id within root, so
            // it must run before anything reads those views.
            org.xutils.x.view().inject(this, root);

            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onItemClick(view, getAdapterPosition());
                    }
                }
            });

            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    // The press and release points feed the direction check, and returning true
                    // marks the fling as handled.
                    detectSwipeDirection(e1.getX(), e1.getY(), e2.getX(), e2.getY());
                    return true;
                }
            });

            root.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // The detector's result tells the view whether the touch was consumed; when it
                    // is false, the view's normal handling, including the click listener above,
                    // still runs.
                    return gestureDetector.onTouchEvent(event);
                }
            });
        }

        /**
         * Passing null instead of the view lets the listener tell an action-button press from a
         * row click.
         */
        @Event(R.id.product_action)
        private void onDeleteEvent(View view) {
            if (clickListener != null) {
                clickListener.onItemClick(null, getAdapterPosition());
            }
        }

        /**
         * Compares the fling's start and end points against a 100-pixel threshold, checking
         * horizontal before vertical, so a diagonal move past the threshold on both axes counts as
         * horizontal. Example: x1 = 400 and x2 = 250 give x1 - x2 = 150 > 100, a left swipe, which
         * shows the action button; a right swipe hides it, and vertical or short moves leave it
         * alone. The returned label names the direction.
         */
        private String detectSwipeDirection(float x1, float y1, float x2, float y2) {
            String msg = "没有滑动";

            float minDistance = 100f;

            if (x2 - x1 > minDistance) {
                msg = "向右滑动";
                actionButton.setVisibility(View.GONE);
            } else if (x1 - x2 > minDistance) {
                msg = "向左滑动";
                actionButton.setVisibility(View.VISIBLE);
            } else if (y2 - y1 > minDistance) {
                msg = "向下滑动";
            } else if (y1 - y2 > minDistance) {
                msg = "向上滑动";
            }

            return msg;
        }

    }

}
