/*
 * Keeps alerts in a file-backed list, converting each AlertBean to and from a five-element row of
 * commodity code, side code, rate text, status code and method code. After loading or any data
 * change it rebuilds an index of effective alerts, keyed first by commodity code and then by Bid
 * or Ask. Each indexed entry carries the bean's position in dataList so that a listener can update
 * that row by index. Index rebuilds and lookups are synchronized on this instance, and a new map
 * is swapped in on each rebuild.
 */
package jp.co.renrinia.forex1.rich.alert;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.renrinia.forex1.basic.database.AbstractFileDataBase;
import jp.co.renrinia.forex1.basic.trade.F1CurrencyMaster;
import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.zodiacore.ZPropertyDatabase;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

public class AlertDataBase extends AbstractFileDataBase<AlertBean> {

	private final F1CurrencyMaster currencyMaster;
	private AlertType defaultAlertMethod;

	/**
	 * Commodity code, then side, then effective alerts with their list positions; a pair appears
	 * only while it has at least one effective alert.
	 */
	protected Map<String, Map<BillingRateName, List<AlertBeanBox>>> searchMap;

	public AlertType getDefaultAlertMethod() {
		return defaultAlertMethod;
	}

	public void setDefaultAlertMethod(AlertType defaultAlertMethod) {
		this.defaultAlertMethod = defaultAlertMethod;
	}

	public AlertDataBase(F1CurrencyMaster currencyMaster) {
		super();
		this.currencyMaster = currencyMaster;
		searchMap = new HashMap<String, Map<BillingRateName,List<AlertBeanBox>>>();
	}

	@Override
	protected String getDataKey() {
		return "AlertData.dataList";
	}

	@Override
	public void loadData(ZPropertyDatabase zPropertyDatabase) {
		super.loadData(zPropertyDatabase);
		// SOUNDDIALOG is the default when the property is absent; the same property name is
		// written in writeProperty, so both spellings must stay identical. The index is rebuilt
		// only after the rows are loaded.
		this.setDefaultAlertMethod((AlertType) zPropertyDatabase.getProperty("DefalultAlertMethod", AlertType.SOUNDDIALOG));
		dataChangedProc();
	}

	protected AlertBean toBean(Object[] dataArray) {
		// Returns null for a row whose commodity code the currency master does not resolve.
		STCurPair currencyPair = currencyMaster.getCurrencyPair(dataArray[0].toString());
		if (currencyPair == null) {
			return null;
		}

		AlertBean bean = new AlertBean();
		bean.setCurrencyPair(currencyPair);
		bean.setBillingRateName(BillingRateName.getByCode(dataArray[1].toString()));
		bean.setRate(new ZTNumber(dataArray[2].toString()));
		bean.setStatus(AlertStatus.getByCode(dataArray[3].toString()));
		// Four-element rows carry no method and get SOUNDDIALOG.
		if (dataArray.length >= 5) {
			bean.setMethod(AlertType.getByCode(dataArray[4].toString()));
		} else {
			bean.setMethod(AlertType.getByCode(AlertType.SOUNDDIALOG.getCode()));
		}

		return bean;
	}

	protected Object[] toObjectArray(AlertBean bean) {
		// Always writes five elements; every bean field must be non-null here or a
		// NullPointerException is thrown.
		Object[] array = new Object[5];
		array[0] = bean.getCurrencyPair().getCommodityCode();
		array[1] = bean.getBillingRateName().getCode();
		array[2] = bean.getRate().toString();
		array[3] = bean.getStatus().getCode();
		array[4] = bean.getMethod().getCode();
		return array;
	}

	public AlertBean[] getByStatus(AlertStatus status) {
		List<AlertBean> dataList = new ArrayList<AlertBean>();
		for (AlertBean bean : this.dataList) {
			if (bean.getStatus() == status) {
				dataList.add(bean);
			}
		}
		return dataList.toArray(new AlertBean[0]);
	}

	protected AlertBean[] toArray() {
		return dataList.toArray(new AlertBean[0]);
	}

	protected void updateBean(AlertBean target, AlertBean data) {
		target.update(data);

	}

	protected AlertBean createBean() {
		return new AlertBean();
	}

	@Override
	protected void dataChangedProc() {
		// Rebuilds the index on every data change so that lookups match the current list.
		buildSearchMap(AlertStatus.EFFECTIVE);
	}

	protected synchronized void buildSearchMap(AlertStatus alertStatus) {
		this.searchMap = new HashMap<String, Map<BillingRateName, List<AlertBeanBox>>>();
		// The index counts every bean, effective or not, so it equals the bean's position in
		// dataList; for statuses [EFFECTIVE, INEFFECTIVE, EFFECTIVE], boxes get indexes 0 and 2.
		int index = 0;
		for (AlertBean bean : this.dataList) {
			if (bean.getStatus() == AlertStatus.EFFECTIVE) {
				Map<BillingRateName, List<AlertBeanBox>> beanMap = searchMap.get(bean.getCurrencyPair().getCommodityCode());
				if (beanMap == null) {
					beanMap = new HashMap<BillingRateName, List<AlertBeanBox>>();
				}

				List<AlertBeanBox> beanList = beanMap.get(bean.getBillingRateName());
				if (beanList == null) {
					beanList = new ArrayList<AlertBeanBox>();
				}

				beanList.add(new AlertBeanBox(bean, index));
				// Both puts are needed because the inner map or list may have just been created
				// and not yet be attached.
				beanMap.put(bean.getBillingRateName(), beanList);
				searchMap.put(bean.getCurrencyPair().getCommodityCode(), beanMap);
			}
			index++;
		}

	}

	/**
	 * Returns null, not an empty array, when the pair or side has no effective alert; the array is
	 * a copy, so callers can iterate it without holding the lock.
	 */
	public synchronized AlertBeanBox[] getAlertBeanBox(String comCode, BillingRateName rateName) {
		Map<BillingRateName, List<AlertBeanBox>> beanMap = this.searchMap.get(comCode);
		if (beanMap == null) {
			return null;
		}

		List<AlertBeanBox> beanBoxList = beanMap.get(rateName);
		if (beanBoxList == null) {
			return null;
		}

		return beanBoxList.toArray(new AlertBeanBox[0]);
	}

	public synchronized boolean hasAlert(String comCode) {
		// True only while the pair has at least one effective alert, because only effective beans
		// enter the index.
		return this.searchMap.containsKey(comCode);
	}

	/**
	 * Pairs an alert with its position in dataList at index build time.
	 */
	public class AlertBeanBox {
		private AlertBean bean;
		private Integer index;

		public AlertBeanBox(AlertBean bean, Integer index){
			this.bean = bean;
			this.index = index;
		}

		public AlertBean getBean() {
			return bean;
		}

		public Integer getIndex() {
			return index;
		}
	}

	@Override
	public synchronized void writeProperty(ZPropertyDatabase database) {
		// Writes the rows first, then the default notification method.
		super.writeProperty(database);
		database.putSavableProperty("DefalultAlertMethod", this.getDefaultAlertMethod());
	}

}
