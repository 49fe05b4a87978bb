/*
 * Builds a header bar that paints a stretched background image, a logo and a one-line status
 * message with an optional icon, and holds the header buttons and a today-info panel (placed on
 * the east side) as children. The constructor makes the panel itself the mouse listener of most
 * buttons; their press, enter, release and exit events swap icons using a press flag and an exit
 * flag per button, while one button gets its own adapter with the same logic. setInfoString,
 * setInfoIcon and setShadowPainted store state and call repaint, and paintComponent reads that
 * state with the current bounds of the notice button to place the icon and text. The list of
 * buttons to show is computed once in the constructor from the property database.
 */
package jp.co.renrinia.forex1.basic.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import jp.co.renrinia.forex1.rich.oshirase.RichOshiraseButton;
import jp.co.renrinia.forex1.rich.swing.BaseRichHeaderButton;
import jp.co.renrinia.forex1.rich.swing.RichEconomyIndexButton;
import jp.co.renrinia.forex1.rich.swing.RichGaikaNextBinaryButton;
import jp.co.renrinia.forex1.rich.swing.RichGcomchartButton;
import jp.co.renrinia.forex1.rich.swing.RichMypageButton;
import jp.co.renrinia.forex1.rich.swing.RichOpenAccountButton;
import jp.co.renrinia.forex1.rich.swing.RichPitatecButton;
import jp.co.renrinia.forex1.rich.swing.RichRankButton;
import jp.co.renrinia.forex1.rich.swing.TodayInfoPanel;
import jp.co.renrinia.zodiacore.ZPropertyDatabase;

/**
 * ヘッダーパネルです。<BR><BR>
 */
public class RichMainHeader extends JPanel implements MouseListener {
	//========================================================
	/**
	 * コンポーネントファクトリ。
	 */
	BasicCompoFactory cf;

	//========================================================
	/**
	 * 会社ロゴです。
	 */
	private Icon logoIcon;

	/**
	 * ヘッダ背景のアイコンです。
	 */
	private Icon headerBackgroundIcon;

	/**
	 * 補助メッセージです。
	 */
	String infoString;
	/**
	 * 補助メッセージです。
	 */
	private String[] infos;;
	/**
	 * 補助メッセージアイコンです。
	 */
	Icon infoIcon;
	/**
	 * 補助メッセージの文字色です。
	 */
	private Color infoColor;
	/**
	 * 補助メッセージの影色です。
	 */
	private Color shadowColor;

	/**
	 * 両建てなし時の補助メッセージの文字色です。
	 */
	private Color nasiColor;

	/**
	 * 補助メッセージの現在の文字色です。
	 */
	private Color ryotateColor;
	/**
	 * 補助メッセージの影のずれです。
	 */
	private Point shadowP;
	/**
	 * 影を描画するかどうかを表わします。
	 */
	private boolean isShadowPainted = false;
	/**
	 * タイトルの配置を表します。
	 */
	int titleAlignment;
	/**
	 * Pixel gap between the info icon and the notice button's left edge; paintComponent also uses
	 * it in the text x offset.
	 */
	int horizontalGap = 20;

	/**
	 * お知らせボタン
	 */
	protected RichOshiraseButton oshirase;

	/**
	 * マイページボタン
	 */
	protected RichMypageButton mypage;

	/**
	 * チャートボタン
	 */
	protected RichGcomchartButton gcomchart;

	/**
	 * 経済指標ボタン
	 */
	protected RichEconomyIndexButton economyindex;

	/**
	 * 口座開設ボタン
	 */
	protected RichOpenAccountButton openAccount;

	/**
	 * ピタテックボタン
	 */
	protected RichPitatecButton pitatec;

	/**
	 * ランクボタン
	 */
	protected RichRankButton rank;

    /**
     * マイページボタンの外にマウスがあるかどうか
     */
    private Boolean mypageExitFlg = true;
    /**
     * マイページボタンが押下中かどうか
     */
    private Boolean mypagePressFlg = false;
    /**
     * チャートボタンの外にマウスがあるかどうか
     */
    private Boolean gcomchartExitFlg = true;
    /**
     * チャートボタンが押下中かどうか
     */
    private Boolean gcomchartPressFlg = false;
    /**
     * 経済指標ボタンの外にマウスがあるかどうか
     */
    private Boolean economyindexExitFlg = true;
    /**
     * 経済指標ボタンが押下中かどうか
     */
    private Boolean economyindexPressFlg = false;
    /**
     * お知らせボタンの外にマウスがあるかどうか
     */
    private Boolean oshiraseExitFlg = true;
    /**
     * お知らせボタンが押下中かどうか
     */
    private Boolean oshirasePressFlg = false;
    /**
     * ピタテックボタンの外にマウスがあるかどうか
     */
    private Boolean pitatecExitFlg = true;
    /**
     * ピタテックボタンが押下中かどうか
     */
    private Boolean pitatecPressFlg = false;
    /**
     * ランクボタンの外にマウスがあるかどうか
     */
    private Boolean rankExitFlg = true;
    /**
     * ランクボタンが押下中かどうか
     */
    private Boolean rankPressFlg = false;

