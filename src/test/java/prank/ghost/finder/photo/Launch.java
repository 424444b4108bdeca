/*
 * Finds the launcher activity by resolving an ACTION_MAIN, CATEGORY_LAUNCHER intent against this
 * app's manifest, starts it with that intent as a phone would, and checks that it is the home
 * screen. Before the check, screenshot draws the window into a PNG.
 */
package prank.ghost.finder.photo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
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

/**
 * The start: resolves the launcher activity from the manifest, starts it as on a phone and writes
 * its screen to target/screens/&lt;Activity&gt;.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void launcherStartsOnTheHomeScreen() throws Exception {
		Phone.prepare();
		Application app = RuntimeEnvironment.getApplication();
		Intent lanzador = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		// Resolved through the package manager instead of being named, so a changed launcher entry
		// in the manifest fails the class check below.
		ResolveInfo info = app.getPackageManager().resolveActivity(lanzador, 0);
		Class<? extends Activity> clase = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(clase, lanzador).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		// The screen is saved before the assertion, so the PNG exists even when the wrong activity
		// starts.
		File png = screenshot(activity);
		assertEquals(Comenzar.class, activity.getClass());
		System.out.println("Started " + clase.getSimpleName() + ", screen in " + png);
	}

	static File screenshot(Activity activity) throws Exception {
		View decor = activity.getWindow().getDecorView();
		// Sized to the decor view as it is laid out; the NATIVE graphics mode makes draw produce
		// real pixels.
		Bitmap bm = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bm));
		File dir = new File("target/screens");
		dir.mkdirs();
		// The path is relative to the working directory, and each activity class writes one file
		// that is overwritten on every run.
		File png = new File(dir, activity.getClass().getSimpleName() + ".png");
		FileOutputStream out = new FileOutputStream(png);
		bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return png;
	}
}
