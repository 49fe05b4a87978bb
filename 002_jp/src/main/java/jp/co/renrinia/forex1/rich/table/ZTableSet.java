/*
 * Wraps a BasicTableModel in a customized JTable inside a JScrollPane, with a column-chooser
 * button in the upper-right corner, and turns selection and mouse activity into
 * TradeTableSelectionEvent and header-click notifications for registered listeners. The
 * constructor builds the renderers and the button, then the table, then the scroll pane that wraps
 * it, and then scans the column infos for ORDERABLE_RATE to switch to hover/press-driven click
 * reporting. The fields row and column hold the tracked cell: valueChanged, the mouse handlers,
 * clearSelection and the setters write them, and fireTableSelectionEvent reads them. widthMap
 * keeps per-column-code user widths or ratios; header drags and loadColumnInformation fill it, and
 * calcColumnSize and saveColumnInformation consume it. Check mode, the row header of checkboxes,
 * is switched on by MULTIPLE_SELECTION, by loadTableSetInfo or by the column chooser dialog.
 */
package jp.co.renrinia.forex1.rich.table;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.DefaultListSelectionModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.ViewportLayout;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.basic.BasicTableHeaderUI;
import javax.swing.plaf.basic.BasicViewportUI;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.ButtonIcon;
import jp.co.renrinia.forex1.basic.swing.RelayAction;
import jp.co.renrinia.forex1.basic.swing.RichTableCellRenderer;
import jp.co.renrinia.forex1.basic.swing.RichTableHeaderRenderer;
import jp.co.renrinia.forex1.basic.swing.ZMenu;
import jp.co.renrinia.forex1.basic.swing.ZMenuManager;
import jp.co.renrinia.forex1.basic.table.BasicTableModel;
import jp.co.renrinia.forex1.basic.table.TableColumnInfo;
import jp.co.renrinia.forex1.rate.VolatilityStrengthTableModel;
import jp.co.renrinia.forex1.rich.F1RichToolKit;

/**
 * <p>
 * Description: テーブルコンポーネント。<br>
 * テーブルモデル、テーブルカラムヘッダ、テーブルコンポーネントをスクロールパネルに "セット" して保持する。<br>
 * スクロールパネルのコーナーコンポーネントにカラム選択設定ボタンを持つ。
 * </p>
 */
public class ZTableSet implements ListSelectionListener {
	/**
	 * One registry holds both TradeTableSelectionListener and TradeTableHeaderListener entries,
	 * keyed by class; each fire method pulls only the listeners registered under its own class.
	 */
	private final EventListenerList listnersList = new EventListenerList();

	/**
	 * The handlers are created once per instance, so the add/remove pairs in setSortable and
	 * setSelectionMode refer to the same object and a removal really detaches what was added.
	 */
	private final TableClickHandler clickHandler = new TableClickHandler();
	private final HeaderClickHandler headerHandler = new HeaderClickHandler();
	private final Header_R_ClickHandler header_R_Handler = new Header_R_ClickHandler();

	private final ColumnSizeHandler columnSizeHandler = new ColumnSizeHandler();
	private final ColumnChooserHandler cornerBtnHandler = new ColumnChooserHandler();
	private final OrderableHandler orderableHandler = new OrderableHandler();

	/** 選択なし。 */
	public static final int NONE_SELECTION = -1;
	/** 1行単一選択。 */
	public static final int SINGLE_SELECTION = 0;
	/** 1行複数選択有り（チェックボックスで複数選択可能）。 */
	public static final int MULTIPLE_SELECTION = 2;


	/**
	 * A column whose TableColumnInfo.getRender() equals this value turns on orderable mode in the
	 * constructor; every column info is scanned, not only the visible ones.
	 */
	public static final String ORDERABLE_RATE = "ORDERABLE_RATE";
	public static final String ANIMATED_RATE = "ANIMATED_RATE";

	/** テーブルカラムの幅情報を保持していく。(コード : 幅と割合)。 */
	HashMap<String, TableColumnWidthInfo> widthMap = new HashMap<String, TableColumnWidthInfo>();

	/**
	 * Tracked cell in view indices; -1 means none. isTableSelected, getSelectedCode and
	 * fireTableSelectionEvent read these values rather than asking the JTable.
	 */
	private int row = -1;
	private int column = -1;
	/** ツールキット。 */
	protected final F1RichToolKit toolKit;
	/**
	 * Supplies colors, fonts and the horizontal cell margin; its tableSetList is pruned in
	 * dispose.
	 */
	protected final TableManager tableManager;
	/** コンポーネント・ファクトリ。 */
	protected final BasicCompoFactory cf;
	/** アクション・マネージャ。 */
	protected final ZMenuManager af;
	/** 使用するテーブルコンポーネント。 */
	final JTable table;
	/** テーブルをスクロール表示する為のスクロールペイン。 */
	final JScrollPane pane;
	/** コーナー・カラム選択ボタン。 */
	private final AbstractButton columnChooserBtn;
	/** テーブルモデル。 */
	private final BasicTableModel model;
	/** 呼出元ペイン名。 */
	private String callPageName;
	/** 選択状態を制御するレンダラ。 */
	private RichTableCellRenderer defaultCellRenderer;
	/** 外観制御するヘッダ。 */
	private RichTableHeaderRenderer headerRenderer;
	/** 選択モード （SINGLE_SELECTION, MULTIPLE_SELECTION, NONE_SELECTION)。 */
	private int currentSelectionMode = -1;
	/** ソートの有効/無効を制御。 */
	private boolean isSortable = false;
	/** テーブル等のフォントサイズ変更可/不可。 */
	private boolean isFontSizeChangeable = false;
	/** カラム選択 有効/無効。 */
	private boolean isColumnChooserEnabled = false;
	/** リスナーの有/無制御。 */
	private boolean isListenerEnabled = true;
	/** rowHeaderとしてのチェックボックス。 */
	protected RowHeaderPane rowHedaerPane;
	/** チェックモードかどうか (スクロールペイン、選択モードを変化させる)。 */
	private boolean isCheckMode = false;
	/** 選択時のポップアップメニュー。 */
	private ZMenu popupMenu;
	/** ヘッダ選択時のポップアップメニュー。 **/
	private ZMenu headerPopupMenu;
	/** Header上のカラムセパレータ Color **/
	protected Color headerBorder = null;
	/** テーブル補完(nullレンダリング領域)のBorder Color **/
	protected Color border = null;
	/**
	 * Receives per-page lists of visible column codes from putTableColumnMaster and from the
	 * column chooser dialog.
	 */
	private TableColumnMaster tcm;

	/**
	 * Returns the same handler instance that the constructor registers on the table when orderable
	 * mode is on.
	 */
	public OrderableHandler getOrderableHandler() {
		return orderableHandler;
	}

	/**
	 * Only stored and returned by the swap-newest-date accessors in this class.
	 */
	private String date;
	private boolean needSelectedBackground = true;
	/**
	 * Gates HeaderClickHandler press and release so a disabled table set cannot be sorted; set by
	 * setTableSetEnabled.
	 */
	private boolean isEnabled = true;
	/**
	 * When true, valueChanged stays silent and OrderableHandler.mouseReleased reports clicks
	 * instead, so one click does not produce two events.
	 */
	private boolean orderableEnabled;

	/**
	 * Writes the tracked row without touching the JTable selection, so the next
	 * fireTableSelectionEvent reports this row even if nothing is highlighted.
	 */
	public void setSelectedRow(final int row) {
		this.row = row;
	}

	/**
	 * Despite the name, this sets the tracked column.
	 */
	public void setSelectedNum(final int column) {
		this.column = column;
	}

	/**
	 * テーブルセットコンストラクタ。
	 * 
	 * @param tableManager
	 *            テーブルマネージャ
	 * @param toolKit
	 *            ツールキット
	 * @param model
	 *            テーブルモデル
	 */
	public ZTableSet(final TableManager tableManager, final F1RichToolKit toolKit,
			final BasicTableModel model) {
		// Passing null makes the two-argument constructor take the no-argument renderer path.
		this(tableManager, toolKit, model, null);
	}

