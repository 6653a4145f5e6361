/*
 * Builds an editable list of certificate photo slots for the medicine review, then uploads the
 * chosen photos as one request. onRefresh fetches the saved photos and populateItems lays out the
 * list as a header followed by its photo slot, six times over. The user picks a slot, which starts
 * the Boxing picker. onActivityResult compresses the chosen picture and swaps it into the
 * remembered slot. The submit handler maps slot indices back to request fields. After every list
 * change, isAllPhotosFilled re-checks the first two slots to enable or disable the submit button.
 */
package com.alsavia.mall.ui.business.verify;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.alsavia.mall.R;
import com.alsavia.mall.binder.CategoryBinder;
import com.alsavia.mall.binder.ImageSelectViewBinder;
import com.alsavia.mall.model.Category;
import com.alsavia.mall.model.Image;
import com.alsavia.mall.model.ImageAD;
import com.alsavia.mall.model.requset.MedPhotoParams;
import com.alsavia.mall.model.requset.xParams;
import com.alsavia.mall.model.response.BaseResult;
import com.alsavia.mall.model.response.MedPhoto;
import com.alsavia.mall.support.BaseListFragment;
import com.alsavia.mall.support.FragmentContainerActivity;
import com.alsavia.mall.support.ImageCompressor;
import com.alsavia.mall.support.http.ResultCallback;
import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing_impl.ui.BoxingActivity;
import com.zxy.tiny.callback.FileCallback;

