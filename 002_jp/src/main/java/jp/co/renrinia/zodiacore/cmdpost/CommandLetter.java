/*
 * Message carried through the post office: a non-null command key, an optional value and sender,
 * and a burned flag. Once burned, the letter no longer matches any key, which is how a listener
 * stops further delivery.
 */
package jp.co.renrinia.zodiacore.cmdpost;

/**
 * 郵便配達のコマンドです。
 */
public class CommandLetter {
    /**
     * Set once; templates pass themselves here, so matching rests on the key's equals.
     */
    private final Object cmd;

    private Object from;
    private Object value;
    private boolean isBurned;

    /**
     * コマンドの値インスタンスを作成します。
     * @param cmd コマンド
     */
    public CommandLetter( Object cmd, Object value ) {
        // Rejecting null here lets matchCmd call equals on the key without a null check.
        if( cmd == null ) {
            throw new NullPointerException("cmd is null");
        }

        this.cmd    = cmd;
        this.value  = value;
        this.isBurned = false;
    }

    public CommandLetter( Object cmd ) {
        this( cmd, null );
    }

    /**
     * このコマンドの発信者の登録
     * @param from コマンドの発信者
     */
    public void setFrom( Object from ) {
        this.from = from;
    }

    /**
     * 発信者の取得
     * @return このコマンドの発信者
     */
    public Object getFrom() {
        return this.from;
    }

    /**
     * コマンドの値の登録
     * @param value コマンドの値
     */
    public void setValue( Object value ) {
        this.value = value;
    }

    /**
     * コマンドの値を取得します。
     */
    public Object getValue() {
        return this.value;
    }

    /**
     * コマンドの判定をおこないます。
     * @return 引数と同一の場合はtrueを返却します。
     */
    public boolean matchCmd( Object command ) {
        // Example: after burnOut, a letter made by template A gives false even for A, so
        // A.getValue returns null.
        if( !this.isBurned ) {
            return this.cmd.equals( command );
        }
        return false;
    }

    /**
     * このインスタンスが発火したことを宣言します。
     */
    public void burnOut() {
        // Cannot be undone; the listener list checks this flag before each further listener and
        // stops once it is set.
        this.isBurned = true;
    }

    /**
     * このインスタンスが発火済みかを確認します。
     */
    public boolean isBurned() {
        return this.isBurned;
    }

    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();

        buf
        .append( "cmd=[" ).append( this.cmd ).append( "]" )
        .append( " value=[" ).append( this.value ).append( "]" )
        .append( " burned=[" ).append( this.isBurned ).append( "]" )
        .append( " from=" ).append( this.from );

        return buf.toString();
    }
}
