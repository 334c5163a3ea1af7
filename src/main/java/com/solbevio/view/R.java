package com.solbevio.view;

public final class R {
    public static final class attr {
        public static final int ArcColor0  = 0x7f010115;
        public static final int ArcColor1  = 0x7f010116;
        public static final int ArcColor2  = 0x7f010117;
        public static final int ArcColor3  = 0x7f010118;
        public static final int ArcColor4  = 0x7f010119;
        public static final int ArcScale0  = 0x7f01011a;
        public static final int ArcScale1  = 0x7f01011b;
        public static final int ArcScale2  = 0x7f01011c;
        public static final int ArcScale3  = 0x7f01011d;
        public static final int ArcScale4  = 0x7f01011e;
        public static final int ShadowsColor = 0x7f0101d4;
        public static final int SingleColor  = 0x7f01018d;
        public static final int animationDuration  = 0x7f010003;
        public static final int auto_select_effect  = 0x7f0101ac;
        public static final int bga_sil_bottomMode  = 0x7f0100b5;
        public static final int bga_sil_springDistance  = 0x7f0100b6;
        public static final int bga_sil_swipeAble  = 0x7f0100b7;
        public static final int bga_sil_swipeDirection  = 0x7f0100b4;
        public static final int buttonBackground  = 0x7f0100dd;
        public static final int buttonText  = 0x7f0100de;
        public static final int buttonTextColor  = 0x7f0100df;
        public static final int buttonTextSize  = 0x7f0100dc;
        public static final int buttonTextsize  = 0x7f0101bd;
        public static final int civ_border_color  = 0x7f0100bd;
        public static final int civ_border_overlay  = 0x7f0100be;
        public static final int civ_border_width  = 0x7f0100bc;
        public static final int civ_fill_color  = 0x7f0100bf;
        public static final int customtChecked  = 0x7f0100eb;
        public static final int customtTextSize  = 0x7f0100ea;
        public static final int customtTypeface  = 0x7f0100ec;
        public static final int dPointPaintColor  = 0x7f0100f1;
        public static final int dXSesion  = 0x7f0100f0;
        public static final int dYinPaintColor  = 0x7f0100f2;
        public static final int defValue  = 0x7f010179;
        public static final int doubleBigValue  = 0x7f0100e2;
        public static final int doubleLineColor  = 0x7f0100e0;
        public static final int doubleMinValue  = 0x7f0100e3;
        public static final int doubleSpaceValue  = 0x7f0100e4;
        public static final int doubleYinColor  = 0x7f0100e1;
        public static final int editHint  = 0x7f01012b;
        public static final int editHintColor  = 0x7f01012c;
        public static final int entries  = 0x7f010000;
        public static final int fastScrollEnabled  = 0x7f010158;
        public static final int fastScrollHorizontalThumbDrawable  = 0x7f01015b;
        public static final int fastScrollHorizontalTrackDrawable  = 0x7f01015c;
        public static final int fastScrollVerticalThumbDrawable  = 0x7f010159;
        public static final int fastScrollVerticalTrackDrawable  = 0x7f01015a;
        public static final int font  = 0x7f010112;
        public static final int fontProviderAuthority  = 0x7f01010b;
        public static final int fontProviderCerts  = 0x7f01010e;
        public static final int fontProviderFetchStrategy  = 0x7f01010f;
        public static final int fontProviderFetchTimeout  = 0x7f010110;
        public static final int fontProviderPackage  = 0x7f01010c;
        public static final int fontProviderQuery  = 0x7f01010d;
        public static final int fontStyle  = 0x7f010111;
        public static final int fontWeight  = 0x7f010113;
        public static final int galleryStyle  = 0x7f010001;
        public static final int gravity  = 0x7f010002;
        public static final int gravity_layout  = 0x7f0101ae;
        public static final int hasDivideLine  = 0x7f01017c;
        public static final int imgWeight  = 0x7f010129;
        public static final int inRoundBackgroundColor  = 0x7f010168;
        public static final int isTextBlod  = 0x7f010128;
        public static final int layoutManager  = 0x7f010154;
        public static final int leftImage  = 0x7f010122;
        public static final int lineColor  = 0x7f0100e6;
        public static final int lineColorMax  = 0x7f010170;
        public static final int lineColorMid  = 0x7f010171;
        public static final int lineColorMin  = 0x7f010172;
        public static final int lineDivider  = 0x7f010177;
        public static final int mCheckTextSize  = 0x7f010137;
        public static final int mCheckedBackGound  = 0x7f010135;
        public static final int mCheckedTextColor  = 0x7f010133;
        public static final int mGravity  = 0x7f010149;
        public static final int mShadowsColor  = 0x7f010147;
        public static final int mShadowsHeight  = 0x7f010148;
        public static final int mUnCheckedBackGound  = 0x7f010136;
        public static final int mUnCheckedTextColor  = 0x7f010134;
        public static final int maskBg  = 0x7f01017b;
        public static final int max  = 0x7f01016d;
        public static final int maxValue  = 0x7f01017a;
        public static final int max_select  = 0x7f0101ad;
        public static final int mode  = 0x7f01017d;
        public static final int mtextRatio  = 0x7f010145;
        public static final int mtextSize  = 0x7f010146;
        public static final int mtextcolor  = 0x7f010144;
        public static final int pCheckable  = 0x7f010101;
        public static final int pEditCheckDrawable  = 0x7f010102;
        public static final int pEditDrawable  = 0x7f0100fd;
        public static final int pEditDrawablePadding  = 0x7f0100fe;
        public static final int pEditInputType  = 0x7f010104;
        public static final int pEditTextColor  = 0x7f0100fb;
        public static final int pEditTextSize  = 0x7f0100fc;
        public static final int pEditTypeface  = 0x7f010103;
        public static final int pEdittextColorHint  = 0x7f010100;
        public static final int pEdittextHint  = 0x7f0100ff;
        public static final int promptColor  = 0x7f010126;
        public static final int promptImage  = 0x7f010127;
        public static final int promptSize  = 0x7f010125;
        public static final int promptText  = 0x7f010124;
        public static final int rcBackgroundColor  = 0x7f010165;
        public static final int rcBackgroundPadding  = 0x7f010161;
        public static final int rcMax  = 0x7f01015f;
        public static final int rcProgress  = 0x7f01015e;
        public static final int rcProgressColor  = 0x7f010163;
        public static final int rcRadius  = 0x7f010162;
        public static final int rcReverse  = 0x7f01015d;
        public static final int rcSecondaryProgress  = 0x7f010160;
        public static final int rcSecondaryProgressColor  = 0x7f010164;
        public static final int reverseLayout  = 0x7f010156;
        public static final int rightImage  = 0x7f010123;
        public static final int rightPadding  = 0x7f01018f;
        public static final int roundColor  = 0x7f010166;
        public static final int roundProgressColor  = 0x7f010167;
        public static final int roundProgressWidth  = 0x7f01016a;
        public static final int roundWidth  = 0x7f010169;
        public static final int rulerTextColor  = 0x7f010174;
        public static final int rulerTextSize  = 0x7f010178;
        public static final int scaleWidth  = 0x7f010176;
        public static final int shadowsColor  = 0x7f010173;
        public static final int showScaleValue  = 0x7f010175;
        public static final int singleImage  = 0x7f01018e;
        public static final int spaceValue  = 0x7f0100e8;
        public static final int spacing  = 0x7f010004;
        public static final int spanCount  = 0x7f010155;
        public static final int stackFromEnd  = 0x7f010157;
        public static final int style  = 0x7f01016f;
        public static final int textColor  = 0x7f01016b;
        public static final int textIsDisplayable  = 0x7f01016e;
        public static final int textSize  = 0x7f01016c;
        public static final int titleColor  = 0x7f010121;
        public static final int titleName  = 0x7f01011f;
        public static final int titleSize  = 0x7f010120;
        public static final int txtWeight  = 0x7f01012a;
        public static final int unselectedAlpha  = 0x7f010005;
        public static final int xSesionValue  = 0x7f0100e9;
        public static final int xSesionValueDoubleSingle  = 0x7f0100e5;
        public static final int yinColor  = 0x7f0100e7;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 0x7f0a0000;
    }

