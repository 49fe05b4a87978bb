/*
 * Carries nothing but its source object, which EventObject requires to be non-null.
 */
package jp.co.renrinia.zodia.chart.basic.event;

import java.util.EventObject;

/**
 *
 * ITrendLineStatusのプロパティが変更されたことをあらわすイベント
 * <br>
 * [ 解説 ]
 */
public class TrendLineStatusChangeEvent extends EventObject
{

	public TrendLineStatusChangeEvent(Object source)
	{
		super(source);
	}
	
}
