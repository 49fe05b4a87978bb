/*
 * Shows notices from an information database in a resizable dialog with two lists, one for notices
 * to all members and one for the current customer, above an HTML viewer. The dialog registers as a
 * database listener in the constructor and unregisters in closeDialog; each callback refills the
 * two shared Vectors and fires change events on both list models. Each notice is stored as one
 * tab-joined string of date, subject and body. The cell renderer paints the date and subject, and
 * the selection listener turns the subject and body into HTML for the viewer. Right-clicking the
 * viewer opens a popup with a copy item.
 */
package jp.co.renrinia.forex1.rich.dialog;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.AbstractListModel;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

import jp.co.renrinia.forex1.basic.dialog.F1AbstractChooser;
import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.RelayAction;
import jp.co.renrinia.forex1.basic.swing.RichLabel;
import jp.co.renrinia.forex1.basic.swing.RichSwingUtilities;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.trade.F1InfomationDatabase;
import jp.co.renrinia.forex1.rich.trade.InfomationListener;
import jp.co.renrinia.forex1.rich.trade.STInfomationInfo;

public class NotifyDialog extends F1AbstractChooser implements InfomationListener {

    private BasicCompoFactory cf;
    private ViewEditorPane viewEditorPane;
    private Pattern convURLLinkPtn;
    private F1RichToolKit toolKit;
    private F1InfomationDatabase informationDB;
    /**
     * Backing lists for the two JLists. NotifyListModel wraps these same Vector instances, so
     * setInfomationData clears and refills them in place rather than replacing them.
     */
    private Vector<String> toMemberInformation;
    private Vector<String> toClientInformation;
    private JList toMemberList;
    private JList toClientList;

    /**
     * One listener is shared by both lists so it can clear the selection in whichever list was
     * used before.
     */
    private NotifyListSelectionListener selectionListener;

    private final String YEAR = "年";
    private final String MONTH = "月";
    private final String DATE = "日";
    /**
     * Separator between the date, subject and body parts of each list entry; the renderer and the
     * selection listener both split entries on it.
     */
    private final String TOKEN = "\t";
    private final String title = "お知らせ";
    private final String informationToAllCustomerTitle = "会員の皆様へのお知らせ";
    private final String informationToPersonalTitle = "様へのお知らせ";

    private Color headerBG;
    private Color headerFG;
    private NotifyListModel toClientModel;
    private NotifyListModel toMemberModel;
    private JPopupMenu popup;

