/*
 * Swing window that shows trace, log and err output in black, blue and red, with toggles to hide
 * each kind, wrap lines and lock scrolling. Output calls from any thread queue their work on the
 * event thread. Each call splits the text into lines and records every line in a backup list, from
 * which the document is rebuilt when a kind toggle changes. The document and the backup are
 * trimmed toward 400 lines. Nothing is shown or kept until openWindow has made the frame visible.
 */
package jp.co.renrinia.zodiacore.debug;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.NavigationFilter;
import javax.swing.text.Position;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

import jp.co.renrinia.zodiacore.ZLogOut;

/**
 * ZLogの使用において入出力をウィンドウとして表示します
 */

public class ZLogWindow implements ZLogOut, ActionListener {

// コンストラクタ

    /**
     * タイトルを設定してこのクラスの新しいインスタンスを初期化します。
     * @param title ログウィンドウのタイトル
     */
    public ZLogWindow ( String title ) {
        // Only stores the title; openWindow builds the frame and its parts.
        this.title = title;
    }

// privateメンバ変数

    private final String title;

    JFrame          frame;

    JTextPane       textPane;
    DefaultStyledDocument          document;
    /**
     * Shared by the mouse listener and every navigation filter installed, so one flag governs
     * scroll lock.
     */
    private final ScrollLockModel  lock                    = new ScrollLockModel();
    /**
     * Every line received while the window is open, in arrival order with its style, whether or
     * not its kind is shown; replayed to rebuild the document.
     */
    private volatile ArrayList<StyledText> backup;
    /**
     * The three styles also identify the kind of a line, because setMessage compares them by
     * reference.
     */
    private Style   logStyle;
    private Style   traceStyle;
    private Style   errStyle;

    private JToggleButton trace, log, err, wrap, sLock;
    /**
     * Each flag is set on the first line of its kind; until then actionPerformed ignores that
     * kind's toggle.
     */
    private boolean hasTrace                               = false;
    private boolean hasLog                                 = false;
    private boolean hasErr                                 = false;
    /**
     * Cap applied both to the document's line count and to the backup size.
     */
    private final int maxLines                             = 400;
    /**
     * Read by the text pane to decide whether lines wrap at the viewport width.
     */
    private boolean isWrapping                             = false;
    private JScrollPane pane;

// publicメソッド

    /**
     * ログウィンドウを開きます
     */
    public void openWindow() {
        JToolBar bar = createToolBar();
        this.backup = new ArrayList<StyledText>();
        this.document = new DefaultStyledDocument();
        this.textPane = new JTextPane( this.document ) {
            private static final long serialVersionUID = 7524267759222395064L;

            // このオーバライドはTextPeneのテキストエリアを枠幅一杯に広げるためのもの
            @Override
            public boolean getScrollableTracksViewportWidth() {
                Component parent = getParent();
                // Example: if the text needs 300 px and the viewport is 460 px wide, the pane
                // tracks the viewport and fills it. If the text needs 600 px, the pane tracks only
                // when wrapping is on; otherwise it keeps 600 px and the scroll pane scrolls
                // sideways.
                if( getUI().getPreferredSize( this ).width <= parent.getSize().width ) {
                    return true;
                }

                return ZLogWindow.this.isWrapping;
            }
        };

        // Without this filter, scroll lock would have no effect on the caret.
        this.textPane.setNavigationFilter( new ScrollLockableFilter( this.lock ) );
        this.textPane.setEditable( false );
        this.textPane.setFont( new Font( "ＭＳ ゴシック", Font.PLAIN, 11 ) );

        this.traceStyle = this.textPane.addStyle( "trace", null );
        StyleConstants.setForeground( this.traceStyle, Color.BLACK );

        this.logStyle = this.textPane.addStyle( "log", null );
        StyleConstants.setForeground( this.logStyle, Color.BLUE );

        this.errStyle = this.textPane.addStyle( "err", null );
        StyleConstants.setForeground( this.errStyle, Color.RED );

        this.frame = new JFrame();
        Container contentPane = this.frame.getContentPane();
        contentPane.setLayout( new BorderLayout() );

        contentPane.add( bar, BorderLayout.PAGE_START );

        this.pane = new JScrollPane( this.textPane );
        // Listening on the pane lets a click snap the caret back to the end when unlocked.
        this.textPane.addMouseListener( this.lock );
        contentPane.add( this.pane );

        this.frame.setTitle( this.title );

        this.frame.setLocation( 640, 480 );
        this.frame.setSize( 480, 240 );

        // After closing, the frame is no longer visible, so later output is dropped.
        this.frame.setDefaultCloseOperation( JFrame.DISPOSE_ON_CLOSE );

        this.frame.setVisible( true );
    }

