/*
 * Builds the body of a column-settings dialog for a ZTableSet. Two lists let the user pick which
 * columns are shown and in what order, next to a check box bound to a menu action and a
 * reset-to-defaults button. The constructor copies the model's TableColumnInfo array into
 * columnName before creating the inner selector, whose constructor reads it; createDialogPanel
 * later wraps that selector with the check box and reset button. Both list models hold column
 * titles, which are matched back to columns by linear search over columnName, and getShowItemList
 * turns the shown titles, in order, into column codes. Columns whose info reports isUnHide cannot
 * be moved out of the shown list by the hide paths.
 */
package jp.co.renrinia.forex1.rich.table;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableModel;

import jp.co.renrinia.forex1.basic.dialog.F1AbstractChooser;
import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.RelayAction;
import jp.co.renrinia.forex1.basic.swing.ZMenuManager;
import jp.co.renrinia.forex1.basic.table.BasicTableModel;
import jp.co.renrinia.forex1.basic.table.TableColumnInfo;

/**
 * テーブルの表示設定
 * 
 */
public class TableSettingDialog extends F1AbstractChooser{

	final SelectTableColumnOrderComponent selecter;  //非表示→表示のコンポーネント
	final ZTableSet table;

	JPanel panel;
	final ZMenuManager menuManager;
	
	JCheckBox checkBox;

	final BasicCompoFactory myFactory;
	/**
	 * Column infos read once at construction; title lookups, the gray rendering and every isUnHide
	 * check index into this array.
	 */
	final TableColumnInfo[] columnName;
	/**
	 * Returned by getColumnIndexByTitle when no title matches; moveToHide tests the literal -1
	 * with the same meaning.
	 */
	final int TABLE_COLUMN_INDEX_ERROR = -1;
	
	AbstractButton AllResetBtn; // 設定の初期化ボタン
	public TableSettingDialog(final ZTableSet table, final BasicCompoFactory factory, final ZMenuManager menuManager) {
	    super(factory);

		myFactory = factory;
		this.menuManager = menuManager;
		this.table = table;
		columnName = table.getModel().getAllColumnInfos();
		// Must stay after the columnName and myFactory assignments, because the selector's
		// constructor and its initList read both fields of this outer instance.
		selecter = new SelectTableColumnOrderComponent(table.getModel());
	}

    @Override
    protected String getTitle() {
        return "表の設定";
    }


