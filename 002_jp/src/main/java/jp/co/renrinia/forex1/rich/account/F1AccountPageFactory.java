/*
 * Builds the contents of account-related MDI frames on request. The desktop passes a content ID
 * and a restore parameter to createContents, which returns a new page for one of two known IDs and
 * null otherwise. Each page receives the toolkit held by the factory. The inner AccountReference
 * wraps a WarrantyAccountReference component, exposes it to the frame, and ties the component's
 * font reset and disposal to the frame's start, resume and dispose calls.
 */
package jp.co.renrinia.forex1.rich.account;

import java.awt.event.ActionListener;

import javax.swing.JComponent;

import jp.co.renrinia.forex1.basic.swing.ZMenu;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.mdi.FrameContents;
import jp.co.renrinia.mdi.FrameContentsCreator;
import jp.co.renrinia.mdi.FukugenParam;
import jp.co.renrinia.mdi.MDIDesktopManager;
import jp.co.renrinia.mdi.WindowHandle;

public class F1AccountPageFactory implements FrameContentsCreator
{
    private final F1RichToolKit toolKit;

    public F1AccountPageFactory(F1RichToolKit toolKit)
    {
        this.toolKit = toolKit;
    }
    
    /**
     * Compares contentID with equals, so a null ID throws NullPointerException, and any
     * unrecognised ID yields null. The restore parameter is passed only to the pair page.
     */
    public FrameContents createContents(String contentID, FukugenParam fukugenParam)
    {
        
        if(contentID.equals("rich.accountReference"))
        {
            return new AccountReference();
        }
        else if (contentID.equals("rich.pairaccount")) {//通貨別ポジションを呼び出す
        	return new WarrantyPairAccountPage(toolKit,fukugenParam);
        }
        return null;
    }

    public void initialize(MDIDesktopManager desktopManager)
    {
    
    }
    
    public void dispose()
    {
    }
    
    /**
     * A non-static inner class, so its constructor can read the factory's toolKit field. Its menu,
     * listener and restore-parameter getters all return null.
     */
    class AccountReference implements FrameContents
    {
        private final WarrantyAccountReference pageComponent;
        
        AccountReference()
        {
            pageComponent = new WarrantyAccountReference(toolKit);
        }
        
        public JComponent getComponent()
        {
            return pageComponent;
        }

        public String getTitle()
        {
            return "口座照会";
        }

        public void frameOpend(WindowHandle windowHandle)
        {
        }

        public FukugenParam createFukugenParam()
        {
            return null;
        }
 
        /**
         * Passes disposal on to the wrapped component when the frame closes.
         */
        public void dispose()
        {
            pageComponent.dispose();
        }

        public ZMenu getHelpMenu()
        {
            return null;
        }

        public ZMenu getOptionMenu()
        {
            return null;
        }

        /**
         * Fonts are reset only when the frame resumes, that is when pause is false; this is the
         * same step that start performs.
         */
        public void pause(boolean pause)
        {
            if(!pause) {
                pageComponent.resetFont();
            }
        }

        public void start()
        {
            pageComponent.resetFont();
        }

        public ActionListener getDesignSettingListener()
        {
            return null;
        }

        public ActionListener getVolatilityToolListener()
        {
            return null;
        }

		@Override
		public boolean needComponentListener() {
			return false;
		}
    }
}
