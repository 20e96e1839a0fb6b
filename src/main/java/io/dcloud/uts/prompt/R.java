package io.dcloud.uts.prompt;

/**
 * A helper class to be used instead of the default aapt generated R class for resource fields.
 */
public final class R {

    private R() {
    }

    public static final class anim {
        public static int uni_app_uni_prompt_anim_slide_in_bottom = 2130772004;
        public static int uni_app_uni_prompt_anim_slide_out_top = 2130772005;

        private anim() {
        }
    }

    public static final class color {
        public static int uni_app_uni_prompt_button_cancel_text_color = 2131034333;
        public static int uni_app_uni_prompt_button_cancel_text_color_night = 2131034334;
        public static int uni_app_uni_prompt_button_sure_text_color = 2131034335;
        public static int uni_app_uni_prompt_button_sure_text_color_night = 2131034336;
        public static int uni_app_uni_prompt_dialog_edit_text_bg = 2131034337;
        public static int uni_app_uni_prompt_dialog_edit_text_bg_night = 2131034338;
        public static int uni_app_uni_prompt_dialog_edit_text_color = 2131034339;
        public static int uni_app_uni_prompt_dialog_edit_text_color_night = 2131034340;
        public static int uni_app_uni_prompt_dialog_edit_text_hint = 2131034341;
        public static int uni_app_uni_prompt_dialog_edit_text_hint_night = 2131034342;
        public static int uni_app_uni_prompt_dialog_sub_text = 2131034343;
        public static int uni_app_uni_prompt_dialog_sub_text_night = 2131034344;
        public static int uni_app_uni_prompt_dialog_title_text = 2131034345;
        public static int uni_app_uni_prompt_dialog_title_text_night = 2131034346;
        public static int uni_app_uni_prompt_light_bg = 2131034347;
        public static int uni_app_uni_prompt_light_bg_main = 2131034348;
        public static int uni_app_uni_prompt_light_gray = 2131034349;
        public static int uni_app_uni_prompt_night_bg = 2131034350;
        public static int uni_app_uni_prompt_night_bg_hair_line = 2131034351;
        public static int uni_app_uni_prompt_night_bg_hair_line_night = 2131034352;
        public static int uni_app_uni_prompt_night_bg_main = 2131034353;
        public static int uni_app_uni_prompt_night_bg_split = 2131034354;
        public static int uni_app_uni_prompt_night_bg_split_night = 2131034355;
        public static int uni_app_uni_prompt_white = 2131034356;

        private color() {
        }
    }

    public static final class drawable {
        public static int uni_app_uni_prompt_actionsheet_bg_rounded = 2131165360;
        public static int uni_app_uni_prompt_actionsheet_bg_rounded_night = 2131165361;
        public static int uni_app_uni_prompt_actionsheet_button_select_total = 2131165362;
        public static int uni_app_uni_prompt_actionsheet_button_select_total_night = 2131165363;
        public static int uni_app_uni_prompt_actionsheet_button_select_total_night_top = 2131165364;
        public static int uni_app_uni_prompt_actionsheet_button_select_total_top = 2131165365;
        public static int uni_app_uni_prompt_circle_white_progress = 2131165366;
        public static int uni_app_uni_prompt_dialog_bg_rounded = 2131165367;
        public static int uni_app_uni_prompt_dialog_bg_rounded_night = 2131165368;
        public static int uni_app_uni_prompt_dialog_button_select_left = 2131165369;
        public static int uni_app_uni_prompt_dialog_button_select_left_night = 2131165370;
        public static int uni_app_uni_prompt_dialog_button_select_right = 2131165371;
        public static int uni_app_uni_prompt_dialog_button_select_right_night = 2131165372;
        public static int uni_app_uni_prompt_dialog_button_select_total = 2131165373;
        public static int uni_app_uni_prompt_dialog_button_select_total_night = 2131165374;
        public static int uni_app_uni_prompt_loading_bg = 2131165375;
        public static int uni_app_uni_prompt_shape_btn_bg_normal_left = 2131165376;
        public static int uni_app_uni_prompt_shape_btn_bg_normal_left_night = 2131165377;
        public static int uni_app_uni_prompt_shape_btn_bg_normal_right = 2131165378;
        public static int uni_app_uni_prompt_shape_btn_bg_normal_right_night = 2131165379;
        public static int uni_app_uni_prompt_shape_btn_bg_normal_total = 2131165380;
        public static int uni_app_uni_prompt_shape_btn_bg_normal_total_night = 2131165381;
        public static int uni_app_uni_prompt_shape_btn_bg_select_left = 2131165382;
        public static int uni_app_uni_prompt_shape_btn_bg_select_left_night = 2131165383;
        public static int uni_app_uni_prompt_shape_btn_bg_select_right = 2131165384;
        public static int uni_app_uni_prompt_shape_btn_bg_select_right_night = 2131165385;
        public static int uni_app_uni_prompt_shape_btn_bg_select_total = 2131165386;
        public static int uni_app_uni_prompt_shape_btn_bg_select_total_night = 2131165387;

        private drawable() {
        }
    }

    public static final class id {
        public static int dcloud_iv_loading = 2131230889;
        public static int dcloud_pb_loading = 2131230890;
        public static int dcloud_pd_root = 2131230891;
        public static int dcloud_tv_loading = 2131230892;
        public static int dcloud_view_seaparator = 2131230893;
        public static int et_content = 2131230935;
        public static int line_bottom = 2131231016;
        public static int line_cancel = 2131231017;
        public static int line_content = 2131231018;
        public static int line_title = 2131231019;
        public static int myRecyclerview = 2131231086;
        public static int root_layout = 2131231146;
        public static int tvCancelAction = 2131231273;
        public static int tvName = 2131231274;
        public static int tvSureAction = 2131231275;
        public static int tvTitle = 2131231276;
        public static int tv_content = 2131231284;
        public static int tv_title = 2131231294;
        public static int view_split_line_h = 2131231305;
        public static int view_split_line_v = 2131231306;

        private id() {
        }
    }

    public static final class layout {
        public static int uni_app_uni_prompt_ac_recyclerview_layout = 2131427463;
        public static int uni_app_uni_prompt_ac_recyclerview_layout_night = 2131427464;
        public static int uni_app_uni_prompt_ac_recyclerview_layout_top = 2131427465;
        public static int uni_app_uni_prompt_ac_recyclerview_layout_top_night = 2131427466;
        public static int uni_app_uni_prompt_loadingview = 2131427467;
        public static int uni_app_uni_prompt_modal_dialog = 2131427468;
        public static int uni_app_uni_prompt_modal_dialog_night = 2131427469;
        public static int uni_app_uni_prompt_uts_action_sheet = 2131427470;
        public static int uni_app_uni_prompt_uts_action_sheet_night = 2131427471;

        private layout() {
        }
    }

    public static final class string {
        public static int uni_app_uni_prompt_cancel = 2131755170;
        public static int uni_app_uni_prompt_model_cancel = 2131755171;
        public static int uni_app_uni_prompt_model_sure = 2131755172;
        public static int uni_app_uni_prompt_placement = 2131755173;

        private string() {
        }
    }

    public static final class style {
        public static int uni_app_uni_prompt_ActionsheetDialog = 2131821275;
        public static int uni_app_uni_prompt_DialogAnimations_slideWindow = 2131821276;
        public static int uni_app_uni_prompt_LoadingDialog = 2131821277;

        private style() {
        }
    }
}
