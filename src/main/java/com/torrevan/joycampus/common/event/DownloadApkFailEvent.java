/*
 * Field-less marker event whose type alone signals that an APK download failed.
 */
package com.torrevan.joycampus.common.event;

public class DownloadApkFailEvent {

    public DownloadApkFailEvent() {
        super();
    }
}
