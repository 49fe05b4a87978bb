/*
 * Computes a zigzag indicator over the chart's price bars and stores one ZigzagData entry per bar
 * for drawing. calculation first marks candidate lows and highs in two buffers, then walks them as
 * a state machine that links alternating pivots into zigzagBuffer and tags each pivot with a
 * market state. The pivot window (reverse) comes from ZigzagProperties in manual mode, or else is
 * derived from the visible span gFrom..gTo. getMinMaxNumber updates that span and triggers a
 * recalculation when its width changes. iLowest and iHighest read the selectType field, so
 * calculation must set it before they run.
 */
package jp.co.renrinia.zodia.chart.basic.technicals;

import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.renrinia.zodia.chart.basic.ChartConstants;
import jp.co.renrinia.zodia.chart.basic.data.CalculationTechnicalData;
import jp.co.renrinia.zodia.chart.basic.data.ChartPrice;
import jp.co.renrinia.zodia.chart.basic.data.MinMaxNumber;
import jp.co.renrinia.zodia.chart.basic.data.TechnicalDetailData;
import jp.co.renrinia.zodiacore.trade.ZTCommodity;
import jp.co.renrinia.zodiacore.trade.ZTDateTime;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * Zigzag.<br>
 *
 */
public class ZigzagCalculationData extends AbstractChartDataCalculation {
    /** テクニカルを識別するキー. */
    public static ChartConstants.Technicals identifier = ChartConstants.Technicals.ZIGZAG;

    /**
     * Price selection kept from the last calculation; iLowest, iHighest and the recalculation in
     * getMinMaxNumber all read it.
     */
    private ChartConstants.SelectType 			selectType;
    /**
     * Shared zero used as the "no mark" sentinel in every buffer comparison, so a slot holding
     * zero means no candidate or pivot at that bar.
     */
    private static ZTNumber     zero 		= new ZTNumber(0,0);
    /**
     * Visible index span last recorded by getMinMaxNumber; both start at -1, so a first
     * calculation sees a span length of 0.
     */
    int gFrom = -1;
    int gTo = -1;

