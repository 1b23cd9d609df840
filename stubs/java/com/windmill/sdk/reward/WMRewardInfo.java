// Stand-in for the WindMill ad SDK's reward description, handed to onVideoRewarded (the app reads nothing from it).
package com.windmill.sdk.reward;

public class WMRewardInfo {
}
