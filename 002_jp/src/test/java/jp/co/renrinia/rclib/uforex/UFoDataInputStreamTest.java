/*
 * Writes commands and prices into byte arrays with RCCmdOutputStream and reads them back field by
 * field, so the write and read layouts must stay in step.
 */
package jp.co.renrinia.rclib.uforex;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;

import org.junit.Test;

import jp.co.renrinia.rclib.RCCmdHeader;
import jp.co.renrinia.rclib.RCCmdInputStream;
import jp.co.renrinia.rclib.RCCmdOutputStream;

/**
 * Commands written by RCCmdOutputStream and read back by RCCmdInputStream / UFoDataInputStream.
 */
public class UFoDataInputStreamTest {
	@Test
	public void commandHeaderAndPricesReadBack() throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		RCCmdOutputStream o = new RCCmdOutputStream(b);
		o.writeCommandHeaderForInvalid(710, 2);
		o.writeNishoCmd("user01", "pw");
		byte[] bytes = b.toByteArray();
		assertEquals(16 + 16 + 2 + 80, bytes.length);

		RCCmdInputStream in = new RCCmdInputStream(bytes);
		RCCmdHeader h = in.readCmdHeader(null);
		assertEquals(710, h.cmdID);
		assertEquals(2, h.subCmdID);
		assertEquals(1, h.retCode);
		// Passing the previous header in reads the next header into it.
		h = in.readCmdHeader(h);
		assertEquals(10, h.cmdID);
		assertEquals(0, h.retCode);
		assertEquals(1, in.read());
		assertEquals(0, in.read());
		assertEquals("user01", in.readCHAR(32).trim());
		assertEquals("pw", in.readCHAR(16).trim());

		// price = value (8 bytes) + decimal places (WORD); 0x8000 marks "no value"
		ByteArrayOutputStream p = new ByteArrayOutputStream();
		RCCmdOutputStream po = new RCCmdOutputStream(p);
		// The value 150123 with 3 decimal places reads back as 150.123.
		po.writeDWORD(150123); po.writeDWORD(0); po.writeWORD(3);
		po.writeDWORD(-1); po.writeDWORD(-1); po.writeWORD(0x8000);
		po.writeDWORD(7);
		UFoDataInputStream u = new UFoDataInputStream(new ByteArrayInputStream(p.toByteArray()));
		assertEquals("150.123", u.readPrice().toString());
		assertNull(u.readPrice());
		// The DWORD after the two prices reads back intact, so the empty price used its full
		// width.
		assertEquals(7, u.readDWORD());
		// Only that DWORD was left, so reading a WORD runs past the end.
		try {
			u.readWORD();
			fail();
		} catch (EOFException expected) {
		}
	}
}
