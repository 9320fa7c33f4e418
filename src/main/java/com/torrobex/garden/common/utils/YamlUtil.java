/*
 * Loads configuration and speech text from YAML with SnakeYAML. When the class loads,
 * getValueByKey reads the active Spring profile from application.yml and takes speechFilePath from
 * that profile's file. Each speech method then parses one fixed file name in that directory into
 * nested maps. Failures are printed and returned as empty results instead of being thrown.
 */
package com.torrobex.garden.common.utils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.Data;
import org.springframework.core.io.ClassPathResource;
import org.springframework.stereotype.Component;
import org.yaml.snakeyaml.Yaml;

/**
 * 这是一个通过读取yaml配置文件的工具类
 */
@Data
@Component
public class YamlUtil {
    /**
     * This is set during class initialization, before the properties initializer below runs. If
     * the lookup fails it is "", and the speech files are then opened relative to the working
     * directory.
     */
    public static String speechFilePath = getValueByKey("speechFilePath");

    /**
     * This initializer runs after speechFilePath, so it replaces the map filled by that first
     * lookup with an empty one; each later getValueByKey call loads it again.
     */
    private static LinkedHashMap<String, Map<String, Map<String, String>>> properties = new LinkedHashMap<>();

    public static Map<String, Map<String, List<String>>> plantSpeechToMap() {
        Map<String, Map<String, List<String>>> speechMap = new HashMap<>();
            //创建流
        try {
            // The file name is concatenated directly, so the configured directory must end with a
            // separator. A missing file or bad YAML is printed and leaves the empty map. The cast
            // is unchecked, so wrong value types only show up as ClassCastException when entries
            // are read.
            try (InputStream in = new FileInputStream(speechFilePath + "plant.yaml")) {
                //初始化解析器
                Yaml yaml = new Yaml();
                //解析资源文件，获取到配置信息
                speechMap =  (Map) yaml.load(in);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return speechMap;
    }

    public static Map<String, Map<String, List<String>>> gardenerSpeechToMap() {
        Map<String, Map<String, List<String>>> speechMap = new HashMap<>();
        //创建流
        try {
            // Loads and fails the same way as plantSpeechToMap, using the gardener file.
            try (InputStream in = new FileInputStream(speechFilePath + "gardener.yaml")) {
                //初始化解析器
                Yaml yaml = new Yaml();
                //解析资源文件，获取到配置信息
                speechMap =  (Map) yaml.load(in);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return speechMap;
    }

    public static Map<String, Map<String, List<String>>> petSpeechToMap() {
        Map<String, Map<String, List<String>>> speechMap = new HashMap<>();
        //创建流
        try {
            // Same behaviour as plantSpeechToMap, using the pet file.
            try (InputStream in = new FileInputStream(speechFilePath + "pet.yaml")) {
                //初始化解析器
                Yaml yaml = new Yaml();
                //解析资源文件，获取到配置信息
                speechMap =  (Map) yaml.load(in);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return speechMap;
    }

    public static Map<String, Map<String, List<String>>> marketSpeechToMap() {
        Map<String, Map<String, List<String>>> speechMap = new HashMap<>();
        //创建流
        try {
            // Same behaviour as plantSpeechToMap, using the market file.
            try (InputStream in = new FileInputStream(speechFilePath + "market.yaml")) {
                //初始化解析器
                Yaml yaml = new Yaml();
                //解析资源文件，获取到配置信息
                speechMap =  (Map) yaml.load(in);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return speechMap;
    }

    public static Map<String, Map<String, List<String>>> socialSpeechToMap() {
        Map<String, Map<String, List<String>>> speechMap = new HashMap<>();
        //创建流
        try {
            // Same behaviour as plantSpeechToMap, using the social file.
            try (InputStream in = new FileInputStream(speechFilePath + "social.yaml")) {
                //初始化解析器
                Yaml yaml = new Yaml();
                //解析资源文件，获取到配置信息
                speechMap =  (Map) yaml.load(in);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return speechMap;
    }


    public static String getValueByKey(String key) {
        String value = "";
        try {
            //创建解析工具对象
            Yaml yaml = new Yaml();
            //获取该字节输入流对象
            ClassPathResource resource = new ClassPathResource("\\application.yml");
            try (InputStream propsIn = resource.getInputStream()) {
                properties = yaml.load(propsIn);
            }
            //获取目前使用哪个环境
            String val = properties.get("spring").get("profiles").get("active");
            ClassPathResource resourceNext = new ClassPathResource("\\application-" + val + ".yml");
            Map map;
            try (InputStream mapIn = resourceNext.getInputStream()) {
                map = yaml.load(mapIn);
            }
            // String.valueOf turns an absent key into the text "null" rather than "", so callers
            // must check for that string.
            value = String.valueOf(map.get(key));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static void main(String[] args) throws FileNotFoundException {
        // Prints one looked-up value; running it needs the same classpath files as the
        // application.
        System.out.println("从yml文件取出的值"+YamlUtil.getValueByKey("userFilePath"));

    }

}
