package io.dcloud.uniapp;

public final class R {

    private R() {
    }

    public static final class anim {
        public static int uni_app_x_fade_in = 2130837542;
        public static int uni_app_x_fade_out = 2130837543;
        public static int uni_app_x_fade_static = 2130837544;
        public static int uni_app_x_pop_in_enter = 2130837545;
        public static int uni_app_x_pop_in_exit = 2130837546;
        public static int uni_app_x_pop_out_reenter = 2130837547;
        public static int uni_app_x_pop_out_return = 2130837548;
        public static int uni_app_x_slide_in_bottom = 2130837549;
        public static int uni_app_x_slide_in_left = 2130837550;
        public static int uni_app_x_slide_in_right = 2130837551;
        public static int uni_app_x_slide_in_top = 2130837552;
        public static int uni_app_x_slide_out_bottom = 2130837553;
        public static int uni_app_x_slide_out_left = 2130837554;
        public static int uni_app_x_slide_out_right = 2130837555;
        public static int uni_app_x_slide_out_top = 2130837556;
        public static int uni_app_x_slide_static = 2130837557;
        public static int uni_app_x_zoom_fade_in = 2130837558;
        public static int uni_app_x_zoom_fade_out = 2130837559;
        public static int uni_app_x_zoom_in = 2130837560;
        public static int uni_app_x_zoom_out = 2130837561;
        public static int uni_app_x_zoom_static = 2130837562;

        private anim() {
        }
    }

    public static final class color {
        public static int uniappx_input_high_color = 2131034357;

        private color() {
        }
    }

    public static final class drawable {
        public static int uni_app_x_custom_rich_dialog_button_bg_selecter = 2131165388;
        public static int uni_app_x_custom_rich_dialog_button_text_selecter = 2131165389;
        public static int uni_app_x_dialog_shape = 2131165390;
        public static int uni_app_x_input_handle_drawable = 2131165391;
        public static int uni_app_x_input_handle_left_drawable = 2131165392;
        public static int uni_app_x_input_handle_right_drawable = 2131165393;
        public static int uni_app_x_tabbar_badge = 2131165394;
        public static int uni_app_x_tabbar_dot = 2131165395;
        public static int uni_app_x_text_select_handle_left_mtrl_alpha = 2131165396;
        public static int uni_app_x_text_select_handle_middle_mtrl_alpha = 2131165397;
        public static int uni_app_x_text_select_handle_right_mtrl_alpha = 2131165398;

        private drawable() {
        }
    }

    public static final class id {
        public static int bgImg = 2131230814;
        public static int btn_custom_privacy_cancel = 2131230823;
        public static int btn_custom_privacy_sure = 2131230824;
        public static int btn_custom_privacy_visitor = 2131230825;
        public static int cancel_translation_info = 2131230832;
        public static int cl_back = 2131230859;
        public static int cl_search = 2131230860;
        public static int cl_title = 2131230861;
        public static int contentWrapper = 2131230873;
        public static int et_search = 2131230936;
        public static int ghost_view = 2131230961;
        public static int ghost_view_holder = 2131230962;
        public static int iconfontTV = 2131230984;
        public static int itemBadge = 2131231001;
        public static int itemDot = 2131231002;
        public static int iv_title_icon = 2131231004;
        public static int ll_buttons_with_visitor = 2131231023;
        public static int ll_content_layout = 2131231024;
        public static int midBTN = 2131231052;
        public static int rv_left = 2131231150;
        public static int rv_right = 2131231151;
        public static int tabIV = 2131231216;
        public static int tabIconTV = 2131231217;
        public static int tabTV = 2131231219;
        public static int transitionTransform = 2131231266;
        public static int tv_back = 2131231278;
        public static int tv_back_badge = 2131231279;
        public static int tv_back_title = 2131231280;
        public static int tv_button = 2131231281;
        public static int tv_custom_privacy_title = 2131231285;
        public static int tv_home = 2131231287;
        public static int tv_privacy_content = 2131231290;
        public static int tv_search_clear = 2131231291;
        public static int tv_search_icon = 2131231292;
        public static int tv_sub_title = 2131231293;
        public static int tv_title = 2131231294;
        public static int view_back_red_dot = 2131231302;
        public static int view_split_line = 2131231304;
        public static int vs_back = 2131231315;
        public static int vs_home = 2131231316;
        public static int vs_left = 2131231317;
        public static int vs_right = 2131231320;
        public static int vs_search = 2131231321;
        public static int vs_split_line = 2131231322;
        public static int vs_title = 2131231324;

        private id() {
        }
    }

    public static final class layout {
        public static int uni_app_x_custom_privacy_dialog_layout = 2131427472;
        public static int uni_app_x_custom_privacy_second_dialog_layout = 2131427473;
        public static int uni_app_x_navigation_bar = 2131427474;
        public static int uni_app_x_navigation_bar_back = 2131427475;
        public static int uni_app_x_navigation_bar_buttons_item = 2131427476;
        public static int uni_app_x_navigation_bar_home = 2131427477;
        public static int uni_app_x_navigation_bar_left_buttons = 2131427478;
        public static int uni_app_x_navigation_bar_right_buttons = 2131427479;
        public static int uni_app_x_navigation_bar_search_input = 2131427480;
        public static int uni_app_x_navigation_bar_split_line = 2131427481;
        public static int uni_app_x_navigation_bar_title = 2131427482;
        public static int uni_app_x_tabbar_item = 2131427483;
        public static int uni_app_x_tabbar_mid = 2131427484;

        private layout() {
        }
    }

    public static final class string {
        public static int uniappx_app_load_error_tips = 2131755174;
        public static int uniappx_component_not_exist = 2131755175;
        public static int uniappx_navigation_back_button_description = 2131755176;
        public static int uniappx_privacy_prompt_button_common_cancel = 2131755177;
        public static int uniappx_privacy_prompt_button_common_sure = 2131755178;
        public static int uniappx_privacy_prompt_button_visitor_mode = 2131755179;
        public static int uniappx_webview_certificate_continue = 2131755180;
        public static int uniappx_webview_choose_an_action = 2131755181;
        public static int uniappx_webview_no_camera_permission = 2131755182;
        public static int uniappx_webview_no_location_permission = 2131755183;
        public static int uniappx_webview_safety_warning = 2131755184;

        private string() {
        }
    }

    public static final class style {
        public static int UniAppX_Activity_DefaultTheme = 2131821066;
        public static int UniAppX_Activity_DefaultTheme_Transparent = 2131821067;
        public static int UniAppX_Activity_DialogTheme = 2131821068;

        private style() {
        }
    }

    public static final class xml {
        public static int dc_file_provider = 2131951616;

        private xml() {
        }
    }
}