    /**
     * ウィンドウが開いているかどうかを返します
     */
    public boolean isOpenWindow() {
        // False before openWindow and after the frame is closed or hidden.
        if( this.frame != null ) {
            return this.frame.isVisible();
        }
        return false;
    }

    private JToolBar createToolBar() {
        JToolBar bar = new JToolBar();
        this.trace = new JToggleButton( "trace" );
        this.log = new JToggleButton( "log" );
        this.err = new JToggleButton( "err" );
        this.wrap = new JToggleButton( "wrap" );
        this.sLock = new JToggleButton( "scroll lock" );

        // Every kind is shown at start; wrap and scroll lock start off.
        this.trace.setSelected( true );
        this.log.setSelected( true );
        this.err.setSelected( true );
        this.wrap.setSelected( false );
        this.sLock.setSelected( false );

        // All five toggles share one handler, which tells them apart by event source.
        this.trace.addActionListener( this );
        this.log.addActionListener( this );
        this.err.addActionListener( this );
        this.wrap.addActionListener( this );
        this.sLock.addActionListener( this );

        bar.add( this.trace );
        bar.add( this.log );
        bar.add( this.err );
        bar.add( this.wrap );
        bar.add( this.sLock );
        return bar;
    }
    
    // イベント:log
    @Override
    public void log( final Object o ) {
        // Checked on the calling thread; the document itself is touched only on the event thread.
        if( isOpenWindow() ) {
            SwingUtilities.invokeLater( new Runnable() {
                @Override
                public void run() {
                    if( !ZLogWindow.this.hasLog ) {
                        ZLogWindow.this.hasLog = true;
                    }

                    if( o != null ) {
                        // Example: a\nb gives the entries "a\n" and "b\n"; "a\n" gives only "a\n",
                        // because split drops trailing empty parts; an empty string gives one bare
                        // newline.
                        String[] ss = o.toString().split( "\n" );
                        for( int i = 0; i < ss.length; i++ ) {
                            StyledText st = new StyledText( ss[ i ] + "\n", ZLogWindow.this.logStyle );
                            ZLogWindow.this.backup.add( st );
                            setMessage( ZLogWindow.this.document, st );
                        }
                    }
                    else {
                        // A null object writes the word null with no line break, so the next line
                        // continues on the same row.
                        StyledText st = new StyledText( "null", ZLogWindow.this.logStyle );
                        ZLogWindow.this.backup.add( st );
                        setMessage( ZLogWindow.this.document, st );
                    }
                }
            } );
        }
    }

    // イベント:err
    @Override
    public void err( final Object o ) {
        // Same as log, but with the err style and flag.
        if( isOpenWindow() ) {
            SwingUtilities.invokeLater( new Runnable() {
                @Override
                public void run() {
                    if( !ZLogWindow.this.hasErr ) {
                        ZLogWindow.this.hasErr = true;
                    }

                    if( o != null ) {
                        String[] ss = o.toString().split( "\n" );
                        for( int i = 0; i < ss.length; i++ ) {
                            StyledText st = new StyledText( ss[ i ] + "\n", ZLogWindow.this.errStyle );
                            ZLogWindow.this.backup.add( st );
                            setMessage( ZLogWindow.this.document, st );
                        }
                    }
                    else {
                        StyledText st = new StyledText( "null", ZLogWindow.this.errStyle );
                        ZLogWindow.this.backup.add( st );
                        setMessage( ZLogWindow.this.document, st );
                    }
                }
            } );
        }
    }

