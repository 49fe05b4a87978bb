/*
 * Runs one browser window per thread. On macOS the URL is passed to the system open command and
 * the thread ends. Elsewhere the thread creates its own SWT Display, Shell and Browser and runs
 * the event loop until the window closes. Other threads hand over work only through the volatile
 * url and isAlive fields and then wake the display, since SWT widgets may only be used from the
 * thread that created the Display. On exit the thread removes itself from BrowserService by name.
 */
package jp.co.renrinia.forex1.rich.webcom;

import java.awt.image.RenderedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.UIManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.CloseWindowListener;
import org.eclipse.swt.browser.TitleEvent;
import org.eclipse.swt.browser.TitleListener;
import org.eclipse.swt.browser.WindowEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class SwtBrowser extends Thread {

	private String name = null;

	private int x;

	private int y;

	private int width;

	private int height;

	/**
	 * Pending URL to show. The event loop loads it and sets it back to null, so of several URLs
	 * set between two loop passes only the last is shown.
	 */
	private volatile String url = null;

	private volatile boolean isAlive = true;

	private Browser browser = null;

	private volatile Display display = null;

	private Shell shell = null;

	public SwtBrowser(String name, int x, int y, int width, int height) {
		super("SwtBrowserThread");
		this.name = name;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public void setUrl(String url) {
		this.url = url;
		wakeDisplay();
	}

	private void wakeDisplay() {
		// Reads the volatile field once, so a concurrent dispose that sets it to null cannot
		// happen between the check and the wake call.
		Display d = display;
		if (d != null) {
			try {
				d.wake();
			} catch (SWTException e) {
				// The display has already been disposed.
			}
		}
	}

	/**
	 * "Rich.main_favicon" のアイコン画像からフレームアイコンを作成します.
	 * 引数のアイコンは使用しません.
	 */
	private Image createFrameIcon(Icon icon) {
		InputStream is = null;
		// The argument is replaced by the main favicon, which is converted to PNG bytes because
		// SWT images are built from ImageData, not from AWT images.
		icon = UIManager.getIcon("Rich.main_favicon");
		if (icon instanceof ImageIcon) {
			ImageIcon ii = (ImageIcon) icon;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try {
				ImageIO.write((RenderedImage) ii.getImage(), "png", baos);
				byte[] imageData = baos.toByteArray();
				is = new ByteArrayInputStream(imageData);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					baos.close();
					baos = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		if (is != null) {
			ImageData id = new ImageData(is);
			Image image = new Image(display, id);
			try {
				is.close();
				is = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
			return image;
		}
		return null;
	}

	@Override
	public void run() {
		if (System.getProperty("os.name").toLowerCase().startsWith("mac")) {
			try {
				Runtime.getRuntime().exec(new String[] { "open", url.toString() });
			} catch (IOException e) {
				e.printStackTrace();
			}
			BrowserService.removeBrowser(name);
		} else {
			display = new Display();
			shell = new Shell(display);
			shell.setLayout(new FillLayout());
			browser = new Browser(shell, SWT.NONE);
			shell.setLocation(x, y);
			browser.setSize(width, height);
			Image icon = createFrameIcon(UIManager.getIcon("Rich.sub_favicon"));
			if (icon != null) {
				shell.setImage(icon);
			}
			// ブラウザの画面が閉じた場合は終了する。
			browser.addCloseWindowListener(new CloseWindowListener() {

				public void close(WindowEvent event) {
					isAlive = false;
				}

			});
			// タイトルが変わった場合はShellにも反映する。
			browser.addTitleListener(new TitleListener() {

				public void changed(TitleEvent event) {
					shell.setText(event.title);
				}

			});
			shell.pack();
			shell.open();
			// Each pass applies any pending URL on this thread, then dispatches events or sleeps
			// until setUrl or close wakes the display.
			while (!(shell.isDisposed()) && isAlive) {
				if (url != null) {
					browser.setUrl(url);
					url = null;
					shell.forceActive();
				}

				if (!display.readAndDispatch())
					display.sleep();
			}
			// Disposes from child to parent and clears display, so wakeDisplay calls from other
			// threads no longer reach it.
			browser.dispose();
			browser = null;
			shell.dispose();
			shell = null;
			display.dispose();
			display = null;
			BrowserService.removeBrowser(name);
		}
	}

	public void close() {
		// The loop sees isAlive as false only after it wakes from sleep, which is why the display
		// is woken here.
		isAlive = false;
		wakeDisplay();
	}
}
