package com.example.suradi;

public final class R {
    private R() {}
    
    public static final class array {
        private array() {}
        
        public static int com_google_android_gms_fonts_certs = 0x7f030000;
        
        public static int com_google_android_gms_fonts_certs_dev = 0x7f030001;
        
        public static int com_google_android_gms_fonts_certs_prod = 0x7f030002;
    }
    
    public static final class attr {
        private attr() {}
        
        public static int colorCustomColor1 = 0x7f0400fa;
        
        public static int colorCustomColor1Container = 0x7f0400fb;
        
        public static int colorCustomColor2 = 0x7f0400fc;
        
        public static int colorCustomColor2Container = 0x7f0400fd;
        
        public static int colorCustomColor3 = 0x7f0400fe;
        
        public static int colorCustomColor3Container = 0x7f0400ff;
        
        public static int colorOnCustomColor1 = 0x7f040105;
        
        public static int colorOnCustomColor1Container = 0x7f040106;
        
        public static int colorOnCustomColor2 = 0x7f040107;
        
        public static int colorOnCustomColor2Container = 0x7f040108;
        
        public static int colorOnCustomColor3 = 0x7f040109;
        
        public static int colorOnCustomColor3Container = 0x7f04010a;
    }
    
    public static final class color {
        private color() {}
        
        public static int colorCustomColor1 = 0x7f06002f;
        
        public static int colorCustomColor1Container = 0x7f060030;
        
        public static int colorCustomColor1Container_highContrast = 0x7f060031;
        
        public static int colorCustomColor1Container_mediumContrast = 0x7f060032;
        
        public static int colorCustomColor1_highContrast = 0x7f060033;
        
        public static int colorCustomColor1_mediumContrast = 0x7f060034;
        
        public static int colorCustomColor2 = 0x7f060035;
        
        public static int colorCustomColor2Container = 0x7f060036;
        
        public static int colorCustomColor2Container_highContrast = 0x7f060037;
        
        public static int colorCustomColor2Container_mediumContrast = 0x7f060038;
        
        public static int colorCustomColor2_highContrast = 0x7f060039;
        
        public static int colorCustomColor2_mediumContrast = 0x7f06003a;
        
        public static int colorCustomColor3 = 0x7f06003b;
        
        public static int colorCustomColor3Container = 0x7f06003c;
        
        public static int colorCustomColor3Container_highContrast = 0x7f06003d;
        
        public static int colorCustomColor3Container_mediumContrast = 0x7f06003e;
        
        public static int colorCustomColor3_highContrast = 0x7f06003f;
        
        public static int colorCustomColor3_mediumContrast = 0x7f060040;
        
        public static int colorOnCustomColor1 = 0x7f060041;
        
        public static int colorOnCustomColor1Container = 0x7f060042;
        
        public static int colorOnCustomColor1Container_highContrast = 0x7f060043;
        
        public static int colorOnCustomColor1Container_mediumContrast = 0x7f060044;
        
        public static int colorOnCustomColor1_highContrast = 0x7f060045;
        
        public static int colorOnCustomColor1_mediumContrast = 0x7f060046;
        
        public static int colorOnCustomColor2 = 0x7f060047;
        
        public static int colorOnCustomColor2Container = 0x7f060048;
        
        public static int colorOnCustomColor2Container_highContrast = 0x7f060049;
        
        public static int colorOnCustomColor2Container_mediumContrast = 0x7f06004a;
        
        public static int colorOnCustomColor2_highContrast = 0x7f06004b;
        
        public static int colorOnCustomColor2_mediumContrast = 0x7f06004c;
        
        public static int colorOnCustomColor3 = 0x7f06004d;
        
        public static int colorOnCustomColor3Container = 0x7f06004e;
        
        public static int colorOnCustomColor3Container_highContrast = 0x7f06004f;
        
        public static int colorOnCustomColor3Container_mediumContrast = 0x7f060050;
        
        public static int colorOnCustomColor3_highContrast = 0x7f060051;
        
        public static int colorOnCustomColor3_mediumContrast = 0x7f060052;
        
