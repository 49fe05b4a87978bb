/*
 * Keeps an ordered list of page factories and a logger. getViewPage asks each factory in install
 * order and returns the first page it gets. The firePage* methods do nothing here and are hooks
 * that subclasses may override.
 */
package jp.co.renrinia.zafc.core;

import java.util.ArrayList;
import java.util.Iterator;

import jp.co.renrinia.zodiacore.ZBasicLogOut;
import jp.co.renrinia.zodiacore.ZLogOut;
import jp.co.renrinia.zodiacore.ZPage;
import jp.co.renrinia.zodiacore.ZPageFactory;

/**
 * ページの管理クラス
 */
public class PageManager {

	private final ArrayList pageFactoryList = new ArrayList();

	/**
	 * ログ出力方法
	 */
	protected ZLogOut log;

	public PageManager() {
		super();
		// A logger exists from construction on, so log() never returns null unless setLogOut is
		// given null.
		log = new ZBasicLogOut();
	}

	/** ページがすべて表示された */
	public void firePageShown(ZPage zPage) {
	}

	/** ページが非表示になった */
	public void firePageHidden(ZPage zPage) {
	}

    /** ページも含めて、アクティベートした */
    public void firePageActivate(ZPage zPage) {
    }

    /** ページも含めて、ディアクティベートした */
    public void firePageDeactivate(ZPage zPage) {
    }



	/**
	 * このマネージャにロガーを接続する。
	 */
	public void setLogOut(ZLogOut logger) {
		log = logger;
	}

	/**
	 * このマネージャで利用されているロガー
	 */
	public ZLogOut log() {
		return log;
	}


	public void installViewPageFactory(ZPageFactory pageFactory) {
		pageFactoryList.add(pageFactory);
	}

	public void uninstallViewPageFactories() {
		// Works on a copy of the list so that removing entries does not disturb the loop; each
		// factory is disposed before it is removed.
		ZPageFactory[] factorys = (ZPageFactory[])pageFactoryList.toArray(new ZPageFactory[0]);
		for (int i=0;i < factorys.length;i++) {
			factorys[i].dispose();
			pageFactoryList.remove(factorys[i]);
		}
	}

	/**
	 * @param pageContext ページの指定。
	 */
	public ZPage getViewPage(String pageContext) {
		// Install order decides which factory wins when more than one knows the same page context.
		for (Iterator it = pageFactoryList.iterator();it.hasNext();) {
			ZPageFactory factory = (ZPageFactory) it.next();
			ZPage page = factory.getViewPage(pageContext);
			if (page != null) {
				return page;
			}
		}

		// Failing to find a page is an error, never a null result.
		throw new RuntimeException("指定されたViewPageが見つかりませんでした: " + pageContext);
	}

}
