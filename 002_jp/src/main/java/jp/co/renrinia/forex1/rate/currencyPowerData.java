/*
 * Mutable value pairing a date-time string with a power figure; the no-argument constructor leaves
 * them at an empty string and 0.0, and the setters overwrite either without checks.
 */
package jp.co.renrinia.forex1.rate;

public class currencyPowerData {
    private String DateTime = "";
    private double power = 0.0;

    public currencyPowerData() {
    }

    public currencyPowerData(String DateTime, double power) {
        this.DateTime = DateTime;
        this.power = power;
    }

    public String getDateTime() {
        return DateTime;
    }

    public void setDateTime(String param) {
        this.DateTime = param;
    }

    public double getPower() {
        return power;
    }

    public void setPower(double param) {
        this.power = param;
    }
}