    /**
     * Constructor.<br>
     */
    protected ZigzagCalculationData() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
	public synchronized boolean calculation(ChartConstants.SelectType selectType, ZTCommodity commodity) throws ClassCastException {
    	if(commodity == null) {
    		return false;
    	}
    	if(technicalProperties == null) {
    		return false;
    	}
    	if(priceDatas == null) {
    		return false;
    	}
    	// Null inputs return false, but properties of the wrong type throw the declared
    	// ClassCastException.
    	if((technicalProperties instanceof ZigzagProperties) == false) {
    		throw new ClassCastException();
    	}
    	// Kept so getMinMaxNumber can rerun the calculation with the same inputs.
    	this.commodity = commodity;
    	this.selectType = selectType;

		int reverse;
		int backStep;
		ZigzagProperties op = (ZigzagProperties)technicalProperties;

		int     end;
    	end = priceDatas.length;
		
		reverse = op.getReverse().intValue();
		backStep = op.getBackStep().intValue();
		// Width of the visible span, capped at the bar count; with the initial -1/-1 it is 0.
		int length = gTo - gFrom;
		if(end < length) length = end;
		
		if(!op.isManualMode() ) {
			// Auto mode sizes the window from the visible span by truncating sqrt(length)*0.8 and
			// then doubling it. So 100 bars gives 8*2 = 16 and 50 bars gives 5*2 = 10. A span of 0
			// gives 0, which is a one-bar window.
			reverse = (int) (Math.sqrt(length) * 0.8) * 2;
		}

		ZTNumber[] zigzagBuffer = new ZTNumber[end];
		ZTNumber[] highBuffer = new ZTNumber[end];
		ZTNumber[] lowBuffer = new ZTNumber[end];
    	ZigzagProperties.MarketStat[] marketStatBuffer = new ZigzagProperties.MarketStat[end];
    	
		// Every slot starts at zero and NONE, the empty state the two passes below test against.
		for (int i = 0; i < end; i++) {
			zigzagBuffer[i] = new ZTNumber(0,0);
			highBuffer[i]   = new ZTNumber(new ZTNumber(0, 0));
			lowBuffer[i]    = new ZTNumber(new ZTNumber(0, 0));
			marketStatBuffer[i] = ZigzagProperties.MarketStat.NONE;
		}

		ZTNumber 	lastLow             = new ZTNumber(0, 0);
		ZTNumber 	lastHigh            = new ZTNumber(0, 0);

		// Mark local lows and highs, clearing weaker ones within the back step.
		for (int shift = reverse; shift < end; shift++) {
			// Lowest low in the reverse+1 bars from shift-reverse to shift; the loop starts at
			// reverse so this window never reaches below index 0.
			ZTNumber curlow = new ZTNumber(priceDatas[iLowest(priceDatas, shift, reverse)].getPrice(selectType, ChartConstants.SelectValue.LOW));
			ZTNumber curpri = new ZTNumber(priceDatas[shift].getPrice(selectType, ChartConstants.SelectValue.LOW));

			// Same extreme as the previous bar's window: it is zeroed so it is not marked again,
			// and the back-step clearing is skipped.
			if (curlow.equals(lastLow)) {
				curlow = new ZTNumber(0,0);
			} else {
				lastLow.set(curlow);
				// A new window low clears earlier marked lows within backStep bars that are higher
				// than it, so only the deeper low survives nearby.
				for (int back = 1; back <= backStep; back++) {
					// Needed when backStep is larger than reverse, where early shifts would index
					// below 0.
					if (shift - back < 0)
						continue;
					ZTNumber pre = lowBuffer[shift - back];
					if ((zero.compareTo(pre) != 0  && (pre.compareTo(curlow) > 0))) {
						lowBuffer[shift - back] = new ZTNumber(0,0);
					}
				}
			}
			// The bar is marked only if its own low equals the window low; otherwise any earlier
			// mark at this bar is cleared.
			if (curpri.compareTo(curlow) == 0) {
				lowBuffer[shift].set(curlow);
			} else {
				lowBuffer[shift] = new ZTNumber(0,0);
			}
			
			// Mirror of the low pass using highs: a new window high clears lower highs marked
			// within backStep bars.
			ZTNumber curHigh = new ZTNumber(priceDatas[iHighest(priceDatas, shift, reverse)].getPrice(selectType, ChartConstants.SelectValue.HIGH));
			ZTNumber curpri2 = new ZTNumber(priceDatas[shift].getPrice(selectType, ChartConstants.SelectValue.HIGH));
			if (curHigh.equals(lastHigh)) {
				curHigh = new ZTNumber(0,0);
			} else {
				lastHigh.set(curHigh);
				for (int back = 1; back <= backStep; back++) {
					if (shift - back < 0)
						continue;
					ZTNumber pre = highBuffer[shift - back];
					if ((zero.compareTo(pre) != 0 && (pre.compareTo(curHigh) < 0))) {
						highBuffer[shift - back] = new ZTNumber(0,0);
					}
				}
			}
			if (curpri2.compareTo(curHigh) == 0) {
				highBuffer[shift].set(curHigh);
			} else {
				highBuffer[shift] = new ZTNumber(0,0);
			}
		}
		
		int     lastHighPos2        = 0;
		ZTNumber    dblMinBackstep      = new ZTNumber(0, 0);
		ZTNumber    dblMaxBackstep      = new ZTNumber(0, 0);
		// 0 before the first pivot, 1 after a low pivot, -1 after a high pivot.
		int     whatlookfor         = 0;
		int     lastLowPos2         = 0;
		// Link alternating highs and lows into the zigzag.
		for (int shift = reverse; shift < end; shift++) {
			switch (whatlookfor) {
			case 0: {
				// Both extremes are zero only until the first candidate appears. If one bar holds
				// both a high and a low candidate, the low is handled second, so it takes the
				// pivot, the market state and the next direction.
				if (dblMinBackstep.equals(zero) && dblMaxBackstep.equals(zero)) {
					if(!highBuffer[shift].equals(zero)) {
						dblMaxBackstep = new ZTNumber(priceDatas[shift].getPrice(selectType, ChartConstants.SelectValue.HIGH));
						lastHighPos2 = shift;
						whatlookfor = -1;
						zigzagBuffer[shift] = new ZTNumber(dblMaxBackstep);
						// High pivots are tagged BearMarket and low pivots BullMarket in every
						// branch.
						marketStatBuffer[shift] = ZigzagProperties.MarketStat.BearMarket;
					}
					if(!lowBuffer[shift].equals(zero)){
						dblMinBackstep = new ZTNumber(priceDatas[shift].getPrice(selectType, ChartConstants.SelectValue.LOW));
						lastLowPos2 = shift;
						whatlookfor = 1;
						zigzagBuffer[shift] = dblMinBackstep;
						marketStatBuffer[shift] = ZigzagProperties.MarketStat.BullMarket;
					}
				}
				break;
			}
			case 1: {
				// After a low pivot, a lower low on a bar with no high candidate moves the pivot.
				// For example, a low of 95 at bar 10 followed by 93 at bar 12 zeroes bar 10, so
				// only the deepest low of the leg remains.
				if (!lowBuffer[shift].equals(zero) && lowBuffer[shift].compareTo(dblMinBackstep) < 0) {
					if (highBuffer[shift].equals(zero)) {
						zigzagBuffer[lastLowPos2] = new ZTNumber(0,0);
						lastLowPos2 = shift;
						dblMinBackstep = new ZTNumber(lowBuffer[shift]);
						zigzagBuffer[shift] = new ZTNumber(dblMinBackstep);
						marketStatBuffer[shift] = ZigzagProperties.MarketStat.BullMarket;
					}
				}
				// A high candidate on a bar with no low candidate starts the next leg; bars
				// holding both candidates are ignored here.
				if(!highBuffer[shift].equals(zero) && lowBuffer[shift].equals(zero)){
					dblMaxBackstep = new ZTNumber(highBuffer[shift]);
					lastHighPos2 = shift;
					zigzagBuffer[shift] = new ZTNumber(dblMaxBackstep);
					whatlookfor = -1;
					marketStatBuffer[shift] = ZigzagProperties.MarketStat.BearMarket;
				}
				break;
			}
			case -1: {
				// Mirror of case 1: a higher high replaces the previous high pivot, and a lone low
				// candidate switches the state to 1.
				if (!highBuffer[shift].equals(zero) && highBuffer[shift].compareTo(dblMaxBackstep) > 0) {
					if(lowBuffer[shift].equals(zero)) {
						zigzagBuffer[lastHighPos2] = new ZTNumber(0, 0);
						lastHighPos2 = shift;
						dblMaxBackstep = new ZTNumber(highBuffer[shift]);
						zigzagBuffer[shift] = new ZTNumber(dblMaxBackstep);
						marketStatBuffer[shift] = ZigzagProperties.MarketStat.BearMarket;
					}
				}
				if (!lowBuffer[shift].equals(zero) && highBuffer[shift].equals(zero)) {
					dblMinBackstep = new ZTNumber(lowBuffer[shift]);
					lastLowPos2 = shift;
					zigzagBuffer[shift] = new ZTNumber(dblMinBackstep);
					whatlookfor = 1;
					marketStatBuffer[shift] = ZigzagProperties.MarketStat.BullMarket;
				}
				break;
			}
			default:
				break;
			}
		}
		
		CopyOnWriteArrayList<CalculationTechnicalData> zigzagAll = new CopyOnWriteArrayList<CalculationTechnicalData>();
		// Emits one entry per bar; the reverse flag is set only for bars whose zigzag value
		// survived as non-zero, that is, the pivots.
		for ( int i=0; i < end; i++ ) {
			boolean reverseVal = false;
			if(zigzagBuffer[i].equals(zero) == false) {
				reverseVal = true;
			}
			zigzagAll.add(new ZigzagData(zigzagBuffer[i],
					 priceDatas[i].getPrice(selectType, ChartConstants.SelectValue.OPEN),
					 priceDatas[i].getPrice(selectType, ChartConstants.SelectValue.HIGH),
					 priceDatas[i].getPrice(selectType, ChartConstants.SelectValue.LOW),
					 priceDatas[i].getPrice(selectType, ChartConstants.SelectValue.CLOSE),
					 priceDatas[i].getDateTime(),
					 reverseVal,
					 marketStatBuffer[i]));
		}
		
		// Replaces the previous result list as a whole rather than updating it.
		calcTechDatas = zigzagAll;
		return true;
	}
    
