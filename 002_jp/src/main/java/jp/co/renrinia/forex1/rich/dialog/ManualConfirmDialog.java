/*
 * Asks the user to review a manual, showing a message, a button for the detail, and two bottom
 * buttons where the "OK" action is relabeled as remind-later and the "CANCEL" action as accept.
 * The accept action starts disabled and is enabled only when the detail button fires
 * actionPerformed, which then calls the manualButtonClicked hook for subclasses. setMessage and
 * setButtonNames must be called before the dialog builds its panel and actions, because those read
 * the stored strings. Callers read isAccept and isRemindLater rather than the OK result, since
 * accepting closes with closeDialog(false).
 */
package jp.co.renrinia.forex1.rich.dialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import jp.co.renrinia.forex1.basic.dialog.F1AbstractChooser;
import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.RelayAction;

@SuppressWarnings("serial")
public class ManualConfirmDialog extends F1AbstractChooser implements ActionListener{

	/** コンポーネントファクトリ */
	private BasicCompoFactory	factory		= null;
	/** キャプションテキストエリア */
	private JTextArea			field		= null;
	/** キャプション文字列 */
	private String				message		= null;
	/** マニュアル確認ボタン */
	private AbstractButton		explain		= null;
	/** 同意ボタンのアクション（マニュアル確認まで押せない状態）	*/
	private RelayAction			agreeA		= null;
	/** 「後で確認」ボタンが押されたか	*/
	private boolean				isRemindLater	= false;
	/** 同意ボタンが押されたか	*/
	private boolean				isAccept		= false;

	/**
	 * Passed to setOKEnable in createDialogPanel, so it decides whether the remind-later button
	 * can be pressed.
	 */
	private boolean				isTermValid;
	
	private String				dealExplain		= "";
	private String				remindMeLater	= "";
	private String				acceptNow		= "";
	
	private final String 		title;

	/**
	 * タイトルと使用するBasicCompoFactoryと
	 * マニュアル内容が有効であるかを指定してダイアログのインスタンスを生成します。
	 * @param title					タイトル名
	 * @param f						コンポーネントファクトリ
	 * @param isTermInfoValid	マニュアル内容が有効であるか（OKボタンの有効状態）
	 */
	public ManualConfirmDialog(String title, BasicCompoFactory f, boolean isTermInfoValid) {
		super(f);

		this.factory = f;
		this.isTermValid = isTermInfoValid;
		this.title = title;

		setMessage("");
	}

	/**
	 * メッセージを設定します。
	 * @param str 設定する文字列
	 */
	public void setMessage(String str) {
		message = str;
	}

	/**
	 * 「後で確認」ボタンの押下有無を返します
	 * @return true：押下している、false：押下していない
	 */
	public boolean isRemindLater() {
		return isRemindLater;
	}
	
	/**
	 * 同意ボタンの押下有無を返します
	 * @return true：押下している、false：押下していない
	 */
	public boolean isAccept() {
		return isAccept;
	}
	
	/**
	 * 各ボタンの表示文字列を設定します。
	 * 詳細を確認するボタン、後で確認するボタン、同意ボタンの順です。
	 * @param detailConfirmButtonText			詳細を確認するボタンの表示文字列
	 * @param remindMeLaterButtonText 			後で確認するボタンの表示文字列
	 * @param acceptButtonText					同意ボタンの表示文字列
	 */
	public void setButtonNames(String detailConfirmButtonText, String remindMeLaterButtonText, String acceptButtonText){
		dealExplain = detailConfirmButtonText;
		remindMeLater = remindMeLaterButtonText;
		acceptNow = acceptButtonText;
	}
	
	/**
	 * ダイアログのタイトルを返します
	 */
	@Override
	protected String getTitle() {
		return title;
	}

	/**
	 * ダイアログの内容となるコンポーネントを生成して返します
	 */
	@Override
	protected JComponent createDialogPanel() {
		Color c = factory.getColor("innerBGColor");
		Color fg = factory.getColor("labelFG");

		// Built anew on each panel creation from the current message.
		field	= new JTextArea(message);

		field.setBackground(c);
		field.setForeground(fg);

		field.setFocusable(false);
		field.setEditable(false);
		
		// 幅は最低320
		int width = field.getPreferredSize().width;
		width =  width < 320 ? 320 : width;
		
		field.setPreferredSize(new Dimension(width, field.getPreferredSize().height));
		field.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

		// 詳細マニュアル確認を行うボタン
		explain = factory.createButton(this, "Chooser");
		explain.setText(dealExplain);
		explain.addActionListener(this);

		// 列揃え
		JPanel buttonPanel = new JPanel(new FlowLayout());
		buttonPanel.setAlignmentX(1.0f);
		buttonPanel.setBackground(c);
		buttonPanel.add(explain);

		// 同意ボタンはマニュアル確認まで無効にする
		if (agreeA != null) {
			agreeA.setEnabled(false);
		}

		JPanel contentMain = new JPanel(new BorderLayout(0, 10));
		contentMain.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		contentMain.add(field, "Center");
		contentMain.add(buttonPanel, "South");
		contentMain.setBackground(c);
		
		setOKEnable(isTermValid);
		
		// Reset on each build so a reopened dialog does not report the previous choice.
		isRemindLater = false;
		isAccept = false;

		return contentMain;
	}

	/**
	 * 使用しません
	 */
	@Override
	protected void dialogOKClosed() {
	}

	/**
	 * 各ボタンのアクションを生成します
	 */
	@Override
	protected RelayAction createAction(String command) {
		RelayAction action = new RelayAction();

		// Only the two bottom commands get names; any other command returns an unnamed action.
		if (command.equals("OK")) {
			action.putValue(Action.NAME, remindMeLater);
		}
		if (command.equals("CANCEL")) {
			action.putValue(Action.NAME, acceptNow);
			action.setEnabled(false);
			// Kept so actionPerformed can enable it once the detail button is pressed.
			agreeA = action;
		}

		return action;
	}

	@Override
	protected void clickedButton(AbstractButton button, String ac) {
		// Remind-later closes as OK, accept closes as not OK, and the flags tell the two apart.
		if (ac.equals("OK")) {
			// 後で確認するボタンが押された場合
			isRemindLater = true;
			closeDialog(true);
		}
		else if (ac.equals("CANCEL")) {
			// 同意ボタンが押された場合
			isAccept = true;
			closeDialog(false);
		}
		else{
			// その他のボタン
			closeDialog(false);
		}
	}



	/**
	* アクションを受け取って操作を行うメソッド
	*/
	@Override
	public void actionPerformed(ActionEvent ae) {
		Object o = ae.getSource();

		if (o == explain) {
			// agreeA is set by createAction("CANCEL"); once enabled, the accept action stays
			// enabled for the rest of this display.
			agreeA.setEnabled(true);
			manualButtonClicked(); // サブクラスの独自処理
		}
	}


	/**
	 * マニュアル確認ボタン押下時に呼ばれます。			<br/>
	 * サブクラスで必要に応じて実装します。			<br/>
	 */
	protected void manualButtonClicked() {
	}

}
