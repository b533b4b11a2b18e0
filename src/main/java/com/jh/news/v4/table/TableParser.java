/*
 * Reads the bottom-menu entries from the packaged custom_table XML resource. Each "table" start
 * tag becomes one CusTomTable, kept in document order.
 */
package com.jh.news.v4.table;

import android.content.res.XmlResourceParser;

import com.jh.news.R;
import com.jh.news.com.utils.NewsApplication;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 读取res/xml/custom_table.xml中的底部菜单
 */
public class TableParser {

	private static TableParser parser = new TableParser();

	public static TableParser getParser() {
		return parser;
	}

	public List<CusTomTable> getCusTomTableFromXML() {
		List<CusTomTable> tables = new ArrayList<CusTomTable>();
		XmlResourceParser xml = NewsApplication.getInstance().getResources().getXml(R.xml.custom_table);
		try {
			while (xml.next() != XmlPullParser.END_DOCUMENT) {
				if (xml.getEventType() == XmlPullParser.START_TAG && "table".equals(xml.getName())) {
					// Missing type or bgOrder attributes fall back to 0; a missing name or url
					// stays null.
					tables.add(new CusTomTable(xml.getAttributeValue(null, "name"),
							xml.getAttributeIntValue(null, "type", 0),
							xml.getAttributeIntValue(null, "bgOrder", 0),
							xml.getAttributeValue(null, "url")));
				}
			}
		} catch (Exception e) {
			// On a parse error, the entries read so far are still returned; the parser is closed
			// in every case.
			e.printStackTrace();
		} finally {
			xml.close();
		}
		return tables;
	}
}
