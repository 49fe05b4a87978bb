/*
 * Describes a click on a trade table. It carries which mouse button was used, the selected row and
 * column, all selected rows, the cell value and whether the table itself was selected. Instances
 * are built only through the protected constructor, which sets all six fields, and the getters
 * return them unchanged.
 */
package jp.co.renrinia.forex1.rich.table;

import java.awt.event.MouseEvent;
import java.util.EventObject;

public class TradeTableSelectionEvent extends EventObject{
    
	private static final long serialVersionUID = 3205534655499433360L;

	/**
	 * The button codes reuse MouseEvent's constants, so getEventOccurredClickType can be compared
	 * with these or with MouseEvent.BUTTON1 and BUTTON3 directly.
	 */
	public static final int LEFT_CLICK = MouseEvent.BUTTON1;
    
    public static final int RIGHT_CLICK = MouseEvent.BUTTON3;

    private final int clickButtonType;
    
    /**
     * These initial values (-1, an empty array, null, false) are always overwritten by the
     * constructor.
     */
    private int selectedRow = -1;
    
    private int[] selectedRows = new int[0];
    
    private int selectedColumn = -1;
    
    private Object value = null;
    
    private boolean isTableSelected = false;
    
    protected TradeTableSelectionEvent(Object source, 
                                        int clickButtonType,
                                        int selectedRow,
                                        int selectedColumn,
                                        int[] selectedRows,
                                        Object value,
                                        boolean isTableSelected){
        super(source);
        this.clickButtonType = clickButtonType;
        this.selectedRow = selectedRow;
        this.selectedRows = selectedRows;
        this.selectedColumn = selectedColumn;
        this.value = value;
        this.isTableSelected = isTableSelected;
    }
    
    public int getSelectedRow(){
        return this.selectedRow;
    }
    
    public int getSelectedColumn(){
        return this.selectedColumn;
    }
    
    public boolean isTableSelected(){
        return this.isTableSelected;
    }
    
    public int getEventOccurredClickType(){
        return this.clickButtonType;
    }
    
    public Object getValue(){
        return this.value;
    }

	/**
	 * Returns the array given to the constructor, not a copy, so a change made by one listener is
	 * seen by others.
	 */
	public int[] getSelectedRows() {
		return selectedRows;
	}
}
