/*
 * Tests of HomePaperActivity's loading paths against the news server: the first load with its
 * layout and pictures, a start from the stored part list depending on the hours since the last
 * entry, failure and retry, part switching, photo heights read from addresses, and the part-list
 * database. launch moves the last-entry time back and builds the activity. The helpers pull
 * titles, tabs, pictures and counts out of the pager's pages.
 */
package com.jh.news;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.*;

import com.jh.news.imageandtest.view.*;
import com.jh.news.news.adapter.ViewPagerAdapter;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.v4.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.lang.reflect.*;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class LoadingTest {

	/**
	 * Has to equal the paper id the app loads: firstLoad reads the stored list back by it, and
	 * failedLoadAndRetry makes the paper unknown by replacing it in the server data.
	 */
	private static final String PAPER = "a3d1e8f0-5b2c-4e6a-9f10-1c2d3e4f5a60";
	/**
	 * Lenient JSON for Gson with three parts: part-1 has one default news and one hot spot, part-2
	 * one news, part-3 neither.
	 */
	private static final String LIST = "{paperId:" + PAPER + ",partList:[{partId:part-1,partName:a,defaultNews:[{title:d1}],"
			+ "hotSpot:[{ADId:h}]},{partId:part-2,partName:b,defaultNews:[{title:d2}]},{partId:part-3,partName:c}]}";
	private NewsServer server;
	private HomePaperActivity activity;

	@Before
	public void setUp() throws Exception {
		server = new NewsServer().start();
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
	}

	private View launch(long hours) {
		// Hours become milliseconds, e.g. 36 h sets the last entry 129600000 ms before now.
		HomeSharedPrefreshUtil.getInstance().setLastIntoAppTime(System.currentTimeMillis() - hours * 3600000);
		// Setup runs while holding the database helper's monitor, so code synchronized on that
		// helper waits until the activity is built.
		synchronized (PartListDBHelper.getInstance()) {
			activity = Robolectric.buildActivity(HomePaperActivity.class).setup().get();
		}
		return activity.getWindow().getDecorView();
	}

	private void store() {
		PartListDBHelper.getInstance().insertPartList(HttpRequestUtil.GSON.fromJson(LIST, PartListDTO.class));
	}

	private View page(int i) {
		ViewPagerAdapter adapter = (ViewPagerAdapter) ((ViewPager) activity.findViewById(R.id.mainViewPager)).getAdapter();
		return adapter == null ? null : adapter.getView(i);
	}

	private List<String> wall(int i) {
		List<String> titles = new ArrayList<>();
		if (page(i) != null) {
			titles.addAll(NewsServer.titles(page(i), R.id.first_column));
			titles.addAll(NewsServer.titles(page(i), R.id.second_column));
		}
		return titles;
	}

	private View item(int page, int column) {
		return ((ViewGroup) page(page).findViewById(column)).getChildAt(0);
	}

	private View tab(int i) {
		// The strip's first child holds one view per tab; getChildAt gives null past the end,
		// which cachedStart checks.
		return ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.horizontalScrollView)).getChildAt(0)).getChildAt(i);
	}

	private ShadowBitmap picture(View item) {
		return shadowOf(((BitmapDrawable) ((ImageView) item.findViewById(R.id.news_pic)).getDrawable()).getBitmap());
	}

	private String counts(View item) {
		return ((TextView) item.findViewById(R.id.Praise_count)).getText() + " " + ((TextView) item.findViewById(R.id.Image_count)).getText();
	}

	/** Tabs and part 0's wall: split by height, cut titles, counts, marker, pictures. */
	@Test
	public void firstLoad() throws Exception {
		// Doubling the photo's height marker and making one title 300 characters long exercise the
		// split by height and the title cut.
		server.edit("height=1080", "height=2160");
		server.edit("高原星空璀璨", "星".repeat(300));
		View root = launch(0), loading = activity.findViewById(R.id.InLoading_ll);
		assertTrue(loading.isShown());
		// Waits for ten news, the on-top marker on the first column's first item and a decoded
		// picture in the second column.
		NewsServer.waitFor(() -> wall(0).size() == 10 && item(0, R.id.first_column).findViewById(R.id.ontop).isShown()
				&& picture(item(0, R.id.second_column)).getCreatedFromPath() != null);
		assertFalse(loading.isShown());
		assertEquals(3, PartListDBHelper.getInstance().getPartListDTO(PAPER).getPartList().size());
		assertEquals(List.of("图片", "风景", "人物"), NewsServer.tabs(root));
		assertTrue(tab(0).isSelected() && !tab(1).isSelected());
		List<String> first = NewsServer.titles(page(0), R.id.first_column);
		// Index 5 of the first column holds the long title, which must come out shorter than 300
		// characters.
		assertTrue(first.remove(5).length() < 300);
		assertEquals(List.of("城市夜景灯光秀", "老街旧巷记忆", "雪后故宫红墙", "港口日出时分", "草原上的骏马"), first);
		View top = item(0, R.id.first_column), plain = item(0, R.id.second_column);
		// Each part is praise count then image count: the on-top item shows 999+ and 1, the plain
		// one 3 and 2.
		assertEquals("999+ 1/3 2", counts(top) + "/" + counts(plain));
		assertFalse(plain.findViewById(R.id.ontop).isShown());
		// The picture is decoded from a PhotoWallFalls file named after the address, query
		// included, and the address also keys the memory cache.
		assertEquals(Environment.getExternalStorageDirectory() + "/PhotoWallFalls/tall.png?widht=720&height=2160", picture(plain).getCreatedFromPath());
		assertNotNull(ImageLoader.getInstance().getBitmapFromMemoryCache(((ReturnNewsDTO) plain.getTag()).getPhotos().getPhotoAdress()));
	}

	/** Entered 36 h ago: bound from the database, page 0 refreshed; 48 h ago: fetched. */
	@Test
	public void cachedStart() throws Exception {
		store();
		// At 36 h, tabs come from the stored a, b, c at once; page 0 is then refreshed from the
		// server, and page 1 keeps its one stored news.
		View root = launch(36);
		assertEquals(List.of("a", "b", "c"), NewsServer.tabs(root));
		NewsServer.waitFor(() -> wall(0).size() == 10 && wall(1).size() == 1);
		assertEquals(List.of("图片", "风景", "人物"), NewsServer.tabs(root));
		// At 48 h, no tabs are bound before the fetch, so tab 0 is null right after launch.
		launch(48);
		assertNull(tab(0));
		NewsServer.waitFor(() -> wall(0).size() == 10);
	}

	/** Server down, then paper unknown: placeholder, no strip; a tap loads again. */
	@Test
	public void failedLoadAndRetry() throws Exception {
		server.stop();
		launch(0);
		View fail = activity.findViewById(R.id.netnotdate), strip = activity.findViewById(R.id.linearlayout);
		NewsServer.waitFor(() -> fail.isShown());
		assertFalse(strip.isShown());
		// A restarted server whose data no longer has the paper id still gives the failure view
		// without the strip.
		server.start().edit(PAPER, "other");
		fail.performClick();
		NewsServer.waitFor(() -> fail.isShown());
		assertFalse(strip.isShown());
		server.edit("other", PAPER);
		fail.performClick();
		NewsServer.waitFor(() -> wall(0).size() == 10);
		assertTrue(strip.isShown());
		assertFalse(fail.isShown());
	}

	/** Swipe and tab tap highlight the tab; news not stored come from the server. */
	@Test
	public void switchingPart() throws Exception {
		// Appending x turns the 人物 part's "news" key into "newsx", so its news are missing from
		// the first load and have to be fetched on switching; the edit is undone first.
		String news = "人物\",\n          \"hotSpot\": [],\n          \"news";
		server.edit(news, news + "x");
		launch(0);
		NewsServer.waitFor(() -> wall(1).size() == 3);
		server.edit(news + "x", news);
		((ViewPager) activity.findViewById(R.id.mainViewPager)).setCurrentItem(1);
		assertTrue(tab(1).isSelected() && !tab(0).isSelected());
		NewsServer.waitFor(() -> wall(2).size() == 3);
		tab(2).performClick();
		assertTrue(tab(2).isSelected() && !tab(1).isSelected());
		assertEquals(List.of("匠人的一天", "快递小哥的清晨", "乡村教师的坚守"), wall(2));
		View missing = item(2, R.id.second_column);
		// Once its picture view has a width, the item shows the placeholder resource instead of a
		// decoded file.
		NewsServer.waitFor(() -> missing.findViewById(R.id.news_pic).getLayoutParams().width > 0);
		assertEquals(R.drawable.placeholder_u7_normal, picture(missing).getCreatedFromResId());
	}

	/** Photo height read from the address; without the markers, the fallback. */
	@Test
	public void photoHeightFromAddress() throws Exception {
		// getHeight is private, so it is called by reflection.
		Method height = AtlasScrollView.class.getDeclaredMethod("getHeight", int.class, String.class);
		height.setAccessible(true);
		AtlasScrollView wall = new AtlasScrollView(RuntimeEnvironment.getApplication(), null);
		// With width 540, a 1080 by 720 address gives 540 * 720 / 1080 = 360; without the markers
		// the result is 520.
		assertEquals(360, height.invoke(wall, 540, "a.png?widht=1080&height=720"));
		assertEquals(520, height.invoke(wall, 540, "a.png"));
	}

	/** A stored list comes back with each part's news and hot spots. */
	@Test
	public void databaseRoundTrip() {
		PartListDBHelper db = PartListDBHelper.getInstance();
		store();
		PartDTO first = db.getPartDTO("part-1");
		// Copies part-1's news into part-3 and its hot spots into part-2, then reads the whole
		// list back by paper id; an unknown id gives null.
		db.insertNewsIntoPart(first.getDefaultNews(), "part-3");
		db.insertHotNewsIntoPart(first.getHotSpot(), "part-2");
		List<PartDTO> parts = db.getPartListDTO(PAPER).getPartList();
		assertEquals("d1", parts.get(2).getDefaultNews().get(0).getTitle());
		assertEquals("h", parts.get(1).getHotSpot().get(0).getADId());
		assertNull(db.getPartListDTO("other"));
	}
}
