/*
 * Builds a settings dialog for tool design values. A list of ToolDesingConfigGroup entries on the
 * left switches a CardLayout on the right, where each group gets a bordered panel of rows: number
 * spinners, an alert sound combo, checkboxes and color buttons. Each editor's starting value is
 * read from the tool kit's design master and written into one of four maps (spinners, colors,
 * sounds, flags) when its row is built, and listeners keep those maps current as the user edits.
 * RowComponent collects each panel's rows by key, sizes them into aligned columns and lays them
 * out. Pressing OK first checks that Z value threshold B is above threshold A, and otherwise keeps
 * the dialog open with a message.
 */
package jp.co.renrinia.forex1.rich.dialog;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import jp.co.renrinia.forex1.basic.dialog.F1AbstractChooser;
import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.RelayAction;
import jp.co.renrinia.forex1.basic.swing.ZMenuManager;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.design.F1ToolDesignMaster.SettingColumName;
import jp.co.renrinia.forex1.rich.design.F1ToolDesignMaster.ToolDesingConfigGroup;
import jp.co.renrinia.forex1.rich.swing.CustomCountEditor;
import jp.co.renrinia.forex1.rich.swing.CustomCountEditor.ValueChangeListner;
import jp.co.renrinia.sound.WaveSoundEngine;
import jp.co.renrinia.sound.WaveSoundEngine.Vola_Alert;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * Acts as the listener for the sound combo, the demo button's action and the checkboxes' change
 * events, routing each into the shared maps.
 */
public class ToolDesignConfig extends F1AbstractChooser implements ActionListener, ChangeListener {

	private final F1RichToolKit toolKit;

	/**
	 * Group whose card is shown and whose list entry is selected first; a null constructor
	 * argument becomes TICKS.
	 */
	private final ToolDesingConfigGroup toolDesingConfigGroup;

	private BasicCompoFactory factory;

	/**
	 * Spinner values by row key, seeded when a row is built and replaced on each spinner change;
	 * the OK check and the demo volume read from it.
	 */
	private HashMap<String, ZTNumber> spinnerMap;

	/**
	 * Colors by row key, seeded from each color button's background and replaced when the color
	 * chooser returns a color.
	 */
	private HashMap<String, Color> designMap;

	/**
	 * Sound keys from Vola_Alert.getKey by row key; only the alert sound row writes here.
	 */
	private HashMap<String, String> soundMap;

	/**
	 * Checkbox states by row key, seeded when each checkbox row is built and updated by
	 * stateChanged.
	 */
	private HashMap<String, Boolean> flagMap;

	private JComponent contentMain;

	private CardLayout viewLayout;

	private JComponent viewPanel;

	private ZMenuManager actionFactory;

	private AbstractButton demoBtn;

	/**
	 * Largest preferred width and height among the group panels, grown in createViewPanel and used
	 * by createDialog for the minimum size.
	 */
	private Dimension minViewSize = new Dimension(0, 0);

	private JCheckBox muteBox;

	private JCheckBox checkBoxA;

	private JCheckBox checkBoxB;

	/**
	 * Alert sound combo of the TICKS panel, also read by the demo button handler.
	 */
	private JComboBox combo;

	private Object[] itmes;
	private DesignConfig.StateType confirmState = null;


	/**
	 * The four maps are created before any panel is built, because row construction writes their
	 * initial values.
	 */
	public ToolDesignConfig(F1RichToolKit toolKit, ToolDesingConfigGroup toolDesingConfigGroup, ZMenuManager actionFactory) {
		super(toolKit.getCompoFactory());
		spinnerMap = new HashMap<String, ZTNumber>();
		designMap = new HashMap<String, Color>();
		soundMap = new HashMap<String, String>();
		flagMap = new HashMap<String, Boolean>();
		this.toolKit = toolKit;
		factory = toolKit.getCompoFactory();
		this.actionFactory = actionFactory;
		this.toolDesingConfigGroup = toolDesingConfigGroup == null ? ToolDesingConfigGroup.TICKS : toolDesingConfigGroup;
	}

	@Override
	protected String getTitle() {
		return "ツール・デザイン設定";
	}

