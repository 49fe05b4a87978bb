// The stand-in for the broker's servers: the launcher's update files under dluribase and awsuri.
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * {@code /dl/exeverdetail.do} gives the app version, {@code /dl/jreverdetail.do} (and the mac
 * variant) the JRE tag, the other {@code /dl/*.do} files are small jars and
 * {@code /aws/<jreTag>_<os>.zip} a small zip, all built on request and sent with their length.
 */
final class Launcher {
	private final Properties settings;

	Launcher(Properties settings) {
		this.settings = settings;
	}

	void handle(Exchange ex, String area, String name) throws IOException {
		String version = System.getProperty("launcher.appVersion", settings.getProperty("launcher.appVersion"));
		String jre = System.getProperty("launcher.jreTag", settings.getProperty("launcher.jreTag"));
		if (area.equals("dl")) {
			switch (name) {
			case "exeverdetail.do":
				ex.reply(200, "text/plain", version + "\n");
				return;
			case "jreverdetail.do":
			case "jreverdetailmacnew.do":
				ex.reply(200, "text/plain", jre + "\n");
				return;
			case "exedldetail.do":
			case "execheckdldetail.do":
			case "jardldetail.do":
			case "vercheckdldetail.do":
			case "gneodldetail.do":
				ex.reply(200, "application/java-archive", jar(name, version));
				return;
			default:
			}
		} else if (name.startsWith(jre + "_") && name.endsWith(".zip")) {
			ex.reply(200, "application/zip", zip(name, jre));
			return;
		}
		ex.reply(404, "text/plain", "no such file: " + name);
	}

	private static byte[] jar(String name, String version) throws IOException {
		Manifest m = new Manifest();
		m.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		m.getMainAttributes().put(Attributes.Name.IMPLEMENTATION_VERSION, version);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (JarOutputStream j = new JarOutputStream(out, m)) {
			j.putNextEntry(new ZipEntry("version.txt"));
			j.write((name + " " + version + "\n").getBytes(StandardCharsets.UTF_8));
			j.closeEntry();
			// the launcher counts a download in whole KB and refuses one under 1 KB
			j.setLevel(0);
			j.putNextEntry(new ZipEntry("pad.bin"));
			j.write(new byte[1024]);
			j.closeEntry();
		}
		return out.toByteArray();
	}

	private static byte[] zip(String name, String jre) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(out)) {
			z.putNextEntry(new ZipEntry(jre + "/release"));
			z.write(("JAVA_VERSION=\"" + jre.substring(3).replace('_', '.') + "\"\n").getBytes(StandardCharsets.UTF_8));
			z.closeEntry();
			z.setLevel(0);
			z.putNextEntry(new ZipEntry(jre + "/pad.bin"));
			z.write(new byte[1024]);
			z.closeEntry();
		}
		return out.toByteArray();
	}
}
