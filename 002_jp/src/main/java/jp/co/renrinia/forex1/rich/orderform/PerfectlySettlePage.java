/*
 * Shows every open position in a table and sends one request that closes them all. The table model
 * is built from the toolkit's position database and drives a ZTableSet named "CloseAll". The page
 * listens to that model so the OK button is enabled only while at least one row exists. It also
 * listens to the confirmation editor so the OK button's label follows its value. sendOrder posts
 * the request and records whether the server reported a partial settlement. close removes both
 * listeners added in initialized.
 */
package jp.co.renrinia.forex1.rich.orderform;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;

import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.swing.ConfirmSignEditor;
import jp.co.renrinia.forex1.rich.swing.ReOrderEditor;
import jp.co.renrinia.forex1.rich.table.PerfectlySettleTableModel;
import jp.co.renrinia.forex1.rich.table.ZTableSet;
import jp.co.renrinia.forex1.rich.webcom.UnLoginException;
import jp.co.renrinia.forex1.rich.webcom.WebComManager;
import jp.co.renrinia.forex1.rich.webcom.WebComResult;
import jp.co.renrinia.forex1.rich.webcom.WebComSendException;
import jp.co.renrinia.zodiacore.ZEventPump;

/**
 * 全決済注文パネルです。
 * 
 */
