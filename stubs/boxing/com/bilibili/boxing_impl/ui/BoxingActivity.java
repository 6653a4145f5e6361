// Stand-in for Boxing's picker screen com.bilibili.boxing_impl.ui.BoxingActivity, not the real library.
package com.bilibili.boxing_impl.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.model.BoxingManager;
import com.bilibili.boxing.model.config.BoxingConfig;

/**
 * Opens the picker (a {@link BoxingViewFragment}) with the config that Boxing put in the Intent.
 */
public class BoxingActivity extends FragmentActivity {
    private static final String TAG_PICKER = "com.bilibili.boxing_impl.ui.BoxingViewFragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BoxingConfig config = getIntent().getParcelableExtra(Boxing.EXTRA_CONFIG);
        if (config == null) {
            config = new BoxingConfig(BoxingConfig.Mode.MULTI_IMG);
        }
        BoxingManager.getInstance().setBoxingConfig(config);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new BoxingViewFragment(), TAG_PICKER)
                    .commit();
        }
    }
}
