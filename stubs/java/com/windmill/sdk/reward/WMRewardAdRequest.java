// Stand-in for the WindMill ad SDK's reward-video request: the placement to load (user id and options are not used here).
package com.windmill.sdk.reward;

import java.util.Map;

public class WMRewardAdRequest {

    private final String placementId;

    public WMRewardAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
    }

    String getPlacementId() {
        return placementId;
    }
}
