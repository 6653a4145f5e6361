/*
 * Loads the merchant's shop details from the server into editable text fields, an avatar and three
 * gallery thumbnails, then lets the user pick and crop a new avatar, browse the gallery and save.
 * onCreate prepares imageUrls and starts the fetch, and showShopInfo fills the views and that
 * list. onClickEvent routes taps to the avatar picker, the image browser or submitShopInfo.
 * onActivityResult records the cropped avatar in avatarPath, which submitShopInfo later reads to
 * decide whether to upload a file. Each request shows a progress dialog that onFinished dismisses
 * whether the call succeeds or fails.
 */
package com.alsavia.mall.ui.business;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.alsavia.mall.R;
import com.alsavia.mall.model.Image;
import com.alsavia.mall.model.requset.ChangeShopInfoParams;
import com.alsavia.mall.model.requset.xParams;
import com.alsavia.mall.model.response.BaseResult;
import com.alsavia.mall.model.response.RspMyShopInfo;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.FragmentContainerActivity;
import com.alsavia.mall.support.http.ResultCallback;
import com.alsavia.mall.ui.main.ImageBrowserActivity;
import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.config.BoxingCropOption;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing_impl.ui.BoxingActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_shop_manager)
public class ShopManagerActivity extends FragmentContainerActivity {

    /**
     * Request codes matched in onActivityResult to tell an avatar crop result apart from a
     * picture-set result.
     */
    private static final int REQUEST_AVATAR = 1024;
    private static final int REQUEST_PICTURES = 2048;

    @ViewInject(R.id.shop_name)
    EditText shopNameInput;
    @ViewInject(R.id.shop_notice)
    EditText shopNoticeInput;
    @ViewInject(R.id.shop_address)
    EditText shopAddressInput;
    @ViewInject(R.id.shop_explain)
    EditText shopExplainInput;

    @ViewInject(R.id.shop_avatar)
    ImageView shopAvatar;
    @ViewInject(R.id.shop_img_1)
    ImageView shopImage1;
    @ViewInject(R.id.shop_img_2)
    ImageView shopImage2;
    @ViewInject(R.id.shop_img_3)
    ImageView shopImage3;

    /**
     * Gallery paths handed to the image browser. They are filled with the server URLs exactly as
     * returned (not made absolute) and are replaced wholesale by a picture-set result.
     */
    private ArrayList<String> imageUrls;
    /**
     * Local path of the cropped avatar. It stays null until the user picks one, and while it is
     * null or empty no avatar file is sent on save.
     */
    private String avatarPath;

