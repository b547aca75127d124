package cn.sharesdk.framework;

import android.graphics.Bitmap;

/**
 * Stand-in for a ShareSDK platform (SinaWeibo, Wechat, WechatMoments): sends nothing, but keeps
 * the last share in lastPlatform / lastParams so a test can read back what the app handed on.
 */
public class Platform {
	public static String lastPlatform;
	public static ShareParams lastParams;

	private final String name;

	Platform(String name) {
		this.name = name;
	}

	public void share(ShareParams params) {
		lastPlatform = name;
		lastParams = params;
	}

	public static class ShareParams {
		public String title;
		public String text;
		public int shareType;
		public Bitmap imageData;

		public void setTitle(String title) {
			this.title = title;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}

		public void setImageData(Bitmap imageData) {
			this.imageData = imageData;
		}
	}
}
