/*
 * Declares one accessor that returns a data record's key as a string.
 */
package jp.co.renrinia.forex1.rich.trade;

public interface KeyRecord {

  /**
   * データレコードのキーをStringで返します。
   */
  public String getKey();

}
