/*
 * Builds GET URLs for the stat and feedback endpoints on the fixed host. Each URL carries type=gdh
 * and ends with the saved CID, which is empty when none has been saved.
 */
package cn.soldedor.dialect.gdh.d;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import cn.soldedor.dialect.gdh.app.AppConfig;

/** 组成服务器接口的地址 */
public final class UrlBuilder {
    /** 服务器地址 */
    private static final String HOST = "http://client.lexicon.example/";

    /** 统计接口 */
    public static String buildStatUrl(String key) {
        // key and cid are inserted as given, so they must already be URL-safe.
        return HOST + "stat.php?type=gdh&key=" + key + "&cid=" + AppConfig.getInstance().getCid();
    }

    /** 意见反馈接口 */
    public static String buildFeedbackUrl(String content, String contact) {
        try {
            // Content and contact are URL-encoded as UTF-8, so a space becomes + and each Chinese
            // character becomes its %XX bytes.
            return HOST + "feedback.php?type=gdh&content=" + URLEncoder.encode(content, "UTF-8") + "&contact="
                    + URLEncoder.encode(contact, "UTF-8") + "&cid=" + AppConfig.getInstance().getCid();
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
