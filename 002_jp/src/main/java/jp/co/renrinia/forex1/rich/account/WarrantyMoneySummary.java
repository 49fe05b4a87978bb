/*
 * Shows account money figures as a row of header and value labels, one pair per column that the
 * table manager defines for "MoneySummary". The constructor builds the labels and registers the
 * panel as an account listener. Each account change is turned into a code-to-number map and
 * applied on the Swing event thread through setMoneys, which formats the values and colours rate
 * cells from the threshold map. doLayout and getPreferredSize share the widest header and value
 * widths found by the two update methods.
 */
package jp.co.renrinia.forex1.rich.account;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.HashMap;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.RichLabel;
import jp.co.renrinia.forex1.basic.table.TableColumnInfo;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.table.TableManager;
import jp.co.renrinia.forex1.rich.trade.BasicKaikeiCenter;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;
import jp.co.renrinia.forex1.rich.trade.STCustomerAccountInfo;
import jp.co.renrinia.zodia.chart.basic.util.ProhibitTimeManager;
import jp.co.renrinia.zodiacore.trade.ZNum;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

// お金の情報表示パネル

public class WarrantyMoneySummary extends JPanel implements BasicKaikeiCenter.AccountListener {

	private static final int PROBLEM_SETTLED = 100;
	private static final int PROBLEM_HAPPENED = 200;
	private static final int minOneCharWidth = 20;
	/**
	 * Static, so it is shared by every instance and holds the column count of the most recently
	 * constructed panel; doLayout uses it as the number of header/value pairs per row.
	 */
	private static int HORIZONRAL_COUNT = 0;

	protected final BasicCompoFactory cf;
	protected final BasicKaikeiCenter db;
	protected final TableManager tableManager;
	/**
	 * Ascending threshold (percent) to background colour; read and written inside synchronized
	 * blocks, and looked up in key order by getValidRateBackgroundColor.
	 */
	private final TreeMap<Long, Color> validRateMap = new TreeMap<Long, Color>();

	private JComponent messageLabel = null;
	private HashMap<String, JComponent> headerMap = new HashMap<String, JComponent>();
	private HashMap<String, JLabel> valueMap = new HashMap<String, JLabel>();
	private int maxHeaderWidth;
	private int maxValueWidth;
	protected int rowHeight = 10;
	protected int hgap;
	protected int vgap;
	protected Color numberBGColor;
	protected final TableColumnInfo[] columnInfos;
	private int columnCount;
	private F1TradeMaster tm;

	/**
	 * Last alert and loss-cut thresholds written into validRateMap, kept so the old key can be
	 * removed when the trade master reports a new value.
	 */
	private long alertRatio;
	private long losscutRatio;

	public void setAlertRatio(long alertRatio) {
		this.alertRatio = alertRatio;
	}

	public void setLosscutRatio(long losscutRatio) {
		this.losscutRatio = losscutRatio;
	}

	public WarrantyMoneySummary(F1RichToolKit kit) {
		super();
		// メンバ参照ショートカットをセット
		this.cf = kit.getCompoFactory();
		this.tableManager = kit.getTableManager();
		this.columnInfos = tableManager.getColumnInfos("MoneySummary");
		this.tm = kit.getTradeMaster();

		hgap = 1;
		vgap = hgap;

		this.setLayout(null);
		setBackground(cf.getColor("mainHeaderBD"));
		setBorder(BorderFactory.createMatteBorder(1, 0, 1, 0, cf.getColor("mainHeaderBD")));

		// 横項目数を更新
		HORIZONRAL_COUNT = columnInfos.length;

		// 項目数となる値を取得
		this.columnCount = columnInfos.length;

		// カウント分ループ処理
		for (int i = 0; i < columnCount; i++) {
			String code = columnInfos[i].getCode();
			headerMap.put(code, createHeader(columnInfos[i].getTitle()));
			valueMap.put(code, createValueLabel());
		}

		// Needs at least one column info; rate cells fall back to this default background when no
		// threshold colour applies.
		numberBGColor = valueMap.get(columnInfos[0].getCode()).getBackground();

		this.messageLabel = createMessage();
		this.add(messageLabel);
		for (int i = 0; i < columnCount; i++) {
			String code = columnInfos[i].getCode();
			this.add(headerMap.get(code));
			this.add(valueMap.get(code));
		}

		db = kit.getKaikeiCenter();
		db.addAccountListener(this);

		setMoneys(new HashMap<String, ZNum>());
		// Starts with headers and values visible and the loading message hidden.
		changeViewMode(PROBLEM_SETTLED);
	}

