/*
 * Provides a scroll bar whose track, thumb and arrow buttons are painted from UIManager images
 * looked up under a Swing. or Login. key prefix. The UI constructor loads every track and thumb
 * image once and derives from them the bar thickness and the minimum thumb length, which
 * getPreferredSize, getMinimumThumbSize and paintThumb then use. A mouse listener records whether
 * the thumb itself is held down, and paintThumb switches to the .click images while it is. Arrow
 * buttons are built from icon keys per direction, and the vertical layout turns them on or off
 * depending on whether the value can move. The constructor needs all track and thumb images to be
 * registered because it reads their sizes, and painting casts the track and thumb background
 * images to ImageIcon.
 */
package jp.co.renrinia.forex1.basic.swing;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicButtonUI;
import javax.swing.plaf.basic.BasicScrollBarUI;

/**
 * 矩形の領域を滑り動くことを示すためのサムを持つスライダ.
 * 
 */
public class RichScrollBar extends JScrollBar {

    /** シリアルID. */
    private static final long serialVersionUID = 365903455237145894L;

    /**
     * RichScrollBarを作成する.<br>
     * 
     * @param isArrowBorderEnabled 矢印ボタン境界線線
     */
    protected RichScrollBar(boolean isArrowBorderEnabled) {
        // Defaults to a vertical bar.
        this(isArrowBorderEnabled, JScrollBar.VERTICAL);
    }

    /**
     * RichScrollBarを作成する.<br>
     * 
     * @param isArrowBorderEnabled 矢印ボタン境界線線
     * @param orientation 垂直方向の向き VERTICAL, HORIZONTAL
     */
    protected RichScrollBar(boolean isArrowBorderEnabled, int orientation) {
        // Model defaults: value 0, extent 10, minimum 0, maximum 100, so a tenth of the range is
        // visible.
        this(isArrowBorderEnabled, orientation, 0, 10, 0, 100);
    }

    /**
     * RichScrollBarを作成する.<br>
     * 
     * @param isArrowBorderEnabled 矢印ボタン境界線線
     * @param orientation orientation orientation : the horizontal or vertical orientation the scrollbar's
     *            KnobModel should have - one of VERTICAL or HORIZONTAL.
     * @param value value : The model's value property
     * @param extent extent : The model's extent property
     * @param min min : The model's minimum property
     * @param max max : The model's maximum property
     */
    protected RichScrollBar(boolean isArrowBorderEnabled, int orientation, final int value, final int extent, final int min,
            final int max) {

        super(orientation, value, extent, min, max);

        // This bar always uses the Swing. prefix because isLogin is false; the login variant comes
        // from creating RichScrollBarUI directly, as RichScrollPane does.
        setUI(new RichScrollBarUI(isArrowBorderEnabled, false));
    }


    /**
     * スクロールバーUI.<br>
     *
     *
     */
    public static class RichScrollBarUI extends BasicScrollBarUI {

        /**
         * True only between a mouse press that lands on the thumb and the next release; paintThumb
         * reads it to choose the .click images.
         */
        private boolean isThumbPressed = false;

        /**
         * IconWidth.
         */
        private int scrollBarWidth = 0;

        /**
         * IconHeight.
         */
        private int scrollBarHeight = 0;

        /**
         * thumbVerticalMinimumHeight.
         */
        private int thumbVerticalMinimumHeight = 0;

        /**
         * thumbHorizontalMinimumWidth.
         */
        private int thumbHorizontalMinimumWidth = 0;

        /** ICON. */
        // 垂直 -->
        private final Icon scrollVerticalBack;

        /** ICON. */
        private final Icon scrollHorizontalBack;

        /** ICON. */
        private final Icon scrollVerticalThumbBack;

        /** ICON. */
        private final Icon scrollVerticalThumbTop;

        /** ICON. */
        private final Icon scrollVerticalThumbBottom;

        /** ICON. */
        private final Icon scrollVerticalThumbCenter;

        /** ICON. */
        private final Icon scrollVerticalThumbBackClick;

        /** ICON. */
        private final Icon scrollVerticalThumbTopClick;

        /** ICON. */
        private final Icon scrollVerticalThumbBottomClick;

        /** ICON. */
        private final Icon scrollVerticalThumbCenterClick;

        /** ICON. */
        // 水平 -->
        private final Icon scrollHorizontalThumbBack;

        /** ICON. */
        private final Icon scrollHorizontalThumbLeft;

        /** ICON. */
        private final Icon scrollHorizontalThumbRight;

