/*
 * Yes/no dialog, built from the toolkit's component factory, whose message asks the user to
 * confirm resetting the settings and restarting.
 */
package jp.co.renrinia.forex1.rich.dialog;

import jp.co.renrinia.forex1.rich.F1RichToolKit;

/**
 * 設定の初期化確認ダイアログ<br>
 * OKで閉じると、呼び出し元が各種設定を初期状態に戻してアプリケーションを再起動する。
 */
public class InitializeDialog extends YesNoDialog {

    public InitializeDialog(F1RichToolKit toolKit) {
        super(toolKit.getCompoFactory(),
                "レイアウト、注文設定などの各種設定を初期状態に戻します。\n"
                        + "初期化するとアプリケーションを再起動します。\n"
                        + "よろしいですか？", "設定の初期化");
    }
}