        public static int md_theme_background = 0x7f0602da;
        
        public static int md_theme_background_highContrast = 0x7f0602db;
        
        public static int md_theme_background_mediumContrast = 0x7f0602dc;
        
        public static int md_theme_error = 0x7f0602dd;
        
        public static int md_theme_errorContainer = 0x7f0602de;
        
        public static int md_theme_errorContainer_highContrast = 0x7f0602df;
        
        public static int md_theme_errorContainer_mediumContrast = 0x7f0602e0;
        
        public static int md_theme_error_highContrast = 0x7f0602e1;
        
        public static int md_theme_error_mediumContrast = 0x7f0602e2;
        
        public static int md_theme_inverseOnSurface = 0x7f0602e3;
        
        public static int md_theme_inverseOnSurface_highContrast = 0x7f0602e4;
        
        public static int md_theme_inverseOnSurface_mediumContrast = 0x7f0602e5;
        
        public static int md_theme_inversePrimary = 0x7f0602e6;
        
        public static int md_theme_inversePrimary_highContrast = 0x7f0602e7;
        
        public static int md_theme_inversePrimary_mediumContrast = 0x7f0602e8;
        
        public static int md_theme_inverseSurface = 0x7f0602e9;
        
        public static int md_theme_inverseSurface_highContrast = 0x7f0602ea;
        
        public static int md_theme_inverseSurface_mediumContrast = 0x7f0602eb;
        
        public static int md_theme_onBackground = 0x7f0602ec;
        
        public static int md_theme_onBackground_highContrast = 0x7f0602ed;
        
        public static int md_theme_onBackground_mediumContrast = 0x7f0602ee;
        
        public static int md_theme_onError = 0x7f0602ef;
        
        public static int md_theme_onErrorContainer = 0x7f0602f0;
        
        public static int md_theme_onErrorContainer_highContrast = 0x7f0602f1;
        
        public static int md_theme_onErrorContainer_mediumContrast = 0x7f0602f2;
        
        public static int md_theme_onError_highContrast = 0x7f0602f3;
        
        public static int md_theme_onError_mediumContrast = 0x7f0602f4;
        
        public static int md_theme_onPrimary = 0x7f0602f5;
        
        public static int md_theme_onPrimaryContainer = 0x7f0602f6;
        
        public static int md_theme_onPrimaryContainer_highContrast = 0x7f0602f7;
        
        public static int md_theme_onPrimaryContainer_mediumContrast = 0x7f0602f8;
        
        public static int md_theme_onPrimaryFixed = 0x7f0602f9;
        
        public static int md_theme_onPrimaryFixedVariant = 0x7f0602fa;
        
        public static int md_theme_onPrimaryFixedVariant_highContrast = 0x7f0602fb;
        
        public static int md_theme_onPrimaryFixedVariant_mediumContrast = 0x7f0602fc;
        
        public static int md_theme_onPrimaryFixed_highContrast = 0x7f0602fd;
        
        public static int md_theme_onPrimaryFixed_mediumContrast = 0x7f0602fe;
        
        public static int md_theme_onPrimary_highContrast = 0x7f0602ff;
        
        public static int md_theme_onPrimary_mediumContrast = 0x7f060300;
        
        public static int md_theme_onSecondary = 0x7f060301;
        
        public static int md_theme_onSecondaryContainer = 0x7f060302;
        
        public static int md_theme_onSecondaryContainer_highContrast = 0x7f060303;
        
        public static int md_theme_onSecondaryContainer_mediumContrast = 0x7f060304;
        
        public static int md_theme_onSecondaryFixed = 0x7f060305;
        
        public static int md_theme_onSecondaryFixedVariant = 0x7f060306;
        
        public static int md_theme_onSecondaryFixedVariant_highContrast = 0x7f060307;
        
        public static int md_theme_onSecondaryFixedVariant_mediumContrast = 0x7f060308;
        
        public static int md_theme_onSecondaryFixed_highContrast = 0x7f060309;
        
        public static int md_theme_onSecondaryFixed_mediumContrast = 0x7f06030a;
        
