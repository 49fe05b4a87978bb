/*
 * Builds the application's single main window and keeps its title, placement and open order forms
 * across sessions. createViewFrame makes a MainWindow only for the "MainFrame" type and keeps it
 * in the shared mainWindow field, which the title methods then update. MainWindow sizes its frame
 * from the screen, tracks the bounds it last had in normal state, and saves or restores them with
 * the order forms through ZPropertyDatabase. The order forms live in a MainOrderFormFukugenManager
 * that is rebuilt after the window opens and disposed before it closes.
 */
package jp.co.renrinia.forex1.rich;

import java.awt.Frame;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import jp.co.renrinia.forex1.rich.orderform.OrderFormFukugenManager;
import jp.co.renrinia.forex1.rich.orderform.OrderFormScenario;
import jp.co.renrinia.mdi.FukugenParam;
import jp.co.renrinia.zafc.basic.BasicViewFrame;
import jp.co.renrinia.zafc.core.ViewWindow;
import jp.co.renrinia.zafc.core.ViewWindowFactory;
import jp.co.renrinia.zafc.core.WindowOption;
import jp.co.renrinia.zodiacore.ZPropertyDatabase;

public class F1RichWindowFactory implements ViewWindowFactory {
    
    private final F1RichToolKit toolKit;
    private final BasicMainPage mainPage;
    /**
     * Kept so a frame created later starts with the last title set, since createWindow reads it.
     */
    private String mainFrameTitle = null;
    protected MainWindow mainWindow;
    
    public F1RichWindowFactory(final F1RichToolKit toolKit,
            final BasicMainPage mainPage) {
        this.toolKit = toolKit;
        this.mainPage = mainPage;
    }
    
    /**
     * Any type other than "MainFrame" yields null; a second "MainFrame" call replaces mainWindow,
     * so title updates reach only the newest window.
     */
    public ViewWindow createViewFrame(String indexKey, String type) {
        if (type.equals("MainFrame") == true) {
            mainWindow = new MainWindow(indexKey);
            return mainWindow;
        } else {
            return null;
        }
        
    }
    
    public void setMainFrameTitle(String title) {
        this.mainFrameTitle = title;
        updateMainFrameTitle(title);
    }
    
    /**
     * Does nothing until a main window exists and has its frame; the stored title is then applied
     * when the frame is built.
     */
    public void updateMainFrameTitle(final String title) {
        if (mainWindow != null) {
            final JFrame window = mainWindow.getWindow();
            if (window != null) {
                window.setTitle(title);
            }
        }
    }
    
    /**
     * メインウィンドウでのOrderFormFukugenManager実装
     */
    private class MainOrderFormFukugenManager extends OrderFormFukugenManager {
        
        public MainOrderFormFukugenManager(final F1RichToolKit toolKit) {
            super(toolKit);
        }
        
        @Override
        public void addOrderForm(final OrderFormScenario form) {
            // メインウィンドウ用実装
            if (form.isAlive() == false) {
                return;
            }
            
            form.addOrderFormCloseListener(MainOrderFormFukugenManager.this);
            
            orderFormList.add(form);
        }
        
        @Override
        public void changeParent(final OrderFormScenario oldForm) {
            // 処理不要
        }
        
        @Override
        public void dispose() {
            for (OrderFormScenario form: this.orderFormList) {
                form.removeOrderFormCloseListener(this);
                form.dispose();
            }
            
            this.orderFormList = new CopyOnWriteArrayList<OrderFormScenario>();
        }
        
    }
    
