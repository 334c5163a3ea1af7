package com.solbevio.btlib;

public final class R {
    public static final class attr {
        public static final int font = 2130772242;
        public static final int fontProviderAuthority = 2130772235;
        public static final int fontProviderCerts = 2130772238;
        public static final int fontProviderFetchStrategy = 2130772239;
        public static final int fontProviderFetchTimeout = 2130772240;
        public static final int fontProviderPackage = 2130772236;
        public static final int fontProviderQuery = 2130772237;
        public static final int fontStyle = 2130772241;
        public static final int fontWeight = 2130772243;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131361792;
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131492864;
        public static final int notification_icon_bg_color = 2131492967;
        public static final int notification_material_background_media_default_color = 2131492968;
        public static final int primary_text_default_material_dark = 2131492975;
        public static final int ripple_material_light = 2131492981;
        public static final int secondary_text_default_material_dark = 2131492985;
        public static final int secondary_text_default_material_light = 2131492986;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131230744;
        public static final int activity_vertical_margin = 2131230807;
        public static final int compat_button_inset_horizontal_material = 2131230808;
        public static final int compat_button_inset_vertical_material = 2131230809;
        public static final int compat_button_padding_horizontal_material = 2131230810;
        public static final int compat_button_padding_vertical_material = 2131230811;
        public static final int compat_control_corner_material = 2131230812;
        public static final int notification_action_icon_size = 2131230862;
        public static final int notification_action_text_size = 2131230863;
        public static final int notification_big_circle_margin = 2131230864;
        public static final int notification_content_margin_start = 2131230747;
        public static final int notification_large_icon_height = 2131230865;
        public static final int notification_large_icon_width = 2131230866;
        public static final int notification_main_column_padding_top = 2131230748;
        public static final int notification_media_narrow_margin = 2131230749;
        public static final int notification_right_icon_size = 2131230867;
        public static final int notification_right_side_padding_top = 2131230745;
        public static final int notification_small_icon_background_padding = 2131230868;
        public static final int notification_small_icon_size_as_large = 2131230869;
        public static final int notification_subtext_size = 2131230870;
        public static final int notification_top_pad = 2131230871;
        public static final int notification_top_pad_large_text = 2131230872;
    }

    public static final class drawable {
        public static final int notification_action_background = 2130837654;
        public static final int notification_bg = 2130837655;
        public static final int notification_bg_low = 2130837656;
        public static final int notification_bg_low_normal = 2130837657;
        public static final int notification_bg_low_pressed = 2130837658;
        public static final int notification_bg_normal = 2130837659;
        public static final int notification_bg_normal_pressed = 2130837660;
        public static final int notification_icon_background = 2130837661;
        public static final int notification_template_icon_bg = 2130837732;
        public static final int notification_template_icon_low_bg = 2130837733;
        public static final int notification_tile_bg = 2130837662;
        public static final int notify_panel_notification_icon_bg = 2130837663;
    }

    public static final class id {
        public static final int action0 = 2131559005;
        public static final int action_container = 2131559002;
        public static final int action_divider = 2131559009;
        public static final int action_image = 2131559003;
        public static final int action_text = 2131559004;
        public static final int actions = 2131559018;
        public static final int async = 2131558482;
        public static final int blocking = 2131558483;
        public static final int cancel_action = 2131559006;
        public static final int chronometer = 2131559014;
        public static final int end_padder = 2131559020;
        public static final int forever = 2131558484;
        public static final int icon = 2131558531;
        public static final int icon_group = 2131559019;
        public static final int info = 2131559015;
        public static final int italic = 2131558485;
        public static final int line1 = 2131558407;
        public static final int line3 = 2131558408;
        public static final int media_actions = 2131559008;
        public static final int normal = 2131558441;
        public static final int notification_background = 2131559016;
        public static final int notification_main_column = 2131559011;
        public static final int notification_main_column_container = 2131559010;
        public static final int right_icon = 2131559017;
        public static final int right_side = 2131559012;
        public static final int status_bar_latest_event_content = 2131559007;
        public static final int text = 2131558416;
        public static final int text2 = 2131558417;
        public static final int time = 2131559013;
        public static final int title = 2131558420;
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131427333;
        public static final int status_bar_notification_info_maxnum = 2131427338;
    }

    public static final class layout {
        public static final int activity_main = 2130968639;
        public static final int notification_action = 2130968733;
        public static final int notification_action_tombstone = 2130968734;
        public static final int notification_media_action = 2130968735;
        public static final int notification_media_cancel_action = 2130968736;
        public static final int notification_template_big_media = 2130968737;
        public static final int notification_template_big_media_custom = 2130968738;
        public static final int notification_template_big_media_narrow = 2130968739;
        public static final int notification_template_big_media_narrow_custom = 2130968740;
        public static final int notification_template_custom_big = 2130968741;
        public static final int notification_template_icon_group = 2130968742;
        public static final int notification_template_lines_media = 2130968743;
        public static final int notification_template_media = 2130968744;
        public static final int notification_template_media_custom = 2130968745;
        public static final int notification_template_part_chronometer = 2130968746;
        public static final int notification_template_part_time = 2130968747;
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131165234;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131296268;
        public static final int AppTheme = 2131296435;
        public static final int TextAppearance_Compat_Notification = 2131296401;
        public static final int TextAppearance_Compat_Notification_Info = 2131296402;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131296403;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131296533;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131296534;
        public static final int TextAppearance_Compat_Notification_Media = 2131296404;
        public static final int TextAppearance_Compat_Notification_Time = 2131296405;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131296406;
        public static final int TextAppearance_Compat_Notification_Title = 2131296407;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131296408;
        public static final int Widget_Compat_NotificationActionContainer = 2131296409;
        public static final int Widget_Compat_NotificationActionText = 2131296410;
    }

    public static final class styleable {
        public static final int[] FontFamily = new int[]{R.attr.fontProviderAuthority, R.attr.fontProviderPackage, R.attr.fontProviderQuery, R.attr.fontProviderCerts, R.attr.fontProviderFetchStrategy, R.attr.fontProviderFetchTimeout};
        public static final int FontFamilyFont_font = 1;
        public static final int FontFamilyFont_fontStyle = 0;
        public static final int FontFamilyFont_fontWeight = 2;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 3;
        public static final int FontFamily_fontProviderFetchStrategy = 4;
        public static final int FontFamily_fontProviderFetchTimeout = 5;
        public static final int FontFamily_fontProviderPackage = 1;
        public static final int FontFamily_fontProviderQuery = 2;
        public static final int[] FontFamilyFont = new int[]{R.attr.fontStyle, R.attr.font, R.attr.fontWeight};
    }
}
