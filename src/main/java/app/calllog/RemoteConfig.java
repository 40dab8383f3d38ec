/*
 * Holds one set of app settings (popup switches, contact and web addresses, and three ID lists) as
 * a mutable value object with defaults. The masked constructor decides, field by field, between a
 * built-in default and null, and the no-argument constructor asks for every default. equals,
 * hashCode and toString all read the same fifteen fields in declaration order. Because the fields
 * are public and mutable, changing one after the object is placed in a hash-based collection
 * changes its hash and can make it unreachable there.
 */
package app.calllog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.util.TextLengthUtils;
import kotlin.jvm.internal.Intrinsics;

public final class RemoteConfig {
    /**
     * Two forms of the same rating-popup setting: the text form defaults to "4" and the int form
     * defaults to 4.
     */
    public String ratingPopupShowEmailNew;
    public int ratingPopupShowEmail;
    public String androidAppUrl;
    public String packageName;
    /**
     * Defaults to an empty LinkedHashMap, so entries added later keep their insertion order.
     */
    public Map<String, String> showLogoImage;
    /**
     * Switch values are kept as the text "true" or "false", not as booleans, so callers must
     * compare strings.
     */
    public String popupRatingAvailable;
    public String popupPurchaseAvailable;
    public String popupSimNotActivateAvailable;
    public String supportEmail;
    public String privacyPolicyUrl;
    public String mainUrl;
    public String showOtherApp;
    /**
     * Each of the three lists defaults to its own new empty ArrayList, so two default instances
     * never share a list.
     */
    public List<String> proUserIds;
    public List<String> betaUserIds;
    public List<String> blockedVersionNumbers;

    /**
     * Each of the fifteen parameters has one mask bit, in parameter order, from 1 for the first
     * string to 16384 for the last list. A non-int field whose bit is clear becomes null and then
     * fails its Kotlin null check, so callers must set every bit except, optionally, bit 2.
     */
    public RemoteConfig(String str, int i, String str2, String str3, Map map, String str4, String str5, String str6, String str7, String str8, String str9, String str10, List list, List list2, List list3, int i2) {
        // Only the int argument is used; every other field takes its default when its mask bit is set, null otherwise
        str = (i2 & 1) != 0 ? "4" : null;
        // The int is the one argument the mask can keep: with bit 2 clear, i passes through
        // unchanged instead of becoming 4.
        i = (i2 & 2) != 0 ? 4 : i;
        str2 = (i2 & 4) != 0 ? "" : null;
        str3 = (i2 & 8) != 0 ? "" : null;
        map = (i2 & 16) != 0 ? new LinkedHashMap() : null;
        str4 = (i2 & 32) != 0 ? "true" : null;
        str5 = (i2 & 64) != 0 ? "true" : null;
        str6 = (i2 & 128) != 0 ? "false" : null;
        str7 = (i2 & 256) != 0 ? "support@app.example" : null;
        str8 = (i2 & 512) != 0 ? "https://www.app.example" : null;
        str9 = (i2 & 1024) != 0 ? "https://www.app.example" : null;
        str10 = (i2 & 2048) != 0 ? "" : null;
        list = (i2 & 4096) != 0 ? new ArrayList() : null;
        list2 = (i2 & 8192) != 0 ? new ArrayList() : null;
        list3 = (i2 & 16384) != 0 ? new ArrayList() : null;
        // The check names are the settings' external keys, which is why they differ from the Java
        // field names they guard.
        Intrinsics.checkNotNullParameter(str, "ratingPopup_showEmail_new");
        Intrinsics.checkNotNullParameter(str2, "android_app_url");
        Intrinsics.checkNotNullParameter(str3, "package_name");
        Intrinsics.checkNotNullParameter(map, "showLogoImage");
        Intrinsics.checkNotNullParameter(str4, "popupRatingAvailable");
        Intrinsics.checkNotNullParameter(str5, "popupPurchaseAvailable");
        Intrinsics.checkNotNullParameter(str6, "popupSimNotActivateAvailable");
        Intrinsics.checkNotNullParameter(str7, "support_email");
        Intrinsics.checkNotNullParameter(str8, "privacyPolicyURL");
        Intrinsics.checkNotNullParameter(str9, "mainURL");
        Intrinsics.checkNotNullParameter(str10, "showOtherApp");
        Intrinsics.checkNotNullParameter(list, "proUserIDs");
        Intrinsics.checkNotNullParameter(list2, "betaUserIDs");
        Intrinsics.checkNotNullParameter(list3, "blockedVersionNumbers");
        this.ratingPopupShowEmailNew = str;
        this.ratingPopupShowEmail = i;
        this.androidAppUrl = str2;
        this.packageName = str3;
        this.showLogoImage = map;
        this.popupRatingAvailable = str4;
        this.popupPurchaseAvailable = str5;
        this.popupSimNotActivateAvailable = str6;
        this.supportEmail = str7;
        this.privacyPolicyUrl = str8;
        this.mainUrl = str9;
        this.showOtherApp = str10;
        this.proUserIds = list;
        this.betaUserIds = list2;
        this.blockedVersionNumbers = list3;
    }

    public RemoteConfig() {
        // 32767 is 2^15 - 1, which sets all fifteen bits, so the 0 passed for the int is replaced
        // by 4 and every other field gets its default.
        this(null, 0, null, null, null, null, null, null, null, null, null, null, null, null, null, 32767);
    }