	/**
	 * テーブルセットコンストラクタ。
	 * 
	 * @param tableManager
	 *            テーブルマネージャ
	 * @param toolKit
	 *            ツールキット
	 * @param model
	 *            テーブルモデル
	 * @param rendererName
	 *            レンダラ名
	 */
	public ZTableSet(final TableManager tableManager, final F1RichToolKit toolKit,
			final BasicTableModel model, final String rendererName) {
		this.tableManager = tableManager;
		this.toolKit = toolKit;
		cf = toolKit.getCompoFactory();
		af = toolKit.getMenuManager();
		tcm = toolKit.getTableColumnMaster();
		this.model = model;
		// A non-null name goes to the overload; that overload returns the same default renderer
		// here, and a subclass can override it to choose by name.
		if (rendererName == null) {
			defaultCellRenderer = getDefaultTableCellRenderer();
		} else {
			defaultCellRenderer = getDefaultTableCellRenderer(rendererName);
		}
		// Both must exist before createTable and createScrollPane run: createTable installs
		// headerRenderer, and createScrollPane adds columnChooserBtn to the corner panel.
		headerRenderer = getHeaderRenderer();
		columnChooserBtn = createColumnChooserButton();

		// The header paint override and the viewport paint read these two colors at paint time, so
		// they are set before the components are built.
		headerBorder = cf.getColor("borderColor");
		border = this.tableManager.getColor("colorCellBorder");

		/*
		 * 初期化順に注意！
		 * 先にテーブルを生成し次にスクロールペインを生成する。
		 */
		table = createTable();
		// The scroll pane wraps the already created table, which is why the table must come first.
		pane = createScrollPane();
		// currentSelectionMode starts at -1, which equals NONE_SELECTION, so
		// setSelectionMode(NONE_SELECTION) returns early at first; row selection stays off unless
		// SINGLE or MULTIPLE is requested.
		table.setRowSelectionAllowed(false);

		orderableEnabled = false;
		// Any one ORDERABLE_RATE column is enough to switch the whole table into orderable mode.
		TableColumnInfo[] allColumnInfos = getModel().getAllColumnInfos();
		for (TableColumnInfo tableColumnInfo : allColumnInfos) {
			if (ORDERABLE_RATE.equals(tableColumnInfo.getRender())) {
				orderableEnabled = true;
				break;
			}
		}
		if (orderableEnabled) {
			// The handler is registered as both a mouse listener and a motion listener, because it
			// tracks hover and drag as well as press and release.
			table.addMouseListener(orderableHandler);
			table.addMouseMotionListener(orderableHandler);
		}

		// isFontSizeChangeable is still false here, so this only runs calcColumnSize with the
		// fonts set in createTable.
		resetFont();

		// The viewport is initially sized for six rows. For example, a 20-pixel header, 18-pixel
		// rows and 1-pixel top and bottom insets give 20 + 6×18 + 2 = 130 pixels.
		table.setPreferredScrollableViewportSize(
				new Dimension(table.getPreferredSize().width,
						getTableHeight(false, 6)));
	}

	public RichTableCellRenderer getDefaultCellRenderer() {
		return defaultCellRenderer;
	}

	/**
	 * 選択モードを返す。
	 * 
	 * @return 選択モード
	 */
	public int getSelectionMode() {
		return currentSelectionMode;
	}

	public String getSwapNewestDate() {

		return date;

	}

	public void setSwapNewestDate(final String date) {

		this.date = date;

	}

	/**
	 * テーブルの選択モードをセットする。
	 * 
	 * @param currentSelectionMode
	 *            選択モード
	 */
	public void setSelectionMode(final int currentSelectionMode) {
		// The early return keeps the selection listener and clickHandler from being registered
		// twice when the same mode is set again.
		if (this.currentSelectionMode == currentSelectionMode) {
			return;
		}
		this.currentSelectionMode = currentSelectionMode;
		switch (currentSelectionMode) {
		// NONE_SELECTION detaches the selection listener and the right-click handler, so no
		// selection events are fired.
		case NONE_SELECTION:
			table.setRowSelectionAllowed(false);
			table.getSelectionModel().removeListSelectionListener(this);
			table.removeMouseListener(clickHandler);
			break;
		// MULTIPLE_SELECTION turns on check mode and the row header, then falls through to the
		// SINGLE_SELECTION setup. The mode value goes straight to JTable.setSelectionMode, where 2
		// is ListSelectionModel.MULTIPLE_INTERVAL_SELECTION and 0 is SINGLE_SELECTION.
		case MULTIPLE_SELECTION:
			isCheckMode = true;
			setRowHeaderVisible();
		case SINGLE_SELECTION:
			table.setRowSelectionAllowed(true);
			/* ListSelectionListenerを登録。 */
			table.getSelectionModel().addListSelectionListener(this);
			table.addMouseListener(clickHandler);
			table.setSelectionMode(currentSelectionMode);
			break;
		}
	}

	/**
	 * CheckモードのON/OFFに応じて、スクロールペインの設定を変化させる。
	 */
	public void setRowHeaderVisible() {
		// The row header pane is created lazily on the first switch into check mode. Afterwards it
		// is kept and only hidden when check mode is off; if it was never created, this method
		// does nothing.
		if (isCheckMode) {
			if (rowHedaerPane == null) {
				rowHedaerPane = new RowHeaderPane(this);
			}
		}
		if (rowHedaerPane != null) {
			rowHedaerPane.setRowHeaderEvent(isCheckMode);
			pane.setRowHeaderView(rowHedaerPane.getRowHedader());
			pane.getRowHeader().setVisible(isCheckMode);
		}
	}

	/**
	 * チェックモードが有効かどうかを返す。
	 * 
	 * @return trueなら有効
	 */
	public boolean isCheckMode() {
		return isCheckMode;
	}

	/**
	 * ソートの有効/無効状態を返す。
	 * 
	 * @return trueなら有効
	 */
	public boolean isSortable() {
		return isSortable;
	}

	/**
	 * テーブルヘッダのクリックによるソートの有効化コントロール。
	 * 
	 * @param isSortable
	 *            ソートの有効（true）/無効（false）
	 */
	public void setSortable(final boolean isSortable) {
		// Sortable tables get headerHandler (sorting plus right-click popup); non-sortable ones
		// get header_R_Handler (popup only). Until this method is called, neither handler is on
		// the header.
		this.isSortable = isSortable;
		if (isSortable) {
			table.getTableHeader().removeMouseListener(header_R_Handler);
			table.getTableHeader().addMouseListener(headerHandler);
		} else {
			table.getTableHeader().removeMouseListener(headerHandler);    
			table.getTableHeader().addMouseListener(header_R_Handler);
		}
	}

	/**
	 * フォントサイズの変更可能/不可能の状態を返す。
	 * 
	 * @return trueの場合、変更可能。falseの場合、変更不可能。
	 */
	public boolean isFontSizeChangeable() {
		return isFontSizeChangeable;
	}

	/**
	 * フォントサイズの変更可能状態を設定する。
	 * 
	 * @param fontSizeChangeable
	 *            フォントサイズの変更可能状態
	 */
	public void setFontSizeChangeable(final boolean fontSizeChangeable) {
		isFontSizeChangeable = fontSizeChangeable;
	}

	public boolean isListenerEnabled() {
		return isListenerEnabled;
	}

	/**
	 * テーブル配置を構成する全てのコンポーネントを解放する。
	 */
	public void dispose() {
		// Releases the row header, removes this set from the manager's list when the listener flag
		// is on, and then disposes the model.
		if (rowHedaerPane != null) {
			rowHedaerPane.dispose();
		}
		/* リスナーが無効な場合は登録リストから外さない。 */
		if (isListenerEnabled()) {
			tableManager.tableSetList.remove(this);
		}
		getModel().dispose();
	}

	/**
	 * カラムの選択機能（コーナー設定ボタン）が有効か無効かを設定する。
	 * 
	 * @param colChoose
	 *            有効化(true) / 無効化(false)
	 */
	public void setColumnChooserAllowed(final boolean colChoose) {
		// The column chooser button starts hidden and the flag starts false, so
		// setColumnChooserAllowed(true) is what first makes the button visible.
		if (isColumnChooserEnabled == colChoose) {
			return;
		}
		isColumnChooserEnabled = colChoose;
		if (colChoose) {
			getColumnChooserButton().setVisible(true);
		} else {
			getColumnChooserButton().setVisible(false);
		}
	}

	/**
	 * テーブルヘッダのカラム幅のユーザーによるリサイズを可能にするか不可能にするか設定する。
	 * 
	 * @param isResizingAllowed
	 *            リサイズ可能とする場合true
	 */
	public void setHeaderResizingAllowed(final boolean isResizingAllowed) {
		table.getTableHeader().setResizingAllowed(isResizingAllowed);
	}

	/**
	 * テーブルモデルに対してカラム構成を設定する。
	 * 
	 * @param colInfo
	 *            テーブルカラム情報配列
	 */
	public void setColumnInfo(final TableColumnInfo[] colInfo) {
		getModel().setColumnInfo(colInfo);
	}

	/**
	 * テーブルコンポーネントを返す。
	 * 
	 * @return テーブルコンポーネント
	 */
	public JTable getTable() {
		return table;
	}

