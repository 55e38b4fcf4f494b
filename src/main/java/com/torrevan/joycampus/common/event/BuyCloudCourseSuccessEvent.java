/*
 * Immutable event reporting whether the series with the given seriesId was paid for; both values
 * are fixed at construction.
 */
package com.torrevan.joycampus.common.event;

public class BuyCloudCourseSuccessEvent {
    private String seriesId;
    private boolean isPaid;
    public BuyCloudCourseSuccessEvent(String seriesId,boolean result) {
        this.seriesId = seriesId;
        this.isPaid = result;
    }

    public boolean isPaid(){
        return  isPaid;
    }

    public String getSeriesId() {
        return seriesId;
    }
}
