/*
 * Polls an HTTP endpoint on a background thread for new ticks of the registered commodity codes.
 * Each request posts every code together with the last tick index seen for it. The response goes
 * to the pluggable CaptorParser, and each code's index advances so the next poll continues from
 * there. Subclasses receive the results in captored() and decide in captorFailed() whether the
 * loop keeps going after an error. Set the URL and parser and add codes before startCaptor().
 */
package jp.co.renrinia.fx.wpclientlib.listener;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;

import jp.co.renrinia.fx.wpclientlib.entity.RateRecordData;
import jp.co.renrinia.fx.wpclientlib.entity.TickRecordData;
import jp.co.renrinia.zodiacore.ZLogOut;

abstract public class RateCaptor{

	protected final SimpleDateFormat sdf_yyyyMMddHH = new SimpleDateFormat("yyyyMMdd");
	
	protected ZLogOut log = null;
	protected URL url = null;
	protected int interval = 0;
	/**
	 * Timeouts are in milliseconds and are applied to each request.
	 */
	protected int connectionTimeout = 1000; 	//connection timeout milli sec
	protected int readTimeout = 1000; 			//read timeout milli sec
	/**
	 * Non-null while a loop is running; startCaptor and dispose read and change it under the
	 * instance lock.
	 */
	protected CaptorLoop captor =null;
	/**
	 * List order sets the order of the codes in the request, and the map holds each code's resume
	 * point.
	 */
	protected final ArrayList<String> comCodeList = new ArrayList<String>();
	protected final HashMap<String,LastUpdateInfo> lastUpdateMap = new HashMap<String,LastUpdateInfo>();
	protected CaptorParser captorModule = null;
	/**
	 * Byte count and elapsed milliseconds of the last complete read. lastReadTime is reset to 0 at
	 * the start of each request.
	 */
	private int lastReadLength = 0;
	private long lastReadTime = 0;
	
	
	public void setCaptorParser(CaptorParser capParser){
		this.captorModule=capParser;
	}
	
	/**
	 * A code added twice appears twice in the request but keeps a single map entry. A null
	 * updateInfo leaves that code's from slot empty.
	 */
	public void addRequestComCode(String comcode, LastUpdateInfo updateInfo){
		comCodeList.add(comcode);
		lastUpdateMap.put(comcode, updateInfo);
	}
	
	/**
	 * リクエスト間隔(単位:ミリ秒)
	 * @param interval
	 */
	public void setInterval(int interval){
		// Used as the wait between polls; 0 makes Object.wait block until dispose() notifies.
		this.interval = interval;
	}

	/**
	 * 接続時タイムアウト設定
	 * @param connectionTimeout
	 */
	public void setConnectionTimeOut(int connectionTimeout){
		this.connectionTimeout = connectionTimeout;
	}
	
	/**
	 * 読み込みタイムアウト設定
	 * @param readTimeout
	 */
	public void setReadTimeOut(int readTimeout){
		this.readTimeout = readTimeout;
	}

	/**
	 * ロガー設定
	 * @param out
	 */
	public void setLogOut(ZLogOut out){
		this.log = out;
	}
	
	public void setURL(URL url){
		this.url = url;
	}
	
	/**
	 * Repeated calls start no second loop while one is active.
	 */
	public synchronized void startCaptor(){
		if (captor == null){
			captor = new CaptorLoop();
			new Thread(captor,"RateCaptorThread").start();
		}
	}
	

	
	/**
	 * The loop sees the stop flag only after its current request ends, so the thread may still be
	 * running when this returns.
	 */
	public synchronized void dispose(){
		if (captor != null){
			captor.stop();
			captor = null;
		}
	}

	/**
	 * lastUpdateInfo comes from the last tick, and is null for an empty list so the previous index
	 * is kept.
	 */
	static class TickList{
		protected final String comCode;
		public final List<TickRecordData> tickList;
		public final LastUpdateInfo lastUpdateInfo;
		protected TickList(String comCode , List<TickRecordData> tickList){
			this.comCode = comCode;
			this.tickList = tickList;
			if (tickList.size() > 0){
				lastUpdateInfo = new LastUpdateInfo(tickList.get(tickList.size()-1));
			}else{
				lastUpdateInfo = null;
			}
		}
	}
	
	public static class LastUpdateInfo{
		final int tickIndex;
		public LastUpdateInfo(TickRecordData data){
			this.tickIndex = data.getRepdateno();
		}
		public LastUpdateInfo(RateRecordData data){
			this.tickIndex = data.getTickrepdateno();
		}
	}
	
	/**
	 * code holds the non-empty first field of the response.
	 */
	static class CaptorServerException extends Exception{
		String code;
		String mes;
		public CaptorServerException(String code,String mes){
			super(mes);
			this.code = code;
			this.mes = mes;
		}
	}
	
