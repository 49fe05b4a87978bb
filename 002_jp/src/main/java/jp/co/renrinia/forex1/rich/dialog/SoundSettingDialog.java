/*
 * Builds a sound settings panel with one row each for the contract sound and the chart alert
 * sound. Each row holds a volume editor, a demo button and a mute checkbox. Volumes and mute flags
 * are read from the WaveSoundEngine singleton when the panel is built. A demo plays on a new
 * thread with the values currently on screen. OK writes all four values back to the engine and
 * closes, while Cancel closes without writing. All buttons route through RelayActions from the
 * ZMenuManager into actionPerformed.
 */
package jp.co.renrinia.forex1.rich.dialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

import jp.co.renrinia.forex1.basic.dialog.F1AbstractChooser;
import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.RelayAction;
import jp.co.renrinia.forex1.basic.swing.ZMenuManager;
import jp.co.renrinia.forex1.rich.swing.LimitCountEditor;
import jp.co.renrinia.sound.WaveSoundEngine;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * サウンド設定ダイアログ
 */
public class SoundSettingDialog extends F1AbstractChooser implements ActionListener {

	/** BasicCompoFactory - インスタンス */
	private BasicCompoFactory factory;

	/** タイトル */
	private String title;

	/** 約定音デモボタン */
	private AbstractButton conDemoBtn;
	/** チャートアラート音デモボタン */
	private AbstractButton chaDemoBtn;

	/** 約定音ミュートチェックボックス */
	private JCheckBox contractBox;
	/** 約定音ボリューム設定エディタ */
	private LimitCountEditor contractVol;

	/** チャートアラート音ミュートチェックボックス */
	private JCheckBox chartAlertBox;
	/** チャートアラートボリューム設定エディタ */
	private LimitCountEditor chartAlertVol;

	/** アクション生成用 ZMenuManager */
	private final ZMenuManager actionFactory;

	/** 音量パーセンテージ */
	private final int maxVol = 100;

	/**
	 * コンストラクタ
	 *
	 * @param bcf BasicCompoFactory
	 * @param actionFactory
	 */
	public SoundSettingDialog(BasicCompoFactory bcf, ZMenuManager actionFactory) {
		super(bcf);
		factory = bcf;
		// The ZMenuManager supplies every RelayAction used by the demo, OK and Cancel buttons.
		this.actionFactory = actionFactory;
		title = "サウンドの設定";
	}

