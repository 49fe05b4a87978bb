/*
 * Serves tick and N-minute chart data for currency pairs through a command post. The public
 * methods only post command letters. The request maps and the disabled-pair set are changed only
 * inside commandLetterReceived. Each TickRequest or NMinRequest pulls records from the local
 * recorders in sendRequest, converts them to BasicChartModule objects and passes them to
 * overridable callbacks, keeping a watermark so later calls deliver only new or changed records.
 * Network responses are decoded in commandReceived and re-posted as Tick/NMin letters. Read or
 * callback failures become Trable letters, which stop the request and call the matching shutdown
 * hook.
 */
package jp.co.renrinia.rclib.uforex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;

import jp.co.renrinia.forex1.basic.trade.F1CurrencyMaster;
import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.fx.wpclientlib.entity.RateRecordData;
import jp.co.renrinia.fx.wpclientlib.entity.TickRecordData;
import jp.co.renrinia.fx.wpclientlib.recorder.RateRecorder;
import jp.co.renrinia.fx.wpclientlib.recorder.TickRecorder;
import jp.co.renrinia.rclib.BasicChartModule;
import jp.co.renrinia.rclib.RCCmdHeader;
import jp.co.renrinia.rclib.RCCmdInputStream;
import jp.co.renrinia.rclib.io.FixByteArrayOutputStream;
import jp.co.renrinia.zodiacore.cmdpost.CommandLetter;
import jp.co.renrinia.zodiacore.cmdpost.CommandTemplateT;
import jp.co.renrinia.zodiacore.trade.ZDate;
import jp.co.renrinia.zodiacore.trade.ZNum;

public class BasicUFoChartModule extends TimerRCCommandModule {
	
	/**
	 * Request and stop letters are keyed by the caller's request number, which becomes the key in
	 * the request maps below.
	 */
	protected static final CommandTemplateT<TickRequest> RequestTick = new CommandTemplateT<TickRequest>("Chart.RequestTick");
	protected static final CommandTemplateT<Long> StopTick = new CommandTemplateT<Long>("Chart.StopTick");
	protected static final CommandTemplateT<NMinRequest> RequestNMin = new CommandTemplateT<NMinRequest>("Chart.RequestNMin");
	protected static final CommandTemplateT<Long> StopNMin = new CommandTemplateT<Long>("Chart.StopNMin");
	
	/**
	 * Enable and disable letters carry a zcode and affect every tick and N-minute request with
	 * that zcode.
	 */
	protected static final CommandTemplateT<Integer> EnableCurpair = new CommandTemplateT<Integer>("Chart.EnableCurpair");
	protected static final CommandTemplateT<Integer> DisableCurpair = new CommandTemplateT<Integer>("Chart.DisableCurpair");
	
	/**
	 * Carry decoded network payloads from commandReceived to commandLetterReceived, so the request
	 * maps are only touched while a letter is being handled.
	 */
	protected static final CommandTemplateT<TickReceiveData> TickReceived = new CommandTemplateT<TickReceiveData>("Tick");
	protected static final CommandTemplateT<NMinReceiveData> NMinReceived = new CommandTemplateT<NMinReceiveData>("NMin");
	
	/**
	 * Posted when decoding or a callback fails; handling one stops the request with that number
	 * and calls its shutdown hook.
	 */
	protected static final CommandTemplateT<TrableMessage> TickTrable = new CommandTemplateT<TrableMessage>("TickTrable");
	protected static final CommandTemplateT<TrableMessage> NMinTrable = new CommandTemplateT<TrableMessage>("NMinTrable");
	
	/**
	 * A request command whose number is already a key is dropped, so the first request keeps the
	 * number until a matching stop letter removes it.
	 */
	protected final HashMap<Long,TickRequest> tickRequestMap = new HashMap<Long,TickRequest>();
	protected final HashMap<Long,NMinRequest> nminRequestMap = new HashMap<Long,NMinRequest>();
	
	/**
	 * Checked when a new request is added, so a request for a disabled pair starts with
	 * isUpdatable false.
	 */
	protected final HashSet<Integer> disableCurpair = new HashSet<Integer>();
	
