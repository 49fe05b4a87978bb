/*
 * A Swing chooser dialog lets the user pick one of several search-condition sheets from a combo
 * box and shows that sheet's input component in a card-layout area below it. Sheets must be
 * registered with addSheet, and optionally preselected with setSearchType, before
 * createDialogPanel builds the combo from them. Changing the selection flips the card and repacks
 * the dialog. Pressing OK runs the selected sheet's validation and closes as OK only when it
 * passes; any other button closes as not OK.
 */
package jp.co.renrinia.forex1.rich.history;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import jp.co.renrinia.forex1.basic.dialog.F1AbstractChooser;
import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.dialog.MessageDialog;
import jp.co.renrinia.forex1.rich.dialog.TableFormLayout;

/**
 * 履歴の種類を選択し、検索条件を入力するダイアログです。
 */
public class HistorySearchDialog extends F1AbstractChooser {

    protected String dialogTitle;

    private final F1RichToolKit toolKit;

    /**
     * Created in createDialogPanel, so updateInputArea and getKetteiSheet only work after the
     * panel has been built.
     */
    private JComboBox typeCombo;
    private final JPanel comboPanel = new JPanel();
    /**
     * Set when the panel is built and used as the parent of the input-error message dialog.
     */
    private JPanel mainPanel;
    /** 検索条件画面 */
    private final ArrayList<SearchSheet> sheets = new ArrayList<SearchSheet>();
    /**
     * Card panel in which each sheet's input component is registered under that sheet's getCode()
     * value.
     */
    private JPanel inputArea;
    /** 条件入力画面の切替用レイアウト */
    private CardLayout inputLayOut = new CardLayout();
    /** 初期表示条件画面のindex。 */
    private int defaultTypeIndex = -1;

    /**
     * コンストラクタ。
     * @param toolKit ツールキット。
     */
    public HistorySearchDialog(F1RichToolKit toolKit) {
        super(toolKit.getCompoFactory());
        this.toolKit = toolKit;
    }

    /**
     * タイトルを返します。
     * @return タイトル文字列。
     */
    @Override
    protected String getTitle() {
        return "履歴検索条件の入力";
    }

    /**
     * 設定シートを追加します。
     * @param sheet
     */
    public void addSheet(SearchSheet sheet){
        sheets.add(sheet);
    }

    /**
     * 現在選択している検索条件に従い、条件入力画面を再描画します。
     */
    protected void updateInputArea() {
        // Every combo item is a ComboItem because only createDialogPanel adds items, so the cast
        // holds; at least one sheet must be registered or there is no selected item to read.
        SearchSheet sheet = ((ComboItem) typeCombo.getSelectedItem()).sheet;
        // Uses the same code key the card was added with in createDialogPanel, so the combo
        // selection and the visible card stay in step.
        inputLayOut.show(inputArea, sheet.getCode());
    }

