/*
 * Sends start (700) and stop (701) quote commands for a code, and decodes pushed quote updates
 * into cached BasicRCQuote objects. commandReceived claims no ids. quoteHaisinBodyReceived reads a
 * fixed header and looks up the cache by code; only when an entry exists does it read the update
 * records into that entry, and quoteUpdated then posts it as a QuoteEvent through
 * client.postEventToOut.
 */
package jp.co.renrinia.rclib;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;

import jp.co.renrinia.zodiacore.cmdpost.CommandTemplateT;

public class BasicQuoteModule extends RCCommandModule {
	public static final CommandTemplateT<RCQuote> Quote = new CommandTemplateT<RCQuote>("QuoteEvent");

	/**
	 * Cache keyed by CP code; quoteHaisinBodyReceived ignores updates for codes that have no
	 * entry.
	 */
	private HashMap<Integer, BasicRCQuote> commodityChache = new HashMap<Integer, BasicRCQuote>();
	
	
	/**
	 * Encodes PRcode as a DWORD, eight zero characters and a WORD of 1, and sends it without a
	 * sendid; stopQuote uses the same layout under id 701.
	 */
	public void requestQuote(int PRcode) {
		
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		RCCmdOutputStream o2 = new RCCmdOutputStream(o);
		try {
			o2.writeCommandHeader(700, 0);
			o2.writeDWORD(PRcode);
			o2.writeCHAR("00000000",8);	//-- 情報種類
			o2.writeWORD(1);	//-- 必ず1とする
			client.doSendCommand(o.toByteArray());
		}
		catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
	public void stopQuote(int PRcode) {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		RCCmdOutputStream o2 = new RCCmdOutputStream(o);
		try {
			o2.writeCommandHeader(701, 0);
			o2.writeDWORD(PRcode);
			o2.writeCHAR("00000000",8);	//-- 情報種類
			o2.writeWORD(1);	//-- 必ず1とする
			client.doSendCommand(o.toByteArray());
		}
		catch (IOException e) {
			throw new RuntimeException(e);
		}
	}



	@Override
	protected boolean commandReceived(int requestNo, long sendid,
			RCCmdHeader header, RCCmdInputStream in) throws IOException {
		return false;
	}
	protected void quoteHaisinBodyReceived(RCCmdInputStream in) throws IOException {
		int CPcode = (int)in.readDWORD();	//-- リクエストに使ったCPコードに等しい

		// Header fields after the code are skipped or read and discarded so that the record count
		// that follows lines up.
		in.skip(8);
		in.readDWORD();
		in.skip(8);
		in.skip(6);
		in.read();
		in.read();
		in.skip(16);
		in.readWORD();

		BasicRCQuote result = commodityChache.get(new Integer(CPcode));
		if (result != null) {
			//-- 各部読み
			int n = in.readWORD();
			for (int i=0; i<n; i++) {
				result.readHaisin(in);
			}
			quoteUpdated(result);
		}
	}



	protected void quoteUpdated(RCQuote value) {
		client.postEventToOut(Quote.create(value));
	}

	static class BasicRCQuote extends RCQuote {
		public BasicRCQuote(String commodity, int enabledMask) {
			super(commodity, enabledMask);
		}

		/**
		 * Reads a ParamNo WORD and range-checks it against priceChaches before that slot reads
		 * itself, so a bad number raises IOException rather than an array index error.
		 */
		protected int readHaisin(RCCmdInputStream in) throws IOException {
			int n = in.readWORD();	//-- 内部的に構成されるParamNo
			if (n < 0 || n >= priceChaches.length) {
				throw new IOException("ParamNo out of range: " + n);
			}
			priceChaches[n].readAPDT(in);
			return n;
		}
		/**
		 * Fills slots 10 to 15, then 20 to 25, then 16, in wire order; index 25 requires
		 * priceChaches to hold at least 26 entries.
		 */
		protected void readOutoh(RCCmdInputStream in) throws IOException {
			priceChaches[10].readAP(in);
			priceChaches[11].readAPDT(in);
			priceChaches[12].readAPDT(in);
			priceChaches[13].readAPDT(in);
			priceChaches[14].readAPDT(in);
			priceChaches[15].readP(in);

			priceChaches[20].readAP(in);
			priceChaches[21].readAPDT(in);
			priceChaches[22].readAPDT(in);
			priceChaches[23].readAPDT(in);
			priceChaches[24].readAPDT(in);
			priceChaches[25].readP(in);

			priceChaches[16].readAP(in);
		}
	}
}
