/*
 * Carries one message record (id, type, action, request text and reply text) and moves it between
 * JSON, a direct constructor and a readable string. Reading from JSON fills every missing key with
 * an empty string, and toJSONData writes the same five keys back. The JSON key names therefore
 * have to match in both directions.
 */
package com.galnebex.client.bean;

import com.base.app.http.BaseJSONObject;

public class DDGetOrSendMsg{

    private String type;
    private String action;
    private String requestContent;
    private String replyContent;

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    /**
     * Declared after its accessors rather than with the other fields, but treated like them: read
     * from the key msgid and written first by toJSONData.
     */
    private String msgid;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getRequestContent() {
        return requestContent;
    }

    public void setRequestContent(String requestContent) {
        this.requestContent = requestContent;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }



    /**
     * msgid comes first in the argument list, ahead of type, even though its field is declared
     * last.
     */
    public DDGetOrSendMsg(String msgid,String type, String action, String requestContent, String replyContent) {
        this.msgid = msgid;
        this.type = type;
        this.action = action;
        this.requestContent = requestContent;
        this.replyContent = replyContent;
    }

    /**
     * Each key falls back to an empty string, so no field is null after this constructor.
     */
    public DDGetOrSendMsg(BaseJSONObject jsonObject) {
        type =   jsonObject.optString("type", "");
        action = jsonObject.optString("action", "");
        requestContent = jsonObject.optString("requestContent", "");
        replyContent =  jsonObject.optString("replyContent", "");
        msgid = jsonObject.optString("msgid","");
    }
    /**
     * Keys are written in the order msgid, type, action, requestContent, replyContent; if putOpt
     * throws, the trace is printed and the keys written so far are kept.
     */
    public BaseJSONObject toJSONData(){
        BaseJSONObject obj = new BaseJSONObject();
        try {
            obj.putOpt("msgid",msgid);
            obj.putOpt("type",type);
            obj.putOpt("action",action);
            obj.putOpt("requestContent",requestContent);
            obj.putOpt("replyContent",replyContent);
        }catch (Exception e){
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    public String toString() {
        // A null field prints as the text null inside the quotes, e.g. msgid='null', so an empty
        // string and an unset value look different here.
        return "DDGetOrSendMsg{" +
                "msgid='" + msgid + '\'' +
                ", type='" + type + '\'' +
                ", action='" + action + '\'' +
                ", requestContent='" + requestContent + '\'' +
                ", replyContent='" + replyContent + '\'' +
                '}';
    }
}
