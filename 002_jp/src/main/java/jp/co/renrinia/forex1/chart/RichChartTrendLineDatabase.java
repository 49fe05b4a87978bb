/*
 * Extends the chart trend line store with a count limit, a dialog-driven cleanup, property
 * persistence and bulk import, all working on the inherited trendLineMap of per-key
 * CopyOnWriteArrayList lists. isLimitCount counts the lines stored for one key, subtracting a
 * fixed amount per distinct triangle, square and Fibonacci expansion group key, and once the limit
 * is reached calls viewMessageBox. viewMessageBox deletes whole groups found by getLineGroup, then
 * notifies listeners through updateTrendLine. loadTrendLineData and writeTrendlineProperty move
 * lines to and from the "RichChart.TrendLineData" string array through deSerializeTrendLineString
 * and serializeTrendLineData, which must keep the same field order. cutDownData and
 * addImportedData trim or fill lists to maxCount using the ordering defined in CompTrendLineData.
 */
package jp.co.renrinia.forex1.chart;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.trade.F1CurrencyMaster;
import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.rich.dialog.TrendLineLimitOverDialog;
import jp.co.renrinia.zodia.chart.basic.ChartConstants;
import jp.co.renrinia.zodia.chart.basic.data.ChartDatabaseKey;
import jp.co.renrinia.zodia.chart.basic.data.ChartTrendLineDatabase;
import jp.co.renrinia.zodia.chart.basic.data.TrendLineData;
import jp.co.renrinia.zodia.chart.basic.data.TrendLineListener;
import jp.co.renrinia.zodiacore.ZPropertyDatabase;
import jp.co.renrinia.zodiacore.trade.ZTDateTime;

public class RichChartTrendLineDatabase extends ChartTrendLineDatabase{

	/**
	 * Null only when built by the private constructor; viewMessageBox returns at once in that
	 * case, so no dialog is shown and nothing is deleted.
	 */
	protected final BasicCompoFactory richCompoFactory;
	protected final ZPropertyDatabase prop;

	/**
	 * Delete type codes compared in viewMessageBox against the value returned by the dialog's
	 * getDeleteType.
	 */
	public static final int DELETE_TYPE_NONE     		= 0;
	public static final int DELETE_TYPE_ALL      		= 1;
	public static final int DELETE_TYPE_FIFO     		= 2;

	public static final int DELETE_TYPE_OLDTIMES		= 3; // 古い日付から削除
	/**
	 * Set to true by cutDownData as soon as it removes a line; nothing in this class sets it back
	 * to false.
	 */
	private boolean isCutDown = false;

	/**
	 * コンストラクタ．
	 */
	private RichChartTrendLineDatabase() {
		// Leaves both the factory and the property database null.
		super();
		this.richCompoFactory = null;
		this.prop = null;
	}

	/**
	 * コンストラクタ．
	 */
	public RichChartTrendLineDatabase(BasicCompoFactory compoFactory, ZPropertyDatabase prop,
									  boolean limitInfinity, int maxCount) {
		// limitInfinity and maxCount are stored by the base class and read here as inherited
		// fields.
		super(limitInfinity, maxCount);
		this.richCompoFactory = compoFactory;
		this.prop = prop;
	}

