/*
 * Holds only static final int constants whose names read as drawable resource names, with no
 * methods and no mutable state. The values rise strictly in declaration order, so no two names
 * share a value. That order is also the ASCII order of the names, so a name that sorts between two
 * others also lies between them numerically. The values come in runs of consecutive numbers with
 * gaps between the runs.
 */
package app.resources;

/**
 * Final, so it cannot be subclassed. No constructor is declared, so Java still supplies a public
 * no-argument one, though an instance carries nothing because every member is static.
 */
public final class DrawableIds {
  /**
   * Each initializer is a literal, so javac inlines the value into any class that reads it.
   * Editing a number here reaches those classes only once they are recompiled as well. Because all
   * values are distinct constants, any set of these names can serve as case labels in a single
   * switch.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 2131165196;
  
  public static final int abc_action_bar_item_background_material = 2131165197;
  
  public static final int abc_btn_borderless_material = 2131165198;
  
  public static final int abc_btn_check_material = 2131165199;
  
  /**
   * The run breaks here: 2131165200, between abc_btn_check_material at 2131165199 and this
   * constant at 2131165201, belongs to no name in this class.
   */
  public static final int abc_btn_check_to_on_mtrl_000 = 2131165201;
  
  public static final int abc_btn_check_to_on_mtrl_015 = 2131165202;
  
  public static final int abc_btn_colored_material = 2131165203;
  
  public static final int abc_btn_default_mtrl_shape = 2131165204;
  
  public static final int abc_btn_radio_material = 2131165205;
  
  /**
   * The same kind of gap: 2131165206 is skipped between abc_btn_radio_material and this constant.
   */
  public static final int abc_btn_radio_to_on_mtrl_000 = 2131165207;
  
  public static final int abc_btn_radio_to_on_mtrl_015 = 2131165208;
  
  /**
   * From here through abc_vector_test the values run without gaps, from 2131165209 up to
   * 2131165281. That is 73 constants for 73 consecutive numbers, so each declaration in this block
   * is exactly one above the previous one.
   */
  public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165209;
  
  public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165210;
  
  public static final int abc_cab_background_internal_bg = 2131165211;
  
  public static final int abc_cab_background_top_material = 2131165212;
  
  public static final int abc_cab_background_top_mtrl_alpha = 2131165213;
  
  public static final int abc_control_background_material = 2131165214;
  
  public static final int abc_dialog_material_background = 2131165215;
  
  public static final int abc_edit_text_material = 2131165216;
  
  public static final int abc_ic_ab_back_material = 2131165217;
  
  public static final int abc_ic_arrow_drop_right_black_24dp = 2131165218;
  
  public static final int abc_ic_clear_material = 2131165219;
  
  public static final int abc_ic_commit_search_api_mtrl_alpha = 2131165220;
  
  public static final int abc_ic_go_search_api_material = 2131165221;
  
  public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131165222;
  
  public static final int abc_ic_menu_cut_mtrl_alpha = 2131165223;
  
  public static final int abc_ic_menu_overflow_material = 2131165224;
  
  public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131165225;
  
  public static final int abc_ic_menu_selectall_mtrl_alpha = 2131165226;
  
  public static final int abc_ic_menu_share_mtrl_alpha = 2131165227;
  
  public static final int abc_ic_search_api_material = 2131165228;
  
  public static final int abc_ic_star_black_16dp = 2131165229;
  
  public static final int abc_ic_star_black_36dp = 2131165230;
  
  public static final int abc_ic_star_black_48dp = 2131165231;
  
  public static final int abc_ic_star_half_black_16dp = 2131165232;
  
  public static final int abc_ic_star_half_black_36dp = 2131165233;
  
  public static final int abc_ic_star_half_black_48dp = 2131165234;
  
  public static final int abc_ic_voice_search_api_material = 2131165235;
  
  public static final int abc_item_background_holo_dark = 2131165236;
  
  public static final int abc_item_background_holo_light = 2131165237;
  
  public static final int abc_list_divider_material = 2131165238;
  
  public static final int abc_list_divider_mtrl_alpha = 2131165239;
  
  public static final int abc_list_focused_holo = 2131165240;
  
  public static final int abc_list_longpressed_holo = 2131165241;
  
  public static final int abc_list_pressed_holo_dark = 2131165242;
  
  public static final int abc_list_pressed_holo_light = 2131165243;
  
  public static final int abc_list_selector_background_transition_holo_dark = 2131165244;
  
  public static final int abc_list_selector_background_transition_holo_light = 2131165245;
  
  public static final int abc_list_selector_disabled_holo_dark = 2131165246;
  
  public static final int abc_list_selector_disabled_holo_light = 2131165247;
  
  public static final int abc_list_selector_holo_dark = 2131165248;
  
  public static final int abc_list_selector_holo_light = 2131165249;
  
  public static final int abc_menu_hardkey_panel_mtrl_mult = 2131165250;
  
  public static final int abc_popup_background_mtrl_mult = 2131165251;
  