    public static void launch(final Context context) {
        final Intent intent = new Intent(context, ShopManagerActivity.class);
        // Start through this helper so the intent passes through AppHelper.attachSignature first.
        context.startActivity(AppHelper.attachSignature(intent));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.title_my_shop));
        // Created before the fetch so showShopInfo has a list to append to.
        imageUrls = new ArrayList<>();
        loadShopInfo();
    }

    private void loadShopInfo() {
        showProgress(getString(R.string.text_updating), false);
        x.http().get(new xParams("https://mall-api.example/Merchant/ajax_GetMoreInfo"),
                new ResultCallback<BaseResult<RspMyShopInfo>>() {
            @Override
            public void onRealSuccess(BaseResult<RspMyShopInfo> result) {
                // A non-zero code means the server refused the request. Its message is shown and
                // the fields stay empty, while onFinished still closes the progress dialog.
                if (result.getCode() != 0) {
                    Toast.makeText(x.app(), result.getMsg(), Toast.LENGTH_SHORT).show();
                    return;
                }

                showShopInfo(result.getData());
            }

            @Override
            public void onFinished() {
                // Runs after both success and error, so the dialog never stays open.
                super.onFinished();
                dismissProgress();
            }
        });
    }

    private void showShopInfo(RspMyShopInfo shopInfo) {
        shopNameInput.setText(shopInfo.getMerchantName());
        shopNoticeInput.setText(shopInfo.getShopNotice());
        shopAddressInput.setText(shopInfo.getDetailAddress());
        shopExplainInput.setText(shopInfo.getIntro());
        // The avatar URL is made absolute and drawn as a circle.
        x.image().bind(shopAvatar,
                AppHelper.toAbsoluteUrl(shopInfo.getAvatar()),
                AppHelper.circleAvatarOptions());
        List<Image> shopImgUrls = shopInfo.getImgList();
        // Only indexes 0 to 2 have a view, but every entry is added to imageUrls. For example,
        // five server images fill three thumbnails while the browser lists all five.
        for (int i = 0; i < shopImgUrls.size(); i++) {
            String imgUrl = shopImgUrls.get(i).getUrl();
            imageUrls.add(imgUrl);
            switch (i) {
                case 0:
                    x.image().bind(shopImage1,
                            AppHelper.toAbsoluteUrl(imgUrl),
                            AppHelper.roundedImageOptions(10));
                    break;
                case 1:
                    x.image().bind(shopImage2,
                            AppHelper.toAbsoluteUrl(imgUrl),
                            AppHelper.roundedImageOptions(10));
                    break;
                case 2:
                    x.image().bind(shopImage3,
                            AppHelper.toAbsoluteUrl(imgUrl),
                            AppHelper.roundedImageOptions(10));
                    break;
            }
        }
    }

    @Event({R.id.rr_shop_avatar, R.id.rr_shop_show, R.id.save})
    private void onClickEvent(final View view) {
        switch (view.getId()) {
            case R.id.rr_shop_avatar:
                // Builds a file URI in the external cache directory named by the current
                // milliseconds, for example <millis>.jpg. Each pick therefore gets a fresh name,
                // and Boxing writes the cropped image there.
                final String parentPath = getExternalCacheDir().getPath();
                final Uri uri = new Uri.Builder().scheme("file").appendPath(parentPath).appendPath(String.format(Locale.US, "%s.jpg", System.currentTimeMillis())).build();
                final BoxingConfig config = new BoxingConfig(BoxingConfig.Mode.SINGLE_IMG);
                config.withCropOption(new BoxingCropOption(uri));
                config.needCamera(android.R.drawable.ic_menu_camera);
                // Single-image mode with a camera option and cropping. The result arrives in
                // onActivityResult under REQUEST_AVATAR.
                Boxing.of(config).withIntent(this, BoxingActivity.class).start(this, REQUEST_AVATAR);
                break;

            case R.id.rr_shop_show:
                // Opens the browser at the first image of whatever imageUrls holds at that moment.
                ImageBrowserActivity.start(this, null, imageUrls, 0);
                break;

            case R.id.save:
                submitShopInfo();
                break;
        }
    }

    private void submitShopInfo() {
        String shopExplain = shopExplainInput.getText().toString();
        // The description needs at least 20 characters, so a 19-character entry only shows a toast
        // and nothing is sent. Only the notice, the description and the avatar file go into the
        // request; name and address edits are not submitted.
        if (TextUtils.isEmpty(shopExplain) || shopExplain.length() < 20) {
            Toast.makeText(this, R.string.toast_input_shop_explain, Toast.LENGTH_SHORT).show();
            return;
        }

        // null tells the request that no new avatar was chosen.
        File avatarFile = TextUtils.isEmpty(avatarPath) ? null : new File(avatarPath);
        final ChangeShopInfoParams params = new ChangeShopInfoParams(
                shopNoticeInput.getText().toString(),
                shopExplainInput.getText().toString(),
                avatarFile
        );
        showProgress(getString(R.string.text_submitting), false);
        x.http().post(params, new ResultCallback<BaseResult>() {
            @Override
            public void onRealSuccess(BaseResult result) {
                // The server message is toasted on every reply, but only code 0 closes the screen.
                Toast.makeText(x.app(), result.getMsg(), Toast.LENGTH_SHORT).show();
                if (result.getCode() != 0) {
                    return;
                }
                finish();
            }

            @Override
            public void onFinished() {
                super.onFinished();
                dismissProgress();
            }
        });
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the current avatar, avatarPath and thumbnails unchanged.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            case REQUEST_AVATAR:
                final List<BaseMedia> medias = Boxing.getResult(data);
                // The picker runs in single-image mode, so the first entry is the cropped image.
                final BaseMedia media = medias.get(0);
                x.image().bind(shopAvatar, media.getPath(),
                        AppHelper.circleAvatarOptions());
                // Kept so the next save uploads this file.
                avatarPath = media.getPath();
                break;
            case REQUEST_PICTURES:
                final ArrayList<Image> images =
                        (ArrayList<Image>) data.getExtras().getSerializable("get_picture");
                x.image().bind(shopImage1,
                        images.get(0).getPath(), AppHelper.roundedImageOptions(10));
                x.image().bind(shopImage2,
                        images.get(1).getPath(), AppHelper.roundedImageOptions(10));
                x.image().bind(shopImage3,
                        images.get(2).getPath(), AppHelper.roundedImageOptions(10));
                imageUrls.clear();
                for (Image image : images) {
                    imageUrls.add(image.getPath());
                }
                break;
        }
    }
}