import java.io.File;
import java.util.ArrayList;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@SuppressWarnings("rawtypes")
@ContentView(R.layout.fragment_verify_photo)
public class VerifyMedPhotoFragment extends BaseListFragment
        implements ImageSelectViewBinder.OnItemClickListener {

    private static final String TAG = "VerifyMedPhotoFragment";

    /**
     * Request code for the picker; onActivityResult ignores results that carry any other code.
     */
    private static final int REQUEST_PICTURE = 0;

    /**
     * Number of leading items checked by isAllPhotosFilled; it stays 0 until onActivityCreated
     * sets it, and the loop then never runs.
     */
    private int requiredCount;
    /**
     * Slot index saved when the picker is launched and read back when the compressed file arrives,
     * so only one pick can be pending at a time.
     */
    private int pendingPosition;
    /**
     * Read from the "boolean" argument; when false, slots get no click listener and the submit
     * button can never become enabled.
     */
    private boolean editable;

    @ViewInject(R.id.verify_submit)
    Button submitButton;

    /**
     * Stores the editable flag under the "boolean" key, which createAdapter reads back with a
     * default of true.
     */
    public static VerifyMedPhotoFragment newInstance(boolean editable) {
        Bundle args = new Bundle();
        args.putBoolean("boolean", editable);
        VerifyMedPhotoFragment fragment = new VerifyMedPhotoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().setTitle(R.string.title_verify_medicine_photo);
        disableRefresh();
        setHasEventBus();
        // Four items cover indices 0 to 3: the GSP header, its photo, the licence header and its
        // photo. These are the two slots marked as required.
        requiredCount = 4;
        submitButton.setText(getString(editable ? R.string.text_apply_submit
                : R.string.text_apply_not_enable));
    }

    @Override
    protected MultiTypeAdapter createAdapter() {
        // The flag is read here because the adapter needs it to decide whether the image binder
        // gets a listener.
        editable = getArguments().getBoolean("boolean", true);
        MultiTypeAdapter adapter = new MultiTypeAdapter(items);
        adapter.register(Category.class, new CategoryBinder(R.layout.item_purchase_category));
        // Passing null leaves the image cells without a click callback, so read-only mode cannot
        // open the picker.
        adapter.register(Image.class, new ImageSelectViewBinder(editable ? this : null));
        return adapter;
    }

    /**
     * 某个位置上的图片需要重新上传
     */
    @Override
    public void onClickSelectPicture(int position) {
        // Single-image mode with a camera entry; the result comes back in onActivityResult under
        // REQUEST_PICTURE.
        BoxingConfig config = new BoxingConfig(BoxingConfig.Mode.SINGLE_IMG);
        config.needCamera(android.R.drawable.ic_menu_camera);
        Boxing.of(config).withIntent(getContext(),BoxingActivity.class).start(this, REQUEST_PICTURE);
        // Set after start() because the result only arrives later, in a separate callback.
        pendingPosition = position;
    }

    /**
     * 某个位置上的图片被删除了
     */
    @Override
    public void onDeletePicture(int position) {
        // 用空占位图替换该位置的图片
        items.add(position, new Image("", true));
        // The placeholder inserted at position pushes the old image to position + 1, and that item
        // is removed. For example, deleting slot 3 inserts at 3, shifts the old photo to 4, and
        // removes index 4.
        items.remove(position + 1);
        submitButton.setEnabled(isAllPhotosFilled());
        finishLoading();
    }

    /**
     * Works like onClickSelectPicture: the slot is replaced once a picture comes back.
     */
    @Override
    public void onAddPicture(int position) {
        BoxingConfig config = new BoxingConfig(BoxingConfig.Mode.SINGLE_IMG);
        config.needCamera(android.R.drawable.ic_menu_camera);
        Boxing.of(config).withIntent(getContext(),BoxingActivity.class).start(this, REQUEST_PICTURE);
        pendingPosition = position;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_PICTURE) {
            ArrayList<BaseMedia> medias =Boxing.getResult(data);
            // A null result means nothing was picked, and the list stays as it was.
            if(medias==null){
                return;
            }
            // Only the first picked media is used. On success the compressed output file replaces
            // the pending slot; on failure the callback leaves the list unchanged.
            ImageCompressor.compress(medias.get(0).getPath(),new FileCallback() {
                @Override
                public void callback(boolean result, String outfile,Throwable t) {
                    if(result){
                        LogUtil.d("compressFile after size="+new File(outfile).length());
                        // Same insert-then-remove swap as onDeletePicture, so the list size never
                        // changes.
                        items.add(pendingPosition, new Image(outfile, true));
                        items.remove(pendingPosition + 1);
                        submitButton.setEnabled(isAllPhotosFilled());
                        adapter.notifyDataSetChanged();
                    }
                }
            });
            // This check runs right after compression is requested; the callback re-checks once
            // the new file is in place.
            submitButton.setEnabled(isAllPhotosFilled());
            finishLoading();
        }
    }

    @Override
    public void onRefresh() {
        xParams params = new xParams("https://api.mall.example/Merchant/ajax_GetMedPicInfo");
        x.http().get(params, new ResultCallback<BaseResult<MedPhoto>>() {
            @Override
            public void onRealSuccess(BaseResult<MedPhoto> result) {
                // A non-zero result code falls back to an empty MedPhoto, so all six slots are
                // still laid out.
                MedPhoto data = new MedPhoto();
                if (result.getCode() == 0) {
                    data = result.getData();
                }
                populateItems(data);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Runs on success and on failure alike, so loading always ends and the button
                // state matches the current list.
                finishLoading();
                submitButton.setEnabled(isAllPhotosFilled());
            }
        });
    }

    /**
     * Order matters: headers sit at even indices and photos at odd indices 1 to 11. The submit
     * switch and the four-item required check both rely on this layout.
     */
    private void populateItems(MedPhoto data) {
        items.clear();

        items.add(new Category(
                "<font size=\"2\" color=\"red\">★</font>GSP证书" +
                        "<font size=\"2\" color=\"grey\">(必填)</font>"));
        items.add(new ImageAD(data.getGSPL(), false));

        items.add(new Category(
                "<font size=\"2\" color=\"red\">★</font>药品经营许可证" +
                        "<font size=\"2\" color=\"grey\">(必填)</font>"));
        items.add(new ImageAD(data.getPTL(), false));

        items.add(new Category("医疗器械备案凭证" +
                "<font size=\"2\" color=\"grey\">(可选)</font>"));
        items.add(new ImageAD(data.getBLMD(), false));

        items.add(new Category("食品流通许可证" +
                "<font size=\"2\" color=\"grey\">(可选)</font>"));
        items.add(new ImageAD(data.getFDL(), false));

        items.add(new Category("医疗机构营业许可证" +
                "<font size=\"2\" color=\"grey\">(诊所必填)</font>"));
        items.add(new ImageAD(data.getPLMI(), false));

        items.add(new Category("道路运输许可证" +
                "<font size=\"2\" color=\"grey\">(医药公司必填)</font>"));
        items.add(new ImageAD(data.getRTBL(), false));
    }

    /**
     * Shows a blocking progress dialog, collects every slot that has a path and posts them all in
     * one request.
     */
    @Event(R.id.verify_submit)
    private void onClickEvent(View view) {
        ((FragmentContainerActivity) getActivity()).showProgress(getString(R.string.text_submitting), false);
        MedPhotoParams params = new MedPhotoParams();
        for (int i = 0; i < items.size(); ++i) {
            Object item = items.get(i);
            if (item instanceof Image) {
                String path = ((Image) item).getPath();
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                File file = new File(path);
                // Slot indices match the populateItems order: 1 GSP, 3 drug licence, 5 device
                // filing, 7 food licence, 9 medical institution, 11 road transport.
                switch (i) {
                    case 1:
                        params.setGSPL(file);
                        break;
                    case 3:
                        params.setPTL(file);
                        break;
                    case 5:
                        params.setBLMD(file);
                        break;
                    case 7:
                        params.setFDL(file);
                        break;
                    case 9:
                        params.setPLMI(file);
                        break;
                    case 11:
                        params.setRTBL(file);
                        break;
                }
            }
        }

        x.http().post(params, new ResultCallback<BaseResult>() {
            @Override
            public void onRealSuccess(BaseResult result) {
                Toast.makeText(getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                if (result.getCode() == 0) {
                    // The activity's "boolean" intent extra picks how to leave: true finishes the
                    // activity, false pops back one step.
                    boolean isRegToSubmit=getActivity().getIntent().getBooleanExtra("boolean",false);
                    if(isRegToSubmit){
                        getActivity().finish();
                    }else{
                        getActivity().onBackPressed();
                    }
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Dismisses the progress dialog whatever the outcome of the post.
                dismissProgress();
            }
        });
    }

    /**
     * Delivered on the main thread, so the button can be updated directly; only events with
     * needCheck set trigger a re-check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgEvent(Image.DownLoadEvent event) {
        if (event.needCheck) {
            submitButton.setEnabled(isAllPhotosFilled());
        }
    }

    /**
     * 是否所有图片都填充完成
     */
    public boolean isAllPhotosFilled() {
        // Read-only mode always reports unfilled, which keeps submit disabled.
        if (!editable) {
            return false;
        }
        // Only Image items with an empty path fail the check, so header items pass. A list shorter
        // than requiredCount counts as unfilled.
        for (int i = 0; i < requiredCount; ++i) {
            if (i >= items.size()) {
                return false;
            }
            Object item = items.get(i);
            if (item instanceof Image && TextUtils.isEmpty(((Image) item).getPath())) {
                return false;
            }
        }
        // Also ends any loading indicator when the check passes, so this is not a pure query.
        finishLoading();
        return true;
    }

    @Override
    public String getName() {
        return TAG;
    }

    /**
     * Nothing is restored; the list is rebuilt from the server by onRefresh.
     */
    @Override
    protected void restoreState(@NonNull Bundle savedInstanceState) {
    }

    /**
     * Returns 2 as the span count for the base list's layout.
     */
    @Override
    public int getSpanCount() {
        return 2;
    }
}
