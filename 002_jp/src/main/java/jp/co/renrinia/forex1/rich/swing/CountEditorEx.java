/*
 * Combines a numeric lot-count field and its up/down spinner buttons with a popup, opened by
 * clicking the field, that offers preset lot buttons, plus/minus step buttons, a reset button and
 * a close button. Edits reach registered TradeListeners as TradeEvents built in fireTradeEvent.
 * Caret-driven events fire only after keyPressed unlocks caretLocked for an editing key, and focus
 * changes and spinner steps lock it again. The popup owns a separate editor built by the factory
 * and copies that editor's text back into numberField on caret moves, button actions, Enter and
 * Escape. FocusListeners added here share the same listener list, and focusLost notifies them only
 * when focus leaves the field and both spinner buttons.
 */
package jp.co.renrinia.forex1.rich.swing;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.EventListenerList;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.ZTNumberField;
import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.trade.LotMaster;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * <p>Title: CountEditorEx</p>
 * <p>Description: 建玉等を指定する為のテキストフィールドとスピンコントロールを一つにしたコンポーネント。</p>
 */
public class CountEditorEx extends SpinnerEditor {
	/**
	 * Holds TradeListener and FocusListener entries side by side, keyed by class. Focus listeners
	 * added through addFocusListener live only here, so fireFocusLost is what reaches them.
	 */
	EventListenerList listenerList = new EventListenerList();
	/**
	 * Becomes true on focus loss or on stopEditing(true), and false again on focus gain. Every
	 * TradeEvent carries it, so listeners can tell an edit still in progress from a finished one.
	 */
	boolean isStopEditing = false;
    /** キャレット更新時にTradeEventを発行しないようにするフラグ。 */
    boolean caretLocked = true;
    /** クローズテーブル用デフォルト値 */
    private ZTNumber closeTableDefValue;
    /**
     * Replaced by updatePopup; the field's mouse listener and isPopupVisible always read the
     * current instance.
     */
    private CountEditorPopupMenu popup;
    /**
     * Kept so updatePopup can build a fresh popup editor, and so the popup can look up its colors.
     */
    private BasicCompoFactory cf;
    /**
     * The popup constructor reads the preset lot list from this toolkit's trade master.
     */
    private F1RichToolKit toolKit;
    /**
     * RESET looks up the reference lot for this pair; setCurPair changes which pair later resets
     * use.
     */
    private STCurPair curpair;

    /**
     * <p>Title: コンストラクタ</p>
     * <p>Description: 建玉等取引登録テーブルに設置するためのコンポーネント。</p>
     * @param label String ラベル
     * @param factory BasicCompoFactory コンポーネントファクトリ
     * @param value ZTNumber デフォルト値
     * @param id int オブジェクトID
     * @param toolKit F1RichToolKit
     * @param curpair STCurPair
     */
    public CountEditorEx(String label, BasicCompoFactory factory, ZTNumber value, int id, F1RichToolKit toolKit, STCurPair curpair) {
    	// 親クラス(スピンコントロール)でラベルだけ貼り付け。
    	super(label, factory, id);
    	this.toolKit = toolKit;
    	this.curpair = curpair;
    	cf = factory;
        // Step used by upProcess and downProcess, so each spinner click moves the value by one.
        tmpCount = new ZTNumber("1");
        // The largest nine-digit number, matching the nine-character limit set below; upProcess
        // and the popup's addValue clamp to it.
        maxValue = new ZTNumber("999999999");
        // 文字列長の制限をフィールドに設定する。
        numberField.setLimitLength(9);
        // A null default clears the field rather than calling toString on null.
        if (value != null) {
            numberField.setText(value.toString());
        } else {
            numberField.setText(null);
        }
        // CaretEventのリスナを設定
        numberField.addCaretListener(new CaretListener() {
            public void caretUpdate(CaretEvent e) {
                // Caret moves from navigation, clicks or programmatic text changes stay silent
                // while locked. Only after keyPressed has seen an editing key does a caret move
                // emit a TradeEvent.
                if (!caretLocked) {
                    fireTradeEvent();
                }
            }
        });
        // マウスイベントのリスナを設定
        numberField.addMouseListener(new CountEditorMouseListener());
        // The spinner buttons report focus changes to this editor, so focusLost can recognise
        // focus moving between the field and the buttons as staying inside the component.
        spinner.getUpperBtn().addFocusListener(this);
        spinner.getLowerBtn().addFocusListener(this);
        // The popup gets its own editor with an empty label and no value, so popup edits stay
        // separate until they are copied into numberField.
        popup = new CountEditorPopupMenu(factory.createCountEditor("", null));
    }

