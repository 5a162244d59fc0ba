/*
 * Offers two gallery hooks, for launching and for handling a result; neither body does anything.
 */
package cn.com.quarinix.agrinews.zlibrary.gallery;

import android.content.Context;
import android.content.Intent;

public class GalleryUtils {

    public void onGalleryResult(int rc, int resultCode, Intent data) {

    }

    public void startGalleryActivity(Context context, int rc) {
    }


}
