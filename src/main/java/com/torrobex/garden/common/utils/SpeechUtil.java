/*
 * Turns configured dialogue into final text in two steps. The five get methods pick one line at
 * random from static nested lookups held in TimingAcquisition, keyed first by speaker and then by
 * feed text, using RandomDropUtil for the index. The speechReplaceNum overloads then fill the
 * numbered markers 【1】 to 【7】 in that line with caller values, one marker per argument. Nothing is
 * stored here; every lookup reads static data in TimingAcquisition.
 */
package com.torrobex.garden.common.utils;

import com.torrobex.garden.common.TimingAcquisition;

import java.util.List;

/**
 * 话术处理工具类
 *
 */
public class SpeechUtil
{
    /**
     * 植物说话配置
     */
    public static String getPlantSpeech(String someone, String feedText) {

        String result = "";
        // Both lookups must succeed: neither result is checked, so the speaker and the feed text
        // must already be loaded into plantSpeechMap.
        List<String> speech = TimingAcquisition.plantSpeechMap.get(someone).get(feedText);
        // The index comes from getRandomNum(0, size); speech.get below only succeeds if the list
        // is non-empty and that index is below its size.
        Integer i = RandomDropUtil.getRandomNum(0,speech.size());
        result = speech.get(i);
        return result;
    }

    /**
     * 花匠 说话配置
     */
    public static String getGardenerSpeech(String someone, String feedText) {

        String result = "";
        // Same lookup and random pick as getPlantSpeech, reading gardenerSpeechMap; the same key
        // and non-empty list rules apply.
        List<String> speech = TimingAcquisition.gardenerSpeechMap.get(someone).get(feedText);
        Integer i = RandomDropUtil.getRandomNum(0,speech.size());
        result = speech.get(i);
        return result;
    }

    /**
     * 宠物 说话配置
     */
    public static String getPetSpeech(String someone, String feedText) {

        String result = "";
        // Same pick as above, from petSpeechMap.
        List<String> speech = TimingAcquisition.petSpeechMap.get(someone).get(feedText);
        Integer i = RandomDropUtil.getRandomNum(0,speech.size());
        result = speech.get(i);
        return result;
    }

    /**
     * 商店 说话配置
     */
    public static String getMarketSpeech(String someone, String feedText) {

        String result = "";
        // Same pick as above, from marketSpeechMap.
        List<String> speech = TimingAcquisition.marketSpeechMap.get(someone).get(feedText);
        Integer i = RandomDropUtil.getRandomNum(0,speech.size());
        result = speech.get(i);
        return result;
    }

    /**
     * 社交
     */
    public static String getSocialSpeech(String someone, String feedText) {

        String result = "";
        // Same pick as above, from socialSpeechMap.
        List<String> speech = TimingAcquisition.socialSpeechMap.get(someone).get(feedText);
        Integer i = RandomDropUtil.getRandomNum(0,speech.size());
        result = speech.get(i);
        return result;
    }


    /**
     * 话术处理，替换其中的参数
     * @param text 原始话术
     * @param one 替换参数1
     */
    public static String speechReplaceNum(String text,String one)
    {
        // String.replace swaps every occurrence of the literal marker, so a repeated 【1】 is filled
        // everywhere, and any other markers stay as written.
        return text.replace("【1】",one);
    }

    /**
     * 话术处理，替换其中的参数
     * @param text 原始话术
     * @param one 替换参数1
     * @param two 替换参数2
     */
    public static String speechReplaceNum(String text,String one,String two)
    {
        // Replacements run in order, so if one itself contains 【2】, that text is replaced by two
        // in the next step; a null argument throws NullPointerException.
        return text.replace("【1】", one)
                .replace("【2】", two);
    }

    /**
     * 话术处理，替换其中的参数
     * @param text 原始话术
     * @param one 替换参数1
     * @param two 替换参数2
     * @param three 替换参数3
     */
    public static String speechReplaceNum(String text,String one,String two,String three)
    {
        // Each larger overload extends the same ordered chain by one marker; text that lacks a
        // marker passes through that step unchanged.
        return text.replace("【1】", one)
                .replace("【2】", two)
                .replace("【3】", three);
    }

    /**
     * 话术处理，替换其中的参数
     * @param text 原始话术
     * @param one 替换参数1
     * @param two 替换参数2
     * @param three 替换参数3
     * @param four 替换参数4
     */
    public static String speechReplaceNum(String text,String one,String two,String three,String four)
    {
        return text.replace("【1】", one)
                .replace("【2】", two)
                .replace("【3】", three)
                .replace("【4】", four);
    }
    /**
     * 话术处理，替换其中的参数
     * @param text 原始话术
     * @param one 替换参数1
     * @param two 替换参数2
     * @param three 替换参数3
     * @param four 替换参数4
     * @param five 替换参数5
     */
    public static String speechReplaceNum(String text,String one,String two,String three,String four,String five)
    {
        return text.replace("【1】", one)
                .replace("【2】", two)
                .replace("【3】", three)
                .replace("【4】", four)
                .replace("【5】", five);
    }

    /**
     * 话术处理，替换其中的参数
     * @param text 原始话术
     * @param one 替换参数1
     * @param two 替换参数2
     * @param three 替换参数3
     * @param four 替换参数4
     * @param five 替换参数5
     * @param six 替换参数6
     */
    public static String speechReplaceNum(String text,String one,String two,String three,String four,String five,String six)
    {
        return text.replace("【1】", one)
                .replace("【2】", two)
                .replace("【3】", three)
                .replace("【4】", four)
                .replace("【5】", five)
                .replace("【6】", six);
    }

    /**
     * 话术处理，替换其中的参数
     * @param text 原始话术
     * @param one 替换参数1
     * @param two 替换参数2
     * @param three 替换参数3
     * @param four 替换参数4
     * @param five 替换参数5
     * @param six 替换参数6
     * @param seven 替换参数7
     */
    public static String speechReplaceNum(String text,String one,String two,String three,String four,String five,String six,String seven)
    {
        return text.replace("【1】", one)
                .replace("【2】", two)
                .replace("【3】", three)
                .replace("【4】", four)
                .replace("【5】", five)
                .replace("【6】", six)
                .replace("【7】", seven);
    }

    /**
     * 话术处理，按顺序替换其中的参数【1】..【n】
     * @param text 原始话术
     * @param nums 替换参数
     */
    public static String speechReplaceNum(String text,String[] nums)
    {
        for (int i = 0; i < nums.length; i++) {
            text = text.replace("【" + (i + 1) + "】", nums[i]);
        }
        return text;
    }

    public static void main(String[] args) {
        // The one-argument overload fills only 【1】, so this prints the sentence with 2 before 花圃
        // and 【2】 still in place.
        String s = "我已经按照你的吩咐，在【1】花圃种上了【2】植物。";
        System.out.println("转化结果:" + speechReplaceNum(s, "2"));
    }

}
