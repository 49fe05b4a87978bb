/*
 * Reads wire fields least significant byte first by composing smaller reads: a DWORD is two WORDs
 * and a LONG is two DWORDs. Every read throws EOFException when the stream ends partway through a
 * field.
 */
package jp.co.renrinia.rclib.io;

import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 電文のリトルエンディアンな固定長フィールドを読み出す入力ストリームです。
 * WORDは符号なし2バイト、DWORDは符号なし4バイト、LONGは8バイト、CHARは固定長の文字列です。
 */
public class LittleEndianInputStream extends FilterInputStream {
	public LittleEndianInputStream(InputStream in) {
		super(in);
	}

	/** 1バイト読み出します。ストリームの終わりではEOFExceptionをスローします。 */
	private int readByte() throws IOException {
		int b = in.read();
		if (b < 0) throw new EOFException();
		return b;
	}

	/** 符号なし2バイト(0～65535)を読み出します。 */
	public int readWORD() throws IOException {
		int b0 = readByte();
		int b1 = readByte();
		// Example: bytes 0x34 then 0x12 give 0x1234.
		return (b1 << 8) | b0;
	}

	/** 符号なし4バイト(0～4294967295)を読み出します。 */
	public long readDWORD() throws IOException {
		long b0 = readWORD();
		long b1 = readWORD();
		// Computed in long so values above 2^31−1 stay positive.
		return (b1 << 16) | b0;
	}

	/** 符号付き8バイトを読み出します。 */
	public long readLONG() throws IOException {
		long b0 = readDWORD();
		long b1 = readDWORD();
		// The low DWORD is unsigned, so it is never sign-extended; the sign comes from the high
		// DWORD's top bit, shifted to bit 63.
		return (b1 << 32) | b0;
	}

	/**
	 * lenバイトを読み出し、プラットフォームの文字コードで文字列にします。
	 * 詰め物の空白はそのまま返します。
	 */
	public String readCHAR(int len) throws IOException {
		byte[] buf = new byte[len];
		int off = 0;
		while (off < len) {
			// Loops because read may return fewer bytes than asked.
			int n = in.read(buf, off, len - off);
			if (n < 0) throw new EOFException();
			off += n;
		}
		return new String(buf);
	}

	/**
	 * nバイト読み飛ばします。下位のストリームが一度に飛ばしきれない場合も、
	 * ストリームの終わりまではnバイト飛ばします。
	 */
	@Override
	public long skip(long n) throws IOException {
		long skipped = 0;
		while (skipped < n) {
			long s = in.skip(n - skipped);
			if (s <= 0) {
				// When skip makes no progress, one byte is read to tell end of stream from a
				// stall, so fewer than n bytes are skipped only at end of stream.
				if (in.read() < 0) break;
				s = 1;
			}
			skipped += s;
		}
		return skipped;
	}
}
