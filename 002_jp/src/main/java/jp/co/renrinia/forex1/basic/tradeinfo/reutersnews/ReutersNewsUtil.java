/*
 * Provides GZIP decompression and UTF-8 decoding for news payloads, plus an integer power used to
 * build genre bitmasks.
 */
package jp.co.renrinia.forex1.basic.tradeinfo.reutersnews;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

import jp.co.renrinia.zodiacore.ZLogOut;

/**
 * ロイターニュース関連共通メソッド集
 *
 */
public class ReutersNewsUtil {

    /**
     * バイト配列をGZIP形式で解凍を行います。
     *
     * @param arrInput 解凍対象データ
     * @param logOut ログ出力先
     * @return 解凍後データ（失敗時はnull）
     */
    public static byte[] decompressed(byte[] arrInput, ZLogOut logOut) {
        byte[] arrOutput = null;
        ByteArrayOutputStream os = null;
        InputStream is = null;

        try {
            os = new ByteArrayOutputStream();
            is = new GZIPInputStream(new ByteArrayInputStream(arrInput));
            int read = -1;
            // Reads one byte at a time until the stream reports end of data with -1.
            while ((read = is.read()) != -1) {
                os.write(read);
            }
            arrOutput = os.toByteArray();
        } catch (Exception e) {
            logOut.err("ロイターニュース本文の解凍に失敗しました。" + e.getMessage());
        } finally {
            // Each stream is closed in its own try, so a failure while closing one still lets the
            // other close. Close errors are ignored.
            try {
                if (os != null) {
                    os.close();
                }
            } catch (Exception closeE) {
            }
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception closeE) {
            }
        }

        return arrOutput;
    }

    /**
     * バイト配列→文字列の変換処理を行います。
     *
     * @param str バイト配列（日本語を含む文字列）
     * @return 変換後の文字列
     */
    public static String convByteToString(byte[] str) {
        //バイト配列は
        //日本語を含むUTF-8のバイト配列になっているので
        //文字コードUTF-8を指定して文字列に変換
        return new String(str, StandardCharsets.UTF_8);
    }

    /**
     * 繰り返し二乗法による累乗演算
     *
     * @param left 底
     * @param right 指数
     * @return left^right
     */
    public static int pow(int left, int right) {
        // Uses exponentiation by squaring. Tracing pow(2,5), 5 is 101 in binary: result becomes 2
        // and the base 4; at 10 the base becomes 16; at 1 result becomes 32. A zero or negative
        // exponent returns 1, and overflow wraps silently, e.g. pow(2,31) gives Integer.MIN_VALUE.
        int result = 1;
        int leftTemp = left;
        int rightTemp = right;
        while (rightTemp > 0) {
            if ((rightTemp & 1) == 1) {
                result *= leftTemp;
            }
            leftTemp *= leftTemp;
            rightTemp >>= 1;
        }
        return result;
    }

}
