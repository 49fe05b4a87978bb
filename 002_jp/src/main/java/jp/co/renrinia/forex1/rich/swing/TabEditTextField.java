/*
 * A JTextField whose document drops tab, carriage-return and newline characters and cuts every
 * insertion to fit within maxLength characters.
 */
package jp.co.renrinia.forex1.rich.swing;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * 名前入力用の1行テキストフィールドです。最大文字数を超える入力と、
 * タブ・改行文字(貼り付けで入るもの)は受け付けません。
 */
public class TabEditTextField extends JTextField {

	private static final long serialVersionUID = 1L;

	/**
	 * コンストラクタ
	 *
	 * @param columns 表示桁数
	 * @param maxLength 入力できる最大文字数
	 */
	public TabEditTextField(int columns, final int maxLength) {

		super(columns);
		setDocument(new PlainDocument() {

			private static final long serialVersionUID = 1L;

			@Override
			public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {

				if (str == null) {
					return;
				}
				String s = str.replaceAll("[\\t\\r\\n]", "");
				// Room is counted from the whole document length. When a selection is replaced,
				// the document removes the selection before inserting, so that space is free
				// again.
				int room = maxLength - getLength();
				if (room <= 0) {
					return;
				}
				if (s.length() > room) {
					// Example: with maxLength 10 and 8 characters present, pasting ab, a tab, cd
					// strips to abcd, and only ab is inserted.
					s = s.substring(0, room);
				}
				super.insertString(offs, s, a);
			}
		});
	}
}