    /**
     * Returns the index of the lowest LOW in pos-len..pos, which is len+1 bars. Scanning backwards
     * with a strict comparison keeps the most recent bar on ties: lows 5,3,3 at indices 0..2 with
     * pos 2 and len 2 return 2. A pos past the array length returns the length itself.
     */
    private int iLowest(ChartPrice[] priceDatas, int pos, int len){
		int high = priceDatas.length;
		if ( pos > high ) {
			return high;
		}
		ZTNumber lowest = ZTNumber.maxValue();
		int lowestidx = 0;
		ZTNumber l;
		for(int i = pos; i >= pos - len; i--) {
			l = priceDatas[i].getPrice(selectType, ChartConstants.SelectValue.LOW);
			if(lowest.compareTo(l) > 0) {
				lowest.set(l);
				lowestidx = i;
			}
		}
		return lowestidx;
	}

	/**
	 * Mirror of iLowest for the highest HIGH, with the same tie and bounds rules.
	 */
	private int iHighest(ChartPrice[] priceDatas, int pos, int len){
		int high = priceDatas.length;
		if ( pos > high ) {
			return high;
		}
		ZTNumber highest = ZTNumber.minValue();
		int highestidx = 0;
		ZTNumber h;
		for(int i = pos; i >= pos - len; i--) {
			h = priceDatas[i].getPrice(selectType, ChartConstants.SelectValue.HIGH);
			if(highest.compareTo(h) < 0) {
				highest.set(h);
				highestidx = i;
			}
		}
		return highestidx;
	}

