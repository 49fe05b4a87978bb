/*
 * Keeps named properties in two maps: savable ones, which are written and read through XMLEncoder
 * and XMLDecoder, and temporary ones, which live only in memory. Each put method removes the key
 * from the other map, so a key is normally held in one map. Lookups check the savable map first
 * and then the temporary one. loadProperty replaces only the savable map and leaves the temporary
 * map untouched.
 */
package jp.co.renrinia.zodiacore;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * アプリ内で利用するプロパティ
 */
public class ZPropertyDatabase{
	private final HashMap<String, Object> savablePropertyList = new HashMap<String, Object>();
	private final HashMap<String, Object> temporaryPropertyList = new HashMap<String, Object>();


	public ZPropertyDatabase(){
	}


	/**
	 * The copy is shallow: the new database gets its own maps, but the values are the same
	 * objects.
	 */
	public ZPropertyDatabase(ZPropertyDatabase src){
		for(String key : src.savablePropertyList.keySet()){
			savablePropertyList.put(key, src.savablePropertyList.get(key));
		}

		for(String key : src.temporaryPropertyList.keySet()){
			temporaryPropertyList.put(key, src.temporaryPropertyList.get(key));
		}
	}


	/**
	 * 指定した正規表現にマッチするプロパティ名を、
	 * 永続化のものも一時のものもすべて選択して配列として取得する。
	 * @param regex 正規表現
	 * @return プロパティ名配列
	 */
	public String[] searchKeys(String regex){
		ArrayList<String> keyList = new ArrayList<String>();

		for(String str : savablePropertyList.keySet()){
			// String.matches must match the whole key, so "chart" does not select "chart.color"
			// but "chart.*" does. A key in both maps is listed twice.
			if(str.matches(regex)){
				keyList.add(str);
			}
		}

		for(String str : temporaryPropertyList.keySet()){
			if(str.matches(regex)){
				keyList.add(str);
			}
		}

		return keyList.toArray(new String[keyList.size()]);
	}


	public Object getProperty(String key){
		return getProperty(key, null);
	}


	public Object getProperty(String key, Object defaultValue){
		Object out = savablePropertyList.get(key);
		if(out == null){
			out = temporaryPropertyList.get(key);
		}

		// A stored null counts as absent: a null savable value falls through to the temporary map,
		// and a null result there yields defaultValue.
		return (out == null) ? defaultValue : out;
	}


	public void putSavableProperty(String key, Object obj){
		savablePropertyList.put(key, obj);
		if(temporaryPropertyList.containsKey(key)){
			temporaryPropertyList.remove(key);
		}
	}


	public void putTemporaryProperty(String key, Object obj){
		this.temporaryPropertyList.put(key, obj);
		if(savablePropertyList.containsKey(key)){
			savablePropertyList.remove(key);
		}
	}


	public void saveProperty(XMLEncoder encoder){
		// Only the savable map is written, so temporary properties are lost across a save and
		// load.
		encoder.writeObject(savablePropertyList);
	}


	public void loadProperty(XMLDecoder decoder){
		@SuppressWarnings("unchecked")
		HashMap<String, Object> map = (HashMap<String, Object>)decoder.readObject();

		// Every existing savable entry is replaced. Keys loaded here are not removed from the
		// temporary map, but the savable copy still wins in getProperty.
		savablePropertyList.clear();
		savablePropertyList.putAll(map);
	}

}
