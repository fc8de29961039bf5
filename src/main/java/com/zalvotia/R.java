package com.zalvotia;

/** 工程的变量 */
public final class R {
	public static final class drawable {
		public static final int progressbar_horizontal=0x7f020079;
	}
	public static final class id {
		public static final int x5web_layout=0x7f0c00d3;
		public static final int default_x5webView=0x7f0c00d4;
	}
	public static final class layout {
		public static final int default_x5web=0x7f040038;
		public static final int default_x5webview=0x7f040039;
	}
	public static final class mipmap {
		public static final int ic_chevron_left_black_18dp=0x7f03001d;
	}
	public static final class string {
		public static final int app_name=0x7f060018;
	}
}