	@Override
	protected JComponent createDialogPanel() {

		JPanel ret = new JPanel();
		ret.setLayout(new BorderLayout());

		Box svBox = Box.createVerticalBox();

		Box contractBox1 = Box.createHorizontalBox();
		Box contractBox2 = Box.createHorizontalBox();
		Box contractBox3 = Box.createVerticalBox();

		// 約定音
		JLabel con = factory.createJLabel("約定音");
		JLabel aler = factory.createJLabel("アラート音");

		// Both labels get the preferred size of the longer アラート音 label, so the volume editors in
		// the two rows start at the same x position.
		Dimension size = aler.getPreferredSize();
		con.setPreferredSize(size);
		con.setMaximumSize(size);
		contractBox1.add(con);

		// 約定音設定エディタ
		contractVol = factory.createLimitCountEditor(null, new ZTNumber(WaveSoundEngine.getInstance().getVol(
				"Contract.Sound"), 0), maxVol);
		// The editor's initial value is the engine's stored volume for Contract.Sound, with maxVol
		// (100) passed as its limit.
		Component volCom = contractVol.getComponent();
		// Width is fixed at 80 px with the editor's own preferred height; setting the maximum as
		// well stops the horizontal Box from stretching it.
		volCom.setPreferredSize(new Dimension(80, volCom.getPreferredSize().height));
		volCom.setMaximumSize(new Dimension(80, volCom.getPreferredSize().height));
		contractBox1.add(Box.createRigidArea(new Dimension(10, 10)));
		contractBox1.add(volCom);
		// ％
		JLabel per = factory.createJLabel("%");
		contractBox1.add(Box.createRigidArea(new Dimension(5, 10)));
		contractBox1.add(per);
		// デモボタン
		conDemoBtn = factory.createButton(null, "DialogButton");
		// The demo action is routed back through actionPerformed, which plays using the volume and
		// mute state currently shown, not the saved ones.
		RelayAction da = actionFactory.createAction("SoundSetting.DemoContract");
		da.addActionListener(this);
		conDemoBtn.setAction(da);
		contractBox1.add(Box.createRigidArea(new Dimension(10, 10)));
		contractBox1.add(conDemoBtn);
		// Trailing glue absorbs extra width so the row's contents stay packed to the left.
		contractBox1.add(Box.createHorizontalGlue());
		// ミュートチェックボックス
		contractBox = factory.createCheckBox(null, null);
		contractBox.setText("ミュート");
		// A rigid area as wide as the label indents the mute checkbox so it sits under the volume
		// editor in the row above.
		contractBox2.add(Box.createRigidArea(size));
		contractBox2.add(Box.createRigidArea(new Dimension(6, 10)));
		contractBox2.add(contractBox);
		contractBox2.add(Box.createHorizontalGlue());

		contractBox3.add(contractBox1);
		contractBox3.add(contractBox2);
		contractBox3.setBorder(new EmptyBorder(10, 0, 10, 0));

		Box chartAlertBox1 = Box.createHorizontalBox();
		Box chartAlertBox2 = Box.createHorizontalBox();
		Box chartAlertBox3 = Box.createVerticalBox();

		// アラート音
		aler.setPreferredSize(size);
		aler.setMaximumSize(size);
		chartAlertBox1.add(aler);

		// アラート音設定エディタ
		chartAlertVol = factory.createLimitCountEditor(null, new ZTNumber(WaveSoundEngine.getInstance().getVol(
				"Alert.Sound"), 0), maxVol);
		// Same sizing as the contract row, seeded from the engine's stored Alert.Sound volume.
		Component volCom2 = chartAlertVol.getComponent();
		volCom2.setPreferredSize(new Dimension(80, volCom2.getPreferredSize().height));
		volCom2.setMaximumSize(new Dimension(80, volCom2.getPreferredSize().height));
		chartAlertBox1.add(Box.createRigidArea(new Dimension(10, 10)));
		chartAlertBox1.add(volCom2);
		// ％
		JLabel per2 = factory.createJLabel("%");
		chartAlertBox1.add(Box.createRigidArea(new Dimension(5, 10)));
		chartAlertBox1.add(per2);
		// デモボタン
		chaDemoBtn = factory.createButton(null, "DialogButton");
		RelayAction da2 = actionFactory.createAction("SoundSetting.DemoAlert");
		da2.addActionListener(this);
		chaDemoBtn.setAction(da2);
		chartAlertBox1.add(Box.createRigidArea(new Dimension(10, 10)));
		chartAlertBox1.add(chaDemoBtn);
		chartAlertBox1.add(Box.createHorizontalGlue());
		// ミュートチェックボックス
		chartAlertBox = factory.createCheckBox(null, null);
		chartAlertBox.setText("ミュート");
		chartAlertBox2.add(Box.createRigidArea(size));
		chartAlertBox2.add(Box.createRigidArea(new Dimension(6, 10)));
		chartAlertBox2.add(chartAlertBox);
		chartAlertBox2.add(Box.createHorizontalGlue());

		chartAlertBox3.add(chartAlertBox1);
		chartAlertBox3.add(chartAlertBox2);

		svBox.add(contractBox3);
		svBox.add(chartAlertBox3);

		Font _tt = UIManager.getFont("TitledBorder.font");
		_tt.deriveFont(12f);
		// 音量枠
		CompoundBorder a = new CompoundBorder(new LineBorder(factory.getColor("borderColor"), 1),
				new EmptyBorder(0, 5, 5, 5));
		// The titled border wraps a 1 px line in the borderColor colour with 5 px inner padding on
		// the left, bottom and right, and the title is drawn in labelFG at 12 pt.
		TitledBorder c = BorderFactory.createTitledBorder(a, "音量", TitledBorder.LEADING,
				TitledBorder.DEFAULT_POSITION, _tt);
		c.setTitleColor(factory.getColor("labelFG"));
		c.setTitleFont(c.getTitleFont().deriveFont(12f));
		svBox.setBorder(c);

		ret.add(svBox, BorderLayout.CENTER);

		// 画面初期化
		init();

		return ret;
	}

