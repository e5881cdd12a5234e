package org.cocos2dx.lib;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int done = 2131492911;
        public static final int go = 2131492912;
        public static final int next = 2131492943;
        public static final int search = 2131492944;
        public static final int send = 2131492949;

        private string() {
        }
    }
}