	/**
	 * Only the OK command can close the dialog with true; any other command closes it with false
	 * without running the check.
	 */
	@Override
	protected void clickedButton(AbstractButton button, String command) {
		if (command.equals("OK")) {
			//入力チェック
			if (ArrivalBorderLineCheck()) {
				// Shown when ArrivalBorderLineCheck returns true. The anonymous subclass builds a
				// single OK button, made default and focused, in place of the usual pair.
				new OptionOKCancelDialog(factory, "しきい値Bは、しきい値Aより大きい値を指定ください。", "確認", "OK") {
					protected ArrayList<AbstractButton> createButtons(Action ok, Action cancel) {
						AbstractButton okBtn = createButton();
						okBtn.setAction(ok);
						ArrayList<AbstractButton> btns = new ArrayList<AbstractButton>();
						btns.add(okBtn);
						setDefaultButton((JButton) okBtn);
						setDefaultFocusComponent(okBtn);
						return btns;
					}
				}.showDialog(parentFrame);
				// Returning here leaves this dialog open so the user can correct the thresholds.
				return;
			}
			closeDialog(true);
			return;
		}
		closeDialog(false);
		return;
	}

	public DesignConfig.StateType getConfirmState() {
		return confirmState;
	}

	/**
	 * createListPanel runs before createViewPanel, so viewLayout is still null while the list is
	 * built. The initial card is therefore shown here, after the view panel exists.
	 */
	@Override
	protected JComponent createDialogPanel() {
		contentMain = new JPanel(new BorderLayout(5, 0));
		contentMain.add(createListPanel(), BorderLayout.WEST);
		contentMain.add(createViewPanel(), BorderLayout.CENTER);
		viewLayout.show(viewPanel, toolDesingConfigGroup.name());
		return contentMain;
	}

	/**
	 * Relies on viewPanel and minViewSize already being filled by createViewPanel. The minimum is
	 * the dialog's size shrunk by how far the card panel's preferred size exceeds the largest
	 * card: a 600x400 dialog with a 420x300 view and a 400x280 largest card gets a 580x380
	 * minimum.
	 */
	@Override
	public JDialog createDialog(Window owner, Component location) {
		JDialog dialog = super.createDialog(owner, location);
		int widthMargin = viewPanel.getPreferredSize().width - minViewSize.width;
		int heightMargin = viewPanel.getPreferredSize().height - minViewSize.height;
		dialog.setMinimumSize(new Dimension(dialog.getWidth() - widthMargin, dialog.getHeight() - heightMargin));

		return dialog;
	}

