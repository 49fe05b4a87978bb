/*
 * Factory for the rich client's Swing parts: it extends BasicCompoFactory to hand out stream-box
 * and order editors, a combo box without focus painting, and a main header with its own button
 * layout. The constructor creates one GNeoStreamBoxProperty and reads the demo flag.
 * buildGNeoStreamBoxProp fills that shared property from prop and a toolkit, and the GNeo editors
 * built here all receive that same instance. The two Speed editors subclass StreamBoxEditor so
 * that each order button is shrunk by an integer ratio and given fonts read from the property
 * database, keyed by OS. The header's doLayout places buttons left to right from a fixed start
 * offset and hides those that would run past the space left by the today-info panel.
 */
package gcom;

import gcom.swing.GNeoOrderHighLowPriceStreamBoxEditor;
import gcom.swing.GNeoOrderStreamBoxEditor;
import gcom.swing.GNeoStreamBoxEditor;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.RichComboBox;
import jp.co.renrinia.forex1.basic.swing.RichMainHeader;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.oshirase.RichOshiraseButton;
import jp.co.renrinia.forex1.rich.swing.BaseRichHeaderButton;
import jp.co.renrinia.forex1.rich.swing.DisplayManager;
import jp.co.renrinia.forex1.rich.swing.OrderStreamBoxEditor;
import jp.co.renrinia.forex1.rich.swing.RichEconomyIndexButton;
import jp.co.renrinia.forex1.rich.swing.RichGaikaNextBinaryButton;
import jp.co.renrinia.forex1.rich.swing.RichGcomchartButton;
import jp.co.renrinia.forex1.rich.swing.RichMypageButton;
import jp.co.renrinia.forex1.rich.swing.RichOpenAccountButton;
import jp.co.renrinia.forex1.rich.swing.RichPitatecButton;
import jp.co.renrinia.forex1.rich.swing.RichRankButton;
import jp.co.renrinia.forex1.rich.swing.SpeedStreamOrderButton;
import jp.co.renrinia.forex1.rich.swing.SpeedTwoStreamOrderButton;
import jp.co.renrinia.forex1.rich.swing.StreamBoxEditor;
import jp.co.renrinia.forex1.rich.swing.StreamOrderButton;
import jp.co.renrinia.forex1.rich.swing.TodayInfoPanel;
import jp.co.renrinia.zodiacore.ZPropertyDatabase;

