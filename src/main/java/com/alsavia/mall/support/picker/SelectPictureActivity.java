/*
 * Runs a screen where the user builds a list of up to maxCount pictures, shown in a staggered
 * grid, and returns them compressed to the caller. selectedImages holds the chosen pictures
 * followed by an "add" tile that stays at the end while more can be added, and remainingCount
 * tracks how many more are allowed. Adding, replacing and deleting pictures mutate that list and
 * counter together, with additions and replacements coming back through onActivityResult from the
 * Boxing picker. On completion, each picture is compressed and the activity finishes with the
 * processed list, which callers read through getPictures.
 */
package com.alsavia.mall.support.picker;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alsavia.mall.R;
import com.alsavia.mall.binder.ImageSelectViewBinder;
import com.alsavia.mall.model.Image;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.FragmentContainerActivity;
import com.alsavia.mall.support.ImageCompressor;
import com.alsavia.mall.support.StaggeredGridLayoutFixManager;
import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing_impl.ui.BoxingActivity;
import com.zxy.tiny.callback.FileCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_select_picture)
public class SelectPictureActivity extends FragmentContainerActivity implements ImageSelectViewBinder.OnItemClickListener {

    /**
     * Request codes keep the multi-picture "add" result apart from the single-picture "replace"
     * result in onActivityResult.
     */
    private static final int REQUEST_CODE_ADD = 1024;
    private static final int REQUEST_CODE_CHANGE = 2048;


    /**
     * Extra key under which finishWithResult stores the result list and getPictures reads it.
     */
    public static final String GET_PICTURE_KEY = "get_picture";
    private static final String TITLE_KEY = "title";
    private static final String MIN_COUNT_KEY = "min_count";
    private static final String MAX_COUNT_KEY = "max_count";
    private static final String COLUMN_KEY = "column";
    private static final String IMAGES_KEY = "images";
    @ViewInject(R.id.item_list)
    private RecyclerView itemList;
    @ViewInject(R.id.complete)
    private TextView completeButton;
    /**
     * Real pictures come first and the add tile, when present, is always the last element; the
     * insert and remove index math below depends on that order.
     */
    private ArrayList<Image> selectedImages;
    private ArrayList<Image> processedImages;
    /**
     * Equals maxCount minus the number of real pictures; it is kept in step by hand on every add,
     * delete and result.
     */
    private int remainingCount;
    /**
     * These defaults match the fallbacks used when reading extras in onCreate.
     */
    private int minCount = 3;
    private int maxCount = 5;
    private int column = 2;
    private MultiTypeAdapter adapter;
    private String title;
    /**
     * Remembers which picture started a replace, because the picker's result arrives later in
     * onActivityResult.
     */
    private int clickedPosition = 0;

    /**
     * Convenience overloads pass min 0, which disables the minimum-count check, and pass no
     * initial images.
     */
    public static void start(Activity context, String title, int max, int column, int requestCode) {
        start(context, title, 0, max, column, requestCode);
    }

    public static void start(Fragment fragment, String title, int max, int column, int requestCode) {
        start(fragment, title, 0, max, column, requestCode);
    }

    public static void start(Activity context, String title, int min, int max, int column, int requestCode) {
        startWithImages(context, title, min, max, column, null, requestCode);
    }

    public static void start(Fragment fragment, String title, int min, int max, int column, int requestCode) {
        startWithImages(fragment, title, min, max, column, null, requestCode);
    }

    /**
     * images may be null; onCreate then starts with only the add tile.
     */
    public static void startWithImages(Activity context, String title, int min, int max, int column, ArrayList<Image> images, int requestCode) {
        Intent intent = new Intent(context, SelectPictureActivity.class);
        intent.putExtra(TITLE_KEY, title);
        intent.putExtra(MIN_COUNT_KEY, min);
        intent.putExtra(MAX_COUNT_KEY, max);
        intent.putExtra(COLUMN_KEY, column);
        intent.putExtra(IMAGES_KEY, images);
        context.startActivityForResult(AppHelper.attachSignature(intent), requestCode);
    }

