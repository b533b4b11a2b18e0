/*
 * Drives HomePaperActivity under Robolectric against a NewsServer that is started before each test
 * and stopped after it. The tests cover pull-down refresh, pull-up load-more, failure toasts, part
 * reordering and the back-to-top arrow. Gestures are down, move and up touch events sent to a
 * page's pull-refresh view, and results are read back as the titles in the page's two columns.
 * Each test must call start() first, because it sets the pager field that page() reads.
 */
package com.jh.news;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static com.jh.news.NewsServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jh.news.imageandtest.view.AtlasScrollView;
import com.jh.news.news.adapter.ViewPagerAdapter;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.v4.HomePaperActivity;
import com.jh.news.v4.HomeSharedPrefreshUtil;
import com.jh.news.v4.HttpRequestUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RefreshTest {

	/**
	 * Toast text expected whenever the server cannot be reached.
	 */
	private static final String NO_NET = "网络连接失败，请检查网络";
	private NewsServer server;
	private ViewPager pager;

	@Before
	public void startServer() throws Exception {
		server = new NewsServer().start();
	}

	@After
	public void stopServer() throws Exception {
		server.stop();
	}

	/** Pull down: header shows the previous refresh time; the part is fetched again, the wall rebuilt. */
	@Test
	public void pullDownRefetchesThePart() throws Exception {
		View page = start();
		// 300000 ms is five minutes, so the header's last-refresh text reads "5分钟前"; the test
		// relies on part-1 being the part shown on page 0.
		HomeSharedPrefreshUtil.getInstance().setColumnRefreshTime(new Date(System.currentTimeMillis() - 300000), "part-1");
		// Changes the served data so that the refetch can be told apart from the first load by the
		// new title.
		server.edit("城市夜景灯光秀", "今晨头条");
		// A 100 px downward drag with the wall at its top, which is enough to start a header
		// refresh.
		drag(page, 50, 150);
		assertEquals("正在刷新…\n5分钟前", bar(page, 0).getText().toString());
		waitFor(() -> shown(page).contains("今晨头条"));
		assertEquals(10, shown(page).size());
		drag(page, 50, 150);
		// The first refresh has just stored a new time, so the label now reads "刚刚".
		assertEquals("正在刷新…\n刚刚", bar(page, 0).getText().toString());
		waitFor(() -> bar(page, 0).getVisibility() == View.GONE);
	}

	/** Pull down with the server down, then with an answer that can't be parsed. */
	@Test
	public void pullDownFailuresToast() throws Exception {
		View page = start();
		server.stop();
		drag(page, 50, 150);
		waitFor(() -> NO_NET.equals(ShadowToast.getTextOfLatestToast()));
		// Makes praisesCount a non-numeric string so that the answer fails to parse; the check at
		// 86 shows the wall keeps its earlier 10 items.
		server.start().edit("\"praisesCount\": 1500", "\"praisesCount\": \"多\"");
		drag(page, 50, 150);
		waitFor(() -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(10, shown(page).size());
	}

	/** Reordered parts keep the user on the same part; a dropped part sends them to the first. */
	@Test
	public void reorderKeepsTheUserOnThePart() throws Exception {
		View root = start().getRootView();
		((ViewGroup) ((ViewGroup) root.findViewById(R.id.horizontalScrollView)).getChildAt(0)).getChildAt(1).performClick();
		waitFor(() -> shown(page(1)).size() == 3);
		// With part-1 = 图片, part-2 = 风景 and part-3 = 人物, the tabs become 人物, 图片, 风景, and the
		// viewed part 风景 moves to index 2.
		order("part-3", "part-1", "part-2");
		drag(page(1), 50, 150);
		waitFor(() -> NewsServer.tabs(root).equals(Arrays.asList("人物", "图片", "风景"))
				&& pager.getCurrentItem() == 2 && shown(page(2)).contains("黄山云海奇观"));
		// the first step's picture loads hold the shared workers, and a reset drops the queued wall builds
		NewsServer.settle(1000);
		// Drops part-2, the part being viewed, so the pager must go back to item 0.
		order("part-1", "part-3");
		drag(page(2), 50, 150);
		waitFor(() -> NewsServer.tabs(root).equals(Arrays.asList("图片", "人物"))
				&& pager.getCurrentItem() == 0 && shown(page(0)).size() == 10);
	}

	/** Pull up at the bottom adds the next page after the items shown; past the last page nothing is added. */
	@Test
	public void pullUpAppendsTheNextPage() throws Exception {
		View page = start();
		ViewGroup column = page.findViewById(R.id.first_column);
		// Kept so the check at 115 proves the next page was appended rather than the column being
		// rebuilt.
		View first = column.getChildAt(0);
		pullUp(page);
		// The first load shows 10 items; the next page adds 4.
		waitFor(() -> shown(page).size() == 14);
		assertTrue(column.getChildAt(0) == first && shown(page).contains("雨中的外滩"));
		pullUp(page);
		// Child 2 of the pull-refresh view is the footer; it hides once the empty last page has
		// been handled.
		waitFor(() -> bar(page, 2).getVisibility() == View.GONE);
		NewsServer.settle(500);
		assertEquals(14, shown(page).size());
		server.stop();
		pullUp(page);
		waitFor(() -> NO_NET.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** A load-more list whose head differs from the wall's rebuilds the wall from the whole list. */
	@Test
	public void loadMoreWithOtherHeadResetsTheWall() throws Exception {
		View page = start();
		AtlasScrollView wall = page.findViewById(R.id.home_main_pager_newslistview);
		// Copies the wall's list and puts a new head in front, so the head differs from what is
		// shown.
		List<ReturnNewsDTO> news = new ArrayList<ReturnNewsDTO>(wall.getData());
		news.add(0, HttpRequestUtil.GSON.fromJson("{\"title\":\"新的头条\"}", ReturnNewsDTO.class));
		List<String> expected = shown(page);
		expected.add("新的头条");
		wall.setData(news, AtlasScrollView.LoadType.down);
		waitFor(() -> shown(page).size() == 11);
		// Compared as sets, because shown() lists the first column and then the second, which is
		// not the display order.
		assertEquals(new HashSet<String>(expected), new HashSet<String>(shown(page)));
	}

	/** The back-to-top arrow scrolls the wall to its top. */
	@Test
	public void backToTopArrowScrollsToTop() throws Exception {
		View page = start();
		View wall = page.findViewById(R.id.home_main_pager_newslistview);
		// Scrolls first and asserts it, so the zero at 147 can only come from the arrow click.
		wall.scrollTo(0, 300);
		assertEquals(300, wall.getScrollY());
		page.findViewById(R.id.huitop).performClick();
		assertEquals(0, wall.getScrollY());
	}

	private View start() throws Exception {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		pager = Robolectric.buildActivity(HomePaperActivity.class, intent).setup().get().findViewById(R.id.mainViewPager);
		// page(0) is null until the adapter is set, and waitFor keeps polling until then.
		waitFor(() -> page(0) != null && shown(page(0)).size() == 10);
		NewsServer.settle(300);
		return page(0);
	}

	private View page(int i) {
		// Null while the pager has no adapter yet.
		return pager.getAdapter() == null ? null : ((ViewPagerAdapter) pager.getAdapter()).getView(i);
	}

	private static List<String> shown(View page) {
		List<String> titles = NewsServer.titles(page, R.id.first_column);
		titles.addAll(NewsServer.titles(page, R.id.second_column));
		return titles;
	}

	/**
	 * Child 0 is the header bar and child 2 is the footer bar.
	 */
	private static TextView bar(View page, int child) {
		return (TextView) ((ViewGroup) page.findViewById(R.id.home_main_pull_refresh_view)).getChildAt(child);
	}

	private static void drag(View page, int fromY, int toY) {
		View view = page.findViewById(R.id.home_main_pull_refresh_view);
		for (int action : new int[] {ACTION_DOWN, ACTION_MOVE, ACTION_UP}) {
			// All events are at x = 100 and time 0; DOWN is at fromY, and MOVE and UP are at toY.
			view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100, action == ACTION_DOWN ? fromY : toY, 0));
		}
	}

	private static void pullUp(View page) {
		// 1 << 20 is 1048576 px, far past the wall's content, so the upward drag at 181 starts at
		// the bottom.
		page.findViewById(R.id.home_main_pager_newslistview).scrollTo(0, 1 << 20);
		drag(page, 150, 50);
	}

	/**
	 * Keeps only the named parts of the first paper, in the order given, and writes them back to
	 * the server's data file. A part matches when its JSON text contains the id, so one id can
	 * select several parts.
	 */
	private void order(String... ids) throws Exception {
		JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(server.dataFile.toPath()), "UTF-8")).getAsJsonObject();
		JsonObject paper = data.getAsJsonObject("papers").entrySet().iterator().next().getValue().getAsJsonObject();
		JsonArray parts = new JsonArray();
		for (String id : ids) {
			for (JsonElement part : paper.getAsJsonArray("parts")) {
				if (part.toString().contains(id)) {
					parts.add(part);
				}
			}
		}
		paper.add("parts", parts);
		Files.write(server.dataFile.toPath(), data.toString().getBytes("UTF-8"));
	}
}
