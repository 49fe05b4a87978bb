/*
 * Shows one StreamBox per currency pair in a GridPane, first sized gridSize by gridSize, inside
 * this scroll pane, and keeps four views of the same set in step: streamList, curpairOrder,
 * streamBoxes and the curpairs array. setCurpairs rebuilds all four. start and stop pass through
 * to every box and attach or detach this component as a LotMaster listener. dispose writes the
 * current order of commodity codes to the toolkit before tearing the boxes down. doLayout picks
 * the column and row counts with calcGridSize from the visible size and the minimum box size,
 * clicks from boxes are re-sent to listeners added here, and lots move between boxes and callers
 * as maps from commodity code to lot string.
 */
package jp.co.renrinia.forex1.rate;

import gcom.GNeoStreamBox;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DragSource;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;

import jp.co.renrinia.forex1.basic.swing.RichScrollPane;
import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.swing.CountEditorEx;
import jp.co.renrinia.forex1.rich.trade.LotEvent;
import jp.co.renrinia.forex1.rich.trade.LotMaster;

/**
 * 複数現況画面のコンポーネント
 */
public class RateMultiPanelScreenComponent extends RichScrollPane implements StreamEventListener, LotMaster.LotDataChangedListener {

    /** StreamBoxの最小サイズ */
    private Dimension boxMinSize;

    /** GridPane */
    private final GridPane gridPanel;

    /** StreamBoxリスト */
    private final ArrayList<StreamBox> streamList = new ArrayList<>();

    /**
     * コンストラクタ
     * @param gridSize	行数・列数
     */
    public RateMultiPanelScreenComponent(F1RichToolKit toolKit, int gridSize) {
        // The view starts as null; the grid becomes the viewport view once it has been built
        // below.
        super(null,
                toolKit.getCompoFactory().getColor("borderColor"),
                toolKit.getCompoFactory().getColor("textFieldBG"),
                toolKit.getCompoFactory().isScrollBarArrowBorderEnabled(),
                false
                );
        setBorder(BorderFactory.createLineBorder(toolKit.getCompoFactory().getColor("borderColor")));

        // GridPaneの取得
        gridPanel = new GridPane(gridSize, gridSize);
        // The grid is the only view, so the preferred size that doLayout sets on it decides
        // whether scrolling is needed.
        setViewportView(gridPanel);
        gridPanel.setOpaque(false);

        // F1ツールキットの保存
        this.toolKit = toolKit;
    }

    /**
     * StreamBoxの最小サイズの設定
     */
    public void setMinimumStreamBoxSize(Dimension boxMinSize) {

        // StreamBoxの最小サイズの設定
        this.boxMinSize = boxMinSize;

        // スクロール量(1クリック)を一行分
        int increment = this.boxMinSize.height + gridPanel.getGapH();
        // Both one click and one page step move by one row: minimum box height plus the grid's gap
        // from getGapH. Example: min height 120, gap 4 gives 124 pixels. This must be called
        // before the first doLayout, which reads boxMinSize without a null check.
        getVerticalScrollBar().setUnitIncrement(increment);
        getVerticalScrollBar().setBlockIncrement(increment);
    }

    /** 背景色の設定(コンポーネントが足りない場所の配色用) */
    public void setEmptyColor(Color color) {
        // Shows through grid cells that hold no box, for example the fourth cell of a 2 by 2 grid
        // showing three pairs.
        gridPanel.setBackground(color);
    }

    /** StreamEventListenerの追加 */
    public void addStreamEventListener(StreamEventListener streamListener) {
        // Listeners are kept in the JComponent listener list, and clickEventOccurred passes each
        // box click on to them.
        listenerList.add(StreamEventListener.class, streamListener);
    }

    /** StreamEventListenerの削除 */
    public void removeStreamEventListener(StreamEventListener streamListener) {
        listenerList.remove(StreamEventListener.class, streamListener);
    }