	@Override
	public boolean isLimitCount(ChartDatabaseKey key, Component parent){
		// Returns true when the limit is reached or the key is null, and false when unlimited or
		// when the key has no list.
		if (limitInfinity) {
			return false;
		}

		// key nullの場合は引数が不正なので終了
		if (key == null) {
			return true;
		}

		TrendLineKey tlKey = new TrendLineKey(key);

		if (!trendLineMap.containsKey(tlKey)) {
			// 引数のkeyのトレンドラインがない場合
			return false;
		}

		int tlCount = trendLineMap.get(tlKey).size(); // 全てのオブジェクト数を取得.
		CopyOnWriteArrayList<TrendLineData> tlList = trendLineMap.get(tlKey);

		// Cheap pre-check: the adjusted count computed below can never exceed the raw size, so
		// below maxCount there is nothing more to test.
		if (maxCount <= tlCount) {
			// Mapの生成
			HashMap<Integer, Integer> tData = new HashMap<Integer, Integer>();
			HashMap<Integer, Integer> sData = new HashMap<Integer, Integer>();
			HashMap<Integer, Integer> fData = new HashMap<Integer, Integer>();

			int triangleKeyCnt = 0;
			int squareKeyCnt = 0;
			int fibonacciKeyCnt = 0;

			// 三角形キー、四角形キーの個数をマイナス
			for (int i = 0; i < tlCount; i++) {
				int tmpKey = tlList.get(i).getTriangleKey();
				// Keys 0 and -1 are treated as "no group" and are not counted.
				if (tmpKey != 0 && tmpKey != -1) {
					tData.put(tmpKey, 1);
				}
			}
			triangleKeyCnt = tData.size();

			for (int i = 0; i < tlCount; i++) {
				int tmpKey = tlList.get(i).getSquareKey();
				if (tmpKey != 0 && tmpKey != -1) {
					sData.put(tmpKey, 1);
				}
			}
			squareKeyCnt = sData.size();

			for (int i = 0; i < tlCount; i++) {
				int tmpKey = tlList.get(i).getExpansionKey();
				if (tmpKey != 0 && tmpKey != -1) {
					fData.put(tmpKey, 1);
				}
			}
			fibonacciKeyCnt = fData.size();

			// Each triangle group counts as one line (minus 2), each square group as one (minus
			// 3), each expansion group removes 1. Example: maxCount 10, 12 lines with one triangle
			// key and one square key gives 12 - 2 - 3 = 7, so false is returned and no dialog
			// appears.
			if(maxCount <= (tlCount - triangleKeyCnt*2 - squareKeyCnt*3 - fibonacciKeyCnt) ) {
				viewMessageBox(parent, tlKey);
				return true;
			}
		}
		return false;
	}

	/**
	 * 指定したキーのトレンドラインデータを返す．
	 * @param tlKey トレンドラインキー
	 * @return 指定したキーに対するトレンドラインデータ
	 */
	public CopyOnWriteArrayList<TrendLineData> getTrendLineDatas(TrendLineKey tlKey) {
		// Returns null when there is no map, otherwise whatever the map holds for tlKey.
		if (trendLineMap == null) {
			return null;
		}else {
			return trendLineMap.get(tlKey);
		}
	}

	/**
	 * 設定されたリスナへトレンドラインデータの変更を通知する．
	 * @param component 変更されたコンポーネント
	 */
	public void updateTrendLine(TrendLineListener component) {
		// Every registered TrendLineListener receives the given component; addImportedData passes
		// null here.
		TrendLineListener[] listeners = listenerList.getListeners(TrendLineListener.class);
		for (TrendLineListener tlis : listeners) {
			tlis.trendLineDataChanged(component);
		}
	}


