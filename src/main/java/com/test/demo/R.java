package com.test.demo;

public final class R {

    public static final class drawable {
        public static final int ic_launcher = 2130837643;
    }

    public static final class id {
        public static final int app = 2131230831;
        public static final int appIcon = 2131230832;
        public static final int description = 2131230835;
        public static final int kkpushbarInfo = 2131230911;
        public static final int kkpushbarTitle = 2131230910;
        public static final int moadpushbarIcon = 2131230909;
        public static final int notification = 2131230834;
        public static final int progress_bar = 2131230836;
        public static final int progress_text = 2131230833;
        public static final int title = 2131230802;
    }

    public static final class layout {
        public static final int activity_main = 2130903062;
        public static final int download_notification = 2130903070;
        public static final int kkpushbar = 2130903087;
    }

    public static final class string {
        public static final int app_name = 2131296268;
        public static final int hello_world = 2131296269;
        public static final int menu_settings = 2131296270;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131361795;
        public static final int AppTheme = 2131361796;
    }
}