	/**
	 * Must be set before requestTick or requestNMin is called, because the request constructors
	 * call cpMaster.getCommodity in the caller's thread.
	 */
	protected F1CurrencyMaster cpMaster; 
	
	public BasicUFoChartModule() {
		super("UFoChartModule-PostOffice");
	}
	
	public void setCurrencyMaster(F1CurrencyMaster value) {
		cpMaster = value;
	}
	
	/**
	 * Registers this module on its own post, so every letter posted by the methods below comes
	 * back through commandLetterReceived.
	 */
	public void startDelivery() {
		cmdPost.addCommandLetterListener(this);
		cmdPost.startDelivery();
	}
	
	/**
	 * The request object is built here, but it is stored and first sent only when the letter is
	 * delivered.
	 */
	public void requestNMin(long reqNumber, int chartMin, int zcode, int count) {
		cmdPost.post(RequestNMin.create(new NMinRequest(zcode,chartMin, count, reqNumber)));
	}
	
	
	public void stopNMin(long reqNumber) {
		cmdPost.post(StopNMin.create((Long)reqNumber));
	}
	
	public void requestTick(long reqNumber, int zcode, int count) {
    	cmdPost.post(RequestTick.create(new TickRequest(zcode, count, reqNumber)));
    }
    
    public void stopTick(long reqNumber) {
    	cmdPost.post(StopTick.create((Long)reqNumber));
    }
    
    /**
     * Enabling resends every matching request from a cleared state; disabling only marks the
     * requests, and they stay in the maps.
     */
    public void setCurpairEnabled(int zcode, boolean isEnabled) {
    	if(isEnabled) cmdPost.post( EnableCurpair.create( (Integer)zcode) );
    	else cmdPost.post( DisableCurpair.create( (Integer)zcode) );
    }
    
    
    /**
     * One Calendar is reused for both millisecond fields. Bid and offer share the record's scale,
     * and the raw ratetime milliseconds are also passed through.
     */
    protected BasicChartModule.RCTick createRCTick(TimerRCCommandModule.Requestor requestor, TickRecordData data) {
    	Calendar cal = Calendar.getInstance();
    	cal.setTimeInMillis(data.getRatetime());
    	ZDate ratetime = new ZDate(cal);
    	cal.setTimeInMillis(data.getLrepdate());
    	ZDate lrepdate = new ZDate(cal);
		return new BasicChartModule.RCTick(new ZNum(data.getBidrate().intValue(), data.getScale().byteValue()), new ZNum(data.getOfferrate().intValue(), data.getScale().byteValue()),
				ratetime, lrepdate, data.getRepdateno().intValue(), data.getRatetime());
    }
    
    /**
     * The eight slots hold bid open, high, low and close, then offer open, high, low and close,
     * each with its own time; the record's chart time becomes the bar time.
     */
    protected BasicChartModule.RCNMin createRCNMin(TimerRCCommandModule.Requestor requestor, RateRecordData data) {
    	Calendar cal = Calendar.getInstance();
    	cal.setTimeInMillis(data.getCharttime());
    	ZDate today = new ZDate(cal);
    	
    	BasicChartModule.RCNMin result = new BasicChartModule.RCNMin(today, 0, new ZNum[8], new ZDate[8]);
    	
    	result.setPrice(0, data.getBidopen().intValue(), data.getBidopentime(), data.getScale().byteValue());
    	result.setPrice(1, data.getBidhigh().intValue(), data.getBidhightime(), data.getScale().byteValue());
    	result.setPrice(2, data.getBidlow().intValue(), data.getBidlowtime(), data.getScale().byteValue());
    	result.setPrice(3, data.getBidclose().intValue(), data.getBidclosetime(), data.getScale().byteValue());
    	result.setPrice(4, data.getOfferopen().intValue(), data.getOfferopentime(), data.getScale().byteValue());
    	result.setPrice(5, data.getOfferhigh().intValue(), data.getOfferhightime(), data.getScale().byteValue());
    	result.setPrice(6, data.getOfferlow().intValue(), data.getOfferlowtime(), data.getScale().byteValue());
    	result.setPrice(7, data.getOfferclose().intValue(), data.getOfferclosetime(), data.getScale().byteValue());
    	return result;
    }
    
    
    