	// ヘッダに使用するJComponentを返す
	protected JComponent createHeader(String headerInfo) {
		RichLabel jl = cf.createIconBGHeaderLabel(headerInfo, "Rich.Account.Header");
		jl.setOpaque(true);
		jl.setHorizontalAlignment(SwingConstants.CENTER);
		jl.setForeground(cf.getColor("warrentyMoneyHeaderFGColor"));
		jl.setBackground(cf.getColor("warrentyMoneyHeaderBGColor"));
		jl.setFont(jl.getFont().deriveFont(12.0f));

		// Each call overwrites rowHeight, so the row height comes from the last header created.
		rowHeight = jl.getPreferredSize().height;
		return jl;
	}

	// お金ラベルのJLabelを返す
	protected JLabel createValueLabel() {
		JLabel jl = cf.createJLabel(null);
		jl.setOpaque(true);
		jl.setHorizontalAlignment(SwingConstants.CENTER);
		jl.setBackground(cf.getColor("warrentyMoneyHeaderBGColor"));
		jl.setForeground(cf.getColor("textFieldFG"));
		jl.setFont(jl.getFont().deriveFont(12.0f));
		return jl;
	}

	// アカウント情報取得不可時に使用するJComponentを返す
	protected JComponent createMessage() {
		JLabel jl = cf.createJLabel("読み込み中…");
		jl.setOpaque(true);
		jl.setHorizontalAlignment(SwingConstants.CENTER);
		jl.setBackground(cf.getColor("textFieldBG"));
		jl.setForeground(cf.getColor("textFieldFG"));
		return jl;
	}

	public void setValidRateBackgroundColor(long rate, Color color) {
		synchronized (validRateMap) {
			validRateMap.put(rate, color);
		}
	}

	// 表示をクリアする
	public void clear() {
		setMoneys(new HashMap<String, ZNum>());
		revalidate();
		repaint();
	}

	// 口座情報取得可能状態にあるかフラグを設定する
	public void changeViewMode(int mode) {
		for (int i = 0; i < columnCount; i++) {
			// PROBLEM_SETTLED shows the labels and hides the message, PROBLEM_HAPPENED does the
			// reverse, and any other value hides all of them.
			boolean bool = (mode == PROBLEM_SETTLED);
			String code = columnInfos[i].getCode();
			headerMap.get(code).setVisible(bool);
			valueMap.get(code).setVisible(bool);
		}
		messageLabel.setVisible(mode == PROBLEM_HAPPENED);
	}

	// レイアウト整理
	public void doLayout() {
		super.doLayout();

		// レイアウト準備
		int minusw = hgap * ((HORIZONRAL_COUNT * 2) - 1);
		Insets in = getInsets();
		int widthAll = getWidth() - (in.left + in.right);
		int textWidthAll = widthAll - minusw;

		int headerw = 0;
		int valuew = 0;
		// ラベル幅決定
		if (textWidthAll > (HORIZONRAL_COUNT * maxHeaderWidth) + (HORIZONRAL_COUNT * maxValueWidth)) {
			int margin = textWidthAll - ((HORIZONRAL_COUNT * maxHeaderWidth) + (HORIZONRAL_COUNT * maxValueWidth));
			int surplus = (HORIZONRAL_COUNT * maxHeaderWidth) - (HORIZONRAL_COUNT * maxValueWidth) - (HORIZONRAL_COUNT * 2);
			if (surplus > 0) {
				margin -= Math.min(margin, surplus);
			}
			headerw = maxHeaderWidth + (margin / (HORIZONRAL_COUNT * 2));
		} else if (textWidthAll > (HORIZONRAL_COUNT * maxValueWidth) + (HORIZONRAL_COUNT * minOneCharWidth)) {
			headerw = (textWidthAll - (HORIZONRAL_COUNT * maxValueWidth)) / HORIZONRAL_COUNT;
		} else if (textWidthAll > ((HORIZONRAL_COUNT * 2) * minOneCharWidth)) {
			headerw = minOneCharWidth;
		} else {
			headerw = textWidthAll / (HORIZONRAL_COUNT * 2);
		}
		valuew = (textWidthAll - (headerw * HORIZONRAL_COUNT)) / HORIZONRAL_COUNT;

		// 口座初期化中/未読み込み時のメッセージ
		if (messageLabel != null) {
			int height = getHeight() - (in.top + in.bottom);
			messageLabel.setBounds(in.left, in.top, widthAll, height);
		}

		// 各項目ラベル配置
		int y = in.top;
		int i = 0;
		while (i < columnCount) {
			int x = in.left;
			int blank = widthAll;
			// 割り切れない余り幅を先頭の値ラベルから1pxずつ配分
			int unitWidth = (HORIZONRAL_COUNT) * (headerw + valuew);
			// Integer division leaves pixels unused; in the example the unit is 2*(75+73)=296, so
			// 1 spare pixel goes to the first value label of the row.
			int fixedWidth = (unitWidth != 0) ? textWidthAll % unitWidth : 0;
			for (int j = 0; (j < HORIZONRAL_COUNT) && (i < columnCount); j++, i++) {
				String code = columnInfos[i].getCode();
				int addValue = 0;
				if (headerMap.get(code) != null) {
					headerMap.get(code).setBounds(x, y, headerw, rowHeight);
					x += headerw + hgap;
					blank -= headerw + hgap;
				}
				addValue = 0;
				if (fixedWidth > 0) {
					addValue = 1;
					fixedWidth--;
				}
				if (valueMap.get(code) != null) {
					valueMap.get(code).setBounds(x, y, valuew + addValue, rowHeight);
					x += valuew + addValue + hgap;
					blank -= valuew + addValue + hgap;
				}
			}
			// Columns beyond HORIZONRAL_COUNT wrap onto further rows, each vgap below the last.
			y += rowHeight + vgap;
		}
	}


