package com.telvizo.client.libs;

public final class R {
    public static final class styleable {
        public static final int[] CirclePageIndicator = {
            0x010100c4, 0x010100d4, 0x7f01002c, 0x7f01002e, 0x7f010030,
            0x7f010031, 0x7f010032, 0x7f010033, 0x7f010034
        };
        public static int CirclePageIndicator_android_background=1;
        public static int CirclePageIndicator_android_orientation=0;
        public static int CirclePageIndicator_centered=2;
        public static int CirclePageIndicator_fillColor=4;
        public static int CirclePageIndicator_pageColor=5;
        public static int CirclePageIndicator_radius=6;
        public static int CirclePageIndicator_snap=7;
        public static int CirclePageIndicator_strokeColor=8;
        public static int CirclePageIndicator_strokeWidth=3;
        public static final int[] LinePageIndicator = {
            0x010100d4, 0x7f01002c, 0x7f01002d, 0x7f01002e, 0x7f01002f,
            0x7f010035, 0x7f010036
        };
        public static int LinePageIndicator_android_background=0;
        public static int LinePageIndicator_centered=1;
        public static int LinePageIndicator_gapWidth=6;
        public static int LinePageIndicator_lineWidth=5;
        public static int LinePageIndicator_selectedColor=2;
        public static int LinePageIndicator_strokeWidth=3;
        public static int LinePageIndicator_unselectedColor=4;
        public static final int[] PullToRefresh = {
            0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017,
            0x7f010018, 0x7f010019, 0x7f01001a, 0x7f01001b, 0x7f01001c,
            0x7f01001d, 0x7f01001e, 0x7f01001f, 0x7f010020, 0x7f010021,
            0x7f010022, 0x7f010023, 0x7f010024, 0x7f010025
        };
        public static int PullToRefresh_ptrAdapterViewBackground=16;
        public static int PullToRefresh_ptrAnimationStyle=12;
        public static int PullToRefresh_ptrDrawable=6;
        public static int PullToRefresh_ptrDrawableBottom=18;
        public static int PullToRefresh_ptrDrawableEnd=8;
        public static int PullToRefresh_ptrDrawableStart=7;
        public static int PullToRefresh_ptrDrawableTop=17;
        public static int PullToRefresh_ptrHeaderBackground=1;
        public static int PullToRefresh_ptrHeaderSubTextColor=3;
        public static int PullToRefresh_ptrHeaderTextAppearance=10;
        public static int PullToRefresh_ptrHeaderTextColor=2;
        public static int PullToRefresh_ptrListViewExtrasEnabled=14;
        public static int PullToRefresh_ptrMode=4;
        public static int PullToRefresh_ptrOverScroll=9;
        public static int PullToRefresh_ptrRefreshableViewBackground=0;
        public static int PullToRefresh_ptrRotateDrawableWhilePulling=15;
        public static int PullToRefresh_ptrScrollingWhileRefreshingEnabled=13;
        public static int PullToRefresh_ptrShowIndicator=5;
        public static int PullToRefresh_ptrSubHeaderTextAppearance=11;
        public static final int[] RoundedImageView = {
            0x0101011d, 0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004
        };
        public static int RoundedImageView_android_scaleType=0;
        public static int RoundedImageView_border_color=3;
        public static int RoundedImageView_border_width=2;
        public static int RoundedImageView_corner_radius=1;
        public static int RoundedImageView_mutate_background=4;
        public static int RoundedImageView_oval=5;
        public static final int[] SlidingMenu = {
            0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009,
            0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e,
            0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012
        };
        public static int SlidingMenu_behindOffset=3;
        public static int SlidingMenu_behindScrollScale=5;
        public static int SlidingMenu_behindWidth=4;
        public static int SlidingMenu_fadeDegree=11;
        public static int SlidingMenu_fadeEnabled=10;
        public static int SlidingMenu_mode=0;
        public static int SlidingMenu_selectorDrawable=13;
        public static int SlidingMenu_selectorEnabled=12;
        public static int SlidingMenu_shadowDrawable=8;
        public static int SlidingMenu_shadowWidth=9;
        public static int SlidingMenu_touchModeAbove=6;
        public static int SlidingMenu_touchModeBehind=7;
        public static int SlidingMenu_viewAbove=1;
        public static int SlidingMenu_viewBehind=2;
        public static final int[] TitlePageIndicator = {
            0x01010095, 0x01010098, 0x010100d4, 0x7f01002d, 0x7f010037,
            0x7f010038, 0x7f010039, 0x7f01003a, 0x7f01003b, 0x7f01003c,
            0x7f01003d, 0x7f01003e, 0x7f01003f, 0x7f010040, 0x7f010041
        };
        public static int TitlePageIndicator_android_background=2;
        public static int TitlePageIndicator_android_textColor=1;
        public static int TitlePageIndicator_android_textSize=0;
        public static int TitlePageIndicator_clipPadding=4;
        public static int TitlePageIndicator_footerColor=5;
        public static int TitlePageIndicator_footerIndicatorHeight=8;
        public static int TitlePageIndicator_footerIndicatorStyle=7;
        public static int TitlePageIndicator_footerIndicatorUnderlinePadding=9;
        public static int TitlePageIndicator_footerLineHeight=6;
        public static int TitlePageIndicator_footerPadding=10;
        public static int TitlePageIndicator_linePosition=11;
        public static int TitlePageIndicator_selectedBold=12;
        public static int TitlePageIndicator_selectedColor=3;
        public static int TitlePageIndicator_titlePadding=13;
        public static int TitlePageIndicator_topPadding=14;
        public static final int[] UnderlinePageIndicator = {
            0x010100d4, 0x7f01002d, 0x7f010042, 0x7f010043, 0x7f010044
        };
        public static int UnderlinePageIndicator_android_background=0;
        public static int UnderlinePageIndicator_fadeDelay=3;
        public static int UnderlinePageIndicator_fadeLength=4;
        public static int UnderlinePageIndicator_fades=2;
        public static int UnderlinePageIndicator_selectedColor=1;
        public static final int[] ViewPagerIndicator = {
            0x7f010026, 0x7f010027, 0x7f010028, 0x7f010029, 0x7f01002a,
            0x7f01002b
        };
        public static int ViewPagerIndicator_vpiCirclePageIndicatorStyle=0;
        public static int ViewPagerIndicator_vpiIconPageIndicatorStyle=1;
        public static int ViewPagerIndicator_vpiLinePageIndicatorStyle=2;
        public static int ViewPagerIndicator_vpiTabPageIndicatorStyle=4;
        public static int ViewPagerIndicator_vpiTitlePageIndicatorStyle=3;
        public static int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle=5;
    }
    public static final class attr {
        public static int behindOffset=0x7f010008;
        public static int behindScrollScale=0x7f01000a;
        public static int behindWidth=0x7f010009;
        public static int border_color=0x7f010002;
        public static int border_width=0x7f010001;
        public static int centered=0x7f01002c;
        public static int clipPadding=0x7f010037;
        public static int corner_radius=0x7f010000;
        public static int fadeDegree=0x7f010010;
        public static int fadeDelay=0x7f010043;
        public static int fadeEnabled=0x7f01000f;
        public static int fadeLength=0x7f010044;
        public static int fades=0x7f010042;
        public static int fillColor=0x7f010030;
        public static int footerColor=0x7f010038;
        public static int footerIndicatorHeight=0x7f01003b;
        public static int footerIndicatorStyle=0x7f01003a;
        public static int footerIndicatorUnderlinePadding=0x7f01003c;
        public static int footerLineHeight=0x7f010039;
        public static int footerPadding=0x7f01003d;
        public static int gapWidth=0x7f010036;
        public static int linePosition=0x7f01003e;
        public static int lineWidth=0x7f010035;
        public static int mode=0x7f010005;
        public static int mutate_background=0x7f010003;
        public static int oval=0x7f010004;
        public static int pageColor=0x7f010031;
        public static int ptrAdapterViewBackground=0x7f010023;
        public static int ptrAnimationStyle=0x7f01001f;
        public static int ptrDrawable=0x7f010019;
        public static int ptrDrawableBottom=0x7f010025;
        public static int ptrDrawableEnd=0x7f01001b;
        public static int ptrDrawableStart=0x7f01001a;
        public static int ptrDrawableTop=0x7f010024;
        public static int ptrHeaderBackground=0x7f010014;
        public static int ptrHeaderSubTextColor=0x7f010016;
        public static int ptrHeaderTextColor=0x7f010015;
        public static int ptrListViewExtrasEnabled=0x7f010021;
        public static int ptrMode=0x7f010017;
        public static int ptrOverScroll=0x7f01001c;
        public static int ptrRefreshableViewBackground=0x7f010013;
        public static int ptrRotateDrawableWhilePulling=0x7f010022;
        public static int ptrScrollingWhileRefreshingEnabled=0x7f010020;
        public static int ptrShowIndicator=0x7f010018;
        public static int ptrSubHeaderTextAppearance=0x7f01001e;
        public static int ptrHeaderTextAppearance=0x7f01001d;
        public static int radius=0x7f010032;
        public static int selectedBold=0x7f01003f;
        public static int selectedColor=0x7f01002d;
        public static int selectorDrawable=0x7f010012;
        public static int selectorEnabled=0x7f010011;
        public static int shadowDrawable=0x7f01000d;
        public static int shadowWidth=0x7f01000e;
        public static int snap=0x7f010033;
        public static int strokeColor=0x7f010034;
        public static int strokeWidth=0x7f01002e;
        public static int titlePadding=0x7f010040;
        public static int topPadding=0x7f010041;
        public static int touchModeAbove=0x7f01000b;
        public static int touchModeBehind=0x7f01000c;
        public static int unselectedColor=0x7f01002f;
        public static int viewAbove=0x7f010006;
        public static int viewBehind=0x7f010007;
        public static int vpiCirclePageIndicatorStyle=0x7f010026;
        public static int vpiIconPageIndicatorStyle=0x7f010027;
        public static int vpiLinePageIndicatorStyle=0x7f010028;
        public static int vpiTabPageIndicatorStyle=0x7f01002a;
        public static int vpiTitlePageIndicatorStyle=0x7f010029;
        public static int vpiUnderlinePageIndicatorStyle=0x7f01002b;
    }
    public static final class style {
        public static int TextAppearance_TabPageIndicator=0x7f0c0003;
        public static int Theme_PageIndicatorDefaults=0x7f0c0000;
        public static int Widget=0x7f0c0001;
        public static int Widget_IconPageIndicator=0x7f0c0004;
        public static int Widget_TabPageIndicator=0x7f0c0002;
    }
    public static final class string {
        public static int cancel=0x7f09000a;
        public static int confirm=0x7f09000b;
        public static int edit_base_info=0x7f090006;
        public static int edit_date=0x7f090007;
        public static int edit_enddate=0x7f090009;
        public static int edit_startdate=0x7f090008;
        public static int empty_list_msg=0x7f09000c;
        public static int pull_to_refresh_from_bottom_pull_label=0x7f090003;
        public static int pull_to_refresh_from_bottom_refreshing_label=0x7f090005;
        public static int pull_to_refresh_from_bottom_release_label=0x7f090004;
        public static int pull_to_refresh_pull_label=0x7f090000;
        public static int pull_to_refresh_refreshing_label=0x7f090002;
        public static int pull_to_refresh_release_label=0x7f090001;
    }
    public static final class raw {
        public static int beep=0x7f050000;
    }
    public static final class layout {
        public static int layout_capture_activity=0x7f030024;
        public static int loading_empty_view=0x7f030027;
        public static int main_act=0x7f030028;
        public static int pull_to_refresh_header_horizontal=0x7f03002c;
        public static int pull_to_refresh_header_vertical=0x7f03002d;
        public static int slidingmenumain=0x7f030032;
    }
    public static final class integer {
        public static int default_circle_indicator_orientation=0x7f0b0000;
        public static int default_title_indicator_footer_indicator_style=0x7f0b0001;
        public static int default_title_indicator_line_position=0x7f0b0002;
        public static int default_underline_indicator_fade_delay=0x7f0b0003;
        public static int default_underline_indicator_fade_length=0x7f0b0004;
    }
    public static final class id {
        public static int auto_focus=0x7f080000;
        public static int both=0x7f080039;
        public static int bottom=0x7f080044;
        public static int btn_album=0x7f08000c;
        public static int btn_cancel=0x7f08000b;
        public static int btn_qrcode=0x7f08000a;
        public static int choose=0x7f0800b5;
        public static int decode=0x7f080001;
        public static int decode_failed=0x7f080002;
        public static int decode_succeeded=0x7f080003;
        public static int disabled=0x7f08003a;
        public static int empty_view=0x7f0800b9;
        public static int encode_failed=0x7f080004;
        public static int encode_succeeded=0x7f080005;
        public static int fl_inner=0x7f0800bf;
        public static int flip=0x7f080040;
        public static int fullscreen=0x7f080036;
        public static int launch_product_query=0x7f080006;
        public static int left=0x7f080034;
        public static int list_view=0x7f0800bb;
        public static int loading_view=0x7f0800b8;
        public static int manualOnly=0x7f08003b;
        public static int margin=0x7f080037;
        public static int none=0x7f080038;
        public static int preview_view=0x7f0800b1;
        public static int pullDownFromTop=0x7f08003c;
        public static int pullFromEnd=0x7f08003d;
        public static int pullFromStart=0x7f08003e;
        public static int pullUpFromBottom=0x7f08003f;
        public static int pull_to_refresh_image=0x7f0800c0;
        public static int pull_to_refresh_progress=0x7f0800c1;
        public static int pull_to_refresh_sub_text=0x7f0800c3;
        public static int pull_to_refresh_text=0x7f0800c2;
        public static int quit=0x7f080007;
        public static int restart_preview=0x7f080008;
        public static int return_scan_result=0x7f080009;
        public static int right=0x7f080035;
        public static int rotate=0x7f080041;
        public static int scrollview=0x7f080010;
        public static int search_book_contents_failed=0x7f08000d;
        public static int search_book_contents_succeeded=0x7f08000e;
        public static int search_view=0x7f0800ba;
        public static int selected_view=0x7f08000f;
        public static int slidingmenumain=0x7f0800cb;
        public static int status_view=0x7f0800b3;
        public static int top=0x7f080045;
        public static int triangle=0x7f080042;
        public static int tv_qr_code=0x7f0800b4;
        public static int underline=0x7f080043;
        public static int viewfinder_view=0x7f0800b2;
    }
    public static final class drawable {
        public static int default_ptr_flip=0x7f02007e;
        public static int default_ptr_rotate=0x7f02007f;
        public static int ic_arrow=0x7f0200af;
        public static int ic_search=0x7f020103;
        public static int indicator_arrow=0x7f020126;
        public static int indicator_bg_bottom=0x7f020127;
        public static int indicator_bg_top=0x7f020128;
        public static int rounded_rectangle_shape=0x7f020148;
        public static int vpi__tab_indicator=0x7f020182;
        public static int vpi__tab_selected_focused_holo=0x7f020183;
        public static int vpi__tab_selected_holo=0x7f020184;
        public static int vpi__tab_selected_pressed_holo=0x7f020185;
        public static int vpi__tab_unselected_focused_holo=0x7f020186;
        public static int vpi__tab_unselected_holo=0x7f020187;
        public static int vpi__tab_unselected_pressed_holo=0x7f020188;
        public static int wheel_bg=0x7f020189;
        public static int wheel_bg_med=0x7f02018a;
        public static int wheel_val=0x7f02018b;
        public static int wheel_val_med=0x7f02018c;
    }
    public static final class dimen {
        public static int default_circle_indicator_radius=0x7f070008;
        public static int default_circle_indicator_stroke_width=0x7f070009;
        public static int default_line_indicator_gap_width=0x7f07000b;
        public static int default_line_indicator_line_width=0x7f07000a;
        public static int default_line_indicator_stroke_width=0x7f07000c;
        public static int default_title_indicator_clip_padding=0x7f07000d;
        public static int default_title_indicator_footer_indicator_height=0x7f07000f;
        public static int default_title_indicator_footer_indicator_underline_padding=0x7f070010;
        public static int default_title_indicator_footer_line_height=0x7f07000e;
        public static int default_title_indicator_footer_padding=0x7f070011;
        public static int default_title_indicator_text_size=0x7f070012;
        public static int default_title_indicator_title_padding=0x7f070013;
        public static int default_title_indicator_top_padding=0x7f070014;
        public static int header_footer_left_right_padding=0x7f070006;
        public static int header_footer_top_bottom_padding=0x7f070007;
        public static int index_bar_view_margin=0x7f070000;
        public static int index_bar_view_text_size=0x7f070001;
        public static int index_bar_view_width=0x7f070002;
        public static int indicator_corner_radius=0x7f070004;
        public static int indicator_internal_padding=0x7f070005;
        public static int indicator_right_padding=0x7f070003;
    }
    public static final class color {
        public static int default_circle_indicator_fill_color=0x7f06000f;
        public static int default_circle_indicator_page_color=0x7f060010;
        public static int default_circle_indicator_stroke_color=0x7f060011;
        public static int default_line_indicator_selected_color=0x7f060012;
        public static int default_line_indicator_unselected_color=0x7f060013;
        public static int default_title_indicator_footer_color=0x7f060014;
        public static int default_title_indicator_selected_color=0x7f060015;
        public static int default_title_indicator_text_color=0x7f060016;
        public static int default_underline_indicator_selected_color=0x7f060017;
        public static int dkgray=0x7f060005;
        public static int gray=0x7f060006;
        public static int possible_result_points=0x7f060000;
        public static int result_view=0x7f060001;
        public static int viewfinder_frame=0x7f060002;
        public static int viewfinder_laser=0x7f060003;
        public static int viewfinder_mask=0x7f060004;
        public static int vpi__background_holo_dark=0x7f060007;
        public static int vpi__background_holo_light=0x7f060008;
        public static int vpi__bright_foreground_disabled_holo_dark=0x7f06000b;
        public static int vpi__bright_foreground_disabled_holo_light=0x7f06000c;
        public static int vpi__bright_foreground_holo_dark=0x7f060009;
        public static int vpi__bright_foreground_holo_light=0x7f06000a;
        public static int vpi__bright_foreground_inverse_holo_dark=0x7f06000d;
        public static int vpi__bright_foreground_inverse_holo_light=0x7f06000e;
        public static int vpi__dark_theme=0x7f06005a;
        public static int vpi__light_theme=0x7f06005b;
    }
    public static final class bool {
        public static int default_circle_indicator_centered=0x7f0a0000;
        public static int default_circle_indicator_snap=0x7f0a0001;
        public static int default_line_indicator_centered=0x7f0a0002;
        public static int default_title_indicator_selected_bold=0x7f0a0003;
        public static int default_underline_indicator_fades=0x7f0a0004;
    }
    public static final class anim {
        public static int slide_in_from_bottom=0x7f040006;
        public static int slide_in_from_top=0x7f040007;
        public static int slide_out_to_bottom=0x7f040008;
        public static int slide_out_to_top=0x7f040009;
    }
}
