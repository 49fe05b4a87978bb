/*
 * Writes wire fields least significant byte first, in the layout LittleEndianInputStream reads.
 * writeDWORD is built from two writeWORD calls, and bits above a field's width are dropped.
 * writeCHAR always writes exactly len bytes, padding with space bytes.
 */
package jp.co.renrinia.rclib.io;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 電文のリトルエンディアンな固定長フィールドを書き出す出力ストリームです。
 * LittleEndianInputStreamで読み戻せる形で書き出します。
 */
public class LittleEndianOutputStream extends FilterOutputStream {
	public LittleEndianOutputStream(OutputStream out) {
		super(out);
	}

	/** 下位2バイトを書き出します。 */
	public void writeWORD(int value) throws IOException {
		out.write(value & 0xff);
		out.write((value >>> 8) & 0xff);
	}

	/** 下位4バイトを書き出します。 */
	public void writeDWORD(long value) throws IOException {
		// Example: 0x12345678 is written as 78 56 34 12.
		writeWORD((int)value);
		writeWORD((int)(value >>> 16));
	}

	/**
	 * 文字列をプラットフォームの文字コードでlenバイトの固定長にして書き出します。
	 * 長い場合はlenバイトで切り、短い場合は空白で埋めます。
	 */
	public void writeCHAR(String value, int len) throws IOException {
		byte[] bytes = value.getBytes();
		int n = Math.min(bytes.length, len);
		out.write(bytes, 0, n);
		for (int i = n; i < len; i++) {
			out.write(' ');
		}
	}
}