	/**
	 * With code A at index 5 and code B without info, the body is
	 * "comcodes=A;B&from=5;&count=1000". At least one code must be registered, or the builders
	 * stay null.
	 */
	protected final TickList[] captor() throws IOException, CaptorServerException{
		StringBuilder comCodeBuilder = null;
		StringBuilder fromBuilder = null;
		for (String comcode : comCodeList){
			if (comCodeBuilder == null){
				comCodeBuilder = new StringBuilder("comcodes=");
			}else{
				comCodeBuilder.append(';');
			}
			comCodeBuilder.append(comcode);
			LastUpdateInfo lui = lastUpdateMap.get(comcode);
			if (fromBuilder == null){
				fromBuilder = new StringBuilder("from=");
			}else{
				fromBuilder.append(';');
			}
			if (lui != null){
				fromBuilder.append(lui.tickIndex);
			}
		}
		lastReadTime = 0;

		
		long startTime = System.currentTimeMillis();
		
		// connect
		HttpURLConnection urlConnection = (HttpURLConnection) this.url.openConnection();
		// set parameters
		urlConnection.setRequestMethod("POST");
		// Redirects are not followed, so a redirect status response ends up in the failure path.
		urlConnection.setInstanceFollowRedirects(false);
		urlConnection.setRequestProperty("Accept-Language", "ja;q=0.7,en;q=0.3");
		urlConnection.setDoOutput(true);
		urlConnection.setConnectTimeout(connectionTimeout); // set delay
		urlConnection.setReadTimeout(readTimeout); // set delay
		urlConnection.setUseCaches(false);
		urlConnection.connect();

		// send request
		OutputStreamWriter out = new OutputStreamWriter(urlConnection.getOutputStream());
		
		out.write(comCodeBuilder.toString());
		out.write("&");
		out.write(fromBuilder.toString());
		out.write("&count=1000");
		out.flush();
		out.close();
		

		// read response
		InputStream is = null;
		try {
			is = urlConnection.getInputStream();

			// Reads in 512-byte chunks until end of stream and joins them into one string.
			StringBuilder all = new StringBuilder();
			byte[] tempBuff = new byte[512];
			int len = 0;
			int totalRead = 0;
			while (true) {
				len = is.read(tempBuff, 0, tempBuff.length);
				if (len < 0) {
					break;
				}
				all.append(new String(tempBuff, 0 ,len));
				totalRead+=len;
			}
			lastReadLength = totalRead;
			lastReadTime = System.currentTimeMillis() - startTime;
			Scanner sc = new Scanner(all.toString());
			// Fields are split on commas and newlines alike, so line breaks act only as
			// separators.
			sc.useDelimiter("[,\\n]");
			
			// 先頭項目が空でなければサーバーエラー
			String errorCode=sc.next();
			// A body like "E1,busy" throws with code E1 and message busy. If no message follows,
			// "no message" is used.
			if (errorCode.length() > 0){
				String mes = "no message";
				if (sc.hasNext()) mes = sc.next();
				throw new CaptorServerException(errorCode ,mes );
			}
			TickList[] results = captorModule.parse(sc);
			// Only codes that returned ticks move their resume index forward.
			for (TickList cr : results){
				if (cr.lastUpdateInfo != null){
					lastUpdateMap.put(cr.comCode, cr.lastUpdateInfo);
				}
			}
			
			return results;

		}finally{
			// finish
			if (is != null) {
				// Close and disconnect errors are swallowed so they cannot hide the result or the
				// original exception.
				try {
					is.close();
				} catch (Exception e) {
				}

			}
			try{						
				urlConnection.disconnect();
			}catch(Exception e){}
		}
	}
	
	
	/**
	 * Called on the loop thread after each successful poll.
	 */
	abstract protected void captored(TickList[] results);

	/**
	 * Return false to end the loop. It is not called for socket timeouts, which are only logged.
	 */
	abstract protected boolean captorFailed(Exception e);
	
	/**
	 * Little-endian 16-bit read: bytes 0x34 then 0x12 give 0x1234. An OR below zero means either
	 * read hit end of stream.
	 */
	protected static int readWORD(InputStream input) throws IOException {
		int ch1 = input.read();
		int ch2 = input.read();
		if ((ch1 | ch2) < 0)
			throw new EOFException();
		return ((ch2 << 8) + (ch1 << 0));
	}

	/**
	 * Loops until exactly length bytes are read. End of stream throws, and any bytes already read
	 * remain in buf.
	 */
	protected static void readBYTES(InputStream input, byte[] buf , int offset,int length) throws IOException {
		int totalSize = 0;
		while (totalSize < length){
			int use = input.read(buf, offset + totalSize, length - totalSize);
			if (use < 0){
				throw new EOFException();
			}
			totalSize+=use;
		}
	}
	
	/**
	 * Each pass polls, delivers the results, then sleeps for interval milliseconds or until stop()
	 * wakes it.
	 */
	class CaptorLoop implements Runnable{
		private boolean isLoopFinish = false;
		public void run(){
			if (log != null){
				log.log("RateCapture Loop start : interval=" + interval + "(ms)");
			}
			while (isLoopFinish == false){
				try {

					long startTime = System.currentTimeMillis();
					TickList[] results = captor();
					captored(results);
					long useTime = System.currentTimeMillis() - startTime ;
					if (log != null){
					}
				}catch (SocketTimeoutException ste){
					if (log != null){
						log.log("RateCaptor : socketTimeout ");
					}
				}catch (Exception e){
					e.printStackTrace();
					boolean doRetry = true;
					// A failure from captored() is handled here too, because it runs inside the
					// same try.
					doRetry = RateCaptor.this.captorFailed(e);
					if (doRetry == false){
						break;
					}
				}
				try{
					synchronized(this){
						// wait needs this monitor, and stop() notifies the same object to cut the
						// sleep short.
						this.wait(interval);
					}
				}catch(InterruptedException ie){}
			}
			if (log != null){
				log.log("RateCapture Loop finish");
			}
		}
		
		/**
		 * Sets the flag before notifying so the woken loop sees it and exits.
		 */
		public void stop(){
			isLoopFinish=true;
			synchronized(this){
				this.notifyAll();
			}
		}
	}
	
	/**
	 * The Scanner is already past the error-code field when parse is called.
	 */
	public interface CaptorParser{
		TickList[] parse(Scanner sc);
	}
	

}
