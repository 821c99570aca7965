// Stand-in for the LeTV/LeCloud player SDK (com.letv.universal.iplay): player events (0 prepared, 1 completed, 2 paused, 4 ready to start, ...).
package com.letv.universal.iplay;

import android.os.Bundle;

public interface OnPlayStateListener {
    void videoState(int state, Bundle extra);
}
