/*
 * Tests of HomePaperActivity's host-level behaviour, each against its own news server: the
 * back-press dialog for pending uploads, new-part markers, restoring part and offset on recreate,
 * removing returned news, and the wall's text helpers. launch builds the activity and waits for
 * page 0's ten news. pager and wall reach into the ViewPagerAdapter's pages for each part's
 * AtlasScrollView.
 */
package com.jh.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.jh.common.upload.UpLoadService;
import com.jh.news.imageandtest.activity.SlidiTemType_AtlasFragment;
import com.jh.news.imageandtest.view.AtlasScrollView;
import com.jh.news.news.adapter.ViewPagerAdapter;
import com.jh.news.v4.HomePaperActivity;
import com.jh.news.v4.PartListDBHelper;
import com.jh.news.v4.PartListDTO;
import com.jh.news.v4.PluginScrollViewNew;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class HostCallsTest {

	private NewsServer server;

	@Before
	public void startServer() throws Exception {
		server = new NewsServer().start();
	}

	/**
	 * Stopping after every test, passed or failed, frees the server's port for the next start.
	 */
	@After
	public void stopServer() throws Exception {
		server.stop();
	}

	/**
	 * The given part ids go in as the "newParts" extra; with no arguments an empty array is still
	 * put in. Returns once page 0's wall holds its 10 news.
	 */
	private static ActivityController<HomePaperActivity> launch(String... newParts) throws Exception {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.putExtra("newParts", newParts);
		ActivityController<HomePaperActivity> controller = Robolectric.buildActivity(HomePaperActivity.class, intent).setup();
		NewsServer.waitFor(() -> wall(controller.get(), 0) != null && wall(controller.get(), 0).getData().size() == 10);
		return controller;
	}

	private static ViewPager pager(Activity activity) {
		return (ViewPager) activity.findViewById(R.id.mainViewPager);
	}

	/**
	 * Gives null while the adapter or the page at that position is not built yet, so waitFor
	 * conditions can poll it without throwing.
	 */
	private static AtlasScrollView wall(Activity activity, int position) {
		ViewPagerAdapter adapter = (ViewPagerAdapter) pager(activity).getAdapter();
		View page = adapter == null ? null : adapter.getView(position);
		return page == null ? null : (AtlasScrollView) page.findViewById(R.id.home_main_pager_newslistview);
	}

	/** Back with uploads pending asks first; sure drops them, cancel keeps them; back with none closes. */
	@Test
	public void backAsksWhileUploadsArePending() throws Exception {
		HomePaperActivity activity = launch().get();
		// An entry put straight into the service's task list counts as a pending upload; finally
		// empties the list, so later tests start with none.
		UpLoadService.getInstance().tasks.add("upload");
		try {
			activity.onBackPressed();
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertEquals(activity.getString(R.string.close_should_interupt_),
					((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
			assertEquals("确定", ((TextView) dialog.findViewById(R.id.dialog_left)).getText().toString());
			assertEquals("取消", ((TextView) dialog.findViewById(R.id.dialog_right)).getText().toString());
			// The right button is cancel: the dialog closes, the task stays and the activity keeps
			// running.
			dialog.findViewById(R.id.dialog_right).performClick();
			assertFalse(dialog.isShowing());
			assertEquals(1, UpLoadService.getInstance().getTaskSize());
			assertFalse(activity.isFinishing());
			activity.onBackPressed();
			dialog = ShadowDialog.getLatestDialog();
			// The left button is sure: the pending task is dropped but the activity stays open;
			// only the third back, with no tasks left, finishes it.
			dialog.findViewById(R.id.dialog_left).performClick();
			assertFalse(dialog.isShowing());
			assertEquals(0, UpLoadService.getInstance().getTaskSize());
			assertFalse(activity.isFinishing());
			activity.onBackPressed();
			assertTrue(activity.isFinishing());
		} finally {
			UpLoadService.getInstance().tasks.clear();
		}
	}

	/** A part named by the launch intent stays marked through loading until it is viewed. */
	@Test
	public void newNewsMarkersLastUntilThePartIsViewed() throws Exception {
		// Only tab 1 is expected to be marked; part-9 names none of the parts.
		Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("newParts", new String[] { "part-2", "part-9" });
		HomePaperActivity activity = null;
		// the 600 ms check can come due while setup() runs and read the strip before the load has marked
		// 风景; its clearing then runs at the next looper turn: wait out load and check, and only then start again
		for (int i = 0; i < 3 && (activity == null
				|| activity.findViewById(R.id.side_menu_point).getVisibility() != View.VISIBLE); i++) {
			activity = Robolectric.buildActivity(HomePaperActivity.class, intent).setup().get();
			PluginScrollViewNew strip = (PluginScrollViewNew) activity.findViewById(R.id.horizontalScrollView);
			// One-millisecond steps move the looper clock slowly, so the marker can be seen before
			// the clock reaches the delayed check.
			NewsServer.waitFor(1, () -> strip.hasNew(1));
			// Settling lets that check and any clearing it posts run, so the loop condition reads
			// the point's final visibility; at most three launches are tried.
			NewsServer.settle(1000);
		}
		PluginScrollViewNew tabs = (PluginScrollViewNew) activity.findViewById(R.id.horizontalScrollView);
		View point = activity.findViewById(R.id.side_menu_point);
		assertTrue(tabs.hasNew(1));
		assertFalse(tabs.hasNew(0));
		assertEquals(View.VISIBLE, point.getVisibility());
		pager(activity).setCurrentItem(1);
		// Viewing part 1 has to clear both its tab marker and the side-menu point.
		NewsServer.waitFor(() -> !tabs.hasNew(1) && point.getVisibility() == View.GONE);
	}

	/** With no marked part, the check after start clears the activity's record. */
	@Test
	public void noMarkedPartClearsTheRecord() throws Exception {
		HomePaperActivity activity = launch("part-9").get();
		// Within 800 ms the check after start has run; with no marked part the point ends up gone.
		NewsServer.settle(800);
		assertEquals(View.GONE, activity.findViewById(R.id.side_menu_point).getVisibility());
	}

	/** recreate brings back the part on screen and the wall's offset. */
	@Test
	@Config(qualifiers = "w320dp-h360dp")
	public void recreateRestoresPartAndOffset() throws Exception {
		ActivityController<HomePaperActivity> controller = launch();
		pager(controller.get()).setCurrentItem(1);
		NewsServer.waitFor(() -> wall(controller.get(), 1) != null && wall(controller.get(), 1).getData().size() == 3);
		NewsServer.settle(500);
		AtlasScrollView wall = wall(controller.get(), 1);
		wall.scrollTo(0, 100);
		assertEquals(100, wall.getScrollY());
		// The first recreate must bring back page 1 and the scroll offset of 100 from saved state.
		controller.recreate();
		NewsServer.waitFor(() -> wall(controller.get(), 1) != null && wall(controller.get(), 1).getScrollY() == 100);
		assertEquals(1, pager(controller.get()).getCurrentItem());
		PartListDTO stored = PartListDBHelper.getInstance().getPartListDTO(controller.get().getString(R.string.default_paper_id));
		// Swapping stored parts 1 and 2, with the server stopped, moves the saved part away from
		// the saved index; after the second recreate the pager is on page 0.
		Collections.swap(stored.getPartList(), 1, 2);
		PartListDBHelper.getInstance().insertPartList(stored);
		server.stop();
		controller.recreate();
		NewsServer.waitFor(() -> wall(controller.get(), 0) != null && wall(controller.get(), 0).getData().size() == 10);
		assertEquals(0, pager(controller.get()).getCurrentItem());
	}

	/** A news item closed in its content screen leaves the wall; an empty wall offers a reload. */
	@Test
	public void returnedNewsIsRemoved() throws Exception {
		HomePaperActivity activity = launch().get();
		pager(activity).setCurrentItem(2);
		NewsServer.waitFor(() -> wall(activity, 2) != null && wall(activity, 2).getData().size() == 3);
		SlidiTemType_AtlasFragment fragment = (SlidiTemType_AtlasFragment) activity.getFragmentManager()
				.findFragmentById(R.id.home_container);
		AtlasScrollView wall = wall(activity, 2);
		// n3-01 is not the item at position 1, so nothing is removed: the id has to match the item
		// at the given position.
		Intent other = new Intent().putExtra("newsID", "n3-01").putExtra("newsPosition", 1);
		fragment.onActivityResult(SlidiTemType_AtlasFragment.REQUEST_CODE_GO_TO_NEWS_CONTENT, Activity.RESULT_OK, other);
		assertEquals(3, wall.getData().size());
		// Each removal shifts later items up: n3-02 leaves position 1, then n3-01 and n3-03 each
		// leave position 0, emptying the wall.
		for (String id : new String[] { "n3-02", "n3-01", "n3-03" }) {
			fragment.onActivityResult(SlidiTemType_AtlasFragment.REQUEST_CODE_GO_TO_NEWS_CONTENT, Activity.RESULT_OK,
					new Intent().putExtra("newsID", id).putExtra("newsPosition", id.equals("n3-02") ? 1 : 0));
		}
		assertEquals(0, wall.getData().size());
		View page = ((ViewPagerAdapter) pager(activity).getAdapter()).getView(2);
		// The empty wall shows the no-data view; a tap on its inner layout loads the part's three
		// news again.
		assertEquals(View.VISIBLE, page.findViewById(R.id.rl_partnodata).getVisibility());
		page.findViewById(R.id.ll_partnodata).performClick();
		NewsServer.waitFor(() -> wall(activity, 2).getData().size() == 3);
	}

	/** The wall's text helpers. */
	@Test
	public void textHelpers() {
		// StringFilter trims, turns 【】 into [] and ！ into !, and drops 『』. ToSBC widens letters,
		// digits and the space. half2Fullchange widens letters, digits and punctuation but keeps
		// the ASCII space.
		assertEquals("[标题]好!", AtlasScrollView.StringFilter(" 【标题】『好』！ "));
		assertEquals("ＡＢ　１", AtlasScrollView.ToSBC("AB 1"));
		assertEquals("ａｂ １！", AtlasScrollView.half2Fullchange("ab 1!"));
	}
}
