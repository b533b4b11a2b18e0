/*
 * Launches HomePaperActivity with a launcher intent against a running NewsServer, then checks the
 * atlas fragment in the home container, the paper title and the tab labels in order. The tabs
 * appear only after loading, so the test waits until there are three of them before asserting.
 */
package com.jh.news;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.jh.news.imageandtest.activity.SlidiTemType_AtlasFragment;
import com.jh.news.v4.HomePaperActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private NewsServer server;

	@Before
	public void startServer() throws Exception {
		server = new NewsServer().start();
	}

	@After
	public void stopServer() throws Exception {
		server.stop();
	}

	@Test
	public void launcherShowsTheAtlasScreenWithATabPerPart() throws Exception {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		HomePaperActivity activity = Robolectric.buildActivity(HomePaperActivity.class, intent).setup().get();
		NewsServer.waitFor(() -> NewsServer.tabs(activity.getWindow().getDecorView()).size() == 3);
		// Uses the platform fragment manager, so the fragment is looked up by the container id.
		assertEquals(SlidiTemType_AtlasFragment.class,
				activity.getFragmentManager().findFragmentById(R.id.home_container).getClass());
		assertEquals("今日新闻", ((TextView) activity.findViewById(R.id.defaultpapertitle)).getText().toString());
		assertEquals(Arrays.asList("图片", "风景", "人物"), NewsServer.tabs(activity.getWindow().getDecorView()));
	}
}
