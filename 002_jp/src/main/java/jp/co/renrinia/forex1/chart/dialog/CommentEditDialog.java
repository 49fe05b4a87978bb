/*
 * Dialog for adding or editing one chart comment: its text (at most 100 characters), display
 * method, font size and colour. The constructor that was used fixes the mode: a non-null index
 * means edit, and a null index means insert. createDialogPanel builds the controls, fills them
 * from the initial values, and then attaches listeners so that the colour button and size combo
 * update the text area as the user changes them. On OK, validate checks the insert limit. action
 * then builds a CommentBean from the controls and either updates it at the index or inserts it
 * into the CommentDataBase, and the dialog closes.
 */
package jp.co.renrinia.forex1.chart.dialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListCellRenderer;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import jp.co.renrinia.forex1.basic.dialog.F1AbstractChooser;
import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.chart.comment.CommentBean;
import jp.co.renrinia.forex1.chart.comment.CommentDataBase;
import jp.co.renrinia.forex1.chart.comment.CommentDisplay;
import jp.co.renrinia.forex1.chart.comment.FontSize;
import jp.co.renrinia.forex1.rich.dialog.MessageDialog;
import jp.co.renrinia.zodiacore.trade.ZTDateTime;

/**
 *
 * コメント登録/編集用の文字編集・表示方法変更ダイアログです。<br>
 *
 * コンストラクタの指定により、登録モードと編集モードを切り替えて使用することが出来ます。<br>
 *
 *
 */

public class CommentEditDialog extends F1AbstractChooser {

    /** コメント登録可能文字数 */
    private static final int commentLengthLimits = 100;

    /** ＧＵＩ部品ファクトリ */
    private BasicCompoFactory factory;
    /** コメント情報データベース */
    private CommentDataBase dataBase;
    /** データベースID 非null項目：コメントアップデート */
    private Integer index;
    /** 通貨ペア */
    private STCurPair currencyPair;
    /** ダイアログタイトル */
    private String title;
    /** 挿入ＤＡＴＥ 非null項目：コメントインサート */
    private ZTDateTime insertDate;
    /** 挿入可能コメント最大数 非null項目：コメントインサート */
    private Integer insertLimits;

    /** 編集時起動コメント項目 初期コメント */
    private String initComment;
    /** 編集時起動コメント項目 初期サイズ */
    private Integer initFontSize;
    /** 編集時起動コメント項目 初期色 */
    private Color initFontColor;
    /** 編集時起動コメント項目 初期表示方式 */
    private CommentDisplay initDisplay;

    /** 表示方式選択コンボボックス */
    private JComboBox displayComb;
    /** フォントサイズ選択コンボボックス */
    private JComboBox fontSizeComb;
    /** フォントカラーボタン */
    private AbstractButton colorButton;
    /** コメント編集領域エリア */
    private JTextArea commentArea;

    /**
     * Only chains to the superclass and leaves every field unset. The public constructors call
     * this first and then fill in the fields themselves.
     */
    protected CommentEditDialog(BasicCompoFactory factory){
        super(factory);
    }

    /**
     * Edit mode. The non-null index makes action call updateData, and the initial values seed the
     * controls in initValueSetting. insertLimits is not set here, which is harmless because
     * isInsertLimits tests isUpdate before reading it.
     */
    public CommentEditDialog(BasicCompoFactory factory,
                             CommentDataBase dataBase,
                             STCurPair currencyPair,
                             Integer index,
                             String initComment,
                             Integer initFontSize,
                             Color initFontColor,
                             CommentDisplay initDisplay){
        this(factory);
        this.factory = factory;
        this.dataBase = dataBase;
        this.currencyPair = currencyPair;

        this.index = index;
        this.initComment = initComment;
        this.initFontSize = initFontSize;
        this.initFontColor = initFontColor;
        this.initDisplay = initDisplay;
        this.insertDate = null;
        this.title = "コメント編集ダイアログ";
    }

