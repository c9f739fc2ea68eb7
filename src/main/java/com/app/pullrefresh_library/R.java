package com.app.pullrefresh_library;

/**
 * 自动生成存放全局常量类
 */
public final class R {
	 
	  public static final class styleable {
	    public static final int[] PullToRefresh = {0x7f010137,
	      0x7f010138, 0x7f010139, 0x7f01013a, 0x7f01013b, 0x7f01013c, 0x7f01013d,
	      0x7f01013e, 0x7f01013f, 0x7f010140, 0x7f010141, 0x7f010142, 0x7f010143,
	      0x7f010144, 0x7f010145, 0x7f010146 };
	    public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
	    public static final int PullToRefresh_ptrHeaderBackground = 1;
	    public static final int PullToRefresh_ptrHeaderTextColor = 2;
	    public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
	    public static final int PullToRefresh_ptrMode = 4;
	    public static final int PullToRefresh_ptrShowIndicator = 5;
	    public static final int PullToRefresh_ptrDrawable = 6;
	    public static final int PullToRefresh_ptrDrawableStart = 7;
	    public static final int PullToRefresh_ptrDrawableEnd = 8;
	    public static final int PullToRefresh_ptrOverScroll = 9;
	    public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
	    public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
	    public static final int PullToRefresh_ptrAnimationStyle = 12;
	    public static final int PullToRefresh_ptrAdapterViewBackground = 13;
	    public static final int PullToRefresh_ptrDrawableTop = 14;
	    public static final int PullToRefresh_ptrDrawableBottom = 15;
	    public static final int[] RoundProgressBar = {0x7f010152,
	      0x7f010153, 0x7f010154, 0x7f010155, 0x7f010156, 0x7f010157, 0x7f010158,
	      0x7f010159 };
	    public static final int RoundProgressBar_roundColor = 0;
	    public static final int RoundProgressBar_roundProgressColor = 1;
	    public static final int RoundProgressBar_roundWidth = 2;
	    public static final int RoundProgressBar_textColor = 3;
	    public static final int RoundProgressBar_textSize = 4;
	    public static final int RoundProgressBar_max = 5;
	    public static final int RoundProgressBar_textIsDisplayable = 6;
	    public static final int RoundProgressBar_style = 7;
	  }

	public static final class string {
		public static final int app_name = 0x7f09017f;

		public static final int picture_image_loading = 0x7f0901c5;

		public static final int picture_load_image_failed = 0x7f0901c6;

		public static final int picture_next_album = 0x7f0901c7;

		public static final int picture_previous_album = 0x7f0901c8;

		public static final int picture_save_fail = 0x7f0901c9;

		public static final int picture_save_succeed = 0x7f0901ca;

		public static final int pull_to_refresh_footer_hint_ready = 0x7f0901cb;

		public static final int pull_to_refresh_header_hint_loading = 0x7f0901cc;

		public static final int pull_to_refresh_header_hint_normal = 0x7f0901cd;

		public static final int pull_to_refresh_header_hint_normal2 = 0x7f0901ce;

		public static final int pull_to_refresh_header_hint_onclik = 0x7f0901cf;

		public static final int pull_to_refresh_header_hint_ready = 0x7f0901d0;

		public static final int pull_to_refresh_header_last_time = 0x7f0901d1;

		public static final int pull_to_refresh_network_error = 0x7f0901d2;

		public static final int pull_to_refresh_no_more_data = 0x7f0901d3;

		public static final int pull_to_refresh_refreshing_label = 0x7f0901d4;

		// The text need to the footer item of list view
		public static final int pushmsg_center_load_more_ongoing_text = 0x7f0901d5;

		public static final int pushmsg_center_no_more_msg = 0x7f0901d6;

		// The text need to the header item of list view
		public static final int pushmsg_center_pull_down_text = 0x7f0901d7;

		public static final int pushmsg_center_pull_down_update_time = 0x7f0901d8;

		public static final int pushmsg_center_pull_release_text = 0x7f0901d9;

		public static final int pushmsg_center_pull_up_text = 0x7f0901da;
	}

	public static final class mipmap {
		public static final int foot_loading_01 = 0x7f030000;

		public static final int foot_loading_02 = 0x7f030001;

		public static final int foot_loading_03 = 0x7f030002;

		public static final int foot_loading_04 = 0x7f030003;

		public static final int foot_loading_05 = 0x7f030004;

		public static final int foot_loading_06 = 0x7f030005;

		public static final int foot_loading_07 = 0x7f030006;

		public static final int foot_loading_08 = 0x7f030007;

		public static final int foot_loading_09 = 0x7f030008;

		public static final int foot_loading_10 = 0x7f030009;

		public static final int foot_loading_11 = 0x7f03000a;

		public static final int foot_loading_12 = 0x7f03000b;

		public static final int img_loading = 0x7f03000d;

		public static final int img_loading_white = 0x7f03000e;

		public static final int img_pull_arrow_down = 0x7f03000f;

		public static final int img_pull_arrow_down_white = 0x7f030010;
	}

	public static final class layout {
		public static final int pull_to_load_footer = 0x7f040127;

		public static final int pull_to_refresh_header = 0x7f040128;
	}

	public static final class id {
		public static final int FILL = 0x7f10009f;

		public static final int STROKE = 0x7f1000a0;

		// Mode value
		public static final int both = 0x7f100090;

		public static final int disabled = 0x7f100091;

		public static final int manualOnly = 0x7f100092;

		public static final int pullDownFromTop = 0x7f100093;

		public static final int pullFromEnd = 0x7f100094;

		public static final int pullFromStart = 0x7f100095;

		public static final int pullUpFromBottom = 0x7f100096;