	/**
	 * メッセージの表示を行う。
	 * @param parent 親ウィンドウ
	 * @param key トレンドラインのキー
	 */
	protected void viewMessageBox(Component parent, TrendLineKey key) {

		if (richCompoFactory == null) {
			return;
		}

		// The title is built from the commodity's toString, so key.getCommodity() must not be
		// null.
		String title = key.getCommodity().toString() + "のトレンドライン";
		String mes = "トレンドラインが制限本数(" + maxCount + "本)に達しています。";

		TrendLineLimitOverDialog trendLineLimitOverDialog;
		// ダイアローグの作成
		trendLineLimitOverDialog = new TrendLineLimitOverDialog(richCompoFactory, prop, title, mes, maxCount);

		// ダイアログの表示
		trendLineLimitOverDialog.showDialog(SwingUtilities.getWindowAncestor(parent));

		// Deletion only happens when the dialog was confirmed and parent is a TrendLineListener,
		// because parent is cast to one for the notification.
		if (trendLineLimitOverDialog.isOK() == true && parent instanceof TrendLineListener == true) {
			int deleteCount = trendLineLimitOverDialog.getDeleteCount();

			switch (trendLineLimitOverDialog.getDeleteType()) {
			case DELETE_TYPE_NONE:
				// 受け付けない
				confirmPentgonLine((TrendLineListener) parent);
				break;

			case DELETE_TYPE_ALL:
				// 全て削除
				CopyOnWriteArrayList<TrendLineData> tlList = trendLineMap.get(key);
				if (tlList != null) {
					tlList.clear();
				}
				updateTrendLine((TrendLineListener) parent);
				break;

			case DELETE_TYPE_FIFO:
				// 古い順に削除
				CopyOnWriteArrayList<TrendLineData> tList = trendLineMap.get(key);
				CopyOnWriteArrayList<TrendLineData> deleteGroup = new CopyOnWriteArrayList<TrendLineData>();
				if (tList != null) {
					// Each pass removes the whole group of the current first line, so deleteCount
					// counts groups. Example: list [T, T, T, L] where the three T lines share a
					// triangle key and deleteCount is 2: the first pass removes the three T lines,
					// the second removes L.
					for (int dcnt = 0; dcnt < deleteCount && tList.size() != 0; dcnt++) {
						deleteGroup = getLineGroup(tList.get(0), tList);
						for (TrendLineData tData : deleteGroup) {
							tList.remove(tData);
						}
					}
				}
				updateTrendLine((TrendLineListener) parent);
				break;

			case DELETE_TYPE_OLDTIMES:
				// 日付時間の古い順番に削除
				CopyOnWriteArrayList<TrendLineData> _tl = trendLineMap.get(key);
				CopyOnWriteArrayList<TrendLineData> _deleteGroup = new CopyOnWriteArrayList<TrendLineData>();

				// The length is captured before the loop, so the number of passes never exceeds
				// the starting list size.
				int trendlineLength = _tl.size();
				TrendLineData oldData = null;

				// Each pass removes one whole group, so deleteCount counts groups, not lines. The
				// size check ends the loop early once the list is empty.
				for (int dlcnt = 0; dlcnt < trendlineLength && dlcnt < deleteCount && _tl.size() != 0; dlcnt++) {
					// A horizontal line ends the scan at once and is chosen even if an older line
					// was already found; otherwise the line that TrendLineData.compareTo puts
					// first is chosen.
					oldData = _tl.get(0);
					for (TrendLineData tl : _tl) {
						if(tl.getLineType().equals(F1ChartConst.TrendLineType.HORIZON.getType())) {
							// 水平トレンドラインを優先して削除対象とする
							oldData = tl;
							break;
						}
						if(oldData.compareTo(tl) > 0) {
							oldData = tl;
						}
					}
					_deleteGroup = getLineGroup(oldData, _tl);
					for (TrendLineData tData : _deleteGroup) {
						_tl.remove(tData);
					}
				}

				updateTrendLine((TrendLineListener) parent);
				break;
			}
		}else if(parent instanceof TrendLineListener == true){
			confirmPentgonLine((TrendLineListener) parent);
		}
	}

	/**
	 * 削除対象のトレンドラインデータのグループID群を取得する。
	 * @param tldata 比較対象のトレンドラインデータ
	 * @param tl 配列内の比較元リスト
	 * @return 同じIDのトレンドライン群
	 */
	private CopyOnWriteArrayList<TrendLineData> getLineGroup(TrendLineData tldata, CopyOnWriteArrayList<TrendLineData> tl){
		CopyOnWriteArrayList<TrendLineData> checkList = new CopyOnWriteArrayList<TrendLineData>();
		int deleteKey = -99;
		ChartConstants.TrendLineType lineType = tldata.getLineType();

		if(lineType.equals(F1ChartConst.TrendLineType.TRIANGLE.getType())) {
			deleteKey = tldata.getTriangleKey();
		}else if(lineType.equals(F1ChartConst.TrendLineType.SQUARE.getType())) {
			deleteKey = tldata.getSquareKey();
		}else if(lineType.equals(F1ChartConst.TrendLineType.PENTAGON.getType())) {
			deleteKey = tldata.getPentagonKey();
		}else if(lineType.equals(F1ChartConst.TrendLineType.FIBONACCI_EXPANSION.getType())) {
			deleteKey = tldata.getExpansionKey();
		}else {
			checkList.add(tldata);
			return checkList;
		}

		// Only the key value is compared, not the line type of td, so any line in tl carrying the
		// same key value for that kind is gathered too.
		for(TrendLineData td : tl) {
			if(lineType.equals(F1ChartConst.TrendLineType.TRIANGLE.getType())) {
				if(deleteKey == td.getTriangleKey()) {
					checkList.add(td);
				}
			}
			if(lineType.equals(F1ChartConst.TrendLineType.SQUARE.getType())) {
				if(deleteKey == td.getSquareKey()) {
					checkList.add(td);
				}
			}
			if(lineType.equals(F1ChartConst.TrendLineType.PENTAGON.getType())) {
				if(deleteKey == td.getPentagonKey()) {
					checkList.add(td);
				}
			}
			if(lineType.equals(F1ChartConst.TrendLineType.FIBONACCI_EXPANSION.getType())) {
				if(deleteKey == td.getExpansionKey()) {
					checkList.add(td);
				}
			}
		}
		return checkList;
	}

