/*
 * Routes a tapped push payload to one screen, checking url first, then itemCode, then orderNo.
 * Only the first non-empty field is used, and a payload with all three empty does nothing.
 */
package push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dranerel.commonbusinesslib.appjson.AppJsonParser;
import com.lordadex.android.Jpush.bean.JPushBean;
import com.lordadex.android.appjson.AppJsonHandler;
import com.lordadex.android.template.order.activity.TemplateOrderDetailActivity;
import com.lordadex.android.template.product.activity.ProductDetailActivity;

/**
 * 点开推送通知后打开它指向的页面：有链接时打开链接（app动作或网页），
 * 否则有商品时打开商品详情，有订单号时打开订单详情
 */
public class JPushEventHandler {

    public static void onJPushEvent(JPushBean bean, Context context) {
        if (bean == null || context == null) {
            return;
        }
        if (!TextUtils.isEmpty(bean.url)) {
            // A url that AppJsonParser cannot parse is treated as a web address and opened through
            // openWeb with an empty second argument. A parsable one goes to AppJsonHandler.handle.
            if (AppJsonParser.parse(bean.url) == null) {
                AppJsonHandler.openWeb(context, "", bean.url);
            } else {
                AppJsonHandler.handle(context, bean.url);
            }
        } else if (!TextUtils.isEmpty(bean.itemCode)) {
            Intent intent = new Intent(context, ProductDetailActivity.class);
            // The item code travels as an Intent extra under the detail screen's own key constant.
            intent.putExtra(ProductDetailActivity.ITEM_CODE_EXTRA, bean.itemCode);
            context.startActivity(intent);
        } else if (!TextUtils.isEmpty(bean.orderNo)) {
            Intent intent = new Intent(context, TemplateOrderDetailActivity.class);
            intent.putExtra(TemplateOrderDetailActivity.EXTRA_ORDER_NO, bean.orderNo);
            context.startActivity(intent);
        }
    }
}
