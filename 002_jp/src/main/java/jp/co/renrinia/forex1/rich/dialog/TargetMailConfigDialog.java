/*
 * Builds and runs a Swing dialog that collects the settings for a price-alert mail and posts them
 * to the server: a currency pair, a mail address, a Bid condition with an optional limit price, a
 * direction condition and an expiry date. createDialogPanel creates every input, fills the two
 * combo boxes from the constructor's array and list, disables OK, and registers one
 * PageValitListner that re-checks all inputs on each change to enable or disable OK. Clicking OK
 * runs inputValid, which repeats the same checks but shows a message for the first failing input.
 * Only if all pass does action call send, which builds the parameters, posts them through
 * updateData, keeps the result and then closes the dialog. The component fields, the getSelected
 * helpers and the listeners all depend on createDialogPanel having run first.
 */
package jp.co.renrinia.forex1.rich.dialog;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.border.EmptyBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

import jp.co.renrinia.forex1.basic.dialog.F1AbstractChooser;
import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.RelayAction;
import jp.co.renrinia.forex1.basic.swing.RichCalendarBox;
import jp.co.renrinia.forex1.basic.swing.ZMenuManager;
import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.rich.swing.LimitPriceEditor;
import jp.co.renrinia.forex1.rich.webcom.UnLoginException;
import jp.co.renrinia.forex1.rich.webcom.WebComManager;
import jp.co.renrinia.forex1.rich.webcom.WebComResult;
import jp.co.renrinia.forex1.rich.webcom.WebComSendException;
import jp.co.renrinia.zodiacore.trade.ZTDateTime;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * リミッター設定用ダイアログ
 */
public class TargetMailConfigDialog extends F1AbstractChooser {

    // -------------------------------------
    // 変数宣言
    // -------------------------------------

    /** <code>BasicCompoFactory</code>変数 */
    private final BasicCompoFactory factory;

    /** <code>WebComManager</code>変数 */
    private final WebComManager webComManager;

    /** <code>ZMenuManager</code>変数 */
    private final ZMenuManager actionFactory;

    /** <code>title</code>変数 */
    private String title;

    /** <code>curPaires</code>変数 */
    private final STCurPair[] curPaires;

    /** <code>mailList</code>変数 */
    private final List<TargetMailListDialog.MailIndexInfo> mailList;

    /** <code>CURRENCY_PAIRE_LABEL</code>変数 */
    private static final String CURRENCY_PAIRE_LABEL = "通貨";

    /** <code>MAIL_ADDR_LABEL</code>変数 */
    private static final String MAIL_ADDR_LABEL = "メールアドレス";

    /** <code>CONDITION1_LABEL</code>変数 */
    private static final String CONDITION1_LABEL = "条件１(Bid)";

    /** <code>LIMIT_PRICE_LABEL</code>変数 */
    private static final String LIMIT_PRICE_LABEL = "指値値段";

    /** <code>CONDITION2_LABEL</code>変数 */
    private static final String CONDITION2_LABEL = "条件２";

    /** <code>LIMIT_DATE_LABEL</code>変数 */
    private static final String LIMIT_DATE_LABEL = "期限";

    /** <code>MAX_DATE_LABEL</code>変数 */
    private static final String MAX_DATE_LABEL = "180日後まで設定可能です。";

    /** <code>INIT_COMBO</code>変数 */
    private static final String INIT_COMBO = "----";

    /** <code>currencyPairComb</code>変数 */
    private JComboBox currencyPairComb;

    /** <code>mailAddrComb</code>変数 */
    private JComboBox mailAddrComb;

    /** <code>condition1Radio1</code>変数 */
    private JRadioButton condition1Radio1;

    /** <code>condition1Radio2</code>変数 */
    private JRadioButton condition1Radio2;

    /** <code>condition1Radio3</code>変数 */
    private JRadioButton condition1Radio3;

    /** <code>condition2Radio1</code>変数 */
    private JRadioButton condition2Radio1;

    /** <code>condition2Radio2</code>変数 */
    private JRadioButton condition2Radio2;

    /** <code>price</code>変数 */
    private LimitPriceEditor price;

    /** <code>calender</code>変数 */
    private RichCalendarBox calender;

