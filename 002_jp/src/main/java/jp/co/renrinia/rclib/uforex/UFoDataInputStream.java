/*
 * Reads fixed-width little-endian records into Java values. Code and kubun fields are fixed-length
 * character fields returned with surrounding whitespace trimmed. A price is a long value followed
 * by a word-sized decimal mode. Dates are an 8-character date plus an optional time part. Parse
 * failures in ZNum or ZDate construction come back as null, while I/O errors from the stream still
 * propagate.
 */
package jp.co.renrinia.rclib.uforex;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

import jp.co.renrinia.rclib.io.LittleEndianInputStream;
import jp.co.renrinia.zodiacore.trade.ZDate;
import jp.co.renrinia.zodiacore.trade.ZNum;

/**
 * UFOのデータをまとめて読み出すための
 * JAVAオブジェクトな入力ストリームです。
 */
public class UFoDataInputStream extends LittleEndianInputStream {
	public UFoDataInputStream(InputStream in) {
		super(in);
	}

	public String readOrderCode() throws IOException {
		return readCHAR(16).trim();
	}

	public String readOrderSubCode() throws IOException {
		return readCHAR(8).trim();
	}
	
	/** 様々な区分コードを読み出します */
	public String readKubun(int subCodeLen) throws IOException {
		return readCHAR(subCodeLen).trim();
	}
	
	public ZNum readPrice() throws IOException {
		long value = readLONG();
		int dcMode = readWORD();
		// A mode word of 0x8000 returns null without building a ZNum; the value has already been
		// read, so the stream stays aligned.
		if(dcMode==0x8000) return null;
		try{
			return new ZNum(value, dcMode);
		}catch(Exception ex){
			return null;
		}
	}
	
	
	public ZDate readDate() throws IOException {
		String date = readCHAR(8);
		try{
			return new ZDate(date);
		}catch(Exception ex){
			return null;
		}
	}

	public ZDate readDateTime17() throws IOException {
		String date = readCHAR(8);
		String time = readCHAR(6);
		// Three trailing bytes are read and discarded so the whole 17-byte field (8+6+3) is
		// consumed; an early end raises EOFException.
		for(int i=0; i<3; i++){
			if(in.read()<0) throw new EOFException();
		}
	
		try{
			return new ZDate(date, time);
		}catch(Exception ex){
			return null;
		}
	}

	public ZDate readDateTime12() throws IOException {
		String date = readCHAR(8);
		String time = readCHAR(4);

		try{
			// The 4-digit time gets "00" appended as seconds, e.g. "0930" becomes "093000".
			return new ZDate(date, time+"00");
		}catch(Exception ex){
			return null;
		}
	}
}
