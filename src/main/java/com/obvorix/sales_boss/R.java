package com.obvorix.sales_boss;

public final class R {
    public static final class anim {
        public static final int record_anim=0x7f040000;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
        public static final int jpush_notification_icon=0x7f020001;
        public static final int png_ctrl_listen=0x7f020002;
        public static final int png_ctrl_listening=0x7f020003;
        public static final int png_ctrl_speak=0x7f020004;
        public static final int png_ctrl_speaking=0x7f020005;
        public static final int png_exit=0x7f020006;
        public static final int png_take_photo=0x7f020007;
        public static final int record_dot_1=0x7f020008;
        public static final int record_dot_2=0x7f020009;
        public static final int splash=0x7f02000a;
    }
    public static final class id {
        public static final int icon=0x7f07000b;
        public static final int id_btn_capture=0x7f070007;
        public static final int id_btn_close=0x7f070009;
        public static final int id_btn_openlisten=0x7f070008;
        public static final int id_btn_opentalk=0x7f07000a;
        public static final int id_map=0x7f070000;
        public static final int id_play_view=0x7f070001;
        public static final int left_line_1=0x7f070003;
        public static final int leftbar=0x7f070002;
        public static final int record_dot=0x7f070004;
        public static final int record_time=0x7f070005;
        public static final int screen=0x7f070006;
        public static final int text=0x7f07000d;
        public static final int title=0x7f07000c;
    }
    public static final class layout {
        public static final int activity_show_location=0x7f030000;
        public static final int play_activity=0x7f030001;
        public static final int test_notification_layout=0x7f030002;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
        public static final int record_time=0x7f060001;
    }
    public static final class xml {
        public static final int config=0x7f050000;
    }
}