	@Override
	public void deleteTrendLineCurpair(ChartDatabaseKey key, Component parent) {

		// A null key returns without notifying anyone.
		if (key == null) return;

		TrendLineKey tlKey = new TrendLineKey(key);

		if (!trendLineMap.containsKey(tlKey)) {
			// 引数のkeyのトレンドラインがない場合
			return;
		}

		CopyOnWriteArrayList<TrendLineData> tlList = trendLineMap.get(tlKey);
		if (tlList != null) {
			tlList.clear();
		}
		// クリアした後に通知をする。
		updateTrendLine((TrendLineListener) parent);
	}

	// トレンドラインをプロパティから読み込む
	public void loadTrendLineData(ZPropertyDatabase prop, F1CurrencyMaster mst) {
		// The stored property must be a String[] for this cast to succeed.
		String[] lineDatas = (String[]) prop.getProperty("RichChart.TrendLineData", null);
		if (lineDatas != null) {
			for (String data : lineDatas) {
				// Null entries are expected: writeTrendlineProperty leaves null slots at the end
				// of its array for skipped lines.
				if (data == null || data.equals("")) {
					continue;
				}

				try {
					TrendLineData trendLineData = deSerializeTrendLineString(data,mst);
					this.addTrendLineData(trendLineData);
				} catch (Exception e) {
					// 読み込み失敗時の処理は何もしない
				}
			}
		}
	}

	/**
	 * StringTokenizer skips empty tokens, so an empty field shifts every later field one place
	 * left instead of yielding "".
	 */
	private static final String TL_DELIMITER = ",";
	private static final String TL_DATETIME_DELIMITER = "@";

