/*
 * Carries one click on a streaming rate component: the mouse button code, the side code, the
 * price, an optional volume, the currency pair and the Swing component that was clicked. Fields
 * are assigned only in the constructors and exposed through getters, and instances are handed to
 * StreamEventListener.clickEventOccurred.
 */
package jp.co.renrinia.forex1.rate;

import java.awt.Component;

import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

public class StreamEvent {
    /**
     * Codes stored in eventOccurredClickType. The constructor does not check them, so any int
     * passes through unchanged.
     */
    public static final int LEFT_CLICK = 1;
    public static final int MIDDLE_CLICK = 2;
    public static final int RIGHT_CLICK = 3;

    /**
     * Codes for eventOccurredButtonType start at 0, while the click codes start at 1.
     */
    public static final int BID = 0;
    public static final int ASK = 1;
    public static final int DOTEN = 2;

    private int eventOccurredClickType = 0;
    private int eventOccurredButtonType = 0;
    private ZTNumber eventOccurredStatusPrice = null;
    private STCurPair eventOccurredCurrencyPair = null;
    private Component component = null;
    private ZTNumber eventOccurredVolume = null;

    /**
     * Delegates with a null volume, so getEventOccurredVolume returns null for events built this
     * way.
     */
    public StreamEvent(int eventOccurredClickType, int eventOccurredButtonType,
            ZTNumber eventOccurredStatusPrice, STCurPair eventOccurredCurrencyPair, Component component) {
        this(eventOccurredClickType,eventOccurredButtonType,eventOccurredStatusPrice,null,eventOccurredCurrencyPair,component);
    }

    public StreamEvent(int eventOccurredClickType, int eventOccurredButtonType,
            ZTNumber eventOccurredStatusPrice,ZTNumber eventOccurredVolume, STCurPair eventOccurredCurrencyPair, Component component) {
        this.eventOccurredClickType = eventOccurredClickType;
        this.eventOccurredButtonType = eventOccurredButtonType;
        this.eventOccurredStatusPrice = eventOccurredStatusPrice;
        this.eventOccurredVolume = eventOccurredVolume;
        this.eventOccurredCurrencyPair = eventOccurredCurrencyPair;
        this.component = component;
    }

    public int getEventOccurredClickType() {
        return this.eventOccurredClickType;
    }

    public int getEventOccurredButtonType() {
        return this.eventOccurredButtonType;
    }

    public ZTNumber getEventOccerredStatusPrice() {
        return this.eventOccurredStatusPrice;
    }

    public STCurPair getEventOccerredCurrencyPair() {
        return this.eventOccurredCurrencyPair;
    }

    public Component getComponent(){
    	return component;
    }

    public ZTNumber getEventOccurredVolume() {
        return eventOccurredVolume;
    }

}