    /** <code>result</code>変数 */
    private WebComResult result;

    /** <code>oldPair</code>変数 */
    private STCurPair oldPair;

    // -------------------------------------
    // コンストラクタ
    // -------------------------------------

    /**
     * リミッター設定用ダイアログを構築します。
     *
     * @param factory BasicCompoFactory
     * @param webComManager WebComManager
     * @param curPaires STCurPair[]
     * @param actionFactory ZMenuManager
     * @param mailList TargetMailListDialog.MailIndexInfo
     */
    public TargetMailConfigDialog(BasicCompoFactory factory, 
                                  WebComManager webComManager,
                                  STCurPair[] curPaires, 
                                  ZMenuManager actionFactory, 
                                  List<TargetMailListDialog.MailIndexInfo> mailList) {
        // The constructor only stores collaborators; no components exist yet. The combo boxes are
        // filled later in createDialogPanel, so they reflect curPaires and mailList as they are at
        // that time.
        super(factory);
        this.factory = factory;
        this.curPaires = curPaires;
        this.actionFactory = actionFactory;
        this.mailList = mailList;
        this.webComManager = webComManager;
        // The title is fixed here and read through getTitle, which send also uses as the prefix of
        // its error captions.
        title = "リミッターメール設定";
    }

    /**
     * 設定内容を送信し、ダイアログを閉じます。
     */
    protected void action() {
        // 設定送信
        send();
        // 画面閉じる（ＯК押下）
        closeDialog(true);
    }

    /**
     * サーバーにデータを送信します。
     *
     * @param builder パラメータビルダ
     * @return データ送信結果
     * @exception UnLoginException ログアウト
     * @exception WebComSendException 通信エラー
     */
    protected WebComResult updateData(WebComManager.ParamBuilder builder) 
        throws UnLoginException, WebComSendException {
        // Posts the collected parameters to the URL looked up under the key "WebCom.TmailRegist".
        // Both checked exceptions propagate to send, which turns them into message dialogs.
        return webComManager.sendForTohroku(
                webComManager.getURL("WebCom.TmailRegist"), builder);
    }

    /**
     * 送信結果がエラーかどうかを返します。
     *
     * @return boolean 送信結果がない場合true
     */
    public boolean isError() {
        // result becomes non-null only when updateData returns inside send, and send clears it
        // first. So this returns true before any send and after a send that ended in either
        // exception.
        return result == null;
    }

    /**
     * データを送信します。
     */
    private void send() {

        // The pair cast assumes a real pair is selected: index 0 holds the placeholder string, and
        // inputValid rejects that index before action can reach send. The mail combo holds only
        // MailIndexInfo items.
        WebComManager.ParamBuilder builder = webComManager.createParamBuilder();
        builder.add("comCode", ((STCurPair) currencyPairComb.getSelectedItem())
                .getCommodityCode());
        builder.add("mailIndex", ((TargetMailListDialog.MailIndexInfo) mailAddrComb
                .getSelectedItem()).getMailIndex());
        builder.add("condition1", getSelectedCondition1());
        // The limit price is sent as an empty string when the editor is empty. Disabling the
        // editor does not clear it, so a price typed while the first condition was chosen is still
        // sent after switching to the second or third condition.
        if (price.getValue() == null) {
            builder.add("orderLimit", "");
        } else {
            builder.add("orderLimit", price.getValue().toString());
        }
        builder.add("condition2", getSelectedCondition2());
        builder.add("timeLimits", getSelectedCalender());
        // bidask is the same constant for every request, independent of the user's choices.
        builder.add("bidask", "1");

        // Cleared before posting so isError reflects only this attempt, not an earlier one.
        result = null;
        // 送信
        try {
            // If updateData throws, the assignment never happens and result stays null for
            // isError.
            result = updateData(builder);

            // Waits 2000 ms on the thread that called send before showing the server's message, so
            // the dialog does not react during that pause.
            sleep(2000);
            messageDialog(result.getMessage(), "リミッターメール設定完了");

        } catch (WebComSendException e) {
            // Both failure types show the exception text under the title plus an error suffix.
            // action still closes the dialog with true afterwards, so only isError tells a caller
            // whether the post succeeded.
            messageDialog(e.getMessage(), getTitle() + "(エラー)");
        } catch (UnLoginException e) {
            messageDialog(e.getMessage(), getTitle() + "(エラー)");
        }
    }