    public static final class color {
        public static final int __picker_black_40 = 0x7f0c0001;
        public static final int __picker_common_primary = 0x7f0c0002;
        public static final int __picker_item_photo_border_n = 0x7f0c0003;
        public static final int __picker_item_photo_border_selected = 0x7f0c0004;
        public static final int __picker_pager_bg = 0x7f0c0005;
        public static final int __picker_selected_bg = 0x7f0c0006;
        public static final int __picker_text_120 = 0x7f0c0007;
        public static final int __picker_text_40 = 0x7f0c0008;
        public static final int __picker_text_80 = 0x7f0c0009;
        public static final int black = 0x7f0c0014;
        public static final int bloodglucose_level1 = 0x7f0c0015;
        public static final int bloodpressure_color = 0x7f0c0016;
        public static final int borderColor = 0x7f0c0017;
        public static final int common_check_color = 0x7f0c0024;
        public static final int cropColor = 0x7f0c002e;
        public static final int darkGrey = 0x7f0c002f;
        public static final int dashed_pink = 0x7f0c0030;
        public static final int dialogColor = 0x7f0c003a;
        public static final int diary_color_1 = 0x7f0c003b;
        public static final int diary_color_2 = 0x7f0c003c;
        public static final int diary_color_3 = 0x7f0c003d;
        public static final int diary_color_4 = 0x7f0c003e;
        public static final int diary_color_5 = 0x7f0c003f;
        public static final int diary_color_6 = 0x7f0c0040;
        public static final int diary_color_7 = 0x7f0c0041;
        public static final int diary_color_8 = 0x7f0c0042;
        public static final int editColor = 0x7f0c0047;
        public static final int gray = 0x7f0c004b;
        public static final int gray_background = 0x7f0c004c;
        public static final int height_color = 0x7f0c004d;
        public static final int hendler_color = 0x7f0c004e;
        public static final int lightGreen = 0x7f0c0051;
        public static final int line = 0x7f0c0052;
        public static final int main_tab_bg = 0x7f0c0053;
        public static final int main_tab_default_text = 0x7f0c0054;
        public static final int me_bindQQColor = 0x7f0c0061;
        public static final int me_bindQQPressColor = 0x7f0c0062;
        public static final int me_bindSinaColor = 0x7f0c0063;
        public static final int me_bindWechatColor = 0x7f0c0064;
        public static final int me_sinaPressColor = 0x7f0c0065;
        public static final int me_wechatPressColor = 0x7f0c0066;
        public static final int notification_action_color_filter = 0x7f0c0000;
        public static final int notification_icon_bg_color = 0x7f0c0067;
        public static final int notification_material_background_media_default_color = 0x7f0c0068;
        public static final int pink = 0x7f0c0069;
        public static final int pink_press = 0x7f0c006a;
        public static final int primary_text_default_material_dark = 0x7f0c006f;
        public static final int red_line = 0x7f0c0073;
        public static final int ripple_material_light = 0x7f0c0075;
        public static final int round_corner_progress_bar_background_default = 0x7f0c0076;
        public static final int round_corner_progress_bar_progress_default = 0x7f0c0077;
        public static final int round_corner_progress_bar_secondary_progress_default = 0x7f0c0078;
        public static final int secondary_text_default_material_dark = 0x7f0c0079;
        public static final int secondary_text_default_material_light = 0x7f0c007a;
        public static final int slideHead = 0x7f0c007d;
        public static final int slideHeight = 0x7f0c007e;
        public static final int slideWieght = 0x7f0c007f;
        public static final int sport_color = 0x7f0c0080;
        public static final int standar_point_clor1 = 0x7f0c0081;
        public static final int standar_point_clor2 = 0x7f0c0082;
        public static final int standar_point_clor3 = 0x7f0c0083;
        public static final int text_black = 0x7f0c0088;
        public static final int text_gray = 0x7f0c0089;
        public static final int timeLineColor = 0x7f0c008a;
        public static final int trend_view_text_clor = 0x7f0c008d;
        public static final int weightStandard1 = 0x7f0c008e;
        public static final int weightStandard2 = 0x7f0c008f;
        public static final int weightStandard3 = 0x7f0c0090;
        public static final int weightStandard4 = 0x7f0c0091;
        public static final int weightStandard5 = 0x7f0c0092;
        public static final int weight_color = 0x7f0c0093;
        public static final int white = 0x7f0c0094;
        public static final int white_press = 0x7f0c0095;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f080018;
        public static final int activity_vertical_margin = 0x7f080057;
        public static final int compat_button_inset_horizontal_material = 0x7f080058;
        public static final int compat_button_inset_vertical_material = 0x7f080059;
        public static final int compat_button_padding_horizontal_material = 0x7f08005a;
        public static final int compat_button_padding_vertical_material = 0x7f08005b;
        public static final int compat_control_corner_material = 0x7f08005c;
        public static final int fastscroll_default_thickness = 0x7f08007d;
        public static final int fastscroll_margin = 0x7f08007e;
        public static final int fastscroll_minimum_range = 0x7f08007f;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f08008b;
        public static final int item_touch_helper_swipe_escape_max_velocity = 0x7f08008c;
        public static final int item_touch_helper_swipe_escape_velocity = 0x7f08008d;
        public static final int notification_action_icon_size = 0x7f08008e;
        public static final int notification_action_text_size = 0x7f08008f;
        public static final int notification_big_circle_margin = 0x7f080090;
        public static final int notification_content_margin_start = 0x7f08001b;
        public static final int notification_large_icon_height = 0x7f080091;
        public static final int notification_large_icon_width = 0x7f080092;
        public static final int notification_main_column_padding_top = 0x7f08001c;
        public static final int notification_media_narrow_margin = 0x7f08001d;
        public static final int notification_right_icon_size = 0x7f080093;
        public static final int notification_right_side_padding_top = 0x7f080019;
        public static final int notification_small_icon_background_padding = 0x7f080094;
        public static final int notification_small_icon_size_as_large = 0x7f080095;
        public static final int notification_subtext_size = 0x7f080096;
        public static final int notification_top_pad = 0x7f080097;
        public static final int notification_top_pad_large_text = 0x7f080098;
    }

    public static final class drawable {
        public static final int bind_qq_bto_selector = 0x7f02005f;
        public static final int bind_sina_bto_selector = 0x7f020060;
        public static final int bind_wechat_bto_selector = 0x7f020061;
        public static final int hc_color_sild_box = 0x7f02008c;
        public static final int height_color_sild_box = 0x7f02008d;
        public static final int notification_action_background = 0x7f020096;
        public static final int notification_bg = 0x7f020097;
        public static final int notification_bg_low = 0x7f020098;
        public static final int notification_bg_low_normal = 0x7f020099;
        public static final int notification_bg_low_pressed = 0x7f02009a;
        public static final int notification_bg_normal = 0x7f02009b;
        public static final int notification_bg_normal_pressed = 0x7f02009c;
        public static final int notification_icon_background = 0x7f02009d;
        public static final int notification_template_icon_bg = 0x7f0200e4;
        public static final int notification_template_icon_low_bg = 0x7f0200e5;
        public static final int notification_tile_bg = 0x7f02009e;
        public static final int notify_panel_notification_icon_bg = 0x7f02009f;
        public static final int pink_sild_box = 0x7f0200ad;
        public static final int roledata_tag1 = 0x7f0200b7;
        public static final int roledata_tag2 = 0x7f0200b8;
        public static final int roledata_tag3 = 0x7f0200b9;
        public static final int roledata_tag4 = 0x7f0200ba;
        public static final int unbind_bto_selector = 0x7f0200cd;
        public static final int weight_color_sild_box = 0x7f0200d0;
        public static final int wheel_bg = 0x7f0200d6;
        public static final int wheel_val = 0x7f0200d7;
    }

