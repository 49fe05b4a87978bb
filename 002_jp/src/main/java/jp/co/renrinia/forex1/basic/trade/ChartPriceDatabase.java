/*
 * Creates chart price data sets on demand and sends incoming chart data to them. createPriceData
 * chooses a data class from the key's ashi type, gives it an ID from a counter, stores it in the
 * inherited db and starts its download. The two anonymous modules receive the results
 * asynchronously and find the target by scanning db for that ID. They then pass it initial data
 * (mode 0), incremental data or a failure. Yonhon data comes through yonhonModule, while tick and
 * N-min data come through ufoChartModule.
 */
package jp.co.renrinia.forex1.basic.trade;

import java.util.AbstractMap;

import jp.co.renrinia.rclib.BasicChartModule;
import jp.co.renrinia.rclib.BasicChartModule.RCNMin;
import jp.co.renrinia.rclib.BasicChartModule.RCTick;
import jp.co.renrinia.rclib.uforex.BasicUFoChartModule;
import jp.co.renrinia.zodia.chart.basic.data.AbstractChartPriceDatabase;
import jp.co.renrinia.zodia.chart.basic.data.ChartDatabaseKey;
import jp.co.renrinia.zodiacore.ZLogOut;
import jp.co.renrinia.zodiacore.trade.ZCAshiType;

public class ChartPriceDatabase extends AbstractChartPriceDatabase {
	/**
	 * Each callback acts only when the found data set has the expected class. An unknown ID yields
	 * null, which fails instanceof, so the data is dropped.
	 */
	BasicUFoChartModule ufoChartModule = new BasicUFoChartModule() {
		@Override
		protected void tickReceived(long requestID, int status,
				RCTick[] tickData, long mode) {
			FXBasicChartPriceData data = searchChartData(requestID);
			if (data instanceof FXTickChartPriceData) {
				// mode 0 は初期データ
				if (mode == 0L) {
					((FXTickChartPriceData) data)
							.initializeDataReceived(tickData);
				} else {
					((FXTickChartPriceData) data).updateDataReceived(tickData);
				}
			} else if (data instanceof FXTick2ChartPriceData) {
				// Mode 0 fills the set with its initial data; any other mode appends an update.
				if (mode == 0L) {
					((FXTick2ChartPriceData) data)
							.initializeDataReceived(tickData);
				} else {
					((FXTick2ChartPriceData) data).updateDataReceived(tickData);
				}
			}
		}

		@Override
		protected void tickUnexpectedShutdown(long requestID, int status) {
			// Only tick data sets are told about the failure; any other class found for the ID is
			// ignored.
			FXBasicChartPriceData data = searchChartData(requestID);
			if (data instanceof FXTickChartPriceData) {
				data.receiveErrorHappend();
			}
			if (data instanceof FXTick2ChartPriceData) {
				data.receiveErrorHappend();
			}
		}

		@Override
		protected void nminReceived(long requestID, int status, int divide,
				RCNMin[] nminData, long mode) {
			FXBasicChartPriceData data = searchChartData(requestID);
			if (data instanceof FXNMinChartPriceData) {
				if (mode == 0L) {
					((FXNMinChartPriceData) data)
							.initializeDataReceived(nminData);
				} else {
					((FXNMinChartPriceData) data).updateDataReceived(nminData);
				}
			}
		}

		@Override
		protected void nminUnexpectedShutdown(long requestID, int status,
				int divide) {
			FXBasicChartPriceData data = searchChartData(requestID);
			// Only N-min data sets are told about the failure.
			if (data instanceof FXNMinChartPriceData) {
				data.receiveErrorHappend();
			}
		}
	};
	BasicChartModule yonhonModule = new BasicChartModule() {
		@Override
		protected void yonhonReceived(int comtype, long requestID,
				int dataCount, RCYonhon[] yData) {
			FXBasicChartPriceData data = searchChartData(requestID);
			if (data instanceof FXYonhonChartPriceData) {
				((FXYonhonChartPriceData) data).initializeDataReceived(yData);
			}
		}

		@Override
		protected void yonhonReceiveFailed(int comtype, long requestID) {
			FXBasicChartPriceData data = searchChartData(requestID);
			if (data instanceof FXYonhonChartPriceData) {
				data.receiveErrorHappend();
			}
		}

		@Override
		public void disconnected() {
			// A disconnect affects every stored data set, whatever its type.
			for (ChartDatabaseKey key : ((AbstractMap<ChartDatabaseKey, ?>) db).keySet()) {
				FXBasicChartPriceData data = (FXBasicChartPriceData) db.get(key);
				data.disconnected();
			}
		}
	};
	
	/**
	 * Gives each created data set a distinct ID, starting at 0.
	 */
	long requestIDCounter = 0;

	private FXBasicChartPriceData searchChartData(long requestID) {
		// Linear scan over all entries; returns null when no data set has the ID.
		for (ChartDatabaseKey key : ((AbstractMap<ChartDatabaseKey, ?>) db).keySet()) {
			FXBasicChartPriceData data = (FXBasicChartPriceData) db.get(key);
			if (data.getID() == requestID) {
				return data;
			}
		}
		return null;
	}

	/**
	 * コンストラクタ
	 */
	public ChartPriceDatabase(F1CurrencyMaster currencyMaster) {
		super(currencyMaster);
		ufoChartModule.setCurrencyMaster(currencyMaster);
		yonhonModule.setCurrencyMaster(currencyMaster);
	}

	@Override
	public void setLogOut(ZLogOut zlog) {
		super.setLogOut(zlog);
		ufoChartModule.setLogOut(zlog);
		yonhonModule.setLogOut(zlog);
	}

	public BasicUFoChartModule getUfoChartModule() {
		return ufoChartModule;
	}

	public BasicChartModule getChartModule() {
		return yonhonModule;
	}

	/**
	 * 現在保持していないデータをRCプラグインに問い合わせる
	 *
	 * @param key
	 *            問い合わせるデータを特定するためのキー
	 */
	@Override
	protected void createPriceData(ChartDatabaseKey key) {
		FXBasicChartPriceData data = null;

		ZCAshiType ashiType = key.getAshiType();
		// Number of initial records asked for by every new data set.
		int initDataCount = 1000;

		// For types 1 to 3, a key with a start date uses the yonhon module; otherwise it falls
		// back to N-min data from the uFo module.
		if (ashiType.getType() == 1
				|| ashiType.getType() == 2
				|| ashiType.getType() == 3) {
			if(key.getStartDate() != null){
				data = new FXYonhonChartPriceData(this, yonhonModule, key,
						initDataCount);
			}else{
				data = new FXNMinChartPriceData(this, ufoChartModule, key,
						initDataCount);
			}
		}
		// The checks are independent, so if more than one matches, the object from the last
		// matching check is kept.
		if (ashiType.equals(ZCAshiType.ASHI_TICK)) {
			data = new FXTickChartPriceData(this, ufoChartModule, key,
					initDataCount);
		}
		if (ashiType.equals(ZCAshiType.ASHI_TICK2)) {
			data = new FXTick2ChartPriceData(this, ufoChartModule, key,
				initDataCount);
		}
		if (ashiType.getType() == 5) {
			data = new FXNMinChartPriceData(this, ufoChartModule, key,
					initDataCount);
		}

		// A type that matches none of the checks creates nothing, and no entry is stored for the
		// key.
		if (data != null) {
			// The ID is set and the entry stored before startRecive, so a callback that arrives
			// right away can find the data set through searchChartData.
			data.setID(requestIDCounter++);
			data.setLogOut(log);
			db.put(key, data);
			data.startRecive();
		}
	}
}
