/*
 * Renders a static panel of entrance buttons that ignores its item: bindItem sets nothing, and all
 * behaviour sits in the holder's xUtils @Event handler. Each holder creates one QR-code dialog
 * when it is constructed and shows that same dialog from two buttons. Another button opens a web
 * page with navigation enabled, and the two remaining entrance buttons only show a short toast.
 */
package com.alsavia.mall.binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alsavia.mall.R;
import com.alsavia.mall.model.ThirdEntrance;
import com.alsavia.mall.ui.main.WebActivity;
import com.alsavia.mall.widget.QrCodeDialog2;

import org.xutils.view.annotation.Event;
import org.xutils.x;

import me.drakeet.multitype.ItemViewBinder;

public class ThirdEntranceBinder extends ItemViewBinder {

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull Object model) {
        bindItem((ThirdEntranceHolder) viewHolder, (ThirdEntrance) model);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        return createViewHolder(inflater, container);
    }

    @NonNull
    protected ThirdEntranceHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        View root = inflater.inflate(R.layout.item_third_entrance, container, false);
        return new ThirdEntranceHolder(root);
    }

    protected void bindItem(@NonNull ThirdEntranceHolder holder, @NonNull ThirdEntrance model) {
    }

    static class ThirdEntranceHolder extends RecyclerView.ViewHolder {
        /**
         * Created once per holder with the row's context and reused for every show, so a new
         * dialog is not built on each click.
         */
        private final QrCodeDialog2 dialog;

        ThirdEntranceHolder(View root) {
            super(root);

            // The inject call registers onClickEvent on all five listed ids; there are no
            // @ViewInject fields.
            x.view().inject(this, root);

            dialog = new QrCodeDialog2(root.getContext());
        }

        @Event({R.id.third_order, R.id.inst_of_3rd_order,
                R.id.entrance_taobao, R.id.entrance_jd, R.id.entrance_suning})
        private void onClickEvent(View v) {
            // Both third_order and entrance_taobao show the same dialog. inst_of_3rd_order opens
            // the web page with the navigation flag set to true. entrance_jd and entrance_suning
            // only show the same short toast message. Ids not in the @Event list never reach this
            // switch.
            switch (v.getId()) {
                case R.id.third_order:
                    dialog.show();
                    break;
                case R.id.inst_of_3rd_order:
                    WebActivity.startWithNavigation(v.getContext(), "https://mall.example/H5/AboutUs/ApplyHelpOperationNotice", true);
                    break;
                case R.id.entrance_taobao:
                    dialog.show();
                    break;
                case R.id.entrance_jd:
                    Toast.makeText(v.getContext(), "敬请期待!", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.entrance_suning:
                    Toast.makeText(v.getContext(), "敬请期待!", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }
}
