/*
 * Builds a dialog showing the application version, the build number and a base URI from the
 * property database, plus the Java version and vendor and the operating system name and version.
 * The text is selectable and shown with a single close button. The base chooser calls getTitle,
 * createDialogPanel and createButtons; createDialogPanel builds the text through createInfoText
 * each time it runs.
 */
package jp.co.renrinia.forex1.rich.dialog;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.text.DefaultCaret;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.JTextComponent;

import jp.co.renrinia.forex1.basic.dialog.F1AbstractChooser;
import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.zodiacore.ZPropertyDatabase;

/**
 * バージョン情報ダイアログ
 */
public class VersionInfoDialog extends F1AbstractChooser {
	
	protected ZPropertyDatabase prop;
	protected BasicCompoFactory factory;
	
	/**
	 * コンストラクタ
	 */
	public VersionInfoDialog(F1RichToolKit toolkit) {
		super(toolkit.getCompoFactory());
		this.prop = toolkit.getPropertyDB();
		this.factory = toolkit.getCompoFactory();
	}
	
	/**
	 * テキスト作成
	 */
	protected String createInfoText() {
		StringBuffer text = new StringBuffer();
		text.append("Version: ");
		// An empty version skips the newline, so the build number then follows "Version: " on the
		// same line.
		String version = prop.getProperty("App.version").toString();
		if (!version.isEmpty()) {
			text.append(version);
			text.append('\n');
		}
		// Appended as the property object, so StringBuffer uses its string form.
		text.append(prop.getProperty("Build.number"));
		text.append('\n');
		text.append(System.getProperty("java.version"));
		text.append(" (");
		text.append(System.getProperty("java.vendor"));
		text.append(") ");
		text.append('\n');
		text.append(System.getProperty("os.name"));
		text.append(" ");
		text.append(System.getProperty("os.version"));
		text.append('\n');
		text.append(prop.getProperty("URI.base"));
		return text.toString();
	}
	
	/**
	 * 画面作成
	 */
	protected JComponent createDialogPanel() {
		JPanel p = new JPanel();
		p.setLayout(new SingleChildLayout(232, 60));
		p.setOpaque(false);
		JTextComponent msgArea = factory.createMessageTextComponent(createInfoText());
		// The caret subclass switches the mouse cursor to a text cursor while over the area and
		// back to the default on exit.
		msgArea.setCaret(new DefaultCaret() {
			@Override public void mouseEntered(MouseEvent e) {
				e.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
			}
			@Override public void mouseExited(MouseEvent e) {
				e.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		});
		// A highlighter and the selection colours below let selected text show with the factory's
		// colours.
		msgArea.setHighlighter(new DefaultHighlighter());
		msgArea.setAlignmentY(0.5f);
		msgArea.setSelectionColor(factory.getColor("textFieldBGSelect"));
		msgArea.setSelectedTextColor(factory.getColor("textFieldFGSelect"));
		JPanel msgPanel = new JPanel(new BorderLayout(0, 0));
		msgPanel.setOpaque(false);
		msgPanel.add(msgArea, BorderLayout.CENTER);
		msgPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		p.add(msgPanel, "CENTER");
		return p;
	}
	
	/**
	 * ボタン作成
	 */
	protected ArrayList<AbstractButton> createButtons(Action ok, Action cancel) {
		ArrayList<AbstractButton> list = new ArrayList<AbstractButton>();
		AbstractButton okButton = createButton();
		// The OK action is relabelled as the close button. cancel is given no button, so the
		// dialog has only this one.
		ok.putValue(Action.NAME, "閉じる");
		okButton.setAction(ok);
		list.add(okButton);
		// The default button and initial focus apply only when the factory made a JButton.
		if (okButton instanceof JButton) {
			setDefaultButton((JButton)okButton);
			setDefaultFocusComponent(okButton);
		}
		return list;
	}
	
	/**
	 * タイトル
	 */
	protected String getTitle() {
		return "バージョン";
	}
	
	protected void dialogOKClosed() {
	}
	
}
