/*
 * Draws four titled price strings (open, high, low, close) in one row for a single currency pair.
 * A price listener on the pair stores each received price on the Swing event thread.
 * validatePriceInformation then picks bid, ask or the bid/ask midpoint according to mode, formats
 * each value with the pair's decimal count, lays the strings out in equal columns and repaints. On
 * any connection message the texts are reset to their titles plus blanks. setCurPair switches the
 * pair that feeds the panel, and dispose detaches from both sources.
 */
package jp.co.renrinia.forex1.chart.swing;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import jp.co.renrinia.forex1.basic.swing.RichSwingUtilities;
import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.zodiacore.trade.ZEConnectionListener;
import jp.co.renrinia.zodiacore.trade.ZEPriceEvent;
import jp.co.renrinia.zodiacore.trade.ZEPriceListener;
import jp.co.renrinia.zodiacore.trade.ZTCPrice;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**<pre>
 * 通貨ペアのレート(起値、高値、安値、終値)を表示するパネル<br>
 * コンストラクタ<br>
 * new PriceRatePanel( F1RichToolKit ) :通貨ペア設定してない<br>
 * new PriceRatePanel( F1RichToolKit, STCurPair, byte ) :通貨ペアと気配値提示モード設定の場合<br>
 * <br>
 * 実体化のあとで setCurPair( STCurPair ) で通貨ペア設定してもよい<br>
 * レート受信時とモード変更時に表示を更新する<br>
 */
public class PriceRatePanel extends JPanel implements ZEPriceListener,ZEConnectionListener{
        private static final long serialVersionUID = -7053989944236904409L;
// MODE定数
/** 気配値表示定数 */
        public static final byte MODE_BID_ONLY = 0;
        /**
         * These and MODE_BID_ONLY index the three-element arrays built in
         * validatePriceInformation: 0 bid, 1 ask, 2 midpoint.
         */
        public static final byte MODE_ASK_ONLY = 1;
        public static final byte MODE_BID_ASK  = 2;

/**
* PriceRatePanelで格納するデータの数<br>
* 起値			:0<br>
* 高値			:1<br>
* 安値			:2<br>
* 終値			:3<br>
*/
        public static final byte PRICE_OPEN_ORDINAL  = 0;
        public static final byte PRICE_HIGH_ORDINAL  = 1;
        public static final byte PRICE_LOW_ORDINAL   = 2;
        public static final byte PRICE_CLOSE_ORDINAL = 3;
        /**
         * Also the length of priceData and strStartPoint, and the column count used by doLayout.
         */
        public static final byte PRICE_DATA_NUMBER  = 4;

/** 起値、高値、安値、終値のタイトル */
        private String       []  priceType = { "", "", "", ""};
/** 初期表示用の空白 */
        private static final String defaultPriceSpace = new String("             ");
/** 表示する文字列群 */
        private String        [] priceData = new String[PRICE_DATA_NUMBER];

/** 起値と高値と安値と終値の描画位置を保持するポイント群 */
        private Point         [] strStartPoint = new Point[PRICE_DATA_NUMBER];

/** レートを提示するモード */
        private byte mode;

/** 親のライブラリ、使用するので保持 */
        private F1RichToolKit toolKit;

/** 通貨ペア */
        private STCurPair stcp;
/** 小数部の桁数 */
        private int fpNum;

/** 文字と文字の間のマージン(xサイズ) */
        private int strMargin = 0;

        /**
         * Most recent price for the pair. It is null until a price arrives and again after
         * setInitializePriceData, and while it is null validatePriceInformation does nothing.
         */
        private ZTCPrice lastReceivePrice = null;
//------ コンストラクタ------//
/**
 * 通貨ペアなしでPriceRatePanelを作成するコンストラクタ
 * デフォルトの設定での気配値提示モードを設定
 * @param toolKit 上位ライブラリ
 * @see F1RichToolKit
 */
        public PriceRatePanel( F1RichToolKit toolKit ){
			// No pair is given, so no price listener is registered until setCurPair.
			this( toolKit, null, MODE_BID_ONLY );
        }

/**
 * PriceRatePanelを作成するコンストラクタ
 * @param toolKit 上位ライブラリ
 * @param stcp 通貨ペア
 * @param mode 初期の気配値提示モード(MODE_BID_ONLY, MODE_ASK_ONLY, MODE_BID_ASK)
 * @see F1RichToolKit
 * @see STCurPair
 */
        public PriceRatePanel( F1RichToolKit toolKit, STCurPair stcp, byte mode){
			this.mode = mode;
			this.stcp = stcp;
			this.toolKit = toolKit;
			setOpaque( true );
			// Because stcp is already set, the removal step in setCurPair runs before the add;
			// with a null pair nothing is added and fpNum keeps its default 0.
			setCurPair( stcp );
			setInitializePriceData();
			// The connection listener is added with or without a pair, as a pair can be set later
			// through setCurPair; dispose removes it.
			toolKit.getCurrencyMaster().addConnectionListener( this );
        }