	// ラベルのサイズ更新
	private void updateMoneyLabelSize() {
		int maxWidth = 0;
		for (String key : valueMap.keySet()) {
			if (valueMap.get(key) != null) {
				Dimension pref = valueMap.get(key).getPreferredSize();
				if (pref.width > maxWidth)
					maxWidth = pref.width;
			}
		}
		// Only grows, so value columns never narrow after showing a wide number until the panel is
		// rebuilt.
		if (maxValueWidth < maxWidth)
			maxValueWidth = maxWidth;
	}

	// ヘッダラベルのサイズ更新
	private void updateHeaderLabelSize() {
		maxHeaderWidth = 0;
		for (String key : headerMap.keySet()) {
			if (headerMap.get(key) != null) {
				// Adds 6 pixels of padding to each header's preferred width; unlike the value
				// width, this maximum is recomputed from zero on every call.
				int width = headerMap.get(key).getPreferredSize().width + 6;
				if (width > maxHeaderWidth)
					maxHeaderWidth = width;
			}
		}
	}

	// 必要になる表示サイズを返す
	public Dimension getPreferredSize() {
		Insets in = getInsets();
		updateMoneyLabelSize();
		updateHeaderLabelSize();
		int minusw = hgap * ((HORIZONRAL_COUNT * 2) - 1);
		// Width covers the widest header and value per pair plus gaps but not the left/right
		// insets; height is one row.
		int width = (HORIZONRAL_COUNT * (maxHeaderWidth + maxValueWidth)) + minusw;
		int height = rowHeight + in.top + in.bottom;
		return new Dimension(width, height);
	}

	@Override
	public void accountChanged(BasicKaikeiCenter.KaikeiResult result) {
		STCustomerAccountInfo info = result.getAccountInfo();

		// A null account info leaves the current display unchanged.
		if (info != null) {
			final HashMap<String, ZNum> map = new HashMap<String, ZNum>();

			for (TableColumnInfo column : this.columnInfos) {
				String dataCode = column.getDataCode();
				if (dataCode != null && dataCode.length() > 0) {
					// Collected on the calling thread, then applied on the event thread so the
					// labels are only touched there.
					map.put(dataCode, (ZNum) info.get(dataCode));
				}
			}

			SwingUtilities.invokeLater(new Runnable() {
				public void run(){
					setMoneys(map);
					revalidate();
					repaint();
				}
			});
		}
	}

