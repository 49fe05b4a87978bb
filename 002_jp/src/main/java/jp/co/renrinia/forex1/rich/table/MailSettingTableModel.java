/*
 * Table model for mail settings: column 0 is read-only and each further column holds one Boolean
 * per row, edited as a checkbox. MailSetList pairs each mail type's numeric code with its display
 * text and a short code string. Rows must exist before addCellEditorColumn is called, because each
 * new column is sized to the current row count; removeAllColumn empties both the column names and
 * the rows.
 */
package jp.co.renrinia.forex1.rich.table;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * メール設定データ(Table)のモデル定義です.
 */
@SuppressWarnings("serial")
public class MailSettingTableModel extends DefaultTableModel {

    /* 最大列数 */
    private final int maxColumnCount = 3;

    /* 最小列数 */
    private final int minColumnCount = 2;

    /**
     * 最大列数を取得します
     *
     * @return 最大列数
     */
    public int getMaxColumnCount() {
        return maxColumnCount;
    }

    /**
     * 最小列数を取得します
     *
     * @return 最小列数
     */
    public int getMinColumnCount() {
        return minColumnCount;
    }

    /**
     * メール設定テーブル用メール種別定義
     */
    public static enum MailSetList {

        /**
         * Constructor arguments are the numeric code, the display text, then the short code; the
         * codes are not consecutive, so look up types by getIndex rather than by ordinal.
         */
        ORDERREQUEST(0, "注文受付メール", "order"),
        SETTLEREQUEST(1, "注文約定メール", "contract"),
        ORDERCANCEL(2, "取消注文成立メール", "orderCancel"),
        ALERT(7, "アラートメール", "alert"),

        LOSSCIT(8, "ロスカットメール", "losscut"),
        SWAPTRANSFER(13, "スワップポイント振替メール", "swaptransfer"),
        LOGINSUCCESS(14, "ログイン成功通知メール", "loginSuccess"),
        LOGINFAILURE(15, "ログイン失敗通知メール", "loginFailure"),
        NEWENVLOGIN(16, "新環境からのログインメール", "newEnvironmentLogin");

        // ===================================================
        // フィールド
        // ===================================================
        private int index;
        private String sign;
        private String text;

        // ===================================================
        // コンストラクタ
        // ===================================================
        MailSetList(int index, String text, String sign) {
            setIndex(index);
            setSign(sign);
            setText(text);
        }

        // ===================================================
        // メソッド
        // ===================================================
        protected void setIndex(int index) {
            this.index = index;
        }

        protected void setSign(String sign) {
            this.sign = sign;
        }

        protected void setText(String text) {
            this.text = text;
        }

        public int getIndex() {
            return index;
        }

        public String getSign() {
            return sign;
        }

        @Override
        /**
         * EnumクラスではtoString()をオーバーライドしておかないと
         * 定義されたときの文字列が返ってきてしまう。
         */
        public String toString() {
            return text;
        }

        public static String getMailSetCode(int num) {
            // Linear scan by numeric code: getMailSetCode(7) returns "alert", while an unlisted
            // code such as 3 returns null.
            for (MailSetList mailSet : MailSetList.values()) {
                if (mailSet.getIndex() == num) {
                    return mailSet.getSign();
                }
            }
            return null;
        }
    };

    /**
     * 各メール設定チェックボックスをテーブルカラムに設定します.
     *
     */
    public void addCellEditorColumn(String value, boolean[] isEnableCells) {
        Vector<Boolean> vec = new Vector<Boolean>();
        // isEnableCells needs at least one entry per current row, or indexing past its end throws;
        // null ticks every row, and with zero rows the column is added empty.
        if (isEnableCells != null) {
            for (int row = 0; row < getRowCount(); row++) {
                vec.add(row, isEnableCells[row]);
            }
        } else {
            for (int row = 0; row < getRowCount(); row++) {
                vec.add(row, true);
            }
        }
        // DefaultTableModel.addColumn appends the column with these values and notifies listeners
        // of the structure change.
        this.addColumn(value, vec);
    }

    /**
     * 全てのカラムの削除を行います.
     * 
     */
    public void removeAllColumn() {
        // Column names are removed directly from columnIdentifiers, from last to first.
        for (int columnIndex = getColumnCount() - 1; columnIndex >= 0; columnIndex--) {
            columnIdentifiers.removeElementAt(columnIndex);
        }

        // テーブルデータの全消去
        for (int rowIndex = getRowCount() - 1; rowIndex >= 0; rowIndex--) {
            // Rows are removed from the last index down, so the remaining indexes stay valid as
            // each removal shifts the rows after it.
            this.removeRow(rowIndex);
        }
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        // Column 0 is read-only; every other column accepts checkbox edits.
        if (column == 0) {
            return false;
        } else {
            return true;
        }
    }

}
