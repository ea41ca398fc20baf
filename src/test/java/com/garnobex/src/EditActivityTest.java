/*
 * Opens EditActivity under Robolectric on a 240 x 180 photo of one colour and drives it as a user
 * would. Clicks go through performClick, touches are dispatched as MotionEvents, and the add_text
 * round trip starts the requested screen and hands its result back. idle flushes main-looper work
 * after setup and after dialog clicks.
 */
package com.garnobex.src;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.demi.guangchang.new_share_main;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {
	private static final int PHOTO = Color.rgb(200, 120, 40);
	private ActivityController<EditActivity> controller;
	private EditActivity activity;

	@Before
	public void open() throws IOException {
		// Util holds this in a static field that lives across tests, so a background left by an
		// earlier test would carry into this one.
		Util.text_bit_filename = null;
		Bitmap picture = Bitmap.createBitmap(240, 180, Bitmap.Config.ARGB_8888);
		picture.eraseColor(PHOTO);
		File photo = File.createTempFile("photo", ".jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
		// launch copies the photo to external storage as temp1.jpg, then creates, starts and
		// resumes the activity.
		controller = EditorStart.launch(photo);
		activity = controller.get();
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private LinearLayout strip(int id) {
		return (LinearLayout) activity.findViewById(id);
	}

	private void tap(int strip, int position, int view) {
		strip(strip).getChildAt(position).findViewById(view).performClick();
	}

	private Bitmap shown() {
		return ((BitmapDrawable) activity.photo.getDrawable()).getBitmap();
	}

	/** Sends a touch with one pointer per (x, y) pair. */
	private static void touch(View view, int action, float... xy) {
		// Integer division drops an odd trailing value; pointer ids run from 0 to n - 1 in pair
		// order.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// Down and event times are 0 and both precisions are 1; dispatchTouchEvent lets the view
		// hierarchy route the touch, so a parent can pass it on to a child or a listener.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	/**
	 * ACTION_POINTER_DOWN with pointer index 1 in the index bits, which getActionMasked strips and
	 * getActionIndex reads back as 1.
	 */
	private static final int SECOND_DOWN = MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;

	/** Drags from (50, 50) by (30, 20), then pinches 100 px apart to 150 px. */
	private static void dragAndPinch(View view, float x, float y) {
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_MOVE, x + 30, y + 20);
		// The lift ends the drag, so the pinch below starts from a new first touch at the old
		// point.
		touch(view, MotionEvent.ACTION_UP, x + 30, y + 20);
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		// The second finger is 100 px to the right, so the spacing starts at 100 and the midpoint
		// is at x + 50.
		touch(view, SECOND_DOWN, x, y, x + 100, y);
		// Each finger moves 25 px outward: the spacing becomes 150, the ratio 1.5, and the
		// midpoint stays at x + 50.
		touch(view, MotionEvent.ACTION_MOVE, x - 25, y, x + 125, y);
		touch(view, MotionEvent.ACTION_UP, x - 25, y);
	}

	private MyImageView pendant(int index) {
		return (MyImageView) activity.sl.getChildAt(index);
	}

	/** Runs add_text on the editor's request with the given text, presses its button and hands the result back. */
	private void answerText(String text) {
		// getNextStartedActivity removes the request from the queue, so each call answers the next
		// screen the editor started.
		Intent request = shadowOf(activity).getNextStartedActivity();
		add_text screen = Robolectric.buildActivity(add_text.class, request).setup().get();
		((EditText) screen.findViewById(R.id.text)).setText(text);
		screen.findViewById(R.id.ok).performClick();
		ShadowActivity result = shadowOf(screen);
		assertTrue(screen.isFinishing());
		shadowOf(activity).receiveResult(request, result.getResultCode(), result.getResultIntent());
	}

	@Test
	public void opensOnThePhotoWithItsStripsFilled() {
		assertEquals(240, shown().getWidth());
		assertEquals(240, activity.findViewById(R.id.edit_layout).getWidth());
		assertEquals(180, activity.findViewById(R.id.edit_layout).getHeight());
		assertEquals(3, strip(R.id.frameitems).getChildCount());
		assertEquals(17, strip(R.id.filteritems).getChildCount());
		assertEquals(2, strip(R.id.pendantitems).getChildCount());
		assertEquals(2, strip(R.id.textbgitems).getChildCount());
		assertEquals(Color.RED, activity.texiao.getCurrentTextColor());
		controller.pause().stop();
	}

	@Test
	public void pickedFrameShowsOverThePhoto() {
		activity.ShowFrame(null);
		assertEquals(View.VISIBLE, strip(R.id.frameitems).getVisibility());
		ImageView thumbnail = (ImageView) strip(R.id.frameitems).getChildAt(2).findViewById(R.id.frameview);
		// Thumbnails are expected at 64 px, while the chosen frame is shown at the photo's width
		// of 240.
		assertEquals(64, thumbnail.getDrawable().getIntrinsicWidth());
		thumbnail.performClick();
		assertEquals(View.VISIBLE, activity.frame.getVisibility());
		assertEquals(240, activity.frame.getDrawable().getIntrinsicWidth());
	}

	@Test
	public void backKeyClosesAPanelBeforeAskingToLeave() {
		activity.ShowFilter(null);
		// The first back press closes the open strip; only the next one asks before leaving.
		activity.onBackPressed();
		assertEquals(View.GONE, strip(R.id.filteritems).getVisibility());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void tabsRefillThePendantStrip() {
		activity.ShowPendant(null);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.pendantbottom).getVisibility());
		activity.findViewById(R.id.chongji).performClick();
		assertEquals(1, strip(R.id.pendantitems).getChildCount());
		assertEquals(Color.RED, activity.chongji.getCurrentTextColor());
		assertEquals(Color.WHITE, activity.texiao.getCurrentTextColor());
		activity.findViewById(R.id.more).performClick();
		assertEquals(View.GONE, activity.pendant_text1.getVisibility());
		activity.findViewById(R.id.magic).performClick();
		assertEquals(Color.RED, activity.magic.getCurrentTextColor());
		tap(R.id.pendantitems, 0, R.id.image);
		assertEquals(1, activity.sl.getChildCount());
	}

	@Test
	public void pendantUnderTheFingerIsSelectedDraggedAndScaled() {
		tap(R.id.pendantitems, 0, R.id.image);
		tap(R.id.pendantitems, 1, R.id.image);
		MyImageView first = pendant(0), second = pendant(1);
		assertFalse(first.isDrawBorder());
		assertTrue(second.isDrawBorder());
		float x = second.getPreX(), y = second.getPreY();
		// After the 30 px drag, the second down at (x, y) still lands on second, since its 96 px
		// box reaches 48 px either side of x + 30.
		dragAndPinch(activity.findViewById(R.id.edit_layout), x, y);
		assertEquals(x + 30, second.getPreX(), 0.01);
		assertEquals(y + 20, second.getPreY(), 0.01);
		// The pinch ratio of 150 / 100 scales mWidth from 96 to 144 about the centre, so the
		// centre checked above does not move.
		assertEquals(96 * 1.5, second.getmWidth(), 0.01);
		assertTrue(second.isDrawBorder());

		// second now spans x - 42 to x + 102, so x - 45 misses it and the down falls to first,
		// which gets the border and is brought to the top.
		touch(activity.sl, MotionEvent.ACTION_DOWN, x - 45, y);
		assertSame(first, activity.sl.findTopImage());
		assertSame(first, pendant(1));
		assertFalse(second.isDrawBorder());
	}

	@Test
	public void dragAndPinchMoveAndScaleThePhoto() {
		// No pendant exists here, so SignLayout returns false on the down and the gesture reaches
		// the photo below.
		dragAndPinch(activity.findViewById(R.id.edit_layout), 50, 50);
		float[] values = new float[9];
		activity.photo.getImageMatrix().getValues(values);
		// The matrix read at the second first touch already carries the 30 px drag, and the pinch
		// scales from there.
		assertEquals(1.5, values[Matrix.MSCALE_X], 0.01);
		// 30 px dragged, then scaled about the fingers' midpoint at x = 100
		assertEquals(1.5 * 30 - 0.5 * 100, values[Matrix.MTRANS_X], 0.01);
	}

	@Test
	public void textIsAddedSetOnABackgroundAndChanged() {
		activity.ShowText(null);
		answerText("");
		assertEquals(0, activity.sl.getChildCount());
		activity.ShowText(null);
		answerText("Hi");
		MyImageView text = pendant(0);
		assertEquals("text", text.getInfo().getType());
		assertEquals(Util.Swidth * 3 / 5, text.getBitmap().getWidth());
		assertEquals(View.VISIBLE, strip(R.id.textbgitems).getVisibility());

		tap(R.id.textbgitems, 0, R.id.image);
		assertEquals("drawtextbg/bg1.png", Util.text_bit_filename);
		assertEquals(240, text.getBitmap().getWidth());
		// An mWidth of 240 equals the 240 px bitmap, which is what scalFrame gives at matrix scale
		// 1.
		assertEquals(240, text.getmWidth(), 0.01);

		// The text pendant is already selected and the finger does not move, so wasSelected holds,
		// moved stays false, and SignLayout's up calls SetText.
		touch(activity.sl, MotionEvent.ACTION_DOWN, text.getPreX(), text.getPreY());
		touch(activity.sl, MotionEvent.ACTION_UP, text.getPreX(), text.getPreY());
		// peek leaves the request queued for answerText to take.
		Intent change = shadowOf(activity).peekNextStartedActivity();
		assertEquals("change", change.getStringExtra("type"));
		assertEquals("Hi", change.getStringExtra("nowtext"));
		Bitmap before = text.getBitmap();
		answerText("Bye");
		assertEquals("Bye", text.getInfo().getText());
		// Changing the text builds a new bitmap, still 240 wide because the chosen background
		// stays set.
		assertNotSame(before, text.getBitmap());
		assertEquals(240, text.getBitmap().getWidth());
	}

	@Test
	public void everyFilterEndsInTheHandler() throws InterruptedException {
		Bitmap original = activity.mypicture;
		for (int position = 0; position < 17; position++) {
			// Even positions click the image and odd ones the label, so both parts of an item are
			// checked.
			tap(R.id.filteritems, position, position % 2 == 0 ? R.id.filter_item_image : R.id.text);
			// Waits for pd to close, sleeping 10 ms and running posted main-thread work each
			// round, for 500 rounds at most, about 5 s.
			for (int wait = 0; activity.pd.isShowing() && wait < 500; wait++) {
				Thread.sleep(10);
				idle();
			}
			assertFalse(activity.pd.isShowing());
			assertEquals(240, shown().getWidth());
			assertEquals(180, shown().getHeight());
			// Positions 12 and on are expected to change pixel (5, 5), and earlier ones to leave
			// it as it was.
			assertEquals("position " + position, position >= 12, shown().getPixel(5, 5) != original.getPixel(5, 5));
			if (position == 6) // 黑白
				assertTrue(ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "mGPUImage"), "filter") instanceof GPUImageGrayscaleFilter);
		}
	}

	@Test
	public void saveWritesThePictureWithoutBorderAndSharesIt() {
		tap(R.id.pendantitems, 0, R.id.image);
		MyImageView sticker = pendant(0);
		// Saving is expected to clear the selection border first, so the border is not in the
		// written file.
		activity.Save(null);
		assertFalse(sticker.isDrawBorder());
		Intent share = shadowOf(activity).getNextStartedActivity();
		String path = share.getStringExtra("picpath");
		assertTrue(path.startsWith(Environment.getExternalStorageDirectory() + "/EffectCamera/"));
		Bitmap saved = BitmapFactory.decodeFile(path);
		assertEquals(240, saved.getWidth());
		assertEquals(180, saved.getHeight());
		// The sample points are the sticker's left edge, 48 px or half its 96 px width from the
		// centre, and the centre itself.
		int left = (int) (sticker.getPreX() - 48), y = (int) sticker.getPreY();
		assertTrue(Color.green(saved.getPixel(left, y)) < 160);
		assertTrue(Color.blue(saved.getPixel(left + 48, y)) < 100 && Color.red(saved.getPixel(left + 48, y)) > 200);

		new_share_main sharer = Robolectric.buildActivity(new_share_main.class, share).setup().get();
		Intent chooser = shadowOf(sharer).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		assertEquals(Uri.fromFile(new File(path)), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(sharer.isFinishing());
	}
}
