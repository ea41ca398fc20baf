/*
 * Opens the editor for tests. launch marks Robolectric's external storage as mounted, copies the
 * photo there as temp1.jpg over any earlier copy, and builds the activity through setup.
 * screenshot runs pending main-looper work, draws the decor view into a bitmap of its laid-out
 * size and writes it as a PNG under target. start joins the two for the path in the photo system
 * property, and throws NullPointerException when that property is unset.
 */
package com.garnobex.src;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Starts the editor on a photo and writes what the screen shows to target/editor.png:
 * mvn test -Dtest=EditorStart -Dphoto=/path/to/photo.jpg
 */
@RunWith(RobolectricTestRunner.class)
public class EditorStart {
	/** Mounts external storage, copies the photo there as temp1.jpg and launches the editor. */
	public static ActivityController<EditActivity> launch(File photo) throws IOException {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dir = Environment.getExternalStorageDirectory();
		dir.mkdirs();
		Files.copy(photo.toPath(), new File(dir, "temp1.jpg").toPath(), StandardCopyOption.REPLACE_EXISTING);
		return Robolectric.buildActivity(EditActivity.class).setup();
	}

	/** Draws the activity's window into target/NAME. */
	public static File screenshot(Activity activity, String name) throws IOException {
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		// The root must be laid out first, since createBitmap throws on a width or height of 0.
		Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(screen));
		File out = new File("target", name);
		try (FileOutputStream stream = new FileOutputStream(out)) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		return out;
	}

	@Test
	public void start() throws IOException {
		EditActivity activity = launch(new File(System.getProperty("photo"))).get();
		System.out.println("The editor's screen: " + screenshot(activity, "editor.png"));
	}
}