public class PerfectlySettlePage extends AbstractOrderPage implements
		TableModelListener, ChangeListener
{
	/** テーブル */
	protected ZTableSet table;

	/** テーブルモデル */
	protected PerfectlySettleTableModel tableModel;

	/** 確認欄 */
	public ConfirmSignEditor E_CONFIRMSIGN;

	/** 一部決済されたか */
	private boolean isPartialSettleOccured = false;

	/**
	 * Within this class, sendOrder only ever sets this flag to true, so clearing it is left to
	 * callers of setPartialSettleOccured.
	 */
	public boolean isPartialSettleOccured() {
		return isPartialSettleOccured;
	}

	public void setPartialSettleOccured(boolean isPartialSettleOccured) {
		this.isPartialSettleOccured = isPartialSettleOccured;
	}

	/**
	 * インスタンス生成
	 * 
	 * @param toolKit
	 *            F1RichToolKit
	 * @param eventPump
	 *            イベント発行元
	 */
	public PerfectlySettlePage(F1RichToolKit toolKit, ZEventPump eventPump)
	{
		super(toolKit, eventPump, null);

		// Running initialized here means the table, model and confirmation editor exist before
		// getComponent is first called.
		initialized();
	}

	/**
	 * テーブル等の各コンポーネントを初期化する。
	 */
	protected void initialized()
	{

		tableModel = new PerfectlySettleTableModel(toolKit.getPositionDB());
		// The page registers as a listener before the table set is created, so every later row
		// change reaches tableChanged.
		tableModel.addTableModelListener(this);
		table = toolKit.getTableManager().createZTableSet("CloseAll", tableModel);

		E_CONFIRMSIGN = factory.createPerfectlySettleConfirmSignEditor();
		E_CONFIRMSIGN.addChangeListener(this);

	}

	/**
	 * タイトルを返します
	 * 
	 */
	public String getTitle()
	{
		return "全決済注文";
	}

	/**
	 * 全決済パネルを生成し返す。
	 * 
	 * @return 全決済パネル
	 */
	public JComponent getComponent()
	{
		// The panel is built once and reused on later calls.
		if (mainPanel == null)
		{
			mainPanel = createMainPanel();
		}
		// The enabled state is refreshed on every call because tableChanged does nothing while
		// okButton is null, so row changes made before the button existed are applied here.
		okButton.setEnabled(tableModel.getRowCount() > 0);
		return mainPanel;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * jp.co.renrinia.forex1.rich.orderform.AbstractOrderPage#createMainPanel()
	 */
	protected JComponent createMainPanel()
	{
		// The override ignores the colour it is given and always applies outerBGColor, so no later
		// setBackground call can change this panel's background.
		JComponent rep = new JPanel() {
			/** コンポーネントの色を設定 */

			public void setBackground(Color bg)
			{
				super.setBackground(factory.getColor("outerBGColor"));
			}
		};

		rep.setLayout(new BorderLayout(0, 0));

		rep.add(mainPanel(), BorderLayout.CENTER);
		rep.add(getSouthPanel(), BorderLayout.SOUTH);

		// stateChanged does nothing while okButton is null, so the label written just after this
		// sets the button's starting text from the editor's current value.
		rep.setBorder(BorderFactory.createEmptyBorder(borderGap, borderGap, borderGap, borderGap));

		// ＯＫボタンのラベルを初期化
		writeOkButtonText(E_CONFIRMSIGN.getValue());
		return rep;
	}

	private JComponent mainPanel()
	{
		JComponent rep = Box.createVerticalBox();

		rep.setAlignmentX(Box.LEFT_ALIGNMENT);
		rep.setOpaque(true);
		rep.setBackground(factory.getColor("innerBGColor"));

		JComponent b1 = Box.createHorizontalBox();
		b1.setAlignmentX(Box.LEFT_ALIGNMENT);

		b1.add(factory.createJLabel("全決済ポジション"));

		int l_padding = 3;
		b1.setBorder(BorderFactory.createEmptyBorder(0, l_padding, 0, l_padding));

		table.getComponent().setAlignmentX(Box.LEFT_ALIGNMENT);

		// テーブルの縦サイズ設定
		int teiblWth = table.getTableHeight(false, 6);
		table.getComponent().setPreferredSize(
				new Dimension(table.getComponent().getPreferredSize().width, teiblWth));

		// メッセージを実装
		String message_value = messageDb.getProperty("Order.message.AllORDER_MESSAGE").toString();
		JTextComponent maessage = factory.createMessageTextComponent(message_value);
		maessage.setAlignmentX(Box.LEFT_ALIGNMENT);
		// The message takes the table's preferred width and a fixed height of 50 pixels.
		maessage.setPreferredSize(new Dimension(table.getComponent().getPreferredSize().width, 50));
		maessage.setBorder(BorderFactory.createEmptyBorder(0, l_padding, 0, l_padding));

		rep.add(b1);
		rep.add(Box.createVerticalStrut(6));
		rep.add(table.getComponent());
		// The two struts together leave a 14-pixel gap between the table and the message.
		rep.add(Box.createVerticalStrut(4));
		rep.add(Box.createVerticalStrut(10));
		rep.add(maessage);

		// A line border is drawn outside 10 pixels of inner padding on every side.
		rep.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(factory
				.getColor("borderColor")), BorderFactory.createEmptyBorder(10, 10, 10, 10)));
		return rep;
	}

	/**
	 * 確認（再注文）および取消エディタを生成する。
	 * 
	 * @return パネル
	 */
	protected JComponent getCheckPanel()
	{
		JComponent panel = Box.createHorizontalBox();
		panel.setAlignmentX(Box.LEFT_ALIGNMENT);

		// The re-order editor is shown unchecked and cannot be edited, so on this page it only
		// displays the setting.
		ReOrderEditor e1 = factory.createReOrderEditor();
		e1.setEditable(false);
		e1.setValue(Boolean.FALSE);
		// Because the panel is a horizontal Box, the editors are placed left to right in the order
		// they are added.
		panel.add(e1.getComponent(), "ROE");
		panel.add(Box.createHorizontalStrut(10));
		panel.add(E_CONFIRMSIGN.getComponent(), "CSE");
		panel.setBorder(BorderFactory.createEmptyBorder(5, 0, 10, 0));

		return panel;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see jp.co.renrinia.forex1.rich.orderform.AbstractOrderPage#close()
	 */
	public void close()
	{
		// This removes the same two listeners that initialized registered.
		tableModel.removeTableModelListener(this);
		E_CONFIRMSIGN.removeChangeListener(this);
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * jp.co.renrinia.forex1.rich.orderform.AbstractOrderPage#sendOrder()
	 */
	protected String sendOrder() throws WebComSendException, UnLoginException, OrderException
	{
		// 注文パラメータの生成
		URL url = webComManager.getURL("WebCom.PerfectlySettleRequest");
		// The request is sent with no parameters beyond those the builder itself creates, because
		// closing everything needs no per-position values.
		WebComManager.ParamBuilder webComParam = webComManager.createParamBuilder();

		WebComResult wcResult = webComManager.sendForOrder(url, webComParam);

		// 一部決済されたかのチェック
		String partSettle = wcResult.getExtraValue("ISPARTIALSETTLEOCCURRED");
		// The flag is set only when the extra value is exactly "true". A missing value, "false" or
		// "TRUE" leaves it unchanged, and it is never reset here.
		if (partSettle != null)
		{
			if (partSettle.equals(Boolean.TRUE.toString()))
			{
				isPartialSettleOccured = true;
			}
		}

		return wcResult.getMessage();
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * javax.swing.event.TableModelListener#tableChanged(javax.swing.event.TableModelEvent)
	 */
	public void tableChanged(TableModelEvent event)
	{

		// The row count is read from the model that fired the event, so a change to zero rows
		// disables OK at once.
		if (event.getSource() instanceof TableModel)
		{

			int rc = ((TableModel) event.getSource()).getRowCount();

			if (okButton != null)
			{
				okButton.setEnabled(rc > 0);
			}
		}
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
	 */
	public void stateChanged(ChangeEvent e)
	{
		// Only changes from the confirmation editor relabel the OK button, and nothing happens
		// before the button exists.
		if (e.getSource() instanceof ConfirmSignEditor)
		{
			if (okButton == null)
			{
				return;
			}

			writeOkButtonText(E_CONFIRMSIGN.getValue());
		}
	}

}
