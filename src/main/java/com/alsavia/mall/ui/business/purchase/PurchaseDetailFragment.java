/*
 * Shows one purchase history record in detail and lets the user confirm receipt of its packs.
 * onActivityCreated reads the PurchaseHistory from the host activity's "data" extra, and onRefresh
 * fills the header views from it and puts its packs into the list. Pressing confirm shows a dialog
 * listing each pack's name and count. Its positive button calls onClick, which posts all listed
 * packs as JSON and closes the activity when the server answers with code 0.
 */
package com.alsavia.mall.ui.business.purchase;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alsavia.mall.R;
import com.alsavia.mall.binder.PurchasePackViewBinder;
import com.alsavia.mall.model.business.PurchaseHistory;
import com.alsavia.mall.model.business.PurchasePack;
import com.alsavia.mall.model.requset.PurchaseConfirmParams;
import com.alsavia.mall.model.response.BaseResult;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.BaseListFragment;
import com.alsavia.mall.support.FragmentContainerActivity;
import com.alsavia.mall.support.http.ResultCallback;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_purchase_detail)
public class PurchaseDetailFragment extends BaseListFragment implements DialogInterface.OnClickListener {
    private static final String TAG = "HistoryDetailFragment";
    /**
     * Set in onActivityCreated from the intent. onRefresh and onClick use it without a null check,
     * so the host intent must carry a PurchaseHistory under "data".
     */
    private PurchaseHistory history;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        recyclerView.setNestedScrollingEnabled(false);
        // Pull-to-refresh is off because the content comes from the intent record, not from a
        // server reload.
        disableRefresh();
        // This is the default title; onRefresh switches it to the multi-product text when the
        // record has more than one pack.
        titleView.setText(R.string.text_single_product);

        history = (PurchaseHistory) getActivity().getIntent().getSerializableExtra("data");
    }

    @Override
    protected MultiTypeAdapter createAdapter() {
        MultiTypeAdapter adapter = new MultiTypeAdapter(items);
        adapter.register(PurchasePack.class, new PurchasePackViewBinder());
        return adapter;
    }

    @Override
    public void onRefresh() {
        purchaseName.setText(history.getTitle());
        x.image().bind(purchaseImage, AppHelper.toAbsoluteUrl(history.getImage()), AppHelper.roundedImageOptions(8));
        productPrice.setText(String.format(x.app().getString(R.string.format_price), AppHelper.halve(history.getPurchasePrice())));
        productTotalPrice.setText(String.format(x.app().getString(R.string.format_price), AppHelper.halve(history.getTotal())));
        purchaseCount.setText(String.format(x.app().getString(R.string.format_sign_x), String.valueOf(history.getCount())));
        List<PurchasePack> packs = history.getPacks();
        // When packs is null, the list and title keep their previous state. Otherwise the list is
        // replaced, not appended to, so repeated refreshes do not duplicate packs; 3 packs give
        // the multi-product title and 1 gives the single-product title.
        if (packs != null) {
            titleView.setText(getString(packs.size() > 1 ? R.string.text_multi_product : R.string.text_single_product));
            items.clear();
            items.addAll(history.getPacks());
        }
        // Called on both paths, so the loading state ends even when the record has no packs.
        finishLoading();
    }


    @Event({R.id.confirm})
    private void onConfirmClick(View view) {
        // Builds one dialog line per PurchasePack in items, each from its name and current count
        // through format_purchase_item; other item types are skipped.
        List<String> selected = new ArrayList<>();
        for (Object item : items) {
            if (item instanceof PurchasePack) {
                selected.add(String.format(getString(R.string.format_purchase_item), ((PurchasePack)item).getName(), ((PurchasePack)item).getCount()));
            }
        }
        // Cancel only closes the dialog; the confirm button routes to this fragment's onClick.
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.title_purchase_part_confirm)
                .setMessage(TextUtils.join("\n", selected))
                .setNegativeButton(R.string.text_cancel, null)
                .setPositiveButton(R.string.text_purchase_part_confirm, this)
                .show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Every pack in the list is submitted with the count it has now. Unlike the one-tap
        // confirm in PurchaseHistoryFragment, counts are not first set to the remaining amount.
        List<PurchasePack> params = new ArrayList<>();
        for (Object item : items) {
            if (item instanceof PurchasePack) {
                params.add((PurchasePack)item);
            }
        }
        String json = JSON.toJSONString(params);
        LogUtil.d(json);
        ((FragmentContainerActivity) getActivity()).showProgress(getString(R.string.text_submitting), false);
        // The second argument is 1 here, while PurchaseHistoryFragment's full confirm sends 0 with
        // a GET.
        x.http().post(new PurchaseConfirmParams(history.getHistoryID(), 1, json), new ResultCallback<BaseResult>() {
            @Override
            public void onRealSuccess(BaseResult result) {
                // Code 0 counts as success: the user is told and the host activity closes. Any
                // other code shows the server's message and keeps the screen open for another try.
                if (result.getCode() == 0) {
                    Toast.makeText(getContext(), R.string.text_receive_success, Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                } else {
                    Toast.makeText(getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // onFinished runs whether the request succeeded or not, so the submitting progress
                // shown before the request is dismissed on either outcome.
                dismissProgress();
            }
        });
    }

    /**
     * Nothing needs restoring, because the record is read again from the intent in
     * onActivityCreated.
     */
    @Override
    protected void restoreState(@NonNull Bundle savedInstanceState) {

    }

    @Override
    public String getName() {
        return TAG;
    }

    @ViewInject(R.id.title)
    TextView titleView;
    @ViewInject(R.id.purchase_image)
    ImageView purchaseImage;
    @ViewInject(R.id.purchase_name)
    TextView purchaseName;
    @ViewInject(R.id.product_price)
    TextView productPrice;
    @ViewInject(R.id.product_total_price)
    TextView productTotalPrice;
    @ViewInject(R.id.purchase_count)
    TextView purchaseCount;

}
