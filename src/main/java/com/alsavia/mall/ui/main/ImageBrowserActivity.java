/*
 * Shows a list of image URLs as swipeable pages, starting at a chosen index, with a
 * "current/total" counter. The static start method packs the title, start index and list into the
 * launching intent, and onCreate reads them back under the same keys. onCreate checks the list and
 * index before any view is injected, then sets up the toolbar, the pager adapter and the page
 * listener. The counter is refreshed from the scroll callback.
 */
package com.alsavia.mall.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.alsavia.mall.R;
import com.alsavia.mall.binder.ImagePagerAdapter;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.FragmentContainerActivity;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_image_browser)
public class ImageBrowserActivity extends FragmentContainerActivity implements ViewPager.OnPageChangeListener {
    @ViewInject(R.id.toolbar)
    Toolbar toolbar2;
    @ViewInject(R.id.viewPager)
    ViewPager viewPager;
    @ViewInject(R.id.count)
    TextView pageCount;

    ArrayList<String> imageList;

    /**
     * The extra keys "string", "integer" and "data" must match the ones onCreate reads; a null or
     * empty title falls back to the default title string there.
     */
    public static void start(Context context, @Nullable String title, @NonNull ArrayList<String> imageList, int startPosition) {
        Intent intent = new Intent(context, ImageBrowserActivity.class);
        intent.putExtra("string", title);
        intent.putExtra("integer", startPosition);
        intent.putStringArrayListExtra("data", imageList);
        context.startActivity(AppHelper.attachSignature(intent));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String title = getIntent().getStringExtra("string");
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.title_image_browser);
        }

        int position = getIntent().getIntExtra("integer", 0);

        imageList = getIntent().getStringArrayListExtra("data");

        // Both checks finish and return before injection, so on a bad launch the injected views
        // stay unset and are never touched.
        if (imageList == null || imageList.isEmpty()) {
            Toast.makeText(this, R.string.text_image_empty, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Valid indexes run from 0 to size minus one; with three images, 3 or -1 end the screen
        // with a toast.
        if (position >= imageList.size() || position < 0) {
            Toast.makeText(this, "error position!", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Views are injected here, so the toolbar, pager and counter can only be used from this
        // point on.
        x.view().inject(this);
        toolbar2.setTitle(title);
        setSupportActionBar(toolbar2);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        viewPager.setAdapter(new ImagePagerAdapter(this, imageList, true, null));
        viewPager.addOnPageChangeListener(this);
        viewPager.setCurrentItem(position, true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The label shows the position as 1-based, so page 0 of three images reads "1/3".
        pageCount.setText(position + 1 + "/" + imageList.size());
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
