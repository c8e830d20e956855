/*
 * One reply shape for several calls: status and message at the top and an optional nested Data.
 * There are no setters, so values come only from deserialization, and missing keys stay null.
 * PlayingActivity and WithdrawNewActivity show getMessage() directly.
 */
package com.galvirix.gebo.responseclass;

/** Reply of the sign-in, profile, bid and withdraw calls. */
public class DataLogIN {
    private String status;
    private String message;
    private Data data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    /**
     * Holds the union of what those calls return: the token for sign-in, and the balance and
     * payout details for the profile. A call fills only the fields it sends, and the rest stay
     * null.
     */
    public static class Data {
        private String token;
        private String name;
        private String mobile;
        /**
         * Kept as a string, as are all fields here; callers parse it if they need a number.
         */
        private String gebo_balance;
        private String bank_name;
        private String account_holder_name;
        private String bank_account_no;
        private String ifsc_code;
        /**
         * Three separate mobile numbers, one for each wallet named in the field; any of them may
         * be null.
         */
        private String paytm_mobile_no;
        private String phonepe_mobile_no;
        private String gpay_mobile_no;

        public String getToken() {
            return token;
        }

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getGebo_balance() {
            return gebo_balance;
        }

        public String getBank_name() {
            return bank_name;
        }

        public String getAccount_holder_name() {
            return account_holder_name;
        }

        public String getBank_account_no() {
            return bank_account_no;
        }

        public String getIfsc_code() {
            return ifsc_code;
        }

        public String getPaytm_mobile_no() {
            return paytm_mobile_no;
        }

        public String getPhonepe_mobile_no() {
            return phonepe_mobile_no;
        }

        public String getGpay_mobile_no() {
            return gpay_mobile_no;
        }
    }
}