	/**
	 * Measures the default renderer's component for an empty string at cell (0,0). In check mode
	 * with a row header, the row header's minimum height is taken if it is larger, so the
	 * checkboxes fit. For example, a cell of 16 and a row header minimum of 20 give 20.
	 */
	protected int getCellHeight() {
		final int cellHeight = getTable().getDefaultRenderer(Object.class)
				.getTableCellRendererComponent(getTable(), "", false, false, 0, 0).getPreferredSize().height;
		int height = 0;
		if (isCheckMode && rowHedaerPane != null) {
			// row headerの最小表示サイズ。
			if (pane.getRowHeader() != null) {
				height = rowHedaerPane.minHeight(cellHeight);
			}
		}
		return Math.max(cellHeight, height);
	}

	/**
	 * 使用するテーブルコンポーネントを生成する。
	 */
	protected final JTable createTable() {

		// The anonymous JTable overrides viewport tracking, row height and header creation.
		final JTable table = new JTable() {
			/** UID. */
			private static final long serialVersionUID = 1843891634753546338L;

			@Override
			public boolean getScrollableTracksViewportWidth() {
				// Auto-resize is set to OFF below, so this returns false unless the mode is
				// changed later; otherwise the table fills a viewport wider than its preferred
				// width.
				if (autoResizeMode == AUTO_RESIZE_OFF) {
					return false;
				}
				if (getParent() instanceof JViewport) {
					return getParent().getWidth() > getPreferredSize().width;
				}
				return false;
			}

			/**
			 * セルレンダラがある場合はセルの高さを行の高さとする。
			 */
			@Override
			public int getRowHeight() {
				// Row height follows getCellHeight while a cell renderer is installed, so font
				// changes and check mode change the row height without any setRowHeight call.
				if (defaultCellRenderer != null) {
					return getCellHeight();
				} else {
					return super.getRowHeight();
				}
			}

			@Override
			protected JTableHeader createDefaultTableHeader() {
				return new JTableHeader(columnModel) {
					@Override
					public void paint(Graphics g) {
						// After normal header painting, a vertical line is drawn in headerBorder
						// at the right edge of the last column. With a left inset of 0 and widths
						// 80, 60 and 100, x2 is 240.
						super.paint(g);
						TableColumnModel cm = getColumnModel();
						Insets insets = getInsets();
						int y1 = insets.top, y2 = getHeight() - insets.top
								- insets.bottom;
						int x2 = insets.left;
						for (int i = 0, count = cm.getColumnCount(); i < count; i++) {
							x2 += cm.getColumn(i).getWidth();
						}
						g.setColor(headerBorder);
						g.drawLine(x2, y1, x2, y2);
					}
				};
			}
		};
		// The model is set before the renderers and header settings, so the column model already
		// exists when they are configured.
		table.setModel(model);
		table.setOpaque(true);
		// Zero intercell spacing leaves grid drawing entirely to the renderers and the viewport
		// paint.
		table.setIntercellSpacing(new Dimension(0, 0));
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setSelectionBackground(tableManager.getColor("colorCellSelectBackground"));
		final Color cellSelectFgColor = tableManager.getColor("colorCellSelectForeground");
		// The selection background is set unconditionally, but the foreground is set only when the
		// manager has a color for it.
		if (cellSelectFgColor != null) {
			table.setSelectionForeground(cellSelectFgColor);
		}
		if (defaultCellRenderer != null) {
			table.setDefaultRenderer(Object.class, defaultCellRenderer);
		}
		table.setFont(tableManager.getDefaultFont("fontCell"));

		final JTableHeader tableHeader = table.getTableHeader();
		tableHeader.setUI(new BasicTableHeaderUI() {
			/**
			 * 各カラムのヘッダーレンダラの高さの最大値をヘッダーの高さとする。
			 */
			@Override
			public Dimension getPreferredSize(final JComponent c) {
				c.getFontMetrics(c.getFont());
				// The width comes from the default UI, while the height is replaced by the tallest
				// rendered header, using the model's column names and row -1. Heights 18, 18 and
				// 32 give a header 32 pixels tall.
				final Dimension dim = super.getPreferredSize(c);
				int max_row_height = 0;
				for (int i = 0; i < getColumnCount(); i++) {
					max_row_height = Math.max(max_row_height,
							header.getDefaultRenderer()
									.getTableCellRendererComponent(
											header.getTable(),
											getColumnName(i), false, false, -1,
											i).getPreferredSize().height);
				}
				dim.height = max_row_height;
				return dim;
			}

			@Override
			public void paint(Graphics g, JComponent c) {
				// This assumes the registered icon is an ImageIcon. An icon shorter than the
				// header is stretched to the header height minus one, which leaves the bottom row
				// for the MatteBorder line; a taller icon is drawn at its own height.
				Icon icon = UIManager.getIcon("Rich.Table.Header");

				if (icon != null) {
					Image image = ((ImageIcon) icon).getImage();
					int icon_height = icon.getIconHeight();
					if (icon_height < c.getHeight()) {
						g.drawImage(image, 0, 0, c.getWidth(),
								c.getHeight() - 1, c);
					} else {
						g.drawImage(image, 0, 0, c.getWidth(), icon_height, c);
					}
				}
				super.paint(g, c);
			}
		});
		tableHeader.setResizingAllowed(true);
		// With auto-resize off, columns keep their preferred widths, and the horizontal scroll bar
		// takes any overflow.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		// Reordering is disabled so that view index i stays model column i; calcColumnSize,
		// saveColumnInformation and ColumnSizeHandler pair columnModel.getColumn(i) with
		// getModel().getColumnInfo(i) on that basis.
		tableHeader.setReorderingAllowed(false);
		tableHeader.setBackground(tableManager.getColor("colorHeaderBGstart"));
		if (headerRenderer != null) {
			tableHeader.setDefaultRenderer(headerRenderer);
		}
		tableHeader.setFont(tableManager.getDefaultFont("fontHeader"));
		tableHeader.setBorder(new MatteBorder(0, 0, 1, 0, cf.getColor("borderColor")));
		// The header drag and release events feed ColumnSizeHandler, which records user resizes.
		tableHeader.addMouseListener(columnSizeHandler);
		tableHeader.addMouseMotionListener(columnSizeHandler);
		table.setSelectionModel(new DefaultListSelectionModel() {
			@Override
			public void insertIndexInterval(int index, int length, boolean before) {
				// When rows are inserted at a selected index, the selection is moved to index+1
				// and the inserted row is left unselected. For example, with row 3 selected and
				// one row inserted before index 3, the old row moves to 4 and stays selected. The
				// shift is always one, whatever the length.
				if (isSelectedIndex(index)) {
					removeSelectionInterval(index, index);
					super.insertIndexInterval(index, length, before);
					addSelectionInterval(index + 1, index + 1);
				} else {
					super.insertIndexInterval(index, length, before);
				}
			}
		});

		return table;
	}

