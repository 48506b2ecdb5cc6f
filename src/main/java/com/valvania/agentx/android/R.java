package com.valvania.agentx.android;

public final class R {
    private R() {}

    public final static class style {
        private style() {}

        public static int AppTheme = 0x7f0f0005;
    }

    public final static class font {
        private font() {}

        public static int valorant_font           = 0x7f080000;
    }

    public final static class raw {
        private raw() {}

        public static int bg                     = 0x7f0d0000;
    }
}
