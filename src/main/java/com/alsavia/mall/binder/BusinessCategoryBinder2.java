/*
 * Binds a business category row, showing an icon and a name, and forwards taps on the
 * business_type view to a listener given to the binder. The binder copies its listener into each
 * holder on bind, and the holder's injected click method calls that listener with the row's
 * adapter position.
 */
package com.alsavia.mall.binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavia.mall.R;
import com.alsavia.mall.model.BusinessCategory;
import com.alsavia.mall.support.AppHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 商家类型项
 * <p>
 * 支持点击事件回调
 */

public class BusinessCategoryBinder2 extends me.drakeet.multitype.ItemViewBinder {
    /**
     * Listener copied into each holder at bind time. It may be null, and then taps are ignored.
     */
    ItemClickListener itemClickListener;

    public BusinessCategoryBinder2(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        bindCategory((BusinessCategoryHolder) holder, (BusinessCategory) item);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    @NonNull
    protected BusinessCategoryHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // 创建
        final View itemView = inflater.inflate(R.layout.item_business_category, parent, false);
        // 返回
        return new BusinessCategoryHolder(itemView);
    }

    protected void bindCategory(@NonNull BusinessCategoryHolder holder, @NonNull BusinessCategory item) {
        // 绑定
        String pictureUrl = item.getPictureUrl();
        // A null or empty picture URL falls back to the item's local resource id. Otherwise Glide
        // loads the absolute URL, center-cropped, and shows the generic category icon until the
        // image arrives.
        if (TextUtils.isEmpty(pictureUrl)) {
            holder.typeIcon.setImageResource(item.getPictureResId());
        } else {
            Glide.with(holder.itemView.getContext())
                    .load(AppHelper.toAbsoluteUrl(pictureUrl))
                    .apply(RequestOptions.centerCropTransform().placeholder(R.drawable.ic_business_type_other))
                    .into(holder.typeIcon);
        }
        holder.typeName.setText(item.getName());
        // Assigned on every bind because holders are recycled across rows.
        holder.itemClickListener = itemClickListener;
    }

    static class BusinessCategoryHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.type_icon)
        ImageView typeIcon;
        @ViewInject(R.id.type_name)
        TextView typeName;

        ItemClickListener itemClickListener;

        BusinessCategoryHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }

        /**
         * Wired by the xUtils injection in the constructor. getAdapterPosition can be NO_POSITION
         * if the adapter has changed and layout has not yet caught up.
         */
        @Event(R.id.business_type)
        private void onClickEvent(View view) {
            if (itemClickListener == null) {
                return;
            }
            if (view.getId() == R.id.business_type) {
                itemClickListener.onItemClick(itemView, getAdapterPosition());
            }
        }
    }
}