    /**
     * No-op hooks for subclasses to override. receiveCount is 0 on the first delivery after
     * creation or after clear().
     */
    protected void tickReceived(long requestNumber, int zcode, BasicChartModule.RCTick[] newTicks, long receiveCount) {}
    protected void tickUnexpectedShutdown(long requestNumber, int zcode) {}
    
    protected void nminReceived(long requestNumber, int zcode, int nmin, BasicChartModule.RCNMin[] newTicks, long receiveCount) {}
    protected void nminUnexpectedShutdown(long requestNumber, int zcode, int nmin) {}
    
    
	/**
	 * Only updatable requests are added, so requests for disabled pairs are left off the watch
	 * list while still kept in the maps.
	 */
	protected void correctWatchRequest(ArrayList<TimerRCCommandModule.Requestor> watchList) {
		if(tickRequestMap.size() > 0) {
			for(TickRequest req : tickRequestMap.values()) {
				if(req.isUpdatable) watchList.add(req);
			}
		}
		if(nminRequestMap.size() > 0) {
			for(NMinRequest req : nminRequestMap.values()) {
				if(req.isUpdatable) watchList.add(req);
			}
		}
	}
	
	/**
	 * The superclass is updated first, then the letter is tested against each template in turn;
	 * Tick and NMin letters return early once handled.
	 */
	@Override
	public void commandLetterReceived(CommandLetter cmd) {
		//TimerRCCommandModuleのデータ更新
		super.commandLetterReceived(cmd);
		
		// Each matching request is cleared before it is resent. For N-minute requests this resets
		// the chart-time watermark, so every bar is delivered again. For tick requests it resets
		// only receiveCount, so only ticks newer than the last sent one follow.
		if(EnableCurpair.matchCmd(cmd)) {
			Integer zcode = EnableCurpair.getValue(cmd);
			disableCurpair.remove(zcode);
			for(TickRequest req : tickRequestMap.values()) {
				if(req.zcode == zcode.intValue()) {
					req.isUpdatable = true;
					req.clear();
					req.sendRequest();
				}
			}
			for(NMinRequest req : nminRequestMap.values()) {
				if(req.zcode == zcode.intValue()) {
					req.isUpdatable = true;
					req.clear();
					req.sendRequest();
				}
			}
		}
		
		if(DisableCurpair.matchCmd(cmd)) {
			Integer zcode = DisableCurpair.getValue(cmd);
			disableCurpair.add(zcode);
			for(TickRequest req : tickRequestMap.values()) {
				if(req.zcode == zcode.intValue()) {
					req.isUpdatable = false;
				}
			}
			for(NMinRequest req : nminRequestMap.values()) {
				if(req.zcode == zcode.intValue()) {
					req.isUpdatable = false;
				}
			}
		}
		
		// A request for a disabled pair is still sent once immediately; it is only left out of
		// later watch lists.
		if(RequestTick.matchCmd(cmd)) {
			TickRequest request = RequestTick.getValue(cmd);
			if( ! tickRequestMap.containsKey(request.number) ) {
				if(disableCurpair.contains(request.zcode)) request.isUpdatable = false;
				tickRequestMap.put(request.number, request);
				request.sendRequest();
			}
		}
		
		// remove returns null for an unknown or already stopped number, so a repeated stop is
		// ignored.
		if(StopTick.matchCmd(cmd)) {
			TickRequest request = tickRequestMap.remove(StopTick.getValue(cmd));
			if(request != null) request.close();
		}
		
		if(RequestNMin.matchCmd(cmd)) {
			NMinRequest request = RequestNMin.getValue(cmd);
			if( ! nminRequestMap.containsKey(request.number) ) {
				if(disableCurpair.contains(request.zcode)) request.isUpdatable = false;
				nminRequestMap.put(request.number, request);
				request.sendRequest();
			}
		}
		
		if(StopNMin.matchCmd(cmd)) {
			NMinRequest request = nminRequestMap.remove(StopNMin.getValue(cmd));
			if(request != null) request.close();
		}
		
		// A failure in receive is not handled here. It is posted as a TickTrable letter, so
		// stopping happens on a later delivery. Data for an unknown number is only traced.
		if(TickReceived.matchCmd(cmd)) {
			TickReceiveData data = TickReceived.getValue(cmd);
			TickRequest request = tickRequestMap.get(data.number);
			if(request != null) {
				try {
					request.receive(data);
				}catch(RuntimeException e) {
					cmdPost.post( TickTrable.create(new TrableMessage(data.number, e.getMessage())) );
				}
			}else {
				if(log != null) log.trace("UChart.Tick: unknown number warnning by #"+data.number+"@"+data.zcode);
			}
			return;
		}
		
		if(NMinReceived.matchCmd(cmd)) {
			NMinReceiveData data = NMinReceived.getValue(cmd);
			NMinRequest request = nminRequestMap.get(data.number);
			if(request != null) {
				try {
					request.receive(data);
				}catch(RuntimeException e) {
					cmdPost.post( NMinTrable.create(new TrableMessage(data.number, e.getMessage())) );
				}
			}else {
				if(log != null) log.trace("UChart.N : unknown number warnning by #"+data.number+"@"+data.zcode);
			}
			return;
		}
		
		// trable() posts a StopTick letter, so the request stays in the map until that letter is
		// delivered.
		if(TickTrable.matchCmd(cmd)) {
			TrableMessage msg = TickTrable.getValue(cmd);
			TickRequest request = tickRequestMap.get(msg.number);
			if(request != null) {
				request.trable();
				err("UChart.Tick: trable : #"+msg.number+"@"+request.zcode+" request was stopped.("+msg.message+")");
			}
		}
		if(NMinTrable.matchCmd(cmd)) {
			TrableMessage msg = NMinTrable.getValue(cmd);
			NMinRequest request = nminRequestMap.get(msg.number);
			if(request != null) {
				request.trable();
				err("UChart.N: trable : #"+msg.number+"@"+request.zcode+" request was stopped.("+msg.message+")");
			}
		}
	}
	
