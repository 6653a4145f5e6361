package com.alsavia.mall.support.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import com.alsavia.mall.AppRule;
import com.alsavia.mall.R;
import com.alsavia.mall.model.Image;
import com.alsavia.mall.support.ImageCompressor;
import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing_impl.ui.BoxingActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The picture picker: SelectPictureActivity over Boxing's picker, the camera's FileProvider, compression (26.2, 26.3). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickerTest {
  @Rule public final AppRule appRule = new AppRule();

  /** The device's MediaStore images, as a test makes them: a table behind authority "media". */
  public static class Media extends ContentProvider {
    /**
     * Filled by onCreate and written to directly by image(), since this provider's insert() stores
     * nothing.
     */
    SQLiteDatabase db;

    @Override public boolean onCreate() {
      // A null path gives an in-memory database, so each provider built starts with an empty
      // images table.
      db = SQLiteDatabase.create(null);
      // The column names are the standard MediaStore image columns, so queries for those columns
      // find matching names here.
      db.execSQL("create table images (_id integer primary key, _data text, bucket_id text,"
          + " bucket_display_name text, mime_type text, date_modified integer)");
      return true;
    }

    /**
     * The uri is ignored, so any uri under this authority reads the same images table; projection,
     * selection, arguments and sort order pass straight through with no grouping.
     */
    @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
      SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
      builder.setTables("images");
      return builder.query(db, projection, selection, args, null, null, order);
    }

    @Override public String getType(Uri uri) { return null; }
    /**
     * Inserting through a ContentResolver adds nothing and returns null; rows come only from
     * image().
     */
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String s, String[] a) { return 0; }
    @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
  }

  /** A PNG of this size in the app's files, listed in a new MediaStore with the others made. */
  public static File image(Media media, String name, int width, int height) throws Exception {
    // The file name comes from the name, so two calls with the same name overwrite one file.
    File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name + ".png");
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    // The red channel is 40 times the name's length, so "a", "bb" and "ccc" get red values of 40,
    // 80 and 120 and differ in colour.
    bitmap.eraseColor(Color.rgb(40 * name.length(), 120, 200));
    try (OutputStream out = new FileOutputStream(file)) {
      // PNG is lossless, so the quality value of 100 makes no difference to the output.
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    ContentValues row = new ContentValues();
    row.put("_data", file.getAbsolutePath());
    // Every row gets the same bucket id and name, so all the pictures fall in one album.
    row.put("bucket_id", "1");
    row.put("bucket_display_name", "Camera");
    row.put("mime_type", "image/png");
    row.put("date_modified", file.lastModified());
    media.db.insert("images", null, row);
    return file;
  }

  public static Media mediaStore() {
    // Grants READ_MEDIA_IMAGES to the application under Robolectric before the provider exists and
    // before any picker reads images.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES");
    // "media" is MediaStore's authority, so MediaStore content uris resolve to this provider.
    return Robolectric.buildContentProvider(Media.class).create("media").get();
  }

  /** The picker Boxing was asked for, open, with its grid loaded (camera cell first). */
  public static RecyclerView openPicker(Activity from, int cells) {
    // This takes the next recorded start-for-result intent. Call it once, after the click that
    // opens the picker; a second call would get a later intent or null.
    Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
    assertEquals(BoxingActivity.class.getName(), intent.getComponent().getClassName());
    BoxingActivity picker = Robolectric.buildActivity(BoxingActivity.class, intent).setup().get();
    RecyclerView grid = find(picker.findViewById(android.R.id.content), RecyclerView.class);
    // The expected count includes the camera cell: three images give 4 cells and one image gives
    // 2.
    AppRule.await(() -> grid.getAdapter().getItemCount() == cells);
    // A RecyclerView has no child views until it is measured and laid out, so without this
    // getChildAt would return nothing.
    grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
    grid.layout(0, 0, 480, 800);
    return grid;
  }

  /** Hands the picker's result back to the screen that asked for it. */
  public static void returnResult(Activity from, RecyclerView grid) {
    // The grid's context is the picker activity that openPicker built.
    Activity picker = (Activity) grid.getContext();
    // The picker must already be finishing, which here means its result code and intent are set.
    assertTrue(picker.isFinishing());
    // The result goes to the requesting screen together with the picker's own intent, the one that
    // screen started.
    shadowOf(from).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
  }

  /**
   * Searches depth-first in pre-order and includes the root. It returns the first view of the
   * type, or null if there is none.
   */
  public static <T> T find(View view, Class<T> type) {
    if (type.isInstance(view)) return type.cast(view);
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        T found = find(((ViewGroup) view).getChildAt(i), type);
        if (found != null) return found;
      }
    }
    return null;
  }

  static SelectPictureActivity selectPicture(int min, int max) {
    Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    SelectPictureActivity.start(host, "图片", min, max, 2, 7);
    // The host only records the start, so the intent it recorded is built into a real
    // SelectPictureActivity.
    Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
    SelectPictureActivity select = Robolectric.buildActivity(SelectPictureActivity.class, intent).setup().get();
    // xUtils' @Event drops a click within 300 ms of the one before (any earlier test's too)
    AppRule.idle(310);
    return select;
  }

  @Test
  public void picksUpToTheMaxCountAndReturnsCompressedPictures() throws Exception {
    Media media = mediaStore();
    // Three 64x48 pictures, so the grid has 4 cells.
    for (String name : new String[] {"a", "bb", "ccc"}) image(media, name, 64, 48);
    SelectPictureActivity select = selectPicture(0, 2);
    select.findViewById(R.id.image).performClick();
    RecyclerView grid = openPicker(select, 4);
    // Cell 0 is the camera, so cells 1 to 3 are the three pictures. The third pick goes past the
    // maximum of 2 and is refused with a toast.
    grid.getChildAt(1).performClick();
    grid.getChildAt(2).performClick();
    grid.getChildAt(3).performClick();
    assertEquals("最多只能选择2张", ShadowToast.getTextOfLatestToast());
    // Confirms with the first Button under the picker's root view.
    find(grid.getRootView(), Button.class).performClick();
    returnResult(select, grid);

    // Waits out the click guard again, because the earlier click was less than 300 ms ago.
    AppRule.idle(310);
    select.findViewById(R.id.complete).performClick();
    AppRule.await(select::isFinishing);
    // The result is read with RESULT_OK from the intent the finished screen set.
    ArrayList<Image> pictures = SelectPictureActivity.getPictures(Activity.RESULT_OK, shadowOf(select).getResultIntent());
    assertEquals(2, pictures.size());
    for (Image picture : pictures) {
      // Each returned path lies under a "/tiny/" directory. At 64 px wide the picture keeps its
      // width.
      assertTrue(picture.getPath().contains("/tiny/"));
      assertEquals(64, BitmapFactory.decodeFile(picture.getPath()).getWidth());
    }
  }

  @Test
  public void cameraPhotoArrivesThroughTheFileProvider() throws Exception {
    Media media = mediaStore();
    File shot = image(media, "shot", 30, 20);
    SelectPictureActivity select = selectPicture(0, 3);
    select.findViewById(R.id.image).performClick();
    RecyclerView grid = openPicker(select, 2);
    Activity picker = (Activity) grid.getContext();
    // Cell 0 is the camera cell, and clicking it starts the capture intent.
    grid.getChildAt(0).performClick();

    Intent camera = shadowOf(picker).getNextStartedActivityForResult().intent;
    assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
    // The camera must write to this output uri, which belongs to the app's own file provider.
    Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    assertEquals("com.alsavia.mall.file.provider", output.getAuthority());
    // the camera app writes the photo through the app's provider
    try (OutputStream out = picker.getContentResolver().openOutputStream(output)) {
      out.write(java.nio.file.Files.readAllBytes(shot.toPath()));
    }
    // The capture result carries no data intent; the photo is found only through the output uri.
    shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, null);
    List<BaseMedia> result = Boxing.getResult(shadowOf(picker).getResultIntent());
    assertEquals(1, result.size());
    assertEquals(30, BitmapFactory.decodeFile(result.get(0).getPath()).getWidth());
  }

  @Test
  public void aLongImageKeepsItsPixelsWhileAnOtherBigOneIsSampledDown() throws Exception {
    Media media = mediaStore();
    // An array lets the callbacks assign the paths, and the await polls until both are set.
    String[] out = new String[2];
    ImageCompressor.compress(image(media, "long", 200, 2400).getPath(), (ok, file, t) -> out[0] = file);
    ImageCompressor.compress(image(media, "big", 2400, 2000).getPath(), (ok, file, t) -> out[1] = file);
    AppRule.await(() -> out[0] != null && out[1] != null);
    // The 200x2400 image keeps its full height of 2400.
    assertEquals(2400, BitmapFactory.decodeFile(out[0]).getHeight());
    // The 2400x2000 image comes back at half its width, 1200.
    assertEquals(1200, BitmapFactory.decodeFile(out[1]).getWidth());
  }
}
