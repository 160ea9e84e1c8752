// Stand-in for Android-Image-Cropper (not served by any registry): the crop shapes.
package com.theartofdev.edmodo.cropper;

public class CropImageView {

    public enum CropShape {
        RECTANGLE, OVAL
    }
}
