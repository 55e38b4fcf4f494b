// Stand-in for the LeanCloud SDK and its server, running in process; written for this project.
package com.avos.avoscloud;
public abstract class FunctionCallback<T> { public abstract void done(T result, AVException e); }