	/**
	 * スクロールペインを生成し返す。
	 * 
	 * @return スクロールペイン
	 */
	protected JScrollPane createScrollPane() {

		// Built through the component factory under the key "trade", then restyled below.
		final JScrollPane pane = cf.createJScrollPane("trade", table);
		pane.getViewport().setOpaque(true);
		pane.getViewport().setBackground(tableManager.getColor("colorEmptyBackground"));
		pane.getViewport().setUI(new BasicViewportUI() {
			@Override
			public void paint(Graphics g, JComponent c) {
				// When the model has rows, the view's bottom and right edges are outlined in the
				// cell border color, closing the grid where the table ends inside a larger
				// viewport. A 240×90 view with a top inset of 0 gets a line at y=90 and one at
				// x=240.
				super.paint(g, c);
				Dimension size = pane.getViewport().getViewSize();
				g.setColor(border);
				if (getModel().getRowCount() > 0) {
					Insets insets = pane.getViewport().getInsets();
					int height = insets.top + size.height;
					int width = insets.left + insets.right + size.width;
					g.drawLine(0, height, width, height);
					g.drawLine(size.width, 0, size.width, size.height);
				}
			}
		});

		pane.getViewport().setLayout(new ViewportLayout() {
			@Override
			public void layoutContainer(Container parent) {
				super.layoutContainer(parent);
				// Repainting after every layout redraws those edge lines when the view size
				// changes.
				parent.repaint();
			}
		});
		final JPanel bp = new JPanel(new BorderLayout(0, 0)) {
			@Override
			protected void paintComponent(Graphics g) {
				super.paintComponent(g);
				// The corner panel above the vertical scroll bar gets a gradient only when the
				// header background icon is registered, matching the themed header.
				Icon icon = UIManager.getIcon("Rich.Table.Header");
				if (icon == null) {
					return;
				}

				// The gradient is painted on a copy of the Graphics, so setPaint does not carry
				// over to the highlight line drawn on g afterwards.
				Graphics2D g2 = (Graphics2D) g.create();
				int y1 = 1;
				int y2 = getHeight() - y1;
				boolean cycle = false;
				// The gradient runs from colorHeaderBGstart at y=1 to colorHeaderBGend at
				// height-1; row 0 gets the colorHeaderHL line.
				GradientPaint gp = new GradientPaint(0, y1, tableManager.getColor("colorHeaderBGstart"),
						0, y2, tableManager.getColor("colorHeaderBGend"), cycle);
				g2.setPaint(gp);
				g2.fillRect(0, y1, getWidth(), y2);
				g2.dispose();
				g.setColor(tableManager.getColor("colorHeaderHL"));
				g.drawLine(0, 0, getWidth(), 0);
			}
		};
		final JPanel cp = new JPanel();
		// The vertical scroll bar is always shown, so the upper-right corner, which holds the
		// chooser button, keeps a place next to the column header.
		pane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

		pane.setCorner(ScrollPaneConstants.UPPER_RIGHT_CORNER, bp);
		pane.setCorner(ScrollPaneConstants.LOWER_RIGHT_CORNER, cp);

		/* ScrollPaneに全体の枠を表示させるためのBorderを追加。 */
		ZTableSetBorder zTableSetBorde = new ZTableSetBorder(pane,
				cf.getColor("borderColor"),
				cf.getColor("borderColor"));
		// The border is 1 pixel on each side; ZTableSetBorder draws the frame, and both color
		// arguments are the same borderColor here.
		pane.setBorder(zTableSetBorde);

		// These one-sided borders draw separator lines between the scroll bars and the table area.
		pane.getHorizontalScrollBar().setBorder(new MatteBorder(1, 0, 0, 0, cf.getColor("borderColor")));
		pane.getVerticalScrollBar().setBorder(new MatteBorder(0, 1, 0, 0, cf.getColor("borderColor")));
		pane.setBackground(cf.getColor("innerBGColor"));

		bp.setOpaque(true);
		bp.setBackground(tableManager.getColor("colorHeaderBGstart"));
		Border b1 = new MatteBorder(0, 1, 0, 0, cf.getColor("borderColor"));
		Border b2 = new MatteBorder(0, 0, 1, 0, cf.getColor("borderColor"));
		// The outer border draws the bottom line and the inner border draws the left line of the
		// corner panel.
		bp.setBorder(new CompoundBorder(b2, b1));
		bp.add(columnChooserBtn, BorderLayout.CENTER);

		cp.setOpaque(true);
		cp.setBackground(tableManager.getColor("lowerRightCornerBackground"));
		cp.setBorder(new MatteBorder(1, 1, 0, 0, cf.getColor("borderColor")));
		return pane;
	}

	/**
	 * テーブルの選択情報をリセットする。
	 */
	public void clearSelection() {
		// After the clear, row and column are re-read from the JTable and become -1, so
		// isTableSelected turns false and getSelectedCode returns null. No event is fired.
		table.clearSelection();
		this.row = table.getSelectedRow();
		this.column = table.getSelectedColumn();
	}

	/**
	 * テーブルが配置されたJScrollPaneコンポーネントを返す。
	 * 
	 * @return テーブルセットコンポーネント
	 */
	public JComponent getComponent() {
		return pane;
	}

	/**
	 * テーブルモデルを返す。
	 * 
	 * @return テーブルモデル
	 */
	public BasicTableModel getModel() {
		return model;
	}

	/**
	 * カラム選択用のコーナー・ボタンを返す。 (カラム選択が有効な場合のみ表示するので)
	 * 
	 * @return カラム選択用のコーナー・ボタン
	 */
	protected AbstractButton getColumnChooserButton() {
		return columnChooserBtn;
	}

	/**
	 * カラム選択ボタンのアクションを外部から発火させるためのメソッド。
	 */
	public void fireCornerBtnHandler(final ActionEvent e) {
		// The event's action command must be "Rich.TableColumnChoose"; any other command is
		// ignored by the handler.
		cornerBtnHandler.actionPerformed(e);
	}

	/**
	 * テーブルモデルへ処理を委譲する。<br>
	 * 設定されたカラム数を返す。
	 * 
	 * @return 設定されたカラム数
	 */
	public int getColumnCount() {
		return model.getColumnCount();
	}

	/**
	 * 行数を返す。
	 * 
	 * @return 現在の行数
	 */
	public int getRowCount() {
		return model.getRowCount();
	}

	/**
	 * 値を返す。
	 * 
	 * @param rowIndex
	 *            行インデックス
	 * @param columnIndex
	 *            列インデックス
	 * 
	 */
	public Object getValueAt(final int rowIndex, final int columnIndex) {
		return model.getValueAt(rowIndex, columnIndex);
	}

	/**
	 * カラム名を返す。
	 * 
	 * @return カラム名
	 */
	public String getColumnName(final int col) {
		return model.getColumnName(col);
	}

	/**
	 * リストとコードとの紐付けを行う。
	 * 
	 * @param labelCode
	 * @param list
	 */
	public void putTableColumnMaster(final String labelCode, final String[] list) {

		// labelCode must be non-null. Each recognized code stores a fresh ArrayList copy of list
		// in the matching tcm slot, and unknown codes are ignored. The codes are the same ones
		// ColumnChooserHandler matches against callPageName, so restored and dialog-chosen views
		// land in the same slot.
		if (labelCode.equals("TodayAgreementHistory")) {
			tcm.setTodayAgrHisViewList(new ArrayList<String>(Arrays
					.asList(list)));
		}

		if (labelCode.equals("Warranty")) {
			tcm.setWarrantyPairViewList(new ArrayList<String>(Arrays
					.asList(list)));
		}

		if (labelCode.equals("Rate")) {
			tcm.setRateViewList(new ArrayList<String>(Arrays
					.asList(list)));
		}
		if (labelCode.equals("Rate2")) {
			tcm.setRateViewList2(new ArrayList<String>(Arrays
					.asList(list)));
		}
		if (labelCode
				.equals("AgreementHistory")) {
			tcm.setAgreementViewList(new ArrayList<String>(Arrays
					.asList(list)));
		}
		if (labelCode
				.equals("OrderHistory")) {
			tcm.setOrderHistoryViewList(new ArrayList<String>(Arrays
					.asList(list)));
		}
		if (labelCode
				.equals("OrderChangeHistory")) {
			tcm.setOrderChangeHistoryViewList(new ArrayList<String>(Arrays
					.asList(list)));
		}
		if (labelCode
				.equals("MoneyInOutHistory")) {
			tcm.setMoneyViewList(new ArrayList<String>(Arrays
					.asList(list)));
		}
		if (labelCode
				.equals("SwapTransferHistory")) {
			tcm.setSwapTransferViewList(new ArrayList<String>(
					Arrays.asList(list)));
		}

		if (labelCode.equals("PositionTable")) {
			tcm.setPositionViewList(new ArrayList<String>(Arrays
					.asList(list)));
		}
		if (labelCode.equals("PosOrderTable")) {
			tcm.setPosOrderViewList(new ArrayList<String>(Arrays
					.asList(list)));
		}
		if (labelCode.equals("OrderTable")) {
			tcm.setOrderViewList(new ArrayList<String>(Arrays
					.asList(list)));
		}

	}

	/**
	 * テーブル・ケース（スクロールペインの四角）に設置されるボタン（カラム選択設定ダイアログを起動）を生成し返す。
	 * 
	 * @return カラム選択ボタンコンポーネント
	 */
	protected AbstractButton createColumnChooserButton() {
		// The button's text is cleared and its icon replaced after setAction, because setAction
		// reloads properties from the action.
		final AbstractButton btn = cf.createButton(this, "Rich.TableColumnChoose");

		final RelayAction action = af.createAction("Rich.TableColumnChoose");
		action.addActionListener(cornerBtnHandler);
		btn.setAction(action);
		// Slot 2 gets the click icon, and every other slot from 0 to 7 reuses the normal icon in
		// slot 0.
		final ButtonIcon icon = new ButtonIcon();
		icon.setIcon(0,
				UIManager.getIcon("Rich.ColumnChoose"));
		icon.setIcon(2,
				UIManager.getIcon("Rich.ColumnChoose.click"));
		icon.setIcon(3, icon.getIcon(0));
		icon.setIcon(1, icon.getIcon(0));
		icon.setIcon(4, icon.getIcon(0));
		icon.setIcon(6, icon.getIcon(0));
		icon.setIcon(7, icon.getIcon(0));
		icon.setIcon(5, icon.getIcon(0));
		btn.setText(null);
		btn.setIcon(icon);
		// The button stays hidden until setColumnChooserAllowed(true) or
		// setColumnChooserVisible(true) is called.
		btn.setVisible(false);
		return btn;
	}

