/*
 * Builds a floating trend-line tool palette for the chart and passes the user's choices on to
 * registered listeners. The constructor creates one TrendlinePanel, and each TrendLineToolBox
 * dialog that the window manager opens places that same panel in a new JDialog. Button clicks,
 * popup-menu choices and colour changes arrive in the panel's actionPerformed and stateChanged.
 * These update the panel's state, save lasting settings to the trade master, and call the
 * factory's fire methods, which loop over every TrendLineWindowListener in listenerList. The open
 * and close methods find the window by the name "TrendlineToolBox" and throw when it is not
 * registered.
 */
package jp.co.renrinia.forex1.chart;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.EventListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.RelayAction;
import jp.co.renrinia.forex1.basic.swing.ZMenu;
import jp.co.renrinia.forex1.chart.F1ChartConst.TrendLineType;
import jp.co.renrinia.forex1.chart.swing.TrendColorChooser;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;
import jp.co.renrinia.zafc.basic.BasicViewDialog;
import jp.co.renrinia.zafc.core.ViewWindow;
import jp.co.renrinia.zafc.core.ViewWindowFactory;
import jp.co.renrinia.zafc.core.WindowOption;

public class TrendLineWindowFactory implements ViewWindowFactory {
    /**
     * Supplies the component factory, menu manager, window manager and trade master that every
     * part of this class draws on.
     */
    private final F1RichToolKit toolKit;
    /**
     * Created once and shared by every dialog instance, so the selection state survives when the
     * tool box is closed and reopened.
     */
    protected TrendlinePanel trendline;
    /**
     * Holds the TrendLineWindowListener registrations that every fire method below iterates.
     */
    protected final EventListenerList listenerList = new EventListenerList();

    /**
     * Toolbar action commands in display order; index i pairs with buttonLineTypeList[i], and both
     * arrays hold 16 entries. Index 0, the magnet, acts as a toggle rather than a drawing tool.
     */
    private static final String[] buttonNameList = {
        "Chart.Magnet",
        "Chart.Line",
        "Chart.Horizon",
        "Chart.Vertical",
        "Chart.Circle",
        "Chart.Triangle",
        "Chart.Square",
        "Chart.Pentagon",
        "Chart.PhRetracement",
        "Chart.PhFan",
        "Chart.PhArc",
        "Chart.PhTimezone",
        "Chart.PhExpansion",
        "Chart.Measure",
        "Chart.Point",
        "Chart.Erase"
    };
    /**
     * Parallel to buttonNameList: actionPerformed maps the command at index i to the type at i,
     * and setSelectedLineType scans this array to find a button index.
     */
    private static final TrendLineType[] buttonLineTypeList = {
        TrendLineType.MAGNET,
        TrendLineType.STRAIGHT,
        TrendLineType.HORIZON,
        TrendLineType.VERTICAL,
        TrendLineType.CIRCLE,
        TrendLineType.TRIANGLE,
        TrendLineType.SQUARE,
        TrendLineType.PENTAGON,
        TrendLineType.FIBONACCI_RETRACEMENT,
        TrendLineType.FIBONACCI_FAN,
        TrendLineType.FIBONACCI_ARC,
        TrendLineType.FIBONACCI_TIMEZONE,
        TrendLineType.FIBONACCI_EXPANSION,
        TrendLineType.MEASURE, 
        TrendLineType.LINE_SELECT, 
        TrendLineType.ERASER
    };

    /**
     * The panel is built here, and its constructor already fires magnetModeChanged. At that moment
     * listenerList is still empty, so the initial magnet state reaches no listener until set()
     * fires it again.
     */
    public TrendLineWindowFactory(F1RichToolKit toolKit) {
        this.toolKit = toolKit;
        trendline = new TrendlinePanel();
    }

