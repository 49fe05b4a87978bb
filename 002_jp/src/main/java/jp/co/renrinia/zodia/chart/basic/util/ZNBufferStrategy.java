/*
 * Keeps a small ring of off-screen images sized to a Swing component, with one index naming the
 * image to show and another naming the image to draw into. flipImage advances both indices by one
 * and wraps them, so the two stay one slot apart. getDrawImage recreates the drawing image
 * whenever the component's size no longer matches it, so a painting thread always gets a
 * current-size canvas. The constructors need a non-null parent; otherwise the image array stays
 * null. After dispose, component is null, so initImage no longer recreates anything.
 */
package jp.co.renrinia.zodia.chart.basic.util;

import java.awt.Image;

import javax.swing.JComponent;

/**
 * 表示スレッドとは別のスレッドで、表示スレッドが読み取る為のBafferStrategy機能。
 *
 * Graphicsで使用する場合、共通のGraphicを生成、破棄の都度行ってはコストが大きくなる。<BR>
 * その為予め生成し使用するが、これはスレッドセーフではないので、複数スレッドからの使用の場合<BR>
 * 同期をとる必要がある。<BR>
 * 本クラスは、スレッド毎に使用するImageと実際に表示するImageとで機能を分けている。<BR>
 * flipImageの呼び出しで、表示、描画を切り替える。
 */
public class ZNBufferStrategy {
	// 最大数
	private static final byte IMAGE_MAX_COUNT = 16;
	// 現在使用しているImageの数
	private byte	imageCount		= 2;
	// Image
	private Image[]	image;
	// 現在表示用に選択しているimageno
	private byte	showImageNo		= 0;
	// 現在描画用に選択しているimageno
	private byte	drawImageNo		= 0;
	/**
	 * Supplies both the target size and the createImage factory for every buffer, and is set to
	 * null by dispose.
	 */
	private JComponent	component;

	/**
	 * クラスコンストラクタ。
	 * コンストラクタ呼び出し時に、指定されたComponentに対して<BR>
	 * イメージを初期化する。<BR>
	 * ダブルバッファ構成(通常の2倍のメモリを使用する)<BR>
	 * @param	parent		親のコンポーネント
	 */
	public ZNBufferStrategy(JComponent parent){
		if(parent == null){
			return;
		}
		this.component = parent;
		this.image = new Image[imageCount];
		for(byte i=0; i<imageCount; i++){
			initImage(i);
		}
		this.showImageNo = 0;
		// The draw index starts one ahead of the show index, so the two never select the same
		// image. With two images they go 0/1, then 1/0 after flipImage, then 0/1 again.
		this.drawImageNo = 1;
	}

	/**
	 * クラスコンストラクタ。
	 * コンストラクタ呼び出し時に、指定されたComponentに対して<BR>
	 * イメージを初期化する。<BR>
	 * ダブルバッファ構成(通常の2倍のメモリを使用する)<BR>
	 * @param	parent		親のコンポーネント
	 * @param	count		保持するImageの数の指定（現在は保持数に反映されない）
	 */
	public ZNBufferStrategy(JComponent parent, int count){
		if(parent == null){
			return;
		}

		this.component = parent;
		if(count > IMAGE_MAX_COUNT || count < 0){
			count = IMAGE_MAX_COUNT;
		}
		this.image = new Image[imageCount];
		for(byte i=0; i<imageCount; i++){
			initImage(i);
		}

		this.showImageNo = 0;
		this.drawImageNo = 1;
	}

	/**
	 * Barferとして使用しているImageをすべて破棄する。<BR>
	 * 本クラスが破棄されると、利用しているイメージも開放される為、<BR>
	 * 以降の処理でGraphicに対して使用(例：Graphic.drawImage)した場合、<BR>
	 * エラーとなる為、必要なくなった際には呼び出し側で呼び出して解放する必要がある。<BR>
	 */
	public void dispose(){
		// Only the references are dropped; initImage returns early after this because component
		// becomes null.
		if(image != null){
			int length = image.length;
			for(int i = 0; i < length; i++){
				image[i] = null;
			}
		}
		this.image = null;
		this.component = null;
	}


	/**
	 * 現在保持している、Imageのフリップを行う<BR>
	 * Imageは複数保持しているので、順番にImageの切り替えを行う。<BR>
	 */
	public void flipImage(){
		//インデックス振り分け
		if(showImageNo + 1 >= imageCount){
			showImageNo = 0;
		}else{
			showImageNo++;
		}

		// The draw index wraps in the same way as the show index, so the gap between them is kept.
		if(drawImageNo + 1 >= imageCount){
			drawImageNo = 0;
		}else{
			drawImageNo++;
		}
	}

	public byte getshowimageNO(){
		return this.showImageNo;
	}

	/**
	 * 現在表示用に保持しているImageを返す
	 * @return			イメージ
	 */
	public Image getShowImage(){
		return this.image[showImageNo];
	}

	/**
	 * 現在描画用に保持しているImageを返す
	 * @return			イメージ
	 */
	public Image getDrawImage(){
		// イメージの初期化を行う
		this.initImage(drawImageNo);
		// The initImage call above first replaces this image if the component was resized;
		// getShowImage does no such check.
		return this.image[drawImageNo];
	}

	private void initImage(byte imageNo){
		if(component == null){
			return;
		}
		int w = component.getWidth();
		int h = component.getHeight();
		// Sizes are kept at least 1, so a component that is not yet laid out (0x0) still gets a
		// 1x1 image.
		if(w<=0){
			w=1;
		}
		if(h<=0){
			h=1;
		}
		// An image whose size matches the component is reused, so repeated getDrawImage calls do
		// not allocate; AWT's createImage returns null while the component is not displayable.
		if(image[imageNo] == null || image[imageNo].getHeight(null) != component.getHeight() || image[imageNo].getWidth(null)  != component.getWidth()){
			image[imageNo] = component.createImage(w, h);
		}
	}
}