	/**
	 * Decodes responses with command IDs 724 (ticks) and 730 (N-minute bars). A nonzero retCode or
	 * any read exception becomes a Trable letter keyed by callbackNumber. The method returns true
	 * for these IDs and false for any other, leaving those IDs to other handling.
	 */
	@Override
	protected boolean commandReceived(int connectionId, long callbackNumber, RCCmdHeader header, RCCmdInputStream in) throws IOException {
		switch(header.cmdID) {
		case 724: {
			TrableMessage trable = null;
			try {
				if(header.retCode == 0) {
					TickReceiveData data = new TickReceiveData(callbackNumber);
					data.readBody(in);
					cmdPost.post( TickReceived.create(data) );
				}else {
					trable = new TrableMessage(callbackNumber, "illegal Return. because="+header.shosaiCode);
				}
			}catch(Exception e) {
				e.printStackTrace();
				trable =new TrableMessage(callbackNumber, e.toString());
			}
			if(trable != null) cmdPost.post(TickTrable.create(trable));
			return true;
		}
		case 730 : {
			TrableMessage trable = null;
			try {
				if(header.retCode == 0) {
					NMinReceiveData data = new NMinReceiveData(callbackNumber);
					data.readBody(in);
					cmdPost.post( NMinReceived.create(data) );
				}else {
					trable = new TrableMessage(callbackNumber, "illegal Return. because="+header.shosaiCode);
				}
			}catch(Exception e) {
				e.printStackTrace();
				trable = new TrableMessage(callbackNumber, e.toString());
			}
			if(trable != null) cmdPost.post(NMinTrable.create(trable));
			return true;
		}
		default:
			return false;
		}
	}
	
