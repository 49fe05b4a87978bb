/*
 * Reads little-endian command messages. readCmdHeader fills cmdID, subCmdID, retCode and
 * shosaiCode from four WORDs in that order, then skips 8 bytes. It reuses the header passed in, or
 * creates a new one when given null.
 */
package jp.co.renrinia.rclib;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import jp.co.renrinia.rclib.io.LittleEndianInputStream;

public class RCCmdInputStream extends LittleEndianInputStream {	
	public RCCmdInputStream(InputStream input) {
		super(input);
	}
	
	public RCCmdInputStream(byte[] input) {
		super(new ByteArrayInputStream(input));
	}
	
	public RCCmdHeader readCmdHeader(RCCmdHeader header) throws IOException {
		if (header == null) header = new RCCmdHeader();
		
		header.cmdID = readWORD();
		header.subCmdID = readWORD();
		header.retCode = readWORD();
		header.shosaiCode = readWORD();

		skip(8);

		return header;
	}
}
