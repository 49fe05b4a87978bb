/*
 * Mutable holder for the four WORD fields of a command header, which
 * RCCmdInputStream.readCmdHeader fills in. Fields that a constructor does not set stay zero, and
 * toString formats all four for logging.
 */
package jp.co.renrinia.rclib;

public class RCCmdHeader {
	public int cmdID;
	public int subCmdID;
	public int retCode;
	public int shosaiCode;

	public RCCmdHeader(int cmd, int subCmd) {
		cmdID = cmd;
		subCmdID = subCmd;
		retCode = 0;
		shosaiCode = 0;
	}

	public RCCmdHeader(int cmd) {
		this(cmd, 0);
	}

	public RCCmdHeader() {}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();

		sb.append("cmdID=").append(cmdID).append(",");
		sb.append("subID=").append(subCmdID).append(",");
		sb.append("rcode=").append(retCode).append(",");
		sb.append("scode=").append(shosaiCode);

		return sb.toString();
	}
}
