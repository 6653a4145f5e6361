/*
 * Displays ConvertGSCI records as rows of formatted time, message and status text. The binder
 * keeps no state and registers no clicks. onCreateViewHolder inflates the row and xUtils injects
 * its three TextViews, then onBindViewHolder writes the item's values into them.
 */
package com.alsavia.mall.binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsavia.mall.R;
import com.alsavia.mall.model.ConvertGSCI;
import com.alsavia.mall.support.AppHelper;

import me.drakeet.multitype.ItemViewBinder;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ConvertGsciBinder extends ItemViewBinder<ConvertGSCI, ConvertGsciBinder.ConvertGsciViewHolder> {

    @NonNull
    @Override
    protected ConvertGsciViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_convert_gsci_view_binder, parent, false);
        return new ConvertGsciViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ConvertGsciViewHolder holder, @NonNull ConvertGSCI item) {
        holder.time.setText(AppHelper.formatDateTime(item.getTime()));
        // Message and extra are joined with a newline, so the extra appears on its own line below
        // the message.
        holder.message.setText(item.getMessage() + "\n" + item.getExtra());
        // The status label comes from the item as ready text, with no formatting here.
        holder.status.setText(item.getStatusText());
    }

    static class ConvertGsciViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.convert_gsci_time)
        TextView time;

        @ViewInject(R.id.convert_gsci_message)
        TextView message;

        @ViewInject(R.id.convert_gsci_status)
        TextView status;


        ConvertGsciViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }
    }
}
