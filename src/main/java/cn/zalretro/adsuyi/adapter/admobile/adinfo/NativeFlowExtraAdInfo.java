/*
 * Holds two extra values, unchanged from construction, for the getters, and passes the placement
 * id and express flag to the parent feed ad info.
 */
package cn.zalretro.adsuyi.adapter.admobile.adinfo;

import cn.zalretro.adsuyi.ad.entity.ADSuyiExtraParams;

/**
 * A feed ad that also carries the request's extra params and custom data.
 */
public class NativeFlowExtraAdInfo extends NativeFlowAdInfo {
    /**
     * Both values are stored as given with no null check, so the getters may return null.
     */
    private final ADSuyiExtraParams extraParams;
    private final String extraCustomData;

    public NativeFlowExtraAdInfo(String placementId, boolean expressMode, ADSuyiExtraParams extraParams, String extraCustomData) {
        super(placementId, expressMode);
        this.extraParams = extraParams;
        this.extraCustomData = extraCustomData;
    }

    public ADSuyiExtraParams getExtraParams() {
        return extraParams;
    }

    public String getExtraCustomData() {
        return extraCustomData;
    }
}