public class GNeoCompoFactory extends BasicCompoFactory {
	// ==[11] フィールド定義
	private GNeoStreamBoxProperty gComStreamPro;
	/**
	 * Set once in the constructor; in this class only the header layout reads it, to use a shorter
	 * start offset for the buttons.
	 */
	private boolean demoFlag = false;
	// ==[12]コンストラクタ定義
	/**
	 * コンストラクタ
	 * @param property　ZPropertyDatabase
	 * @param displayManager DisplayManager
	 */
	public GNeoCompoFactory(ZPropertyDatabase property,
					DisplayManager displayManager){
		super(property,displayManager);
		gComStreamPro = new GNeoStreamBoxProperty();
        // System.Demo is read with "false" as the fallback, and only the exact, case-sensitive
        // text "true" enables demo mode.
        demoFlag = "true".equals(property.getProperty("System.Demo","false").toString());
	}
	public void buildGNeoStreamBoxProp(F1RichToolKit toolKit) {
		// Fills the property created in the constructor; editors from this factory hold that same
		// object, so they see whatever this build puts into it.
		gComStreamPro.build(prop, toolKit);
	}
	// ==[51] オーダーエディターの生成
	/**
	 * GNeoのリッチ版：コンボボックス生成<br>
	 */
	public RichComboBox createJComboBox(boolean swing){
		RichComboBox rcb = super.createJComboBox(swing);
		// Adjusts the combo built by the base factory so that no focus rectangle is painted on it.
		rcb.setFocusPainted(false);
		return rcb;
	}
	/**
	 * GNeoのリッチ版：オーダーボタンタブのオーダーエディターの生成<br>
	 */
	public OrderStreamBoxEditor createOrderStreamBoxEditor(
			F1RichToolKit toolKit){
		return new GNeoOrderStreamBoxEditor(toolKit,gComStreamPro);
	}
	/**
	 * GNeoのリッチ版：オーダーHL注文ボタンタブのオーダーエディターの生成。<br>
	 */
	public OrderStreamBoxEditor createOrderHighLowPriceStreamBoxEditor(
			F1RichToolKit toolKit){
		return new GNeoOrderHighLowPriceStreamBoxEditor(toolKit, gComStreamPro);
	}
	// ==[52] ストリ了ムボックスエディターの生成
	/**
	 * GNeoのリッチ版：ストリームボックスエディターの生成<br>
	 */
	public StreamBoxEditor createStreamBoxEditor(
			final F1RichToolKit toolKit){
		// Passes this factory and the currency master along with the shared property, unlike the
		// plain StreamBoxEditor subclasses below.
		return new GNeoStreamBoxEditor(toolKit,this,currencyMaster,gComStreamPro);
	}
	/**
	 * GNeoのリッチ版：Speed注文ボタンのストリームボックスエディターの生成<br>
	 */
	public StreamBoxEditor createSpeedStreamBoxEditor(
			final F1RichToolKit toolKit){
		return new StreamBoxEditor(toolKit, this, currencyMaster){
			public StreamOrderButton createStreamOrderButton(){
				// Anime.Interval must hold an Integer, because it is cast and unboxed here; the
				// value becomes the button's second constructor argument.
				int i = ((Integer)toolKit.getPropertyDB()
						.getProperty("Anime.Interval")).intValue();
				SpeedStreamOrderButton sb =
					new SpeedStreamOrderButton(cm, i, toolKit){
					private final int ratioA = 6;
					private final int ratioB = 7;
					// Scales each size field by 6/7, multiplying before dividing so integer
					// division truncates only once; e.g. a btnWidth of 70 becomes 420/7 = 60, and
					// 50 becomes 300/7 = 42.
					public void setBottonSize(){
						// ボタン各部のサイズを縮小
						chgLblWidth = chgLblWidth  * ratioA / ratioB;
						hlLblWidth = hlLblWidth  * ratioA / ratioB;
						hlLblHeight = hlLblHeight  * ratioA / ratioB;
						sprBtnWidth = sprBtnWidth  * ratioA / ratioB;
						btnWidth = btnWidth  * ratioA / ratioB;
						btnHeight = btnHeight  * ratioA / ratioB;
					}
					// 各ボタンのデータの表示に関する定義
					public void setProperty(final ZPropertyDatabase data){
						// The base settings run first so that the assignments below take
						// precedence over anything the base set for the same fields.
						super.setProperty(data);
						// ==[202] 可変フィールド初期化
						String os = (String)data.getProperty("OS.key", "");
						Font fInitL = new Font((String)data.getProperty("StreamButton.Bold.Font" + os, ""),0,0);
						Font fInitN = new Font((String)data.getProperty("StreamButton.Font" + os, ""), 0, 8);
						// The price render receives a 23.142857-point copy of the normal font
						// first, then the bold-named font and the 8-point normal font, with 1.57
						// as its spacing argument.
						setPriceFont(fInitN.deriveFont(23.142857f),fInitL,fInitN, 1.57f);
						// 中央の直結注文ボタンのスプレッド表示用、メイン
						sprFont = new Font((String)data.getProperty("StreamButton.Bold.Font" + os, ""), 0, 13);
						// 左右の変化表示用、補正
						chgFontL = new Font("", 0, 12);
						chgFontR = new Font((String)data.getProperty("StreamButton.Bold.Font" + os, ""), 0, 12);
						// 左右の変化表示用 高低
						hlFont = new Font((String)data.getProperty("StreamButton.Font" + os, ""), 0, 14);
						// A line border two pixels thick in the rollBD colour.
						rollBorder = BorderFactory.createLineBorder(rollBD,2);
						// ボタンの文字
						String bidT = (String)data.getProperty("StreamButton.BID.Title", "");
						String askT = (String)data.getProperty("StreamButton.ASK.Title", "");
						bidBtn.setText(bidT);
						askBtn.setText(askT);
						// ボタンのタイトル................
						titleF = titleF.deriveFont(Font.PLAIN, 11.5f);
						spreadLabelN.setFont(sprFont);
						hlHeight = 5;
						hlWidth = 13;// 15パイプ用
					}
					// Replaces the price render with one whose right inset is a fixed 6.
					public void setPriceFont(Font fInitN, Font fInitB, Font fInitL, float spaceN){
						// 価格表示の設定
						priceRender =
							new PriceStringRender(fInitN, fInitB, fInitL, spaceN){
								protected int calcRightInset(){
									return 6;
								}
							};
					}
				};
				// setProperty is called once, right after construction, so fonts, border and
				// button texts are set before the editor receives the button.
				sb.setProperty(toolKit.getPropertyDB());
				return sb;
			}
		};
	};
	/**
	 * GNeoのリッチ版：Speed注文ボタンのストリームボックスエディター 小の生成<br>
	 */
	public StreamBoxEditor createSpeedStreamBoxEditorForMini(
			final F1RichToolKit toolKit){
		return new StreamBoxEditor(toolKit, this, currencyMaster){
			public StreamOrderButton createStreamOrderButton(){
				int i = ((Integer)toolKit.getPropertyDB()
						.getProperty("Anime.Interval")).intValue();
				SpeedStreamOrderButton sb =
					new SpeedStreamOrderButton(cm, i, toolKit){
					private final int ratioA = 3;
					private final int ratioB = 5;
					// Same scaling as the Speed editor but by 3/5, for the mini size; e.g. a
					// btnWidth of 70 becomes 210/5 = 42.
					public void setBottonSize(){
						// ボタン各部のサイズを縮小
						chgLblWidth = chgLblWidth  * ratioA / ratioB;
						hlLblWidth = hlLblWidth  * ratioA / ratioB;
						hlLblHeight = hlLblHeight  * ratioA / ratioB;
						sprBtnWidth = sprBtnWidth  * ratioA / ratioB;
						btnWidth = btnWidth  * ratioA / ratioB;
						btnHeight = btnHeight  * ratioA / ratioB;
					}
					// After the base layout, adds 3 pixels of empty space on the outer side of
					// each change label: on the left of the left label, on the right of the right
					// label.
					public void doLayout(){
						super.doLayout();
						changeLabelL.setBorder(
								BorderFactory.createEmptyBorder(0, 3, 0, 0));
						changeLabelR.setBorder(
								BorderFactory.createEmptyBorder(0, 0, 0, 3));
					}
					// 各ボタンのデータの表示に関する定義
					public void setProperty(final ZPropertyDatabase data){
						super.setProperty(data);
						// ==[202] 可変フィールド初期化
						String os = (String)data.getProperty("OS.key", "");
						Font fInitL = new Font((String)data.getProperty("StreamButton.Bold.Font" + os, ""),0,0);
						// Base font sizes are smaller than in the Speed editor: 6 here against 8,
						// and 15.539999 for the price render against 23.142857.
						Font fInitN = new Font((String)data.getProperty("StreamButton.Font" + os, ""), 0, 6);
						setPriceFont(fInitN.deriveFont(15.539999f),fInitL,fInitN, 1.57f);
						// 中央の直結注文ボタンのスプレッド表示用、メイン
						sprFont = new Font((String)data.getProperty("StreamButton.Bold.Font" + os, ""), 0, 10);
						// 左右の変化表示用、補正
						chgFontL = new Font("", 0, 10);
						// Unlike the Speed editor, the right change font here is bold.
						chgFontR = new Font((String)data.getProperty("StreamButton.Bold.Font" + os, ""), Font.BOLD, 10);
						// 左右の変化表示用 高低
						hlFont = new Font((String)data.getProperty("StreamButton.Font" + os, ""), 0, 10);
						titleF = titleF.deriveFont(Font.PLAIN, 7.2f);
						rollBorder = BorderFactory.createLineBorder(rollBD,2);
						// ボタンの文字
						String bidT = (String)data.getProperty("StreamButton.BID.Title", "");
						String askT = (String)data.getProperty("StreamButton.ASK.Title", "");
						bidBtn.setText(bidT);
						askBtn.setText(askT);
						// ボタンのタイトル................
						titleF = titleF.deriveFont(Font.PLAIN, 9.0f);
						spreadLabelN.setFont(sprFont);
						// The high/low height is 4 here against 5 in the Speed editor; the width
						// stays 13.
						hlHeight = 4;
						hlWidth = 13;// 15パイプ用
					}
					public void setPriceFont(Font fInitN, Font fInitB, Font fInitL, float spaceN){
						// 価格表示の設定
						priceRender =
							new PriceStringRender(fInitN, fInitB, fInitL, spaceN){
								protected int calcRightInset(){
									return 6;
								}
							};
					}
				};
				sb.setProperty(toolKit.getPropertyDB());
				return sb;
			}
		};
	};

