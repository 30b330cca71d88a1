package com.dalsalia.protostar.bean;

/**
 * The user's red tickets (in fen): current balance, total earned, withdrawn and under audit.
 */
public class RedPackBean {
    public static class DataBean {
        private long current;
        private long accumulate;
        private long withdrawal;
        private long auditing;

        public long getCurrent() {
            return current;
        }

        public long getAccumulate() {
            return accumulate;
        }

        public long getWithdrawal() {
            return withdrawal;
        }

        public long getAuditing() {
            return auditing;
        }
    }
}
