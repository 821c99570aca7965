package net.torritra.utils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;

/**
 * 敏感词检查。词库由 load(path) 从下载的词库文件读入（按行、逗号分隔）；未载入时不拦截。
 */
public class SensitiveWordChecker {

    private static SensitiveWordChecker instance;

    private final Set<String> words = new HashSet<String>();

    public static synchronized SensitiveWordChecker getInstance() {
        if (instance == null) {
            instance = new SensitiveWordChecker();
        }
        return instance;
    }

    public synchronized void load(String path) {
        Set<String> loaded = new HashSet<String>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                for (String w : line.split("[,，]")) {
                    w = w.trim();
                    if (w.length() > 0) {
                        loaded.add(w);
                    }
                }
            }
            words.clear();
            words.addAll(loaded);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public synchronized boolean containsSensitiveWord(String text) {
        if (text == null || text.length() == 0) {
            return false;
        }
        for (String w : words) {
            if (text.contains(w)) {
                return true;
            }
        }
        return false;
    }

    public boolean containsSensitive(String text) {
        return containsSensitiveWord(text);
    }

    public boolean isSensitive(String text) {
        return containsSensitiveWord(text);
    }

    public boolean check(String text) {
        return containsSensitiveWord(text);
    }
}
