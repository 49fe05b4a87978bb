/*
 * Builds a titled panel of eight stacked rows for choosing how the chart's price axis scale is
 * set: automatically, as a fixed highest/lowest price range, or as a PIPS margin above and below
 * the chart. The constructor stores the display texts and initial values first, because the
 * builder methods decide which field a new radio button or editor belongs to by comparing its text
 * with those stored texts. Radio button actions switch which editors are editable, put the other
 * editors back to their initial values, and then pass the event on to registered ActionListeners.
 * Edits in any of the four editors are passed on to registered ChangeListeners. The current-status
 * button copies the chart's automatic scale into the two price editors.
 */
package jp.co.renrinia.forex1.chart.dialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.RelayAction;
import jp.co.renrinia.forex1.basic.swing.TradeEditor;
import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.chart.swing.FXChartPanel;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.swing.PIPEditor;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * 価格軸スケール調整パネルです。<br>
 */
class PriceAxleScaleContentsPanel extends JPanel implements ActionListener,
		ChangeListener {

	private static final long serialVersionUID = 1L;
	
	/** ヘッダに表示する文字列 */
	private String headerText;

	/** 「自動」ラジオボタンに表示する文字列 */
	private String autoRadioBtnText;

	/** 「指定の範囲」ラジオボタンに表示する文字列 */
	private String fixedRadioBtnText;

	/** 「チャートの上下に指定したPIPSの余白」ラジオボタンに表示する文字列 */
	private String pipsRadioBtnText;

	/** 「最高値」エディタに表示する文字列 */
	private String maxPriceEditorText;

	/** 「最安値」エディタに表示する文字列 */
	private String minPriceEditorText;

	/** 「上」エディタに表示する文字列 */
	private String abovePipsEditorText;

	/** 「下」エディタに表示する文字列 */
	private String bellowPipsEditorText;

	/** 最高価格の自動値 */
	private ZTNumber maxValue;

	/** 最安価格の自動値 */
	private ZTNumber minValue;

	/** チャートの上方に表示するピップ */
	private ZTNumber abovePips;

	/** チャートの下方に表示するピップ */
	private ZTNumber bellowPips;

	/** 「自動」ラジオボタン */
	private JRadioButton autoRadioBtn;

	/** 「指定の範囲」ラジオボタン */
	private JRadioButton fixedRadioBtn;

	/** 「チャートの上下に指定したPIPSの余白」ラジオボタン */
	private JRadioButton pipsRadioBtn;

	/** モード選択ラジオボタンのグループ */
	private ButtonGroup group = new ButtonGroup();

	/** チャート上に表示する最大値 */
	private TradeEditor<ZTNumber> topEditor;

	/** チャート上に表示する最小値 */
	private TradeEditor<ZTNumber> bottomEditor;

	/** チャートの上方に表示するピップ */
	private PIPEditor abovePipsEditor;

	/** チャートの下方に表示するピップ */
	private PIPEditor bellowPipsEditor;

	/** チャートの現在状態を最大値・最小値にセットするボタン */
	private AbstractButton curStatusBtn;

	/** 通貨ペア */
	private STCurPair curpair;

	/** コンポーネントファクトリ */
	private BasicCompoFactory factory;

	/** アプリケーションツールキット */
	private final F1RichToolKit toolKit;

	/** fxChartPanel */
	protected final FXChartPanel chartPanel;

	/** 自動モード */
	protected static final int AUTO_MODE = 0;

	/** 手動モード */
	protected static final int FIXED_MODE = 1;

	/** ピップモード */
	protected static final int PIPS_MODE = 2;


	/**
	 * Every field is assigned before any row is built, because the builder methods read factory,
	 * curpair and the stored texts. The rows are added in the order auto, fixed, max price, min
	 * price, current-status button, pips, above, below, which fills the eight-row grid exactly.
	 */
	public PriceAxleScaleContentsPanel(String headerText,
			String autoRadioBtnText, String fixedRadioBtnText,
			String pipsRadioBtnText,
			String maxPriceEditorText, String minPriceEditorText,
			String abovePipsEditorText, String bellowPipsEditorText,
			String scaleModeText,
			ZTNumber maxValue, ZTNumber minValue,
			ZTNumber abovePips, ZTNumber bellowPips, STCurPair curpair,
			F1RichToolKit toolKit, FXChartPanel chartPanel) {
		this.headerText = headerText;
		this.autoRadioBtnText = autoRadioBtnText;
		this.fixedRadioBtnText = fixedRadioBtnText;
		this.pipsRadioBtnText = pipsRadioBtnText;
		this.maxPriceEditorText = maxPriceEditorText;
		this.minPriceEditorText = minPriceEditorText;
		this.abovePipsEditorText = abovePipsEditorText;
		this.bellowPipsEditorText = bellowPipsEditorText;
		this.maxValue = maxValue;
		this.minValue = minValue;
		this.abovePips = abovePips;
		this.bellowPips = bellowPips;
		this.curpair = curpair;
		this.factory = toolKit.getCompoFactory();
		this.toolKit = toolKit;
		this.chartPanel = chartPanel;

		// One row per component added below; GridLayout gives every row the same height.
		GridLayout layout = new GridLayout(8, 1);
		JPanel pnl = new JPanel(layout);
		pnl.setOpaque(false);
		
		TitledBorder title = new TitledBorder(headerText);
		title.setBorder(new LineBorder(factory.getColor("borderColor")));
		// The title font is derived from this panel's own font at 12 points, with colors taken
		// from the factory's "borderColor" and "labelFG" entries.
		title.setTitleFont(getFont().deriveFont(12f));
		title.setTitleColor(factory.getColor("labelFG"));
		pnl.setBorder(title);

		pnl.add(getModeSelectionComponent(autoRadioBtnText, true));
		pnl.add(getModeSelectionComponent(fixedRadioBtnText, false));
		pnl.add(getPriceEditorComponent(maxPriceEditorText, maxValue));
		pnl.add(getPriceEditorComponent(minPriceEditorText, minValue));
		pnl.add(getCurStatusUpdateComponent());
		pnl.add(getModeSelectionComponent(pipsRadioBtnText, false));
		pnl.add(getPIPEditorComponent(abovePipsEditorText, abovePips, true));
		pnl.add(getPIPEditorComponent(bellowPipsEditorText, bellowPips, false));

		// A single-cell grid makes the inner panel fill this panel, leaving an 8-pixel empty
		// margin on every side.
		setLayout(new GridLayout(1, 1));
		setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		add(pnl);
	}

	public void setHeaderText(String text) {
		this.headerText = text;
	}

	/**
	 * 各モード選択ラジオボタンに表示する文字列を設定します。
	 */
	public void setModeSelectionText(String autoScaleModeText,
			String fixedScaleModeText, String pipsScaleModeText) {
		// These texts are only compared in later getModeSelectionComponent calls. Changing them
		// does not relabel buttons that already exist, but it does change which field later
		// buttons are routed to.
		this.autoRadioBtnText = autoScaleModeText;
		this.fixedRadioBtnText = fixedScaleModeText;
		this.pipsRadioBtnText = pipsScaleModeText;
	}

	/**
	 * モード選択ラジオボタンを生成し、表示文字列に応じたフィールドに保持します。
	 */
	public JPanel getModeSelectionComponent(String text, boolean isSelected) {
		GridLayout layout = new GridLayout(1, 1, 0, 0);
		JPanel pnl = new JPanel(layout);
		pnl.setOpaque(false);
		
		JRadioButton btn = factory.createJRadioButton(text, isSelected);
		btn.setText(text);
		btn.setSelected(isSelected);
		btn.setHorizontalAlignment(SwingConstants.LEFT);
		btn.setSelected(true);
		// The shared group keeps the three mode buttons mutually exclusive.
		group.add(btn);
		pnl.add(btn);
		
		pnl.setBorder(BorderFactory.createEmptyBorder(1, 4, 0, 0));

		// Matching is checked in the order auto, fixed, pips, so the first stored text equal to
		// the label wins. A label that matches none leaves the button in the group but stored in
		// no field and with no listener.
		if (text.equals(this.autoRadioBtnText)) {
			autoRadioBtn = btn;
			autoRadioBtn.addActionListener(this);
		} else if (text.equals(this.fixedRadioBtnText)) {
			fixedRadioBtn = btn;
			fixedRadioBtn.addActionListener(this);
		} else if (text.equals(this.pipsRadioBtnText)) {
			pipsRadioBtn = btn;
			pipsRadioBtn.addActionListener(this);
		}

		return pnl;
	}

	/**
	 * 各エディタに表示する文字列を設定します。
	 */
	public void setPriceEditorText(String maxPriceEditorText,
			String minPriceEditorText, String abovePipsEditorText,
			String bellowPipsEditorText) {
		// Like the mode texts, these are compared only when later editor rows are built, so they
		// must be set before getPriceEditorComponent or getPIPEditorComponent runs.
		this.maxPriceEditorText = maxPriceEditorText;
		this.minPriceEditorText = minPriceEditorText;
		this.abovePipsEditorText = abovePipsEditorText;
		this.bellowPipsEditorText = bellowPipsEditorText;
	}

	/**
	 * 最高値・最安値エディタを生成し、表示文字列に応じたフィールドに保持します。
	 */
	public JPanel getPriceEditorComponent(String text, ZTNumber num) {
		GridLayout layout = new GridLayout(1, 1, 0, 0);
		JPanel pnl = new JPanel(layout);
		pnl.setOpaque(false);

		BorderLayout borderLayout = new BorderLayout();
		JPanel textPnl = new JPanel(borderLayout);
		textPnl.setOpaque(false);
		JLabel label = factory.createJLabel(text + " ");
		label.setOpaque(false);

		// The editor starts read-only; it becomes editable only through
		// setSelectionMode(FIXED_MODE) or the fixed radio button's action.
		TradeEditor<ZTNumber> editor = factory.createPriceEditor(num, curpair);
		editor.setEditable(false);
		textPnl.add(label, BorderLayout.WEST);
		textPnl.add(editor.getComponent(), BorderLayout.CENTER);
		pnl.add(textPnl);

		// The max-price row gets insets of 2 on top and 4 below, and any other row gets 1 and 5,
		// so both rows keep the same total height.
		if (text.equals(this.maxPriceEditorText)) {
			pnl.setBorder(BorderFactory.createEmptyBorder(2, 30, 4, 50));
		} else {
			pnl.setBorder(BorderFactory.createEmptyBorder(1, 30, 5, 50));
		}

		// A label equal to neither stored text still produces a visible editor, but one that is
		// not reachable through the getters and sends no change events.
		if (text.equals(this.maxPriceEditorText)) {
			topEditor = editor;
			topEditor.addChangeListener(this);
		} else if (text.equals(this.minPriceEditorText)) {
			bottomEditor = editor;
			bottomEditor.addChangeListener(this);
		}
		

		return pnl;
	}

	/**
	 * 上下の余白ピップエディタを生成します。
	 */
	public JPanel getPIPEditorComponent(String text, ZTNumber num,
			boolean isAbove) {
		GridLayout layout = new GridLayout(1, 1, 0, 0);
		JPanel pnl = new JPanel(layout);
		pnl.setOpaque(false);

		BorderLayout borderLayout = new BorderLayout();
		JPanel textPnl = new JPanel(borderLayout);
		textPnl.setOpaque(false);
		
		JLabel label = factory.createJLabel(text + " ");
		label.setOpaque(false);

		PIPEditor editor = factory.createPIPEditor(text, num);
		editor.setEditable(false);
		textPnl.add(label, BorderLayout.WEST);
		textPnl.add(editor.getComponent(), BorderLayout.CENTER);
		pnl.add(textPnl);

		// The right inset is 25, or 5 when os.name starts with "mac" in any case; for example,
		// "Mac OS X" lowercases to "mac os x" and gives 5.
		String osName = System.getProperty("os.name");
		int fitRightSide = 25;
		if (osName.toLowerCase().startsWith("mac")) {
			fitRightSide = 5;
		}
		// Unlike the price rows, the target field is chosen by the isAbove flag, not by comparing
		// text.
		if (isAbove) {
			pnl.setBorder(BorderFactory.createEmptyBorder(2, 30, 4,
					fitRightSide));
			abovePipsEditor = editor;
			// Both margin editors are limited to the range 0 to 9999999.
			abovePipsEditor.setMaxValue(new ZTNumber("9999999"));
			abovePipsEditor.setMinValue(new ZTNumber("0"));
			abovePipsEditor.addChangeListener(this);
		} else {
			pnl.setBorder(BorderFactory.createEmptyBorder(1, 30, 5,
					fitRightSide));
			bellowPipsEditor = editor;
			bellowPipsEditor.setMaxValue(new ZTNumber("9999999"));
			bellowPipsEditor.setMinValue(new ZTNumber("0"));
			bellowPipsEditor.addChangeListener(this);
		}

		return pnl;
	}

	/**
	 * チャートの現在の表示範囲を取得するボタンを生成します。
	 */
	public JComponent getCurStatusUpdateComponent() {
		JComponent pnl = Box.createHorizontalBox();
		// The button's behaviour comes from the "Chart.GetNowScale" action, and this panel listens
		// on that action, so its events reach actionPerformed.
		curStatusBtn = factory.createButton(this, "DialogButton");
		RelayAction action = toolKit.getMenuManager().createAction(
				"Chart.GetNowScale");
		curStatusBtn.setAction(action);
		action.addActionListener(this);

		// The preferred width is widened by 10 pixels and also used as the maximum size, so the
		// horizontal Box cannot stretch the button.
		Dimension btnDim = curStatusBtn.getPreferredSize();
		Dimension fixDim = new Dimension(btnDim.width + 10, btnDim.height);
		curStatusBtn.setPreferredSize(fixDim);
		curStatusBtn.setMaximumSize(fixDim);
		pnl.add(curStatusBtn);
		pnl.setBorder(BorderFactory.createEmptyBorder(0, 30, 6, 40));

		return pnl;
	}

	/**
	 * Auto is checked first, then fixed; every other state counts as PIPS_MODE, including when no
	 * button is selected. All three buttons must already be built.
	 */
	public int getSelectedMode() {
		if (autoRadioBtn.isSelected()) {
			return AUTO_MODE;
		} else if (fixedRadioBtn.isSelected()) {
			return FIXED_MODE;
		} else {
			return PIPS_MODE;
		}
	}

	/**
	 * Only selection and editability change here: editor values are not reset and no listener is
	 * notified, unlike the user-driven path in actionPerformed. An unknown mode value changes
	 * nothing, and only FIXED_MODE enables the current-status button.
	 */
	protected void setSelectionMode(int mode) {
		switch (mode) {
		case AUTO_MODE:
			autoRadioBtn.setSelected(true);
			fixedRadioBtn.setSelected(false);
			pipsRadioBtn.setSelected(false);
			curStatusBtn.setEnabled(false);
			topEditor.setEditable(false);
			bottomEditor.setEditable(false);
			abovePipsEditor.setEditable(false);
			bellowPipsEditor.setEditable(false);
			break;
		case FIXED_MODE:
			autoRadioBtn.setSelected(false);
			fixedRadioBtn.setSelected(true);
			pipsRadioBtn.setSelected(false);
			curStatusBtn.setEnabled(true);
			topEditor.setEditable(true);
			bottomEditor.setEditable(true);
			abovePipsEditor.setEditable(false);
			bellowPipsEditor.setEditable(false);
			break;
		case PIPS_MODE:
			autoRadioBtn.setSelected(false);
			fixedRadioBtn.setSelected(false);
			pipsRadioBtn.setSelected(true);
			curStatusBtn.setEnabled(false);
			topEditor.setEditable(false);
			bottomEditor.setEditable(false);
			abovePipsEditor.setEditable(true);
			bellowPipsEditor.setEditable(true);
			break;
		}
	}

	public ZTNumber getMaxEditorValue() {
		// Returns whatever the editor holds now, either the user's edit or a value written by
		// actionPerformed.
		return topEditor.getValue();
	}

	public ZTNumber getMinEditorValue() {
		return bottomEditor.getValue();
	}

	public ZTNumber getAbobeEditorValue() {
		return abovePipsEditor.getValue();
	}

	public ZTNumber getBellowEditorValue() {
		return bellowPipsEditor.getValue();
	}

	/**
	 * 編集結果が更新された場合で呼び出されるので<br>
	 * このリスナーでは編集結果を受け取りましょう。<br>
	 * 
	 * @param listener
	 *            価格軸スケール補正結果変更リスナー
	 */
	public void addPriceAxleScaleValueChangedListener(ChangeListener listener) {
		// Listeners are kept in JComponent's inherited listenerList, keyed by class. stateChanged
		// forwards every editor change to them.
		listenerList.add(ChangeListener.class, listener);
	}

	public void removePriceAxleScaleValueChangedListener(ChangeListener listener) {
		listenerList.remove(ChangeListener.class, listener);
	}

	/**
	 * ラジオボタンの値が変更、またはラジオボタンの内容が確定されうる時に呼び出されるので<br>
	 * このリスナーは編集制御などでお使いください。数値の受け渡しはChangeLister
	 * 
	 * @param listener
	 *            値変更リスナー
	 */
	public void addPriceAxleScaleValueActionListener(ActionListener listener) {
		// These listeners receive the radio button events after actionPerformed has updated
		// editability and values.
		listenerList.add(ActionListener.class, listener);
	}

	public void removePriceAxleScaleValueActionListener(ActionListener listener) {
		listenerList.remove(ActionListener.class, listener);
	}

	/**
	 * Each radio branch first sets editability and resets the editors that become read-only, and
	 * only then forwards the same event to the ActionListeners, so listeners see the new state.
	 * Auto resets all four editors. Fixed keeps the edited prices but resets both margins. Pips
	 * keeps the margins but resets both prices.
	 */
	public void actionPerformed(ActionEvent e) {
		JComponent btn = (JComponent) e.getSource();

		if (btn == autoRadioBtn) {
			topEditor.setEditable(false);
			topEditor.setValue(maxValue);
			bottomEditor.setEditable(false);
			bottomEditor.setValue(minValue);
			abovePipsEditor.setEditable(false);
			abovePipsEditor.setValue(abovePips);
			bellowPipsEditor.setEditable(false);
			bellowPipsEditor.setValue(bellowPips);
			curStatusBtn.setEnabled(false);
			ActionListener[] actionListeners = listenerList
					.getListeners(ActionListener.class);
			for (ActionListener l : actionListeners) {
				l.actionPerformed(e);
			}
		} else if (btn == fixedRadioBtn) {
			topEditor.setEditable(true);
			bottomEditor.setEditable(true);
			abovePipsEditor.setEditable(false);
			abovePipsEditor.setValue(abovePips);
			bellowPipsEditor.setEditable(false);
			bellowPipsEditor.setValue(bellowPips);
			curStatusBtn.setEnabled(true);
			ActionListener[] actionListeners = listenerList
					.getListeners(ActionListener.class);
			for (ActionListener l : actionListeners) {
				l.actionPerformed(e);
			}
		} else if (btn == pipsRadioBtn) {
			topEditor.setEditable(false);
			topEditor.setValue(maxValue);
			bottomEditor.setEditable(false);
			bottomEditor.setValue(minValue);
			abovePipsEditor.setEditable(true);
			bellowPipsEditor.setEditable(true);
			curStatusBtn.setEnabled(false);
			ActionListener[] actionListeners = listenerList
					.getListeners(ActionListener.class);
			for (ActionListener l : actionListeners) {
				l.actionPerformed(e);
			}
		}

		// This is checked separately from the radio branches, and its event is not forwarded to
		// ActionListeners. Each chart value is copied only when its getFPoint() is zero or more;
		// otherwise that editor keeps its value.
		if (btn == curStatusBtn) {
			ZTNumber max = chartPanel.getAutoVerticalScaleMaxNumber();
			ZTNumber min = chartPanel.getAutoVerticalScaleMinNumber();
			if (max.getFPoint() >= 0) {
				topEditor.setValue(max);
			}
			if (min.getFPoint() >= 0) {
				bottomEditor.setValue(min);
			}
		}

		// Every action, matched or not, ends with a repaint of this panel.
		repaint();
		return;
	}

	/**
	 * The same event object is forwarded, so its source is the editor that changed and not this
	 * panel. Listeners should read the new numbers through the get...EditorValue methods.
	 */
	public void stateChanged(ChangeEvent event) {
	
		ChangeListener[] changeListeners = listenerList.getListeners(ChangeListener.class);
		for (ChangeListener l : changeListeners) {
			l.stateChanged(event);
		}
		
		return;
	}

}
