/*
 * Mini variant of the warranty table set: it hides both scroll bars and stretches the columns to
 * fill the width. Its cell renderer first records whether the row's kind in the two-row mini enum
 * has the SYEN format, then delegates the rest to its parent renderer.
 */
package jp.co.renrinia.forex1.rich.table;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;

import jp.co.renrinia.forex1.basic.swing.RichTableCellRenderer;
import jp.co.renrinia.forex1.basic.table.BasicTableModel;
import jp.co.renrinia.forex1.rich.F1RichToolKit;

/**
 * 
 * 速報レートテーブルです。<br>
 *
 */
public class SpeedWarrantyTableMiniSet extends SpeedWarrantyTableSet {
	
	/**
     * 初期化。
     * @param tableManager テーブルマネージャーを受け取ります。
     * @param toolKit ツールキットを受け取ります。
     * @param tableModel テーブルモデルを受け取ります。
     */
    protected SpeedWarrantyTableMiniSet(TableManager tableManager, F1RichToolKit toolKit,
            BasicTableModel tableModel) {
        super(tableManager, toolKit, tableModel);
        
        pane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        pane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        
        // Columns are resized to share the table width, unlike the two-line set, which holds them
        // at fixed widths.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    }
    
    
    
	/**
     * テーブルのセルレンダラーの初期設定を行います。<br>
     * 
     * @return 取引商品テーブルレンダラーを返します。
     */
    protected RichTableCellRenderer getDefaultTableCellRenderer() {
        // Each call returns a new renderer bound to this set.
        return new SpeedCellRendererMini(tableManager, this);
    }
	
	

    /** 
     * 
     * 速報レートテーブルのセルレンダラーです。<br>
     *
     */
	public class SpeedCellRendererMini extends SpeedCellRenderer {
		

		/** 生成。<br> 
		 * 
		 * @param tableManager テーブルマネージャーを受け取ります。
		 * @param tableSet テーブルセットを受け取ります。
		 */
		public SpeedCellRendererMini(TableManager tableManager, ZTableSet tableSet) {
			super(tableManager, tableSet);
		}


		/** セルの利用フォーマットです。 */
        private boolean isSYen = false;
        
        /**
         * 指定のセルレンダラーを返します。<br>
         * 
         * @param table テーブルを受け取ります。
         * @param value セルの値を受け取ります。
         * @param isSelected 選択中か否かを受け取ります。
         * @param hasFocus フォーカスがあるか否かを受け取ります。
         * @param row セルの行を受け取ります。
         * @param column セルの列を受け取ります。
         * @return レンダラーを返します。
         */
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column) {
            
            // 有効な桁座標か否か？
            if ((column > -1) && (row > -1)) {
                // Rows index the mini enum directly, with no remapping by visible rows; a row
                // beyond 1 throws ArrayIndexOutOfBoundsException.
                String type = SpeedWarrantyTableMiniModel.SpeedRowMiniInfo.values()[row].getFormat();

                // The flag is reset on each valid call because one renderer instance serves every
                // cell.
                isSYen = false;
                if (type != null) {
                    isSYen = type.equals("SYEN");
                }
            }

            return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        }
    }
	
}
