/*
 * Walks the app from LaunchActivity through the guide to Home under Robolectric with native
 * graphics, then renders Home's window into a PNG. The launch screen's delay is run off with
 * idleFor. The guide is paged to its last item before skip is tapped. The capture waits until both
 * an airport code and the grid's adapter are set, then gives another 500 ms for delayed posts.
 */
package com.zenlano.jct;

import static com.zenlano.jct.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.zenlano.jct.home.HomeActivity;
import com.zenlano.jct.normal.R;

import zenlano.kit.LaunchActivity;

/** The start command (README): the app from LaunchActivity to Home, against the stand-in server; saves target/home.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
	@Test
	public void startToHome() throws Exception {
		server();
		LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		// LaunchActivity moves on only from a delayed post, and one simulated second lets that
		// post run.
		idleFor(1000);
		GuideActivity guide = next(launch, GuideActivity.class);
		android.support.v4.view.ViewPager pager = guide.findViewById(R.id.myViewPager);
		pager.setCurrentItem(3);
		click(guide.findViewById(R.id.iv_guide_skip));
		HomeActivity home = next(guide, HomeActivity.class);
		waitFor(() -> zenlano.kit.MyApplication.code != null
				&& ((android.widget.GridView) home.findViewById(R.id.gridview)).getAdapter() != null);
		idleFor(500);
		View root = home.getWindow().getDecorView();
		// 720x1280 px is the configured 360x640 dp at xhdpi's density of 2; the decor view is
		// measured and laid out by hand before it is drawn.
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
		Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// FileOutputStream throws if target/ does not exist; PNG ignores the quality of 100
		// because the format is lossless.
		try (FileOutputStream out = new FileOutputStream(new File("target/home.png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
