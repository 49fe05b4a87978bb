// Tests of the stand-in for the broker's servers: the parts no client-driven test reaches (launcher files, pull-mode captor).
package stubs;

import static org.junit.Assert.*;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipInputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class LauncherAndCaptorTest {
	private static BrokerStandIn standIn;

	@BeforeClass
	public static void start() throws Exception {
		standIn = BrokerStandIn.start(0);
	}

	@AfterClass
	public static void stop() {
		standIn.stop();
	}

	private static HttpURLConnection post(String path, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + standIn.getPort() + path).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		return c;
	}

	@Test
	public void launcherFilesAndJreZipComeWithLengthAndUnknownPathIs404() throws Exception {
		assertEquals("1.0.0", new String(post("/dl/exeverdetail.do", "").getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim());
		HttpURLConnection jar = post("/dl/jardldetail.do", "");
		assertTrue(Long.parseLong(jar.getHeaderField("Content-Length")) > 0);
		try (InputStream in = post("/aws/jre17_0_15_linux.zip", "").getInputStream(); ZipInputStream zip = new ZipInputStream(in)) {
			assertNotNull(zip.getNextEntry());
		}
		assertEquals(404, post("/nowhere", "").getResponseCode());
		assertEquals(404, post("/misc/Other.Key", "").getResponseCode());
	}

	@Test
	public void captorAnswersTicksAfterTheGivenNumberOnly() throws Exception {
		String[] lines = new String(post("/wp/captor", "comcodes=USDJPY;XXXYYY&from=;&count=1000").getInputStream().readAllBytes(),
				StandardCharsets.UTF_8).split("\n");
		assertEquals(",", lines[0]);
		assertEquals("1", lines[2]);
		assertEquals("USDJPY", lines[3]);
		int n = Integer.parseInt(lines[4]);
		String last = lines[4 + n].split(",")[0];
		String again = new String(post("/wp/captor", "comcodes=USDJPY&from=" + last + "&count=1000").getInputStream().readAllBytes(),
				StandardCharsets.UTF_8);
		for (String line : again.split("\n")) {
			if (line.contains(",") && line.length() > 2) assertTrue(Integer.parseInt(line.split(",")[0]) > Integer.parseInt(last));
		}
	}
}
