/*
 * Carrier passed to ZEPriceListener.priceReceived, whose fields are all final. It holds INITIAL or
 * UPDATE as its type, the commodity, the price and an optional property object.
 */
package jp.co.renrinia.zodiacore.trade;

import jp.co.renrinia.forex1.basic.trade.STCurPair;

public class ZEPriceEvent
{

	/** 値を購読した最初の値更新 */
	public static final int INITIAL = 0;
	/** 値の更新 */
	public static final int UPDATE = 1;

	private final int type;
	
	protected final STCurPair commodity;
	
	protected final ZTCPrice price;
	
	/**
	 * Null when the event was built with the three-argument constructor.
	 */
	protected final ZTCPriceProperty property;

	/**
	 * Delegates with a null property.
	 */
	public ZEPriceEvent(int type, STCurPair commodity, ZTCPrice price)
	{
		this(type, commodity, price, null);
	}
	
	public ZEPriceEvent(int type,
						STCurPair commodity,
						ZTCPrice price,
						ZTCPriceProperty property)
	{
		super();
		this.type = type;
		this.commodity = commodity;
		this.price = price;
		this.property = property;
	}

	/**
	 * @return Returns the price.
	 */
	public ZTCPrice getPrice()
	{
		return price;
	}

	/**
	 * @return Returns the property.
	 */
	public ZTCPriceProperty getProperty()
	{
		return property;
	}

	/**
	 * @return Returns the commodity.
	 */
	public STCurPair getCommodity()
	{
		return commodity;
	}

	/**
	 * @return Returns the type.
	 */
	public int getType()
	{
		return type;
	}
}