	/**
	 * Counts days and seconds from a fixed base date set after clear(). For example, daysFrom 2
	 * and secondsFrom 90 give the base date plus two days, one minute and thirty seconds.
	 */
	protected static ZDate toZDateFromRuikei(int daysFrom, int secondsFrom) {
			Calendar cal = GregorianCalendar.getInstance();
			cal.clear();
			cal.set(Calendar.YEAR,1950);
			cal.set(Calendar.MONTH,Calendar.NOVEMBER);
			cal.set(Calendar.DATE,1);
			cal.add(Calendar.DATE, daysFrom);
			cal.add(Calendar.SECOND, secondsFrom);
			return new ZDate(cal);
		}
	
	/**
	 * Holds one decoded N-minute response. tickList stays null when the count is 0.
	 */
	public static class NMinReceiveData {
		protected int zcode;
		protected int nmin;
		protected final long number;
		protected ArrayList<BasicChartModule.RCNMin> tickList;
		
		public NMinReceiveData(long requestNumber) {
			number = requestNumber;
		}
		
		@Deprecated
		protected void readBody(RCCmdInputStream in) throws IOException {
			zcode = (int)in.readDWORD();
			nmin = in.readWORD();
			final int count = in.readWORD();
			if(count > 0) {
				tickList = new ArrayList<BasicChartModule.RCNMin>(count);
				for(int i=0 ; i<count ; i++) {
					final int multiplay = in.read();
					in.skip(1);
					// year (unused)
					in.readWORD();
					final int bizday = in.readWORD();
					final int time = in.readWORD()*60;
					final ZDate oclock = toZDateFromRuikei(bizday,time);
					final int enabled = in.readWORD();
					ZNum[] prices = new ZNum[4*2];
					ZDate[] pricetimes = new ZDate[4*2];
					for(int io=0 ; io<4*2 ; io++) {
						long price = in.readDWORD();
						long offset = in.readDWORD();
						if(price >= 0) prices[io] = new ZNum(price,multiplay);
						if(offset >= 0) pricetimes[io] = toZDateFromRuikei(bizday,(int)offset);
					}
					if(enabled == 1) {
						tickList.add(new BasicChartModule.RCNMin(oclock, 0, prices, pricetimes));
					}

				}
			}
		}
	}
	
	
	/**
	 * Holds one decoded tick response; tickList stays null when tickCount is 0.
	 */
	static class TickReceiveData {
		final long number;
		int zcode;
		int bizdate = -1;
		long tickID = 0;
		long index = 0;
		LinkedList<BasicChartModule.RCTick> tickList;
		
		public TickReceiveData(long requestNumber) {
			number = requestNumber;
		}
		
		@Deprecated
		public void readBody(RCCmdInputStream in) throws IOException {
			zcode = (int)in.readDWORD();
			bizdate = in.readWORD();
			tickID = in.readDWORD();
			index = in.readDWORD();
			final int tickCount = in.readWORD();
			
			if(tickCount > 0) {
				tickList = new LinkedList<BasicChartModule.RCTick>();						
				for(int i=0 ; i<tickCount ; i++) {
					int multiplay = in.read();
					final ZDate oclock = toZDateFromRuikei(in.readWORD(),0);
					long tickNumber = in.readDWORD();
					final ZDate time = toZDateFromRuikei(in.readWORD(),(int)in.readDWORD());
					int enabled = in.read();
					long rawbid = in.readDWORD();
					long rawoffer = in.readDWORD();
					if(enabled == 1) {
						ZNum bid = rawbid >= 0 ? new ZNum(rawbid, multiplay) : null;
						ZNum offer = rawoffer >= 0 ? new ZNum(rawoffer, multiplay) : null;
						tickList.addLast(new BasicChartModule.RCTick( bid, offer, time, oclock, tickNumber));
					}
				}
			}
		}
    }
	
	
	/**
	 * lastChartTime and lastTickrepdateno form the watermark of the last bar delivered; -1 never
	 * matches a real report number, so the first pass sends everything.
	 */
	protected class NMinRequest extends TimerRCCommandModule.Requestor {
		protected boolean isUpdatable = true;
		
