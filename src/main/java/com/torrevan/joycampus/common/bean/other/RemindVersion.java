/*
 * Records the version last reminded about as a numeric long, plus a flag; toString gives the JSON
 * text through GlobalParams.mGson.
 */
package com.torrevan.joycampus.common.bean.other;

import com.torrevan.joycampus.common.GlobalParams;

/**
 * 已提醒过的版本, 保存在SP的 remindVersion 中
 */
public class RemindVersion {
    /**
     * 提醒过的版本号(AppUtil.convertVersionToLong 转换后的值)
     */
    private long version;
    /**
     * 是否已提醒
     */
    private boolean hasRemind;

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    /**
     * False both for a fresh object and when the stored JSON omits the flag.
     */
    public boolean isHasRemind() {
        return hasRemind;
    }

    public void setHasRemind(boolean hasRemind) {
        this.hasRemind = hasRemind;
    }

    @Override
    public String toString() {
        return GlobalParams.mGson.toJson(this);
    }
}
