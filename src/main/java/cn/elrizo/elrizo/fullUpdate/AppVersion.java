/*
 * Serializable record of one app release; FullUpdateModule fills it from JavaScript arguments and
 * DownloadApkDialog reads its version, download URL and remark.
 */
package cn.elrizo.elrizo.fullUpdate;

import java.io.Serializable;

public class AppVersion implements Serializable {

	public String id;
	public String appId;
	public String remark;
	public String appVersion;// 升级版本号
	public String restime;
	public int appType;
	public int appUpdate;
	public String appDownload;
	public int code;
	public int isNew;
	public String method;
	public String status;

	public String desc;
	public String appPubtime;
}
