/*
 * Event posted on the EventBus carrying the downloaded APK file.
 */
package com.dranerel.lib.autoupdate.bean;

import java.io.File;

public class UpdateApkFile {
    public File apkFile;

    public UpdateApkFile(File apkFile) {
        this.apkFile = apkFile;
    }
}
