/*
 * Loads the chart's message bundle lazily and returns messages by key, optionally formatted with
 * MessageFormat arguments. State lives in static fields: the bundle name (from a system property
 * or a fixed default), the current language, the loaded ResourceBundle and an availability flag.
 * getMessage creates the single instance on first use, and getInstance reloads the bundle whenever
 * the JVM's default language differs from the remembered one.
 */
package jp.co.renrinia.zodia.chart.basic.util;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * メッセージリソースのリソースマネージャ.<br>
 * メッセージを取得する際、getMessageメソッドを使用し、第一引数にメッセージのキーを設定する.<br>
 * 例) getMessage("chart.NETVIEW");
 */
public class ChartMessageManager {

    // システムプロパティーのメッセージプロパティーファイル名
    private static final String SYSTEM_MESSAGE_PROPERTIES = "messages.properties";
    // BUNDLE_NAME Sourceを編集した場合はこの値も修正すること
    private static final String BUNDLE_NAME = "jp.co.renrinia.zodia.chart.basic.util.messages";
    // ロケール設定に失敗した場合の言語
    private static final String DEFAULT_LANG = "ja";

    private static String m_bundle_name = null;
    private static ChartMessageManager m_instance = null;
    private static String m_lang = null;
    private static boolean m_available = false;
    private static ResourceBundle m_resource = null;
    // メッセージのプロパティーファイル名
    static {
        try {
            // The system property whose key is the SYSTEM_MESSAGE_PROPERTIES string can override
            // the bundle base name; when it is absent, BUNDLE_NAME is used.
            m_bundle_name =
                    System.getProperty(SYSTEM_MESSAGE_PROPERTIES,
                            BUNDLE_NAME);
        } catch (SecurityException e) {
            // システムプロパティを参照できない場合はデフォルトのバンドル名を使用する
            m_bundle_name = BUNDLE_NAME;
        }
    }

	private ChartMessageManager() {
		/* Singleton model */
	}

	/**
	 * プロパティファイルを読み込む.<BR>
	 * デフォルトの場合、プロパティファイルはVMパラメータとして指定する.
	 */
	protected static void loadProp(String lang) {

		if (lang == null) {
			lang = Locale.getDefault().getLanguage();
		}
		// Locale Setting
		try {

			// m_lang is updated only when the default locale differs from lang.
			if (!Locale.getDefault().equals(new Locale(lang,"",""))) {

				// A default locale with a country or variant never equals this language-only
				// Locale, so in that case m_lang is updated too.
				m_lang = lang;
			}
		} catch (Exception e) {

			// Any failure while building the locale falls back to the DEFAULT_LANG
			// language.
			lang = DEFAULT_LANG;
		}

		// Resource Bundle Setting
		try {
			m_resource = ResourceBundle.getBundle(m_bundle_name, new Locale(lang));
			// m_available becomes true only after a successful load. A failed load prints the
			// error and keeps any earlier bundle and flag, so lookups use the previous language or
			// return null.
			m_available = true;
		} catch (Exception e) {
			System.out.println(e.getMessage() + " : "
					+ Locale.getDefault().getLanguage());
		}
	}

	/*
	 * クラスインスタンス取得
	 */
	public synchronized static ChartMessageManager getInstance()
			throws Exception {
		if (m_instance == null) {

			m_instance = new ChartMessageManager();

			m_lang = Locale.getDefault().getLanguage();
			loadProp(m_lang);

		} else {


			// Later calls compare only the language part of the default locale, so a change of
			// country alone does not reload.
			if (!Locale.getDefault().getLanguage().equals(m_lang)) {
				System.out.println("location change!");
				m_lang = Locale.getDefault().getLanguage();
				loadProp(m_lang);
			}
		}
		return m_instance;
	}

    public boolean isAvailable() {
        return m_available;
    }

    public static String getMessage(String key) {
        String result = null;
        try {
            if (m_instance == null) {
                ChartMessageManager.getInstance();
            }

            // When no bundle has loaded this returns null. A missing key throws
            // MissingResourceException, which the catch below turns into the key wrapped in
            // exclamation marks.
            if (m_available) {
                result = m_resource.getString(key);
            }

        } catch (Exception e) {
            System.out.println("CODE ERROR : " + key);
            result = "!" + key + "!";
        }
        return result;
    }

    public static String getMessage(String key, Object[] args) {
        String rtnStr = null;
        try {
            if (m_instance == null) {
                ChartMessageManager.getInstance();
            }

            if (m_available) {
                // The stored text is used as a MessageFormat pattern; a bad pattern also lands in
                // the catch and yields the same marked key.
                MessageFormat form = new MessageFormat(m_resource.getString(key));
                rtnStr = form.format(args);
            }

        } catch (Exception e) {
            System.out.println(e.getMessage() + "CODE ERROR : " + key);
            rtnStr = "!" + key + "!";
        }
        return rtnStr;
    }

}
