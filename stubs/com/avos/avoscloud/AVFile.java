// Stand-in for the LeanCloud SDK and its server, running in process; written for this project.
// withFile copies the bytes into a local folder and answers a file:// url; files read from the
// data file keep their url.
package com.avos.avoscloud;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class AVFile {
    private final String url;

    AVFile(String url) { this.url = url; }

    public static AVFile withFile(String name, File file) throws FileNotFoundException {
        if (!file.isFile()) throw new FileNotFoundException(file.getPath());
        File dir = new File(AVOSCloud.ctx != null ? AVOSCloud.ctx.getFilesDir() : new File(System.getProperty("java.io.tmpdir")), "avfiles");
        File to = new File(dir, AVOSCloud.id() + "-" + name);
        try {
            dir.mkdirs();
            Files.copy(file.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        }
        return new AVFile("file://" + to.getAbsolutePath());
    }

    public String getUrl() { return url; }

    public String getThumbnailUrl(boolean scaleToFit, int width, int height, int quality, String format) {
        return url.startsWith("http") ? url + "?imageView/" + (scaleToFit ? 2 : 1) + "/w/" + width + "/h/" + height
                + "/q/" + quality + "/format/" + format : url;
    }
}
