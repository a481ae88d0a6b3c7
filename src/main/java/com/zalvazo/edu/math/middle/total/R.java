package com.zalvazo.edu.math.middle.total;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}

        public static int background=2131034115;
        public static int background_dark=2131034116;
        public static int bg_ad=2131034117;
        public static int bg_ad_banner=2131034118;
        public static int bg_curriculum_normal=2131034119;
        public static int bg_curriculum_select=2131034120;
        public static int bg_tab_normal=2131034121;
        public static int bg_tab_select=2131034122;
        public static int bg_tab_selector=2131034123;
        public static int black=2131034124;
        public static int btn_body_l=2131034125;
        public static int btn_body_l_press=2131034126;
        public static int btn_body_r=2131034127;
        public static int btn_body_r_press=2131034128;
        public static int btn_home=2131034129;
        public static int btn_home_press=2131034130;
        public static int btn_home_select=2131034131;
        public static int btn_left_selector=2131034132;
        public static int btn_main_list_nomal=2131034133;
        public static int btn_main_list_selet=2131034134;
        public static int btn_mainmenu=2131034135;
        public static int btn_mainmenu_press=2131034136;
        public static int btn_menu_selector=2131034137;
        public static int btn_right_selector=2131034138;
        public static int btn_theme_bg_selector=2131034139;
        public static int btn_theme_text_selector=2131034140;
        public static int color_line_gray=2131034141;
        public static int color_text_darkgray=2131034142;
        public static int color_text_gray=2131034143;
        public static int color_text_red=2131034144;
        public static int color_theme=2131034145;
        public static int icon_arrow_selector=2131034167;
        public static int icon_back=2131034168;
        public static int icon_body_1=2131034169;
        public static int icon_list_go_arrow=2131034170;
        public static int icon_list_go_arrow_press=2131034171;
        public static int icon_main1_selector=2131034172;
        public static int icon_main2_selector=2131034173;
        public static int icon_main3_selector=2131034174;
        public static int icon_main4_selector=2131034175;
        public static int icon_main5_selector=2131034176;
        public static int icon_main6_selector=2131034177;
        public static int icon_main8_selector=2131034178;
        public static int icon_main_1=2131034179;
        public static int icon_main_1_press=2131034180;
        public static int icon_main_2=2131034181;
        public static int icon_main_2_press=2131034182;
        public static int icon_main_3=2131034183;
        public static int icon_main_3_press=2131034184;
        public static int icon_main_4=2131034185;
        public static int icon_main_4_press=2131034186;
        public static int icon_main_5=2131034187;
        public static int icon_main_5_press=2131034188;
        public static int icon_main_6=2131034189;
        public static int icon_main_6_press=2131034190;
        public static int icon_main_8=2131034191;
        public static int icon_main_8_press=2131034192;
        public static int icon_middle_math_96=2131034193;
        public static int icon_next=2131034194;
        public static int icon_subtitle_book=2131034195;
        public static int img_bodytitle=2131034196;
        public static int img_homeline=2131034197;
        public static int img_main_list_1=2131034198;
        public static int img_main_list_2=2131034199;
        public static int img_mainmenu=2131034200;
        public static int size_text_l=2131034215;
        public static int size_text_m=2131034216;
        public static int size_text_s=2131034217;
        public static int size_text_xl=2131034218;
        public static int size_text_xs=2131034219;
        public static int splash=2131034220;
        public static int splash_high=2131034221;
        public static int splash_middle=2131034222;
        public static int translucent_background=2131034223;
        public static int transparent_background=2131034224;
        public static int white=2131034225;
    }
    public static final class id {
        private id() {}

        public static int IB_Formula_Left=2131099648;
        public static int IB_Formula_Right=2131099649;
        public static int LL_Formula_List=2131099650;
        public static int LL_List_Formula=2131099651;
        public static int LL_List_Subtitle=2131099652;
        public static int LL_List_Title=2131099653;
        public static int LL_Main=2131099654;
        public static int TV_Formula_Index_Text=2131099655;
        public static int TV_Formula_Name=2131099656;
        public static int TV_Formula_Subtitle=2131099657;
        public static int TV_Formula_Title=2131099658;
        public static int TV_Title_Name=2131099659;
        public static int action_showlist=2131099696;
        public static int btn_image_left=2131099709;
        public static int btn_image_list=2131099710;
        public static int btn_image_right=2131099711;
        public static int btn_list_close=2131099712;
        public static int fl_board_img_1=2131099716;
        public static int fl_frag=2131099717;
        public static int imageView1=2131099722;
        public static int iv_image_home=2131099725;
        public static int iv_image_main=2131099726;
        public static int ll_banner=2131099731;
        public static int ll_list=2131099732;
        public static int ll_scroll=2131099733;
        public static int lv_curriculum=2131099734;
        public static int lv_list=2131099735;
        public static int pb_board_play_1=2131099744;
        public static int scrollView1=2131099747;
        public static int sv_scroll=2131099749;
        public static int tv_image_title=2131099767;
        public static int tv_main_last=2131099768;
        public static int wv_web=2131099771;
    }
    public static final class layout {
        private layout() {}

        public static int adview_layout=2131230721;
        public static int layout_activity_adview=2131230725;
        public static int layout_activity_formula=2131230726;
        public static int layout_activity_imagedetail=2131230727;
        public static int layout_activity_intro=2131230728;
        public static int layout_activity_main=2131230729;
        public static int layout_activity_main2=2131230730;
        public static int layout_fragment_imagedetail=2131230731;
        public static int layout_fragment_imagedetail2=2131230732;
        public static int layout_fragment_imagedetail3=2131230733;
        public static int layout_fragment_imagedetail_webview=2131230734;
        public static int layout_fragment_list=2131230735;
        public static int layout_row_formula=2131230736;
    }
    public static final class menu {
        private menu() {}

        public static int math_list=2131296256;
    }
    public static final class string {
        private string() {}

        public static int app_name=2131361793;
    }
    public static final class style {
        private style() {}

        public static int BLE_ACTINOBARMAIN=2131427328;
        public static int BLE_ACTIONBAR_SUB=2131427329;
        public static int CustomActionBarMain=2131427330;
        public static int CustomActionBarOther=2131427331;
        public static int MyActionBar=2131427332;
        public static int MyActionBarTitleText=2131427333;
        public static int NewThemeNoActionbar=2131427334;
        public static int Otheractionbar=2131427335;
        public static int tabstyle=2131427344;
    }
}
