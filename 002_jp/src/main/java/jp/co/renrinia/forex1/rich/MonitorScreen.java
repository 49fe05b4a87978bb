/*
 * Log output shown as read-only, line-wrapped text in a JTextArea, for watching the connection.
 * log may be called from any thread and sets the whole text to the latest message on the Swing
 * event thread. The area is first a plain JTextArea and is replaced by one from BasicCompoFactory
 * once a factory is set.
 */
package jp.co.renrinia.forex1.rich;

import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.zodiacore.ZBasicLogOut;

/**
 * 接続監視画面
 */
public class MonitorScreen extends ZBasicLogOut{
    
    private JTextArea textArea;
    
    private BasicCompoFactory factory;
    
    public MonitorScreen() {
        initializeComponent(null);
    }
    
    /**
     * ユーザーコンポーネントの生成
     */
    public void setCompoFactory(final BasicCompoFactory factory) {
        // A null factory is ignored. A non-null one builds a new text area, so an area fetched
        // earlier through getLogTextArea no longer receives log output.
        if (factory != null) {
            this.factory = factory;
            initializeComponent(this.factory);
        }
    }
    
    public boolean hasFactory() {
        return this.factory != null;
    }
    
    private void initializeComponent(
            final BasicCompoFactory factory){
        //コンテンツ生成
        if(factory != null){
            this.textArea = factory.createLoginTextArea();
        }else{
            this.textArea = new JTextArea();
        }
        
        //スタイル設定
        this.textArea.setEditable(false);
        this.textArea.setLineWrap(true);
        // Uses the default label font instead of the text area's own default font.
        this.textArea.setFont((new JLabel("")).getFont());
    }
    
    public synchronized void log(Object message) {
        // Null messages are ignored; each message replaces the previous text instead of adding to
        // it.
        if(null != message){
            SwingUtilities.invokeLater(new Runnable(){
                public void run() {
                    textArea.setText(message.toString());
                }
            });
        }
    }
    
    public JTextArea getLogTextArea() {
        return this.textArea;
    }
    
}