    /**
     * On close, a listener receives TrendLineWindowClose first and then trendLineToolBoxClosed.
     */
    public interface TrendLineWindowListener extends EventListener {
        public void trendLineToolBoxOpend();
        public void trendLineToolBoxClosed();
        public void drawColorChanged(Color color);
        public void lineTypeChanged( TrendLineType type );
        public void magnetModeChanged( Boolean magnetMode );
        public void trendLineThickNessChanged( String thickNess );
        public void trendLineIntervalChanged( String interval );
        public void TrendLineWindowClose();
    }

    /**
     * Pushes a selection into the panel: the line type selects its button and fires
     * lineTypeChanged, then the stored magnet state is fired again and mirrored on the magnet
     * button.
     */
    public void set( Color color, TrendLineType type ) {
        this.trendline.setSelectedColor( color );
        this.trendline.setSelectedLineType( type );
        this.trendline.setSelectedMagnetMode();
    }

    /**
     * EventListenerList appends without checking for duplicates, so a listener added twice is
     * notified twice per event.
     */
    public void addTrendLineWindowListener(TrendLineWindowListener listener) {
        listenerList.add(TrendLineWindowListener.class, listener);
    }
    
    /**
     * Only the "TrendlineToolBoxDialog" type yields a window, and any other type returns null.
     * actionCommand is passed to BasicViewDialog as the icon name.
     */
    public ViewWindow createViewFrame(String actionCommand, String windowType) {
        if (windowType.equals("TrendlineToolBoxDialog"))
            return new TrendLineToolBox(actionCommand);
        else
            return null;
    }

    /**
     * The chart page's component becomes the dialog's parent window, which decides its owner in
     * createWindow, and the pressing button is recorded as the action source.
     */
    public void openTrendlineToolBox(BasicChartPageFactory.ChartPage chartPage, AbstractButton button) {
        ViewWindow window = toolKit.getWindowManager().getWindow("TrendlineToolBox");
        if (window != null) {
            WindowOption option = new WindowOption();
            option.setParentWindow(chartPage.getComponent());
            option.setActionSource(button);
            window.openWindow(option);
        } else {
            throw new RuntimeException("トレンドラインウィンドウが見つかりません");
        }
    }

    /**
     * Closing goes through the window manager, so the dialog's windowClosed fan-out still runs.
     */
    public void closeTrendlineToolBox() {
        ViewWindow window = toolKit.getWindowManager().getWindow("TrendlineToolBox");
        if (window != null)
            window.closeWindow();
        else
            throw new RuntimeException("トレンドラインウィンドウが見つかりません");
    }

    /**
     * Dialog wrapper whose window events are turned into listener notifications.
     */
    class TrendLineToolBox extends BasicViewDialog {
        public TrendLineToolBox(String iconName) {
            super(iconName);
        }

        /**
         * A Frame or Dialog parent gives an owned dialog. A null or other parent matches neither
         * instanceof test, so an unowned dialog is made and forced always on top instead.
         */
        protected JDialog createWindow(WindowOption windowOption) {
            JDialog dialog = null;
            Window parentWindow = windowOption.getParentWindow();
            if (parentWindow instanceof Frame)      dialog = new JDialog((Frame)parentWindow);
            if (parentWindow instanceof Dialog)     dialog = new JDialog((Dialog)parentWindow);
            if (dialog == null) {
                dialog = new JDialog(); 
                dialog.setAlwaysOnTop(true);
            }

            Container contentPane = dialog.getContentPane();
            contentPane.setLayout(new BorderLayout());
            // Swing removes a component from its old container when it is added to a new one, so
            // the shared panel moves into the newest dialog.
            contentPane.add(trendline, BorderLayout.CENTER);
            
            windowOption.computeLocation(dialog);
            dialog.getRootPane().setWindowDecorationStyle(JRootPane.PLAIN_DIALOG);
            dialog.setResizable(false);
            // Disposing the dialog on close is what raises windowClosed, and with it the close
            // notifications.
            dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            dialog.setTitle("トレンドラインツール");
            // The dialog cannot be resized, so pack fixes its size at the panel's preferred size.
            dialog.pack();
            return dialog;
        }

