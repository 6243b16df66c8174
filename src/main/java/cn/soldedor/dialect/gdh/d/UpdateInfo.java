/*
 * Keeps the trimmed version text of an update reply, or null when the tag is missing or blank;
 * each parse replaces the earlier value.
 */
package cn.soldedor.dialect.gdh.d;

/** 检测升级的回应 */
public class UpdateInfo {
    /** 最新版本，没有时为null */
    private String version;

    public void parse(String text) {
        String value = ResponseParser.getValue(text, "version").trim();
        version = value.length() == 0 ? null : value;
    }

    public String getVersion() {
        return version;
    }
}
