/*
 * Restricts a text field to numbers with a set total of digits, a set number of them after the
 * point and, if hasMinus is on, a leading minus. Each length, decimal or minus setter rebuilds the
 * regex in ZTNumberFilteringRegexPattern, installs a new ZTNumberDocument holding the pattern
 * compiled at that moment, and writes the text back. setText formats input through
 * getFormattedText. The document refuses edits that break the pattern and clamps to maxNum, and
 * losing focus clamps to minNum. An optional placeholder stands for an empty field and reads back
 * as null.
 */
package jp.co.renrinia.forex1.rich.swing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.regex.Pattern;

import javax.swing.Icon;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * 数値のみ入力可能なテキストフィールドです。
 */
public class RichNumberField extends JTextField implements FocusListener {

  private static final long serialVersionUID = 6268232305013451757L;
  
  /**
   * The US locale gives '.' as the decimal point; the grouping commas it adds are stripped in
   * getFormattedText.
   */
  private NumberFormat nf = NumberFormat.getInstance(Locale.US);
  
  /**
   * limitLength is the total digit count allowed; floatLength is how many of those digits are
   * fraction digits, and it is capped at limitLength.
   */
  private int limitLength = 0;
  private int floatLength = 0;
  
  private ZTNumberFilteringRegexPattern ztPattern;
  
  private Icon sizeIcon;

  /**
   * Placeholder shown when the field is empty; getText reports it as null, and the document lets
   * it in without a pattern check.
   */
  private String nullString;
  private boolean isDecimal;
  /** trueの時は先頭のマイナス記号を受け付ける */
  private boolean hasMinus;
  
  /**
   * maxNum is enforced on every insert and in setText; minNum only in setMinValue and when focus
   * is lost.
   */
  private ZTNumber maxNum;
  private ZTNumber minNum;
  
  private TextFieldDisabledListener oldListener;
   
  private int columnWidth;
  
  /**
   * コンストラクタです。
   */
  public RichNumberField() {
    this("", 10, 0);
  }
  
  public RichNumberField(String s) {
    this(s, 10, 0);
  } 
  
  public RichNumberField(String s, int length) {
    this(s, length, 0);
  }
  
  public RichNumberField(String s, int length, int dlength){
    super(length+1);
    
    this.limitLength = length;
    if(dlength > length) {
      this.floatLength = length;
    } else {
      this.floatLength = dlength;
    }
    
    ztPattern = new ZTNumberFilteringRegexPattern(length, this.floatLength);
    sizeIcon = UIManager.getIcon("Swing.Arrow.down");
    
    this.setDocument( new ZTNumberDocument(ztPattern));
    this.setDecimal(dlength > 0);
    this.setText(s);
    this.setHorizontalAlignment(JTextField.RIGHT);
    this.enableInputMethods(false);
    this.addFocusListener(this);
  }

  public void setLimitLength(int length) {
    this.limitLength = length;
    ztPattern.setLimitLength(length);

    if(this.getText() == null) {
      this.setDocument( new ZTNumberDocument(ztPattern));
      this.setText(null);
      return;
    }
    // The old text is saved, the new document installed, and the text written back through
    // setText, which turns it into nullString if it no longer fits the new limit.
    StringBuffer sb = new StringBuffer(this.getText());
    this.setDocument( new ZTNumberDocument(ztPattern));
    this.setText(sb.toString());
  }
  
  public void setFloatLength(int length) {
    if(length > limitLength) {
      this.floatLength = limitLength;
    } else {
      this.floatLength = length;
    }
    
    // The capped length goes to the pattern as well as to floatLength.
    ztPattern.setFloatLength(this.floatLength);

    String text = this.getText();
    this.setDocument( new ZTNumberDocument(ztPattern));
    this.setText(text);
  }
  
  public void setDecimal(boolean b) {
    this.isDecimal = b;
    ztPattern.setFloatWritable(b);
    String text = this.getText();
    this.setDocument( new ZTNumberDocument(ztPattern));
    this.setText(text);
  }
  
  /**
   * マイナス数値を受け付けるかどうか。切り替えた時は今の値を入れ直す。
   */
  public void setHasMinus(boolean b) {
    this.hasMinus = b;
    String text = this.getText();
    this.setDocument( new ZTNumberDocument(ztPattern));
    this.setText(text);
  }

