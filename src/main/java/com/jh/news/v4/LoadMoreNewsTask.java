/*
 * Base task for one part page. prepareTask shows the page's loading view; doTask fetches the news
 * after the part's last item and saves the combined list; success appends the new items to the
 * in-memory part and reports through doTaskSuccess, while fail only hides loading and ends
 * pull-to-refresh. RefreshPartTask replaces doTask and success with a full part-list refresh.
 */
package com.jh.news.v4;

import android.content.Context;
import android.view.View;

import com.jh.app.util.BaseTask;
import com.jh.common.about.view.PullToRefreshView;
import com.jh.exception.JHException;
import com.jh.news.R;
import com.jh.news.news.model.HotSpotNewsDTO;
import com.jh.news.news.model.ReturnNewsDTO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 加载板块的下一页新闻，追加到板块并保存
 */
public abstract class LoadMoreNewsTask extends BaseTask {

	protected Context context;
	protected int position;
	protected List<PartDTO> parts;
	protected PartDTO part;
	protected View view;
	protected PullToRefreshView pullToRefresh;
	protected String paperId;
	protected int type;
	/** 刷新后板块没有新闻 */
	protected boolean isEmptyData;
	private List<ReturnNewsDTO> moreNews;

	public LoadMoreNewsTask(Context context, int position, List<PartDTO> parts, View view,
			PullToRefreshView pullToRefresh, String paperId, int type) {
		this.context = context;
		this.position = position;
		this.parts = parts;
		// The part is fixed at construction, so position must be a valid index of parts at that
		// moment.
		this.part = parts.get(position);
		this.view = view;
		this.pullToRefresh = pullToRefresh;
		this.paperId = paperId;
		this.type = type;
	}

	@Override
	public void prepareTask(Void... params) {
		super.prepareTask(params);
		showLoading();
	}

	/** 显示页面上标记的加载视图 */
	protected void showLoading() {
		setLoadingVisibility(View.VISIBLE);
	}

	protected void hideLoading() {
		setLoadingVisibility(View.GONE);
	}

	private void setLoadingVisibility(int visibility) {
		// The loading view is found as a tag on the page view under the InLoading_ll id; without a
		// page or tag nothing happens.
		View loading = view == null ? null : (View) view.getTag(R.id.InLoading_ll);
		if (loading != null) {
			loading.setVisibility(visibility);
		}
	}

	@Override
	public void doTask() throws JHException {
		// Works on a copy, so the part's own list is changed only in success.
		List<ReturnNewsDTO> news = new ArrayList<ReturnNewsDTO>(part.getDefaultNews());
		// The last item's newsId is the paging cursor; an empty part sends "".
		String lastNewsId = news.isEmpty() ? "" : news.get(news.size() - 1).getNewsId();
		try {
			moreNews = HttpRequestUtil.getMoreNews(part.getPartId(), type, lastNewsId);
		} catch (IOException e) {
			// Network failures become "no_net"; other errors, such as a non-200 response, carry
			// their own message.
			throw new JHException("no_net");
		} catch (Exception e) {
			throw new JHException(e.getMessage());
		}
		if (moreNews != null && !moreNews.isEmpty()) {
			news.addAll(moreNews);
			// The database gets old plus new items; insertNewsIntoPart skips parts with no saved
			// row.
			PartListDBHelper.getInstance().insertNewsIntoPart(news, part.getPartId());
		}
	}

	@Override
	public void success() {
		super.success();
		if (moreNews != null) {
			part.getDefaultNews().addAll(moreNews);
		}
		hideLoading();
		if (pullToRefresh != null) {
			pullToRefresh.onFooterRefreshComplete();
		}
		// The same list is passed as old and new parts with both flags false, since loading more
		// never changes parts or marks new messages.
		doTaskSuccess(parts, parts, position, false, false);
	}

	@Override
	public void fail(String errorMessage) {
		super.fail(errorMessage);
		hideLoading();
		if (pullToRefresh != null) {
			// Header and footer are both completed because RefreshPartTask, which refreshes from
			// the header, shares this fail.
			pullToRefresh.onHeaderRefreshComplete();
			pullToRefresh.onFooterRefreshComplete();
		}
	}

	protected abstract void doTaskSuccess(List<PartDTO> preParts, List<PartDTO> parts, int position,
			boolean hasMessage, boolean hasChangePart);

	protected abstract void rearrangeHotsNews(PartDTO part, List<HotSpotNewsDTO> newHots);

	public static int getPartIndex(String partId, List<PartDTO> parts) {
		for (int i = 0; i < parts.size(); i++) {
			if (parts.get(i).getPartId().equals(partId)) {
				return i;
			}
		}
		// -1 when no part has that id; the first match wins.
		return -1;
	}

	public static boolean partHasNews(PartDTO part) {
		// getDefaultNews never returns null, so only a null part needs checking.
		return part != null && !part.getDefaultNews().isEmpty();
	}

	/** 是否有轮播的热点新闻 */
	public static boolean hasTurnNews(List<HotSpotNewsDTO> hots) {
		return hots != null && !hots.isEmpty();
	}
}
