/*
 * Builds a Swing panel that shows a warranty table. The constructor nests a main panel inside an
 * outer panel with a 500x300 preferred size and fills its center from createCenterPanel. That
 * method makes the table model and asks the toolkit's table manager for a "Warranty" table set
 * around it. It then loads a fixed column list and hides the column chooser. The class is not
 * itself a Swing component: callers take the panel from getComponent and call dispose to release
 * the table set.
 */
package jp.co.renrinia.forex1.rich.account;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.table.TableManager;
import jp.co.renrinia.forex1.rich.table.WarrantyTableModel;
import jp.co.renrinia.forex1.rich.table.WarrantyTableSet;

public class SpeedOrderWarrantyPairAccountPanel implements TableModelListener 
{
    
	private static final long serialVersionUID = 7892172352985465933L;
    private F1RichToolKit toolKit;

    private JPanel panel;
    
    /**
     * Comma-separated column IDs handed to the table set's loadColumnInformation, which selects
     * the columns the table shows.
     */
    private String ColumnInfo="CURRENCY,SELL,BUY,NEED,BLAPLPOSITIONPRICE"; 
    private final BasicCompoFactory cf;

    private final TableManager tableManager;

    private WarrantyTableModel model; 

    protected WarrantyTableSet tableSet;

    private JPanel mainPanel;
    
    

    /**
	 * コンストラクタ
	 * 
	 */
    public SpeedOrderWarrantyPairAccountPanel(F1RichToolKit toolKit)
    {
        this.toolKit = toolKit;
        this.cf = toolKit.getCompoFactory();
        this.tableManager = toolKit.getTableManager();
        
        
        panel = new JPanel(new BorderLayout(0, 0));
        panel.setOpaque(false);
        // createCenterPanel reads toolKit and tableManager, so those assignments must come first.
        // Because the method is protected and is called from the constructor, a subclass override
        // runs before that subclass's own fields are initialised.
        panel.add(mainPanel = new JPanel(new BorderLayout(0, 3)));
        mainPanel.add(createCenterPanel(), BorderLayout.CENTER);

        mainPanel.setOpaque(false);

        Dimension size = new Dimension(500, 300);
        panel.setPreferredSize(size);
        
    }

    /**
     * Overridable hook that supplies the model. It is called once, from createCenterPanel.
     */
    protected WarrantyTableModel createTableModel(F1RichToolKit toolKit)
    {
        return new WarrantyTableModel(toolKit.getKaikeiCenter());
    }

    /**
     *　中央のパネルを作る
     * @return　中央のパネル
     */
    protected JPanel createCenterPanel()
    {
        JPanel panel = new JPanel(new BorderLayout(5, 0));
        panel.setOpaque(false);
        model = createTableModel(toolKit);

        // The cast throws ClassCastException if the manager returns a different set type for this
        // key.
        tableSet = (WarrantyTableSet) tableManager.createZTableSet("Warranty", model);
        
        //カラムデータを読み込む　
         tableSet.loadColumnInformation(ColumnInfo);

        //カラム選択を非表示にする
        tableSet.setColumnChooserVisible(false);
        model.addTableModelListener(this);

        JScrollPane component = (JScrollPane) tableSet.getComponent();
        // A zero viewport preferred size stops the table contents from setting the scroll pane's
        // preferred size. The scroll pane then takes whatever space the BorderLayout gives it.
        component.getViewport().setPreferredSize(new Dimension(0, 0));
        panel.add(component);
        return panel;
    }

    public void dispose()
    {
        // Releases the table set created in createCenterPanel. It must not be called before the
        // constructor has finished.
        tableSet.dispose();
    }

    public void tableChanged(TableModelEvent e)
    {
    	if (e.getType() == TableModelEvent.UPDATE) {}
    }

    public JComponent getComponent() 
    { 
        return panel;
    }

    public String getTitle()
    { 
        return "通貨ペア別照会";
    }

	
	
}
