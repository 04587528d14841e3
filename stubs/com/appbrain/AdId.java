// Stand-in for the AppBrain ad SDK's ad placement id, which no registry serves. Not the real SDK.
package com.appbrain;

public enum AdId {
    LEVEL_COMPLETE
}
