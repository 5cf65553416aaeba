/*
 * Holds only string constants, each naming one theme attribute. Every value begins with
 * "drawable_" or "color_" and spells its field's name in lower case. As interface fields they are
 * implicitly public, static and final. Being compile-time constants, their values are copied into
 * calling classes at compile time, so an edited value reaches a caller only once that caller is
 * rebuilt. Drawable and color keys are interleaved and unsorted, so only the prefix, not the
 * position, tells the kind of a key.
 */
package com.lordenor.wxrd.theme;

public interface ThemeAttr {

    /**
     * When adding a key, keep the lowercase-of-the-name form and a value no other field uses.
     * Nothing in this interface checks either rule, and two fields sharing a value could not be
     * told apart by value.
     */
    String DRAWABLE_ACCOUNT_SUBSCRIBE_SELECTOR_FILTER = "drawable_account_subscribe_selector_filter";
    /**
     * A color key placed inside a run of drawable keys. The prefix is "color_" here, not
     * "drawable_".
     */
    String COLOR_A_GRAY2 = "color_a_gray2";
    String DRAWABLE_CHANNEL_ADD_ICON = "drawable_channel_add_icon";
    String DRAWABLE_CHANNEL_ROUND_WHITE_SELECTOR_FILTER = "drawable_channel_round_white_selector_filter";
    String DRAWABLE_CHANNEL_SEARCH_ICON = "drawable_channel_search_icon";
    String DRAWABLE_CHANNEL_SUBSCRIBE_SELECTOR = "drawable_channel_subscribe_selector";
    String DRAWABLE_CHECK_BOX_SELECTOR = "drawable_check_box_selector";
    String DRAWABLE_CLEAR_ICON = "drawable_clear_icon";
    String DRAWABLE_CLOSE_ICON_FILTER = "drawable_close_icon_filter";
    String DRAWABLE_COLLECT_SELECTOR_FILTER = "drawable_collect_selector_filter";
    String DRAWABLE_COMMENT_EDIT = "drawable_comment_edit";
    String DRAWABLE_COMMENT_PRISE_SELECTOR = "drawable_comment_prise_selector";
    String DRAWABLE_COMMENTS_ANGLE_ICON_FILTER = "drawable_comments_angle_icon_filter";
    String DRAWABLE_COMMENTS_COIN_BIG = "drawable_comments_coin_big";
    String DRAWABLE_CORNER_GRAY = "drawable_corner_gray";
    String DRAWABLE_CORNER_GREENT_BTN_SELECTOR = "drawable_corner_greent_btn_selector";
    String DRAWABLE_COVER_STROKE = "drawable_cover_stroke";
    String DRAWABLE_COVER_TEXT_STROKE_SELECTOR = "drawable_cover_text_stroke_selector";
    String DRAWABLE_DEFAULT_USER_COVER_FILTER = "drawable_default_user_cover_filter";
    String DRAWABLE_DETAILS_WIFI_ICON_FILTER = "drawable_details_wifi_icon_filter";
    String DRAWABLE_DOWNLOAD_IMAGE = "drawable_download_image";
    String DRAWABLE_DROP_DOWN_ICON_FILTER = "drawable_drop_down_icon_filter";
    String DRAWABLE_FEED_BACK_ADD = "drawable_feed_back_add";
    String DRAWABLE_FIVE_IMG = "drawable_five_img";
    String DRAWABLE_FLOAT_REFERENCE = "drawable_float_reference";
    String DRAWABLE_FOLLOW_SELECTOR = "drawable_follow_selector";
    String DRAWABLE_FONT_ICON_FILTER = "drawable_font_icon_filter";
    String DRAWABLE_GF_BANNER_FILTER = "drawable_gf_banner_filter";
    String DRAWABLE_ACCOUNT_TEXT_SELECTOR = "drawable_account_text_selector";
    String DRAWABLE_ACTIVITY_ICON_FILTER = "drawable_activity_icon_filter";
    String DRAWABLE_ADD_BTN_ICON_FILTER = "drawable_add_btn_icon_filter";
    String DRAWABLE_ADREALSHOW_ICON = "drawable_adrealshow_icon";
    String DRAWABLE_ALERT_ERRER_CRY_FILTER = "drawable_alert_errer_cry_filter";
    String DRAWABLE_ALERT_ERROR_BG = "drawable_alert_error_bg";
    String DRAWABLE_ALPHA_GRAY_ITEM_SELECTOR = "drawable_alpha_gray_item_selector";
    String DRAWABLE_ALPHA_GRAY_OVAL = "drawable_alpha_gray_oval";
    String DRAWABLE_AMOUNT_ICON = "drawable_amount_icon";
    String DRAWABLE_ARTICLE_DELETE = "drawable_article_delete";
    String DRAWABLE_ARTICLE_VIDEO = "drawable_article_video";
    String DRAWABLE_BACKGROUND_TAB = "drawable_background_tab";
    String DRAWABLE_BG_DIALOG = "drawable_bg_dialog";
    String DRAWABLE_BG_TOAST_MONEY = "drawable_bg_toast_money";
    String DRAWABLE_BIND_PHONE_ICON_FILTER = "drawable_bind_phone_icon_filter";
    String DRAWABLE_BIND_QQ_ICON_FILTER = "drawable_bind_qq_icon_filter";
    String DRAWABLE_BIND_WEIBO_ICON_FILTER = "drawable_bind_weibo_icon_filter";
    String DRAWABLE_BIND_WEIXIN_ICON_FILTER = "drawable_bind_weixin_icon_filter";
    String DRAWABLE_BLACK2GREEN_SELECT_TEXT = "drawable_black2green_select_text";
    String DRAWABLE_BLACK_ROUND_BG = "drawable_black_round_bg";
    String DRAWABLE_BRIGHTNESS_BIG_ICON_FILTER = "drawable_brightness_big_icon_filter";
    String DRAWABLE_BRIGHTNESS_ICON_FILTER = "drawable_brightness_icon_filter";
    String DRAWABLE_BRIGHTNESS_SMALL_ICON_FILTER = "drawable_brightness_small_icon_filter";
    String DRAWABLE_BTN_ACTION_GREEN = "drawable_btn_action_green";
    String DRAWABLE_BTN_ACTION_RED = "drawable_btn_action_red";
    String DRAWABLE_BTN_CLOSE_BG_SELECTOR = "drawable_btn_close_bg_selector";
    /**
     * Another color key placed among drawable keys. Searching by prefix finds it, but reading the
     * list in order does not.
     */
    String COLOR_APP_BG = "color_app_bg";
    /**
     * DRAWABLE_IMG_DEFAULT and DRAWABLE_IMG_DEFAULT_BIG further down are separate strings. A
     * lookup by one never matches the other.
     */
    String DRAWABLE_IMG_DEFAULT = "drawable_img_default";
    String DRAWABLE_INDEX_RED_PACKET_FILTER = "drawable_index_red_packet_filter";
    String DRAWABLE_INFO_STATUS_SELECTOR = "drawable_info_status_selector";
    String DRAWABLE_INTEREST_ADD_ICON = "drawable_interest_add_icon";
    String DRAWABLE_INTEREST_ADD_LISTCLOSE_ICON = "drawable_interest_add_listclose_icon";
    String DRAWABLE_INTEREST_ADD_SELECTOR = "drawable_interest_add_selector";
    String DRAWABLE_INTEREST_BG_FILTER = "drawable_interest_bg_filter";
    String DRAWABLE_INTEREST_CHECK = "drawable_interest_check";
    String DRAWABLE_INTEREST_CLOSE_ICON_FILTER = "drawable_interest_close_icon_filter";
    String DRAWABLE_INTEREST_HOME_CLOSE_ICON = "drawable_interest_home_close_icon";
    String DRAWABLE_INTEREST_HOME_ICON = "drawable_interest_home_icon";
    String DRAWABLE_INVITATION_ICON_FILTER = "drawable_invitation_icon_filter";
    String DRAWABLE_INVITE_COPY_FILTER = "drawable_invite_copy_filter";
    String DRAWABLE_INVITE_SHARE_FILTER = "drawable_invite_share_filter";
    String DRAWABLE_ITEM_CLOSE = "drawable_item_close";
    String DRAWABLE_ITEM_SELECTOR_FILTER = "drawable_item_selector_filter";
    String DRAWABLE_KAIPING_IMG = "drawable_kaiping_img";
    String DRAWABLE_KP_FOOTER = "drawable_kp_footer";
    String DRAWABLE_LABEL_ONE_ICON_FILTER = "drawable_label_one_icon_filter";
    String DRAWABLE_LOAD_REPEAT_TRY_SELECTOR_FILTER = "drawable_load_repeat_try_selector_filter";
    String DRAWABLE_LOGIN_QQ_ICON_FILTER = "drawable_login_qq_icon_filter";
    String DRAWABLE_LOGIN_SINA_ICON_FILTER = "drawable_login_sina_icon_filter";
    String DRAWABLE_LOGIN_WEIXIN_FILTER = "drawable_login_weixin_filter";
    String DRAWABLE_MY_MESSAGE_ICON_FILTER = "drawable_my_message_icon_filter";
    String DRAWABLE_NO_COMMENT_FILTER = "drawable_no_comment_filter";
    String DRAWABLE_NO_DATA_FILTER = "drawable_no_data_filter";
    String DRAWABLE_GLOBAL_REDCLICK_SELECTOR = "drawable_global_redclick_selector";
    String DRAWABLE_GOLD_SMALL_FILTER = "drawable_gold_small_filter";
    String DRAWABLE_GRAY1_TEXT_SELECTOR = "drawable_gray1_text_selector";
    String DRAWABLE_GRAY2GREEN_SELECT_TEXT = "drawable_gray2green_select_text";
    String DRAWABLE_GRAY_BTN_SELECTOR = "drawable_gray_btn_selector";
    String DRAWABLE_GRAY_ITEM_SELECTOR_FILTER = "drawable_gray_item_selector_filter";
    String DRAWABLE_GRAY_OVAL_FILTER = "drawable_gray_oval_filter";
    String DRAWABLE_GREEN2GRAY_SELECT_TEXT_FILTER = "drawable_green2gray_select_text_filter";
    String DRAWABLE_GREEN_BTN_LAYER_SELECTOR_FILTER = "drawable_green_btn_layer_selector_filter";
    /**
     * Differs from DRAWABLE_GREEN_BTN_SELECTOR further down only by the "_filter" ending. Both
     * exist as distinct keys, so each one resolves on its own.
     */
    String DRAWABLE_GREEN_BTN_SELECTOR_FILTER = "drawable_green_btn_selector_filter";
    String DRAWABLE_GREEN_CHECK_BOX_SELECTOR = "drawable_green_check_box_selector";
    String DRAWABLE_GREEN_ITEM_SELECTOR_FILTER = "drawable_green_item_selector_filter";
    String DRAWABLE_GREEN_RECTANGLE_FILTER = "drawable_green_rectangle_filter";
    String DRAWABLE_GREEN_TEXT_SELECTOR = "drawable_green_text_selector";
    String DRAWABLE_HELP_INDICATOR1_FILTER = "drawable_help_indicator1_filter";
    String DRAWABLE_HELP_INDICATOR2_FILTER = "drawable_help_indicator2_filter";
    String DRAWABLE_HISTORY_CLOSE_FILTER = "drawable_history_close_filter";
    String DRAWABLE_HISTORY_ICON_FILTER = "drawable_history_icon_filter";
    String DRAWABLE_HOME_BG_FILTER = "drawable_home_bg_filter";
    String DRAWABLE_HOME_INTEREST_BANNER = "drawable_home_interest_banner";
    String DRAWABLE_HOTICON_TEXTPAGE_AD = "drawable_hoticon_textpage_ad";
    String DRAWABLE_IC_AB_RELOAD = "drawable_ic_ab_reload";
    String DRAWABLE_IC_LAUNCHER = "drawable_ic_launcher";
    String DRAWABLE_IC_MENU_SEARCH_FILTER = "drawable_ic_menu_search_filter";
    String DRAWABLE_ICON_MONEY_MID = "drawable_icon_money_mid";
    /**
     * DRAWABLE_IMAGE_LOAD and DRAWABLE_IMAGE_LOAD_FAIL share a prefix but are different values. A
     * prefix match would wrongly catch both.
     */
    String DRAWABLE_IMAGE_LOAD = "drawable_image_load";
    /**
     * A color key in the middle of drawable keys. Its value is plain "color_black".
     */
    String COLOR_BLACK = "color_black";
    String DRAWABLE_REDE_CLOSE_FILTER = "drawable_rede_close_filter";
    String DRAWABLE_REFRESH_FILTER = "drawable_refresh_filter";
    String DRAWABLE_REGISTERED_FONTS = "drawable_registered_fonts";
    String DRAWABLE_RIGHT_FLAG_FILTER = "drawable_right_flag_filter";
    String DRAWABLE_ROUND_GRAY_FILTER = "drawable_round_gray_filter";
    String DRAWABLE_ROUND_GREEN_SELECTOR_FILTER = "drawable_round_green_selector_filter";
    String DRAWABLE_ROUND_ICON = "drawable_round_icon";
    String DRAWABLE_ROUND_RED_FILTER = "drawable_round_red_filter";
    String DRAWABLE_ROUND_STROKE_WHITE_BTN_SELECTOR_FILTER = "drawable_round_stroke_white_btn_selector_filter";
    String DRAWABLE_ROUND_WHITE_SELECTOR_FILTER = "drawable_round_white_selector_filter";
    String DRAWABLE_ROUND_WHITE_SHAPE = "drawable_round_white_shape";
    String DRAWABLE_SEACHER_CLEAR_ICON = "drawable_seacher_clear_icon";
    String DRAWABLE_SEACHER_HOT = "drawable_seacher_hot";
    String DRAWABLE_SEACHER_ICON_INDEX = "drawable_seacher_icon_index";
    String DRAWABLE_SEACHER_ICON_INDEX_HOVER = "drawable_seacher_icon_index_hover";
    String DRAWABLE_SEACHER_LINE = "drawable_seacher_line";
    String DRAWABLE_SETTING_BG_FILTER = "drawable_setting_bg_filter";
    String DRAWABLE_SEX_CHECK_SELECTOR = "drawable_sex_check_selector";
    String DRAWABLE_SHADOW_LEFT_INDEX_FILTER = "drawable_shadow_left_index_filter";
    String DRAWABLE_SIGN_SELECTOR_FILTER = "drawable_sign_selector_filter";
    String DRAWABLE_SMILE_FILTER = "drawable_smile_filter";
    String DRAWABLE_STROKE_BLUE_OVAL_FILTER = "drawable_stroke_blue_oval_filter";
    String DRAWABLE_STROKE_GRAY_BTN_SELECTOR_FILTER = "drawable_stroke_gray_btn_selector_filter";
    String DRAWABLE_STROKE_GREEN2GRAY_BTN_SELECTOR_FILTER = "drawable_stroke_green2gray_btn_selector_filter";
    String DRAWABLE_STROKE_GREEN_BTN_SELECTOR_FILTER = "drawable_stroke_green_btn_selector_filter";
    String DRAWABLE_STROKE_GREEN_CHECK_BOX_SELECTOR = "drawable_stroke_green_check_box_selector";
    String DRAWABLE_NO_EXCHANGE_FILTER = "drawable_no_exchange_filter";
    String DRAWABLE_NOT_FOUND = "drawable_not_found";
    String DRAWABLE_ORANGE_CIRCLE_FLAG_FILTER = "drawable_orange_circle_flag_filter";
    String DRAWABLE_OVAL_GREEN_BTN_SELECTOR_FILTER = "drawable_oval_green_btn_selector_filter";
    String DRAWABLE_OVAL_MENU_SHAPE_FILTER = "drawable_oval_menu_shape_filter";
    String DRAWABLE_OVER_ICON = "drawable_over_icon";
    String DRAWABLE_PAGE_HOME_SELECTOR_FILTER = "drawable_page_home_selector_filter";
    String DRAWABLE_PAGE_RANKING_LIST_SELECTOR_FILTER = "drawable_page_ranking_list_selector_filter";
    String DRAWABLE_PAGE_SEARCH_SELECTOR_FILTER = "drawable_page_search_selector_filter";
    String DRAWABLE_PAGE_SUBSCRIBE_SELECTOR_FILTER = "drawable_page_subscribe_selector_filter";
    String DRAWABLE_PAGE_USER_SELECTOR_FILTER = "drawable_page_user_selector_filter";
    /**
     * Two keys that differ only by the word "primary". Both stay distinct strings.
     */
    String DRAWABLE_PROGRESS_HORIZONTAL_HOLO_DARK = "drawable_progress_horizontal_holo_dark";
    String DRAWABLE_PROGRESS_HORIZONTAL_PRIMARY_HOLO_DARK = "drawable_progress_horizontal_primary_holo_dark";
    String DRAWABLE_PROMPT_CLOSE_ICON = "drawable_prompt_close_icon";
    String DRAWABLE_QUESTION_ICON = "drawable_question_icon";
    String DRAWABLE_READ_DRAG_SELECTOR_FILTER = "drawable_read_drag_selector_filter";
    String DRAWABLE_READHISTORY_NEXT_ICON = "drawable_readhistory_next_icon";
    String DRAWABLE_READHISTORY_PREVIOUS_ICON = "drawable_readhistory_previous_icon";
    String DRAWABLE_RECOMENDED_ICON_FILTER = "drawable_recomended_icon_filter";
    String DRAWABLE_RED2GRAY_TEXT_ENABLE = "drawable_red2gray_text_enable";
    String DRAWABLE_RED_ENVELOPE_FILTER = "drawable_red_envelope_filter";
    String DRAWABLE_RED_ITEM_SELECTOR_FILTER = "drawable_red_item_selector_filter";
    String DRAWABLE_RED_OVAL_FILTER = "drawable_red_oval_filter";
    String DRAWABLE_RED_PACKET_BG_FILTER = "drawable_red_packet_bg_filter";
    String DRAWABLE_RED_PART_SHAPE = "drawable_red_part_shape";
    String DRAWABLE_RED_TEXT_SELECTOR = "drawable_red_text_selector";
    /**
     * A color key set between two runs of drawable keys.
     */
    String COLOR_BLUE = "color_blue";
    String DRAWABLE_USER_CHARTS_INFO1_FILTER = "drawable_user_charts_info1_filter";
    String DRAWABLE_USER_CHARTS_INFO2_FILTER = "drawable_user_charts_info2_filter";
    String DRAWABLE_USER_CLOSE_ICON_FILTER = "drawable_user_close_icon_filter";
    String DRAWABLE_USER_COLLECT_ICON_FILTER = "drawable_user_collect_icon_filter";
    String DRAWABLE_USER_DETAIL_ICON_FILTER = "drawable_user_detail_icon_filter";
    String DRAWABLE_USER_EXCHANGE_ICON_FILTER = "drawable_user_exchange_icon_filter";
    String DRAWABLE_USER_GOLD_ICON_FILTER = "drawable_user_gold_icon_filter";
    String DRAWABLE_USER_GOOD_ICON_FILTER = "drawable_user_good_icon_filter";
    String DRAWABLE_USER_IMPORT_ICON_FILTER = "drawable_user_import_icon_filter";
    String DRAWABLE_USER_INTEREST_ICON_FILTER = "drawable_user_interest_icon_filter";
    String DRAWABLE_USER_NEW_ICON_FILTER = "drawable_user_new_icon_filter";
    String DRAWABLE_USER_OPINION_ICON_FILTER = "drawable_user_opinion_icon_filter";
    String DRAWABLE_USER_SET_ICON_FILTER = "drawable_user_set_icon_filter";
    String DRAWABLE_USER_SEX_SELECTOR_FILTER = "drawable_user_sex_selector_filter";
    String DRAWABLE_USER_TASK_ICON_FILTER = "drawable_user_task_icon_filter";
    String DRAWABLE_USER_TUIJIAN_ICON = "drawable_user_tuijian_icon";
    String DRAWABLE_USERCENTER_ITEM_SELECTOR = "drawable_usercenter_item_selector";
    String DRAWABLE_W2G_TEXT_SELECTOR = "drawable_w2g_text_selector";
    String DRAWABLE_W2GRAY_STROKE_SELECTOR_FILTER = "drawable_w2gray_stroke_selector_filter";
    String DRAWABLE_W2GRAY_TEXT_SELECTOR = "drawable_w2gray_text_selector";
    String DRAWABLE_WHITE2GRAY_SELECT_TEXT = "drawable_white2gray_select_text";
    String DRAWABLE_WHITE_ITEM_SELECTOR_FILTER = "drawable_white_item_selector_filter";
    String DRAWABLE_WHITE_OVAL_FILTER = "drawable_white_oval_filter";
    String DRAWABLE_WHITE_TEXT_SELECTOR = "drawable_white_text_selector";
    String DRAWABLE_WX_FORWARD_SELECTOR = "drawable_wx_forward_selector";
    String DRAWABLE_WX_GREENLINEBKG = "drawable_wx_greenlinebkg";
    String DRAWABLE_STROKE_GREEN_OVAL_FILTER = "drawable_stroke_green_oval_filter";
    String DRAWABLE_STROKE_RED_OVAL_FILTER = "drawable_stroke_red_oval_filter";
    String DRAWABLE_STROKE_WHITE1_BTN_SELECTOR_FILTER = "drawable_stroke_white1_btn_selector_filter";
    String DRAWABLE_STROKE_WHITE_BTN_SELECTOR = "drawable_stroke_white_btn_selector";
    String DRAWABLE_SUB_HAND_ICON = "drawable_sub_hand_icon";
    String DRAWABLE_SUBSCRIBE_BANNER_FILTER = "drawable_subscribe_banner_filter";
    String DRAWABLE_SUBSCRIBE_HELP_PIC2_FILTER = "drawable_subscribe_help_pic2_filter";
    String DRAWABLE_SUBSCRIBE_USER_COVER = "drawable_subscribe_user_cover";
    String DRAWABLE_SUCCESS_CIRCLE_FILTER = "drawable_success_circle_filter";
    String DRAWABLE_SV_HOLO_LIGHT = "drawable_sv_holo_light";
    String DRAWABLE_TABBAR_FONT_ICON_FILTER = "drawable_tabbar_font_icon_filter";
    String DRAWABLE_TAG_OVAL_ITEM = "drawable_tag_oval_item";
    String DRAWABLE_TASK_BG_FILTER = "drawable_task_bg_filter";
    String DRAWABLE_TASK_COINS_ICON_FILTER = "drawable_task_coins_icon_filter";
    String DRAWABLE_TASK_QUESTION_WHITE_ICON_FILTER = "drawable_task_question_white_icon_filter";
    String DRAWABLE_TIRLE_ICON_FILTER = "drawable_tirle_icon_filter";
    String DRAWABLE_TITLE_ICON = "drawable_title_icon";
    String DRAWABLE_TITLE_ITEM_SELECTOR_FILTER = "drawable_title_item_selector_filter";
    String DRAWABLE_TITLE_TEXT_SELECTOR = "drawable_title_text_selector";
    String DRAWABLE_TITLEBAR_TEXTSELECTOR = "drawable_titlebar_textselector";
    String DRAWABLE_TOAST_BACKGROUND = "drawable_toast_background";
    String DRAWABLE_TOOLBAR_COMMENT_ICON_FILTER = "drawable_toolbar_comment_icon_filter";
    String DRAWABLE_TOOLBAR_SHOWCOMMENT_ICON_FILTER = "drawable_toolbar_showcomment_icon_filter";
    String DRAWABLE_TRANS_SELECT_TEXT_FILTER = "drawable_trans_select_text_filter";
    String DRAWABLE_TRIANGLE_ICON = "drawable_triangle_icon";
    String DRAWABLE_TYPE_ITEM_SELECTOR = "drawable_type_item_selector";
    /**
     * This color key is followed by drawable keys whose names start with ABC, BACKGROUND and so
     * on. The alphabetical order restarts here.
     */
    String COLOR_COMMENT_CHILD_ITEM = "color_comment_child_item";
    /**
     * Like the other ABC-named keys near the end, its value keeps the full name in lower case,
     * including "mtrl" and "alpha".
     */
    String DRAWABLE_ABC_IC_SEARCH_API_MTRL_ALPHA_FILTER = "drawable_abc_ic_search_api_mtrl_alpha_filter";
    String DRAWABLE_BACKGROUND_BUTTON_FLOAT = "drawable_background_button_float";
    String DRAWABLE_BACKGROUND_BUTTON_RECTANGLE = "drawable_background_button_rectangle";
    String DRAWABLE_BARRAGE_SHAPE = "drawable_barrage_shape";
    String DRAWABLE_BEST_ICON = "drawable_best_icon";
    String DRAWABLE_BUTTON_FLOAT_SELECTOR = "drawable_button_float_selector";
    String DRAWABLE_BUTTON_RECTANGLE_SELECTOR = "drawable_button_rectangle_selector";
    String DRAWABLE_CHECKED = "drawable_checked";
    String DRAWABLE_DEFAULT_PTR_ROTATE = "drawable_default_ptr_rotate";
    String DRAWABLE_DOUBT_ICON = "drawable_doubt_icon";
    String DRAWABLE_G2W_TEXT_SELECTOR_FILTER = "drawable_g2w_text_selector_filter";
    String DRAWABLE_GOOD_ICON = "drawable_good_icon";
    /**
     * Key without the "_filter" ending. It is a different string from the "_filter" variant
     * defined earlier.
     */
    String DRAWABLE_GREEN_BTN_SELECTOR = "drawable_green_btn_selector";
    String DRAWABLE_IC_CAB_DONE_CANCEL = "drawable_ic_cab_done_cancel";
    String DRAWABLE_IC_CAB_DONE_CONT = "drawable_ic_cab_done_cont";
    String DRAWABLE_IC_CAB_DONE_PAUSE = "drawable_ic_cab_done_pause";
    String DRAWABLE_IC_COLLAPSE_SMALL_HOLO_LIGHT = "drawable_ic_collapse_small_holo_light";
    String DRAWABLE_IC_EXPAND_SMALL_HOLO_LIGHT = "drawable_ic_expand_small_holo_light";
    String DRAWABLE_IMAGE_LOAD_FAIL = "drawable_image_load_fail";
    String DRAWABLE_IMG_DEFAULT_BIG = "drawable_img_default_big";
    String DRAWABLE_INDICATOR_BG_BOTTOM = "drawable_indicator_bg_bottom";
    String DRAWABLE_INDICATOR_BG_TOP = "drawable_indicator_bg_top";
    String DRAWABLE_INTEREST_DELETE_SELECTOR = "drawable_interest_delete_selector";
    String DRAWABLE_INTEREST_YULE = "drawable_interest_yule";
    String DRAWABLE_LIVE = "drawable_live";
    String DRAWABLE_MENU_ICON_ER_CODE = "drawable_menu_icon_er_code";
    String DRAWABLE_WX_HELP_ONE_PIC = "drawable_wx_help_one_pic";
    String DRAWABLE_WX_NUMBER_MENU_TOPICON = "drawable_wx_number_menu_topicon";
    String DRAWABLE_YELLOW_BTN_SELECTOR_FILTER = "drawable_yellow_btn_selector_filter";
    /**
     * Starts an unbroken run of color keys. It ends after COLOR_TAB_PRESS_TEXT_COLOR.
     */
    String COLOR_A_GRAY = "color_a_gray";
    String COLOR_BLUE_NORMAL = "color_blue_normal";
    String COLOR_BLUE_PRESSED = "color_blue_pressed";
    String COLOR_BROWN = "color_brown";
    String COLOR_DARKER_GRAY = "color_darker_gray";
    String COLOR_GREEN_COMPLETE = "color_green_complete";
    String COLOR_HOLO_BLUE_BRIGHT = "color_holo_blue_bright";
    String COLOR_HOLO_BLUE_DARK = "color_holo_blue_dark";
    String COLOR_HOLO_BLUE_LIGHT = "color_holo_blue_light";
    String COLOR_HOLO_GREEN_LIGHT = "color_holo_green_light";
    String COLOR_HOLO_ORANGE_LIGHT = "color_holo_orange_light";
    String COLOR_HOLO_RED_LIGHT = "color_holo_red_light";
    String COLOR_NIGHT_NORMAL_COLOR = "color_night_normal_color";
    String COLOR_NIGHT_WEB_BG = "color_night_web_bg";
    String COLOR_NORMAL_DAY = "color_normal_day";
    String COLOR_PURPLE_PROGRESS = "color_purple_progress";
    String COLOR_RED_ERROR = "color_red_error";
    String COLOR_SEARCH_COLOR = "color_search_color";
    String COLOR_SELECTED_DAY_BACKGROUND = "color_selected_day_background";
    String COLOR_SELECTED_DAY_TEXT = "color_selected_day_text";
    String COLOR_SPB_DEFAULT_COLOR = "color_spb_default_color";
    String COLOR_TAB_PRESS_TEXT_COLOR = "color_tab_press_text_color";
    /**
     * A drawable key ends the previous color run. Another color key and a further run of drawable
     * keys follow it.
     */
    String DRAWABLE_ABC_IC_MENU_MOREOVERFLOW_MTRL_ALPHA_FILTER = "drawable_abc_ic_menu_moreoverflow_mtrl_alpha_filter";
    String COLOR_COMMENT_FLOOR_USERNAME2 = "color_comment_floor_username2";
    String DRAWABLE_NEWS_BIG_FILTER = "drawable_news_big_filter";
    String DRAWABLE_NEWS_ICON = "drawable_news_icon";
    String DRAWABLE_NO_FAVORITE_FILTER = "drawable_no_favorite_filter";
    String DRAWABLE_NOGOOD_ICON = "drawable_nogood_icon";
    String DRAWABLE_PYQ = "drawable_pyq";
    String DRAWABLE_RECT_COMPLETE = "drawable_rect_complete";
    String DRAWABLE_RECT_ERROR = "drawable_rect_error";
    String DRAWABLE_RECT_NORMAL = "drawable_rect_normal";
    String DRAWABLE_RECT_PRESSED = "drawable_rect_pressed";
    String DRAWABLE_RECT_PROGRESS = "drawable_rect_progress";
    String DRAWABLE_SHADOW_BOTTOM = "drawable_shadow_bottom";
    String DRAWABLE_SHADOW_LEFT = "drawable_shadow_left";
    String DRAWABLE_SHADOW_RIGHT = "drawable_shadow_right";
    String DRAWABLE_SHARE_COLLECTION_ICON = "drawable_share_collection_icon";
    String DRAWABLE_SHARE_QZONE_ICON = "drawable_share_qzone_icon";
    String DRAWABLE_SHARE_REPORT_ICON = "drawable_share_report_icon";
    String DRAWABLE_SHARE_WEIXIN_CIRCLE_ICON = "drawable_share_weixin_circle_icon";
    String DRAWABLE_STAT_SYS_DOWNLOAD = "drawable_stat_sys_download";
    String DRAWABLE_SUBSCRIBE_COVER = "drawable_subscribe_cover";
    String DRAWABLE_TASK_SELECTOR = "drawable_task_selector";
    String DRAWABLE_TEN_IMG = "drawable_ten_img";
    String DRAWABLE_TEXTFIELD_MULTILINE_ACTIVATED = "drawable_textfield_multiline_activated";
    String DRAWABLE_TODAY_ARTICLE_LANUCHER = "drawable_today_article_lanucher";
    String DRAWABLE_WORK = "drawable_work";
    String DRAWABLE_WX_SHARE_ISSHOUCANG_ICON = "drawable_wx_share_isshoucang_icon";
    /**
     * Starts the longest unbroken run of color keys. It continues through COLOR_YELLOW.
     */
    String COLOR_COMMENT_FLOOR_USERNAME3 = "color_comment_floor_username3";
    String COLOR_DARK_GRAY = "color_dark_gray";
    String COLOR_DARK_GREEN = "color_dark_green";
    String COLOR_DEEP_GRAY = "color_deep_gray";
    String COLOR_DEEP_RED = "color_deep_red";
    /**
     * COLOR_GRAY, COLOR_GRAY1 and COLOR_GRAY2 are three separate keys, and so are COLOR_A_GRAY and
     * COLOR_A_GRAY2 above. A trailing digit makes a different value, not a variant that is looked
     * up together with the base key.
     */
    String COLOR_GRAY = "color_gray";
    String COLOR_GRAY1 = "color_gray1";
    String COLOR_GRAY2 = "color_gray2";
    String COLOR_GRAY_TEXT_COLOR = "color_gray_text_color";
    String COLOR_GREEN = "color_green";
    String COLOR_GREEN_PRESS1 = "color_green_press1";
    String COLOR_HOLO_LIGHT_GREEN = "color_holo_light_green";
    String COLOR_IMAGE_FILTER = "color_image_filter";
    String COLOR_INVERSE_FONT_COLOR = "color_inverse_font_color";
    String COLOR_LIGHT_RED = "color_light_red";
    String COLOR_LIGHT_WHITE = "color_light_white";
    String COLOR_LIGHT_YELLOW = "color_light_yellow";
    /**
     * COLOR_LINE and COLOR_LINE1 to COLOR_LINE3 form four distinct values. Nothing here relates
     * one to another.
     */
    String COLOR_LINE = "color_line";
    String COLOR_LINE1 = "color_line1";
    String COLOR_LINE2 = "color_line2";
    String COLOR_LINE3 = "color_line3";
    String COLOR_MAIN_FONT_COLOR = "color_main_font_color";
    String COLOR_MASK_BG = "color_mask_bg";
    String COLOR_MENU_BG = "color_menu_bg";
    String COLOR_MENU_LINE = "color_menu_line";
    String COLOR_NAVIGATION_BG = "color_navigation_bg";
    String COLOR_ORANGE = "color_orange";
    String COLOR_RANK_BG = "color_rank_bg";
    String COLOR_RED = "color_red";
    String COLOR_SECOND_FONT_COLOR = "color_second_font_color";
    String COLOR_SLIDING_NORMAL_COLOR = "color_sliding_normal_color";
    String COLOR_SWITCH_GREEN = "color_switch_green";
    String COLOR_TAB_TEXT_COLOR = "color_tab_text_color";
    String COLOR_TEXT_CONTENT_COLOR = "color_text_content_color";
    String COLOR_TEXT_WHITE_COLOR = "color_text_white_color";
    String COLOR_TITLE_COLOR = "color_title_color";
    String COLOR_TITLE_TEXT_COLOR = "color_title_text_color";
    String COLOR_TRANSPARENT = "color_transparent";
    String COLOR_USER_MENU_COLOR = "color_user_menu_color";
    String COLOR_WHITE = "color_white";
    String COLOR_YELLOW = "color_yellow";
    /**
     * The last group: four drawable keys whose names start with ABC. The interface ends after
     * them.
     */
    String DRAWABLE_ABC_IC_CLEAR_MTRL_ALPHA_FILTER = "drawable_abc_ic_clear_mtrl_alpha_filter";
    String DRAWABLE_ABC_IC_CLEAR_SEARCH_API_DISABLED_HOLO_LIGHT = "drawable_abc_ic_clear_search_api_disabled_holo_light";
    String DRAWABLE_ABC_MATERIAL_BACK_FILTER = "drawable_abc_material_back_filter";
    String DRAWABLE_ABC_MATERIAL_FILTER = "drawable_abc_material_filter";

}