	/**
	 * 変換用文字列からトレンドラインデータオブジェクトを生成します。
	 * @param line 変換用文字列
	 * @return トレンドラインデータオブジェクト
	 */
	public static final TrendLineData deSerializeTrendLineString(String line,F1CurrencyMaster mst) {
		// Parses exactly the layout written by serializeTrendLineString's counterpart: 16 required
		// fields, then 11 optional ones. A missing required field throws NoSuchElementException
		// and a bad number throws NumberFormatException; loadTrendLineData catches both.
		TrendLineData tl = new TrendLineData();

		StringTokenizer st = new StringTokenizer( line, TL_DELIMITER);
		// Elements[0]	通貨ペアコード
		tl.setCommodity(mst.getCurrencyPair(st.nextToken()));
		// Elements[1]	一目足種別
		tl.setAshiType(F1ChartConst.AshiValue.valueOf(st.nextToken()).toZCAshiType());
		// Elements[2]	トレンドライン種別
		tl.setLineType(ChartConstants.TrendLineType.valueOf(st.nextToken()));

		{
			// The field is split on "@"; a field with no "@" becomes the date string with an empty
			// time, and the missing part stays "".
			final StringTokenizer st2 = new StringTokenizer( st.nextToken(), TL_DATETIME_DELIMITER);
			String sdate = "";
			String stime = "";
			// Elements[3]	始点日次日時
			try {
				sdate = st2.nextToken();
			} catch ( NoSuchElementException e ) {
			}
			try {
				stime = st2.nextToken();
			} catch ( NoSuchElementException e ) {
			}
			tl.setStartPointDateTime( new ZTDateTime( sdate,stime ));
		}

		// Elements[4]	線色
		tl.setColor(new Color(Integer.valueOf(st.nextToken()).intValue()));
		// Elements[5]	始点日次－LTP最終日次差分
		tl.setStartPointDayCount(Integer.parseInt(st.nextToken()));
		// Elements[6]	始点（一目足本数軸上の）ｘ座標主体オフセット
		tl.setStartPointOffset(Integer.parseInt(st.nextToken()));
		// Elements[7]	始点（縦軸上の）ｙ座標主体倍率
		tl.setStartPointRatio(Float.parseFloat(st.nextToken()));
		// Elements[8]	始点（縦軸上の）ｙ座標
		tl.setStartPointNumber(Double.parseDouble(st.nextToken()));

		{
			final StringTokenizer st2 = new StringTokenizer( st.nextToken(), TL_DATETIME_DELIMITER);
			String sdate = "";
			String stime = "";
			// Elements[9]	終点日次日時
			try {
				sdate = st2.nextToken();
			} catch ( NoSuchElementException e ) {
			}
			try {
				stime = st2.nextToken();
			} catch ( NoSuchElementException e ) {
			}
			tl.setEndPointDateTime( new ZTDateTime( sdate,stime ));
		}

		// Elements[10]	終点日次－LTP最終日次差分
		tl.setEndPointDayCount(Integer.parseInt(st.nextToken()));
		// Elements[11]	終点（縦軸上の）ｙ座標主体倍率
		tl.setEndPointRatio(Float.parseFloat(st.nextToken()));
		// Elements[12]	終点（縦軸上の）ｙ座標
		tl.setEndPointNumber(Double.parseDouble(st.nextToken()));
		// Elements[13]	終点（一目足本数軸上の）ｘ座標主体オフセット
		tl.setEndPointOffset(Integer.parseInt(st.nextToken()));
		// Elements[14]	始点（実座標ベース）終点からの始点x座標距離
		tl.setStartFromEndPointX(Integer.parseInt(st.nextToken()));
		// Elements[15]	終点（実座標ベース）始点からの終点x座標距離
		tl.setEndFromStartPointX(Integer.parseInt(st.nextToken()));

		// 以降の要素がない形式の場合はここまで
		if(st.countTokens() == 0) {
			return tl;
		}

		// Elements[16]	線太さ
		tl.setTrendLineThickNess(st.nextToken());
		// Elements[17]	間隔
		tl.setTrendLineInterval(st.nextToken());
		// Elements[18]	測定する数字
		tl.setMeasureNumber(Integer.parseInt(st.nextToken()));
		// Elements[19]	三角形ライングループID
		tl.setTriangleKey(Integer.parseInt(st.nextToken()));
		// Elements[20]	三角形クリックカウント
		tl.setTriangleClickCnt(Integer.parseInt(st.nextToken()));
		// Elements[21]	四角形ライングループID
		tl.setSquareKey(Integer.parseInt(st.nextToken()));
		// Elements[22]	四角形クリックカウント
		tl.setSquareClickCnt(Integer.parseInt(st.nextToken()));
		// Elements[23]	五角形ライングループID
		tl.setPentagonKey(Integer.parseInt(st.nextToken()));
		// Elements[24]	五角形クリックカウント
		tl.setPentagonClickCnt(Integer.parseInt(st.nextToken()));
		// Elements[25]	フィボナッチ拡張ライングループID
		tl.setExpansionKey(Integer.parseInt(st.nextToken()));
		// Elements[26]	フィボナッチ拡張クリックカウント
		tl.setExpansionClickCnt(Integer.parseInt(st.nextToken()));

		return tl;
	}

	// トレンドラインをプロパティへ書き込む
	public void writeTrendlineProperty(ZPropertyDatabase prop) {
		// Lines of incomplete groups are skipped, so the array can end with null slots;
		// loadTrendLineData ignores them.
		TrendLineData[] lines = this.getAllTrendLineDatas();

		String[] strLines = new String[lines.length];
		int idx = 0;
		for (TrendLineData line : lines) {
			if(checkEditingLine(line, lines)) {
				// 編集中トレンドライン群は対象外
				continue;
			}
			strLines[idx++] = serializeTrendLineData(line);
		}
		prop.putSavableProperty("RichChart.TrendLineData",strLines);
	}

