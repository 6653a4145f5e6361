/*
 * Lets a user rate an order, write a comment, attach up to nine pictures and choose anonymity,
 * then posts it all in one request. The order id comes from the fragment arguments; if it is
 * missing, the fragment posts an OrderEvent asking the host to show the list. Pictures go from the
 * Boxing picker through ImageCompressor into the images list that backs the grid adapter.
 * remainingSlots caps the multi-picker and hides the add button at zero. Tapping an existing
 * picture opens a single picker, and its result replaces the item at pendingPosition. A server
 * code of 0 closes the page.
 */
package com.alsavia.mall.ui.consumer.report;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

import com.alsavia.mall.R;
import com.alsavia.mall.binder.ImageSelectViewBinder;
import com.alsavia.mall.model.Image;
import com.alsavia.mall.model.requset.SubmitCommentParams;
import com.alsavia.mall.model.response.BaseResult;
import com.alsavia.mall.support.BaseFragment;
import com.alsavia.mall.support.FragmentContainerActivity;
import com.alsavia.mall.support.ImageCompressor;
import com.alsavia.mall.support.StaggeredGridLayoutFixManager;
import com.alsavia.mall.support.http.ResultCallback;
import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing_impl.ui.BoxingActivity;
import com.zxy.tiny.callback.FileCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_reply_order)
public class ReplyOrderFragment extends BaseFragment implements ImageSelectViewBinder.OnItemClickListener {

    private static final String TAG = "ReplyOrderFragment";

