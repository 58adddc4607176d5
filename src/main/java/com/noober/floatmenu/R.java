package com.noober.floatmenu;

public final class R {
    private R() {
    }

    public static final class anim {
        public static final int floatmenu_close_bottom_left = 2130772015;
        public static final int floatmenu_close_bottom_right = 2130772016;
        public static final int floatmenu_close_top_left = 2130772017;
        public static final int floatmenu_close_top_right = 2130772018;
        public static final int floatmenu_open_bottom_left = 2130772019;
        public static final int floatmenu_open_bottom_right = 2130772020;
        public static final int floatmenu_open_top_left = 2130772021;
        public static final int floatmenu_open_top_right = 2130772022;

        private anim() {
        }
    }

    public static final class attr {
        public static final int grivate = 2130969158;
        public static final int horizontal_Space = 2130969182;
        public static final int icon = 2130969184;
        public static final int isFull = 2130969217;
        public static final int menu_title = 2130969402;
        public static final int vertical_Space = 2130970009;

        private attr() {
        }
    }

    public static final class color {
        public static final int floatmenu_gray = 2131099896;

        private color() {
        }
    }

    public static final class drawable {
        public static final int floatmenu_bg_shadow = 2131233323;
        public static final int floatmenu_selector_item = 2131233324;
        public static final int more_bg = 2131233665;

        private drawable() {
        }
    }

    public static final class id {
        public static final int center = 2131362270;
        public static final int left = 2131363080;
        public static final int right = 2131363641;

        private id() {
        }
    }

    public static final class string {
        public static final int app_name = 2131886187;

        private string() {
        }
    }

    public static final class style {
        public static final int WarpLinearLayoutDefault = 2131952297;
        public static final int floatmenu_Animation_bottom_left = 2131952516;
        public static final int floatmenu_Animation_bottom_right = 2131952517;
        public static final int floatmenu_Animation_top_left = 2131952518;
        public static final int floatmenu_Animation_top_right = 2131952519;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] WarpLinearLayout = {R.attr.grivate, R.attr.horizontal_Space, R.attr.isFull, R.attr.vertical_Space};
        public static final int WarpLinearLayout_grivate = 0;
        public static final int WarpLinearLayout_horizontal_Space = 1;
        public static final int WarpLinearLayout_isFull = 2;
        public static final int WarpLinearLayout_vertical_Space = 3;
        public static final int[] floatmenu_MenuItem = {R.attr.icon, R.attr.menu_title};
        public static final int floatmenu_MenuItem_icon = 0;
        public static final int floatmenu_MenuItem_menu_title = 1;

        private styleable() {
        }
    }
}