    /**
     * The buttons chosen by createDispButtonArray, in the order given by the header property,
     * without those whose isDisplay is false; rank is never in it because it is not passed to that
     * method.
     */
    protected BaseRichHeaderButton[] dispButtonArray;

	//========================================================
	/**
	 * コンストラクタです。
	 * @param cf
	 * @param titleAlignment
	 */
	public RichMainHeader(BasicCompoFactory cf,
						  int titleAlignment,
                          ZPropertyDatabase database,
						  RichOshiraseButton oshirase,
						  RichGcomchartButton gcomchart,
						  RichEconomyIndexButton economyindex,
						  RichGaikaNextBinaryButton gaikaNextBinary,
						  RichMypageButton mypage,
						  RichOpenAccountButton openAccount,
						  RichPitatecButton pitatec,
						  RichRankButton rank,
                          TodayInfoPanel todayInfoPanel) {
		this.cf = cf;
		// Either icon may be null; paintComponent skips the logo when null, and paints the
		// background only when it is an ImageIcon.
		logoIcon = UIManager.getIcon("Rich.Header.Logo");
		headerBackgroundIcon = UIManager.getIcon("Rich.Header.background");
		this.titleAlignment = titleAlignment;

		infoColor = cf.getColor("mainHeaderFG");
		shadowColor = cf.getColor("mainHeaderFGShadow");
		// Starts equal to the normal foreground and is switched by setInfoString between infoColor
		// and nasiColor; it is the color actually used for the text.
		ryotateColor = cf.getColor("mainHeaderFG");
		nasiColor = cf.getColor("mainHeaderFGRyotatenasi");

		// Offset added to the text position when the shadow is painted; paintComponent reads its x
		// and y, so a null value is only reached once isShadowPainted is true.
		shadowP = cf.getShadowPoint("MainHeaderFG.shadow.point");


		this.oshirase = oshirase;
		this.oshirase.addMouseListener(this);
		add(oshirase);

		this.mypage = mypage;
        // マイページボタンが押せない状態ではMouseListenerのアクションを行わない
        if (this.mypage.isEnabled()) {
            this.mypage.addMouseListener(this);
        }
		add(mypage);

		this.gcomchart = gcomchart;
		this.gcomchart.addMouseListener(this);
		add(gcomchart);

		this.economyindex = economyindex;
		this.economyindex.addMouseListener(this);
		add(economyindex);

		this.pitatec = pitatec;
		this.pitatec.addMouseListener(this);
		add(pitatec);

 		// This button gets a separate adapter that keeps its own flags and uses the button's
 		// icon-changing methods instead of UIManager keys.
 		gaikaNextBinary.addMouseListener(new HeaderButtonMouseAdapter(gaikaNextBinary));
		add(gaikaNextBinary);

		// openAccount gets no mouse listener, so its icon is not changed by this panel.
		this.openAccount = openAccount;
		add(openAccount);

		this.rank = rank;
		this.rank.addMouseListener(this);
		add(rank);

		// The layout is replaced after the buttons were added; the rank button's bounds are set by
		// hand in paintComponent.
		this.setLayout(new BorderLayout());
		this.add(todayInfoPanel, BorderLayout.EAST);

        // rank and todayInfoPanel are not passed, so neither can appear in the resulting array.
        dispButtonArray = createDispButtonArray(database, oshirase, gcomchart, economyindex, gaikaNextBinary, mypage, openAccount, pitatec);
	}