    public static final class id {
        public static final int BUTTOM = 0x7f0d0065;
        public static final int CENTER = 0x7f0d0066;
        public static final int CONDL = 0x7f0d0047;
        public static final int CONDM = 0x7f0d0048;
        public static final int EX = 0x7f0d0049;
        public static final int FILL = 0x7f0d0068;
        public static final int HALF = 0x7f0d006a;
        public static final int HVCN = 0x7f0d004a;
        public static final int LT = 0x7f0d004b;
        public static final int LTEX = 0x7f0d004c;
        public static final int PROL = 0x7f0d004d;
        public static final int PROR = 0x7f0d004e;
        public static final int SCALE = 0x7f0d006b;
        public static final int STROKE = 0x7f0d0069;
        public static final int TOP = 0x7f0d0067;
        public static final int action0 = 0x7f0d025d;
        public static final int action_container = 0x7f0d025a;
        public static final int action_divider = 0x7f0d0261;
        public static final int action_image = 0x7f0d025b;
        public static final int action_text = 0x7f0d025c;
        public static final int actions = 0x7f0d026a;
        public static final int async = 0x7f0d0052;
        public static final int blocking = 0x7f0d0053;
        public static final int brithContent = 0x7f0d0297;
        public static final int bottom = 0x7f0d001c;
        public static final int cancel_action = 0x7f0d025e;
        public static final int cbLoopViewPager = 0x7f0d01d9;
        public static final int center = 0x7f0d001d;
        public static final int center_horizontal = 0x7f0d001e;
        public static final int center_vertical = 0x7f0d001f;
        public static final int chronometer = 0x7f0d0266;
        public static final int clip_horizontal = 0x7f0d0020;
        public static final int clip_vertical = 0x7f0d0021;
        public static final int end_padder = 0x7f0d026c;
        public static final int fill = 0x7f0d0022;
        public static final int fill_horizontal = 0x7f0d0023;
        public static final int fill_vertical = 0x7f0d0024;
        public static final int forever = 0x7f0d0054;
        public static final int icon = 0x7f0d0083;
        public static final int icon_group = 0x7f0d026b;
        public static final int info = 0x7f0d0267;
        public static final int italic = 0x7f0d0055;
        public static final int item_touch_helper_previous_elevation = 0x7f0d0006;
        public static final int layDown = 0x7f0d003f;
        public static final int layout_background = 0x7f0d0242;
        public static final int layout_progress = 0x7f0d0245;
        public static final int layout_progress_holder = 0x7f0d0243;
        public static final int layout_secondary_progress = 0x7f0d0244;
        public static final int left = 0x7f0d0025;
        public static final int line1 = 0x7f0d0007;
        public static final int line3 = 0x7f0d0008;
        public static final int loPageTurningPoint = 0x7f0d01da;
        public static final int media_actions = 0x7f0d0260;
        public static final int normal = 0x7f0d0029;
        public static final int notification_background = 0x7f0d0268;
        public static final int notification_main_column = 0x7f0d0263;
        public static final int notification_main_column_container = 0x7f0d0262;
        public static final int number = 0x7f0d004f;
        public static final int password = 0x7f0d0050;
        public static final int popContent = 0x7f0d0296;
        public static final int pullOut = 0x7f0d0040;
        public static final int pull_to_refresh_load_progress = 0x7f0d0246;
        public static final int pull_to_refresh_loadmore_text = 0x7f0d0247;
        public static final int right = 0x7f0d0026;
        public static final int right_icon = 0x7f0d0269;
        public static final int right_side = 0x7f0d0264;
        public static final int status_bar_latest_event_content = 0x7f0d025f;
        public static final int text = 0x7f0d0010;
        public static final int text2 = 0x7f0d0011;
        public static final int time = 0x7f0d0265;
        public static final int title = 0x7f0d0014;
        public static final int top = 0x7f0d0027;
        public static final int weekText = 0x7f0d0298;
        public static final int weightText = 0x7f0d029a;
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 0x7f0b0005;
        public static final int status_bar_notification_info_maxnum = 0x7f0b000a;
    }

    public static final class layout {
        public static final int activity_main = 0x7f04003f;
        public static final int include_viewpager = 0x7f040075;
        public static final int layout_round_corner_progress_bar = 0x7f040097;
        public static final int listview_footer = 0x7f040098;
        public static final int notification_action = 0x7f04009d;
        public static final int notification_action_tombstone = 0x7f04009e;
        public static final int notification_media_action = 0x7f04009f;
        public static final int notification_media_cancel_action = 0x7f0400a0;
        public static final int notification_template_big_media = 0x7f0400a1;
        public static final int notification_template_big_media_custom = 0x7f0400a2;
        public static final int notification_template_big_media_narrow = 0x7f0400a3;
        public static final int notification_template_big_media_narrow_custom = 0x7f0400a4;
        public static final int notification_template_custom_big = 0x7f0400a5;
        public static final int notification_template_icon_group = 0x7f0400a6;
        public static final int notification_template_lines_media = 0x7f0400a7;
        public static final int notification_template_media = 0x7f0400a8;
        public static final int notification_template_media_custom = 0x7f0400a9;
        public static final int notification_template_part_chronometer = 0x7f0400aa;
        public static final int notification_template_part_time = 0x7f0400ab;
        public static final int trend_child_pop_layout = 0x7f0400ba;
        public static final int trend_common_pop_layout = 0x7f0400bb;
        public static final int trend_pro_pop_layout = 0x7f0400bd;
    }

    public static final class mipmap {
        public static final int account_bound = 0x7f030009;
        public static final int account_bound_sina = 0x7f03000a;
        public static final int account_bound_weixin = 0x7f03000b;
        public static final int account_unbound = 0x7f03000c;
        public static final int bound_device_search = 0x7f03001a;
        public static final int common_trend_arrow = 0x7f03002a;
        public static final int open_ble_image = 0x7f03005f;
        public static final int remind_switch_off = 0x7f030075;
        public static final int remind_switch_on = 0x7f030076;
        public static final int remind_switch_thumb = 0x7f030077;
        public static final int sex_frame_f = 0x7f030088;
        public static final int sex_frame_m = 0x7f030089;
        public static final int slider_thumb = 0x7f03008f;
        public static final int three_switch_bar = 0x7f030098;
        public static final int three_switch_button = 0x7f030099;
        public static final int trend_check_point = 0x7f03009b;
        public static final int trend_hc_point = 0x7f0300a2;
        public static final int trend_height_point = 0x7f0300a3;
        public static final int trend_point = 0x7f0300a5;
        public static final int trend_weight_point = 0x7f0300ab;
    }

