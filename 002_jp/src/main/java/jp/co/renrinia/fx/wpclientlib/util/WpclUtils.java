/*
 * Builds and maintains bid and offer open/high/low/close bars (rate records) from incoming ticks.
 * isSameRecord decides whether a tick falls into a bar's period, create_rec opens a new bar from a
 * tick and carries the previous close forward from the prior bar, and update_rec folds a further
 * tick into an existing bar. Bars of up to 60 minutes are cut on UTC boundaries, longer intraday
 * bars on Japan-time boundaries, and daily, weekly and monthly bars by the business date.
 * getInstance hands out a lazily created shared instance that holds the logger.
 */
package jp.co.renrinia.fx.wpclientlib.util;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import jp.co.renrinia.fx.wpclientlib.entity.RateRecordData;
import jp.co.renrinia.fx.wpclientlib.entity.TickRecordData;
import jp.co.renrinia.zodiacore.ZLogOut;

public class WpclUtils {
	/**
	 * Used on the error and trace paths, so it must be set before those paths run.
	 */
	protected ZLogOut log = null;

	private static final String fmt_yyyyMM = "yyyyMM";
	/**
	 * Shared through a static field, so isSameRecord formats with it only inside a synchronized
	 * block, as SimpleDateFormat is not thread-safe; it formats in the JVM default time zone.
	 */
	private static final SimpleDateFormat sdf_yyyyMM = new SimpleDateFormat(
			fmt_yyyyMM);

	/**
	 * volatile so the unlocked first check in getInstance sees a fully constructed instance.
	 */
	private static volatile WpclUtils uniqueInstance = null;

	protected WpclUtils(ZLogOut zlogout) {
		setLogOut(zlogout);
	}

	/**
	 * The logger passed on later calls is ignored once the instance exists; use setLogOut to
	 * change it.
	 */
	public static WpclUtils getInstance(ZLogOut zlogout) {
		if (null != uniqueInstance)
			return uniqueInstance;

		synchronized (WpclUtils.class) {
			// Checked again under the lock, so two threads racing past the first check create only
			// one instance.
			if (null != uniqueInstance)
				return uniqueInstance;

			uniqueInstance = new WpclUtils(zlogout);
		}

		return uniqueInstance;
	}

	/**
	 * 二つのレコードの日時を比較する
	 * 
	 * @param rate
	 *            足だけのレコードがnullの場合、左側が小さい値としてリターンする
	 * @param tick
	 *            ティックレコード
	 * @return [rate] - [tick]で-1… 左側が小、 0… 同一、 1… 右側が小
	 */
	public int compareReDate(RateRecordData rate, TickRecordData tick) {
		// With assertions enabled this fails at once; otherwise a missing bar counts as the
		// smaller side. tick is not checked for null.
		if (null == rate) {
			assert (false);
			return -1;
		}

		// Business dates decide first; Long.compareTo yields -1, 0 or 1.
		int ret = rate.getLrepdate().compareTo(tick.getLrepdate());
		if (0 != ret) {
			return ret; // 日時が異なる
		}

		// 日時が一緒なら同一かチェック
		if (rate.getTickrepdateno() < tick.getRepdateno())
			return -1;
		// On equal dates, the bar's last tick sequence number (set by update_rec) is compared with
		// the tick's: 7 vs 9 returned -1 above, 9 vs 9 gives 0 here, and 10 vs 9 falls through to
		// 1. intValue makes this a value comparison rather than a reference comparison.
		if (rate.getTickrepdateno().intValue() == tick.getRepdateno().intValue())
			return 0;
		return 1;
	}