    /**
     * 破棄処理.
     */
    public void dispose() {
        // コンポーネントの順番を保存
        ArrayList<String> rateViewPanelList = new ArrayList<String>();
        // Expects curpairs to be non-null here; because updateCurPairs rebuilds curpairs from the
        // dragged order, the saved list follows the on-screen order.
        for (STCurPair curPair : curpairs) {
            rateViewPanelList.add(curPair.getCommodityCode());
        }
        toolKit.getCurPairSequenceMaster().setRateViewPanelList(rateViewPanelList);
        // The order is saved first because setCurpairs(null) disposes every box and clears the
        // array and both collections.
        setCurpairs(null);
        LotMaster.removeLotDataChangedListener(this);
    }

    /** 開始 */
    public void start() {

        // 開始
        for (StreamBox streamBox : streamList) {
            streamBox.start();
        }
        // The boxes are started before this component begins receiving lot changes.
        LotMaster.addLotDataChangedListener(this);
    }

    /** 中断 */
    public void stop() {

        // Detaching first means no lot event is applied to a box after it has begun stopping.
        LotMaster.removeLotDataChangedListener(this);
        // 中断
        for (StreamBox streamBox : streamList) {
            streamBox.stop();
        }
    }

    /** 通貨ペアのセット */
    public void setCurpairs(STCurPair[] curpairs) {

        // The caller's array is kept as is, and dispose and setSwapValue iterate it later.
        this.curpairs = curpairs;

        // 全てのStreamBoxを削除
        for (StreamBox streamBox : streamList) {
            // Old boxes are detached from this listener and disposed before the collections are
            // cleared, so none keeps forwarding clicks.
            streamBox.removeStreamEventListener(this);
            streamBox.dispose();
        }
        streamList.clear();
        gridPanel.removeAll();
        curpairOrder.clear();
        streamBoxes.clear();

        // A null array leaves the grid and all collections empty, which is how dispose tears down.
        if (curpairs != null) {

            // StreamBoxの追加
            for (int i = 0; i < curpairs.length; i++) {
                // Grid, streamList and curpairOrder follow array order; with a duplicate pair both
                // boxes are shown, but streamBoxes keeps only the later one.
                StreamBox streamBox = createStreamBox(curpairs[i]);
                streamList.add(streamBox);
                gridPanel.add(streamBox);
                curpairOrder.add(curpairs[i]);
                streamBoxes.put(curpairs[i], streamBox);
                streamBox.addStreamEventListener(this);
                streamBox.addDropEvent();

            }
        }

        // Revalidating leads to doLayout, which sizes the grid for the new component count.
        gridPanel.revalidate();
        gridPanel.repaint();
    }

    /** 通貨ペアの取得 */
    public STCurPair[] getCutpairs() {
        return curpairs;
    }

    /**
     * Current pairs in display order; replaced by setCurpairs and rebuilt by updateCurPairs.
     */
    STCurPair[] curpairs;

    /** 通貨ペア表示順 */
    protected ArrayList<STCurPair> curpairOrder = new ArrayList<STCurPair>();

    /** StreamBox保持用マップ : 通貨ペアのキーを指定してStreamBoxを取得する。 */
    private final HashMap<STCurPair, StreamBox> streamBoxes = new HashMap<STCurPair, StreamBox>();

    /** タブ挿入位置用のアイコンの一定化用 */
    private final Icon tabInsPointIcon = UIManager.getIcon("Rich.Tab.Move");

    /** タブD&D用データ形式 */
    private final DataFlavor myFlavor = new DataFlavor(STCurPair.class, "STCurPair");

    /**
     * StreamBoxの作成
     */
    protected StreamBox createStreamBox(STCurPair curPair) {
        // Subclasses can override this to build a different box; this version uses SIMPLE view
        // mode and passes null for the other arguments.
        return new StreamBox(null, curPair, null, null, BasicRatePage.RateViewMode.SIMPLE);
    }

    /**
     * アニメーションの切り替え。
     */
    public void animation() {
        // 全てのStreamBoxのアニメーション処理
        for (StreamBox streamBox : streamList) {
            if (streamBox != null) {
                streamBox.processAnimation();
            }
        }
    }

