/*
 * Holds fixed server base addresses and builds avatar and picture addresses from them by plain
 * string concatenation.
 */
package cn.elrizo.elrizo.utils.business;

public class UrlConst {

	public static final String URL = "https://mobile.p2p-app.example/";
	public static final String URL_AVATAR = "http://www.p2p-app.example/data/avatar/";
	private static String imgUrl = "http://img.p2p-app.example/";

	public static String getPortUrl() {

		return URL;
	}


	public static final String getHeaderUrl(String userid) {

		// For userid "42" this yields the avatar base followed by "42_avatar_middle.jpg".
		return URL_AVATAR + userid
				+ "_avatar_middle.jpg";
	}

	public static final String getPiLuPicUrl(String picName) {

		return imgUrl + picName;
	}



}