    /**
     * Insert mode. index is forced to null, so isUpdate is false. insertDate becomes the new
     * comment's date, and insertLimits caps how many comments the database may hold.
     */
    public CommentEditDialog(BasicCompoFactory factory,
            CommentDataBase dataBase,
            STCurPair currencyPair,
            ZTDateTime insertDate,
            Integer insertLimits){
        this(factory);
        this.factory = factory;
        this.dataBase = dataBase;
        this.currencyPair = currencyPair;

        this.insertLimits = insertLimits;
        this.insertDate = insertDate;
        this.index = null;
        this.title = "コメント登録ダイアログ";
    }

    /**
     * コメント編集ダイアログか、コメント登録ダイアログかを判定します。<br>
     *
     * index：データベースID 非null = コメント編集ダイアログ<br>
     * index：データベースID null = コメント登録ダイアログ<br>
     *
     * @return Boolean
     */
    protected Boolean isUpdate(){
        // Returns a boxed Boolean. Callers use it directly in if conditions, where it is
        // auto-unboxed.
        return this.index != null ? true : false;
    }

    /**
     * 編集ダイアログ開始時、初期表示されるコメント情報の設定を行います。
     */
    private void initValueSetting(){
        // Runs inside createDialogPanel after the controls exist but before addActionListener.
        // Because of that order, setting the combo and the button here triggers none of the
        // listeners. This is why the font size and the text colour are also applied to the text
        // area directly below.
        if(isUpdate()){
            // データ（コメント編集）時
            displayComb.setSelectedItem(initDisplay);
            fontSizeComb.setSelectedItem(FontSize.getBySize(initFontSize));
            changeTextAreaFontSize(initFontSize);
            colorButton.setBackground(initFontColor);
            commentArea.setText(initComment);
            commentArea.setForeground(initFontColor);

        }else {
            // データ登録時
            fontSizeComb.setSelectedItem
            (FontSize.getBySize(commentArea.getFont().getSize()));
        }
    }

    /**
     * ＯＫボタン押下時の処理アクションです。<br>
     *
     * 入力内容からコメントビーンを作成し、編集時はデータベースを更新、登録時はデータベースに追加します。<br>
     */
    protected void action() {
            // Every value comes from the controls at the moment OK passes validation. insertDate
            // is whatever the constructor stored, which is null in edit mode.
            CommentBean bean = new CommentBean();
            bean.setInsertDate(insertDate);
            bean.setDisplay((CommentDisplay)displayComb.getSelectedItem());
            bean.setCurrencyPair(currencyPair);
            // The bean stores the numeric size, not the FontSize value. The combo model holds only
            // FontSize values, so this cast holds.
            bean.setFontSize(((FontSize)fontSizeComb.getSelectedItem()).getSize());
            // The button's background doubles as the chosen text colour. The colour chooser
            // listener and initValueSetting keep it in step with the text area.
            bean.setFontColor(colorButton.getBackground());
            bean.setComment(commentArea.getText());
            // Edit replaces the record at index, while insert adds a new record.
            if (isUpdate()) {
                dataBase.updateData(bean, index);
            } else {
                dataBase.insertData(bean);
            }
    }

