/*
 * Builds a dialog for editing design colors and transparency for each rate display group.
 * createDialogPanel puts a JList of ConfigGroup values on the left and a CardLayout panel on the
 * right with one card per group, and selecting a list entry switches the card. Each card holds
 * label and color-button rows, a reset button and four transparency radio buttons. Color picks and
 * resets write into designMap, and the radio buttons are read through transparencyMap. On OK,
 * clickedButton compares both with the design master and with the snapshot taken at build time;
 * callers then read getDesignMap, getTransparencyMap and getConfirmState.
 */
package jp.co.renrinia.forex1.rich.dialog;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import jp.co.renrinia.forex1.basic.dialog.F1AbstractChooser;
import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.design.F1DesignMaster;
import jp.co.renrinia.forex1.rich.design.F1DesignMaster.ColorGroup;
import jp.co.renrinia.forex1.rich.design.F1DesignMaster.ConfigGroup;
import jp.co.renrinia.forex1.rich.design.F1DesignMaster.TransparencyGroup;

/**
 * Chooser dialog whose results stay in designMap and the radio buttons after closing, because
 * dialogOKClosed does nothing and callers read them through the getters.
 */
public class DesignConfig extends F1AbstractChooser {

    /**
     * Supplies the component factory, the design master (current colors, default colors, saved
     * transparency map) and the property DB that put() falls back to.
     */
    private final F1RichToolKit toolKit;

    /**初期表示するグループ。*/
    private final ConfigGroup configGroup;

    /**
     * Same factory object as toolKit.getCompoFactory(); used to create each widget and to look up
     * each theme color.
     */
    private BasicCompoFactory factory;

    /**全体パネル。*/
    private JComponent contentMain;

    /**画面表示Layout。カード状に表示したい画面をとっかえひっかえで見られるように*/
    private CardLayout viewLayout;

    /**画面パネル。*/
    private JComponent viewPanel;

    /**最適な画面を設定して、それ以上縮小しないようにする*/
    private Dimension minViewSize = new Dimension(0, 0);

    // 設定キーと色の対応
    private HashMap<String, Color> designMap = new HashMap<>();

    /**透過度<br>
     * (key, value) -> (ConfigGroup, TransparencySetting)*/
    private Map<ConfigGroup, TransparencySetting> transparencyMap = new HashMap<>();

    /**透過度マップ<br>
     * (key, value) -> (ConfigGroup.name(), TransparencyGroup.name())*/
    private Map<String, String> initTransparencyMap = new HashMap<>();

    private Set<String> transparencyTarget = new HashSet<>();

    /**
     * Stays null unless OK is pressed while something has changed; then it holds the ConfirmDialog
     * answer, and is never CANCEL after the dialog closes.
     */
    private StateType confirmState = null;

    /**
     * 「OK」選択時に確認ダイアログで選ばれた反映方法。確認していなければnull
     */
    public enum StateType {

        /**すぐに反映*/
        RIGHT_NOW,

        /**再起動後に反映*/
        LATER,

        /**キャンセル*/
        CANCEL
    }

    /**
     * A null configGroup falls back to RATELIST, which fixes both the initially selected list row
     * and the first card shown.
     */
    public DesignConfig(F1RichToolKit toolKit, ConfigGroup configGroup) {
        super(toolKit.getCompoFactory());
        this.toolKit = toolKit;
        this.factory = toolKit.getCompoFactory();
        this.configGroup = configGroup != null ? configGroup : F1DesignMaster.ConfigGroup.RATELIST;

        // Registers the six background and icon keys of the rate list and rate panel groups in
        // transparencyTarget.
        transparencyTarget.add("DesignConfig.RateList.RiseBG");
        transparencyTarget.add("DesignConfig.RateList.FallBG");
        transparencyTarget.add("DesignConfig.RatePanel.RiseBG");
        transparencyTarget.add("DesignConfig.RatePanel.RiseIcon");
        transparencyTarget.add("DesignConfig.RatePanel.FallBG");
        transparencyTarget.add("DesignConfig.RatePanel.FallIcon");
    }

    @Override
    protected String getTitle() {
        return "デザイン設定";
    }

