/*
 * Drives a bulk-close order form: it attaches change, mouse, table-selection, table-model and
 * trade listeners to the editors and position table built by the parts factory, and recomputes
 * limit price, expected profit and pip distance whenever an input changes. Live rates for the
 * chosen currency pair and its cross pair arrive through priceReceived, are moved onto the Swing
 * thread, stored in fields and fed into setCalculateParam. Table events run setTableInfo,
 * setSelectedCloseCount and setCalculateParam in that order; they share the selected close count,
 * the count being typed into a cell and the average build price shown in a label. deleteEvent sets
 * a flag that stops all price calculation until registEvent clears it, and the currency pair is
 * bound through StreamBoxControl from initialized or resetOrderType.
 */
package jp.co.renrinia.forex1.rich.orderform;

import gcom.swing.GNeoStreamOrderButton;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.math.BigDecimal;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellEditor;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.TradeEditor;
import jp.co.renrinia.forex1.basic.trade.F1CurrencyMaster;
import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.RateWatcher;
import jp.co.renrinia.forex1.rich.orderform.OrderInterface.SelectCode;
import jp.co.renrinia.forex1.rich.swing.CountCellEditor;
import jp.co.renrinia.forex1.rich.swing.ExpectPLEditor2;
import jp.co.renrinia.forex1.rich.swing.LimitPriceEditor2;
import jp.co.renrinia.forex1.rich.swing.PIPEditor2;
import jp.co.renrinia.forex1.rich.swing.SelectableButton;
import jp.co.renrinia.forex1.rich.swing.TradeEvent;
import jp.co.renrinia.forex1.rich.swing.TradeListener;
import jp.co.renrinia.forex1.rich.table.PackageClosePositionDeleteListener;
import jp.co.renrinia.forex1.rich.table.PackageClosePositionTableModel;
import jp.co.renrinia.forex1.rich.table.PackageClosePositionTableSet;
import jp.co.renrinia.forex1.rich.trade.BasicKaikeiCenter;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster.ExecSign;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster.OrderType;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster.OrderType2;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster.TradeSign;
import jp.co.renrinia.forex1.rich.trade.STMarkup;
import jp.co.renrinia.forex1.rich.trade.STPositionInfo;
import jp.co.renrinia.forex1.rich.trade.STPositionProfit;
import jp.co.renrinia.zodiacore.ZPropertyDatabase;
import jp.co.renrinia.zodiacore.trade.ZEPriceEvent;
import jp.co.renrinia.zodiacore.trade.ZEPriceListener;
import jp.co.renrinia.zodiacore.trade.ZNum;
import jp.co.renrinia.zodiacore.trade.ZTCPrice;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * 決済注文フォームの動作中心クラス イベントの登録、削除
 *
 */
