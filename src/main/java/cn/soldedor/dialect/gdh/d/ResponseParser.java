/*
 * Extracts tag text from server replies by plain string search, with no XML parsing or unescaping.
 */
package cn.soldedor.dialect.gdh.d;

/** 解析服务器的标签回应 */
public final class ResponseParser {
    /** 第一个&lt;key&gt;…&lt;/key&gt;中的文本，没有时为"" */
    public static String getValue(String text, String key) {
        String open = "<" + key + ">";
        int start = text.indexOf(open);
        // The close tag is searched only after the open tag. getValue("<cid>ab</cid>", "cid")
        // gives "ab", and a missing open or close tag gives "".
        int end = start < 0 ? -1 : text.indexOf("</" + key + ">", start);
        return end < 0 ? "" : text.substring(start + open.length(), end);
    }
}