    @Override
    protected JComponent createDialogPanel() {
        // The list of groups goes on the west side and the card panel fills the rest, with a 5 px
        // horizontal gap.
        contentMain = new JPanel(new BorderLayout(5, 0));
        contentMain.add(createListPanel(), BorderLayout.WEST);
        contentMain.add(createViewPanel(), BorderLayout.CENTER);

        // Must run after createViewPanel, because createDesignConfigUnit fills transparencyMap; a
        // snapshot taken earlier would be empty, never equal the map at OK time, and so the
        // confirm dialog would always appear.
        initTransparencyMap = getTransparencyMap();
        // Card names are ConfigGroup.name(), matching the names used in createViewPanel and in the
        // list listener.
        viewLayout.show(viewPanel, configGroup.name());

        return contentMain;
    }

    /**
     * 左部分のJListを生成する。
     *
     * @return JListがあるペイン
     */
    private JComponent createListPanel() {
        // List order comes from getValues(), while the selection below uses ordinal(), so a
        // group's list position must equal its ordinal for the right row to be highlighted.
        DefaultListModel<ConfigGroup> model = new DefaultListModel<>();
        for (ConfigGroup group : F1DesignMaster.ConfigGroup.getValues()) {
            model.addElement(group);
        }

        JList<ConfigGroup> list = createList(model);
        list.setSelectedIndex(configGroup.ordinal());
        list.setForeground(factory.getColor("textFieldFG"));
        list.setBackground(factory.getColor("textFieldBG"));
        // Switches the visible card to the selected group; a null selection, as when the selection
        // is cleared, leaves the card unchanged.
        list.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent ev) {
                Object obj = ((JList<?>) ev.getSource()).getSelectedValue();
                if (obj != null && obj instanceof ConfigGroup) {
                    viewLayout.show(viewPanel, ((ConfigGroup) obj).name());
                }
            }
        });

        JScrollPane scrollPane = factory.createJScrollPane("", list);

        //縦スクロールバーの分の幅も確保する。
        int width = (int) list.getPreferredSize().width + (int) scrollPane.getVerticalScrollBar().getPreferredSize().width + 3;
        scrollPane.setPreferredSize(new Dimension(width, list.getHeight()));

        return scrollPane;
    }

    /**
     * 右の画面を生成する。デザイン種別の数CardLayoutを作成し、それを切り替えるように
     *
     * @return 表示用:viewPanel
     */
    private JComponent createViewPanel() {
        // Builds one card for each ConfigGroup constant from values(), and grows minViewSize to
        // the largest card, e.g. cards of 300x200 and 350x180 give 350x200.
        viewLayout = new CardLayout();
        viewPanel = new JPanel();
        viewPanel.setOpaque(false);
        viewPanel.setLayout(viewLayout);

        for (ConfigGroup group : ConfigGroup.values()) {
            JComponent view = null;
            view = createDesignConfigUnit(group);
            if (view != null) {
                minViewSize.width = Math.max(minViewSize.width, view.getPreferredSize().width);
                minViewSize.height = Math.max(minViewSize.height, view.getPreferredSize().height);
                viewPanel.add(view, group.name());
            }
        }

        return viewPanel;
    }

    @Override
    public JDialog createDialog(Window parent, Component parentc) {
        // Shrinks the minimum by however much viewPanel's preferred size exceeds the largest card,
        // e.g. a 600x400 dialog with viewPanel 360x210 and largest card 350x200 gets a minimum of
        // 590x390.
        JDialog dialog = super.createDialog(parent, parentc);
        int widthDiff = viewPanel.getPreferredSize().width - minViewSize.width;
        int heightDiff = viewPanel.getPreferredSize().height - minViewSize.height;
        dialog.setMinimumSize(new Dimension(dialog.getWidth() - widthDiff, dialog.getHeight() - heightDiff));
        return dialog;
    }

    /**
     * JListを設定して生成する。
     *
     * @param model リストのモデル
     * @return JList
     */
    private <T> JList<T> createList(DefaultListModel<T> model) {
        // Every list made here allows single selection only and uses the factory's text field
        // selection colors.
        JList<T> list = new JList<>(model);
        list.setSelectionBackground(factory.getColor("textFieldBGSelect"));
        list.setSelectionForeground(factory.getColor("textFieldFGSelect"));
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setCellRenderer(new DefaultListCellRenderer() {
            private static final long serialVersionUID = 1L;

            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index,
                    boolean isSelected, boolean cellHasFocus) {
                JComponent comp;
                comp = (JComponent) super.getListCellRendererComponent(list, value, index, isSelected,
                        cellHasFocus);
                // A focused cell gets a line border in the labelBDSelect color; either way 3 px of
                // padding is added inside the border the cell ends up with.
                if (cellHasFocus) {
                    comp.setBorder(BorderFactory.createLineBorder(factory.getColor("labelBDSelect")));
                }
                comp.setBorder(
                        BorderFactory.createCompoundBorder(comp.getBorder(),
                                BorderFactory.createEmptyBorder(3, 3, 3, 3)));
                return comp;
            }
        });
        fixedFontSize(list);
        return list;
    }

    @Override
    protected void dialogOKClosed() {
        //何もない
    }

    /**
     * デザイン種別ごとに、全体的に設定をできるようにするためのペイン。
     *
     * @param configGroup デザイン種別
     * @return 設定ペイン
     */
    private JComponent createDesignConfigUnit(ConfigGroup configGroup) {
        // Builds one card: a titled row panel of color buttons, a reset button on its right, the
        // transparency radio buttons below it, and for groups other than RATELIST2 a notice label
        // underneath.
        RowComponent rowComponent = new RowComponent();

        // The action command set in the switch below is what ResetAllButtonListener reads to pick
        // the group name in its confirmation message.
        AbstractButton defaultColorButton = factory.createButton(this, "ToolBarButton");
        defaultColorButton.setText("既定値に戻す");

        // rowComponent <- (DesignMasterで定義されている該当するグループのキー, ColorGroupで定義されている各項目の名前, ボタンのアクションコマンドと説明文)
        switch (configGroup) {
        // レート一覧
        case RATELIST:
            // テーブルに使用されている色一覧を追加する。
            rowComponent.put("DesignConfig.RateList.CurpairFont", F1DesignMaster.ColorGroup.CURPAIRFONT);
            rowComponent.put("DesignConfig.RateList.LineFont", F1DesignMaster.ColorGroup.LINEFONT);
            rowComponent.put("DesignConfig.RateList.LineBGOdd", F1DesignMaster.ColorGroup.LINEBGODD);
            rowComponent.put("DesignConfig.RateList.LineBGEven", F1DesignMaster.ColorGroup.LINEBGEVEN);
            rowComponent.put("DesignConfig.RateList.RiseBG", F1DesignMaster.ColorGroup.RISEBG);
            rowComponent.put("DesignConfig.RateList.RiseFont", F1DesignMaster.ColorGroup.RISEFONT);
            rowComponent.put("DesignConfig.RateList.FallBG", F1DesignMaster.ColorGroup.FALLBG);
            rowComponent.put("DesignConfig.RateList.FallFont", F1DesignMaster.ColorGroup.FALLFONT);
            rowComponent.put("DesignConfig.RateList.MouseOverBorder", F1DesignMaster.ColorGroup.MOUSEOVERBORDER);
            defaultColorButton.setToolTipText("レート一覧のデザイン設定を既定値に戻します");
            defaultColorButton.setActionCommand("RateList");
            break;
        // レート一覧２
        case RATELIST2:
            // テーブルに使用されている色一覧を追加する。
            rowComponent.put("DesignConfig.RateList2.CurpairFont", F1DesignMaster.ColorGroup.CURPAIRFONT);
            rowComponent.put("DesignConfig.RateList2.LineFont", F1DesignMaster.ColorGroup.LINEFONT);
            rowComponent.put("DesignConfig.RateList2.LineBGOdd", F1DesignMaster.ColorGroup.LINEBGODD);
            rowComponent.put("DesignConfig.RateList2.LineBGEven", F1DesignMaster.ColorGroup.LINEBGEVEN);
            // Rate list 2 labels its icon rows with getOtherText() instead of the ColorGroup text
            // used elsewhere.
            rowComponent.put("DesignConfig.RateList2.RiseIcon", F1DesignMaster.ColorGroup.RISEICON.getOtherText());
            rowComponent.put("DesignConfig.RateList2.RiseFont", F1DesignMaster.ColorGroup.RISEFONT);
            rowComponent.put("DesignConfig.RateList2.FallIcon", F1DesignMaster.ColorGroup.FALLICON.getOtherText());
            rowComponent.put("DesignConfig.RateList2.FallFont", F1DesignMaster.ColorGroup.FALLFONT);
            rowComponent.put("DesignConfig.RateList2.MouseOverBorder", F1DesignMaster.ColorGroup.MOUSEOVERBORDER);
            defaultColorButton.setToolTipText("レート一覧２のデザイン設定を既定値に戻します");
            defaultColorButton.setActionCommand("RateList2");
             break;
        // レートパネル・注文画面
        case PANEL:
            rowComponent.put("DesignConfig.RatePanel.CurpairFont", F1DesignMaster.ColorGroup.CURPAIRFONT);
            rowComponent.put("DesignConfig.RatePanel.NormalFont", F1DesignMaster.ColorGroup.NORMALFONT);
            rowComponent.put("DesignConfig.RatePanel.NormalBG", F1DesignMaster.ColorGroup.NORMALBG);
            rowComponent.put("DesignConfig.RatePanel.RiseBG", F1DesignMaster.ColorGroup.RISEBG);
            rowComponent.put("DesignConfig.RatePanel.RiseIcon", F1DesignMaster.ColorGroup.RISEICON);
            rowComponent.put("DesignConfig.RatePanel.RiseFont", F1DesignMaster.ColorGroup.RISEFONT);
            rowComponent.put("DesignConfig.RatePanel.FallBG", F1DesignMaster.ColorGroup.FALLBG);
            rowComponent.put("DesignConfig.RatePanel.FallIcon", F1DesignMaster.ColorGroup.FALLICON);
            rowComponent.put("DesignConfig.RatePanel.FallFont", F1DesignMaster.ColorGroup.FALLFONT);
            rowComponent.put("DesignConfig.RatePanel.MouseOverBorder", F1DesignMaster.ColorGroup.MOUSEOVERBORDER);
            rowComponent.put("DesignConfig.RatePanel.PanelSelectBorder", F1DesignMaster.ColorGroup.PANELSELECTBORDER);
            defaultColorButton.setToolTipText("レートパネル・注文画面のデザイン設定を既定値に戻します");
            defaultColorButton.setActionCommand("RatePanel");
            break;
        // Any other group adds no rows, and createRowPanel needs at least one key.
        default:
            break;
        }
        // 19 matches the 19x19 preferred size that put() gives each color button.
        rowComponent.calcComponentSize(19);

        JPanel contentPanel = new JPanel();
        contentPanel.setLayout(new BorderLayout());
        // 15 px between each label and its button, 7 px between rows.
        JComponent rowPanel = rowComponent.createRowPanel(15, 7);

        JPanel defaultColorButtonPanel = new JPanel();
        defaultColorButtonPanel.setLayout(new BorderLayout());
        defaultColorButtonPanel.setOpaque(false);
        // The listener keeps this card's RowComponent and group so that a reset touches only this
        // card's buttons and radio buttons.
        defaultColorButton.addActionListener(new ResetAllButtonListener(rowComponent, configGroup));
        defaultColorButtonPanel.setPreferredSize(new Dimension(defaultColorButton.getPreferredSize().width, rowPanel.getHeight()));
        defaultColorButtonPanel.add(defaultColorButton, BorderLayout.SOUTH);

        // 透過度の選択（レート一覧２では無効）
        JPanel transparencyPanel = new JPanel();
        transparencyPanel.setOpaque(false);
        JRadioButton superLightButton = factory.createRadioButton(null, null);
        superLightButton.setText(F1DesignMaster.TransparencyGroup.SUPERLIGHT.toString());
        JRadioButton lightButton = factory.createRadioButton(null, null);
        lightButton.setText(F1DesignMaster.TransparencyGroup.LIGHT.toString());
        JRadioButton normalButton = factory.createRadioButton(null, null);
        normalButton.setText(F1DesignMaster.TransparencyGroup.NORMAL.toString());
        JRadioButton deepButton = factory.createRadioButton(null, null);
        deepButton.setText(F1DesignMaster.TransparencyGroup.DEEP.toString());
        // A TransparencySetting is registered for every group, RATELIST2 included, so
        // getTransparencyMap always has an entry for each card built, and RATELIST2 reports NORMAL
        // because none of its buttons is selected.
        TransparencySetting transparencySetting = new TransparencySetting(superLightButton, lightButton, normalButton, deepButton);
        transparencyMap.put(configGroup, transparencySetting);
        transparencyPanel.add(superLightButton);
        transparencyPanel.add(lightButton);
        transparencyPanel.add(normalButton);
        transparencyPanel.add(deepButton);
        // The ButtonGroup keeps at most one of the four radio buttons selected per card.
        ButtonGroup transGroup = new ButtonGroup();
        transGroup.add(superLightButton);
        transGroup.add(lightButton);
        transGroup.add(normalButton);
        transGroup.add(deepButton);
        // Rate list 2 has no transparency choice, so its buttons are cleared and disabled.
        if (configGroup.equals(ConfigGroup.RATELIST2)) {
            transGroup.clearSelection();
            superLightButton.setEnabled(false);
            lightButton.setEnabled(false);
            normalButton.setEnabled(false);
            deepButton.setEnabled(false);
        } else {
            // 透過度の値が無ければ標準を選択する
            Map<String, String> transparencyMap = toolKit.getDesignMaster().getTransparencyMap();        // マップから取得
            String trValue = null;
            if (transparencyMap != null) {
                trValue = transparencyMap.get(configGroup.name());
            }
            if (trValue != null && !trValue.isEmpty()) {
                // valueOf throws IllegalArgumentException for a stored name that is not a
                // TransparencyGroup constant; a missing or empty value selects NORMAL instead.
                switch (TransparencyGroup.valueOf(trValue)) {
                case SUPERLIGHT:
                    superLightButton.setSelected(true);
                    break;
                case LIGHT:
                    lightButton.setSelected(true);
                    break;
                case NORMAL:
                    normalButton.setSelected(true);
                    break;
                case DEEP:
                    deepButton.setSelected(true);
                    break;
                default:
                    normalButton.setSelected(true);
                    break;
                }
            } else {
                normalButton.setSelected(true);
            }
        }

        contentPanel.add(defaultColorButtonPanel, BorderLayout.EAST);
        contentPanel.add(rowPanel, BorderLayout.WEST);
        contentPanel.add(transparencyPanel, BorderLayout.SOUTH);

        // Padding of 3/15/5/15 px stays inside the titled frame that createTitledBorder adds
        // around it.
        contentPanel.setBorder(BorderFactory.createEmptyBorder(3, 15, 5, 15));
        contentPanel.setOpaque(false);
        createTitledBorder(contentPanel, "アニメーション");

        JComponent result = new JPanel(new BorderLayout(0, 3));
        result.setOpaque(false);
        // NORTH keeps the card at its preferred height at the top, with the notice placed directly
        // below it.
        result.add(contentPanel, BorderLayout.NORTH);

        // The transparency notice only appears for groups whose radio buttons are enabled.
        if (configGroup != ConfigGroup.RATELIST2) {
            JComponent transparencyNotice = transparencyNoticeLabel();
            transparencyNotice.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
            result.add(transparencyNotice, BorderLayout.CENTER);
        }

        return result;
    }

    @Override
    protected void clickedButton(AbstractButton button, String name) {
        // OK asks how to apply changes only when the colors differ from the design master's map or
        // the transparency choices differ from the snapshot; otherwise it closes directly and
        // confirmState stays null.
        if (name.equals("OK")) {
            if (!designMap.equals(toolKit.getDesignMaster().getDesignMap())
                    || !initTransparencyMap.equals(getTransparencyMap())) {
                ConfirmDialog dialog = new ConfirmDialog(toolKit.getCompoFactory());
                // this.dialog is the chooser's own dialog, used as the parent of the confirmation.
                dialog.showDialog(this.dialog);
                confirmState = dialog.getState();
                // Cancelling the confirmation returns without closing, so the user can keep
                // editing.
                if (confirmState == StateType.CANCEL) {
                    return;
                }
            }
            closeDialog(true);
        } else {
            // Any button other than OK closes without accepting.
            closeDialog(false);
        }
    }

    private JComponent transparencyNoticeLabel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 5));
        panel.setOpaque(false);
        panel.add(factory.createJLabel("(*1)透過度の設定ができます。"));
        return panel;
    }

    /**
     * タイトル付きのボーダーで枠を付ける
     *
     * @param paneCompo 枠を付けるコンポーネント
     * @param tile タイトル
     * @return paneCompoを載せたパネル
     */
    private JComponent createTitledBorder(JComponent paneCompo, String tile) {
        // The titled border is set on paneCompo itself, wrapped around its existing border, so the
        // 12 pt title sits outside any padding already present.
        JComponent ret = new JPanel(new BorderLayout());
        ret.setOpaque(false);
        ret.add(paneCompo, BorderLayout.PAGE_START);

        //ボーダー
        Border paneLineB = new LineBorder(factory.getColor("borderColor"), 1, false);
        // Starts from the look and feel's TitledBorder.font and resizes it to 12 pt.
        Font tmpF = UIManager.getFont("TitledBorder.font");
        tmpF = tmpF.deriveFont(12f);
        TitledBorder paneBorder = new TitledBorder(paneLineB, tile, TitledBorder.LEFT, TitledBorder.DEFAULT_POSITION, tmpF);
        paneBorder.setTitleColor(factory.getColor("labelFG"));
        paneBorder.setTitleFont(paneBorder.getTitleFont().deriveFont(12f));

        paneCompo.setBorder(BorderFactory.createCompoundBorder(paneBorder, paneCompo.getBorder()));
        return ret;
    }

    /**
     * 設定キーと色のマップを返す。
     * @return designMap
     */
    public HashMap<String, Color> getDesignMap() {
        return designMap;
    }

    /**
     * Builds a new map on each call, keyed by ConfigGroup.name() with the selected
     * TransparencyGroup.name(), so the snapshot taken in createDialogPanel is not changed by later
     * radio button clicks.
     */
    public Map<String, String> getTransparencyMap() {
        Map<String, String> result = new HashMap<>();
        for (Map.Entry<ConfigGroup, TransparencySetting> entry : transparencyMap.entrySet()) {
            result.put(entry.getKey().name(), entry.getValue().getTransparency().name());
        }
        return result;
    }

    /**
     * 設定の反映タイプを取得する。
     * @return 反映タイプ:confirmState
     */
    public StateType getConfirmState() {
        return confirmState;
    }

    /**
     * ColorButton(実際にボタンを押して表示)
     *
     * ColorButtonでの色変更後の処理を行う内部リスナークラス。
     *
     */
    private class ColorButtonListener implements ActionListener {

        /**
         * ボタンを押したときのイベント処理。
         */
        @Override
        public void actionPerformed(ActionEvent ev) {
            // The chooser opens on the button's current background, which is the color held for
            // that key.
            AbstractButton button = (AbstractButton) ev.getSource();
            JColorChooser chooser = new JColorChooser(button.getBackground());

            //HSV・HSL・RGB・CMYKのタブを削除
            String uiText1 = UIManager.getString("ColorChooser.hsvNameText", Locale.getDefault());
            String uiText2 = UIManager.getString("ColorChooser.hslNameText", Locale.getDefault());
            String uiText3 = UIManager.getString("ColorChooser.rgbNameText", Locale.getDefault());
            String uiText4 = UIManager.getString("ColorChooser.cmykNameText", Locale.getDefault());
            List<String> deleteColorChooserNameList = Arrays.asList(uiText1, uiText2, uiText3, uiText4);

            for (AbstractColorChooserPanel panel : chooser.getChooserPanels()) {
                if (deleteColorChooserNameList.contains(panel.getDisplayName())) {
                    chooser.removeChooserPanel(panel);
                }
            }

            // ColorTracker is the OK listener and no cancel listener is given, so its color stays
            // null when the user cancels or closes the chooser.
            ColorTracker ok = new ColorTracker(chooser);
            JDialog dialog = JColorChooser.createDialog((Component) ev.getSource(), "カラー選択", true,
                    chooser, ok, null);
            //非表示になったらダイアログを破棄する。
            dialog.addComponentListener(new ComponentAdapter() {
                @Override
                public void componentHidden(ComponentEvent e) {
                    Window window = (Window) e.getComponent();
                    window.dispose();
                }
            });

            dialog.setVisible(true); // blocks until user brings dialog down...
            // 色をボタンにセットする。
            Color color = ok.getColor();
            // A null color means nothing was confirmed, so the button and designMap keep their
            // values.
            if (color == null) {
                return;
            }
            button.setBackground(color);
            button.repaint();

            // The action command is the property key that put() assigned to this button.
            String colorName = ev.getActionCommand();

            // デザイン設定マップにセットする。
            designMap.put(colorName, color);
        }
    }

    /**
     * カラー選択ダイアログでOKが押されたときの色を保持する。
     */
    private class ColorTracker implements ActionListener, Serializable {
        /**
         * Records the chooser's color only when its OK action fires; until then getColor returns
         * null.
         */
        private static final long serialVersionUID = -2808018243836229969L;
        JColorChooser chooser;
        Color color;

        public ColorTracker(JColorChooser c) {
            chooser = c;
        }

        @Override
        public void actionPerformed(ActionEvent ev) {
            color = chooser.getColor();
        }

        public Color getColor() {
            return color;
        }
    }

    /**
     * After a yes/no confirmation, sets each color button of one card back to the design master's
     * default, writes those defaults into designMap, and resets the transparency choice to NORMAL.
     */
    private class ResetAllButtonListener implements ActionListener {

        private RowComponent rowComponent;

        private ConfigGroup group;

        public ResetAllButtonListener(RowComponent rowComponent, ConfigGroup configGroup) {
            this.rowComponent = rowComponent;
            this.group = configGroup;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            StringBuilder message = new StringBuilder();
            // The prefix names the group from the button's action command; an unknown command
            // leaves only the generic sentence.
            if (e.getActionCommand().equals("RateList")) {
                message.append("レート一覧の");
            } else if (e.getActionCommand().equals("RateList2")) {
                message.append("レート一覧２の");
            } else if (e.getActionCommand().equals("RatePanel")) {
                message.append("レートパネル・注文画面の");
            }
            message.append(System.lineSeparator());
            message.append("デザイン設定を既定値に戻します。");

            YesNoDialog dialog = new YesNoDialog(factory, message.toString(), "確認");
            dialog.showDialog(contentMain);
            // Declining the confirmation leaves every color and transparency choice as it was.
            if (!dialog.isOK()) {
                return;
            }

            HashMap<String, JComponent> editorMap = rowComponent.getEditorMap();
            // 設定項目について既定値に戻す
            // 色選択ボタンの色
            for (Map.Entry<String, JComponent> entry : editorMap.entrySet()) {
                String propkey = entry.getKey();
                // Keys are the property keys registered by put(), so each row is looked up in the
                // design master by its own key.
                Color defaultColor = toolKit.getDesignMaster().getDefaultColor(propkey);
                entry.getValue().setBackground(defaultColor);
                designMap.put(propkey, defaultColor);
            }

            // 透過度
            // レート一覧２の場合は透過度を設定しない
            if (group != ConfigGroup.RATELIST2) {
                // RATELIST2 is skipped because its radio buttons are disabled and must stay
                // unselected.
                transparencyMap.get(group).returnDefaultSetting();
            }

            // 画面更新
            viewPanel.repaint();
        }
    }

    /**
     * JLabel,JComponentの組み合わせ
     *
     */
    private class RowComponent {

        private Vector<String> keys = new Vector<>();

        private HashMap<String, JComponent> strLabelMap = new HashMap<>();

        private HashMap<String, JComponent> editorMap = new HashMap<>();

        private ColorButtonListener colorButtonListener;

        public RowComponent() {
            colorButtonListener = new ColorButtonListener();
        }

        /**
         * Propertiesで定義されているキーと、色項目の名前を追加する。
         * グループを直接渡す場合
         * @param key Properties で定義されているキー
         * @param group ColorGroup
         */
        public void put(String key, ColorGroup group) {
            // Uses the ColorGroup's toString() as the label text.
            put(key, group.toString());
        }

        /**
         * Adding a key twice appends it twice to keys but replaces its label and button in the
         * maps.
         */
        public void put(String key, String stringLabel) {
            keys.add(key);
            JLabel label = factory.createJLabel(stringLabel);
            AbstractButton button = factory.createButton(this, "ColorButton");
            Color color;
            // The design master's color wins; the property DB value is the fallback, cast to
            // Color.
            if (toolKit.getDesignMaster().getColor(key) != null) {
                color = toolKit.getDesignMaster().getColor(key);
            } else {
                color = (Color) toolKit.getPropertyDB().getProperty(key);
            }
            button.setBackground(color);
            button.setActionCommand(key);
            button.addActionListener(colorButtonListener);
            button.setBorder(new LineBorder(factory.getColor("borderColor"), 1, false));
            button.setPreferredSize(new Dimension(19, 19));

            strLabelMap.put(key, label);
            editorMap.put(key, button);
            // Seeding designMap with the initial color lets an untouched dialog compare equal to
            // the design master's map at OK time.
            designMap.put(key, button.getBackground());
        }

        /**
         * 各項目の表示サイズを揃える。
         *
         * @param minEditorWidth 色選択ボタンの最小幅
         */
        public void calcComponentSize(int minEditorWidth) {
            // Any row with a label gets a label width of 180 px; the editor width is the widest
            // button's preferred width, but at least minEditorWidth, e.g. 19 px buttons with
            // minimum 19 give 19.
            int stringLabelWidth = 0;
            int editorWidth = minEditorWidth;
            //ラベル、細かい色設定ボタンの最大サイズを計算
            for (String key : keys) {
                JComponent comp = strLabelMap.get(key);
                if (comp != null) {
                    stringLabelWidth = Math.max(stringLabelWidth, 180);
                    editorWidth = Math.max(editorWidth, editorMap.get(key).getPreferredSize().width);
                }
            }

            for (String key : keys) {
                JComponent strLabel = strLabelMap.get(key);
                JComponent editor = editorMap.get(key);
                int height = editor.getPreferredSize().height;
                if (strLabel != null) {
                    setComponentSize(strLabel, stringLabelWidth, height);
                    setComponentSize(editor, editorWidth, height);
                } else {
                    setComponentSize(editor, Math.max(editorWidth, editor.getPreferredSize().width),
                            height);
                }
            }
        }

        /**
         * 各項目の個別表示セッティング
         *
         * @param component
         * @param width
         * @param height
         */
        private void setComponentSize(JComponent component, int width, int height) {
            // Pinning preferred, minimum and maximum to the same size stops the BoxLayout from
            // stretching or squeezing the component.
            component.setPreferredSize(new Dimension(width, height));
            component.setMaximumSize(component.getPreferredSize());
            component.setMinimumSize(component.getPreferredSize());
            component.setAlignmentX(JComponent.LEFT_ALIGNMENT);
        }

        /**
         * 「JLabel&JComponentの組み合わせ」の中身なので、表示もこのクラスで行う
         *
         * @param gap_ab 名称ラベルと色選択ボタンの間
         * @param gap_xy 行と行の間
         * @return 各行を縦に並べたボックス
         */
        public JComponent createRowPanel(int gap_ab, int gap_xy) {
            // keys.get(size - 1) throws on an empty keys list, so at least one row must have been
            // added before this is called.
            JComponent parentBox = Box.createVerticalBox();
            String lastKey = keys.get(keys.size() - 1);
            for (String key : keys) {
                JComponent box = Box.createHorizontalBox();
                box.setAlignmentX(JComponent.LEFT_ALIGNMENT);
                JComponent strLabel = strLabelMap.get(key);

                if (strLabel != null) {
                    box.add(strLabel); //→名称表示
                    box.add(Box.createHorizontalStrut(gap_ab));
                } else {
                    // A zero-width strut keeps rows without a label aligned at the left edge.
                    box.add(Box.createHorizontalStrut(0));
                }

                box.add(editorMap.get(key)); //→色選択ボタン
                parentBox.add(box);

                // 最後の項目は何もしない
                if (!key.equals(lastKey)) {
                    parentBox.add(Box.createVerticalStrut(gap_xy));
                }
            }
            return parentBox;
        }

        public HashMap<String, JComponent> getEditorMap() {
            return editorMap;
        }
    }

    /**
     * Reads one card's transparency choice from its four radio buttons and can reset it.
     */
    private class TransparencySetting {

        private JRadioButton superLight;

        private JRadioButton light;

        private JRadioButton normal;

        private JRadioButton deep;

        public TransparencySetting(JRadioButton superLight, JRadioButton light, JRadioButton normal, JRadioButton deep) {
            this.superLight = superLight;
            this.light = light;
            this.normal = normal;
            this.deep = deep;
        }

        /**
         * Checks the buttons from lightest to deepest and returns the first one selected; with
         * none selected, as in RATELIST2, it returns NORMAL.
         */
        public TransparencyGroup getTransparency() {
            if (superLight.isSelected()) {
                return TransparencyGroup.SUPERLIGHT;
            } else if (light.isSelected()) {
                return TransparencyGroup.LIGHT;
            } else if (normal.isSelected()) {
                return TransparencyGroup.NORMAL;
            } else if (deep.isSelected()) {
                return TransparencyGroup.DEEP;
            } else {
                return TransparencyGroup.NORMAL;    // 未選択時は標準
            }
        }

        /**
         * Leaves only the normal button selected, which is the default a reset restores.
         */
        public void returnDefaultSetting() {
            superLight.setSelected(false);
            light.setSelected(false);
            deep.setSelected(false);
            normal.setSelected(true);
        }
    }
}
