/*
 * Small colour picker with nine buttons: eight preset colours, and a last button that shows the
 * current trend-line colour and opens the standard colour dialog. A click on any button clears all
 * borders, copies the clicked colour onto the last button, records the clicked index and notifies
 * the ChangeListeners. After each click the last button therefore holds the chosen colour. The
 * constructor does not build the layout; setPreferredBorderLinedBoxSize places the buttons in
 * three bordered boxes and sizes them.
 */
package jp.co.renrinia.forex1.chart.swing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JColorChooser;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import jp.co.renrinia.forex1.rich.F1RichToolKit;

/**
 * JColorChooserのサブセット
 */
public class TrendColorChooser extends JPanel implements ActionListener {
	private static final int BTN_NUM = 9;

// ---------------------------- コンポーネント・データ構成宣言------------------------------//
    private JPanel[]  board  		          = new JPanel[3];
	private AbstractButton[] colorBtn         = new AbstractButton[BTN_NUM];
	private Color selectedBtnBorderColor;
	private Color ChooserBorderColor;
	private int borderWidth=1;
	/**
	 * Index of the chosen button. It starts at 8, the custom-colour button, and becomes -1 only if
	 * searchButtonIndex finds no match.
	 */
	int selectedIndex=8;

	private final F1RichToolKit toolKit;

	/**
	 * TrendColorChooserオブジェクトの生成
	 */
	public TrendColorChooser( F1RichToolKit toolKit ){
		super();
		this.toolKit = toolKit;
// ---------------------------- 1-1 個々のボタン作成--------------------------------------------
// 1-1-1 初期設定
		for( int i=0; i<BTN_NUM; i++ ){
			// Every button sends its clicks to this chooser's actionPerformed.
			colorBtn[i] = toolKit.getCompoFactory().createButton( this, "Chart.Color" );
			colorBtn[i].addActionListener( this );
		}
// ---------------------------- 1-2 各色設定--------------------------------------------
		colorBtn[0].setBackground(Color.WHITE);
		colorBtn[1].setBackground( new Color(0xFF8040) ); // 橙
		colorBtn[4].setBackground( Color.YELLOW );
		colorBtn[5].setBackground( Color.GREEN );
		colorBtn[2].setBackground( Color.CYAN );
		colorBtn[3].setBackground( new Color(0x8080FF) ); // 青
		colorBtn[6].setBackground( Color.MAGENTA );
		colorBtn[7].setBackground( Color.GRAY );
		// Button 8 starts with the theme's trend-line colour and a white one-pixel border.
		colorBtn[8].setBackground( toolKit.getCompoFactory().getColor("chartLineTrend") );
		colorBtn[8].setBorder(BorderFactory.createLineBorder( Color.WHITE, 1 ));
		setChooserBorderColor( toolKit.getCompoFactory().getColor("TrendColorChooserBorderColor") );

		setSelectedBtnBorderColor(Color.CYAN);
	}

// -- イベント

/**
 * ChangeListener追加
 */
	public void addChangeListener( ChangeListener lis ){
		listenerList.add( ChangeListener.class,lis );
	}
/**
 * ChangeListener除去
 */
	public void removeChangeListener( ChangeListener lis ){
		listenerList.remove( ChangeListener.class,lis );
	}
	public void setSelectedColor( Color colour ){
		// Stays 0 when no button has an equal colour. Borders already on other buttons are not
		// cleared here.
		int index=0;
		for( int i=0; i<BTN_NUM; i++ ){
			// The first match wins, so a colour equal to a preset maps to that preset's button
			// rather than to button 8.
			if( colorBtn[i].getBackground().equals( colour ) ){
				colorBtn[i].setBorder( BorderFactory.createLineBorder( selectedBtnBorderColor, 1 ) );
				index=i;
				break;
			}
		}
		selectedIndex = index;
	}

