/*
 * Holds the local toolbar's string list, storing and returning the given reference; it is null
 * until set.
 */
package jp.co.renrinia.forex1.basic.swing;

import java.util.List;

public class F1ToolBarMaster {

    private List<String> localPairs;

    public F1ToolBarMaster() {
    }

    public void setLocalToolBar(List<String> localPairs) {
        this.localPairs = localPairs;
    }

    public List<String> getLocalToolBar() {
        return localPairs;
    }
}
