/*
 * Starts the news server, launches HomePaperActivity as the launcher would and waits for page 0 to
 * be filled. It then prints the paper title, the tab names and both columns of the page on screen.
 * The server is stopped in finally, so a failed or timed-out wait still ends its process.
 */
package com.jh.news;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.jh.news.news.adapter.ViewPagerAdapter;
import com.jh.news.v4.HomePaperActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the app from its launcher activity against the news server replacement and
 * prints what the atlas screen shows. Run with mvn -q test -Dtest=AppLaunch.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLaunch {

	@Test
	public void launch() throws Exception {
		NewsServer server = new NewsServer().start();
		try {
			Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
			HomePaperActivity activity = Robolectric.buildActivity(HomePaperActivity.class, intent).setup().get();
			ViewPager pager = (ViewPager) activity.findViewById(R.id.mainViewPager);
			// The adapter and its first page appear only after asynchronous loading, so each link
			// is checked before titles are counted. At least 10 titles across the two columns mark
			// a full wall, and waitFor drives the main looper between checks.
			NewsServer.waitFor(() -> pager.getAdapter() != null
					&& ((ViewPagerAdapter) pager.getAdapter()).getView(0) != null
					&& NewsServer.titles(((ViewPagerAdapter) pager.getAdapter()).getView(0), R.id.first_column).size()
					+ NewsServer.titles(((ViewPagerAdapter) pager.getAdapter()).getView(0), R.id.second_column).size() >= 10);
			// Extra looper time lets pictures and posted layout work finish before anything is
			// printed.
			NewsServer.settle(1000);
			View page = ((ViewPagerAdapter) pager.getAdapter()).getView(pager.getCurrentItem());
			System.out.println("Title: " + ((TextView) activity.findViewById(R.id.defaultpapertitle)).getText());
			System.out.println("Tabs: " + NewsServer.tabs(activity.getWindow().getDecorView()));
			System.out.println("First column: " + NewsServer.titles(page, R.id.first_column));
			System.out.println("Second column: " + NewsServer.titles(page, R.id.second_column));
		} finally {
			server.stop();
		}
	}
}
