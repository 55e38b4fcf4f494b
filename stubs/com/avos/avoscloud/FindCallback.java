// Stand-in for the LeanCloud SDK and its server, running in process; written for this project.
package com.avos.avoscloud;
import java.util.List;
public abstract class FindCallback<T extends AVObject> { public abstract void done(List<T> list, AVException e); }