    /**
     * デモ取引設定によって表示されるボタンを変えます。
     *
     * @param database
     * @param buttonArray
     * @return
     */
    private BaseRichHeaderButton[] createDispButtonArray(ZPropertyDatabase database, BaseRichHeaderButton... buttonArray) {
        String buttonNameStr;
        // The demo flag defaults to "false" and is compared ignoring case, so "TRUE" or "True"
        // also select the demo button list.
        if (database.getProperty("System.Demo", "false").toString().equalsIgnoreCase("true")) {
            buttonNameStr = (String)database.getProperty("Header.Buttons.Demo");
        } else {
            buttonNameStr = (String)database.getProperty("Header.Buttons");
        }

        // Names are split on bare commas with no trimming, so "A, B" yields " B", which never
        // equals a class simple name.
        String[] buttonNameArray = buttonNameStr.split(",");

        List<BaseRichHeaderButton> dispButtons = new ArrayList<BaseRichHeaderButton>(buttonNameArray.length);

        // The outer loop runs over names, so the output follows the property order; a name listed
        // twice puts the same button in twice.
        for (String buttonName : buttonNameArray) {
        	for (BaseRichHeaderButton button : buttonArray) {
        	    String className = button.getClass().getSimpleName();
				// Matching is by exact simple class name, e.g. "RichMypageButton" selects the
				// mypage button; a name matching no passed button is silently skipped.
				if (className.equals(buttonName)) {
					if (button.isDisplay()) {
	        	        dispButtons.add(button);
		            }
					// Stops at the first button whose class matches, whether or not it was
					// displayable, so later buttons of the same class are never checked.
					break;
				}
        	}
        }

        return dispButtons.toArray(new BaseRichHeaderButton[dispButtons.size()]);
    }

    //========================================================
	/**
	 * 補助メッセージを設定します。
	 * @param infoAry
	 * @param isRyotate
	 */
	public void setInfoString(String[] infoAry, boolean isRyotate) {
		// Joins the non-null entries in order, e.g. {"A", null, "B"} gives "AB"; a null array
		// throws in the for-each loop.
		StringBuffer buf = new StringBuffer("");
		for (String s : infoAry) {
			if (s != null) {
				buf.append(s);
			}
		}

		// true uses the normal foreground color, false uses the alternate color.
		if (isRyotate == true) {
			ryotateColor = infoColor;
		} else {
			ryotateColor = nasiColor;
		}

		// The array itself is kept and paintComponent draws only infos[1], so when infoString is
		// non-null the array needs at least two entries; the joined infoString is used for
		// measuring.
		this.infos = infoAry;
		this.infoString = buf.toString();
		repaint();
	}
	/**
	 * 補助アイコンを設定します。
	 * @param infoIcon
	 */
	public void setInfoIcon(Icon infoIcon) {
		this.infoIcon = infoIcon;
		repaint();
	}

	/**
	 * 補助メッセージの影を描画するかどうかを設定します。
	 * @param isShadowPainted
	 */
	public void setShadowPainted(boolean isShadowPainted) {
		this.isShadowPainted = isShadowPainted;
		repaint();
	}

