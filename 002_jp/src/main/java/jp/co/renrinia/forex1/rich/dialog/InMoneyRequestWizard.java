/*
 * Value objects handed to the quick deposit dialog: the transfer name, the amount as text and the
 * bank choices. QuickParameter copies the given list into its own ArrayList, so a null list
 * throws, and getBankList hands out that internal list itself. BankInfo shows its name through
 * toString, so a list widget displays names while the code stays available.
 */
package jp.co.renrinia.forex1.rich.dialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 入金依頼ウィザードで受け渡す情報<br>
 * クイック入金ダイアログ(InMoneyRequestQuickDialog)に渡す内容と、その金融機関の選択肢を表す。
 */
public class InMoneyRequestWizard {

    /**
     * クイック入金ダイアログに渡す内容。
     */
    public static class QuickParameter {
        private final String userName;
        private final String money;
        private final List<BankInfo> bankList;

        /**
         * @param userName お振込名義
         * @param money 入金依頼額
         * @param bankList 金融機関の選択肢(先頭は未選択を表す項目)
         */
        public QuickParameter(String userName, String money, List<BankInfo> bankList) {
            this.userName = userName;
            this.money = money;
            this.bankList = new ArrayList<BankInfo>(bankList);
        }

        public String getUserName() {
            return userName;
        }

        public String getMoney() {
            return money;
        }

        public List<BankInfo> getBankList() {
            return bankList;
        }
    }

    /**
     * 金融機関。選択リストには名称を表示する。
     */
    public static class BankInfo {
        private final String bankCode;
        private final String bankName;

        public BankInfo(String bankCode, String bankName) {
            this.bankCode = bankCode;
            this.bankName = bankName;
        }

        public String getBankCode() {
            return bankCode;
        }

        @Override
        public String toString() {
            // Null when the object was built with a null name.
            return bankName;
        }
    }
}
