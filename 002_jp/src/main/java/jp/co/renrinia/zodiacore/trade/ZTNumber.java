/*
 * Fixed-point decimal held as a long unscaled value plus an fpoint scale inherited from ZNum. Its
 * arithmetic changes the receiver and returns it for chaining, and never modifies the argument.
 * add and sub bring both operands to the larger fpoint through the inherited pow10 before
 * combining the unscaled values, while mul multiplies the unscaled values and sums the fpoints.
 */
package jp.co.renrinia.zodiacore.trade;

public class ZTNumber extends ZNum {
    public ZTNumber() { this(0,0); }
    public ZTNumber(ZNum prt) { this( prt.unscale, prt.fpoint); }
    public ZTNumber(String s) { this(0,0); set(s); }
    public static ZTNumber maxValue() {return new ZTNumber(1,-10);}
    public static ZTNumber minValue() {return new ZTNumber(-1,-10);}

    public ZTNumber(long unscale, int fpoint) {
        super(unscale, fpoint);
    }
    public ZTNumber set(ZNum prt) { super.set(prt); return this; }
    public ZTNumber set(long unscale, int fpoint) { super.set(unscale, fpoint); return this; }
    public ZTNumber set(String s) { super.set(s); return this; }

    /**
     * 数値の乗算
     *
     * @param multiplicand 被乗数
     * @return 積 ZTNumber
     */
    public ZTNumber mul(ZNum multiplicand) {
        // The unscaled values are multiplied with no range check, so the long product wraps
        // silently on overflow; for example, (15,1) times (225,2) gives (3375,3).
        unscale = unscale * multiplicand.unscale;
        fpoint = fpoint + multiplicand.fpoint;
        return this;
    }
    /**
     * 1,524.00+0,5.24
     * @param addend 加数
     * @return 和 ZTNumber
     */
    public ZTNumber add(ZNum addend) {
        long a = unscale;
        long b = addend.unscale;
        // The result keeps the larger fpoint, and the operand with the smaller one is rescaled by
        // the difference; when the fpoints are equal the values add directly, so (150,2) plus
        // (25,2) gives (175,2).
        if (fpoint > addend.fpoint) {
            b = pow10(b, fpoint - addend.fpoint);
            unscale = a + b;
        } else if (fpoint < addend.fpoint) {
            a = pow10(a, addend.fpoint - fpoint);
            fpoint = addend.fpoint;
        }
        unscale = a + b;
        return this;
    }

    /**
     * 1,524.00-0,5.24
     * @param substrahend 減数
     * @return 差 ZTNumber
     */
    public ZTNumber sub(ZNum substrahend) {
        long a = unscale;
        long b = substrahend.unscale;
        // Scaling follows the same rule as add: the result takes the larger fpoint before b is
        // subtracted from a.
        if (fpoint > substrahend.fpoint) {
            b = pow10(b, fpoint - substrahend.fpoint);
            unscale = a + b;
        } else if (fpoint < substrahend.fpoint) {
            a = pow10(a, substrahend.fpoint - fpoint);
            fpoint = substrahend.fpoint;
        }
        unscale = a - b;
        return this;
    }
}
