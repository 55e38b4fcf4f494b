package com.torrevan.joycampus.common.bean.clazz;

/**
 * Plain holder with public fields. An item starts unselected, with imageIndex 0.
 */
public class CustomGallery {
    /** The sdcard image path. */
    public String sdcardPath;

    /** The image index. */
    public int     imageIndex;

    /** The seleted. */
    public boolean isSeleted = false;
}
