package com.sensetime.stlivenesslibrary;

public final class R {
	private R() {
	}

	public static final class style {
		private style() {
		}

		public static final int AlertDialogStyle = 0x7f0f0003;
	}

	public static final class string {
		private string() {
		}

		public static final int blink = 0x7f0e002e;
		public static final int cancel = 0x7f0e002f;
		public static final int linkface_cancel_text = 0x7f0e00a1;
		public static final int linkface_failure_dialog_glasses_notice = 0x7f0e00a2;
		public static final int linkface_failure_dialog_light_notice = 0x7f0e00a3;
		public static final int linkface_failure_dialog_phone_notice = 0x7f0e00a4;
		public static final int linkface_failure_dialog_time_notice = 0x7f0e00a5;
		public static final int linkface_failure_dialog_title = 0x7f0e00a6;
		public static final int linkface_note_main_text = 0x7f0e00a7;
		public static final int linkface_note_noglasses_text = 0x7f0e00a8;
		public static final int linkface_note_nohat_text = 0x7f0e00a9;
		public static final int linkface_note_not_note_next = 0x7f0e00aa;
		public static final int linkface_note_start_detect = 0x7f0e00ab;
		public static final int linkface_note_toodark_text = 0x7f0e00ac;
		public static final int linkface_ok_text = 0x7f0e00ad;
		public static final int liveDetect = 0x7f0e00ae;
		public static final int liveface = 0x7f0e00af;
		public static final int mouth = 0x7f0e00b7;
		public static final int multiImg = 0x7f0e00b8;
		public static final int nod = 0x7f0e00bb;
		public static final int note_01 = 0x7f0e00bc;
		public static final int note_blink = 0x7f0e00bd;
		public static final int note_cancel = 0x7f0e00be;
		public static final int note_done_detect = 0x7f0e00bf;
		public static final int note_mouth = 0x7f0e00c0;
		public static final int note_nod = 0x7f0e00c1;
		public static final int note_yaw = 0x7f0e00c2;
		public static final int restart_preview = 0x7f0e00c4;
		public static final int result_note = 0x7f0e00c5;
		public static final int sensetime_app_name = 0x7f0e00cc;
		public static final int singleImg = 0x7f0e00ce;
		public static final int start_button = 0x7f0e00d0;
		public static final int start_note = 0x7f0e00d1;
		public static final int time_out_dialog_msg = 0x7f0e00d7;
		public static final int time_out_dialog_title = 0x7f0e00d8;
		public static final int track_missed_dialog_msg = 0x7f0e00e1;
		public static final int track_missed_dialog_title = 0x7f0e00e2;
		public static final int yaw = 0x7f0e0179;
	}

	public static final class layout {
		private layout() {
		}

		public static final int linkface_activity_liveness = 0x7f0a003f;
		public static final int linkface_activity_liveness_dialog = 0x7f0a0040;
		public static final int linkface_activity_liveness_note = 0x7f0a0041;
		public static final int linkface_fragment_camera_overlap = 0x7f0a0042;
		public static final int linkface_layout_open_mouth_anim = 0x7f0a0043;
		public static final int linkface_view_alertdialog = 0x7f0a0044;
	}

	public static final class integer {
		private integer() {
		}

		public static final int animation_action_time = 0x7f090002;
		public static final int linkface_max_time = 0x7f090006;
	}

	public static final class id {
		private id() {
		}

