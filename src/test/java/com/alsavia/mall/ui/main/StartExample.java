package com.alsavia.mall.ui.main;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.alsavia.mall.R;
import com.alsavia.mall.AppRule;
import com.alsavia.mall.server.ServerRule;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start example (README): does the host's part only. With the server stand-in up, it puts the
 * device in Beijing, starts the launcher activity as Android's launcher does, follows the app to
 * the main screen and writes each screen it reaches as a PNG under target/screens/.
 * Run: mvn -B test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartExample {
  @Rule public final AppRule appRule = new AppRule();
  @Rule public final ServerRule server = new ServerRule();

  @Test
  public void start() throws Exception {
    StartTest.putDeviceAt(39.9042, 116.4074);
    MainActivity main = StartTest.launchToMain(a -> {
      AppRule.idle(500);
      try {
        save(a, "splash");
      } catch (Exception e) {
        throw new AssertionError(e);
      }
    });
    RecyclerView list = main.findViewById(R.id.item_list);
    AppRule.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
    AppRule.idle(2000);
    save(main, "main-mall");
  }

  static void save(Activity activity, String name) throws Exception {
    View root = activity.getWindow().getDecorView();
    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    File dir = new File("target/screens");
    dir.mkdirs();
    try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
  }
}