    /**
     * 指定した時間待機します。
     *
     * @param mseconds 待機する時間
     */
    protected void sleep(int mseconds) {
        try {
            // If the thread is interrupted, the wait simply ends early and execution continues
            // without the interrupt being reported.
            Thread.sleep(mseconds);
        } catch (InterruptedException e) {

        }
    }

    /**
     * 選択された確認事項「１」の入力値を取得します。<br>
     *
     * @return String 選択された確認事項「１」の入力値
     */
    private String getSelectedCondition1() {

        // The three radios share one ButtonGroup, so at most one is selected. The codes follow
        // their order in the layout: the limit-price radio gives "1", the next two give "2" and
        // "3".
        if (condition1Radio1.isSelected()) {
            return "1";
        } else if (condition1Radio2.isSelected()) {
            return "2";
        } else if (condition1Radio3.isSelected()) {
            return "3";
        }

        // An empty string means no choice yet; both validators test its length to detect this.
        return "";

    }

    /**
     * 選択された確認事項「２」の入力値を取得します。<br>
     *
     * @return String 選択された確認事項「２」の入力値
     */
    private String getSelectedCondition2() {

        // The same scheme as condition 1, but for the two direction radios in their own
        // ButtonGroup.
        if (condition2Radio1.isSelected()) {
            return "1";
        } else if (condition2Radio2.isSelected()) {
            return "2";
        }
        // Empty until the user picks a direction, because neither radio starts selected.
        return "";

    }

    /**
     * 選択された入力日時を取得します。<br>
     *
     * @return String 選択された入力日時
     */
    private String getSelectedCalender() {

        ZTDateTime date = calender.getDate();

        // A cleared calendar yields an empty string, which both validators read as a missing
        // expiry date.
        if (date == null) return "";

        return date.format(2);

    }

    // -------------------------------------
    // Overrideされたメソッド
    // -------------------------------------