    // イベント:trace
    @Override
    public void trace( final Object o ) {
        // Same as log, but with the trace style and flag.
        if( isOpenWindow() ) {
            SwingUtilities.invokeLater( new Runnable() {
                @Override
                public void run() {
                    if( !ZLogWindow.this.hasTrace ) {
                        ZLogWindow.this.hasTrace = true;
                    }

                    if( o != null ) {
                        String[] ss = o.toString().split( "\n" );
                        for( int i = 0; i < ss.length; i++ ) {
                            StyledText st = new StyledText( ss[ i ] + "\n", ZLogWindow.this.traceStyle );
                            ZLogWindow.this.backup.add( st );
                            setMessage( ZLogWindow.this.document, st );
                        }
                    }
                    else {
                        StyledText st = new StyledText( "null", ZLogWindow.this.traceStyle );
                        ZLogWindow.this.backup.add( st );
                        setMessage( ZLogWindow.this.document, st );
                    }
                }
            } );
        }
    }

    // イベント:actionPerformed
    @Override
    public void actionPerformed( ActionEvent e ) {
        // A kind toggle pressed before any line of that kind returns without rebuilding.
        if( (e.getSource() == this.log) && (!this.hasLog) ) {
            return;
        }

        if( (e.getSource() == this.err) && (!this.hasErr) ) {
            return;
        }

        if( (e.getSource() == this.trace) && (!this.hasTrace) ) {
            return;
        }

        if( e.getSource() == this.wrap ) {// 自動折り返し設定時
            //現在文字ドキュメントに変更を加えないため
            //Lineの作成だけ自動折り返しの設定を反映
            if( this.wrap.isSelected() ) {
                this.isWrapping = true;
            }
            else {
                this.isWrapping = false;
            }

            // Setting the same document again makes the pane rebuild its views, so the new wrap
            // flag applies to the existing text.
            this.textPane.setDocument( this.document );
            this.textPane.setCaretPosition( this.textPane.getDocument().
                                            getLength() );
            // A fresh filter on the same lock model; the lock state itself is unchanged.
            this.textPane.setNavigationFilter( new ScrollLockableFilter(
                                                   this.lock ) );

            return;
        }

        if( e.getSource() == this.sLock ) {// スクロールロック設定時
            // Through setLock, turning the lock off also moves the caret to the end.
            this.lock.setLock( this.sLock.isSelected() );
            this.textPane.setNavigationFilter( new ScrollLockableFilter(
                                                   this.lock ) );
            return;
        }

        //その他の状態が変更されたとき
        this.document = new DefaultStyledDocument();

        StyledText[] stArray = this.backup.toArray( new StyledText[ this.backup.size() ] );

        // Unlocked during the replay so the caret can follow the text to the end.
        this.lock.setLock( false );
        this.textPane.setDocument( this.document );
        for( int i = 0; i < stArray.length; i++ ) {
            setMessage( this.document, stArray[ i ] );
        }
        this.textPane.setCaretPosition( this.textPane.getDocument().getLength() );
        // Queued after the inserts that setMessage has already queued, so the lock setting is
        // restored only once the replayed text is in.
        EventQueue.invokeLater( new Runnable() {
            @Override
            public void run() {
                ZLogWindow.this.lock.setLock( ZLogWindow.this.sLock.isSelected() );
                ZLogWindow.this.textPane.setNavigationFilter( new ScrollLockableFilter(
                                                                  ZLogWindow.this.lock ) );
            }
        } );
    }

// privateメソッド

