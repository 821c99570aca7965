/*
 * Serializable holder for one stored log row's content, filled by `queryLogs`.
 */
package net.torritra.wisdomtree.core.log;

import java.io.Serializable;

/**
 *
 *  一条日志记录
 */
public class LogEntry implements Serializable {

    public String content;
}
