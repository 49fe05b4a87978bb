/*
 * Turns the text body of a rate response into one TickList per commodity code. RateCaptor calls it
 * after checking the leading error field. Dates are parsed into epoch milliseconds, and prices are
 * stored as unscaled integers plus a scale.
 */
package jp.co.renrinia.fx.wpclientlib.listener;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import jp.co.renrinia.fx.wpclientlib.entity.TickRecordData;
import jp.co.renrinia.fx.wpclientlib.interfaces.IWpclData;
import jp.co.renrinia.fx.wpclientlib.listener.RateCaptor.CaptorParser;
import jp.co.renrinia.fx.wpclientlib.listener.RateCaptor.TickList;

public class BasicCaptorParser implements CaptorParser{

	/**
	 * Each instance has its own formatters; SimpleDateFormat is not thread-safe, so one parser
	 * instance should not be shared by concurrent threads.
	 */
	protected final SimpleDateFormat sdf_yyyyMMddHHmmssSSS = new SimpleDateFormat("yyyyMMddHHmmssSSS");
	/**
	 * Despite the name, the pattern is the 8-character date-only form.
	 */
	protected final SimpleDateFormat sdf_yyyyMMddHH = new SimpleDateFormat("yyyyMMdd");

	
	
	@Override
	public TickList[] parse(Scanner sc){
		try{
			// Expects these tokens in order: header date, code count, then for each code its name,
			// its tick count and that many tick lines. For example "D,2,A,1,<tick>,B,0" gives two
			// TickLists, and B's list is empty.
			long dateTime = parseDateText(sc.next());
			int comcodeLength = Integer.parseInt(sc.next());
			TickList[] tlList = new TickList[comcodeLength];
			for (int k = 0 ; k < comcodeLength ; k++){
				List<TickRecordData> tickList = new ArrayList<TickRecordData>();
				String comCode = sc.next();
				int tickLength = Integer.parseInt(sc.next());
				for (int i = 0 ; i < tickLength ; i++){
					TickRecordData data = parseTickLine(comCode , sc);
					// Every tick gets the header date as its lrepdate, overwriting nothing set by
					// parseTickLine.
					data.setLrepdate(dateTime);
					tickList.add(data);
				}
				tlList[k] = new TickList(comCode,tickList);
			}
			return tlList;
		}catch(ParseException pe){
			return new TickList[0];
		}
		
	}
	
	/**
	 * Reads four tokens: serial number, rate time, bid, offer.
	 */
	protected TickRecordData parseTickLine(String comCode , Scanner sc) throws ParseException{
		TickRecordData data = new TickRecordData();
		data.setMsgid(IWpclData.MESS_ID_TICK_DATA);
		data.setComcode(comCode);
		data.setRepdateno(new Integer(sc.nextInt()));
		data.setRatetime(parseDateText(sc.next()));
		BigDecimal bidRate = sc.nextBigDecimal();
		BigDecimal offRate = sc.nextBigDecimal();
		// Prices are kept as integers; a bid of 110.123 becomes 110123 with scale 3.
		data.setBidrate(bidRate.unscaledValue().intValue());
		data.setOfferrate(offRate.unscaledValue().intValue());
		// Only the bid's scale is stored, so the offer must carry the same number of decimals to
		// be read back correctly.
		data.setScale(new Byte((byte)bidRate.scale()));
		data.setBidpreviousclose(null);
		data.setOfferpreviousclose(null);
		data.setPreviousclosetime(null);
		return data;
	}
	
	/**
	 * 8-character text parses as midnight of that day and 17-character text adds time down to
	 * milliseconds, both in the default time zone. Any other length throws, with the length as the
	 * error offset.
	 */
	protected long parseDateText(String text) throws ParseException{
				   if (text.length() == 8){
					   return sdf_yyyyMMddHH.parse(text).getTime();
				   }else if (text.length() == 17){
					   return sdf_yyyyMMddHHmmssSSS.parse(text).getTime();
				   }else{
					   throw new ParseException("そもそも長さが異なります" , text.length());
				   }
			   }
			   
	
}
