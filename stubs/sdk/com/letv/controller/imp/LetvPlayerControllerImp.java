// Stand-in for the LeTV/LeCloud player SDK (com.letv.controller.imp): holds the play context and the current player for the skin.
package com.letv.controller.imp;

import com.letv.controller.PlayContext;
import com.letv.controller.interfacev1.ILetvPlayerController;
import com.letv.universal.iplay.ISplayer;

public class LetvPlayerControllerImp implements ILetvPlayerController {
    private PlayContext playContext;
    private ISplayer player;

    @Override
    public void setPlayContext(PlayContext playContext) {
        this.playContext = playContext;
    }

    @Override
    public void setPlayer(ISplayer player) {
        this.player = player;
    }
}
