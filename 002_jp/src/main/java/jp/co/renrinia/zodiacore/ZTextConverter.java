/*
 * Expands text by splitting it on '#' and replacing every odd-numbered piece with the result of
 * convertWord. A piece "E:Key.NAME" becomes the named constant of the enum class registered under
 * Key. A piece "P:name" becomes a property from the ZPropertyDatabase. Any other piece is looked
 * up in the caller's map. Pieces cannot be nested.
 */
package jp.co.renrinia.zodiacore;

import java.util.HashMap;

/**
 * 文字列の置換を行うためのIF。
 * 特定の文字を含んだ場合に、その特定文字毎に置換を行う。
 * 特定文字の標準は＃とし、文字を分割した際に奇数番目のものを置換対象とする。
 *
 * Enum置換と変数置換が可能。ネスト不可
 *
 * 例えば文字列「あああ#aaa%asdf#いい#いいいい」の場合は
 * aaa%asdf が置換対象となる。
 *
 */
public class ZTextConverter {
	protected ZPropertyDatabase prop;
	protected final HashMap<String, Class> enumMap = new HashMap<String, Class>();


	/**
	 * コンストラクタ。何もしていない
	 */
	public ZTextConverter(){
	}


	public void setPropertyDatabase(ZPropertyDatabase prop){
		this.prop = prop;
	}


	/**
	 * Only enum classes are accepted, so convertWord's reflective valueOf call can rely on it.
	 */
	public void addEnumClass(String key, Class cls){
		if(cls.isEnum()){
			enumMap.put(key, cls);
		}else{
			throw new ClassCastException("Enumではない");
		}
	}


	/**
	 * 文字列の変換テーブルを元に文字列の変換を行う
	 * @param src ソース元文字列（#区切りの奇数番目の部分が置換対象、それ以外はそのまま展開される）
	 * @param index 変数置換用の辞書
	 */
	public String convert(String src, HashMap<String, String> index){
		if(src == null)return src;
		if(src.indexOf("#") >= 0){
			// For example, "x#y#z" splits into "x", "y" and "z", and only "y" is converted; split
			// drops trailing empty strings, so "x#" gives just "x".
			String[] strArr = src.split("#");
			StringBuffer out = new StringBuffer();
			for(int w = 0; w < strArr.length; w++){
				if(w % 2 == 0){
					out.append(strArr[w]);
				}else{
					out.append(convertWord(strArr[w], index));
				}
			}
			return out.toString();
		}else{
			return src;
		}
	}


	/**
	 * １単語を解釈するメソッド。
	 * 継承してカスタマイズすることを想定している。
	 */
	protected String convertWord(String word, HashMap<String, String> index){
		if(word == null)throw new NullPointerException("wordにnullは指定できません");

		String out;
		if(word.startsWith("E:")){
			try{
				String[] enumPair = word.substring(2).split("\\.");
				// For "E:Color.RED", the key is "Color" and the name is "RED", and Enum.valueOf
				// returns its constant. An unregistered key, a missing dot or an unknown name all
				// give "".
				out = enumMap.get(enumPair[0]).getMethod("valueOf", new Class[]{String.class}).invoke(null, new Object[]{enumPair[1]}).toString();
			}catch(Exception e){
				out = "";
			}
		}else if(word.startsWith("P:")){
			// Requires setPropertyDatabase to have been called; a missing property gives "".
			out = prop.getProperty(word.substring(2), "").toString();
		}else{
			// With a null map the word is kept as is; a word missing from the map yields null,
			// which the StringBuffer append in convert writes as "null".
			out = (index == null) ? word : (String)index.get(word);
		}
		return out;
	}
}