    /**
     * Class for holding Zigzag calculation data.<br>
     *
     */
    protected class ZigzagData implements CalculationTechnicalData {
    	private ZigzagProperties.MarketStat marketStat;
        /**
         * Zigzag price at this bar; zero when the bar is not a pivot.
         */
        private ZTNumber       value = null;
        private ZTNumber       open  = null;
        private ZTNumber       high  = null;
        private ZTNumber       low   = null;
        private ZTNumber       close = null;
        private ZTDateTime             dateTime;
        /**
         * True for pivot bars; ZigzagDraw plots and labels only these.
         */
        private boolean reverse;

        /**
         * Constructor.<br>
         *
         * @param value	the value
         * @param open 	the open price
         * @param high 	the high price
         * @param low 	the low price
         * @param close the close price
         * @param dateTime the date and time
         * @param reverse whether this is a reversal point
         * @param marketStat the market condition
         */
        public ZigzagData(ZTNumber value,
                          ZTNumber open,
                          ZTNumber high,
                          ZTNumber low,
                          ZTNumber close,
                          ZTDateTime dateTime,
                          boolean reverse,
                          ZigzagProperties.MarketStat marketStat) {
            // Each non-null number is wrapped in a new ZTNumber; null arguments leave the field
            // null.
            if(value != null) {
                this.value = new ZTNumber(value);
            }
            if(open != null) {
                this.open = new ZTNumber(open);
            }
            if(high != null) {
                this.high = new ZTNumber(high);
            }
            if(low != null) {
                this.low = new ZTNumber(low);
            }
            if(close != null) {
                this.close = new ZTNumber(close);
            }
            // dateTime is never null: a null argument leaves it as a fresh ZTDateTime.
            this.dateTime = new ZTDateTime();
            if(dateTime != null) {
                this.dateTime.set(dateTime);
            }
            this.marketStat = marketStat;
            this.reverse = reverse;
        }