	/**
	 * TradeTableSelectionListenerをリスナーに登録する。
	 * 
	 * @param l
	 *            TradeTableSelectionListener
	 */
	public void addTradeTableSelectionListener(final TradeTableSelectionListener l) {
		// EventListenerList.add keeps duplicates, so a listener added twice is notified twice;
		// header listeners, by contrast, are de-duplicated.
		listnersList.add(TradeTableSelectionListener.class, l);
	}

	/**
	 * TradeTableSelectionListenerをリスナーから削除する。
	 * 
	 * @param l
	 *            TradeTableSelectionListener
	 */
	public void removeTradeSelectionListener(final TradeTableSelectionListener l) {
		listnersList.remove(TradeTableSelectionListener.class, l);
	}

	/**
	 * テーブルの選択イベントを登録されたリスナーへ通知する。
	 */
	public void fireTableSelectionEvent(int action) {
		// The clicked value is read from the JTable at the tracked view cell only when both
		// indices are non-negative. The action is the mouse button: valueChanged passes BUTTON1,
		// and the mouse handlers pass the button actually used.
		Object clickedValue = null;

		if (row >= 0 && column >= 0) {
			clickedValue = table.getValueAt(row, column);
		}

		final TradeTableSelectionEvent event = new TradeTableSelectionEvent(this, action, row, column,
				table.getSelectedRows(), clickedValue, isTableSelected());
		// getListeners returns a snapshot array, so listeners added or removed during dispatch do
		// not affect this round.
		final TradeTableSelectionListener[] list = listnersList.getListeners(TradeTableSelectionListener.class);
		for (TradeTableSelectionListener l : list) {
			l.tableSelected(event);
		}
	}

	/**
	 * {@link TradeTableHeaderListener}をリスナーに登録する。
	 * 
	 * @param listener
	 *            登録リスナー.
	 */
	public void addTradeTableHeaderListener(final TradeTableHeaderListener listener) {
		// Removing before adding means that registering the same listener twice leaves a single
		// entry.
		listnersList.remove(TradeTableHeaderListener.class, listener);
		listnersList.add(TradeTableHeaderListener.class, listener);
	}

	/**
	 * {@link TradeTableHeaderListener}をリスナーから削除する。
	 * 
	 * @param listener
	 *            削除リスナー.
	 */
	public void removeTradeTableHeaderListener(final TradeTableHeaderListener listener) {
		listnersList.remove(TradeTableHeaderListener.class, listener);
	}

	/**
	 * {@link TradeTableHeaderListener#headerClicked(ZTableSet, int)}へインタフェースを介してイベントを送る。
	 * 
	 * @param col
	 *            クリックされたヘッダ位置
	 */
	public void fireHeaderClickedEvent(final int col) {
		final TradeTableHeaderListener[] list = listnersList.getListeners(TradeTableHeaderListener.class);
		for (final TradeTableHeaderListener l : list) {
			l.headerClicked(this, col);
		}
	}

	/**
	 * ソートステータスを回転する。
	 */
	protected void forwardRotateTableHeaderSort(final BasicTableModel model, final int col) {
		// Moves the column to its next sort status. A VolatilityStrengthTableModel cycles 0 → -1 →
		// 1 → 0, and other models cycle 0 → 1 → -1 → 0. Any other status passes through unchanged
		// to setSort.
		int nextStatus = model.getSortingStatus(col);
		if (model instanceof VolatilityStrengthTableModel) {
			/* 0 → -1 → 1 → 0 */
			switch (nextStatus) {
			case -1:
				nextStatus = 1;
				break;
			case 0:
				nextStatus = -1;
				break;
			case 1:
				nextStatus = 0;
				break;
			}
		} else {
			/* 0 → 1 → -1 → 0 */
			switch (nextStatus) {
			case -1:
				nextStatus = 0;
				break;
			case 0:
				nextStatus = 1;
				break;
			case 1:
				nextStatus = -1;
				break;
			}
		}
		model.setSort(col, nextStatus);
	}

	/**
	 * ListSelectionListenerの実装メソッド。 rowColumnを更新する。
	 * 
	 * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
	 */
	@Override
	public void valueChanged(final ListSelectionEvent e) {

		// Intermediate adjusting events are skipped, so a drag selection reports only its final
		// state.
		if (e.getValueIsAdjusting()) {
			/* ListSelection処理時のイベント調整に対しては何もしない。 */
			return;
		}
		// With nothing selected, both values become -1.
		row = table.getSelectedRow();
		column = table.getSelectedColumn();
		// ORDERABLE_RATE使う場合は、ここで余計なイベントを発火させないようにする。
		if (!orderableEnabled) {
			fireTableSelectionEvent(MouseEvent.BUTTON1);
		}

	}

	/**
	 * 選択行位置を返す。
	 * 
	 * @return row 行位置
	 */
	public int getSelectedRow() {
		return this.row;
	}

	/**
	 * 選択列位置を返す。
	 * 
	 * @return column 列位置
	 */
	public int getSelectedColumn() {
		return this.column;
	}

	/**
	 * テーブルの Enable true / false 設定メソッド。
	 * 
	 */
	public void setTableSetEnabled(final boolean enabled) {
		// The flag also blocks header sorting through HeaderClickHandler; the pane is repainted so
		// the disabled look shows at once.
		isEnabled = enabled;
		table.setEnabled(enabled);
		pane.getVerticalScrollBar().setEnabled(enabled);
		pane.getHorizontalScrollBar().setEnabled(enabled);
		pane.repaint();
	}

	public void setColumnChooserEnabled(final boolean enabled) {
		if (columnChooserBtn != null) {
			columnChooserBtn.setEnabled(enabled);
		}
	}

	public void setColumnChooserVisible(final boolean visible) {
		if (columnChooserBtn != null) {
			columnChooserBtn.setVisible(visible);
		}
	}

	/**
	 * True for any tracked row of 0 or more, including one set by a right-click or by
	 * setSelectedRow, not only one taken from the JTable selection.
	 */
	public boolean isTableSelected() {
		if (row < 0) {
			return false;
		} else {
			return true;
		}
	}

	public TableColumnInfo getColumnInfo(final int colNo) {
		return model.getColumnInfo(colNo);
	}

	/**
	 * Looks up the code of the tracked column through the model's column info, or returns null
	 * when no column is tracked.
	 */
	public String getSelectedCode() {
		if (column < 0) {
			return null;
		} else {
			return model.getColumnInfo(column).getCode();
		}
	}

	/**
	 * カラム表示時に, 幅が指定されている場合はその幅に調整する。
	 */
	public void calcColumnSize() {
		// Header font metrics are used because stored ratios are relative to the pixel width of
		// each column's preferred-width text in the header font.
		FontMetrics fm = table.getTableHeader().getFontMetrics(
				table.getTableHeader().getFont());

		TableColumnModel columnModel = table.getTableHeader()
				.getColumnModel();

		// Model column i is matched to view column i, which works because header reordering is
		// disabled.
		int count = getModel().getColumnCount();
		for (int i = 0; i < count; i++) {
			TableColumnInfo tci = getModel().getColumnInfo(i);

			TableColumnWidthInfo tcwi = widthMap.get(tci.getCode());
			if (tcwi != null) {
				int pWidth = tcwi.width;

				// The inset is twice the horizontal cell margin plus 2; a margin of 3 gives 8.
				int inset_w = (tableManager.getHorizontalCellMargin() * 2 + 2);
				// A positive ratio scales with the font: text 50 pixels wide at ratio 1.5 gives 75
				// + 8 = 83. A ratio of 0 means the entry holds only a loaded width, so that width
				// is kept and a ratio is derived from it: (108 − 8) / 50 = 2.0.
				if (tcwi.ratio > 0) {
					pWidth = (int) ((double) fm.stringWidth(tci
							.getPreferredWidthText()) * tcwi.ratio)
							+ inset_w;
				} else {
					tcwi.ratio = (double) (pWidth - inset_w)
							/ (double) fm.stringWidth(tci.getPreferredWidthText());

				}
				columnModel.getColumn(i)
						.setPreferredWidth(pWidth);
			} else {
				// Columns with no stored entry get the computed default width.
				columnModel.getColumn(i).setPreferredWidth(
						getPreferredWidth(i));
			}
		}
	}

