/*
 * File persistence utilities. Player data lives in the userFilePath folder, one file <uid>.json a
 * player holding {uid: player data}; config files (region.json and others) are written in its
 * subfolder config/, and until one is written the file of the same name shipped under
 * classpath:data/ is read; messages live in the subfolder
 * message/<recipient uid>/<sender uid>.json, holding {message time: message}. Files in subfolders
 * are never loaded as player data.
 */
package com.torrobex.garden.common.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.torrobex.garden.dto.MessageTimeDto;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.ClassPathResource;

public class PersistenceUtil {

    static Logger log = LoggerFactory.getLogger(PersistenceUtil.class);

    private static final String CONFIG_DIR = "config";
    private static final String MESSAGE_DIR = "message";

    /**
     * 读取数据文件：fileName 为已存在的文件路径时读取该文件，否则读取 classpath:data/ 下的同名文件，都没有时返回null
     */
    public static String getDataFromFile(String fileName) {
        return read(new File(fileName), fileName);
    }

    /**
     * 保存玩家数据
     */
    public static void saveDataToFile(String uid, String data) {
        write(new File(userDir(), uid + ".json"), data);
    }

    /**
     * 读取配置文件
     */
    public static String getConfigFromFile(String fileName) {
        return read(new File(new File(userDir(), CONFIG_DIR), fileName), fileName);
    }

    /**
     * 保存配置文件
     */
    public static void saveConfigToFile(String fileName, String data) {
        write(new File(new File(userDir(), CONFIG_DIR), fileName), data);
    }

    /**
     * 确保玩家的留言目录存在
     */
    public static void checkMessageFromFile(String uid) {
        new File(new File(userDir(), MESSAGE_DIR), uid).mkdirs();
    }

    /**
     * 保存一条留言：otherUid 留给 uid 的、时间为 time 的留言
     */
    public static synchronized void saveMessageToFile(String uid, String otherUid, String time, String message) {
        Map<String, MessageTimeDto> messageMap = getMessageFromFile(uid, otherUid);
        messageMap.put(time, JSON.parseObject(message, MessageTimeDto.class));
        write(messageFile(uid, otherUid), JSON.toJSONString(messageMap));
    }

    /**
     * 读取 otherUid 留给 uid 的全部留言 <留言时间, 留言>，按时间先后排列
     */
    public static Map<String, MessageTimeDto> getMessageFromFile(String uid, String otherUid) {
        Map<String, MessageTimeDto> messageMap = new TreeMap<>();
        File file = messageFile(uid, otherUid);
        if (file.isFile()) {
            messageMap.putAll(JSON.parseObject(read(file, null), new TypeReference<Map<String, MessageTimeDto>>(){}));
        }
        return messageMap;
    }

    /**
     * 给 uid 留过言的玩家uid
     */
    public static List<String> getFriendFromFile(String uid) {
        List<String> friendUidList = new ArrayList<>();
        File[] files = new File(new File(userDir(), MESSAGE_DIR), uid).listFiles();
        if (files != null) {
            for (File f : files) {
                friendUidList.add(f.getName().replace(".json", ""));
            }
        }
        return friendUidList;
    }

    private static File userDir() {
        return new File(YamlUtil.getValueByKey("userFilePath"));
    }

    private static File messageFile(String uid, String otherUid) {
        return new File(new File(new File(userDir(), MESSAGE_DIR), uid), otherUid + ".json");
    }

    private static String read(File file, String resourceName) {
        try {
            if (file.isFile()) {
                return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            }
            ClassPathResource resource = new ClassPathResource("data/" + resourceName);
            if (resourceName != null && resource.exists()) {
                try (InputStream in = resource.getInputStream()) {
                    return new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
        } catch (IOException e) {
            log.error("读取文件" + file + "失败", e);
        }
        log.info("文件" + file + "不存在");
        return null;
    }

    private static void write(File file, String data) {
        try {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), data.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            log.error("写入文件" + file + "失败", e);
        }
    }
}
