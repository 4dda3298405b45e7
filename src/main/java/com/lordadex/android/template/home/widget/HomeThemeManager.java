/*
 * Tracks which of the four bottom tabs is selected and paints a server-sent skin onto them.
 * setThemeSkin downloads three icon lists on a background thread. On the main thread it then
 * stores the icons and colours, sets the theme type to 1, and posts BeanThemeBottonSkin on
 * EventBus. refreshSkin does nothing until that has happened and the theme type is non-zero; it
 * then applies the colours and icons using the index that selectTab last recorded.
 */
package com.lordadex.android.template.home.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.utils.AppInfoUtil;
import com.dranerel.lib.base.utils.LogUtil;
import com.lordadex.android.R;
import com.lordadex.android.template.bean.BeanThemeBottonSkin;
import com.lordadex.android.template.bean.BeanThemeSkin;
import com.lordadex.android.template.bean.BeanThemeTopSkin;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 主页面的皮肤：底部四个tab（homeBtn、exemptionBtn、cartBtn、myBtn，各含一个图标和一个文字）
 * 的选中状态，和服务器下发的主题皮肤。皮肤的图标在后台下载完后发出 BeanThemeBottonSkin，
 * 页面收到后调 refreshSkin 换上底部皮肤，再把其中的顶部皮肤（BeanThemeTopSkin）发给首页。
 */
public class HomeThemeManager {
    /**
     * The order fixes each tab's index. Entry i of selectTab, the tabs array and both icon lists
     * all refer to TAB_IDS[i].
     */
    private static final int[] TAB_IDS = {R.id.homeBtn, R.id.exemptionBtn, R.id.cartBtn, R.id.myBtn};

    private final View tabBar;
    private final ViewGroup[] tabs = new ViewGroup[TAB_IDS.length];
    /**
     * Hands the download results back to the UI thread, which is the only place the skin fields
     * and views are written.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private int selectedTab;
    private BeanThemeTopSkin topSkin;
    private List<Bitmap> selectedIcons;
    private List<Bitmap> unselectedIcons;

    public HomeThemeManager(Activity activity) {
        tabBar = activity.findViewById(R.id.tabTabView);
        for (int i = 0; i < TAB_IDS.length; i++) {
            tabs[i] = (ViewGroup) activity.findViewById(TAB_IDS[i]);
        }
        // Tab 0 starts selected.
        selectTab(0);
    }

    /**
     * 选中第 position 个tab（0 首页、1 分类、2 购物车、3 我的）
     */
    public void selectTab(int position) {
        // Only the selected flag changes here; skin icons are not repainted until refreshSkin is
        // called again. A position outside 0 to 3 leaves every tab unselected.
        selectedTab = position;
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == position);
        }
    }

    /**
     * 有可用的皮肤时把它画到底部tab上
     *
     * @return 换上了皮肤返回true
     */
    public boolean refreshSkin() {
        // topSkin is set only when a setThemeSkin download completes, so a non-zero theme type on
        // its own is not enough.
        if (AppInfoUtil.getThemeType() == 0 || topSkin == null) {
            return false;
        }
        setColor(tabBar, topSkin.botBackGround);
        for (int i = 0; i < tabs.length; i++) {
            boolean selected = i == selectedTab;
            ImageView icon = findChild(tabs[i], ImageView.class);
            if (icon != null) {
                // Both lists were checked to hold at least one icon per tab before they were
                // stored.
                icon.setImageBitmap(selected ? selectedIcons.get(i) : unselectedIcons.get(i));
            }
            TextView text = findChild(tabs[i], TextView.class);
            // Only the selected tab's text gets the skin colour; the other tabs keep whatever
            // colour they already had.
            if (text != null && selected) {
                try {
                    // An unparsable colour string throws here and is caught, so one bad value does
                    // not stop the remaining tabs from being painted.
                    text.setTextColor(Color.parseColor(topSkin.selectWordColor));
                } catch (RuntimeException e) {
                    LogUtil.d(e.getMessage());
                }
            }
        }
        return true;
    }

    /**
     * 服务器下发的皮肤：可用（isAvailable 为1）时在后台下载图标，全部下载到后发出 BeanThemeBottonSkin；
     * 不可用时恢复默认样式
     */
    public void setThemeSkin(BeanThemeSkin skin) {
        // skin and skin.data must not be null; only template may be missing.
        final BeanThemeSkin.Content content = skin.data.template;
        if (content == null || content.isAvailable != 1) {
            // Resetting the theme type to 0 makes refreshSkin return false afterwards, even if an
            // earlier skin is still stored.
            AppInfoUtil.setThemeType(0);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Bitmap> topIcons = download(content.topBarIcon);
                final List<Bitmap> selected = download(content.buttomBarSelectedIcon);
                final List<Bitmap> unselected = download(content.buttomBarUnSelectIcon);
                // Each bottom list needs at least one icon per tab. On any failure nothing is
                // assigned and no event is posted, so the previous skin stays in place.
                if (selected == null || unselected == null || selected.size() < tabs.length
                        || unselected.size() < tabs.length) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        BeanThemeTopSkin top = new BeanThemeTopSkin();
                        top.topBackGround = content.topBarColor;
                        top.botBackGround = content.buttomBarColor;
                        top.selectWordColor = content.textColor;
                        top.bitmapList = topIcons;
                        topSkin = top;
                        selectedIcons = selected;
                        unselectedIcons = unselected;
                        AppInfoUtil.setThemeType(1);
                        // Posted after all fields are set, so a subscriber that calls refreshSkin
                        // sees the new skin.
                        EventBus.getDefault().post(new BeanThemeBottonSkin(top));
                    }
                });
            }
        }).start();
    }

    /**
     * 下载一组图标，有一张下载不到时返回null
     */
    private static List<Bitmap> download(List<String> urls) {
        List<Bitmap> bitmaps = new ArrayList<>();
        // A missing list counts as an empty download rather than a failure; for the bottom lists,
        // the size check then rejects it.
        if (urls == null) {
            return bitmaps;
        }
        for (String url : urls) {
            // try-with-resources closes each stream, including when decoding fails.
            try (InputStream in = new URL(url).openStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                // decodeStream returns null for data that is not an image. That fails the whole
                // list, so icons can never shift out of line with their tabs.
                if (bitmap == null) {
                    return null;
                }
                bitmaps.add(bitmap);
            } catch (IOException e) {
                LogUtil.d("theme icon " + url + ": " + e);
                return null;
            }
        }
        return bitmaps;
    }

    private static void setColor(View view, String color) {
        try {
            view.setBackgroundColor(Color.parseColor(color));
        } catch (RuntimeException e) {
            LogUtil.d(e.getMessage());
        }
    }

    private static <V extends View> V findChild(ViewGroup group, Class<V> type) {
        // Returns the first direct child of the requested type; nested descendants are not
        // searched.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (type.isInstance(child)) {
                return type.cast(child);
            }
        }
        return null;
    }
}