	/**
	 * カラム幅等計算。
	 */
	private int getPreferredWidth(final int i) {
		// Takes the larger of the header renderer's width for the title and the cell renderer's
		// width for the preferred-width text; 64 and 52 give 64. ColumnSizeHandler uses the same
		// value to decide whether a column was resized.
		TableColumnInfo tci = getModel().getColumnInfo(i);

		int pWidth = Math.max(headerRenderer
				.getTableCellRendererComponent(table, tci.getTitle(), false,
						false, -1, i).getPreferredSize().width,
				defaultCellRenderer
						.getTableCellRendererComponent(table,
								tci.getPreferredWidthText(), false, false, -1, i)
						.getPreferredSize().width);
		return pWidth;
	}

	/**
	 * テーブルのフォントの変更を要求し、テーブルのカラム幅を調節する。
	 */
	protected void resetFont() {
		Font fontHeader = null;
		Font fontCell = null;
		// Fonts are replaced only when font size changes are allowed, but column widths are
		// recomputed in every case.
		if (isFontSizeChangeable()) {
			fontHeader = tableManager.getFont("fontHeader");
			fontCell = tableManager.getFont("fontCell");
			table.getTableHeader().setFont(fontHeader);
			table.setFont(fontCell);
		}
		calcColumnSize();
	}

	/**
	 * ヘッダーレンダラを生成し返す。
	 * 
	 * @return ヘッダーレンダラ
	 */
	protected RichTableHeaderRenderer getHeaderRenderer() {
		return cf.createTableHeaderRenderer(tableManager, this);
	}

	/**
	 * デフォルトのテーブルセルレンダラを生成し返す。
	 * 
	 * @return テーブルセルレンダラ
	 */
	protected RichTableCellRenderer getDefaultTableCellRenderer() {
		return cf.createTableCellRenderer(tableManager, this);
	}

	/**
	 * デフォルトのテーブルセルレンダラを生成し返す。
	 * 
	 * @return テーブルセルレンダラ
	 */
	protected RichTableCellRenderer getDefaultTableCellRenderer(String rendererName) {
		// Returns the same renderer as the no-argument version; subclasses override it to choose a
		// renderer by name.
		return getDefaultTableCellRenderer();
	}

	/**
	 * 表示エリア全体の高さをピクセル単位で計算し返す。
	 * (インセット、スクロールバー高さを考慮済)。
	 * 
	 * @param scbDisplay
	 *            水平スクロールバーの追加状態(true: 表示、false： 非表示)
	 * @param displayRowCount
	 *            表示したい行数
	 * @return 高さ計算結果
	 */
	public int getTableHeight(final boolean scbDisplay, final int displayRowCount) {
		// Adds the header's preferred height, the row height times the row count, the pane's top
		// and bottom insets and, optionally, the horizontal scroll bar. A 22-pixel header,
		// 18-pixel rows, 6 rows and 1-pixel insets give 132 pixels, plus the bar height when
		// scbDisplay is true.
		int height = 0;

		Insets insets = pane.getInsets();

		height += table.getTableHeader().getPreferredSize().height;
		// getRowHeight is the overridden version, so the check-mode minimum height is included.
		height += table.getRowHeight() * displayRowCount;
		height += insets.top + insets.bottom;

		if (scbDisplay) {
			height += pane.getHorizontalScrollBar()
					.getPreferredSize().height;
		}
		return height;
	}

	/**
	 * width get method.
	 * 
	 * @param scbDisplay
	 * @return
	 */
	public int getTableWidth(final boolean scbDisplay) {
		// Adds the table's preferred width, the pane's left and right insets, optionally the
		// vertical scroll bar, and the row header when check mode is on and a row header exists.
		int width = 0;
		Insets insets = pane.getInsets();

		width += table.getPreferredSize().width;
		width += insets.left + insets.right;

		if (scbDisplay) {
			width += pane.getVerticalScrollBar().getPreferredSize().width;
		}
		if (isCheckMode) {
			/* チェックモード含む。 */
			if (pane.getRowHeader() != null) {
				width += pane.getRowHeader().getPreferredSize().width;
			}
		}
		return width;
	}

	/**
	 * 表示したい行数を設定し、その行数に合わせた表示高さを設定する。
	 * 
	 * @param rowCount
	 *            表示したい行数
	 */
	public void setPreferredRowCount(final int rowCount) {
		// Only the height changes, and it covers rows alone (18-pixel rows × 10 = 180), because
		// the viewport excludes the header and insets; the width is kept.
		Dimension size = table.getPreferredScrollableViewportSize();
		size.height = table.getRowHeight() * rowCount;
		table.setPreferredScrollableViewportSize(size);
	}

	/**
	 * カラムの幅情報を文字にして返す。
	 * 
	 * @return カラムの幅情報
	 */
	public String saveColumnInformation() {
		// Writes "code|width" for columns that have a widthMap entry and bare "code" for the
		// others, joined by commas. Column A resized to 90 and column B at default give "A|90,B".
		// The width is the current column width, not a stored one.
		StringBuffer sb = new StringBuffer();
		TableColumnModel columnModel = getTable().getColumnModel();
		for (int i = 0; i < columnModel.getColumnCount(); i++) {
			TableColumnInfo tci = getModel().getColumnInfo(i);
			TableColumnWidthInfo tcwi = widthMap.get(tci.getCode());
			TableColumn column = columnModel.getColumn(i);
			sb.append(tci.getCode());
			if (tcwi != null) {
				sb.append('|');
				sb.append(column.getWidth());
			}
			sb.append(',');
		}
		// Drops the trailing comma; this requires at least one column, because with none
		// deleteCharAt(-1) throws StringIndexOutOfBoundsException.
		sb.deleteCharAt(sb.length() - 1);

		return sb.toString();
	}

	/**
	 * カラム情報を元にコラムの情報を設定し直す。
	 * 
	 * @param colDataString
	 */
	public void loadColumnInformation(final String colDataString) {
		// The map is replaced, which discards ratios recorded by earlier drags. Loaded entries get
		// ratio 0, so calcColumnSize derives each ratio from the stored width.
		widthMap = new HashMap<String, TableColumnWidthInfo>();
		List<String> codeList = new ArrayList<String>();
		if (colDataString != null) {
			// "A|90,B" gives the view codes [A, B] and a width entry for A of 90 pixels. A width
			// that is not an integer throws NumberFormatException.
			String[] data = colDataString.split(",");
			for (String schunk : data) {
				String[] w = schunk.split("[|]");
				String code = w[0];
				codeList.add(code);
				if (w.length == 2) {
					int width = Integer.valueOf(w[1]);
					TableColumnWidthInfo tcwi = new TableColumnWidthInfo();
					tcwi.width = width;
					widthMap.put(code, tcwi);
				}
			}
			// The model's view columns are reset only when the string is non-null; a null string
			// still empties widthMap and resizes every column to its default.
			if (codeList.size() > 0) {
				getModel().setViewColumnCodes(codeList.toArray(new String[0]));
			}
		}

		calcColumnSize();
	}

	/**
	 * テーブルのチェックボックスなど、テーブル以外の情報を抜き出して保存する。
	 * 
	 * @return チェックボックスなど
	 */
	public String saveTableSetInfo() {
		final StringBuffer sb = new StringBuffer();
		// The trailing comma is required, because loadTableSetInfo's pattern matches only
		// key=value pairs that end with a comma.
		sb.append("checkMode").append("=").append(isCheckMode).append(",");
		return sb.toString();
	}

	/**
	 * テーブルのチェックボックスなど、テーブル以外の情報を設定する。
	 * 
	 * @param strData
	 *            チェックボックスなど
	 */
	public void loadTableSetInfo(final String strData) {
		if (strData == null) {
			return;
		}
		// Matches word-character key=value pairs, each followed by a comma.
		final Pattern p = Pattern.compile("(\\w+)=(\\w+),");
		final Matcher m = p.matcher(strData);
		while (m.find()) {
			final String key = m.group(1);
			final String val = m.group(2);
			if (key.equals("checkMode")) {
				// A saved true check mode is honored only in MULTIPLE_SELECTION, so
				// setSelectionMode must be called before this method; in any other mode check mode
				// is forced off. Boolean.valueOf treats anything but a case-insensitive "true" as
				// false.
				int selectMode = getSelectionMode();
				final boolean checkMode;
				switch (selectMode) {
				case MULTIPLE_SELECTION:
					checkMode = Boolean.valueOf(val);
					break;
				default:
					checkMode = false;
					break;
				}
				isCheckMode = checkMode;
				setRowHeaderVisible();
			}
		}
	}

	public ZMenu getPopupMenu() {
		return popupMenu;
	}

	public void createTablePopupMenu(final String name, final ActionListener actionListener) {
		// When a popup menu exists, TableClickHandler selects the row under a right-click before
		// firing.
		popupMenu = af.createZMenu(name, actionListener);
	}