    /**
     * ダイアログ内のパネルを作成処理します。<br>
     *
     * 表示オプション：<br>
     * ・コメントの表示方法<br>
     * ・コメントの文字サイズ（pixel)<br>
     * ・コメントの文字色<br>
     *
     * コメント本体 <br>
     */
    @Override
    protected JComponent createDialogPanel() {
        // The same 250x80 size is used as both the preferred and the maximum size of the scroll
        // pane. This stops the box layout from stretching it.
        Dimension commentAreaPreferDim = new Dimension(250,80);
        JPanel mainPanel = new JPanel();
        Box mainBox = Box.createVerticalBox();
        Box horiBoxLine1 = Box.createHorizontalBox();
        Box horiBoxLine2 = Box.createHorizontalBox();
        Box horiBoxLine3 = Box.createHorizontalBox();
        Box horiBoxLine4 = Box.createHorizontalBox();

        // 第一列ライン
        // 名前割り当て
        JLabel label11 = factory.createJLabel("表示方法");

        // The model holds every CommentDisplay value. The custom renderer shows ALL_COMMENT as
        // text and all other values as icons.
        displayComb = factory.createJComboBox("");
        displayComb.setModel(new DefaultComboBoxModel(CommentDisplay.values()));
        displayComb.setRenderer(new CommentDispCellRenderer());
        // Width 110 is set as both preferred and maximum, so the horizontal box does not widen the
        // combo.
        displayComb.setPreferredSize(new Dimension(110, displayComb.getPreferredSize().height));
        displayComb.setMaximumSize(new Dimension(110, displayComb.getPreferredSize().height));
        displayComb.setFont(displayComb.getFont().deriveFont(12.0f));
        // A 60-pixel label at the combo's height lines up the label column of the first and second
        // rows.
        label11.setMaximumSize(new Dimension(60, displayComb.getPreferredSize().height));
        label11.setPreferredSize(new Dimension(60, displayComb.getPreferredSize().height));

        horiBoxLine1.add(label11);
        horiBoxLine1.add(displayComb);
        horiBoxLine1.add(Box.createHorizontalGlue());

        // 第二列ライン フォントサイズ指定部
        JLabel label21 = factory.createJLabel("文字");

        fontSizeComb = factory.createJComboBox("");
        fontSizeComb.setModel(new DefaultComboBoxModel(FontSize.values()));
        fontSizeComb.setPreferredSize(new Dimension(85, fontSizeComb.getPreferredSize().height));
        fontSizeComb.setMaximumSize(new Dimension(85, fontSizeComb.getPreferredSize().height));
        fontSizeComb.setFont(fontSizeComb.getFont().deriveFont(12.0f));
        label21.setMaximumSize(new Dimension(60, fontSizeComb.getPreferredSize().height));
        label21.setPreferredSize(new Dimension(60, fontSizeComb.getPreferredSize().height));

        // The button's background is the colour state itself. Black matches the text area's
        // default foreground set further down.
        colorButton = factory.createButton(null, "Chart.Color");
        colorButton.setBackground(Color.black);
        // The button is made square, with each side equal to the font size combo's height, so it
        // sits flush beside the combo.
        colorButton.setPreferredSize(new Dimension(fontSizeComb.getPreferredSize().height,
                                                   fontSizeComb.getPreferredSize().height));
        colorButton.setMaximumSize(new Dimension(fontSizeComb.getPreferredSize().height,
                                                 fontSizeComb.getPreferredSize().height));
        colorButton.setBorder(new LineBorder(Color.white, 1));

        horiBoxLine2.add(label21);
        horiBoxLine2.add(fontSizeComb);
        horiBoxLine2.add(Box.createHorizontalStrut(4));
        horiBoxLine2.add(colorButton);
        horiBoxLine2.add(Box.createHorizontalGlue());

        // 第三列ライン
        // 名前割り当て
        JLabel label31 = factory.createJLabel("コメント本文（100文字）");
        horiBoxLine3.add(label31);
        horiBoxLine3.add(Box.createHorizontalGlue());

        // 第四列ライン コメント編集部  スクロール可能スクリーン
        commentArea = factory.createJTextArea(null, null);
        commentArea.setBackground(Color.white);
        commentArea.setForeground(Color.black);
        commentArea.setSelectedTextColor(Color.black);
        commentArea.setSelectionColor(Color.decode("#FFDEA4"));
        commentArea.setLineWrap(true);
        // The document is replaced before initValueSetting calls setText, so an edit's initial
        // comment also goes through the 100-character limit. Text longer than that is rejected
        // whole, not cut short.
        commentArea.setDocument(new InputCharLengthLimitsDocument(commentLengthLimits));

        JScrollPane commentAreaScrool = factory.createJScrollPane(null, commentArea);
        commentAreaScrool.setPreferredSize(commentAreaPreferDim);
        commentAreaScrool.setMaximumSize(commentAreaPreferDim);

        horiBoxLine4.add(commentAreaScrool);

        // 構成
        mainBox.add(horiBoxLine1);
        mainBox.add(Box.createVerticalStrut(5));
        mainBox.add(horiBoxLine2);
        mainBox.add(Box.createVerticalStrut(5));
        mainBox.add(horiBoxLine3);
        mainBox.add(Box.createVerticalStrut(5));
        mainBox.add(horiBoxLine4);

        // The rows are stacked in a vertical box with 5-pixel struts between them. The empty
        // border adds a 10-pixel margin on every side.
        mainPanel.add(mainBox);
        mainPanel.setBorder(new EmptyBorder(10, 10, 10, 10));

        // コンポーネントの各値を設定
        initValueSetting();
        // アクションの付与
        addActionListener();

        return mainPanel;
    }

