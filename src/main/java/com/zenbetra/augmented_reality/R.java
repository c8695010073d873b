package com.zenbetra.augmented_reality;

public final class R {
    public static final class color {
        public static final int black_bk = 2131034115;
        public static final int blue = 2131034117;
        public static final int blue_holo = 2131034121;
        public static final int dark_blue_holo = 2131034122;
        public static final int dark_grey = 2131034113;
        public static final int gray_bk = 2131034116;
        public static final int grey = 2131034112;
        public static final int light_blue_holo = 2131034120;
        public static final int orange = 2131034118;
        public static final int trasparent = 2131034123;
        public static final int very_dark_grey = 2131034114;
        public static final int white = 2131034119;
    }

    public static final class drawable {
        public static final int buzz = 2130837516;
        public static final int icon = 2130837552;
        public static final int m_altro = 2130837554;
        public static final int m_altro_plus = 2130837555;
        public static final int m_archeo = 2130837556;
        public static final int m_archeo_plus = 2130837557;
        public static final int m_borghi = 2130837558;
        public static final int m_borghi_plus = 2130837559;
        public static final int m_mon = 2130837560;
        public static final int m_mon_plus = 2130837561;
        public static final int m_musei = 2130837562;
        public static final int m_musei_plus = 2130837563;
        public static final int progress_bar = 2130837604;
        public static final int seek_thumb_normal = 2130837621;
        public static final int seek_thumb_selected = 2130837622;
        public static final int twitter = 2130837627;
        public static final int wikipedia = 2130837628;
    }

    public static final class id {
        public static final int exit = 2131296344;
        public static final int showRadar = 2131296342;
        public static final int showZoomBar = 2131296343;
    }

    public static final class menu {
        public static final int menu = 2131230720;
    }

    public static final class string {
        public static final int app_name = 2131099649;
        public static final int find_call = 2131099654;
        public static final int find_filckr = 2131099653;
        public static final int find_google = 2131099651;
        public static final int find_maps = 2131099652;
        public static final int find_wiki = 2131099650;
        public static final int hello = 2131099648;
    }
}
