/*
 * Downloads a report from the web service and shows it either as a local PDF or in a browser.
 * openReport adds the session log key to the parameters and hands a PDFDownloadPane to
 * ProgressWorker, which sends the request on a background thread behind a modal cancel dialog. The
 * response content type decides the path: a PDF body is streamed to a temporary file and opened
 * with the desktop handler, while an HTML response is requested again through a browser with the
 * same parameters. Failures are unwrapped and mapped to messages from the property store.
 */
package jp.co.renrinia.forex1.rich.report;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.dialog.MessageDialog;
import jp.co.renrinia.forex1.rich.webcom.BrowserService;
import jp.co.renrinia.forex1.rich.webcom.WebComIOException;
import jp.co.renrinia.forex1.rich.webcom.WebComManager;

public class PDFReport {
    /**
     * These are milliseconds, so the connect timeout is 5 seconds and the read timeout is 60
     * seconds. Exceeding either one raises a SocketTimeoutException, which openReport maps to the
     * timeout message.
     */
    private final int CONNECT_TIMEOUT = 5000;
    private final int READ_TIMEOUT = 60000;
    private final F1RichToolKit toolKit;
    private final WebComManager webCom;

    public PDFReport(final F1RichToolKit toolKit) {
	this.toolKit = toolKit;
	webCom = toolKit.getWebComManager();
    }

    /**
     * レポートをオープンします。
     * @param pb
     * @param type
     * @param searchDate
     * @param frame
     */
    public void openReport(
	    WebComManager.ParamBuilder pb,
	    ReportType type,
	    String searchDate,
	    Component frame
    ) {
	// The key must be added before the pane is built, because both the POST body and the browser
	// query string are taken from this builder.
	pb.add("key", webCom.getSession().getLogKey());
	String errorMessage = null;
	try {
	    PDFDownloadPane pane = new PDFDownloadPane(
		    type,
		    pb,
		    searchDate);
	    Boolean b = (Boolean)new ProgressWorker(pane)
		    .showAndGo(SwingUtilities.getWindowAncestor(frame), pane);
	    // Cancel is checked before the null test. A cancel closes the dialog at once, so showAndGo
	    // returns null while the worker may still be running, and in that case no error should be
	    // shown.
	    if (pane.isCancel) {return;}
	    // Null means the content type was missing or was neither PDF nor HTML. This plain
	    // IOException is reported with the connection error message.
	    if (b == null) { throw new IOException(); }
	    if (b) {
		Desktop.getDesktop().open(pane.pdfFile);
	    } else {
		openHTML(type, pb.toString(), frame); // 受信データがHTMLの場合
	    }
	} catch (Exception ex) {
	    Throwable cause = ex; // InvocationTargetExceptionの場合は元の例外を取得
	    if (ex instanceof InvocationTargetException) {
		cause = ex.getCause();
	    }
	    // The order of these tests matters: DownloadCancelExcption and SocketTimeoutException are
	    // both IOException subclasses, so they must come before the generic IOException branch. A
	    // user cancel carries no message, so no dialog is shown, whereas a failed save carries the
	    // text set in downloadPDF.
	    if (cause instanceof DownloadCancelExcption) {
		String msg = ((DownloadCancelExcption)cause).getMessage();
		errorMessage = (msg != null) ? msg : null;
	    } else if (cause instanceof SocketTimeoutException) {
		errorMessage = toolKit.getPropertyDB()
			.getProperty("SearchString.ERR_TIMEOUT", "").toString();
	    } else if (cause instanceof IOException) {
		errorMessage = toolKit.getPropertyDB()
			.getProperty("SearchString.ERR_CONNECT", "").toString();
		// For an HTTP failure the status code is added on a second line, for example the connect
		// message followed by a newline and 500.
		if (cause instanceof WebComIOException) {
		    errorMessage += "\n" +
			    Integer.toString(
			    WebComIOException.class.cast(cause).getResponseCode());
		}
	    } else {
		ex.printStackTrace();
	    }
	    if (errorMessage != null) {
		showMessageDialog(frame, errorMessage);
	    }
	}
    }

