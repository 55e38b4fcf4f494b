package com.torrevan.joycampus.parent.engine.system;

import com.torrevan.joycampus.parent.event.base_other_event.base_string_event.CheckNewVersionEvent;

import java.io.IOException;

/**
 * 系统业务引擎
 */

public interface JoyBabySystemEngine {

    /**
     * 检查版本更新
     * @param checkNewVersionEvent 事件
     * @return 最新版本信息
     */

    String checkUpdate(CheckNewVersionEvent checkNewVersionEvent)throws IOException;
}