		public static final int anim_frame = 0x7f080027;
		public static final int btn_neg = 0x7f08003f;
		public static final int btn_pos = 0x7f080042;
		public static final int dialog_cancel = 0x7f080073;
		public static final int dialog_content = 0x7f080074;
		public static final int dialog_ok = 0x7f080078;
		public static final int dialog_title = 0x7f080079;
		public static final int image = 0x7f0800d8;
		public static final int image_blue_30 = 0x7f0800d9;
		public static final int image_blue_outside_nsz = 0x7f0800da;
		public static final int image_brown_ssz = 0x7f0800db;
		public static final int image_gray_inside_nsz = 0x7f0800dc;
		public static final int image_green_inside_ssz = 0x7f0800dd;
		public static final int image_green_mid_nsz = 0x7f0800de;
		public static final int image_green_outermost_nsz = 0x7f0800df;
		public static final int image_green_outside_ssz = 0x7f0800e0;
		public static final int image_green_ssz = 0x7f0800e1;
		public static final int image_schedule_1 = 0x7f0800e2;
		public static final int image_schedule_2 = 0x7f0800e3;
		public static final int image_schedule_3 = 0x7f0800e4;
		public static final int image_schedule_4 = 0x7f0800e5;
		public static final int img_line = 0x7f0800e9;
		public static final int lLayout_bg = 0x7f08010b;
		public static final int layout_schedule = 0x7f080117;
		public static final int layout_status = 0x7f080118;
		public static final int linkface_dialog_btn = 0x7f08011e;
		public static final int linkface_dialog_content = 0x7f08011f;
		public static final int linkface_return_btn = 0x7f080120;
		public static final int linkface_sound_play_btn = 0x7f080121;
		public static final int noteText = 0x7f08013d;
		public static final int noteText1 = 0x7f08013e;
		public static final int noticeLinearLayout = 0x7f080141;
		public static final int noticeView = 0x7f080142;
		public static final int overlapFragment = 0x7f08014c;
		public static final int start_button = 0x7f0801ed;
		public static final int surfaceViewCamera = 0x7f0801f5;
		public static final int surfaceViewOverlap = 0x7f0801f6;
		public static final int time_view = 0x7f080205;
		public static final int txt_msg = 0x7f080240;
		public static final int txt_title = 0x7f080241;
		public static final int viewGroup = 0x7f08024f;
		public static final int wait_time_notice = 0x7f080255;
		public static final int note_line1 = 0x7f08013f;
		public static final int note_line3 = 0x7f080140;
		public static final int notNoteCheckbox = 0x7f08013c;
	}

	public static final class drawable {
		private drawable() {
		}

		public static final int bg_1 = 0x7f0702d2;
		public static final int bg_2 = 0x7f0702d3;
		public static final int bg_3 = 0x7f0702d4;
		public static final int blue_30 = 0x7f0702da;
		public static final int blue_outside_nsz = 0x7f0702db;
		public static final int brown_ssz = 0x7f0702df;
		public static final int gray_inside_nsz = 0x7f070340;
		public static final int green_inside_ssz = 0x7f070341;
		public static final int green_mid_nsz = 0x7f070342;
		public static final int green_outermost_nsz = 0x7f070343;
		public static final int green_outside_ssz = 0x7f070344;
		public static final int green_ssz = 0x7f070345;
		public static final int ic_back = 0x7f07034a;
		public static final int linkface_alert_bg = 0x7f070371;
		public static final int linkface_alert_btn_left_pressed = 0x7f070372;
		public static final int linkface_alert_btn_right_pressed = 0x7f070373;
		public static final int linkface_alert_btn_single_pressed = 0x7f070374;
		public static final int linkface_alertdialog_left_selector = 0x7f070375;
		public static final int linkface_alertdialog_right_selector = 0x7f070376;
		public static final int linkface_alertdialog_single_selector = 0x7f070377;
		public static final int linkface_blink = 0x7f070378;
		public static final int linkface_blink1 = 0x7f070379;
		public static final int linkface_blink2 = 0x7f07037a;
		public static final int linkface_dialog_icon_glasses = 0x7f07037b;
		public static final int linkface_dialog_icon_light = 0x7f07037c;
		public static final int linkface_dialog_icon_phone = 0x7f07037d;
		public static final int linkface_dialog_icon_time = 0x7f07037e;
		public static final int linkface_icon_novoice = 0x7f07037f;
		public static final int linkface_icon_return = 0x7f070380;
		public static final int linkface_icon_voice = 0x7f070381;
		public static final int linkface_main_bg = 0x7f070382;
		public static final int linkface_mask_background = 0x7f070383;
		public static final int linkface_mouth = 0x7f070384;
		public static final int linkface_mouth1 = 0x7f070385;
		public static final int linkface_mouth2 = 0x7f070386;
		public static final int linkface_nod = 0x7f070387;
		public static final int linkface_nod1 = 0x7f070388;
		public static final int linkface_nod2 = 0x7f070389;
		public static final int linkface_nod3 = 0x7f07038a;
		public static final int linkface_nod4 = 0x7f07038b;
		public static final int linkface_nod5 = 0x7f07038c;
		public static final int linkface_notice_bg = 0x7f07038d;
		public static final int linkface_pic_five = 0x7f07038e;
		public static final int linkface_pic_fivesolid = 0x7f07038f;
		public static final int linkface_pic_four = 0x7f070390;
		public static final int linkface_pic_foursolid = 0x7f070391;
		public static final int linkface_pic_one = 0x7f070392;
		public static final int linkface_pic_onesolid = 0x7f070393;
		public static final int linkface_pic_three = 0x7f070394;
		public static final int linkface_pic_threesolid = 0x7f070395;
		public static final int linkface_pic_two = 0x7f070396;
		public static final int linkface_pic_twosolid = 0x7f070397;
		public static final int linkface_round_button = 0x7f070398;
		public static final int linkface_round_shape = 0x7f070399;
		public static final int linkface_trans_bg = 0x7f07039a;
		public static final int linkface_yaw = 0x7f07039b;
		public static final int linkface_yaw1 = 0x7f07039c;
		public static final int linkface_yaw2 = 0x7f07039d;
		public static final int linkface_yaw3 = 0x7f07039e;
		public static final int linkface_yaw4 = 0x7f07039f;
		public static final int linkface_yaw5 = 0x7f0703a0;
		public static final int schedule = 0x7f0703f6;
		public static final int schedule_being = 0x7f0703f7;
		public static final int shake_head_animation = 0x7f070402;
	}