    public static final class string {
        public static final int __picker_all_image = 0x7f070088;
        public static final int __picker_delete = 0x7f070089;
        public static final int __picker_done = 0x7f07008a;
        public static final int __picker_done_with_count = 0x7f07008b;
        public static final int __picker_image_count = 0x7f07008c;
        public static final int __picker_image_index = 0x7f07008d;
        public static final int __picker_over_max_count_tips = 0x7f07008e;
        public static final int aboutBirthday = 0x7f07008f;
        public static final int aboutGoaltitle = 0x7f070090;
        public static final int aboutHead = 0x7f070091;
        public static final int aboutHeight = 0x7f070092;
        public static final int aboutNickname = 0x7f070093;
        public static final int aboutSex = 0x7f070094;
        public static final int aboutWeightGoal = 0x7f070095;
        public static final int addMessage = 0x7f070096;
        public static final int addNewRole = 0x7f070097;
        public static final int addSucceedHint = 0x7f070098;
        public static final int ageValue = 0x7f070099;
        public static final int alarmTip2 = 0x7f07009a;
        public static final int alum = 0x7f07009b;
        public static final int app_name = 0x7f07009c;
        public static final int badyDynamitingState = 0x7f07009d;
        public static final int badyFatState = 0x7f07009e;
        public static final int badyLoseWeightState = 0x7f07009f;
        public static final int badyOkState = 0x7f0700a0;
        public static final int badyThinState = 0x7f0700a1;
        public static final int badyUsualState = 0x7f0700a2;
        public static final int beyondAgeHint = 0x7f0700a3;
        public static final int birthWeight = 0x7f0700a4;
        public static final int birthWeightEmptyTip = 0x7f0700a5;
        public static final int bound = 0x7f0700a6;
        public static final int boundJibao = 0x7f0700a7;
        public static final int camera = 0x7f0700a8;
        public static final int cancel = 0x7f0700a9;
        public static final int changHead = 0x7f0700aa;
        public static final int changNickname = 0x7f0700ab;
        public static final int close = 0x7f0700ac;
        public static final int cm = 0x7f0700ad;
        public static final int cm1 = 0x7f0700ae;
        public static final int comment = 0x7f0700af;
        public static final int customerServiceReply = 0x7f0700b0;
        public static final int day = 0x7f0700b1;
        public static final int delete = 0x7f0700b2;
        public static final int deliveryTime = 0x7f0700b3;
        public static final int deliveryWeight = 0x7f0700b4;
        public static final int details = 0x7f0700b5;
        public static final int diary = 0x7f0700b6;
        public static final int diaryDay = 0x7f0700b7;
        public static final int diaryDeatlis = 0x7f0700b8;
        public static final int diaryMonth = 0x7f0700b9;
        public static final int diaryYears = 0x7f0700ba;
        public static final int dynamic = 0x7f0700bb;
        public static final int edit = 0x7f0700bc;
        public static final int editDiary = 0x7f0700bd;
        public static final int editDiaryNullHint = 0x7f0700be;
        public static final int editTime = 0x7f0700bf;
        public static final int err404 = 0x7f0700c0;
        public static final int everyDay = 0x7f0700c1;
        public static final int exit = 0x7f0700c2;
        public static final int exitEdit = 0x7f0700c3;
        public static final int feedbacjEmptyTip = 0x7f0700c4;
        public static final int feedbackCommon = 0x7f0700c5;
        public static final int feedbackContactsTip = 0x7f0700c6;
        public static final int feedbackContentTip = 0x7f0700c7;
        public static final int feedbackMine = 0x7f0700c8;
        public static final int feedbackQestion = 0x7f0700c9;
        public static final int feedbackTip1 = 0x7f0700ca;
        public static final int feet = 0x7f0700cb;
        public static final int forgetNewPassword = 0x7f0700cc;
        public static final int forgetPassword = 0x7f0700cd;
        public static final int forgetSurePassword = 0x7f0700ce;
        public static final int format1 = 0x7f0700cf;
        public static final int format2 = 0x7f0700d0;
        public static final int goalWeightEmptyTip = 0x7f0700d1;
        public static final int handler101 = 0x7f0700d2;
        public static final int handler102 = 0x7f0700d3;
        public static final int handler103 = 0x7f0700d4;
        public static final int handler104 = 0x7f0700d5;
        public static final int handler105 = 0x7f0700d6;
        public static final int handler106 = 0x7f0700d7;
        public static final int handler107 = 0x7f0700d8;
        public static final int handler108 = 0x7f0700d9;
        public static final int handler109 = 0x7f0700da;
        public static final int handler110 = 0x7f0700db;
        public static final int handler111 = 0x7f0700dc;
        public static final int handler112 = 0x7f0700dd;
        public static final int handler117 = 0x7f0700de;
        public static final int handler118 = 0x7f0700df;
        public static final int handler119 = 0x7f0700e0;
        public static final int handler120 = 0x7f0700e1;
        public static final int handler121 = 0x7f0700e2;
        public static final int handler122 = 0x7f0700e3;
        public static final int handler123 = 0x7f0700e4;
        public static final int handler131 = 0x7f0700e5;
        public static final int handler132 = 0x7f0700e6;
        public static final int handler133 = 0x7f0700e7;
        public static final int handler134 = 0x7f0700e8;
        public static final int handler135 = 0x7f0700e9;
        public static final int handler302 = 0x7f0700ea;
        public static final int handler303_304_305_310_314 = 0x7f0700eb;
        public static final int handler306 = 0x7f0700ec;
        public static final int handler307 = 0x7f0700ed;
        public static final int handler308 = 0x7f0700ee;
        public static final int handler309 = 0x7f0700ef;
        public static final int handler311 = 0x7f0700f0;
        public static final int handler312 = 0x7f0700f1;
        public static final int handler313 = 0x7f0700f2;
        public static final int handler315 = 0x7f0700f3;
        public static final int handler405 = 0x7f0700f4;
        public static final int handlerUpgrading = 0x7f0700f5;
        public static final int hasBound = 0x7f0700f6;
        public static final int healthKnow = 0x7f0700f7;
        public static final int hello_world = 0x7f0700f8;
        public static final int hour = 0x7f0700f9;
        public static final int inContent = 0x7f0700fa;
        public static final int inch = 0x7f0700fb;
        public static final int invalidOperation = 0x7f0700fc;
        public static final int issue = 0x7f0700fd;
        public static final int jin = 0x7f0700fe;
        public static final int justOne = 0x7f0700ff;
        public static final int keyback = 0x7f070100;
        public static final int kilo = 0x7f070101;
        public static final int login = 0x7f070102;
        public static final int loginOut = 0x7f070103;
        public static final int loginSynch = 0x7f070104;
        public static final int logonLogin = 0x7f070105;
        public static final int logonRegister = 0x7f070106;
        public static final int logonVisitor = 0x7f070107;
        public static final int longinAwait = 0x7f070108;
        public static final int me = 0x7f070109;
        public static final int meAbout = 0x7f07010a;
        public static final int meAboutContent = 0x7f07010b;
        public static final int meAboutCopyright = 0x7f07010c;
        public static final int meAboutTitle = 0x7f07010d;
        public static final int meAgreement = 0x7f07010e;
        public static final int meChild = 0x7f07010f;
        public static final int meChildAge = 0x7f070110;
        public static final int meChildBirthday = 0x7f070111;
        public static final int meChildHead = 0x7f070112;
        public static final int meChildHeight = 0x7f070113;
        public static final int meChildNickName = 0x7f070114;
        public static final int meChildSex = 0x7f070115;
        public static final int meChildWeight = 0x7f070116;
        public static final int meCommonUser = 0x7f070117;
        public static final int meCommonUserAge = 0x7f070118;
        public static final int meFamilyMember = 0x7f070119;
        public static final int meFeedback = 0x7f07011a;
        public static final int meLastStepHint = 0x7f07011b;
        public static final int meManChild = 0x7f07011c;
        public static final int meMyAccount = 0x7f07011d;
        public static final int meMyDevice = 0x7f07011e;
        public static final int meNext = 0x7f07011f;
        public static final int mePregnantMother = 0x7f070120;
        public static final int meRemind = 0x7f070121;
        public static final int meState = 0x7f070122;
        public static final int meStateHint = 0x7f070123;
        public static final int meUnitSetting = 0x7f070124;
        public static final int meUpdatePersonal = 0x7f070125;
        public static final int meWomanChild = 0x7f070126;
        public static final int measurReport = 0x7f070127;
        public static final int memberDeleteTip = 0x7f070128;
        public static final int messageSupplement = 0x7f070129;
        public static final int minut = 0x7f07012a;
        public static final int monToFri = 0x7f07012b;
        public static final int myQuestionTimeFormat1 = 0x7f07012c;
        public static final int myQuestionTimeFormat2 = 0x7f07012d;
        public static final int mygoalweight_nozero = 0x7f07012e;
        public static final int myselfAccount = 0x7f07012f;
        public static final int myselfNoAdd = 0x7f070130;
        public static final int nameLengthOver = 0x7f070131;
        public static final int nameReinput = 0x7f070132;
        public static final int network_error = 0x7f070133;
        public static final int network_error_hint = 0x7f070134;
        public static final int no = 0x7f070135;
        public static final int noDataHint = 0x7f070136;
        public static final int noDiaryHint = 0x7f070137;
        public static final int ok = 0x7f070138;
        public static final int open = 0x7f070139;
        public static final int otherRelation = 0x7f07013a;
        public static final int oz = 0x7f07013b;
        public static final int phontCount = 0x7f07013c;
        public static final int pounds = 0x7f07013d;
        public static final int preAfrontWeight = 0x7f07013e;
        public static final int preBearPeriod = 0x7f07013f;
        public static final int pregTip = 0x7f070140;
        public static final int pregregWeightEmptyTip = 0x7f070141;
        public static final int pwdNew = 0x7f070142;
        public static final int pwdNewSure = 0x7f070143;
        public static final int pwdOld = 0x7f070144;
        public static final int qq = 0x7f070145;
        public static final int qzone = 0x7f070146;
        public static final int registerForgetPwd = 0x7f070147;
        public static final int registerGetVerification = 0x7f070148;
        public static final int registerLoginContinue = 0x7f070149;
        public static final int registerOtherLogin = 0x7f07014a;
        public static final int registerPassword = 0x7f07014b;
        public static final int registerPhoneNumber = 0x7f07014c;
        public static final int registerTip = 0x7f07014d;
        public static final int registerVerification = 0x7f07014e;
        public static final int reportBaby1 = 0x7f07014f;
        public static final int reportBaby2 = 0x7f070150;
        public static final int reportBoundTip = 0x7f070151;
        public static final int reportDateFormat = 0x7f070152;
        public static final int reportDeleteTip = 0x7f070153;
        public static final int reportEarlyData = 0x7f070154;
        public static final int reportExtraBaggage = 0x7f070155;
        public static final int reportHeadRangeTip = 0x7f070156;
        public static final int reportHeightHint = 0x7f070157;
        public static final int reportHeightRangeTip = 0x7f070158;
        public static final int reportHendlerHint = 0x7f070159;
        public static final int reportLastData = 0x7f07015a;
        public static final int reportLoadingMore = 0x7f07015b;
        public static final int reportNewRole = 0x7f07015c;
        public static final int reportNoData = 0x7f07015d;
        public static final int reportSlim = 0x7f07015e;
        public static final int reportStateCalculatting = 0x7f07015f;
        public static final int reportStateClose = 0x7f070160;
        public static final int reportStateConnected = 0x7f070161;
        public static final int reportStateConnecting = 0x7f070162;
        public static final int reportStateWaitScale = 0x7f070163;
        public static final int reportStateWatting = 0x7f070164;
        public static final int reportTip1 = 0x7f070165;
        public static final int reportTip2 = 0x7f070166;
        public static final int reportUnDelete = 0x7f070167;
        public static final int reportVisitorNo = 0x7f070168;
        public static final int reportWeight = 0x7f070169;
        public static final int reportWeightHint = 0x7f07016a;
        public static final int reportWeightRangeTip = 0x7f07016b;
        public static final int reportWeightValue = 0x7f07016c;
        public static final int reset_loading = 0x7f07016d;
        public static final int rlAccountEmptyTip = 0x7f07016e;
        public static final int rlLengthLimitTip = 0x7f07016f;
        public static final int rlPhoneNumberTip = 0x7f070170;
        public static final int rlPwdDifferentTip = 0x7f070171;
        public static final int rlPwdEmptyTip = 0x7f070172;
        public static final int rlPwdInputTip = 0x7f070173;
        public static final int rlPwdTip = 0x7f070174;
        public static final int rlVerificationCodeTip = 0x7f070175;
        public static final int roleDatasupplement = 0x7f070176;
        public static final int roleNameHint = 0x7f070177;
        public static final int save = 0x7f070178;
        public static final int selecteRole = 0x7f070179;
        public static final int send = 0x7f07017a;
        public static final int sendDiaryHint = 0x7f07017b;
        public static final int settingAcountPhone = 0x7f07017c;
        public static final int settingAcountPwd = 0x7f07017d;
        public static final int settingAcountQQ = 0x7f07017e;
        public static final int settingAcountSina = 0x7f07017f;
        public static final int settingAcountother = 0x7f070180;
        public static final int settingAlarmCycle = 0x7f070181;
        public static final int settingAppDown = 0x7f070182;
        public static final int settingAppDownComplete = 0x7f070183;
        public static final int settingAppDownFailed = 0x7f070184;
        public static final int settingAppDownStart = 0x7f070185;
        public static final int settingAppUpdateTestHas = 0x7f070186;
        public static final int settingAppUpdateTime = 0x7f070187;
        public static final int settingCompanyAddr = 0x7f070188;
        public static final int settingCompanyName = 0x7f070189;
        public static final int settingCompanyPhone = 0x7f07018a;
        public static final int settingDefaultCompany = 0x7f07018b;
        public static final int settingDefaultCompanyAddr = 0x7f07018c;
        public static final int settingDeviceInfo = 0x7f07018d;
        public static final int settingDeviceUnbound = 0x7f07018e;
        public static final int settingDeviceUnboundTip = 0x7f07018f;
        public static final int settingDiffrentPwdTip = 0x7f070190;
        public static final int settingFeedBackTip = 0x7f070191;
        public static final int settingLongUnit = 0x7f070192;
        public static final int settingNewPwdTip = 0x7f070193;
        public static final int settingOldPwdErrTip = 0x7f070194;
        public static final int settingOldPwdTip = 0x7f070195;
        public static final int settingPhoneRegister = 0x7f070196;
        public static final int settingSamPwdTip = 0x7f070197;
        public static final int settingUnit = 0x7f070198;
        public static final int settingUnitGjin = 0x7f070199;
        public static final int settingUnitMKM = 0x7f07019a;
        public static final int settingUnitOz = 0x7f07019b;
        public static final int settingUnitSjin = 0x7f07019c;
        public static final int settingUnitYbang = 0x7f07019d;
        public static final int settingUnitYchi = 0x7f07019e;
        public static final int settingVersion = 0x7f07019f;
        public static final int settingVersionTip = 0x7f0701a0;
        public static final int settingWeightTip = 0x7f0701a1;
        public static final int settingWeightUnit = 0x7f0701a2;
        public static final int settinglicenseAndSecarit = 0x7f0701a3;
        public static final int share = 0x7f0701a4;
        public static final int share_canceled = 0x7f0701a5;
        public static final int share_completed = 0x7f0701a6;
        public static final int share_failed = 0x7f0701a7;
        public static final int share_qqfailed = 0x7f0701a8;
        public static final int share_qqzonefailed = 0x7f0701a9;
        public static final int share_text = 0x7f0701aa;
        public static final int share_wxfailed = 0x7f0701ab;
        public static final int sinaweibo = 0x7f0701ac;
        public static final int st = 0x7f0701ad;
        public static final int status_bar_notification_info_overflow = 0x7f070032;
        public static final int sure = 0x7f0701ae;
        public static final int syncHistoryData = 0x7f0701af;
        public static final int time = 0x7f0701b0;
        public static final int today = 0x7f0701b1;
        public static final int tokenTip = 0x7f0701b2;
        public static final int tokenTitle = 0x7f0701b3;
        public static final int trend = 0x7f0701b4;
        public static final int trendChildCurrWeight = 0x7f0701b5;
        public static final int trendChildFat = 0x7f0701b6;
        public static final int trendChildHeightStatHint = 0x7f0701b7;
        public static final int trendChildHendlerStatHint = 0x7f0701b8;
        public static final int trendChildNormal = 0x7f0701b9;
        public static final int trendChildPianFat = 0x7f0701ba;
        public static final int trendChildPianThin = 0x7f0701bb;
        public static final int trendChildPopHeightHint1 = 0x7f0701bc;
        public static final int trendChildPopHeightHint2 = 0x7f0701bd;
        public static final int trendChildPopHendlerHint1 = 0x7f0701be;
        public static final int trendChildPopHendlerHint2 = 0x7f0701bf;
        public static final int trendChildPopWeightHint1 = 0x7f0701c0;
        public static final int trendChildPopWeightHint2 = 0x7f0701c1;
        public static final int trendChildStandardHint = 0x7f0701c2;
        public static final int trendChildStandardLine = 0x7f0701c3;
        public static final int trendChildThin = 0x7f0701c4;
        public static final int trendChildWeightStatHint = 0x7f0701c5;
        public static final int trendCommonCurrWeight = 0x7f0701c6;
        public static final int trendCommonGoalWeight = 0x7f0701c7;
        public static final int trendCommonMonth = 0x7f0701c8;
        public static final int trendCommonSeason = 0x7f0701c9;
        public static final int trendCommonWeek = 0x7f0701ca;
        public static final int trendCurrHeight = 0x7f0701cb;
        public static final int trendCurrHendler = 0x7f0701cc;
        public static final int trendCurrWeight = 0x7f0701cd;
        public static final int trendHcStatus1 = 0x7f0701ce;
        public static final int trendHcStatus2 = 0x7f0701cf;
        public static final int trendHcStatus4 = 0x7f0701d0;
        public static final int trendHcStatus5 = 0x7f0701d1;
        public static final int trendHeight = 0x7f0701d2;
        public static final int trendHeight1Hint = 0x7f0701d3;
        public static final int trendHeight2Hint = 0x7f0701d4;
        public static final int trendHeight3Hint = 0x7f0701d5;
        public static final int trendHeight4Hint = 0x7f0701d6;
        public static final int trendHeight5Hint = 0x7f0701d7;
        public static final int trendHeightStatus1 = 0x7f0701d8;
        public static final int trendHeightStatus2 = 0x7f0701d9;
        public static final int trendHeightStatus4 = 0x7f0701da;
        public static final int trendHeightStatus5 = 0x7f0701db;
        public static final int trendHendler = 0x7f0701dc;
        public static final int trendHendler1Hint = 0x7f0701dd;
        public static final int trendHendler2Hint = 0x7f0701de;
        public static final int trendHendler3Hint = 0x7f0701df;
        public static final int trendHendler4Hint = 0x7f0701e0;
        public static final int trendHendler5Hint = 0x7f0701e1;
        public static final int trendPreBeforWeight = 0x7f0701e2;
        public static final int trendPreCurrWeight = 0x7f0701e3;
        public static final int trendPreStandardHint = 0x7f0701e4;
        public static final int trendPreStandardLine = 0x7f0701e5;
        public static final int trendPreState1 = 0x7f0701e6;
        public static final int trendPreState2 = 0x7f0701e7;
        public static final int trendPreState3 = 0x7f0701e8;
        public static final int trendUnitHint = 0x7f0701e9;
        public static final int trendWeight = 0x7f0701ea;
        public static final int trendWeight1Hint = 0x7f0701eb;
        public static final int trendWeight2Hint = 0x7f0701ec;
        public static final int trendWeight3Hint = 0x7f0701ed;
        public static final int trendWeight4Hint = 0x7f0701ee;
        public static final int trendWeight5Hint = 0x7f0701ef;
        public static final int tutorialBoundHint = 0x7f0701f0;
        public static final int tutorialBoundTip = 0x7f0701f1;
        public static final int tutorialBoundTip1 = 0x7f0701f2;
        public static final int tutorialReSearch = 0x7f0701f3;
        public static final int tutorialSureBound = 0x7f0701f4;
        public static final int tutorialTip = 0x7f0701f5;
        public static final int tutorialUnbound = 0x7f0701f6;
        public static final int unbound = 0x7f0701f7;
        public static final int upgrade = 0x7f0701f8;
        public static final int uploadFailed = 0x7f0701f9;
        public static final int versionErr = 0x7f0701fa;
        public static final int versionFoot = 0x7f0701fb;
        public static final int versionHead = 0x7f0701fc;
        public static final int visitor = 0x7f0701fd;
        public static final int wechat = 0x7f0701fe;
        public static final int wechatmoments = 0x7f0701ff;
        public static final int weighAgeOverTip = 0x7f070200;
        public static final int weightStandar1 = 0x7f070201;
        public static final int weightStandar2_1 = 0x7f070202;
        public static final int weightStandar2_2 = 0x7f070203;
        public static final int weightStandar3 = 0x7f070204;
        public static final int weightStandar4 = 0x7f070205;
        public static final int weightStandar5_1 = 0x7f070206;
        public static final int weightStandar5_2 = 0x7f070207;
        public static final int welcomeUser = 0x7f070208;
        public static final int writeDiary = 0x7f070209;
        public static final int year = 0x7f07020a;
        public static final int yes = 0x7f07020b;
    }

