/*
 * Base for named command keys: each template instance is the key its letters carry, and matchCmd
 * asks the letter to compare that key by equals.
 */
package jp.co.renrinia.zodiacore.cmdpost;

/**
 * コマンドテンプレートの抽象クラスです。
 */
public abstract class AbstractCommandTemplate {
    private final String name;

    public AbstractCommandTemplate( String name ) {
        this.name = name;
    }

    protected Object getCmd() {
        return this;
    }

    public boolean matchCmd( CommandLetter command ) {
        return command.matchCmd( getCmd() );
    }

    @Override
    public String toString() {
        return name;
    }

}
