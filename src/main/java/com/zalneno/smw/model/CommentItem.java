/*
 * Holds one answer or comment with its author, time, accept flag and parent id, all as strings.
 */
package com.zalneno.smw.model;

public class CommentItem {
    public String create_time;
    public String answer_content;
    public String user_id;
    public String user_type;
    public String is_accept;
    public String parent_id;
    public String user_name;
}
