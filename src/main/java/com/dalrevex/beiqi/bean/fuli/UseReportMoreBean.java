/*
 * Carries one usage-report detail record: an int id, an average level kept as text, and its list
 * of UseReportInfo entries, all stored through plain setters.
 */
package com.dalrevex.beiqi.bean.fuli;

import java.util.List;

/**
 * 使用报告详情页
 */

public class UseReportMoreBean {
    private int id;
    /**
     * Kept as a String, so a caller must parse it, and handle null or non-numeric text, before any
     * arithmetic or comparison.
     */
    private String avg_level;
    private List<UseReportInfo> useReportInfos;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAvg_level() {
        return avg_level;
    }

    public void setAvg_level(String avg_level) {
        this.avg_level = avg_level;
    }

    public List<UseReportInfo> getUseReportInfos() {
        return useReportInfos;
    }

    public void setUseReportInfos(List<UseReportInfo> useReportInfos) {
        this.useReportInfos = useReportInfos;
    }
}
