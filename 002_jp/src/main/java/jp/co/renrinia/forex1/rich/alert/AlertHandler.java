/*
 * Responds to a fired alert by marking it ineffective and writing it back at its list index, then
 * playing the configured sound on a new thread. For SOUNDDIALOG alerts it also shows a message
 * dialog on the Swing event thread.
 */
package jp.co.renrinia.forex1.rich.alert;

import javax.swing.SwingUtilities;

import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.dialog.MessageDialog;
import jp.co.renrinia.sound.WaveSoundEngine;

/**
 * アラートハンドラ
 */
public class AlertHandler implements AlertWatcher.AlertListener<AlertBean> {

	@SuppressWarnings("unused")
	protected AlertHandler() {}

	private F1RichToolKit toolKit;

	private String soundName;

	public AlertHandler(F1RichToolKit toolKit, String sound) {
		this.soundName = sound;
		this.toolKit = toolKit;
	}

	@Override
	public void alertAction(final AlertBean bean, int index) {
		// Status is changed before updateData so that the stored row is saved as ineffective.
		bean.setStatus(AlertStatus.INEFFECTIVE);
		toolKit.getAlertDataBase().updateData(bean, index);
		// Playback runs on its own thread so that the caller, which is delivering ticks, is not
		// blocked.
		new Thread(new Runnable() {

			@Override
			public void run() {
				WaveSoundEngine.getInstance().play(soundName);
			}

		}).start();
		if (AlertType.SOUNDDIALOG.equals(bean.getMethod())) {
			// The dialog is built and shown on the event dispatch thread, as Swing components
			// require.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					new MessageDialog(
							toolKit.getCompoFactory(),
							bean.getCurrencyPair().getName()
							+ " の " + bean.getBillingRateName().getName()
							+ " が " + bean.getRate() + " に達しました。",
							"アラート発生！"
					).showDialog(toolKit.getMainWindowComponent());
				}
			});
		}
	}

}
