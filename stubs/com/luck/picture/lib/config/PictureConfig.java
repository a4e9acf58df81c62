// Stand-in for PictureSelector's options, which no registry serves.
package com.luck.picture.lib.config;

public class PictureConfig {
    public static final int MULTIPLE = 2;
}