		protected final int zcode;
		protected STCurPair cpair = null;
		protected final int nmin;
		protected final int count;
		protected final long number;
		long receiveCount = 0;
		long lastChartTime = 0;
		int lastTickrepdateno = -1;
		/**
		 * The fixed capacity works out to 8+2+4+8+8+4 = 34 bytes.
		 */
		final FixByteArrayOutputStream buffer = new FixByteArrayOutputStream(4*2+1*2+2*2+4*2+4*2+2*2);
		
		
		public NMinRequest(int zcode, int nmin, int count, long number) {
			this.zcode = zcode;
			this.cpair = cpMaster.getCommodity(zcode);
			this.count = count;
			this.nmin = nmin;
			this.number = number;
		}
		
		/**
		 * If there is no recorder or it is not initialized, a null list goes to receive, which
		 * calls ready() without a callback.
		 */
		public void sendRequest() {
			NMinReceiveData local = new NMinReceiveData(number);
			local.zcode = this.zcode;
			local.nmin = this.nmin;
			RateRecorder ralist = client.getWpclManager().getRateRecorder(cpair.getCommodityCode(), nmin);
			if(ralist == null || ralist.isIntialized() == false) {
				local.tickList = null;
				receive(local);
				return;
			}
			synchronized(ralist) {
				// A bar is sent if it is newer than the watermark or if its report number changed.
				// For example, with last 1000/5: bar 1000/6 is resent, bar 1000/5 is skipped, and
				// bar 1060 is sent. The watermark then moves to the last sent bar in array order.
				final RateRecordData[] array = ralist.getAshiFrom(lastChartTime);
				local.tickList = new ArrayList<>(array.length);
				RateRecordData lastRate = null;
				for(RateRecordData eachRate : array) {
					boolean isSendNew = false;
					if(eachRate.getCharttime() > lastChartTime) {
						isSendNew = true;
					}else if(eachRate.getTickrepdateno().intValue() != lastTickrepdateno) {
						isSendNew = true;
					}
					if(isSendNew) {
						BasicChartModule.RCNMin newMin = createRCNMin(this, eachRate);
						local.tickList.add(newMin);
						lastRate = eachRate;
					}
				}
				if(lastRate != null) {
					lastChartTime= lastRate.getCharttime();
					lastTickrepdateno = lastRate.getTickrepdateno();
				}
			}//sync
			receive(local);
		}
		
		/**
		 * A zcode or nmin mismatch throws, and commandLetterReceived turns that into an NMinTrable
		 * letter. An empty or null list calls ready() without a callback. A callback failure is
		 * reported with ID 730, then rethrown so the request is stopped.
		 */
		public void receive(NMinReceiveData n) {
			if( this.zcode != n.zcode || n.nmin != this.nmin) {
				throw new RuntimeException("missmatch code req=@"+zcode+"N"+nmin+" rcv=@"+n.zcode+"N"+n.nmin);
			}
			if(n.tickList == null && receiveCount == 0) {
				ready();
				return;
			}
			try {
				if(n.tickList != null && n.tickList.size()>0) {
					nminReceived(n.number, zcode, nmin,n.tickList.toArray(new BasicChartModule.RCNMin[0]), receiveCount);
					receiveCount++;
				}
				ready();
			}catch(Exception e) {
				processCallbackException(730, e);
				throw new RuntimeException("callback break");
			}
		}
		
		/**
		 * Stopping goes through a posted letter, so the request is removed later; an exception
		 * from the hook is only printed, so it cannot break letter handling.
		 */
		public void trable() {
			BasicUFoChartModule.this.stopNMin(number);
			try {
				nminUnexpectedShutdown(number, zcode, nmin);
			}catch(Exception e) {
				e.printStackTrace();
			}
		}
		
		public void clear() {
			receiveCount = 0;
			lastChartTime = 0;
			lastTickrepdateno = -1;
		}
	}
	
	/**
	 * lastLrepdate and lastRepdateno mark the newest tick already delivered; unlike the N-minute
	 * watermark, they survive clear().
	 */
	protected class TickRequest extends TimerRCCommandModule.Requestor {
		
		protected boolean isUpdatable = true;
		
		protected final int zcode;
		STCurPair cpair = null;
		protected final int count;
		protected final long number;
		long receiveCount = 0;
		long lastLrepdate = 0;
		int lastRepdateno = -1;
		final FixByteArrayOutputStream buffer = new FixByteArrayOutputStream(32);
		
