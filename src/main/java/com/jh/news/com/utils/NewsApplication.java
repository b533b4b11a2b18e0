/*
 * Application subclass that stores itself in a static field on creation, so static helpers
 * elsewhere (preferences, database, server address) can reach a Context. It also holds
 * process-wide part loading flags and two callbacks that the home page registers and cancelHome
 * clears.
 */
package com.jh.news.com.utils;

import android.app.Application;

import com.jh.news.R;
import com.jh.news.disclose.model.IDisclosedArrive;
import com.jh.news.favor.controller.IAddResult;

public class NewsApplication extends Application {

	/**
	 * Null until onCreate runs, so getInstance and getDefaultNewspaperName must not be used before
	 * the application is created.
	 */
	private static NewsApplication instance;

	/** 首批、次批板块的加载状态 */
	public static boolean finish_firstParts;
	public static boolean isFirstPartsSuccess;
	public static boolean finish_secondParts;
	public static boolean isSecondPartsSuccess;

	/** 爆料的名称 */
	public static String baoliao;

	private IAddResult newsAddResult;
	/**
	 * Set by setDisclosedCallback and read back by getDisclosedCallback; it is null again after
	 * cancelHome.
	 */
	private IDisclosedArrive disclosedCallback;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static NewsApplication getInstance() {
		return instance;
	}

	public static String getDefaultNewspaperName() {
		return instance.getString(R.string.default_newspaper_name);
	}

	public void setNewsAddResult(IAddResult newsAddResult) {
		this.newsAddResult = newsAddResult;
	}

	public void setDisclosedCallback(IDisclosedArrive disclosedCallback) {
		this.disclosedCallback = disclosedCallback;
	}

	public IDisclosedArrive getDisclosedCallback() {
		return disclosedCallback;
	}

	/**
	 * 首页退出时释放回调
	 */
	public void cancelHome() {
		newsAddResult = null;
		disclosedCallback = null;
	}
}
