/*
 * Blocking GET requests to the server named by the news_server string. getPartListDTO and
 * getMoreNews build encoded query paths, get fetches the body as UTF-8 text, and the shared Gson
 * turns it into a part list or a news list. The same Gson also serializes the database cache, so
 * dates use one format in both places.
 */
package com.jh.news.v4;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.jh.news.R;
import com.jh.news.com.utils.NewsApplication;
import com.jh.news.news.model.ReturnNewsDTO;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * 新闻服务器的请求，地址取自字符串news_server
 */
public class HttpRequestUtil {

	/** 服务器与数据库共用的JSON格式 */
	public static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

	/**
	 * 获取报纸的板块列表，每个板块带第一页新闻
	 */
	public static PartListDTO getPartListDTO(String paperId, int type) throws IOException {
		// An empty body makes Gson return null, which the tasks check.
		return GSON.fromJson(get("/parts?paperId=" + URLEncoder.encode(paperId, "UTF-8") + "&type=" + type),
				PartListDTO.class);
	}

	/**
	 * 获取板块中lastNewsId之后的一页新闻
	 */
	public static List<ReturnNewsDTO> getMoreNews(String partId, int type, String lastNewsId) throws IOException {
		// An empty part sends lastNewsId as an empty value.
		return GSON.fromJson(get("/news?partId=" + URLEncoder.encode(partId, "UTF-8") + "&type=" + type
				+ "&lastNewsId=" + URLEncoder.encode(lastNewsId, "UTF-8")),
				new TypeToken<List<ReturnNewsDTO>>() {}.getType());
	}

	private static String get(String path) throws IOException {
		String server = NewsApplication.getInstance().getString(R.string.news_server);
		HttpURLConnection connection = (HttpURLConnection) new URL(server + path).openConnection();
		// Times are in milliseconds: 5 s to connect and 10 s to read; a timeout surfaces as an
		// IOException.
		connection.setConnectTimeout(5000);
		connection.setReadTimeout(10000);
		try {
			// A non-200 status throws IllegalStateException rather than IOException, so the tasks
			// report its message instead of "no_net".
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IllegalStateException("HTTP " + connection.getResponseCode());
			}
			StringBuilder builder = new StringBuilder();
			Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8");
			char[] buffer = new char[4096];
			int count;
			// read returns -1 at the end of the stream, which ends the loop.
			while ((count = reader.read(buffer)) > 0) {
				builder.append(buffer, 0, count);
			}
			reader.close();
			return builder.toString();
		} finally {
			// The connection is released on both the success and the exception paths.
			connection.disconnect();
		}
	}
}
