/*
 * SQLite cache of part lists as Gson JSON in two tables. insertPartList stores a paper's list row
 * and a separate row per part; the news and hot-spot updates rewrite only part rows;
 * getPartListDTO rebuilds the list and swaps in each saved part row. All public methods are
 * synchronized on the singleton, so reads and writes do not interleave.
 */
package com.jh.news.v4;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jh.news.com.utils.NewsApplication;
import com.jh.news.news.model.HotSpotNewsDTO;
import com.jh.news.news.model.ReturnNewsDTO;

import java.util.List;

/**
 * 板块列表的缓存：每份报纸一行列表，每个板块一行（JSON）
 */
public class PartListDBHelper extends SQLiteOpenHelper {

	private static PartListDBHelper instance;
	private NewsApplication application;

	private PartListDBHelper(NewsApplication application) {
		super(application, "news_parts.db", null, 1);
		this.application = application;
	}

	public static synchronized PartListDBHelper getInstance() {
		// A new helper is built when the application object differs from the one the cached helper
		// was made with, so it does not keep an earlier application's Context.
		if (instance == null || instance.application != NewsApplication.getInstance()) {
			instance = new PartListDBHelper(NewsApplication.getInstance());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Both tables are keyed by id and inserts use CONFLICT_REPLACE, so saving an existing id
		// overwrites its row.
		db.execSQL("CREATE TABLE partlist (paperId TEXT PRIMARY KEY, json TEXT)");
		db.execSQL("CREATE TABLE part (partId TEXT PRIMARY KEY, json TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 保存板块列表，并保存其中每个板块
	 */
	public synchronized void insertPartList(PartListDTO partList) {
		ContentValues values = new ContentValues();
		values.put("paperId", partList.getPaperId());
		// The list row also embeds each part's JSON, but reads prefer the separate part rows.
		values.put("json", HttpRequestUtil.GSON.toJson(partList));
		getWritableDatabase().insertWithOnConflict("partlist", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		for (PartDTO part : partList.getPartList()) {
			insertPart(part);
		}
	}

	/**
	 * 读取报纸的板块列表，每个板块带上保存的新闻与热点；没有时返回null
	 */
	public synchronized PartListDTO getPartListDTO(String paperId) {
		String json = query("partlist", "paperId", paperId);
		if (json == null) {
			return null;
		}
		PartListDTO partList = HttpRequestUtil.GSON.fromJson(json, PartListDTO.class);
		List<PartDTO> parts = partList.getPartList();
		for (int i = 0; i < parts.size(); i++) {
			PartDTO part = getPartDTO(parts.get(i).getPartId());
			if (part != null) {
				// A part with no row of its own keeps the copy embedded in the list row.
				parts.set(i, part);
			}
		}
		return partList;
	}

	public synchronized PartDTO getPartDTO(String partId) {
		String json = query("part", "partId", partId);
		return json == null ? null : HttpRequestUtil.GSON.fromJson(json, PartDTO.class);
	}

	public synchronized void insertNewsIntoPart(List<ReturnNewsDTO> news, String partId) {
		PartDTO part = getPartDTO(partId);
		// Parts never saved are skipped, so nothing is stored for them.
		if (part != null) {
			// The stored list is replaced, not merged, so callers pass the full list.
			part.getDefaultNews().clear();
			part.getDefaultNews().addAll(news);
			insertPart(part);
		}
	}

	public synchronized void insertHotNewsIntoPart(List<HotSpotNewsDTO> hots, String partId) {
		PartDTO part = getPartDTO(partId);
		if (part != null) {
			part.setHotSpot(hots);
			insertPart(part);
		}
	}

	private void insertPart(PartDTO part) {
		ContentValues values = new ContentValues();
		values.put("partId", part.getPartId());
		values.put("json", HttpRequestUtil.GSON.toJson(part));
		getWritableDatabase().insertWithOnConflict("part", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	private String query(String table, String key, String value) {
		Cursor cursor = getReadableDatabase().query(table, new String[] { "json" }, key + " = ?",
				new String[] { value }, null, null, null);
		try {
			// Only the first matching row is read; a missing id gives null, and the cursor is
			// closed on every path.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}