    /**
     * <p>Title: fireTradeEvent</p>
     * <p>Description: イベント発行メソッド。
     *                    変更内容をイベントとして全リスナーに伝播させる。</p>
     */
    protected void fireTradeEvent() {
        // getListeners returns a fresh array, so listeners added or removed while the loop runs do
        // not change this dispatch.
        TradeListener[] listener = listenerList.getListeners(TradeListener.class);
        // イベントを生成し、リスナのすべてのメソッドを呼び出す。
        TradeEvent te = new TradeEvent(this,
                                       getObjectID(),
                                       isStopEditing,
                                       getValue(),
                                       closeTableDefValue);

        // コンストラクタではなく、イベント発行の度に生成する。
        for (int i = listener.length-1; i>=0; i--) {
            // Walks from the last listener to the first, so the most recently added listener hears
            // first; every listener receives the same event object.
            listener[i].tradeValueChanged(te);
        }
    }

    /**
     * <p>Title: setDefaultValue</p>
     * <p>Description: クローズテーブル用のデフォルト値を指定</p>
     * @param obj Object ZTNumber限定
     */
    public void setDefaultValue(Object obj) {
        // クローズテーブル用デフォルト値を設定。
        if (obj instanceof ZTNumber) {
            // Kept by reference and passed as the last argument of every later TradeEvent.
            closeTableDefValue = (ZTNumber)obj;
        }
        // それ以外なら空扱い
        else {
            // Null or any other type clears the close-table default.
            closeTableDefValue = null;
        }
    }

    /*
     * キーを押したときのイベント処理。
     *
     * @param e KeyEvent
     */
    public void keyPressed(KeyEvent e) {
        // The lock is reset on every key, so whether caret moves fire depends only on the latest
        // key. Arrows, Home and the like leave it locked.
        caretLocked = true;
        // caretLockedフラグがON→OFFになる動作
        if (e.getKeyCode() >= KeyEvent.VK_0 && e.getKeyCode() <= KeyEvent.VK_9 ||
            e.getKeyCode() >= KeyEvent.VK_NUMPAD0 && e.getKeyCode() <= KeyEvent.VK_NUMPAD9 ||
            e.isControlDown() && e.getKeyCode() == KeyEvent.VK_V ||
            e.getKeyCode() == KeyEvent.VK_DELETE ||
            e.getKeyCode() == KeyEvent.VK_BACK_SPACE ) {

            // Example: typing "5" unlocks, so the caret move from the inserted digit fires an
            // event; a following Left arrow relocks, so moving the cursor fires nothing. The flag
            // is set before the parent handles the key.
            caretLocked = false;
        }
        // 親クラスのメソッド呼び出し
        super.keyPressed(e);
    }

    // TradeListenerの操作
    /**
     * <p>Title: addTradeListener</p>
     * <p>Description: TradeEventの受け皿になるTradeListenerの追加</p>
     * @param listener TradeListener
     */
    public void addTradeListener(TradeListener listener) {
        // EventListenerList accepts duplicates, so a listener added twice is notified twice until
        // it is removed twice.
        listenerList.add(TradeListener.class, listener);
    }

    /**
     * <p>Title: removeTradeListener</p>
     * <p>Description: 該当するTradeListenerのオブジェクトを全リスナーから除去する。</p>
     * @param listener TradeListener
     */
    public void removeTradeListener(TradeListener listener) {
        listenerList.remove(TradeListener.class, listener);
    }


    /**
     * フォーカスリスナを追加
     * @param listener FocusListener
     */
    public void addFocusListener(FocusListener listener) {
        // Stored in the shared list instead of being passed on, so these listeners hear only the
        // filtered loss that fireFocusLost sends.
        listenerList.add(FocusListener.class, listener);
    }

