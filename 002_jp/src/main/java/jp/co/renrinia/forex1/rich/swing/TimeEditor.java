/*
 * Builds a compact hour:minute[:second] input from two-digit text fields separated by colon
 * labels, with a spinner button on the right, all in one panel laid out by the nested
 * TimeEditorLayout. The shared focusIndex records which field was last focused. Arrow keys,
 * spinner presses, the repeat Timer and the mouse wheel all go to upProcess or downProcess, which
 * step that field with wrap-around (hours 0–23, minutes and seconds 0–59). On focus loss the field
 * text is clamped, or restored from the backup saved on each key press. getValue joins the fields
 * into a six-digit HHMMSS string for a ZTDateTime, and setValue(ZTDateTime) splits one back into
 * the fields.
 */
package jp.co.renrinia.forex1.rich.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.TradeEditor;
import jp.co.renrinia.zodiacore.trade.ZTDateTime;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * ボタンを含む時刻選択入力欄。
 */
public class TimeEditor
    extends TradeEditor<ZTDateTime>
    implements ActionListener, FocusListener, KeyListener {

    /** BasicComponent作成用Factory */
    private final BasicCompoFactory cf;

    /** 全てのコンポーネントをまとめる対象 */
    private JPanel mainBox;
    /** 時入力field */
    private JTextField hhField;
    /** 分入力field */
    private JTextField mmField;
    /** 秒入力field */
    private JTextField ssField;
    /** コロン表示用Lable */
    private JLabel tmpLable1;
    /** コロン表示用Lable */
    private JLabel tmpLable2;
    /** スピンボタン */
    private SpinnerButton spinner;

    /** 編集可能か */
    private boolean isEnabled = true;

    /** 今フォーカスを持っている部品のindex */
    private int focusIndex;

    /** フォーカスを表すタイプ：最小値 */
    public static int MIN = 0;
    /** フォーカスを表すタイプ：時 */
    public static int HH = 1;
    /** フォーカスを表すタイプ：分 */
    public static int MM = 2;
    /** フォーカスを表すタイプ：秒 */
    public static int SS = 3;
    /** フォーカスを表すタイプ：最大値 */
    public static int MAX = 4;

    /** 増減数用 */
    private final ZTNumber tmpCount = new ZTNumber("1");
    /** 最小値 */
    private final ZTNumber minValue = new ZTNumber("0");
    /** 時の最大値 */
    private final ZTNumber hhMaxValue = new ZTNumber("23");
    /** 分秒の最大値 */
    private final ZTNumber msMaxValue = new ZTNumber("59");

    /** 上下ボタンを押す際に、使われるTimer */
    private final Timer btnTimer;
    /** 各ボタン動作対応Handler */
    private final ButtonTimerListener buttonHandler;

    /** 秒入力の有無 */
    private boolean hasSS;

    /** 截止変更前の値：時 */
    private String backHHText;
    /** 截止変更前の値：分 */
    private String backMMText;
    /** 截止変更前の値：秒 */
    private String backSSText;

    private final int mpoint = 1;

    /**
     * コンストラクタ
     * @param cf BasicComponent作成用Factory
     * @param hasSS 秒入力の有無
     * @param interval 上下ボタンのインターバル（ms）
     */
    public TimeEditor(BasicCompoFactory cf, boolean hasSS, int interval) {
        this.cf = cf;
        this.hasSS = hasSS;
        // 上下マークとタイマーの初期化
        spinner = cf.createSpinnerButton();
        // One listener handles both buttons' mouse presses, the Timer's ticks and, while a field
        // has focus, the wheel. Its isUpper flag carries the direction from a press to the repeats
        // that follow.
        buttonHandler = new ButtonTimerListener();
        spinner.getUpperBtn().addMouseListener(buttonHandler);
        spinner.getLowerBtn().addMouseListener(buttonHandler);

        // タイマーの初期化
        btnTimer = new Timer(interval, buttonHandler);
        // 最初の乱打ギャップ
        btnTimer.setInitialDelay(600);

        // 時間入力field作成
        hhField = createTimeField();
        // The spinner is created before any field because each field's getPreferredSize takes its
        // height from the spinner.
        mmField = createTimeField();

        // Without seconds, ssField stays null; getValue, setEditable and the MIN/MAX branches of
        // setValue check hasSS before reading it.
        if(this.hasSS) {
            ssField = createTimeField();
        }

        // コロン表示用Lable作成
        tmpLable1 = cf.createJLabel(":");
        // The labels are transparent so the panel's background shows behind the colons.
        tmpLable1.setOpaque(false);
        tmpLable1.setForeground(cf.getColor("textFieldFG"));
        // The second colon is always created, but it is only added to the panel when the editor
        // has seconds.
        tmpLable2 = cf.createJLabel(":");
        tmpLable2.setOpaque(false);
        tmpLable2.setForeground(cf.getColor("textFieldFG"));

        // 全てのコンポーネントをまとめる対象の作成
        mainBox = new JPanel();
        // Components added without a constraint go into the layout's list in add order, which
        // becomes their left-to-right order.
        mainBox.setLayout(new TimeEditorLayout());

        // Containerに対する設置作業
        mainBox.add(hhField);
        mainBox.add(tmpLable1);
        mainBox.add(mmField);

        if(this.hasSS) {
            mainBox.add(tmpLable2);
            mainBox.add(ssField);
        }

        // The layout compares the constraint by identity, so passing the exact BUTTON object is
        // what places the spinner at the right edge.
        mainBox.add(spinner, TimeEditorLayout.BUTTON);

        mainBox.setBorder(cf.createMatteBorder(1, 1, 1, 1, cf.getColor("borderColor"), cf.getColor("disableBorderColor")));

        // Lock可能か否かを設定
        focusIndex = HH;
        // Starts with hours active and every field showing "00": setValue(MIN, null) substitutes
        // minValue "0", which is then padded to two digits.
        setValue(MIN, null);
        // Applies the enabled or disabled background and enables or disables every part to match
        // the initial flag.
        setEditable(isEnabled);
    }

    /*
     * ---------------------------------------------------------
     * ----------  TradeEditor の実装,メソッド群
     * ---------------------------------------------------------
     */
    /**
     * Containerを返す
     * @return 時間入力に関する部品から構成されたものを返す
     */
    public JComponent getComponent(){
        return mainBox;
    }

    /**
     * 時間指定の値を返す
     * @return 現在の格納されている時間値を入っているZTDateTimeを返す
     */
    public ZTDateTime getValue(){
        // Each field is parsed as an int and padded back to two digits, so "7", "5" and "30" give
        // "070530". Without seconds, "00" is used. An empty field makes Integer.valueOf throw
        // NumberFormatException, and the method then returns null instead of a time.
        try{
            String h = hhField.getText();
            String m = mmField.getText();
            String s = "00";
            if(hasSS) {
                s = ssField.getText();
            }
            String timeStr = String.format("%1$02d%2$02d%3$02d", Integer.valueOf(h), Integer.valueOf(m), Integer.valueOf(s));
            return new ZTDateTime(null, timeStr);
        } catch(NumberFormatException nf) {
            return null;
        } catch(NullPointerException np) {
            return null;
        }
    }

    /**
     * 時間を設定する
     * @param time 設定対象の時間
     */
    public void setValue(ZTDateTime time){
        // Reads data indices 3, 4 and 5 as hour, minute and second and writes each through
        // setValue(int, ZTNumber), which pads single digits. The seconds value is ignored when the
        // editor has no seconds field.
        if(time != null) {
            setValue(HH, new ZTNumber(Integer.toString(time.getData(3))));
            setValue(MM, new ZTNumber(Integer.toString(time.getData(4))));

        if(hasSS) {
                setValue(SS, new ZTNumber(Integer.toString(time.getData(5))));
        }
        } else {
            // A null time is rejected with an exception rather than clearing the fields.
            throw new NullPointerException("設定時刻がnull");
        }
    }

    /**
     * Lock可能か否かを設定する
     * @param isEnabled Lock可能か否か
     */
    public void setEditable(boolean isEnabled) {
        // The stored flag also makes upProcess and downProcess return early, so the spinner, the
        // wheel and the arrow keys stop changing values while the editor is disabled.
        this.isEnabled = isEnabled;
        mainBox.setEnabled(isEnabled);
        if(isEnabled){
            mainBox.setBackground(cf.getColor("textFieldBG"));
        } else {
            mainBox.setBackground(cf.getColor("textFieldBGDisable"));
        }
        hhField.setEnabled(isEnabled);
        mmField.setEnabled(isEnabled);

        if(hasSS) {
            ssField.setEnabled(isEnabled);
        }
        tmpLable1.setEnabled(isEnabled);
        tmpLable2.setEnabled(isEnabled);
        if(spinner != null) {
            spinner.setEnabled(isEnabled);
        }
    }

    /*
     * ---------------------------------------------------------
     * ----------  Function 群
     * ---------------------------------------------------------
     */
    /**
     * 選択された時間要素の現在値を取得する
     * @param type 取得対象の時間要素
     * @return 選択された時間要素の現在値を含むZTNumber
     */
    public ZTNumber getValue(int type){
        // Returns a new ZTNumber built from the field text, so upProcess can add to it without
        // changing stored state. It returns null for an empty field, an unknown type, or SS on an
        // editor without seconds (whose text is taken as "").
        String h = hhField.getText();
        String m = mmField.getText();
        String s = hasSS ? ssField.getText() : "";
        if( HH == type && !h.equals("") ){
            return new ZTNumber(h);
        } else if( MM == type && !m.equals("") ){
            return new ZTNumber(m);
        } else if( SS == type && !s.equals("") ){
            return new ZTNumber(s);
        }
        return null;
    }

    /**
     * 選択された時間要素の値を設定する
     * @param type 要素種類
     * @param value 設定している値(ZTNumber型数値)
     */
    public void setValue(int type, ZTNumber value) {
        // A null value is ignored for HH, MM and SS. For MIN it becomes minValue. For MAX it stays
        // null, because that branch writes the fixed maxima and never reads it.
        if(value == null){
            if(type != MIN && type != MAX){
                return;
            } else if( type == MIN) {
                value = minValue;
            }
        }

        // MAXの場合は値を使わない
        String str = value != null ? value.toString() : "";
        // A single character gets a leading zero, so 7 becomes "07"; longer text is written as it
        // is.
        if(str.length() == 1){
            str = "0"+str;
        }
        // MIN writes the same text into every field, so setValue(MIN, x) puts x into hours,
        // minutes and seconds alike.
        if( MIN == type ){
            hhField.setText(str);
            mmField.setText(str);

            if(hasSS) {
                ssField.setText(str);
            }
        } else if( MAX == type ){
            // MAX fills in 23 for hours and 59 for minutes and, when present, seconds.
            hhField.setText(hhMaxValue.toString());
            mmField.setText(msMaxValue.toString());
            if(hasSS) {
                ssField.setText(msMaxValue.toString());
            }
        } else if( HH == type ){
            hhField.setText(str);
        } else if( MM == type ){
            mmField.setText(str);
        } else if( SS == type ){
            ssField.setText(str);
        }
    }

    /**
     * 通過ボタンの処理
     * @param ev 任意のアクションイベント
     */
    public void actionPerformed(ActionEvent ev) {
        // 変更を流す
        fireChangeEvent();
    }

    /**
     * 時間入力Fieldがフォーカスを取得した際の処理
     * @param ev FocusEvent
     */
    public void focusGained(FocusEvent ev){
        // Only text-field sources change focusIndex. The wheel listener is attached to the newly
        // focused field and to the spinner, and focusLost detaches it, so the wheel steps values
        // only while a field has focus.
        if( ev.getSource() instanceof JTextField ){
            if( ev.getSource() == hhField ){
                focusIndex = HH;
            } else if( ev.getSource() == mmField ){
                focusIndex = MM;
            } else if( ev.getSource() == ssField ) {
                focusIndex = SS;
            }

            getHasFocusField(focusIndex).addMouseWheelListener(buttonHandler);
            spinner.addMouseWheelListener(buttonHandler);
        }
    }

    /**
     * 時間入力Fieldからフォーカスが離れた際の処理
     * @param ev FocusEvent
     */
    public void focusLost(FocusEvent ev){
        // Repairs the field that was active. Empty text is replaced by the last backup saved in
        // keyPressed, and values above the limit are clamped: minutes "75" become "59" and hours
        // "30" become "23". setValue then pads the result, so "5" is written back as "05".
        if( ev.getSource() instanceof JTextField ){
            //validNumCheck!!
            String text = getHasFocusField(focusIndex).getText();
            if( HH == focusIndex ){
                if( text == null || text.equals("") ){
                    text = backHHText;
                }
                if( hhMaxValue.compareTo(new ZTNumber(text)) < 0 ){
                    text = hhMaxValue.toString();
                }
            } else if( MM == focusIndex || SS == focusIndex ){
                if(text == null || text.equals("")) {
                    if(MM == focusIndex) {
                        text = backMMText;
                    } else {
                        text = backSSText;
                    }
                }
                if( msMaxValue.compareTo(new ZTNumber(text)) < 0 ){
                    text = msMaxValue.toString();
                }
            }
            setValue(focusIndex, new ZTNumber(text));
            // Detaches the wheel listener that focusGained attached.
            getHasFocusField(focusIndex).removeMouseWheelListener(buttonHandler);
            spinner.removeMouseWheelListener(buttonHandler);
        }
    }

    /**
     *  キーが押された際にフック動作するメソッド
     * @param ev KeyEvent.Key
     */
    public void keyPressed(KeyEvent ev) {
        // The arrow keys are handled first. Then the focused field's current text, if it is not
        // empty, is saved as the backup that focusLost restores when the field is left empty.
        if( ev.getKeyCode() == KeyEvent.VK_UP ) {
            upProcess();
        }
        if( ev.getKeyCode() == KeyEvent.VK_DOWN ) {
            downProcess();
        }
        if( ev.getKeyCode() == KeyEvent.VK_LEFT ) {
            leftProcess();
        }
        if( ev.getKeyCode() == KeyEvent.VK_RIGHT ) {
            rightProcess();
        }

        String text = getHasFocusField(focusIndex).getText();
        if(text == null || text.equals("")) {
            return;
        }
        if(HH == focusIndex) {
            backHHText = text;
        } else if(MM == focusIndex) {
            backMMText = text;
        } else if(SS == focusIndex) {
            backSSText = text;
        }
    }

    /**
     *  何もしない
     * @param ev KeyEvent.Key
     */
    public void keyReleased(KeyEvent ev) {
    }

    /**
     *  何もしない
     * @param ev KeyEvent.Key
     */
    public void keyTyped(KeyEvent ev){
    }

    /**
     * 現在Keyboardのフォーカスを持っているfieldオプジェクトを返す
     * @param fidx 種類
     * @return 選択された種類対応のFieldオプジェクト
     */
    private JTextField getHasFocusField(int fidx){
        // Maps a focus type to its field; any value other than MM or SS, including MIN and MAX,
        // gives the hours field. leftProcess and rightProcess move between fields by adding or
        // subtracting one, which relies on HH, MM and SS being 1, 2 and 3.
        if( MM == fidx ){
            return mmField;
        } else if( SS == fidx ){
            return ssField;
        }
        return hhField;
    }

    /** 時間要素の値を一つ上昇 */
    protected void upProcess(){
        if(!isEnabled) {
            return;
        }

        // Keyboard focus moves to the active field before stepping, including when the step comes
        // from the spinner or the timer.
        getHasFocusField(focusIndex).requestFocusInWindow();

        // An empty field becomes "01". Otherwise one is added, and a result above the field's
        // maximum wraps to zero: hours 23 and minutes 59 become "00", while hours 22 become "23".
        ZTNumber n = getValue(focusIndex);
        if(n == null){
            setValue(focusIndex, tmpCount);
        } else {
            n.add(tmpCount);
            ZTNumber max = msMaxValue;
            if( focusIndex == HH ){
                max = hhMaxValue;
            }
            if( max.compareTo(n) < 0 ){
                setValue(focusIndex, minValue);
            } else {
                setValue(focusIndex, n);
            }
        }
    }

    /** 時間要素の値を一つ下降 */
    protected void downProcess(){
        if(!isEnabled) {
            return;
        }

        getHasFocusField(focusIndex).requestFocusInWindow();

        // An empty field becomes "00". Otherwise one is subtracted, and a result below zero wraps
        // to the field's maximum: hours 00 become 23 and minutes 00 become 59.
        ZTNumber n = getValue(focusIndex);
        if(n == null){
            setValue(focusIndex, minValue);
        } else {
            n.sub(tmpCount);
            if( minValue.compareTo(n) > 0 ){
                ZTNumber max = msMaxValue;
                if( focusIndex == HH ){
                    max = hhMaxValue;
                }
                setValue(focusIndex, max);
            } else {
                setValue(focusIndex, n);
            }
        }
    }

    /** 編集アクティブのフィールドをフォーカスする */
    private void leftProcess(){
        // Nothing happens in the hours field or when the caret is past position 1. Otherwise focus
        // moves to the previous field with its caret at the end.
        if(HH == focusIndex ) {
            return;
        }
        if(1 < getHasFocusField(focusIndex).getCaretPosition()) {
            return;
        }
        JTextField prev = getHasFocusField(focusIndex - 1);
        prev.requestFocusInWindow();
        prev.setCaretPosition(prev.getText().length());
    }

    /** 編集アクティブのフィールドをフォーカスする */
    private void rightProcess(){
        // The last field is seconds when present, otherwise minutes; right arrow there does
        // nothing.
        int maxN = MM;
        if(hasSS) maxN = SS;
        if(maxN == focusIndex) {
            return;
        }

        // Focus moves on only when the caret is at the end of the current text. The next field
        // then gets its caret at position 1, after its first character.
        JTextField next = getHasFocusField(focusIndex);
        if(next.getCaretPosition() != next.getText().length()) {
            return;
        }
        next = getHasFocusField(focusIndex + 1);
        next.requestFocusInWindow();
        next.setCaretPosition(1);
    }

    /**
     * 時間入力用TextFieldオブジェクト生成対応
     * @return 生成され、設定済のTextField
     */
    private JTextField createTimeField(){
        JTextField field = new JTextField() {
            // Preferred width is the width of "00" in the field's font plus 4 pixels, and the
            // height matches the spinner. The layout sums these widths to get the container's
            // preferred width.
            public Dimension getPreferredSize() {
                if( spinner != null ){
                    FontMetrics fm = this.getFontMetrics(this.getFont());
                    String text = "00";
                    int width = fm.stringWidth(text)+4;
                    return new Dimension(width, spinner.getPreferredSize().height);
                }
                return super.getPreferredSize();
            }
        };

        // 2桁までの数字のみ入力可能
        PlainDocument document = new PlainDocument(){
            private static final long serialVersionUID = 8965105780483516434L;
            private final String regex = "0|([0-9]{0,2})";
            // Builds the text the insertion would produce and accepts it only if the result is at
            // most two digits. Typing 3 into "12" would give "123" and is dropped, as is any
            // non-digit. Removals are not filtered here.
            public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
                if(str != null){
                    StringBuffer tmp = new StringBuffer(super.getText(0, getLength()));
                    tmp.insert(offs, str);
                    if(tmp.toString().matches(regex)){
                        super.insertString(offs, str, a);
                    }
                }
            }
        };
        field.setDocument(document);

        field.setHorizontalAlignment(SwingConstants.CENTER);
        field.enableInputMethods(false);
        field.setOpaque(false);

        field.setSelectedTextColor(cf.getColor("textFieldFGSelect"));
        field.setSelectionColor(cf.getColor("textFieldBGSelect"));
        field.setForeground(cf.getColor("textFieldFG"));

        // The panel's matte border frames the whole editor, so each field has an empty border of
        // its own.
        field.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));

        field.setFont(field.getFont().deriveFont(12.0f));
        InputMap inputMap = field.getInputMap();

        // 上下キーの既定動作を無効化する
        inputMap.put(KeyStroke.getKeyStroke("pressed UP"), "doNothing");
        // UP and DOWN, pressed and released, are bound to a no-op action so the field's own
        // bindings do nothing; stepping is done in keyPressed instead.
        inputMap.put(KeyStroke.getKeyStroke("released UP"), "doNothing");
        inputMap.put(KeyStroke.getKeyStroke("pressed DOWN"), "doNothing");
        inputMap.put(KeyStroke.getKeyStroke("released DOWN"), "doNothing");

        Action doNothingAction = new AbstractAction(){
            public boolean isEnabled() { return true; };
            public void actionPerformed(ActionEvent evt) {}
        };
        ActionMap actionMap = field.getActionMap();
        actionMap.put("doNothing", doNothingAction);

        // The editor listens for focus and key events on every field, which keeps focusIndex and
        // the backup texts current.
        field.addFocusListener(this);
        field.addKeyListener(this);
        field.setColumns(0);
        return field;
    }

    /*
     * ---------------------------------------------------------
     * ----------  Innner Class 群
     * ---------------------------------------------------------
     */
    /**
     * ボタンの構成
     */
    private static class TimeEditorLayout
        implements LayoutManager2 {

        /** ボタンコンポーネント用ID */
        static final StringBuffer BUTTON = new StringBuffer("button");

        /** 部品のリスト */
        ArrayList<Component> compList = new ArrayList<Component>();
        /** ボタン */
        Component button;
        /** 現在の最大高さ */
        int maxHeight = 0;
        /** 現在の合計幅 */
        int minWidth = 0;
        /*
         * ---------------------------------------------------------
         * ----------  LayoutManager2 の実装,メソッド群
         * ---------------------------------------------------------
         */
        /**
         * 指定名のオプジェクトを部品に追加する
         * @param comp 追加対象オプジェクト
         * @param constraints 部品とバインドされるオプジェクト名
         */
        public void addLayoutComponent(Component comp, Object constraints) {
            // The constraint is compared by identity, so only the BUTTON object itself marks the
            // spinner. A null constraint, as from a plain add, or any other value, including the
            // string "button", appends to compList in call order.
            if(constraints == BUTTON) {
                button = comp;
            } else {
                compList.add(comp);
            }
        }

        /**
         * x軸に対する配置基準
         * @param target コンテンツの内容を指定するコンテナ
         * @return 0.0F
         */
        public float getLayoutAlignmentX(Container target) {
            return 0.0F;
        }

        /**
         * y軸に対する配置基準
         * @param target コンテンツの内容を指定するコンテナ
         * @return 0.0F
         */
        public float getLayoutAlignmentY(Container target) {
            return 0.0F;
        }

        /**
         * レイアウトや部品を更新してその結果を再表示させる
         * @param target コンテンツの内容を指定するコンテナ
         */
        public void invalidateLayout(Container target) {
            // Lays out at once instead of clearing cached sizes; every layout call recomputes the
            // sizes anyway.
            layoutContainer(target);
        }

        /**
         * minWidth is the sum of the preferred widths of all listed components plus the button's
         * width. maxHeight ends up as the button's preferred height whenever there is a button.
         */
        private void calcComponentSize() {
            minWidth = 0;
            for(Component c : compList) {
                Dimension d = c.getPreferredSize();
                maxHeight = Math.max(d.height, maxHeight);
                minWidth += d.width;
            }

            minWidth += button.getPreferredSize().width;
            if(button != null) {
                maxHeight = button.getPreferredSize().height;
            }
        }

        /**
         *
         * 配置できるの最大コンテンツサイズを返す。
         * @param target コンテンツの内容を指定するコンテナ
         * @see #preferredLayoutSize
         * @return 配置可能なのサイズ
         */
        public Dimension maximumLayoutSize(Container target) {
            // Minimum, maximum and preferred sizes are all the same value.
            return preferredLayoutSize(target);
        }

        /**
         * 指定名でコンポーネントを追加する。
         * @param name コンポーネント名
         * @param comp コンポーネントオプジェクト
         */
        public void addLayoutComponent(String name, Component comp) {
            // The name becomes the constraint, and a String is never the BUTTON object, so such
            // components always join compList.
            addLayoutComponent(comp, name);
        }

        /**
         * targetコンテナ全体にコンポーネントをレイアウトする。
         */
        public void layoutContainer(Container target) {
            // The button keeps its preferred size and sits flush against the right inner edge (x =
            // inner width − button width + 1). The other components are placed from the left,
            // starting 2 px in.
            calcComponentSize();

            Insets insets = target.getInsets();
            int compTop = insets.top;
            int compLeft = insets.left+2;
            int compWidth = target.getWidth() - insets.left - insets.right;
            int compHeight =  target.getHeight() - insets.top - insets.bottom;

            Rectangle location = new Rectangle(button.getPreferredSize());
            location.x = compWidth - location.width + 1;
            location.y = compTop;
            button.setBounds(location);

            compWidth = compWidth - location.width;
            int textCount = 0;
            int remainder = 0;
            // The width left for text fields is the inner width minus the button, the 2 px left
            // offset and each label's preferred width.
            int textWidth = compWidth - compLeft;

            for(Component c : compList) {
                if(c instanceof JTextField) {
                    textCount++;
                }
                Dimension d = c.getPreferredSize();
                if(c instanceof JLabel) {
                    textWidth -= d.width;
                }
            }

            // TextField分配の計算
            int compWidth2 =  textWidth / textCount ;
            // Text fields share the width evenly, and the first fields each get one extra pixel
            // from the remainder: 50 px over 3 fields gives 16 each with remainder 2, so the
            // widths are 17, 17 and 16.
            remainder = textWidth % textCount;
            int allocatedCount = 0;

            // Every listed component spans the full inner height. Labels keep their preferred
            // width, and x advances by each assigned width.
            for(Component c : compList) {
                location = new Rectangle(c.getPreferredSize());
                location.x = compLeft;
                location.y = compTop;
                location.height = compHeight;

                // TextField分配
                if(c instanceof JTextField) {
                    location.width = compWidth2;
                    // 割り切れない分配
                    if(allocatedCount < remainder ) {
                        location.width ++ ;
                    }
                    allocatedCount++;
                }
                c.setBounds(location);
                compLeft += location.width;
            }
        }

        /**
         * 配置できるの最小コンテンツサイズを返す。
         * @see #preferredLayoutSize
         * @param target コンテンツの内容を指定するコンテナ
         * @return 配置可能なのサイズ
         */
        public Dimension minimumLayoutSize(Container target) {
            return preferredLayoutSize(target);
        }

        /**
         * 配置できるの推奨コンテンツサイズを返す。
         * @param target コンテンツの内容を指定するコンテナ
         * @return 配置可能なのサイズ
         */
        public Dimension preferredLayoutSize(Container target) {
            // The preferred size is the summed width and the height from calcComponentSize, plus
            // the container's insets.
            calcComponentSize();
            Insets insets = target.getInsets();
            Dimension d = new Dimension(minWidth + insets.left + insets.right, maxHeight + insets.top + insets.bottom);
            return d;
        }

        /**
         * コンテナからコンポーネントを削除する。
         * @param comp コンポーネントオプジェクト
         */
        public void removeLayoutComponent(Component comp) {
            compList.remove(comp);
        }
    }

    /**
     * ボタンが押している場合、数値増減のためのTimer動作ブラケット
     */
    private class ButtonTimerListener
        extends MouseAdapter
        implements MouseWheelListener, ActionListener {

        /**
         * Set by the first timer tick and cleared only when the mouse is released, so the wheel is
         * ignored while a spinner button is held.
         */
        private boolean inActionHandling = false;
        /**
         * The direction of the last pressed button, which each timer tick repeats.
         */
        private boolean isUpper = false;

        /**
         * 上、下ボタンtimer動作制御
         * @param ev ActionEvent
         */
        public void actionPerformed(ActionEvent ev) {
            // Each tick repeats the step in the held button's direction. If the active field is
            // still empty afterwards, for example because a disabled editor skipped the step, the
            // repetition stops.
            inActionHandling = true;
            if(isUpper) {
                upProcess();
            } else {
                downProcess();
            }

            if(getValue(focusIndex) == null) {
                btnTimer.stop();
                }
        }

        /**
         * 上下ボタンを押した時の処理
         * @param ev MouseEvent
         */
        public void mousePressed(MouseEvent ev) {
            // Steps once at once, then starts the timer; its first repeat comes after the 600 ms
            // initial delay, and further repeats come every interval ms until release.
            if( ev.getSource() == spinner.getUpperBtn() ){
                isUpper = true;
                upProcess();
            } else if( ev.getSource() == spinner.getLowerBtn() ){
                isUpper = false;
                downProcess();
            }
            btnTimer.start();
        }

        /**
         * 上下ボタンを放した時の処理
         * @param ev MouseEvent
         */
        public void mouseReleased(MouseEvent ev) {
            btnTimer.stop();
            inActionHandling = false;
        }

        /**
         * マウスホイール動作に連動
         * @param ev MouseWheelEvent
         */
        public void mouseWheelMoved(MouseWheelEvent ev) {
            // Wheel steps are skipped while button repetition is running, so the two inputs never
            // both change the value.
            if(btnTimer.isRunning() || inActionHandling) {
                return;
            }

            // A negative rotation, including faster upward scrolls, steps up; any other value
            // steps down.
            if(ev.getWheelRotation() < 0) {
                upProcess();
            } else {
                downProcess();
            }
        }
   }

}
