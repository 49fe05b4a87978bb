/*
 * Changes the row-header cell to hold a button that places a one-click close order for that row;
 * in check mode the selection checkbox sits beside it. The base constructor builds the renderer
 * through createRowHeaderRenderer, so this renderer's constructor runs before toolKit is set, and
 * toolKit is only read later, on mouse release. The button's mouse listener tracks hover and, on a
 * release over the button, stops any header edit and passes the row's position key or currency
 * pair to the order form service.
 */
package jp.co.renrinia.forex1.rich.table;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import jp.co.renrinia.forex1.basic.swing.RelayAction;
import jp.co.renrinia.forex1.basic.table.BasicTableModel;
import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.rich.F1RichToolKit;

/**
 * 即時決済処理を実行する行ヘッダーのペインです。
 *
 */
public class SokuKessaiRowHeaderPane extends RowHeaderPane {
	
	/** トゥールキット */
	protected final F1RichToolKit toolKit;

	/** コンストラクタ。
	 * @param ts 行ヘッダーの持ち主
	 * @param toolKit トゥールキット
	 */
	public SokuKessaiRowHeaderPane(ZTableSet ts, F1RichToolKit toolKit) {
		// The base constructor already builds the header with this class's renderer, before
		// toolKit below is assigned.
		super(ts);
		this.toolKit = toolKit;
	}

	/*
	 * 即時決済描画クラスを使用します。
	 */
	@Override
	protected TableCellRenderer createRowHeaderRenderer() {
		return new SokuKessaiBtnCheckBoxCellRenderer();
	}	
	
	protected class SokuKessaiBtnCheckBoxCellRenderer extends RowHeaderCellRenderer implements MouseListener {
		
		protected AbstractButton sokuBtn;
		
		private boolean isOn = false;
		
		public SokuKessaiBtnCheckBoxCellRenderer() {
			super();
			
			sokuBtn = factory.createButton(this, "ToolBarButton2");
			RelayAction ra_US = tableSet.af.createAction("TradePage.CloseOneClickOrder");
			sokuBtn.setAction(ra_US);
			sokuBtn.addMouseListener(this);
			// フォーカス枠を表示しない。
			sokuBtn.setFocusable(false);
			
			// Replaces the checkbox-based size set by super() with the button's size, widened by
			// the checkbox width in check mode, so minHeight and the header width fit the button.
			bakCellEditorSize = sokuBtn.getPreferredSize();
			// チェックモードなら幅を大きく指定します。
			if(tableSet.isCheckMode()) {
				// Creates a new checkbox that replaces the one made by the base constructor;
				// outside check mode that checkbox is never added to the cell.
				createCheckBox();
				bakCellEditorSize.width = bakCellEditorSize.width + checkbox.getPreferredSize().width;
			}
			
			cellCom = new JPanel() {
				@Override
				public void doLayout() {
					Dimension d = sokuBtn.getPreferredSize();
					
					// ボタンの配置
					int s = 3;
					// Example: a 40x20 button in a 24 px tall cell gets bounds (3, 2, 33, 20), and
					// a checkbox in check mode starts at x=38.
					int e = d.width - 7;
					int h = (getHeight() - d.height) / 2 + (getHeight() - d.height) % 2;
					int w = d.height;
					Rectangle r = new Rectangle(s, h, e, w);
					sokuBtn.setBounds(r);
					
					if(tableSet.isCheckMode()) {
						// チェックボックスの配置
						Dimension cd = checkbox.getPreferredSize();
						int cs = e + 5;
						int ch = (getHeight() - cd.height) / 2 + (getHeight() - cd.height) % 2;
						int cw = cd.width;
						int cy = cd.height;
						Rectangle cr = new Rectangle(cs, ch, cw, cy);
						checkbox.setBounds(cr);
					}
				}
			};
			
			cellCom.setLayout(null);
			cellCom.setOpaque(true);
			cellCom.add(sokuBtn);
			
			if(tableSet.isCheckMode()) {
				cellCom.add(Box.createHorizontalStrut(5));
				cellCom.add(checkbox);
			}
		}
	
		/**
		 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
		 */
		public void mouseReleased(MouseEvent arg0) {
			// Acts only when the pointer entered and has not left the button, and a row has been
			// drawn. It stops editing first, then sends the position key for position models or
			// the STCurPair commodity for warranty models; any other model does nothing.
			if (isOn) {
				if (bakRow > -1) {
					TableCellEditor editor = rowHeaderTable.getCellEditor();
					if (editor != null) {
						editor.stopCellEditing();
					}
					BasicTableModel model = tableSet.getModel();
					if(model instanceof PositionTableModel) {
						PositionTableModel pModel = (PositionTableModel) model;
						String positionId = pModel.getPositionInfo(bakRow).getKey();
						toolKit.getOrderFormService().createCloseOneClickOrderScript(SwingUtilities.getWindowAncestor(tableSetPane), positionId);
					} else if(model instanceof WarrantyTableModel) {
						WarrantyTableModel wModel = (WarrantyTableModel) model;
						STCurPair pair = (STCurPair) wModel.getRowData(bakRow).getCommodity();
						toolKit.getOrderFormService().createCloseOneClickOrderScript(SwingUtilities.getWindowAncestor(tableSetPane), pair);
					}
				}
			}
			// Refresh on every release so the hover state matches where the pointer is now.
			isOn = sokuBtn.contains(arg0.getPoint());
		}
	
		/**
		 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
		 */
		public void mouseEntered(MouseEvent arg0) {
			// Enter and exit only track hover; pressed and clicked do nothing.
			isOn = true;
		}

		/**
		 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
		 */
		public void mouseExited(MouseEvent arg0) {
			isOn = false;
		}
	
		/**
		 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
		 */
		public void mousePressed(MouseEvent arg0) {

		}
	
		/**
		 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
		 */
		public void mouseClicked(MouseEvent arg0) {
			
		}
	}
}