	// お金データを表示用文字列としてラベルに設定する
	protected void setMoneys(HashMap<String, ZNum> moneyMap) {
		for (int i = 0; i < columnCount; i++) {
			TableColumnInfo ci = columnInfos[i];
			boolean isRate = false;
			boolean isSYen = false;
			String column = null;
			// Format type "RATE" shows a percentage with a threshold background; "SYEN" colours
			// the text by sign.
			column = ci.getFormatType();
			if (column != null) {
				if ("RATE".equals(column))
					isRate = true;
				if ("SYEN".equals(column))
					isSYen = true;
			}
			// A data code missing from the map gives null, which blanks the label; clear relies on
			// this by passing an empty map.
			setNumberToJLabel(valueMap.get(ci.getCode()), moneyMap.get(ci.getDataCode()), isRate, isSYen);
		}
		updateMoneyLabelSize();
	}

	// 数値をラベルにセットするユーティリティメソッド
	private void setNumberToJLabel(JLabel jl, ZNum val, boolean isRate, boolean isSYen) {
		if (jl != null) {
			String text = null;
			Color bgColor = null;
			if (isRate) {
				// For rate cells bgColor is always set, falling back to numberBGColor, so the
				// foreground is reset below on every rate update.
				bgColor = getValidRateBackgroundColor(val);
				if (bgColor == null) {
					bgColor = numberBGColor;
				}
			}
			if (val != null) {
				if (isRate) {
					text = val.toString(2) + "%";
				} else {
					text = val.format(0).toString();
				}

				if (isSYen) {
					Color fgcolor = null;
					ZTNumber zval = (ZTNumber) val;
					fgcolor = cf.getColor("zeroTextColor");
					// Zero keeps zeroTextColor, positive uses plusTextColor, negative uses
					// minusTextColor.
					if (zval.compareTo(new ZTNumber("0")) > 0) {
						fgcolor = cf.getColor("plusTextColor");
					}
					if (zval.compareTo(new ZTNumber("0")) < 0) {
						fgcolor = cf.getColor("minusTextColor");
					}
					if (fgcolor != null) {
						jl.setForeground(fgcolor);
					}
				}
			}
			jl.setText(text);
			if (bgColor != null) {
				jl.setBackground(bgColor);
				// In colour set "ColorSetList.set2" a yellow background gets black text; otherwise
				// the normal text colour is restored.
				if (cf.getColorSet().equals("ColorSetList.set2")&& jl.getBackground().equals(Color.YELLOW)) {
					jl.setForeground(Color.BLACK);
				}else{
					jl.setForeground(cf.getColor("textFieldFG"));
				}
			}
		}
	}

	// 背景色を取得する
	private Color getValidRateBackgroundColor(ZNum val) {
		if (val != null) {
			ProhibitTimeManager ptm = tm.getProhibitTimeManager();

			// Replaces the old alert key with the current one so the map follows changes in the
			// trade master.
			long alert = tm.getAlertRatio().longValue();
			if (alert != alertRatio) {
				synchronized (validRateMap) {
					validRateMap.remove(alertRatio);
					validRateMap.put(alert, Color.YELLOW);
				}
			}

			ZTNumber losscut = tm.getLosscutLevel();
			// The loss-cut level is preferred; the loss-cut ratio is used when the level is null
			// or when the prohibit-time manager disables the daytime level.
			if (losscut == null) {
				losscut = tm.getLosscutRatio();
			} else if (ptm != null && ptm.isdaytimeLcLevelDisabled()) {
				losscut = tm.getLosscutRatio();
			}
			long lc = losscut.longValue();
			if (lc != losscutRatio) {
				synchronized (validRateMap) {
					validRateMap.remove(losscutRatio);
					validRateMap.put(lc, Color.RED);
				}
			}

			// The rate is taken to two decimals and multiplied by 100 so it can be compared with
			// each key times 100.
			ZTNumber zval = new ZTNumber(val.toString(2));
			zval.mul(new ZTNumber(100L, 0));

			long value = zval.longValue();

			alertRatio = alert;
			losscutRatio = lc;

			synchronized (validRateMap) {
				// Returns the colour of the smallest threshold not below the value. With keys 50
				// (red) and 100 (yellow), a rate of 80.00 passes 50 and stops at 100, giving
				// yellow. A rate above every key gives null, which means the default background.
				for (Long longObj : validRateMap.keySet()) {
					if (value > (long) longObj * 100) {
						continue;
					} else {
						return validRateMap.get(longObj);
					}
				}
			}
		}
		return null;
	}

	public void dispose() {
		// Removes the listener first so no further account update can refill the labels after they
		// are cleared.
		db.removeAccountListener(this);
		clear();
	}

}