		/**
		 * toolKit must still be the one given to the constructor, since the connection listener is
		 * removed from its currency master.
		 */
		public void dispose(){
			if( stcp != null ){
				stcp.removePriceListener(this);
				stcp = null;
			}
			toolKit.getCurrencyMaster().removeConnectionListener( this );
		}

/** 文字列の描画位置を計算する */
        public void doLayout(){
			Insets insets = getInsets();
			FontMetrics fm = this.getFontMetrics( this.getFont() );
			// Baseline that centres the text vertically: (height + ascent - descent) / 2; for
			// height 20, ascent 12 and descent 3 this gives 14.
			int ypos = (this.getHeight()+(int)fm.getAscent()-(int)fm.getDescent() )/2;

			// 内容を表示するに適切な大きさは max( 文字列1長さ, 文字列2長さ, 文字列3長さ )*文字列数 + 余白;
			int w = 0;
			for (int i=0; i<PRICE_DATA_NUMBER; i++){ w = Math.max(  w, fm.stringWidth( priceData[i] ) ); }
			// The free width left after four widest-string columns and the insets is shared over
			// three gaps; width 400, w 80 and no insets give (400-320)/3 = 26.
			int strInterval = ( this.getWidth()-w*PRICE_DATA_NUMBER-insets.left-insets.right ) / (PRICE_DATA_NUMBER-1);
			// When the strings do not fit, the gap is held at 1 and the columns run past the right
			// edge.
			if( strInterval < 1 ){ strInterval=1; }

			for (int i=0; i<PRICE_DATA_NUMBER; i++){
				strStartPoint[i] = new Point();
				// Each column starts at a multiple of the widest width plus the gap, so with w 80
				// and gap 26 the x positions are 0, 106, 212 and 318, whatever each string's own
				// length.
				strStartPoint[i].x = ( w + strInterval )*i + insets.left;
				strStartPoint[i].y = ypos;
			}
			super.doLayout();
        }
/**
 * 気配値データを描画する
 */
        public void paintComponent(Graphics g){
			super.paintComponent( g );
			g.setFont(this.getFont());
			g.setColor(this.getForeground());

			for( int i=0; i<PRICE_DATA_NUMBER; i++ ){
				// Nothing is drawn before the first layout, because strStartPoint starts out with
				// null entries.
				if(     ( strStartPoint[i] != null )
					&&  ( priceData[i] != null )
				){
					RichSwingUtilities.drawString( g, priceData[i], strStartPoint[i].x, strStartPoint[i].y );
				}
			}
        }
/**
 * 起値、高値、安値、終値のタイトルを設定する。<br>
 */
        public void setIgnitionDatas(
			String openType,
			String highType,
			String lowType,
			String closeType
		){
			priceType[ PRICE_OPEN_ORDINAL] = openType;
			priceType[ PRICE_HIGH_ORDINAL] = highType;
			priceType[ PRICE_LOW_ORDINAL ] = lowType;
			priceType[PRICE_CLOSE_ORDINAL] = closeType;
        }
/**
 * データ出力エリアを初期化する
 *
 */
        public void setInitializePriceData(){
			lastReceivePrice = null;
			for (int i=0; i<PRICE_DATA_NUMBER; i++){
				// Each text becomes its title followed by a fixed run of spaces, which gives the
				// columns a width before any price arrives.
				priceData[i] = new String(priceType[i]+defaultPriceSpace);
			}
        }

/**
 * 通貨ペアを設定し、数字表示に使う小数部の桁数を取得する。
 * @param curpair 通貨ペア
 * @see STCurPair
 */
        public void setCurPair( STCurPair curpair ){
			// Clears the texts and the stored price first, so values for the old pair are not
			// shown after the switch; this step does not repaint.
			setInitializePriceData();

			// With a null curpair the old pair is detached, but stcp and fpNum are left unchanged.
			if(stcp!=null){ stcp.removePriceListener( this ); }
			if( curpair != null ){
				curpair.addPriceListener( this );
				stcp = curpair;
				// Number of fraction digits used by every toString(fpNum) call in
				// validatePriceInformation.
				fpNum = stcp.getFloatLength();
			}
        }
/**
 * 気配値提示モードを設定して表示を更新する<br>
 * @param mode 気配値提示モード
 */
        public void setMode( byte mode ){
			// mode must be 0, 1 or 2 because it indexes three-element arrays; if no price has been
			// stored yet, the display stays as it is.
			this.mode = mode;
			validatePriceInformation();
        }

