/*
 * Gives BaseViewEvent two optional background values, a Color object and an int resource id; each
 * constructor fills at most one of them, and either can be changed later through its setter.
 */
package com.torrevan.joycampus.parent.event.base_other_event.base_view_event;

import android.graphics.Color;
import android.view.View;

public class BaseViewBackgroundEvent extends BaseViewEvent {

    public Color color;
    public int drawableSrc;

    /**
     * With only a view, color stays null and drawableSrc stays 0.
     */
    public BaseViewBackgroundEvent(View view) {
        super(view);
    }

    public BaseViewBackgroundEvent(View view, Color color) {
        super(view);
        this.color = color;
    }

    /**
     * Only drawableSrc is set here, so color stays null.
     */
    public BaseViewBackgroundEvent(View view, int resId) {
        super(view);
        this.drawableSrc = resId;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public int getDrawableSrc() {
        return drawableSrc;
    }

    public void setDrawableSrc(int drawableSrc) {
        this.drawableSrc = drawableSrc;
    }
}