    public static void startWithImages(Fragment fragment, String title, int min, int max, int column, ArrayList<Image> images, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), SelectPictureActivity.class);
        intent.putExtra(TITLE_KEY, title);
        intent.putExtra(MIN_COUNT_KEY, min);
        intent.putExtra(MAX_COUNT_KEY, max);
        intent.putExtra(COLUMN_KEY, column);
        intent.putExtra(IMAGES_KEY, images);
        fragment.startActivityForResult(AppHelper.attachSignature(intent), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<Image> existingImages = null;
        // Launch extras and saved state share the same keys, so one read path below serves both a
        // first start and a restore.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            if (intent != null) {
                savedInstanceState = intent.getExtras();
            }
        }
        if (savedInstanceState != null) {
            minCount = savedInstanceState.getInt(MIN_COUNT_KEY, 3);
            maxCount = savedInstanceState.getInt(MAX_COUNT_KEY, 5);
            column = savedInstanceState.getInt(COLUMN_KEY, 2);
            title = savedInstanceState.getString(TITLE_KEY, "");
            existingImages = (ArrayList<Image>) savedInstanceState.getSerializable(IMAGES_KEY);
        }
        setTitle(title);
        setRightAction(true, "", null);
        itemList.setItemAnimator(new DefaultItemAnimator());
        //图片以瀑布流排列
        itemList.setLayoutManager(new StaggeredGridLayoutFixManager(column, StaggeredGridLayoutFixManager.VERTICAL));

        adapter = new MultiTypeAdapter();
        //注册映射关系
        adapter.register(Image.class, new ImageSelectViewBinder(this, column));

        selectedImages = new ArrayList<>();
        if (existingImages != null && existingImages.size() != 0) {
            // Each preset picture has download() called before it goes into the list.
            for (Image i : existingImages) i.download();
            selectedImages.addAll(existingImages);
        }

        // For example, max 5 with 2 preset pictures leaves 3, so the add tile is appended; with 5
        // or more presets no tile is shown.
        remainingCount = maxCount - selectedImages.size();

        if (remainingCount > 0) selectedImages.add(new Image("", true));

        adapter.setItems(selectedImages);
        itemList.setAdapter(adapter);
        enableEventBus();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(MIN_COUNT_KEY, minCount);
        outState.putInt(MAX_COUNT_KEY, maxCount);
        outState.putInt(COLUMN_KEY, column);
        outState.putString(TITLE_KEY, title);
        // Only entries whose isSelected() is true are saved, so the restore in onCreate recomputes
        // remainingCount and the tile from them.
        ArrayList<Image> images = new ArrayList<>();
        for (Image i : selectedImages) {
            if (i.isSelected()) images.add(i);
        }
        outState.putSerializable(IMAGES_KEY, images);
    }

    @Override
    public void onClickSelectPicture(int position) {
        // A single-image picker is used here because the tapped picture is swapped for exactly one
        // new one.
        BoxingConfig singleImgConfig = new BoxingConfig(BoxingConfig.Mode.SINGLE_IMG);
        singleImgConfig.needCamera(android.R.drawable.ic_menu_camera);
        Boxing.of(singleImgConfig)
                .withIntent(this, BoxingActivity.class)
                .start(this, REQUEST_CODE_CHANGE);
        clickedPosition = position;
    }

    @Override
    public void onDeletePicture(int position) {
        //如果总图片减剩余图片大于0,说明删除的是已选中的图片
        if (remainingCount < maxCount) {
            // At zero the tile had been removed; appending it at the end first leaves the deleted
            // picture's index unchanged. For example, max 3 with three pictures, deleting position
            // 1 leaves two pictures plus the tile, with remainingCount 1.
            if (remainingCount == 0) {
                //补回之前被移除的“添加”图片
                selectedImages.add(new Image("", true));
                adapter.notifyDataSetChanged();
            }
            remainingCount++;
            selectedImages.remove(position);
            adapter.notifyDataSetChanged();
        }


    }

    @Override
    public void onAddPicture(int position) {
        BoxingConfig multiImgConfig = new BoxingConfig(BoxingConfig.Mode.MULTI_IMG);
        // The picker is capped at remainingCount, so one batch cannot push the list past maxCount.
        multiImgConfig.needCamera(android.R.drawable.ic_menu_camera).withMaxCount(remainingCount);
        Boxing.of(multiImgConfig)
                .withIntent(this, BoxingActivity.class)
                .start(this, REQUEST_CODE_ADD);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_ADD) {
                List<BaseMedia> medias = Boxing.getResult(data);
                for (BaseMedia m : medias) {
                    // Each new picture is inserted just before the last element, keeping the add
                    // tile at the end.
                    selectedImages.add(selectedImages.size() - 1, new Image(m.getPath(), true));
                    remainingCount--;
                    adapter.notifyDataSetChanged();
                }
                // For example, max 5 with 2 pictures allows 3 more; picking 3 drops remainingCount
                // to 0, and the tile is removed.
                if (remainingCount <= 0) {
                    selectedImages.remove(selectedImages.size() - 1);
                    adapter.notifyDataSetChanged();
                }
            } else if (requestCode == REQUEST_CODE_CHANGE) {
                List<BaseMedia> medias = Boxing.getResult(data);
                // Single-image mode returns one item; it is inserted at clickedPosition, and the
                // old picture, shifted to clickedPosition + 1, is then removed.
                BaseMedia m = medias.get(0);
                selectedImages.add(clickedPosition, new Image(m.getPath(), true));
                adapter.notifyDataSetChanged();
                selectedImages.remove(clickedPosition + 1);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgEvent(Image.DownLoadEvent event) {
        // Only events flagged needCheck update the complete button.
        if (event.needCheck) {
            completeButton.setEnabled(allImagesReady());
        }
    }

    /**
     * Returns false as soon as a selected image still has an empty path; the adapter is refreshed
     * only when all are ready.
     */
    public boolean allImagesReady() {
        for (Image i : selectedImages) {
            if (i.isSelected() && TextUtils.isEmpty(i.getPath())) {
                return false;
            }
        }
        adapter.notifyDataSetChanged();
        return true;
    }

    @Event(R.id.complete)
    private void onClickEvent(View v) {

        if (v.getId() == R.id.complete) {
            // With a minimum set, index minCount - 1 must exist and hold a selected image. Because
            // real pictures come before the tile, with min 3 a list of two pictures plus the tile
            // fails.
            if (minCount != 0 && (selectedImages.size() < minCount || !selectedImages.get(minCount - 1).isSelected())) {
                //如果设置了最少有几张图片，且实际选中的图片数低于要求
                Toast.makeText(this, String.format(getString(R.string.format_select_pic_to_little), String.valueOf(minCount)), Toast.LENGTH_SHORT).show();
                return;
            }
            // A trailing unselected entry is dropped before compressing, so only pictures reach
            // the compressor.
            if (selectedImages.size() > 0 && !selectedImages.get(selectedImages.size() - 1).isSelected()) {
                selectedImages.remove(selectedImages.size() - 1);
                adapter.notifyDataSetChanged();
            }
            processedImages = new ArrayList<>();
            // With nothing left, the activity finishes at once with an empty result list.
            if (selectedImages.isEmpty()) {
                finishWithResult();
                return;
            }
            // Entries are added to processedImages in the order the compression callbacks run.
            for (final Image i : selectedImages) {
                showProgress(getString(R.string.text_processing), false);
                LogUtil.d("compressFile before path=" + i.getPath() + " size=" + new File(i.getPath()).length());
                ImageCompressor.compress(i.getPath(), new FileCallback() {
                    @Override
                    public void callback(boolean isSuccess, String outfile, Throwable t) {
                        if (isSuccess) {
                            LogUtil.d("compressFile after path=" + outfile + " size=" + new File(outfile).length());
                            processedImages.add(new Image(outfile, true));
                        } else {
                            LogUtil.e("compressFile failed path=" + i.getPath(), t);
                            processedImages.add(i);
                        }
                        // The result is only delivered once every compression has finished,
                        // that is, when the processed count equals the list size. A failed one
                        // keeps its original picture.
                        if (processedImages.size() == selectedImages.size()) {
                            dismissProgress();
                            finishWithResult();
                        }

                    }
                });
            }

        }

    }

    /**
     * Returns processedImages as a serializable extra with RESULT_OK and closes the screen.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable(GET_PICTURE_KEY, processedImages);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Returns null unless the result is RESULT_OK and carries data.
     */
    public static ArrayList<Image> getPictures(int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null)
            return (ArrayList<Image>) data.getSerializableExtra(GET_PICTURE_KEY);
        return null;
    }

    @Override
    public void onBackPressed() {
        // Uses the same minimum rule as the complete button. When it holds, the user chooses
        // between running the complete flow and leaving without a result; otherwise back simply
        // exits.
        if (minCount == 0 || (selectedImages.size() >= minCount && selectedImages.get(minCount - 1).isSelected())) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.toast_save_select_picture)
                    .setPositiveButton(R.string.text_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onClickEvent(completeButton);
                        }
                    })
                    .setNegativeButton(R.string.text_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The superclass method is called directly, since calling this class's
                            // onBackPressed would only show the dialog again.
                            SelectPictureActivity.super.onBackPressed();
                        }
                    })
                    .create()
                    .show();
        } else {
            super.onBackPressed();
        }
    }

}
