/*
 * Renders the profile header of the center page as a full-width staggered-grid item: avatar,
 * nickname, withdrawable fruit, total fruit, flower count, a wallet entry and a switch link whose
 * text and visibility depend on the session. Unlike the other binders, the click handler sits on
 * the binder itself. onCreateViewHolder injects the binder with each inflated root, so xUtils
 * wires taps on that root's ids to onClickEvent. That method forwards them to the single
 * CenterTopOnClickListener or, for the wallet text, opens a web page directly.
 */
package com.alsavia.mall.binder.business;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavia.mall.R;
import com.alsavia.mall.model.business.CenterTop;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.http.UserSession;
import com.alsavia.mall.ui.main.WebActivity;

import me.drakeet.multitype.ItemViewBinder;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CenterTopViewBinder extends ItemViewBinder<CenterTop, CenterTopViewBinder.CenterTopViewHolder> {
    public interface CenterTopOnClickListener {
        void onClickUserAvatar();

        void onClickUserCenter();

        void onClickWithdrawFruit();

        void onClickAccFruit();

        void onClickFlower();
    }

    /**
     * Read by onClickEvent at tap time, not copied into holders; if it is null, every tap,
     * including the wallet one, does nothing.
     */
    private CenterTopOnClickListener listener;

    public CenterTopViewBinder(CenterTopOnClickListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    @NonNull
    protected CenterTopViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_mer_center_top, parent, false);
        // Injecting the binder, not the holder, registers the binder's @Event method on this
        // root's views; the holder constructor then does its own injection for the @ViewInject
        // fields.
        x.view().inject(this, root);
        return new CenterTopViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull CenterTopViewHolder holder, @NonNull CenterTop item) {
        // The avatar path is turned into an absolute URL before loading, using the shared avatar
        // request options.
        AppHelper.loadImage(holder.avatarImage, AppHelper.toAbsoluteUrl(item.getAvatarUrl()), AppHelper.avatarRequestOptions());
        holder.nicknameText.setText(item.getNickname());
        holder.canWithdrawFruitText.setText(AppHelper.formatMoney(item.getWithdrawFruit()));
        String totalFruit = item.getTotalFruit();
        // A total of "-1" is shown as 0; any other string goes to formatMoney unchanged, so "-1"
        // is formatted as "0" while "12.5" is formatted as given.
        if ("-1".equals(totalFruit)) totalFruit = "0";
        holder.totalFruitText.setText(AppHelper.formatMoney(totalFruit));
        String flower = item.getFlower();
        // Same "-1" to "0" mapping as the total fruit, applied to the flower count.
        if ("-1".equals(flower)) flower = "0";
        holder.happyFlowerText.setText(AppHelper.formatMoney(flower));

        // In business mode the switch link and arrow always show with the switch-to-user-center
        // text, and the wallet entry shows only when the online-pay value is exactly 100.
        if (UserSession.isInBusiness()) {
            holder.changeToUserCenterText.setText(x.app().getString(R.string.text_change_to_user_center));
            if (UserSession.getOnlinePay() == 100){
                holder.walletText.setVisibility(View.VISIBLE);
            }else{
                holder.walletText.setVisibility(View.GONE);
            }
            holder.changeToUserCenterText.setVisibility(View.VISIBLE);
            holder.circleArrowImage.setVisibility(View.VISIBLE);
        } else {
            // Outside business mode the link text is chosen by the merchant application status:
            // 100 uses the switch-to-merchant-center text, and other statuses index into the
            // apply_merchant_status string array.
            String[] applyStatus = x.app().getResources()
                    .getStringArray(R.array.apply_merchant_status);
            int status = UserSession.getApplyMerchantStatus();
            if (status == 100) {
                holder.changeToUserCenterText.setVisibility(View.VISIBLE);
                holder.circleArrowImage.setVisibility(View.VISIBLE);
                holder.changeToUserCenterText.setText(x.app().getString(R.string.text_change_to_mer_center));
            } else if (status >= 0 &&
                    status <= applyStatus.length - 1) {
                holder.changeToUserCenterText.setVisibility(View.VISIBLE);
                holder.circleArrowImage.setVisibility(View.VISIBLE);
                holder.changeToUserCenterText.setText(applyStatus[status]);
            } else {
                holder.changeToUserCenterText.setVisibility(View.GONE);
                holder.circleArrowImage.setVisibility(View.GONE);
            }
            // The wallet entry never shows outside business mode.
            holder.walletText.setVisibility(View.GONE);
        }
    }

    /**
     * Holds only the injected views; it has no listener because clicks are handled by the binder.
     */
    static class CenterTopViewHolder extends RecyclerView.ViewHolder {
        // 头像
        @ViewInject(R.id.avatar)
        ImageView avatarImage;

        // 昵称
        @ViewInject(R.id.user_nickname)
        TextView nicknameText;

        // 切换到用户中心
        @ViewInject(R.id.change_to_user_center)
        TextView changeToUserCenterText;
        @ViewInject(R.id.circle_right_arrow)
        ImageView circleArrowImage;

        // 可提现果实
        @ViewInject(R.id.can_withdraw_fruit)
        TextView canWithdrawFruitText;

        // 累计果实
        @ViewInject(R.id.total_fruit)
        TextView totalFruitText;

        // 快乐花
        @ViewInject(R.id.happy_flower)
        TextView happyFlowerText;

        @ViewInject(R.id.wallet)
        TextView walletText;

        CenterTopViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            // Full span makes the header take the whole list width under a
            // StaggeredGridLayoutManager.
            StaggeredGridLayoutManager.LayoutParams layoutParams =
                    new StaggeredGridLayoutManager.LayoutParams(itemView.getLayoutParams());
            layoutParams.setFullSpan(true);
            itemView.setLayoutParams(layoutParams);
        }
    }

    @Event({R.id.layout_withdraw_fruit, R.id.layout_acc_fruit,R.id.layout_flower,
            R.id.avatar, R.id.user_nickname, R.id.change_to_user_center, R.id.circle_right_arrow,R.id.wallet})
    private void onClickEvent(View view) {
        if (listener == null) return;
        // The avatar and nickname share one callback, as do the switch text and its arrow.
        switch (view.getId()) {
            case R.id.layout_withdraw_fruit:
                listener.onClickWithdrawFruit();
                break;
            case R.id.layout_acc_fruit:
                listener.onClickAccFruit();
                break;
            case R.id.layout_flower:
                listener.onClickFlower();
                break;
            case R.id.avatar:
            case R.id.user_nickname:
                listener.onClickUserAvatar();
                break;
            case R.id.change_to_user_center:
            case R.id.circle_right_arrow:
                listener.onClickUserCenter();
                break;
            case R.id.wallet:
                // The wallet page is opened here rather than through the listener, with the
                // current user id appended as the shop id query parameter.
                WebActivity.startWithNavigation(view.getContext(),
                        "https://shop.example/yjfApi/Wallet?shopID=" + UserSession.getUserId(),
                        true);
                break;

        }
    }
}
