/*
 * Stand-in for the IM SDK (com.netease.nimlib): no registry serves the SDK and its server cannot
 * be had, so this holds only what the app calls, written from those calls. See msg/LocalMsgService.
 */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.UUID;

/** Makes messages to send (from this account to the session's peer) and turns them to and from JSON. */
public final class MessageBuilder {
    private MessageBuilder() {
    }

    private static IMMessage create(String sessionId, SessionTypeEnum sessionType, MsgTypeEnum msgType) {
        IMMessage message = new IMMessage(UUID.randomUUID().toString(), sessionId, sessionType, msgType,
                LocalMsgService.getInstance().nextTime());
        message.setFromAccount(LocalMsgService.getInstance().myAccount());
        return message;
    }

    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        IMMessage message = create(sessionId, sessionType, MsgTypeEnum.text);
        message.setContent(text);
        return message;
    }

    public static IMMessage createTipMessage(String sessionId, SessionTypeEnum sessionType) {
        return create(sessionId, sessionType, MsgTypeEnum.tip);
    }

    public static IMMessage createImageMessage(String sessionId, SessionTypeEnum sessionType, File file) {
        IMMessage message = create(sessionId, sessionType, MsgTypeEnum.image);
        ImageAttachment attachment = new ImageAttachment();
        attachment.setPath(file.getPath());
        message.setAttachment(attachment);
        return message;
    }

    public static IMMessage createCustomMessage(String sessionId, SessionTypeEnum sessionType,
                                                MsgAttachment attachment) {
        return createCustomMessage(sessionId, sessionType, null, attachment);
    }

    public static IMMessage createCustomMessage(String sessionId, SessionTypeEnum sessionType, String content,
                                                MsgAttachment attachment) {
        IMMessage message = create(sessionId, sessionType, MsgTypeEnum.custom);
        message.setContent(content);
        message.setAttachment(attachment);
        return message;
    }

    /**
     * A message that is only an anchor for queries: it names a session and a time, has no sender
     * and is never stored.
     */
    public static IMMessage createEmptyMessage(String sessionId, SessionTypeEnum sessionType, long time) {
        return new IMMessage("", sessionId, sessionType, MsgTypeEnum.text, time);
    }

    public static String convertMessageToJson(IMMessage message) {
        JSONObject json = new JSONObject();
        try {
            json.put("uuid", message.getUuid());
            json.put("sessionId", message.getSessionId());
            json.put("sessionType", message.getSessionType().getValue());
            json.put("msgType", message.getMsgType().getValue());
            json.putOpt("content", message.getContent());
            if (message.getAttachment() != null) {
                json.put("attachment", message.getAttachment().toJson(false));
            }
            json.put("status", message.getStatus().getValue());
            json.put("time", message.getTime());
            json.put("serverId", message.getServerId());
            json.putOpt("fromAccount", message.getFromAccount());
            json.putOpt("fromNick", message.getFromNick());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    /**
     * Reads back what convertMessageToJson wrote; a custom attachment goes through the parser the
     * app registered. Null for text that is no such message.
     */
    public static IMMessage createFromJson(String text) {
        if (text == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(text);
            MsgTypeEnum msgType = MsgTypeEnum.typeOfValue(json.getInt("msgType"));
            if (msgType == null) {
                return null;
            }
            IMMessage message = new IMMessage(json.getString("uuid"), json.getString("sessionId"),
                    SessionTypeEnum.typeOfValue(json.optInt("sessionType")), msgType, json.optLong("time"));
            message.setContent(json.optString("content", null));
            String attachment = json.optString("attachment", null);
            if (attachment != null && msgType == MsgTypeEnum.image) {
                message.setAttachment(ImageAttachment.fromJson(attachment));
            } else if (attachment != null && msgType == MsgTypeEnum.custom) {
                message.setAttachment(LocalMsgService.getInstance().parseCustomAttachment(attachment));
            }
            message.setStatus(MsgStatusEnum.statusOfValue(json.optInt("status", MsgStatusEnum.success.getValue())));
            message.setServerId(json.optLong("serverId"));
            message.setFromAccount(json.optString("fromAccount", null));
            message.setFromNick(json.optString("fromNick", null));
            return message;
        } catch (JSONException e) {
            return null;
        }
    }
}
