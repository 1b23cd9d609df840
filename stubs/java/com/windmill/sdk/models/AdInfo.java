// Stand-in for the WindMill ad SDK's ad description, handed to the play callbacks (the app reads nothing from it).
package com.windmill.sdk.models;

public class AdInfo {
}