    // ダイアログの部品を作成します。
    @Override
    protected JComponent createDialogPanel() {
        BasicCompoFactory compoFactory = toolKit.getCompoFactory();

        inputArea = new JPanel(inputLayOut);
        inputArea.setOpaque(false);

        // コンボ
        typeCombo = compoFactory.createJComboBox("HistorySearch.HistoryType");
        for(SearchSheet sheet : sheets){
            this.typeCombo.addItem(new ComboItem(sheet));
            inputArea.add(sheet.getInputComponent(), sheet.getCode());//入力画面の追加
        }
        if(defaultTypeIndex > -1 ){
            // The preselection is applied before the action and listener are attached below, so it
            // fires neither of them.
            this.typeCombo.setSelectedIndex(defaultTypeIndex);
        }
        // The first card is shown here, but the updateInputArea call at the end replaces it with
        // the card of the actual selection.
        inputLayOut.first(inputArea);

        // JComboBox.setAction takes its properties from the menu manager's action and also
        // notifies that action on each selection, alongside the listener added below.
        typeCombo.setAction(this.toolKit.getMenuManager().createAction("History.Search.HistoryTypeSelect"));
        typeCombo.setFont(typeCombo.getFont().deriveFont(12f));

        typeCombo.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent e) {
                updateInputArea();
                inputArea.revalidate();
                // Revalidating the card area and then repacking lets the window resize to the
                // newly shown sheet.
                dialog.pack();
            }
        });

        // コンボレイアウト。
        int hgap = compoFactory.getDialogBorderThickness();
        // Both gaps equal the factory's dialog border thickness.
        int vgap = hgap;
        TableFormLayout comboPanelLayout = new TableFormLayout(this.comboPanel, hgap, vgap);
        comboPanel.setOpaque(false);
        comboPanel.setLayout(comboPanelLayout);

        // ラベル
        JLabel comboLabel = compoFactory.createJLabel("検索する履歴");

        comboPanel.add(typeCombo, "typeComboEditor");
        comboPanel.add(comboLabel, "typeComboLabel");

        Dimension comboSize = typeCombo.getPreferredSize();
        int commonHeight = comboSize.height;
        // The editor keeps at least 100 pixels of width; for example, a combo preferring 80 gets
        // 100.
        comboPanelLayout.setComponentAttribute("typeComboEditor",
                Math.max(comboSize.width, 100), -1);
        // The label keeps at least 70 pixels of width and takes the combo's height so both sit on
        // one line; a label preferring 48 gets 70.
        comboPanelLayout.setComponentAttribute("typeComboLabel",
                Math.max(comboLabel.getPreferredSize().width, 70), commonHeight);

        // Registers the row's column keys, label first and then editor, before ending the row.
        comboPanelLayout.nextColumnKey("typeComboLabel");
        comboPanelLayout.nextColumnKey("typeComboEditor");
        comboPanelLayout.nextRow();
        comboPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));

        // 全体レイアウト作成
        JPanel dialogPanel = new JPanel();
        dialogPanel.setOpaque(true);
        dialogPanel.setBackground(compoFactory.getColor("textFieldBG"));
        dialogPanel.setForeground(compoFactory.getColor("textFieldFG"));
        dialogPanel.setLayout(new BorderLayout());
        dialogPanel.add(comboPanel, BorderLayout.NORTH);
        dialogPanel.add(inputArea,BorderLayout.CENTER);
        // Shows the card of the current selection, which is the preset sheet when setSearchType
        // found a match.
        this.updateInputArea();

        return this.mainPanel = dialogPanel;
    }


    @Override
    protected void dialogOKClosed() {
    }

    @Override
    protected void clickedButton(AbstractButton button, String code)
    {
        if (code.equals("OK")) {
            boolean checkOK = false;
            try {
            	SearchSheet s = getKetteiSheet();
                // A false result without an exception leaves the dialog open and shows no message;
                // a thrown condition exception shows its message instead.
                checkOK = s.validationCheck();
            } catch (HistorySearchConditionException hce) {
                MessageDialog dialog2 = new MessageDialog(toolKit.getCompoFactory(), hce.getMessage(), "入力エラー");
                dialog2.showDialog(mainPanel);
            }
            if (checkOK) {
                super.closeDialog(true);
            }
        }
        else {
            // Any button code other than OK closes without the OK result.
            super.closeDialog(false);
        }
    }

    /**
     * ダイアログを閉じます。
     */
    public void close() {
        // Closes with the OK result without running the sheet's validation.
        super.closeDialog(true);
    }

    public SearchSheet getKetteiSheet() {
        // The caller reads the chosen sheet here after the dialog has closed with OK.
        return ((ComboItem) this.typeCombo.getSelectedItem()).sheet;
    }

    public void setSearchType(String type){
        // The first sheet with a matching code wins; if none matches, the index is left as it was.
        // For sheets Agreement, OrderHistory and Money, type Money gives index 2. It only takes
        // effect if called before createDialogPanel.
        for(int i=0; i<sheets.size(); i++){
            if(sheets.get(i).getCode().equals(type)){
                defaultTypeIndex = i;
                break;
            }
        }
    }

    /**
     * コンボの選択肢に表示を合わせるためのデータ
     * @see SearchSheet#getTitle()
     */
    static class ComboItem {
        /** シート。 */
        public final SearchSheet sheet;

        /** コンストラクタ。 */
        ComboItem(SearchSheet sheet) {
            this.sheet = sheet;
        }

        /** 表示用の文字列を返すようにオーバーライドします。 */
        @Override
		public String toString() {
            // The combo renders items through toString, so the sheet's title is what the user
            // sees.
            return sheet.getTitle();
        }
    }

}