    /**
     * コンポーネントに対するアクションリスナを登録します。
     */
    private void addActionListener(){
        // カラーボタンの色選択追加
        colorButton.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e) {
                // showDialog returns null when the user cancels, so the colour changes only after
                // a confirmed choice.
                Color color = JColorChooser.showDialog(colorButton.getParent(),
                        "文字色の選択",
                        colorButton.getBackground());
                if(color != null) colorButton.setBackground(color);
            }
        });

        colorButton.addPropertyChangeListener(new PropertyChangeListener(){
            @Override
            public void propertyChange(PropertyChangeEvent e) {
                // Reacts to any background change on the button, including the one from the
                // chooser above. This keeps the text preview and the colour that will be saved the
                // same.
                if(e.getPropertyName().equals("background")){
                    commentArea.setForeground(
                            ((AbstractButton)e.getSource()).getBackground());
                }
            }
        });

        fontSizeComb.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e) {
                // Fires on each selection change. The cast holds because the model contains only
                // FontSize values.
                JComboBox cb = (JComboBox)e.getSource();
                FontSize fontSize = (FontSize)cb.getSelectedItem();
                changeTextAreaFontSize(fontSize.getSize());
            }
        });
    }

    /**
     * コメント体のコメント表示サイズを変更します。
     *
     * @param fontSize フォントサイズ
     */
    private void changeTextAreaFontSize(Integer fontSize){
         // deriveFont takes a float point size and keeps the current family and style. For
         // example, 14 becomes 14.0f.
         Font newFont = commentArea.getFont().deriveFont(fontSize.floatValue());
         commentArea.setFont(newFont);
    }

    /**
     * ＯＫボタン　後のクローズの処理をします。<br>
     */
    @Override
    protected void dialogOKClosed() {
    }

    /**
     * ダイアログタイトルの返却をします。<br>
     *
     * @return String
     */
    @Override
    protected String getTitle() {
        return title;
    }

    /**
     * データベースへのインサートコメント件数が上限を超えているかを判定します。<br>
     *
     */
    private boolean isInsertLimits(){
        // In edit mode the && stops before insertLimits, which is null then, would be unboxed. In
        // insert mode, for example, a limit of 50 with 50 stored comments gives 50 <= 50, so the
        // new comment is refused.
        return !isUpdate() && insertLimits <= dataBase.getCount() ;
    }

    /**
     * コメント挿入可能数を超えているかを判定します。
     *
     * @return boolean
     */
    protected boolean limitsValid(){
        if (isInsertLimits()) {
            // The message names the limit. After it, validate returns false and the dialog stays
            // open.
            messageDialog("登録可能件数は" + insertLimits + "件です。", "登録制限エラー");
            return false;
        }
        return true;
    }

    /**
     * 入力条件を満たしているかを判定します。
     *
     * @return boolean
     */
    protected boolean inputValid(){
        // 追加項目があれば順に判定
        return true;
    }

    /**
     * Shows the message over the inherited dialog window, built with the same component factory.
     */
    protected void messageDialog(String message,String title){
        MessageDialog dialog = new MessageDialog(factory, message, title);
        dialog.showDialog(this.dialog);
    }

    /**
     * ＯＫボタン押下において、データの入力・編集が条件を満たしているかを判定します。
     *
     * @return boolean
     */
    protected boolean validate(){
        // 入力内容チェック
        if(!inputValid()){
            // Input checks run first, so the limit message appears only when the input itself is
            // accepted.
            return false;
        }
        // 入力するコメント数制限チェック　チェックすべき内容でない、または新規追加時
        if(!limitsValid()){
            return false;
        }

        return true;
    }

    @Override
    protected void clickedButton(AbstractButton button, String btnName) {
        // Any button name other than "OK" closes the dialog without saving. OK saves and closes
        // only when validate passes.
        if (btnName.equals("OK")) {
            // ＯＫボタン
            if (validate()) {
                action();
                // action runs before closeDialog(true), so the data is already stored when the
                // dialog reports OK.
                closeDialog(true);
            }
        } else {
            // ＣＡＮＣＥＬボタン
            closeDialog(false);
        }
    }

    /**
     * コメント編集時の文字数制限オプションクラスです。<br>
     *
     * アルファベット、数字、日本語、その他一切の文字を１文字とし値をセット<br>
     * コンストラクタ引数に指定された文字数まで入力することが可能なデータドキュメント<br>
     *
     *
     */
    class InputCharLengthLimitsDocument extends PlainDocument {

        /**
         * Maximum length of the whole document after an insert, which is 100 in this dialog.
         */
        private int limit;

        InputCharLengthLimitsDocument(int limit) {
            super();
            this.limit = limit;
        }

        /**
         * 入力された文字列が入力可能文字数を超えていないかを判定します。<br>
         * 入力された文字列を挿入した結果が最大文字数を超える場合、挿入しません。<br>
         */
        @Override
        public void insertString(int offset, String str, AttributeSet a)throws BadLocationException {
            // 挿入後の文字列
            StringBuilder newtext;

            // no pre-existing text in field
            final int orgLen = getLength();
            // When the document is empty, the resulting text is just str, and the only valid
            // offset is 0.
            if(orgLen == 0){
                newtext = new StringBuilder(str);
            }else {
                String org = getText(0, orgLen);
                newtext = new StringBuilder(org);
                // Rebuilds the text as it would look after the insert so its total length can be
                // checked. For example, with a limit of 100 and 98 characters present, pasting 3
                // gives 101, so the whole paste is ignored.
                newtext.insert(offset, str);
            }
            // 文字数が文字数制限値を超えないか否かを判定
            if (newtext.length() > limit) {
                // 超える場合、そのまま処理抜け
                return;
            }
            // 超える文字数でない場合 挿入処理
            super.insertString(offset, str, a);
        }
    }

    /**
     * リスト表示の際のJComboBox用セルレンダラです。<br>
     */
    class CommentDispCellRenderer implements ListCellRenderer{

        /**
         * Builds a new label on every call. Its colours come from the list's normal or selection
         * colours, depending on isSelected.
         */
        public Component getListCellRendererComponent(
                JList list,
                Object value,
                int index,
                boolean isSelected,
                boolean cellHasFocus){
            JLabel comp = new JLabel();
            // The label must be opaque, or the background colours set below would not be painted.
            comp.setOpaque(true);

            // CommentDisplay作成
            CommentDisplay commentDisplay = (CommentDisplay)value;
            if(CommentDisplay.ALL_COMMENT == commentDisplay){
                comp.setText(commentDisplay.toString());
            }else{
                comp.setIcon(commentDisplay.getIcon());
            }

            if(isSelected){
                comp.setForeground(list.getSelectionForeground());
                comp.setBackground(list.getSelectionBackground());
            }else{
                comp.setForeground(list.getForeground());
                comp.setBackground(list.getBackground());
            }

            // Swing passes index -1 when it draws the combo box's closed display area. In that
            // case the label gets a one-pixel border in the list's background colour.
            if(index < 0){
                comp.setBorder(BorderFactory.createLineBorder(list.getBackground()));
            }

            return comp;
        }

    }

}
