package com.evledor.yueke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.evledor.yueke.activity.LoadingActivity;
import com.evledor.yueke.activity.MainActivity;
import com.evledor.yueke.server.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The start: the splash against the server, and its fallback with the server down. */
public class StartTest extends AppTestCase {

	@Test
	public void splashShowsServerImageCountsDownAndOpensMain() {
		LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		waitFor("the countdown", () -> text(splash, R.id.time_btn).equals("5s"));
		ImageView image = (ImageView) splash.findViewById(R.id.imageloaddis);
		waitFor("the splash image", () -> image.getDrawable() instanceof BitmapDrawable);
		assertEquals(server.url() + "/img/splash.png", loginPrefs().getString("imgUrl", ""));

		later(2000);
		assertEquals("3s", text(splash, R.id.time_btn));
		later(3500);
		Intent next = started(splash);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void splashFallsBackToMainWhenServerIsDown() throws Exception {
		int port = server.port();
		server.stop();
		try {
			LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
			waitFor("the fallback countdown", () -> text(splash, R.id.time_btn).equals("3s"));
			later(3500);
			assertEquals(MainActivity.class.getName(), started(splash).getComponent().getClassName());
		} finally {
			server = StubServer.start(port);
		}
	}
}
