/*
 * Gives a login text field that accepts only input matching the regular expression for its mode:
 * ID, password or new password. The constructor picks the mode, sets the shared length limit, and
 * installs a LoginTextFieldLimit document. In the password modes the document holds one asterisk
 * per character and keeps the real characters in a parallel buffer at the same offsets, which
 * getFiledText reads back. Input methods are turned off, so only direct key input reaches the
 * filter.
 */
package jp.co.renrinia.forex1.rich.swing;

import javax.swing.BorderFactory;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;

public class LoginTextField extends JTextField{
	private static final long serialVersionUID = 7597795379561007321L;
	//ＩＤ判定フラグ
	public final static int ID_MODE = 0;
	//パスワード判定フラグ
	public final static int PW_MODE = 1;
	//サイト用パスワード判定フラグ
	public final static int NEW_PW_MODE = 2;
	//ＩＤ用文字列パターン
	private String LoginIdRegExpPattern = "[a-zA-Z0-9]{1,16}";
	//パスワード用文字列パターン
	private String LoginPwRegExpPattern = "([a-zA-Z0-9]|[_]|[-]|[ ]){1,20}";
	//新パスワード用文字列パターン
	private String NewPwRegExpPattern = "[a-zA-Z0-9]{1,13}";
	//最大制限(ID)
	private int MAX_CHAR_LENGTH_ID = 16;
	//最大制限(PASS)
	private int MAX_CHAR_LENGTH_PASS = 13;
	/**
	 * The mode must be one of the three constants; any other value leaves the default document,
	 * with no filtering or masking.
	 */
	public LoginTextField(BasicCompoFactory cf,int mode){
		//フィールドの枠線の色
		setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createLineBorder(cf.getColor("borderColor")),BorderFactory.createEmptyBorder(3, 3, 3, 3)));
		//選択時のfontcolor
		setSelectedTextColor(cf.getColor("textFieldFGSelect"));
		//選択時のbackgroundcolor
		setSelectionColor(cf. getColor("textFieldBGSelect" ));
		//入力方法が禁止(日本語入力)
		enableInputMethods(false);
		switch (mode){
			case ID_MODE:
				//制限
				setDocument(new LoginTextFieldLimit(ID_MODE,LoginIdRegExpPattern));
				break;
			case PW_MODE:
				// MAX_CHAR_LENGTH_PASS is an outer field that the inner document reads on every
				// insert, so it must be set here per mode: 20 for PW_MODE and 13 for NEW_PW_MODE.
				MAX_CHAR_LENGTH_PASS = 20;
				//制限
				setDocument(new LoginTextFieldLimit(PW_MODE,LoginPwRegExpPattern));
				break;
			case NEW_PW_MODE:
				MAX_CHAR_LENGTH_PASS = 13;
				setDocument(new LoginTextFieldLimit(NEW_PW_MODE,NewPwRegExpPattern));
				break;
		}
	}
	 /**
     * 設定されたフィールドのテキスト文字列を返します。
     * パスワードに関してはマスクされていない文字列を返します
     */
    public String getFiledText(int mode){
    	// For the password modes the document must be a LoginTextFieldLimit, or the cast fails.
    	switch (mode){
    	case PW_MODE:
        case NEW_PW_MODE:
            return ((LoginTextFieldLimit)getDocument()).getNotSencoredPassWord();
        default:
            return super.getText();
    	}
    }
    class LoginTextFieldLimit extends PlainDocument{
		private static final long serialVersionUID = 6241564584395222185L;
		//判定用ＩＤ
    	private int mode;
    	//テキストフィールドに検証を行うための文字列
    	private String pattern;
    	//即時入力(押した時点)テキスト
    	private String instantText = "";
    	//実際の入力
    	private StringBuffer realPassWord;
    	LoginTextFieldLimit(int mode,String pattern){
    		super();
    		this.mode = mode;
    		this.pattern = pattern;
    		realPassWord = new StringBuffer();
    	}
    	public void insertString(int offset,String str,AttributeSet attr)throws BadLocationException {

            if(str==null){
                return;//入力無し
            }
            // The whole inserted string must match the pattern, so a paste containing any
            // disallowed character is dropped entirely. The length limit compares the length
            // before insertion.
            if(mode==ID_MODE && str.matches(pattern) && getLength()<MAX_CHAR_LENGTH_ID){
            	instantText+=str;
                super.insertString(offset,str,attr);
                //文字列が正規表現パターンにマッチするもののみtrue
                //文字数が最大制限未満ならtrue
            }else if((mode==PW_MODE||mode==NEW_PW_MODE) && str.matches(pattern) && getLength()<MAX_CHAR_LENGTH_PASS){
            	// The real text and the masked document stay the same length, so the same offset
            	// addresses both. Typing "ab" stores "ab" and shows "**".
            	realPassWord.insert(offset, str);
            	instantText+=str;
            	String changedStr = str.replaceAll(".","*");
                super.insertString(offset,changedStr,attr);
                //文字列が正規表現パターンにマッチするもののみtrue
                //文字数が最大制限未満ならtrue
            }
        }
        public void remove(int offset,int length) throws BadLocationException{
        	// The same range is cut from the real-text buffer so it stays aligned with the masked
        	// characters.
        	if(realPassWord.length()>0){
        		realPassWord.delete(offset,offset+length);
        	}
        	super.remove(offset, length);
        }
        public String getNotSencoredPassWord(){
        	return realPassWord.toString();
        }
    }
}
