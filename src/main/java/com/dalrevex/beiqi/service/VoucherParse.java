package com.dalrevex.beiqi.service;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalrevex.beiqi.bean.Voucher;
import com.dalrevex.beiqi.bean.VoucherExpirationinfo;
import com.dalrevex.beiqi.bean.VoucherUnuse;
import com.dalrevex.beiqi.bean.VoucherUse;
import com.dalrevex.minicourses.netservice.AbsDataPase;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

/**
 * Parses the answer of getMyCards: infos.info holds "unusedinfo", "usedinfo" and
 * "expirationinfo", each a list of vouchers or "" when there are none.
 */
public class VoucherParse extends AbsDataPase<Voucher> {

    /**
     * Always returns a Voucher; a list that is missing, "" or unreadable stays null, as does every
     * list when the status is not "1".
     */
    @Override
    public Voucher getData(JSONObject jsonObject) {
        Voucher voucher = new Voucher();
        // optString gives "" for a missing status, so that reply returns the empty Voucher like
        // any status but "1".
        if (jsonObject == null || !"1".equals(jsonObject.optString("status"))) {
            return voucher;
        }
        JSONObject infos = jsonObject.optJSONObject("infos");
        // When infos or info is missing or not an object, all three lists stay null.
        JSONObject info = infos == null ? null : infos.optJSONObject("info");
        if (info == null) {
            return voucher;
        }
        // The three lists parse on their own, so one broken list leaves the other two filled.
        voucher.setVoucherUnuses(VoucherParse.<VoucherUnuse>list(info, "unusedinfo",
                new TypeToken<List<VoucherUnuse>>() {
                }.getType()));
        voucher.setVoucherUses(VoucherParse.<VoucherUse>list(info, "usedinfo",
                new TypeToken<List<VoucherUse>>() {
                }.getType()));
        voucher.setVoucherExpirationinfos(VoucherParse.<VoucherExpirationinfo>list(info, "expirationinfo",
                new TypeToken<List<VoucherExpirationinfo>>() {
                }.getType()));
        return voucher;
    }

    /**
     * type must be a List type token matching E; the cast is unchecked.
     */
    private static <E> List<E> list(JSONObject info, String key, Type type) {
        String value = info.optString(key, "");
        // "" stands for no vouchers; anything not starting with "[", such as an object or "null",
        // also gives null.
        if (value.length() == 0 || !value.trim().startsWith("[")) {
            return null;
        }
        try {
            // Any Gson failure, e.g. an item of the wrong shape, makes this list null instead of
            // stopping the parse.
            return new Gson().fromJson(value, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
