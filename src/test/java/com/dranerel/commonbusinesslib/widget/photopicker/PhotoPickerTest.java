/*
 * Runs the photo picker activity with a limit of one photo and no camera. On start it asks the
 * gallery for an image with ACTION_PICK. When the gallery answers, the picked content is written
 * to a file and the picker finishes with RESULT_OK, returning that file's path in a string list
 * extra. A cancelled gallery makes it finish with RESULT_CANCELED.
 */
package com.dranerel.commonbusinesslib.widget.photopicker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.dranerel.commonbusinesslib.widget.photopicker.utils.PhotoPickerUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * The photo picker opens the gallery and hands the picked image back to its caller as a file path
 * under "SELECTED_PHOTOS", the key IDCardActivity and OrderAddCommentActivity read.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoPickerTest {

    /**
     * Builds the launch intent with at most one photo and the camera tile off, then takes the
     * activity through create, start and resume.
     */
    private PhotoPickerActivity openPicker() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, PhotoPickerActivity.class);
        PhotoPickerUtils.setMaxCount(intent, 1);
        PhotoPickerUtils.setShowCamera(intent, false);
        return Robolectric.buildActivity(PhotoPickerActivity.class, intent).setup().get();
    }

    @Test
    public void pickedImageComesBackToTheCallerAsAReadableFilePath() throws Exception {
        PhotoPickerActivity picker = openPicker();
        ShadowActivity shadow = shadowOf(picker);
        // The picker opens the gallery by itself as soon as it starts.
        ShadowActivity.IntentForResult gallery = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());

        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3};
        Uri image = Uri.parse("content://media/external/images/media/7");
        // Registers these bytes as what the content resolver returns when this uri is opened.
        shadowOf(picker.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(jpeg));
        // Hands the gallery's answer back to the picker, with the picked uri as the data.
        shadow.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(image));

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        ArrayList<String> paths = shadow.getResultIntent().getStringArrayListExtra("SELECTED_PHOTOS");
        assertEquals(1, paths.size());
        // The returned path must name a readable file that holds exactly the registered bytes, not
        // the content uri.
        assertArrayEquals(jpeg, Files.readAllBytes(new File(paths.get(0)).toPath()));
    }

    @Test
    public void leavingTheGalleryWithoutAPickCancels() {
        PhotoPickerActivity picker = openPicker();
        ShadowActivity shadow = shadowOf(picker);
        ShadowActivity.IntentForResult gallery = shadow.getNextStartedActivityForResult();
        // Null data stands for leaving the gallery without a pick.
        shadow.receiveResult(gallery.intent, Activity.RESULT_CANCELED, null);

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadow.getResultCode());
    }
}