    /**
     * ダイアログにセットされるコンポーネントを作成します。
     *
     * @return JComponent ダイアログにセットされるコンポーネント
     */
    protected JComponent createDialogPanel() {

        // The form is a vertical box of horizontal rows. Rows named not* hold either a separator
        // line or an indented continuation of the row above, and the others start with a label.
        JPanel basePanel = new JPanel();
        Box baseBox = Box.createVerticalBox();
        Box topBox = Box.createHorizontalBox();
        Box box = Box.createHorizontalBox();
        Box notBox = Box.createHorizontalBox();
        Box condition1Box = Box.createHorizontalBox();
        Box notCon1Box = Box.createHorizontalBox();
        Box notBox2 = Box.createHorizontalBox();
        Box notCon1Box2 = Box.createHorizontalBox();
        Box condition2Box = Box.createHorizontalBox();
        Box notCon2Box = Box.createHorizontalBox();
        Box notBox3 = Box.createHorizontalBox();
        Box calenderBox = Box.createHorizontalBox();
        Box notCalBox = Box.createHorizontalBox();

        // ------------------------------
        // 各コンポーネント生成
        // ------------------------------
        // ラベル１
        final JLabel mailLabel = factory.createJLabel(MAIL_ADDR_LABEL);
        // The mail label's width plus 5 pixels becomes the preferred and maximum width of every
        // row label. This makes the controls after each label start at the same x position.
        int labelWidth = mailLabel.getPreferredSize().width + 5;
        int labelHeight = mailLabel.getPreferredSize().height;
        mailLabel.setPreferredSize(new Dimension(labelWidth, labelHeight));
        mailLabel.setMaximumSize(new Dimension(labelWidth, labelHeight));

        final JLabel currLabel = factory.createJLabel(CURRENCY_PAIRE_LABEL);
        currLabel.setPreferredSize(new Dimension(labelWidth, labelHeight));
        currLabel.setMaximumSize(new Dimension(labelWidth, labelHeight));

        // ラベル２
        final JLabel condition1Label = factory.createJLabel(CONDITION1_LABEL);
        condition1Label.setPreferredSize(new Dimension(labelWidth, labelHeight));
        condition1Label.setMaximumSize(new Dimension(labelWidth, labelHeight));

        // ラベル３
        final JLabel condition2Label = factory.createJLabel(CONDITION2_LABEL);
        condition2Label.setPreferredSize(new Dimension(labelWidth, labelHeight));
        condition2Label.setMaximumSize(new Dimension(labelWidth, labelHeight));

        // ラベル４
        final JLabel calenderLabel = factory.createJLabel(LIMIT_DATE_LABEL);
        calenderLabel.setPreferredSize(new Dimension(labelWidth, labelHeight));
        calenderLabel.setMaximumSize(new Dimension(labelWidth, labelHeight));

        // ラベル５
        final JLabel notLabel = factory.createJLabel(MAX_DATE_LABEL);

        // 通貨ペア選択用コンボボックス
        currencyPairComb = factory.createJComboBox(null);
        // The placeholder sits at index 0 and the pairs follow at 1..n in array order. Both
        // validators therefore treat getSelectedIndex() < 1 as "no pair chosen".
        currencyPairComb.addItem(INIT_COMBO);
        // Only the pair combo gets its font derived to size 12; the mail combo keeps the factory's
        // font.
        currencyPairComb.setFont(currencyPairComb.getFont().deriveFont(12f));
        for (STCurPair pair : curPaires) {
            currencyPairComb.addItem(pair);
        }

        // The mail combo has no placeholder entry, so its first address is selected as soon as it
        // is added and the validators never check it.
        mailAddrComb = factory.createJComboBox(null);
        for (TargetMailListDialog.MailIndexInfo info : mailList) {
            mailAddrComb.addItem(info);
        }

        // 指値値段ラジオボタン
        condition1Radio1 = factory.createJRadioButton(LIMIT_PRICE_LABEL, false);
        // radioWidth (the first radio's preferred width plus 5 pixels) and the fixed fildWidth of
        // 100 define the two column widths. The struts in the continuation rows are sized from
        // these, and every control is given the combo's height.
        int radioWidth = condition1Radio1.getPreferredSize().width + 5;
        int fildWidth = 100;
        int comboHeight = currencyPairComb.getPreferredSize().height;
        condition1Radio1.setPreferredSize(new Dimension(radioWidth, comboHeight));
        condition1Radio1.setMaximumSize(new Dimension(radioWidth, comboHeight));
        // All three condition-1 radios share this handler, which turns price editing on or off.
        condition1Radio1.addActionListener(new Condition1Radio());

        // The price editor starts read-only because no condition-1 radio is selected yet.
        price = factory.createLimitPriceEditor("", null, null);
        price.getComponent().setPreferredSize(new Dimension(fildWidth, comboHeight));
        price.getComponent().setMaximumSize(new Dimension(fildWidth, comboHeight));
        price.setEditable(false);

        currencyPairComb.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                // The placeholder is detected by its text, so picking it leaves both the price and
                // oldPair untouched.
                if (!currencyPairComb.getSelectedItem().toString().equals(INIT_COMBO)) {
                    STCurPair pair = (STCurPair) currencyPairComb.getSelectedItem();

                    // The price is cleared and the editor bound to the new pair only when the pair
                    // really changes. For example, choosing pair A, then the placeholder, then A
                    // again keeps the typed price, because oldPair still holds A.
                    if (oldPair == null || !oldPair.equals(pair)) {
                        price.setValue(null);
                        price.setSTCurPair(pair);

                    }
                    oldPair = pair;
                }
            }
        });

        // 前日高値ラジオボタン
        condition1Radio2 = factory.createJRadioButton("前日高値", false);
        condition1Radio2.setPreferredSize(new Dimension(radioWidth, comboHeight));
        condition1Radio2.setMaximumSize(new Dimension(radioWidth, comboHeight));
        condition1Radio2.addActionListener(new Condition1Radio());

        // 前日安値ラジオボタン
        condition1Radio3 = factory.createJRadioButton("前日安値", false);
        condition1Radio3.setPreferredSize(new Dimension(radioWidth, comboHeight));
        condition1Radio3.setMaximumSize(new Dimension(radioWidth, comboHeight));
        condition1Radio3.addActionListener(new Condition1Radio());

        // The group makes the three radios mutually exclusive but does not preselect any of them.
        final ButtonGroup btgp = new ButtonGroup();
        btgp.add(condition1Radio1);
        btgp.add(condition1Radio2);
        btgp.add(condition1Radio3);

        // 以上になったらラジオボタン
        condition2Radio1 = factory.createJRadioButton("以上になったら", false);
        // cdnWidth is used to pad the condition-2 rows to the same right edge as the condition-1
        // rows. For example, with radioWidth 90, fildWidth 100 and cdnWidth 110, the strut is 80,
        // and 110 + 80 = 190 = 90 + 100.
        int cdnWidth = condition2Radio1.getPreferredSize().width;

        // 以下になったらラジオボタン
        condition2Radio2 = factory.createJRadioButton("以下になったら", false);
        final ButtonGroup btgp2 = new ButtonGroup();
        btgp2.add(condition2Radio1);
        btgp2.add(condition2Radio2);

        // 期限用カレンダー
        calender = factory.createCalendarBox();
        // The selectable range runs from the local PC's current time to 180 days later.
        // Calendar.add rolls the day count over month and year ends.
        final ZTDateTime nowDate = ZTDateTime.getNowDateTimeFromLocalPC();
        calender.setMinDate(nowDate);
        final Calendar maxCal = nowDate.toCalendar();
        maxCal.add(Calendar.DATE, 180);
        calender.setMaxDate(new ZTDateTime(maxCal));
        calender.setPreferredSize(new Dimension(fildWidth, comboHeight));
        calender.setMaximumSize(new Dimension(fildWidth, comboHeight));

        // ----------------------------
        // ボックスへの追加
        // ----------------------------
        topBox.add(currLabel);
        topBox.add(currencyPairComb);
        topBox.setBorder(new EmptyBorder(0, 0, 5, 0));

        box.add(mailLabel);
        box.add(mailAddrComb);
        box.setBorder(new EmptyBorder(0, 0, 5, 0));
        
        final JSeparator line1 = new JSeparator(JSeparator.HORIZONTAL);
        // Pins the separator's preferred size to the value it reports now.
        line1.setPreferredSize(line1.getPreferredSize());
        
        notBox.add(line1);
        notBox.setBorder(new EmptyBorder(0, 0, 5, 0));
        
        condition1Box.add(condition1Label);
        condition1Box.add(condition1Radio1);
        condition1Box.add(price.getComponent());
        condition1Box.setBorder(new EmptyBorder(0, 0, 5, 0));

        // The labelWidth strut indents the second radio under the first. The fildWidth strut
        // stands in for the price editor's width, so this row is as wide as the row above.
        notCon1Box.add(Box.createHorizontalStrut(labelWidth));
        notCon1Box.add(condition1Radio2);
        notCon1Box.add(Box.createHorizontalStrut(fildWidth));
        notCon1Box.setBorder(new EmptyBorder(0, 0, 5, 0));
        
        // Same indentation and padding as the previous row, for the third radio.
        notCon1Box2.add(Box.createHorizontalStrut(labelWidth));
        notCon1Box2.add(condition1Radio3);
        notCon1Box2.add(Box.createHorizontalStrut(fildWidth));
        notCon1Box2.setBorder(new EmptyBorder(0, 0, 5, 0));

        
        final JSeparator line2 = new JSeparator(JSeparator.HORIZONTAL);
        line2.setPreferredSize(line2.getPreferredSize());
        
        notBox2.add(line2);
        notBox2.setBorder(new EmptyBorder(0, 0, 5, 0));

        condition2Box.add(condition2Label);
        condition2Box.add(condition2Radio1);
        // Fills the space the price editor takes in the condition-1 row, using the width formula
        // described for cdnWidth.
        condition2Box.add(Box.createHorizontalStrut(radioWidth + fildWidth - cdnWidth));
        condition2Box.setBorder(new EmptyBorder(0, 0, 5, 0));

        notCon2Box.add(Box.createHorizontalStrut(labelWidth));
        notCon2Box.add(condition2Radio2);
        // The second direction radio is indented by labelWidth and padded by the same formula, so
        // both condition-2 rows end at the same edge.
        notCon2Box.add(Box.createHorizontalStrut(radioWidth + fildWidth - cdnWidth));
        notCon2Box.setBorder(new EmptyBorder(0, 0, 5, 0));

        
        final JSeparator line3 = new JSeparator(JSeparator.HORIZONTAL);
        line3.setPreferredSize(line3.getPreferredSize());
        
        notBox3.add(line3);
        notBox3.setBorder(new EmptyBorder(0, 0, 5, 0));

        calenderBox.add(calenderLabel);
        calenderBox.add(calender);
        // 初期値は30日後
        Calendar cal = nowDate.toCalendar();
        cal.add(Calendar.DATE, 30);
        calender.setDate(new ZTDateTime(cal));
        // The calendar takes fildWidth, so adding radioWidth gives this row the same total width,
        // labelWidth + radioWidth + fildWidth, as the condition rows.
        calenderBox.add(Box.createHorizontalStrut(radioWidth));
        
        calenderBox.setBorder(new EmptyBorder(0, 0, 5, 0));

        notCalBox.add(Box.createHorizontalStrut(labelWidth));
        notCalBox.add(notLabel);
        // Indents the range note under the calendar and pads it so the row ends where the rows
        // above end.
        notCalBox.add(Box.createHorizontalStrut(radioWidth + fildWidth - notLabel.getPreferredSize().width));
        notCalBox.setBorder(new EmptyBorder(0, 0, 0, 0));

        
        baseBox.add(topBox);
        baseBox.add(box);
        baseBox.add(notBox);
        baseBox.add(condition1Box);
        baseBox.add(notCon1Box);
        baseBox.add(notCon1Box2);
        baseBox.add(notBox2);
        baseBox.add(condition2Box);
        baseBox.add(notCon2Box);
        baseBox.add(notBox3);
        baseBox.add(calenderBox);
        baseBox.add(notCalBox);
        basePanel.add(baseBox);
        basePanel.setBorder(new EmptyBorder(10, 10, 10, 10));

        // OK starts disabled because no pair or condition has been chosen; PageValitListner
        // enables it once isValid passes.
        setOKEnable(false);

        // Must run after every component above exists, because it attaches listeners to each of
        // them.
        addListner();

        return basePanel;

    }

    /**
     * リスナを登録します。
     */
    private void addListner() {
        // One shared listener instance recomputes OK's state for every input. The caret listener
        // on the price editor covers typing, which fires no action event.
        PageValitListner pvl = new PageValitListner();
        currencyPairComb.addActionListener(pvl);
        mailAddrComb.addActionListener(pvl);
        condition1Radio1.addActionListener(pvl);
        condition1Radio2.addActionListener(pvl);
        condition1Radio3.addActionListener(pvl);
        condition2Radio1.addActionListener(pvl);
        condition2Radio2.addActionListener(pvl);
        price.addCaretListener(pvl);
        calender.addActionListener(pvl);
    }

    /**
     * ＯＫ押下時のイベント処理を行います。
     */
    @Override
    protected void dialogOKClosed() {
    //処理なし
    }

    /**
     * タイトルを返します。
     *
     * @return String タイトル
     */
    @Override
    protected String getTitle() {
        return title;
    }

    /**
     * 入力チェックを行います。
     *
     * @return boolean 入力エラー確認（正常時true）
     */
    protected boolean inputValid() {
        // Applies the same checks, in the same order, as PageValitListner.isValid, but reports the
        // first failure in a message and stops. The order is: pair, condition 1, then the price
        // only when condition 1 is "1", then condition 2, then the date.
        if (currencyPairComb.getSelectedIndex()<1) {
            messageDialog("通貨を選択してください。",
                    "入力エラー");
            return false;
        }
        
        if (getSelectedCondition1().length() <= 0) {
            messageDialog("条件１(Bid)を選択してください。",
                    "入力エラー");
            return false;
        }

        if (getSelectedCondition1().equals("1")) {
            if ( price.getValue() == null) {
                messageDialog("条件1(Bid)の指値金額を入力してください。",
                        "入力エラー");
                return false;
            } else if (price.getValue().compareTo(new ZTNumber("0")) <= 0) {
                messageDialog("条件1(Bid)の指値金額は0よりも大きい数値で入力してください。",
                        "入力エラー");
                return false;
            }
        }

        if (getSelectedCondition2().length() <= 0) {
            messageDialog("条件２を選択してください。", 
                    "入力エラー");
            return false;
        }
        // Only reachable with an empty date string, that is, when the calendar returns null.
        if (getSelectedCalender().length() <= 0) {
            messageDialog("期限を選択してください。", 
                    "入力エラー");
            return false;
        }

        return true;
    }

    /**
     * MessageDialogを表示します。
     *
     * @param message メッセージ
     * @param caption タイトルバーに表示する文字
     */
    protected void messageDialog(String message, String caption) {
        // The message is shown over the base class's dialog window; send and inputValid both
        // report through this method.
        MessageDialog errDialg = new MessageDialog(factory, message, caption);
        errDialg.showDialog(dialog);
    }

    /**
     * 入力チェックを行います。
     *
     * @return boolean 入力エラー確認（正常時true）
     */
    protected boolean validate() {
        // Delegates to inputValid and returns its result unchanged.
        if (!inputValid()) {
            return false;
        }
        
        return true;

    }

    /**
     * 押下されたボタンに応じて処理します。
     *
     * @param button JabstractButton
     * @param action ボタンアクション
     */
    @Override
    protected void clickedButton(final AbstractButton button, final String action) {
        // Any action name other than "OK", including "CANCEL", closes with false. When validation
        // fails, action is not called and the dialog stays open.
        if (action.equals("OK")) {
            if (this.validate()) {
                action();
            }
        } else {
            closeDialog(false);
        }
    }

    /**
     * アクションを選択します。
     *
     * @param actionName アクション名
     * @return RelayAction アクション
     */
    @Override
    protected RelayAction createAction(final String actionName) {
        // Maps the base class's button names to menu actions by key. Any other name gets null.
        if (actionName.equals("OK")) {
            return actionFactory.createAction("TargetMail.Ok");
        } else if (actionName.equals("CANCEL")) {
            return actionFactory.createAction("TargetMail.Cancel");
        }
        return null;
    }

    // -------------------------------------
    // インナークラス
    // -------------------------------------

    /**
     * リミッターメール設定画面のページバリデータリスナです。
     */
    class PageValitListner implements ActionListener, CaretListener {

        /**
         * OK ボタンの状態を切り替えます。
         */
        public void actionPerformed(ActionEvent ev) {
            // Runs for every combo, radio and calendar action event, so OK always reflects the
            // latest input state.
            setOKEnable(isValid());
        }

        /**
         * チェックを行います。
         *
         * @return boolean チェック結果
         */
        private boolean isValid() {
            // A silent version of inputValid: the same checks, with no messages, used only to set
            // OK's enabled state.
            if (currencyPairComb.getSelectedIndex() < 1) {
                return false;
            }
            
            if (getSelectedCondition1().length() <= 0) {
                return false;
            }
            if (getSelectedCondition1().equals("1")) {
                if ( price.getValue() == null) {
                    return false;
                } else if (price.getValue().compareTo(new ZTNumber("0")) <= 0) {
                    return false;
                }
            }
            if (getSelectedCondition2().length() <= 0) {
                return false;
            }
            if (getSelectedCalender().length() <= 0) {
                return false;
            }
            return true;
        }

        /**
         * OK ボタンの状態を切り替えます。
         */
        public void caretUpdate(CaretEvent ev) {
            // Caret moves in the price editor, such as typing or deleting a digit, re-run the same
            // check as action events do.
            setOKEnable(isValid());
        }
    }

    /**
     * 条件１のラジオボタン処理をします。
     */
    private class Condition1Radio implements ActionListener {

        /**
         * 条件１のラジオボタン押下時に実行します。
         *
         * @param ev ActionEvent
         */
        public void actionPerformed(final ActionEvent ev) {

            // The price is editable only while the limit-price radio is selected. Making it
            // read-only keeps the value already entered.
            if (condition1Radio1.isSelected()) {
                price.setEditable(true);
            } else {
                price.setEditable(false);
            }
        }
    }

}