    public static final class style {
        public static final int AppBaseTheme = 0x7f09000c;
        public static final int AppTheme = 0x7f0900b3;
        public static final int TextAppearance_Compat_Notification = 0x7f090091;
        public static final int TextAppearance_Compat_Notification_Info = 0x7f090092;
        public static final int TextAppearance_Compat_Notification_Info_Media = 0x7f090093;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f090115;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 0x7f090116;
        public static final int TextAppearance_Compat_Notification_Media = 0x7f090094;
        public static final int TextAppearance_Compat_Notification_Time = 0x7f090095;
        public static final int TextAppearance_Compat_Notification_Time_Media = 0x7f090096;
        public static final int TextAppearance_Compat_Notification_Title = 0x7f090097;
        public static final int TextAppearance_Compat_Notification_Title_Media = 0x7f090098;
        public static final int Widget_Compat_NotificationActionContainer = 0x7f090099;
        public static final int Widget_Compat_NotificationActionText = 0x7f09009a;
        public static final int dialog_style = 0x7f09018e;
    }

    public static final class styleable {
        public static final int[] AbsSpinner = {0x7f010000};

        public static final int[] BGASwipeItemLayout = {0x7f0100b4, 0x7f0100b5, 0x7f0100b6, 0x7f0100b7};

        public static final int[] CircleImageView = {0x7f0100bc, 0x7f0100bd, 0x7f0100be, 0x7f0100bf};