	/**
	 * 二つのレコードの日時が同じ足に含まれるかどうか
	 */
	public boolean isSameRecord(RateRecordData rate,
			TickRecordData tick) {
		// Interval in minutes; from 1440 upward only the business dates matter, below it the bar
		// start and the tick time.
		int intervalno = rate.getIntervalno();
		boolean ret = true;
		if (intervalno >= 1440) {
			if (intervalno == 1440){//日足の場合
				// 日付のみで比較
				if (rate.getLrepdate().equals(tick.getLrepdate()) == false){
					ret = false;
				}
			}else if (intervalno == 10080) {//週足の場合は、月曜日基準の週で比較する
				if (rate.getLrepdate().equals(tick.getLrepdate()) == false){
					long l1_lrepdate = rate.getLrepdate();
					long l2_lrepdate = tick.getLrepdate();
					
					// Both dates get the same offset before integer division, so they match when
					// they land in the same quotient bucket; create_rec uses the same offset and
					// divisor, so its weekly start is the start of this bucket.
					l1_lrepdate += 378000000L;
					l2_lrepdate += 378000000L;
					long l1_mod_l2=(long)(l1_lrepdate/604800000L);
					long l2_mod_l2=(long)(l2_lrepdate/604800000L);
					if (l1_mod_l2 != l2_mod_l2){
						ret = false;
					}
					
				}
			} else if (intervalno == 43200) {
				// 年月比較
				String s1;
				String s2;
				// Two dates in the same calendar month of the default time zone give the same
				// yyyyMM string.
				synchronized (sdf_yyyyMM) {
					s1 = sdf_yyyyMM.format(rate.getLrepdate());
					s2 = sdf_yyyyMM.format(tick.getLrepdate());
				}
				if (s1.equals(s2) == false)
					ret = false;
			} else {
				assert (false);
				// Only 1440, 10080 and 43200 are handled at daily level and above.
				log.err("履歴の間隔が対応していません。intervalno=" + intervalno);
				assert (false);
			}
		} else {
			// For intraday bars the bar start time and the tick time must share one interval
			// bucket.
			ret = isSameInterval(rate.getCharttime(), tick.getRatetime(),
					intervalno);
			if (false == ret) {
				return false;
			}
		}
		return ret;
	}

	/**
	 * rate足の開始時間とティックレコードの時間を渡して、時間的に一致しているかtrue/falseで返す
	 * 
	 * @param charttime
	 *            足開始時刻(UTC、1970/1/1からのミリ秒数）
	 *            60分を超える足の場合は、日本時間基準で区切る。
	 * @param ratetime
	 *            tickの時刻（UTC、1970/1/1からのミリ秒数）
	 * @param intervalno
	 *            足の間隔[分]
	 * @return 同じ足の区間に含まれる場合true
	 */
	private boolean isSameInterval(Long charttime, Long ratetime, int intervalno) {
		long l1_pos_mod = 0;
		long l2_pos_mod = 0;
		boolean ret = false;
		long l1_charttime =0;
		long l2_ratetime =0;

		// Both times are divided by the interval length in ms and the quotients compared: for 5
		// minutes, 600000 and 899999 both give 2 and share a bar, while 900000 gives 3.
		if (intervalno <=60){
			l1_pos_mod = (long) (charttime / (long) (intervalno * 1000
					* 60));
			l2_pos_mod = (long) (ratetime / (long) (intervalno * 1000
					* 60));
		}else if (intervalno <=1440){
			//日本時間で考える
			l1_charttime = charttime;
			l2_ratetime = ratetime;
			// Intervals over an hour are cut on Japan-time boundaries: shift by nine hours, floor
			// to a multiple of the interval, shift back. For 240 minutes, UTC 0 becomes 32400000,
			// floors to 28800000 and yields -3600000, the bar starting 08:00 Japan time.
			l1_charttime += (long) (60*1000)*60*9;//日本時間に変換
			l2_ratetime += (long) (60*1000)*60*9;//日本時間に変換
			l1_pos_mod =  (long) (((long) (l1_charttime /  (long) (intervalno * 1000
					* 60)))) *  ((long) (intervalno * 1000
							* 60)) - (long) (60*1000)*60*9;
					l2_pos_mod =   (long) (((long) (l2_ratetime / (long) (intervalno * 1000
							* 60)))) *  ((long) (intervalno * 1000
									* 60)) - (long) (60*1000)*60*9;
		}else{
			assert(false);
		}
		if (l1_pos_mod == l2_pos_mod) {
			ret = true;
		}
		return ret;
	}