	/**
	 * 編集中の線を確認する
	 * @param trendLineData トレンドラインデータ
	 * @param datas 既存トレンドラインの配列
	 */
	private boolean checkEditingLine(TrendLineData trendLineData, TrendLineData[] datas) {

		// 編集中の線を確認する
		boolean ret = false;
		int groupKey = -99;
		ChartConstants.TrendLineType lineType = trendLineData.getLineType();

		// 線種別ごとのグループキーを取得する
		if(lineType.equals(F1ChartConst.TrendLineType.TRIANGLE.getType())) {
			groupKey = trendLineData.getTriangleKey();
		}else if(lineType.equals(F1ChartConst.TrendLineType.SQUARE.getType())) {
			groupKey = trendLineData.getSquareKey();
		}else if(lineType.equals(F1ChartConst.TrendLineType.FIBONACCI_EXPANSION.getType())) {
			groupKey = trendLineData.getExpansionKey();
		}else {
			// その他
			return ret;
		}

		// クリックカウントがセットされた最大値を取得する
		int maxClick = 0;
		for(TrendLineData td : datas) {
			if(lineType.equals(F1ChartConst.TrendLineType.TRIANGLE.getType())) {
				if(groupKey == td.getTriangleKey() && maxClick < td.getTriangleClickCnt()) {
					maxClick = td.getTriangleClickCnt();
				}
			}
			if(lineType.equals(F1ChartConst.TrendLineType.SQUARE.getType())) {
				if(groupKey == td.getSquareKey() && maxClick < td.getSquareClickCnt()) {
					maxClick = td.getSquareClickCnt();
				}
			}
			if(lineType.equals(F1ChartConst.TrendLineType.FIBONACCI_EXPANSION.getType())) {
				if(groupKey == td.getExpansionKey() && maxClick < td.getExpansionClickCnt()) {
					maxClick = td.getExpansionClickCnt();
				}
			}
		}

		// 線種別と分割グループごとの上限値で判定
		if(lineType.equals(F1ChartConst.TrendLineType.TRIANGLE.getType())) {
			if(maxClick != 3) {
				// 上限値以外の場合
				ret = true;
			}
		}else if(lineType.equals(F1ChartConst.TrendLineType.SQUARE.getType())) {
			if(maxClick != 4) {
				// 上限値以外の場合
				ret = true;
			}
		}else if(lineType.equals(F1ChartConst.TrendLineType.FIBONACCI_EXPANSION.getType())) {
			if(maxClick != 2) {
				// 上限値以外の場合
				ret = true;
			}
		}else {
			// その他
			return ret;
		}

		return ret;
	}

