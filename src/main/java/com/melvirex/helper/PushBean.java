package com.melvirex.helper;

/**
 * The body of a vendor-channel push: its extra fields say what it is about (type 0 a friend
 * message, 1 a group message, 3 a friend request) and carry the IM message.
 */
public class PushBean {

    private Extra extra;

    public Extra getExtra() {
        return extra;
    }

    public void setExtra(Extra extra) {
        this.extra = extra;
    }

    public static class Extra {
        private String type;
        private String message;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
