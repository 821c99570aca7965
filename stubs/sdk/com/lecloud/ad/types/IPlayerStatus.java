// Stand-in for the LeCloud player SDK (com.lecloud.ad.types): the ad player's clock.
package com.lecloud.ad.types;

public interface IPlayerStatus {
    int getCurADPlayerCurTime();
}
