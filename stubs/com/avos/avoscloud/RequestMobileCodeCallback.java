// Stand-in for the LeanCloud SDK and its server, running in process; written for this project.
package com.avos.avoscloud;
public abstract class RequestMobileCodeCallback { public abstract void done(AVException e); }