		public TickRequest(int zcode, int count, long number) {
			this.zcode = zcode;
			this.cpair = cpMaster.getCommodity(zcode);
			this.count = count;
			this.number = number;
		}
		
		/**
		 * If there is no recorder or it is inactive, a null list goes to receive, which only calls
		 * ready().
		 */
		public void sendRequest() {
			TickReceiveData local = new TickReceiveData(number);
			local.zcode = this.zcode;
			
			TickRecorder ticklist = client.getWpclManager().getTickRecorder(cpair.getCommodityCode());
			if(ticklist == null || ticklist.isActive()==false) {
				local.tickList = null;
				receive(local);
				return;
			}
			
			// Works on a shallow copy, so ticks the recorder adds during the walk do not change
			// the list being read.
			@SuppressWarnings("unchecked")
			final ArrayList<TickRecordData> list = (ArrayList<TickRecordData>)ticklist.getList().clone();
			
			local.tickList = new LinkedList<BasicChartModule.RCTick>();
			
			// The old watermark is copied, because the fields are overwritten on the first
			// (newest) tick while the stop test must keep using the previous values.
			long lloc_lastLrepdate = lastLrepdate;
			int lloc_lastRepdateno = lastRepdateno;
			boolean first = true;
			// walk backwards from the newest tick until reaching one already sent
			for(int i=list.size()-1 ; i>=0 ; i--) {
				final TickRecordData eachTick = list.get(i);
				if(eachTick == null) break;
				
				// With watermark 500/3: tick 500/4 is included, tick 500/3 stops the walk, and
				// tick 499 stops it. A null entry also stops it.
				if(eachTick.getLrepdate() <= lloc_lastLrepdate) {
					if(eachTick.getLrepdate().longValue() == lloc_lastLrepdate) {
						if(eachTick.getRepdateno().intValue() <= lloc_lastRepdateno) {
							break;
						}
					}else {
						break;
					}
				}
				final BasicChartModule.RCTick addedTick = createRCTick( this, eachTick);
				// Inserting at the front turns the backward walk back into oldest-first order.
				local.tickList.add(0,addedTick);
				if(first) {
					lastLrepdate = eachTick.getLrepdate();
					lastRepdateno = eachTick.getRepdateno();
					first = false;
				}
			}
			receive(local);
		}
		
		
		/**
		 * Unlike the N-minute path, a non-null but empty list still calls tickReceived with an
		 * empty array and increments receiveCount.
		 */
		public void receive(TickReceiveData n) {
			if( this.zcode != n.zcode) {
				throw new RuntimeException("missmatch code req=@"+zcode+" rcv=@"+n.zcode);
			}
			if(n.tickList == null && receiveCount == 0) {
				ready();
				return;
			}
			try {
				if(n.tickList != null) {
					BasicChartModule.RCTick[] nArray = n.tickList.toArray(new BasicChartModule.RCTick[n.tickList.size()]);
					tickReceived(n.number,zcode, nArray, receiveCount);
					receiveCount++;
				}
				ready();
			}catch(Exception e) {
				// Reports the failure with ID 724, then rethrows so commandLetterReceived posts a
				// TickTrable letter for this request.
				processCallbackException(724, e);
				throw new RuntimeException("callback break");
			}
		}
		
		public void trable() {
			BasicUFoChartModule.this.stopTick(number);
			try {
				tickUnexpectedShutdown(number, zcode);
			}catch(Exception e) {
				e.printStackTrace();
			}
		}
		
		public void clear() {
			receiveCount = 0;
		}
	}
	
	/**
	 * Pairs a request number with a failure text; the text may be null when it comes from an
	 * exception without a message.
	 */
	public static class TrableMessage {
		protected final long number;
		protected final String message;
		public TrableMessage(long callbackNumber, String trableMessage) {
			number = callbackNumber;
			message = trableMessage;
		}
		public long getNumber() {
			return number;
		}
		public String getMessage() {
			return message;
		}
	}
}