	public static final class dimen {
		private dimen() {
		}

		public static final int activity_horizontal_margin = 0x7f06004b;
		public static final int activity_vertical_margin = 0x7f06004c;
		public static final int linkface_dialog_notice_dimen = 0x7f060068;
		public static final int linkface_note_title = 0x7f060069;
		public static final int notice_size = 0x7f06006c;
	}

	public static final class color {
		private color() {
		}

		public static final int actionsheet_blue = 0x7f05001a;
		public static final int alertdialog_line = 0x7f05001b;
		public static final int black = 0x7f050020;
		public static final int darkGray = 0x7f050036;
		public static final int darkgray = 0x7f050037;
		public static final int gray_background = 0x7f050043;
		public static final int lightGray = 0x7f05004a;
		public static final int lightGreen = 0x7f05004b;
		public static final int lightYellow = 0x7f05004c;
		public static final int lightgray = 0x7f05004d;
		public static final int orange = 0x7f050069;
		public static final int orange2 = 0x7f05006a;
		public static final int text_color = 0x7f050099;
		public static final int title_bar_background = 0x7f05009c;
		public static final int white = 0x7f0500a5;
	}

	public static final class attr {
		private attr() {
		}

		public static final int circle_color = 0x7f030057;
		public static final int circle_width = 0x7f030058;
		public static final int max_time = 0x7f0300c7;
		public static final int redus_color = 0x7f0300f6;
		public static final int text_color = 0x7f030142;
		public static final int text_redus = 0x7f030143;
		public static final int text_size = 0x7f030144;
	}

	public static final class styleable {
		private styleable() {
		}

		public static final int[] CircleTimeView = { 0x7f030057, 0x7f030058, 0x7f0300c7, 0x7f0300f6, 0x7f030142, 0x7f030143, 0x7f030144 };

		public static final int CircleTimeView_circle_color = 0x00000000;
		public static final int CircleTimeView_circle_width = 0x00000001;
		public static final int CircleTimeView_max_time = 0x00000002;
		public static final int CircleTimeView_redus_color = 0x00000003;
		public static final int CircleTimeView_text_color = 0x00000004;
		public static final int CircleTimeView_text_redus = 0x00000005;
		public static final int CircleTimeView_text_size = 0x00000006;
	}

	public static final class anim {
		private anim() {
		}

		public static final int move_rtl = 0x7f010017;
		public static final int rotate_30 = 0x7f01001f;
		public static final int rotate_nsz = 0x7f010020;
		public static final int rotate_ssz = 0x7f010021;
	}
}
