/*
 * Wraps a WebComSession to fetch table data and send requests to the server, and turns session,
 * timeout and I/O failures into DataTableException, WebComSendException or UnLoginException.
 * Callers set the logger, the session and the per-command URLs, build query strings with
 * ParamBuilder, then call requestMasterData, requestDataTable, requestAgreementInfoDataTable or
 * the send methods. Table reads split the returned records into one information record and plain
 * data rows, and pack them into DataTableRecords. The request and send methods call the session
 * without a null check, so setSession must come before them. dispose drops the session, after
 * which isLogin is false.
 */
package jp.co.renrinia.forex1.rich.webcom;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import jp.co.renrinia.zodiacore.ZLogOut;
import jp.co.renrinia.zodiacore.cmdpost.CommandPost;
import jp.co.renrinia.zodiacore.cmdpost.CommandTemplateT;
import jp.co.renrinia.zodiacore.trade.ZTDateTime;
import jp.co.renrinia.zodiacore.wax.WAXErrorRecordException;
import jp.co.renrinia.zodiacore.wax.WAXRecord;
import jp.co.renrinia.zodiacore.wax.WAXTableReader;

public class WebComManager {

    /**
     * Server error code that makes the table and send methods log the session out and throw
     * UnLoginException.
     */
    static final String ERRCODE_SESSION_TIMEOUT = "WARN010001";

    /**
     * Server error code that also logs the session out, but is reported as an exception with cause
     * code 2 instead of UnLoginException.
     */
    static final String ERRCODE_MANUAL_INVALIDITY = "WARN010002";

    /**
     * Builds a query string in insertion order: add("a","1") then add("b","2") gives "a=1&b=2",
     * with names and values appended exactly as given.
     */
    public static class ParamBuilder {

        private StringBuffer buf = new StringBuffer();
        /**
         * Number of pairs added so far; the '&' separator is written only once this is above zero.
         */
        private int count = 0;

        public ParamBuilder() {

        }

        /**
         * Copies the text and count of src, so later adds to either builder do not affect the
         * other; a null src yields an empty builder.
         */
        public ParamBuilder(final ParamBuilder src) {
            if (src != null) {
                buf = new StringBuffer(src.buf.toString());
                count = src.count;
            }
        }

        public void add(final String name, final String value) {
            if (count > 0) {
                buf.append('&');
            }
            buf.append(name).append('=').append(value);
            ++count;
        }

        public void clear() {
            buf = new StringBuffer();
            count = 0;
        }

        public String toString() {
            return buf.toString();
        }
    }

    protected ZLogOut log;

    /**
     * Maps a command name to its URL; setURL with an existing name replaces the earlier URL, and
     * getURL returns null for an unknown name.
     */
    private final HashMap<String, URL> urlMap = new HashMap<>();
    private WebComSession session;

    public void setLogOut(final ZLogOut v) {
        log = v;
    }

    public void setSession(final WebComSession session) {
        this.session = session;
    }

    public WebComSession getSession() {
        return session;
    }

    public void setURL(final String cmdName, final URL url) {
        urlMap.put(cmdName, url);
    }

    public URL getURL(final String cmdName) {
        return urlMap.get(cmdName);
    }

    /**
     * Returns false when no session is set, so the background load skips its work after dispose.
     */
    public boolean isLogin() {
        if (session != null) {
            return session.isLogin();
        }
        return false;
    }

    public void dispose() {
        session = null;
    }

    public final void sessionClosed() {
    }

    public ParamBuilder createParamBuilder() {
        return new ParamBuilder();
    }

    /**
     * Reads the table without a login check and returns all records unsplit. Server error records
     * keep their code, a timeout maps to cause 1 and other I/O failures to cause 0, and each
     * message carries the URL.
     */
    public WAXRecord[] requestMasterData(final URL url, final ParamBuilder param)
            throws DataTableException {
        try {
            return session.readTable(url, param);
        }
        catch (final WAXErrorRecordException e) {
            throw new DataTableException(e.getErrorCode(), e.getMessage());
        }
        catch (final SocketTimeoutException e) {
            throw new DataTableException(1,
                    "タイムアウト:" + url);
        }
        catch (final IOException e) {
            throw new DataTableException(0,
                    "接続エラー:" + url);
        }
    }