    @Override
    public JComponent createDialogPanel() {
		TitledBorder tb = BorderFactory.createTitledBorder(
				BorderFactory.createLineBorder(myFactory.getColor("borderColor")), "表示カラム設定");
		tb.setTitleColor(myFactory.getColor("labelFG"));
		selecter.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0), tb));
		
		//checkBoxの設定
		checkBox = myFactory.createCheckBox(this, "");
		checkBox.setSelected(false);
		checkBox.setBorder(BorderFactory.createEmptyBorder(1, 2, 1, 2));
		final RelayAction action = menuManager.createAction("Rich.TableSetting.Check");
		checkBox.setAction(action);
		// 複数選択モードの場合のみ有効
		checkBox.setEnabled(table.getSelectionMode() == 2);
		// Applied after setAction so the box follows the table's current check mode, not the
		// earlier setSelected(false) or anything setAction takes from the action.
		checkBox.setSelected(table.isCheckMode());
		
        AllResetBtn = myFactory.createButton(null, "Chooser");
        AllResetBtn.setText("設定の初期化");
        AllResetBtn.setEnabled(true);
        AllResetBtn.addActionListener(new AllResetButtonHandler());
        
        JPanel allResetPanel = new JPanel(new BorderLayout(3, 3));
        allResetPanel.setBackground(myFactory.getColor("innerBGColor"));
        allResetPanel.add(checkBox, BorderLayout.WEST);
        allResetPanel.add(AllResetBtn,BorderLayout.EAST);
        
		selecter.setBackground(myFactory.getColor("innerBGColor"));

		//ボックス移動のコンポーネントとボタンを配置
    	final JPanel mainPanel = new JPanel(new BorderLayout(3,3));
    	mainPanel.setOpaque(false);
    	mainPanel.setBackground(myFactory.getColor("innerBGColor"));
    	mainPanel.add(selecter, BorderLayout.CENTER);
    	mainPanel.add(allResetPanel, BorderLayout.SOUTH);
		return mainPanel;
    }

	/**
	 * OKボタンがクリックされた時に呼び出されるメソッド.
	 */
    @Override
    protected void dialogOKClosed() {

    }
	
	/**
	 * "チェックボックス"の状態を取得する
	 * 
	 * @return チェックボックスの状態
	 */
	public boolean getCheckSelectorEnabled(){
        // checkBox is assigned only in createDialogPanel, so that method must have run before this
        // getter is called.
        return checkBox.isSelected();
	}
	
	/**
	 * 表示項目リストモデルを返す
	 * @return 選択されている表示項目のリストモデル
	 */
	public ListModel getShowItemListModel(){
		return selecter.getShowItemList();
	}
	
	/**
	 * 表示項目のコード名の一覧を返す
	 * @return 表示項目のコード名一覧
	 */
	public String[] getShowItemList(){
		// Translates each shown title, in display order, into its column code by scanning
		// columnName; the array has one slot per shown item.
		final ListModel showItems = selecter.getShowItemList();
		final String[] ok_value = new String[showItems.getSize()];

		for (int i = 0; i < showItems.getSize(); i++) {
			for(int j = 0; j < columnName.length; j++) {
				// The inner loop does not stop at a match, so with duplicate titles the last
				// matching column's code wins; a title with no match leaves its slot null.
				if (showItems.getElementAt(i).equals(columnName[j].getTitle())) {
					ok_value[i] = columnName[j].getCode();
				}
			}
		}
		
		return ok_value;
	}
	/**
	 * テーブルのカラムの表示順を設定するコンポーネント
	 */
	private class SelectTableColumnOrderComponent extends JPanel{
		private static final long serialVersionUID = 8556716627815885489L;
		/**
		 * Title lists for the two sides; moveToShow and moveToHide shift entries between them, and
		 * the order of showItems is the display order that the up/down buttons edit and
		 * getShowItemList reports.
		 */
		final private DefaultListModel hideItems = new DefaultListModel();
		final private DefaultListModel showItems = new DefaultListModel();
		JList hideList;
		JList showList;
		AbstractButton addBtn;
		AbstractButton subBtn;
		
		AbstractButton upBtn, downBtn;
		SelectTableColumnOrderComponent(final TableModel fromModel){

			// Fills both models before the JLists are built, so the getCellBounds(0, 0) calls
			// below can measure a real first row.
			initList(fromModel);

			// Each scroll pane is sized to twenty characters of sample text by ten text lines; if
			// every glyph were 6 pixels wide with a 15-pixel line, that gives 120 by 150.
			final FontMetrics metrix = getFontMetrics(getFont());
			final Dimension size = new Dimension(metrix.stringWidth("ColumnName" + "ColumnName"), metrix.getHeight()*10);
			
			addBtn = myFactory.createButton(null, "Chooser");
			addBtn.setText("表示→");
			subBtn = myFactory.createButton(null, "Chooser");
			subBtn.setText("←隠す");
			
			// サイズ設定
			final int buttonWidth = (size.width - 4)/2;
			// Keeps the button's preferred height but sets its width to half the list width less
			// 4; with a 120-pixel list both buttons become 58 pixels wide.
			final Dimension buttonSize = addBtn.getPreferredSize();
			buttonSize.width = buttonWidth;
			addBtn.setPreferredSize(buttonSize);
			subBtn.setPreferredSize(buttonSize);
			
			addBtn.addActionListener(new ShowButtonHandler());
			subBtn.addActionListener(new HideButtonHandler());
			// The move buttons start disabled; ListSelectHandler turns them on once the matching
			// list has a selection, and the same holds for up and down below.
			addBtn.setEnabled(false);
			subBtn.setEnabled(false);

			//上へ下へ ボタン作成
			upBtn = myFactory.createButton(null, "DialogButton");
			upBtn.setText("↑上へ");
			downBtn = myFactory.createButton(null, "DialogButton");
			downBtn.setText("↓下へ");

			upBtn.addActionListener(new ItemUpHandler());
			downBtn.addActionListener(new ItemDownHandler());
			upBtn.setEnabled(false);
			downBtn.setEnabled(false);


			hideList = myFactory.createJList(hideItems);
			showList = myFactory.createJList(showItems);
			
			showList.setCellRenderer(new DefaultListCellRenderer(){
				private static final long serialVersionUID = 152004557503278154L;

				@Override
				public Component getListCellRendererComponent(final JList list,
						final Object value, final int index,
						final boolean isSelected, final boolean cellHasFocus) {
					
					// The default renderer's component is reused and only its foreground and
					// border are changed, so selection colours still come from
					// DefaultListCellRenderer.
					final JComponent ret = (JComponent)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
					
					//表示カラムで非表示不可カラムは灰色で表示
					final int ci = getColumnIndexByTitle(value.toString());

					if(columnName[ci].isUnHide()){
						ret.setForeground(Color.GRAY);
					}
					//フォーカスが当たっているセルに関してはフォーカスボーダーを表示
					if(cellHasFocus){
						ret.setBorder(BorderFactory.createLineBorder(myFactory.getColor("labelBDSelect")));
					}
					return ret;
				}
			});
								
			
			// The hide side drives only the add button; the show side drives the hide, up and down
			// buttons, and each handler clears the other list.
			hideList.addListSelectionListener(new ListSelectHandler(addBtn, null, null, showList));
			showList.addListSelectionListener(new ListSelectHandler(subBtn, upBtn, downBtn, hideList));
			
			hideList.setForeground(myFactory.getColor("textFieldFG"));
			hideList.setBackground(myFactory.getColor("textFieldBG"));
			showList.setForeground(myFactory.getColor("textFieldFG"));
			showList.setBackground(myFactory.getColor("textFieldBG"));
			
			//リストの高さのセット
			final Rectangle cellRect = hideList.getCellBounds(0, 0);
			// getCellBounds returns null for an empty list, so when every column starts shown the
			// row height is taken from the show list instead.
			final Rectangle cellRect2 = showList.getCellBounds(0, 0);
			//세로 스크롤의 1클릭의 이동량
			final int unitIncrement = (cellRect != null && cellRect.height > 0) ? cellRect.height : cellRect2.height;
			
			
			this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

			this.setOpaque(false);
			this.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
			
			//ふり分け「←→」の左側コンポーネント
			final JPanel listPanel_left = new JPanel();							//外枠
			listPanel_left.setLayout(new BorderLayout());
			//スクロールを配置
			final JScrollPane scroll_left = myFactory.createJScrollPane("", hideList);
			scroll_left.setMinimumSize(size);
			scroll_left.setPreferredSize(size);
			//세로 스크롤의 1클릭의 이동량
			scroll_left.getVerticalScrollBar().setUnitIncrement(unitIncrement);
			// Block increment equals the unit increment, so paging through the track also moves
			// one row at a time.
			scroll_left.getVerticalScrollBar().setBlockIncrement(unitIncrement);
			listPanel_left.add(scroll_left, BorderLayout.CENTER); 
			
			//コンポーネントに境界線を引く
			final TitledBorder tb = BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(0, 0, 1, 0), "非表示");
			tb.setTitleColor(myFactory.getColor("labelFG"));
			listPanel_left.setBorder(tb);
			listPanel_left.setOpaque(false);
			
			/************************************************************************/
			//表示リストコンポーネント作成
			final JPanel listPanel_right = new JPanel();							//外枠
			listPanel_right.setLayout(new BoxLayout(listPanel_right, BoxLayout.Y_AXIS));
			listPanel_right.setOpaque(false);
			// コンポーネントに境界線を引く
			final TitledBorder tb2 = BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0), "表示");
			tb2.setTitleColor(myFactory.getColor("labelFG"));
			listPanel_right.setBorder(tb2);
			
			//スクロールを配置
			final JScrollPane scroll_right = myFactory.createJScrollPane("", showList);
			scroll_right.setMinimumSize(size);
			scroll_right.setPreferredSize(size);
			//세로 스크롤의 1클릭의 이동량
			scroll_right.getVerticalScrollBar().setUnitIncrement(unitIncrement);
			scroll_right.getVerticalScrollBar().setBlockIncrement(unitIncrement);
			listPanel_right.add(scroll_right);

			//上下ボタンの配置
			final JPanel buttonArea2 = new JPanel(new GridLayout(1,2));	    	
	    	buttonArea2.setOpaque(false);
	    	((GridLayout)buttonArea2.getLayout()).setVgap(0);
	    	((GridLayout)buttonArea2.getLayout()).setHgap(4);
			buttonArea2.add(upBtn);
			buttonArea2.add(downBtn);
			buttonArea2.setBorder(BorderFactory.createEmptyBorder(4, 0, 0, 0));
			listPanel_right.add(buttonArea2);
			
			/**********************************************************************/
			final Box buttonArea = Box.createVerticalBox();
			/**********************************************************************/
			
			buttonArea.add(Box.createVerticalStrut(46));
			
			buttonArea.add(addBtn);
			buttonArea.add(Box.createVerticalStrut(4));
			buttonArea.add(subBtn);
			
			// Glue absorbs the leftover height so the two buttons stay grouped under the fixed
			// 46-pixel strut.
			buttonArea.add(Box.createVerticalGlue());
			
			//コンポーネントに追加
			this.add(listPanel_left);
			this.add(buttonArea);
			this.add(listPanel_right);
			
		}
		
		public DefaultListModel getShowItems(){
			return showItems;
		}
		public DefaultListModel getHideItems(){
			return hideItems;
		}
		
		/**
		 * Seeds the lists from the table model's column names, reading model_show as column
		 * indexes into model_all; each element is cast to Integer, so any other element type
		 * throws ClassCastException.
		 */
		protected void initList(final TableModel model_all, final ListModel model_show){
			//全カラムを非表示リストに追加
			for(int i = 0; i < model_all.getColumnCount(); i++){
				hideItems.addElement(model_all.getColumnName(i));
			}
			
			final ArrayList<String> arrTmp = new ArrayList<String>();
			for(int i=0; i < model_show.getSize(); i++){
				arrTmp.add(model_all.getColumnName((Integer)(model_show.getElementAt(i))));
			}
			for(int i=0; i < arrTmp.size(); i++){
				moveToShow(arrTmp.get(i));
			}
		}
		
		/**
		 * Starts with every known title hidden, then moves each of the table model's current
		 * column names across in model order, so the shown list mirrors the table's present
		 * columns and their order.
		 */
		protected void initList(final TableModel model){
			//全カラムを非表示リストに追加
			for(int i = 0; i < columnName.length; i++){
				hideItems.addElement(columnName[i].getTitle());
			}
			
			final ArrayList<String> arrTmp = new ArrayList<String>();
			for(int i = 0; i < model.getColumnCount(); i++){
				arrTmp.add(model.getColumnName(i));
			}
			for(int i = 0; i < arrTmp.size(); i++){
				moveToShow(arrTmp.get(i));
			}
		}
		/**
		 * 列の名称より、カラムインデックスを返す
		 * @param value
		 * @return カラムインデックス
		 */
		public int getColumnIndexByTitle(final String value){
			// Linear search returning the first columnName index whose title equals value exactly,
			// case included.
			for(int i=0;i < columnName.length; i++){
				if(value.equals(columnName[i].getTitle())){
					return i;
				}
			}
			return TABLE_COLUMN_INDEX_ERROR;
		}
		
		/**
		 * 表示リストを返す
		 * @return 表示リスト
		 */
		public ListModel getShowItemList(){
			return showItems;
		}
		/**
		 * 非表示リストから表示リストへ移動
		 * @param value 移動する値
		 */
		private void moveToShow(final Object value){
			// removeElement drops only the first equal entry and does nothing if there is none,
			// yet the value is appended to showItems either way.
			hideItems.removeElement(value);
			showItems.addElement(value);
		}
		/**
		 * 表示リストから非表示リストへ移動
		 * @param value 移動する値
		 */
		private void moveToHide(final Object value){
			final int ci = getColumnIndexByTitle(value.toString());
			//必須カラムの場合は、非表示へ移動させない
			if(ci == -1 || columnName[ci].isUnHide()){
				return;
			}
			showItems.removeElement(value);
			hideItems.addElement(value);
		}
				
		/**
		 * リストの選択状態に応じて、ボタンの使用を制御する
		 */
		private class ListSelectHandler implements ListSelectionListener{
			/**
			 * target is the move button whose state depends on the selected columns; target2 and
			 * target3 are the up and down buttons on the show side and null on the hide side.
			 */
			JComponent target;
			JComponent target2;
			JComponent target3;
			JList clearList;
			
			ListSelectHandler(final JComponent target, final JComponent target2, final JComponent target3, final JList clearList){
				this.target = target;
				this.target2 = target2;
				this.target3 = target3;
				this.clearList = clearList;
			}
			
			@Override
			public void valueChanged(final ListSelectionEvent e) {
				final JList source = (JList)e.getSource();
				
				if(source.getSelectedIndices().length > 0){
					//他方のリストの選択状態をクリアする
					if(clearList != null){
						// Clearing the other list fires that list's own handler with an empty
						// selection, which disables its buttons, so only one side's buttons are
						// active.
						clearList.clearSelection();
					}

					//選択されている場合、ボタンを有効に
					changeTarget(true);
					
					//選択されている値のカラムインデックスを配列に
					final Object[] selectedValues = source.getSelectedValues();
					final Integer[] selectedItem = new Integer[selectedValues.length];
					for(int i=0;i<selectedValues.length;i++){
						selectedItem[i] = getColumnIndexByTitle(selectedValues[i].toString());
					}
					
					//非表示可能な項目が1つでも選択されている場合、ボタンを有効に
					boolean flg = false;
					for(int i=0;i<selectedItem.length;i++){
						if(selectedItem[i] != TABLE_COLUMN_INDEX_ERROR){
							if(!columnName[selectedItem[i]].isUnHide()){
								flg = true;
							}
						}
					}
					// changeTarget(true) enabled every target first; this re-decides only the move
					// button, so selecting only non-hideable columns in the show list leaves up
					// and down on but the hide button off.
					target.setEnabled(flg);
				}
				else{
					//選択されていない場合、ボタンを無効に
					changeTarget(false);
				}
			}
			
			/**
			 * ターゲットのボタンの状態を変更する
			 * @param flg 状態
			 */
			private void changeTarget(boolean flg){
				if(target != null)target.setEnabled(flg);
				if(target2!= null)target2.setEnabled(flg);
				if(target3 != null)target3.setEnabled(flg);
			}
		}
		
		
		/**
		 * 表示選択リスト内の項目を上げる
		 */
		private class ItemUpHandler implements ActionListener{
			
			@Override
			public void actionPerformed(final ActionEvent arg0) {
				// getSelectedIndices returns indices in ascending order, which the top-boundary
				// test and the upward walk rely on.
				final int indices[] = showList.getSelectedIndices();
				final int newIndices[] = new int[indices.length];
				// If the topmost selected row is already first, the whole selection stays put, so
				// the selected rows keep their spacing.
				if(indices[0] == 0) return;
				// 値の変更.
				for(int i = 0; i < indices.length; ++i ) {
					final int nowIndex = indices[i];
					
					final Object nowValue = showItems.get(nowIndex);
					showItems.remove(nowIndex);
					// Walking from the smallest index moves each row one slot up; with rows 2 and
					// 3 selected, row 2 goes to 1 and then row 3 goes to 2, giving new indices 1
					// and 2.
					final int setIndex = Math.max(0, nowIndex - 1);
					showItems.insertElementAt(nowValue, setIndex);
					newIndices[i] = setIndex;
				}
				
				// Restores the selection on the moved rows, since remove and insert shift the
				// list's selection, and scrolls the first one into view.
				showList.setSelectedIndices(newIndices);
				showList.ensureIndexIsVisible(newIndices[0] );
	            ((AbstractButton)arg0.getSource()).requestFocus();
			}
		}
		
		
		/**
		 * 表示選択リスト内の項目を下げる
		 */
		private class ItemDownHandler implements ActionListener{
			
			@Override
			public void actionPerformed(final ActionEvent arg0) {
				final int indices[] = showList.getSelectedIndices();
				final int newIndices[] = new int[indices.length];
				// Mirror of the up case: nothing moves if the lowest selected row is already last.
				if(indices[indices.length-1] == showItems.size()-1) return;
				// 値の変更.
				for(int i = indices.length-1; i >= 0; --i ) {
					// Walking from the largest index keeps a moved row from landing on one not yet
					// moved; with five items and rows 1 and 2 selected, row 2 is removed (size 4)
					// and reinserted at min(4, 3) = 3, then row 1 goes to 2.
					final int nowIndex = indices[i];
					final Object nowValue = showItems.get(nowIndex);
					showItems.remove(nowIndex);
					final int setIndex = Math.min(showItems.size(), nowIndex+1);
					showItems.insertElementAt(nowValue, setIndex );
					newIndices[i] = setIndex;
				}
				
				showList.setSelectedIndices(newIndices);
				showList.ensureIndexIsVisible(newIndices[indices.length-1] );
	            ((AbstractButton)arg0.getSource()).requestFocus();
			}
		}
		
		/**
		 * 表示項目への追加ボタンリスナー
		 */
		private class ShowButtonHandler implements ActionListener{
			
			@Override
			public void actionPerformed(final ActionEvent arg0) {
				//選択されている行を表示リストへ追加する
				for(final Object value :hideList.getSelectedValues()){
					// Moves every selected hidden title, in list order, to the end of the shown
					// list.
					moveToShow(value);
				}
				// setOKEnable comes from F1AbstractChooser and is called with true once at least
				// one column is shown.
				if(showItems.size() > 0) setOKEnable(true);
				// With the hidden list emptied there is nothing left to add, so the add button is
				// turned off.
				if(hideList.getModel().getSize() <= 0){
					addBtn.setEnabled(false);
				}
			}
		}
		
		
		/**
		 * 表示項目からの削除ボタンリスナー
		 */
		private class HideButtonHandler implements ActionListener{
			
			@Override
			public void actionPerformed(final ActionEvent arg0) {
				//選択されている行を表示リストから削除する
				for(final Object value :showList.getSelectedValues()){
					// moveToHide skips non-hideable titles, so those stay in the shown list.
					moveToHide(value);
				}
				// The shown list can only become empty when every shown column was hideable;
				// setOKEnable(false) is then called.
				if(showItems.size() == 0) setOKEnable(false); 
				
			}
		}
	}
	
	
	/**
	 * 設定の初期化ボタンがクリックされた時に呼び出される処理.
	 */
	private class AllResetButtonHandler implements ActionListener{
		
		@Override
		public void actionPerformed(final ActionEvent e) {
			// Rebuilds both lists from each column's default-hidden flag, read from the table
			// model at click time rather than from the columnName array.
			final BasicTableModel model = table.getModel(); 

			final List<String> show_li = new ArrayList<String>(model.getColumnCount());	//　デフォルト表示項目
			final List<String> hide_li = new ArrayList<String>(model.getColumnCount());		// 　デフォルト非表示項目
			
			// Titles are split by isDefHidden in model order, which becomes the order of the shown
			// list after the reset.
			for (TableColumnInfo column : model.getAllColumnInfos()) {
				
				if (!(column.isDefHidden())) {
					/* 
					 *  デフォルト表示項目の場合。
					 *  show_li に加える
					 */
					show_li.add(column.getTitle());
					
				} else {
					/* 
					 * デフォルト非表示項目の場合。
					 * hide_li に加える
					 */
					hide_li.add(column.getTitle());
					
				}
				
			}

			/* 
			 * 表示リストの全項目を一旦非表示へ移動させる。
			 */
			final int showItemSize= selecter.getShowItems().size();
			// Titles are copied first because moveToHide removes from showItems, which would shift
			// indices mid-loop.
			final List<String> a_li = new ArrayList<String>(showItemSize);
			for(int i=0; i<showItemSize;i++){
				a_li.add(selecter.getShowItems().get(i).toString());
			}
			
			for(int i=0; i<a_li.size(); i++){
				selecter.moveToHide(a_li.get(i));
			}
			
			// Non-hideable titles survive the moveToHide loop; clearing here drops them as well,
			// and they come back through show_li or hide_li below, which together hold every title
			// from getAllColumnInfos.
			selecter.getShowItems().removeAllElements();
			
			
			// moveToShow removes each default-shown title from the hidden list and appends it, so
			// the shown list follows model order.
			for(int i=0; i<show_li.size(); i++){
				selecter.moveToShow(show_li.get(i));
			}
			
			// デフォルト非表示項目も一旦表示へ移動し、非表示可能なものだけ非表示へ戻す
			for(int i=0; i<hide_li.size(); i++){
				selecter.moveToShow(hide_li.get(i));
			}
			
			// Only hideable titles leave again; for columns A (shown), B (default-hidden,
			// hideable) and C (default-hidden, isUnHide), the shown list ends as A, C and B is
			// appended to the hidden list.
			for(int i=0; i<hide_li.size(); i++){
				selecter.moveToHide(hide_li.get(i));
			}
			// setOKEnable(true) is called when any column is shown, and repaint refreshes the
			// selector after the model changes.
			if(selecter.getShowItems().size() > 0) setOKEnable(true);
			selecter.repaint();
			
			
		}
	}
	 
}