    /**
     * The list models are created later, in createDialogPanel, so the first load here only fills
     * the Vectors that those models will wrap.
     */
    public NotifyDialog(F1RichToolKit toolKit) {
        super(toolKit.getCompoFactory());
        this.convURLLinkPtn = Pattern.compile("(http://|https://){1}[\\w\\.\\-/:\\#\\?\\=\\&\\;\\%\\~\\+]+",
                                              Pattern.CASE_INSENSITIVE);
        this.toMemberInformation = new Vector<String>();
        this.toClientInformation = new Vector<String>();
        this.toMemberList = null;
        this.toClientList = null;
        this.selectionListener = new NotifyListSelectionListener();
        this.toolKit = toolKit;
        Color c = toolKit.getTableManager().getColor("colorHeaderBGstart");
        // Header background comes from the "Color.Oshirase.BG" property and falls back to the
        // table header start color.
        headerBG = (Color)toolKit.getPropertyDB().getProperty("Color.Oshirase.BG", c);
        headerFG = toolKit.getTableManager().getColor("colorHeaderForeground");

        this.cf = toolKit.getCompoFactory();
        this.informationDB = toolKit.getInfomationDB();
        // Paired with removeInfomationListener in closeDialog.
        informationDB.addInfomationListener(this);

        STInfomationInfo[] infomationDatas = informationDB.getInfomationDatas();
        if (infomationDatas != null) {
            setInfomationData(infomationDatas);
        }
        popup = new JPopupMenu();
        popup.setBorder(new LineBorder(cf.getColor("menuPopupBorder"), 1));
        // Copies the current selection of the viewer pane that getBottomPanel creates.
        addPopupMenuItem("コピー", new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                viewEditorPane.copy();
            }
        });
        popup.setBackground(cf.getColor("menuBackground"));

    }

    /**
     * Rebuilds both Vectors from the array: ALL-sign notices go to the member list, CUSTOMER-sign
     * notices go to the client list, and any other sign is skipped.
     */
    private void setInfomationData(STInfomationInfo[] infomationData) {
        toMemberInformation.removeAllElements();
        toClientInformation.removeAllElements();
        for (int i = 0; i < infomationData.length; i++) {
            String startDateTime = infomationData[i].getStartDateTime().format(2);
            // Takes characters 0-3 as the year, 4-5 as the month and 6-7 as the day, and puts the
            // matching unit suffix after each part.
            startDateTime = startDateTime.substring(0, 4) + YEAR + startDateTime.substring(4, 6) + MONTH +
                            startDateTime.substring(6, 8) + DATE;
            String subject = infomationData[i].getSubject();
            String body = infomationData[i].getBody();
            if (startDateTime == null || startDateTime.length() == 0) {
                startDateTime = "                     ";
            }
            // A single space keeps the token non-empty. StringTokenizer drops empty tokens between
            // tabs, so an empty subject would otherwise push the body into the subject slot when
            // entries are split.
            if (subject == null || subject.length() == 0) {
                subject = " ";
            }
            if (body == null || body.length() == 0) {
                body = " ";
            }
            // Each entry becomes date, tab, subject, tab, body, which is the three-part layout
            // that the renderer and the selection listener read back.
            if (infomationData[i].getSign().equals(F1InfomationDatabase.InfomationSign.ALL)) {
                toMemberInformation.add(startDateTime + TOKEN + subject + TOKEN + body);
            } else if (infomationData[i].getSign().equals(F1InfomationDatabase.InfomationSign.CUSTOMER)) {
                toClientInformation.add(startDateTime + TOKEN + subject + TOKEN + body);
            }
        }

    }

    /**
     * Unregisters before closing so database callbacks stop reaching this dialog. close passes
     * true and dispose passes false.
     */
    @Override
    protected void closeDialog(boolean closeAll) {
        informationDB.removeInfomationListener(this);
        super.closeDialog(closeAll);
    }

    @Override
    protected String getTitle() {
        return title;
    }

    /**
     * Stacks the member list, the customer list and the viewer vertically inside a panel with a
     * 730x462 preferred size.
     */
    @Override
    protected JComponent createDialogPanel() {
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));

        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setPreferredSize(new Dimension(730, 462));
        panel.setBackground(cf.getColor("innerBGColor"));

        panel.add(getTopPanel());
        panel.add(getCenterPanel());
        panel.add(getBottomPanel());

        mainPanel.add(panel);

        return mainPanel;
    }

    /**
     * Builds the header label and a five-row list for ALL notices. It also sets toMemberModel,
     * which updateInfomationData uses to fire change events.
     */
    private JComponent getTopPanel() {

        JPanel panel = new JPanel();
        panel.setAlignmentX(0.5F);
        panel.setOpaque(false);

        RichLabel l = cf.createTableHeaderLabel(informationToAllCustomerTitle, 4);
        l.setAlignmentX(0.5F);
        l.setHorizontalAlignment(SwingConstants.LEFT);
        l.setOpaque(true);
        l.setBackground(headerBG);
        l.setForeground(headerFG);
        l.setShadowForeground(cf.getColor("mainHeaderNotifyDialogShadow"));
        l.setBorder(BorderFactory.createMatteBorder(1, 1, 0, 1, cf.getColor("borderColor")));

        toMemberModel = new NotifyListModel(toMemberInformation);
        toMemberList = new JList(toMemberModel);
        toMemberList.setBackground(cf.getColor("Color.Oshirase.BG"));
        // A prototype value makes the list take a fixed cell size from the renderer, whose
        // preferred height is pinned to 23. Five visible rows therefore give a viewport of about
        // 115 pixels.
        toMemberList.setPrototypeCellValue("");
        toMemberList.setVisibleRowCount(5);
        NotifyListCellRenderer notifyCellRenderer = new NotifyListCellRenderer();
        toMemberList.setCellRenderer(notifyCellRenderer);
        toMemberList.addListSelectionListener(selectionListener);

        JScrollPane pane = toolKit.getCompoFactory().createJScrollPane("trade", toMemberList);
        pane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        pane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        // The pane's computed preferred size is frozen as its minimum and its maximum height, so
        // the BoxLayout stretches it only sideways and leaves extra height to the viewer.
        pane.setPreferredSize(new Dimension(pane.getPreferredSize()));
        pane.setMinimumSize(pane.getPreferredSize());
        pane.setMaximumSize(new Dimension(Integer.MAX_VALUE, pane.getPreferredSize().height));

        panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
        panel.add(l);
        panel.add(pane);

        pane.setBackground(cf.getColor("Color.Oshirase.BG"));

        // The header follows the pane's preferred width and keeps a fixed height of 25.
        l.setPreferredSize(new Dimension(pane.getPreferredSize().width, 25));
        l.setMinimumSize(l.getPreferredSize());
        l.setMaximumSize(new Dimension(Integer.MAX_VALUE, 25));

        panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
        return panel;
    }

    /**
     * Same layout as getTopPanel, but it shows three rows of CUSTOMER notices and its title is the
     * customer name followed by a fixed suffix.
     */
    private JComponent getCenterPanel() {

        JPanel panel = new JPanel();
        panel.setAlignmentX(0.5F);
        panel.setOpaque(false);

        // The shared title string is prefixed with the name from the trade master.
        String title = toolKit.getTradeMaster().getCustomerName() + informationToPersonalTitle;
        RichLabel l = cf.createTableHeaderLabel(title, 4);
        l.setAlignmentX(0.5F);
        l.setHorizontalAlignment(SwingConstants.LEFT);
        l.setOpaque(true);
        l.setBackground(headerBG);
        l.setForeground(headerFG);
        l.setShadowForeground(cf.getColor("mainHeaderNotifyDialogShadow"));
        l.setBorder(BorderFactory.createMatteBorder(1, 1, 0, 1, cf.getColor("borderColor")));

        toClientModel = new NotifyListModel(toClientInformation);
        toClientList = new JList(toClientModel);
        toClientList.setBackground(cf.getColor("Color.Oshirase.BG"));
        toClientList.setPrototypeCellValue("");
        toClientList.setVisibleRowCount(3);
        NotifyListCellRenderer notifyCellRenderer = new NotifyListCellRenderer();
        toClientList.setCellRenderer(notifyCellRenderer);
        toClientList.addListSelectionListener(selectionListener);

        JScrollPane pane = toolKit.getCompoFactory().createJScrollPane("trade", toClientList);
        pane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        pane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        pane.setPreferredSize(new Dimension(pane.getPreferredSize()));
        pane.setMinimumSize(pane.getPreferredSize());
        pane.setMaximumSize(new Dimension(Integer.MAX_VALUE, pane.getPreferredSize().height));

        panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
        panel.add(l);
        panel.add(pane);

        l.setPreferredSize(new Dimension(pane.getPreferredSize().width, 25));
        l.setMinimumSize(l.getPreferredSize());
        l.setMaximumSize(new Dimension(Integer.MAX_VALUE, 25));

        panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
        return panel;
    }

    /**
     * Builds the read-only HTML viewer. The stylesheet colors links and MyDocument changes how br
     * tags are stored.
     */
    private JComponent getBottomPanel() {
        Font font = new Font("fontStyle", Font.PLAIN, 12);

        viewEditorPane = new ViewEditorPane("text/html", "");
        StyleSheet styleSheet = new StyleSheet();
        StringBuffer sb = new StringBuffer();
        Color c = cf.getColor("urlFG");
        // Builds a CSS rule from the urlFG color. For example, the color (0,0,255) gives "a
        // {color:rgb(0,0,255);text-decoration:underline;}".
        sb.append("a {color:rgb(");
        sb.append(String.valueOf(c.getRed())).append(",");
        sb.append(String.valueOf(c.getGreen())).append(",");
        sb.append(String.valueOf(c.getBlue()));
        sb.append(");text-decoration:underline;}");
        styleSheet.addRule(sb.toString());
        viewEditorPane.setDocument(new MyDocument(styleSheet));
        viewEditorPane.setBackground(cf.getColor("Color.Oshirase.BG"));
        viewEditorPane.setForeground(cf.getColor("textFieldFG"));
        viewEditorPane.setSelectedTextColor(cf.getColor("textFieldFGSelect"));
        viewEditorPane.setSelectionColor(cf.getColor("textFieldBGSelect"));
        viewEditorPane.setFont(font);
        // Makes the HTML view use the component's font and foreground for text that has no style
        // of its own.
        viewEditorPane.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, true);
        viewEditorPane.setOpaque(false);
        viewEditorPane.setEditable(false);
        // Only ACTIVATED, or clicked, links are opened in the system browser. Any exception from
        // Desktop or from the URI conversion shows a message dialog over the pane instead.
        viewEditorPane.addHyperlinkListener(new HyperlinkListener() {
            @Override
            public void hyperlinkUpdate(HyperlinkEvent hyperlinkEvent) {
                if (hyperlinkEvent.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                    try {
                        Desktop.getDesktop().browse(hyperlinkEvent.getURL().toURI());
                    } catch (Exception e) {
                        (new MessageDialog(toolKit.getCompoFactory(), "このプラットフォームでは、ブラウザの起動がサポートされていません", "Javaエラー")).showDialog((Component)hyperlinkEvent.getSource());
                    }
                }
            }
        });
        JScrollPane pane = toolKit.getCompoFactory().createJScrollPane("trade", viewEditorPane);
        pane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        pane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        pane.getViewport().setBackground(cf.getColor("Color.Oshirase.BG"));
        pane.setAlignmentX(0.5F);
        // With an unbounded maximum size, this pane takes whatever height the two capped list
        // panes leave when the dialog is resized.
        pane.setPreferredSize(new Dimension(200, 140));
        pane.setMaximumSize(new Dimension(Integer.MAX_VALUE,Integer.MAX_VALUE));

        addRightClickMenu(viewEditorPane);

        return pane;
    }
    /**
     * The listener gets the component but shows the popup on the event's own component.
     */
    private void addRightClickMenu(JComponent jc) {
        RClickListener rClickListener = new RClickListener(jc);
        jc.addMouseListener(rClickListener);
    }
    private JMenuItem addPopupMenuItem(String label, ActionListener actionListener) {
        JMenuItem item = cf.createJMenuItem(label);
        item.addActionListener(actionListener);
        popup.add(item);
        return item;
    }

    /**
     * Shows the dialog's single popup at the pointer on right-button clicks only. mouseClicked
     * fires after a press and a release at the same spot.
     */
    class RClickListener extends MouseAdapter {

        JComponent jc;

        public RClickListener(JComponent jc) {

            this.jc= jc;
        }
         public void mouseClicked(MouseEvent e){
             if(SwingUtilities.isRightMouseButton(e))
                 popup.show(e.getComponent(), e.getX(), e.getY());
         }
    }
    @Override
    protected void dialogOKClosed() {
    }

    /**
     * Only "CANCEL" maps to the menu manager's Notify.Close action; any other name gets a new,
     * empty RelayAction.
     */
    @Override
    protected RelayAction createAction(final String actionName) {
        RelayAction action = new RelayAction();
        if (actionName.equals("CANCEL")) {
            action = toolKit.getMenuManager().createAction("Notify.Close");
        }
        return action;
    }

    /**
     * Returns a single button bound to the cancel action and makes it the default button and the
     * initial focus, so Enter runs the close action. okAction is not used.
     */
    @Override
    protected ArrayList<AbstractButton> createButtons(Action okAction, Action cancelAction) {
        ArrayList<AbstractButton> vec = new ArrayList<AbstractButton>();
        AbstractButton b;
        b = createButton();
        b.setAction(cancelAction);
        vec.add(b);
        if (b instanceof JButton) {
            JButton defaultButton = (JButton)b;
            setDefaultButton(defaultButton);
            setDefaultFocusComponent(b);
        }
        return vec;
    }


    /**
     * Returns the location of the underlying dialog window.
     */
    public Point getDialogSize() {
        return super.dialog.getLocation();
    }

    public void close() {
        closeDialog(true);
    }

    //***************************
    // InfomationListener Method
    //***************************

    public void newInfomationArrived(F1InfomationDatabase infomationDatabase) {
        updateInfomationData(infomationDatabase);
    }

    /**
     * Both database callbacks run the same reload.
     */
    public void infomationChanged(F1InfomationDatabase infomationDatabase) {
        updateInfomationData(infomationDatabase);
    }

    /**
     * Exceptions reported by the database are ignored here.
     */
    public void exceptionReceived(Exception e) {
    }

    /**
     * Refills the Vectors and then fires a change over the range 0 to size on each model, so both
     * lists recompute their layout and repaint. A null array leaves the lists unchanged.
     */
    private void updateInfomationData(F1InfomationDatabase infomationDatabase) {
        STInfomationInfo[] infomationDatas = infomationDatabase.getInfomationDatas();
        if (infomationDatas != null) {
            setInfomationData(infomationDatas);
            toMemberModel.fireContentsChanged(toMemberModel, 0, toMemberModel.getSize());
            toClientModel.fireContentsChanged(toClientModel, 0, toClientModel.getSize());

        }
    }

    /**
     * Resizing is allowed; the viewer absorbs the extra height.
     */
    @Override
    protected boolean isResizeble() {
        return true;
    }

    /**
     * Closes only this dialog and also unregisters from the database.
     */
    public void dispose() {
        closeDialog(false);
    }


    /**
     * An HTML document whose reader stores br tags as line-separator text. It sets the base URL
     * from the stream description property when that property is a URL.
     */
    private class MyDocument extends HTMLDocument {

        private static final long serialVersionUID = -1903298069732911182L;

        public MyDocument(StyleSheet styles) {
            super(styles);
        }

        @Override
        public HTMLEditorKit.ParserCallback getReader(int pos) {
            Object o = this.getProperty(Document.StreamDescriptionProperty);
            if (o instanceof URL) {
                this.setBase((URL)o);
            }
            return new MyReader(pos);
        }

        /**
         * A parser reader that changes only how BR special elements are buffered.
         */
        public class MyReader extends HTMLDocument.HTMLReader {
            public MyReader(int pos) {
                super(pos);
            }
            @Override
            protected void addSpecialElement(HTML.Tag t, MutableAttributeSet a) {
                super.addSpecialElement( t, a );
                if (t== HTML.Tag.BR) {
                    int len=parseBuffer.size();
                    parseBuffer.removeElementAt(len-1);

                    char[] content = System.getProperty("line.separator").toCharArray();
                    parseBuffer.addElement(new DefaultStyledDocument.ElementSpec(a.copyAttributes(),
                                                                                 DefaultStyledDocument.ElementSpec.ContentType, content, 0, content.length));
                }
            }
        }
    }

    /**
     * A read-only list model over a Vector shared with the dialog. It does not copy the Vector, so
     * the JList learns of changes only through fireContentsChanged.
     */
    private class NotifyListModel extends AbstractListModel {

        private final Vector vector;

        public NotifyListModel(Vector v) {
            vector = v;
        }

        /**
         * Declared again in this class, which sits in the dialog's package, so the dialog can call
         * this method even though AbstractListModel is in another package.
         */
        protected void fireContentsChanged(Object obj, int index0, int index1) {
            super.fireContentsChanged(obj, index0, index1);
        }

        public Object getElementAt(int i) {
            return vector.get(i);
        }

        public int getSize() {
            return vector.size();
        }
    }

    /**
     * The JLabel is used only to hold the entry text; paint draws the whole cell itself, with the
     * background, the date, the subject, the selection highlight and a dotted bottom line.
     */
    class NotifyListCellRenderer extends JLabel implements ListCellRenderer {

        /**
         * Its left inset of 5 is the x position where the date is drawn.
         */
        protected Border m_noFocusBorder = new EmptyBorder(2, 5, 2, 2);
        private Color m_background;
        private Color m_selectedBackground;
        private Color m_foreground;
        boolean isSelected = false;

        public NotifyListCellRenderer() {
            setOpaque(true);
            setBorder(m_noFocusBorder);
            // Pins the cell height to 23; the lists' prototype values make every row use this
            // height.
            Dimension size = getPreferredSize();
            size = new Dimension(size.width, 23);
            setPreferredSize(size);
            m_background = cf.getColor("Color.Oshirase.BG");
            m_selectedBackground = cf.getColor("textFieldBGSelect");

        }
        /**
         * Only stores the text and the selection state and picks the foreground color; all drawing
         * happens later in paint, and hasFocus is not used.
         */
        public Component getListCellRendererComponent(JList list, Object value, // value to display
                                                      int index, // cell index
                                                      boolean isSelected, // is the cell selected
                                                      boolean hasFocus) // does the cell have focus
        {
            if (value != null) {
                setText(value.toString());
            } else {
                setText("");
            }
            this.isSelected = isSelected;
            if (isSelected)
                m_foreground = cf.getColor("textFieldFGSelect");
            else
                m_foreground = cf.getColor("textFieldFG");
            return this;
        }

        /**
         * Adds character widths to the width of "..." until the total passes width, then keeps the
         * characters before that point and appends "...". For example, with "..." 9 wide,
         * characters 8 wide and width 30, the totals are 17, 25 and 33, so two characters plus
         * "..." are kept.
         */
        private String clipString(JComponent parent, FontMetrics metrics, String text, int width) {
            String ellip = "...";
            int textW = metrics.stringWidth(ellip);
            int i = 0;
            int j = text.length();

            for (; i < j; i++) {
                textW += metrics.charWidth(text.charAt(i));
                if (textW > width)
                    break;
            }
            return text.substring(0, i) + ellip;
        }

        public void paint(Graphics graphics) {
            Graphics2D g2 = (Graphics2D)graphics;
            graphics.setColor(m_background);
            graphics.fillRect(0, 0, getWidth(), getHeight());

            Font font = new Font("fontStyle", Font.PLAIN, 12);
            graphics.setFont(font);
            FontMetrics metric = graphics.getFontMetrics();
            int x = getInsets().left;
            // Centers the baseline vertically. For example, a height of 23, a font height of 15
            // and an ascent of 12 give y = 4 + 12 = 16.
            int y = (getHeight() - metric.getHeight()) / 2 + metric.getAscent();
            // An entry made only of tabs and spaces paints just the background.
            if (getText().replaceAll(TOKEN, "").replaceAll(" +", "").length() == 0) {
                return;
            }

            StringTokenizer t = new StringTokenizer(getText(), TOKEN);
            int firstX = 0;
            String destStr = "";
            if (t.hasMoreTokens()) {
                final String dateTime = t.nextToken();
                String subject = t.nextToken();
                graphics.setColor(m_foreground);
                RichSwingUtilities.drawString(graphics, dateTime, x, y);
                // The subject starts 20 pixels to the right of the end of the date.
                firstX = x + (metric.stringWidth(dateTime) + 20);
                int strWidth = 0;
                if (subject != null) {
                    strWidth = metric.stringWidth(subject);
                    // This is the space from the subject's start to the cell's right edge; a wider
                    // subject is cut to fit it.
                    int firstWidth = getWidth() - firstX;
                    if (firstWidth < strWidth) {
                        subject = clipString(this, metric, subject, firstWidth);
                        strWidth = metric.stringWidth(subject);
                    }

                    // When a selected subject has a bracketed prefix, its width is measured again
                    // with the prefix in bold, because bold text is wider. The highlight then
                    // extends 4 pixels on each side and 2 pixels above and below the text.
                    if (isSelected) {
                        if (subject.startsWith("【")) {
                            destStr = subject.substring(subject.indexOf("【"), subject.indexOf("】") + 1);
                            graphics.setFont(new Font("fontStyle", Font.BOLD, 12));
                            int firstStrW = graphics.getFontMetrics().stringWidth(destStr);
                            final String secondLine = subject.substring(subject.indexOf("】") + 1, subject.length());
                            graphics.setFont(font);
                            strWidth = firstStrW + graphics.getFontMetrics().stringWidth(secondLine);
                        }
                        int selectedHeight = metric.getHeight() + 4;
                        int selectedX = firstX - 4;
                        int selectedWidth = strWidth + 8;
                        int selectedY = (getHeight() - selectedHeight) / 2;
                        graphics.setColor(m_selectedBackground);
                        graphics.fillRect(selectedX, selectedY, selectedWidth, selectedHeight);
                    }

                    // The prefix runs from the first opening bracket to the first closing bracket.
                    // It is drawn in bold, with the warning color for three listed prefixes, the
                    // info color for one other listed prefix, and the normal foreground otherwise.
                    // The rest of the subject is drawn in the plain font directly after the bold
                    // prefix's width.
                    if (subject.startsWith("【")) {
                        if (subject.startsWith("【重要】") || subject.startsWith("【重要・再告知】") || subject.startsWith("【至急】"))
                            graphics.setColor(cf.getColor("Color.Oshirase.Warn"));
                        else if (subject.startsWith("【ｷｬﾝﾍﾟｰﾝ】"))
                            graphics.setColor(cf.getColor("Color.Oshirase.Info"));
                        else
                            graphics.setColor(m_foreground);

                        // 先頭文字列
                        destStr = subject.substring(subject.indexOf("【"), subject.indexOf("】") + 1);
                        // (1)太字指定
                        graphics.setFont(new Font("fontStyle", Font.BOLD, 12));
                        // (1)次の行で先頭文字列を描画
                        RichSwingUtilities.drawString(graphics, destStr, firstX, y);
                        // (2)先頭以降の文字列
                        final String secondLine = subject.substring(subject.indexOf("】") + 1, subject.length());
                        // (2)(1)の長さを取得
                        final int x2 = graphics.getFontMetrics().stringWidth(destStr);
                        // (2)通常の文字列に変更
                        graphics.setFont(font);
                        // The prefix color is reset so the rest of the subject always uses the
                        // normal foreground.
                        graphics.setColor(m_foreground);
                        // (2)次の行で連続して描画
                        RichSwingUtilities.drawString(graphics, secondLine, firstX + x2, y);
                    } else {
                        graphics.setColor(m_foreground);
                        RichSwingUtilities.drawString(graphics, subject, firstX, y);
                    }
                }
                // The dash array {1} gives a one-pixel-on, one-pixel-off dotted line, and width 0
                // asks for the thinnest line. It is drawn along the bottom row of the cell.
                float arrdashes[] = {1.0f};
                g2.setColor(cf.getColor("Color.Oshirase.Grid"));
                g2.setStroke(new BasicStroke(0.0f,
                                             BasicStroke.CAP_BUTT,
                                             BasicStroke.JOIN_BEVEL,
                                             0.0f,
                                             arrdashes,
                                             0.0f));
                graphics.drawLine(5, getHeight() - 1, getWidth() + 508, getHeight());
            }
        }
    }

    /**
     * Keeps at most one selected entry across both lists and shows the selected notice in the
     * viewer.
     */
    class NotifyListSelectionListener implements ListSelectionListener {
        JList oldList;

        public void valueChanged(ListSelectionEvent lse) {
            // Adjusting events are skipped so each selection is handled once.
            if (!lse.getValueIsAdjusting()) {
                JList list = (JList)lse.getSource();
                // clearSelection fires a nested event for the old list. At that point oldList
                // still equals that list, so the nested call clears nothing, sets the field and
                // empties the viewer. Setting the field to the new list only after this line makes
                // it point at the current list.
                if (oldList != null && oldList != list) {
                    oldList.clearSelection();
                }
                oldList = list;
                // A cleared selection empties the viewer.
                if (list.getSelectedValue() == null) {
                    viewEditorPane.setText("");
                    return;
                }
                String orginStr = list.getSelectedValue().toString();
                // Selecting a blank entry leaves the viewer unchanged.
                if (orginStr.replaceAll(TOKEN, "").replaceAll(" +", "").length() == 0) {
                    return;
                }
                StringTokenizer tokenizer = new StringTokenizer(orginStr, TOKEN);
                StringBuilder sb = new StringBuilder();
                // The viewer text is the stripped subject, a dashed rule line, then the stripped
                // body; the date part is read but not shown.
                if (tokenizer.hasMoreTokens()) {
                    String dateTime = tokenizer.nextToken();
                    String firstLine = tokenizer.nextToken();
                    String afterLine = tokenizer.nextToken();
                    sb.append(removeHtmlTag(firstLine));
                    sb.append("\r\n----------------------------------------------------------------------------------------------\r\n"
                            + removeHtmlTag(afterLine));
                }
                // Line breaks become br tags after the tags are stripped, so these tags remain.
                // Links are added last for the same reason.
                String convertedStr = sb.toString().replaceAll("\r\n", "<br>");
                convertedStr = convertedStr.replaceAll("\n", "<br>");
                String replacedHTML = convURLLinkPtn.matcher(convertedStr).replaceAll("<a href=\"$0\">$0</a>");
                viewEditorPane.setText(replacedHTML);
                // Moves the caret to the start so the viewer scrolls back to the top for each new
                // notice.
                viewEditorPane.setCaretPosition(0);
            }
        }

        /**
         * Turns the <br> and <p> tag forms into newlines, removes every other tag, then decodes
         * the &amp;, &lt;, &gt; and &nbsp; entities in that order.
         */
        private String removeHtmlTag(String value) {
            final String[] replaceWords = {"&amp;", "&lt;", "&gt;", "&nbsp;"};
            final String[] targetWords = {"&", "<", ">", " "};
            // Only these exact lower- and upper-case forms of the tags become newlines.
            String tempStr = value.replaceAll("<br>|<BR>|<p>|<P>|</p>|</P>", "\n");
            // The non-greedy match with DOTALL removes tags that span line breaks; a lone "<" with
            // no closing ">" remains.
            tempStr = Pattern.compile("<.+?>", Pattern.DOTALL).matcher(tempStr).replaceAll("");
            // Because "&amp;" is decoded first, "&amp;lt;" becomes "&lt;" and then "<" on the next
            // pass.
            for (int num = 0; num < replaceWords.length; num++) {
                Pattern wordPtn = Pattern.compile(replaceWords[num]);
                tempStr = wordPtn.matcher(tempStr).replaceAll(targetWords[num]);
            }
            return tempStr;
        }
    }

    /**
     * Plain JEditorPane subclass used as the viewer's type; the copy item and the selection
     * listener both act on it.
     */
    private class ViewEditorPane extends JEditorPane{

        private static final long serialVersionUID = 1393349781872937501L;

        public ViewEditorPane(String type,String text) {
            super(type, text);
        }

    }

}