    /**
     * レイアウト設定.
     */
    @Override
    public void doLayout() {

        // サイズ取得
        Insets insets = getInsets();
        // Inner size, excluding this scroll pane's border insets.
        int width = getWidth() - (insets.left + insets.right);
        int height = getHeight() - (insets.top + insets.bottom);

        // コンポーネント数の取得
        int count = gridPanel.getComponentCount();

        // 垂直ギャップを求める。
        int gapV = gridPanel.getGapV();

        // 横の要素数・縦の要素数。
        int widthNumber = 0;
        int heightNumber = 0;

        // 横に表示する最小の要素数と縦に表示する最小の要素数。
        int verticalMinColumns = 1;
        int verticalMinLines = 1;

        Dimension orgsize = this.boxMinSize;

        // BoxMinSize
        Dimension gridSize;
        // calcGridSize returns columns in width and rows in height, both at least 1, so the
        // divisions below never divide by zero.
        gridSize = calcGridSize(width, height, count, orgsize);

        widthNumber= gridSize.width;
        heightNumber= gridSize.height;

        // 要素1つあたりの幅・高さ。
        int u = width / widthNumber;
        // y is each row's height if all rows shared the visible height.
        int y = height / heightNumber;

        // 縦に要素が入り切らない場合
        if (y < boxMinSize.height) {

            // スクロールバーを除いた幅
            int verticalScroll = width - getVerticalScrollBar().getWidth();

            // スクロールバーがかかった状態で要素1つあたりの幅がstreamBoxの最小サイズを下回る場合
            if (verticalScroll / widthNumber < boxMinSize.width) {

                // When rows overflow, a vertical scrollbar takes width, so the grid is worked out
                // again for the narrower width if a column would fall below the minimum. Example:
                // width 600, scrollbar 17, 3 columns, min width 200: 583 / 3 = 194 < 200, so
                // calcGridSize runs again for 583.
                gridSize = calcGridSize(verticalScroll, height, count, boxMinSize);

                widthNumber = gridSize.width;
                heightNumber = gridSize.height;
                u = verticalScroll / widthNumber;
            }
            // Row height never drops below the minimum; any surplus is scrolled.
            y = Math.max(height / heightNumber, boxMinSize.height);
        }

        // StreamBoxの最小サイズ(幅)。
        int w = orgsize.width;

        // GridPaneに表示する縦幅のサイズ。
        // (要素の数＊StreamBoxの最小サイズ(縦)ぶん + ((要素の数-1)＊GridPane間の間隔。))
        int h = orgsize.height * heightNumber;
        // Preferred height is one minimum height per row plus a vertical gap between rows.
        // Example: min height 100, gap 5, 3 rows gives 300 + 10 = 310. Preferred width is just one
        // box's minimum width.
        if (1 < heightNumber) {
            h += gapV * (heightNumber - 1);
        }
        // Grid shape and preferred size are set before super.doLayout, so the scroll pane lays out
        // the viewport with them.
        gridPanel.setGridSize(widthNumber, heightNumber);
        gridPanel.setPreferredSize(new Dimension(w, h));
        super.doLayout();
    }