	/**
	 * GNeoのリッチ版：Sho注文ボタンのストリームボックスエディター 小の生成。<br>
	 */
	public StreamBoxEditor createShotStreamBoxEditor(
			final F1RichToolKit toolKit){
		return new StreamBoxEditor(toolKit, this, currencyMaster){
			public StreamOrderButton createStreamOrderButton(){
				int i = ((Integer)toolKit.getPropertyDB()
						.getProperty("Anime.Interval")).intValue();
				// The Shot editor uses the two-sided button without size or font overrides; after
				// setProperty it takes its filter type and layout type from the trade master.
				SpeedTwoStreamOrderButton sb =
					new SpeedTwoStreamOrderButton(cm, i, toolKit);
				sb.setProperty(toolKit.getPropertyDB());
				sb.setSPFilterType(toolKit.getTradeMaster().getSpeedOrderTwoSPFilterType());
				sb.setLayoutType(toolKit.getTradeMaster().getSpeedOrderTwoLayoutType());
				return sb;
			}
		};
	};


/**
	 * GNeoのリッチ版：リッチメインヘッダ生成。<br>
	 */
	public RichMainHeader createMainHeader(
			RichOshiraseButton richOshiraseButton,
			RichGcomchartButton richGcomchartButton,
			RichEconomyIndexButton richEconomyIndexButton, 
			RichGaikaNextBinaryButton richGaikaNextBinaryButton,
			RichMypageButton richMypageButton,
			RichOpenAccountButton richOpenAccountButton,
			RichPitatecButton richPitatecButton,
			RichRankButton richRankButton,
			TodayInfoPanel todayInfoPanel){
		// The constant 2, prop and every button are handed unchanged to RichMainHeader;
		// dispButtonArray, used in doLayout, comes from that class.
		RichMainHeader header = new RichMainHeader(this, 2, prop, richOshiraseButton,
				                                   richGcomchartButton, richEconomyIndexButton,
				                                   richGaikaNextBinaryButton, richMypageButton,
				                                   richOpenAccountButton, richPitatecButton,
				                                   richRankButton, todayInfoPanel){

			private static final long serialVersionUID = 1L;
			/**
			 * ボタンの配置を設定します.
			 */
			public void doLayout() {
				super.doLayout();

				// margin is the header width left after subtracting the today-info panel's width;
				// buttons start 295 pixels in, or 220 in demo mode.
				int width = getWidth();
				int mincomponentWidth = 295;
				if (demoFlag == true) {
					mincomponentWidth = 220;
				}
				int todayInfoPanelWidth = todayInfoPanel.getWidth();
				int margin = width - todayInfoPanelWidth;
				Dimension[] d = new Dimension[dispButtonArray.length];
				int[] right = new int[dispButtonArray.length];
				int bw = mincomponentWidth;
				int baseX = 5;
				//buttonの位置と幅を決定する
				for (int i = 0; i < dispButtonArray.length; i++) {
					BaseRichHeaderButton button = dispButtonArray[i];
					d[i] = button.getPreferredSize();
					if(i==0){
						bw = mincomponentWidth;
						bw += d[i].width;
					} else {
						bw = mincomponentWidth;
						for(int j=0; j<i;j++){
							bw = bw + d[j].width;
						}
						bw = bw + d[i].width + baseX;
						//2個目以降のボタンは間隔を5ずつ広げていく
						baseX = baseX + 5;
					}
					right[i] = bw;
					// Each button is vertically centred in the header and is first shown or hidden
					// by its own isDisplay setting.
					button.setBounds(right[i] - d[i].width,
							(getHeight() - d[i].height) / 2, 
							d[i].width, d[i].height);
					button.setVisible(button.isDisplay());
				}
				//ボタンの右端が表示可能幅に達したら、それ以降のボタンを非表示にする。
				if(margin>mincomponentWidth){
					int i =0;				
					for (; i < right.length-1; i++) {
						int minWindowSize=right[i];
						//次のボタンの調整幅をminWindowSizeに加える。
						if(i+1<this.dispButtonArray.length ){
							int nm = dispButtonArray[i+1].getAdjustedValue();
							minWindowSize = minWindowSize + nm;
						}
						//ある一定以上になったたら表示しないようにしてあげる。
						if(margin <= minWindowSize){
							
							for(int j=i+1;j<dispButtonArray.length;j++){
								dispButtonArray[j].setVisible(false);
							}
							break;
						}
					}
				//ヘッダの幅がない場合
				}else{
					for(BaseRichHeaderButton jb : dispButtonArray){
						jb.setVisible(false);
					}
				}
			}
		};
		// Shadow painting is turned on for the header before it is returned.
		header.setShadowPainted(true);
		return header;
	}
	
}
