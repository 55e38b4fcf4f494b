/*
 * Contract for fetching class and school data, with one method per request. Each method takes a
 * single event object that carries its query parameters and returns a typed result bean. The
 * requests cover the curriculum, notices, an introduction URL, course time left, live stream
 * addresses by course or by device, class cameras, baby state and public classes. All but one
 * declare IOException, so callers of those methods have to handle network or parse failures
 * themselves.
 */
package com.torrevan.joycampus.parent.engine.garden;

import com.torrevan.joycampus.common.bean.clazz.BabyStateResult;
import com.torrevan.joycampus.common.bean.clazz.ClassCameraResult;
import com.torrevan.joycampus.common.bean.clazz.CourseLeftTimeResult;
import com.torrevan.joycampus.common.bean.clazz.CurriculumResult;
import com.torrevan.joycampus.common.bean.clazz.GartenNotifyResult;
import com.torrevan.joycampus.common.bean.clazz.LiveplayByCourseIdResult;
import com.torrevan.joycampus.common.bean.clazz.LiveplayByDeviceIdResult;
import com.torrevan.joycampus.common.bean.clazz.PublicClassResult;
import com.torrevan.joycampus.parent.bean.clasz.GartenIntroduceResult;
import com.torrevan.joycampus.parent.event.base_object_event.base_joybaby_object_event.GetBabyStateInfoEvent;
import com.torrevan.joycampus.parent.event.base_object_event.base_joybaby_object_event.GetClassCamerasEvent;
import com.torrevan.joycampus.parent.event.base_object_event.base_joybaby_object_event.GetGartenIntroduceEvent;
import com.torrevan.joycampus.parent.event.base_object_event.base_joybaby_object_event.GetGartenNotifyInfoEvent;
import com.torrevan.joycampus.parent.event.base_object_event.base_joybaby_object_event.GetRtmpByCourseEvent;
import com.torrevan.joycampus.parent.event.base_object_event.base_joybaby_object_event.GetRtmpByDeviceEvent;
import com.torrevan.joycampus.parent.event.base_other_event.base_string_event.GetCloudCourseBySchoolId;
import com.torrevan.joycampus.parent.event.base_other_event.base_string_event.GetCourseLeftTimeEvent;
import com.torrevan.joycampus.parent.event.base_other_event.base_string_event.GetCurriculumEvent;

import java.io.IOException;

public interface GardenEngine {

    CurriculumResult getCurriculum(GetCurriculumEvent event) throws IOException;

    public GartenNotifyResult getGartenNotify(GetGartenNotifyInfoEvent event) throws IOException;

    public GartenIntroduceResult getGartenIntroduceUrl(GetGartenIntroduceEvent event) throws IOException;

    /**
     * Unlike the other methods, this one declares no IOException, so an implementation has to deal
     * with I/O failures internally or wrap them in an unchecked exception.
     */
    public CourseLeftTimeResult getCourseLeftTime(GetCourseLeftTimeEvent event);

    public LiveplayByCourseIdResult getRtmpByCourse(GetRtmpByCourseEvent event) throws IOException;

    /**
     * This method and getCloudCourseRtmpByDevcie take the same event type and return the same
     * result type; only the implementing class tells the two requests apart.
     */
    public LiveplayByDeviceIdResult getRtmpByDevcie(GetRtmpByDeviceEvent event) throws IOException;

    public LiveplayByDeviceIdResult getCloudCourseRtmpByDevcie(GetRtmpByDeviceEvent event) throws IOException;

    public ClassCameraResult getClassCameras(GetClassCamerasEvent event) throws IOException;

    public BabyStateResult getBabyState(GetBabyStateInfoEvent event) throws IOException;

    public PublicClassResult getPublicClass(GetCloudCourseBySchoolId event) throws IOException;

}
