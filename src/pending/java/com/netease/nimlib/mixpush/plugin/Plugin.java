/*
 * Plugin entry that wires the mix push module into the SDK. getServices maps the public
 * MixPushService interface to MixPushServiceImpl, and registerInteract registers MixPushInteract
 * for cross-process push calls. applyConfig passes the SDK options' mixPushConfig to
 * PushTypeProvider, and start calls MixPushManager.init. It adds no attachment parsers and parses
 * no attachments.
 */
package com.netease.nimlib.mixpush.plugin;

import android.content.Context;

import com.netease.nimlib.SdkContext;
import com.netease.nimlib.attachment.parser.AttachmentParser;
import com.netease.nimlib.attachment.key.AttachmentKey;
import com.netease.nimlib.service.PluginService;
import com.netease.nimlib.log.Logger2;
import com.netease.nimlib.mixpush.MixPushManager;
import com.netease.nimlib.mixpush.PushTypeProvider;
import com.netease.nimlib.mixpush.impl.MixPushServiceImpl;
import com.netease.nimlib.plugin.AutoRegister;
import com.netease.nimlib.plugin.NimPlugin;
import com.netease.nimlib.plugin.interact.IMixPushInteract;
import com.netease.nimlib.plugin.interact.PluginInteractManager;
import com.netease.nimlib.sdk.mixpush.MixPushService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@AutoRegister
public class Plugin implements NimPlugin {
    /**
     * 获取 PluginService 接口的实现类
     *
     * @return PluginService class
     */
    @Override
    public Map<Class<?>, Class<? extends PluginService>> getServices() {
        // Capacity 1 matches the single entry put below.
        Map<Class<?>, Class<? extends PluginService>> services = new HashMap<>(1);
        services.put(MixPushService.class, MixPushServiceImpl.class);
        return services;
    }

    @Override
    public void registerInteract(Context context) {
        // 添加插件推送进程间通信消息处理 类
        PluginInteractManager.getInstance().add(IMixPushInteract.class, MixPushInteract.class);
        Logger2.logPlugin("PluginInteractManager add MixPushInteract");
    }

    @Override
    public Map<Class<? extends AttachmentKey>, AttachmentParser> getAttachmentParsers() {
        // Returns a new empty map on each call, so this plugin contributes no attachment parsers.
        return new HashMap<>();
    }

    @Override
    public MsgAttachment parseAttachment(int msgType, JSONObject json) {
        // Returns null for every message type, whatever the JSON holds.
        return null;
    }

    @Override
    public void applyConfig(Context context) {
        // 设置推送配置
        PushTypeProvider.setConfig(SdkContext.getOptions().mixPushConfig);
    }

    @Override
    public void start(Context context) {
        // 初始化/启动推送
        MixPushManager.init();
    }
}