	public ZMenu getHeaderPopupMenu() {
		return headerPopupMenu;
	}

	public void createTableHeaderPopupMenu(final String name,
			final ActionListener actionListener) {
		// While this menu is null, header right-clicks do nothing in both header handlers.
		headerPopupMenu = af.createZMenu(name, actionListener);
	}

	/**
	 * スクロールパネルの初期表示位置を設定する。
	 * 
	 * @param rectangle
	 *            位置を示す長方形
	 */
	public void setScrollBarInitPos(final Rectangle rectangle) {
		pane.getViewport().scrollRectToVisible(rectangle);
	}

	/**
	 * ペイン名を設定する。
	 * 
	 * @param callPageName
	 */
	public void setCallPageName(final String callPageName) {
		// ColumnChooserHandler matches this name to pick the tcm slot; it must be set before the
		// dialog is confirmed, because equals is called on it.
		this.callPageName = callPageName;
	}

	public String getCallPageName() {
		return callPageName;
	}

	/**
	 * 選択時の背景色を表示するかどうかを返す。
	 */
	public boolean isNeedSelectedBackground() {
		return needSelectedBackground;
	}

	public void setNeedSelectedBackground(final boolean needSelectedBackground) {
		this.needSelectedBackground = needSelectedBackground;
	}

	/**
	 * カラムの表示幅に使用。
	 */
	private class TableColumnWidthInfo {
		/**
		 * width is a pixel width loaded from a saved string. ratio is (width − inset) divided by
		 * the text width, and 0 means not yet derived.
		 */
		int width = 0;
		double ratio = 0;

	}

	/**
	 * The 1-pixel frame is first drawn in cellColor on all four sides, then the segments next to
	 * visible scroll bars are redrawn in borderColor.
	 */
	private class ZTableSetBorder extends EmptyBorder {
		private static final long serialVersionUID = 5673460686746345740L;
		private final Color cellColor;
		private final Color borderColor;
		private final JScrollPane tradePane;

		public ZTableSetBorder(final JScrollPane tradePane, final Color cellColor,
				final Color borderColor) {
			super(1, 1, 1, 1);
			this.tradePane = tradePane;
			this.cellColor = cellColor;
			this.borderColor = borderColor;
		}

		@Override
		public void paintBorder(final Component c, final Graphics g, final int x, final int y,
				final int width, final int height) {
			// Scroll bar sizes and visibility are read at paint time, so the frame follows scroll
			// bars that appear and disappear.
			Dimension hSize = tradePane.getHorizontalScrollBar().getSize();
			Dimension vSize = tradePane.getVerticalScrollBar().getSize();
			boolean vVisible = tradePane.getVerticalScrollBar().isVisible();
			boolean hVisible = tradePane.getHorizontalScrollBar().isVisible();

			Insets insets = getBorderInsets(c);
			Color oColor = g.getColor();
			g.translate(x, y);

			g.setColor(cellColor);
			// Each measure counts only while its bar is visible: _h is the horizontal bar height,
			// _hb the vertical bar height, and _vw the vertical bar width.
			int _h = (hVisible) ? hSize.height : 0;
			int _hb = (vVisible) ? vSize.height : 0;
			int _vw = (vVisible) ? vSize.width : 0;
			//ここで表の枠のバックカラーを設定している
			g.drawLine(0, 0, width - insets.right, 0);
			g.drawLine(0, 0, 0, height);
			g.drawLine(0, height - insets.bottom, width - insets.right, height - insets.bottom);
			g.drawLine(width - insets.right, 0, width - insets.right, height - insets.bottom);

			g.setColor(borderColor);
			//ここで表の枠の色を設定している
			if (_h > 0) {
				g.drawLine(0, height - _h - insets.bottom, 0, height - insets.bottom);
				g.drawLine(insets.left, height - insets.bottom, width, height
						- insets.bottom);
			} else {
				g.drawLine(width - _vw - insets.left, height - insets.bottom, width, height - insets.bottom);
			}
			// The right edge is redrawn from above the vertical bar down to the bottom, or only
			// over the horizontal bar's height when there is no vertical bar.
			if (_hb > 0) {
				g.drawLine(width - insets.right, height - _hb - _h - insets.top
						- insets.bottom, width - insets.right, height);
			} else {
				g.drawLine(width - insets.right, height - _h - insets.bottom, width - insets.right, height);
			}
			// The translation and color are restored so that later painting on the same Graphics
			// is not shifted or recolored.
			g.translate(-x, -y);
			g.setColor(oColor);

		}
	}

