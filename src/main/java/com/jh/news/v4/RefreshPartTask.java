/*
 * Refresh task for a part page: doTask fetches and saves the paper's full part list, and success
 * swaps the shared parts list's contents for the new one, works out whether the parts changed and
 * whether the current part has newer news, then reports both through doTaskSuccess. getNetData
 * lets subclasses skip the fetch, in which case parts stay as they are.
 */
package com.jh.news.v4;

import android.content.Context;
import android.view.View;

import com.jh.common.about.view.PullToRefreshView;
import com.jh.exception.JHException;
import com.jh.news.news.model.HotSpotNewsDTO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 刷新板块：重新获取报纸的板块列表，更新共用的parts并保存
 */
public abstract class RefreshPartTask extends LoadMoreNewsTask {

	private PartListDTO newPartList;

	public RefreshPartTask(Context context, int position, List<PartDTO> parts, View view,
			PullToRefreshView pullToRefresh, String paperId, int type) {
		super(context, position, parts, view, pullToRefresh, paperId, type);
	}

	/** 是否需要从服务器获取 */
	protected boolean getNetData() {
		return true;
	}

	/** 新的热点交给子类重新排列，默认不处理 */
	@Override
	protected void rearrangeHotsNews(PartDTO part, List<HotSpotNewsDTO> newHots) {
	}

	@Override
	public void doTask() throws JHException {
		if (!getNetData()) {
			return;
		}
		try {
			newPartList = HttpRequestUtil.getPartListDTO(paperId, type);
		} catch (IOException e) {
			throw new JHException("no_net");
		} catch (Exception e) {
			throw new JHException(e.getMessage());
		}
		if (newPartList != null) {
			// The paper id is set before saving because PartListDBHelper keys the list row by
			// getPaperId.
			newPartList.setPaperId(paperId);
			PartListDBHelper.getInstance().insertPartList(newPartList);
		}
	}

	@Override
	public void success() {
		// Snapshot taken before parts is cleared below, so doTaskSuccess can compare old and new
		// lists.
		List<PartDTO> preParts = new ArrayList<PartDTO>(parts);
		String partId = part.getPartId();
		boolean hasMessage = false;
		boolean hasChangePart = false;
		if (newPartList != null) {
			List<PartDTO> newParts = newPartList.getPartList();
			hasChangePart = preParts.size() != newParts.size();
			// Runs only while sizes are equal and stops at the first difference, e.g. [A,B]
			// against [A,C] is a change at index 1.
			for (int i = 0; !hasChangePart && i < newParts.size(); i++) {
				hasChangePart = !newParts.get(i).getPartId().equals(preParts.get(i).getPartId());
			}
			// Cleared and refilled in place, so every holder of this list sees the new parts.
			parts.clear();
			parts.addAll(newParts);
			int index = getPartIndex(partId, parts);
			if (index >= 0) {
				PartDTO newPart = parts.get(index);
				// New news means the refreshed part has items and either the old one had none or
				// its first newsId differs.
				hasMessage = partHasNews(newPart) && (!partHasNews(part)
						|| !newPart.getDefaultNews().get(0).getNewsId().equals(part.getDefaultNews().get(0).getNewsId()));
				rearrangeHotsNews(newPart, newPart.getHotSpot());
			}
		}
		int index = getPartIndex(partId, parts);
		// True only when the current part still exists and has no news; false if it vanished.
		isEmptyData = index >= 0 && !partHasNews(parts.get(index));
		hideLoading();
		if (pullToRefresh != null) {
			// Only the header is completed; this success replaces the inherited one, so no items
			// are appended as in loading more.
			pullToRefresh.onHeaderRefreshComplete();
		}
		doTaskSuccess(preParts, parts, position, hasMessage, hasChangePart);
	}
}