	/**
	 * Builds a 1x3 grid of boxes: the first two are 2x2 grids sharing one GridLayout, the last is
	 * a 1x1 grid for the large button. Each call creates and adds three new boxes.
	 */
	public void setPreferredBorderLinedBoxSize( int width, int height, int borderWidth ){
		this.borderWidth= borderWidth;
		// 配置
        setLayout( new GridLayout( 1,3) );
		GridLayout gLinedBox = new GridLayout( 2, 2 );
		// borderWidth is also the gap between buttons. The boxes are not opaque, so the panel
		// background (the chooser border colour) shows through the gaps as grid lines.
		gLinedBox.setHgap  ( this.borderWidth );
		gLinedBox.setVgap  ( this.borderWidth );

		for( int i=0; i<board.length; i++ ){
			if( i==board.length-1 ){
				board[i] = new JPanel();
				board[i].setLayout( new GridLayout( 1,1) );
				board[i].setBorder( BorderFactory.createMatteBorder( this.borderWidth, this.borderWidth, this.borderWidth, this.borderWidth, ChooserBorderColor) );
			}else{
				board[i] = new JPanel();
				board[i].setLayout( gLinedBox );
				// The first two boxes leave out their right edge, so neighbouring boxes share one
				// line of width borderWidth instead of two.
				board[i].setBorder( BorderFactory.createMatteBorder( this.borderWidth, this.borderWidth, this.borderWidth, 0, ChooserBorderColor) );
			}
			board[i].setOpaque( false );
		}

		// 各枠に色ボタンを追加
		for( int i=0; i<BTN_NUM; i++ ){
			// i/4 puts buttons 0-3 in box 0, 4-7 in box 1 and 8 in box 2; each 2x2 grid fills row
			// by row, so buttons 0 and 1 sit above 2 and 3.
			board[i/4].add( colorBtn[i] );
		}
		for( JPanel panel : board ){
			this.add( panel );
		}

		for( int i=0; i<colorBtn.length; i++ ){
			Dimension buttonSize;
			if( i==(colorBtn.length-1) ){
				// The last button is twice as wide and high, so it fills about the same area as
				// the 2x2 boxes beside it.
				buttonSize = new Dimension( width*2, height*2 );
			}else{
				buttonSize = new Dimension( width, height );
			}
			colorBtn[i].setPreferredSize( buttonSize );
			colorBtn[i].setMaximumSize  ( buttonSize );
			colorBtn[i].setMinimumSize  ( buttonSize );
		}
	}

        public void setBtnColor( int i, Color col ){
                // i is not range-checked and must be 0 to 8.
                colorBtn[i].setBackground( col );
        }

        public void setChooserBorderColor( Color col ){
                setBackground( col );
                ChooserBorderColor=col;
        }
        public void setUndoBtnSelection(){
                // Also clears the white border on button 8, which actionPerformed sets again.
                for( AbstractButton button : colorBtn ){
                        button.setBorder( BorderFactory.createEmptyBorder() );
                }
        }
        public void setSelectedBtnBorderColor( Color col ){
                selectedBtnBorderColor=col;
        }
	public void actionPerformed( ActionEvent e ){
		setUndoBtnSelection();
		AbstractButton button = (AbstractButton)e.getSource();
		// Only button 8 opens the dialog; a cancelled dialog returns null and the previous colour
		// is kept.
		if( button == colorBtn[8] ){
			Color col= JColorChooser.showDialog( this, "Choose Trendline Color", button.getBackground() );
			button.setBackground(col!=null ? col : button.getBackground());
		}
		colorBtn[8].setBorder(BorderFactory.createLineBorder( Color.WHITE, 1 ));
		// Copies the clicked colour onto button 8, so a preset choice also becomes the shown
		// custom colour; for button 8 itself nothing changes.
		colorBtn[8].setBackground(button.getBackground());
		// Stores the index, not the colour; after a click, getColor(getSelectedIndex()) and
		// getColor(8) return the same colour.
		selectedIndex = searchButtonIndex( button );
		fireChangeEvent();
	}
	protected void fireChangeEvent(){
		ChangeEvent ce = new ChangeEvent( this );
		// Only listeners added through addChangeListener are called, synchronously, on the
		// caller's thread.
		ChangeListener[] lis = (ChangeListener[])listenerList.getListeners( ChangeListener.class );
		for( ChangeListener l : lis ){
			l.stateChanged( ce );
		}
	}
	private int searchButtonIndex( AbstractButton button ){
		// Returns -1 for a button that is not one of the nine.
		int result=-1;
		for( int i=0; i<colorBtn.length; i++ ){
			if( colorBtn[i] == button ){
				result = i;
				break;
			}
		}
		return result;
	}

/**
 * 選択中のButtonのIndexを返す
 */
	public int getSelectedIndex(){ return selectedIndex; }

/**
 * 指定されたButtonのbackgroundを返す
 */
	public Color getColor( int colorIndex ){ return colorBtn[colorIndex].getBackground(); }
}
