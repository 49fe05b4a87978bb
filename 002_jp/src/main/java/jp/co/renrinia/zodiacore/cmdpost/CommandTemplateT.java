/*
 * Template for letters that hold a value of type T, made by create and read back with getValue.
 */
package jp.co.renrinia.zodiacore.cmdpost;

/**
 * 値を持つコマンドテンプレートのクラスです。
 */
public class CommandTemplateT<T> extends AbstractCommandTemplate {
    public CommandTemplateT( String name ) {
        super( name );
    }

    /**
     * 値ありのコマンドを作成します。
     */
    public CommandLetter create( T value ) {
        return new CommandLetter( getCmd(), value );
    }

    @SuppressWarnings("unchecked")
    public T getValue( CommandLetter command ) {
        // Returns null for another template's letter or for a burned one; the cast is unchecked.
        if( matchCmd(command) ) {
            return (T) command.getValue();
        }
        return null;
    }
}
