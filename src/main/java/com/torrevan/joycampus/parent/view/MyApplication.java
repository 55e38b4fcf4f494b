/*
 * Application class that adds nothing to CommonApplication's behaviour.
 */
package com.torrevan.joycampus.parent.view;

import com.torrevan.joycampus.common.CommonApplication;

public class MyApplication extends CommonApplication {

}