    @Override
    public boolean equals(Object obj) {
        // Intrinsics.areEqual treats two nulls as equal and otherwise calls equals, so the map and
        // the lists compare by content. The int field is compared with ==.
        return this == obj || ((obj instanceof RemoteConfig) && Intrinsics.areEqual(this.ratingPopupShowEmailNew, ((RemoteConfig)obj).ratingPopupShowEmailNew) && this.ratingPopupShowEmail == ((RemoteConfig)obj).ratingPopupShowEmail && Intrinsics.areEqual(this.androidAppUrl, ((RemoteConfig)obj).androidAppUrl) && Intrinsics.areEqual(this.packageName, ((RemoteConfig)obj).packageName) && Intrinsics.areEqual(this.showLogoImage, ((RemoteConfig)obj).showLogoImage) && Intrinsics.areEqual(this.popupRatingAvailable, ((RemoteConfig)obj).popupRatingAvailable) && Intrinsics.areEqual(this.popupPurchaseAvailable, ((RemoteConfig)obj).popupPurchaseAvailable) && Intrinsics.areEqual(this.popupSimNotActivateAvailable, ((RemoteConfig)obj).popupSimNotActivateAvailable) && Intrinsics.areEqual(this.supportEmail, ((RemoteConfig)obj).supportEmail) && Intrinsics.areEqual(this.privacyPolicyUrl, ((RemoteConfig)obj).privacyPolicyUrl) && Intrinsics.areEqual(this.mainUrl, ((RemoteConfig)obj).mainUrl) && Intrinsics.areEqual(this.showOtherApp, ((RemoteConfig)obj).showOtherApp) && Intrinsics.areEqual(this.proUserIds, ((RemoteConfig)obj).proUserIds) && Intrinsics.areEqual(this.betaUserIds, ((RemoteConfig)obj).betaUserIds) && Intrinsics.areEqual(this.blockedVersionNumbers, ((RemoteConfig)obj).blockedVersionNumbers));
    }

    public int hashCode() {
        String str = this.ratingPopupShowEmailNew;
        // Each step adds a field's hash (0 for null) and multiplies the running value by 31.
        // Example: "4".hashCode() is 52, so after the int 4 the running value is (52*31 + 4)*31 =
        // 50096.
        int hashCode = ((str != null ? str.hashCode() : 0) * 31 + this.ratingPopupShowEmail) * 31;
        String str2 = this.androidAppUrl;
        hashCode = (hashCode + (str2 != null ? str2.hashCode() : 0)) * 31;
        String str3 = this.packageName;
        hashCode = (hashCode + (str3 != null ? str3.hashCode() : 0)) * 31;
        Map<String, String> map = this.showLogoImage;
        hashCode = (hashCode + (map != null ? map.hashCode() : 0)) * 31;
        String str4 = this.popupRatingAvailable;
        hashCode = (hashCode + (str4 != null ? str4.hashCode() : 0)) * 31;
        String str5 = this.popupPurchaseAvailable;
        hashCode = (hashCode + (str5 != null ? str5.hashCode() : 0)) * 31;
        String str6 = this.popupSimNotActivateAvailable;
        hashCode = (hashCode + (str6 != null ? str6.hashCode() : 0)) * 31;
        String str7 = this.supportEmail;
        hashCode = (hashCode + (str7 != null ? str7.hashCode() : 0)) * 31;
        String str8 = this.privacyPolicyUrl;
        hashCode = (hashCode + (str8 != null ? str8.hashCode() : 0)) * 31;
        String str9 = this.mainUrl;
        hashCode = (hashCode + (str9 != null ? str9.hashCode() : 0)) * 31;
        String str10 = this.showOtherApp;
        hashCode = (hashCode + (str10 != null ? str10.hashCode() : 0)) * 31;
        List<String> list = this.proUserIds;
        hashCode = (hashCode + (list != null ? list.hashCode() : 0)) * 31;
        List<String> list2 = this.betaUserIds;
        hashCode = (hashCode + (list2 != null ? list2.hashCode() : 0)) * 31;
        List<String> list3 = this.blockedVersionNumbers;
        // The last field is added without a further multiply. The same fields that equals compares
        // feed the hash, so equal objects always get equal hashes.
        return hashCode + (list3 != null ? list3.hashCode() : 0);
    }


    public String toString() {
        // The labels reuse the external key names from the constructor's null checks, and any null
        // field prints as "null".
        StringBuilder p = TextLengthUtils.newStringBuilder("RemoteConfig(ratingPopup_showEmail_new=");
        p.append(this.ratingPopupShowEmailNew);
        p.append(", ratingPopup_showEmail=");
        p.append(this.ratingPopupShowEmail);
        p.append(", android_app_url=");
        p.append(this.androidAppUrl);
        p.append(", package_name=");
        p.append(this.packageName);
        p.append(", showLogoImage=");
        p.append(this.showLogoImage);
        p.append(", popupRatingAvailable=");
        p.append(this.popupRatingAvailable);
        p.append(", popupPurchaseAvailable=");
        p.append(this.popupPurchaseAvailable);
        p.append(", popupSimNotActivateAvailable=");
        p.append(this.popupSimNotActivateAvailable);
        p.append(", support_email=");
        p.append(this.supportEmail);
        p.append(", privacyPolicyURL=");
        p.append(this.privacyPolicyUrl);
        p.append(", mainURL=");
        p.append(this.mainUrl);
        p.append(", showOtherApp=");
        p.append(this.showOtherApp);
        p.append(", proUserIDs=");
        p.append(this.proUserIds);
        p.append(", betaUserIDs=");
        p.append(this.betaUserIds);
        p.append(", blockedVersionNumbers=");
        p.append(this.blockedVersionNumbers);
        p.append(")");
        return p.toString();
    }
}
