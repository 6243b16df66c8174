/*
 * Takes the text of the first cid tag in a server reply, trimmed. A blank value returns false and
 * keeps the earlier cid, which stays null until a parse succeeds.
 */
package cn.soldedor.dialect.gdh.c;

import cn.soldedor.dialect.gdh.d.ResponseParser;

/** 解析获取CID的回应 */
public class ActivateParser {
    /** 得到的CID */
    private String cid;

    /** 得到非空的CID时为true */
    public boolean parse(String text) {
        String value = ResponseParser.getValue(text, "cid").trim();
        if (value.length() == 0) {
            return false;
        }
        cid = value;
        return true;
    }

    public String getCid() {
        return cid;
    }
}
