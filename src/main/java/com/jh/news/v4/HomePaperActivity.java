/*
 * Home screen hosting one page fragment and a side menu. onCreate builds the fragment from any
 * saved part position and tells it which parts have news; the newParts map drives a red dot on the
 * side menu, cleared through RemovehasNew. Touch dispatch opens the menu on a rightward swipe, key
 * releases go to the fragment, and back press exits only when no uploads are pending.
 */
package com.jh.news.v4;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.jh.common.upload.UpLoadService;
import com.jh.news.R;
import com.jh.news.imageandtest.activity.BaseFragment;
import com.jh.news.imageandtest.activity.SlidiTemType_AtlasFragment;
import com.jh.news.imageandtest.bean.PartCurrentIndexDto;
import com.jh.util.DensityUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 首页：承载图集页面与侧边菜单
 */
public class HomePaperActivity extends Activity {

	private static final String CURRENT_PART = "currentPart";

	private BaseFragment fragment;
	private View sideMenu;
	private View sideMenuPoint;
	private String defaultPaperId;
	/** 每份报纸有新消息的板块 */
	private Map<String, Set<String>> newParts = new HashMap<String, Set<String>>();
	/** 向右滑动是否打开侧边菜单 */
	private boolean touchModeFullscreen = true;
	private float downX;
	private float downY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 页面由这里按保存的位置重建，不让系统恢复旧的Fragment
		super.onCreate(null);
		setContentView(R.layout.activity_home_paper);
		sideMenu = findViewById(R.id.side_menu);
		sideMenuPoint = findViewById(R.id.side_menu_point);
		defaultPaperId = getString(R.string.default_paper_id);
		PartCurrentIndexDto currentPart = null;
		if (savedInstanceState != null) {
			// Holds the value onSaveInstanceState stored, so the new fragment can return to the
			// part it showed.
			currentPart = (PartCurrentIndexDto) savedInstanceState.getSerializable(CURRENT_PART);
		}
		fragment = new SlidiTemType_AtlasFragment(defaultPaperId, currentPart, null);
		getFragmentManager().beginTransaction().replace(R.id.home_container, fragment).commit();
		Set<String> paperParts = new HashSet<String>();
		newParts.put(defaultPaperId, paperParts);
		// Optional extra of part ids that have news; each id is recorded here and also passed to
		// the fragment.
		String[] ids = getIntent().getStringArrayExtra("newParts");
		if (ids != null) {
			for (String id : ids) {
				paperParts.add(id);
				fragment.hasNews(id);
			}
		}
		updatePoint();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable(CURRENT_PART, fragment.getCurrentPart());
	}

	/** 加载完成，关闭侧边菜单 */
	public void loadFinish() {
		sideMenu.setVisibility(View.GONE);
	}

	/**
	 * With all true every part of the paper is cleared, otherwise only partId; a paper with no
	 * entry changes nothing, but the dot is refreshed either way.
	 */
	public void RemovehasNew(String paperId, String partId, boolean all) {
		Set<String> parts = newParts.get(paperId);
		if (parts != null) {
			if (all) {
				parts.clear();
			} else {
				parts.remove(partId);
			}
		}
		updatePoint();
	}

	private void updatePoint() {
		// The dot is visible while at least one part of the default paper has news.
		sideMenuPoint.setVisibility(newParts.get(defaultPaperId).isEmpty() ? View.GONE : View.VISIBLE);
	}

	public void toggle() {
		sideMenu.setVisibility(sideMenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}

	public void setTouchModeFullscreen(boolean touchModeFullscreen) {
		this.touchModeFullscreen = touchModeFullscreen;
	}

	public void initTouchModeFullscreen() {
		setTouchModeFullscreen(true);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Records the down point; a later move opens the menu when swiping is enabled, the menu is
		// hidden, and the drag goes more than 60 dp right and further horizontally than
		// vertically, e.g. at 3 px per dp a 200 px rightward, 50 px downward drag passes the 180
		// px threshold.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && touchModeFullscreen
				&& sideMenu.getVisibility() != View.VISIBLE) {
			float dx = ev.getX() - downX;
			if (dx > DensityUtil.dip2px(this, 60) && dx > Math.abs(ev.getY() - downY)) {
				sideMenu.setVisibility(View.VISIBLE);
			}
		}
		// Events always continue to normal dispatch, so the content still receives the swipe.
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		fragment.onKeyUp(keyCode, event);
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		fragment.fragmentExit();
		// The default back handling is not called, so while UpLoadService reports pending tasks
		// the activity stays open.
		if (UpLoadService.getInstance().getTaskSize() == 0) {
			finish();
		}
	}
}
