/*
 * Version record whose id, appType, appUpdate and isNew are ints, while the version, publish time
 * and download link are text.
 */
package cn.elrizo.elrizo.entity;

import java.io.Serializable;

public class AppVersion extends EntityObject implements Serializable {

    public int id;
    public String remark;
    public String appPubtime;
    public String appVersion;
    public int appType;
    public String appId;
    public int appUpdate;
    public String appDownload;
    public int isNew;

}
