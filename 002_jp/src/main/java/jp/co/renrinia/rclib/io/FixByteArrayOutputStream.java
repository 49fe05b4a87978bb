/*
 * Keeps a ByteArrayOutputStream at its initial capacity: the two overridden write methods check
 * the remaining room against buf.length before delegating, so buf is never enlarged.
 */
package jp.co.renrinia.rclib.io;

import java.io.ByteArrayOutputStream;

/**
 * 容量を固定したバイト配列出力ストリームです。
 * 確保した容量を超える書き込みはバッファを広げずにIndexOutOfBoundsExceptionをスローします。
 */
public class FixByteArrayOutputStream extends ByteArrayOutputStream {
	public FixByteArrayOutputStream(int size) {
		super(size);
	}

	@Override
	public synchronized void write(int b) {
		if (count >= buf.length) throw new IndexOutOfBoundsException("buffer full: " + buf.length);
		super.write(b);
	}

	@Override
	public synchronized void write(byte[] b, int off, int len) {
		// A write that does not fit is rejected whole; none of its bytes are written.
		if (len > buf.length - count) throw new IndexOutOfBoundsException("buffer full: " + buf.length);
		super.write(b, off, len);
	}
}
