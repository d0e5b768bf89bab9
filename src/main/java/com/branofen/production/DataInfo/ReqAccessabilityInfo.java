/*
 * Describes one device's access entry: type and id, display name, zone, a key string, an
 * anti-passback setting, an image URL and a grant flag. The constructor sets all eight fields, and
 * each accessor returns or replaces one of them without checks.
 */
package com.branofen.production.DataInfo;

public class ReqAccessabilityInfo {
    Integer device_type;
    Integer device_id;
    String device_name;
    Integer zone_id;
    String key;
    Integer anti_passback;
    String imgUrl;
    /**
     * Grated is a boxed Boolean, so it may be null, and a caller testing it in an if statement
     * unboxes it and throws NullPointerException on null.
     */
    Boolean Grated;

    /**
     * The parameter grated differs from the field Grated only in case, which is why this one
     * assignment needs no this. prefix.
     */
    public ReqAccessabilityInfo(Integer device_type, Integer device_id, String device_name, Integer zone_id, String key, Integer anti_passback, String imgUrl, Boolean grated) {
        this.device_type = device_type;
        this.device_id = device_id;
        this.device_name = device_name;
        this.zone_id = zone_id;
        this.key = key;
        this.anti_passback = anti_passback;
        this.imgUrl = imgUrl;
        Grated = grated;
    }

    public Integer getDevice_type() {
        return device_type;
    }

    public void setDevice_type(Integer device_type) {
        this.device_type = device_type;
    }

    public Integer getDevice_id() {
        return device_id;
    }

    public void setDevice_id(Integer device_id) {
        this.device_id = device_id;
    }

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public Integer getZone_id() {
        return zone_id;
    }

    public void setZone_id(Integer zone_id) {
        this.zone_id = zone_id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Integer getAnti_passback() {
        return anti_passback;
    }

    public void setAnti_passback(Integer anti_passback) {
        this.anti_passback = anti_passback;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public Boolean getGrated() {
        return Grated;
    }

    public void setGrated(Boolean grated) {
        Grated = grated;
    }
}