    /**
     * Runs the agreement-info load on a new named thread and reports through cmdPost: on success
     * it posts the records wrapped by loadedCmd, and on failure it posts any exception, including
     * UnLoginException, wrapped by exeptionCmd. Nothing is posted when the session is not logged
     * in.
     */
    public void startDataTableLoadThread(final URL url, final ParamBuilder param,
            final boolean wait, final CommandPost cmdPost,
            final CommandTemplateT<DataTableRecords> loadedCmd,
            final CommandTemplateT<Exception> exeptionCmd, final String threadname) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // With wait set, the load starts after a 3000 ms pause; an interrupt just ends the
                // pause early.
                if (wait) {
                    try {
                        Thread.sleep(3000);
                    }
                    catch (final InterruptedException e) {
                    }
                }
                // ログイン状態でなければロードしない
                if (isLogin()) {
                    if (log != null) {
                        log.trace(Thread.currentThread().getName() + ":Load開始");
                    }
                    try {
                        // Uses the agreement-info variant, so the posted records also carry the
                        // LOTSUM map.
                        final DataTableRecords records = requestAgreementInfoDataTable(url,
                                param);
                        cmdPost.post(loadedCmd.create(records));
                    }
                    catch (final Exception e) {
                        cmdPost.post(exeptionCmd.create(e));
                    }
                }
                else {
                    if (log != null) {
                        log.trace(Thread.currentThread().getName() + ":非Login状態につきLoadキャンセル");
                    }
                }
            }
        }, threadname).start();
    }

    /**
     * Same as the full form, with no query parameters.
     */
    public void startDataTableLoadThread(final URL url, final boolean wait,
            final CommandPost cmdPost, final CommandTemplateT<DataTableRecords> loadedCmd,
            final CommandTemplateT<Exception> exeptionCmd, final String threadname) {
        startDataTableLoadThread(url, null, wait, cmdPost, loadedCmd, exeptionCmd,
                threadname);
    }

    /**
     * Loads a table for a logged-in session and splits it: a record whose type is non-null becomes
     * the information record and supplies ALLCOUNTS, and all other records become data rows, kept
     * in order.
     */
    public DataTableRecords requestDataTable(final URL url, final ParamBuilder param)
            throws DataTableException, UnLoginException {
        try {
            if (session.isLogin()) {
                WAXRecord infoRecord = null;
                // Stays -1 when no record has a type.
                int allCounts = -1;
                try {
                    final WAXRecord[] records = session.readTable(url, param);
                    final ArrayList list = new ArrayList();
                    for (final WAXRecord rec : records) {
                        if (rec.getType() != null) {
                            // If several records carry a type, the last one wins.
                            infoRecord = rec;
                            allCounts = rec.getInteger("ALLCOUNTS");
                        }
                        else {
                            list.add(rec);
                        }
                    }

                    // This form leaves the value map null.
                    final DataTableRecords dtRecords = new DataTableRecords(
                            (WAXRecord[]) list.toArray(new WAXRecord[list.size()]),
                            infoRecord, allCounts);

                    if (log != null) {
                        log.trace(" 正常終了 allCounts=" + allCounts + " record数="
                                + list.size());
                    }
                    return dtRecords;

                }
                catch (final WAXErrorRecordException e) {
                    if (log != null) {
                        log.err("一覧取得:エラー終了 code=" + e.getErrorCode() + " message="
                                + e.getMessage());
                    }
                    // セッションタイムアウトにあった時
                    if (e.getErrorCode().equals(ERRCODE_SESSION_TIMEOUT)) {
                        // Session timeout: the session is logged out first, so isLogin turns
                        // false, and then the caller sees UnLoginException.
                        session.logout(e);
                        throw new UnLoginException();

                        // 手動無効状態にあった場合。
                    }
                    else if (e.getErrorCode().equals(ERRCODE_MANUAL_INVALIDITY)) {
                        // Manual invalidity: the session is logged out as well, but the caller
                        // gets cause code 2 with the server message.
                        session.logout(e);
                        throw new DataTableException(2,
                                e.getMessage());

                    }
                    else {
                        // Any other server error keeps its own error code string.
                        throw new DataTableException(e.getErrorCode(), e.getMessage());
                    }
                }
            }
            else {
                // A logged-out session gets this before any read is attempted.
                throw new UnLoginException();
            }
        }
        catch (final SocketTimeoutException e) {
            if (log != null) {
                log.err("一覧取得:TimeOut終了 message=" + e.getMessage());
            }
            // SocketTimeoutException is caught ahead of IOException, its superclass. It maps to
            // cause 1, and other I/O failures map to cause 0.
            throw new DataTableException(1,
                    "タイムアウト:" + url);
        }
        catch (final IOException e) {
            if (log != null) {
                log.err("一覧取得:IO Error終了 message=" + e.getMessage());
            }
            throw new DataTableException(0,
                    "接続エラー:" + url);
        }
    }

    /**
     * Does the same splitting and error mapping as requestDataTable, and also stores the
     * AGRCOUNTSUM value of the information record in the value map under LOTSUM.
     */
    public DataTableRecords requestAgreementInfoDataTable(final URL url,
            final ParamBuilder param) throws DataTableException, UnLoginException {
        try {
            if (session.isLogin()) {
                WAXRecord infoRecord = null;
                int allCounts = -1;
                // Stays 0 when no information record arrives or when reading AGRCOUNTSUM throws
                // NullPointerException.
                int lotSum = 0;
                try {
                    final WAXRecord[] records = session.readTable(url, param);
                    final ArrayList list = new ArrayList();
                    for (final WAXRecord rec : records) {
                        if (rec.getType() != null) {
                            infoRecord = rec;
                            allCounts = rec.getInteger("ALLCOUNTS");
                            try {
                                lotSum = rec.getInteger("AGRCOUNTSUM");

                            }
                            catch (final NullPointerException e) {
                                lotSum = 0;
                            }
                        }
                        else {
                            list.add(rec);
                        }
                    }
                    // mapを作成
                    final Map map = new HashMap();
                    // LOTSUM is boxed to an Integer in a raw map and read back through
                    // getValueMap.
                    map.put("LOTSUM", lotSum);
                    final DataTableRecords dtRecords = new DataTableRecords(
                            (WAXRecord[]) list.toArray(new WAXRecord[list.size()]),
                            infoRecord, allCounts, map);

                    if (log != null) {
                        log.trace(" 正常終了 allCounts=" + allCounts + " record数="
                                + list.size());
                    }
                    return dtRecords;
                }
                catch (final WAXErrorRecordException e) {
                    if (log != null) {
                        log.err("一覧取得:エラー終了 code=" + e.getErrorCode() + " message="
                                + e.getMessage());
                    }
                    // セッションタイムアウトにあった時
                    if (e.getErrorCode().equals(ERRCODE_SESSION_TIMEOUT)) {
                        session.logout(e);
                        throw new UnLoginException();

                        // 手動無効状態にあった場合。
                    }
                    else if (e.getErrorCode().equals(ERRCODE_MANUAL_INVALIDITY)) {
                        session.logout(e);
                        throw new DataTableException(2,
                                e.getMessage());

                    }
                    else {
                        throw new DataTableException(e.getErrorCode(), e.getMessage());
                    }
                }

            }
            else {
                throw new UnLoginException();
            }
        }
        catch (final SocketTimeoutException e) {
            if (log != null) {
                log.err("一覧取得:TimeOut終了 message=" + e.getMessage());
            }
            throw new DataTableException(1,
                    "タイムアウト:" + url);
        }
        catch (final IOException e) {
            if (log != null) {
                log.err("一覧取得:IO Error終了 message=" + e.getMessage());
            }
            throw new DataTableException(0,
                    "接続エラー:" + url);
        }
    }

    /**
     * Order send; the same message is used for both I/O failures and timeouts.
     */
    public WebComResult sendForOrder(final URL url, final ParamBuilder param)
            throws WebComSendException, UnLoginException {
        return sendToServer(url,
                param,
                "通信エラーが発生しています。\nお手数ですが、再度ログインしていただき、注文履歴をご確認下さい。",
                "通信エラーが発生しています。\nお手数ですが、再度ログインしていただき、注文履歴をご確認下さい。",
                "注文");
    }

    /**
     * Passes the first message for I/O failures and the second for timeouts.
     */
    public WebComResult sendForTohroku(final URL url, final ParamBuilder param)
            throws WebComSendException, UnLoginException {
        return sendToServer(
                url,
                param,
                "サーバーからの応答を受け取ることができませんでしたので\n処理を中断しました",
                "サーバーとの通信に問題が発生しました。\n処理を中断します。",
                "注文");
    }

    /**
     * Posts param to url through the session's connection, parses the reply with WAXTableReader,
     * and wraps the first record in a WebComResult, or null when the reply is empty. msgExit
     * prefixes every log line, and logging is off when either it or the logger is null.
     */
    private WebComResult sendToServer(final URL url, final ParamBuilder param,
            final String msgFroIOError, final String msgForTimeout, final String msgExit)
            throws WebComSendException, UnLoginException {
        final boolean isResult = (log != null && msgExit != null);
        try {
            if (session.isLogin()) {
                if (isResult) {
                    log.log(msgExit + ":開始 url=" + url + "\n"
                            + param.toString());
                }
                // The stream goes straight to the reader, so an I/O failure while opening or
                // reading it lands in the outer catches.
                final InputStream in = session.connection(url, param);
                final WAXTableReader reader = new WAXTableReader(in);
                try {
                    final WAXRecord[] records = reader.readXML();
                    if (records.length > 0) {
                        final WAXRecord record = records[0];
                        final String msg = record.getString("MESSAGE");
                        if (msg != null && isResult) {
                            log.log(msgExit + ":正常終了 MESSAGE=" + msg);
                        }
                        // Only the first record is kept; any further records are ignored.
                        return new WebComResult(record);

                    }
                    else {
                        if (isResult) {
                            log.err(msgExit + ":微妙終了 MESSAGE無し");
                        }
                        // An empty reply still counts as a success, and the WebComResult then
                        // returns empty strings.
                        return new WebComResult(null);
                    }

                }
                catch (final WAXErrorRecordException e) {
                    if (isResult) {
                        log.err(msgExit + ":エラー終了 code=" + e.getErrorCode()
                                + " message=" + e.getMessage());
                    }
                    if (e.getErrorCode().equals(ERRCODE_SESSION_TIMEOUT)) { // セッションタイムアウトにあった時
                        session.logout(e);
                        throw new UnLoginException();
                    }
                    else if (e.getErrorCode().equals(ERRCODE_MANUAL_INVALIDITY)) {
                        // 手動無効状態にあった場合。
                        session.logout(e);
                        throw new WebComSendException(2,
                                e.getMessage());
                    }
                    else {
                        // Any other server error carries cause 3 with the server's code and
                        // message.
                        throw new WebComSendException(e);
                    }
                }

            }
            else {
                throw new UnLoginException();
            }
        }
        catch (final SocketTimeoutException e) {
            if (isResult) {
                log.err(msgExit + ":TimeOut終了 message=" + e.getMessage());
            }
            // Timeouts and other I/O failures both use cause 0 here; only the message differs.
            throw new WebComSendException(0, msgForTimeout);
        }
        catch (final IOException e) {
            // WebComIOExceptionからResponceコードの取得
            String responseCode = "";
            // Only WebComIOException carries a response code. For example, code 500 gives the
            // message text, a newline, then "500"; any other IOException leaves a trailing
            // newline.
            if (e instanceof WebComIOException) {
                final int code = ((WebComIOException) e).getResponseCode();
                responseCode = Integer.toString(code);
            }

            if (isResult) {
                log.err(msgExit + ":IO Error終了 message=" + e.getMessage()
                        + " responsecode=" + responseCode);
            }
            throw new WebComSendException(0, msgFroIOError
                    + "\n" + responseCode);
        }
    }

    /**
     * Estimates the current server time as the login time plus the session's elapsed time in
     * milliseconds: a login at 10:00:00 with getSessionTime returning 90000 gives 10:01:30.
     * Returns null when no session is set.
     */
    public ZTDateTime getServerDateTime() {
        if (session != null) {
            final ZTDateTime loginTime = session.getLoginDateTime();
            final long t = session.getSessionTime();
            final long st = loginTime.toCalendar(null).getTimeInMillis() + t;
            final Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(st);
            return new ZTDateTime(cal);
        }
        return null;
    }

    /**
     * Immutable holder for a split table: the data rows, the information record (null if none),
     * the ALLCOUNTS total (-1 if none) and an optional value map.
     */
    public static class DataTableRecords {

        private final WAXRecord[] records;
        private final WAXRecord infoRecord;
        private final int allCounts;
        /**
         * Null for requestDataTable results; holds LOTSUM for agreement-info results.
         */
        private final Map map;

        protected DataTableRecords(final WAXRecord[] records,
                final WAXRecord infoRecord, final int allCounts, final Map map) {
            this.records = records;
            this.allCounts = allCounts;
            this.infoRecord = infoRecord;
            this.map = map;
        }

        protected DataTableRecords(final WAXRecord[] records,
                final WAXRecord infoRecord, final int allCounts) {
            this.records = records;
            this.allCounts = allCounts;
            this.infoRecord = infoRecord;
            map = null;
        }

        /**
         * Returns the stored array itself, not a copy.
         */
        public WAXRecord[] getRecords() {
            return records;
        }

        public WAXRecord getInfomationRecord() {
            return infoRecord;
        }

        public int getAllCounts() {
            return allCounts;
        }

        public Map<String, Object> getValueMap() {
            return map;
        }

    }

}
