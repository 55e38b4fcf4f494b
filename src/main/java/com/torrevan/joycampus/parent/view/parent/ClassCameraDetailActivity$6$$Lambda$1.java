/*
 * A stateless Comparator over HashMap values that delegates each comparison to the static
 * ClassCameraDetailActivity$6._lambda$done$100. Passing anything other than a HashMap fails the
 * casts with ClassCastException.
 */
package com.torrevan.joycampus.parent.view.parent;

import java.util.Comparator;
import java.util.HashMap;

final class ClassCameraDetailActivity$6$$Lambda$1 implements Comparator {
    /**
     * One shared instance is enough because it captures nothing, and lambdaFactory$ always returns
     * this same object.
     */
    private static final ClassCameraDetailActivity$6$$Lambda$1 instance = new ClassCameraDetailActivity$6$$Lambda$1();

    private ClassCameraDetailActivity$6$$Lambda$1() {
    }

    public static Comparator lambdaFactory$() {
        return instance;
    }

    @Override // java.util.Comparator
    public int compare(Object obj, Object obj2) {
        return ClassCameraDetailActivity$6._lambda$done$100((HashMap) obj, (HashMap) obj2);
    }
}