	/**
	 * Drives the renderer's rollover and pressed cells from mouse motion; on release it clears
	 * them, records the cell under the pointer and fires an event with the button used.
	 */
	private class OrderableHandler extends MouseAdapter implements MouseMotionListener {
		/**
		 * {@inheritDoc}
		 */
		@Override
		public void mouseReleased(final MouseEvent e) {
			defaultCellRenderer.setRolloveredCell(-1, -1);
			defaultCellRenderer.setPressedCell(-1, -1);
			// Outside the cells rowAtPoint and columnAtPoint return -1, so the event then carries
			// no value and isTableSelected is false.
			row = table.rowAtPoint(e.getPoint());
			column = table.columnAtPoint(e.getPoint());
			fireTableSelectionEvent(e.getButton());
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void mouseMoved(final MouseEvent e) {
			// Local variables shadow the fields, so hovering never changes the tracked cell.
			int row = table.rowAtPoint(e.getPoint());
			int col = table.columnAtPoint(e.getPoint());

			defaultCellRenderer.setRolloveredCell(row, col);
			table.repaint();
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void mouseDragged(final MouseEvent e) {
			// Pressed and rollover both follow the pointer, so the pressed highlight moves along
			// with a drag.
			int row = table.rowAtPoint(e.getPoint());
			int col = table.columnAtPoint(e.getPoint());

			defaultCellRenderer.setRolloveredCell(row, col);
			defaultCellRenderer.setPressedCell(row, col);
			table.repaint();
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void mouseExited(final MouseEvent e) {
			// Both highlights are cleared so that no cell stays lit once the pointer leaves the
			// table.
			defaultCellRenderer.setRolloveredCell(-1, -1);
			defaultCellRenderer.setPressedCell(-1, -1);
			table.repaint();
		}

		/**
		 * 
		 * {@inheritDoc}
		 */
		@Override
		public void mousePressed(final MouseEvent e) {
			int row = table.rowAtPoint(e.getPoint());
			int col = table.columnAtPoint(e.getPoint());
			defaultCellRenderer.setPressedCell(row, col);
			defaultCellRenderer.setRolloveredCell(row, col);
			table.repaint();
		}
	}

	/**
	 * Records user column widths after a header drag, as ratios that calcColumnSize can rescale
	 * for a new font.
	 */
	private class ColumnSizeHandler extends MouseAdapter implements MouseMotionListener {
		boolean headerDragLocked = false;

		@Override
		public void mouseDragged(final MouseEvent e) {
			// Any header drag sets the flag; the release then re-examines every column.
			headerDragLocked = true;
		}

		/**
		 * ドラッグ後のリリース時に、推奨幅と異なるカラムの幅の割合を記録する。
		 */
		@Override
		public void mouseReleased(final MouseEvent e) {
			if (headerDragLocked) {

				FontMetrics fm = table.getTableHeader().getFontMetrics(
						table.getTableHeader().getFont());

				TableColumnModel columnModel = table.getColumnModel();

				int count = table.getColumnCount();

				for (int i = 0; i < count; i++) {
					TableColumnInfo tci = getModel().getColumnInfo(i);

					int w = columnModel.getColumn(i).getWidth();
					// A column differing from its default gets a ratio entry: with inset 8, text
					// width 50 and width 108, the ratio is 2.0, and a later header font with text
					// width 60 makes it 128. A column back at its default loses its entry.
					if (w != getPreferredWidth(i)) {
						int inset_w = (tableManager.getHorizontalCellMargin() * 2 + 2);
						TableColumnWidthInfo tcwi = new TableColumnWidthInfo();
						tcwi.ratio = (double) (w - inset_w)
								/ (double) fm.stringWidth(tci.getPreferredWidthText());

						widthMap.put(tci.getCode(), tcwi);
					} else {
						widthMap.remove(tci.getCode());
					}
				}
			}
			// Cleared on every release, so a plain click does not recompute the ratios.
			headerDragLocked = false;

		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void mouseMoved(final MouseEvent e) {
			// DO NOTHING
		}
	}

	/**
	 * Shows the header popup only for the right button, at the pointer position in the window's
	 * coordinates, and only when the menu exists and the pointer is inside the window.
	 */
	private class Header_R_ClickHandler extends MouseAdapter {

		@Override
		public void mouseClicked(final MouseEvent e) {
			if (e.getButton() == MouseEvent.BUTTON3) {
				if (headerPopupMenu == null) {
					/* ポップアップしない。 */
					return;
				}
				Component window = SwingUtilities
						.getWindowAncestor(pane);
				if (window.getMousePosition() != null) {
					headerPopupMenu.showPopup(window, window
							.getMousePosition());
				}
			}
		}
	}

	/**
	 * isExited records whether the pointer left the header between press and release; a release
	 * outside marks the renderer's mouse as exited and skips sorting.
	 */
	private class HeaderClickHandler extends MouseAdapter {
		boolean isExited = false;

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void mouseExited(final MouseEvent e) {
			isExited = true;
		}

		@Override
		public void mouseEntered(final MouseEvent e) {
			isExited = false;
		}

		@Override
		public void mousePressed(final MouseEvent e) {
			if (!isEnabled) {
				return;
			}
			// Over a column edge the header shows the resize cursor, so presses there resize the
			// column instead of sorting.
			if (isInResizing(e)) {
				return;
			}
			if (e.getButton() == MouseEvent.BUTTON1) {
				// 左クリック・押下
				final JTableHeader header = (JTableHeader) e.getComponent();
				// columnAtPoint returns -1 beyond the last column.
				final int col = header.columnAtPoint(e.getPoint());
				if (col < 0) {
					/* カラムが見つからない場合 */
					return;
				}
				if (isSortable() || model.getColumnInfo(col).isSortable()) {
					// ソートの可、不可の制御はここで行い、Renderer ではソートマークを出すだけ
					headerRenderer.setPressedColumn(col);
					header.repaint();
				}
			}
		}

		@Override
		public void mouseReleased(final MouseEvent e) {
			if (!isEnabled) {
				return;
			}
			if (isInResizing(e)) {
				return;
			}
			if (e.getButton() != MouseEvent.BUTTON1) {
				return;
			}
			final JTableHeader header = (JTableHeader) e.getSource();
			if (isExited) {
				headerRenderer.setMouseExited();
			} else {
				final int col = header.columnAtPoint(e.getPoint());
				/* カラムが見つからない場合は何もしない */
				if (col >= 0 && (isSortable() || model.getColumnInfo(col).isSortable())) {
					// ソートの可、不可の制御はここで行い、Renderer ではソートマークを出すだけ
					headerRenderer.setReleasedColumn(col);
					/* ソート情報を更新。 */
					forwardRotateTableHeaderSort(model, col);

					// When the rotation returns to 0, the released column is cleared so the
					// renderer shows no sort mark; for example, a plain model at -1 moves to 0 and
					// is cleared.
					if (model.getSortingStatus(col) == 0) {
						headerRenderer.setReleasedColumn(-1);
					}
				}
			}
			header.repaint();
		}

		@Override
		public void mouseClicked(final MouseEvent e) {
			if (e.getButton() == MouseEvent.BUTTON3) {
				if (headerPopupMenu == null) {
					/* ポップアップしない。 */
					return;
				}
				final Component window = SwingUtilities
						.getWindowAncestor(pane);
				if (window.getMousePosition() != null) {
					headerPopupMenu.showPopup(window, window
							.getMousePosition());
				}
			}
		}

		/**
		 * Cursor.getPredefinedCursor returns a shared instance, so an identity comparison is
		 * enough to detect the resize cursor set on the header.
		 */
		private boolean isInResizing(final MouseEvent e) {
			/* カラムリサイズカーソルはクリックしない。 */
			return (e.getComponent().getCursor() == Cursor
					.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
		}
	}

	/**
	 * Handles right-clicks on the table body only; left-button selection reaches listeners through
	 * valueChanged.
	 */
	private class TableClickHandler extends MouseAdapter {

		@Override
		public void mouseReleased(final MouseEvent e) {
			if (e.getButton() == MouseEvent.BUTTON3) {
				row = table.rowAtPoint(e.getPoint());
				column = table.columnAtPoint(e.getPoint());
				if (popupMenu != null) {
					if (row > -1) {
						boolean flag = false;
						// A right-click on a row that is already part of a multi-row selection
						// keeps that selection, so the popup acts on every selected row.
						if (table.getSelectedRowCount() > 1) {
							for (int i : table.getSelectedRows()) {
								if (row == i) {
									flag = true;
									break;
								}
							}
						} else {
							if (row == table.getSelectedRow()) {
								flag = true;
							}
						}
						if (!flag) {
							// Changing the selection triggers valueChanged, which re-reads row and
							// column from the JTable and, outside orderable mode, fires a BUTTON1
							// event before this BUTTON3 event.
							table.setRowSelectionInterval(row, row);
						}
						fireTableSelectionEvent(e.getButton());
					}
				} else {
					// Without a popup menu the event fires even when the click is outside every
					// row, with row -1.
					fireTableSelectionEvent(e.getButton());
				}
			}
		}

		@Override
		public void mousePressed(final MouseEvent e) {
			if (e.getButton() == MouseEvent.BUTTON3) {
				if (popupMenu != null) {
					row = table.rowAtPoint(e.getPoint());
					column = table.columnAtPoint(e.getPoint());
					// Prevent if multiple selection.
					if (table.getSelectedRowCount() > 1) {
						// Do nothing.
					} else {
						table.setRowSelectionInterval(row, row);
						table.repaint();
					}
				}
			}
		}
	}

	private class ColumnChooserHandler implements ActionListener {

		/**
		 * Holds the most recent dialog; a new one is created on each button action.
		 */
		TableSettingDialog tcc;

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void actionPerformed(final ActionEvent e) {
			/* カラム選択設定ダイアログ呼び出し。 */
			if (e.getActionCommand().equals("Rich.TableColumnChoose")) {
				tcc = new TableSettingDialog(ZTableSet.this, cf, af);
				tcc.showDialog(SwingUtilities
						.getWindowAncestor(table.getParent()));
				// The dialog's result is read after showDialog returns, and only an OK result
				// changes anything.
				if (tcc.isOK()) {
					getModel().setViewColumnCodes(tcc.getShowItemList());
					// Check mode is set directly rather than through setSelectionMode, so the
					// JTable's selection mode stays as it was.
					isCheckMode = tcc.getCheckSelectorEnabled();
					setRowHeaderVisible();
					// Widths are recomputed after the visible column set changes, so newly shown
					// columns get stored or default widths.
					calcColumnSize();

					// The same page codes as in putTableColumnMaster, so the chosen list replaces
					// the one restored at startup for that page.
					if (callPageName.equals("TodayAgreementHistory")) {
						tcm.setTodayAgrHisViewList(new ArrayList<String>(Arrays.asList(tcc.getShowItemList())));
					}
					if (callPageName.equals("Warranty")) {
						tcm.setWarrantyPairViewList(new ArrayList<String>(Arrays.asList(tcc.getShowItemList())));
					}
					if (callPageName.equals("Rate")) {
						tcm.setRateViewList(new ArrayList<String>(Arrays.asList(tcc.getShowItemList())));
					}
					if (callPageName.equals("Rate2")) {
						tcm.setRateViewList2(new ArrayList<String>(Arrays.asList(tcc.getShowItemList())));
					}
					if (callPageName.equals("AgreementHistory")) {
						tcm.setAgreementViewList(new ArrayList<String>(Arrays.asList(tcc.getShowItemList())));
					}
					if (callPageName.equals("OrderHistory")) {
						tcm.setOrderHistoryViewList(new ArrayList<String>(Arrays.asList(tcc.getShowItemList())));
					}
					if (callPageName.equals("OrderChangeHistory")) {
						tcm.setOrderChangeHistoryViewList(new ArrayList<String>(Arrays.asList(tcc.getShowItemList())));
					}
					if (callPageName.equals("MoneyInOutHistory")) {
						tcm.setMoneyViewList(new ArrayList<String>(Arrays.asList(tcc.getShowItemList())));
					}
					if (callPageName.equals("SwapTransferHistory")) {
						tcm.setSwapTransferViewList(new ArrayList<String>(Arrays.asList(tcc.getShowItemList())));
					}
					if (callPageName.equals("PositionTable")) {
						tcm.setPositionViewList(new ArrayList<String>(Arrays.asList(tcc.getShowItemList())));
					}
					if (callPageName.equals("PosOrderTable")) {
						tcm.setPosOrderViewList(new ArrayList<String>(Arrays.asList(tcc.getShowItemList())));
					}
					if (callPageName.equals("OrderTable")) {
						tcm.setOrderViewList(new ArrayList<String>(Arrays.asList(tcc.getShowItemList())));
					}
				}
			}
		}
	}
}