        public void windowOpened(WindowEvent event) {
            trendLineToolBoxOpend();
        }

        /**
         * Runs the base handling first, then sends TrendLineWindowClose to each listener, then the
         * outer trendLineToolBoxClosed fan-out, giving each listener two close callbacks.
         */
        public void windowClosed(WindowEvent e) {
            super.windowClosed(e);
            TrendLineWindowListener[] listeners = listenerList.getListeners(TrendLineWindowListener.class);
            for (TrendLineWindowListener listener : listeners)
                listener.TrendLineWindowClose();
            trendLineToolBoxClosed();
        }

        /**
         * Restores only the saved position, never the size, and only when the rectangle is visible
         * on some screen. Null or off-screen bounds keep the location from computeLocation.
         */
        protected void applyWindowBounds(JDialog window, Rectangle bounds) {
            if (bounds != null) {
                if (isVisiblePositionOnAllScreenDevice(bounds.x, bounds.y, bounds.width, bounds.height))
                    window.setLocation(bounds.x, bounds.y);
            }
        }
    }

    /**
     * getListeners returns a fresh array, so listeners added or removed during dispatch do not
     * change the current loop; the same holds for each fire method below.
     */
    protected void trendLineToolBoxOpend() {
        TrendLineWindowListener[] listeners = listenerList.getListeners(TrendLineWindowListener.class);
        for (TrendLineWindowListener listener : listeners)
            listener.trendLineToolBoxOpend();
    }

    protected void trendLineToolBoxClosed() {
        TrendLineWindowListener[] listeners = listenerList.getListeners(TrendLineWindowListener.class);
        for (TrendLineWindowListener listener : listeners)
            listener.trendLineToolBoxClosed();
    }

    public void drawColorChanged(Color color) {
        TrendLineWindowListener[] listeners = listenerList.getListeners(TrendLineWindowListener.class);
        for (TrendLineWindowListener listener : listeners)
            listener.drawColorChanged(color);
    }

    public void lineTypeChanged(TrendLineType trendLineType) {
        TrendLineWindowListener[] listeners = listenerList.getListeners(TrendLineWindowListener.class);
        for (TrendLineWindowListener listener : listeners)
            listener.lineTypeChanged(trendLineType);
    }

    /**
     * The primitive flag is autoboxed to the Boolean that the listener interface takes.
     */
    public void magnetModeChanged(boolean magnetMode) {
        TrendLineWindowListener[] listeners = listenerList.getListeners(TrendLineWindowListener.class);
        for (TrendLineWindowListener listener : listeners)
            listener.magnetModeChanged(magnetMode);
    }

    /**
     * The value is the chosen menu command string, one beginning with "ChartLineThick", as
     * actionPerformed passes it.
     */
    public void trendLineThickNessChanged(String thickNess){
        TrendLineWindowListener[] listeners = listenerList.getListeners(TrendLineWindowListener.class);
        for (TrendLineWindowListener listener : listeners)
            listener.trendLineThickNessChanged(thickNess);
    }

    public void trendLineIntervalChanged(String interval){
        TrendLineWindowListener[] listeners = listenerList.getListeners(TrendLineWindowListener.class);
        for (TrendLineWindowListener listener : listeners)
            listener.trendLineIntervalChanged(interval);
    }

    /**
     * Toolbar of drawing-tool buttons, colour chooser, and thickness and interval buttons; it
     * holds the current selection that the getters expose.
     */
    class TrendlinePanel extends JPanel implements ActionListener, ChangeListener {
        private final TrendColorChooser tcc;
        private final ArrayList<AbstractButton> buttonList = new ArrayList<AbstractButton>();
        private Color selectedColor;
        private TrendLineType selectedType;
        /**
         * Replaced in the constructor by the trade master's saved magnet flag.
         */
        private boolean magnetMode = false;
        /**
         * The last thickness and interval menu commands; they start from the trade master's saved
         * values.
         */
        private String trendLineThickNess;
        private String trendLineInterval;
        
