// Stand-in for PictureSelector's Glide image engine, which no registry serves: the engine handed to the picker.
package com.luck.pictureselector.pictureselector;

public class GlideEngine {
    public static GlideEngine createGlideEngine() {
        return new GlideEngine();
    }
}
