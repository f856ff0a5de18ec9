package com.facebook.ads;

public final class R {
	public static final class string {
	        public static final int common_google_play_services_unknown_issue = 2131361804 ;
	        public static final int status_bar_notification_info_overflow = 2131361845 ;
	    }
	
	public static final class style {
        public static final int Theme_IAPTheme = 2131427341 ;
    }
	
    public static final class styleable {
        public static final int AdsAttrs_adSize = 0 ;
        public static final int AdsAttrs_adSizes = 1 ;
        public static final int AdsAttrs_adUnitId = 2 ;
        public static final int[] AdsAttrs = {
        	 0x7f020000, 0x7f020001, 0x7f020002
        };
    }
    
    public static final class layout {
	public static final int notification_action = 2131296262;
	public static final int notification_action_tombstone = 2131296263;
        public static final int notification_media_action = 2131296264 ;
        public static final int notification_media_cancel_action = 2131296265 ;
        public static final int notification_template_big_media = 2131296266 ;
        public static final int notification_template_big_media_custom = 2131296267 ;
        public static final int notification_template_big_media_narrow = 2131296268 ;
        public static final int notification_template_big_media_narrow_custom = 2131296269 ;
        public static final int notification_template_custom_big = 2131296270 ;
        public static final int notification_template_icon_group = 2131296271 ;
        public static final int notification_template_lines_media = 2131296272 ;
        public static final int notification_template_media = 2131296273 ;
        public static final int notification_template_media_custom = 2131296274 ;
        public static final int notification_template_part_chronometer = 2131296275 ; 
	public static final int notification_template_part_time = 2131296276 ;
}
      
    public static final class integer {
        public static final int cancel_button_image_alpha = 2131230720 ;
        public static final int google_play_services_version = 2131230721 ;
        public static final int status_bar_notification_info_maxnum = 2131230722 ;
    }
    
	public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2130903040 ;
    }
    
    public static final class id {
public static final int action0 = 2131165194;
public static final int action_container = 2131165195;
public static final int action_divider = 2131165196;
public static final int action_image = 2131165197;
public static final int action_text = 2131165198;
public static final int actions = 2131165199;
public static final int bottom = 2131165207;
public static final int cancel_action = 2131165212;
public static final int chronometer = 2131165216;
public static final int end = 2131165236;
public static final int end_padder = 2131165237;
public static final int icon = 2131165244;
public static final int icon_group = 2131165245;
public static final int info = 2131165247;
public static final int line1 = 2131165252;
public static final int line3 = 2131165253;
public static final int media_actions = 2131165260;
public static final int none = 2131165265;
public static final int normal = 2131165266;
public static final int notification_background = 2131165267;
public static final int notification_main_column = 2131165268;
public static final int notification_main_column_container = 2131165269;
public static final int right_icon = 2131165276;
public static final int right_side = 2131165277;
public static final int status_bar_latest_event_content = 2131165293;
public static final int text = 2131165296;
public static final int text2 = 2131165297;
public static final int time = 2131165311;
public static final int title = 2131165312;
public static final int top = 2131165314;
}

public static final class attr {
public static final int adSize = 0x7f020000;
public static final int adSizes = 0x7f020001;
public static final int adUnitId = 0x7f020002;
}

public static final class color {
public static final int notification_action_color_filter = 2130968596;
public static final int notification_icon_bg_color = 2130968597;
public static final int notification_material_background_media_default_color = 2130968598;
public static final int primary_text_default_material_dark = 2130968599;
public static final int ripple_material_light = 2130968600;
public static final int secondary_text_default_material_dark = 2130968601;
public static final int secondary_text_default_material_light = 2130968602;
}

public static final class dimen {
public static final int notification_action_icon_size = 2131034118;
public static final int notification_action_text_size = 2131034119;
public static final int notification_big_circle_margin = 2131034120;
public static final int notification_content_margin_start = 2131034121;
public static final int notification_large_icon_height = 2131034122;
public static final int notification_large_icon_width = 2131034123;
public static final int notification_main_column_padding_top = 2131034124;
public static final int notification_media_narrow_margin = 2131034125;
public static final int notification_right_icon_size = 2131034126;
public static final int notification_right_side_padding_top = 2131034127;
public static final int notification_small_icon_background_padding = 2131034128;
public static final int notification_small_icon_size_as_large = 2131034129;
public static final int notification_subtext_size = 2131034130;
public static final int notification_top_pad = 2131034131;
public static final int notification_top_pad_large_text = 2131034132;
}

public static final class drawable {
public static final int notification_action_background = 2131099737;
public static final int notification_bg = 2131099738;
public static final int notification_bg_low = 2131099739;
public static final int notification_bg_low_normal = 2131099740;
public static final int notification_bg_low_pressed = 2131099741;
public static final int notification_bg_normal = 2131099742;
public static final int notification_bg_normal_pressed = 2131099743;
public static final int notification_icon_background = 2131099744;
public static final int notification_template_icon_bg = 2131099745;
public static final int notification_template_icon_low_bg = 2131099746;
public static final int notification_tile_bg = 2131099747;
public static final int notify_panel_notification_icon_bg = 2131099748;
}
}
