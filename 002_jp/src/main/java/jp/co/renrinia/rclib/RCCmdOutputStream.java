/*
 * Writes little-endian command messages, each starting with a header: command ID, subcommand ID,
 * then zero-filled fields. The Invalid variant writes 1 in the third WORD, the slot readCmdHeader
 * reads as retCode. writeNishoCmd follows header 10 with two bytes and fixed-width text fields;
 * the disconnect request is a bare header with command 11.
 */
package jp.co.renrinia.rclib;

import java.io.IOException;
import java.io.OutputStream;

import jp.co.renrinia.rclib.io.LittleEndianOutputStream;

public class RCCmdOutputStream extends LittleEndianOutputStream {	
	public RCCmdOutputStream(OutputStream output) {
		super(output);
	}
	
	public void writeCommandHeader(int cmd, int subcmd) throws IOException {
		writeWORD(cmd);
		writeWORD(subcmd);
		writeWORD(0);
		writeWORD(0);
		writeDWORD(0);
		writeDWORD(0);
	}
	
	public void writeCommandHeaderForInvalid(int cmd, int subcmd) throws IOException {
		writeWORD(cmd);
		writeWORD(subcmd);
		writeWORD(1);
		writeWORD(0);
		writeDWORD(0);
		writeDWORD(0);
	}
	
	public void writeNishoCmd(String id, String password) throws IOException {
		writeCommandHeader(10, 0);
		write(1);
		write(0);
		writeCHAR(id, 32);
		writeCHAR(password, 16);
		writeCHAR("", 16);
		writeCHAR("", 16);
	}
	
	public void writeDisconnectRequestCmd() throws IOException {
		writeCommandHeader(11, 0);
	}
}