    /** グリッドパネル サイズ計算 */
    private static Dimension calcGridSize(int width, int height, int count, Dimension orgsize) {

        // 横幅、縦幅の要素数
        int widthNumber = 1;
        int heightNumber = 1;

        // Grows one side per pass until columns times rows can hold count; a count of 0 or 1
        // returns 1 by 1.
        while (widthNumber * heightNumber < count) {

            // Each test below can only turn flag on, so rows grow if any test holds and columns
            // grow otherwise; width / widthNumber is integer division before the 0.6 factor.
            boolean flag = false;
            // 縦横比率が1:0.6を超え、かつ縦に要素を追加してもStreamBoxの最小サイズ(縦)を下回らない場合は、縦に要素を増やす事にする。
            flag = width / widthNumber * 0.6 < height / heightNumber
                    && height / (heightNumber + 1) > orgsize.height ? true : flag;

            // 横に要素を追加する事でStreamBoxの最小サイズ(横)を下回り始める場合は、縦に要素を増やすことにする
            flag = width / (widthNumber + 1) < orgsize.width ? true : flag;

            // 縦の要素数が全要素数の半分を超えている場合は、縦に要素を増やすことにする
            flag = count / 2 < heightNumber ? true : flag;

            // 横・縦を1つずつ拡張した時に、縦によりも横に拡張した場合の要素数が多い場合は縦を増やすようにする
            flag = (heightNumber + 1) * widthNumber < heightNumber * (widthNumber + 1) &&
            (heightNumber + 1) * widthNumber >= count ? true : flag;

            // Example: width 800, height 400, count 4, min 200x100. Pass one at 1x1: 480 < 400
            // fails, 400 < 200 fails, 2 < 1 fails, 2 < 2 fails, so columns become 2. Pass two at
            // 2x1: 240 < 400 and 200 > 100 hold, so rows become 2, and 2x2 holds 4.
            if (flag) {
                // 要素を増やす。
                heightNumber++;
            } else {
                // 要素を増やす。
                widthNumber++;
            }
        }
        return new Dimension(widthNumber, heightNumber);
    }

    /** クリックイベント通知 */
    @Override
    public void clickEventOccurred(StreamEvent e) {

        // 通貨ペアクリックイベント通知
        StreamEventListener[] list = listenerList.getListeners(StreamEventListener.class);
        // Each box click is passed on to every listener added through addStreamEventListener.
        for (StreamEventListener streamListener : list) {
            streamListener.clickEventOccurred(e);
        }
    }

    /**
     * Used by dispose to reach the currency pair sequence master.
     */
    private F1RichToolKit toolKit;

    /** 再現ロット値の変更イベント通知 */
    @Override
    public void changedLotMasterData(LotEvent event) {
        // Changes whose point is PANEL are ignored; any other point updates the lot editor of the
        // matching box.
        if(event.getPoint()==LotMaster.LotChangedPoint.PANEL){
            return;
        }

        for (StreamBox streamBox : streamList) {
            // Boxes are matched by reference, not equals, and only the first match is updated.
            if (streamBox.curPair == event.getCurpair()) {
                streamBox.E_VOLUME.setValue(event.getLotValue());
                return;
            }
        }
    }

    /**
     * Returns null for a key that has no box.
     */
    public StreamBox getStreamBox(Object componentKey) {
        return streamBoxes.get(componentKey);
    }

    public Object getKeyAt(STCurPair curpair) {
        // Returns the map's own key instance that equals curpair, or null when there is none.
        Iterator<STCurPair> iter = streamBoxes.keySet().iterator();
        while (iter.hasNext()) {
            Object key = iter.next();
            if (Objects.equals(key, curpair)) {
                return key;
            }
        }
        return null;
    }

    public GridPane getGridPane() {
        return gridPanel;
    }

    /**
     * This getter and the ones around it return the live objects, so changes a caller makes affect
     * this component.
     */
    public ArrayList<StreamBox> getStreamList() {
        return streamList;
    }

    public ArrayList<STCurPair> getCurpairOrder() {
        return curpairOrder;
    }

    public Icon getTabInsPointIcon() {
        return tabInsPointIcon;
    }

    public DataFlavor getMyFlavor() {
        return myFlavor;
    }

    public HashMap<STCurPair, StreamBox> getStreamBoxes() {
        return streamBoxes;
    }

    private STCurPair lastTarget = null;

    // 直近のドラッグ先。
    public STCurPair getLastTargetCurpair() {
        return lastTarget;
    }

    // 直近のドラッグ先。
    public void setLastTargetCurpair(STCurPair last) {
        lastTarget = last;
    }


    /**
     * 通貨ペア順序を元にコンポーネントの順序の入替.
     */
    public void updateCurPairs(ArrayList<STCurPair> curpairOrder) {

        // The caller's list becomes curpairOrder by reference; every entry must already have a box
        // in streamBoxes.
        this.curpairOrder = curpairOrder;
        gridPanel.removeAll();

        for (STCurPair curPair : curpairOrder) {
            // Boxes are added back in list order after all were removed.
            gridPanel.add(streamBoxes.get(curPair));
        }
        // curpairs is rebuilt so that dispose saves this order.
        curpairs = curpairOrder.toArray(new STCurPair[curpairOrder.size()]);
    }