        public static final int[] CsButton = {0x7f0100dc, 0x7f0100dd, 0x7f0100de, 0x7f0100df};

        public static final int[] CustomDoubleLineChartView = {
                0x7f0100e0, 0x7f0100e1, 0x7f0100e2, 0x7f0100e3, 0x7f0100e4, 0x7f0100e5
        };

        public static final int[] CustomSingleLineChartView = {
                0x7f0100e6, 0x7f0100e7, 0x7f0100e8, 0x7f0100e9
        };

        public static final int[] CustomTextView = {0x7f0100ea, 0x7f0100eb, 0x7f0100ec};

        public static final int[] DoubleLineTrendView = {0x7f0100f0, 0x7f0100f1, 0x7f0100f2};

        public static final int[] EditText = {
                0x7f0100fb, 0x7f0100fc, 0x7f0100fd, 0x7f0100fe,
                0x7f0100ff, 0x7f010100, 0x7f010101, 0x7f010102,
                0x7f010103, 0x7f010104
        };

        public static final int[] FontFamily = {
                0x7f01010b, 0x7f01010c, 0x7f01010d, 0x7f01010e,
                0x7f01010f, 0x7f010110
        };

        public static final int[] FontFamilyFont = {
                0x7f010111, 0x7f010112, 0x7f010113
        };

