/*
 * Application entry point. main turns off JavaFX implicit exit and starts the app. The overridden
 * factory methods then plug in the GNeo main page and component factory, and register a
 * GNeoPanelFactory on the MDI desktop the base class creates.
 */
package gcom;

import javafx.application.Platform;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.rich.BasicMainPage;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.swing.DisplayManager;
import jp.co.renrinia.mdi.MDIDesktopManager;
import jp.co.renrinia.otc.OTCRichApp;
import jp.co.renrinia.zodiacore.ZPropertyDatabase;

public class GNextNeo extends OTCRichApp {

  public static void main(String[] args) {
    // With implicit exit off, the JavaFX runtime keeps running after its last window closes.
    Platform.setImplicitExit(false);
    GNextNeo app = new GNextNeo(args);
    app.start();
  }

  public GNextNeo(String[] args) {
    // The base constructor receives the arguments together with the fixed application name,
    // identifier string and version label.
    super(args, "GNextNeo", "GnExtNeOeXeC", "Ver1.00" );
  }

  @Override
  public BasicMainPage createMainPage(F1RichToolKit rich_toolkit, MDIDesktopManager desktop) {
    return new GNeoMainPage(rich_toolkit, desktop, isDebug );
  }


  @Override
  public BasicCompoFactory createCompoFactory(ZPropertyDatabase pdb, DisplayManager display) {
    return new GNeoCompoFactory(pdb, display);
  }
  
  @Override
  public MDIDesktopManager createMDIDesktopManager(F1RichToolKit rich_toolkit) {
    // The desktop is built by the base class first, and the panel factory is then added to it.
    MDIDesktopManager desktop = super.createMDIDesktopManager(rich_toolkit);
  
    // The same factory instance is registered twice: as a contents creator and through
    // setGNeoPanelFactory.
    GNeoPanelFactory panelFactory = new GNeoPanelFactory(rich_toolkit);
    desktop.addContentsCreator(panelFactory);
    // GNeoPanelFactoryを登録する
    desktop.setGNeoPanelFactory(panelFactory);
    
    return desktop;
  }


}