    /**
     * 再現発注用のlot情報
     * @return lot情報をStreamboxから取得
     */
    public HashMap<String, String> getFukugenOrderLots() {
        // Keys are commodity codes; boxes whose volume is null are left out, so the map can have
        // fewer entries than boxes.
        HashMap<String, String> lotmap = new HashMap<String, String>();
        for (StreamBox stb : streamBoxes.values()) {
            String lot = stb.getVolume();
            if (lot != null)
                lotmap.put(stb.getCurPair().getCommodityCode(), lot);
        }
        return lotmap;
    }

    private HashMap<String, String> lotInputValue = new HashMap<String, String>();

    /**
     * 再現ロットのセットアップ
     * @param lots 通貨ペア、ロット値のHashMap
     */
    public void setLotInputValue(HashMap<String, String> lots) {
        // The map is kept by reference, so updateLotInputValue later clears and refills this same
        // map; lots must be non-null.
        lotInputValue = lots;
        for (StreamBox stb : streamBoxes.values()) {
            // Order of choice: the caller's value for the code, then LotMaster's reference lot,
            // then null.
            String lot=lots.get(stb.getCurPair().getCommodityCode());
            if(lot!=null){
                stb.setVolume(lot);
            } else {
                Integer value = LotMaster.getReferenceLot(stb.getCurPair());
                if (value != null) {
                    stb.setVolume(String.valueOf(value));
                } else {
                   // 格納すべきロット無いの場合nullに
                   stb.setVolume(null);
                }
            }
        }
    }

    /**
     * ロットコンボのポップアップを更新
     */
    public void updateCountEditorPopup() {
        for (StreamBox stb : streamBoxes.values()) {
            // Each box's volume editor must be a CountEditorEx and each box a GNeoStreamBox, or
            // these casts throw ClassCastException.
            CountEditorEx ex = (CountEditorEx) stb.E_VOLUME;
            ex.updatePopup();

            // StreamBox(GNeoStreamBox)のプルダウンの個数も更新する。
            GNeoStreamBox boxx = (GNeoStreamBox)stb;
            boxx.updateLotPopup();
        }
    }

    /**
     * 再現ロットの保存
     */
    public void updateLotInputValue() {
        // Replaces the stored map contents with the current box volumes, keyed by commodity code
        // and skipping null volumes.
        lotInputValue.clear();
        for (StreamBox stb : streamBoxes.values()) {
            String lot = stb.getVolume();
            if (lot != null)
                lotInputValue.put(stb.getCurPair().getCommodityCode(), lot);
        }
    }

    /**
     * スワップの割り当て
     * @param swapValues
     */
    public void setSwapValue(ConcurrentHashMap<String, String[]> swapValues) {
        // Iterates curpairs, so it must be non-null; pairs with no entry in swapValues keep their
        // swap values, and each array needs at least two elements.
        for (STCurPair curPair:curpairs){
            String[] values=swapValues.get(curPair.getCommodityCode());
            if(values!=null){
                GNeoStreamBox streamBox = (GNeoStreamBox) streamBoxes.get(curPair);
                streamBox.setSwap(values[0], values[1]);
            }
        }
    }

    /** 並び替え機能付きハンドラ */
    private static class RearrangingHandler extends MouseAdapter {

        /** 矩形 */
        private static final Rectangle R1=new Rectangle(),R2=new Rectangle();

        /** 前回の矩形 */
        private final Rectangle prevRect=new Rectangle();

        /** ドラッグ開始判定距離 */
        private final int gestureMotionThreshold=DragSource.getDragThreshold();

        /** ドラッグ中Swingコンポーネントを表示するウィンドウ */
        private final JWindow window=new JWindow();

        /** ドラッグ中コンポーネント */
        private Component draggingComonent;

        /** 隙間コンポーネント */
        private Component gap;

