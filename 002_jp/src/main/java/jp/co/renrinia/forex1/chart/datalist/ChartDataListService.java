/*
 * Opens the chart data list dialog on either its comment tab or its alert tab, with an optional
 * comment or alert bean to show. Every show request goes through showChartDataList, which creates
 * the dialog and passes the listener for that call into an anonymous subclass. When the dialog
 * closes, that subclass reports the outcome to the listener. The service is a single shared
 * instance. It also keeps a Swing EventListenerList that the add, remove and dispose methods
 * manage.
 */
package jp.co.renrinia.forex1.chart.datalist;

import java.awt.Component;

import javax.swing.event.EventListenerList;

import jp.co.renrinia.forex1.chart.comment.CommentBean;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.alert.AlertBean;

/**
 *
 * チャート画面のデータリスト表示サービスを開始します。<br>
 *
 *
 */
public class ChartDataListService {

    /**
     * Created eagerly when the class loads. The private constructor keeps this the only instance,
     * and callers reach it through getService.
     */
    private static final ChartDataListService service = new ChartDataListService();
    private EventListenerList listenerList;

    private ChartDataListService() {
        listenerList = new EventListenerList();
    }

    public static ChartDataListService getService() {
        return service;
    }

    /**
     * チャートリストリスナを追加します。
     *
     * @param listener リスナ
     */
    public void addChartDataListListener(ChartDataListListener listener) {
        listenerList.add(ChartDataListListener.class, listener);
    }

    /**
     * チャートリストリスナを削除します。
     *
     * @param listener リスナ
     */
    public void removeChartDataListListener(ChartDataListListener listener) {
        listenerList.remove(ChartDataListListener.class, listener);
    }

    /**
     * チャートデータリストコメントダイアログを表示します。
     *
     * @param toolKit F1ToolKit
     * @param parent 親コンポーネント
     * @param listener リスナ
     * @param commentBean コメントビーン
     */
    public void showChartDataListComment(final F1RichToolKit toolKit,
                                         final Component parent,
                                         final ChartDataListListener listener,
                                         CommentBean commentBean){
        // "commentTab" is the key for the initial tab. The alert bean is passed as null because
        // only the comment is being shown.
        showChartDataList(toolKit, parent, listener, "commentTab", commentBean, null);
    }

    /**
     * チャートデータリストアラートダイアログを表示します。
     *
     * @param toolKit F1ToolKit
     * @param parent 親コンポーネント
     * @param listener リスナ
     * @param alertBean アラートビーン
     */
    public void showChartDataListAlert(final F1RichToolKit toolKit,
            final Component parent,
            final ChartDataListListener listener,
            AlertBean alertBean){
        // Mirror of the comment variant: it opens on "alertTab" and passes no comment bean.
        showChartDataList(toolKit, parent, listener, "alertTab", null, alertBean);
    }

    /**
     * チャートデータリストを表示します。
     *
     * @param toolKit F1ToolKit
     * @param parent 親コンポーネント
     * @param listener リスナ
     * @param tabKey 初期表示タブKEY
     * @param commentBean コメントビーン
     * @param alertBean アラートビーン
     */
    public void showChartDataList(final F1RichToolKit toolKit,
                                  final Component parent,
                                  final ChartDataListListener listener,
                                  final String tabKey,
                                  final CommentBean commentBean,
                                  final AlertBean alertBean) {

        // The anonymous subclass hooks into closeDialogForChart. It first runs the dialog's own
        // close handling. It then builds an event that uses the parent component as its source and
        // holds the dialog's current tab and selected beans. That event goes to the listener
        // passed to this call, and only if that listener is non-null.
        ChartDataListDialog cddg = new ChartDataListDialog(toolKit, tabKey, commentBean, alertBean){
            @Override
            public void closeDialogForChart(){
                super.closeDialogForChart();
                ChartDataListEvent event = new ChartDataListEvent(parent, this.getCurrentTab(),
                        this.getSelectedCommentBean(), this.getSelectedAlertBean());
                if (null != listener) listener.chartDataListServiceRequested(event);
            }
        };
        // The dialog is shown relative to the given parent. The same parent later becomes the
        // source of the close event.
        cddg.showDialog(parent);

    }

    public void dispose() {
        // getListeners returns a separate array, so removing entries from the list while looping
        // over that array does not disturb the loop.
        final Object[] listeners = listenerList.getListeners(ChartDataListListener.class);
        for (Object o : listeners) {
            listenerList.remove(ChartDataListListener.class,(ChartDataListListener)o);
        }
    }

}
