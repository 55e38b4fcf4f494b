/*
 * Checks the notice query of the garden engine against rows seeded for one school. Five
 * SchoolDyArticle rows vary by class, status and school. The first query for the family's school
 * and class is expected to return exactly the school-wide notice and the class notice. The same
 * query with its last three arguments changed is expected to return a single notice.
 */
package com.torrevan.joycampus.parent.engine;

import static org.junit.Assert.assertEquals;

import com.torrevan.joycampus.common.bean.clazz.GartenNotifyInfo;
import com.torrevan.joycampus.common.bean.clazz.GartenNotifyResult;
import com.torrevan.joycampus.common.util.BeanFactory;
import com.torrevan.joycampus.parent.TestData;
import com.torrevan.joycampus.parent.engine.garden.GardenEngine;
import com.torrevan.joycampus.parent.event.base_object_event.base_joybaby_object_event.GetGartenNotifyInfoEvent;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** GardenEngine_lc_Impl's notices query against the LeanCloud replacement. */
@RunWith(RobolectricTestRunner.class)
public class GardenEngineTest {

    @Test
    public void noticesOfSchoolAndClassWithLoadMore() throws Exception {
        TestData d = TestData.family();
        // A row without joyclassId stands for a notice to the whole school.
        TestData.row("SchoolDyArticle", "schoolId", d.schoolId, "status", 1, "title", "全园通知");
        TestData.row("SchoolDyArticle", "schoolId", d.schoolId, "joyclassId", d.classId, "status", 1, "title", "大一班通知");
        // This is the status-0 draft; it is expected to stay out of the result even though its
        // school and class match.
        TestData.row("SchoolDyArticle", "schoolId", d.schoolId, "joyclassId", d.classId, "status", 0, "title", "草稿");
        TestData.row("SchoolDyArticle", "schoolId", d.schoolId, "joyclassId", "other", "status", 1, "title", "别班通知");
        TestData.row("SchoolDyArticle", "schoolId", "other", "status", 1, "title", "别园通知");
        GardenEngine engine = BeanFactory.getImpl(GardenEngine.class);

        GartenNotifyResult r = engine.getGartenNotify(new GetGartenNotifyInfoEvent("t", d.schoolId, d.classId, "0", "0", "1"));
        assertEquals("ok", r.getStatus());
        Set<String> titles = new HashSet<>();
        for (GartenNotifyInfo i : r.getArticleList()) titles.add(i.getTitle());
        // Comparing sets makes the check independent of the order in which the engine returns the
        // articles.
        assertEquals(Set.of("全园通知", "大一班通知"), titles);

        // Only the last three arguments differ from the first call, and the result shrinks from
        // two articles to one.
        r = engine.getGartenNotify(new GetGartenNotifyInfoEvent("t", d.schoolId, d.classId, "0", "1", "0"));
        assertEquals(1, r.getArticleList().size());
    }
}
