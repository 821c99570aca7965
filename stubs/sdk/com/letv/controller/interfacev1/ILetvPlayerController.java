// Stand-in for the LeTV/LeCloud player SDK (com.letv.controller.interfacev1): links the skin, the play context and the player.
package com.letv.controller.interfacev1;

import com.letv.controller.PlayContext;
import com.letv.universal.iplay.ISplayer;

public interface ILetvPlayerController {
    void setPlayContext(PlayContext playContext);

    void setPlayer(ISplayer player);
}