public class PackageCloseOrderControlCenter

  implements ZEPriceListener,
             TradeListener,
             ActionListener,
             PackageClosePositionDeleteListener {

  /**
   * Source of every editor, label, the stream box and the position table that this class reads and
   * writes; all form state lives there, not here.
   */
  private PackageCloseOrderPartsFactory copf;
  private ZPropertyDatabase property;

  private F1TradeMaster.OrderType orderType;
  /**
   * Order type in force before the last tab switch; copyEditorValue reads its editors and copies
   * the driving value into the current type's editors. It is set once on first registration and
   * again after each non-stream resetOrderType.
   */
  private F1TradeMaster.OrderType bakOrderType;
  private OrderType2 bakOrderType2;
  private PackageClosePositionTableModel tableModel;
  private PackageClosePositionTableSet tableSet;
  /**
   * Null means no pair is bound; StreamBoxControl binds a new pair only while this is null.
   */
  private STCurPair tmpPair;  // 選択中通貨ペア
  private STCurPair crossPair;  // 選択中通貨ペアのクロールレート用外貨建て通貨ペア

  /**
   * Set from the trade-sign label in initialized; picks bid (SELL) or ask (BUY) as the reference
   * price and the direction of default offsets and pip distances.
   */
  private F1TradeMaster.TradeSign tmpTradeSign;  // 選択中の注文種別（売／買）

  // 通貨ペアのレート
  private ZTCPrice nowPrice;
  /**
   * Ask and bid stay null until the first rate arrives; while either is null calculatePIPvsPrice
   * does nothing and getTradeSignPrice returns null.
   */
  private ZTNumber askPrice;
  private ZTNumber bidPrice;
  private ZTNumber highPrice;
  private ZTNumber lowPrice;
  // 通貨ペアのクロス（円、米ドル）レート
  private ZTCPrice crossPrice;
  /**
   * Cross rates passed to the profit calculator; they stay null when the pair has no cross pair or
   * no cross rate has arrived yet.
   */
  private ZTNumber crossAPrice;
  private ZTNumber crossBPrice;

  /**
   * Count typed into the table editor but not yet committed; null when nothing is pending, so the
   * row's stored close count is used instead.
   */
  private ZTNumber tmpCount = null;
  /** The row tmpCount was typed in; another editing row takes its own stored count. */
  private int tmpCountRow = -1;

  /**
   * Which of price, expected profit or pip the user drives for each leg; the other two values are
   * derived from it. Null until a choice is made, which triggers defaults on the next condition
   * change or tab switch.
   */
  private SelectCode firstSelected = null;
  private SelectCode secondSelected = null;

  private F1CurrencyMaster currencyMaster;
  private F1TradeMaster tMaster;

  private BasicCompoFactory cf;

  /**
   * While true, setCalculateParam returns at once; set by deleteEvent and cleared at the end of
   * registEvent.
   */
  private boolean isDeleteEvent = false;
  /**
   * Total close count of the selected rows, with the editing row's typed count; drives markup
   * lookup and the profit-to-rate inversion.
   */
  private long selectedCloseCount = 0;

  /**
   * Supplies the per-position profit used for the summed profit label and the calculator used for
   * rate/profit conversion.
   */
  private final BasicKaikeiCenter kaikeiCenter;
  // イベント用配列
  private Vector<TradeEditor<?>> eventList;

  // 固定値
  private SelectCode defaultSelectCode = SelectCode.PRICE;
  // 決済の選択状態が変化すると必ず実行
  private TableModelListener tableModelListener;

  /**
   * Last count a markup was applied for; the Long.MIN_VALUE start makes the first comparison
   * always differ so the first call applies markup.
   */
  private long oldSelectedCloseCount = Long.MIN_VALUE;

  public PackageClosePositionTableModel getTableModel() {
    return tableModel;
  }

  /**
   * コンストラクタ
   */
  public PackageCloseOrderControlCenter(F1RichToolKit toolkit, PackageCloseOrderPartsFactory copf_) {

  	this.copf = copf_;
  	this.property = toolkit.getPropertyDB();
    this.currencyMaster = toolkit.getCurrencyMaster();
    this.tableSet = copf.E_TABLE;
    this.tableModel = copf.E_TABLEMODEL;
    this.kaikeiCenter = toolkit.getKaikeiCenter();
    this.cf = toolkit.getCompoFactory();

    this.tMaster = toolkit.getTradeMaster();

    // One shared instance so deleteTableModelEvent can remove exactly what registEvent adds. Order
    // matters: setTableInfo writes the average build price label that setCalculateParam reads, and
    // setSelectedCloseCount must follow because setTableInfo counts the editing row as zero.
    tableModelListener = new TableModelListener(){
			@Override
			public void tableChanged(TableModelEvent e) {
		    setTableInfo();
		    setSelectedCloseCount();
		    setCalculateParam();
			}
    };
  }

  /**
   * 注文フォームの変更イベントを登録する
   */
  public void registEvent(ChangeListener changeListener){
    // イベント削除
    this.deleteEvent(changeListener);

    // Removing first keeps a single table-model and delete registration when registEvent is called
    // again, since the same listener instance is re-added below.
    this.deleteTableModelEvent();

    // イベント対象配列クリア
    this.eventList = new Vector<TradeEditor<?>>();

    // 注文種別を取得
    orderType = copf.E_ORDERTAB.getValue().getOrderType();

    // Only the first registration seeds the previous order type; after that resetOrderType keeps
    // it current.
    if ( this.bakOrderType == null ) {
      this.bakOrderType = (orderType);
      this.bakOrderType2 = copf.E_ORDERTAB.getValue();
    }

    // 注文種別に関わらず登録

    // 有効期間
    eventList.add(copf.E_EXPDATE_BTN);

    // 1次思考
    eventList.add(copf.E_PRICE1_SELECTBTN);
    eventList.add(copf.E_EXPECTPL1_SELECTBTN);
    eventList.add(copf.E_PIPSA1_SELECTBTN);

    // 2次思考
    eventList.add(copf.E_PRICE2_SELECTBTN);
    eventList.add(copf.E_EXPECTPL2_SELECTBTN);
    eventList.add(copf.E_PIPSA2_SELECTBTN);


    eventList.add(copf.E_NOM_SIKKO);  // 即時執行条件(即時成行,即時指値,即時逆指値,即時追跡,即時成逆,成逆指値,成逆追跡)
    eventList.add(copf.E_NOM_PRICE);
    eventList.add(copf.E_NOM_EXPECTPL);
    eventList.add(copf.E_NOM_PIPSA);
    eventList.add(copf.E_TIME_SIKKO);
    // 逆指値
    eventList.add(copf.E_STOP_SIKKO);  // 逆指値執行条件(指値,逆指値,追跡)

    // 即時の場合
    eventList.add(copf.E_NARIYUKI_CHECKBOX);
    eventList.add(copf.E_OCOA_PRICE);
    eventList.add(copf.E_OCOA_EXPECTPL);
    eventList.add(copf.E_OCOA_PIPSA);
    eventList.add(copf.E_OCOB_SIKKO);
    eventList.add(copf.E_OCOB_PRICE);
    eventList.add(copf.E_OCOB_EXPECTPL);
    eventList.add(copf.E_OCOB_PIPSA);


    // イベントを登録
    for (TradeEditor<?> ed : this.eventList) {
      // Every listed editor reports to the same listener, which is expected to route events back
      // to stateChanged.
      ed.addChangeListener(changeListener);
    }

    // 約定数量
    this.tableSet.getTableEditor().addTradeListener(this);

    // テーブルの選択イベント
    this.tableSet.getTable().getSelectionModel().addListSelectionListener(
        new ListSelectionListener() {
          public void valueChanged(ListSelectionEvent e) {
            // 行数が0のときは動作させない
            if ( tableModel.getRowCount() != 0 ) {
            	tableModel.setSelected(tableSet.getTable().getSelectedRows());
            	setTableInfo();
            	setSelectedCloseCount();
            	setCalculateParam();
            }
          }
        });

    // テーブルモデルイベントを登録
    this.tableModel.addTableModelListener(this.tableModelListener);
    // 決済削除イベントを登録
    this.tableModel.addPackageClosePositionDeleteListener(this);

    // From here on setCalculateParam is allowed to run again.
    this.isDeleteEvent = false;
  }


  /**
   * 注文フォームのマウスイベントを登録する
   */
  public void registMouseEvent(MouseListener mouseListener){
    // イベント削除
    this.deleteMouseEvent(mouseListener);

    // 1次思考
    copf.L_PRICE1_SELECTED.getComponent().addMouseListener(mouseListener);
    // The deleteMouseEvent call at the top keeps each of the six selection labels holding this
    // listener at most once, as Swing would otherwise accept duplicates.
    copf.L_EXPECTPL1_SELECTED.getComponent().addMouseListener(mouseListener);
    copf.L_PIPSA1_SELECTED.getComponent().addMouseListener(mouseListener);
    // 2次思考
    copf.L_PRICE2_SELECTED.getComponent().addMouseListener(mouseListener);
    copf.L_EXPECTPL2_SELECTED.getComponent().addMouseListener(mouseListener);
    copf.L_PIPSA2_SELECTED.getComponent().addMouseListener(mouseListener);

  }

  /**
   * イベントの削除
   */
  public void deleteEvent(ChangeListener changeListener) {

    // Before the first registEvent there is no list, so only the table-level listeners are
    // removed.
    if (this.eventList != null) {
      // イベントを解除
      for (TradeEditor<?> ed : this.eventList) {
        ed.removeChangeListener(changeListener);
      }
    }

    // 約定数量
    this.tableSet.getTableEditor().removeTradeListener(this);

    // テーブルの選択イベント
    this.tableSet.getTable().getSelectionModel().removeListSelectionListener(this.tableSet);

    // Blocks price recalculation until the next registEvent, so editor changes made while detached
    // do not trigger calculation.
    this.isDeleteEvent = true;

  }

  /**
   * マウスイベントの削除
   */
  public void deleteMouseEvent(MouseListener mouseListener) {

    // 1次思考
    copf.L_PRICE1_SELECTED.getComponent().removeMouseListener(mouseListener);
    copf.L_EXPECTPL1_SELECTED.getComponent().removeMouseListener(mouseListener);
    copf.L_PIPSA1_SELECTED.getComponent().removeMouseListener(mouseListener);
    // 2次思考
    copf.L_PRICE2_SELECTED.getComponent().removeMouseListener(mouseListener);
    copf.L_EXPECTPL2_SELECTED.getComponent().removeMouseListener(mouseListener);
    copf.L_PIPSA2_SELECTED.getComponent().removeMouseListener(mouseListener);

  }

  /**
   * テーブルモデルイベントの削除
   */
  public void deleteTableModelEvent() {

    // Kept apart from deleteEvent so registEvent can unhook the table model even when the change
    // listener is not known.
    this.tableModel.removeTableModelListener(this.tableModelListener);
    // 決済削除イベントを解除
    this.tableModel.removePackageClosePositionDeleteListener(this);
  }

  /**
   * 約定数量表入力コンポをグラブ
   */
  public void grabTableEditor(CountCellEditor ed) {

    // Lets an extra count editor feed typed values into tradeValueChanged like the table's own
    // editor.
    if(ed != null) {
      ed.addTradeListener(this);
    }

  }

  /*
   *（参照注文入力にて）チェックボックス状態が変わった際に「約定数量」の注文状態を変化させなければならない
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  public void actionPerformed(ActionEvent evt) {
    // Only checkbox sources act; committing the open cell edit first makes the table summary read
    // committed counts rather than a half-typed value.
    if (evt.getSource() instanceof JCheckBox) {
      stopCellEditing();
      this.setTableInfo();
    }
  }

  /**
   *** PackageClosePositionDeleteListenerのインターフェースの実装 ****
   */
  public void recordDeleted(String msg){
    // A deleted row may be the one being edited, so the edit is committed before the summary is
    // rebuilt from the remaining rows.
    stopCellEditing();
    this.setTableInfo();
  }

  /**
   * 約定数量テーブルの編集を強制終了させる
   */
  public void stopCellEditing(){

    // getCellEditor returns null when no cell is being edited, so there is nothing to stop.
    TableCellEditor editor = tableSet.getTable().getCellEditor();

    if ( editor != null ) {
    	editor.stopCellEditing();
    }

  }

  /**
   * 約定数量の変更イベント受信
   */
  public void tradeValueChanged(TradeEvent te) {
    // ユーザーが数値を入力した場合
    if (te.getValue() != null) {
      // The value is parsed through its string form; recording the editing row ties the pending
      // count to that row only, so moving to another row does not carry it over.
      tmpCount = new ZTNumber(te.getValue().toString());
      tmpCountRow = tableSet.getEditingRow();
      this.setTableInfo();
      this.setSelectedCloseCount();
      this.setCalculateParam();

    // エディタのフォーカス移動完了イベントが発生した場合
    } else if (te.isStopEditing()) {
      // When editing ends with no new value, the typed count is dropped, so totals go back to
      // what the cell holds.
      tmpCount = null;
      this.setTableInfo();
      this.setSelectedCloseCount();
      this.setCalculateParam();
    }
  }

  /**
   * 選択された決済の決済数を表示
   */
  protected void setSelectedCloseCount() {
    // 選択数を取得
    selectedCloseCount = 0;
    // 編集中の場合は、編集している行だけ特別扱い
    if (tableSet.getEditingRow() > -1) {
	    // An editing row that is not selected leaves the count at 0, and checkCloseCount ignores
	    // it anyway because it only visits selected rows.
	    if (tableModel.isSelected(tableSet.getEditingRow())) {
	      if (tmpCount == null || tmpCountRow != tableSet.getEditingRow()) {
	        // 変更前　→　当該ポジの約定数量
	        selectedCloseCount =
	          tableModel.getCloseCount(tableSet.getEditingRow());
	      } else {
	        // 変更後
	        selectedCloseCount = tmpCount.intValue();
	      }
	    }
    }
    // 選択行の決済数を合計
  	selectedCloseCount = this.checkCloseCount(selectedCloseCount);
    // Formatted with the default locale's grouping, so 15000 shows as 15,000 in an English locale.
    copf.L_SELECTED_CLOSECOUNT.setValue(String.format("%,d", selectedCloseCount));
    // Markup is only refetched when this total differs from the last one applied.
    setMarkupRateTargetLot();
  }

  // 選択行の決済数合計（編集中の行は指定の数を使用）
	protected long checkCloseCount(long closeCount){
  	// The argument replaces the editing row's stored count; all other selected rows contribute
  	// their model counts, and with no rows selected the result is 0.
  	long closeCountSum = 0;
  	int[] selectedRows = tableModel.getSelectedRows();
    for (int row : selectedRows) {
    	if(tableSet.getEditingRow() == row){
    		closeCountSum += closeCount;
    	}else{
    		closeCountSum += tableModel.getCloseCount(row);
    	}
    }
    return closeCountSum;
	}

	/**
	 * テーブル上の状態を反映
	 */
	public void setTableInfo(){

		// resultSum collects the profit of every selected position; avRateNumber stays null when
		// nothing is selected, which leaves the build-price label empty.
		ZTNumber resultSum = new ZTNumber(0,0);
		ZTNumber avRateNumber = null;
		int positionCount = 0;

		// 選択されているテーブルがあれば
		if (tableModel.getSelectedRowCount() != 0) {
      // 平均建値
      int sumCloseCount = 0;
			// The average build price is weighted by each row's maximum closable count, not by the
			// count being closed. Example: 100.00 × 10 and 102.00 × 30 gives 4060 / 40 = 101.50.
			int[] selectedRows = tableModel.getSelectedRows();
      ZTNumber resultNumber = new ZTNumber();


      // 選択数を数えておく
      for (int row : selectedRows) {
        // 平均建値算出
      	sumCloseCount += tableModel.getMaxCloseCount(row);
        resultNumber.add(new ZTNumber(0,0).add(tableModel.getBuildPrice(row)).mul(new ZTNumber(tableModel.getMaxCloseCount(row),0)));

        // 画面の評価損益（各銘柄の評価損益の単純合計）
        // 統合ポジションの損益を取得
        STPositionInfo pInfo = tableModel.getPositionInfo()[row];
        STPositionProfit sppFSet = null;
        if (pInfo instanceof STPositionInfo) {
          try {
            sppFSet = this.kaikeiCenter.getResult().getPositionProfit(pInfo.getKey());
          } catch (Exception ex) {
            sppFSet = null;
          }
        }

        if (null != sppFSet) {
          resultSum = resultSum.add(sppFSet.getProfit());
        }

        // 最大決済可能数を累積
        positionCount += tableModel.getMaxCloseCount(row);
      }

      try {
      	// Rebuilds the exact decimal from the number's unscaled digits and scale so the division
      	// runs in BigDecimal.
      	BigDecimal bigResultNumber = BigDecimal.valueOf(resultNumber.getUnscale(), resultNumber.getFPoint());
      	BigDecimal bigSumCloseCount = new BigDecimal(sumCloseCount);
        // Zero guards keep the division from failing; the quotient is truncated to the pair's
        // decimal places, e.g. 4061 / 40 = 101.525 becomes 101.52 with two decimals.
        if (resultNumber.getUnscale() != 0 && sumCloseCount != 0) {
          avRateNumber = new ZTNumber(bigResultNumber.divide(bigSumCloseCount, tmpPair.getFloatLength(), java.math.BigDecimal.ROUND_DOWN).toString());
        } else {
        	avRateNumber = new ZTNumber("0");
        }
        avRateNumber = new ZTNumber(avRateNumber.toString(tmpPair.getFloatLength()));
      } catch(ArithmeticException e) {
      	avRateNumber = new ZTNumber("0");
      } catch (IllegalArgumentException e) {
        avRateNumber = new ZTNumber("0");
      } catch(Exception e) {
      	avRateNumber = new ZTNumber("0");
      }
		}


		// 選択ポジション数
		copf.L_SELECTED_COUNT.setValue(String.format("%,d", tableModel.getSelectedRowCount()) );
    // 選択しているポジションの最大決済可能数の合計
		copf.L_SELECTED_POSITIONCOUNT.setValue(String.format("%,d", positionCount));
		// 選択決済数合計値
		selectedCloseCount = this.checkCloseCount(0);
		copf.L_SELECTED_CLOSECOUNT.setValue(String.format("%,d", selectedCloseCount));
    // 平均建値
    try {
      // The average is re-rendered to the pair's decimal places; any failure falls back to an
      // empty number.
      if (avRateNumber != null) {
      	copf.L_SELECTED_BUILDPRICE.setValue(new ZTNumber(avRateNumber.toString(tmpPair.getFloatLength())));
      } else {
      	copf.L_SELECTED_BUILDPRICE.setValue(new ZTNumber());
      }
    } catch (Exception e) {
    	copf.L_SELECTED_BUILDPRICE.setValue(new ZTNumber());
    }
    // 評価損益（選択しているポジション＝編集の損益の総合計）
		copf.L_SELECTED_PROFIT.setValue(resultSum.format(0));

		// A negative total switches the profit label to the minus colour; zero or positive uses
		// the normal label colour.
		if(resultSum.intValue() < 0) {
			copf.L_SELECTED_PROFIT.getComponent().setForeground(cf.getColor("minusTextColor"));
		} else {
			copf.L_SELECTED_PROFIT.getComponent().setForeground(cf.getColor("orderLabelFG"));
		}

		// 約定レート・期待損益を再計算
		this.setCalculateParam();
		setMarkupRateTargetLot();
	}

	// 決済数が変わった場合のみマークアップを再設定
	private void setMarkupRateTargetLot(){
		// Forms that are not markup targets keep whatever markup they have; an unchanged total
		// skips the markup lookup, e.g. moving from 15 to 15 does nothing, 15 to 20 refetches.
		if(!copf.isMarkupTarget()) return;
		if(oldSelectedCloseCount == selectedCloseCount) return;
		oldSelectedCloseCount = selectedCloseCount;
		setMarkupRate(copf.getMarkup(selectedCloseCount, tableSet.getTableEditor()));
	}

	private void setMarkupRate(STMarkup markup){
		copf.E_STREAMBOX.setMarkup(markup);
	}
	public void setMarkupRateTargetOrderType(){
	// Unlike the lot-based update, this clears the markup with null when the form is not a markup
	// target, and always refetches otherwise.
	if(copf.isMarkupTarget()){
			setMarkupRate(copf.getMarkup(this.selectedCloseCount,tableSet.getTableEditor()));
		}else{
			setMarkupRate(null);
		}
	}

  /**
   * 注文フォームの変更イベント受信
   */
  public void stateChanged(ChangeEvent evt) {

  	// Every registered source is a TradeEditor, as registEvent only hooks editors from that list.
  	TradeEditor<?> ob = (TradeEditor<?>)evt.getSource();

    // 注文種別
    orderType = copf.E_ORDERTAB.getValue().getOrderType();

    // 即時注文の場合は何もしない
    if (orderType == OrderType.STREAM) {
      return;
    }

    // On the MARKET tab the checkbox toggles which field is editable: checked makes the confirm
    // sign editable and slippage read-only, unchecked the reverse.
    if (copf.E_ORDERTAB.getValue() == OrderType2.MARKET) {
      copf.E_STR_SLIPPAGE.setEditable(!copf.E_NARIYUKI_CHECKBOX.getValue());
      copf.E_CONFIRMSIGN.setEditable(copf.E_NARIYUKI_CHECKBOX.getValue());
    }

    // 執行条件が変更された場合
    if (ob.getValue() instanceof ExecSign) {
      // 1次思考未選択の場合
      if (firstSelected == null) {
        // 思考フラグを反映
        this.setSelectCode1ji(defaultSelectCode);
        // 逆行にしないためのデフォルト指値（逆指値）をセット（常に「約定レート」として彊制セット）
    		ExecSign schFlag = this.firstSikkoEditorValue(orderType);
    		// Market, timed market and trail conditions take no price, so no default is written.
    		switch (schFlag) {
    			case NARIYUKI:
    			case TNARIYUKI:
    			case TRAIL:
    				break;
    			default:
    				this.firstPriceEditor(orderType).setValue(this.getDefaultSasine(schFlag));
    				break;
    		}
      }

    	// The OCO second leg gets the same first-time defaults, and its derived values and mirror
    	// labels are filled at once instead of waiting for setCalculateParam.
    	if(orderType == OrderType.OCO && secondSelected == null) {
          // 逆行にしないためのデフォルト指値（逆指値）をセット（常に「約定レート」として彊制セット）
    			ExecSign schFlag = copf.E_OCOB_SIKKO.getValue();
        	copf.E_OCOB_PRICE.setValue(this.getDefaultSasine(schFlag));
        	// 約定レート・期待損益を設定
          this.calculatePIPvsPrice(schFlag,
        			copf.E_OCOB_PRICE, copf.E_OCOB_EXPECTPL, copf.E_OCOB_PIPSA,
        			SelectCode.PRICE);
        	// 説明文表示を設定
          copf.L_PRICE2_SELECTED.setValue(copf.E_OCOB_PRICE.getText());
          copf.L_EXPECTPL2_SELECTED.setValue(copf.E_OCOB_EXPECTPL.getValue());
          copf.L_PIPSA2_SELECTED.setValue(copf.E_OCOB_PIPSA.getValue());
          // 2次思考未選択の場合、
        	// 2次思考フラグを反映
        	this.setSelectCode2ji(defaultSelectCode);
    	}
    }

    // 約定レート値を更新/約定レートから期待損益を計算
    if (ob instanceof LimitPriceEditor2 ||
        	ob instanceof ExpectPLEditor2 ||
        	ob instanceof PIPEditor2 ||
        	ob instanceof CountCellEditor ||
        	ob.getValue() instanceof TradeSign ||
        	ob.getValue() instanceof ExecSign) {
      // Runs before setTableInfo, which itself recalculates at its end, so the final values use
      // the freshly computed average build price.
      this.setCalculateParam();
      this.setTableInfo();
    }
    // 思考選択調整系を更新
    if (ob instanceof SelectableButton) {

      // Only a button being switched on records a choice; switching one off leaves the previous
      // choice in place.
      if ((ob == copf.E_PRICE1_SELECTBTN) && copf.E_PRICE1_SELECTBTN.getValue()) {
        firstSelected = SelectCode.PRICE;
      } else if ((ob == copf.E_EXPECTPL1_SELECTBTN) && copf.E_EXPECTPL1_SELECTBTN.getValue()) {
      	firstSelected = SelectCode.EXPECTPL;
      } else if ((ob == copf.E_PIPSA1_SELECTBTN) && copf.E_PIPSA1_SELECTBTN.getValue()) {
      	firstSelected = SelectCode.PIPSA;
      }

      if ((ob == copf.E_PRICE2_SELECTBTN) && copf.E_PRICE2_SELECTBTN.getValue()) {
        secondSelected = SelectCode.PRICE;
      } else if ((ob == copf.E_EXPECTPL2_SELECTBTN) && copf.E_EXPECTPL2_SELECTBTN.getValue()) {
      	secondSelected = SelectCode.EXPECTPL;
      } else if ((ob == copf.E_PIPSA2_SELECTBTN) && copf.E_PIPSA2_SELECTBTN.getValue()) {
      	secondSelected = SelectCode.PIPSA;
      }

      // 約定レート値を更新/約定レートから期待損益を計算
    	this.setCalculateParam();

    } else {
    	// パーツを制御
    	this.controlParts();
    }
  }

  /**
   * 売買区分に応じて表示色を設定する
   */
  public void controlParts() {

		// Any sign other than BUY, including null, takes the sell colour.
		TradeSign tradeSign =  copf.E_TRADESIGN.getValue();

    if (TradeSign.BUY.equals(tradeSign)) {
			copf.L_TRADESIGN.getComponent().setForeground(
					(Color)property.getProperty(
							"Table.Cell.Buy.Background") );
    } else {
			copf.L_TRADESIGN.getComponent().setForeground(
					(Color)property.getProperty(
							"Table.Cell.Sell.Background") );
    }
  }

  /*
   * 1次思考選択状態更新
  */
  public void setSelectCode1ji(SelectCode selectCode) {

  	// Called before any tab event has set the order type, so it is read from the tab here.
  	if ( this.orderType == null ) {
  		this.orderType = copf.E_ORDERTAB.getValue().getOrderType();
  	}

  	ExecSign tmpExecSign = this.firstSikkoEditorValue(this.orderType);

  	// Priceless conditions neither press a button nor record a choice, so firstSelected stays as
  	// it was.
  	if ( tmpExecSign != null &&
  			tmpExecSign != ExecSign.NARIYUKI &&
  			tmpExecSign != ExecSign.TNARIYUKI && tmpExecSign != ExecSign.TRAIL ) {

    	switch (selectCode) {
	    	case PRICE:
	    		copf.E_PRICE1_SELECTBTN.setValue(true);
	    		break;
	    	case EXPECTPL:
	    		copf.E_EXPECTPL1_SELECTBTN.setValue(true);
	    		break;
	    	case PIPSA:
	    		copf.E_PIPSA1_SELECTBTN.setValue(true);
	    		break;
    	}
    	this.firstSelected = selectCode;
  	}
  }

  /*
   * 2次思考選択状態更新
  */
  public void setSelectCode2ji(SelectCode selectCode) {

  	// The second leg is driven by the OCO B condition editor whatever the current order type.
  	ExecSign tmpExecSign = copf.E_OCOB_SIKKO.getValue();

  	if ( tmpExecSign != null &&
  			tmpExecSign != ExecSign.NARIYUKI &&
  			tmpExecSign != ExecSign.TNARIYUKI && tmpExecSign != ExecSign.TRAIL ) {

	    switch (selectCode) {
		    case PRICE:
		    	copf.E_PRICE2_SELECTBTN.setValue(true);
		    	break;
		    case EXPECTPL:
		    	copf.E_EXPECTPL2_SELECTBTN.setValue(true);
		    	break;
		    case PIPSA:
		    	copf.E_PIPSA2_SELECTBTN.setValue(true);
		    	break;
	    }
	    this.secondSelected = selectCode;
  	}
  }

  /**
   * デフォルトの指値（逆指値）レートを算出
   */
  private ZTNumber getDefaultSasine(ExecSign execSign){

	  ZTNumber t4loPrice;
	  // 現値を取得
	  t4loPrice = this.getTradeSignPrice(this.tmpTradeSign);
	  if (t4loPrice != null) {

	  	ZTNumber defaultPIP = null;
    	// 逆行にしないためのデフォルト指値（逆指値）をセット（常に「約定レート」として彊制セット）
    	if (execSign == ExecSign.SASI || execSign == ExecSign.TSASI) {
    		defaultPIP = new ZTNumber(
    				this.tMaster.getDefaultPSasiPIP(this.tmpPair), 0);
    	} else if (execSign == ExecSign.CSASI || execSign == ExecSign.TCSASI) {
    		defaultPIP = new ZTNumber(
    				this.tMaster.getDefaultPCSasiPIP(this.tmpPair), 0);
    	}

    	// PIPが取得出来たら反映
    	if ( defaultPIP != null ) {

    		// Turns the pip count into a price offset with the same conversion that
    		// calculatePIPvsPrice applies to entered pips.
    		defaultPIP = defaultPIP.mul(
    					new ZTNumber(1, this.tmpPair.getFloatLength()));

    		// Sell limits and buy stops sit above the current price, buy limits and sell stops
    		// below. Example: current 110.000 and an offset of 0.050 give 110.050 for a sell limit
    		// and 109.950 for a buy limit.
    		if ( ( ( execSign == ExecSign.SASI || execSign == ExecSign.TSASI ) &&
    						this.tmpTradeSign == TradeSign.SELL ) ||
    					( ( execSign == ExecSign.CSASI || execSign == ExecSign.TCSASI ) &&
    							this.tmpTradeSign == TradeSign.BUY ) ) {

      		t4loPrice = t4loPrice.add( defaultPIP );

    		} else if ( ( ( execSign == ExecSign.SASI || execSign == ExecSign.TSASI ) &&
        				this.tmpTradeSign == TradeSign.BUY ) ||
        			( ( execSign == ExecSign.CSASI || execSign == ExecSign.TCSASI ) &&
        					this.tmpTradeSign == TradeSign.SELL ) ) {

      		t4loPrice = t4loPrice.sub( defaultPIP );

    		}

    	}
	  } else {

		  t4loPrice = new ZTNumber(0,0);

	  }

	  return t4loPrice;


  }

  /**
   * 現在の約定レート値を基に、期待損益額を算出する
   */
  private void setCalculateParam() {

    // イベントが削除された場合や、
    // 「即時」注文の場合は計算しないようにする
  	if ( this.isDeleteEvent || this.orderType == OrderType.STREAM ) {
    	return;
    }

  	// 1次思考の執行条件とエディタを取得
  	ExecSign sikkoFlag = this.firstSikkoEditorValue(this.orderType);
    LimitPriceEditor2 ed1 = this.firstPriceEditor(orderType);
    ExpectPLEditor2 ed2 = this.firstExpectPLEditor(orderType);
    PIPEditor2 ed3 = this.firstPipsaEditor(orderType);

    // 約定レート値を更新
    if ( sikkoFlag != ExecSign.NARIYUKI &&
    		sikkoFlag != ExecSign.TNARIYUKI && sikkoFlag != ExecSign.TRAIL ) {
    	// 約定レート・期待損益を設定
        this.calculatePIPvsPrice(sikkoFlag, ed1, ed2, ed3, this.firstSelected);
    	// 説明文表示を設定
        copf.L_PRICE1_SELECTED.setValue(ed1.getText());
        copf.L_EXPECTPL1_SELECTED.setValue(ed2.getValue());
        copf.L_PIPSA1_SELECTED.setValue(ed3.getValue());
    }

    // 2次 約定レート値を更新
    sikkoFlag = copf.E_OCOB_SIKKO.getValue();
    // The second leg exists only for OCO and is skipped for trail, which has no fixed price.
    if ( orderType == OrderType.OCO && (sikkoFlag != ExecSign.TRAIL)) {
    	ed1 = copf.E_OCOB_PRICE;
        ed2 = copf.E_OCOB_EXPECTPL;
        ed3 = copf.E_OCOB_PIPSA;
    	// 約定レート・期待損益を設定
        this.calculatePIPvsPrice(sikkoFlag, ed1, ed2, ed3, this.secondSelected);
    	// 説明文表示を設定
        copf.L_PRICE2_SELECTED.setValue(ed1.getText());
        copf.L_EXPECTPL2_SELECTED.setValue(ed2.getValue());
        copf.L_PIPSA2_SELECTED.setValue(ed3.getValue());
    }

  }



  /**
   * PIP算出・約定レート算出
   */
  private void calculatePIPvsPrice(ExecSign sikkoFlag,
		  LimitPriceEditor2 pEd, ExpectPLEditor2 pnlEd, PIPEditor2 pipEd,
		  SelectCode selectCode){

	    // Both rates must have arrived, and the average build price label must hold a value,
	    // before anything is derived.
	    if (askPrice != null &&
	        	bidPrice != null) {
	    	//選択約定の平均建て単価を取得
	      ZTNumber avgbuildPrice = copf.L_SELECTED_BUILDPRICE.getValue();
	      if(avgbuildPrice == null) return;

	      // 1PIP値を判定
        int floatNum = tmpPair.getFloatLength();
        // 10 to the pair's decimal count, e.g. 1000 for three decimals, used to express a price
        // difference in pips.
        int point = (int)(Math.pow(10.0, floatNum));

	      ZTNumber price_A = null;
      	ZTNumber price_B = null;

  	  	// 取引サイン
  	  	TradeSign tSign = tableModel.getTradeSign();

	  	  // Expected profit drives: the rate is inverted from the profit using the total close
	  	  // count and the average build price; with no count the price and pip are cleared.
	  	  if (selectCode == SelectCode.EXPECTPL) {
	  	    // 想定損益上の場合、約定レートを逆算

	  	    ZTNumber pl = new ZTNumber();
	  	    if (tableModel.getSelectedRowCount() > 0) {
	  	      pl = new ZTNumber(String.valueOf(this.selectedCloseCount));
	  	    }
	  	    if(pl.equals(new ZTNumber(0,0))){
	  	    	pEd.setValue(null);
	  	    	pipEd.setValue(null);
	  	    }else{
			  	    price_A = new ZTNumber(avgbuildPrice); // 平均建値
		    	    if (pnlEd.getValue() != null) {
		    	    	price_B = new ZTNumber(pnlEd.getValue()); 		// 想定損益額
		    	    } else {
		    	    	price_B = new ZTNumber();  // 想定損益額
		    	    }
		    	    ZNum result = kaikeiCenter.getCalculator().calcProfit2Rate(
		    	    		tmpPair, price_B, pl, tSign, price_A,
		    	    		crossBPrice, crossAPrice);
		    	    ZTNumber rate = new ZTNumber(result);
		    	    pEd.setValue(rate);
	  	        ZTNumber pip = null;

	  	    		// Pip is measured so a rate beyond the current price in the order's direction
	  	    		// is positive: rate minus current for sell limits and buy stops, current minus
	  	    		// rate for buy limits and sell stops.
	  	    		if ((( sikkoFlag == ExecSign.SASI || sikkoFlag == ExecSign.TSASI) &&
	  	    				this.tmpTradeSign == TradeSign.SELL) ||
	  	    			((sikkoFlag == ExecSign.CSASI || sikkoFlag == ExecSign.TCSASI) &&
	  	    					this.tmpTradeSign == TradeSign.BUY) ) {
			  	      pip = new ZTNumber(rate)
			  	      		.sub(this.getTradeSignPrice(this.tmpTradeSign));
			  	    } else if (( (sikkoFlag == ExecSign.SASI || sikkoFlag== ExecSign.TSASI) &&
		  	    				this.tmpTradeSign == TradeSign.BUY) ||
	  	    				((sikkoFlag == ExecSign.CSASI || sikkoFlag == ExecSign.TCSASI) &&
	  	    						this.tmpTradeSign == TradeSign.SELL)) {
			  	      pip = new ZTNumber(this.getTradeSignPrice(this.tmpTradeSign))
			  	      		.sub(rate);
			  	    }
			  	    pip.mul(new ZTNumber(point,0));
		    	    pipEd.setValue(pip);
	  	    }


	  	  } else if (selectCode == SelectCode.PRICE) {
	  	    // 約定レート上の場合、期待損益額を計算
	  	    ZTNumber price_a_val = new ZTNumber(); // 約定レート

	  	    if (pEd.getValue() != null) {
	    	    	price_a_val = new ZTNumber(pEd.getValue()); 		// 約定レート
	  	    }

	  	    ZTNumber expectPrice = new ZTNumber();  //想定損益額

	  	    // 選択行を検索
	  	    int[] selectedRows = tableModel.getSelectedRows();
	  	    for (int row : selectedRows) {
      	  	ZTNumber pl = null;
	  	    	if(this.tableSet.getEditingRow() == row){
	  	    		if ( tmpCount == null || tmpCountRow != row ) {
	  	        		// 変更前　→　当該ポジの約定数量
        	  		pl = new ZTNumber(String.valueOf(tableModel.getCloseCount(row)));
	  	    		} else {
	  	    			// 変更後
	  	    			pl = new ZTNumber(tmpCount);
	  	    		}
	  	    	}else{
	  	  	        pl = new ZTNumber(String.valueOf(tableModel.getCloseCount(row)));
	  	    	}
	  	        // Each row's own build price is used here rather than the average, so mixed build
	  	        // prices give the exact total.
	  	        price_B = new ZTNumber(tableModel.getBuildPrice(row)); // 建値
	  	        ZNum result = kaikeiCenter.getCalculator().calcRate2Profit(
	  	      		  tmpPair, price_a_val, pl, tSign, price_B,
	  	      		  	crossBPrice, crossAPrice);
	  	        expectPrice.add(new ZTNumber(result));
	  	    }

	    	  // The rebuilt profit is written back as a fresh number, then the pip distance
	    	  // follows the same direction rule as the expected-profit case.
	    	  pnlEd.setValue(new ZTNumber(expectPrice.toString()));
	    	  ZTNumber pip = null;
        	if ((( sikkoFlag == ExecSign.SASI || sikkoFlag == ExecSign.TSASI) &&
        					this.tmpTradeSign == TradeSign.SELL) ||
        		( (sikkoFlag == ExecSign.CSASI || sikkoFlag == ExecSign.TCSASI) &&
          							this.tmpTradeSign == TradeSign.BUY) ) {
		  	      pip = new ZTNumber(price_a_val)
		  	      		.sub(this.getTradeSignPrice(this.tmpTradeSign));
		  	    } else if (( (sikkoFlag == ExecSign.SASI || sikkoFlag == ExecSign.TSASI) &&
  	    				this.tmpTradeSign == TradeSign.BUY) ||
  	    			( (sikkoFlag == ExecSign.CSASI || sikkoFlag == ExecSign.TCSASI) &&
  	    						this.tmpTradeSign == TradeSign.SELL) ) {
		  	    	  pip = new ZTNumber(this.getTradeSignPrice(this.tmpTradeSign))
		  	    	  		.sub(price_a_val);
		  	    }
	  	    	pip.mul(new ZTNumber(point,0));
	            pipEd.setValue(pip);

	  	  } else if (selectCode == SelectCode.PIPSA) {

	  	    // PIP上の場合、期待損益額を計算 > 約定レートを算出
	  	    ZTNumber pip_a_val = new ZTNumber();   // PIP値
	  	    if (pipEd.getValue() != null) {
	  	    	pip_a_val = new ZTNumber(pipEd.getValue()); 		// PIP値
	  	    }
	  	    // PIP数値をPrice数値に変換
	  	    pip_a_val = pip_a_val.mul(new ZTNumber(1,floatNum));


	  	  ZTNumber price = null;
    	  	if ((( sikkoFlag == ExecSign.SASI || sikkoFlag == ExecSign.TSASI) &&
    					this.tmpTradeSign == TradeSign.SELL) ||
    					( (sikkoFlag == ExecSign.CSASI || sikkoFlag == ExecSign.TCSASI) &&
    							this.tmpTradeSign == TradeSign.BUY) ) {
		  	      price = new ZTNumber(this.getTradeSignPrice(this.tmpTradeSign))
		  	      		.add(pip_a_val);
		  	    } else if (((sikkoFlag == ExecSign.SASI || sikkoFlag== ExecSign.TSASI) &&
        				this.tmpTradeSign == TradeSign.BUY) ||
        			( (sikkoFlag == ExecSign.CSASI || sikkoFlag == ExecSign.TCSASI) &&
        					this.tmpTradeSign == TradeSign.SELL) ) {
		  	    	  price = new ZTNumber(this.getTradeSignPrice(this.tmpTradeSign))
		  	    	  		.sub(pip_a_val);
		  	    }
    	  	// A condition outside the limit and stop families leaves price null, which is written
    	  	// to the editor as is.
    	  	pEd.setValue(price);

	  	    ZTNumber expectPrice = new ZTNumber();  //想定損益額
	  	    // 選択行を検索
	  	    int[] selectedRows = tableModel.getSelectedRows();
	  	    for (int row : selectedRows) {
	  	    	ZTNumber pl = null;
		  	    	if(this.tableSet.getEditingRow() == row){
		  	    		if ( tmpCount == null || tmpCountRow != row ) {
		  	        		// 変更前　→　当該ポジの約定数量
    	  		        pl = new ZTNumber(String.valueOf(tableModel.getCloseCount(row)));
		  	    		} else {
		  	    			// 変更後
		  	    			pl = new ZTNumber(tmpCount);
		  	    		}
		  	    	}else{
		  	  	        pl = new ZTNumber(String.valueOf(tableModel.getCloseCount(row)));
		  	    	}

	  	        price_B = new ZTNumber(tableModel.getBuildPrice(row)); // 建値
	  	        ZNum result = kaikeiCenter.getCalculator().calcRate2Profit(
	  	      		  tmpPair, price, pl, tSign, price_B,crossBPrice, crossAPrice);
	  	        // Each row's profit joins the running total that becomes the expected-profit
	  	        // value.
	  	        expectPrice.add(new ZTNumber(result));
	  	    }
          //結果の格納(期待損益)
          pnlEd.setValue(new ZTNumber(expectPrice.toString()));
	  	  }
    }
  }

  /**
   * 現在レートから取引サイン側のレート値を取得する
   */
  private ZTNumber getTradeSignPrice(TradeSign sign) {
    STMarkup markupRate;
    ZTNumber result;

    // 初回などレート値が未反映の場合は、null を返す
    if (askPrice == null || bidPrice == null) {
    	result = null;
    } else {
      // The markup comes from the stream box's order button; without one the raw bid or ask is
      // returned, otherwise the side's markup rate is added to it.
      markupRate = copf.E_STREAMBOX.getOrderButton().getMarkupRate();

      switch (sign) {
        case SELL :
          result = (markupRate == null) ? new ZTNumber(bidPrice)
        			: new ZTNumber(bidPrice).add(markupRate.getBidMarkUpRate());
          break;

        case BUY :
        	result = (markupRate == null) ? new ZTNumber(askPrice)
          : new ZTNumber(askPrice).add(markupRate.getAskMarkUpRate());
          break;

        default :
        	result = null;
      }
    }

    return result;
  }

  /**
   * 成行注文の場合、取引サインに応じたレートを表示する。
   */
  public void setStreamPriceValue() {

    // Only the MARKET tab shows this price; it follows the sign currently chosen in the trade-sign
    // editor.
    if (copf.E_ORDERTAB.getValue() == OrderType2.MARKET) {
      copf.L_STR_PRICE.setValue(
    		  this.getTradeSignPrice(
    				  copf.E_TRADESIGN.getValue()));
    }
  }

  /**
   * 通貨ペア・マークアップレートの反映
   */
  private void StreamBoxControl(OrderType ot) {
  	STCurPair cpair = copf.L_CURPAIR.getValue();

		// A pair is bound only when none is held, so a changed pair label has no effect until
		// deleteCurrentPriceEvent clears tmpPair.
		if(this.tmpPair == null) {
			// With tmpPair already null this only drops a leftover cross pair listener and its
			// rates.
			this.deleteCurrentPriceEvent();
			// 通貨ペア
			copf.E_ORDERRATE.setValue(cpair);

			if(copf.isMarkupTarget()){
		        // マークアップレートを追加
		        copf.E_STREAMBOX.setValue(cpair, copf.getMarkup(selectedCloseCount, tableSet.getTableEditor()));
		  	}
		  	else{
		  		copf.E_STREAMBOX.setValue(cpair, null);
				}

	    	// Assigned before registering because setCurrentPriceEvent fetches an initial rate
	    	// only when its argument is tmpPair.
	    	this.tmpPair = cpair;
	    	this.setCurrentPriceEvent(cpair);
        // クロス値を利用するためのペアをセット
        this.crossPair = this.currencyMaster.serchCrossForeignPair(this.currencyMaster, this.tmpPair);
        if(this.crossPair != null){
          // レートイベントを設定
          this.setCurrentPriceEvent(this.crossPair);
        }
    }
  }

  /*
   * パネルが初期表示された際クロスレート情報を更新する
   */
	public void initialized(int kbn) {
    // 注文種別
    orderType = copf.E_ORDERTAB.getValue().getOrderType();
    // The trade sign is read once here and held for every later price and pip calculation.
    this.tmpTradeSign = copf.L_TRADESIGN.getValue();

    // For kbn 3 the pair is bound and values recalculated without copying editors from the
    // previous order type; any other kbn goes through resetOrderType.
    if ( kbn == 3 ) {
    	this.StreamBoxControl(orderType);

    	this.setCalculateParam();
    	this.controlParts();
    } else {
    	this.resetOrderType();
    }
  	copf.E_STREAMBOX.setFilter(GNeoStreamOrderButton.Filter.ROLLOVER);
    // The stream box gets 1 for SELL and 2 for any other sign.
    copf.E_STREAMBOX.setTradeSign(tmpTradeSign == TradeSign.SELL?1:2);
	}

  /*
   * タブ切り替え時に注文種別を反映
  */
  public void resetOrderType() {

  	// 注文種別
		orderType = copf.E_ORDERTAB.getValue().getOrderType();
    this.StreamBoxControl(orderType);

  	// The stream tab neither copies values nor updates the previous type, so returning from it
  	// copies from the last non-stream type.
  	if ( orderType != OrderType.STREAM ) {

  		this.copyEditorValue();
  		this.setCalculateParam();

  		bakOrderType = orderType;
  		bakOrderType2 = copf.E_ORDERTAB.getValue();
  	}

  	this.controlParts();

  }

  /**
   * 直前の注文種類を元に、現在の注文種類に合わせた値を代入する
   * (1)指値から逆指値へ
   * -> 約定レートのみ
   * -> 約定PIPのみ
   * -> 約定想定損益のみ
   * (2)自動的に逆行しないための設定（有効期間の逆行について）
   * (3)自動的に逆行しないための設定（即時条件の逆行について）
   */
  private void copyEditorValue() {

  	// 直前の注文種類から最新の注文種類へと値をコピーする
  	if ( this.bakOrderType != OrderType.STREAM ) {
	  	// 前回発注種別の執行条件を取得しておく
	    ExecSign schFlag = this.firstSikkoEditorValue(this.bakOrderType2);
	    // 直前の発注種別
	    LimitPriceEditor2 ed1Temp = this.firstPriceEditor(bakOrderType);
	    ExpectPLEditor2 ed2Temp = this.firstExpectPLEditor(bakOrderType);
	    PIPEditor2 ed3Temp = this.firstPipsaEditor(bakOrderType);

	    // 最新の発注種別
	    LimitPriceEditor2 ed1 = this.firstPriceEditor(orderType);
	    ExpectPLEditor2 ed2 = this.firstExpectPLEditor(orderType);
	    PIPEditor2 ed3 = this.firstPipsaEditor(orderType);

		 // 思考選択にて選択されている項目に従い、各値をコピー -> 未選択時はデフォルト値となる：逆行にはない
	    if ( this.firstSelected != null ) {
      	switch (this.firstSelected) {
	      	case PRICE:
		    		ed1.setValue(ed1Temp.getValue());
		    		break;
		    	case EXPECTPL:
		    		ed2.setValue(ed2Temp.getValue());
		    		break;
		    	case PIPSA:
		    		ed3.setValue(ed3Temp.getValue());
		    		break;
      	}
	    }

	  	// STOP keeps trail, limit and stop, maps timed limit/stop to untimed ones and falls back
	  	// to limit. TIME maps untimed conditions to timed ones, keeps timed ones and falls back to
	  	// timed market. OCO is left alone; any other tab is reset to market.
	  	switch(copf.E_ORDERTAB.getValue()) {
		  	case STOP:

		  	switch (schFlag) {
          	case TRAIL:
          	case SASI:
          	case CSASI:
          		copf.E_STOP_SIKKO.setValue(schFlag);
          		break;

          	case TSASI:
          		copf.E_STOP_SIKKO.setValue(ExecSign.SASI );
          		break;

          	case TCSASI:
          		copf.E_STOP_SIKKO.setValue(ExecSign.CSASI);
          		break;

          	default:
          		copf.E_STOP_SIKKO.setValue(ExecSign.SASI );
          		break;
          }

	  	break;

		  	case TIME:

		  		switch (schFlag) {
            	case NARIYUKI:
            		copf.E_TIME_SIKKO.setValue(ExecSign.TNARIYUKI);
            		break;

            	case SASI:
            		copf.E_TIME_SIKKO.setValue(ExecSign.TSASI);
            		break;

            	case CSASI:
            		copf.E_TIME_SIKKO.setValue(ExecSign.TCSASI);
            		break;

            	case TSASI:
            		break;
            	case TCSASI:
            		break;
            	case TNARIYUKI:
            		break;

            	default:
            		copf.E_TIME_SIKKO.setValue(ExecSign.TNARIYUKI);
            		break;
            }

		  	break;

		  	case OCO: // OCOの場合は、パネル選択の時にそれぞれが初期化
		  		break;

		  	default:
		  		copf.E_NOM_SIKKO.setValue(ExecSign.NARIYUKI);
		  		break;
	  	}

    }

  	// Coming from any tab other than MARKET turns the market checkbox on.
  	switch ( this.bakOrderType2 ) {
	  	case MARKET:
	  		break;
	  	default :
    		copf.E_NARIYUKI_CHECKBOX.setValue(true);
	  	break;
  	}

  	// With no driving value chosen, price becomes the driver and is set to a default derived from
  	// the current tab's condition.
  	if ( this.firstSelected == null ) {
  		// 思考フラグを反映
      this.setSelectCode1ji(defaultSelectCode);
      this.firstPriceEditor(orderType).setValue(
      		this.getDefaultSasine(
      				this.firstSikkoEditorValue(orderType)));
  	}

  	// The OCO second leg gets the same treatment, using its own condition for the default price.
  	if ( this.orderType == OrderType.OCO && this.secondSelected == null ) {
  		// 2次思考の場合のみ、強制表示
  		// 2次思考フラグを反映
  		this.setSelectCode2ji(defaultSelectCode);
  		copf.E_OCOB_PRICE.setValue(this.getDefaultSasine(copf.E_OCOB_SIKKO.getValue()));
  	}

  }

  /*
   * 注文種別に従い、1次思考の注文種別を取得する
  */
  private ExecSign firstSikkoEditorValue(OrderType oType) {

  	ExecSign result;

  	// NORMAL covers three tabs, told apart by the tab's OrderType2; OCO reads the first-leg label,
  	// and any other type gives null.
  	switch (oType) {
	    case NORMAL :
	    	if (OrderType2.TIME.equals(copf.E_ORDERTAB.getValue())) {
          result = copf.E_TIME_SIKKO.getValue();
        }
	    	else if (OrderType2.STOP.equals(copf.E_ORDERTAB.getValue())) {
          result = copf.E_STOP_SIKKO.getValue();
        } else {
          result = copf.E_NOM_SIKKO.getValue();
        }
	    	break;
	    case OCO :
	    	result = copf.L_OCOA_SIKKO.getValue();
	    	break;
	    default :
	    	result = null;
  	}

  	return result;
  }

  /*
   * 注文種別に従い、1次思考の注文種別を取得する
  */
  private ExecSign firstSikkoEditorValue(OrderType2 oType) {

  	ExecSign result;


  	// Same mapping keyed by tab, used for the previous tab where the current tab's value cannot be
  	// used.
  	switch (oType) {
	    case STOP :
	    	result = copf.E_STOP_SIKKO.getValue();
	    	break;
	    case TIME :
	      result = copf.E_TIME_SIKKO.getValue();
	    	break;
	    case OCO :
	    	result = copf.L_OCOA_SIKKO.getValue();
	    	break;
	    case MARKET :
	    	result = copf.E_NOM_SIKKO.getValue();
	    	break;
	    default :
	    	result = null;
  	}

  	return result;
  }

  /*
   * 注文種別に従い、1次思考の約定レート用エディタを取得する
  */
  private LimitPriceEditor2 firstPriceEditor(OrderType oType) {

  	LimitPriceEditor2 result;

  	// Only NORMAL and OCO have first-leg editors; other types return null, so callers skip the
  	// stream type before using these.
  	switch (oType) {
	    case NORMAL :
	    	result = copf.E_NOM_PRICE;
	    	break;
	    case OCO :
	    	result = copf.E_OCOA_PRICE;
	    	break;
	    default :
	    	result = null;
  	}

  	return result;
  }

  /*
   * 注文種別に従い、1次思考の期待損益エディタを取得する
  */
  private ExpectPLEditor2 firstExpectPLEditor(OrderType oType) {

  	ExpectPLEditor2 result;

  	switch (oType) {
	    case NORMAL :
	    	result = copf.E_NOM_EXPECTPL;
	    	break;
	    case OCO :
	    	result = copf.E_OCOA_EXPECTPL;
	    	break;
	    default :
	    	result = null;
  	}

  	return result;
  }

  /*
   * 注文種別に従い、1次思考の約定PIPエディタを取得する
  */
  private PIPEditor2 firstPipsaEditor(OrderType oType) {

  	PIPEditor2 result;

  	switch (oType) {
	    case NORMAL :
	    	result = copf.E_NOM_PIPSA;
	    	break;
	    case OCO :
	    	result = copf.E_OCOA_PIPSA;
	    	break;
	    default :
	    	result = null;
  	}

  	return result;
  }

  /**
   * 注文レートパネルに現在レート値を反映する
   */
  private void setOrderRatePrice(){

    // The same four rates go to the order-rate panel and the stream box; nulls are passed through
    // as they are.
    copf.E_ORDERRATE.setRatePrice(bidPrice, askPrice, highPrice, lowPrice);
    copf.E_STREAMBOX.setRatePrice(bidPrice, askPrice, highPrice, lowPrice);

  }

  /**
   * 通貨ペアのレートイベントを登録し、現在レートを取得する
   */
  public void setCurrentPriceEvent(STCurPair cp) {

    // Every pair passed in, main or cross, gets this listener, but only the main pair gets an
    // immediate rate fetch.
    cp.addPriceListener(this);

    if (cp == this.tmpPair) {
      RateWatcher rw = new RateWatcher();
      try {
        // Waits for a current rate with a limit of 1000; on success the form is recalculated,
        // while the panels wait for the next price event.
        ZTCPrice cpPrice = rw.waitRate(this.tmpPair, 1000);
        askPrice = cpPrice.getPrice("PTASK",3);
        bidPrice = cpPrice.getPrice("PTBID",3);
        highPrice = cpPrice.getPrice("PTBID",1);
        lowPrice = cpPrice.getPrice("PTASK",2);

        this.setCalculateParam();

      } catch (Exception e) {
        // A failed fetch clears the rates and pushes the empty values to both panels.
        askPrice = null;
        bidPrice = null;
        highPrice = null;
        lowPrice = null;

        this.setOrderRatePrice();
      }
    }

  }

  /**
   * 通貨ペアのレートイベントを解除し、保持レートをクリアする
   */
  public void deleteCurrentPriceEvent() {

    // Listener removal and clearing happen together so a later StreamBoxControl can bind a new
    // pair; the cross pair is dropped independently.
    if (tmpPair != null) {
      tmpPair.removePriceListener(this);
      tmpPair = null;
      nowPrice = null;
      askPrice = null;
      bidPrice = null;
      highPrice = null;
      lowPrice = null;
  	}

    if (crossPair != null) {
			crossPair.removePriceListener(this);
			crossPair = null;
      crossAPrice = null;
      crossBPrice = null;
		}
  }

  /**
   * レートを受信すると、本メソッドが起動する。
   */
  public void priceReceived(ZEPriceEvent evt) {

  	// Price and name are captured before the hop to the Swing thread, where all fields and editors
  	// are touched.
  	final ZTCPrice p = evt.getPrice();
    final String eventName = evt.getCommodity().getName();

    SwingUtilities.invokeLater(new Runnable() {

      public void run() {

      	// 計算対象通貨
        if (tmpPair != null && eventName.equals(tmpPair.getName())) {
    	    // レートの更新

          PackageCloseOrderControlCenter.this.nowPrice = p;  // 現在レートの保持

          if (nowPrice != null) {
            askPrice = nowPrice.getPrice("PTASK",3);
            bidPrice = nowPrice.getPrice("PTBID",3);
            highPrice = nowPrice.getPrice("PTBID",1);
            lowPrice = nowPrice.getPrice("PTASK",2);
            setCalculateParam();
          } else {
            askPrice = null;
            bidPrice = null;
            highPrice = null;
            lowPrice = null;
          }
          // Panels are refreshed even when the rate is null, so stale prices are cleared from
          // view.
          setOrderRatePrice();

      	// 計算対象通貨(CROSS)
        } else if(crossPair != null && eventName.equals(crossPair.getName())) {
            // A cross update changes only the cross rates and recalculation; the rate panels show
            // the main pair only.
            crossPrice = p;  // 現在レートの保持
            if (crossPrice != null) {
            	crossAPrice = crossPrice.getPrice("PTASK",3);
            	crossBPrice = crossPrice.getPrice("PTBID",3);
                  setCalculateParam();
            } else {
            	crossAPrice = null;
            	crossBPrice = null;
            }
        }
      }

    });

  }
}
