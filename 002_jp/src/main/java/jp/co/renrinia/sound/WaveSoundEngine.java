/*
 * Keeps named wave clips fully decoded in memory as a singleton and plays them with per-sound
 * volume and mute settings. load() decodes a URL into a SoundData and registers it under its key
 * only when decoding succeeds. initSetting and writeProperty read and store each registered
 * sound's mute and volume under key+".SoundMute" and key+".SoundVol", so sounds must be loaded
 * before settings are applied. Map access is guarded by locking soundMap, while each SoundData
 * synchronizes its own fields.
 */
package jp.co.renrinia.sound;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.UnsupportedAudioFileException;

import jp.co.renrinia.zodiacore.ZPropertyDatabase;

/**
 * 各種Waveサウンドを再生するクラスです<br>
 * それぞれの音は音量、ミュートフラグがありユーザ好みに鳴らす事ができます<br>
 * このクラスをシングルトンで使って使用してください。<br>
 *
 */
public class WaveSoundEngine {

	/** サウンドリスト */
	private Map<String, SoundData> soundMap = new HashMap<String, SoundData>();

	/** インスタンス*/
	private static WaveSoundEngine instance = new WaveSoundEngine();
	
	/** 設定ファイルのキー　ミュートフィールド名*/
	private static final String SOUND_MUTE_KEY = ".SoundMute";
	/** 設定ファイルのキー　音量フィールド名*/
	private static final String SOUND_VOL_KEY = ".SoundVol";
	
	/** ミュート初期値*/
	public static final boolean initMute = false;
	/** 音量初期値*/
	public static int  initVol = 50;
	
	//各種サウンドキー
	/** アラートサウンドキー*/
	public static final  String ALERT_SOUND_KEY = "Alert.Sound";
	/** 約定サウンドキー*/
	public static final  String CONTRACT_SOUND_KEY = "Contract.Sound";
	/** ツールアラートサウンドキー*/
	public static final  String  SOUND_KEY1 = "Vola_Alert1.Sound";
	public static final  String  SOUND_KEY2 = "Vola_Alert2.Sound";
	public static final  String  SOUND_KEY3 = "Vola_Alert3.Sound";
	public static final  String  SOUND_KEY4 = "Vola_Alert4.Sound";
	public static final  String  SOUND_KEY5 = "Vola_Alert5.Sound";
	
	/** 再生用データラッパ*/
	public class SoundData{
		private String name;
		private boolean isMute = false;
		private AudioFormat format;
		private byte[] byteData;
		/**
		 * The default is copied from initVol when the SoundData is created, so later changes to
		 * initVol only affect sounds loaded afterwards.
		 */
		private int vol = initVol;
		
		/** リソースをロードします*/
		public synchronized boolean load(String name, URL url){
			this.name = name;
			AudioInputStream audioInputStream = null;
				
			try {
				// サウンドファイルの読み込み
				audioInputStream = AudioSystem.getAudioInputStream(url);
					
				// 再生フォーマットの取得
				format = audioInputStream.getFormat();
				
				// The buffer holds the whole clip: frame size times frame count, e.g. 4-byte
				// frames times 44100 frames gives 176400 bytes.
				int allByteSize = (int) (format.getFrameSize()*audioInputStream.getFrameLength()); 
				byteData = new byte[allByteSize];
				int offset = 0;
				// Reading continues until read() returns a negative count at end of stream,
				// advancing offset by each chunk.
				while(true){
					int bt = audioInputStream.read(byteData, offset, byteData.length);
					if(bt<0) break;
					offset += bt;
				}
				audioInputStream.close();
			}catch (IOException ex) {
				// Returning false makes the engine's load() skip registering this sound.
				return false;
			}catch (UnsupportedAudioFileException ex) {
				return false;
			}

			return true;
		}
		
		/** ミュートフラグを設定します*/
		public synchronized   void setMute(boolean isMute){
			this.isMute = isMute;
		}

		/** ミュートフラグを返します*/
		public synchronized   boolean isMute(){
			return isMute;
		}

		/** フォーマットを取得します*/
		public synchronized   AudioFormat getFormat() {
			return format;
		}

		/** バイトデータを取得します*/
		public synchronized   byte[] getByteData() {
			return byteData;
		}
		
		/** 増幅係数を指定します*/
		public synchronized  void setVol(int vol){
			this.vol = vol;
		}

		/** 増幅係数を取得します*/
		public synchronized   int getVol(){
			return vol;
		}

	}

	public enum Vola_Alert {
		/**
		 * Each constant pairs a display label, returned by toString(), with the sound key used to
		 * look up and play the clip.
		 */
		VOLA_TOOL_SOUND_KEY1("設定音1", SOUND_KEY1), 
		VOLA_TOOL_SOUND_KEY2("設定音2", SOUND_KEY2), 
		VOLA_TOOL_SOUND_KEY3("設定音3", SOUND_KEY3), 
		VOLA_TOOL_SOUND_KEY4("設定音4", SOUND_KEY4), 
		VOLA_TOOL_SOUND_KEY5("設定音5", SOUND_KEY5);
		private String text;
		private String Key;
		private Vola_Alert(String text, String Key) {
			this.text = text;
			this.Key = Key;
		}