        /** ICON. */
        private final Icon scrollHorizontalThumbCenter;

        /** ICON. */
        private final Icon scrollHorizontalThumbBackClick;

        /** ICON. */
        private final Icon scrollHorizontalThumbLeftClick;

        /** ICON. */
        private final Icon scrollHorizontalThumbRightClick;

        /** ICON. */
        private final Icon scrollHorizontalThumbCenterClick;

        /** ICON HEIGHT. */
        private final int verticalTopHeight;

        /** ICON HEIGHT. */
        private final int verticalCenterHeight;

        /** ICON HEIGHT. */
        private final int verticalBottomHeight;

        /** ICON WIDTH. */
        private final int horizontalLeftWidth;

        /** ICON WIDTH. */
        private final int horizontalCenterWidth;

        /** ICON WIDTH. */
        private final int horizontalRightWidth;

        /**
         * iconKey.
         */
        String iconKey = "Swing.";

        // 矢印ボタン境界線
        private boolean isArrowBorderEnabled = false;

        /**
         * コンストラクタ.<br>
         * 
         * @param isArrowBorderEnabled 矢印ボタン境界線線
         * @param isLogin isLogin
         */
        protected RichScrollBarUI(boolean isArrowBorderEnabled, boolean isLogin) {

            super();

            this.isArrowBorderEnabled = isArrowBorderEnabled;

            // The prefix must be chosen before any lookup, because every key below is built from
            // it.
            if (isLogin) {
                iconKey = "Login.";
            }

            // 垂直 -->
            scrollVerticalBack = UIManager.getIcon(iconKey + "ScrollBar.v.track.bg");
            scrollHorizontalBack = UIManager.getIcon(iconKey + "ScrollBar.h.track.bg");

            scrollVerticalThumbBack = UIManager.getIcon(iconKey + "ScrollBar.v.thumb.bg");
            scrollVerticalThumbTop = UIManager.getIcon(iconKey + "ScrollBar.v.thumb.top");
            scrollVerticalThumbBottom = UIManager.getIcon(iconKey + "ScrollBar.v.thumb.bottom");
            scrollVerticalThumbCenter = UIManager.getIcon(iconKey + "ScrollBar.v.thumb.center");

            scrollVerticalThumbBackClick = UIManager.getIcon(iconKey + "ScrollBar.v.thumb.bg.click");
            scrollVerticalThumbTopClick = UIManager.getIcon(iconKey + "ScrollBar.v.thumb.top.click");
            scrollVerticalThumbBottomClick = UIManager.getIcon(iconKey + "ScrollBar.v.thumb.bottom.click");
            scrollVerticalThumbCenterClick = UIManager.getIcon(iconKey + "ScrollBar.v.thumb.center.click");

            // 水平 -->
            scrollHorizontalThumbBack = UIManager.getIcon(iconKey + "ScrollBar.h.thumb.bg");
            scrollHorizontalThumbLeft = UIManager.getIcon(iconKey + "ScrollBar.h.thumb.left");
            scrollHorizontalThumbRight = UIManager.getIcon(iconKey + "ScrollBar.h.thumb.right");
            scrollHorizontalThumbCenter = UIManager.getIcon(iconKey + "ScrollBar.h.thumb.center");

            scrollHorizontalThumbBackClick = UIManager.getIcon(iconKey + "ScrollBar.h.thumb.bg.click");
            scrollHorizontalThumbLeftClick = UIManager.getIcon(iconKey + "ScrollBar.h.thumb.left.click");
            scrollHorizontalThumbRightClick = UIManager.getIcon(iconKey + "ScrollBar.h.thumb.right.click");
            scrollHorizontalThumbCenterClick = UIManager.getIcon(iconKey + "ScrollBar.h.thumb.center.click");

            // ICON HEIGHT -->
            verticalTopHeight = scrollVerticalThumbTop.getIconHeight();
            // These size reads dereference the looked-up icons, so a missing top, center, bottom,
            // left, right or track image makes construction fail with NullPointerException.
            verticalCenterHeight = scrollVerticalThumbCenter.getIconHeight();
            verticalBottomHeight = scrollVerticalThumbBottom.getIconHeight();

            // ICON WIDTH -->
            horizontalLeftWidth = scrollHorizontalThumbLeft.getIconWidth();
            horizontalCenterWidth = scrollHorizontalThumbCenter.getIconWidth();
            horizontalRightWidth = scrollHorizontalThumbRight.getIconWidth();


            // Thickness comes from the track images: the vertical track's width and the horizontal
            // track's height.
            scrollBarWidth = scrollVerticalBack.getIconWidth();
            scrollBarHeight = scrollHorizontalBack.getIconHeight();
            // The minimum thumb length is the three fixed pieces placed end to end; with top 4,
            // center 8 and bottom 4 it is 16, so the pieces never need to overlap.
            thumbVerticalMinimumHeight = verticalTopHeight + verticalCenterHeight + verticalBottomHeight;
            thumbHorizontalMinimumWidth = horizontalLeftWidth + horizontalCenterWidth + horizontalRightWidth;

        }