  public boolean hasMinus() {
    return hasMinus;
  }

  /**
   * Example with length 5 and 2 fraction digits: "1.5" is kept as "1.50"; "1234.5" becomes
   * "1234.50", which needs four integer digits where the pattern allows three, so the field shows
   * nullString instead.
   */
  public void setText(String s) {
    if(s != null && s.trim().length() > 0){
      s = getFormattedText(s);
      if(s != null && this.ztPattern.getPattern().matcher(s).matches()){
        if(s.length() > 0){
          ZTNumber z = new ZTNumber(s);
          if(maxNum != null && z.compareTo(maxNum) > 0){
            super.setText(getFormattedText(maxNum.toString()));
            return;
          }
        }
        super.setText(s);
        return;
      }
    }
    super.setText(nullString);
  }
  
  public String getText() {
    String text = super.getText();
    // nullString, empty text, a lone "." and a lone "-" or "-." all read back as null.
    if(text.equals(nullString)){
      text = null;
    }else if(text != null && text.length() == 0){
      text = null;
    }else if(text != null && text.matches("^-?[.]?$")){
      text = null;
    }
    return text;
  }
  
  private String getFormattedText(String s){
    s = s.trim();
    // The minimum and maximum fraction digits are both set to floatLength, so the output is padded
    // or rounded to exactly that many digits; integer fields get none.
    if(this.isDecimal){
      nf.setMaximumFractionDigits(this.floatLength);
      nf.setMinimumFractionDigits(this.floatLength);
    }else{
      nf.setMaximumFractionDigits(0);
      nf.setMinimumFractionDigits(0);
    }
    String result = null;
    // A leading minus is taken off here and put back on the formatted digits.
    boolean minus = hasMinus && s.startsWith("-");
    if(minus){
      s = s.substring(1);
    }
    // Only digits with at most one point pass, so letters or a minus sign that was not stripped
    // give null.
    if(s.matches("0|([0-9]*([.][0-9]*)?)")){
      Double d = new Double(s);
      result = nf.format(d).replaceAll(",", "");
      if(minus){
        result = "-" + result;
      }
    }
    return result;
  }
  
  public void setNullString(String nullStr) {
    nullString = nullStr;
  }
  
  /** {@inheritDoc} */
  @Override
  public Dimension getPreferredSize() {
    Insets insets = this.getInsets();
    FontMetrics fm = getFontMetrics(getFont());
    // The preferred width is at least the text's pixel width plus the side insets, so a long value
    // is not clipped.
    int width = (getText() == null) ? 0 :
      fm.stringWidth(getText()) + insets.left + insets.right;
    Dimension d = super.getPreferredSize();
    d.width = Math.max(d.width, width);
    
    // さらにアイコンの高さを考慮
    if(sizeIcon !=null) {
      final int ICON_GAP = 2;
      int height = sizeIcon.getIconHeight()+ICON_GAP;
      // The height is at least the arrow icon plus a 2-pixel gap plus the vertical insets; the
      // icon is used only for this size.
      d.height = Math.max(d.height, height+
          insets.top+insets.bottom);
 
      int disp = d.height-insets.top-insets.bottom-height;
      // One pixel is trimmed when the space left around the icon is odd. Example: icon 8 high and
      // insets 2 and 2 with a base height of 19 give 19-4-10 = 5, so the result is 18.
      if( (disp % 2) == 1) {
        d.height--;
      }
    }
    
    return d;
  }

  /** {@inheritDoc} */
  @Override
  public Dimension getMinimumSize() {
    return getPreferredSize();
  }

  /** {@inheritDoc} */
  @Override
  protected int getColumnWidth() {
    if(columnWidth==0) {
      // A column is the width of the digit 9, measured on first use and kept after later font
      // changes.
      columnWidth = getFontMetrics(getFont()).charWidth('9');
    }
    return columnWidth;
  }

  
  public void setMaxValue(ZTNumber zt) {
    maxNum = zt;
    // A current value above the new maximum is replaced at once; later input is clamped by the
    // document and by setText.
    if(this.getText() != null){
      ZTNumber z = new ZTNumber(this.getText());
      if(z.compareTo(zt) > 0){
        setText(zt.toString());
      }
    }
  }
  