    /* (non-Javadoc)
     * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
     */
    @Override
	protected void paintComponent(Graphics g) {
		// startX walks right past the logo and rank button while width shrinks by the same
		// amounts, leaving the horizontal space left for the message.
		super.paintComponent(g);
		Insets insets=this.getInsets();
		int startX = insets.left;
		int width = getWidth() - insets.left - insets.right;
		// 背景描画
		if (headerBackgroundIcon instanceof ImageIcon) {
			ImageIcon headerBackgroundImageIcon = (ImageIcon) headerBackgroundIcon;
			int height = getHeight() - insets.top - insets.bottom;
			// The image is scaled to the full inner area, not drawn at its own size.
			g.drawImage(headerBackgroundImageIcon.getImage(), startX, insets.top, getWidth() - insets.left - insets.right, height, this);
		}

		if (logoIcon != null) {
			// The logo sits 10 px in from the left inset and is vertically centered, but startX
			// advances only by the logo width, not by those extra 10 px.
			logoIcon.paintIcon(this, g, insets.left + 10, (getHeight() - logoIcon.getIconHeight())/2);
			startX += logoIcon.getIconWidth();
			width -= logoIcon.getIconWidth();
		}

		if (rank != null && rank.isDisplay()) {
			Dimension d = rank.getPreferredSize();
			// The rank button is placed 20 px right of startX at its preferred size, centered
			// vertically; the next content starts 5 px after its right edge.
			rank.setBounds(startX + 20, (getHeight() - d.height) / 2, (int)d.getWidth(), (int)d.getHeight());
			startX += d.getWidth() + 5;
			width -= d.getWidth();
		}

		Rectangle bounds = oshirase.getBounds();
		// Removes the stretch from the notice button's left edge to the panel's right edge, e.g.
		// panel width 800 with the button at x 600 removes 200.
		width -= getWidth() - bounds.x;

		// アイコン描画
		if (infoIcon != null) {
			int iconHeight = infoIcon.getIconHeight();
			int iconWidth  = infoIcon.getIconWidth();
			// Right-aligned against the notice button: with the button at x 600, gap 20 and a 16
			// px icon, x is 564.
			int x = bounds.x - horizontalGap - iconWidth;
			// Adding the remainder rounds the centered position up: height 40 and icon 15 give
			// 25/2 = 12 plus 1 = 13.
			int y = (getHeight() - iconHeight)/2 + (getHeight() - iconHeight)%2;
			infoIcon.paintIcon(this, g, x, y);
			width -= iconWidth + horizontalGap;
		}

		// 文字と影描画
		if (infoString != null && width > 0) {
			int textX = startX;
			Graphics2D g2 = (Graphics2D) g;
			// Height is measured with the font in effect before the bold 15 pt font is applied
			// below, using the joined string.
			int textHeight = (int) g.getFont().createGlyphVector(g2.getFontRenderContext(), infoString).getVisualBounds().getHeight();
			// Puts the baseline so the measured glyph box is vertically centered, e.g. height 40
			// and text height 10 give a baseline at 25.
			int y = (this.getHeight() + textHeight) / 2;
			int x;
			if (titleAlignment == SwingConstants.RIGHT) {
				// Right alignment subtracts the joined string's width and a fixed 60 px (gap 20
				// plus 10, plus 30), e.g. textX 100, width 500, string width 140 gives x 400.
				x = textX + width - g.getFontMetrics().stringWidth(infoString) - (horizontalGap + 10) - 30;
			} else {
				// With the default gap of 20 this adds 20 + 10 - 30 = 0, so text starts at startX;
				// any value other than RIGHT takes this branch.
				x = textX + (horizontalGap + 10 - 30);
			}

			// Applies to this Graphics from here on, so the width used by drawInfoString is
			// measured in bold 15 pt.
			g.setFont(g.getFont().deriveFont(Font.BOLD, 15f));
			textX = drawInfoString(g, infos[1], x, y, ryotateColor);
			// Resets the clip to the whole component after drawing the text.
			g.setClip(0, 0, getWidth(), getHeight());
		}
	}

	/**
	 * 補助メッセージを描画します。
	 * @param g
	 * @param string
	 * @param x
	 * @param y
	 * @param color
	 * @return
	 */
	private int drawInfoString(Graphics g, String string, int x, int y, Color color) {
		// A null message leaves the pen position unchanged and draws nothing.
		if (string == null) {
			return x;
		}

		// 影を描画
		if (isShadowPainted) {
			g.setColor(shadowColor);
			RichSwingUtilities.drawString(g, string, x + shadowP.x, y + shadowP.y);
		}

		// 文字を描画
		g.setColor(color);
		RichSwingUtilities.drawString(g, string, x, y);

		// Returns the x just past the drawn text, measured with the current font.
		return x + g.getFontMetrics().stringWidth(string);
	}

	/* (non-Javadoc)
	 * @see java.awt.Container#doLayout()
	 */
	@Override
	public void doLayout() {
		super.doLayout();
	}