	private JComponent createListPanel() {
		DefaultListModel<ToolDesingConfigGroup> listModel = new DefaultListModel<ToolDesingConfigGroup>();
		for (ToolDesingConfigGroup mode : ToolDesingConfigGroup.getValues()) {
			listModel.addElement(mode);
		}
		JList<ToolDesingConfigGroup> modeList = createList(listModel);
		// Selects by ordinal, so the order from getValues must match declaration order. The
		// selection listener is added afterwards, so this initial selection fires no card switch.
		modeList.setSelectedIndex(toolDesingConfigGroup.ordinal());
		modeList.setForeground(factory.getColor("textFieldFG"));
		modeList.setBackground(factory.getColor("textFieldBG"));
		// Card names are the enum names used in createViewPanel; a null or non-group selection is
		// ignored.
		modeList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				Object value = ((JList<?>) e.getSource()).getSelectedValue();
				if (value == null || !(value instanceof ToolDesingConfigGroup)) {
					return;
				}
				viewLayout.show(viewPanel, ((ToolDesingConfigGroup) value).name());
			}
		});
		JScrollPane modeScroll = factory.createJScrollPane("", modeList);
		// Width is the list's preferred width plus the vertical scrollbar's width plus 3 pixels,
		// leaving room for a scrollbar beside the entries.
		int maxWidth = modeList.getPreferredSize().width + modeScroll.getVerticalScrollBar().getPreferredSize().width + 3;
		modeScroll.setPreferredSize(new Dimension(maxWidth, modeList.getHeight()));

		return modeScroll;
	}

	/**
	 * Creates a single-selection list with the factory's selection colors and a renderer that pads
	 * each cell by 3 pixels.
	 */
	private <T> JList<T> createList(DefaultListModel<T> listModel) {
		JList<T> modeList = new JList<T>(listModel);
		modeList.setSelectionBackground(factory.getColor("textFieldBGSelect"));
		modeList.setSelectionForeground(factory.getColor("textFieldFGSelect"));
		modeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		modeList.setCellRenderer(new DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				JComponent c = (JComponent) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				// The focused cell gets a line border in the labelBDSelect color; the padding on
				// the next line is added inside whatever border the cell has.
				if (cellHasFocus) {
					c.setBorder(BorderFactory.createLineBorder(factory.getColor("labelBDSelect")));
				}
				c.setBorder(BorderFactory.createCompoundBorder(c.getBorder(), BorderFactory.createEmptyBorder(3, 3, 3, 3)));
				return c;
			}
		});

		fixedFontSize(modeList);

		return modeList;
	}

	private JComponent createViewPanel() {
		viewLayout = new CardLayout();
		viewPanel = new JPanel();
		viewPanel.setOpaque(false);
		viewPanel.setLayout(viewLayout);

		// Builds one card per enum constant, using values() rather than the list's getValues(),
		// and names each card after its constant.
		for (ToolDesingConfigGroup type : ToolDesingConfigGroup.values()) {
			JComponent panel = createDesignConfigUnit(type);
			if (panel == null) {
				continue;
			}
			// Width and height are tracked separately, so minViewSize can combine the widest card
			// with the tallest one.
			minViewSize.width = Math.max(minViewSize.width, panel.getPreferredSize().width);
			minViewSize.height = Math.max(minViewSize.height, panel.getPreferredSize().height);
			viewPanel.add(panel, type.name());
		}
		return viewPanel;
	}

	/**
	 * Fills a RowComponent with one group's rows in on-screen order, then sizes them, lays them
	 * out and wraps them in a titled border.
	 */
	private JComponent createDesignConfigUnit(ToolDesingConfigGroup type) {
		RowComponent rowComp = new RowComponent();
		switch (type) {
			case TICKS:
				combo = factory.createJComboBox(null);
				// A DefaultComboBoxModel built from a non-empty array selects its first item,
				// which stays selected when the stored key is null or matches none of the five
				// sounds.
				itmes = WaveSoundEngine.Vola_Alert.values();
				combo.setModel(new DefaultComboBoxModel<>(itmes));
				String key = toolKit.getToolDesignMaster().getSound("ToolDesignConfig.PIPS.AlertSound");
				if (key != null) {
					if (key.equals(WaveSoundEngine.Vola_Alert.VOLA_TOOL_SOUND_KEY1.getKey())) {
						combo.setSelectedItem(WaveSoundEngine.Vola_Alert.VOLA_TOOL_SOUND_KEY1);
					} else if (key.equals(WaveSoundEngine.Vola_Alert.VOLA_TOOL_SOUND_KEY2.getKey())) {
						combo.setSelectedItem(WaveSoundEngine.Vola_Alert.VOLA_TOOL_SOUND_KEY2);
					} else if (key.equals(WaveSoundEngine.Vola_Alert.VOLA_TOOL_SOUND_KEY3.getKey())) {
						combo.setSelectedItem(WaveSoundEngine.Vola_Alert.VOLA_TOOL_SOUND_KEY3);
					} else if (key.equals(WaveSoundEngine.Vola_Alert.VOLA_TOOL_SOUND_KEY4.getKey())) {
						combo.setSelectedItem(WaveSoundEngine.Vola_Alert.VOLA_TOOL_SOUND_KEY4);
					} else if (key.equals(WaveSoundEngine.Vola_Alert.VOLA_TOOL_SOUND_KEY5.getKey())) {
						combo.setSelectedItem(WaveSoundEngine.Vola_Alert.VOLA_TOOL_SOUND_KEY5);
					}
				}
				// The listener is added only after the stored selection is applied, so restoring
				// it does not fire actionPerformed; putSound seeds soundMap instead.
				combo.addActionListener(this);
				combo.setActionCommand("ToolDesignConfig.PIPS.AlertSound");
				fixedFontSize(combo);

				// Border line spinner: range 0.0 to 9999.9 in steps of 0.1, with no unit label and
				// no trailing component.
				rowComp.putSpinnerEditor("ToolDesignConfig.PIPS.BorderLine", SettingColumName.BORDER_LINE.toString(), new ZTNumber("9999.9"), new ZTNumber("0.0"), new ZTNumber("0.1"), null, null);
				rowComp.putSound("ToolDesignConfig.PIPS.AlertSound", SettingColumName.ALERT_SOUND.toString(), combo);

				// Demo button whose action comes from actionFactory, with this class added as that
				// action's listener.
				demoBtn = factory.createButton(null, "DialogButton");
				RelayAction demoBtnAction = actionFactory.createAction("ToolDesign.DemoAlert");
				demoBtnAction.addActionListener(this);
				demoBtn.setAction(demoBtnAction);

				// Volume spinner: 0 to 100 in steps of 1, followed by a percent label and the demo
				// button as its trailing component.
				rowComp.putSpinnerEditor("ToolDesignConfig.PIPS.AlertVolume", SettingColumName.ALERT_VOLUME.toString(), new ZTNumber("100"), new ZTNumber("0"), new ZTNumber("1"), "  %", demoBtn);
				muteBox = factory.createCheckBox(null, null);
				boolean isFlg = toolKit.getToolDesignMaster().getFlag("ToolDesignConfig.PIPS.Mute");
				muteBox.setSelected(isFlg);
				// The action command doubles as the flagMap key that stateChanged writes under, so
				// it must equal the row key.
				muteBox.addChangeListener(this);
				muteBox.setActionCommand("ToolDesignConfig.PIPS.Mute");
				rowComp.putCheckBox("ToolDesignConfig.PIPS.Mute", muteBox, " ミュート");
				rowComp.putColorBtn("ToolDesignConfig.PIPS.ArrivalBorderLine", SettingColumName.ARRIVAL_BORDER_LINE);
				break;
			case Z_VALUE:
				// Each Z value threshold row puts its checkbox in front of the label and a spinner
				// from 0.00 to 100.00, step 0.01, after it.
				checkBoxA = factory.createCheckBox(null, null);
				isFlg = toolKit.getToolDesignMaster().getFlag("ToolDesignConfig.Z_VALUE.BorderLineA");
				checkBoxA.setSelected(isFlg);
				checkBoxA.addChangeListener(this);
				checkBoxA.setActionCommand("ToolDesignConfig.Z_VALUE.BorderLineA");
				rowComp.putCheckBox("ToolDesignConfig.Z_VALUE.BorderLineA", checkBoxA, SettingColumName.BORDER_LINE_A.toString(), new ZTNumber("100.00"), new ZTNumber("0.00"), new ZTNumber("0.01"));

				checkBoxB = factory.createCheckBox(null, null);
				isFlg = toolKit.getToolDesignMaster().getFlag("ToolDesignConfig.Z_VALUE.BorderLineB");
				checkBoxB.setSelected(isFlg);
				checkBoxB.addChangeListener(this);
				checkBoxB.setActionCommand("ToolDesignConfig.Z_VALUE.BorderLineB");
				rowComp.putCheckBox("ToolDesignConfig.Z_VALUE.BorderLineB", checkBoxB, SettingColumName.BORDER_LINE_B.toString(), new ZTNumber("100.00"), new ZTNumber("0.00"), new ZTNumber("0.01"));
				rowComp.putColorBtn("ToolDesignConfig.Z_VALUE.ArrivalBorderLineA", SettingColumName.ARRIVAL_BORDER_LINE_A);
				rowComp.putColorBtn("ToolDesignConfig.Z_VALUE.ArrivalBorderLineB", SettingColumName.ARRIVAL_BORDER_LINE_B);
				break;
			case HV:
				// The HV period row reuses the BORDER_LINE column label and ranges from 0.0 to
				// 100.0 percent in steps of 0.1.
				rowComp.putSpinnerEditor("ToolDesignConfig.HV.PeriodCovered", SettingColumName.BORDER_LINE.toString(), new ZTNumber("100.0"), new ZTNumber("0.0"), new ZTNumber("0.1"), "  %", null);
				rowComp.putColorBtn("ToolDesignConfig.HV.ArrivalBorderLine", SettingColumName.ARRIVAL_BORDER_LINE);
				break;
			default:
				break;
		}

		// スペース整理
		rowComp.calcComponentSize(15);
		JComponent content = null;

		// 各行のレイアウト
		content = new JPanel();
		content.setLayout(new BorderLayout());
		// Rows get 15 pixels after each label and unit label and 7 pixels between rows. The empty
		// border pads 3 pixels at the top, 15 at the sides and 5 at the bottom.
		content.add(rowComp.createRowPanel(15, 7));
		content.setBorder(BorderFactory.createEmptyBorder(3, 15, 5, 15));
		content.setOpaque(false);

		// Only the side effect is used: content's border becomes a titled line border around its
		// padding. The returned wrapper is dropped, and adding content to paddingPanel below moves
		// it out of that wrapper, since a Swing component has one parent.
		createTitledBorder(content, type.toString());

		JComponent paddingPanel = new JPanel(new BorderLayout(0, 3));
		paddingPanel.setOpaque(false);
		// NORTH keeps the rows at their preferred height at the top when the card area is taller
		// than this group.
		paddingPanel.add(content, BorderLayout.NORTH);
		return paddingPanel;
	}

	/**
	 * Wraps the given component and sets its border to a titled 1-pixel line border, keeping the
	 * component's existing border inside the title.
	 */
	private JComponent createTitledBorder(JComponent modeContent, String label) {
		JComponent panelX = new JPanel(new BorderLayout());
		panelX.setOpaque(false);
		panelX.add(modeContent, BorderLayout.PAGE_START);
		LineBorder lineBorder = new LineBorder(factory.getColor("borderColor"), 1, false);
		Font labelFont = UIManager.getFont("TitledBorder.font");
		labelFont.deriveFont(12f);
		TitledBorder titledBorder = new TitledBorder(lineBorder, label, TitledBorder.LEFT, TitledBorder.DEFAULT_POSITION, labelFont);
		titledBorder.setTitleColor(factory.getColor("labelFG"));
		// The title font is set to 12 points here; the title color comes from labelFG.
		titledBorder.setTitleFont(titledBorder.getTitleFont().deriveFont(12f));
		CompoundBorder comboundBorder = BorderFactory.createCompoundBorder(titledBorder, modeContent.getBorder());
		modeContent.setBorder(comboundBorder);
		return panelX;
	}

	/**
	 * The four getters return the live maps that the listeners keep updating, not copies.
	 */
	public HashMap<String, Color> getDesignMap() {
		return designMap;
	}

	public HashMap<String, ZTNumber> getSpinnerMap() {
		return spinnerMap;
	}

	public HashMap<String, String> getSoundMap() {
		return soundMap;
	}

	public HashMap<String, Boolean> getFlagMap() {
		return flagMap;
	}

	@Override
	protected void dialogOKClosed() {
		ArrivalBorderLineCheck();
	}

	/**
	 * OK listener for the color chooser dialog. It stores the chooser's color only when OK fires,
	 * so the color stays null after cancel or after closing the window.
	 */
	private class ColorTracker implements ActionListener, Serializable {

		private static final long serialVersionUID = -2808018243836229969L;
		JColorChooser chooser;
		Color color;

		public ColorTracker(JColorChooser c) {
			chooser = c;
		}

		public void actionPerformed(ActionEvent e) {
			color = chooser.getColor();
		}

		public Color getColor() {
			return color;
		}
	};

	/**
	 * Collects one group's rows keyed by setting key and turns them into aligned lines. keys holds
	 * the row order; strLabelMap holds the label before the editor, labelMap the unit label after
	 * it, editorMap the main editor and compMap an extra component. It also listens to its
	 * spinners and copies each new value into spinnerMap.
	 */
	private class RowComponent implements ValueChangeListner {

		private Vector<String> keys;

		private HashMap<String, JComponent> strLabelMap;

		private HashMap<String, JComponent> labelMap;

		private HashMap<String, JComponent> editorMap;

		/**
		 * Extra component per row, placed after the unit label except in the Z value rows, where
		 * createRowPanel puts it first.
		 */
		private HashMap<String, JComponent> compMap;

		private ColorButtonListener colorButtonListener;

		public RowComponent() {
			keys = new Vector<String>();
			strLabelMap = new HashMap<String, JComponent>();
			labelMap = new HashMap<String, JComponent>();
			editorMap = new HashMap<String, JComponent>();
			compMap = new HashMap<String, JComponent>();
			colorButtonListener = new ColorButtonListener();
		}

		/**
		 * Adds a color swatch row. The button's action command is the key, which
		 * ColorButtonListener uses as the designMap key. Its starting color is read from the
		 * design master and copied into designMap.
		 */
		public void putColorBtn(String key, SettingColumName colomnName) {
			keys.add(key);
			JComponent label = factory.createJLabel(colomnName.toString());
			AbstractButton panel = factory.createButton(RowComponent.this, "ColorButton");
			panel.setBackground(toolKit.getToolDesignMaster().getColor(key));
			panel.setActionCommand(key);
			panel.addActionListener(colorButtonListener);
			panel.setBorder(new LineBorder(factory.getColor("borderColor"), 1, false));
			// 19x19 preferred size; calcComponentSize later resizes color buttons to 20 wide at
			// the row height.
			panel.setPreferredSize(new Dimension(19, 19));
			strLabelMap.put(key, label);
			editorMap.put(key, panel);
			designMap.put(key, panel.getBackground());
		}

		/**
		 * Checkbox row with an empty label, which still counts as a label in calcComponentSize.
		 * The suffix, when given, sits after the checkbox as the unit label.
		 */
		private void putCheckBox(String key, JCheckBox checkBox, String suffix) {
			keys.add(key);
			JComponent label = null;
			label = factory.createJLabel("");
			JLabel suffixLabel = null;
			if (suffix != null) {
				suffixLabel = factory.createJLabel(suffix);
			}

			editorMap.put(key, checkBox);
			strLabelMap.put(key, label);
			labelMap.put(key, suffixLabel);
			flagMap.put(key, checkBox.isSelected());
		}

		/**
		 * Checkbox plus spinner row: the checkbox goes into compMap, the text becomes the label
		 * and the spinner is the editor. Spinner and checkbox states are both seeded into their
		 * maps, and a null text leaves the row with no label.
		 */
		private void putCheckBox(String key, JCheckBox checkBox, String text, ZTNumber maxValue, ZTNumber minValue, ZTNumber stepValue) {
			keys.add(key);
			JLabel label = null;
			if (text != null) {
				label = factory.createJLabel(text);
			}
			ZTNumber spinnerNumber = toolKit.getToolDesignMaster().getSpinner(key);
			// All four numbers are wrapped in new ZTNumber instances before being handed to the
			// editor. The editor is pinned to 80 pixels wide, though calcComponentSize may widen
			// it to the group's widest editor.
			CustomCountEditor spinner = factory.createCustomCountEditor(new ZTNumber(spinnerNumber), new ZTNumber(maxValue), new ZTNumber(minValue), new ZTNumber(stepValue));
			spinner.addValueChangeListener(this);
			spinner.setKey(key);
			spinner.getComponent().setPreferredSize(new Dimension(80, spinner.getComponent().getPreferredSize().height));
			spinner.getComponent().setMaximumSize(new Dimension(80, spinner.getComponent().getPreferredSize().height));
			compMap.put(key, checkBox);
			strLabelMap.put(key, label);
			editorMap.put(key, spinner.getComponent());
			spinnerMap.put(key, spinner.getValue());
			flagMap.put(key, checkBox.isSelected());
		}

		/**
		 * Spinner row with an optional unit label and an optional trailing component, seeded from
		 * the design master's stored value for the key.
		 */
		private void putSpinnerEditor(String key, String label, ZTNumber maxValue, ZTNumber minValue, ZTNumber stepValue, String slabel, JComponent component) {
			keys.add(key);
			JLabel jlabel = null;
			// The key is already in keys when this returns; every call in this class passes a
			// label.
			if (label == null) {
				return;
			}
			if (label != null) {
				jlabel = factory.createJLabel(label);
			}
			JLabel suffixLabel = null;
			if (slabel != null) {
				suffixLabel = factory.createJLabel(slabel);
			}
			ZTNumber spinnerNumber = toolKit.getToolDesignMaster().getSpinner(key);
			CustomCountEditor spinner = factory.createCustomCountEditor(new ZTNumber(spinnerNumber), new ZTNumber(maxValue), new ZTNumber(minValue), new ZTNumber(stepValue));
			spinner.addValueChangeListener(this);
			spinner.setKey(key);
			spinner.getComponent().setPreferredSize(new Dimension(80, spinner.getComponent().getPreferredSize().height));
			spinner.getComponent().setMaximumSize(new Dimension(80, spinner.getComponent().getPreferredSize().height));
			strLabelMap.put(key, jlabel);
			editorMap.put(key, spinner.getComponent());
			spinnerMap.put(key, spinner.getValue());
			labelMap.put(key, suffixLabel);
			compMap.put(key, component);
		}

		private void putSound(String key, String slabel, JComboBox jComboBox) {
			keys.add(key);
			JComponent label = null;
			if (slabel != null) {
				label = factory.createJLabel(slabel);
			}
			strLabelMap.put(key, label);
			editorMap.put(key, jComboBox);
			// The cast requires the combo's selected item to be a non-null Vola_Alert; its key
			// seeds soundMap.
			soundMap.put(key, ((Vola_Alert) jComboBox.getSelectedItem()).getKey());
		}

		/**
		 * Pins every row to a two-column grid. The label column is 180 pixels whenever any row has
		 * a label, else 0. The editor column is the widest editor among labelled rows, and at
		 * least gap. For example, in TICKS with 80-pixel spinners and a 120-pixel combo, every
		 * plain editor row becomes 120 wide.
		 */
		public void calcComponentSize(int gap) {
			int labelWidth = 0;
			int editorWidth = gap;
			int height;
			for (String key : keys) {
				JComponent comp = strLabelMap.get(key);
				if (comp != null) {
					labelWidth = Math.max(labelWidth, 180);
					editorWidth = Math.max(editorWidth, editorMap.get(key).getPreferredSize().width);
				}
			}
			for (String key : keys) {
				JComponent label = strLabelMap.get(key);
				JComponent editor = editorMap.get(key);
				height = editor.getPreferredSize().height;
				if (key.equals("ToolDesignConfig.PIPS.Mute")) {
					// Mute row: label 176 wide and a 20-pixel checkbox.
					setComponentSize(label, labelWidth - 4, height);
					setComponentSize(editor, 20, height);
				} else if (key.equals("ToolDesignConfig.Z_VALUE.BorderLineA") || key.equals("ToolDesignConfig.Z_VALUE.BorderLineB")) {
					// Z value rows take 22 pixels from the label for the checkbox that
					// createRowPanel puts in front of it, leaving 158.
					setComponentSize(label, labelWidth - (20 + 2), height);
					setComponentSize(editor, editorWidth, height);
				} else if (key.equals("ToolDesignConfig.PIPS.ArrivalBorderLine") || key.equals("ToolDesignConfig.Z_VALUE.ArrivalBorderLineA") || key.equals("ToolDesignConfig.Z_VALUE.ArrivalBorderLineB") || key.equals("ToolDesignConfig.HV.ArrivalBorderLine")) {
					// Color rows keep the full 180-pixel label but use a 20-pixel button instead
					// of the editor column.
					setComponentSize(label, labelWidth, height);
					setComponentSize(editor, 20, height);
				} else if (label != null) {
					setComponentSize(label, labelWidth, height);
					setComponentSize(editor, editorWidth, height);
				} else {
					// Rows without a label keep their own width when it exceeds the editor column.
					int wx = Math.max(editorWidth, editor.getPreferredSize().width);
					setComponentSize(editor, wx, height);
				}
			}
		}

		/**
		 * Setting preferred, minimum and maximum to the same size stops BoxLayout from stretching
		 * or shrinking the component; it is also left-aligned.
		 */
		private void setComponentSize(JComponent comp, int labelWidth, int height) {
			comp.setPreferredSize(new Dimension(labelWidth, height));
			comp.setMaximumSize(comp.getPreferredSize());
			comp.setMinimumSize(comp.getPreferredSize());
			comp.setAlignmentX(Component.LEFT_ALIGNMENT);
		}

		/**
		 * Stacks one horizontal box per key, in keys order, with vartical pixels between rows and
		 * none after the last. horizon pixels follow each label and unit label, and missing parts
		 * become zero-width struts. keys must not be empty, since the last key is read first.
		 */
		public JComponent createRowPanel(int horizon, int vartical) {
			JComponent panel = Box.createVerticalBox();
			String endKey = keys.get(keys.size() - 1);
			for (String key : keys) {
				JComponent line = Box.createHorizontalBox();
				line.setAlignmentX(Component.LEFT_ALIGNMENT);
				// 説明文ラベル
				if (key.equals("ToolDesignConfig.Z_VALUE.BorderLineA") || key.equals("ToolDesignConfig.Z_VALUE.BorderLineB")) {
					// Z value rows start with their checkbox from compMap, followed by the label,
					// the editor and the unit.
					JComponent comp = compMap.get(key);
					if (comp != null) {
						line.add(comp);
					} else {
						line.add(Box.createHorizontalStrut(0));
					}
					JComponent label = strLabelMap.get(key);
					if (label != null) {
						line.add(label);
						line.add(Box.createHorizontalStrut(horizon));
					} else {
						line.add(Box.createHorizontalStrut(0));
					}
					line.add(editorMap.get(key));
					JComponent unitLabel = labelMap.get(key);
					if (unitLabel != null) {
						line.add(unitLabel);
						line.add(Box.createHorizontalStrut(horizon));
					} else {
						line.add(Box.createHorizontalStrut(0));
					}
				} else {
					// Other rows run label, editor and unit, then the extra component such as the
					// demo button.
					JComponent label = strLabelMap.get(key);
					if (label != null) {
						line.add(label);
						line.add(Box.createHorizontalStrut(horizon));
					} else {
						line.add(Box.createHorizontalStrut(0));
					}
					line.add(editorMap.get(key));
					JComponent unitLabel = labelMap.get(key);
					if (unitLabel != null) {
						line.add(unitLabel);
						line.add(Box.createHorizontalStrut(horizon));
					} else {
						line.add(Box.createHorizontalStrut(0));
					}
					JComponent comp = compMap.get(key);
					if (comp != null) {
						line.add(comp);
					} else {
						line.add(Box.createHorizontalStrut(0));
					}
				}
				panel.add(line);
				if (!key.equals(endKey)) {
					panel.add(Box.createVerticalStrut(vartical));
				}
			}

			return panel;
		}

		/**
		 * Each spinner carries the row key set when it was created, so its value lands under that
		 * key.
		 */
		@Override
		public void valueChanged(CustomCountEditor cce) {
			spinnerMap.put(cce.getKey(), cce.getValue());
		}

	}

	/**
	 * Opens a color chooser for the clicked color button. After OK, it applies the chosen color to
	 * the button and to designMap under the button's action command.
	 */
	private class ColorButtonListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent evt) {
			AbstractButton button = (AbstractButton) evt.getSource();
			JColorChooser chooser = new JColorChooser(button.getBackground());
			String uiSubLocale = UIManager.getString("ColorChooser.hsvNameText", Locale.getDefault());
			String hslSubLocale = UIManager.getString("ColorChooser.hslNameText", Locale.getDefault());
			String rgbSubLocale = UIManager.getString("ColorChooser.rgbNameText", Locale.getDefault());
			String cmykSubLocale = UIManager.getString("ColorChooser.cmykNameText", Locale.getDefault());
			// Panels are removed by the localized display names that UIManager gives for HSV, HSL,
			// RGB and CMYK, so only the other chooser panels stay, such as the swatches panel of
			// the standard set.
			List<String> panelsToRemove = Arrays.asList(new String[] { uiSubLocale, hslSubLocale, rgbSubLocale, cmykSubLocale });
			for (AbstractColorChooserPanel ccp : chooser.getChooserPanels()) {
				if (panelsToRemove.contains(ccp.getDisplayName())) {
					chooser.removeChooserPanel(ccp);
				}
			}
			ColorTracker tracker = new ColorTracker(chooser);
			// Modal, so setVisible below blocks until the dialog closes; the tracker is the OK
			// listener, and cancel has no listener.
			JDialog d = JColorChooser.createDialog((Component) evt.getSource(), "カラー選択", true, chooser, tracker, null);
			// Disposes the dialog once it is hidden, so each click does not leave a window behind.
			d.addComponentListener(new ComponentAdapter() {
				@Override
				public void componentHidden(ComponentEvent e) {
					((Window) e.getComponent()).dispose();
				}
			});
			d.setVisible(true);
			// Null means OK was not pressed, so the button and the map keep their old color.
			Color color = tracker.getColor();
			if (color == null) {
				return;
			}
			button.setBackground(color);
			button.repaint();
			String key = evt.getActionCommand();
			designMap.put(key, color);
		}
	}

	/**
	 * Handles the demo button and the alert sound combo, told apart by action command.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		if (command.equals("ToolDesignSettingDemoAlert")) {
			// The selected item is matched to the first four sounds by its toString, and anything
			// else plays the fifth. Volume comes from the current AlertVolume spinner value as an
			// int, and the mute checkbox state is passed along.
			String d = combo.getSelectedItem().toString();
			String key = null;
			if (Vola_Alert.VOLA_TOOL_SOUND_KEY1.toString().equals(d)) {
				key = Vola_Alert.VOLA_TOOL_SOUND_KEY1.getKey();
			} else if (Vola_Alert.VOLA_TOOL_SOUND_KEY2.toString().equals(d)) {
				key = Vola_Alert.VOLA_TOOL_SOUND_KEY2.getKey();
			} else if (Vola_Alert.VOLA_TOOL_SOUND_KEY3.toString().equals(d)) {
				key = Vola_Alert.VOLA_TOOL_SOUND_KEY3.getKey();
			} else if (Vola_Alert.VOLA_TOOL_SOUND_KEY4.toString().equals(d)) {
				key = Vola_Alert.VOLA_TOOL_SOUND_KEY4.getKey();
			} else { //デフォルト
				key = Vola_Alert.VOLA_TOOL_SOUND_KEY5.getKey();
			}
			runPlay(key, spinnerMap.get("ToolDesignConfig.PIPS.AlertVolume").intValue(), muteBox.isSelected());
		} else if (command.equals("ToolDesignConfig.PIPS.AlertSound")) {
			// Keeps soundMap's sound key in step with the combo; the command equals the key
			// putSound used.
			soundMap.put(command, ((WaveSoundEngine.Vola_Alert) combo.getSelectedItem()).getKey());
		}
	}

	/**
	 * JCheckBox also fires change events on rollover and press. Each one rewrites the same
	 * selected state, so repeats are harmless. The action command is the row key.
	 */
	@Override
	public void stateChanged(ChangeEvent evt) {
		if (evt.getSource() instanceof JCheckBox) {
			JCheckBox checkBox = (JCheckBox) evt.getSource();
			flagMap.put(checkBox.getActionCommand(), checkBox.isSelected());
		}
	}

	/**
	 * Returns true, which blocks OK, unless both Z value thresholds are present and B is strictly
	 * greater than A. For example, A 50.00 with B 50.00 gives compareTo 0 and so true, while B
	 * 60.00 gives false.
	 */
	private boolean ArrivalBorderLineCheck() {
		boolean flg = true;
		// A missing threshold in either map entry counts as failing.
		if (spinnerMap.get("ToolDesignConfig.Z_VALUE.BorderLineA") == null || spinnerMap.get("ToolDesignConfig.Z_VALUE.BorderLineB") == null) {
			return flg;
		}
		if (spinnerMap.get("ToolDesignConfig.Z_VALUE.BorderLineB").compareTo(spinnerMap.get("ToolDesignConfig.Z_VALUE.BorderLineA")) > 0) {
			flg = false;
		}
		return flg;
	}

	/**
	 * Plays the demo sound on a new thread per call, so the Swing event thread is not held during
	 * playback.
	 */
	private void runPlay(final String name, final int vol, final boolean isMute) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				WaveSoundEngine.getInstance().playDemo(name, vol, isMute);
			}
		}).start();
	}

}
