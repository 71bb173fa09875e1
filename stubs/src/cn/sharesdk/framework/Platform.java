// Stand-in for ShareSDK's Platform: share() records the platform and its parameters as the
// last share, so that a share can be seen.
package cn.sharesdk.framework;

public class Platform {
	public static Platform lastShared;
	public static ShareParams lastParams;

	private final String name;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void share(ShareParams params) {
		lastShared = this;
		lastParams = params;
	}

	public static class ShareParams {
		public String title, titleUrl, text, imageUrl;

		public void setTitle(String title) {
			this.title = title;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}
	}
}
