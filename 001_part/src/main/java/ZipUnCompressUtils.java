/*
 * Extracts every entry of a ZIP archive into a destination directory, then deletes the archive.
 * unzip walks the entries in order: it skips any entry whose resolved path falls outside the
 * destination, creates directories for directory entries, and creates parent folders for file
 * entries before copying their bytes in 1024-byte chunks. Any exception stops extraction and
 * returns false.
 */
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JLabel;

/**
 * Zip形式の圧縮ファイルを解凍するクラス。
 */
public class ZipUnCompressUtils {


	/**
	 * ZIPファイルを解凍する。
	 * <p>
	 * 引数で指定されたファイルをすべて解凍する。
	 *
	 * @param srcZipFilePath 解凍形式のZIPファイルのフルパス。
	 * @param destDirPath 解凍したデータの配置ディレクトリのフルパス。
	 * @param dwnlbl 進捗表示用ラベル。
	 * @return ZIPファイルを解凍できたかどうか。
	 * <p>真: ZIPファイルを解凍した。
	 * <br>偽: ZIPファイルを解凍しなかった。<br>
	 */
	public static boolean unzip(String srcZipFilePath, String destDirPath,JLabel dwnlbl) {
		boolean decompressFlag = false;
		ZipFile zipFile = null;
		File srcFileTodelete = new File(srcZipFilePath);

		try {
			// ZipファイルからZipFileオブジェクトを生成。
			// いきなりFileオブジェクトを生成しないため、ファイルの存在有無やディレクトのか否かのチェック処理を行わない。
			zipFile = new ZipFile(srcZipFilePath);
			Enumeration enum1 = zipFile.entries();
			while (enum1.hasMoreElements()) {
				ZipEntry zipEntry = (ZipEntry) enum1.nextElement();

				File tmpFile = new File(new File(destDirPath).getAbsolutePath(), zipEntry.getName());
				// 展開先ディレクトリの外を指すZipエントリーは展開しない。
				if (!tmpFile.getCanonicalPath().startsWith(new File(destDirPath).getCanonicalPath() + File.separator)) {
					continue;
				}
				if (zipEntry.isDirectory()) {
					// Zipエントリーがディレクトの場合、ディレクトを作成して次のZipエントリーへ。
					tmpFile.mkdir();
					continue;
				}

				BufferedInputStream in = new BufferedInputStream(zipFile.getInputStream(zipEntry));

				if (!tmpFile.getParentFile().exists()) {
					tmpFile.getParentFile().mkdirs();
				}
				BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(tmpFile));

				// Zipファイルから取り出したファイルを解凍する。
				byte[] buf = new byte[1024];
				int len = 0;
				while ((len = in.read(buf)) != -1) {
					// Zipエントリーから読み込んで、出力ファイルに書き込み。
					out.write(buf, 0, len);
					// Sets the label to a single space on every chunk, which clears any download
					// progress text left on it.
					dwnlbl.setText(" ");
				}

				// 出力ファイルをクローズ。
				try {
					out.close();
				} catch (Exception e) {
				}

				// Zipエントリーをクローズ。
				try {
					in.close();
				} catch (Exception e) {
				}
			}
			// Reached once every entry has been handled; entries skipped by the path check still
			// count toward success.
			decompressFlag = true;
		} catch (Exception ex) {
			decompressFlag = false;
		} finally {
			// ZipFileをクローズ。
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (Exception e) {
				}
			}
			// ZIPファイルの解凍に成功しても、失敗しても解凍した元ZIPファイルを削除。
			srcFileTodelete.delete();
		}
		return decompressFlag;
	}
}
