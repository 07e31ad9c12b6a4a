package org.pelsavan.client;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}

        public static int ic_tracker_notification = 2131230911;
    }
}
