/*
 * Order expiry, made of a term type plus an optional date. The date is kept only for the
 * DATEAPPOINT and LIMITTIME term types. The GTC and TODAY constants and the three-argument
 * constructor drop the date for other term types. The factory methods require a date. Equality,
 * hashing and ordering all compare the term type first and look at the date only for the two dated
 * types.
 */
package jp.co.renrinia.forex1.rich.trade;

import jp.co.renrinia.zodiacore.trade.ZDate;
import jp.co.renrinia.zodiacore.trade.ZTDateTime;

/**
 * 有効期限
 */
public class STExpDate implements Comparable<STExpDate> {
    /**
     * Shared dateless instances; for these term types the date is ignored.
     */
    public static final STExpDate GTC = new STExpDate(null, F1TradeMaster.TermType.GTC);
    public static final STExpDate TODAY = new STExpDate(null, F1TradeMaster.TermType.TODAY);

    protected final ZDate date;
    protected final F1TradeMaster.TermType termType;

    /**
     * A null date is rejected so that a date-appointed expiry always carries its date.
     */
    public static STExpDate createDateAppoint(ZDate date) {
        if (date == null) {
            throw new NullPointerException();
        }
        return new STExpDate(date, F1TradeMaster.TermType.DATEAPPOINT);
    }
    public static STExpDate createLimitTime(ZDate date) {
        if (date == null) {
            throw new NullPointerException();
        }
        return new STExpDate(date, F1TradeMaster.TermType.LIMITTIME);
    }

    /**
     * The ZTDateTime is stored in the ZDate field, so it must be a ZDate. Null gives GTC and any
     * other value gives DATEAPPOINT.
     */
    public STExpDate(ZTDateTime date) {
        this.date = date;
        if (date == null) {
            termType = F1TradeMaster.TermType.GTC;
        } else {
            termType = F1TradeMaster.TermType.DATEAPPOINT;
        }
    }
    /**
     * Unlike the other constructors, this one keeps the date even when the term type is TODAY.
     */
    public STExpDate(ZTDateTime date, boolean today) {
        this.date = date;
        if (today) {
            termType = F1TradeMaster.TermType.TODAY;
        } else {
            termType = F1TradeMaster.TermType.DATEAPPOINT;
        }
    }
    public STExpDate(ZDate date, F1TradeMaster.TermType termType) {
        // A null term type is rejected up front because toString, equals, hashCode and compareTo
        // all switch on it.
        if (termType == null) { throw new NullPointerException("null\u306f\u30bb\u30c3\u30c8\u3067\u304d\u307e\u305b\u3093"); }
        this.termType = termType;
        // For any other term type the supplied date is discarded.
        if (termType == F1TradeMaster.TermType.DATEAPPOINT || termType == F1TradeMaster.TermType.LIMITTIME) {
            this.date = date != null ? new ZDate(date) : null;
        } else {
            this.date = null;
        }
    }

    /**
     * Decided only by whether a date is held, not by termType.
     */
    public boolean isGTC() {
        return date == null;
    }

    public boolean isToday() {
        return termType == F1TradeMaster.TermType.TODAY;
    }

    /**
     * Returns a new ZTDateTime built from the stored date, or null when there is no date.
     */
    public ZTDateTime getDate() {
        return date != null ? new ZTDateTime(date) : null;
    }

    public F1TradeMaster.TermType getTermType() {
        return termType;
    }

    public String toString() {
        switch (termType) {
        case TODAY:
        case GTC:
            return termType.toString();
        case DATEAPPOINT:
        case LIMITTIME:
        	if (date != null) {
        		return date.toString();
        	} else {
        		return termType.toString();
        	}
        // Term types not handled above, such as WEEK, print the literal text "null".
        default :
        	return "null";
        }
    }

    /**
     * 有効期限が等しい
     */
    public boolean equals(Object o) {
        if (!(o instanceof STExpDate)) {
            return false;
        }
        STExpDate expDate = (STExpDate)o;
        if (termType != expDate.termType) {
            return false;
        }
        // For TODAY and GTC the term type alone decides equality. For the dated types the dates
        // must both be null or be equal.
        switch (termType) {
        case TODAY:
        case GTC:
            return true;
        case DATEAPPOINT:
        case LIMITTIME:
            if (date == null && expDate.date == null) {
                return true;
            }
            if (date != null && expDate.date != null) {
                return date.equals(expDate.date);
            }
            return false;
        }
        return false;
    }

    public int hashCode() {
        int h = termType.hashCode();
        // Mixes in the date only for the dated types, matching what equals compares.
        if ((termType == F1TradeMaster.TermType.DATEAPPOINT || termType == F1TradeMaster.TermType.LIMITTIME) && date != null) {
            h = h * 31 + date.hashCode();
        }
        return h;
    }

    /**
     * @see Comparable
     */
    public int compareTo(STExpDate o) {
        if (o == null) {
            throw new NullPointerException();
        }
        // Ordering follows the enum declaration order of TermType, and the date breaks ties only
        // within the same term type.
        int n = termType.compareTo(o.termType);
        if (n != 0) {
            return n;
        }
        switch (termType) {
        case TODAY:
        case GTC:
        case WEEK:
            return 0;
        case DATEAPPOINT:
        case LIMITTIME:
            // Two missing dates compare as equal.
            if (date == null || o.date == null) {
                // A missing date sorts before a present one. For example, a DATEAPPOINT with no
                // date compared against one that has a date gives -1.
                return date != null ? 1 : (o.date == null ? 0 : -1);
            }
            return date.compareTo(o.date);
        }
        return 0;
    }
}