        public static int md_theme_onSecondary_highContrast = 0x7f06030b;
        
        public static int md_theme_onSecondary_mediumContrast = 0x7f06030c;
        
        public static int md_theme_onSurface = 0x7f06030d;
        
        public static int md_theme_onSurfaceVariant = 0x7f06030e;
        
        public static int md_theme_onSurfaceVariant_highContrast = 0x7f06030f;
        
        public static int md_theme_onSurfaceVariant_mediumContrast = 0x7f060310;
        
        public static int md_theme_onSurface_highContrast = 0x7f060311;
        
        public static int md_theme_onSurface_mediumContrast = 0x7f060312;
        
        public static int md_theme_onTertiary = 0x7f060313;
        
        public static int md_theme_onTertiaryContainer = 0x7f060314;
        
        public static int md_theme_onTertiaryContainer_highContrast = 0x7f060315;
        
        public static int md_theme_onTertiaryContainer_mediumContrast = 0x7f060316;
        
        public static int md_theme_onTertiaryFixed = 0x7f060317;
        
        public static int md_theme_onTertiaryFixedVariant = 0x7f060318;
        
        public static int md_theme_onTertiaryFixedVariant_highContrast = 0x7f060319;
        
        public static int md_theme_onTertiaryFixedVariant_mediumContrast = 0x7f06031a;
        
        public static int md_theme_onTertiaryFixed_highContrast = 0x7f06031b;
        
        public static int md_theme_onTertiaryFixed_mediumContrast = 0x7f06031c;
        
        public static int md_theme_onTertiary_highContrast = 0x7f06031d;
        
        public static int md_theme_onTertiary_mediumContrast = 0x7f06031e;
        
        public static int md_theme_outline = 0x7f06031f;
        
        public static int md_theme_outlineVariant = 0x7f060320;
        
        public static int md_theme_outlineVariant_highContrast = 0x7f060321;
        
        public static int md_theme_outlineVariant_mediumContrast = 0x7f060322;
        
        public static int md_theme_outline_highContrast = 0x7f060323;
        
        public static int md_theme_outline_mediumContrast = 0x7f060324;
        
        public static int md_theme_primary = 0x7f060325;
        
        public static int md_theme_primaryContainer = 0x7f060326;
        
        public static int md_theme_primaryContainer_highContrast = 0x7f060327;
        
        public static int md_theme_primaryContainer_mediumContrast = 0x7f060328;
        
        public static int md_theme_primaryFixed = 0x7f060329;
        
        public static int md_theme_primaryFixedDim = 0x7f06032a;
        
        public static int md_theme_primaryFixedDim_highContrast = 0x7f06032b;
        
        public static int md_theme_primaryFixedDim_mediumContrast = 0x7f06032c;
        
        public static int md_theme_primaryFixed_highContrast = 0x7f06032d;
        
        public static int md_theme_primaryFixed_mediumContrast = 0x7f06032e;
        
        public static int md_theme_primary_highContrast = 0x7f06032f;
        
        public static int md_theme_primary_mediumContrast = 0x7f060330;
        
        public static int md_theme_scrim = 0x7f060331;
        
        public static int md_theme_scrim_highContrast = 0x7f060332;
        
        public static int md_theme_scrim_mediumContrast = 0x7f060333;
        
        public static int md_theme_secondary = 0x7f060334;
        
        public static int md_theme_secondaryContainer = 0x7f060335;
        
        public static int md_theme_secondaryContainer_highContrast = 0x7f060336;
        
        public static int md_theme_secondaryContainer_mediumContrast = 0x7f060337;
        
        public static int md_theme_secondaryFixed = 0x7f060338;
        
        public static int md_theme_secondaryFixedDim = 0x7f060339;
        
        public static int md_theme_secondaryFixedDim_highContrast = 0x7f06033a;
        
        public static int md_theme_secondaryFixedDim_mediumContrast = 0x7f06033b;
        
        public static int md_theme_secondaryFixed_highContrast = 0x7f06033c;
        