        public static final int[] Gallery = {
                0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005
        };

        public static final int[] HPieViews = {
            0x7f010115, 0x7f010116, 0x7f010117, 0x7f010118, 0x7f010119,
            0x7f01011a, 0x7f01011b, 0x7f01011c, 0x7f01011d, 0x7f01011e
        };

        public static final int[] HeadLineView = {0x7f01011f, 0x7f010120, 0x7f010121, 0x7f010122, 0x7f010123};

        public static final int[] HealthPromptView = {0x7f010124, 0x7f010125, 0x7f010126, 0x7f010127};

        public static final int[] ImageTextViewHorizontal = {
                0x01010095, 0x01010098, 0x01010119, 0x0101014f,
                0x7f010128
        };

        public static final int[] ImageTextViewVertical = {
            0x01010095, 0x01010098, 0x010100af, 0x010100d4, 0x01010119, 0x0101014f,
            0x7f010129, 0x7f01012a
        };

        public static final int[] InputEditText = {
            0x01010119, 0x0101014f, 0x0101015c, 0x7f01012b, 0x7f01012c
        };

        public static final int[] ListView = {
            0x010100b2, 0x01010129, 0x0101012a, 0x0101022e, 0x0101022f, 0x010102c2,
            0x010102c3
        };

        public static final int[] MCheckBox = {0x7f010133, 0x7f010134, 0x7f010135, 0x7f010136, 0x7f010137};

        public static final int[] MidScrollView = {
            0x7f010144, 0x7f010145, 0x7f010146, 0x7f010147, 0x7f010148, 0x7f010149
        };

        public static final int[] RecyclerView = {
            0x010100c4, 0x010100f1, 0x7f010154, 0x7f010155, 0x7f010156,
            0x7f010157, 0x7f010158, 0x7f010159, 0x7f01015a, 0x7f01015b,
            0x7f01015c
        };

        public static final int[] RoundCornerProgress = {
            0x7f01015d, 0x7f01015e, 0x7f01015f, 0x7f010160, 0x7f010161, 0x7f010162,
            0x7f010163, 0x7f010164, 0x7f010165
        };

        public static final int[] RoundProgressBar = {
            0x7f010166, 0x7f010167, 0x7f010168, 0x7f010169, 0x7f01016a,
            0x7f01016b, 0x7f01016c, 0x7f01016d, 0x7f01016e, 0x7f01016f
        };

        public static final int[] RulerWheel = {
            0x7f010170, 0x7f010171, 0x7f010172, 0x7f010173, 0x7f010174, 0x7f010175,
            0x7f010176, 0x7f010177, 0x7f010178, 0x7f010179,
            0x7f01017a, 0x7f01017b, 0x7f01017c, 0x7f01017d
        };

        public static final int[] SingleSelectView = {0x7f01018d, 0x7f01018e};

        public static final int[] SlidingMenu = {0x7f01018f};

        public static final int[] TagFlowLayout = {
            0x7f0101ac, 0x7f0101ad, 0x7f0101ae
        };

        public static final int[] ThreeButton = {0x7f0101bd};

        public static final int[] Wheel = {0x7f0101d4};

        public static final int[] ZrcAbsListView = {
            0x010100fb, 0x010100fc, 0x010100fd, 0x010100fe,
            0x01010100, 0x01010101, 0x0101012b, 0x01010231
        };

        public static final int AbsSpinner_entries  = 0;
        public static final int BGASwipeItemLayout_bga_sil_swipeDirection  = 0;
        public static final int BGASwipeItemLayout_bga_sil_bottomMode  = 1;
        public static final int BGASwipeItemLayout_bga_sil_springDistance  = 2;
        public static final int BGASwipeItemLayout_bga_sil_swipeAble  = 3;
        public static final int CircleImageView_civ_border_color  = 1;
        public static final int CircleImageView_civ_border_overlay  = 2;
        public static final int CircleImageView_civ_border_width  = 0;
        public static final int CircleImageView_civ_fill_color  = 3;
        public static final int CsButton_buttonBackground  = 1;
        public static final int CsButton_buttonText  = 2;
        public static final int CsButton_buttonTextColor  = 3;
        public static final int CsButton_buttonTextSize  = 0;
        public static final int CustomDoubleLineChartView_doubleBigValue  = 2;
        public static final int CustomDoubleLineChartView_doubleLineColor  = 0;
        public static final int CustomDoubleLineChartView_doubleMinValue  = 3;
        public static final int CustomDoubleLineChartView_doubleSpaceValue  = 4;
        public static final int CustomDoubleLineChartView_doubleYinColor  = 1;
        public static final int CustomDoubleLineChartView_xSesionValueDoubleSingle  = 5;
        public static final int CustomSingleLineChartView_lineColor = 0;
        public static final int CustomSingleLineChartView_spaceValue = 2;
        public static final int CustomSingleLineChartView_xSesionValue = 3;
        public static final int CustomSingleLineChartView_yinColor = 1;
        public static final int CustomTextView_customtChecked  = 1;
        public static final int CustomTextView_customtTextSize  = 0;
        public static final int CustomTextView_customtTypeface  = 2;
        public static final int DoubleLineTrendView_dXSesion  = 0;
        public static final int DoubleLineTrendView_dPointPaintColor  = 1;
        public static final int DoubleLineTrendView_dYinPaintColor  = 2;

        public static final int EditText_pEditTextColor  = 0;
        public static final int EditText_pEditTextSize  = 1;
        public static final int EditText_pEditDrawable  = 2;
        public static final int EditText_pEditDrawablePadding  = 3;
        public static final int EditText_pEdittextHint  = 4;
        public static final int EditText_pEdittextColorHint  = 5;
        public static final int EditText_pCheckable  = 6;
        public static final int EditText_pEditCheckDrawable  = 7;
        public static final int EditText_pEditTypeface  = 8;
        public static final int EditText_pEditInputType  = 9;
        public static final int FontFamily_fontProviderAuthority  = 0;
        public static final int FontFamily_fontProviderPackage  = 1;
        public static final int FontFamily_fontProviderQuery  = 2;
        public static final int FontFamily_fontProviderCerts  = 3;
        public static final int FontFamily_fontProviderFetchStrategy  = 4;
        public static final int FontFamily_fontProviderFetchTimeout  = 5;
        public static final int FontFamilyFont_font  = 1;
        public static final int FontFamilyFont_fontStyle  = 0;
        public static final int FontFamilyFont_fontWeight  = 2;
        public static final int Gallery_animationDuration  = 1;
        public static final int Gallery_gravity  = 0;
        public static final int Gallery_spacing  = 2;
        public static final int Gallery_unselectedAlpha  = 3;