  public void setMinValue(ZTNumber zt) {
    minNum = zt;
    // A current value below the new minimum is raised at once; the minimum is not checked while
    // typing.
    if(this.getText() != null){
      ZTNumber z = new ZTNumber(this.getText());
      if(z.compareTo(zt) < 0){
        setText(zt.toString());
      }
    }
  }

  public void focusGained(FocusEvent e) {
    if(e.getSource() == this) {
      // Selects the whole value, or the placeholder, so the next keystroke replaces it.
      this.setSelectionStart(0);
      if(this.getText() != null){
        this.setSelectionEnd(this.getText().length());
      }else{
        if(nullString != null){
          this.setSelectionEnd(nullString.length());
        }else{
          return;
        }
      }
    }
  }

  public void focusLost(FocusEvent e) {
    // The value is clamped to minNum first; otherwise it goes back through setText to be
    // reformatted, so an empty field shows nullString.
    if(this.getText() != null){
      if(minNum !=null){
        ZTNumber zt = new ZTNumber(this.getText());
        if(zt.compareTo(minNum) < 0){
          setText(minNum.toString());
          return;
        }
      }
      setText(this.getText());
    }else{
      setText(null);
    }
  }
  
  public void setBackground(Color enabled, Color disabled) {
    // Only one listener is kept; the colours take effect on the next change of the enabled
    // property, not at once.
    if(oldListener!=null){
      this.removePropertyChangeListener(oldListener);
      oldListener = new TextFieldDisabledListener(enabled, disabled);
      this.addPropertyChangeListener(oldListener);
    }else{
      oldListener = new TextFieldDisabledListener(enabled, disabled);
      this.addPropertyChangeListener(oldListener);
    }
  }
  
  private class TextFieldDisabledListener 
      implements PropertyChangeListener {
    private Color enabledColor;
    private Color disabledColor;    
    
    public TextFieldDisabledListener( Color enabled, Color disabled ) {
      enabledColor = enabled;
      disabledColor = disabled;
    }
    
    public void propertyChange( PropertyChangeEvent evt ) {
      if ( evt.getPropertyName().equals( "enabled" ) ) {
        if ( evt.getNewValue().equals( Boolean.FALSE ) ) {  // disable?
          RichNumberField.this.setBackground(disabledColor);
        }
        else {
          RichNumberField.this.setBackground(enabledColor);
        }
      }
    }
  }
  
  // 整数または小数のみ入力可能にするパターン(RegEx)
  class ZTNumberFilteringRegexPattern {
    
    private int limitLength = 10;
    private int floatLength = 0;
    
    private boolean isFloat = false;
    
    private String rp = null;
    private Pattern pattern = null;
  
    ZTNumberFilteringRegexPattern(int len) {
      limitLength = len;
      rp = getRegex(limitLength);
      pattern = Pattern.compile(rp);
    }
  
    ZTNumberFilteringRegexPattern(int len, int dlen) {
      limitLength = len;
      floatLength = dlen;
      rp = getRegex(limitLength, floatLength);
      pattern = Pattern.compile(rp);
    }
    
    public String toString(){
      return rp;
    }
    
    public Pattern getPattern(){
      // hasMinus is read from the outer field at each call; a document keeps the result it got
      // when built, which is why setHasMinus rebuilds the document.
      if(hasMinus){
        return Pattern.compile("-?(?:" + rp + ")");
      }
      return pattern;
    }
    
    public int getLimitLength() {
      return limitLength;
    }
    
    public void setLimitLength(int length) {
      limitLength = length;
      if(this.isFloat){
        rp = getRegex(limitLength, floatLength);
        pattern = Pattern.compile(rp);
      }else{
        rp = this.getRegex(limitLength);
        pattern = Pattern.compile(rp);
      }
    }
    
    public int getFloatLength() {
      return floatLength;
    }
    
    public void setFloatLength(int length) {
      floatLength = length;
      rp = getRegex(limitLength, floatLength);
      pattern = Pattern.compile(rp);
    }
    
    public void setFloatWritable(boolean b) {
      this.isFloat = b;
      if(b){
        rp = this.getRegex(limitLength, this.floatLength);
        pattern = Pattern.compile(rp);
      }else{
        rp = getRegex(limitLength);
        pattern = Pattern.compile(rp);
      }
    }
  
