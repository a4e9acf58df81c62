// Stand-in for PictureSelector's mime types, which no registry serves.
package com.luck.picture.lib.config;

public class PictureMimeType {
    public static int ofImage() {
        return 1;
    }
}