		// Animation style value
		public static final int chemayi = 0x7f100097;

		public static final int flip = 0x7f100098;

		public static final int rotate = 0x7f100099;

		public static final int pull_to_load_footer_content = 0x7f1004be;

		public static final int pull_to_load_footer_hint_textview = 0x7f1004c0;

		public static final int pull_to_load_footer_progressbar = 0x7f1004bf;

		public static final int pull_to_refresh_header_arrow = 0x7f1004c6;

		public static final int pull_to_refresh_header_content = 0x7f1004c1;

		// 下拉刷新的文本
		public static final int pull_to_refresh_header_hint_textview = 0x7f1004c3;

		public static final int pull_to_refresh_header_progressbar = 0x7f1004c7;

		public static final int pull_to_refresh_header_text = 0x7f1004c2;

		public static final int pull_to_refresh_header_time = 0x7f1004c5;

		public static final int pull_to_refresh_last_update_time_text = 0x7f1004c4;
	}

	public static final class drawable {
		public static final int loading = 0x7f02015f;
	}

	public static final class dimen {
		public static final int margin_padding = 0x7f0a0089;

		public static final int margin_padding_b = 0x7f0a008a;

		public static final int margin_padding_big = 0x7f0a008b;

		public static final int margin_padding_small = 0x7f0a0091;

		public static final int pciture_view_pager_margin = 0x7f0a009e;

		public static final int picture_action_bar_button_margin = 0x7f0a00a4;

		public static final int picture_action_bar_height = 0x7f0a00a5;

		public static final int picture_action_bar_page_index_text_size = 0x7f0a00a6;

		public static final int picture_album_column_margin = 0x7f0a00a7;

		public static final int picture_album_item_title_height = 0x7f0a00a8;

		public static final int picture_album_text_margin = 0x7f0a00a9;

		public static final int picture_album_title_text_size = 0x7f0a00aa;

		public static final int picture_album_top_margin = 0x7f0a00ab;

		public static final int picture_album_view_margin = 0x7f0a00ac;

		public static final int picture_album_view_margin_bottom = 0x7f0a00ad;

		public static final int picture_count_text_size = 0x7f0a00ae;

		public static final int picture_loading_text_top_margin = 0x7f0a00af;

		public static final int picture_pull_to_refresh_footer_height = 0x7f0a00b0;

		public static final int picture_pull_to_refresh_last_update_time_text_size = 0x7f0a00b1;

		public static final int picture_pull_to_refresh_last_update_time_top_margin = 0x7f0a00b2;

		public static final int picture_pull_to_refresh_loading_text_size = 0x7f0a00b3;

		public static final int picture_reload_text_size = 0x7f0a00b4;

		public static final int picture_user_guide_margin = 0x7f0a00b5;

		public static final int text_size_big = 0x7f0a00c1;

		public static final int text_size_default = 0x7f0a00c2;

		public static final int text_size_default_big = 0x7f0a00c3;

		public static final int text_size_huge = 0x7f0a00c4;

		public static final int text_size_little = 0x7f0a00c5;

		public static final int text_size_micro = 0x7f0a00c6;

		public static final int text_size_small = 0x7f0a00c7;

		public static final int text_size_tiny = 0x7f0a00c8;

		public static final int text_size_tinysmall = 0x7f0a00c9;
	}

	public static final class color {
		public static final int colorAccent = 0x7f0e001b;

		public static final int colorPrimary = 0x7f0e001c;

		public static final int colorPrimaryDark = 0x7f0e001d;

		public static final int loading_subtitle_color = 0x7f0e0049;

		public static final int loading_title_color = 0x7f0e004a;

		public static final int transparent = 0x7f0e00ac;

		public static final int yb_font_dark = 0x7f0e00b1;

		public static final int yb_font_light = 0x7f0e00b2;

		public static final int yb_font_tip = 0x7f0e00b3;
	}

	public static final class attr {
		public static final int max = 0x7f010157;

		public static final int ptrAdapterViewBackground = 0x7f010144;

		public static final int ptrAnimationStyle = 0x7f010143;

		public static final int ptrDrawable = 0x7f01013d;

		public static final int ptrDrawableBottom = 0x7f010146;

		public static final int ptrDrawableEnd = 0x7f01013f;

		public static final int ptrDrawableStart = 0x7f01013e;

		public static final int ptrDrawableTop = 0x7f010145;

		public static final int ptrHeaderBackground = 0x7f010138;

		public static final int ptrHeaderSubTextColor = 0x7f01013a;

		public static final int ptrHeaderTextAppearance = 0x7f010141;

		public static final int ptrHeaderTextColor = 0x7f010139;

		public static final int ptrMode = 0x7f01013b;

		public static final int ptrOverScroll = 0x7f010140;

		public static final int ptrRefreshableViewBackground = 0x7f010137;

		public static final int ptrShowIndicator = 0x7f01013c;

		public static final int ptrSubHeaderTextAppearance = 0x7f010142;

		public static final int roundColor = 0x7f010152;

		public static final int roundProgressColor = 0x7f010153;

		public static final int roundWidth = 0x7f010154;

		public static final int style = 0x7f010159;

		public static final int textColor = 0x7f010155;

		public static final int textSize = 0x7f010156;

		public static final int textIsDisplayable = 0x7f010158;
	}

	public static final class anim {
		public static final int load_progress_round = 0x7f050016;

		// 图片加载动画
		public static final int loading = 0x7f050017;

		public static final int update_loading_progressbar_anim = 0x7f050022;

		public static final int update_loading_progressbar_white_anim = 0x7f050023;
	}

	public static final class style {
		public static final int img_style_small_default = 0x7f0b01b5;

		public static final int yb_text_small = 0x7f0b01c1;
	}
}
