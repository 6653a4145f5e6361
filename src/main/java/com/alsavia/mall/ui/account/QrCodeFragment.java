/*
 * Shows the user's avatar, nickname, ID and a referral QR code that encodes
 * UserSession.buildRegisterUrl(qrType). The consumer/merchant toggle and UserSession.isInBusiness
 * together choose qrType. That value is shared by the QR image and the long-press share, so both
 * always use the same type. On resume it sets the title and a right action that opens the
 * recommend history page when the host is SettingActivity.
 */
package com.alsavia.mall.ui.account;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavia.mall.R;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.BaseFragment;
import com.alsavia.mall.support.FragmentContainerActivity;
import com.alsavia.mall.support.http.UserSession;
import com.alsavia.mall.widget.WebDialog;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_qrcode)
public class QrCodeFragment extends BaseFragment {
   private static final String TAG = "QRCodeFragment";

   @ViewInject(R.id.account_avatar) ImageView avatarView;
   @ViewInject(R.id.account_nickname) TextView nicknameText;
   @ViewInject(R.id.account_id) TextView idText;
   @ViewInject(R.id.show_qr_code) private ImageView qrCodeView;

   /**
    * Starts at "1", matching the consumer code that updateQrCode(false) picks for a user who is
    * not in business.
    */
   private String qrType = "1";

   public static QrCodeFragment newInstance() {
      Bundle args = new Bundle();
      QrCodeFragment fragment = new QrCodeFragment();
      fragment.setArguments(args);
      return fragment;
   }

   @Override public String getName() {
      return TAG;
   }

   @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      x.image().bind(avatarView, AppHelper.toAbsoluteUrl(UserSession.getAvatar()), AppHelper.circleAvatarOptions());
      nicknameText.setText(UserSession.getNickname());
      idText.setText(String.format(getString(R.string.format_id), String.valueOf(UserSession.getUserId())));
      // Draws the consumer code first, so the screen opens on the consumer option.
      updateQrCode(false);
      getView().findViewById(R.id.qr_scan).setOnLongClickListener(this::onQRCodeLongClick);
   }

   @Override public void onResume() {
      super.onResume();
      getActivity().setTitle(R.string.title_qrcode);
      ((FragmentContainerActivity) getActivity()).setRightAction(
              true,
              getString(R.string.title_recommend_history),
              new View.OnClickListener() {
                 @Override public void onClick(View v) {
                    if (getActivity() instanceof SettingActivity) {
                       ((SettingActivity) getActivity()).showPage(SettingActivity.PAGE_RECOMMEND_HISTORY);
                    }
                 }
              }
      );
   }

   @Event(R.id.qr_code_guide)
   private void onClickEvent(View view) {
      new WebDialog(getContext(), getString(R.string.text_qrcode_need_know), "https://api.shop.example/H5/AboutUs/RecommendRules").show();
   }

   // Bound in onActivityCreated: xUtils' listener proxy answers null to onLongClickUseDefaultHapticFeedback (API 33+).
   private boolean onQRCodeLongClick(View v) {
      // Shares with the qrType last chosen by updateQrCode, so the share matches the code on
      // screen.
      AppHelper.shareInvite(getActivity(), qrType);
      return true;
   }

   @Event(
           value = { R.id.transfer_consumer, R.id.transfer_merchant },
           type = CompoundButton.OnCheckedChangeListener.class,
           setter = "setOnCheckedChangeListener",
           method = "onCheckedChanged")
   private void onCheckedChanged(CompoundButton button, boolean isChecked) {
      // Reacts only to the button becoming checked. The other button in the group being unchecked
      // does not redraw a second time.
      if (isChecked) {
         switch (button.getId()) {
            case R.id.transfer_consumer:
               updateQrCode(false);
               break;

            case R.id.transfer_merchant:
               updateQrCode(true);
               break;
         }
      }
   }

   /**
    * Maps the two flags to a type: consumer gives "1", or "3" if in business; merchant gives "2",
    * or "4" if in business.
    */
   private void updateQrCode(boolean isMerchant) {
      if (isMerchant) {
         qrType = UserSession.isInBusiness() ? "4" : "2";
      } else {
         qrType = UserSession.isInBusiness() ? "3" : "1";
      }
      // Builds a 400 by 400 bitmap with the launcher icon as the centre logo. It is regenerated on
      // every toggle.
      Bitmap qrBitmap = CodeUtils.createImage(
              UserSession.buildRegisterUrl(qrType), 400, 400,
              BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher)
      );
      qrCodeView.setImageBitmap(qrBitmap);
   }
}