        /**
         * リスナ初期化処理.<br>
         * 
         * {@inheritDoc}<br>
         * 
         * @see javax.swing.plaf.basic.BasicScrollBarUI#installListeners()
         */
        protected void installListeners() {
            // スーパークラスのメソッドを呼び出す.
            super.installListeners();

            // Added after the standard listeners; it only tracks the press state for painting and
            // leaves scrolling to the base class.
            scrollbar.addMouseListener(new MouseAdapter() {
                @Override
                public void mousePressed(MouseEvent evt) {
                    // Presses on the track outside the thumb do not set the flag, so only a press
                    // on the thumb switches it to its pressed images, and only the thumb area is
                    // repainted.
                    if (getThumbBounds() != null && getThumbBounds().contains(evt.getPoint())) {
                        isThumbPressed = true;
                        scrollbar.repaint(getThumbBounds());
                    }
                }

                @Override
                public void mouseReleased(MouseEvent evt) {
                    // Cleared on every release wherever it happens, so a drag that ends outside
                    // the thumb still restores the normal images.
                    isThumbPressed = false;
                    if (getThumbBounds() != null) {
                        scrollbar.repaint(getThumbBounds());
                    }
                }
            });
        }

        /**
         * スクロールバーの推奨サイズを取得.
         * 
         * {@inheritDoc}<br>
         * 
         * (非 Javadoc)
         * 
         * @see javax.swing.plaf.basic.BasicScrollBarUI#getPreferredSize(javax.swing.JComponent)
         * 
         * @param c レンダリングコンポーネント
         * @return Dimension 直線方向のサイズを返します.
         */
        public Dimension getPreferredSize(JComponent c) {
            // Insets are added only across the bar; the length is a fixed three thicknesses plus
            // 10.
            int w = 0;
            int h = 0;
            Insets margin = c.getInsets();

            if (margin != null) {
                w = margin.left + margin.right;
                h = margin.top + margin.bottom;
            }

            if (scrollbar.getOrientation() == JScrollBar.VERTICAL) {
                // Example: a track width of 15 and a one-pixel left inset give a preferred size of
                // 16 by 55.
                return new Dimension(scrollBarWidth + w, scrollBarWidth * 3 + 10);
            } else {
                // The horizontal length is also derived from the vertical track's width, while the
                // height is the horizontal track height plus the top and bottom insets.
                return new Dimension(scrollBarWidth * 3 + 10, scrollBarHeight + h);
            }
        }

        /**
         * 増加ボタンを作成.<br>
         * 
         * {@inheritDoc}<br>
         * 
         * (非 Javadoc)
         * 
         * @param orientation 矢印の向き
         *            (SwingConstants.SOUTH の場合は下矢印、それ以外は右矢印)
         * @return JButton 新しく作成されるJButton
         * @see javax.swing.plaf.basic.BasicScrollBarUI#createIncreaseButton(int)
         */
        protected JButton createIncreaseButton(int orientation) {
            // The base class passes SOUTH for a vertical bar, so it gets the down arrow; any other
            // direction gets the right arrow key.
            if (orientation == SwingConstants.SOUTH) {
                return createArrowButton(iconKey + "Arrow.down");
            } else {
                return createArrowButton(iconKey + "Arrow.right");
            }
        }

        /**
         * 減少ボタンを作成.<br>
         * 
         * {@inheritDoc}<br>
         * 
         * (非 Javadoc)
         * 
         * @param orientation 矢印の向き
         *            (SwingConstants.NORTH の場合は上矢印、それ以外は左矢印)
         * @return JButton 新しく作成されるJButton
         * @see javax.swing.plaf.basic.BasicScrollBarUI#createDecreaseButton(int)
         */
        protected JButton createDecreaseButton(int orientation) {

            // NORTH gives the up arrow key; any other direction gets the left arrow key.
            if (orientation == SwingConstants.NORTH) {
                return createArrowButton(iconKey + "Arrow.up");
            } else {
                return createArrowButton(iconKey + "Arrow.left");
            }
        }

