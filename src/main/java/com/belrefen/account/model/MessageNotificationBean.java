package com.belrefen.account.model;

import java.util.List;

/** One page of system messages, as the message list endpoint returns it (parsed by Gson). */
public class MessageNotificationBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private int id;
        private String content;
        private String updated_time;
        private int is_read;
        private String url;

        public int getId() {
            return id;
        }

        public String getContent() {
            return content;
        }

        public String getUpdated_time() {
            return updated_time;
        }

        public int getIs_read() {
            return is_read;
        }

        public String getUrl() {
            return url;
        }
    }
}
