package com.example.citiescheap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start, as a user's device does it (README: "Start the app"): the backend replacement, then the launcher
 * activity from the manifest's MAIN/LAUNCHER intent, then each screen it starts, until the main screen. Each screen
 * leaves a screenshot and its texts in target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		AppHost.backend();
		Context ctx = RuntimeEnvironment.getApplication();
		Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
		File dir = new File("target/start");
		Activity screen = AppHost.open(launch);
		int n = 1;
		while (true) {
			String name = screen.getClass().getSimpleName();
			if (name.equals("MainActivity"))
				AppHost.settle(8000);
			else
				AppHost.settle(1000);
			String base = String.format("%02d-%s", n++, name);
			AppHost.screenshot(screen, new File(dir, base + ".png"));
			FileOutputStream out = new FileOutputStream(new File(dir, base + ".txt"));
			out.write(AppHost.texts(screen).getBytes("UTF-8"));
			out.close();
			System.out.println("screen " + name + ": " + new File(dir, base).getAbsolutePath() + ".png / .txt");
			if (name.equals("MainActivity"))
				break;
			Activity next = AppHost.next(screen, 15000);
			View skip = screen.findViewById(R.id.Imag_Welcome_Two_TiaoGuo);
			if (next == null && skip != null) {
				// the start ads stay until the user taps 跳过, as a user does
				skip.performClick();
				next = AppHost.next(screen, 5000);
			}
			if (next == null)
				throw new AssertionError(name + " started no screen");
			screen = next;
		}
	}
}
