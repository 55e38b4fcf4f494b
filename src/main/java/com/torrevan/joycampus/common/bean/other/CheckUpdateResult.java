/*
 * Holds the fields of an update-check response plus a local reminder flag; Gson fills fields whose
 * names match JSON keys, and toString writes them back out the same way.
 */
package com.torrevan.joycampus.common.bean.other;

import com.torrevan.joycampus.common.GlobalParams;

/**
 * 检查更新接口(sysupdate.php)返回的版本信息, 字段名即json的key
 */
public class CheckUpdateResult {
    /**
     * 服务器上的版本号, 如 1.3.6.1066
     */
    private String version;
    /**
     * 新版apk的下载地址
     */
    private String apkurl;
    /**
     * 是否强制更新
     */
    private boolean force_update;
    /**
     * 新版本的更新说明
     */
    private String description;
    /**
     * 是否已经提醒过用户
     */
    private boolean hasRemindUser;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getApkurl() {
        return apkurl;
    }

    public void setApkurl(String apkurl) {
        this.apkurl = apkurl;
    }

    /**
     * Named after the force_update field, underscore included; false when the response leaves it
     * out.
     */
    public boolean isForce_update() {
        return force_update;
    }

    public void setForce_update(boolean force_update) {
        this.force_update = force_update;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * False after parsing unless the response itself carries a hasRemindUser key.
     */
    public boolean isHasRemindUser() {
        return hasRemindUser;
    }

    public void setHasRemindUser(boolean hasRemindUser) {
        this.hasRemindUser = hasRemindUser;
    }

    @Override
    public String toString() {
        return GlobalParams.mGson.toJson(this);
    }
}