    /**
     * フォーカスリスナを除去
     * @param listener FocusListener
     */
    public void removeFocusListener(FocusListener listener) {
        listenerList.remove(FocusListener.class, listener);
    }

    /*
     *　(非 Javadoc)
     * @see SpinnerEditor#focusGained(java.awt.event.FocusEvent)
     */
    public void focusGained(FocusEvent e) {
        // Clears the stop flag before the parent runs, so anything the parent triggers sees
        // editing as in progress. The caret is relocked after the parent, so caret moves the
        // parent causes emit nothing.
        isStopEditing = false;
        super.focusGained(e);
        caretLocked = true;
    }

    /*
     *　(非 Javadoc)
     * @see SpinnerEditor#focusLost(java.awt.event.FocusEvent)
     */
    public void focusLost(FocusEvent e) {
        // Set before the parent runs, so the flag is already true for whatever the parent's
        // handler triggers.
        isStopEditing = true;
        super.focusLost(e);
        caretLocked = true;

        // スピナーの部分に戻る可能性のため明示的にフォーカスロストを通知
        Component comp;
        // A null opposite component, as when focus leaves the window, differs from all three and
        // so notifies. Example: field to up button gives no notification; field to another table
        // cell notifies.
        if ((comp = e.getOppositeComponent()) != numberField &&
            comp != spinner.getUpperBtn() &&
            comp != spinner.getLowerBtn() ) {

            fireFocusLost();
        }
    }

    protected void fireFocusLost() {
        // FocusListenerを取り出し、呼び出す。
        FocusListener[] listener = listenerList.getListeners(FocusListener.class);
        for (FocusListener element : listener) {
            // Each listener gets a new event whose source is the whole component from
            // getComponent(), not the inner field or button that actually lost focus.
            element.focusLost(new FocusEvent(getComponent(),FocusEvent.FOCUS_LOST));
        }
    }

    /*
     *　(非 Javadoc)
     * @see SpinnerEditor#upProcess()
     */
    public final void upProcess() {
        // Locking first keeps the caret changes caused by setValue from firing extra events, so
        // the explicit fireTradeEvent below is the step's event.
        caretLocked = true;
        // A disabled field ignores the step: no value change and no events.
        if (!numberField.isEnabled()) {
            return;
        }
        // Moving focus into the field means a later focusLost will mark the edit as stopped.
        numberField.requestFocusInWindow();

        // 足し算
        ZTNumber newCount = getValue();
        // 値が空の場合
        if (newCount == null) {
            // tmpCountとする
            setValue(tmpCount);
        }
        else {
            newCount.add(tmpCount);
            // 上限に達した場合は、最大値としてイベント発行
            if (maxValue.compareTo(newCount) < 0) {
                // When the sum compares above maxValue, the field is set to maxValue instead; an
                // empty field instead becomes tmpCount, which is 1.
                setValue(maxValue);
            }
            // 最大値を超えていないならそのまま
            else {
                setValue(newCount);
            }
        }
        // イベントを発行する
        fireTradeEvent();
        // スピナーに伝播
        fireChangeEvent();
    }

    /*
     *　(非 Javadoc)
     * @see SpinnerEditor#downProcess()
     */
    public final void downProcess() {
        // Same locking as upProcess, so only the explicit events below fire.
        caretLocked = true;
        if (!numberField.isEnabled()) {
            return;
        }
        numberField.requestFocusInWindow();

        // 引き算
        ZTNumber newCount = getValue();
        // 値が空の場合
        if (newCount == null) {
            // 下限値とする
            setValue(minValue);
        }
        else {
            newCount.sub(tmpCount);
            // 下限に達した場合は最小値としてイベントを発行
            if ( minValue.compareTo(newCount) > 0) {
                // A result that compares below minValue is raised to minValue.
                setValue(minValue);
            }
            // 最小値を超えていないならそのまま
            else {
                setValue(newCount);
            }
        }
        // イベントを発行する
        fireTradeEvent();
        // スピナーに伝播
        fireChangeEvent();
    }