    private String getRegex(int len, int dlen) {
      this.isFloat = true;
      if(dlen > 0){
        // With len 5 and dlen 2 this gives (0*|(0*[1-9][0-9]{0,2}))([.][0-9]{0,2})?: any leading
        // zeros, up to three significant integer digits and up to two fraction digits, the point
        // itself not counted.
        return new StringBuffer().
          append("(0*|").
          append("(0*[1-9][0-9]{0,").
            append(Integer.toString(Math.max(0, len - dlen - 1))).
            append("}))([.][0-9]{0,").
            append(Integer.toString(dlen)).
            append("})?").
          toString();
      }else{
        return getRegex(len);
      }
    }
    
    private String getRegex(int len) {
      this.isFloat = false;
      // Allows up to len significant digits after any leading zeros and no point; the empty string
      // matches 0*, so the field can be cleared.
      return new StringBuffer().
        append("0*|").
        append("(0*[1-9][0-9]{0,").
          append(Integer.toString(len-1)).
          append("})").
        toString();
    }
    
    public String getPattern(int len, int dlen) {
      StringBuffer sb = new StringBuffer();
  
      for(int i=0; i < len; i++) { 
        sb.append('#');
      }
      if(dlen > 0){
        // For len 5 and dlen 2 the mask is "###.##".
        sb.insert(sb.length() - dlen, '.');
      }
      return sb.toString();
    }
    
    public String getPattern(int len) {
      StringBuffer sb = new StringBuffer();
  
      for(int i=0; i < len; i++) { 
        sb.append('#');
      }
      return sb.toString();
    }
  }
  
  class ZTNumberDocument extends PlainDocument {

    private static final long serialVersionUID = 2702129946986192295L;
    private Pattern pattern;
    
    ZTNumberDocument(ZTNumberFilteringRegexPattern zt) {
      pattern = zt.getPattern();
    }
    
    public void remove(int offset, int length) throws BadLocationException {
      StringBuffer sb = new StringBuffer(this.getText(0, this.getLength()));
      if(sb != null){
        // Any delete on the placeholder removes all of it, whatever offset and length were asked
        // for.
        if(nullString != null && sb.toString().equals(nullString)){
          super.remove(0, nullString.length());
          return;
        }
        if(sb.length() == 0){
          super.remove(offset, length);
          return;
        }else if(pattern.matcher(sb).matches()){
          super.remove(offset, length);
          return;
        }else{
          return;
        }
      }
    }
    
    public void replace(int offset, int length, String str, AttributeSet attr) throws BadLocationException {
      if(str != null){
        StringBuffer sb = new StringBuffer(this.getText(0, this.getLength()));
        if(nullString != null){
          if(str.equals(nullString)){
            super.replace(offset, length, str, attr);
            return;
          }else{
            // Typing over the placeholder widens the edit to cover all of it, so the new
            // characters replace it.
            if(this.getText(0, this.getLength()).equals(nullString)){
              offset = 0;
              length = nullString.length();
            }
          }
        }
        sb.replace(offset, offset + length, str);
        if(pattern.matcher(sb).matches()){
          // AbstractDocument.replace runs through this class's remove and insertString, so the
          // maxNum clamp also applies to replacements.
          super.replace(offset, length, str, attr);
          return;
        }else{
          return;
        }
      }else{
        // setText(null) clears the field.
        super.replace(offset, length, null, attr);
      }
    }
    
    public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {
      if(str != null){
        if(nullString != null && str.equals(nullString)){
          super.insertString(0, nullString, attr);
          return;
        }
        StringBuffer sb = new StringBuffer(super.getText(0, this.getLength()));
        if(sb == null){
          return;
        }else{
          // The candidate text is checked whole, so inserting "5" into "123" is refused when three
          // integer digits are allowed.
          sb.insert(offset, str);
          if(pattern.matcher(sb).matches()){
            super.insertString(offset, str, attr);
            // 最大値を超えた場合は最大値に置き換える
            String newText = RichNumberField.this.getText();
            if(newText != null){
              ZTNumber newZt = new ZTNumber(newText);
              if(maxNum != null && newZt.compareTo(maxNum) > 0){
                  remove(0, this.getLength());
                  super.insertString(0, maxNum.toString(), attr);
              }
            }
            return;
          }else{
            return;
          }
        }
      }
    }
  }  
}
