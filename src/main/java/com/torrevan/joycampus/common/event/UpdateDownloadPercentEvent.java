/*
 * Mutable event whose single public field carries a download percentage.
 */
package com.torrevan.joycampus.common.event;

public class UpdateDownloadPercentEvent {
    public int percent;//0~100
}
