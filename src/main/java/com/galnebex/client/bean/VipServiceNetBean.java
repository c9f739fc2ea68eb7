/*
 * Carries an account's VIP service quota. For each service it holds a total and a remaining
 * ("surplus") count, along with a level and an end time kept as text. It implements Serializable,
 * so instances can be serialized with their fields intact. Each accessor only reads or writes its
 * own field.
 */
package com.galnebex.client.bean;

import java.io.Serializable;

public class VipServiceNetBean implements Serializable {

    /**
     * Totals and surplus counts are separate ints, and nothing here keeps a surplus between 0 and
     * its total. For example, face_surplus can be set above face_to_face.
     */
    private int face_to_face;
    private int h5;
    private int entry_shift;
    private int entry_shift_surplus;
    private int face_surplus;
    private int h5_surplus;
    private int talk_count;
    private int talk_count_surplus;
    /**
     * The end time is kept as the string the setter received and is never parsed here, so its
     * format is whatever the caller supplies.
     */
    private String vip_end_time;
    /**
     * Defaults to 0 when the level is never set.
     */
    private int vip_level;
    public int getEntry_shift() {
        return entry_shift;
    }

    public void setEntry_shift(int entry_shift) {
        this.entry_shift = entry_shift;
    }

    public int getEntry_shift_surplus() {
        return entry_shift_surplus;
    }

    public void setEntry_shift_surplus(int entry_shift_surplus) {
        this.entry_shift_surplus = entry_shift_surplus;
    }

    public int getFace_surplus() {
        return face_surplus;
    }

    public void setFace_surplus(int face_surplus) {
        this.face_surplus = face_surplus;
    }

    public int getFace_to_face() {
        return face_to_face;
    }

    public void setFace_to_face(int face_to_face) {
        this.face_to_face = face_to_face;
    }

    public int getH5() {
        return h5;
    }

    public void setH5(int h5) {
        this.h5 = h5;
    }

    public int getH5_surplus() {
        return h5_surplus;
    }

    public void setH5_surplus(int h5_surplus) {
        this.h5_surplus = h5_surplus;
    }

    public int getTalk_count() {
        return talk_count;
    }

    public void setTalk_count(int talk_count) {
        this.talk_count = talk_count;
    }

    public int getTalk_count_surplus() {
        return talk_count_surplus;
    }

    public void setTalk_count_surplus(int talk_count_surplus) {
        this.talk_count_surplus = talk_count_surplus;
    }

    public String getVip_end_time() {
        return vip_end_time;
    }

    public void setVip_end_time(String vip_end_time) {
        this.vip_end_time = vip_end_time;
    }

    public int getVip_level() {
        return vip_level;
    }

    public void setVip_level(int vip_level) {
        this.vip_level = vip_level;
    }

}