        public static int md_theme_secondaryFixed_mediumContrast = 0x7f06033d;
        
        public static int md_theme_secondary_highContrast = 0x7f06033e;
        
        public static int md_theme_secondary_mediumContrast = 0x7f06033f;
        
        public static int md_theme_surface = 0x7f060340;
        
        public static int md_theme_surfaceBright = 0x7f060341;
        
        public static int md_theme_surfaceBright_highContrast = 0x7f060342;
        
        public static int md_theme_surfaceBright_mediumContrast = 0x7f060343;
        
        public static int md_theme_surfaceContainer = 0x7f060344;
        
        public static int md_theme_surfaceContainerHigh = 0x7f060345;
        
        public static int md_theme_surfaceContainerHigh_highContrast = 0x7f060346;
        
        public static int md_theme_surfaceContainerHigh_mediumContrast = 0x7f060347;
        
        public static int md_theme_surfaceContainerHighest = 0x7f060348;
        
        public static int md_theme_surfaceContainerHighest_highContrast = 0x7f060349;
        
        public static int md_theme_surfaceContainerHighest_mediumContrast = 0x7f06034a;
        
        public static int md_theme_surfaceContainerLow = 0x7f06034b;
        
        public static int md_theme_surfaceContainerLow_highContrast = 0x7f06034c;
        
        public static int md_theme_surfaceContainerLow_mediumContrast = 0x7f06034d;
        
        public static int md_theme_surfaceContainerLowest = 0x7f06034e;
        
        public static int md_theme_surfaceContainerLowest_highContrast = 0x7f06034f;
        
        public static int md_theme_surfaceContainerLowest_mediumContrast = 0x7f060350;
        
        public static int md_theme_surfaceContainer_highContrast = 0x7f060351;
        
        public static int md_theme_surfaceContainer_mediumContrast = 0x7f060352;
        
        public static int md_theme_surfaceDim = 0x7f060353;
        
        public static int md_theme_surfaceDim_highContrast = 0x7f060354;
        
        public static int md_theme_surfaceDim_mediumContrast = 0x7f060355;
        
        public static int md_theme_surfaceVariant = 0x7f060356;
        
        public static int md_theme_surfaceVariant_highContrast = 0x7f060357;
        
        public static int md_theme_surfaceVariant_mediumContrast = 0x7f060358;
        
        public static int md_theme_surface_highContrast = 0x7f060359;
        
        public static int md_theme_surface_mediumContrast = 0x7f06035a;
        
        public static int md_theme_tertiary = 0x7f06035b;
        
        public static int md_theme_tertiaryContainer = 0x7f06035c;
        
        public static int md_theme_tertiaryContainer_highContrast = 0x7f06035d;
        
        public static int md_theme_tertiaryContainer_mediumContrast = 0x7f06035e;
        
        public static int md_theme_tertiaryFixed = 0x7f06035f;
        
        public static int md_theme_tertiaryFixedDim = 0x7f060360;
        
        public static int md_theme_tertiaryFixedDim_highContrast = 0x7f060361;
        
        public static int md_theme_tertiaryFixedDim_mediumContrast = 0x7f060362;
        
        public static int md_theme_tertiaryFixed_highContrast = 0x7f060363;
        
        public static int md_theme_tertiaryFixed_mediumContrast = 0x7f060364;
        
        public static int md_theme_tertiary_highContrast = 0x7f060365;
        
        public static int md_theme_tertiary_mediumContrast = 0x7f060366;
    }
    
    public static final class drawable {
        private drawable() {}
        
        public static int add = 0x7f080078;
        
        public static int arrow_back = 0x7f080079;
        
        public static int arrow_drop_down = 0x7f08007a;
        
        public static int arrow_drop_up = 0x7f08007b;
        
        public static int arrow_forward = 0x7f08007c;
        
        public static int article = 0x7f08007d;
        
        public static int assignment = 0x7f08007e;
        
        public static int banner1 = 0x7f080081;
        
        public static int banner2 = 0x7f080082;
        
        public static int banner3 = 0x7f080083;
        
        public static int branding_image = 0x7f080084;
        