	/**
	 * 変換用文字列にトレンドラインを変換します。
	 * @param tl 変換要トレンドラインデータオブジェクト
	 * @return 変換用文字列
	 */
	private static final String serializeTrendLineData( TrendLineData tl ) {
		StringBuffer	sb	= new StringBuffer();

		// Elements[0]	通貨ペアコード
		sb.append( ( ( STCurPair )tl.getCommodity() ).getCommodityCode() );
		sb.append( TL_DELIMITER );

		// Elements[1]	一目足種別
		sb.append( F1ChartConst.AshiValue.valueOf(tl.getAshiType()).name() );
		sb.append( TL_DELIMITER );

		// Elements[2]	トレンドライン種別
		sb.append( tl.getLineType().name() );
		sb.append( TL_DELIMITER );

		// Elements[3]	始点日次日時
		sb.append( tl.getStartPointDateTime().format( 2 ) );
		sb.append( TL_DATETIME_DELIMITER );
		sb.append( tl.getStartPointDateTime().format( 0 ) );
		sb.append( TL_DELIMITER );

		// Elements[4]	線色
		sb.append( tl.getColor().getRGB() );
		sb.append( TL_DELIMITER );

		// Elements[5]	始点日次－LTP最終日次差分
		sb.append( tl.getStartPointDayCount() );
		sb.append( TL_DELIMITER );

		// Elements[6]	始点（一目足本数軸上の）ｘ座標主体オフセット
		sb.append( tl.getStartPointOffset() );
		sb.append( TL_DELIMITER );

		// Elements[7]	始点（縦軸上の）ｙ座標主体倍率
		sb.append( tl.getStartPointRatio() );
		sb.append( TL_DELIMITER );

		// Elements[8]	始点（縦軸上の）ｙ座標
		sb.append( tl.getStartPointNumber() );
		sb.append( TL_DELIMITER );

		// Elements[9]	終点日次日時
		sb.append( tl.getEndPointDateTime().format( 2 ) );
		sb.append( TL_DATETIME_DELIMITER );
		sb.append( tl.getEndPointDateTime().format( 0 ) );
		sb.append( TL_DELIMITER );

		// Elements[10]	終点日次－LTP最終日次差分
		sb.append( tl.getEndPointDayCount() );
		sb.append( TL_DELIMITER );

		// Elements[11]	終点（縦軸上の）ｙ座標主体倍率
		sb.append( tl.getEndPointRatio() );
		sb.append( TL_DELIMITER );

		// Elements[12]	終点（縦軸上の）ｙ座標
		sb.append( tl.getEndPointNumber() );
		sb.append( TL_DELIMITER );

		// Elements[13]	終点（一目足本数軸上の）ｘ座標主体オフセット
		sb.append( tl.getEndPointOffset() );
		sb.append( TL_DELIMITER );

		// Elements[14]	始点（実座標ベース）終点からの始点x座標距離
		sb.append( tl.getStartFromEndPointX() );
		sb.append( TL_DELIMITER );

		// Elements[15]	終点（実座標ベース）始点からの終点x座標距離
		sb.append( tl.getEndFromStartPointX() );
		sb.append( TL_DELIMITER );

		// Elements[16]	線太さ
		sb.append( tl.getTrendLineThickNess() );
		sb.append( TL_DELIMITER );

		// Elements[17]	間隔
		sb.append( tl.getTrendLineInterval() );
		sb.append( TL_DELIMITER );

		// Elements[18]	測定する数字
		sb.append( tl.getMeasureNumber() );
		sb.append( TL_DELIMITER );

		// Elements[19]	三角形ライングループID
		sb.append( tl.getTriangleKey() );
		sb.append( TL_DELIMITER );

		// Elements[20]	三角形クリックカウント
		sb.append( tl.getTriangleClickCnt() );
		sb.append( TL_DELIMITER );

		// Elements[21]	四角形ライングループID
		sb.append( tl.getSquareKey() );
		sb.append( TL_DELIMITER );

		// Elements[22]	四角形クリックカウント
		sb.append( tl.getSquareClickCnt() );
		sb.append( TL_DELIMITER );

		// Elements[23]	五角形ライングループID
		sb.append( tl.getPentagonKey() );
		sb.append( TL_DELIMITER );

		// Elements[24]	五角形クリックカウント
		sb.append( tl.getPentagonClickCnt() );
		sb.append( TL_DELIMITER );

		// Elements[25]	フィボナッチ拡張ライングループID
		sb.append( tl.getExpansionKey() );
		sb.append( TL_DELIMITER );

		// Elements[26]	フィボナッチ拡張クリックカウント
		sb.append( tl.getExpansionClickCnt() );
		sb.append( TL_DELIMITER );

		return sb.toString();
	}

	@Override
	public boolean isCutDownData() {
		return isCutDown;
	}

	@Override
	public void cutDownData() {

		if (limitInfinity) {
			// 無制限の場合は、何もしない
			return;
		}

		Iterator<TrendLineKey> it = trendLineMap.keySet().iterator();

		while(it.hasNext()){
			TrendLineKey tlKey = it.next();

			CopyOnWriteArrayList<TrendLineData> tlList = trendLineMap.get(tlKey);
			if (tlList == null || tlList.size() <= maxCount) {
				continue;
			}

			CompTrendLineData sortList[] = null;
			CopyOnWriteArrayList<CompTrendLineData> list = new CopyOnWriteArrayList<CompTrendLineData>();
			for(TrendLineData tld : tlList) {
				CompTrendLineData comp = new CompTrendLineData(tld);
				list.add(comp);
			}
			sortList =  list.toArray(new CompTrendLineData[0]);

			Arrays.sort(sortList);

			if (sortList != null) {
				// ソート済みリストから、
				// 制限数を超える分だけ削除
				int count = sortList.length - maxCount;
				for (int i=0; i<count; ++i) {
					// Removal uses the original object kept by the wrapper, since the wrapper
					// itself is not in the list.
					tlList.remove(sortList[i].getOrgData());
					isCutDown = true;
				}
			}
		}
	}