    /**
     * Swing スレッドでログを表示します
     */
    private void setMessage( final Document doc, final StyledText st ) {
        // Always queued, even from the event thread, so inserts run in call order after the
        // current event.
        SwingUtilities.invokeLater( new Runnable() {
            @Override
            public void run() {
                try {
                    // At most one of these three inserts applies, chosen by the line's style and
                    // by whether its kind's toggle is on; a hidden line stays only in the backup.
                    if( ZLogWindow.this.trace.isSelected() && (st.getStyle() == ZLogWindow.this.traceStyle) ) {
                        doc.insertString( doc.getLength(), st.toString(), st.getStyle() );
                    }

                    if( ZLogWindow.this.log.isSelected() && (st.getStyle() == ZLogWindow.this.logStyle) ) {
                        doc.insertString( doc.getLength(), st.toString(), st.getStyle() );
                    }

                    if( ZLogWindow.this.err.isSelected() && (st.getStyle() == ZLogWindow.this.errStyle) ) {
                        doc.insertString( doc.getLength(), st.toString(), st.getStyle() );
                    }

                    Element rootElement = ZLogWindow.this.document.getDefaultRootElement();
                    // A document whose text ends in a newline has one extra empty line element, so
                    // 400 shown lines count as 401.
                    if( (rootElement.getElementCount() > ZLogWindow.this.maxLines)
                        || (ZLogWindow.this.backup.size() > ZLogWindow.this.maxLines) ) {
                        removeLines( ZLogWindow.this.document, rootElement );
                    }

                }
                catch ( BadLocationException e ) {
                    e.printStackTrace();
                }
            }
        } );
    }

    /**
     * ドキュメントの行数を取得してカットします
     */
    private void removeLines( Document document, Element rootElement ) {
        // The bound is recomputed as lines go: with 402 elements it is 1, so the first line is
        // removed from offset 0, 401 elements remain and the loop stops.
        for( int i = 0; i < (rootElement.getElementCount() - this.maxLines - 1); i++ ) {
            Element line = rootElement.getElement( i );
            try {
                document.remove( 0, line.getEndOffset() );
            }
            catch ( BadLocationException e ) {
                e.printStackTrace();
            }
        }

        // Drops the oldest backup entries from the front.
        for( int i = 0; i < (this.backup.size() - this.maxLines); i++ ) {
            this.backup.remove( 0 );
        }
    }

    //内部クラス
    /**
     * 文字とスタイルを結びつけ、バックアップ時に使用します
     */
    private class StyledText {

        private final String text;
        private final Style  style;

        private StyledText( String text, Style style ) {
            this.text = text;
            this.style = style;
        }

        public Style getStyle() {
            return this.style;
        }

        /**
         * Gives the raw text, which setMessage inserts as it is.
         */
        @Override
        public String toString() {
            return this.text;
        }

    }

    /**
     * While the shared model is locked, caret moves that go through setDot, such as
     * setCaretPosition and mouse clicks, are dropped; moveDot is not overridden.
     */
    private class ScrollLockableFilter extends NavigationFilter {
        private ScrollLockModel lock;

        public ScrollLockableFilter( ScrollLockModel lock ) {
            this.lock = lock;
        }

        @Override
        public void setDot( NavigationFilter.FilterBypass fb, int dot, Position.Bias bias ) {
            if( !this.lock.isLocking() ) {
                fb.setDot( dot, bias );
            }
        }
    }

    /**
     * Holds the scroll lock flag, which the filters read and actionPerformed writes, and also
     * reacts to mouse presses.
     */
    private class ScrollLockModel extends MouseAdapter {

        private static final long serialVersionUID = -4933827064513905833L;
        boolean isLocking                                   = false;

        @Override
        public void mousePressed( MouseEvent e ) {
            // When unlocked, a press sends the caret to the end of the text.
            if( !this.isLocking ) {
                ZLogWindow.this.textPane.setCaretPosition( ZLogWindow.this.textPane.getDocument().
                                                           getLength() );
            }
        }

        public void setLock( boolean locking ) {
            this.isLocking = locking;
            // Unlocking jumps to the end; the flag is already off at this point, so the filter
            // lets the move through.
            if( !locking ) {
                ZLogWindow.this.textPane.setCaretPosition( ZLogWindow.this.textPane.getDocument().
                                                           getLength() );
            }
        }

        public boolean isLocking() {
            return this.isLocking;
        }

    }

}
