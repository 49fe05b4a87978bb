/*
 * Extends the console logger so that each line is also written to a file once open has been
 * called; before that, output goes only to the console. Write failures are ignored, and console
 * output still happens. log lines carry a short session id. finalize closes the file.
 */
package jp.co.renrinia.zodiacore;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

/**
 * ファイルログ出力クラス
 */
public class ZFileLogOut extends ZBasicLogOut{
	/**
	 * Stays null until open succeeds, and each log method checks this before writing.
	 */
	protected FileWriter writer = null;

	private String	id;

	public ZFileLogOut(){
	}


	public void open(File f) throws IOException{
		// FileWriter(File) truncates an existing file rather than appending to it.
		writer = new FileWriter(f);
		System.out.println("ZFileLogOut.opend -> " + f.getAbsolutePath());
		// The id is the low 16 bits of the current millisecond time in upper-case hex; for
		// example, 0x1A2B3 masked with 0xffff gives "A2B3".
		id = Long.toHexString(System.currentTimeMillis() & 0xffff).toUpperCase();
	}


	public void close() throws IOException{
		if(writer != null){
			writer.close();
		}
		System.out.println("ZFileLogOut.closeed");
	}

	@Override
	public void log(Object msg){
		StringBuilder out = new StringBuilder();
		// Builds a line such as "*A2B3>[12:00:00] msg"; the console copy gets one more leading
		// "*".
		out.append("*").append(id).append(">").append("["+fm.format(new Date())+"] ");
		out.append(((msg == null) ? "null" : msg.toString()));
		out.append("\n");
		String ms = out.toString();
		if(writer != null){
			try{
				writer.write(ms);
				// Flushing after each line keeps the file current, even if the process stops
				// without calling close.
				writer.flush();
			}catch(IOException e3){
			}
		}

		System.out.print("*" + ms);
	}

	@Override
	public void err(Object msg){
		StringBuilder out = new StringBuilder();
		out.append("**"+"[" + fm.format(new Date()) + "] ");
		out.append(((msg == null) ? "null" : msg.toString()));
		out.append("\n");
		String ms = out.toString();
		if(writer != null){
			try{
				writer.write(ms);
				writer.flush();
			}catch(IOException e3){
			}
		}
		System.err.print("*"+ms);
	}

	@Override
	public void trace(Object msg){
		StringBuilder out = new StringBuilder();
		out.append("**"+"[" + fm.format(new Date()) + "] ");
		out.append(((msg == null) ? "null" : msg.toString()));
		out.append("\n");
		String ms = out.toString();
		if(writer != null){
			try{
				// trace writes without flushing, so its lines reach the file only on a later flush
				// or close.
				writer.write(ms);
			}catch(IOException e3){
			}
		}
		System.out.print("*"+ms);
	}


	/**
	 * Closes the writer when the object is garbage-collected, in case close was never called.
	 */
	protected void finalize() throws Throwable{
		this.close();
		super.finalize();
	}
}
