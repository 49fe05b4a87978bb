// The stand-in for the broker's servers: builds the rate server's binary telegrams (little-endian).
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Telegrams as fx.wpclientlib's TelegramAnalyzer reads them: an 18-byte common header (length,
 * message id, block count, sizes before and after compression, compression flag) and blocks, each
 * a sub-header (length, 7-char id, 16-char customer code except for 810-00, send time, record
 * count, return code) and its records. Integers are little-endian, texts fixed width padded with
 * spaces, money is a long with a short number of decimals.
 */
final class Telegrams {
	static final short HEARTBEAT_ID = 16;
	static final short MESSAGE_ID = 1;

	/** Writes one block's records; {@link #bytes()} puts the sub-header in front. */
	static final class Block {
		private final String id;
		private final String ccode;
		private final ByteBuffer buf = ByteBuffer.allocate(1 << 18).order(ByteOrder.LITTLE_ENDIAN);
		int count;

		Block(String id, String ccode) {
			this.id = id;
			this.ccode = ccode;
		}

		Block text(String s, int width) {
			byte[] b = Arrays.copyOf((s == null ? "" : s).getBytes(StandardCharsets.US_ASCII), width);
			for (int i = s == null ? 0 : Math.min(s.length(), width); i < width; i++) b[i] = ' ';
			buf.put(b);
			return this;
		}

		Block i8(long v) {
			buf.putLong(v);
			return this;
		}

		Block i4(int v) {
			buf.putInt(v);
			return this;
		}

		Block i2(int v) {
			buf.putShort((short) v);
			return this;
		}

		Block i1(int v) {
			buf.put((byte) v);
			return this;
		}

		Block raw(byte[] b) {
			buf.put(b);
			return this;
		}

		/** money: the unscaled value and its number of decimals; null is "absent". */
		Block money(BigDecimal v) {
			if (v == null) return i8(0).i2(Short.MIN_VALUE);
			BigDecimal s = v.scale() < 0 ? v.setScale(0) : v;
			return i8(s.unscaledValue().longValue()).i2(s.scale());
		}

		byte[] bytes() {
			boolean tick = "810-00".equals(id);
			int head = tick ? 23 : 39;
			ByteBuffer out = ByteBuffer.allocate(head + buf.position()).order(ByteOrder.LITTLE_ENDIAN);
			out.putInt(head + buf.position());
			out.put(Arrays.copyOf(id.getBytes(StandardCharsets.US_ASCII), 7));
			if (!tick) {
				byte[] cc = Arrays.copyOf((ccode == null ? "" : ccode).getBytes(StandardCharsets.US_ASCII), 16);
				for (int i = ccode == null ? 0 : Math.min(ccode.length(), 16); i < 16; i++) cc[i] = ' ';
				out.put(cc);
			}
			out.putLong(System.currentTimeMillis());
			out.putShort((short) count);
			out.putShort((short) 0);
			out.put(buf.array(), 0, buf.position());
			return out.array();
		}
	}

	static byte[] heartbeat() {
		return ByteBuffer.allocate(18).order(ByteOrder.LITTLE_ENDIAN).putInt(18).putShort(HEARTBEAT_ID).array();
	}

	/** A message of the blocks; the body is zipped when {@code zip} is set. */
	static byte[] message(List<Block> blocks, boolean zip) {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (Block b : blocks) body.writeBytes(b.bytes());
		byte[] plain = body.toByteArray();
		byte[] sent = zip ? zip(plain) : plain;
		ByteBuffer out = ByteBuffer.allocate(18 + sent.length).order(ByteOrder.LITTLE_ENDIAN);
		out.putInt(18 + sent.length).putShort(MESSAGE_ID).putShort((short) blocks.size());
		out.putInt(plain.length).putInt(sent.length).putShort((short) (zip ? 1 : 0));
		out.put(sent);
		return out.array();
	}

	static byte[] message(Block block) {
		return message(List.of(block), false);
	}

	private static byte[] zip(byte[] data) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try (ZipOutputStream z = new ZipOutputStream(out)) {
				z.putNextEntry(new ZipEntry("body"));
				z.write(data);
				z.closeEntry();
			}
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
