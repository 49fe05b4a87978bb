/*
 * A table cell value that displays the record's field under the given key as text, and paints the
 * foreground in the configured alert color when the record is flagged as alert news.
 */
package jp.co.renrinia.forex1.rich.tradeinfo.reutersnews.page;

import java.awt.Color;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.ICellForegroundPainter;
import jp.co.renrinia.forex1.basic.tradeinfo.reutersnews.ReutersNewsField;
import jp.co.renrinia.zodiacore.wax.WAXRecord;

/**
 * ロイターニュースタイトル用セル
 */
public class ReutersNewsTitleCell implements ICellForegroundPainter {

	private String key;
	private WAXRecord record;
	private Color foreground;
	private boolean alertNews;

	public ReutersNewsTitleCell(String key, WAXRecord record, BasicCompoFactory factory) {
		this.key = key;
		this.record = record;
		this.foreground = factory.getColor("Color.ReutersNews.AlertNews");

		// Decided once at construction: only the exact string "1" marks alert news; any other
		// value is treated as normal.
		if ("1".equals(record.getString(ReutersNewsField.ALERT_NEWS_FLAG.getCode()))) {
			alertNews = true;
		} else {
			alertNews = false;
		}
	}
	
	@Override
	public Color getForeground(boolean isSelected, Color c) {
		if (alertNews) {
			return foreground;
		} else  {
			return c;
		}
	}
	
	public String toString() {
		return record.getString(key);
	}

}