	/* (non-Javadoc)
	 * @see javax.swing.JComponent#getPreferredSize()
	 */
	@Override
	public Dimension getPreferredSize() {
		Dimension d = super.getPreferredSize();

		// The width follows the parent's current width, so the header spans it; without a parent
		// the superclass width stays.
		if (getParent() != null) {
			d.width = getParent().getWidth();
		}

		// Height comes from the background image, or 22 px without one, e.g. a 50 px image with 2
		// px top and bottom insets gives 54.
		if (headerBackgroundIcon != null) {
			d.height = headerBackgroundIcon.getIconHeight();
		} else {
			d.height = 22;
		}
		d.height += getInsets().top + getInsets().bottom;

		return d;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	 */
	public void mouseClicked(MouseEvent e) {
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 */
	public void mousePressed(MouseEvent e) {
		// On press the icon returns to the normal key (or getNomalIcon) and the press flag is set,
		// so re-entering during a drag shows the normal icon instead of rollover.
		if (mypage.isVisible() && e.getSource() == mypage) {
            mypage.setIcon(UIManager.getIcon("Rich.Mypage.Btn"));
            mypagePressFlg = true;
        }
        if (gcomchart.isVisible() && e.getSource() == gcomchart) {
            gcomchart.setIcon(UIManager.getIcon("Rich.Chart.Btn"));
            gcomchartPressFlg = true;
        }
        if (economyindex.isVisible() && e.getSource() == economyindex) {
            economyindex.setIcon(UIManager.getIcon("Rich.EconomyIndex.Btn"));
            economyindexPressFlg = true;
        }
        if (oshirase.isVisible() && e.getSource() == oshirase) {
            oshirase.setIcon(UIManager.getIcon("Rich.Oshirase.off"));
            oshirasePressFlg = true;
        }
        if (pitatec.isVisible() && e.getSource() == pitatec) {
            pitatec.setIcon(UIManager.getIcon("Rich.Pitatec.Btn"));
            pitatecPressFlg = true;
        }
        if (rank.isVisible() && e.getSource() == rank) {
            rank.setIcon(rank.getNomalIcon());
            rankPressFlg = true;
        }
    }

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
	 */
	public void mouseReleased(MouseEvent e) {
		// On release the icon depends on where the pointer is: outside keeps the normal icon,
		// inside shows rollover; the press flag is cleared either way.
		if (mypage.isVisible() && e.getSource() == mypage) {
            if (mypageExitFlg) {
                mypage.setIcon(UIManager.getIcon("Rich.Mypage.Btn"));
            } else {
                mypage.setIcon(UIManager.getIcon("Rich.Mypage.Btn.rollover"));
            }
            mypagePressFlg = false;
        }
        if (gcomchart.isVisible() && e.getSource() == gcomchart) {
            if (gcomchartExitFlg) {
                gcomchart.setIcon(UIManager.getIcon("Rich.Chart.Btn"));
            } else {
                gcomchart.setIcon(UIManager.getIcon("Rich.Chart.Btn.rollover"));
            }
            gcomchartPressFlg = false;
        }
        if (economyindex.isVisible() && e.getSource() == economyindex) {
            if (economyindexExitFlg) {
                economyindex.setIcon(UIManager.getIcon("Rich.EconomyIndex.Btn"));
            } else {
                economyindex.setIcon(UIManager.getIcon("Rich.EconomyIndex.Btn.rollover"));
            }
            economyindexPressFlg = false;
        }
        if (oshirase.isVisible() && e.getSource() == oshirase) {
            if (oshiraseExitFlg) {
                oshirase.setIcon(UIManager.getIcon("Rich.Oshirase.off"));
            } else {
                oshirase.setIcon(UIManager.getIcon("Rich.Oshirase.off.rollover"));
            }
            oshirasePressFlg = false;
        }
        if (pitatec.isVisible() && e.getSource() == pitatec) {
            if (pitatecExitFlg) {
                pitatec.setIcon(UIManager.getIcon("Rich.Pitatec.Btn"));
            } else {
                pitatec.setIcon(UIManager.getIcon("Rich.Pitatec.Btn.rollover"));
            }
            pitatecPressFlg = false;
        }
        if (rank.isVisible() && e.getSource() == rank) {
            if (rankExitFlg) {
                rank.setIcon(rank.getNomalIcon());
            } else {
                rank.setIcon(rank.getRolloverIcon());
            }
            rankPressFlg = false;
        }
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	 */
	public void mouseEntered(MouseEvent e) {
        // Entering shows rollover unless the button is still held from a press, in which case the
        // normal icon stays; the exit flag is cleared.
        if (mypage.isVisible() && e.getSource() == mypage) {
            if (mypagePressFlg) {
                mypage.setIcon(UIManager.getIcon("Rich.Mypage.Btn"));
            } else {
                mypage.setIcon(UIManager.getIcon("Rich.Mypage.Btn.rollover"));
            }
            mypageExitFlg = false;
        }
        if (gcomchart.isVisible() && e.getSource() == gcomchart) {
            if (gcomchartPressFlg) {
                gcomchart.setIcon(UIManager.getIcon("Rich.Chart.Btn"));
            } else {
                gcomchart.setIcon(UIManager.getIcon("Rich.Chart.Btn.rollover"));
            }
            gcomchartExitFlg = false;
        }
        if (economyindex.isVisible() && e.getSource() == economyindex) {
            if (economyindexPressFlg) {
                economyindex.setIcon(UIManager.getIcon("Rich.EconomyIndex.Btn"));
            } else {
                economyindex.setIcon(UIManager.getIcon("Rich.EconomyIndex.Btn.rollover"));
            }
            economyindexExitFlg = false;
        }
        if (oshirase.isVisible() && e.getSource() == oshirase) {
            if (oshirasePressFlg) {
                oshirase.setIcon(UIManager.getIcon("Rich.Oshirase.off"));
            } else {
                oshirase.setIcon(UIManager.getIcon("Rich.Oshirase.off.rollover"));
            }
            oshiraseExitFlg = false;
        }
        if (pitatec.isVisible() && e.getSource() == pitatec) {
            if (pitatecPressFlg) {
                pitatec.setIcon(UIManager.getIcon("Rich.Pitatec.Btn"));
            } else {
                pitatec.setIcon(UIManager.getIcon("Rich.Pitatec.Btn.rollover"));
            }
            pitatecExitFlg = false;
        }
        if (rank.isVisible() && e.getSource() == rank) {
            if (rankPressFlg) {
                rank.setIcon(rank.getNomalIcon());
            } else {
                rank.setIcon(rank.getRolloverIcon());
            }
            rankExitFlg = false;
        }
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	public void mouseExited(MouseEvent e) {
        // Leaving any one listened button resets every visible button's icon and exit flag, since
        // the source is not checked; mypage is reset only while enabled, matching the
        // constructor's enabled check.
        if (mypage.isVisible() && mypage.isEnabled()) {
            mypage.setIcon(UIManager.getIcon("Rich.Mypage.Btn"));
            mypageExitFlg = true;
        }
        if (gcomchart.isVisible()) {
            gcomchart.setIcon(UIManager.getIcon("Rich.Chart.Btn"));
            gcomchartExitFlg = true;
        }
        if (economyindex.isVisible()) {
            economyindex.setIcon(UIManager.getIcon("Rich.EconomyIndex.Btn"));
            economyindexExitFlg = true;
        }
        if (oshirase.isVisible()) {
            oshirase.setIcon(UIManager.getIcon("Rich.Oshirase.off"));
            oshiraseExitFlg = true;
        }
        if (pitatec.isVisible()) {
            pitatec.setIcon(UIManager.getIcon("Rich.Pitatec.Btn"));
            pitatecExitFlg = true;
        }
        if (rank.isVisible()) {
            rank.setIcon(rank.getNomalIcon());
            rankExitFlg = true;
        }
	}

	/**
	 * Gives one button the same press and rollover behavior as the panel's own handlers, with its
	 * flags kept per instance so leaving it affects only that button.
	 */
	private static class HeaderButtonMouseAdapter extends MouseAdapter {
	    private boolean pressFlg = false;
	    private boolean exitFlg = true;
	    private BaseRichHeaderButton button;

	    public HeaderButtonMouseAdapter(BaseRichHeaderButton button) {
	        this.button = button;
	    }

        /* (non-Javadoc)
         * @see java.awt.event.MouseAdapter#mousePressed(java.awt.event.MouseEvent)
         */
        @Override
        public void mousePressed(MouseEvent e) {
            // Like the panel handler: pressing shows the normal icon and marks the press until
            // release.
            if (button.isVisible()) {
                button.changeNomalIcon();
                pressFlg = true;
            }
        }

        /* (non-Javadoc)
         * @see java.awt.event.MouseAdapter#mouseReleased(java.awt.event.MouseEvent)
         */
        @Override
        public void mouseReleased(MouseEvent e) {
            // Rollover is restored on release only if the pointer is still over the button.
            if (button.isVisible()) {
                if (exitFlg) {
                    button.changeNomalIcon();
                } else {
                    button.changeRolloverIcon();
                }
                pressFlg = false;
            }
        }

        /* (non-Javadoc)
         * @see java.awt.event.MouseAdapter#mouseEntered(java.awt.event.MouseEvent)
         */
        @Override
        public void mouseEntered(MouseEvent e) {
            // While pressed, re-entering keeps the normal icon; otherwise rollover is shown.
            if (button.isVisible()) {
                if (pressFlg) {
                    button.changeNomalIcon();
                } else {
                    button.changeRolloverIcon();
                }
                exitFlg = false;
            }
        }

        /* (non-Javadoc)
         * @see java.awt.event.MouseAdapter#mouseExited(java.awt.event.MouseEvent)
         */
        @Override
        public void mouseExited(MouseEvent e) {
            // Leaving always restores the normal icon and marks the pointer as outside for the
            // next release.
            if (button.isVisible()) {
                button.changeNomalIcon();
                exitFlg = true;
            }
        }
    }
}