	// ----------------------------------------
	// 初期化処理（後処理）
	// ----------------------------------------

	/**
	 * 画面を設定値で初期化
	 */
	private void init() {
		// Only the mute flags are loaded here, because the volumes were already seeded when the
		// editors were created; this must run after the checkboxes exist, which is why
		// createDialogPanel calls it last.
		contractBox.setSelected(WaveSoundEngine.getInstance().isMute("Contract.Sound"));
		chartAlertBox.setSelected(WaveSoundEngine.getInstance().isMute("Alert.Sound"));
	}

	@Override
	protected void dialogOKClosed() {
		// なし
	}

	@Override
	protected String getTitle() {
		return title;
	}

	/**
	 * メッセージダイアログを表示
	 * 
	 * @param message
	 * @param title
	 */
	protected void messageDialog(String message, String title) {
		// Shown over the inherited dialog window.
		new MessageDialog(factory, message, title).showDialog(dialog);
	}

	@Override
	protected ArrayList<AbstractButton> createButtons(Action okAction, Action cancelAction) {

		ArrayList<AbstractButton> list = new ArrayList<AbstractButton>();

		// OKボタン
		RelayAction ok = actionFactory.createAction("SoundSetting.Ok");
		ok.addActionListener(this);
		AbstractButton okButton = createButton();
		okButton.setAction(ok);
		list.add(okButton);

		// キャンセルボタン
		RelayAction ca = actionFactory.createAction("SoundSetting.Cancel");
		ca.addActionListener(this);
		AbstractButton caButton = createButton();
		caButton.setAction(ca);
		list.add(caButton);

		return list;
	}

	/**
	 * ボタンイベント
	 *
	 * @param e ActionEvent
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Commands are matched by exact string equality; any other command does nothing.
		if (e.getActionCommand().equals("SoundSettingDemoContract")) {
			// 約定音デモ
			runPlay("Contract.Sound", contractVol.getValue().intValue(), contractBox.isSelected());
		} else if (e.getActionCommand().equals("SoundSettingDemoAlert")) {
			// チャートアラートデモ
			runPlay("Alert.Sound", chartAlertVol.getValue().intValue(), chartAlertBox.isSelected());
		} else if (e.getActionCommand().equals("SoundSettingOk")) {
			// OKボタン
			WaveSoundEngine.getInstance().setMute("Contract.Sound", contractBox.isSelected());
			// OK writes the mute flag and volume for both sounds to the engine and then closes
			// with true; Cancel closes with false and writes nothing, so values changed only for a
			// demo are discarded.
			WaveSoundEngine.getInstance().setVol("Contract.Sound", contractVol.getValue().intValue());
			WaveSoundEngine.getInstance().setMute("Alert.Sound", chartAlertBox.isSelected());
			WaveSoundEngine.getInstance().setVol("Alert.Sound", chartAlertVol.getValue().intValue());
			closeDialog(true);
		} else if (e.getActionCommand().equals("SoundSettingCancel")) {
			// キャンセルボタン
			closeDialog(false);
		}
	}

	private void runPlay(final String name,final int vol,final boolean isMute){
		// Playback runs on a new thread so the event thread is not blocked; each click starts its
		// own thread, and the arguments reach the Runnable through the final parameters.
		new Thread(new Runnable() {
			public void run() {
				WaveSoundEngine.getInstance().playDemo(
						name, vol, isMute);
			}
		}).start();
	}
}
