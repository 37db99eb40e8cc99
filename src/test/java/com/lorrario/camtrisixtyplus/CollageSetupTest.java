/*
 * Walks the collage setup from MainActivity's collage button through FrameActivity and
 * PicplayPostActivity to SelectedalbumActivity, which starts CollageActivity. Each screen is
 * opened by hand from the intent the previous one started. setUp makes AsyncTask work run inline,
 * clears SelectedalbumActivity's three static lists, and writes four photos into a Trips folder,
 * one COLORS entry each. Two tests swap in an executor that holds tasks, then run them on other
 * threads at a chosen moment. This shows that results reach the screen only once the main looper
 * idles, and that a screen gone before its task runs is handled.
 */
package com.lorrario.camtrisixtyplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * Collage setup: the templates (FrameActivity), the albums found on storage (PicplayPostActivity)
 * and the choice of as many photos as the template holds (SelectedalbumActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class CollageSetupTest {

	/**
	 * Opaque red, green, blue and white, indexed by the photo's first letter in "abcd".
	 */
	private static final int[] COLORS = {0xffff0000, 0xff00ff00, 0xff0000ff, 0xffffffff};

	@Before
	public void setUp() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			@Override
			public void execute(Runnable r) {
				// Runs each task on the thread that queued it, so screens have finished loading by
				// the time they are checked.
				r.run();
			}
		});
		SelectedalbumActivity.selected_image.clear();
		SelectedalbumActivity.arr_selected_image.clear();
		SelectedalbumActivity.arr_view.clear();
		// Four extensions, all of which the scan is expected to count, giving the album Trips(4).
		String[] names = {"a.jpeg", "b.jpg", "c.png", "d.gif"};
		for (int i = 0; i < 4; i++)
			Photos.jpeg("Trips", names[i], 40, 30, COLORS[i]);
	}

	private static Intent next(Activity a) {
		// Returns null when the activity started nothing since the last call.
		return shadowOf(a).getNextStartedActivity();
	}

	private static <T extends Activity> T open(Class<T> c, Intent i) {
		T a = Robolectric.buildActivity(c, i).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	private FrameActivity frames() {
		MainActivity main = open(MainActivity.class, new Intent());
		main.findViewById(R.id.btn_collage).performClick();
		return open(FrameActivity.class, next(main));
	}

	private PicplayPostActivity albums() {
		FrameActivity f = frames();
		((GridView) f.findViewById(R.id.frame_grid)).performItemClick(null, 2, 0);
		return open(PicplayPostActivity.class, next(f));
	}

	private static void click(GridView g, int position) {
		g.performItemClick(null, position, 0);
	}

	/** Holds the screens' background tasks until run() runs them, each on a thread of its own. */
	private static List<Runnable> held() {
		final List<Runnable> held = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			@Override
			public void execute(Runnable r) {
				// Tasks are only stored here; nothing runs until run is called.
				held.add(r);
			}
		});
		return held;
	}

	private static void run(List<Runnable> held) throws InterruptedException {
		for (Runnable r : held) {
			// Each task runs on a new thread and is joined before the next starts. Their work is
			// thus off the main thread, and anything they post waits for an idle.
			Thread t = new Thread(r);
			t.start();
			t.join();
		}
		held.clear();
	}

	/** The number of this process's open files under dir. */
	private static int openFiles(File dir) throws Exception {
		int n = 0;
		// Each /proc/self/fd entry resolves to the file it holds open; this works only on Linux.
		for (File fd : new File("/proc/self/fd").listFiles())
			if (fd.getCanonicalPath().startsWith(dir.getCanonicalPath()))
				n++;
		return n;
	}

	@Test
	public void templatesGiveTheirCellCounts() {
		FrameActivity f = frames();
		GridView grid = (GridView) f.findViewById(R.id.frame_grid);
		assertEquals(46, grid.getAdapter().getCount());
		int[] ends = {5, 13, 25, 35, 41, 45};
		for (int p = 0; p < 46; p++) {
			// The count is 3 plus the number of ends below p. For example p = 5 gives 3, p = 6
			// gives 4, p = 14 gives 5, and p = 45 gives 8.
			int size = 3;
			for (int e : ends)
				if (p > e)
					size++;
			f.size = 0;
			click(grid, p);
			Intent i = next(f);
			assertEquals(PicplayPostActivity.class.getName(), i.getComponent().getClassName());
			assertEquals("position " + p, size, i.getIntExtra("framesize", 0));
			assertEquals(p, i.getIntExtra("frameposition", -1));
		}
	}

	@Test
	public void albumOpensWithTheFrameExtras() {
		PicplayPostActivity a = albums();
		// With inline tasks the scan is over, so its progress dialog has closed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		GridView grid = (GridView) a.findViewById(R.id.gridview);
		int pos = a.arr_name.indexOf("Trips(4)");
		View cell = grid.getAdapter().getView(pos, null, grid);
		assertEquals("Trips(4)", ((TextView) cell.findViewById(R.id.gallery_name)).getText().toString());
		Bitmap thumb = ((BitmapDrawable) ((ImageView) cell.findViewById(R.id.gallery)).getDrawable()).getBitmap();
		// The 40-wide photo gives a 20-wide thumbnail.
		assertEquals(20, thumb.getWidth());

		click(grid, pos);
		Intent i = next(a);
		assertEquals(SelectedalbumActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(3, i.getIntExtra("framesize", 0));
		assertEquals(2, i.getIntExtra("frameposition", -1));
		assertEquals(pos, i.getIntExtra("position", -1));
		assertEquals("Trips(4)", i.getStringExtra("name"));
	}

	@Test
	public void choosesExactlyTheTemplatesCountThenCreates() {
		PicplayPostActivity a = albums();
		click((GridView) a.findViewById(R.id.gridview), a.arr_name.indexOf("Trips(4)"));
		SelectedalbumActivity s = open(SelectedalbumActivity.class, next(a));
		assertEquals("Trips", ((TextView) s.findViewById(R.id.name)).getText().toString());
		GridView grid = (GridView) s.findViewById(R.id.selectedgridview);
		assertEquals(4, grid.getAdapter().getCount());
		View create = s.findViewById(R.id.btn_create);
		TextView count = (TextView) s.findViewById(R.id.txt_frame_size);

		// The first three taps fill the template. The fourth is refused with a toast, and the
		// count stays 3.
		for (int p = 0; p < 3; p++)
			click(grid, p);
		click(grid, 3);
		assertEquals("Can only choose up to 3 photos", ShadowToast.getTextOfLatestToast());
		assertEquals("3", count.getText().toString());

		LinearLayout row = s.lv;
		// Tapping a chosen thumbnail removes it, and the count drops to 2.
		row.getChildAt(0).performClick();
		assertEquals(2, row.getChildCount());
		assertEquals("2", count.getText().toString());
		create.performClick();
		// Create refuses fewer photos than the template holds and starts nothing.
		assertEquals("Please choose 3 for collage.", ShadowToast.getTextOfLatestToast());
		assertNull(next(s));

		click(grid, 3);
		List<String> chosen = SelectedalbumActivity.selected_image;
		// The first pick was removed, and the fourth is appended after the two that remain.
		assertEquals(s.arr_img.subList(1, 4), chosen);
		for (int k = 0; k < 3; k++) {
			Bitmap bm = ((BitmapDrawable) ((ImageView) row.getChildAt(k)).getDrawable()).getBitmap();
			String n = new File(chosen.get(k)).getName();
			// Only the top four bits of each channel are compared, so small decoding differences
			// still match.
			assertEquals(COLORS["abcd".indexOf(n.charAt(0))] & 0xf0f0f0, bm.getPixel(5, 5) & 0xf0f0f0);
		}
		create.performClick();
		Intent i = next(s);
		assertEquals(CollageActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(3, i.getIntExtra("size", 0));
		assertEquals(3, i.getIntExtra("framesize", 0));
		// The key here is framepostion, unlike the frameposition the earlier screens pass.
		assertEquals(2, i.getIntExtra("framepostion", -1));
		assertTrue(s.isFinishing());
	}

	@Test
	public void scanListsImageFoldersTwoLevelsDeep() throws Exception {
		File root = Environment.getExternalStorageDirectory();
		// Only Trips, Trips/Sub, my.folder/Inner and the storage root are expected to be listed.
		// Empty, Docs with only text, the hidden .thumbs, Trips/Sub/Deep and my.folder itself are
		// not, and notes.txt does not raise Trips above 4.
		new File(root, "Empty").mkdirs();
		Photos.jpeg("Docs", "notes.txt", 8, 8, 0);
		Photos.jpeg("Trips", "notes.txt", 8, 8, 0);
		Photos.jpeg("Trips/.thumbs", "t.jpg", 8, 8, 0);
		Photos.jpeg("Trips/Sub", "s.jpg", 8, 8, 0);
		Photos.jpeg("Trips/Sub/Deep", "d.jpg", 8, 8, 0);
		Photos.jpeg("my.folder", "m.jpg", 8, 8, 0);
		Photos.jpeg("my.folder/Inner", "i.png", 8, 8, 0);
		Photos.jpeg("", "r.jpg", 8, 8, 0);

		PicplayPostActivity a = albums();
		List<String> names = new ArrayList<String>(a.arr_name);
		// The root album comes last, as sdcard(1) for r.jpg.
		assertEquals("sdcard(1)", names.remove(names.size() - 1));
		Collections.sort(names);
		assertEquals(Arrays.asList("Inner(1)", "Sub(1)", "Trips(4)"), names);
		// There is one image list and one thumbnail per album.
		assertEquals(4, PicplayPostActivity.arr_image.size());
		assertEquals(4, a.arr_bm.size());
	}

	@Test
	public void scanFillsTheGridOnTheUiThreadAndEndsWithItsScreen() throws Exception {
		File root = Environment.getExternalStorageDirectory();
		try (Stream<Path> all = Files.walk(root.toPath())) {
			// Reverse order deletes children before their folders, so each folder is already empty
			// when its turn comes.
			all.sorted(Comparator.reverseOrder()).filter(p -> !p.equals(root.toPath()))
					.forEach(p -> p.toFile().delete());
		}
		PicplayPostActivity empty = albums();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, empty.arr_name.size());

		Photos.jpeg("Trips", "a.jpg", 40, 30, COLORS[0]);
		Photos.jpeg("Zoo", "z.jpg", 40, 30, COLORS[1]);
		List<Runnable> held = held();
		Intent i = next(frames());
		ActivityController<PicplayPostActivity> left = Robolectric.buildActivity(PicplayPostActivity.class, i).setup();
		Dialog leftDialog = ShadowDialog.getLatestDialog();
		// This screen is destroyed before its scan runs, and its progress dialog must already be
		// closed.
		left.pause().stop().destroy();
		assertFalse(leftDialog.isShowing());

		PicplayPostActivity a = Robolectric.buildActivity(PicplayPostActivity.class, i).setup().get();
		GridView grid = (GridView) a.findViewById(R.id.gridview);
		// The held scans have run, but the grid stays empty until the main looper handles what
		// they posted.
		run(held);
		assertEquals(0, grid.getAdapter().getCount());
		shadowOf(Looper.getMainLooper()).idle();
		List<String> names = new ArrayList<String>(a.arr_name);
		Collections.sort(names);
		assertEquals(Arrays.asList("Trips(1)", "Zoo(1)"), names);
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals(2, PicplayPostActivity.arr_image.size());
	}

	@Test
	public void photosTakeTapsOnceReadAndUnreadableOnesKeepTheirPlace() throws Exception {
		File trips = new File(Environment.getExternalStorageDirectory(), "Trips");
		String gone = new File(trips, "gone.jpg").getPath(), red = new File(trips, "a.jpeg").getPath();
		// Album 0 holds only a missing file. Album 1 holds the missing file first, then the red
		// a.jpeg.
		PicplayPostActivity.arr_image.clear();
		PicplayPostActivity.arr_image.add(Arrays.asList(gone));
		PicplayPostActivity.arr_image.add(Arrays.asList(gone, red));
		List<Runnable> held = held();
		Intent i = new Intent().putExtra("framesize", 3).putExtra("frameposition", 2).putExtra("name", "Trips(1)");
		open(SelectedalbumActivity.class, i);
		run(held);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		SelectedalbumActivity s = open(SelectedalbumActivity.class, i.putExtra("position", 1).putExtra("name", "Trips(2)"));
		GridView grid = (GridView) s.findViewById(R.id.selectedgridview);
		// This tap comes before loading ends, so it is not taken.
		click(grid, 1);
		assertEquals(0, SelectedalbumActivity.selected_image.size());
		run(held);
		shadowOf(Looper.getMainLooper()).idle();
		// Loading has left no file under Trips open.
		assertEquals(0, openFiles(trips));
		click(grid, 1);
		// The unreadable photo keeps index 0, so tap 1 still picks the red one.
		assertEquals(Arrays.asList(red), SelectedalbumActivity.selected_image);
		Bitmap bm = ((BitmapDrawable) ((ImageView) s.lv.getChildAt(0)).getDrawable()).getBitmap();
		assertEquals(COLORS[0] & 0xf0f0f0, bm.getPixel(5, 5) & 0xf0f0f0);
	}
}
