/*
 * Tests of HomePaperActivity's bottom menu and title bar: opening a tapped item, slots built from
 * the shipped table, the home slot, red points, the menu key, the side menu and the swipe. start
 * builds the activity and waits for page 0's ten news. slot finds a slot's parts by child
 * position, and opens clicks a view and checks which screen it started.
 */
package com.jh.news;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.drawable.*;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.*;

import com.jh.common.bean.ContextDTO;
import com.jh.market.activity.MarketMainActivity;
import com.jh.news.com.utils.NewsApplication;
import com.jh.news.imageandtest.activity.AtlasContentActivity;
import com.jh.news.imageandtest.view.ImageLoader;
import com.jh.news.more.activity.SettingActivity;
import com.jh.news.news.adapter.ViewPagerAdapter;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.v4.HomePaperActivity;
import com.jh.news.v4.table.*;
import com.jinher.gold.GoldMainActivity;
import com.jinher.gold.controller.NewEarnGoldMethodMessageManager;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	private NewsServer server;
	private ActivityController<HomePaperActivity> controller;
	private HomePaperActivity activity;
	private View root;
	private ViewPager pager;
	/**
	 * A list shared with the earn-gold manager; with a user signed in, a non-empty list lights the
	 * gold slot's point. tearDown empties it.
	 */
	private final List<String> earn = NewEarnGoldMethodMessageManager.getManager(null).newEarnMethods;

	@Before
	public void setUp() throws Exception {
		server = new NewsServer().start();
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
		// The static user id and earn list would otherwise carry over into later tests.
		ContextDTO.setUserId(null);
		earn.clear();
	}

	private void start() throws Exception {
		controller = Robolectric.buildActivity(HomePaperActivity.class).setup();
		activity = controller.get();
		root = activity.getWindow().getDecorView();
		pager = root.findViewById(R.id.mainViewPager);
		NewsServer.waitFor(() -> page() != null && wall().size() == 10);
	}

	private View page() {
		return pager.getAdapter() == null ? null : ((ViewPagerAdapter) pager.getAdapter()).getView(0);
	}

	private List<String> wall() {
		List<String> titles = NewsServer.titles(page(), R.id.first_column);
		titles.addAll(NewsServer.titles(page(), R.id.second_column));
		return titles;
	}

	/** Slot 1..5's button (n -1), label (0) or red point (1). */
	private View slot(View r, int slot, int n) {
		ViewGroup menu = r.findViewById(R.id.home_show_menu_new);
		// Relies on the child order of home_show_menu_new: slot n is child n - 1, and that child's
		// first child is the button.
		ViewGroup button = (ViewGroup) ((ViewGroup) menu.getChildAt(slot - 1)).getChildAt(0);
		return n < 0 ? button : button.getChildAt(n);
	}

	private int point(int slot) {
		return slot(root, slot, 1).getVisibility();
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	private Intent opens(View view, Class<?> screen) {
		view.performClick();
		// getNextStartedActivity removes the intent it returns, so each call sees only the screen
		// the last click started.
		Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private void swipe() {
		for (int a = 0; a < 3; a++) {
			// a is the action: down at x 20, then up and move at x 260, all at y 200, which makes
			// a 240-pixel drag to the right.
			activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, a, a == 0 ? 20 : 260, 200, 0));
		}
	}

	@Test
	public void photoTapOpensThatItem() throws Exception {
		start();
		View item = ((ViewGroup) page().findViewById(R.id.second_column)).getChildAt(1);
		String photo = ((ReturnNewsDTO) item.getTag()).getPhotos().getPhotoAdress();
		// The picture has to be cached before the tap, so the content screen can show it.
		NewsServer.waitFor(() -> ImageLoader.getInstance().getBitmapFromMemoryCache(photo) != null);
		AtlasContentActivity content = Robolectric
				.buildActivity(AtlasContentActivity.class, opens(item, AtlasContentActivity.class)).setup().get();
		assertEquals("雪后故宫红墙", text(content.findViewById(R.id.atlas_title)));
		// The content screen shows the tapped news as number 4 of the part's 10.
		assertEquals("4/10", text(content.findViewById(R.id.atlas_index)));
		ImageView image = content.findViewById(R.id.atlas_image);
		assertEquals(0xFFDC3C32, ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0));
	}

	/** Slots follow the shipped table and open their screens; no custom table hides slot 5. */
	@Test
	public void menuFromTable() throws Exception {
		start();
		String labels = "";
		for (int slot = 1; slot <= 5; slot++) {
			labels += text(slot(root, slot, 0)) + " ";
		}
		// Labels follow the shipped table, with 专题 as the custom fifth slot.
		assertEquals("首页 爆料 金币 更多 专题 ", labels);
		assertEquals(VISIBLE, root.findViewById(R.id.home_option_menu_5).getVisibility());
		assertEquals(0xFFC8E6C9, ((GradientDrawable) slot(root, 5, -1).getBackground()).getColor().getDefaultColor());
		opens(slot(root, 2, -1), MarketMainActivity.class);
		opens(slot(root, 3, -1), GoldMainActivity.class);
		opens(slot(root, 4, -1), SettingActivity.class);
		Intent custom = opens(slot(root, 5, -1), CustomHtmlUrlActivity.class);
		// The custom slot passes its whole CusTomTable as the "custom" extra, which
		// CustomHtmlUrlActivity reads.
		assertEquals("http://example.com/", ((CusTomTable) custom.getSerializableExtra("custom")).getUrl());
		View fresh = View.inflate(activity, R.layout.activity_news_type_list, null);
		// Without a type-4 entry, a freshly inflated menu gets the layout with slot 5 hidden, and
		// slot 2 still reads 爆料 although its entry's name is blank.
		TableManager.getTableManager().setTableOrder(
				List.of(new CusTomTable("首页", 0, 0, ""), new CusTomTable(" ", 1, 0, "")), fresh);
		assertEquals(GONE, fresh.findViewById(R.id.home_option_menu_5).getVisibility());
		assertEquals("爆料", text(slot(fresh, 2, 0)));
	}

	/** Home refreshes page 0; elsewhere it returns there and scrolls the tabs back. */
	@Test
	public void homeRefreshesOrGoesToPage0() throws Exception {
		// A 400-character tab name makes the strip wide enough to scroll to 100 later.
		server.edit("\"人物\"", "\"" + "人".repeat(400) + "\"");
		start();
		// Changing a title after the start shows whether the home tap fetches page 0 again.
		server.edit("城市夜景灯光秀", "城市夜景新版");
		slot(root, 1, -1).performClick();
		NewsServer.waitFor(() -> wall().contains("城市夜景新版"));
		pager.setCurrentItem(2);
		View tabs = root.findViewById(R.id.horizontalScrollView);
		tabs.scrollTo(100, 0);
		assertEquals(100, tabs.getScrollX());
		// Away from page 0, the home tap moves back there and resets the strip's scroll.
		slot(root, 1, -1).performClick();
		assertEquals(0, pager.getCurrentItem());
		assertEquals(0, tabs.getScrollX());
	}

	/** Revelations: stored flag at resume or a disclosure; gold: signed in with earn methods. */
	@Test
	public void redPoints() throws Exception {
		earn.add("daily");
		start();
		assertEquals(GONE, point(3));
		// A disclosure lights slot 2's point at once; the next resume rereads the stored flag,
		// which is unset, and hides it.
		NewsApplication.getInstance().getDisclosedCallback().hasNewDisclosed("head");
		assertEquals(VISIBLE, point(2));
		controller.pause().resume();
		assertEquals(GONE, point(2));
		// With the flag stored and a user signed in, resume lights both the revelations and the
		// gold points; emptying the earn list then clears the gold one.
		activity.getSharedPreferences("user_setting", 0).edit().putBoolean("new_disclose_message", true).commit();
		ContextDTO.setUserId("u1");
		controller.pause().resume();
		assertEquals(VISIBLE, point(2));
		assertEquals(VISIBLE, point(3));
		earn.clear();
		controller.pause().resume();
		assertEquals(GONE, point(3));
	}

	@Test
	public void menuKeyHidesAndShowsMenu() throws Exception {
		start();
		View menu = root.findViewById(R.id.home_show_menu_new);
		KeyEvent key = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU);
		// Each release of the menu key toggles the bottom menu's visibility.
		activity.onKeyUp(KeyEvent.KEYCODE_MENU, key);
		assertEquals(GONE, menu.getVisibility());
		activity.onKeyUp(KeyEvent.KEYCODE_MENU, key);
		assertEquals(VISIBLE, menu.getVisibility());
	}

	/** Side-menu button toggles it, a right swipe opens it on page 0 only; quanzi opens the market. */
	@Test
	public void titleBar() throws Exception {
		start();
		View side = root.findViewById(R.id.side_menu), button = root.findViewById(R.id.slidmenubut);
		button.performClick();
		assertEquals(VISIBLE, side.getVisibility());
		button.performClick();
		assertEquals(GONE, side.getVisibility());
		pager.setCurrentItem(1);
		// On page 1 the right swipe leaves the side menu shut; on page 0 the same swipe opens it.
		swipe();
		assertEquals(GONE, side.getVisibility());
		pager.setCurrentItem(0);
		swipe();
		assertEquals(VISIBLE, side.getVisibility());
		opens(root.findViewById(R.id.quanzi), MarketMainActivity.class);
	}
}
