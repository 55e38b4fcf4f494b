// Stand-in for the LeanCloud SDK and its server, running in process; written for this project.
package com.avos.avoscloud;
public abstract class GetCallback<T extends AVObject> { public abstract void done(T object, AVException e); }
