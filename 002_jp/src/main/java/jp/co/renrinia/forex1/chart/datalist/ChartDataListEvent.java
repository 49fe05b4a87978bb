/*
 * Immutable event passed to a ChartDataListListener when a chart data list dialog closes. Besides
 * the source, it carries a tab key, a comment bean and an alert bean. All three are set once in
 * the constructor and are only read back through the getters.
 */
package jp.co.renrinia.forex1.chart.datalist;

import java.util.EventObject;

import jp.co.renrinia.forex1.chart.comment.CommentBean;
import jp.co.renrinia.forex1.rich.alert.AlertBean;

/**
 * チャート用データリストダイアログのイベントクラスです。<br>
 * チャートダイアログからのイベントと表示タブ、選択されたビーンを保持します。<br>
 *
 *
 */
public class ChartDataListEvent extends EventObject {

    /**
     * ChartDataListService fills this from the dialog's current tab at the moment the dialog
     * closes.
     */
    private final String tabKey;
    private final CommentBean commentBean;
    private final AlertBean alertBean;

    /**
     * 指定されたオブジェクト source に対して、イベントを生成します。
     *
     * @param source
     * @param tabKey
     * @param commentBean
     * @param alertBean
     */
    public ChartDataListEvent(Object source,
                              String tabKey,
                              CommentBean commentBean,
                              AlertBean alertBean) {
        super(source);
        this.tabKey = tabKey;
        this.commentBean = commentBean;
        this.alertBean = alertBean;
    }

    public String getTabKey() {
        return tabKey;
    }

    public CommentBean getCommentBean() {
        return commentBean;
    }

    public AlertBean getAlertBean() {
        return alertBean;
    }    
}
