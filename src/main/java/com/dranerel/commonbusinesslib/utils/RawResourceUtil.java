/*
 * Reads a whole raw resource into a string, copying it through a 4 KB buffer into memory and then
 * decoding it as UTF-8.
 */
package com.dranerel.commonbusinesslib.utils;

import android.content.Context;

import com.dranerel.lib.base.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * 读取res/raw下的文件
 */
public class RawResourceUtil {

    /**
     * 按UTF-8读出全部文字，读取失败时返回""
     */
    public static String readRawText(Context context, int rawId) {
        // try-with-resources closes the stream on both paths; an unknown rawId throws
        // Resources.NotFoundException, which is not an IOException and so is not caught here.
        try (InputStream in = context.getResources().openRawResource(rawId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Decoding only after all bytes are in means a multi-byte character split across two
            // buffer reads still decodes whole.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LogUtil.e(e.getMessage());
            return "";
        }
    }
}
