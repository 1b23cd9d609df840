// Stand-in for the Tencent ad-tracking (GDT) SDK's channel types.
package com.qq.gdt.action;

public enum ChannelType {
    CHANNEL_TENCENT
}
