/*
 * Reads little-endian numbers and fixed-width strings from a ByteBuffer, each call consuming its
 * bytes from the buffer's current position.
 */
package jp.co.renrinia.fx.wpclientlib.util;

import java.nio.ByteBuffer;

public class TelegramUtil {

	public static long getLongValue(ByteBuffer bbuf) {
		byte[] valueByte = new byte[8];
		bbuf.get(valueByte);

		byte[] reversedByte = reverse(valueByte);
		return ByteBuffer.allocate(8).put(reversedByte).getLong(0);
	}

	public static int getIntValue(ByteBuffer bbuf) {
		byte[] valueByte = new byte[4];
		bbuf.get(valueByte);

		// Reversing the little-endian bytes lets the big-endian default ByteBuffer read them; e.g.
		// bytes 01 00 00 00 read as int 1.
		byte[] reversedByte = reverse(valueByte);
		return ByteBuffer.allocate(4).put(reversedByte).getInt(0);
	}

	public static short getShortValue(ByteBuffer bbuf) {
		byte[] valueByte = new byte[2];
		bbuf.get(valueByte);

		byte[] reversedByte = reverse(valueByte);
		return ByteBuffer.allocate(2).put(reversedByte).getShort(0);
	}

	public static String getStringValue(ByteBuffer bbuf, int len) {
		byte[] valueByte = new byte[len];
		bbuf.get(valueByte);

		// Decoded with the platform default charset; trim strips the padding around the text.
		return (new String(valueByte)).trim();
	}

	public static byte getByteValue(ByteBuffer bbuf, int len) {
		byte[] valueByte = new byte[len];
		bbuf.get(valueByte);

		byte[] reversedByte = reverse(valueByte);
		// After reversal, index 0 holds the last byte read, so with len 2 the second byte is
		// returned.
		return ByteBuffer.allocate(len).put(reversedByte).get(0);
	}

	// リトルエンディアンの値をビッグエンディアンとして読むためにバイト順を反転する
	private static byte[] reverse(byte[] targetBytes) {
		byte[] reversed = new byte[targetBytes.length];

		for (int i = 0; i < targetBytes.length; i++) {
			reversed[i] = targetBytes[targetBytes.length - 1 - i];
		}

		return reversed;
	}
}