    private void showMessageDialog(Component frame, String message) {
	MessageDialog dialog = new MessageDialog(
		toolKit.getCompoFactory(),
		message,
		"取得結果"
	);
	dialog.showDialog(SwingUtilities.getWindowAncestor(frame));
    }

    /**
     * HTMLの時PDF以外の場合はブラウザを起動
     * @param type
     * @param query
     * @throws Exception
     */
    private void openHTML(ReportType type, String query, Component frame)
	    throws Exception {
	URL url = webCom.getURL(type.getUrlKey()); // URL取得
	StringBuffer sb = new StringBuffer();
	sb.append(url).append("?").append(query);
	// On macOS the default browser is opened through Desktop. On other systems BrowserService
	// receives the report's sign and the full URL.
	if (System.getProperty("os.name")
		.toLowerCase().startsWith("mac")) { // MacOS用の場合
	    try {
		Desktop.getDesktop().browse(new URI(sb.toString()));
	    } catch(UnsupportedOperationException ex) { // ブラウザがサポートされていない
		showMessageDialog(frame, "このプラットフォームでは、"
			+ "ブラウザの起動がサポートされていません");
		return;
	    }
	} else {
	    BrowserService.openBrowser(
		    type.getSign(),
		    sb.toString(),
		    300,
		    300,
		    700,
		    500
	    );
	}
    }

    /**
     * Opens the connection with the timeouts above and uses POST for HTTP. When pb is non-null and
     * the connection is HTTP, the builder's text is written as the request body. An IOException on
     * an HTTP connection is rethrown as WebComIOException carrying the status code, unless reading
     * that code also fails, in which case the original exception propagates.
     */
    private URLConnection connection(URL url,
	    WebComManager.ParamBuilder pb ) throws IOException {
	URLConnection conn = null;
	try {
	    if (url == null) {
		throw new IOException(); // URLがnullの場合
	    }
	    conn = url.openConnection();
	    if (conn instanceof HttpURLConnection) {
		HttpURLConnection httpConn = (HttpURLConnection) conn;
		httpConn.setRequestMethod("POST");
	    }
	    conn.setConnectTimeout(CONNECT_TIMEOUT);
	    conn.setReadTimeout(READ_TIMEOUT);
	    conn.setDoOutput(true); // 送信データ有り
	    conn.connect();

	    if (pb != null) {
		if (conn instanceof HttpURLConnection) {
		    OutputStreamWriter osw = new OutputStreamWriter(
			    conn.getOutputStream());
		    osw.write(pb.toString());
		    osw.flush();
		    osw.close();
		}
	    }
	    return conn;
	} catch (IOException ex) {
	    if (conn instanceof HttpURLConnection) {
		int responseCode = -1; // 不明
		try {
		    responseCode = ((HttpURLConnection) conn).getResponseCode();
		} catch (IOException ex1) {
		    // 応答コードが取得できない場合は元の例外をスローする
		    throw ex;
		}
		throw new WebComIOException(ex, responseCode);
	    } else {
		throw ex;
	    }
	}
    }