        public TrendlinePanel() {
            BasicCompoFactory compoFactory = toolKit.getCompoFactory();
            
            // 設定
            JToolBar bar = compoFactory.createToolBar(this, "Chart.Trendline");
            // Tracks the tallest button icon so the colour boxes can be sized to match.
            int buttonHeight = 0;
            AbstractButton button;
            ButtonGroup group = new ButtonGroup();

            // ボタン追加
            for (String actionCommand : buttonNameList) {
                button = toolKit.getCompoFactory().createButton(this, actionCommand);
                RelayAction action = toolKit.getMenuManager().createAction(actionCommand);
                if (button != null && action != null) {
                    action.addActionListener(this);
                    button.setAction(action);
                }
                bar.add(button);

                // The magnet stays outside the ButtonGroup so it toggles on its own, while the
                // other fifteen buttons are mutually exclusive.
                if (!actionCommand.equals("Chart.Magnet"))
                    group.add(button);
                else {
                    this.magnetMode = toolKit.getTradeMaster().isChartMagnetOnFlg();
                    magnetModeChanged( magnetMode );
                }
                // buttonList keeps buttonNameList order, so a button's index also indexes
                // buttonLineTypeList.
                buttonList.add(button);
                buttonHeight = Math.max(buttonHeight, button.getIcon().getIconHeight());
            }

            // ラインカラーの選択セレクタを追加
            int colorBoxSize = (buttonHeight - 3)/2;
            tcc = new TrendColorChooser(toolKit);
            tcc.addChangeListener(this);
            tcc.setPreferredBorderLinedBoxSize(10, colorBoxSize, 1);
            bar.add(tcc);
            
            // These two buttons stay outside the group, and their actions open popup menus in
            // actionPerformed.
            button = toolKit.getCompoFactory().createButton(this, "Chart.ThickNess");
            AbstractButton button1 = toolKit.getCompoFactory().createButton(this, "Chart.Interval");
            RelayAction action = toolKit.getMenuManager().createAction("Chart.ThickNess");
            action.addActionListener(this);
            button.setAction(action);
            RelayAction action2 = toolKit.getMenuManager().createAction("Chart.Interval");
            action2.addActionListener(this);
            button1.setAction(action2);
            bar.add(button);
            bar.add(button1);
            
            trendLineThickNess = toolKit.getTradeMaster().getTrendLineThick();
            trendLineInterval = toolKit.getTradeMaster().getTrendLineInterval();
            // The initial colour is the chooser's current selection, and the initial type is index
            // 0, MAGNET.
            this.selectedColor = tcc.getColor(tcc.getSelectedIndex());
            this.selectedType = buttonLineTypeList[0];
            

            // パネル全体の見栄え調整
            setBackground(compoFactory.getColor("outerBGColor"));
            setLayout(new BorderLayout());
            setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
            add(bar, BorderLayout.CENTER);
        }
        public void setSelectedColor(Color color) {
        }

        /**
         * The loop counts past MAGNET and stops at the first match: STRAIGHT gives index 1, CIRCLE
         * gives 4, ERASER gives 15. A null type or MAGNET never matches, so index reaches 16 and
         * buttonList.get throws IndexOutOfBoundsException.
         */
        public void setSelectedLineType( TrendLineType type ) {
            this.selectedType = type;
            int index = 0;
            for( TrendLineType sType : buttonLineTypeList ) {
                if( sType == TrendLineType.MAGNET )
                    ++index;
                else if( sType == type )
                    break;
                else
                    ++index;
            }
            AbstractButton b = buttonList.get(index);
            // Listeners hear of the change before the button is selected; within the ButtonGroup,
            // selecting it clears the previous choice.
            lineTypeChanged(this.selectedType);
            b.setSelected(true);
        }
        
        public void setSelectedMagnetMode() {
            // Index 0 is the magnet button because "Chart.Magnet" is first in buttonNameList.
            AbstractButton b = buttonList.get( 0 );
            magnetModeChanged( this.magnetMode );
            b.setSelected(magnetMode);
        }

