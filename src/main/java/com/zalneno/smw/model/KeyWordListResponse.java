/*
 * Keeps the keyword list in a private body field that is read and written through a getter and a
 * setter.
 */
package com.zalneno.smw.model;

import java.util.List;

public class KeyWordListResponse {
    private List<KeyWordInfo> body;

    public List<KeyWordInfo> getBody() {
        return body;
    }

    public void setBody(List<KeyWordInfo> body) {
        this.body = body;
    }

    /**
     * Each keyword has an id, its text, a city id and a cycle type.
     */
    public class KeyWordInfo {
        public int id;
        public String word;
        public String city_id;

        public String cycleType;

    }

}
