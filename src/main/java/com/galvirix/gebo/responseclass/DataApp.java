/*
 * Holds the app-info reply. It has no constructor or setters, so its values come only from
 * whatever deserializes the reply into these fields. Any part missing from the reply stays null,
 * so callers must null-check getData() and each nested getter before use. The three nested classes
 * mirror the nested objects of the reply.
 */
package com.galvirix.gebo.responseclass;

/** Reply of the app-info call: marquee, contact details and banners. */
public class DataApp {
    private String status;
    private Data data;

    public String getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }

    /**
     * The reply's "data" object: the marquee text plus the two nested groups below.
     */
    public static class Data {
        private String banner_marquee;
        private ContactDetails contact_details;
        private BannerImage banner_image;

        public String getBanner_marquee() {
            return banner_marquee;
        }

        public ContactDetails getContact_details() {
            return contact_details;
        }

        public BannerImage getBanner_image() {
            return banner_image;
        }
    }

    /**
     * Contact values are plain strings; a phone number or link is not checked here.
     */
    public static class ContactDetails {
        private String mobile_no_1;
        private String telegram_channel_link;
        private String whatsapp_no;

        public String getMobile_no_1() {
            return mobile_no_1;
        }

        public String getTelegram_channel_link() {
            return telegram_channel_link;
        }

        public String getWhatsapp_no() {
            return whatsapp_no;
        }
    }

    /**
     * Three fixed banner slots; an unused slot is null rather than missing.
     */
    public static class BannerImage {
        private String banner_img_1;
        private String banner_img_2;
        private String banner_img_3;

        public String getBanner_img_1() {
            return banner_img_1;
        }

        public String getBanner_img_2() {
            return banner_img_2;
        }

        public String getBanner_img_3() {
            return banner_img_3;
        }
    }
}