        public static final int HPieViews_ArcColor0 = 0;
        public static final int HPieViews_ArcColor1 = 1;
        public static final int HPieViews_ArcColor2 = 2;
        public static final int HPieViews_ArcColor3 = 3;
        public static final int HPieViews_ArcColor4 = 4;
        public static final int HPieViews_ArcScale0 = 5;
        public static final int HPieViews_ArcScale1 = 6;
        public static final int HPieViews_ArcScale2 = 7;
        public static final int HPieViews_ArcScale3 = 8;
        public static final int HPieViews_ArcScale4 = 9;

        public static final int HeadLineView_titleName  = 0;
        public static final int HeadLineView_titleSize  = 1;
        public static final int HeadLineView_titleColor  = 2;
        public static final int HeadLineView_leftImage  = 3;
        public static final int HeadLineView_rightImage  = 4;

        public static final int HealthPromptView_promptText  = 0;
        public static final int HealthPromptView_promptSize  = 1;
        public static final int HealthPromptView_promptColor  = 2;
        public static final int HealthPromptView_promptImage  = 3;

        public static final int ImageTextViewHorizontal_android_textSize  = 0;
        public static final int ImageTextViewHorizontal_android_textColor  = 1;
        public static final int ImageTextViewHorizontal_android_src  = 2;
        public static final int ImageTextViewHorizontal_android_text  = 3;
        public static final int ImageTextViewHorizontal_isTextBlod  = 4;

        public static final int ImageTextViewVertical_android_textSize  = 0;
        public static final int ImageTextViewVertical_android_textColor  = 1;
        public static final int ImageTextViewVertical_android_src  = 4;
        public static final int ImageTextViewVertical_android_text  = 5;
        public static final int ImageTextViewVertical_android_gravity  = 2;
        public static final int ImageTextViewVertical_android_background  = 3;
        public static final int ImageTextViewVertical_imgWeight  = 6;
        public static final int ImageTextViewVertical_txtWeight  = 7;

        public static final int InputEditText_android_src  = 0;
        public static final int InputEditText_android_text  = 1;
        public static final int InputEditText_android_password  = 2;
        public static final int InputEditText_editHint  = 3;
        public static final int InputEditText_editHintColor   = 4;

        public static final int ListView_android_entries  = 0;
        public static final int ListView_android_divider  = 1;
        public static final int ListView_android_dividerHeight  = 2;
        public static final int ListView_android_headerDividersEnabled  = 3;
        public static final int ListView_android_footerDividersEnabled  = 4;
        public static final int ListView_android_overScrollHeader  = 5;
        public static final int ListView_android_overScrollFooter  = 6;

        public static final int MCheckBox_mCheckedTextColor  = 0;
        public static final int MCheckBox_mUnCheckedTextColor  = 1;
        public static final int MCheckBox_mCheckedBackGound  = 2;
        public static final int MCheckBox_mUnCheckedBackGound  = 3;
        public static final int MCheckBox_mCheckTextSize  = 4;
        public static final int MidScrollView_mtextcolor = 0;
        public static final int MidScrollView_mtextRatio = 1;
        public static final int MidScrollView_mtextSize = 2;
        public static final int MidScrollView_mShadowsColor = 3;
        public static final int MidScrollView_mShadowsHeight = 4;
        public static final int MidScrollView_mGravity = 5;
        public static final int RecyclerView_android_orientation  = 0;
        public static final int RecyclerView_android_descendantFocusability  = 1;
        public static final int RecyclerView_layoutManager  = 2;
        public static final int RecyclerView_spanCount  = 3;
        public static final int RecyclerView_reverseLayout  = 4;
        public static final int RecyclerView_stackFromEnd  = 5;
        public static final int RecyclerView_fastScrollEnabled  = 6;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable  = 7;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable  = 8;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable  = 9;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable  = 10;

        public static final int RoundCornerProgress_rcReverse  = 0;
        public static final int RoundCornerProgress_rcProgress  = 1;
        public static final int RoundCornerProgress_rcMax  = 2;
        public static final int RoundCornerProgress_rcSecondaryProgress  = 3;
        public static final int RoundCornerProgress_rcBackgroundPadding  = 4;
        public static final int RoundCornerProgress_rcRadius  = 5;
        public static final int RoundCornerProgress_rcProgressColor  = 6;
        public static final int RoundCornerProgress_rcSecondaryProgressColor  = 7;
        public static final int RoundCornerProgress_rcBackgroundColor  = 8;

        public static final int RoundProgressBar_roundColor  = 0;
        public static final int RoundProgressBar_roundProgressColor  = 1;
        public static final int RoundProgressBar_inRoundBackgroundColor  = 2;
        public static final int RoundProgressBar_roundWidth  = 3;
        public static final int RoundProgressBar_roundProgressWidth  = 4;
        public static final int RoundProgressBar_textColor  = 5;
        public static final int RoundProgressBar_textSize  = 6;
        public static final int RoundProgressBar_max  = 7;
        public static final int RoundProgressBar_textIsDisplayable  = 8;
        public static final int RoundProgressBar_style  = 9;

        public static final int RulerWheel_lineColorMax  = 0;
        public static final int RulerWheel_lineColorMid  = 1;
        public static final int RulerWheel_lineColorMin  = 2;
        public static final int RulerWheel_shadowsColor  = 3;
        public static final int RulerWheel_rulerTextColor  = 4;
        public static final int RulerWheel_showScaleValue  = 5;
        public static final int RulerWheel_scaleWidth  = 6;
        public static final int RulerWheel_lineDivider  = 7;
        public static final int RulerWheel_rulerTextSize  = 8;
        public static final int RulerWheel_defValue  = 9;
        public static final int RulerWheel_maxValue  = 10;
        public static final int RulerWheel_maskBg  = 11;
        public static final int RulerWheel_hasDivideLine  = 12;
        public static final int RulerWheel_mode  = 13;

        public static final int SingleSelectView_SingleColor  = 0;
        public static final int SingleSelectView_singleImage  = 1;
        public static final int SlidingMenu_rightPadding  = 0;
        public static final int TagFlowLayout_auto_select_effect  = 0;
        public static final int TagFlowLayout_max_select  = 1;
        public static final int TagFlowLayout_gravity_layout  = 2;
        public static final int ThreeButton_buttonTextsize  = 0;
        public static final int Wheel_ShadowsColor  = 0;
        public static final int ZrcAbsListView_android_listSelector  = 0;
        public static final int ZrcAbsListView_android_drawSelectorOnTop  = 1;
        public static final int ZrcAbsListView_android_stackFromBottom  = 2;
        public static final int ZrcAbsListView_android_scrollingCache  = 3;
        public static final int ZrcAbsListView_android_transcriptMode  = 4;
        public static final int ZrcAbsListView_android_cacheColorHint  = 5;
        public static final int ZrcAbsListView_android_choiceMode  = 6;
        public static final int ZrcAbsListView_android_smoothScrollbar  = 7;
    }
}
