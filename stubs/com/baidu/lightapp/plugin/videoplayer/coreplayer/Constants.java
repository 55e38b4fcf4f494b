/*
 * Stand-in for the video player SDK's Constants (com.baidu.lightapp.plugin.videoplayer.coreplayer),
 * written for this project. Only the member the app uses: LOGLEVEL.LOG_LEVEL_E.
 */
package com.baidu.lightapp.plugin.videoplayer.coreplayer;

public class Constants {

    /** Log level given to LivePlayerControl.setLogLevel; the stand-in only keeps it. */
    public enum LOGLEVEL {
        LOG_LEVEL_E
    }
}