    /**
     * メインウィンドウ
     */
    public class MainWindow
    extends BasicViewFrame
    {
        
        /** 現在のウィンドウ状態(bit演算) */
        protected Integer windowState;
        
        /** 以前のウィンドウ位置・サイズ */
        protected Rectangle bakWindowBounds;
        
        /* 発注画面管理*/
        protected MainOrderFormFukugenManager orderFormList;
        
        MainWindow(String indexKey) {
            super(indexKey);
            
            orderFormList = new MainOrderFormFukugenManager(toolKit);
        }
        
        protected JFrame createWindow(final WindowOption op) {
            
            final JFrame frame = new JFrame();
            
            ImageIcon icon = ((ImageIcon)UIManager.getIcon("Rich.main_favicon"));
            frame.setIconImage(icon.getImage());
            
            frame.getContentPane().add(mainPage.getComponent());
            // Closing is left to the application; windowClosing below is empty as well.
            frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
            
            frame.setTitle(mainFrameTitle);
            
            final boolean isMac =
                    System.getProperty("os.name").toLowerCase().startsWith(
                            "mac");
            
            frame.addComponentListener(new ComponentAdapter() {
                public void componentMoved(final ComponentEvent e) {
                    // Location and size are recorded only in normal state, so a maximized frame
                    // does not overwrite the restore bounds.
                    if (frame.getExtendedState() == Frame.NORMAL) {
                        bakWindowBounds.setLocation(e.getComponent()
                                .getLocation());
                    }
                    
                    final GraphicsDevice[] devs =
                            GraphicsEnvironment.getLocalGraphicsEnvironment()
                            .getScreenDevices();
                    
                    // On macOS with more than one screen, moving the frame repaints the current
                    // desktop tab's frame contents; the null checks cover a desktop or tab not yet
                    // built.
                    if (isMac && (devs != null) && (devs.length > 1)
                            && (mainPage.desktop != null)
                            && (mainPage.desktop.currentTab() != null)) {
                        mainPage.desktop.currentTab().repaintFrameContents();
                    }
                }
                
                public void componentResized(final ComponentEvent e) {
                    if (frame.getExtendedState() == Frame.NORMAL) {
                        bakWindowBounds.setBounds(e.getComponent().getBounds());
                    }
                }
            });
            
            // Starts from the usable screen area and caps it at 1024x768, centred in that area.
            // For a 1920x1080 area at the origin the width diff is 896, so x becomes 448; the
            // height diff is 312, so y becomes 156.
            final Rectangle wb =
                    GraphicsEnvironment.getLocalGraphicsEnvironment()
                    .getMaximumWindowBounds();
            if (wb.width >= 1024) {
                final int diff = wb.width - 1024;
                wb.width = 1024;
                wb.x = wb.x + diff / 2;
            }
            if (wb.height >= 768) {
                final int diff = wb.height - 768;
                wb.height = 768;
                wb.y = wb.y + diff / 2;
            }
            // The same rectangle serves as the frame's first bounds and as the tracked restore
            // bounds, which the listeners above then change in place.
            this.bakWindowBounds = wb;
            frame.setBounds(wb);
            
            // Both bits of Frame.MAXIMIZED_BOTH must be set; any other saved state starts the
            // frame in normal state.
            if ((windowState != null) && ((windowState & Frame.MAXIMIZED_BOTH) == Frame.MAXIMIZED_BOTH)) {
                frame.setExtendedState(windowState);
            }
            
            return frame;
        }
        
        public void saveProperty(ZPropertyDatabase db) {
            // Nothing is saved before the frame exists.
            if (frame != null) {
                String indexKey = getIndexKey();
                // Saves the tracked normal-state bounds, not the frame's current bounds.
                db.putSavableProperty(indexKey+".window.bounds",
                        this.bakWindowBounds);
                db.putSavableProperty(indexKey+".window.state",
                        frame.getExtendedState());
                FukugenParam fukugenParam = new FukugenParam();
                /* 発注画面情報保存*/
                this.orderFormList.createPacks(fukugenParam);
                fukugenParam.writeTo(db, indexKey+".window.children");
            }
        }
        
        public void restoreFromProperty(ZPropertyDatabase db) {
            super.restoreFromProperty(db);
            String indexKey = getIndexKey();
            windowState = (Integer)db.getProperty(indexKey+".window.state",
                    null);
            // 発注画面の復元
            FukugenParam fukugenParam =
                    FukugenParam.readFrom(db, indexKey+".window.children");
            // With no saved children the manager is left as it is.
            if (fukugenParam != null) {
                this.orderFormList.setPacks(fukugenParam);
            }
        }
        
        /**
         * Empty, so a close request on the main window does nothing here.
         */
        public void windowClosing(WindowEvent evt) {}
        
        @Override
        public void windowOpened(WindowEvent evt) {
            super.windowOpened(evt);
            // 世代管理されている発注画面を復元する。
            SwingUtilities.invokeLater(new Runnable() {
                
                @Override
                public void run() {
                    MainWindow.this.orderFormList.buildPacks(MainWindow.this.getWindow());
                }
            });
        }
        
        @Override
        public void closeWindow() {
            // The order forms are disposed before the window itself closes.
            this.orderFormList.dispose();
            super.closeWindow();
        }
        
        public void addOrderForm(OrderFormScenario oFS) {
            this.orderFormList.addOrderForm(oFS);
        }
        
    }
    
}
