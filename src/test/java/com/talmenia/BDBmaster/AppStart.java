/*
 * Runs the app's launch activity under Robolectric with the stub server started, then follows the
 * chain of activities that each screen starts, saving each screen as a numbered PNG. The loop ends
 * when a screen starts nothing or after ten screens.
 */
package com.talmenia.BDBmaster;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * 启动程序 (README 的启动命令): 启动服务器替身, 在 Robolectric 中运行清单声明的启动页,
 * 跟随它打开的页面, 把每个页面存为 target/screens/ 下的 PNG
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void run() throws Exception {
		TestSupport.server();
		File dir = new File("target/screens");
		dir.mkdirs();
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Each pass builds the activity from the intent the previous screen started, so the files
		// are numbered in the order the screens were opened.
		for (int n = 1; intent != null && n <= 10; n++) {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity a = Robolectric.buildActivity(cls, intent).setup().get();
			// Runs three seconds of main-looper time so that tasks posted with delays up to then
			// run before the screen is drawn.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			View v = a.getWindow().getDecorView();
			// Width and height are kept at least 1, because createBitmap rejects a zero size when
			// the view was never laid out.
			Bitmap b = Bitmap.createBitmap(Math.max(v.getWidth(), 1), Math.max(v.getHeight(), 1), Bitmap.Config.ARGB_8888);
			v.draw(new Canvas(b));
			File png = new File(dir, n + "-" + cls.getSimpleName() + ".png");
			try (FileOutputStream out = new FileOutputStream(png)) {
				b.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("页面 " + cls.getName() + " -> " + png);
			intent = shadowOf(a).getNextStartedActivity();
		}
	}
}