    /**
     * Acts as both the progress dialog and the worker. process runs on ProgressWorker's background
     * thread and the cancel button runs on the event thread; the two share isCancel and pdfFile.
     */
    private class PDFDownloadPane
    extends ProgressWorker.BasicProgressDialog
    implements ActionListener, ProgressWorker.Worker {
	private boolean isCancel = false;
	private File pdfFile;
	private WebComManager.ParamBuilder pb;
	private ReportType type;
	private String searchDate;

	public PDFDownloadPane(ReportType type,
		WebComManager.ParamBuilder pb,
		String searchDate) {
	    this.type = type;
	    this.pb = pb;
	    this.searchDate = searchDate;
	}

	@Override
	public Object process(ProgressWorker.ProgressDialog worker) throws InvocationTargetException, IOException {
	    URL url = webCom.getURL(type.getUrlKey());
	    URLConnection conn = connection(url, pb);
	    InputStream is = conn.getInputStream();
	    // If the user cancelled while the response was pending, null is returned, and openReport
	    // sees isCancel before it tests the result.
	    if (isCancel) return null;
	    String contentType = conn.getContentType();
	    if (contentType != null) {
		if (contentType.startsWith("application/pdf")) {
		    pdfFile = downloadPDF(is);
		    return Boolean.TRUE;
		} else if (contentType.startsWith("text/html")) {
		    is.close();
		    return Boolean.FALSE;
		}
	    }
	    return null;
	}

	/**
	 * Streams the body into a new temp file whose name starts with the report code, searchDate and
	 * an underscore; for BALANCE that is Z, then the date, then _. Cancellation is checked on
	 * every 1024-byte chunk and throws a DownloadCancelExcption with no message. Any other
	 * IOException is turned into one that carries the save-failure text. The file is marked for
	 * deletion at JVM exit, so the opened PDF stays on disk until then.
	 */
	private File downloadPDF(InputStream is) throws IOException {
		    StringBuffer sb = new StringBuffer();
		    sb.append(type.getCode())
		    .append(searchDate)
		    .append("_");
		    File file = File.createTempFile(sb.toString(), ".pdf"); // 新規作成
		    FileOutputStream fos = null;
		    try {
			fos = new FileOutputStream(file, false);
			byte[] b = new byte[1024];
			int len;
			while((len = is.read(b)) != -1) {
			    if (isCancel) {
				throw new DownloadCancelExcption();
			    }
			    fos.write(b, 0, len);
			}
		    } catch (DownloadCancelExcption e) {
			throw e;
		    } catch (IOException e) {
			throw new DownloadCancelExcption("セキュリティ等の問題により、保存することが出来ませんでした。");
		    } finally {
			if (fos != null) {fos.close();}
			if (is != null) {is.close();}
			if (file != null) {file.deleteOnExit();}
		    }
		    return file;
	}

	@Override
	protected JComponent getComponent() {
	    BasicCompoFactory cf = toolKit.getCompoFactory();
	    JPanel pane = new JPanel(new BorderLayout(0, 7));
	    Border inner = new LineBorder(cf.getColor("borderColor"));
	    Border outer = new EmptyBorder(15, 25, 15, 25);
	    pane.setBorder(
		    BorderFactory.createCompoundBorder(inner, outer));
	    pane.setOpaque(true);
	    pane.setBackground(cf.getColor("innerBGColor"));

	    AbstractButton cansel = cf.createButton(null, "Chooser");
	    cansel.setFocusable(false);
	    cansel.setText("キャンセル");
	    cansel.addActionListener(this);

	    pane.add(cf.createJLabel("ダウンロード中…"), BorderLayout.CENTER);
	    pane.add(cansel, BorderLayout.SOUTH);
	    return pane;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	    // Setting isCancel stops downloadPDF at its next chunk. closeImmediately hides the modal
	    // dialog, so showAndGo returns without waiting for the worker thread.
	    if (e.getSource() instanceof AbstractButton) {
		isCancel = true;
		pWorker.closeImmediately();// すぐにダイアログを閉じてみる。
	    }
	}

	@Override
	public void setProgressRate(float rate) {}
    }

    /**
     * ダウンロードの中止・保存失敗を表す例外
     */
    class DownloadCancelExcption extends IOException {
	public DownloadCancelExcption() {}

	public DownloadCancelExcption(String s) {
	    super(s);
	}
    }

    /*
     * レポートの種類
     */
    protected static enum ReportType {
	/**
	 * Each report type pairs a code used as the temp file prefix, a key passed to getURL, and a
	 * sign passed to BrowserService.
	 */
	BUSSINESS  ("H",  "WebCom.BussinessReport", "torihikuhoukokusho"),
    BALANCE    ("Z",  "WebCom.BalanceReport", "torihikizandaka"),
    STATEMENT  ("S",  "WebCom.StatementReport", "sonekikeisansho"),
    BALANCEDETAIL ("ZD", "WebCom.BalanceDetailReport", "torizonshosai");

	private String code;
	private String urlKey, sign;
	private ReportType(String code, String keyVal, String sign) {
	    this.code = code;
	    this.urlKey = keyVal;
	    this.sign = sign;
	}
	protected String getCode() {
	    return this.code;
	}
	protected String getUrlKey() {
	    return this.urlKey;
	}
	protected String getSign() {
	    return this.sign;
	}
    }

}
