/*
 * Shows a shop's merchant tab: address, introduction, a call button and a vertical list of shop
 * images that opens the image browser when tapped. The list and its adapter are built in
 * onActivityCreated, and each sticky DetailEvent fills the texts and replaces the images. The
 * fragment is the ItemClickListener given to ImageBinder, so onItemClick receives positions in
 * items.
 */
package com.alsavia.mall.ui.main.mall;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alsavia.mall.R;
import com.alsavia.mall.binder.ImageBinder;
import com.alsavia.mall.binder.ItemClickListener;
import com.alsavia.mall.model.Image;
import com.alsavia.mall.model.response.RspShopInfo;
import com.alsavia.mall.support.BaseFragment;
import com.alsavia.mall.ui.main.ImageBrowserActivity;
import com.alsavia.mall.widget.DialPromptDialog;

import java.util.ArrayList;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_shop_mer)
public class ShopMerFragment extends BaseFragment implements ItemClickListener {
    private static final String TAG = "ShopMerFragment";

    @ViewInject(R.id.mer_detail)
    View merDetailView;

    @ViewInject(R.id.address)
    TextView addressView;

    @ViewInject(R.id.explain)
    TextView explainView;

    @ViewInject(R.id.item_list)
    RecyclerView itemList;

    private RspShopInfo shopInfo;
    private ArrayList<Object> items;
    private MultiTypeAdapter adapter;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasEventBus();

        itemList.setItemAnimator(new DefaultItemAnimator());
        itemList.setLayoutManager(new LinearLayoutManager(getContext()));
        itemList.setNestedScrollingEnabled(false);
        items = new ArrayList<>();
        adapter = new MultiTypeAdapter(items);
        adapter.register(Image.class, new ImageBinder(this));
        itemList.setAdapter(adapter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMsgEvent(ShopDetailActivity.DetailEvent event) {
        LogUtil.d("ShopMerFragment GET EVENT");
        // The event's shopInfo and its image list are used without null checks, so both must be
        // present.
        shopInfo = event.shopInfo;
        addressView.setText(shopInfo.getDetailAddress());
        explainView.setText(shopInfo.getIntro());
        merDetailView.setVisibility(View.VISIBLE);

        // Images are replaced, so every delivered event shows the shop's image list
        // once.
        items.clear();
        // items becomes the shop's image list in the same order, which onItemClick relies on.
        items.addAll(shopInfo.getImageList());
        adapter.notifyDataSetChanged();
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
    public void onItemClick(View v, int position) {
        // Taps outside the current list are ignored.
        if (position < 0 || position >= items.size()) return;
        ArrayList<String> urls = new ArrayList<>();
        // The URL list is rebuilt from the image list on each tap; position matches its index, so
        // tapping the third image opens the browser at urls[2].
        for (Image image : shopInfo.getImageList()) {
            urls.add(image.getUrl());
        }
        ImageBrowserActivity.start(getContext(), null, urls, position);
    }

    @Override
    public String getName() {
        return TAG;
    }

}
