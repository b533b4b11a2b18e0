/*
 * Base for pages shown on the home screen; HomePaperActivity calls hasNews for each part with
 * news, getCurrentPart when saving state, onKeyUp on every key release and fragmentExit on back
 * press.
 */
package com.jh.news.imageandtest.activity;

import android.app.Fragment;
import android.view.KeyEvent;

import com.jh.news.imageandtest.bean.PartCurrentIndexDto;

/**
 * 首页承载的页面，宿主Activity通过这些方法通知它
 */
public abstract class BaseFragment extends Fragment {

	private String parentId;

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	/** 退出前的处理 */
	public void fragmentExit() {
	}

	public abstract void hasNews(String partId);

	public abstract void removehasNews(String partId);

	public abstract PartCurrentIndexDto getCurrentPart();

	public abstract void onKeyUp(int keyCode, KeyEvent event);
}