		@Override
		public String toString() {
			return text;
		}

		public  String getKey(){
			return Key;
		}
		
		static public Vola_Alert[] getValues() {
			return Vola_Alert.values();
		}
	}

	private WaveSoundEngine(){
	}
	
	/** インスタンスを取得します*/
	public static WaveSoundEngine getInstance(){
		return instance;
	}

	/**  ローディング */
	public void load(String key, URL url){
		SoundData snd = new SoundData();

		// A null URL or failed decode leaves any existing entry under the key unchanged; a
		// successful load replaces it.
		if(null!=url && snd.load(key, url)==true){
			synchronized (soundMap) {
				soundMap.put(key, snd);
			}
		}
	}

	/** 初期設定を読み出し、サウンドデータを構築します*/
	public void initSetting(ZPropertyDatabase db){
		synchronized (soundMap){
			Set<String> keys = soundMap.keySet();
			for(String key : keys){
				// Missing properties fall back to initMute and initVol; stored values are cast, so
				// they must be Boolean and Integer.
				Boolean mute = (Boolean) db.getProperty(key + SOUND_MUTE_KEY,new Boolean(initMute));
				soundMap.get(key).setMute(mute);
				Integer vol = (Integer) db.getProperty(key + SOUND_VOL_KEY,Integer.valueOf(initVol));
				soundMap.get(key).setVol(vol);
			}
		}
	}
	
	/** 　設定を保存します*/
	public void writeProperty(ZPropertyDatabase db){
		synchronized (soundMap){
			Set<String> keys = soundMap.keySet();
			for(String key : keys){
				db.putSavableProperty(key + SOUND_MUTE_KEY,soundMap.get(key).isMute());								
				db.putSavableProperty(key + SOUND_VOL_KEY,soundMap.get(key).getVol());								
			}			
		}
	}

	
	/** 設定値に従って再生します<br>
	 * 音量０の場合にはミュートします*/
	public boolean play(String key){
		SoundData data = getSound(key);
		if(data == null)
			return false;

		// A volume of 0 counts as muted, so no audio line is opened for it.
		boolean mute = data.isMute() || data.getVol() == 0 ? true : false;

		play(data, data.getVol(),  mute);
		return true;
	}
	
	/** 指定した音量で再生します*/
	public boolean playDemo(String key, int vol, boolean mute){
		SoundData data = getSound(key);
		if(data == null)
			return false;
		// Uses the caller's volume and mute flag instead of the stored settings, so a value can be
		// tried without saving it.
		return play(data, vol, mute);
	}
	
	/** サウンドデータを取得します*/
	private SoundData getSound(String key){
		SoundData snd = null;
		synchronized (soundMap) {
			snd = soundMap.get(key);
		}
		return snd; 
	}
	
	/** 波形を再生します*/
	protected boolean play(SoundData data, int vol, boolean mute){
		if(mute==false){
			final SourceDataLine line;
			
			try {
				AudioFormat format = data.getFormat();
				// A new line is opened for every call. Gain in dB is 20·log10(vol/100): 100 gives
				// 0 dB, 50 about −6.02 dB, 10 gives −20 dB. A gain outside the control's range
				// throws IllegalArgumentException and returns false.
				line = (SourceDataLine) AudioSystem.getLine(new DataLine.Info(SourceDataLine.class, format));
				line.open(format);
				//ボリューム調整
				FloatControl control = (FloatControl)line.getControl(FloatControl.Type.MASTER_GAIN);
				//ボリュームの範囲は0000から100.00％
				control.setValue((float) Math.log10((double) vol/100)*20);

				line.start();
	
			}catch (LineUnavailableException ex) {
				return false;
			}catch (IllegalArgumentException e) {//ボリュウム設定に失敗
				return false;
			}
			
			// バッファに読み込み
			byte[] buf = data.getByteData();
			// write() blocks until the data is queued and drain() until it has played, so the
			// caller's thread is held for the sound's full length before the line is closed.
			line.write(buf, 0, buf.length);
			line.drain();
			line.close();
		}
		// Muted calls return true without touching any audio line.
		return true;
	}

	/** 特定の音のミュート状態を設定します*/
	public void setMute(String key, boolean isMute){
		SoundData data = null;
		synchronized (soundMap) {
			data =soundMap.get(key);
		}
		if(data!=null)
			data.setMute(isMute);
	}

	/** 特定の音の音量を設定します */
	public void setVol(String key, int vol){
		SoundData data = null;
		synchronized (soundMap) {
			data =soundMap.get(key);
		}
		if(data!=null)
			data.setVol(vol);
	}
	
	/** 特定の音の音量を返します */
	public int getVol(String key){
		SoundData data = null;
		synchronized (soundMap) {
			data =soundMap.get(key);
		}
		// An unknown key reports volume 0.
		if(data!=null)
			return data.getVol();
		else
			return 0;
	}
	
	/** 特定の音のミュート状態を返します*/
	public boolean isMute(String key){
		SoundData data = null;
		synchronized (soundMap) {
			data =soundMap.get(key);
		}
		// An unknown key reports not muted.
		if(data!=null)
			return data.isMute();
		else
			return false;
	}
}
