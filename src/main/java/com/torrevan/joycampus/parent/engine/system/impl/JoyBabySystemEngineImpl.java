/*
 * Backs the system engine's update check. It takes the string carried by a CheckNewVersionEvent
 * and hands it to HttpUtil.run, returning that call's result unchanged.
 */
package com.torrevan.joycampus.parent.engine.system.impl;

import android.text.TextUtils;

import com.torrevan.joycampus.common.net.HttpUtil;
import com.torrevan.joycampus.parent.engine.system.JoyBabySystemEngine;
import com.torrevan.joycampus.parent.event.base_other_event.base_string_event.CheckNewVersionEvent;

import java.io.IOException;

/**
 * 系统业务引擎实现
 */

public class JoyBabySystemEngineImpl implements JoyBabySystemEngine {


    @Override
    public String checkUpdate(CheckNewVersionEvent checkNewVersionEvent) throws IOException {
        // A null event or an empty string returns null before any call to HttpUtil, so callers
        // must treat null as "no result".
        if (checkNewVersionEvent == null || TextUtils.isEmpty(checkNewVersionEvent.getmStr())) {
            return null;
        }
        return HttpUtil.run(checkNewVersionEvent.getmStr());
    }

}
