/*
 * Extends HttpResult with a two-level list: each outer entry is its own list of CurriculumInfo, so
 * callers index twice, for example get(0).get(2).
 */
package com.torrevan.joycampus.common.bean.clazz;

import com.torrevan.joycampus.common.bean.other.HttpResult;

import java.util.List;

public class CurriculumResult extends HttpResult {
    private List<List<CurriculumInfo>> curriculumInfoList;

    public List<List<CurriculumInfo>> getCurriculumInfoList() {
        return curriculumInfoList;
    }

    public void setCurriculumInfoList(List<List<CurriculumInfo>> curriculumInfoList) {
        this.curriculumInfoList = curriculumInfoList;
    }
}
