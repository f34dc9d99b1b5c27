/*
 * Callback taking the position of a photo in the index to open.
 */
package com.mivorio.dev700274.app809590;

public interface OnPhotoClickListener {
    void openPhoto(int position);
}