    public void stopEditing(boolean newStopEditing) {
        // Only the false-to-true change fires. Example: stopEditing(true) twice gives one event;
        // stopEditing(false) never fires.
        if (isStopEditing == false
            && newStopEditing == true) {

            isStopEditing = newStopEditing;
            // 編集中から編集終了への変化時のみイベントを発行
            fireTradeEvent();
        }
        else {
            isStopEditing = newStopEditing;
        }
    }

    public ZTNumberField getTextField() {
        // Returns the live field rather than a copy, so text set through it triggers this editor's
        // own caret listener.
        return numberField;
    }


    public void updatePopup() {
        // Builds a new editor and popup, which rereads the preset lot list. The old popup and
        // whatever its editor held are dropped.
        popup = new CountEditorPopupMenu(cf.createCountEditor("", null));
    }

    /** マウスリスナ */
    private class CountEditorMouseListener extends MouseAdapter {
        @Override
        public void mouseClicked(MouseEvent e) {
            // Registered only on numberField, so the source is that field. Its location within its
            // parent is used as the offset inside the clicked component.
            JComponent field = (JComponent)e.getSource();
            popup.show(e.getComponent(), field.getLocation().x, field.getLocation().y);
            // The text is copied after show, which has already moved focus into the popup editor,
            // so the popup opens holding the field's current text.
            popup.setLotCount(numberField.getText());
        }
    }

    public boolean isPopupVisible() {
        return popup.isVisible();
    }

    public void setCurPair(STCurPair curpair) {
        this.curpair = curpair;
    }