        /**
         * 矢印ボタン作成メソッド.<br>
         * 
         * @param iconPrefix アイコンのprefix<br>
         * @return JButton 新しく作成されるJButton
         */
        private JButton createArrowButton(String iconPrefix) {

            // Slots 0, 1 and 4 share the base icon; slot 2 gets the key with .click and slot 3 the
            // key with .disable.
            Icon ic = UIManager.getIcon(iconPrefix);
            ButtonIcon icon = new ButtonIcon();
            icon.setIcon(0, ic);

            icon.setIcon(2, UIManager.getIcon(iconPrefix + ".click"));
            icon.setIcon(4, ic);
            icon.setIcon(1, ic);
            icon.setIcon(3, UIManager.getIcon(iconPrefix + ".disable"));


            JButton arrowButton = new JButton(icon) {
                @Override
                public void updateUI() {
                    // Forces the basic button UI at creation and on look-and-feel changes, so the
                    // theme cannot add its own button decoration.
                    setUI(BasicButtonUI.createUI(this));
                }
            };

            // No fill, no painted border and not opaque, so only the icon is visible.
            arrowButton.setContentAreaFilled(false);
            arrowButton.setBorderPainted(false);
            arrowButton.setOpaque(false);

            arrowButton.setMargin(new Insets(0, 0, 0, 0));

            // The flag only adds a one-pixel empty margin on every side of the icon.
            if (isArrowBorderEnabled) {
                arrowButton.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
            } else {
                arrowButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
            }
            // Not focusable, so clicking an arrow leaves keyboard focus where it was.
            arrowButton.setFocusable(false);
            arrowButton.setRolloverEnabled(true);

            return arrowButton;
        }

        /**
         * レイアウトします.<br>
         * 
         * {@inheritDoc}<br>
         * 
         * (非 Javadoc)
         * 
         * @see javax.swing.plaf.basic.BasicScrollBarUI#layoutVScrollbar(javax.swing.JScrollBar)
         * 
         * @param sb JScrollBar
         */
        protected void layoutVScrollbar(JScrollBar sb) {
            super.layoutVScrollbar(sb);

            if (sb.isEnabled()) {
                // Compares the model extent with the model range, so the arrows are enabled only
                // when the value can move. A disabled bar leaves the arrows
                // unchanged.
                if (sb.getVisibleAmount() < sb.getMaximum() - sb.getMinimum()) {
                    // Example: an extent of 10 over the range 0 to 100 enables both arrows; an
                    // extent of 100 over the same range disables them.
                    decrButton.setEnabled(true);
                    incrButton.setEnabled(true);
                } else {
                    decrButton.setEnabled(false);
                    incrButton.setEnabled(false);
                }
            }
        }

        /**
         * スクロールバーのトラックを描画するために用いられます.<br>
         *
         * {@inheritDoc}<br>
         *
         * (非 Javadoc)
         *
         * @see javax.swing.plaf.basic.BasicScrollBarUI#paintTrack(java.awt.Graphics, javax.swing.JComponent,
         *      java.awt.Rectangle)
         *
         * @param g 基本グラフィクスコンテキスト.
         * @param c レンダリングコンポーネント.
         * @param trackBounds スクロールバートラックの境界
         */
        protected void paintTrack(Graphics g, JComponent c, Rectangle trackBounds) {

            // The inner size excludes the component's insets.
            Insets i = c.getInsets();
            int h = c.getHeight() - (i.top + i.bottom);
            int w = c.getWidth() - (i.left + i.right);

            int x = i.left;
            int y = i.top;

            // Across the bar the image fills trackBounds; along the bar it spans the whole inner
            // length from the top or left inset, which includes the areas under the arrow buttons.
            if (scrollbar.getOrientation() == JScrollBar.VERTICAL) {

                if (scrollVerticalBack != null) {
                    // The image is stretched to fit, so any image size works; a null track icon
                    // leaves the track unpainted.
                    g.drawImage(((ImageIcon)scrollVerticalBack).getImage(), trackBounds.x, y, trackBounds.width, h, null);
                }
            } else {
                if (scrollHorizontalBack != null) {
                    g.drawImage(((ImageIcon)scrollHorizontalBack).getImage(), x, trackBounds.y, w, trackBounds.height, null);
                }
            }

        }