  public static final int abc_ratingbar_indicator_material = 2131165252;
  
  public static final int abc_ratingbar_material = 2131165253;
  
  public static final int abc_ratingbar_small_material = 2131165254;
  
  public static final int abc_scrubber_control_off_mtrl_alpha = 2131165255;
  
  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165256;
  
  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165257;
  
  public static final int abc_scrubber_primary_mtrl_alpha = 2131165258;
  
  public static final int abc_scrubber_track_mtrl_alpha = 2131165259;
  
  public static final int abc_seekbar_thumb_material = 2131165260;
  
  public static final int abc_seekbar_tick_mark_material = 2131165261;
  
  public static final int abc_seekbar_track_material = 2131165262;
  
  public static final int abc_spinner_mtrl_am_alpha = 2131165263;
  
  public static final int abc_spinner_textfield_background_material = 2131165264;
  
  public static final int abc_switch_thumb_material = 2131165265;
  
  public static final int abc_switch_track_mtrl_alpha = 2131165266;
  
  public static final int abc_tab_indicator_material = 2131165267;
  
  public static final int abc_tab_indicator_mtrl_alpha = 2131165268;
  
  public static final int abc_text_cursor_material = 2131165269;
  
  public static final int abc_text_select_handle_left_mtrl_dark = 2131165270;
  
  public static final int abc_text_select_handle_left_mtrl_light = 2131165271;
  
  public static final int abc_text_select_handle_middle_mtrl_dark = 2131165272;
  
  public static final int abc_text_select_handle_middle_mtrl_light = 2131165273;
  
  public static final int abc_text_select_handle_right_mtrl_dark = 2131165274;
  
  public static final int abc_text_select_handle_right_mtrl_light = 2131165275;
  
  public static final int abc_textfield_activated_mtrl_alpha = 2131165276;
  
  public static final int abc_textfield_default_mtrl_alpha = 2131165277;
  
  public static final int abc_textfield_search_activated_mtrl_alpha = 2131165278;
  
  public static final int abc_textfield_search_default_mtrl_alpha = 2131165279;
  
  public static final int abc_textfield_search_material = 2131165280;
  
  public static final int abc_vector_test = 2131165281;
  
  /**
   * This is a jump of 48 from abc_vector_test at 2131165281, so the 47 numbers in between have no
   * name here.
   */
  public static final int control_background_multi_material = 2131165329;
  
  /**
   * After a further jump of 59, the multislider constants fill 2131165388 through 2131165401: 14
   * names with no gaps.
   */
  public static final int multislider_control_off_mtrl_alpha = 2131165388;
  
  public static final int multislider_control_to_pressed_mtrl_000 = 2131165389;
  
  public static final int multislider_control_to_pressed_mtrl_005 = 2131165390;
  
  public static final int multislider_primary_mtrl_alpha = 2131165391;
  
  public static final int multislider_range_material = 2131165392;
  
  public static final int multislider_thumb_material = 2131165393;
  
  public static final int multislider_thumb_material_anim = 2131165394;
  
  public static final int multislider_thumb_pressed_to_unpressed = 2131165395;
  
  public static final int multislider_thumb_pressed_to_unpressed_animation = 2131165396;
  
  public static final int multislider_thumb_unpressed_to_pressed = 2131165397;
  
  public static final int multislider_thumb_unpressed_to_pressed_animation = 2131165398;
  
  public static final int multislider_tick_mark_material = 2131165399;
  
  public static final int multislider_track_material = 2131165400;
  
  public static final int multislider_track_mtrl_alpha = 2131165401;
  
  /**
   * The notification constants resume 9 above multislider_track_mtrl_alpha. They run gap-free to
   * notify_panel_notification_icon_bg, covering 12 numbers from 2131165410 to 2131165421.
   */
  public static final int notification_action_background = 2131165410;
  
  public static final int notification_bg = 2131165411;
  
  public static final int notification_bg_low = 2131165412;
  
  public static final int notification_bg_low_normal = 2131165413;
  
  public static final int notification_bg_low_pressed = 2131165414;
  
  public static final int notification_bg_normal = 2131165415;
  
  public static final int notification_bg_normal_pressed = 2131165416;
  
  public static final int notification_icon_background = 2131165417;
  
  public static final int notification_template_icon_bg = 2131165418;
  
  public static final int notification_template_icon_low_bg = 2131165419;
  
  public static final int notification_tile_bg = 2131165420;
  
  public static final int notify_panel_notification_icon_bg = 2131165421;
  
  /**
   * These two sit 24 above the notification run and are consecutive with each other.
   */
  public static final int scrubber_control_on_mtrl_alpha = 2131165445;
  
  public static final int scrubber_control_on_pressed_mtrl_alpha = 2131165446;
  
  /**
   * The tooltip pair follows 7 above scrubber_control_on_pressed_mtrl_alpha. Its second value,
   * 2131165454, is the largest in the class.
   */
  public static final int tooltip_frame_dark = 2131165453;
  
  public static final int tooltip_frame_light = 2131165454;
}