        public static int broken_image = 0x7f080085;
        
        public static int check = 0x7f08008e;
        
        public static int check_box = 0x7f08008f;
        
        public static int check_box_outline_blank = 0x7f080090;
        
        public static int close = 0x7f080091;
        
        public static int date_range = 0x7f080094;
        
        public static int delete = 0x7f080095;
        
        public static int done = 0x7f08009b;
        
        public static int edit = 0x7f08009c;
        
        public static int eye = 0x7f08009d;
        
        public static int folder_open = 0x7f08009e;
        
        public static int history = 0x7f08009f;
        
        public static int ic_launcher_background = 0x7f0800aa;
        
        public static int ic_launcher_foreground = 0x7f0800ab;
        
        public static int image = 0x7f0800b5;
        
        public static int keyboard_arrow_left = 0x7f0800b7;
        
        public static int keyboard_arrow_right = 0x7f0800b8;
        
        public static int logo_white = 0x7f0800b9;
        
        public static int mail = 0x7f0800c5;
        
        public static int manage_search = 0x7f0800c6;
        
        public static int menu = 0x7f0800d1;
        
        public static int notification = 0x7f0800f8;
        
        public static int outgoing_mail = 0x7f080106;
        
        public static int outline_library_books = 0x7f080107;
        
        public static int person = 0x7f080108;
        
        public static int remove = 0x7f080109;
        
        public static int rotate_left = 0x7f08010a;
        
        public static int rotate_right = 0x7f08010b;
        
        public static int search = 0x7f08010c;
        
        public static int settings = 0x7f08010d;
        
        public static int share = 0x7f08010e;
    }
    
    public static final class font {
        private font() {}
        
        public static int quicksand_bold = 0x7f090000;
        
        public static int quicksand_light = 0x7f090001;
        
        public static int quicksand_medium = 0x7f090002;
        
        public static int quicksand_regular = 0x7f090003;
        
        public static int quicksand_semibold = 0x7f090004;
    }
    
    public static final class mipmap {
        private mipmap() {}
        
        public static int ic_launcher = 0x7f0f0000;
        
        public static int ic_launcher_foreground = 0x7f0f0001;
        
        public static int ic_launcher_round = 0x7f0f0002;
    }
    
    public static final class string {
        private string() {}
        
        public static int app_name = 0x7f11001c;
        
        public static int title_activity_boilerplate = 0x7f1100f4;
        
        public static int title_activity_detail_surat_masuk = 0x7f1100f5;
        
        public static int title_activity_disposisi = 0x7f1100f6;
        
        public static int title_activity_edit_password = 0x7f1100f7;
        
        public static int title_activity_edit_profile = 0x7f1100f8;
        
        public static int title_activity_edit_surat_masuk = 0x7f1100f9;
        
        public static int title_activity_login = 0x7f1100fa;
        
        public static int title_activity_main = 0x7f1100fb;
        
        public static int title_activity_pdfviewer = 0x7f1100fc;
        
        public static int title_activity_pdfweb_view = 0x7f1100fd;
        
        public static int title_activity_profil = 0x7f1100fe;
        
        public static int title_activity_selesai = 0x7f1100ff;
        
        public static int title_activity_surat_keluar = 0x7f110100;
        
        public static int title_activity_surat_masuk = 0x7f110101;
        
        public static int title_activity_tambah_surat_masuk = 0x7f110102;
    }
    
    public static final class style {
        private style() {}
        
        public static int AppTheme = 0x7f12000b;
        
        public static int ThemeOverlay_AppTheme_HighContrast = 0x7f12028f;
        
        public static int ThemeOverlay_AppTheme_MediumContrast = 0x7f120290;
        
        public static int Theme_MySplashScreen = 0x7f120281;
        
        public static int Theme_Suradi = 0x7f120285;
    }
    
    public static final class xml {
        private xml() {}
        
        public static int backup_rules = 0x7f140000;
        
        public static int data_extraction_rules = 0x7f140001;
        
        public static int network_security_config = 0x7f140002;
    }
}
