/*
 * Fills the merchant block of an experience-shop page with the address, notice and introduction
 * once the sticky DetailEvent arrives, and offers a call button. The block is made visible only
 * after those texts are set. The call button opens DialPromptDialog with the merchant's phone
 * number, read from the shopInfo stored by the event, so it needs that event to have been handled
 * first.
 */
package com.alsavia.mall.ui.main.mall;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.alsavia.mall.R;
import com.alsavia.mall.model.response.RspShopInfo;
import com.alsavia.mall.support.BaseFragment;
import com.alsavia.mall.widget.DialPromptDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_experience_shop_mer)
public class ShopExperienceMerFragment extends BaseFragment {
    private static final String TAG = "ShopExperienceMerFragment";

    @ViewInject(R.id.mer_detail)
    View merDetailView;

    @ViewInject(R.id.address)
    TextView addressView;

    @ViewInject(R.id.notice)
    TextView noticeView;

    @ViewInject(R.id.explain)
    TextView explainView;

    private RspShopInfo shopInfo;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasEventBus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMsgEvent(ShopDetailActivity.DetailEvent event) {
        LogUtil.d("ShopExperienceMerFragment GET EVENT");
        // The event's shopInfo is read without a null check, so the event must carry one.
        shopInfo = event.shopInfo;
        addressView.setText(shopInfo.getDetailAddress());
        noticeView.setText(shopInfo.getShopNotice());
        explainView.setText(shopInfo.getIntro());
        // Revealed only after all three texts have been filled.
        merDetailView.setVisibility(View.VISIBLE);
    }

    @Event(value = {R.id.call}, type = View.OnClickListener.class)
    private void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.call:
                // Uses the phone number of the most recently received shop.
                new DialPromptDialog(getContext(), shopInfo.getMerchantTel()).show();
                break;
        }
    }

    @Override
    public String getName() {
        return TAG;
    }

}