        /**
         * The two option buttons open popups; popup items come back here with commands beginning
         * "ChartLineThick" or "ChartLineInterval"; anything else is treated as a toolbar button.
         */
        public void actionPerformed(ActionEvent event) {
            String command = event.getActionCommand();
            F1TradeMaster master = toolKit.getTradeMaster();

            if (command.equals("Chart.ThickNess")) {
                // The saved thickness is looked up so the matching popup item is shown as
                // selected.
                F1TradeMaster.TrendLineThick thickName = F1TradeMaster.TrendLineThick.getTrendLineThick(master.getTrendLineThick());
                Component source = (Component)event.getSource();
                ZMenu menu = toolKit.getMenuManager().createZMenu("ChartThickNessOptionMenu", this);
                JMenu subMenu = menu.getJMenu();
                setSelectedOptionMenuItem(menu, thickName.getName());
                // Shows the popup at (0, source height), directly below the pressed button.
                subMenu.getPopupMenu().show(source, 0, source.getHeight());
            }
            else if (command.equals("Chart.Interval")) {
                F1TradeMaster.TrendLineInterval intervalName = F1TradeMaster.TrendLineInterval.getTrendLineInterval(master.getTrendLineInterval());
                Component source = (Component)event.getSource();
                ZMenu menu = toolKit.getMenuManager().createZMenu("ChartLineIntervalOptionMenu", this);
                JMenu subMenu = menu.getJMenu();
                setSelectedOptionMenuItem(menu, intervalName.getName());
                subMenu.getPopupMenu().show(source, 0, source.getHeight());
            }
            else if (command.startsWith("ChartLineThick")) {
                // The choice is saved, then broadcast, then kept locally, so getters and the trade
                // master agree afterwards.
                master.setTrendLineThick(command);
                trendLineThickNessChanged(command);
                trendLineThickNess = command;
            }
            else if (command.startsWith("ChartLineInterval")) {
                master.setTrendLineInterval(command);
                trendLineIntervalChanged(command);
                trendLineInterval = command;
            }
            else {
                // The magnet test does not depend on i, so a magnet command toggles on the first
                // pass. Other commands match by index, so "Chart.Circle" matches at i=4 and
                // selects CIRCLE. An unknown command changes nothing.
                for (int i=0; i<buttonNameList.length; i++) {
                    if (command.equals("Chart.Magnet")) {
                        magnetMode = !magnetMode;
                        master.setChartMagnetOnFlg(magnetMode);
                        magnetModeChanged(magnetMode);
                        break;
                    } else if (command.equals(buttonNameList[i])) {
                        selectedType = buttonLineTypeList[i];
                        lineTypeChanged(selectedType);
                        break;
                    }
                }
            }
        }
        
        /**
         * A null name or menu, or a name with no item, leaves the menu as it is.
         */
        private void setSelectedOptionMenuItem(ZMenu menu, String name) {
            if (name == null || menu == null)
                return;
            
            AbstractButton bt = menu.getItem(name);
            if (bt != null)
                bt.setSelected(true);
        }

        /**
         * Only colour-chooser events count: the colour at the chooser's selected index is stored
         * and broadcast.
         */
        public void stateChanged(ChangeEvent event) {
            Object source = event.getSource();
            if (source instanceof TrendColorChooser) {
                TrendColorChooser selector = (TrendColorChooser)source;
                this.selectedColor = selector.getColor(selector.getSelectedIndex());
                drawColorChanged(this.selectedColor);
            }
        }
            
        public Color getSelectedColor() {
            return selectedColor;
        }
        
        public TrendLineType getSelectedType() {
            return selectedType;
        }
        
        /**
         * The primitive field is autoboxed to Boolean on return.
         */
        public Boolean getMagnetMode() {
            return magnetMode;
        }
        
        public String getTrendLineThickNess() {
            return trendLineThickNess;
        }
        
        public String getTrendLineInterval() {
            return trendLineInterval;
        }
    }
}
