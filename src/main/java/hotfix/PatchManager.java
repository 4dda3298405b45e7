/*
 * Decides when to download a hot-fix patch and keeps downloaded patch files in a patch folder
 * under the app's files directory. applyPatch compares the server's patch record with the running
 * version name and with the MD5 of every file already kept, and only then starts
 * PatchDownloadIntentService with the link. addPatch copies a downloaded file into that folder,
 * and the folder's files are what later duplicate checks hash. The singleton holds only the
 * application context, so it does not keep any Activity alive.
 */
package hotfix;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dranerel.commonbusinesslib.hotfix.bean.BeanAppPatch;
import com.dranerel.commonbusinesslib.hotfix.service.PatchDownloadIntentService;
import com.dranerel.lib.base.utils.AppInfoUtils;
import com.dranerel.lib.base.utils.LogUtil;
import com.dranerel.lib.bean.PatchBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 热修复补丁：更新检查（BeanAppPatch）给出本版本的补丁时在后台下载（PatchDownloadIntentService），
 * 下载好的补丁拷进app私有目录 patch/ 保存，补丁从那里读取
 */
public class PatchManager {

    private static final String PATCH_DIR = "patch";

    private static PatchManager instance;

    private final Context context;

    private PatchManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PatchManager getInstance(Context context) {
        if (instance == null) {
            instance = new PatchManager(context);
        }
        return instance;
    }

    /**
     * 保存补丁的目录
     */
    public File getPatchDir() {
        // Every caller goes through this method, so the folder is created before any copy or
        // listing.
        File dir = new File(context.getFilesDir(), PATCH_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 更新检查的结果：补丁是给当前版本的、还没保存过（按md5）时开始下载
     */
    public void applyPatch(BeanAppPatch bean) {
        PatchBean patchBean = bean.getPatchBean();
        // Nothing is downloaded without a link.
        if (patchBean == null || TextUtils.isEmpty(patchBean.obj.linkurl)) {
            return;
        }
        PatchBean.Patch patch = patchBean.obj;
        // An empty jpversion accepts any app version. Otherwise it must equal the running version
        // name exactly, and any difference skips the patch.
        if (!TextUtils.isEmpty(patch.jpversion) && !patch.jpversion.equals(AppInfoUtils.getVersionName(context))) {
            LogUtil.log("patch is for version " + patch.jpversion);
            return;
        }
        // Without an md5 the duplicate check is skipped, and the patch is downloaded again every
        // time this runs.
        if (!TextUtils.isEmpty(patch.md5) && hasPatch(patch.md5)) {
            LogUtil.log("patch already kept: " + patch.md5);
            return;
        }
        Intent intent = new Intent(context, PatchDownloadIntentService.class);
        intent.putExtra(PatchDownloadIntentService.EXTRA_URL, patch.linkurl);
        // Only the URL is passed. This method returns as soon as the service is started.
        context.startService(intent);
    }

    /**
     * 把下载好的补丁文件拷进补丁目录，文件名不变
     */
    public void addPatch(String path) {
        File source = new File(path);
        // Keeps the downloaded file's name, so a new patch with the same name overwrites the old
        // copy.
        File target = new File(getPatchDir(), source.getName());
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks and writes only the len bytes actually read, so a short last
            // read writes no stale buffer data.
            for (int len; (len = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, len);
            }
            LogUtil.log("patch kept: " + target.getAbsolutePath());
        } catch (IOException e) {
            LogUtil.error("PatchManager", e);
            // A failed copy deletes the partial target, so hasPatch never hashes a truncated file.
            target.delete();
        }
    }

    /**
     * 补丁目录里是否已有这个md5的补丁
     */
    private boolean hasPatch(String md5) {
        File[] files = getPatchDir().listFiles();
        // listFiles returns null when the folder cannot be read; that is treated as no patch kept.
        if (files == null) {
            return false;
        }
        for (File file : files) {
            // The comparison ignores case because md5Of always gives lowercase hex. An unreadable
            // file hashes to "", which never matches the non-empty md5 that applyPatch passes in.
            if (md5.equalsIgnoreCase(md5Of(file))) {
                return true;
            }
        }
        return false;
    }

    private static String md5Of(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            for (int len; (len = in.read(buffer)) != -1; ) {
                digest.update(buffer, 0, len);
            }
            // BigInteger(1, ...) keeps the value positive, and %032x pads it to 32 hex digits, so
            // a digest starting with 0x00 still begins with "00".
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (IOException | NoSuchAlgorithmException e) {
            return "";
        }
    }
}
