/*
 * Shows one expense record as a row of three texts. The row holds the time formatted to the
 * minute, the message as the remark, and the extra value as the deduction. It has no click
 * handling and keeps no state.
 */
package com.alsavia.mall.binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsavia.mall.R;
import com.alsavia.mall.model.OtherExpend;
import com.alsavia.mall.support.AppHelper;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import me.drakeet.multitype.ItemViewBinder;

public class OtherExpendBinder extends ItemViewBinder<OtherExpend, OtherExpendBinder.OtherExpendHolder> {

    @NonNull
    @Override
    protected OtherExpendHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_other_expend, parent, false);
        return new OtherExpendHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull OtherExpendHolder holder, @NonNull OtherExpend otherExpend) {
        // The pattern stops at minutes, so two records in the same minute show the same time.
        // AppHelper does the actual formatting of getTime's value.
        holder.time.setText(AppHelper.formatDateWithPattern("yyyy-MM-dd HH:mm", otherExpend.getTime()));
        holder.remark.setText(otherExpend.getMessage());
        // 扣除数
        holder.deductionNumber.setText(otherExpend.getExtra());
    }


    static class OtherExpendHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.time)
        TextView time;
        @ViewInject(R.id.deduction_number_view)
        TextView deductionNumber;
        @ViewInject(R.id.remark_view)
        TextView remark;

        OtherExpendHolder(View itemView) {
            super(itemView);
            // Injection fills time, deductionNumber and remark from itemView before any bind reads
            // them.
            x.view().inject(this, itemView);
        }
    }
}
