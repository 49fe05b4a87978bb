/*
 * Packs a byte array into a single-entry ZIP archive in memory, and unpacks such an archive into a
 * buffer whose size the caller must supply.
 */
package jp.co.renrinia.fx.wpclientlib.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtil {


	/**
	 * zip圧縮実行
	 * 
	 * @param argdata
	 *            圧縮対象データ
	 * @return 圧縮後データ
	 */
	public static byte[] compress(final byte[] argdata) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ZipOutputStream zos = new ZipOutputStream(out);
			// One entry named "1"; close finishes the archive, so the bytes are taken only after
			// it. An IOException surfaces as an unchecked exception.
			zos.putNextEntry(new ZipEntry("1"));
			zos.write(argdata);
			zos.close();
		} catch (IOException e) {
			throw (new RuntimeException());
		}
		return out.toByteArray();
	}

	/**
	 * ZIP解凍 本メソッドは複数のファイル保存／棄却には未対応
	 * 
	 * @param argdata
	 *            圧縮データ
	 * @param argsize
	 *            解凍後のサイズ
	 */
	public static byte[] decompress(final byte[] argdata, final int argsize)
			throws IOException {
		// The buffer has exactly argsize bytes: shorter data leaves trailing zeros, and longer
		// data is cut off.
		byte[] ret = new byte[(int) argsize];

		// データを展開
		ByteArrayInputStream bis = new ByteArrayInputStream(argdata);
		ZipInputStream zis = new ZipInputStream(bis);

		ZipEntry entry = zis.getNextEntry();
		while (entry != null) {
			if (entry.isDirectory() == false) {
				int count = 0;

				int currentpos = 0;
				do {
					// read may return fewer bytes than asked, so it loops until the buffer is full
					// or the entry ends; each entry is written from offset 0, so a later entry
					// overwrites an earlier one.
					currentpos = zis.read(ret, count, ret.length - count);
					if (currentpos < 0) {
						break;
					}
					count += currentpos;
				} while (count < ret.length);
			}
			entry = zis.getNextEntry();
		}
		return ret;
	}
}