        /**
         * 直近に受信したレートから表示する文字列を組み立てる
         */
        private void validatePriceInformation(){
				if( lastReceivePrice != null ){
					ZTNumber pbid_open  = lastReceivePrice.getPrice( "PTBID", 0 );
					ZTNumber pbid_high  = lastReceivePrice.getPrice( "PTBID", 1 );
					ZTNumber pbid_low   = lastReceivePrice.getPrice( "PTBID", 2 );
					ZTNumber pbid_close = lastReceivePrice.getPrice( "PTBID", 3 );

					ZTNumber pask_open  = lastReceivePrice.getPrice( "PTASK", 0 );
					ZTNumber pask_high  = lastReceivePrice.getPrice( "PTASK", 1 );
					ZTNumber pask_low   = lastReceivePrice.getPrice( "PTASK", 2 );
					ZTNumber pask_close = lastReceivePrice.getPrice( "PTASK", 3 );

					// Each midpoint is (0 + bid + ask) * 0.5; for example, bid 110.20 and ask
					// 110.24 give 220.44 * 0.5 = 110.22.
					ZTNumber pmid_open  = new ZTNumber( "0" );
					ZTNumber pmid_high  = new ZTNumber( "0" );
					ZTNumber pmid_low   = new ZTNumber( "0" );
					ZTNumber pmid_close = new ZTNumber( "0" );
					ZTNumber pbid_half  = new ZTNumber( "0.5" );

					// The array order matches the mode constants (bid, ask, midpoint), and the
					// midpoint is null when either side is missing.
					ZTNumber[] openValues = {
						pbid_open,
						pask_open,
						(pbid_open!=null && pask_open!=null) ? new ZTNumber( pmid_open.add(pbid_open).add(pask_open).mul(pbid_half)  ) : null
					};
					ZTNumber[] highValues = {
						pbid_high,
						pask_high,
						(pbid_high!=null && pask_high!=null) ? new ZTNumber( pmid_high.add(pbid_high).add(pask_high).mul(pbid_half)  ) : null
					};
					ZTNumber[] lowValues = {
						pbid_low,
						pask_low,
						(pbid_low!=null && pask_low!=null) ? new ZTNumber( pmid_low.add(pbid_low).add(pask_low).mul(pbid_half)  ) : null
					};
					ZTNumber[] closeValues = {
						pbid_close,
						pask_close,
						(pbid_close!=null && pask_close!=null) ? new ZTNumber( pmid_close.add(pbid_close).add(pask_close).mul(pbid_half)  ) : null
					};

					// A missing value leaves only the title, without the blank padding that is
					// used before the first price.
					priceData[PRICE_OPEN_ORDINAL ] = priceType[PRICE_OPEN_ORDINAL ] + ( (openValues[ mode ]==null)  ? "" : openValues[ mode ].toString( fpNum ) );
					priceData[PRICE_HIGH_ORDINAL ] = priceType[PRICE_HIGH_ORDINAL ] + ( (highValues[ mode ]==null)  ? "" : highValues[ mode ].toString( fpNum ) );
					priceData[PRICE_LOW_ORDINAL  ] = priceType[PRICE_LOW_ORDINAL  ] + ( (lowValues[ mode ]==null)   ? "" : lowValues[ mode ].toString( fpNum ) );
					priceData[PRICE_CLOSE_ORDINAL] = priceType[PRICE_CLOSE_ORDINAL] + ( (closeValues[ mode ]==null) ? "" : closeValues[ mode ].toString( fpNum ) );

					// Layout runs again because the new strings can change the widest width and so
					// the column positions.
					doLayout();
					repaint();
				}
        }

/**
 * 親コンテナとして適した大きさのサイズを返す
 * @return 推奨サイズ
 */
        public Dimension getPreferredSize(){
			FontMetrics fm = getFontMetrics( this.getFont() );
			Insets insets = getInsets();
			int ix = 0;
			// Reserves room for each title plus the sample text 99.9999, whatever fpNum or the
			// current text is.
			for (int i=0; i<PRICE_DATA_NUMBER; i++){ ix += fm.stringWidth(priceType[i]+"99.9999"); }
			// strMargin affects only this preferred width; doLayout works out its own gap from the
			// actual width.
			ix = ix + strMargin*(PRICE_DATA_NUMBER-1) + insets.left + insets.right;
			int iy = fm.getHeight() + insets.top + insets.bottom;
			return new Dimension( ix, iy );
        }
/**
 * コンテナの最小サイズを返す
 * @return 最小サイズ
 */
		public Dimension getMinimumsize() {
			return getPreferredSize();
        }
/**
 * コンテナの文字列のインターバルを設定する
 * @param margin マージン/pix
 * 0未満は強制的に0になる
 */
        public void setMargin( int margin ){
			strMargin = (margin < 0) ? 0 : margin;
        }


/**
 * レートの更新通知を受け取る
 * @param event レート更新イベント
 */
        public void priceReceived( ZEPriceEvent event ){
			// Only the price reference is captured here. The field write and the redraw run on the
			// Swing event thread, which keeps lastReceivePrice and the texts confined to that
			// thread.
			final ZTCPrice price = event.getPrice();
			SwingUtilities.invokeLater( new Runnable() {
		        public void run() {
					lastReceivePrice = price;
					validatePriceInformation();
		        }
			} );
        }

/**
 * 接続状況の変化に伴うイベントを受け取る
 * @param condition 接続の状態
 */
    public void messageReceived( int condition ){
		// The condition is not examined: any connection message drops the stored price and shows
		// titles and blanks until the next price event.
		SwingUtilities.invokeLater( new Runnable() {
	        public void run() {
				setInitializePriceData();
				repaint();
	        }
		} );
    }
}
