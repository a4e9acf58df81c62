// Stand-in for PictureSelector's picked item, which no registry serves: the picked uri as a string.
package com.luck.picture.lib.entity;

public class LocalMedia {
    private final String path;

    public LocalMedia(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
