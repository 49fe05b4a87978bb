/*
 * Header button whose icon shows whether a notice exists and blinks while one does. setOshirase
 * stores the flag in the inner icon and starts or stops a single-thread scheduled executor that,
 * every blinkinterval milliseconds, flips the icon's current normal state and repaints. paintIcon
 * then picks the image to draw from the flag, that state and the button model. The button draws
 * only through this icon, with no border, no content fill and no rollover.
 */
package jp.co.renrinia.forex1.rich.swing;

import java.awt.Component;
import java.awt.Graphics;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * お知らせボタン
 * お知らせ情報に基づいて表示切替する。
 *
 */

public class OshiraseButton extends BaseRichHeaderButton {	
	private static final long serialVersionUID = 1819463920758967827L;
	private ImageIcon hasOshiraseIcon;
	private ImageIcon hasOshiraseClickIcon;
	private ImageIcon hasNotOshiraseIcon;
	private ImageIcon hasNotOshiraseClickIcon;
	private OshiraseButtonIcon icon = new OshiraseButtonIcon();
	/**
	 * Blink period in milliseconds; it is read only when blinking starts, so a new interval takes
	 * effect at the next start after a stop.
	 */
	private int blinkinterval = 500;
	/**
	 * Non-null only while blinking, so startBlink and stopBlink use it as the on/off state.
	 */
	ScheduledExecutorService blinkExecutor = null;

	/**
	 * コンストラクタ
	 *
	 */
	public OshiraseButton(){
		super();
		setUI(new BasicButtonUI());
		this.setBorder(null);
		this.setContentAreaFilled(false);
		this.setRolloverEnabled(false);//ロールオーバー表示を無効にする。
		// UIManager.getIcon gives null for an unset key; setIcon then skips it for sizing, and
		// paintIcon draws nothing for that slot.
		hasOshiraseIcon=(ImageIcon) UIManager.getIcon("Rich.Oshirase.on");
		hasOshiraseClickIcon=(ImageIcon) UIManager.getIcon("Rich.Oshirase.on.click");
		hasNotOshiraseIcon=(ImageIcon) UIManager.getIcon("Rich.Oshirase.off");
		hasNotOshiraseClickIcon=(ImageIcon) UIManager.getIcon("Rich.Oshirase.off.click");
		icon.setIcon(OshiraseButtonIcon.HAS_NORMAL,hasOshiraseIcon);
		icon.setIcon(OshiraseButtonIcon.HAS_CLICK,hasOshiraseClickIcon);
		icon.setIcon(OshiraseButtonIcon.HAS_NOT_NORMAL,hasNotOshiraseIcon);
		icon.setIcon(OshiraseButtonIcon.HAS_NOT_CLICK,hasNotOshiraseClickIcon);
		this.setIcon(icon);
	}
	
	/**
	 * お知らせ通知受信メソッド
	 * このメソッドに渡されるboolean値は、trueの場合、定期的にｵﾝｵﾌをし続ける。
	 * またその時のｵﾝに当たるアイコンとしてhasOshiraseIconが使われる。
	 * falseの場合には、ｵﾝｵﾌをやめ,ｵﾌに相当するhasNotOshiraseIconで表示が固定される。
	 * @param hasOshirase
	 */
	public void setOshirase(boolean hasOshirase){
		// The flag is stored before blinking starts, so the first repaint already uses it.
		icon.setOshirase(hasOshirase);
		if(hasOshirase){
			startBlink();
		}else{
			stopBlink();
		}
		updateOshirase();
	}

	public void setBlinkInterval(int interval){
		this.blinkinterval = interval;
	}

	/**
	 * フラグ管理を行うアイコン
	 *
	 */
	private class OshiraseButtonIcon implements Icon{
		public static final int HAS_NORMAL = 0;
		public static final int HAS_NOT_NORMAL = 1;
		public static final int HAS_ROLLOVER = 2;
		public static final int HAS_NOT_ROLLOVER = 3;
		public static final int HAS_CLICK = 4;
		public static final int HAS_NOT_CLICK = 5;
		
		/**
		 * Indexed by the six constants above; the button's constructor fills only the normal and
		 * click slots.
		 */
		private ImageIcon icons[] = new ImageIcon[6];
		int width = -1;
		int height = -1;
		private boolean hasOshirase=false;
		/**
		 * Normal image blinking currently shows; turnON flips it between HAS_NORMAL and
		 * HAS_NOT_NORMAL, and turnOFF resets it.
		 */
		private int CUR_NORMAL = HAS_NOT_NORMAL;
		
		public OshiraseButtonIcon(){
		}
		public void setIcon(int key , ImageIcon icon){
			icons[key] = icon;
			if(icon != null){
				// Size is the largest of all images set, starting from -1, so with no images the
				// icon reports -1 by -1.
				this.width = Math.max(width, icon.getIconWidth());
				this.height = Math.max(height, icon.getIconHeight());
			}
		}
		public int getIconHeight() {
			return height;
		}
		public int getIconWidth() {
			return width;
		}
		public void paintIcon(Component c, Graphics g, int x, int y) {
			int num = HAS_NOT_NORMAL;
			if(hasOshirase)
				num = CUR_NORMAL;
			if(c instanceof JButton ){
				JButton b = (JButton) c;
				ButtonModel model = b.getModel();
				if(model.isRollover()){
					// Rollover moves the index up by 2, so HAS_NORMAL 0 becomes HAS_ROLLOVER 2;
					// those slots stay empty here, and rollover is turned off in the constructor.
					num += 2;
				}
				if(model.isPressed()){
					if(hasOshirase)
						num = HAS_NORMAL;
					else
						num = HAS_NOT_NORMAL;
				}
			}
			if(icons[num]!=null)
				icons[num].paintIcon(c, g, x, y);
		}
		public void setOshirase(boolean hasOshirase) {
			this.hasOshirase = hasOshirase;	
		}
		/**
		 * アイコンのON/OFFを切り替える。
		 */
		public void turnON() {
			// Despite its name this toggles, so each scheduled run alternates between the on and
			// off images.
			if(CUR_NORMAL == HAS_NOT_NORMAL)
				CUR_NORMAL = HAS_NORMAL;
			else	
				CUR_NORMAL = HAS_NOT_NORMAL;
		}
		/**
		 * アイコンをOFF用に表示する。
		 */
		public void turnOFF() {
			CUR_NORMAL = HAS_NOT_NORMAL;
		}
	}
	/**
	 * ブリンク開始
	 *
	 */
	private void startBlink() {
		if( blinkExecutor == null){
			// Only one executor exists at a time, so a repeated setOshirase(true) while blinking
			// only repaints.
			blinkExecutor = Executors.newScheduledThreadPool(1);
			blinkExecutor.scheduleWithFixedDelay(new Runnable(){
				public void run(){
					icon.turnON();
					updateOshirase();
				}
			}, blinkinterval, blinkinterval, TimeUnit.MILLISECONDS);
			// CUR_NORMAL starts at HAS_NOT_NORMAL, so this first flip shows the on image without
			// waiting a full interval.
			icon.turnON();
		}
	}
	/**
	 * ブリンク停止
	 *
	 */
	private void stopBlink() {
		if( blinkExecutor != null){
			// shutdownNow stops further toggles, and turnOFF resets the state so the next start
			// again begins with the on image.
			blinkExecutor.shutdownNow();
			blinkExecutor = null;
			icon.turnOFF();
		}
	}
	/**
	 * お知らせの表示を更新する。
	 *
	 */
	private void updateOshirase() {
		this.repaint();		
	}

}
