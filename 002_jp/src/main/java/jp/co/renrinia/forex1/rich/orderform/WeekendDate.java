/*
 * Chooses a default date from the calendar box's selectable dates. It first computes the Friday of
 * the current business day's week and returns it if that day is selectable. Otherwise it walks
 * forward week by week up to the last selectable date, trying each Friday and then the four days
 * before it, and returns the first selectable one, or null if none is. All dates are handled as
 * year, month and day strings of fixed width, so string comparison orders them by date.
 */
package jp.co.renrinia.forex1.rich.orderform;

import java.util.ArrayList;
import java.util.Calendar;

import jp.co.renrinia.forex1.basic.swing.RichCalendarBox;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.zodiacore.trade.ZTDateTime;

public class WeekendDate {
    protected final F1RichToolKit toolKit;
    /**
     * Calendar box whose model supplies the selectable dates that seachWeekendDate searches.
     */
    private RichCalendarBox E_DATEAPPOINT;

    /**
     * コンストラクタ
     */
    WeekendDate(RichCalendarBox dateAppointBox,F1RichToolKit toolKit){
    	this.E_DATEAPPOINT = dateAppointBox;
        this.toolKit = toolKit;
    }
    
    /**
     		 * 週末日算出ロジック
		 *     現在営業日をカレンダーの変数に格納。
		 *     現在営業日の週末日を求める
		 *     週末日が受渡日リストに存在すれば終了
		 *     存在しなければ、再度週末日を算出してそれが受渡日リストに存在するか判定
     */
    public String seachWeekendDate(){
    	boolean hitFlag = false;
    	// Entries are compared as strings, and the scan below stops at the first entry later than
    	// the Friday.
    	ZTDateTime[] datesAppoint = E_DATEAPPOINT.getModel().getSelectableDateSet();
    	String target = null;
		//今週末日
    	String defaultDate = calcWeekendDate(toolKit.getTradeMaster().getBusinessDay().format(2));
		
		for(int i = 0 ; i < datesAppoint.length ; i ++){
    		target = datesAppoint[i].format(2);
    		if(defaultDate.equals(target)){
    			hitFlag = true;
    			break;
    		}else if(defaultDate.compareTo(target) >= 0){
    			continue;
    		}else if(i == 0){
    			break;
    		}else{
    			// 日付リストのi-1件目以前と今週末日の比較を開始
    			for(int check = 1 ; (i - check) >= 0; check++) {
    				target = datesAppoint[i - check].format(2);
    				if(defaultDate.equals(target)){
    					hitFlag = true;
    					break;
    				}
    			}break;
    		}
    	}
		if(!hitFlag){
				// Falls back to later weeks, bounded by the last selectable date; this indexing
				// assumes at least one selectable date.
				ArrayList<String> wList = calcWeekendList(defaultDate,datesAppoint[(datesAppoint.length-1)]);
					// The list runs from Friday back to Monday for each week in turn, so the
					// earliest matching week wins and, within that week, the latest day wins.
					outsr:for(int i= 0 ; i < wList.size() ; i++){
						for(int count = 0 ; count < datesAppoint.length ; count++){
							if(wList.get(i).equals(datesAppoint[count].format(2))){
								 defaultDate = wList.get(i);
							 hitFlag = true;
							break outsr;
						}
					}
				}
		}
		// null tells the caller that no candidate day is selectable.
		if(!hitFlag){
			defaultDate = null;
		}
		return defaultDate;
    }

    /**
     * 営業日の週末日を返す
     */
    private String calcWeekendDate(String date){
        String target = null;
        Calendar cal = Calendar.getInstance();
        // Characters 0-4, 4-6 and 6-8 are read as year, month and day; the month is made
        // zero-based for Calendar.
        cal.set(Integer.valueOf(date.substring(0, 4)).intValue(),Integer.valueOf(date.substring(4, 6)).intValue() - 1,Integer.valueOf(date.substring(6, 8)).intValue());
        // Days to add to reach Friday: Sunday gives 6-1=5, Wednesday 6-4=2 and Friday 0; Saturday
        // gives -1, so it is changed to 6 and lands on the next Friday.
        int week = Calendar.FRIDAY - cal.get(Calendar.DAY_OF_WEEK);
        if(week == -1){
        	week = 6;
        }
        cal.add(Calendar.DAY_OF_MONTH, week);
        target  = 
                String.valueOf(cal.get(Calendar.YEAR))
                //月
                +String.format("%02d" , (cal.get(Calendar.MONTH) + 1))
                //日
                +String.format("%02d" , cal.get(Calendar.DAY_OF_MONTH));
        return target;
    }
    
    /**
     * 週末日から最終受渡日までの各週の週末日とその前4日分の日付リストを返す
     */
    private ArrayList<String> calcWeekendList(String date,ZTDateTime d2){
    	String today = d2.format(2);
    	Calendar cal = Calendar.getInstance();
    	ArrayList<String> calcWeekendList = new ArrayList<String>();
    	cal.set(Integer.valueOf(date.substring(0, 4)).intValue(),Integer.valueOf(date.substring(4, 6)).intValue() - 1,Integer.valueOf(date.substring(6, 8)).intValue());
    	date = 
                String.valueOf(cal.get(Calendar.YEAR))
                //月
                +String.format("%02d" , (cal.get(Calendar.MONTH) + 1))
                //日
                +String.format("%02d" , cal.get(Calendar.DAY_OF_MONTH));
    	// Only weeks whose Friday is earlier than the last selectable date are listed; a Friday on
    	// or after that date ends the loop.
    	while(date.compareTo(today) < 0){
	    	calcWeekendList.add(date);
	    	for(int i = 1 ; i<5 ;i++){
	    		cal.add(Calendar.DAY_OF_MONTH, -1);
	    		calcWeekendList.add(
	                String.valueOf(cal.get(Calendar.YEAR))
	                //月
	                +String.format("%02d" , (cal.get(Calendar.MONTH) + 1))
	                //日
	                +String.format("%02d" , cal.get(Calendar.DAY_OF_MONTH)));
	    	}
	    	// After stepping back four days the calendar is on Monday, so adding 11 lands on the
	    	// following Friday.
	    	cal.add(Calendar.DAY_OF_MONTH, 11);
	    	date = 
	            String.valueOf(cal.get(Calendar.YEAR))
	            //月
	            +String.format("%02d" , (cal.get(Calendar.MONTH) + 1))
	            //日
	            +String.format("%02d" , cal.get(Calendar.DAY_OF_MONTH));
		}
    	return calcWeekendList;
    } 
    
}
