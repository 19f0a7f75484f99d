/*
 * Launches the app through the inherited phone helper, then routes each step of the steps property
 * to back, menu, type or tap. After the launch and after each step, show draws the dialog's or the
 * top activity's window to a numbered PNG and prints the screen and any intents sent outside the
 * app.
 */
package com.bratator.geneatiqueMobile.host;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as its user does, in Robolectric with the sync server stand-in answering: the
 * manifest's LAUNCHER activity, then the steps given in -Dsteps, separated by commas. A step is a
 * visible text to tap (on the dialog if one shows), else a view id name to tap; id=text types into
 * an EditText; "back" presses back; "menu:id" picks an options menu item. After the launch and
 * after each step it prints the screen's activity and visible texts, and writes a PNG of it under
 * target/screens. Not a test: run it with mvn test -Dtest=Start -Dsteps=...
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {
	@Test
	public void start() throws Exception {
		phone.launch().settle();
		show(0, "launch");
		String steps = System.getProperty("steps", "");
		int n = 1;
		// An empty property must give no steps, because "".split(",") would give one empty step to
		// tap.
		for (String step : steps.isEmpty() ? new String[0] : steps.split(",")) {
			if (step.equals("back"))
				phone.back();
			else if (step.startsWith("menu:"))
				phone.menu(step.substring(5));
			else if (step.contains("=") && !step.startsWith("="))
				phone.type(step.substring(0, step.indexOf('=')), step.substring(step.indexOf('=') + 1));
			else {
				try {
					// An AssertionError from tap is taken to mean there is no such text, and the
					// step is then used as a view id name.
					phone.tap(step);
				} catch (AssertionError noText) {
					phone.tapId(step);
				}
			}
			show(n++, step);
		}
	}

	private void show(int n, String step) throws Exception {
		View root = phone.dialog() != null ? phone.dialog().getWindow().getDecorView() : phone.top().getWindow().getDecorView();
		// Before layout a size can be 0, which createBitmap rejects, so 480 by 800 is used
		// instead.
		int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, String.format("%02d.png", n)));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// Printed after the drawing, which lets a pager finish its move: the texts are the PNG's.
		Activity act = phone.screen();
		System.out.println("== " + step + " -> " + act.getClass().getSimpleName()
				+ (phone.dialog() != null ? " (dialog)" : "") + ": " + phone.texts());
		for (android.content.Intent other : phone.started)
			System.out.println("   started outside the app: " + other);
	}
}
