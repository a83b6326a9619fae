package com.allanix.SpiderZero;

public final class R {
    public static final class color {
        public static int black = 0x7f050021;
        public static int purple_200 = 0x7f0502e9;
        public static int purple_500 = 0x7f0502ea;
        public static int purple_700 = 0x7f0502eb;
        public static int teal_200 = 0x7f0502f8;
        public static int teal_700 = 0x7f0502f9;
        public static int white = 0x7f0502fc;
        
        private color() {}
    }

    public static final class drawable {
        public static int font_num = 0x7f07009c;
        public static int ic_launcher_background = 0x7f0700a9;
        public static int icon192round = 0x7f0700b2;
        public static int spz_back_blue = 0x7f0700fe;
        public static int spz_back_green = 0x7f0700ff;
        public static int spz_back_red = 0x7f070100;
        public static int spz_back_wood2 = 0x7f070101;
        public static int trump_com_spz = 0x7f070105;
        public static int trump_simple0 = 0x7f070106;
        public static int trump_simple1 = 0x7f070107;
        public static int trump_simple_2020_0 = 0x7f070108;
        public static int trump_simple_2020_1 = 0x7f070109;
        public static int white8 = 0x7f07010a;
        
        private drawable() {}
    }

    public static final class id {
        public static int MyGLSurfaceViewMain = 0x7f080006;
        public static int admanager_parent = 0x7f08004a;
        public static int root = 0x7f08017b;
        
        private id() {}
    }

    public static final class layout {
        public static int activity_main = 0x7f0b001c;
        
        private layout() {}
    }

    public static final class raw {
        public static int sz_card = 0x7f0e0000;
        
        private raw() {}
    }

    public static final class string {
        public static int app_name = 0x7f0f001c;
        
        private string() {}
    }

    public static final class style {
        public static int Base_Theme_SpiderZero = 0x7f100078;
        public static int Theme_SpiderZero = 0x7f100273;
        
        private style() {}
    }

    public static final class xml {
        public static int backup_rules = 0x7f120000;
        public static int data_extraction_rules = 0x7f120001;
        
        private xml() {}
    }

    private R() {}
}
