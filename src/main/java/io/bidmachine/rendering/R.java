package io.bidmachine.rendering;

public final class R {
    private R() {
    }

    public static final class anim {
        public static int bm_bottom_sheet_slide_in = 2130771982;
        public static int bm_bottom_sheet_slide_out = 2130771983;

        private anim() {
        }
    }

    public static final class color {
        public static int bm_privacy_button_bg_color = 2131099707;
        public static int bm_privacy_button_icon_color = 2131099708;
        public static int bm_privacy_button_ripple_color = 2131099709;
        public static int bm_privacy_button_text_color = 2131099710;
        public static int bm_privacy_icon_ripple_color = 2131099711;
        public static int bm_privacy_sheet_bg_color = 2131099712;
        public static int bm_privacy_subtitle_color = 2131099713;
        public static int bm_privacy_title_color = 2131099714;

        private color() {
        }
    }

    public static final class dimen {
        public static int bm_bottom_sheet_round_radius = 2131165279;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int bm_bg_privacy_button = 2131231040;
        public static int bm_bg_privacy_divider = 2131231041;
        public static int bm_bg_privacy_sheet = 2131231042;
        public static int bm_bg_ripple_circle = 2131231043;
        public static int bm_ic_close = 2131231044;

        private drawable() {
        }
    }

    public static final class id {
        public static int bmPrivacySheetActionButtonsContainer = 2131361975;
        public static int bmPrivacySheetClose = 2131361976;
        public static int bmPrivacySheetSubtitle = 2131361977;
        public static int bmPrivacySheetTitle = 2131361978;

        private id() {
        }
    }

    public static final class integer {
        public static int bm_bottom_sheet_slide_duration = 2131427331;

        private integer() {
        }
    }

    public static final class layout {
        public static int bm_privacy_sheet = 2131558602;

        private layout() {
        }
    }

    public static final class style {
        public static int Bm_Animation_BottomSheetDialog = 2132017426;
        public static int Bm_BottomSheetDialog = 2132017427;

        private style() {
        }
    }
}