    /** ポップアップパネル */
    private class CountEditorPopupMenu extends JPopupMenu
                                       implements ActionListener,
                                                  CaretListener,
                                                  KeyListener {
		private static final long serialVersionUID = 3293158992963209500L;
		/**
		 * Absolute 300x100 layout in 25-pixel rows: editor, "Lot" label, reset and close on row 0;
		 * preset lots on row 25; plus steps on row 50; minus steps on row 75.
		 */
		JPanel panel = new JPanel();
        /**
         * Separate editor shown inside the popup; its text is mirrored into numberField.
         */
        CountEditor countEditor;

        // 各種ラベル・ボタン定義
        // 上部 (閉じるボタン・「Lot」ラベル・リセットボタン)
        JLabel lotNum = new JLabel("Lot");
        JButton resetBtn = new JButton();
        JButton closeBtn = new JButton();
        // 加算ボタン
        // +1000ボタン
        JButton plus1000Btn = new JButton();
        // +100ボタン
        JButton plus100Btn = new JButton();
        // +10ボタン
        JButton plus10Btn = new JButton();
        // +1ボタン
        JButton plus1Btn = new JButton();
        // 減算ボタン
        // -1000ボタン
        JButton minus1000Btn = new JButton();
        // -100ボタン
        JButton minus100Btn = new JButton();
        // -10ボタン
        JButton minus10Btn = new JButton();
        // -1ボタン
        JButton minus1Btn = new JButton();

        /**
         * Everything is positioned with setBounds because the panel has no layout manager; a child
         * without bounds would not show.
         */
        public CountEditorPopupMenu(CountEditor countEditor) {
            super();
            this.countEditor = countEditor;
            // 生成処理
            // パネル生成
            panel.setBackground(cf.getColor("innerBGColor"));
            panel.setPreferredSize(new Dimension(300,100));
            panel.setLayout(null);
            panel.setBorder(null);
            this.countEditor.getComponent().setBounds(0, 0, 100, 25);
            panel.add(this.countEditor.getComponent());
            // The caret listener mirrors popup typing into the main field, and the key listener
            // closes the popup on Enter or Escape.
            this.countEditor.getNumberField().addCaretListener(this);
            this.countEditor.getNumberField().addKeyListener(this);
            this.countEditor.getTextField().setDragEnabled(false);
            // メニューの枠線設定
            setBorder(new LineBorder(cf.getColor("menuPopupBorder"), 1));
            // 各ボタン生成
            // Lot表示ラベル生成
            lotNum.setBounds(105, 0, 45, 25);
            lotNum.setForeground(cf.getColor("buttonFG"));
            panel.add(lotNum);
            // リセットボタン生成
            resetBtn.setBounds(150, 0, 100, 25);
            resetBtn.setActionCommand("RESET");
            resetBtn.addActionListener(this);
            resetBtn.setIcon((ImageIcon) UIManager.getIcon("LotInput.LotPopup.Clear"));
            resetBtn.setFocusPainted(false);
            resetBtn.setFocusable(false);
            resetBtn.setBorder(null);
            resetBtn.setOpaque(false);
            // 閉じるボタン生成
            closeBtn.setBounds(250, 0, 50, 25);
            closeBtn.setActionCommand("OK");
            closeBtn.addActionListener(this);
            closeBtn.setIcon((ImageIcon) UIManager.getIcon("LotInput.LotPopup.Close"));
            closeBtn.setFocusable(false);
            closeBtn.setBorder(null);
            closeBtn.setOpaque(false);
            // ロット一覧のボタン生成
            int idx = 0;
            // One cell per lot-list entry, 50 pixels wide, placed left to right along row 25 by
            // idx.
            for (String lotCnt : toolKit.getTradeMaster().getLotListData()) {
                JLayeredPane layeredPane = new JLayeredPane();
                JButton lotBtn = new JButton();
                // The button sits on the default layer as a background icon, and the label goes on
                // the palette layer above it. The label carries the click listener.
                layeredPane.setLayer(lotBtn, JLayeredPane.DEFAULT_LAYER.intValue(), 0);
                lotBtn.setPreferredSize(new Dimension(50,25));
                lotBtn.setSize(lotBtn.getPreferredSize());
                lotBtn.setBounds(0,0,50,25);
                lotBtn.setFocusable(false);
                lotBtn.setIcon(UIManager.getIcon("LotInput.LotPopup.Default"));
                lotBtn.setBorder(null);
                lotBtn.setOpaque(false);
                layeredPane.add(lotBtn);
                JLabel lotLabel = new JLabel(lotCnt);
                lotLabel.setPreferredSize(new Dimension(50,25));
                lotLabel.setSize(lotLabel.getPreferredSize());
                lotLabel.setBounds(0,0,50,25);
                lotLabel.setFocusable(false);
                lotLabel.setHorizontalAlignment(SwingConstants.CENTER);
                layeredPane.add(lotLabel);
                layeredPane.setLayer(lotLabel, JLayeredPane.PALETTE_LAYER, 100);
                lotLabel.addMouseListener(new MouseClickListener());
                // Example: the third entry has idx 2, so its cell is at x=100, y=25.
                layeredPane.setBounds(50*idx, 25, 50, 25);
                panel.add(layeredPane);
                idx++;

            }
            // 加算ボタン
            // 1000
            plus1000Btn.setBounds(0, 50, 75, 25);
            // Amounts live in the action command after the colon; actionPerformed parses them, so
            // the step size is set by this string alone.
            plus1000Btn.setActionCommand("PLUS:1000");
            plus1000Btn.addActionListener(this);
            plus1000Btn.setIcon((ImageIcon) UIManager.getIcon("LotInput.LotPopup.Plus1000"));
            plus1000Btn.setFocusPainted(false);
            plus1000Btn.setFocusable(false);
            plus1000Btn.setBorder(null);
            plus1000Btn.setOpaque(false);
            // 100
            plus100Btn.setBounds(75, 50, 75, 25);
            plus100Btn.setActionCommand("PLUS:100");
            plus100Btn.addActionListener(this);
            plus100Btn.setIcon((ImageIcon) UIManager.getIcon("LotInput.LotPopup.Plus100"));
            plus100Btn.setFocusPainted(false);
            plus100Btn.setFocusable(false);
            plus100Btn.setBorder(null);
            plus100Btn.setOpaque(false);
            // 10
            plus10Btn.setBounds(150, 50, 75, 25);
            plus10Btn.setActionCommand("PLUS:10");
            plus10Btn.addActionListener(this);
            plus10Btn.setIcon((ImageIcon) UIManager.getIcon("LotInput.LotPopup.Plus10"));
            plus10Btn.setFocusPainted(false);
            plus10Btn.setFocusable(false);
            plus10Btn.setBorder(null);
            plus10Btn.setOpaque(false);
            // 1
            plus1Btn.setBounds(225, 50, 75, 25);
            plus1Btn.setActionCommand("PLUS:1");
            plus1Btn.addActionListener(this);
            plus1Btn.setIcon((ImageIcon) UIManager.getIcon("LotInput.LotPopup.Plus1"));
            plus1Btn.setFocusPainted(false);
            plus1Btn.setFocusable(false);
            plus1Btn.setBorder(null);
            plus1Btn.setOpaque(false);
            // 減算ボタン
            // -1000
            minus1000Btn.setBounds(0, 75, 75, 25);
            minus1000Btn.setActionCommand("MINUS:1000");
            minus1000Btn.addActionListener(this);
            minus1000Btn.setIcon((ImageIcon) UIManager.getIcon("LotInput.LotPopup.Minus1000"));
            minus1000Btn.setFocusPainted(false);
            minus1000Btn.setFocusable(false);
            minus1000Btn.setBorder(null);
            minus1000Btn.setOpaque(false);
            // -100
            minus100Btn.setBounds(75, 75, 75, 25);
            minus100Btn.setActionCommand("MINUS:100");
            minus100Btn.addActionListener(this);
            minus100Btn.setIcon((ImageIcon) UIManager.getIcon("LotInput.LotPopup.Minus100"));
            minus100Btn.setFocusPainted(false);
            minus100Btn.setFocusable(false);
            minus100Btn.setBorder(null);
            minus100Btn.setOpaque(false);
            // -10
            minus10Btn.setBounds(150, 75, 75, 25);
            minus10Btn.setActionCommand("MINUS:10");
            minus10Btn.addActionListener(this);
            minus10Btn.setIcon((ImageIcon) UIManager.getIcon("LotInput.LotPopup.Minus10"));
            minus10Btn.setFocusPainted(false);
            minus10Btn.setFocusable(false);
            minus10Btn.setBorder(null);
            minus10Btn.setOpaque(false);
            // -1
            minus1Btn.setBounds(225, 75, 75, 25);
            minus1Btn.setActionCommand("MINUS:1");
            minus1Btn.addActionListener(this);
            minus1Btn.setIcon((ImageIcon) UIManager.getIcon("LotInput.LotPopup.Minus1"));
            minus1Btn.setFocusPainted(false);
            minus1Btn.setFocusable(false);
            minus1Btn.setBorder(null);
            minus1Btn.setOpaque(false);
            // 最後にパネルに設置して、メニューに貼り付け
            panel.add(closeBtn);
            panel.add(resetBtn);
            panel.add(plus1000Btn);
            panel.add(plus100Btn);
            panel.add(plus10Btn);
            panel.add(plus1Btn);
            panel.add(minus1000Btn);
            panel.add(minus100Btn);
            panel.add(minus10Btn);
            panel.add(minus1Btn);
            add(panel);
        }

        public void setLotCount(String count) {
            // Sets the popup editor's text directly, without parsing it first.
            countEditor.getNumberField().setText(count);
        }

        /** ロット数を加算する。0未満と上限を超える値は丸める。 */
        private void addValue(int c) {
            // An empty popup editor counts as zero. The result is clamped to the range 0 through
            // maxValue; for example 50 minus 100 gives -50, which becomes 0.
            ZTNumber v = countEditor.getValue();
            if (v == null) {
                v = new ZTNumber();
            }
            ZTNumber calc = v.add(new ZTNumber(c, 0));
            if (calc.compareTo(new ZTNumber()) < 0) {
                calc = new ZTNumber();
            }
            if (calc.compareTo(maxValue) > 0) {
                calc = maxValue;
            }
            countEditor.setValue(calc);
        }

        /** 現在の値をcの倍数に切り捨てる。 */
        private void fillValue(int c) {
            if (countEditor.getValue() != null) {
                // Rounds down through integer remainder; for example 1234 with c=100 becomes 1234
                // - 34 = 1200. An empty editor becomes zero.
                int calc = countEditor.getValue().intValue();
                countEditor.setValue(new ZTNumber(calc - calc % c, 0));
            }
            else{
                countEditor.setValue(new ZTNumber());
            }
        }

        /*
         * (非 Javadoc)
         * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
         */
        public void actionPerformed(ActionEvent e) {
            String cmd = e.getActionCommand();
            if (cmd == "OK") {
                // 同期を取って閉じる。
                numberField.setText(countEditor.getNumberField().getText());
                popup.setVisible(false);
            }
            else if (cmd == "RESET") {
                // 基準ロットを取得して初期化
                countEditor.setValue(new ZTNumber(LotMaster.getReferenceLot(curpair).longValue(), 0));
                numberField.setText(countEditor.getNumberField().getText());
            }
            else if (cmd.startsWith("SET")) {
            	// セットアクションを実施。
            	int val = Integer.parseInt(cmd.split(":")[1]);
        		countEditor.setValue(new ZTNumber(val, 0));
                numberField.setText(countEditor.getNumberField().getText());
            }
    		else if (cmd.startsWith("PLUS")) {
    			int plus = Integer.parseInt(cmd.split(":")[1]);
    			addValue(plus);
                numberField.setText(countEditor.getNumberField().getText());
    		}
    		else if (cmd.startsWith("MINUS")) {
    			int minus = Integer.parseInt(cmd.split(":")[1]);
    			// Example: "MINUS:10" parses to 10 and calls addValue(-10), which clamps at zero.
    			addValue(-minus);
                numberField.setText(countEditor.getNumberField().getText());
    		}
    		else if (cmd.startsWith("FILL")) {
    			int fill = Integer.parseInt(cmd.split(":")[1]);
    			fillValue(fill);
                numberField.setText(countEditor.getNumberField().getText());
    		}

        }

        /*
         * (非 Javadoc)
         * @see javax.swing.JPopupMenu#show(java.awt.Component, int, int)
         */
        public void show(Component invoker, int x, int y) {
            super.show(invoker, x, y);
            // Focus goes to the popup editor after it is shown, so typing lands there.
            countEditor.getNumberField().requestFocus();
        }

        /*
         * (非 Javadoc)
         * @see javax.swing.event.CaretListener#caretUpdate(javax.swing.event.CaretEvent)
         */
        public void caretUpdate(CaretEvent event) {
            // ポップアップ側の値を本体のテキストフィールドに反映する。
            String oldText = numberField.getText();
            // Copies the popup text into the main field on every caret move in the popup.
            String newText = countEditor.getNumberField().getText();
            numberField.setText(newText);
            // テキストが変化した場合は変化を通知。
            if (oldText != null
                && !oldText.equals(newText)
                || oldText == null
                && newText != null) {

                // Fires only when the text differs, with null handled. Example: "100" to "1000"
                // fires, identical text does not, and null to "5" fires.
                fireTradeEvent();
            }
        }

        /*
         * (非 Javadoc)
         * @see java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
         */
        public void keyTyped(KeyEvent arg0) {
            // 無処理
        }

        /*
         * (非 Javadoc)
         * @see java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
         */
        public void keyPressed(KeyEvent e) {
            // Enter and Escape act the same: both keep the popup's current value and close, and
            // Escape does not restore the earlier value.
            if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                // 同期を取って閉じる。
                numberField.setText(countEditor.getNumberField().getText());
                popup.setVisible(false);
            }
            // ESCキー押下時
            else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                // 同期を取って閉じる。
                numberField.setText(countEditor.getNumberField().getText());
                popup.setVisible(false);
           }
        }

        /*
         * (非 Javadoc)
         * @see java.awt.event.KeyListener#keyReleased(java.awt.event.KeyEvent)
         */
        public void keyReleased(KeyEvent arg0) {
            // 無処理
        }

        /** マウスでのロットボタン選択を通知する */
        private class MouseClickListener extends MouseAdapter {
            /* (非 Javadoc)
             * @see java.awt.event.MouseAdapter#mouseClicked(java.awt.event.MouseEvent)
             */
            public void mouseClicked(MouseEvent me) {
                JLabel lot = (JLabel) me.getComponent();
                String val = lot.getText();
                // Integer.parseInt throws on label text that is not an integer. This branch sets
                // the popup editor and hides the popup, but does not itself copy text into
                // numberField as OK does.
                countEditor.setValue(new ZTNumber(Integer.parseInt(val), 0));
                popup.setVisible(false);
            }

        }
    }


}