        /**
         * Copy constructor.<br>
         *
         * @param source	source object
         */
        public ZigzagData(ZigzagData source) {
            // Unlike the main constructor, these fields are copied without null checks.
            this.value = new ZTNumber(source.value);
            this.open  = new ZTNumber(source.open);
            this.high  = new ZTNumber(source.high);
            this.low   = new ZTNumber(source.low);
            this.close = new ZTNumber(source.close);
            this.dateTime = new ZTDateTime();
            this.dateTime.set(source.dateTime);
            this.marketStat = source.marketStat;
            this.reverse = source.reverse;
        }

        /**
         * Set reverse.<br>
         *
         * @param reverse whether this is a reversal point
         */
        public void setReverse(boolean reverse) {
			this.reverse = reverse;
		}

        /**
         * {@inheritDoc}
         */
        @Override
		public ZTNumber getMaxNumber() {
            // Maximum of open, high, low and close, skipping nulls; value is not considered, and
            // if all four are null the result stays at the minValue start.
            ZTNumber temp = new ZTNumber(ZTNumber.minValue());
            if(open != null) {
                if(temp.compareTo(open) < 0) {
                    temp.set(open);
                }
            }
            if(high != null) {
                if(temp.compareTo(high) < 0) {
                    temp.set(high);
                }
            }
            if(low != null) {
                if(temp.compareTo(low) < 0) {
                    temp.set(low);
                }
            }
            if(close != null) {
                if(temp.compareTo(close) < 0) {
                    temp.set(close);
                }
            }
            return temp;
        }

        /**
         * {@inheritDoc}
         */
        @Override
		public ZTNumber getMinNumber() {
            // Minimum of the four prices by the same rules, starting from maxValue.
            ZTNumber temp = new ZTNumber(ZTNumber.maxValue());
            if(open != null) {
                if(temp.compareTo(open) > 0) {
                    temp.set(open);
                }
            }
            if(high != null) {
                if(temp.compareTo(high) > 0) {
                    temp.set(high);
                }
            }
            if(low != null) {
                if(temp.compareTo(low) > 0) {
                    temp.set(low);
                }
            }
            if(close != null) {
                if(temp.compareTo(close) > 0) {
                    temp.set(close);
                }
            }
            return temp;
        }

        /**
         * Get the market condition.<br>
         *
         * @return the market condition
         */
        public ZigzagProperties.MarketStat getMarketStat() {
        	return marketStat;
        }

        /**
         * Returns the value.<br>
         *
         * @return the value
         */
        public ZTNumber getValue() {
            return value;
        }


        /**
         * Returns the close price.<br>
         *
         * @return the close price
         */
        public ZTNumber getClose() {
            return close;
        }

        /**
         * Returns the date and time.<br>
         *
         * @return the date and time
         */
        public ZTDateTime getDateTime() {
            return dateTime;
        }

        /**
         * Is it a reversal point?<br>
         *
         * @return Is it a reversal point?
         */
        public boolean isReverse() {
            return reverse;
		}

        /**
         * Returns the high price.<br>
         *
         * @return the high price
         */
		public ZTNumber getHigh() {
			return high;
		}

        /**
         * Returns the low price.<br>
         *
         * @return the low price
         */
		public ZTNumber getLow() {
			return low;
		}

        /**
         * Returns the open price.<br>
         *
         * @return the open price
         */
		public ZTNumber getOpen() {
			return open;
		}

        /**
         * Set the market condition.<br>
         *
         * @param marketStat the market condition
         */
		public void setMarketStat(ZigzagProperties.MarketStat marketStat) {
            this.marketStat = marketStat;
		}