        /** ドラッグ開始点 */
        private final Point startPt=new Point();

        /** ドラッグ中コンポーネントの左上角点から、ドラッグ開始点までのオフセット */
        private final Point dragOffset=new Point();

        /** ドラッグ処理対象ペインのZオーダー */
        private int index=-1;

        /** ドラッグ中コンポーネントの枠線 */
        private Border border;

        /** ドラッグ開始 */
        @Override
        public void mousePressed(MouseEvent e) {
            // Records the press point only when the pressed container has children; mouseDragged
            // measures the drag threshold from it.
            JComponent jc=(JComponent)e.getComponent();
            if(jc.getComponentCount()>0) {
                startPt.setLocation(e.getPoint());
            }
        }

        /** ドラッグ開始処理 */
        private void startDragging(JComponent parent,Point pt) {

            // ドラッグ開始点のコンポーネントの取得
            Component c=parent.getComponentAt(pt);

            // Zオーダーの取得
            index=parent.getComponentZOrder(c);

            // ドラッグ開始条件を満たしていない場合
            if(Objects.equals(c,parent)||index<0) {

                // ドラッグ処理不要なので抜ける。
                return;

            }

            // From here a drag is under way; mouseDragged uses a non-null draggingComonent to tell
            // a started drag from a pending one.
            this.draggingComonent=c;

            // ドラッグ中コンポーネントの左上角位置
            Point point=draggingComonent.getLocation();

            // ドラッグ開始位置のオフセット
            dragOffset.setLocation(pt.x-point.x,pt.y-point.y);

            // ドラッグ中コンポーネントの枠線を変更
            if(draggingComonent instanceof StreamBox) {

                StreamBox streamBox=(StreamBox)draggingComonent;
                border=streamBox.getBorder();
                streamBox.setBorder(new LineBorder(new Color(255,255,50,100),100,false));
            }

            // gap is the same object as the dragged component, so this call re-adds it at its own
            // index.
            gap=draggingComonent;
            swapComponentLocation(parent,c,gap,index);
            window.setBackground(new Color(0,true));
            // Adding the component to the window takes it out of the parent, since an AWT
            // component has one parent at a time; the window has a fully transparent background.
            window.add(this.draggingComonent);
            window.pack();
            updateWindowLocation(pt,parent);
            window.setVisible(true);
        }

        /** ウィンドウロケーションの更新 */
        private void updateWindowLocation(Point pt,JComponent c) {
            if(window.isVisible()&&draggingComonent!=null) {
                // Top-left is the cursor minus the press offset, converted to screen coordinates,
                // so the grab point stays under the cursor. Example: offset (30,10), cursor
                // (200,150) gives (170,140) before conversion.
                Point point=new Point(pt.x-dragOffset.x,pt.y-dragOffset.y);
                SwingUtilities.convertPointToScreen(point,c);
                window.setLocation(point);
            }
        }

        /** ターゲットインデックスの取得 */
        private int getTargetIndex(Rectangle cr,Point pt,int index) {

            // コンポーネントの高さを2分割
            int h=(int)(0.5+cr.height*.5);

            // R1 and R2 are static, so all handler instances share them. Example: height 101 gives
            // h = (int)(0.5 + 50.5) = 51, two halves 51 pixels tall.
            R1.setBounds(cr.x,cr.y,cr.width,h);
            R2.setBounds(cr.x,cr.y+h,cr.width,h);

            if(R1.contains(pt)) {

                // prevRect remembers the half so mouseDragged skips repeated moves within it; in
                // the upper half index 0 or 1 gives 0, and a higher index is returned as is.
                prevRect.setBounds(R1);

                // 2番目からは1個前に挿入
                return index>1?index:0;

            } else if(R2.contains(pt)) {

                prevRect.setBounds(R2);
                // The lower half returns the index itself; -1 means the point is in neither half.
                return index;

            }
            return -1;
        }

        /** コンポーネントの位置交換 */
        private static void swapComponentLocation(Container container,Component from,Component to,int index) {
            // Removes from, then inserts to at index; when from and to are the same object, this
            // moves one component.
            container.remove(from);
            container.add(to,index);
            container.revalidate();
            container.repaint();
        }