	/**
	 * 時足データ生成
	 * 
	 * @param tick
	 *            このレコードの内容が足内容に影響
	 * @param intervalno
	 *            生成する時間足
	 * @param prev_ratedata
	 *            前足
	 * @return 生成された時足レコード
	 */
	public RateRecordData create_rec(TickRecordData tick, int intervalno,
			RateRecordData prev_ratedata) {
		long charttime = 0;

		// Same flooring as isSameInterval, so charttime is the bar start the tick belongs to; for
		// 5 minutes, ratetime 899999 gives 600000.
		if (intervalno <= 60) {
			charttime = (long) (tick.getRatetime() / (long) (intervalno * 1000
					* 60))
					* (long) (intervalno * 1000 * 60);
		} else if (intervalno < 1440) {
			long l1_ratetime = tick.getRatetime();
			l1_ratetime += (long) (60 * 1000) * 60 * 9;// 日本時間に変換
			// Same Japan-time flooring as isSameInterval, with the result shifted back to UTC.
			charttime = (long) (((long) (l1_ratetime / (long) (intervalno
					* 1000 * 60))))
					* ((long) (intervalno * 1000 * 60))
					- (long) (60 * 1000) * 60 * 9;
		} else {// intervalnoが24時間以上の場合、営業日付を基準とする
			try {
				if (intervalno == 1440){
				// A daily bar starts at the tick's business date.
				charttime = tick.getLrepdate();
				}else if (intervalno == 10080){
					long l1_lrepdate = tick.getLrepdate();
					l1_lrepdate += 378000000L;//週の区切りに合わせる
					// Floors into the same bucket isSameRecord compares, then removes the offset
					// to get the bucket's start.
					charttime =  (l1_lrepdate / 604800000L) * 604800000L - 378000000L;
					
				}else if (intervalno == 43200) {
					// 月足の場合

					// 年月以外はマスクして0とする。
					Long lrepdate_tmp = 0L;
					SimpleDateFormat sdf=null;
					lrepdate_tmp = tick.getLrepdate();
					// A local formatter, so no lock is needed. Formatting to yyyyMM and parsing
					// back drops day and time, giving the first instant of the month in the
					// default time zone; the substring keeps the whole six-character string.
					sdf = new SimpleDateFormat("yyyyMM");
					String s_date = sdf.format(
							Long.valueOf(lrepdate_tmp))
							.substring(0, 6);

					Date date = sdf.parse(s_date);
					charttime = date.getTime();
					SimpleDateFormat dtFormat_ = new SimpleDateFormat(
							"yyyyMMddHHmmssSSS");
					
					log.trace("■■■月足:" + dtFormat_.format(
							Long.valueOf(charttime) ));
				} else {
					log.err("履歴の間隔が対応していません。intervalno=" + intervalno);
					assert (false);
				}
			} catch (ParseException e) {
				log.err("日付変換エラー:" + e.getMessage());
				// The parse failure is only logged; the thrown exception carries no message or
				// cause.
				throw new RuntimeException();
			}
		}

		// 前足があれば前足情報から補完する
		Integer bidchange;
		Integer bidpreviousclose;
		Long bidpreviousclosetime;
		Integer offerchange;
		Integer offerpreviousclose;
		// Without a prior bar the change and previous-close fields start as null.
		if (null == prev_ratedata) {
			bidchange = null;
			bidpreviousclose = null;
			bidpreviousclosetime = null;
			offerchange = null;
			offerpreviousclose = null;
		} else {
			// Change is the tick rate minus the prior bar's previous close, e.g. 15030 - 15000 =
			// 30, or null when that close is unknown; the previous close and its time are carried
			// over unchanged.
			bidchange = (prev_ratedata.getBidpreviousclose() == null) ? null
					: tick.getBidrate() - prev_ratedata.getBidpreviousclose();
			bidpreviousclose = prev_ratedata.getBidpreviousclose();
			bidpreviousclosetime = prev_ratedata.getBidpreviousclosetime();
			offerchange = (prev_ratedata.getOfferpreviousclose() == null) ? null
					: tick.getOfferrate() - prev_ratedata.getOfferpreviousclose();
			offerpreviousclose = prev_ratedata.getOfferpreviousclose();
		}
		// Open, high, low and close of both sides all start at this tick's rate and time.
		return new RateRecordData(tick.getComcode(), intervalno, charttime,
				tick.getLrepdate(), tick.getRepdateno(), tick.getLrepdate(),
				tick.getScale(),
				// bid
				tick.getBidrate(), tick.getRatetime(), tick.getBidrate(),
				tick.getRatetime(), tick.getBidrate(), tick.getRatetime(),
				tick.getBidrate(), tick.getRatetime(), bidchange,
				bidpreviousclose, bidpreviousclosetime,
				// offer
				tick.getOfferrate(), tick.getRatetime(), tick.getOfferrate(),
				tick.getRatetime(), tick.getOfferrate(), tick.getRatetime(),
				tick.getOfferrate(), tick.getRatetime(), offerchange,
				offerpreviousclose, bidpreviousclosetime);
	}