        /**
         * サムを描画します.<br>
         * 
         * @param g 基本グラフィクスコンテキスト.
         * @param c レンダリングコンポーネント.
         * @param thumbBounds サムの境界線
         */
        protected void paintThumb(Graphics g, JComponent c, Rectangle thumbBounds) {

            // An empty thumb or a disabled bar draws no thumb at all.
            if (thumbBounds.isEmpty() || !scrollbar.isEnabled()) {
                return;
            }

            int w = thumbBounds.width;
            int h = thumbBounds.height;

            // Drawing coordinates below are relative to the thumb's top-left corner; the last line
            // undoes this translation.
            g.translate(thumbBounds.x, thumbBounds.y);

            if (scrollbar.getOrientation() == JScrollBar.VERTICAL) {

                // Centers the grip piece along the thumb's length.
                int startY = thumbBounds.height / 2 - (verticalCenterHeight / 2);

                Icon center = scrollVerticalThumbCenter;
                Icon top = scrollVerticalThumbTop;
                Icon bottom = scrollVerticalThumbBottom;
                Icon backIcon = scrollVerticalThumbBack;
                Image back = ((ImageIcon)backIcon).getImage();

                if (isThumbPressed) {
                    center = scrollVerticalThumbCenterClick;
                    top = scrollVerticalThumbTopClick;
                    bottom = scrollVerticalThumbBottomClick;
                    backIcon = scrollVerticalThumbBackClick;
                    back = ((ImageIcon)backIcon).getImage();
                }

                // Centers the pieces across the thumb using the center image's width.
                int x = (thumbBounds.width - center.getIconWidth()) / 2;

                // The background is stretched from the end of the top piece with height h minus
                // the bottom piece, and the caps drawn afterwards cover any overlap. Example: with
                // thumb height 60, top 4, center 8 and bottom 4, the background starts at y 4 for
                // 56 pixels, the center sits at 26 and the bottom at 56.
                g.drawImage(back, x, verticalTopHeight, backIcon.getIconWidth(), h - verticalBottomHeight, null);

                center.paintIcon(c, g, x, startY);
                top.paintIcon(c, g, x, 0);
                bottom.paintIcon(c, g, x, h - verticalBottomHeight);
            } else {
                // The same layout turned sideways: left cap at 0, right cap at w minus its width,
                // center grip at half the width.
                int centerX = thumbBounds.width / 2 - (horizontalCenterWidth / 2);

                Icon backIcon = scrollHorizontalThumbBack;
                Icon left = scrollHorizontalThumbLeft;
                Icon right = scrollHorizontalThumbRight;
                Icon center = scrollHorizontalThumbCenter;

                if (isThumbPressed) {
                    backIcon = scrollHorizontalThumbBackClick;
                    left = scrollHorizontalThumbLeftClick;
                    right = scrollHorizontalThumbRightClick;
                    center = scrollHorizontalThumbCenterClick;
                }

                Image back = ((ImageIcon)backIcon).getImage();
                int y = (thumbBounds.height - center.getIconHeight()) / 2;
                // Example: a thumb 60 wide with caps 4 wide stretches the background from x 4 over
                // 52 pixels, up to where the right cap begins.
                g.drawImage(back, left.getIconWidth(), y, w - horizontalRightWidth
                        - right.getIconWidth(), backIcon.getIconHeight(), null);

                center.paintIcon(c, g, centerX, y);
                left.paintIcon(c, g, 0, y);
                right.paintIcon(c, g, w - horizontalRightWidth, y);

            }

            // Restores the origin so later painting by the base class is not shifted.
            g.translate(-thumbBounds.x, -thumbBounds.y);
        }

        /**
         * ドラッグ中のサムの最小寸法を取得.<br>
         * 
         * {@inheritDoc}<br>
         * 
         * (非 Javadoc)
         * 
         * @see javax.swing.plaf.basic.BasicScrollBarUI#getMinimumThumbSize()
         * @return コンポーネントの最小寸法
         */
        protected Dimension getMinimumThumbSize() {

            // The icon thickness is only a starting value: when insets are returned, the cross
            // size becomes the inset sums instead.
            int w = scrollBarWidth;
            int h = scrollBarHeight;

            // 余白
            Insets margin = scrollbar.getInsets();
            if (margin != null) {
                w = margin.left + margin.right;
                h = margin.top + margin.bottom;
            }

            // The length along the bar is the three-piece minimum; BasicScrollBarUI uses this size
            // as the lower bound for the thumb length during layout.
            if (scrollbar.getOrientation() == JScrollBar.VERTICAL) {
                return new Dimension(w, thumbVerticalMinimumHeight);
            } else {
                return new Dimension(thumbHorizontalMinimumWidth, h);
            }

        }

    }
}