        /** ドラッグ時の処理 */
        @Override
        public void mouseDragged(MouseEvent e) {

            // マウス位置の取得.
            Point pt=e.getPoint();

            // マウスイベントが発生したコンポーネントの取得
            JComponent parent=(JComponent)e.getComponent();

            // No drag yet: start only once the cursor has moved beyond the platform drag threshold
            // from the press point.
            if(draggingComonent==null) {

                // ドラッグ開始判定距離以上マウスが動いたら、ドラッグ開始
                if(startPt.distance(pt)>gestureMotionThreshold) {
                    startDragging(parent,pt);
                }

                // ドラッグ中コンポーネントがない場合、ここでリターンする。
                return;
            }

            // ドラッグ中コンポーネントの位置を更新
            updateWindowLocation(pt,parent);

            // 前回の矩形内なら何もしない
            if(prevRect.contains(pt)) {
                return;
            }

            // カーソル下にあるコンポーネントがドラッグ中のコンポーネントか、隙間コンポーネントの場合
            for(int i=0;i<parent.getComponentCount();i++) {

                // コンポーネントの取得
                Component c=parent.getComponent(i);

                // コンポーネントの矩形を取得
                Rectangle cr=c.getBounds();

                // The cursor is over the current gap, so nothing moves.
                if(Objects.equals(c,gap)&&cr.contains(pt)) {
                    return;
                }

                // ターゲットのインデックスを取得
                int index=getTargetIndex(cr,pt,i);
                // The gap moves to the first child whose upper or lower half holds the cursor.
                if(index>=0) {

                    // ドラッグ中コンポーネントの位置交換
                    swapComponentLocation(parent,gap,gap,index);
                    return;
                }
            }
            // The cursor is over no child's half, so the gap is taken out of the parent.
            parent.remove(gap);
            parent.revalidate();
        }

        /**
         * Ends a drag: hides the window, restores the border and inserts the dragged component at
         * the gap, under the cursor, at the end, or back at its start index.
         */
        @Override
        public void mouseReleased(MouseEvent e) {

            // ドラッグオフセットの初期化
            dragOffset.setLocation(0,0);

            // 矩形の初期化
            prevRect.setBounds(0,0,0,0);

            // 窓の非表示
            window.setVisible(false);

            // マウス位置の取得.
            Point pt=e.getPoint();

            // マウスイベントが発生したコンポーネントの取得
            JComponent parent=(JComponent)e.getComponent();

            // ドラッグ中コンポーネントの取得
            Component c=draggingComonent;

            // ドラッグ中コンポーネントの枠線を戻す
            ((StreamBox)draggingComonent).setBorder(border);

            // ドラッグ中コンポーネントの初期化
            draggingComonent=null;

            // カーソル下にあるコンポーネントの検索
            for(int i=0;i<parent.getComponentCount();i++) {

                Component t=parent.getComponent(i);
                // The first child that is the gap, or the first whose half holds the cursor,
                // decides the insert index.
                if(Objects.equals(t,gap)) {

                    // 隙間コンポーネント場合、ドラッグ中コンポーネントを取り出して挿入
                    swapComponentLocation(parent,gap,c,i);
                    return;

                } else {

                    // ターゲットのインデックスを取得
                    int index=getTargetIndex(t.getBounds(),pt,i);
                    if(index>=0) {

                        // ドラッグ中コンポーネントの位置交換
                        swapComponentLocation(parent,gap,c,index);
                        return;

                    }
                }
            }

            // 親の矩形と同じ場合
            Component cp = parent.getParent();
            // Inside the grandparent's bounds but over no child, the component is appended at the
            // end; otherwise it goes back to the index saved when the drag started.
            if(cp.getBounds().contains(pt)) {

                // 隙間コンポーネントを削除して挿入
                swapComponentLocation(parent,gap,c,parent.getComponentCount());

            } else {

                // 元の位置に戻す。
                swapComponentLocation(parent,gap,c,index);
            }
        }
    }
}