		/**
         * {@inheritDoc}
         */
        @Override
		public boolean equals(CalculationTechnicalData target) {
        	// Always false, so no entry ever compares equal to another through this method.
        	return false;
        }

        /**
         * {@inheritDoc}
         */
        @Override
		public CalculationTechnicalData clone() {
            // Clones through the copy constructor.
            return new ZigzagData(this);
        }

        /**
         * {@inheritDoc}
         */
        @Override
		public String toString() {
            StringBuffer buf = new StringBuffer();
            buf.append("value:");
            if(this.value != null) {
                buf.append(this.value);
            }
            buf.append(" open:");
            if(this.open != null) {
            	buf.append(this.open);
            }
            buf.append(" high:");
            if(this.high != null) {
            	buf.append(this.high);
            }
            buf.append(" low:");
            if(this.low != null) {
            	buf.append(this.low);
            }
            buf.append(" close:");
            if(this.close != null) {
            	buf.append(this.close);
            }
            buf.append(" market:");
            if(this.marketStat != null) {
            	buf.append(this.marketStat);
            }
            buf.append(" reverse:" + reverse);
            return buf.toString();
        }
    }

	@Override
	public synchronized MinMaxNumber getMinMaxNumber(int i, int j) {
        // An empty result or an invalid range (i > j or a negative index) returns a default
        // MinMaxNumber and leaves the recorded span unchanged.
        if (calcTechDatas != null && calcTechDatas.size() >= 1) {
            if (i <= j && i >= 0 && j >= 0) {
                CalculationTechnicalData calcTechData = null;
                MinMaxNumber minMaxNumber = new MinMaxNumber(ZTNumber.maxValue(), ZTNumber.minValue());
                int k = calcTechDatas.size();

                // The range is inclusive and clipped at the list size; a failed lookup is treated
                // as a missing entry.
                for (int l = i; l <= j && l < k; l++) {
                    try {
                        calcTechData = (CalculationTechnicalData) calcTechDatas.get(l);
                    } catch (ArrayIndexOutOfBoundsException arrayindexoutofboundsexception) { calcTechData = null; }
                      catch (IndexOutOfBoundsException indexoutofboundsexception) { calcTechData = null; }
                    
                    if(calcTechData != null) {
                    	minMaxNumber.replacementMax(calcTechData.getMaxNumber());
                    	minMaxNumber.replacementMin(calcTechData.getMinNumber());
                    }
                }

                // A flat range is widened on each side by ZTNumber(1, fPoint), built from the
                // min's fPoint, so the scale never has zero height.
                if(minMaxNumber.getMax().compareTo(minMaxNumber.getMin()) == 0) {
                    ZTNumber znum = new ZTNumber(minMaxNumber.getMin());
                    int fPoint = znum.getFPoint();
                    znum.set(new ZTNumber(1, fPoint));
                    minMaxNumber.getMin().sub(znum);
                    minMaxNumber.getMax().add(znum);
                }

                // The result is also stored in the inherited maxNumber and minNumber fields.
                maxNumber.set(minMaxNumber.getMax());
                minNumber.set(minMaxNumber.getMin());
                
                // In auto mode the window size depends on the span width, so a change in width
                // reruns calculation. The range returned here still comes from the data before
                // that rerun. An equal width only records the shifted span.
                if(gFrom - gTo != i - j) {
                	gFrom = i;
                	gTo = j;
                    calculation(selectType, commodity);
                }else{
                	gFrom = i;
                	gTo = j;
                }

                return minMaxNumber;
            } else {
                return new MinMaxNumber();
            }
        } else {
            return new MinMaxNumber();
        }
	}
	
	@Override
	public TechnicalDetailData[] getIndexTechnicalDetailData(int index) {
		// Zigzag supplies no per-index detail rows; callers receive null.
		return null;
	}

	@Override
	public ChartConstants.Technicals getIdentifier() {
		return identifier;
	}
}