	/**
	 * 足情報の高安終値情報を更新する
	 * 
	 * @param rating_rec
	 *            更新対象の足レコード
	 * @param tickrec
	 *            ティックレコード
	 */
	public void update_rec(RateRecordData rating_rec, TickRecordData tickrec) {
		// Records the last tick's business date and sequence number, which compareReDate reads
		// back.
		rating_rec.setTicklrepdate(tickrec.getLrepdate());
		rating_rec.setTickrepdateno(tickrec.getRepdateno());

		// 通貨スケール変更対応
		if (rating_rec.getScale().byteValue() != tickrec.getScale()
				.byteValue()) {
			// Stored prices are integers at the old scale and are rescaled first, so the high/low
			// comparisons below use the tick's scale: 12345 at scale 3 (12.345) becomes 1234 at
			// scale 2 under HALF_EVEN, and 1234 at scale 2 becomes 12340 at scale 3.
			byte scale_old = rating_rec.getScale();
			byte scale_new = tickrec.getScale();
			rating_rec.setScale(scale_new);

			rating_rec.setBidopen((new BigDecimal(new BigInteger(rating_rec
					.getBidopen().toString()), scale_old).setScale(scale_new,
					RoundingMode.HALF_EVEN)).unscaledValue().intValue());
			rating_rec.setBidhigh((new BigDecimal(new BigInteger(rating_rec
					.getBidhigh().toString()), scale_old).setScale(scale_new,
					RoundingMode.HALF_EVEN)).unscaledValue().intValue());
			rating_rec.setBidlow((new BigDecimal(new BigInteger(rating_rec
					.getBidlow().toString()), scale_old).setScale(scale_new,
					RoundingMode.HALF_EVEN)).unscaledValue().intValue());
			rating_rec.setBidclose((new BigDecimal(new BigInteger(rating_rec
					.getBidclose().toString()), scale_old).setScale(scale_new,
					RoundingMode.HALF_EVEN)).unscaledValue().intValue());

			// Null change and previous-close values stay null.
			if (rating_rec.getBidchange() != null) {
				rating_rec.setBidchange((new BigDecimal(new BigInteger(
						rating_rec.getBidchange().toString()), scale_old))
						.setScale(scale_new, RoundingMode.HALF_EVEN)
						.unscaledValue().intValue());
			}
			if (rating_rec.getBidpreviousclose() != null) {
				rating_rec.setBidpreviousclose((new BigDecimal(new BigInteger(
						rating_rec.getBidpreviousclose().toString()),
						scale_old).setScale(scale_new, RoundingMode.HALF_EVEN))
						.unscaledValue().intValue());
			}
			rating_rec.setOfferopen((new BigDecimal(new BigInteger(rating_rec
					.getOfferopen().toString()), scale_old).setScale(scale_new,
					RoundingMode.HALF_EVEN)).unscaledValue().intValue());
			rating_rec.setOfferhigh((new BigDecimal(new BigInteger(rating_rec
					.getOfferhigh().toString()), scale_old).setScale(scale_new,
					RoundingMode.HALF_EVEN)).unscaledValue().intValue());
			rating_rec.setOfferlow((new BigDecimal(new BigInteger(rating_rec
					.getOfferlow().toString()), scale_old).setScale(scale_new,
					RoundingMode.HALF_EVEN)).unscaledValue().intValue());
			rating_rec.setOfferclose((new BigDecimal(new BigInteger(rating_rec
					.getOfferclose().toString()), scale_old).setScale(
					scale_new, RoundingMode.HALF_EVEN)).unscaledValue()
					.intValue());

			if (rating_rec.getOfferchange() != null) {
				rating_rec.setOfferchange((new BigDecimal(new BigInteger(
						rating_rec.getOfferchange().toString()), scale_old))
						.setScale(scale_new, RoundingMode.HALF_EVEN)
						.unscaledValue().intValue());
			}
			if (rating_rec.getOfferpreviousclose() != null) {
				rating_rec
						.setOfferpreviousclose((new BigDecimal(new BigInteger(
								rating_rec.getOfferpreviousclose().toString()),
								scale_old).setScale(scale_new,
								RoundingMode.HALF_EVEN)).unscaledValue()
								.intValue());
			}
		}

		// High and low are replaced only when strictly exceeded, so the time of the first tick
		// that reached an extreme is kept.
		if (rating_rec.getBidhigh().compareTo(tickrec.getBidrate()) < 0) {
			rating_rec.setBidhigh(tickrec.getBidrate());
			rating_rec.setBidhightime(tickrec.getRatetime());
		}
		if (rating_rec.getBidlow().compareTo(tickrec.getBidrate()) > 0) {
			rating_rec.setBidlow(tickrec.getBidrate());
			rating_rec.setBidlowtime(tickrec.getRatetime());
		}
		// Close always takes the latest tick.
		rating_rec.setBidclose(tickrec.getBidrate());
		rating_rec.setBidclosetime(tickrec.getRatetime());
		// Change is recomputed against the unchanged previous close whenever one exists.
		if (rating_rec.getBidpreviousclose() != null) {
			rating_rec.setBidchange(tickrec.getBidrate()
					- rating_rec.getBidpreviousclose());
		}

		if (rating_rec.getOfferhigh().compareTo(tickrec.getOfferrate()) < 0) {
			rating_rec.setOfferhigh(tickrec.getOfferrate());
			rating_rec.setOfferhightime(tickrec.getRatetime());
		}
		if (rating_rec.getOfferlow().compareTo(tickrec.getOfferrate()) > 0) {
			rating_rec.setOfferlow(tickrec.getOfferrate());
			rating_rec.setOfferlowtime(tickrec.getRatetime());
		}
		rating_rec.setOfferclose(tickrec.getOfferrate());
		rating_rec.setOfferclosetime(tickrec.getRatetime());
		if (rating_rec.getOfferpreviousclose() != null) {
			rating_rec.setOfferchange(tickrec.getOfferrate()
					- rating_rec.getOfferpreviousclose());
		}
	}

	/**
	 * Replaces the logger of this instance, which getInstance shares among all its callers.
	 */
	public void setLogOut(ZLogOut zlogout) {
		log = zlogout;
	}
}