	/**
	 * 取り込んだトレンドラインを制限数の範囲で追加する
	 */
	public synchronized boolean addImportedData(TrendLineData[] dats) {

		boolean retCnt = true;

		HashMap<TrendLineKey, ArrayList<CompTrendLineData>> importedData =
				new HashMap<TrendLineKey, ArrayList<CompTrendLineData>>();

		// 取り込み準備
		for (TrendLineData tld : dats) {
			TrendLineKey key = new TrendLineKey(tld.getCommodity(), tld.getAshiType());
			if (importedData.containsKey(key)) {
				importedData.get(key).add(new CompTrendLineData(tld));
			} else {
				ArrayList<CompTrendLineData> tmpList = new ArrayList<CompTrendLineData>();
				tmpList.add(new CompTrendLineData(tld));
				importedData.put(key, tmpList);
			}
		}

		for (TrendLineKey key : importedData.keySet()) {
			CopyOnWriteArrayList<TrendLineData> tlList = trendLineMap.get(key);
			if (tlList == null) {
				// トレンドラインがなかったので追加
				tlList = new CopyOnWriteArrayList<TrendLineData>();
				// A key with no list yet gets a new empty list, so the fill rules below still
				// apply to it.
				trendLineMap.put(key, tlList);
			}

			int nowSize = tlList.size();
			ArrayList<CompTrendLineData> impDats = importedData.get(key);
			int total = nowSize + impDats.size();

			// A key already at or over the limit takes nothing, and the result becomes false.
			if (nowSize >= maxCount) {
				// 制限値以上に現状があるので，取り込み不可
				retCnt = false;
				continue;
			} else if (total <= maxCount) {
				//制限を超えない
				for (CompTrendLineData tld : impDats) {
					tlList.add(tld.orgData);
				}
				continue;
			} else {
				if (nowSize < maxCount) {
					// Only the newest lines that fit are kept: after an ascending sort the tail is
					// added. Example: maxCount 10, 7 existing and 5 imported gives remain 3 and
					// sCount 2, so sorted indexes 2 to 4 are added.
					int remain = maxCount - nowSize; // 取り込み可能な数

					CompTrendLineData sortList[] = null;
					sortList =  impDats.toArray(new CompTrendLineData[0]);
					Arrays.sort(sortList);

					int sCount = sortList.length - remain;
					if (sCount < 0) {
						sCount = 0;
					}

					for (int i=sCount; i<sortList.length; i++) {
						tlList.add(sortList[i].orgData);
					}
				}
				retCnt = false;
			}
		}

		// 更新通知
		updateTrendLine(null);

		return retCnt;
	}

	// 足種別と日時で比較するトレンドラインデータ
	private static class CompTrendLineData extends TrendLineData {

		private final TrendLineData orgData;

		public CompTrendLineData(TrendLineData data) {
			super(data);
			orgData = data;
		}

		TrendLineData getOrgData() {
			return orgData;
		}

		@Override
		public int compareTo(TrendLineData o) {
			// 足種別が優先
			if (this.getAshiType().getN() > o.getAshiType().getN()) {
				return 1;
			}
			if (this.getAshiType().getN() < o.getAshiType().getN()) {
				return -1;
			}

			// 日時が古い方を優先
			ZTDateTime sa = null;
			ZTDateTime sb = null;
			int offa = 0;
			int offb = 0;
			// When the start is later than the end, the end point and its offset stand in for the
			// line, so reversed lines are still ranked by their earliest point.
			if (this.getStartPointDateTime().compareTo(this.getEndPointDateTime()) > 0) {
				//始点 > 終点
				sa = this.getEndPointDateTime();
				offa = this.getEndPointOffset();
			} else {
				sa = this.getStartPointDateTime();
				offa = this.getStartPointOffset();
			}
			if (o.getStartPointDateTime().compareTo(o.getEndPointDateTime()) > 0) {
				//始点 > 終点
				sb = o.getEndPointDateTime();
				offb = o.getEndPointOffset();
			} else {
				sb = o.getStartPointDateTime();
				offb = o.getStartPointOffset();
			}
			if (sa.compareTo(sb) == 0) {
				if (offa > offb) {
					return 1;
				} else if(offa < offb) {
					return -1;
				} else {
					return 0;
				}
			}
			return sa.compareTo(sb);
		}
	}
}