    /**
     * These request codes let onActivityResult tell a multi-pick result from a single-pick
     * replacement.
     */
    private final static int REQUEST_MULTI_PICK = 1024;
    private final static int REQUEST_SINGLE_PICK = 2048;

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.rating_bar)
    private RatingBar ratingBar;
    @ViewInject(R.id.comment_content)
    private EditText commentInput;
    @ViewInject(R.id.add_picture)
    private View addPictureView;
    @ViewInject(R.id.item_list)
    private RecyclerView itemList;
    @ViewInject(R.id.anonymous)
    private CheckBox anonymousCheck;
    @ViewInject(R.id.submit)
    private Button submitButton;

    private String orderId;

    private ArrayList<Image> images;
    private MultiTypeAdapter adapter;

    /**
     * Written when the single picker opens and read when its result arrives; nothing else changes
     * it in between.
     */
    private int pendingPosition = 0;
    /**
     * Starts at 9, matching the nine image slots filled on submit. Each compressed image lowers it
     * and each delete raises it. For example, picking 4 of 9 leaves 5, and the next multi-pick is
     * limited to 5.
     */
    private int remainingSlots = 9;


    public static ReplyOrderFragment newInstance(String orderId) {
        Bundle bundle = new Bundle();
        // The "string" key must match the one read in onActivityCreated.
        bundle.putString("string", orderId);
        ReplyOrderFragment replyOrderFragment = new ReplyOrderFragment();
        replyOrderFragment.setArguments(bundle);
        return replyOrderFragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            orderId = bundle.getString("string", "");
        }

        // With no order id, the host is asked to show the list; the setup below still runs.
        if (TextUtils.isEmpty(orderId)) {
            EventBus.getDefault().post(new ReportOrderActivity.OrderEvent(ReportOrderActivity.TYPE_DEFAULT, "", -1));
        }

        toolbar.setNavigationIcon(R.drawable.ic_left_arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        itemList.setItemAnimator(new DefaultItemAnimator());
        // Pictures are laid out in a three-column vertical grid.
        itemList.setLayoutManager(new StaggeredGridLayoutFixManager(3, StaggeredGridLayoutManager.VERTICAL));
        images = new ArrayList<>();
        adapter = new MultiTypeAdapter(images);
        adapter.register(Image.class, new ImageSelectViewBinder(this, 3));
        itemList.setAdapter(adapter);
        // A new comment starts at the full five stars.
        ratingBar.setRating(5.0f);
    }

    @Event(method = "onRatingChanged", value = R.id.rating_bar, setter = "setOnRatingBarChangeListener",
            type = RatingBar.OnRatingBarChangeListener.class)
    private void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        LogUtil.d("onRatingChanged rating=" + rating + " fromUser=" + fromUser);
        // Only drags by the user are clamped, so the lowest rating a user can leave is 1. For
        // example, dragging to 0 or 0.5 gives 1, while changes made in code pass through.
        if (rating <= 1f && fromUser) {
            ratingBar.setRating(1f);
        }
    }

    @Event(method = "afterTextChanged", value = R.id.comment_content, setter = "addTextChangedListener", type = TextWatcher.class)
    private void afterTextChanged(Editable s) {
        // Submit is enabled whenever the field is non-empty, so text made only of spaces still
        // enables it.
        if (TextUtils.isEmpty(commentInput.getText().toString())) {
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
        }
    }

    @Event({R.id.add_picture, R.id.submit})
    private void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.add_picture:
                BoxingConfig multiImageConfig = new BoxingConfig(BoxingConfig.Mode.MULTI_IMG);
                // The picker can return at most the number of free slots, which keeps the total
                // within nine.
                multiImageConfig.needCamera(android.R.drawable.ic_menu_camera).withMaxCount(remainingSlots);
                Boxing.of(multiImageConfig).withIntent(getContext(), BoxingActivity.class)
                        .start(this, REQUEST_MULTI_PICK);
                break;

            case R.id.submit:
                submitComment();
                break;
            default:
                break;
        }
    }

    private void submitComment() {
        String content = commentInput.getText().toString();
        // The text is checked again here, so an empty comment never reaches the request even if
        // submit was enabled.
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(getContext(), R.string.hint_input_comment_content, Toast.LENGTH_SHORT).show();
            return;
        }
        SubmitCommentParams params = new SubmitCommentParams(orderId);
        // The rating is doubled before the cast, so half stars are kept: 4.5 stars sends 9, and
        // 5 stars sends 10.
        params.setMerchant((int) (ratingBar.getRating() * 2));
        params.setContent(content);
        // Anonymous is sent as 1 and named as 2.
        params.setAnony((anonymousCheck.isChecked()) ? 1 : 2);
        // A picture's index in the list chooses its upload slot. Index 0 goes to imgs1 and so on
        // up to index 8, and later indexes are ignored. An empty path skips its slot and leaves a
        // gap.
        for (int i = 0; i < images.size(); i++) {
            Object obj = images.get(i);
            if (obj instanceof Image) {
                String path = ((Image) obj).getPath();
                if (!TextUtils.isEmpty(path)) {
                    File file = new File(path);
                    switch (i) {
                        case 0:
                            params.setImgs1(file);
                            break;
                        case 1:
                            params.setImgs2(file);
                            break;
                        case 2:
                            params.setImgs3(file);
                            break;
                        case 3:
                            params.setImgs4(file);
                            break;
                        case 4:
                            params.setImgs5(file);
                            break;
                        case 5:
                            params.setImgs6(file);
                            break;
                        case 6:
                            params.setImgs7(file);
                            break;
                        case 7:
                            params.setImgs8(file);
                            break;
                        case 8:
                            params.setImgs9(file);
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        ((FragmentContainerActivity) getActivity()).showProgress(getString(R.string.text_submitting), false);
        // The cast assumes the host activity is a FragmentContainerActivity, which shows the
        // blocking progress dialog before the post.
        x.http().post(params, new ResultCallback<BaseResult>() {
            @Override
            public void onRealSuccess(BaseResult result) {
                if (result.getCode() == 0) {
                    // Success closes the page through the activity's back handling; failure keeps
                    // the form filled in and shows the server's message.
                    closePage();
                } else {
                    Toast.makeText(getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinished() {
                // Dismissing the progress here rather than in onRealSuccess means it also ends
                // when the request does not succeed.
                super.onFinished();
                dismissProgress();
            }
        });
    }

    private void closePage() {
        getActivity().onBackPressed();
    }


    @Override
    public String getName() {
        return TAG;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_MULTI_PICK) {
                // Each picked file is compressed on its own. Only successful results are appended
                // and use up a slot, so a failed compression leaves its slot free.
                List<BaseMedia> medias = Boxing.getResult(data);
                BaseMedia baseMedia;
                for (int i = 0; i < medias.size(); i++) {
                    baseMedia = medias.get(i);
                    File file = new File(baseMedia.getPath());
                    LogUtil.d("compressFile before size=" + file.length());
                    ImageCompressor.compress(baseMedia.getPath(), new FileCallback() {
                        @Override
                        public void callback(boolean isSuccess, String outfile, Throwable t) {
                            if (isSuccess) {
                                LogUtil.d("compressFile after size=" + (new File(outfile)).length());
                                images.add(images.size(), new Image(outfile, true));
                                remainingSlots--;
                                adapter.notifyDataSetChanged();
                                // At zero free slots the add button is hidden; onDeletePicture
                                // shows it again.
                                if (remainingSlots <= 0) {
                                    addPictureView.setVisibility(View.GONE);
                                }
                            }
                        }
                    });
                }

            } else if (requestCode == REQUEST_SINGLE_PICK) {
                List<BaseMedia> medias = Boxing.getResult(data);
                // The single picker is read for its first result only.
                final BaseMedia baseMedia = medias.get(0);
                File file = new File(baseMedia.getPath());
                LogUtil.d("compressFile before size=" + file.length());
                ImageCompressor.compress(baseMedia.getPath(), new FileCallback() {
                    @Override
                    public void callback(boolean isSuccess, String outfile, Throwable t) {
                        if (isSuccess) {
                            LogUtil.d("compressFile after size=" + (new File(outfile)).length());
                            // replace the picture at the selected position
                            images.add(pendingPosition, new Image(outfile, true));
                            // The insert pushed the old picture from pendingPosition to the next
                            // index, and that is the one removed. For example, with
                            // pendingPosition 2 the new picture lands at 2 and the old one, now at
                            // 3, is dropped, so the count and remainingSlots stay the same.
                            images.remove(pendingPosition + 1);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }
    }


    @Override
    public void onClickSelectPicture(int position) {
        BoxingConfig singleImageConfig = new BoxingConfig(BoxingConfig.Mode.SINGLE_IMG);
        singleImageConfig.needCamera(android.R.drawable.ic_menu_camera);

        Boxing.of(singleImageConfig).withIntent(getContext(), BoxingActivity.class)
                .start(this, REQUEST_SINGLE_PICK);
        // Setting the position after start is still in time, because the picker's result is
        // delivered later through onActivityResult.
        pendingPosition = position;
    }

    @Override
    public void onAddPicture(int position) {

    }

    @Override
    public void onDeletePicture(int position) {
        // The freed slot is counted before the removal, and the add button reappears because the
        // count is now at least 1.
        remainingSlots++;
        if (remainingSlots > 0) {
            addPictureView.setVisibility(View.VISIBLE);
        }
        images.remove(position);
        adapter.notifyDataSetChanged();
    }
}
