/*
 * Renders MarkerData items in a MultiType list as rows that show the marker name.
 * onCreateViewHolder inflates the row through createViewHolder, and the holder fills its TextView
 * by xUtils annotation injection. onBindViewHolder passes each item to bindMarker, which sets the
 * text and writes the name to the xUtils debug log.
 */
package com.alsavia.mall.binder.map;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsavia.mall.R;
import com.alsavia.mall.model.test.MarkerData;

import me.drakeet.multitype.ItemViewBinder;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MarkerDataBinder extends ItemViewBinder<MarkerData, MarkerDataBinder.MarkerHolder> {

    @Override
    protected void onBindViewHolder(@NonNull MarkerHolder holder, @NonNull MarkerData item) {
        bindMarker(holder, item);
    }

    @Override
    @NonNull
    protected MarkerHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @NonNull
    protected MarkerHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.item_marker_data, parent, false);
        return new MarkerHolder(itemView);
    }

    protected void bindMarker(@NonNull MarkerHolder holder, @NonNull MarkerData data) {
        holder.nameText.setText(data.getName());
        LogUtil.d(data.getName());
    }

    static class MarkerHolder extends RecyclerView.ViewHolder {

        /**
         * Filled by the inject call in the constructor; without that call it stays null and
         * bindMarker would fail on setText.
         */
        @ViewInject(R.id.text)
        TextView nameText;

        MarkerHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }

    }

}
