/*
 * Template for letters without a value; create keys the letter with this template instance, so the
 * letter matches only this template.
 */
package jp.co.renrinia.zodiacore.cmdpost;

/**
 * 値型のないコマンドテンプレートのクラスです。
 * 注意 : eventManager等から登録する場合、publicなstatic finalにして登録するようにして
 * ください。
 * こう書くと同じCommandTemplateであればequalsでtrueが返ってくるぜ！
 */
public class CommandTemplate extends AbstractCommandTemplate {
    public CommandTemplate( String name ) {
        super( name );
    }

    /**
     * 値なしのコマンドを作成します。
     */
    public CommandLetter create() {
        return new CommandLetter( getCmd() );
    }
}
