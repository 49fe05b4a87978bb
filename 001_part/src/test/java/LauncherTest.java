/*
 * Exercises the launcher's version check and archive extraction. versionCheck starts a loopback
 * HTTP server on a free port that answers /exeverdetail.do with one version line. It points
 * ExeCommon.appVersionCheck at that server's base URL and stops the server afterwards. The zip
 * test builds an archive with one normal entry and one whose path climbs out of the target folder,
 * then checks what unzip writes, returns and leaves behind.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JLabel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

public class LauncherTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private boolean versionCheck(String served) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/exeverdetail.do", ex -> {
			byte[] body = (served + "\n").getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			// Closing the exchange ends the response, so the client's read of the body completes.
			ex.close();
		});
		server.start();
		try {
			return new ExeCommon().appVersionCheck("http://127.0.0.1:" + server.getAddress().getPort() + "/");
		} finally {
			// Runs in finally, so the port is released even when the check throws.
			server.stop(0);
		}
	}

	@Test
	public void newerServedVersionAsksForUpdateAndOlderOrSameDoesNot() throws Exception {
		assertTrue(versionCheck("1.0.1"));
		assertTrue(versionCheck("1.1"));
		assertFalse(versionCheck("1.0.0"));
		assertFalse(versionCheck("0.9.9"));
	}

	@Test
	public void unzipExtractsEntriesAndSkipsOnesOutsideTheTarget() throws Exception {
		File zip = tmp.newFile("app.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry("lib/app.txt"));
			out.write("hello".getBytes(StandardCharsets.UTF_8));
			out.putNextEntry(new ZipEntry("../evil.txt"));
			out.write("x".getBytes(StandardCharsets.UTF_8));
		}
		File dest = tmp.newFolder("dest");
		assertTrue(ZipUnCompressUtils.unzip(zip.getPath(), dest.getPath(), new JLabel()));
		assertEquals("hello", new String(Files.readAllBytes(new File(dest, "lib/app.txt").toPath()), StandardCharsets.UTF_8));
		assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
		// unzip is expected to delete the archive once it has extracted it.
		assertFalse(zip.exists());
		assertFalse(ZipUnCompressUtils.unzip(new File(tmp.getRoot(), "none.zip").getPath(), dest.getPath(), new JLabel()));
	}
}
